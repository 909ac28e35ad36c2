// Stand-in for the RCS SDK's ImbGroupMessageTable (not in the tree): writes restored group messages into the restore table rcs_group_message_temp.
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.GroupMessageEntry;
import com.huawei.rcs.message.provider.MessageProvider;

public class ImbGroupMessageTable {

    public static Uri addGroupMessageEntry(ContentResolver cr, GroupMessageEntry entry) {
        ContentValues values = new ContentValues(19);
        values.put("thread_id", Long.valueOf(entry.getThreadId()));
        values.put("type", Integer.valueOf(entry.getType()));
        values.put("address", entry.getAddress());
        values.put("date", Long.valueOf(entry.getDate()));
        values.put("read", Integer.valueOf(entry.isRead() ? 1 : 0));
        values.put("status", Integer.valueOf(entry.getStatus()));
        values.put("file_mode", Integer.valueOf(entry.getFileMode()));
        values.put("global_date", entry.getGlobalDate());
        values.put("body", entry.getBody());
        values.put("global_id", entry.getGlobalMsgId());
        values.put("chat_type", Integer.valueOf(entry.getChatType()));
        values.put("error_code", Integer.valueOf(entry.getErrorCode()));
        values.put("meta_data", entry.getMetaData());
        values.put("contribution_id", entry.getContributionId());
        values.put("reply_to", entry.getReplyTo());
        values.put("reply_to_contribution_id", entry.getReplyToContributionId());
        values.put("service_kind", Integer.valueOf(entry.getServiceKind()));
        values.put("reffered_by_uri", entry.getRefferedByUri());
        return cr.insert(Uri.withAppendedPath(MessageProvider.CONTENT_URI, "rcs_group_message_temp"), values);
    }
}
