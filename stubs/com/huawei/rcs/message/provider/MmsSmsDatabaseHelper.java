// Stand-in for the RCS SDK's MmsSmsDatabaseHelper (not in the tree): the SMS part of the message database, created and upgraded from RcsProviderHelper.
package com.huawei.rcs.message.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * The sms table has the columns of RcsProviderHelper's sms_temp, so a restored sms_temp can take
 * its place. threads holds one row per conversation address.
 */
public class MmsSmsDatabaseHelper {

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,person INTEGER, date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,reply_path_present TEXT, subject TEXT, body TEXT,service_center TEXT,locked INTEGER DEFAULT 0,error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER DEFAULT 0, type INTEGER DEFAULT 0);");
    }

    /**
     * The tables above have had one schema in every version, so there is nothing to change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
