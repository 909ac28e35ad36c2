package com.org.wohome.activity.home.Database;

import java.util.HashMap;
import java.util.Map;

/**
 * Schema of table "test1": one row per home contact, with name, phone and photo all stored as
 * text.
 */
public class MyHomeContactColumn extends MyHomeDatabaseColumn {

	public static final String TABLE_NAME = "test1";

	/**
	 * The name of the MyHome column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String MyHome_Name = "name";

	/**
	 * The phone number of the MyHome column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String MyHome_Phone = "phone";

	/**
	 * The photo of the MyHome column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String MyHome_Photo = "photo";

	/**
	 * Maps column name to SQL type. HashMap order is unspecified, so read columns by name.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	static {
		mColumnMap.put("_id", "integer primary key autoincrement");
		mColumnMap.put(MyHome_Name, "text");
		mColumnMap.put(MyHome_Phone, "text");
		mColumnMap.put(MyHome_Photo, "text");

	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

}
