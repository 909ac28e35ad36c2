// Stand-in for the RCS SDK's GroupMessageTable (not in the tree): the messages of group and mass chats (table rcs_group_message of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.provider.MessageProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per group (chat_type 2) or mass (chat_type 3) message. Outgoing rows have an empty
 * address. status: 0 and 5 sending, 1 sent, 2 delivered, 3 displayed, 4 failed. A group's draft is
 * its row of type 200. Methods given a null context use MessageTable's resolver.
 */
public class GroupMessageTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "rcs_group_message");

    public static final String[] DEFAULT_PROJECTION = {
            "_id", "thread_id", "type", "address", "date", "read", "status", "file_mode", "global_date", "body",
            "global_id", "chat_type", "operate_code", "error_code", "meta_data", "contribution_id", "reply_to",
            "reply_to_contribution_id", "service_kind", "reffered_by_uri", "backup_id", "is_hidden"
    };

    private static final int TYPE_DRAFT = 200;

    private static final String SENDING = "status IN (0,5) AND type<>" + TYPE_DRAFT;

    public static Uri addGroupMessageEntry(ContentResolver cr, long threadId, int type, String address, long date,
            int read, int status, String body, String globalMsgId, int errorCode, String metaData, String globalDate,
            int fileMode, String contributionId, String replyToContributionId, String replyTo, String refferedByUri,
            int serviceKind, int backupId) {
        ContentValues values = values(threadId, type, address, date, read, status, body, globalMsgId, errorCode,
                metaData, globalDate, fileMode, contributionId, replyToContributionId, replyTo, serviceKind);
        values.put("reffered_by_uri", refferedByUri);
        values.put("backup_id", Integer.valueOf(backupId));
        values.put("chat_type", Integer.valueOf(2));
        return cr.insert(CONTENT_URI, values);
    }

    public static Uri addMassMessageEntry(ContentResolver cr, long threadId, int type, String address, long date,
            int read, int status, String body, String globalMsgId, int errorCode, String metaData, String globalDate,
            int fileMode, String contributionId, String replyToContributionId, String replyTo, int serviceKind) {
        ContentValues values = values(threadId, type, address, date, read, status, body, globalMsgId, errorCode,
                metaData, globalDate, fileMode, contributionId, replyToContributionId, replyTo, serviceKind);
        values.put("chat_type", Integer.valueOf(3));
        return cr.insert(CONTENT_URI, values);
    }

    /**
     * Rewrites the stored message msgId.
     */
    public static int updateCloudGroupMessageEntry(ContentResolver cr, long threadId, int type, String address,
            long date, int read, int status, String body, String globalMsgId, int errorCode, String metaData,
            String globalDate, int fileMode, String contributionId, String replyToContributionId, String replyTo,
            String refferedByUri, long msgId, int serviceKind) {
        ContentValues values = values(threadId, type, address, date, read, status, body, globalMsgId, errorCode,
                metaData, globalDate, fileMode, contributionId, replyToContributionId, replyTo, serviceKind);
        values.put("reffered_by_uri", refferedByUri);
        return cr.update(CONTENT_URI, values, "_id=?", args(msgId));
    }

    /**
     * Rewrites the stored mass message msgId.
     */
    public static int updateCloudMassMessageEntry(ContentResolver cr, long threadId, int type, String address,
            long date, int read, int status, String body, String globalMsgId, int errorCode, String metaData,
            String globalDate, int fileMode, String contributionId, String replyToContributionId, String replyTo,
            long msgId, int serviceKind) {
        ContentValues values = values(threadId, type, address, date, read, status, body, globalMsgId, errorCode,
                metaData, globalDate, fileMode, contributionId, replyToContributionId, replyTo, serviceKind);
        return cr.update(CONTENT_URI, values, "_id=?", args(msgId));
    }

    /**
     * Keeps body as the one draft of the group.
     */
    public static void addGroupDraftMessage(long threadId, String body) {
        ContentResolver cr = MessageTable.mContentResolver;
        delGroupDraftMessageByThreadId(null, threadId);
        ContentValues values = new ContentValues(6);
        values.put("thread_id", Long.valueOf(threadId));
        values.put("type", Integer.valueOf(TYPE_DRAFT));
        values.put("body", body);
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        values.put("read", Integer.valueOf(1));
        values.put("chat_type", Integer.valueOf(2));
        cr.insert(CONTENT_URI, values);
    }

    public static void delGroupDraftMessageByThreadId(Context context, long threadId) {
        resolver(context).delete(CONTENT_URI, "thread_id=? AND type=?", args(threadId, TYPE_DRAFT));
    }

    /**
     * The group's draft as an outgoing text message with status 2, or null.
     */
    public static TextMessage getGroupDraftMessageByThreadId(Context context, long threadId) {
        Cursor cursor = resolver(context).query(CONTENT_URI, new String[] { "_id", "body" },
                "thread_id=? AND type=?", args(threadId, TYPE_DRAFT), "date DESC");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TextMessage message = new TextMessage(cursor.getLong(0), true, new PeerInfo(""), "", "",
                    cursor.getString(1), 2);
            message.setStatus(2);
            return message;
        } finally {
            cursor.close();
        }
    }

    public static int deleteByMsgId(ContentResolver cr, long msgId) {
        return cr.delete(CONTENT_URI, "_id=?", args(msgId));
    }

    public static int deleteByThreadId(ContentResolver cr, long threadId) {
        return cr.delete(CONTENT_URI, "thread_id=?", args(threadId));
    }

    /**
     * The date of the message, 0 when there is none.
     */
    public static Long getGroupDateTimeMessageByMsgId(Context context, long msgId) {
        return Long.valueOf(longValue(resolver(context), CONTENT_URI, "date", "_id=?", args(msgId), 0));
    }

    /**
     * The service kind of the message, 0 when there is none.
     */
    public static int getGroupServiceKindByMsgId(ContentResolver cr, long msgId) {
        return (int) longValue(cr, CONTENT_URI, "service_kind", "_id=?", args(msgId), 0);
    }

    /**
     * The thread of the group with this chat URI, or -1.
     */
    public static long getGroupThreadIdByChatUri(Context context, String chatUri) {
        return longValue(resolver(context), GroupChatTable.CONTENT_URI, "thread_id", "chat_uri=?",
                new String[] { chatUri }, -1);
    }

    /**
     * The thread of the message, or -1.
     */
    public static long getGroupThreadIdByMsgId(Context context, long msgId) {
        return longValue(resolver(context), CONTENT_URI, "thread_id", "_id=?", args(msgId), -1);
    }

    /**
     * The thread of the group with this name, or -1.
     */
    public static long getGroupThreadIdByName(Context context, String name) {
        return longValue(resolver(context), GroupChatTable.CONTENT_URI, "thread_id", "name=?",
                new String[] { name }, -1);
    }

    /**
     * The number of members of the group with this name.
     */
    public static int getGroupMemberCount(Context context, String name) {
        ContentResolver cr = resolver(context);
        long threadId = getGroupThreadIdByName(context, name);
        return (int) longValue(cr, ChatMemberTable.CONTENT_URI, "count(*)", "thread_id=?", args(threadId), 0);
    }

    public static HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(ContentResolver cr, long threadId) {
        HashMap<String, ChatMemberEntry> members = new HashMap<String, ChatMemberEntry>();
        for (ChatMemberEntry member : members(cr, threadId, 0)) {
            members.put(member.getRcsUri(), member);
        }
        return members;
    }

    public static List<ChatMemberEntry> getGroupMemberListByThreadId(Context context, long threadId,
            int recipientsLength) {
        return members(resolver(context), threadId, recipientsLength);
    }

    /**
     * The member URIs of the thread.
     */
    public static List<String> getGroupMemberNumbers(long threadId) {
        List<String> numbers = new ArrayList<String>();
        for (ChatMemberEntry member : members(MessageTable.mContentResolver, threadId, 0)) {
            numbers.add(member.getRcsUri());
        }
        return numbers;
    }

    /**
     * The member URI equal to address in the thread, or null.
     */
    public static String getGroupMemberbyAddress(long threadId, String address) {
        Cursor cursor = MessageTable.mContentResolver.query(ChatMemberTable.CONTENT_URI, new String[] { "rcs_id" },
                "thread_id=? AND rcs_id=?", new String[] { String.valueOf(threadId), address }, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void markAllMessageStatusAsRead(Context context, long threadId) {
        ContentValues values = new ContentValues(1);
        values.put("read", Integer.valueOf(1));
        resolver(context).update(CONTENT_URI, values, "thread_id=? AND read=0", args(threadId));
    }

    public static boolean markSendingMessageStatusAsFailed(ContentResolver cr, long msgId) {
        return fail(cr, "_id=? AND " + SENDING, args(msgId)) > 0;
    }

    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver cr, long threadId) {
        return fail(cr, "thread_id=? AND " + SENDING, args(threadId)) > 0;
    }

    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver cr) {
        return fail(cr, SENDING, null) > 0;
    }

    /**
     * Only the outgoing rows (empty address) of the thread.
     */
    public static boolean markAllOutboxSendingMessageStatusAsFailed(ContentResolver cr, long threadId) {
        return fail(cr, "thread_id=? AND " + SENDING + " AND (address IS NULL OR address='')", args(threadId)) > 0;
    }

    public static boolean markMessageOprateCode(ContentResolver cr, long msgId, int operateCode) {
        return update(cr, msgId, "operate_code", Integer.valueOf(operateCode)) > 0;
    }

    public static Cursor queryByGlobalMsgId(ContentResolver cr, String globalMsgId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "global_id=?", new String[] { globalMsgId }, null);
    }

    public static Cursor queryByMsgId(ContentResolver cr, long msgId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "_id=?", args(msgId), null);
    }

    public static int udpateGroupMessageDateTime(ContentResolver cr, long msgId, long date) {
        return update(cr, msgId, "date", Long.valueOf(date));
    }

    public static int udpateGroupMessageStatus(ContentResolver cr, long msgId, int status) {
        return update(cr, msgId, "status", Integer.valueOf(status));
    }

    /**
     * File messages still sending take the given status.
     */
    public static int updateAllTransferingFileStatus(ContentResolver cr, int status) {
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(status));
        return cr.update(CONTENT_URI, values, "file_mode<>0 AND " + SENDING, null);
    }

    public static int updateBackupId(ContentResolver cr, long msgId, int backupId) {
        return update(cr, msgId, "backup_id", Integer.valueOf(backupId));
    }

    public static int updateGlobalMsgId(ContentResolver cr, long msgId, String globalMsgId) {
        return update(cr, msgId, "global_id", globalMsgId);
    }

    public static int updateIsHiddenByMsgId(ContentResolver cr, long msgId, boolean isHidden) {
        return update(cr, msgId, "is_hidden", Integer.valueOf(isHidden ? 1 : 0));
    }

    public static int updateMassBody(ContentResolver cr, long msgId, String body) {
        return update(cr, msgId, "body", body);
    }

    private static ContentValues values(long threadId, int type, String address, long date, int read, int status,
            String body, String globalMsgId, int errorCode, String metaData, String globalDate, int fileMode,
            String contributionId, String replyToContributionId, String replyTo, int serviceKind) {
        ContentValues values = new ContentValues(20);
        values.put("thread_id", Long.valueOf(threadId));
        values.put("type", Integer.valueOf(type));
        values.put("address", address);
        values.put("date", Long.valueOf(date));
        values.put("read", Integer.valueOf(read));
        values.put("status", Integer.valueOf(status));
        values.put("body", body);
        values.put("global_id", globalMsgId);
        values.put("error_code", Integer.valueOf(errorCode));
        values.put("meta_data", metaData);
        values.put("global_date", globalDate);
        values.put("file_mode", Integer.valueOf(fileMode));
        values.put("contribution_id", contributionId);
        values.put("reply_to_contribution_id", replyToContributionId);
        values.put("reply_to", replyTo);
        values.put("service_kind", Integer.valueOf(serviceKind));
        return values;
    }

    private static int fail(ContentResolver cr, String where, String[] whereArgs) {
        ContentValues values = new ContentValues(1);
        values.put("status", Integer.valueOf(4));
        return cr.update(CONTENT_URI, values, where, whereArgs);
    }

    private static int update(ContentResolver cr, long msgId, String column, Object value) {
        ContentValues values = new ContentValues(1);
        values.putObject(column, value);
        return cr.update(CONTENT_URI, values, "_id=?", args(msgId));
    }

    private static List<ChatMemberEntry> members(ContentResolver cr, long threadId, int capacity) {
        List<ChatMemberEntry> members = new ArrayList<ChatMemberEntry>(Math.max(capacity, 0));
        Cursor cursor = ChatMemberTable.queryByThreadId(cr, threadId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ChatMemberEntry member = new ChatMemberEntry();
                    member.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    member.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
                    member.setNickName(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
                    member.setRcsUri(cursor.getString(cursor.getColumnIndexOrThrow("rcs_id")));
                    member.setRole(cursor.getInt(cursor.getColumnIndexOrThrow("role")));
                    member.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                    members.add(member);
                }
            } finally {
                cursor.close();
            }
        }
        return members;
    }

    private static long longValue(ContentResolver cr, Uri uri, String column, String where, String[] whereArgs,
            long none) {
        Cursor cursor = cr.query(uri, new String[] { column }, where, whereArgs, null);
        if (cursor == null) {
            return none;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : none;
        } finally {
            cursor.close();
        }
    }

    private static ContentResolver resolver(Context context) {
        return (context == null) ? MessageTable.mContentResolver : context.getContentResolver();
    }

    private static String[] args(long value) {
        return new String[] { String.valueOf(value) };
    }

    private static String[] args(long value, int other) {
        return new String[] { String.valueOf(value), String.valueOf(other) };
    }
}
