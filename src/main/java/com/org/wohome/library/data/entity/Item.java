package com.org.wohome.library.data.entity;

/**
 * One label/value line of a scanned card, e.g. key "姓名：" and the name as value.
 */
public class Item {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
