package com.org.wohome.library.data.entity;

import java.util.List;

/**
 * A province with its cities, as parsed from the city list XML.
 */
public class Province {
	private String id;
	private String name;
	private List<City> city;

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
	public List<City> getCity() {
		return city;
	}
	public void setCity(List<City> city) {
		this.city = city;
	}
}
