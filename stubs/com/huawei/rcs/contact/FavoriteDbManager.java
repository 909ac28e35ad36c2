// Stand-in for the RCS SDK's FavoriteDbManager (not in the tree): the favourite contacts, a ContactId table in the app's own database.
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The uri names the table for the callers; every call works on the one favourites table.
 */
public final class FavoriteDbManager {
    public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.rcs.contact.favorite/favorite");
    private static final String TABLE = "favorite";

    private static SQLiteOpenHelper helper;

    private FavoriteDbManager() {
    }

    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, "rcs_favorite.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE
                            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    public static long insert(Uri uri, ContentValues values) {
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public static int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    public static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null,
                null, sortOrder);
    }
}
