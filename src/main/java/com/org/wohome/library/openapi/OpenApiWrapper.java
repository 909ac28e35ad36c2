/*
 * Builds full endpoint URLs by appending fixed path constants to a configurable server base URL.
 * When no base is set, through the no-arg constructor or an empty string, each getter returns a
 * hard-coded absolute URL instead. The first five getters fall back to one host on port 8080, the
 * last three to another on port 5080.
 */
package com.org.wohome.library.openapi;

import android.text.TextUtils;

public class OpenApiWrapper {
	
	public static final String VERSION = "v1.0";
	public static final String APP_KEY = "CaaS_VideoCall_APP_KEY";
	
	public static final String ACTIVITY_URL 		= "/ottKDTS/wjsxHuodong.action";
	public static final String BUYCAMERA_URL 		= "/ottKDTS/wjtvbuyurl.jsp";
	public static final String SUBMITRECOMMEND_URL 	= "/TVYX/yxtj.action";
	public static final String NEW_VERSION_URL 		= "/ottKDTS/wjsxClientModify.action";
	public static final String MODULE_LOG_URL 		= "/ottKDTS/wjsxOperationLog.action";
	public static final String UPLOAD_LOGFILE_URL 	= "/uploadfile";
	public static final String USER_REGISTER_URL	= "/addFullTvUser";
	public static final String USER_LOGIN_URL	    = "/auth";
	public static final String REQUEST_TOKEN_URL	= "/EPG/oauth/v2/authorize?response_type=EncryToken";
	
	/**
	 * Stays null unless the one-argument constructor is used; TextUtils.isEmpty treats null and ""
	 * alike, so both select the fallback URLs.
	 */
	private String mServerUrl = null;
	
	public OpenApiWrapper ()
	{
		
	}
	
	public OpenApiWrapper (String url)
	{
		// The path constants start with "/", so the base should have no trailing slash. For
		// example, base "B" gives "B/auth" from getUserLoginUrl, while "B/" would give "B//auth".
		mServerUrl = url;
	}
	
	public String getServerUrl ()
	{
		return mServerUrl;
	}

	public String getActivtyUrl() {
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.10:8080/ottKDTS/wjsxHuodong.action" : 
				mServerUrl + ACTIVITY_URL;
	}
	
	public String getBuyCameraUrl() {
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.10:8080/ottKDTS/wjtvbuyurl.jsp" : 
				mServerUrl + BUYCAMERA_URL;
	}
	
	public String getSubmitRecommendUrl() {
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.10:8080/TVYX/yxtj.action" : 
				mServerUrl + SUBMITRECOMMEND_URL;
	}
	
	public String getNewVersionUrl() {
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.10:8080/ottKDTS/wjsxClientModify.action" : 
				mServerUrl + NEW_VERSION_URL;
	}
	
	public String getModuleLogUrl() {
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.10:8080/ottKDTS/wjsxOperationLog.action" : 
				mServerUrl + MODULE_LOG_URL;
	}

	/**
	 * From here on the fallback host and port differ from the getters above, but a non-empty
	 * mServerUrl replaces both groups with the same base.
	 */
	public String getUploadLogfileUrl() { 
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.20:5080/uploadfile" : 
				mServerUrl + UPLOAD_LOGFILE_URL;
	}
	
	public String getUserRegisterUrl() { 
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.20:5080/addFullTvUser" : 
				mServerUrl + USER_REGISTER_URL;
	}
	
	public String getUserLoginUrl() { 
		return TextUtils.isEmpty(mServerUrl) ? 
				"http://203.0.113.20:5080/auth" : 
				mServerUrl + USER_LOGIN_URL;
	}
	
}
