/*
 * Carries a set of string values as one object. It offers a no-arg constructor that leaves every
 * field null, an all-arguments constructor, and a getter and setter per field. The fields are also
 * public, so callers may read and write them directly without the accessors. No value is checked,
 * parsed or derived anywhere in the class.
 */
package com.huawei.rcs.system;

/**
 * Store info delivered when joint
 * 
 */
public class SysJointInfo {

    /**
     * Public and mutable, so any holder of the object can change it without going through
     * setParam_A.
     */
    public String Param_A;
    
    public String Phone; // 手机号
    
    public String Fix;
    
    public String Param_B;
    
    public String Param_SRC;

    public String Nonce;
    
    public String SmsCode; //短信验证码
    
    /**
     * Held as a String like every other field; nothing here parses it or compares it with Passwd.
     */
    public String PasswdLen;
    
    public String Passwd;

    public String InviteCode; //邀请码
    
    /**
     * Like PasswdLen, this is never checked against InviteCode.
     */
    public String InviteCodeLen; //邀请码长度
    
    public String Param_C;
    
    public String AppID; //AppId
    
    public String AesKey; //AesKey
    
    public String AesIv; //AesIv

    /**
     * Leaves every field null, so readers must allow for unset values.
     */
    public SysJointInfo() {

    }

    /**
     * All fifteen parameters are Strings, so arguments passed in the wrong order still compile;
     * PhoneNumber is stored in the Phone field.
     */
    public SysJointInfo(String Param_A, String PhoneNumber, String Fix, String Param_B,
            String Param_SRC, String Nonce, String SmsCode, String PasswdLen,
            String Passwd, String InviteCode, String InviteCodeLen, String Param_C,
            String AppID, String AesKey, String AesIv) {
        this.Param_A = Param_A;
        this.Phone = PhoneNumber;
        this.Fix = Fix;
        this.Param_B = Param_B;
        this.Param_SRC = Param_SRC;
        this.Nonce = Nonce;
        this.SmsCode = SmsCode;
        this.PasswdLen = PasswdLen;
        this.Passwd = Passwd;
        this.InviteCode = InviteCode;
        this.InviteCodeLen = InviteCodeLen;
        this.Param_C = Param_C;
        this.AppID = AppID;
        this.AesKey = AesKey;
        this.AesIv = AesIv;
    }

    public String getParam_A() {
        return Param_A;
    }

    public String getPhone() {
        return Phone;
    }

    public String getFix() {
        return Fix;
    }

    public String getParam_B() {
        return Param_B;
    }

    public String getParam_SRC() {
        return Param_SRC;
    }

    public String getNonce() {
        return Nonce;
    }
    
    public String getSmsCode() {
        return SmsCode;
    }

    public String getPasswdLen() {
        return PasswdLen;
    }

    public String getPasswd() {
        return Passwd;
    }

    public String getInviteCode() {
        return InviteCode;
    }
    
    public String getInviteCodeLen() {
        return InviteCodeLen;
    }

    public String getParam_C() {
        return Param_C;
    }

    public String getAppID() {
        return AppID;
    }

    public String getAesKey() {
        return AesKey;
    }

    public String getAesIv() {
        return AesIv;
    }

    public void setParam_A(String Param_A) {
        this.Param_A = Param_A;
    }

    /**
     * Writes the Phone field even though the parameter is named PhoneNumber.
     */
    public void setPhone(String PhoneNumber) {
        this.Phone = PhoneNumber;
    }

    public void setFix(String Fix) {
        this.Fix = Fix;
    }

    public void setParam_B(String Param_B) {
        this.Param_B = Param_B;
    }

    public void setParam_SRC(String Param_SRC) {
        this.Param_SRC = Param_SRC;
    }

    /**
     * The setter for Nonce is named setParam_Nonce, unlike its getter getNonce.
     */
    public void setParam_Nonce(String Nonce) {
        this.Nonce = Nonce;
    }

    public void setSmsCode(String SmsCode) {
        this.SmsCode = SmsCode;
    }

    public void setPasswdLen(String PasswdLen) {
        this.PasswdLen = PasswdLen;
    }

    public void setPasswd(String Passwd) {
        this.Passwd = Passwd;
    }

    public void setInviteCode(String InviteCode) {
        this.InviteCode = InviteCode;
    }

    public void setInviteCodeLen(String InviteCodeLen) {
        this.InviteCodeLen = InviteCodeLen;
    }

    public void setParam_C(String Param_C) {
        this.Param_C = Param_C;
    }

    public void setAppID(String AppID) {
        this.AppID = AppID;
    }

    public void setAesKey(String AesKey) {
        this.AesKey = AesKey;
    }

    public void setAesIv(String AesIv) {
        this.AesIv = AesIv;
    }
}
