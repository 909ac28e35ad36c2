/*
 * Builds and maintains the SQLite schema for RCS chat data: extended SMS rows (msg_ext), group
 * chats, group members, group messages, file transfers, one-to-one conversations and favorite
 * messages. It also keeps a parallel set of "_temp" tables with the same layouts. onCreate builds
 * both sets, and onUpgrade adds columns in version steps. onResume swaps the temp tables in as the
 * live tables and rebuilds empty temp tables, while InitImbDb only resets the temp set. A single
 * shared instance comes from getInstance, and the MmsSmsDatabaseHelper held in a field builds and
 * upgrades the SMS part of the same database.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FavoriteMessageTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RcsProviderHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper. The highest onUpgrade step checks oldVersion <
     * 76, so raising this value needs a new step in onUpgrade plus the same column in both
     * onCreate and createImbTable.
     */
    public static final int DATABASE_VERSION = 76;

    /**
     * Process-wide helper created lazily by getInstance and reset by clearInstance.
     */
    private static RcsProviderHelper instance = null;

    private static final String TAG = "RcsProviderHelper";

    /**
     * Set in the constructor only when isCreateSmsTable is true, and used by onCreate and
     * onUpgrade to build or upgrade the SMS tables in the same database.
     */
    MmsSmsDatabaseHelper mSmsDatabaseHelper;

    /**
     * Always returns true: the local flag is fixed at true, so the result never depends on
     * SmsTable.isSystemSms(). Every guarded use of mSmsDatabaseHelper therefore runs.
     */
    private boolean isCreateSmsTable() {
        boolean isMustCreate = true;
        return !SmsTable.isSystemSms() || isMustCreate;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The SMS schema is built first, so a fresh install gets it together with the RCS tables
        // in the same onCreate call.
        if (isCreateSmsTable()) {
            mSmsDatabaseHelper.onCreate(db);
        }

        // Current msg_ext layout. The trailing number comments give the version whose onUpgrade
        // step adds that column, so a new install and an upgraded database end with the same
        // columns.
        db.execSQL("CREATE TABLE msg_ext (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,status INTEGER DEFAULT 0,currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,RefNumber INTEGER DEFAULT 0,body TEXT,address TEXT,date INTEGER,need_display INTEGER DEFAULT 1,contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,service_kind INTEGER DEFAULT 0" +
                ",peer_name TEXT" +
                ",backup_id INTEGER DEFAULT 0" + // 74
                ",is_hidden INTEGER DEFAULT 0" + // 75
                ");");
        db.execSQL("CREATE TABLE rcs_groups (_id INTEGER PRIMARY KEY, thread_id INTEGER, sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,chair_man TEXT,chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, reply_to_contribution_id TEXT, reply_to TEXT, group_type INTEGER DEFAULT 0);");
        // Index names come from createIndex as idx_<table>_<column>, e.g.
        // idx_rcs_groups_thread_id. They differ from the temp-table indexes, which carry the _temp
        // suffix in the table part.
        createIndex(db, "rcs_groups", "thread_id");
        createIndex(db, "rcs_groups", "global_group_id");
        createIndex(db, "rcs_groups", "name");

        db.execSQL("CREATE TABLE rcs_group_members (_id INTEGER PRIMARY KEY, thread_id INTEGER, nickname TEXT, rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
        createIndex(db, "rcs_group_members", "thread_id");
        createIndex(db, "rcs_group_members", "rcs_id");

        db.execSQL("CREATE TABLE rcs_group_message (_id INTEGER PRIMARY KEY, thread_id INTEGER, type INTEGER, address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, status INTEGER DEFAULT 0, file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, global_id TEXT, chat_type INTEGER DEFAULT 2, operate_code INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT,backup_id  INTEGER DEFAULT 0, is_hidden  INTEGER DEFAULT 0);");
        createIndex(db, "rcs_group_message", "thread_id");
        createIndex(db, "rcs_group_message", "date");

        /*** file transfer ***/
        db.execSQL("CREATE TABLE file_share (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, file_hash TEXT, global_msg_id TEXT, global_date TEXT, transfer_status INTEGER, transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, chat_type INTEGER DEFAULT 0, need_display INTEGER DEFAULT 1, file_download_url TEXT, file_validity INTEGER, transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,service_kind INTEGER DEFAULT 0" +
                ",text_info TEXT" + // 76
                ");");

        // Includes number and uri, which databases older than version 72 get only through the
        // onUpgrade step for 72.
        db.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0,number TEXT, uri TEXT); ");

        // The same helper builds the favorite table under a live name here and under a temp name
        // in createImbTable, so the two layouts stay identical.
        creatFavoriteMesaageTable(db, "Favorite_message");
        //create temp table/index
        createImbTable(db);
    }

    /**
     * Table and column are joined into the SQL without quoting, so callers pass only fixed
     * identifiers. A name that already exists makes CREATE INDEX throw an SQLException.
     */
    private static void createIndex(SQLiteDatabase db, String tableName, String tableColumn) {
        db.execSQL("CREATE INDEX idx_" + tableName + "_" + tableColumn + " ON " + tableName + " (" + tableColumn + ");");
    }

    /**
     * Uses the same idx_<table>_<column> pattern as createIndex. Without IF EXISTS, dropping an
     * index that is missing throws an SQLException.
     */
    private static void deleteIndex(SQLiteDatabase db, String tableName, String tableColumn) {
        db.execSQL("DROP INDEX idx_" + tableName + "_" + tableColumn + ";");
    }

    /**
     * Builds the staging copies that onResume later renames into the live tables. Each mirrors the
     * current live layout, including the columns from the latest upgrade steps. The database must
     * not already hold these tables or their indexes, or CREATE throws, which is why InitImbDb and
     * onResume clear them first.
     */
    public static void createImbTable(SQLiteDatabase imbDb) {
        imbDb.execSQL("CREATE TABLE sms_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,person INTEGER, date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,reply_path_present TEXT, subject TEXT, body TEXT,service_center TEXT,locked INTEGER DEFAULT 0,error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");

        imbDb.execSQL("CREATE TABLE msg_ext_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,status INTEGER DEFAULT 0,currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,RefNumber INTEGER DEFAULT 0,body TEXT,address TEXT,date INTEGER,need_display INTEGER DEFAULT 1,contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,service_kind INTEGER DEFAULT 0,peer_name TEXT,backup_id INTEGER DEFAULT 0,is_hidden INTEGER DEFAULT 0);");

        // Its indexes are named with the _temp table name, e.g. idx_rcs_groups_temp_thread_id.
        // After onResume renames the table, these names stay on the live table, which is why
        // onResume drops them before calling this method again.
        imbDb.execSQL("CREATE TABLE rcs_groups_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,chair_man TEXT,chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, reply_to_contribution_id TEXT, reply_to TEXT, group_type INTEGER DEFAULT 0);");

        createIndex(imbDb, "rcs_groups_temp", "thread_id");
        createIndex(imbDb, "rcs_groups_temp", "global_group_id");
        createIndex(imbDb, "rcs_groups_temp", "name");

        imbDb.execSQL("CREATE TABLE rcs_group_members_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, nickname TEXT, rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
        createIndex(imbDb, "rcs_group_members_temp", "thread_id");
        createIndex(imbDb, "rcs_group_members_temp", "rcs_id");

        imbDb.execSQL("CREATE TABLE rcs_group_message_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, type INTEGER, address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, status INTEGER DEFAULT 0, file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, global_id TEXT, chat_type INTEGER DEFAULT 2, operate_code INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT,backup_id  INTEGER DEFAULT 0, is_hidden  INTEGER DEFAULT 0);");

        createIndex(imbDb, "rcs_group_message_temp", "thread_id");
        createIndex(imbDb, "rcs_group_message_temp", "date");

        imbDb.execSQL("CREATE TABLE file_share_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, file_hash TEXT, global_msg_id TEXT, global_date TEXT, transfer_status INTEGER, transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, chat_type INTEGER DEFAULT 0, need_display INTEGER DEFAULT 1, file_download_url TEXT, file_validity INTEGER, transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,service_kind  INTEGER DEFAULT 0,text_info TEXT);");

        imbDb.execSQL("CREATE TABLE single_chat_conversation_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0,number TEXT, uri TEXT); ");

        creatFavoriteMesaageTable(imbDb, "Favorite_message_temp");
    }

    /**
     * Creates the favorite-message layout under the given name, "Favorite_message" or
     * "Favorite_message_temp".
     */
    private static void creatFavoriteMesaageTable(SQLiteDatabase imbDb, String Table) {
        imbDb.execSQL("CREATE TABLE " + Table + " (_id INTEGER PRIMARY KEY, thread_id INTEGER, chat_type INTEGER, type INTEGER, service_kind INTEGER, body TEXT, issender TEXT, address TEXT, group_name TEXT, group_chat_uri TEXT, conversation_id TEXT, contribution_id TEXT,collectdate INTEGER DEFAULT 0, date INTEGER DEFAULT 0, subject TEXT, file_name TEXT, file_type TEXT, file_previewImage TEXT, file_trans_id TEXT, file_size INTEGER); ");
    }

    /**
     * Each step runs when oldVersion is below its target, and the steps run in ascending order.
     * Upgrading from 73, for example, adds backup_id (74), then is_hidden (75), then text_info
     * (76), each step relying on the tables that earlier steps or onCreate made. The SMS helper
     * upgrades last. The temp tables are not altered here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade oldVersion:%d, newVersion:%d.", oldVersion, newVersion);
        if (oldVersion < 20) {
            db.execSQL("Alter TABLE rcs_group_message add global_date TEXT");
            db.execSQL("Alter TABLE rcs_group_message add global_id TEXT");
        }
        if (oldVersion < 54) {
            db.execSQL("Alter TABLE rcs_groups add is_saved_to_contact INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_groups add is_disp_in_chat_list INTEGER DEFAULT 1");
        }
        if (oldVersion < 55) {
            LogApi.d(TAG, "onUpgrade 55 add SmsExtTable col: currentNumber,totalNumber,refNumber");
            db.execSQL("Alter TABLE msg_ext add currentNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add totalNumber INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE msg_ext add RefNumber INTEGER DEFAULT 0");
        }
        // Adds file_mode right away, but its backfill runs on a background thread, so onUpgrade
        // continues without waiting for it.
        if (oldVersion < 56) {
            onUpgradeTO56(db, oldVersion, newVersion);
        }
        // Databases older than 57 get the SMS tables created through the SMS helper. This call is
        // not behind isCreateSmsTable, but the field is always set because that check always
        // returns true.
        if (oldVersion < 57) {
            mSmsDatabaseHelper.onCreate(db);
        }
        if (oldVersion < 58) {
            db.execSQL("Alter TABLE file_share add file_download_url TEXT");
            db.execSQL("Alter TABLE file_share add file_validity INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE file_share add transfer_type INTEGER DEFAULT 0");
            LogApi.d(TAG, "onUpgrade 58 add GroupMessageTable.FILE_MODE and update data");
        }
        if (oldVersion < 59) {
            db.execSQL("Alter TABLE rcs_groups add chat_type INTEGER DEFAULT 2");
            db.execSQL("Alter TABLE rcs_group_message add chat_type INTEGER DEFAULT 2");
            LogApi.d(TAG, "onUpgrade 59 add GroupChatTable.CHAT_TYPE and update data");
        }
        // Creates the one-to-one conversation table in its version-60 form, without number and
        // uri, which the step for 72 adds.
        if (oldVersion < 60) {
            db.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0); ");

            LogApi.d(TAG, "onUpgrade 59 add SingleChatTable");

            db.execSQL("Alter TABLE msg_ext add contribution_id TEXT");
            db.execSQL("Alter TABLE msg_ext add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE msg_ext add reply_to TEXT");
            LogApi.d(TAG, "onUpgrade 59 add SmsExtTable col: contributionId,reply-to,reply-to-contributionId");
            db.execSQL("Alter TABLE rcs_groups add contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_groups add reply_to_contribution_id TEXT");
            LogApi.d(TAG, "onUpgrade 59 add GroupChatTable col: contributionId, reply-to-contributionId");
            db.execSQL("Alter TABLE rcs_group_message add contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_group_message add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE rcs_group_message add reply_to TEXT");
            LogApi.d(TAG, "onUpgrade 59 add GroupMessageTable col: contributionId,reply-to,reply-to-contributionId");
            db.execSQL("Alter TABLE file_share add contribution_id TEXT");
            db.execSQL("Alter TABLE file_share add reply_to_contribution_id TEXT");
            db.execSQL("Alter TABLE file_share add reply_to TEXT");
            LogApi.d(TAG, "onUpgrade 59 add FileTransferTable col: contributionId,reply-to,reply-to-contributionId");
            db.execSQL("Alter TABLE rcs_groups add chair_man TEXT");
            LogApi.d(TAG, "onUpgrade 60 add GroupChatTable.CHAIR_MAN and update data");
        }
        if (oldVersion < 61) {
            db.execSQL("Alter TABLE file_share add file_hash TEXT");
        }

        if (oldVersion < 62) {
            db.execSQL("Alter TABLE rcs_groups add conversation_id TEXT");
            db.execSQL("Alter TABLE rcs_groups add reply_to TEXT");
        }
        if (oldVersion < 63) {
            db.execSQL("Alter TABLE msg_ext add need_display INTEGER DEFAULT 1");
            db.execSQL("Alter TABLE file_share add need_display INTEGER DEFAULT 1");
        }
        if (oldVersion < 64) {
            db.execSQL("Alter TABLE rcs_group_message add reffered_by_uri TEXT");
            db.execSQL("Alter TABLE msg_ext add file_id TEXT");
            db.execSQL("Alter TABLE msg_ext add file_status INTEGER DEFAULT 255");
        }
        if (oldVersion < 65) {
            db.execSQL("Alter TABLE msg_ext add service_kind INTEGER DEFAULT 0");
        }
        if (oldVersion < 66) {
            db.execSQL("Alter TABLE file_share add file_id TEXT");
        }
        if (oldVersion < 67) {
            db.execSQL("Alter TABLE rcs_group_message add service_kind INTEGER DEFAULT 0");
        }
        if (oldVersion < 68) {
            db.execSQL("Alter TABLE rcs_groups add server_subject TEXT");
        }
        if (oldVersion < 69) {
            db.execSQL("Alter TABLE file_share add service_kind INTEGER DEFAULT 0");
        }
        if (oldVersion < 70) {
            db.execSQL("Alter TABLE rcs_groups add my_display_name TEXT");
        }

        if (oldVersion < 71) {
            db.execSQL("Alter TABLE msg_ext add peer_name TEXT");
        }
        if (oldVersion < 72) {
            db.execSQL("Alter TABLE single_chat_conversation add number TEXT");
            db.execSQL("Alter TABLE single_chat_conversation add uri TEXT");
        }
        if (oldVersion < 73) {
            db.execSQL("Alter TABLE rcs_groups add group_type INTEGER DEFAULT 0");
        }
        if (oldVersion < 74) {
            db.execSQL("Alter TABLE msg_ext add backup_id INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_group_message add backup_id INTEGER DEFAULT 0");
        }
        if (oldVersion < 75) {
            db.execSQL("Alter TABLE msg_ext add is_hidden INTEGER DEFAULT 0");
            db.execSQL("Alter TABLE rcs_group_message add is_hidden INTEGER DEFAULT 0");
        }
        if (oldVersion < 76) {
            db.execSQL("Alter TABLE file_share add text_info TEXT");
        }

        // Runs after every RCS step, so the SMS helper sees the same oldVersion and newVersion
        // pair.
        if (isCreateSmsTable()) {
            mSmsDatabaseHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }

    /**
     * Adds rcs_group_message.file_mode, then backfills it in four passes on a separate thread.
     * Later passes overwrite earlier ones, so a row's final value depends on pass order.
     */
    private void onUpgradeTO56(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogApi.d(TAG, "onUpgrade 56 add GroupMessageTable.FILE_MODE and update data");
        db.execSQL("Alter TABLE rcs_group_message add file_mode INTEGER DEFAULT 0");
        // The task captures db, so it writes through the same SQLiteDatabase that onUpgrade was
        // given, after onUpgrade may already have returned.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                long useTime = System.currentTimeMillis();
                ContentValues contentValues = new ContentValues();

                contentValues.put("file_mode", Integer.valueOf(0));
                // Pass 1 sets every row to 0 as the base value. The count also serves as the total
                // message count that is logged.
                int messageCount = db.update("rcs_group_message", contentValues, null, null);

                contentValues.clear();
                contentValues.put("file_mode", Integer.valueOf(1));
                // Pass 2 sets 1 for the five listed even type codes, and pass 3 sets 2 for the
                // five listed odd codes. A row of type 103 ends as 2 unless pass 4 changes it.
                int sendFileConut = db.update("rcs_group_message", contentValues,
                        "type in(?,?,?,?,?)", new String[]{
                        "100", "102", "104", "106", "110"
                });

                contentValues.clear();
                contentValues.put("file_mode", Integer.valueOf(2));
                int receFileConut = db.update("rcs_group_message", contentValues,
                        "type in(?,?,?,?,?)", new String[]{
                        "101", "103", "105", "107", "111"
                });

                // Group messages whose shared file has a compressed preview are marked as received icons
                Cursor receIconCursor = null;
                int iconCount = 0;
                try {
                    // Pass 4 reads msg_id from file_share rows with chat_type 2 and a
                    // compress_path longer than 10 characters.
                    receIconCursor = db.query(
                            "file_share",
                            new String[]{
                                    "msg_id",
                            }, "length(compress_path)>10 AND chat_type=?",
                            new String[]{
                                    "2",
                            }, null, null, null);
                    if (receIconCursor.moveToFirst()) {
                        contentValues.clear();
                        contentValues.put("file_mode", Integer.valueOf(3));

                        do {
                            // Each matched msg_id is used as a group-message _id and set to 3,
                            // except rows already at 1. A type-103 row whose _id appears here ends
                            // as 3, while a type-102 row stays 1. iconCount adds up the rows
                            // changed.
                            iconCount += db.update("rcs_group_message", contentValues,
                                    "_id=" + receIconCursor.getInt(0) + " AND file_mode<>1",
                                    null);

                        } while (receIconCursor.moveToNext());
                    }

                    useTime = System.currentTimeMillis() - useTime;
                    LogApi.d(TAG, "onUpgradeTO56 thread sendFileConut:" + sendFileConut
                            + " receFileCount:" + receFileConut + " receFileIconConut:" + iconCount
                            + ",useTime:" + useTime + ",messageCount:" + messageCount);
                } finally {
                    if (receIconCursor != null) {
                        receIconCursor.close();
                    }
                }
            }
        };
        // A one-thread executor runs the single task. shutdown lets the task finish and then ends
        // the thread, and no later tasks are accepted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();

    }

    /**
     * Replaces the live tables with the staged copies. Each live table is dropped, each _temp
     * table is renamed to the live name, observers are notified table by table, the indexes that
     * moved with the renamed tables are dropped to free their names, and empty temp tables are
     * built again. If db is null, nothing happens and cr is not used.
     */
    public static void onResume(SQLiteDatabase db, ContentResolver cr) {
        if (null != db) {
            // The live tables must be gone before the renames, since a rename to a name already in
            // use fails.
            db.execSQL("Drop TABLE if exists sms");
            db.execSQL("Drop TABLE if exists msg_ext");
            db.execSQL("Drop TABLE if exists rcs_groups");
            db.execSQL("Drop TABLE if exists rcs_group_members");
            db.execSQL("Drop TABLE if exists rcs_group_message");
            db.execSQL("Drop TABLE if exists file_share");
            db.execSQL("Drop TABLE if exists single_chat_conversation");
            db.execSQL("Drop TABLE if exists Favorite_message");

            // sms and msg_ext are renamed together and share a single notification under the
            // SmsExtTable URI.
            db.execSQL("Alter TABLE sms_temp rename to  sms;");
            db.execSQL("Alter TABLE msg_ext_temp rename to  msg_ext;");
            notifyDbChange(cr, SmsExtTable.CONTENT_URI);

            db.execSQL("Alter TABLE rcs_groups_temp rename to  rcs_groups;");
            notifyDbChange(cr, GroupChatTable.CONTENT_URI);
            db.execSQL("Alter TABLE rcs_group_members_temp rename to  rcs_group_members;");
            notifyDbChange(cr, ChatMemberTable.CONTENT_URI);

            db.execSQL("Alter TABLE rcs_group_message_temp rename to  rcs_group_message;");
            notifyDbChange(cr, GroupMessageTable.CONTENT_URI);

            db.execSQL("Alter TABLE file_share_temp rename to  file_share;");
            notifyDbChange(cr, FileTransferTable.CONTENT_URI);

            db.execSQL("Alter TABLE single_chat_conversation_temp rename to  single_chat_conversation;");
            notifyDbChange(cr, SingleChatTable.CONTENT_URI);

            db.execSQL("Alter TABLE Favorite_message_temp rename to  Favorite_message;");
            notifyDbChange(cr, FavoriteMessageTable.CONTENT_URI);

            //delete temp index
            deleteIndex(db, "rcs_groups_temp", "thread_id");
            deleteIndex(db, "rcs_groups_temp", "global_group_id");
            deleteIndex(db, "rcs_groups_temp", "name");
            deleteIndex(db, "rcs_group_members_temp", "thread_id");
            deleteIndex(db, "rcs_group_members_temp", "rcs_id");
            deleteIndex(db, "rcs_group_message_temp", "thread_id");
            deleteIndex(db, "rcs_group_message_temp", "date");

            //recreate temp table
            createImbTable(db);
        }
    }

    /**
     * Sends a change for the table's URI and then for the two provider-wide URIs, so observers of
     * any of the three re-query. The null observer means no observer is skipped.
     */
    private static void notifyDbChange(ContentResolver cr, Uri uri) {
        cr.notifyChange(uri, null);
        cr.notifyChange(MessageProvider.CONTENT_URI, null);
        cr.notifyChange(JoynMessageProvider.CONTENT_URI, null);
        LogApi.i(TAG, "Resume notifyDbChange");
    }

    /**
     * Clears the staging set: the seven temp indexes first, then the eight temp tables. The tables
     * are dropped with IF EXISTS, but the index drops are not, so each temp index must exist or
     * execSQL throws before any table is dropped.
     */
    private static void deleteImbDb(SQLiteDatabase db) {
        if (null != db) {
            //delete temp index
            deleteIndex(db, "rcs_groups_temp", "thread_id");
            deleteIndex(db, "rcs_groups_temp", "global_group_id");
            deleteIndex(db, "rcs_groups_temp", "name");
            deleteIndex(db, "rcs_group_members_temp", "thread_id");
            deleteIndex(db, "rcs_group_members_temp", "rcs_id");
            deleteIndex(db, "rcs_group_message_temp", "thread_id");
            deleteIndex(db, "rcs_group_message_temp", "date");

            db.execSQL("Drop TABLE if exists sms_temp");
            db.execSQL("Drop TABLE if exists msg_ext_temp");
            db.execSQL("Drop TABLE if exists rcs_groups_temp");
            db.execSQL("Drop TABLE if exists rcs_group_members_temp");
            db.execSQL("Drop TABLE if exists rcs_group_message_temp");
            db.execSQL("Drop TABLE if exists file_share_temp");
            db.execSQL("Drop TABLE if exists single_chat_conversation_temp");
            db.execSQL("Drop TABLE if exists Favorite_message_temp");
        }
    }

    /**
     * Resets the staging area to empty tables by clearing the temp set and then building it again.
     * A null db does nothing.
     */
    public static void InitImbDb(SQLiteDatabase db) {
        if (null != db) {
            deleteImbDb(db);
            createImbTable(db);
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one helper. Only the first call's ctx and
     * dbName are used, and later calls return that same instance whatever they pass.
     */
    public static synchronized RcsProviderHelper getInstance(Context ctx, String dbName) {
        if (instance == null) {
            instance = new RcsProviderHelper(ctx, dbName);
        }
        return instance;
    }

    /**
     * Only drops the reference, without synchronization and without closing the old helper. The
     * next getInstance call builds a new helper from its own arguments.
     */
    public static void clearInstance() {
        instance = null;
    }

    /**
     * SQLiteOpenHelper gets DATABASE_VERSION and calls onCreate or onUpgrade when the database is
     * first opened, so mSmsDatabaseHelper must already be set by then.
     */
    protected RcsProviderHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
        if (isCreateSmsTable()) {
            mSmsDatabaseHelper = new MmsSmsDatabaseHelper();
        }
    }

}
