// Stand-in for the RCS SDK's SmsTable (not in the tree): the SMS table of the message provider and the system-SMS switch.
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The URIs follow the authority of MessageProvider (MessageProvider.setAuth moves them).
 * Columns: _id, thread_id, address, person, date, protocol, type (1 inbox, 2 sent, 3 draft,
 * 4 sending, 5 failed), read, status, reply_path_present, subject, body, service_center, locked,
 * error_code, seen.
 */
public class SmsTable {
    private static final String TYPE_USE_SYS_SMS = "TYPE_USE_SYS_SMS";

    /** true when the phone's own SMS store is used instead of the RCS one */
    public static boolean IS_SYSTEM_SMS = false;

    public static boolean isSystemSms() {
        return IS_SYSTEM_SMS;
    }

    /**
     * Sets the mode before any stored choice exists.
     */
    public static void InitSetSystemSms(boolean isSystemSms) {
        IS_SYSTEM_SMS = isSystemSms;
    }

    /**
     * Takes the mode stored by MessagingApi.setConfig, keeping the current one when none is stored.
     */
    public static void setIsSystemSms() {
        IS_SYSTEM_SMS = BasePreference.getBoolean(TYPE_USE_SYS_SMS, IS_SYSTEM_SMS);
    }

    public static class Sms {
        public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms");

        /** the selection of a query on this URI is run as a complete SQL statement */
        public static Uri RAW_QUERY_CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "raw_query");

        public static Cursor queryEntryCount(ContentResolver cr) {
            return cr.query(CONTENT_URI, new String[] { "count(*)" }, null, null, null);
        }

        public static class Conversations {
            /** append a thread id to reach the messages of that conversation */
            public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms/conversations");
        }

        public static class Draft {
            public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms/draft");

            /**
             * Stores a draft (type 3) in the given thread; returns its URI, or null when the insert fails.
             */
            public static Uri addMessage(ContentResolver cr, String address, String body, String subject,
                    long date, long threadId) {
                ContentValues values = new ContentValues(6);
                values.put("address", address);
                values.put("body", body);
                values.put("subject", subject);
                values.put("date", Long.valueOf(date));
                values.put("thread_id", Long.valueOf(threadId));
                values.put("read", Integer.valueOf(1));
                return cr.insert(CONTENT_URI, values);
            }

            public static int deleteMessageById(ContentResolver cr, long id) {
                return cr.delete(Uri.withAppendedPath(CONTENT_URI, String.valueOf(id)), null, null);
            }
        }

        public static class Inbox {
            public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms/inbox");
        }

        public static class Outbox {
            public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "sms/outbox");
        }
    }

    public static class Threads {
        /**
         * The thread of this recipient: the stored one, else a new one.
         */
        public static long getOrCreateThreadId(Context context, String recipient) {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "threads");
            Cursor cursor = cr.query(uri, new String[] { "_id" }, "address=?", new String[] { recipient }, "_id");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            ContentValues values = new ContentValues(2);
            values.put("address", recipient);
            values.put("date", Long.valueOf(System.currentTimeMillis()));
            Uri row = cr.insert(uri, values);
            return (row == null) ? -1 : Long.parseLong(row.getLastPathSegment());
        }
    }
}
