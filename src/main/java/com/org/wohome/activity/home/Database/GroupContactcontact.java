package com.org.wohome.activity.home.Database;

/**
 * One member slot of a local group (table "test2"): a name and a number. An empty slot holds "".
 */
public class GroupContactcontact {

	private String name;
	private String number;

	public GroupContactcontact(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
