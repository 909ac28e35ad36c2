// Stand-in for the RCS SDK's SmsExtTable (not in the tree): the RCS data of one-to-one messages (table msg_ext of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * One row per sms row (msg_id). type holds the service ("rcs.im", "rcs.file", ...), body the
 * instance id, status the unread flag the sender gives (0 read, 1 unread).
 */
public class SmsExtTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "msg_ext");

    public static final String[] DEFAULT_PROJECTION = {
            "_id", "msg_id", "thread_id", "global_id", "global_date", "type", "read", "status",
            "currentNumber", "totalNumber", "RefNumber", "body", "address", "date", "need_display",
            "contribution_id", "reply_to", "reply_to_contribution_id", "file_id", "file_status",
            "service_kind", "peer_name", "backup_id", "is_hidden"
    };

    public static Uri addExtMessage(ContentResolver cr, long msgId, long threadId, boolean isRead, int status,
            String globalMsgId, String globalDate, String type, String address, String contributionId,
            String replyToContributionId, String replyTo, boolean needDisplay, int serviceKind, String peerName,
            int backupId) {
        ContentValues values = new ContentValues(17);
        values.put("msg_id", Long.valueOf(msgId));
        values.put("thread_id", Long.valueOf(threadId));
        values.put("read", Integer.valueOf(isRead ? 1 : 0));
        values.put("status", Integer.valueOf(status));
        values.put("global_id", globalMsgId);
        values.put("global_date", globalDate);
        values.put("type", type);
        values.put("address", address);
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        values.put("contribution_id", contributionId);
        values.put("reply_to_contribution_id", replyToContributionId);
        values.put("reply_to", replyTo);
        values.put("need_display", Integer.valueOf(needDisplay ? 1 : 0));
        values.put("service_kind", Integer.valueOf(serviceKind));
        values.put("peer_name", peerName);
        values.put("backup_id", Integer.valueOf(backupId));
        return cr.insert(CONTENT_URI, values);
    }

    /**
     * The file itself is recorded in the file transfer table; this row keeps its id and status.
     */
    public static Uri addFileMsgExt(ContentResolver cr, long msgId, long threadId, boolean isRead, int status,
            String globalMsgId, String globalDate, String type, String address, boolean needDisplay,
            String filePath, long fileSize, int fileStatus, String fileId) {
        ContentValues values = new ContentValues(13);
        values.put("msg_id", Long.valueOf(msgId));
        values.put("thread_id", Long.valueOf(threadId));
        values.put("read", Integer.valueOf(isRead ? 1 : 0));
        values.put("status", Integer.valueOf(status));
        values.put("global_id", globalMsgId);
        values.put("global_date", globalDate);
        values.put("type", type);
        values.put("address", address);
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        values.put("need_display", Integer.valueOf(needDisplay ? 1 : 0));
        values.put("file_status", Integer.valueOf(fileStatus));
        values.put("file_id", fileId);
        return cr.insert(CONTENT_URI, values);
    }

    public static int deleteByMsgId(ContentResolver cr, long msgId) {
        return cr.delete(CONTENT_URI, "msg_id=?", args(msgId));
    }

    public static int deleteByThreadId(ContentResolver cr, long threadId) {
        return cr.delete(CONTENT_URI, "thread_id=?", args(threadId));
    }

    public static Cursor queryByMsgId(ContentResolver cr, long msgId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "msg_id=?", args(msgId), null);
    }

    public static Cursor queryByThreadId(ContentResolver cr, long threadId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "thread_id=?", args(threadId), "date ASC");
    }

    public static Cursor queryByFileId(ContentResolver cr, String fileId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "file_id=?", new String[] { fileId }, null);
    }

    public static Cursor queryByGlobalMsgId(ContentResolver cr, String globalMsgId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "global_id=?", new String[] { globalMsgId }, null);
    }

    /**
     * The rows whose peer address is this URI.
     */
    public static Cursor queryByUri(ContentResolver cr, String uri) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "address=?", new String[] { uri }, "date DESC");
    }

    public static int updateBackupId(ContentResolver cr, long msgId, int backupId) {
        return update(cr, "backup_id", Integer.valueOf(backupId), "msg_id=?", args(msgId));
    }

    public static int updateContributionId(ContentResolver cr, long msgId, String contributionId) {
        return update(cr, "contribution_id", contributionId, "msg_id=?", args(msgId));
    }

    public static int updateFileStatusByFileId(ContentResolver cr, String fileId, int fileStatus) {
        return update(cr, "file_status", Integer.valueOf(fileStatus), "file_id=?", new String[] { fileId });
    }

    public static int updateFileStatusByMsgId(ContentResolver cr, long msgId, int fileStatus) {
        return update(cr, "file_status", Integer.valueOf(fileStatus), "msg_id=?", args(msgId));
    }

    public static int updateGlobalMsgId(ContentResolver cr, long msgId, String globalMsgId) {
        return update(cr, "global_id", globalMsgId, "msg_id=?", args(msgId));
    }

    public static int updateInstanceIdByGlobalMsgId(ContentResolver cr, String globalMsgId, String instanceId) {
        return update(cr, "body", instanceId, "global_id=?", new String[] { globalMsgId });
    }

    public static int updateInstanceIdByMsgId(ContentResolver cr, long msgId, String instanceId) {
        return update(cr, "body", instanceId, "msg_id=?", args(msgId));
    }

    public static int updateIsHiddenByMsgId(ContentResolver cr, long msgId, boolean isHidden) {
        return update(cr, "is_hidden", Integer.valueOf(isHidden ? 1 : 0), "msg_id=?", args(msgId));
    }

    private static int update(ContentResolver cr, String column, Object value, String where, String[] whereArgs) {
        ContentValues values = new ContentValues(1);
        values.putObject(column, value);
        return cr.update(CONTENT_URI, values, where, whereArgs);
    }

    private static String[] args(long value) {
        return new String[] { String.valueOf(value) };
    }
}
