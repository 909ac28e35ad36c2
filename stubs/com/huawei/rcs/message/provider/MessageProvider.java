// Stand-in for the RCS SDK's MessageProvider (not in the tree): the content provider over the message database that RcsProviderHelper builds.
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves the tables of one RcsProviderHelper database by the first path segment of the URI:
 * content://AUTHORITY/TABLE[/ID]. The sms table also answers sms/inbox (type 1), sms/outbox
 * (outgoing types 2, 4, 5, 6), sms/draft (type 3) and sms/conversations/THREAD_ID; raw_query runs
 * the selection as a complete SQL statement. The authority only picks the provider, so
 * JoynMessageProvider serves the same database.
 */
public class MessageProvider extends ContentProvider {
    private static final String DEFAULT_DB_NAME = "rcs_message.db";

    private static final Set<String> TABLES = new HashSet<String>(Arrays.asList(
            "sms", "threads", "msg_ext", "rcs_groups", "rcs_group_members", "rcs_group_message",
            "file_share", "single_chat_conversation", "Favorite_message",
            "sms_temp", "msg_ext_temp", "rcs_groups_temp", "rcs_group_members_temp",
            "rcs_group_message_temp", "file_share_temp", "single_chat_conversation_temp",
            "Favorite_message_temp"));

    public static String AUTHORITY = "com.huawei.rcs.message";

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static Context sContext;

    private static RcsProviderHelper sHelper;

    private static String sDbName;

    /**
     * Moves the provider and every table URI to the authority the manifest gives.
     */
    public static void setAuth(String auth) {
        AUTHORITY = auth;
        CONTENT_URI = Uri.parse("content://" + auth);
        SmsTable.Sms.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "sms");
        SmsTable.Sms.RAW_QUERY_CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "raw_query");
        SmsTable.Sms.Inbox.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "sms/inbox");
        SmsTable.Sms.Outbox.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "sms/outbox");
        SmsTable.Sms.Draft.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "sms/draft");
        SmsTable.Sms.Conversations.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "sms/conversations");
        SmsExtTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "msg_ext");
        GroupChatTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "rcs_groups");
        ChatMemberTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "rcs_group_members");
        GroupMessageTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "rcs_group_message");
        FileTransferTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "file_share");
        SingleChatTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "single_chat_conversation");
        FavoriteMessageTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "Favorite_message");
    }

    /**
     * Switches to the database of this user; the same user keeps the open database.
     */
    public static synchronized void changeDB(Context context, String userName) {
        String dbName = "rcs_message_" + userName + ".db";
        if (sHelper != null && dbName.equals(sDbName)) {
            return;
        }
        if (sHelper != null) {
            sHelper.close();
        }
        RcsProviderHelper.clearInstance();
        sContext = context.getApplicationContext();
        sHelper = RcsProviderHelper.getInstance(sContext, dbName);
        sDbName = dbName;
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    /**
     * Puts the restored (temp) tables in place of the live ones.
     */
    public static void resumeDB(ContentResolver cr) {
        RcsProviderHelper.onResume(database(), cr);
    }

    private static synchronized SQLiteDatabase database() {
        if (sHelper == null) {
            sHelper = RcsProviderHelper.getInstance(sContext, DEFAULT_DB_NAME);
            sDbName = DEFAULT_DB_NAME;
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public boolean onCreate() {
        if (sContext == null) {
            sContext = getContext().getApplicationContext();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = database();
        Target target = new Target(uri);
        Cursor cursor;
        if (target.rawQuery) {
            cursor = db.rawQuery(selection, selectionArgs);
        } else {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(target.table);
            String[] args = selectionArgs;
            String where = target.queryWhere();
            if (where != null) {
                // The builder writes "WHERE (where) AND (selection)"; the where arguments come first.
                builder.appendWhere(where);
                args = concat(target.args, selectionArgs);
            }
            cursor = builder.query(db, projection, selection, args, null, null, sortOrder);
        }
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = database();
        Target target = new Target(uri);
        ContentValues row = (values == null) ? new ContentValues() : new ContentValues(values);
        if ("sms".equals(target.table)) {
            if (target.smsType != null && !row.containsKey("type")) {
                row.put("type", target.smsType);
            }
            String address = row.getAsString("address");
            if (!row.containsKey("thread_id") && !TextUtils.isEmpty(address)) {
                row.put("thread_id", getOrCreateThreadId(db, address));
            }
        }
        long id = db.insert(target.table, null, row);
        if (id < 0) {
            return null;
        }
        Uri result = Uri.withAppendedPath(uri, String.valueOf(id));
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        int count = database().update(target.table, values, target.where(selection),
                concat(target.args, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri);
        int count = database().delete(target.table, target.where(selection),
                concat(target.args, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The thread of an address: the first one stored for it, else a new one.
     */
    static long getOrCreateThreadId(SQLiteDatabase db, String address) {
        Cursor cursor = db.query("threads", new String[] { "_id" }, "address=?", new String[] { address },
                null, null, "_id");
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues(2);
        values.put("address", address);
        values.put("date", Long.valueOf(System.currentTimeMillis()));
        return db.insert("threads", null, values);
    }

    private static String[] concat(List<String> first, String[] second) {
        if (first.isEmpty()) {
            return second;
        }
        List<String> all = new ArrayList<String>(first);
        if (second != null) {
            all.addAll(Arrays.asList(second));
        }
        return all.toArray(new String[all.size()]);
    }

    /**
     * The table, the row filter and the SMS folder type that a URI names.
     */
    private static final class Target {
        String table;
        boolean rawQuery;
        Integer smsType;
        /** filter applied to queries only: the folder of an sms/inbox, sms/outbox or sms/draft URI */
        String folderWhere;
        /** filter applied to every operation: the row id or thread id in the URI */
        String idWhere;
        final List<String> args = new ArrayList<String>();

        Target(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (segments.isEmpty()) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            String first = segments.get(0);
            if ("raw_query".equals(first)) {
                rawQuery = true;
                return;
            }
            if (!TABLES.contains(first)) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            table = first;
            int next = 1;
            if ("sms".equals(first) && segments.size() > 1) {
                String folder = segments.get(1);
                if ("inbox".equals(folder)) {
                    smsType = Integer.valueOf(1);
                    folderWhere = "type=1";
                    next = 2;
                } else if ("outbox".equals(folder)) {
                    smsType = Integer.valueOf(4);
                    folderWhere = "type IN (2,4,5,6)";
                    next = 2;
                } else if ("draft".equals(folder)) {
                    smsType = Integer.valueOf(3);
                    folderWhere = "type=3";
                    next = 2;
                } else if ("conversations".equals(folder)) {
                    if (segments.size() > 2) {
                        idWhere = "thread_id=?";
                        args.add(String.valueOf(Long.parseLong(segments.get(2))));
                    }
                    return;
                }
            }
            if (segments.size() > next) {
                idWhere = "_id=?";
                args.add(String.valueOf(Long.parseLong(segments.get(next))));
            }
        }

        /** the filter of a query: id and folder */
        String queryWhere() {
            if (idWhere != null && folderWhere != null) {
                return idWhere + " AND " + folderWhere;
            }
            return (idWhere != null) ? idWhere : folderWhere;
        }

        /** the filter of an update or delete: the id with the caller's selection */
        String where(String selection) {
            if (idWhere == null) {
                return selection;
            }
            if (TextUtils.isEmpty(selection)) {
                return idWhere;
            }
            return idWhere + " AND (" + selection + ")";
        }
    }
}
