// Stand-in for the RCS SDK's EabStrangerTable (not in the tree): EAB details of numbers outside the groups, rows keyed by Uri.
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;

public class EabStrangerTable {
    static final String TABLE = "EabStrangerTable";
    private static EabStrangerTable instance;

    private EabDatabaseHelper helper;

    private EabStrangerTable(EabDatabaseHelper helper) {
        this.helper = helper;
    }

    public static synchronized EabStrangerTable getInstance() {
        if (instance == null) {
            EabApi.getContext();
            instance = new EabStrangerTable(EabApi.helper);
        }
        return instance;
    }

    /** The new row id, or -1 when the insert fails. */
    public int insert(ContentValues content) {
        return (int) helper.getWritableDatabase().insert(TABLE, null, content);
    }

    /** A row holding only the uri and the time it was seen. */
    public void insertRecord(String uri) {
        ContentValues content = new ContentValues();
        content.put("Uri", uri);
        content.put("IsStranger", true);
        content.put("TimeStamp", EabUtils.getCurrentSysTime());
        insert(content);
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
}
