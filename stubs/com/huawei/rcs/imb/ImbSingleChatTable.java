// Stand-in for the RCS SDK's ImbSingleChatTable (not in the tree): the restore table single_chat_conversation_temp.
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.SingleChatEntry;
import com.huawei.rcs.message.provider.MessageProvider;

public class ImbSingleChatTable {

    public static Uri addExtSingleChat(ContentResolver cr, SingleChatEntry entry) {
        ContentValues values = new ContentValues(6);
        values.put("thread_id", Long.valueOf(entry.getThreadId()));
        values.put("conversation_id", entry.getConversationId());
        values.put("chat_uri", entry.getPeerUri());
        values.put("date", Long.valueOf(entry.getDate()));
        values.put("subject", entry.getSubject());
        values.put("status", Integer.valueOf(entry.getStatus()));
        return cr.insert(uri(), values);
    }

    public static Cursor querySingleChatByConvId(ContentResolver cr, String conversationId) {
        return cr.query(uri(), null, "conversation_id=?", new String[] { conversationId }, null);
    }

    private static Uri uri() {
        return Uri.withAppendedPath(MessageProvider.CONTENT_URI, "single_chat_conversation_temp");
    }
}
