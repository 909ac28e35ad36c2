// Stand-in for the RCS SDK's ChatMemberTable (not in the tree): the members of group and mass chats (table rcs_group_members of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * One row per member of a group thread: nickname, rcs_id (the member's URI), role, status.
 */
public class ChatMemberTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "rcs_group_members");

    /**
     * The contact id is not stored.
     */
    public static Uri addChatMember(ContentResolver cr, long threadId, long contactId, String nickName,
            String rcsId, int role, int status) {
        ContentValues values = new ContentValues(5);
        values.put("thread_id", Long.valueOf(threadId));
        values.put("nickname", nickName);
        values.put("rcs_id", rcsId);
        values.put("role", Integer.valueOf(role));
        values.put("status", Integer.valueOf(status));
        return cr.insert(CONTENT_URI, values);
    }

    public static int deleteByThreadId(ContentResolver cr, long threadId) {
        return cr.delete(CONTENT_URI, "thread_id=?", new String[] { String.valueOf(threadId) });
    }

    public static int deleteMemberByRecordId(ContentResolver cr, long threadId, long recordId) {
        return cr.delete(CONTENT_URI, "thread_id=? AND _id=?",
                new String[] { String.valueOf(threadId), String.valueOf(recordId) });
    }

    public static Cursor queryByThreadId(ContentResolver cr, long threadId) {
        return cr.query(CONTENT_URI, null, "thread_id=?", new String[] { String.valueOf(threadId) }, "_id");
    }

    public static int udpateChatMemberDisplayName(ContentResolver cr, long recordId, String nickName) {
        ContentValues values = new ContentValues(1);
        values.put("nickname", nickName);
        return update(cr, recordId, values);
    }

    public static int udpateChatMemberRole(ContentResolver cr, long recordId, int role) {
        ContentValues values = new ContentValues(1);
        values.put("role", Integer.valueOf(role));
        return update(cr, recordId, values);
    }

    public static int udpateChatMemberStatus(ContentResolver cr, long recordId, int status) {
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(status));
        return update(cr, recordId, values);
    }

    private static int update(ContentResolver cr, long recordId, ContentValues values) {
        return cr.update(CONTENT_URI, values, "_id=?", new String[] { String.valueOf(recordId) });
    }
}
