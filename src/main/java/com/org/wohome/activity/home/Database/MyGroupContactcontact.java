/*
 * Holds one row of a local group as eleven strings: the group name, then five name/number pairs.
 * Values are set only by the constructor and read through getters. Empty or null slots are stored
 * as passed.
 */
package com.org.wohome.activity.home.Database;

/**
 * One row of the local group table "test2": the group name and its five name and number slots, in
 * the column order of MyGroupContactColumn.
 */
public class MyGroupContactcontact {

	private String group_name;
	private String name1;
	private String number1;
	private String name2;
	private String number2;
	private String name3;
	private String number3;
	private String name4;
	private String number4;
	private String name5;
	private String number5;

	/**
	 * Arguments alternate name then number for slots 1 to 5. Swapping a pair silently stores a
	 * name as a number.
	 */
	public MyGroupContactcontact(String group_name, String name1, String number1, String name2,
			String number2, String name3, String number3, String name4, String number4,
			String name5, String number5) {
		this.group_name = group_name;
		this.name1 = name1;
		this.number1 = number1;
		this.name2 = name2;
		this.number2 = number2;
		this.name3 = name3;
		this.number3 = number3;
		this.name4 = name4;
		this.number4 = number4;
		this.name5 = name5;
		this.number5 = number5;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getName1() {
		return name1;
	}

	public String getNumber1() {
		return number1;
	}

	public String getName2() {
		return name2;
	}

	public String getNumber2() {
		return number2;
	}

	public String getName3() {
		return name3;
	}

	public String getNumber3() {
		return number3;
	}

	public String getName4() {
		return name4;
	}

	public String getNumber4() {
		return number4;
	}

	public String getName5() {
		return name5;
	}

	public String getNumber5() {
		return number5;
	}
}
