// Stand-in for the RCS SDK's ImbFavoriteMessageTable (not in the tree): writes restored favourite messages into the restore table Favorite_message_temp.
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.message.FavoriteMessage;
import com.huawei.rcs.message.provider.MessageProvider;

public class ImbFavoriteMessageTable {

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
        return cr.insert(Uri.withAppendedPath(MessageProvider.CONTENT_URI, "Favorite_message_temp"), values);
    }
}
