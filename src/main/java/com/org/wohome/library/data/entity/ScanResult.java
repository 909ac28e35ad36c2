/*
 * Carries the parsed card fields as nine independent text values with plain getters and setters;
 * the class does no parsing, checking or merging of its own.
 */
package com.org.wohome.library.data.entity;

/**
 * The fields of a scanned business card (MECARD, VCARD or CARD text). Every field stays null until
 * the parser finds it.
 */
public class ScanResult {
	/**
	 * Names, phoneNumbers, emails and addresses are single Strings despite their plural names, so
	 * more than one value has to fit into that one text.
	 */
	private String names;
	private String phoneNumbers;
	private String emails;
	private String org;
	private String title;
	private String addresses;
	private String note;
	private String url;
	/**
	 * The birthday is stored as raw text, not as a parsed date, so its format is whatever the card
	 * gave.
	 */
	private String birthday;

	public String getNames() {
		return names;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public String getPhoneNumbers() {
		return phoneNumbers;
	}
	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
	public String getEmails() {
		return emails;
	}
	public void setEmails(String emails) {
		this.emails = emails;
	}
	public String getOrg() {
		return org;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddresses() {
		return addresses;
	}
	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
