package com.org.wohome.library.data.entity;

/**
 * A city of a province, as parsed from the city list XML.
 */
public class City {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
