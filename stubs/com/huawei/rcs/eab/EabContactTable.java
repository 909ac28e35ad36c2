// Stand-in for the RCS SDK's EabContactTable (not in the tree): the EAB contacts, rows keyed by Uri.
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EabContactTable {
    static final String TABLE = "EabContactTable";
    private static EabContactTable instance;

    private EabDatabaseHelper helper;

    private EabContactTable(EabDatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized EabContactTable getInstance() {
        if (instance == null) {
            EabApi.getContext();
            instance = new EabContactTable(EabApi.helper);
        }
        return instance;
    }

    /** The new row id, or -1 when the insert fails. */
    public int insert(ContentValues content) {
        return (int) helper.getWritableDatabase().insert(TABLE, null, content);
    }

    public boolean isExistContact(String uri) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "_id" }, "Uri=?",
                new String[] { uri }, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public void updateContactInfo(String uri, ContentValues content) {
        helper.getWritableDatabase().update(TABLE, content, "Uri=?", new String[] { uri });
    }

    public void updateTimeStamp(String uri) {
        ContentValues content = new ContentValues();
        content.put("TimeStamp", EabUtils.getCurrentSysTime());
        helper.getWritableDatabase().update(TABLE, content, "Uri=?", new String[] { uri });
    }

    public void deleteContact(String uri) {
        helper.getWritableDatabase().delete(TABLE, "Uri=?", new String[] { uri });
    }

    void deleteAll() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    public List<String> getAllUrisFromDB() {
        List<String> uris = new ArrayList<String>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "Uri" }, null, null,
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                uris.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return uris;
    }

    /** Inserts the contacts in one transaction. */
    public void commitEabContactTable(List<EabContact> contacts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EabContact contact : contacts) {
                db.insert(TABLE, null, EabContact.getContentValues(contact));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * In one transaction: each contact's row is updated from it, and the rows of the other uris
     * only get a new time stamp.
     */
    public void updateBatchContactInfo(List<EabContact> contacts, List<String> timestampUris) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EabContact contact : contacts) {
                updateContactInfo(contact.getUri(), EabContact.getContentValues(contact));
            }
            for (String uri : timestampUris) {
                updateTimeStamp(uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
