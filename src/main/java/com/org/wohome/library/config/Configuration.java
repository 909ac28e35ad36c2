/*
 * Static accessors that keep the library's settings in ConfigManager under fixed string keys, each
 * fetching its Context from WoHomeLibrary.getInstance(), so the first settings call can itself
 * create the library singleton. Getters pass a per-key default to ConfigManager.get. The
 * boolean-returning setters other than setIPTVAccount write nothing and return false for null, or
 * for 0 in setUsingTokenLastTime. setUser and getUser work as a pair: string login fields are
 * stored after DESUtils.encryptMode and read back through decryptMode, while the token keys can
 * also be written singly and are removed together by clearTokenInfo. The nested interfaces group
 * the constant values for device type, area, language and UI type.
 */
package com.org.wohome.library.config;

import android.content.Context;
import android.text.TextUtils;

import com.org.wohome.library.context.WoHomeLibrary;
import com.org.wohome.library.core.CloudClientType;
import com.org.wohome.library.encrypt.DES.DESUtils;
import com.org.wohome.library.login.UserInfo;
import com.org.wohome.library.manager.ConfigManager;

import java.util.Locale;

/**
 * 系统配置管理类，对应用内所有配置进行存取操作。
 */
public final class Configuration {

    public static final String APP_KEY = "CaaS_VideoCall_APP_KEY";

    /**
     * Zero stands for "not set": setUsingTokenLastTime refuses it, and the token_time and
     * token_timeout getters pass it as their default.
     */
    public static final long DEFAULT_TIME = 0L;

    /**
     * Default argument used by getAnalyserOutTime for the analyserTimeOut key.
     */
    public static final long DEFAULT_ANALYSE_TIEM_OUT = 30000;

    public static final int REQUEST_TIME_OUT = 30000;

    private static final String DEFAULT_SERVER_URL = "";

    public static final String DEFAULT_COUNTRY = Area.CHINA;

    public static final String DEFAULT_LANGUAGE = Language.CN;
    
    private static final CloudClientType DEFAULT_CLIENT = CloudClientType.WOHOME_ZH;
    
    public static final String ROOT_CATEGORY_ID = "10000100000000090000000000002448";
    
    public static final String USER_NAME = "guest";
    
    public static final String USER_PWD = "guest2016";
    
    /**
     * Default argument handed to ConfigManager by isAutoLogin.
     */
    public static final boolean IS_AUTO_LOGIN = false;
       
    /**
     * Default argument for string keys that have no more specific one, such as iptvAccount,
     * userId, userName, password, token and city.
     */
    public static final String NUL = "";
    
    public static final String VERSION = "v1.0";
    
    public static final String DEFAULT_TOKEN = "2YotnFZFEjr1zCsfdsfessfsicMWpAA@10.22.65.113";
    
    /**
     * Private and empty so the class is never instantiated; every member is static.
     */
    private Configuration() {
        
    }
    
    public static String getServerPath(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "serverPath", DEFAULT_SERVER_URL);
    }
    
    public static boolean setServerPath(String serverPath){
        boolean ret = true;
        // Null is rejected with false and leaves the stored path unchanged; an empty string is
        // accepted and written.
        if(null != serverPath){
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "serverPath", serverPath);
        }else{
            ret = false;
        }
        return ret;
    }
    
    public static String getIPTVAccount(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "iptvAccount", NUL);
    }
    
    public static boolean setIPTVAccount(String iptv){
        // Unlike the other setters there is no null check: the value goes to ConfigManager as
        // given and the result is always true.
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "iptvAccount", iptv);
        return true;
    }
    
    /**
     * Builds a UserInfo from the values setUser saved, or returns null when the stored userId and
     * userName are both empty. Each string is passed through DESUtils.decryptMode, the password
     * being read straight from the password key because there is no separate getter for it. The
     * login time is read unconverted because setUser stores it as a plain long.
     */
    public static UserInfo getUser(){
        UserInfo loginInfo = null;
        String id = getUserId();
        String name = getUserName();
        // Either field alone is enough: an empty userId with a non-empty userName still yields a
        // UserInfo.
        if(!TextUtils.isEmpty(id) || !TextUtils.isEmpty(name)) {
            loginInfo = new UserInfo();
            loginInfo.setUserId(DESUtils.decryptMode(id));
            loginInfo.setUserName(DESUtils.decryptMode(name));
            loginInfo.setUserPwd(DESUtils.decryptMode(ConfigManager.get(WoHomeLibrary.getInstance().getContext(),
                "password", NUL)));
            loginInfo.setToken(DESUtils.decryptMode(getToken()));
            loginInfo.setLoginTime(getUsingTokenLastTime());
            loginInfo.setIsRembPwd(DESUtils.decryptMode(getRembPwd()));
        }
        
        return loginInfo;
    }
    
    /**
     * Writes every UserInfo field under the keys getUser reads, encrypting the strings with
     * DESUtils.encryptMode first; a null user writes nothing and returns false.
     */
    public static boolean setUser(UserInfo user){
        boolean ret = true;
        if(null != user){
            Context context = WoHomeLibrary.getInstance().getContext();
            ConfigManager.set(context, "userId", DESUtils.encryptMode(user.getUserId()));
            ConfigManager.set(context, "userName", DESUtils.encryptMode(user.getUserName()));
            ConfigManager.set(context, "password", DESUtils.encryptMode(user.getUserPwd()));
            ConfigManager.set(context, "token", DESUtils.encryptMode(user.getToken()));
            ConfigManager.set(context, "remmber_password", DESUtils.encryptMode(user.getIsRembPwd()));
            // Only a positive login time is written, so a user whose time is 0 or negative leaves
            // the token_time already on record in place.
            if(user.getLoginTime() > 0l)
                ConfigManager.set(context, "token_time", user.getLoginTime());
        }else{
            ret = false;
        }
        return ret;
    }
    
    /**
     * Returns the stored string as is; values written by setUser are DES-encrypted, which is why
     * getUser decrypts them.
     */
    public static String getUserId(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "userId", NUL);
    }
    
    public static String getUserName(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "userName", NUL);
    }
    
    /**
     * The key spelling remmber_password must stay identical to the one setUser writes, or the flag
     * no longer round-trips.
     */
    public static String getRembPwd(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "remmber_password", NUL);
    }
    
    public static boolean isAutoLogin() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "isAutoLogin", IS_AUTO_LOGIN);
    }

    public static void setAutoLogin(boolean isAutoLogin) {
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "isAutoLogin", isAutoLogin);
    }
    
    public static boolean setCountry(String country){
        boolean ret = true;
        if(null != country){
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "area", country);
        }else{
            ret = false;
        }
        return ret;
    }
    
    public static String getCountry(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "area", DEFAULT_COUNTRY);
    }
    
    public static boolean setCity(String city){
        boolean ret = true;
        if(null != city){
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "city", city);
        }else{
            ret = false;
        }
        return ret;
    }
    
    public static String getCity(){
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "city", NUL);
    }
    
    public static boolean setProvince(String province){
        boolean ret = true;
        if(null != province){
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "province", province);
        }else{
            ret = false;
        }
        return ret;
    }
    
    public static String getProvince(){        
        // Province falls back to the string "1", not to NUL as city does.
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "province", "1");
    }
    
    
    public static boolean setLanguage(String language){
        boolean ret = true;
        if(null != language){
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "language", language);
        }else{
            ret = false;
        }
        return ret;
    }
    
    /**
     * When the library has a Context, the result comes from the system locale, and the value saved
     * by setLanguage is not consulted; the stored language is read only when the Context is null.
     */
    public static String getLanguage(){
    	if(WoHomeLibrary.getInstance().getContext() != null){
    		Locale locale = WoHomeLibrary.getInstance().getContext().getResources().getConfiguration().locale;
    		String language = locale.getLanguage();
    		// Only the language part is compared: zh_CN and zh_TW both give "zh" and map to
    		// Language.CN, while en_US or any other language maps to Language.EN.
    		if(language.equals(Locale.CHINA.getLanguage())){
    			language = Language.CN;
    		}else{
    			language = Language.EN;
    		}
    		return language;
    	}else{
    		return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "language", DEFAULT_LANGUAGE);
    	}
    }
    
    public static long getUsingTokenLastTime() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "token_time", DEFAULT_TIME);
    }
    
    public static boolean setUsingTokenLastTime(long time) {
        boolean ret = true;
        // 0 equals DEFAULT_TIME and is refused with false, so this method cannot reset the time;
        // clearTokenInfo removes it instead.
        if(DEFAULT_TIME != time) {
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "token_time", time);
        }else{
            ret = false;
        }
        return ret;
    }
    
    /**
     * Returns the stored token without decrypting it; getUser is the path that applies
     * decryptMode.
     */
    public static String getToken() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "token", NUL);
    }
    
    public static boolean setToken(String token) {
        boolean ret = true;
        // Stores the token exactly as passed, with no encryption step, and rejects only null.
        if(null != token) {
            ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "token", token);
        }else{
            ret = false;
        }
        return ret;
    }
    
    public static long getTokenExpiresTime() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "token_timeout", DEFAULT_TIME );
    }
    
    public static void saveTokenExpiresTime(long expiresTime) {
        // There is no check here, so 0 or a negative expiry is stored as given.
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "token_timeout", expiresTime );
    }
    
    public static void setAnalyserOutTime(long time) {
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "analyserTimeOut", time);
    }
    
    
    public static long getAnalyserOutTime() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "analyserTimeOut", DEFAULT_ANALYSE_TIEM_OUT);
    }
    
    public static void setOpenHdAccelerate(boolean isOpen) {
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "hd_accelerate", isOpen);
    }
    
    public static boolean isOpenHdAccelerate() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "hd_accelerate", false);
    }
    
    
    public static void setPlayerBufferSize(int size) {
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "player_buffersize", size);
    }
    
    public static void setHdExperienceTime(int time) {
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "hd_experience_time", time);
    }
    
    public static int getHdExperienceTime() {
        // 15 is the default argument for hd_experience_time.
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "hd_experience_time", 15);
    }
    
    
    public static int getPlayerBufferSize() {
        // The getter's default buffer size is 0.
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "player_buffersize", 0);
    }

    /**
     * get Current CpId
     */
    public static String getCurrentCpId() {
        // Uses the two-argument get, so no default is supplied here for the cp id.
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "current_cp_id");
    }
    
    /**
     * set current CpId
     */
    public static void setCurrentCpId(String cpId) {
    	ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "current_cp_id", cpId);
    }
    
    /**
     * get Current CpName
     */
    public static String getCurrentCpName() {
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "current_cp_name");
    }
    
    /**
     * set current CpName
     */
    public static void setCurrentCpName(String cpName) {
    	ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "current_cp_name", cpName);
    }
    
    /**
     * Removes only the three token keys; userId, userName, password and remmber_password stay, so
     * getUser still returns a UserInfo afterwards.
     */
    public static void clearTokenInfo(){
        Context context = WoHomeLibrary.getInstance().getContext();
        ConfigManager.clear(context, "token");
        ConfigManager.clear(context, "token_time");
        ConfigManager.clear(context, "token_timeout");
    }
    
    /**
     * 获取是否显示分享
     */
    public static boolean isShowShare() {
        // Sharing defaults to shown (true) for the is_share_show key.
        return ConfigManager.get(WoHomeLibrary.getInstance().getContext(), "is_share_show", true);
    }
    
    /**
     * 设置是否显示分享
     * 
     * @param isShowShareCategory
     */
    public static void setShowShare(boolean isShowShareCategory) {
        ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "is_share_show", isShowShareCategory);
    }
    
    /**
     * 设置网络不畅的阈值，默认为700
     * @param unsmoothValue
     */
    public static void setUnsmoothValue (int unsmoothValue){
    	ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "speed_adjust_unsmooth_value", unsmoothValue);
    }
    
    public static int getUnsmoothValue (){
    	// 700 is the default threshold, matching the setter's comment.
    	return ConfigManager.get(WoHomeLibrary.getInstance().getContext(),"speed_adjust_unsmooth_value",700);
    }
    
    /**
     * 设置UIType
     * @param uiType
     */
    public static void setUiType (int uiType){
    	ConfigManager.set(WoHomeLibrary.getInstance().getContext(), "ui_type", uiType);
    }
    
    public static int getUiType (){
    	// UI_ZJYD is the default UI type.
    	return ConfigManager.get(WoHomeLibrary.getInstance().getContext(),"ui_type",UiType.UI_ZJYD);
    }
    
    /**
     * Same values as the DEVICE_ constants in ClientContext, with STB as the default.
     */
    public interface Device {
    	int STB = 1;
    	int PHONE = 2;
    	int PAD = 3;
    	int DEFAULT_DEVICE = STB;
    }
    
    public interface Area {
    	String CHINA = "China";
    	String MiddleEast = "MiddleEast";
    	
    }
    
    /**
     * These are the only two values getLanguage returns while a Context is available.
     */
    public interface Language {
    	
    	String CN = "language_chinese";
    	String EN = "language_english";
    	
    }
    
    public interface UiType {
    	int UI_ZJYD = 1;
    	int UI_ALL_IN_ONE = 2;
    }
}
