/*
 * Declares the columns of a contacts table named "test" and their SQL type strings, handing both
 * to the DatabaseColumn base class through the getTableName and getTableMap overrides.
 */
package com.org.wohome.activity.home.Database;

import java.util.HashMap;
import java.util.Map;

public class ContactColumn extends DatabaseColumn
{
    public static final String Name = "name";
    public static final String Phone = "phone";
    public static final String Photo = "photo";
    public static final String Letter = "letter";
     
    /**
     * Holds the column definitions: an "_id" autoincrement key plus four text columns. The one
     * static map is returned by reference, so any change a caller makes to it affects every
     * instance.
     */
    private static final Map<String, String> mColumnMap = new HashMap<String, String>();
    static
    {
        mColumnMap.put("_id", "integer primary key autoincrement");
        mColumnMap.put(Name, "text");
        mColumnMap.put(Phone, "text");
        mColumnMap.put(Photo, "text");
        mColumnMap.put(Letter, "text");   
    }

    public static final String TABLE_NAME = "test";
    

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }


}
