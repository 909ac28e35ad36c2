// Stand-in for the RCS SDK's FileTransferTable (not in the tree): the file transfers of all chats (table file_share of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.message.provider.MessageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per transferred file. msg_id is the message the file belongs to in the table of its
 * chat_type (1 one-to-one, 2 group, 3 mass). file_name is the stored file, file_path the content
 * text, compress_path the thumbnail. transfer_status: 0 ready, 1, 2 and 10 transferring, 3 done,
 * 4 to 7 failed.
 */
public class FileTransferTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "file_share");

    public static final String[] DEFAULT_PROJECTION = {
            "_id", "msg_id", "thread_id", "type", "file_name", "file_size", "file_type", "file_path",
            "compress_path", "file_duration", "transfer_id", "global_trans_id", "file_hash", "global_msg_id",
            "global_date", "transfer_status", "transfer_progress", "peer_name", "peer_uri", "chat_type",
            "need_display", "file_download_url", "file_validity", "transfer_type", "contribution_id", "reply_to",
            "reply_to_contribution_id", "file_id", "service_kind", "text_info"
    };

    public static Uri addFileTransferEntry(ContentResolver cr, long msgId, long threadId, int type, String fileName,
            String compressPath, String fileType, long fileSize, String fileContent, int duration, long transferId,
            int transferStatus, String peerName, String peerUri, String globalMsgId, String globalDate,
            String globalTransId, int chatType, String fileDownloadUrl, long fileValidity, int transferType,
            String contributionId, String replyToContributionId, String replyTo, String fileHash,
            boolean needDisplay, String fileId, int serviceKind, String textInfo) {
        ContentValues values = new ContentValues(30);
        values.put("msg_id", Long.valueOf(msgId));
        values.put("thread_id", Long.valueOf(threadId));
        values.put("type", Integer.valueOf(type));
        values.put("file_name", fileName);
        values.put("compress_path", compressPath);
        values.put("file_type", fileType);
        values.put("file_size", Long.valueOf(fileSize));
        values.put("file_path", fileContent);
        values.put("file_duration", Integer.valueOf(duration));
        values.put("transfer_id", Long.valueOf(transferId));
        values.put("transfer_status", Integer.valueOf(transferStatus));
        values.put("transfer_progress", Integer.valueOf(0));
        values.put("peer_name", peerName);
        values.put("peer_uri", peerUri);
        values.put("global_msg_id", globalMsgId);
        values.put("global_date", globalDate);
        values.put("global_trans_id", globalTransId);
        values.put("chat_type", Integer.valueOf(chatType));
        values.put("file_download_url", fileDownloadUrl);
        values.put("file_validity", Long.valueOf(fileValidity));
        values.put("transfer_type", Integer.valueOf(transferType));
        values.put("contribution_id", contributionId);
        values.put("reply_to_contribution_id", replyToContributionId);
        values.put("reply_to", replyTo);
        values.put("file_hash", fileHash);
        values.put("need_display", Integer.valueOf(needDisplay ? 1 : 0));
        values.put("file_id", fileId);
        values.put("service_kind", Integer.valueOf(serviceKind));
        values.put("text_info", textInfo);
        return cr.insert(CONTENT_URI, values);
    }

    public static int deleteByThreadId(ContentResolver cr, long threadId, int chatType) {
        return cr.delete(CONTENT_URI, "thread_id=? AND chat_type=?", args(threadId, chatType));
    }

    public static int deleteFileByMsgId(ContentResolver cr, long msgId, int chatType) {
        return cr.delete(CONTENT_URI, "msg_id=? AND chat_type=?", args(msgId, chatType));
    }

    public static int deleteFileByRecordId(ContentResolver cr, long recordId) {
        return cr.delete(CONTENT_URI, "_id=?", args(recordId));
    }

    /**
     * The stored files and thumbnails of one conversation.
     */
    public static List<String> getAllFilePathInConversation(ContentResolver cr, long threadId, int chatType) {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = cr.query(CONTENT_URI, new String[] { "file_name", "compress_path" },
                "thread_id=? AND chat_type=?", args(threadId, chatType), null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < 2; i++) {
                        String path = cursor.getString(i);
                        if (!TextUtils.isEmpty(path)) {
                            paths.add(path);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * The transfer of the file attached to this message, or null.
     */
    public static FileTransferEntry getFileTransferInfoByAttachedMessageId(Context context, long msgId, int chatType) {
        Cursor cursor = queryByMessageId(context.getContentResolver(), msgId, chatType);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FileTransferEntry entry = new FileTransferEntry();
            entry.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            entry.setMessageID(cursor.getLong(cursor.getColumnIndexOrThrow("msg_id")));
            entry.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
            entry.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            entry.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
            entry.setFilesize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
            entry.setFiletype(cursor.getString(cursor.getColumnIndexOrThrow("file_type")));
            entry.setFileContent(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
            entry.setCompressPath(cursor.getString(cursor.getColumnIndexOrThrow("compress_path")));
            entry.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("file_duration")));
            entry.setTransferId(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_id")));
            entry.setGlobalTransId(cursor.getString(cursor.getColumnIndexOrThrow("global_trans_id")));
            entry.setFilehash(cursor.getString(cursor.getColumnIndexOrThrow("file_hash")));
            entry.setGlobalMsgId(cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id")));
            entry.setGlobalDate(cursor.getString(cursor.getColumnIndexOrThrow("global_date")));
            entry.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status")));
            entry.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow("transfer_progress")));
            entry.setPeerName(cursor.getString(cursor.getColumnIndexOrThrow("peer_name")));
            entry.setPeerUri(cursor.getString(cursor.getColumnIndexOrThrow("peer_uri")));
            entry.setChatType(cursor.getInt(cursor.getColumnIndexOrThrow("chat_type")));
            entry.setNeedDisplay(cursor.getInt(cursor.getColumnIndexOrThrow("need_display")) == 1);
            entry.setFileDownloadUrl(cursor.getString(cursor.getColumnIndexOrThrow("file_download_url")));
            entry.setFileValidity(cursor.getLong(cursor.getColumnIndexOrThrow("file_validity")));
            entry.setTransferType(cursor.getInt(cursor.getColumnIndexOrThrow("transfer_type")));
            entry.setContributionId(cursor.getString(cursor.getColumnIndexOrThrow("contribution_id")));
            entry.setReplyToContId(cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id")));
            entry.setReplyTo(cursor.getString(cursor.getColumnIndexOrThrow("reply_to")));
            entry.setFileId(cursor.getString(cursor.getColumnIndexOrThrow("file_id")));
            entry.setServiceKind(cursor.getInt(cursor.getColumnIndexOrThrow("service_kind")));
            return entry;
        } finally {
            cursor.close();
        }
    }

    /**
     * The transfer status of the file of this message, or -1 when there is none.
     */
    public static int getFileTransferStatusByMsgId(ContentResolver cr, long msgId, boolean isGroupMsg) {
        return status(cr, "msg_id=? AND chat_type=?", args(msgId, isGroupMsg ? 2 : 1));
    }

    /**
     * The transfer status of this transfer, or -1 when there is none.
     */
    public static int getFileTransferStatusByGlobalTransId(ContentResolver cr, String globalTransId,
            boolean isGroupMsg) {
        return status(cr, "global_trans_id=? AND chat_type=?",
                new String[] { globalTransId, String.valueOf(isGroupMsg ? 2 : 1) });
    }

    public static Cursor queryByGlobalMsgId(ContentResolver cr, String globalMsgId, int chatType) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "global_msg_id=? AND chat_type=?",
                new String[] { globalMsgId, String.valueOf(chatType) }, null);
    }

    public static Cursor queryByGlobalTransId(ContentResolver cr, String globalTransId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "global_trans_id=?", new String[] { globalTransId }, null);
    }

    public static Cursor queryByMessageId(ContentResolver cr, long msgId, int chatType) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "msg_id=? AND chat_type=?", args(msgId, chatType), null);
    }

    public static Cursor queryByMsgId(ContentResolver cr, String msgId, int chatType) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "msg_id=? AND chat_type=?",
                new String[] { msgId, String.valueOf(chatType) }, null);
    }

    public static Cursor queryByRecordId(ContentResolver cr, long recordId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "_id=?", args(recordId), null);
    }

    public static Cursor queryByTransferId(ContentResolver cr, long transferId) {
        return cr.query(CONTENT_URI, DEFAULT_PROJECTION, "transfer_id=?", args(transferId), null);
    }

    public static Cursor queryFileRecordCount(ContentResolver cr) {
        return cr.query(CONTENT_URI, new String[] { "count(*)" }, null, null, null);
    }

    public static int updateCompressedFilenameByMsgId(ContentResolver cr, long msgId, String compressPath,
            int chatType) {
        ContentValues values = new ContentValues(1);
        values.put("compress_path", compressPath);
        return cr.update(CONTENT_URI, values, "msg_id=? AND chat_type=?", args(msgId, chatType));
    }

    public static int updateFileMsgIdAndFileContent(ContentResolver cr, long recordId, long msgId,
            String fileContent, int chatType) {
        ContentValues values = new ContentValues(3);
        values.put("msg_id", Long.valueOf(msgId));
        values.put("file_path", fileContent);
        values.put("chat_type", Integer.valueOf(chatType));
        return cr.update(CONTENT_URI, values, "_id=?", args(recordId));
    }

    /**
     * Transfers still waiting to start (status 0) become failed (4).
     */
    public static int updateFileReadyStatusAsFailed(ContentResolver cr) {
        ContentValues values = new ContentValues(1);
        values.put("transfer_status", Integer.valueOf(4));
        return cr.update(CONTENT_URI, values, "transfer_status=?", new String[] { "0" });
    }

    public static int updateGlobalMsgIdByRecordId(ContentResolver cr, long recordId, String globalMsgId,
            int chatType) {
        ContentValues values = new ContentValues(1);
        values.put("global_msg_id", globalMsgId);
        return cr.update(CONTENT_URI, values, "_id=? AND chat_type=?", args(recordId, chatType));
    }

    /**
     * Sets the thumbnail of the transfers of this download URL.
     */
    public static int updateThumbPath(ContentResolver cr, String fileDownloadUrl, String thumbPath) {
        ContentValues values = new ContentValues(1);
        values.put("compress_path", thumbPath);
        return cr.update(CONTENT_URI, values, "file_download_url=?", new String[] { fileDownloadUrl });
    }

    public static int updateTransferCompressedFilename(ContentResolver cr, long recordId, String compressPath) {
        ContentValues values = new ContentValues(1);
        values.put("compress_path", compressPath);
        return cr.update(CONTENT_URI, values, "_id=?", args(recordId));
    }

    public static int updateTransferFullFilename(ContentResolver cr, long recordId, String fileName) {
        ContentValues values = new ContentValues(1);
        values.put("file_name", fileName);
        return cr.update(CONTENT_URI, values, "_id=?", args(recordId));
    }

    public static int updateTransferId(ContentResolver cr, long recordId, long transferId) {
        ContentValues values = new ContentValues(1);
        values.put("transfer_id", Long.valueOf(transferId));
        return cr.update(CONTENT_URI, values, "_id=?", args(recordId));
    }

    /**
     * Stores the status and the bytes transferred; a positive expected size also becomes the file
     * size.
     */
    public static int updateTransferStatusAndProgress(ContentResolver cr, long recordId, int status,
            long bytesTransferred, long expectedBytes) {
        ContentValues values = new ContentValues(3);
        values.put("transfer_status", Integer.valueOf(status));
        values.put("transfer_progress", Long.valueOf(bytesTransferred));
        if (expectedBytes > 0) {
            values.put("file_size", Long.valueOf(expectedBytes));
        }
        return cr.update(CONTENT_URI, values, "_id=?", args(recordId));
    }

    private static int status(ContentResolver cr, String where, String[] whereArgs) {
        Cursor cursor = cr.query(CONTENT_URI, new String[] { "transfer_status" }, where, whereArgs, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    private static String[] args(long value) {
        return new String[] { String.valueOf(value) };
    }

    private static String[] args(long value, int chatType) {
        return new String[] { String.valueOf(value), String.valueOf(chatType) };
    }
}
