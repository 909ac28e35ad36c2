package com.org.wohome.library.login;

/**
 * The app's own account data: what Configuration stores for the signed-in user (id, name,
 * password, token, login time, remember-password flag) and what the register request sends
 * (phone number, profile and client fields). Every field is text except loginTime, and stays
 * unset until a setter is called; the register fields have no setters yet, so they read as null.
 */
public class UserInfo {
	private String userId;
	private String userName;
	private String userPwd;
	private String token;
	private String isRembPwd;
	private long loginTime;

	private String phoneNumber;
	private String appsts;
	private String birthday;
	private String clientversion;
	private String deviceId;
	private String gender;
	private String nickname;
	private String osId;
	private String province;
	private String city;
	private String truename;
	private String useremail;
	private String usersource;
	private String usertype;
	private String wechatopenid;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPwd() {
		return userPwd;
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getIsRembPwd() {
		return isRembPwd;
	}
	public void setIsRembPwd(String isRembPwd) {
		this.isRembPwd = isRembPwd;
	}
	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getAppsts() {
		return appsts;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getClientversion() {
		return clientversion;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getGender() {
		return gender;
	}
	public String getNickname() {
		return nickname;
	}
	public String getOsId() {
		return osId;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getTruename() {
		return truename;
	}
	public String getUseremail() {
		return useremail;
	}
	public String getUsersource() {
		return usersource;
	}
	public String getUsertype() {
		return usertype;
	}
	public String getWechatopenid() {
		return wechatopenid;
	}
}
