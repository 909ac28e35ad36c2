// Stand-in for the RCS SDK's ImbSmsTable (not in the tree): writes restored one-to-one messages into the restore table sms_temp.
package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.huawei.rcs.message.MessageEntry;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The restore tables take the place of the live ones at MessageProvider.resumeDB.
 */
public class ImbSmsTable {

    public static Uri addSingleSms(ContentResolver cr, MessageEntry entry) {
        ContentValues values = new ContentValues(10);
        values.put("thread_id", Long.valueOf(entry.getThreadId()));
        values.put("address", entry.getAddress());
        values.put("date", Long.valueOf(entry.getDate()));
        values.put("type", Integer.valueOf(entry.getType()));
        values.put("read", Integer.valueOf(entry.isRead() ? 1 : 0));
        values.put("status", Integer.valueOf(entry.getStatus()));
        values.put("subject", entry.getSubject());
        values.put("body", entry.getBody());
        values.put("service_center", entry.getServiceType());
        values.put("locked", Integer.valueOf(entry.hasLocked() ? 1 : 0));
        return cr.insert(Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms_temp"), values);
    }
}
