package com.org.wohome.library.data.entity;

/**
 * One row of the friend table: id, name, phone, signature, the prevent flag and the time text.
 */
public class Friend {
	private int id;
	private String name;
	private String phone;
	private String sign;
	private int isPrevent;
	private String whatTime;

	public Friend(int id, String name, String phone, String sign, int isPrevent, String whatTime) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.sign = sign;
		this.isPrevent = isPrevent;
		this.whatTime = whatTime;
	}

	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getSign() {
		return sign;
	}
	public int getIsPrevent() {
		return isPrevent;
	}
	public String getWhatTime() {
		return whatTime;
	}
}
