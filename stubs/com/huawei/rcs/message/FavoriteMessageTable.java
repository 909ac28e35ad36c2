// Stand-in for the RCS SDK's FavoriteMessageTable (not in the tree): the favourite messages (table Favorite_message of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.provider.MessageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite is a copy of a message, kept under its own id (the "message id" of the methods
 * below). type is 1 for text and 4 for a file; chat_type is the chat of the original (1
 * one-to-one, 2 group, 3 mass).
 */
public class FavoriteMessageTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "Favorite_message");

    /**
     * Stores the message's fields (the given values are filled and inserted).
     */
    public static Uri addFavoriteMessage(ContentResolver cr, Context context, ContentValues values,
            FavoriteMessage message) {
        values.put("thread_id", Long.valueOf(message.getThreadId()));
        values.put("chat_type", Integer.valueOf(message.getChatType()));
        values.put("type", Integer.valueOf(message.getType()));
        values.put("service_kind", Integer.valueOf(message.getServiceKind()));
        values.put("body", message.getBody());
        values.put("issender", message.isSender() ? "1" : "0");
        values.put("address", (message.getPeer() == null) ? null : message.getPeer().getNumber());
        values.put("group_name", message.getGroupName());
        values.put("group_chat_uri", message.getGroupChatUri());
        values.put("conversation_id", message.getFavoriteConversationId());
        values.put("contribution_id", message.getContributionId());
        values.put("collectdate", Long.valueOf(message.getCollectDateTime()));
        values.put("date", Long.valueOf(message.getDateTime()));
        values.put("subject", message.getSubject());
        values.put("file_name", message.getFileName());
        values.put("file_type", message.getFileType());
        values.put("file_previewImage", message.getPreviewImage());
        values.put("file_trans_id", message.getFileTransId());
        values.put("file_size", Long.valueOf(message.getFileSize()));
        return cr.insert(CONTENT_URI, values);
    }

    /**
     * Copies the stored message msgId of this chat type into the favourites; returns the
     * favourite's id, or 0 when the message is not found.
     */
    public static long addFavoriteMessage(ContentResolver cr, Context context, long msgId, int chatType,
            long collectDate) {
        ContentValues values = new ContentValues(20);
        boolean found = (chatType == 1) ? copySingle(cr, msgId, values) : copyGroup(cr, msgId, values);
        if (!found) {
            return 0;
        }
        values.put("chat_type", Integer.valueOf(chatType));
        values.put("collectdate", Long.valueOf(collectDate));
        values.put("type", Integer.valueOf(copyFile(cr, msgId, chatType, values) ? 4 : 1));
        Uri uri = cr.insert(CONTENT_URI, values);
        return (uri == null) ? 0 : Long.parseLong(uri.getLastPathSegment());
    }

    public static int deleteByMessageId(ContentResolver cr, long msgId) {
        return cr.delete(CONTENT_URI, "_id=?", new String[] { String.valueOf(msgId) });
    }

    public static FavoriteMessage getFavoriteMessageEntryByMessageId(Context context, long msgId) {
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(msgId) }, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? favorite(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The newest collected first; count below 1 gives all.
     */
    public static List<FavoriteMessage> getMessageList(Context context, int count) {
        List<FavoriteMessage> list = new ArrayList<FavoriteMessage>();
        String order = "collectdate DESC" + ((count > 0) ? " LIMIT " + count : "");
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, order);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(favorite(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    private static FavoriteMessage favorite(Cursor c) {
        boolean isSender = "1".equals(c.getString(c.getColumnIndexOrThrow("issender")));
        PeerInfo peer = new PeerInfo(c.getString(c.getColumnIndexOrThrow("address")));
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        int chatType = c.getInt(c.getColumnIndexOrThrow("chat_type"));
        FavoriteMessage message = new FavoriteMessage(c.getLong(c.getColumnIndexOrThrow("_id")), isSender, peer,
                "", "", type, chatType);
        message.setthreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        message.setServiceKind(c.getInt(c.getColumnIndexOrThrow("service_kind")));
        message.setBody(c.getString(c.getColumnIndexOrThrow("body")));
        message.setGroupName(c.getString(c.getColumnIndexOrThrow("group_name")));
        message.setGroupChatUri(c.getString(c.getColumnIndexOrThrow("group_chat_uri")));
        message.setFavoriteConversationId(c.getString(c.getColumnIndexOrThrow("conversation_id")));
        message.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        message.setCollectDateTime(c.getLong(c.getColumnIndexOrThrow("collectdate")));
        message.setDateTime(c.getLong(c.getColumnIndexOrThrow("date")));
        message.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        message.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
        message.setFileType(c.getString(c.getColumnIndexOrThrow("file_type")));
        message.setpreviewImage(c.getString(c.getColumnIndexOrThrow("file_previewImage")));
        message.setFileTransId(c.getString(c.getColumnIndexOrThrow("file_trans_id")));
        message.setFileSize(c.getLong(c.getColumnIndexOrThrow("file_size")));
        return message;
    }

    /**
     * The sms row and its msg_ext row; received rows have type 1.
     */
    private static boolean copySingle(ContentResolver cr, long msgId, ContentValues values) {
        Cursor sms = cr.query(SmsTable.Sms.CONTENT_URI, null, "_id=?", new String[] { String.valueOf(msgId) }, null);
        if (sms == null) {
            return false;
        }
        try {
            if (!sms.moveToFirst()) {
                return false;
            }
            values.put("thread_id", Long.valueOf(sms.getLong(sms.getColumnIndexOrThrow("thread_id"))));
            values.put("address", sms.getString(sms.getColumnIndexOrThrow("address")));
            values.put("body", sms.getString(sms.getColumnIndexOrThrow("body")));
            values.put("subject", sms.getString(sms.getColumnIndexOrThrow("subject")));
            values.put("date", Long.valueOf(sms.getLong(sms.getColumnIndexOrThrow("date"))));
            values.put("issender", (sms.getInt(sms.getColumnIndexOrThrow("type")) == 1) ? "0" : "1");
        } finally {
            sms.close();
        }
        Cursor ext = SmsExtTable.queryByMsgId(cr, msgId);
        if (ext != null) {
            try {
                if (ext.moveToFirst()) {
                    values.put("contribution_id", ext.getString(ext.getColumnIndexOrThrow("contribution_id")));
                    values.put("service_kind", Integer.valueOf(ext.getInt(ext.getColumnIndexOrThrow("service_kind"))));
                }
            } finally {
                ext.close();
            }
        }
        return true;
    }

    /**
     * The group message row and the name of its group; outgoing rows have an empty address.
     */
    private static boolean copyGroup(ContentResolver cr, long msgId, ContentValues values) {
        Cursor message = GroupMessageTable.queryByMsgId(cr, msgId);
        if (message == null) {
            return false;
        }
        long threadId;
        try {
            if (!message.moveToFirst()) {
                return false;
            }
            threadId = message.getLong(message.getColumnIndexOrThrow("thread_id"));
            String address = message.getString(message.getColumnIndexOrThrow("address"));
            values.put("thread_id", Long.valueOf(threadId));
            values.put("address", address);
            values.put("body", message.getString(message.getColumnIndexOrThrow("body")));
            values.put("date", Long.valueOf(message.getLong(message.getColumnIndexOrThrow("date"))));
            values.put("contribution_id", message.getString(message.getColumnIndexOrThrow("contribution_id")));
            values.put("service_kind", Integer.valueOf(message.getInt(message.getColumnIndexOrThrow("service_kind"))));
            values.put("issender", TextUtils.isEmpty(address) ? "1" : "0");
        } finally {
            message.close();
        }
        Cursor group = GroupChatTable.queryByThreadId(cr, threadId);
        if (group != null) {
            try {
                if (group.moveToFirst()) {
                    values.put("group_name", group.getString(group.getColumnIndexOrThrow("name")));
                    values.put("group_chat_uri", group.getString(group.getColumnIndexOrThrow("chat_uri")));
                    values.put("conversation_id", group.getString(group.getColumnIndexOrThrow("conversation_id")));
                }
            } finally {
                group.close();
            }
        }
        return true;
    }

    /**
     * The file of the message, when it has one.
     */
    private static boolean copyFile(ContentResolver cr, long msgId, int chatType, ContentValues values) {
        Cursor file = FileTransferTable.queryByMessageId(cr, msgId, chatType);
        if (file == null) {
            return false;
        }
        try {
            if (!file.moveToFirst()) {
                return false;
            }
            values.put("file_name", file.getString(file.getColumnIndexOrThrow("file_name")));
            values.put("file_type", file.getString(file.getColumnIndexOrThrow("file_type")));
            values.put("file_previewImage", file.getString(file.getColumnIndexOrThrow("compress_path")));
            values.put("file_trans_id", file.getString(file.getColumnIndexOrThrow("global_trans_id")));
            values.put("file_size", Long.valueOf(file.getLong(file.getColumnIndexOrThrow("file_size"))));
            return true;
        } finally {
            file.close();
        }
    }
}
