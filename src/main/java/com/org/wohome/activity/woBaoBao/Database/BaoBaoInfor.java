package com.org.wohome.activity.woBaoBao.Database;

/**
 * One baby as BaoBaoDB stores it: the baby's group id, pet name, gender, birthday and the
 * relative's role, all text.
 */
public class BaoBaoInfor {

	private String baobaoId;
	private String petname;
	private String gender;
	private String birthday;
	private String relative;

	public BaoBaoInfor(String baobaoId, String petname, String gender, String birthday, String relative) {
		this.baobaoId = baobaoId;
		this.petname = petname;
		this.gender = gender;
		this.birthday = birthday;
		this.relative = relative;
	}

	public String getBaobaoId() {
		return baobaoId;
	}

	public String getPetname() {
		return petname;
	}

	public String getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getRelative() {
		return relative;
	}
}
