/*
 * Sends the app's account, statistics, version, activity and log-file requests to the web server
 * and returns each reply body as a String. Every method takes its URL from the OpenApiWrapper in
 * mOpenApiHelper, hands it to a HttpUtils call and returns what that call gives back. login and
 * register also parse the reply for a token and store it with LoginManager.setToken. uploadLogFile
 * later reads it back through LoginManager.getToken. getInstance lazily creates the one shared
 * instance that NetLogUtils uses.
 */
package com.org.wohome.library.core;

import android.util.Log;

import com.huawei.rcs.login.UserInfo;
import com.org.wohome.library.core.base.ModuleCode;
import com.org.wohome.library.data.entity.LogInfo;
import com.org.wohome.library.encrypt.EncryptManager;
import com.org.wohome.library.encrypt.MD5.MD5Utils;
import com.org.wohome.library.http.HttpRequestHeader;
import com.org.wohome.library.http.HttpUtils;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.openapi.OpenApiWrapper;
import com.org.wohome.library.openapi.OpenApiXmlParser;
import com.org.wohome.library.openapi.TVBase.TVXmlParser;
import com.org.wohome.library.openapi.TVJsonlParser;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NetHttpClient extends BaseHttpClient {
	
	public static final String TAG = "NetHttpClient";
	
	/**
	 * Filled on the first getInstance call and typed as BaseHttpClient, so callers reach the
	 * client only through the interface methods.
	 */
	public static BaseHttpClient baseHttpClient = null;

	// The system property "wohome.webserver" (a base URL) points the requests at another server; unset, the addresses in OpenApiWrapper apply.
	protected OpenApiWrapper mOpenApiHelper = new OpenApiWrapper(System.getProperty("wohome.webserver"));
	private OpenApiXmlParser mOpenApiXmlParser = TVXmlParser.getInstance();
	
	/**
	 * synchronized makes the null check and the creation one step, so concurrent first callers get
	 * the same instance rather than two. These include the worker threads that NetLogUtils starts.
	 */
	public static synchronized BaseHttpClient getInstance() {
		if (baseHttpClient == null) {
			baseHttpClient = new NetHttpClient();
		}
		return baseHttpClient;
	}

	/**
	 * Posts a JSON body with "username" and "password", where the password is the MD5 of
	 * PhoneUtils.getPhoneEight applied to the username. Any exception, including one from parsing
	 * the token, is only logged. The caller then gets whatever reply had already arrived, or null
	 * if the post itself failed.
	 */
	@Override
	public String login(UserInfo userInfo) {
		String url = mOpenApiHelper.getUserLoginUrl();
		String result = null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("username", userInfo.username);
			String password = MD5Utils.encrypt(PhoneUtils.getPhoneEight(userInfo.username));
			jsonObj.put("password", password);
			result = HttpUtils.doHttpJsonPost(url, null, jsonObj);
			DebugLogs.d(TAG, "login result received, empty: " + !StringHelper.isUnEmpty(result));

			// The stored token is replaced only when StringHelper.isUnEmpty accepts the reply;
			// otherwise the token from an earlier login stays in place.
			if (StringHelper.isUnEmpty(result)) {
				String token = TVJsonlParser.getInstance().parseLoginResultInfo(
						result);
				LoginManager.setToken(token);
			}

		} catch (Exception e) {
			e.printStackTrace();
			DebugLogs.d(TAG, "login Exception ... ");
		}
		return result;
	}

	/**
	 * Sends the registration fields as form parameters. The password is derived from the user name
	 * exactly as login derives it, so a later login with that name produces the same value. As in
	 * login, the token from an accepted reply is stored, and exceptions are logged and swallowed.
	 */
	@Override
	public String register(com.org.wohome.library.login.UserInfo userInfo) {
		DebugLogs.d(TAG, "TVCloudClient -> start register ... ");
		String url = mOpenApiHelper.getUserRegisterUrl();
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uname", userInfo.getUserName()));
		String passwd = MD5Utils.encrypt(PhoneUtils.getPhoneEight(userInfo.getUserName()));
		params.add(new BasicNameValuePair("passwd", passwd));
		params.add(new BasicNameValuePair("phonenum", userInfo.getPhoneNumber()));
		params.add(new BasicNameValuePair("appsts", userInfo.getAppsts()));
		params.add(new BasicNameValuePair("birthday", userInfo.getBirthday()));
		params.add(new BasicNameValuePair("clientversion", userInfo.getClientversion()));
		params.add(new BasicNameValuePair("deviceId", userInfo.getDeviceId()));
		params.add(new BasicNameValuePair("gender", userInfo.getGender()));
		params.add(new BasicNameValuePair("nickname", userInfo.getNickname()));
		params.add(new BasicNameValuePair("osId", userInfo.getOsId()));
		params.add(new BasicNameValuePair("province", userInfo.getProvince()));
		params.add(new BasicNameValuePair("city", userInfo.getCity()));
		params.add(new BasicNameValuePair("truename", userInfo.getTruename()));
		params.add(new BasicNameValuePair("useremail", userInfo.getUseremail()));
		params.add(new BasicNameValuePair("usersource", userInfo.getUsersource()));
		params.add(new BasicNameValuePair("usertype", userInfo.getUsertype()));
		params.add(new BasicNameValuePair("wechatopenid", userInfo.getWechatopenid()));
		String result = null;
		try {
			result = HttpUtils.doHttpPost(url, null, params);
			DebugLogs.d(TAG, "register result received, empty: " + !StringHelper.isUnEmpty(result));

			if (StringHelper.isUnEmpty(result)) {
				String token = TVJsonlParser.getInstance().parseRegisterResultInfo(result);
				LoginManager.setToken(token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLogs.d(TAG, "register Exception ... ");
		}
		return result;
	}

	/**
	 * When EncryptManager.isEncrypt() is on, both numbers and a fixed osId=2 are joined into one
	 * query string. That string is encrypted under the key name "KEY_YXTJ" and sent as the single
	 * entryStr parameter. Otherwise phoneNum and tuijianNum go in plain text and no osId is sent.
	 */
	@Override
	public String SubmitRecommend(String phoneNum, String tuijianNum) {
		String baseURL = mOpenApiHelper.getSubmitRecommendUrl();
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		if (EncryptManager.isEncrypt()) {
			String paramString = "phoneNum=" + phoneNum + "&tuijianNum=" + tuijianNum + "&osId=2";
			paramString = EncryptManager.getInstance().encrypt(paramString, "KEY_YXTJ");
			params.add(new BasicNameValuePair("entryStr", paramString));
		} else {
			params.add(new BasicNameValuePair("phoneNum", phoneNum));
			params.add(new BasicNameValuePair("tuijianNum", tuijianNum));
		}
		// URLEncodedUtils percent-encodes in UTF-8, so a "+" or space survives the query string;
		// for example phoneNum "+86 1" becomes "phoneNum=%2B86+1".
		String param = URLEncodedUtils.format(params, "UTF-8");
		// There is no try block here, unlike in login and register, so any runtime exception from
		// HttpClientGet reaches the caller.
		String result = HttpUtils.HttpClientGet(baseURL + "?" + param);
		
		return result;
	}

	@Override
	public String BuyCamera() {
		String baseURL = mOpenApiHelper.getBuyCameraUrl();
		String result = HttpUtils.HttpClientGet(baseURL);
		return result;
	}

	@Override
	public String NewActivity() {
		String baseURL = mOpenApiHelper.getActivtyUrl();
		String result = HttpUtils.HttpClientGet(baseURL);
		return result;
	}

	@Override
	public String NewVersion(String osId) {
		// The query value comes from ModuleCode.OSID, which is 2 unless reassigned at run time, so
		// the URL ends with "?osId=2".
		String baseURL = mOpenApiHelper.getNewVersionUrl()+"?osId="+ModuleCode.OSID;
		String result = HttpUtils.HttpClientGet(baseURL);
		return result;
	}

	/**
	 * Sends four LogInfo fields as a form post: userNumber, module, osId and osVersion.
	 * NetLogUtils calls this only from the worker thread it starts for each record.
	 */
	@Override
	public String MoudleLog(LogInfo logInfo) {
		String baseURL = mOpenApiHelper.getModuleLogUrl();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userNumber", logInfo.getUserNumber());
		map.put("module", logInfo.getModule());
		map.put("osId", logInfo.getOsId());
		map.put("osVersion", logInfo.getOsVersion());
		String result = HttpUtils.HttpPost(baseURL, map);
		return result;
	}
	
	private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

	/**
	 * Posts the file at pathname to the upload URL. Exceptions are logged and swallowed, so a null
	 * result means the upload threw before any reply arrived.
	 */
	@Override
	public String uploadLogFile(String pathname) {
		Log.d(TAG, "TVCloudClient -> start uploadLogFile ... ");
		String url = mOpenApiHelper.getUploadLogfileUrl();
		String result = null;
		try {
			HttpRequestHeader.getAuthHeader(LoginManager.getToken());
			result = HttpUtils.doFilesPost(url, null, pathname);
			Log.d(TAG, "uploadLogFile result is : " + result);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "uploadLogFile Exception ... ");
		}
		return result;
	}
}
