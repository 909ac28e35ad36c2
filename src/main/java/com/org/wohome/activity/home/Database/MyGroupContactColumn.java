package com.org.wohome.activity.home.Database;

import java.util.HashMap;
import java.util.Map;

/**
 * Schema of table "test2": a group name plus five fixed name and number slots, all text. A group
 * has no column for a sixth member.
 */
public class MyGroupContactColumn extends MyGroupDatabaseColumn {

	public static final String TABLE_NAME = "test2";

	/**
	 * The name of the Group column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String MyGroup_Name = "group_name";

	/**
	 * The name of the People1
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String People1 = "name1";

	/**
	 * The phone number of the People1 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String Phone1 = "number1";

	/**
	 * The name of the People2 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String People2 = "name2";

	/**
	 * The phone number of the People2 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String Phone2 = "number2";

	/**
	 * The name of the People3 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String People3 = "name3";

	/**
	 * The phone number of the People3 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String Phone3 = "number3";

	/**
	 * The name of the People4 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String People4 = "name4";

	/**
	 * The phone number of the People4 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String Phone4 = "number4";

	/**
	 * The name of the People5 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String People5 = "name5";

	/**
	 * The phone number of the People5 column
	 * <P>
	 * Type: TEXT
	 * </P>
	 */
	public static final String Phone5 = "number5";

	/**
	 * Maps each column name to the SQL type text used for it. HashMap keeps no insertion order, so
	 * columns must be found by name, not position.
	 */
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();
	static {
		// "_id" is listed here with the declared columns and is the only non-text column.
		mColumnMap.put("_id", "integer primary key autoincrement");

		mColumnMap.put(MyGroup_Name, "text");
		mColumnMap.put(People1, "text");
		mColumnMap.put(Phone1, "text");
		mColumnMap.put(People2, "text");
		mColumnMap.put(Phone2, "text");
		mColumnMap.put(People3, "text");
		mColumnMap.put(Phone3, "text");
		mColumnMap.put(People4, "text");
		mColumnMap.put(Phone4, "text");
		mColumnMap.put(People5, "text");
		mColumnMap.put(Phone5, "text");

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
