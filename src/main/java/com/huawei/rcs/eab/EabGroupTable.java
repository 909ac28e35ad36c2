/*
 * Keeps one SQLite row per group, holding its URI, name, stored member count and Etag, and looks
 * groups up by name or by URI. As in the mapping table, a single instance is created once through
 * createInstance and shares a static database helper that setHelper can replace. Unlike the
 * mapping table, query here lets exceptions propagate. Every lookup below therefore catches them
 * itself, closes its cursor in finally and falls back to null, false or a partial list.
 * getGroupList fills each group's member count from EabManager rather than from the stored column.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class EabGroupTable {
    protected static final String TAG = "EAB_" + EabGroupTable.class.getSimpleName();
    protected static final String EAB_GROUP_TABLE = "EabGroupTable";
    
    /**
     * Group names are not declared unique; lookups by name read the first matching row or touch
     * all matching rows.
     */
    protected static final String EAB_SQL_CREATE_GROUP_TABLE = "CREATE TABLE " + EAB_GROUP_TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", GroupUri TEXT" + ", GroupName TEXT"
            + ", MemberCount INTEGER" + ", Etag TEXT" + "); ";

    protected static final String EAB_SQL_DROP_GROUP_TABLE = "DROP TABLE IF EXISTS "
            + EAB_GROUP_TABLE;
    
    private static EabGroupTable instance = null;
    /**
     * Shared by all callers; the constructor and setHelper both overwrite it.
     */
    private static EabDatabaseHelper helper = null;
    
    /**
     * Only the first call builds the instance; later calls leave the existing helper in place.
     */
    protected static synchronized void createInstance(EabDatabaseHelper helper) {
        if (instance == null) {
            instance = new EabGroupTable(helper);
        }
    }
    
    /**
     * Null until createInstance has been called.
     */
    protected static EabGroupTable getInstance() {
        return instance;
    }

    private EabGroupTable(EabDatabaseHelper helper) {
        EabGroupTable.helper = helper;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabGroupTable.helper = helper;
    }

    protected void insert(ContentValues content) {
        helper.getWritableDatabase().insert(EAB_GROUP_TABLE, null, content);
    }

    protected void delete(String selection, String[] selectionArgs) {
        helper.getWritableDatabase().delete(EAB_GROUP_TABLE, selection, selectionArgs);
    }

    protected void update(ContentValues content, String selection, String[] selectionArgs) {
        helper.getWritableDatabase().update(EAB_GROUP_TABLE, content, selection,
                selectionArgs);
    }

    /**
     * Exceptions from the database are not caught here; the callers in this class wrap the call in
     * try and finally.
     */
    protected Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_GROUP_TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    protected Cursor rawQuery(String sql) {
        return helper.getWritableDatabase().rawQuery(sql, null);
    }
    
    protected void deleteAll() {
        helper.getWritableDatabase().delete(EAB_GROUP_TABLE, null, null);
    }
    
    /**
     * Returns null when rawQuery returns null or throws before the list is created. If a row fails
     * partway, the rows read so far are returned. An empty table gives an empty list.
     */
    protected List<EabGroup> getGroupList() {
        List<EabGroup> group_list = null;
        String sql = "SELECT _id,GroupUri,GroupName,Etag FROM " + EAB_GROUP_TABLE;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql);
            if (cursor != null) {
                group_list = new ArrayList<EabGroup>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final int COL_GROUP_URI = 1;
                    final int COL_GROUP_NAME = 2;
                    final int COL_ETAG = 3;
                    EabGroup group = new EabGroup();
                    String group_name = cursor.getString(COL_GROUP_NAME);
                    group.setGroupUri(cursor.getString(COL_GROUP_URI));
                    group.setGroupName(group_name);
                    group.setEtag(cursor.getString(COL_ETAG));
                    // The count comes from EabManager for each group instead of the MemberCount
                    // column, which this SELECT does not read.
                    group.setMemberCount(EabManager.getInstance().getGroupMemberCount(group_name));
                    group_list.add(group);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        // Both outcomes are logged at error level, under the getGroupNameList label.
        if (group_list == null) {
            LogApi.e(TAG, "getGroupNameList group_list == null");
        } else {
            LogApi.e(TAG, "getGroupNameList group_list != null");
        }
        
        return group_list;
    }
    
    /**
     * Returns null for a null name, a missing group or a failed query. When several rows share the
     * name, the URI of the first row the cursor returns is used.
     */
    protected String getGroupUri(String groupName) {
        final String SELECTION_GET_GROUP_URI = "GroupName=?";
        
        String[] projection = {"_id", "GroupUri"};
        String group_uri = null;
        if (groupName == null) {
            return group_uri;
        }
        String[] selectionArgs = {groupName};

        Cursor cursor = null;
        try {
            cursor = query(projection, SELECTION_GET_GROUP_URI, selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
               
                if (!cursor.isAfterLast()) {
                    final int COL_GROUP_URI = 1;
                    group_uri = cursor.getString(COL_GROUP_URI);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupUri get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group_uri;
    }

    /**
     * Returns the name of the first row with this URI, or null when none matches or the query
     * fails.
     */
    protected String getGroupName(String groupUri) {
        final String SELECTION_GET_GROUP_NAME = "GroupUri=?";

        String[] projection = {"_id", "GroupName"};
        String[] selectionArgs = {groupUri};

        String group_name = null;
        Cursor cursor = null;
        try {
            cursor = query(projection, SELECTION_GET_GROUP_NAME, selectionArgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    final int COL_GROUP_NAME = 1;
                    group_name = cursor.getString(COL_GROUP_NAME);
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupName get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return group_name;
    }

    /**
     * Renames every row with the old name and replaces its Etag in the same update; always returns
     * 0.
     */
    protected int updateGroupNameAndEtag(String groupName, String newGroupName, String etag) {

        ContentValues content = new ContentValues();
        content.put("GroupName", newGroupName);
        content.put("Etag", etag);
        final String SELECTION_UPDATE_GROUP_NAME = "GroupName=?";
        String[] selectionArgs = {groupName};        
        
        update(content, SELECTION_UPDATE_GROUP_NAME, selectionArgs);
        return 0;
    }

    /**
     * New groups start with a stored MemberCount of 0. No existence check is made, so isGroupExist
     * is needed to avoid a second row with the same name.
     */
    protected int addNewGroup(String groupName, String groupUri, String etag) {
        ContentValues content = new ContentValues();
        content.put("GroupName", groupName);
        content.put("GroupUri", groupUri);
        content.put("Etag", etag);
        content.put("MemberCount", 0);
        insert(content);
        return 0;
    }

    /**
     * Removes every row with this name and returns 0 whether or not one existed.
     */
    protected int deleteGroup(String groupName) {
        String SELECTION_DELETE_GROUP = "GroupName=?";
        
        String[] selectionArgs = {groupName};
        delete(SELECTION_DELETE_GROUP, selectionArgs);
        return 0;
    }

    /**
     * Returns null on failure but an empty list for an empty table. isContactInAnyGroup treats
     * both as no groups.
     */
    protected List<String> getGroupNameList() {
        List<String> list = null;
        String sql = "SELECT _id,GroupName FROM " + EAB_GROUP_TABLE;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql);
            if (cursor != null) {
                list = new ArrayList<String>();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final int COL_GROUP_NAME = 1;
                    String group_name = cursor.getString(COL_GROUP_NAME);
                    list.add(group_name);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupNameList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Writes the given count to the stored column of every row with this name; always returns 0.
     */
    protected int updateGroupMemberCount(String groupName, int memberCount) {
        ContentValues content = new ContentValues();
        content.put("MemberCount", memberCount);
        final String SELECTION_UPDATE_GROUP_MEMBER_COUNT = "GroupName=?";
        String[] selectionArgs = {groupName};        
        
        update(content, SELECTION_UPDATE_GROUP_MEMBER_COUNT, selectionArgs);
        return 0;
    }

    /**
     * True when at least one row has this name; a failed query reports false.
     */
    protected boolean isGroupExist(String groupName) {
        final String SELECTION_IS_GROUP_EXIST = "GroupName=?";
        String[] projection = {"_id", "GroupUri"};
        String[] selectionArgs = {groupName};

        
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = query(projection, SELECTION_IS_GROUP_EXIST, selectionArgs, null);

            if (cursor != null) {
                int group_count = cursor.getCount();
                if (group_count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "isGroupExist get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }
}
