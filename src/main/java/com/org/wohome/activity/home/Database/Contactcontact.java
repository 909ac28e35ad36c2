package com.org.wohome.activity.home.Database;

/**
 * One contact as the lists and tables hold it: name, phone, photo key and index letter, plus the
 * status of a new-friend entry and the time of a missed call. Every field is text and may be null.
 */
public class Contactcontact {

	private String name;
	private String phone;
	private String photo;
	private String firstLetter;
	private String status;
	private String times;

	public Contactcontact() {
	}

	public Contactcontact(String name, String phone, String photo) {
		this.name = name;
		this.phone = phone;
		this.photo = photo;
	}

	/**
	 * New-friend and TV-box rows: the third value is the entry's status.
	 */
	public Contactcontact(String name, String phone, String status, String photo) {
		this(name, phone, photo);
		this.status = status;
	}

	/**
	 * Missed-call rows: the third value is the time of the call.
	 */
	public Contactcontact(String name, String phone, String times, String status, String photo) {
		this(name, phone, status, photo);
		this.times = times;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
