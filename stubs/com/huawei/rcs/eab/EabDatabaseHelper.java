// Stand-in for the RCS SDK's EabDatabaseHelper (not in the tree): the EAB database with its group, mapping, contact and stranger tables.
package com.huawei.rcs.eab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EabDatabaseHelper extends SQLiteOpenHelper {

    EabDatabaseHelper(Context context) {
        super(context, "eab.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EabGroupTable.EAB_SQL_CREATE_GROUP_TABLE);
        db.execSQL(EabGroupMappingTable.EAB_SQL_CREATE_GROUP_MAPPING_TABLE);
        db.execSQL(createContactTable(EabContactTable.TABLE));
        db.execSQL(createContactTable(EabStrangerTable.TABLE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String createContactTable(String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : EabContact.COLUMNS) {
            sql.append(", ").append(column);
        }
        return sql.append(")").toString();
    }
}
