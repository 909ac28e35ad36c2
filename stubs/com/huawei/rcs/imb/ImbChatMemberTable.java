// Stand-in for the RCS SDK's ImbChatMemberTable (not in the tree): the restore table rcs_group_members_temp.
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatMemberEntry;
import com.huawei.rcs.message.provider.MessageProvider;

public class ImbChatMemberTable {

    public static Uri addChatMember(ContentResolver cr, ChatMemberEntry entry) {
        ContentValues values = new ContentValues(5);
        values.put("thread_id", Long.valueOf(entry.getThreadId()));
        values.put("nickname", entry.getNickName());
        values.put("rcs_id", entry.getRcsUri());
        values.put("role", Integer.valueOf(entry.getRole()));
        values.put("status", Integer.valueOf(entry.getStatus()));
        return cr.insert(uri(), values);
    }

    public static Cursor queryByAddress(ContentResolver cr, long threadId, String rcsUri) {
        return cr.query(uri(), null, "thread_id=? AND rcs_id=?", new String[] { String.valueOf(threadId), rcsUri },
                null);
    }

    public static Cursor queryByThreadId(ContentResolver cr, long threadId) {
        return cr.query(uri(), null, "thread_id=?", new String[] { String.valueOf(threadId) }, "_id");
    }

    private static Uri uri() {
        return Uri.withAppendedPath(MessageProvider.CONTENT_URI, "rcs_group_members_temp");
    }
}
