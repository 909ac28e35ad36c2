// Stand-in for the RCS SDK's SingleChatTable (not in the tree): the chat sessions of one-to-one threads (table single_chat_conversation of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * One row per one-to-one thread that has a chat session (conversation_id).
 */
public class SingleChatTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "single_chat_conversation");

    public static Uri addExtSingleChat(ContentResolver cr, long threadId, String conversationId, String chatUri,
            long date, String subject, int status, String number, String uri) {
        ContentValues values = new ContentValues(8);
        values.put("thread_id", Long.valueOf(threadId));
        values.put("conversation_id", conversationId);
        values.put("chat_uri", chatUri);
        values.put("date", Long.valueOf(date));
        values.put("subject", subject);
        values.put("status", Integer.valueOf(status));
        values.put("number", number);
        values.put("uri", uri);
        return cr.insert(CONTENT_URI, values);
    }

    public static boolean checkConversationByThreadId(ContentResolver cr, long threadId) {
        Cursor cursor = cr.query(CONTENT_URI, new String[] { "_id" }, "thread_id=?",
                new String[] { String.valueOf(threadId) }, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public static int deleteByThreadId(ContentResolver cr, long threadId) {
        return cr.delete(CONTENT_URI, "thread_id=?", new String[] { String.valueOf(threadId) });
    }

    /**
     * The conversation id of the thread's chat session, or null.
     */
    public static String getChatConversationIdByThreadId(ContentResolver cr, long threadId) {
        Cursor cursor = cr.query(CONTENT_URI, new String[] { "conversation_id" }, "thread_id=?",
                new String[] { String.valueOf(threadId) }, "_id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static int updateConversationIdByThreadId(ContentResolver cr, long threadId, String conversationId) {
        ContentValues values = new ContentValues(1);
        values.put("conversation_id", conversationId);
        return cr.update(CONTENT_URI, values, "thread_id=?", new String[] { String.valueOf(threadId) });
    }
}
