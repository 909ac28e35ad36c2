// Stand-in for the RCS SDK's ImbSmsExtTable (not in the tree): writes the RCS data of restored one-to-one messages into the restore table msg_ext_temp.
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.MessageEntry;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The entry's id is the row of sms_temp it belongs to.
 */
public class ImbSmsExtTable {

    public static Uri addExtMessage(ContentResolver cr, MessageEntry entry) {
        ContentValues values = new ContentValues(15);
        values.put("msg_id", Long.valueOf(entry.getId()));
        values.put("thread_id", Long.valueOf(entry.getThreadId()));
        values.put("global_id", entry.getGlobalMsgId());
        values.put("global_date", entry.getGlobalDate());
        values.put("type", entry.getServiceType());
        values.put("read", Integer.valueOf(entry.isRead() ? 1 : 0));
        values.put("status", Integer.valueOf(entry.getStatus()));
        values.put("body", entry.getInstanceId());
        values.put("address", entry.getAddress());
        values.put("date", Long.valueOf(entry.getDate()));
        values.put("need_display", Integer.valueOf(entry.isNeedDisplay() ? 1 : 0));
        values.put("contribution_id", entry.getContributionId());
        values.put("reply_to", entry.getReplyTo());
        values.put("reply_to_contribution_id", entry.getReplyToContributionId());
        values.put("service_kind", Integer.valueOf(entry.getServiceKind()));
        return cr.insert(Uri.withAppendedPath(MessageProvider.CONTENT_URI, "msg_ext_temp"), values);
    }
}
