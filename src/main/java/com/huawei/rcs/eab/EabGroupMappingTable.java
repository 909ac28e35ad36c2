/*
 * Stores which contact URIs belong to which named group in a SQLite table, one row per
 * group-and-contact pair. A single process-wide instance is made by createInstance and read by
 * getInstance. It works through a static EabDatabaseHelper that the constructor and setHelper both
 * overwrite. Writes go through thin insert, delete and update wrappers. Reads go through query,
 * which turns exceptions into a null cursor so that lookups return empty lists or false.
 * isContactInAnyGroup also asks EabGroupTable for its group names, so that table's instance must
 * exist before it is called.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class EabGroupMappingTable {
    protected static final String TAG = "EAB_" + EabGroupMappingTable.class.getSimpleName();
    protected static final String EAB_GROUP_MAPPING_TABLE = "EabGroupMappingTable";
    /**
     * Nothing makes GroupName and ContactUri unique together, so adding the same pair twice stores
     * two rows, and later lookups return that contact or group twice.
     */
    protected static final String EAB_SQL_CREATE_GROUP_MAPPING_TABLE = "CREATE TABLE " + EAB_GROUP_MAPPING_TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", GroupName TEXT" + ", ContactUri TEXT" + "); ";
    protected static final String EAB_SQL_DROP_GROUP_MAPPING_TABLE = "DROP TABLE IF EXISTS "
        + EAB_GROUP_MAPPING_TABLE;
    private static EabGroupMappingTable instance = null;
    /**
     * Static and shared by every caller, so replacing it through setHelper or the constructor
     * redirects all later reads and writes of this table.
     */
    private static EabDatabaseHelper helper = null;

    /**
     * Synchronized so that concurrent first calls build only one instance; once it exists, later
     * calls ignore their helper argument, and setHelper is the way to switch databases.
     */
    protected static synchronized void createInstance(EabDatabaseHelper helper) {
        if (instance == null) {
            instance = new EabGroupMappingTable(helper);
        }
    }

    /**
     * Returns null until createInstance has run; callers such as the batch fallback below
     * dereference it without a check.
     */
    protected static EabGroupMappingTable getInstance() {
        return instance;
    }

    private EabGroupMappingTable(EabDatabaseHelper helper) {
        EabGroupMappingTable.helper = helper;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabGroupMappingTable.helper = helper;
    }

    /**
     * Inserts the whole list inside one transaction using a single compiled statement; if any row
     * fails, the rows are inserted again one by one. It returns true on both paths, so the result
     * does not report whether rows were stored.
     */
    protected boolean commitEabGroupMapping(List<EabGroupMapping> groupMapping) {
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sbSql = new StringBuilder(70);
        sbSql.append("INSERT INTO ").append(EAB_GROUP_MAPPING_TABLE)
                .append(" (GroupName, ContactUri) values (?, ?)");
        SQLiteStatement statement = db.compileStatement(sbSql.toString());
        boolean batchFailed = false;
        try {
            db.beginTransaction();
            for (EabGroupMapping group : groupMapping) {
                // Null fields are bound as SQL NULL rather than handed to bindString.
                if (group.getGroupName() != null) {
                    statement.bindString(1, group.getGroupName());
                } else {
                    statement.bindNull(1);
                }
                if (group.getContactUri() != null) {
                    statement.bindString(2, group.getContactUri());
                } else {
                    statement.bindNull(2);
                }
                statement.executeInsert();
                // Bindings are cleared after each row so that no value is carried into the next
                // insert.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // setTransactionSuccessful was not reached, so endTransaction rolls back every row
            // already inserted in this batch.
            batchFailed = true;
        } finally {
            statement.close();
            // Runs on both paths, so the statement is released and the transaction is always
            // ended, committing or rolling back.
            db.endTransaction();
        }
        if (batchFailed) {
            // For example, if three mappings are given and the third insert throws, the rollback
            // removes the first two, and this loop then inserts all three through separate
            // inserts, each outside any shared transaction.
            for (EabGroupMapping mapping : groupMapping) {
                ContentValues content_mapping = EabGroupMapping.getContentValues(mapping);
                getInstance().insert(content_mapping);
            }
        }
        return true;
    }
    
    protected void insert(ContentValues content) {
        helper.getWritableDatabase().insert(EAB_GROUP_MAPPING_TABLE, null, content);
    }

    protected void delete(String selection, String[] selectionArgs) {
        helper.getWritableDatabase().delete(EAB_GROUP_MAPPING_TABLE, selection, selectionArgs);
    }

    protected void update(ContentValues content, String selection, String[] selectionArgs) {
        helper.getWritableDatabase().update(EAB_GROUP_MAPPING_TABLE, content, selection,
                selectionArgs);
    }

    /**
     * Returns null instead of throwing when the query fails, and the error is logged. Every caller
     * in this class checks for null and closes the cursor it gets.
     */
    protected Cursor query(String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        
        // The writable database is used for reads too.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            cursor = db.query(EAB_GROUP_MAPPING_TABLE, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            LogApi.e(TAG, "query get Exception" + e.getMessage());
            cursor = null;
        }
        return cursor;
    }

    /**
     * Runs the SQL with no bound arguments; the caller owns and must close the returned cursor.
     */
    protected Cursor rawQuery(String sql) {
        return helper.getWritableDatabase().rawQuery(sql, null);
    }

    protected void deleteAll() {
        helper.getWritableDatabase().delete(EAB_GROUP_MAPPING_TABLE, null, null);
    }

    /**
     * Applies the values to every row whose GroupName matches and returns 0 whether or not any row
     * matched.
     */
    protected int updateMappingInfo(String groupName, ContentValues content) {
        final String SELECTION_UPDATE_GROUP_MAPPING = "GroupName=?";
        String[] selectionArgs = {groupName};
        
        update(content, SELECTION_UPDATE_GROUP_MAPPING, selectionArgs);
        return 0;
    }

    /**
     * Returns 1 without touching the database when either name is null; otherwise it renames every
     * mapping row of the group and returns 0.
     */
    protected int updateGroupName(String groupName, String newGroupName) {

        int result = 0;
        ContentValues content = new ContentValues();
        if (groupName == null || newGroupName == null) {
            result = 1;
            return result;
        }

        content.put("GroupName", newGroupName);

        final String SELECTION_UPDATE_GROUP_MAPPING = "GroupName=?";
        String[] selectionArgs = {groupName};

        update(content, SELECTION_UPDATE_GROUP_MAPPING, selectionArgs);
        return result;
    }

    /**
     * Returns 1 only for a null name; otherwise it removes all of the group's rows and returns 0,
     * even if none existed.
     */
    protected int deleteGroup(String groupName) {

        int result = 1;

        final String SELECTION_DELETE_GROUP_MAPPING = "GroupName=?";

        if (groupName == null) {
            return result;
        }

        result = 0;
        String[] selectionArgs = {groupName};

        delete(SELECTION_DELETE_GROUP_MAPPING, selectionArgs);
        return result;
    }

    /**
     * Returns 1 when either value is null, else inserts and returns 0. There is no duplicate check
     * here; isContactInGroup can be used first if a repeated pair matters.
     */
    protected int addContact(String groupName, String contactUri) {

        int result = 0;
        ContentValues content = new ContentValues();

        if (groupName == null || contactUri == null) {
            result = 1;
            return result;
        }

        content.put("GroupName", groupName);
        content.put("ContactUri", contactUri);
        insert(content);
        return result;
    }

    protected int deleteContact(String groupName, String contactUri) {
        final String SELECTION_DELETE_GROUP_CONTACT = "GroupName=? AND ContactUri=?";
        String[] selectionArgs = {groupName, contactUri};

        delete(SELECTION_DELETE_GROUP_CONTACT, selectionArgs);
        return 0;
    }

    /**
     * Collects the ContactUri of every row for the group, in cursor order. A null group name is
     * replaced by the empty string before binding. No match or a failed query gives an empty list.
     */
    protected List<String> getContactUriList(String groupName) {
        List<String> list = new ArrayList<String>();

        String[] projection = {"_id", "GroupName", "ContactUri"};
        final String SELECTION_GROUP_CONTACT_URI = "GroupName=?";
        String groupNameArg = groupName;
        if (groupNameArg == null) {
            groupNameArg = "";
        }
        String[] selectionArgs = {groupNameArg};
        Cursor cursor = null;
        try {
            cursor = query(projection, SELECTION_GROUP_CONTACT_URI, selectionArgs, null);
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 2 is ContactUri's position in the projection above, not in the table.
                    final int COL_CONTACT_URI = 2;
                    String contact_uri = cursor.getString(COL_CONTACT_URI);
                    list.add(contact_uri);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getContactUriList get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the group names of every row holding this contact URI, with duplicates if the pair
     * was stored more than once. A failed query gives an empty list.
     */
    protected List<String> getGroupNameList(String contactUri) {
        List<String> list = new ArrayList<String>();

        String[] projection = {"_id", "GroupName"};
        final String SELECTION_GROUP_CONTACT_URI = "ContactUri=?";
        String[] selectionArgs = {contactUri};
        Cursor cursor = null;
        try {
            cursor = query(projection, SELECTION_GROUP_CONTACT_URI, selectionArgs, null);

            if (cursor != null) {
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
     * True when no mapping row names this contact. A failed lookup also yields an empty list and
     * so reports the contact as a stranger.
     */
    protected boolean isStranger(String contactUri) {
        boolean isStranger = false;
        List<String> list = getGroupNameByContactUri(contactUri);
        if (list.size() == 0) {
            isStranger = true;
        }
        return isStranger;
    }

    private List<String> getGroupNameByContactUri(String contactUri) {
        List<String> list = new ArrayList<String>();

        String[] projection = {"_id", "GroupName"};
        final String SELECTION_GROUP_NAME_BY_CONTACT_URI = "ContactUri=?";
        String[] selectionAgs = {contactUri};
        Cursor cursor = null;
        try {
            cursor = query(projection, SELECTION_GROUP_NAME_BY_CONTACT_URI, selectionAgs, null);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    final int COL_GROUP_NAME = 1;
                    String group_name = cursor.getString(COL_GROUP_NAME);
                    list.add(group_name);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupNameByContactUri get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * False for a null group name. Otherwise it is true when at least one row matches both values;
     * only the row count is read.
     */
    protected boolean isContactInGroup(String groupName, String contactUri) {
        boolean isExist = false;

        String[] projection = {"_id", "GroupName", "ContactUri"};
        final String SELECTION_IS_CONTACT_IN_GROUP = "GroupName=? AND ContactUri=?";
        if (groupName == null) {
            return isExist;
        }
        
        String[] selectionAgrs = {groupName, contactUri};
        Cursor cursor = null;
        try {
            cursor = query(projection, SELECTION_IS_CONTACT_IN_GROUP, selectionAgrs, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
            LogApi.e(TAG, "isContactInGroup get Exception" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * @param contactUri, URI of the contact.
     * @return true: if the contact in at least one EAB group
     *         false: if the contact not in any EAB group.
     */
    protected boolean isContactInAnyGroup(String contactUri) {
        // Returns false for a null URI or when the group table gives no name list.
        boolean isExist = false;
        if (contactUri == null) {
            return isExist;
        }
        // Only groups listed in the group table are checked, one query per group, stopping at the
        // first hit. A mapping row whose group name is missing from that table does not count.
        List<String> group_name_list = EabGroupTable.getInstance().getGroupNameList();
        if (group_name_list == null) {
            return isExist;
        }
        for (String group_name : group_name_list) {
            if (isContactInGroup(group_name, contactUri)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }
}
