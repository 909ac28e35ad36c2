/*
 * Sends the app's HTTP requests. Each method takes an endpoint URL from an OpenApiWrapper, adds
 * its parameters and returns the response string from HttpUtils unchanged. Callers reach it
 * through getInstance, which lazily builds one shared instance typed as BaseHttpClient. Most
 * requests are GETs with query parameters, the module log is a POST of a map, and login keeps the
 * base class's null result.
 */
package com.org.wohome.lib.core;

import com.huawei.rcs.login.UserInfo;
import com.org.wohome.lib.core.base.ModuleCode;
import com.org.wohome.lib.data.entity.LogInfo;
import com.org.wohome.lib.encrypt.EncryptManager;
import com.org.wohome.lib.http.HttpUtils;
import com.org.wohome.lib.openapi.OpenApiWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class NetHttpClient extends BaseHttpClient{
	
	public static final String TAG="NetHttpClient";
	public static BaseHttpClient baseHttpClient=null;
	protected OpenApiWrapper mOpenApiHelper = new OpenApiWrapper();
	
	/**
	 * Synchronization makes concurrent first calls through this method share one instance.
	 */
	public static synchronized BaseHttpClient getInstance(){
		if(baseHttpClient==null)
			baseHttpClient = new NetHttpClient();
		return baseHttpClient;
	}

	@Override
	public String login(UserInfo userInfo) {
		// The base class returns null, so login yields no response here.
		return super.login(userInfo);
	}

	@Override
	public String SubmitRecommend(String phoneNum, String tuijianNum) {
		String baseUrl = mOpenApiHelper.getSubmitRecommendUrl();
		String result="";
		List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		// When encryption is on, all fields, including osId=2, travel as one encrypted entryStr
		// value. Otherwise only phoneNum and tuijianNum are sent, with no osId.
		if (EncryptManager.isEncrypt())
		{//组装加密字符串
			String entryStr="phoneNum="+
					phoneNum+
					"&tuijianNum="+
					tuijianNum+
					"&osId=2";
			entryStr=EncryptManager.getInstance().encrypt(entryStr,"KEY_YXTJ");
			params.add(new BasicNameValuePair("entryStr",entryStr));
			
		}else 
		{//提交普通参数
			params.add(new BasicNameValuePair("phoneNum",phoneNum));
			params.add(new BasicNameValuePair("tuijianNum",tuijianNum));
		}
		// Form encoding in UTF-8, for example phoneNum "+86 1" and tuijianNum "2", gives
		// phoneNum=%2B86+1&tuijianNum=2.
		String param = URLEncodedUtils.format(params, "UTF-8");
		result = HttpUtils.HttpClientGet(baseUrl+"?"+param);
		return result;
	}

	@Override
	public String BuyCamera() {
		String baseUrl = mOpenApiHelper.getBuyCameraUrl();
		String result="";
		result = HttpUtils.HttpClientGet(baseUrl);
		return result;
	}

	@Override
	public String NewActivity() {
		String baseUrl = mOpenApiHelper.getActivtyUrl();
		String result="";
		result = HttpUtils.HttpClientGet(baseUrl);
		return result;
	}

	@Override
	public String NewVersion(String osId) {
		// The osId query value comes from ModuleCode.OSID, not from the osId argument, so with
		// OSID at 2 the URL ends in ?osId=2.
		String baseUrl = mOpenApiHelper.getNewVersionUrl()+"?osId="+ModuleCode.OSID;
		String result="";
		result = HttpUtils.HttpClientGet(baseUrl);
		return result;
	}

	@Override
	public String MoudleLog(LogInfo logInfo) {
		String baseUrl = mOpenApiHelper.getModuleLogUrl();
		String result="";
		// HashMap gives no field order, and any getter that returns null puts a null value into
		// the posted map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userNumber",logInfo.getUserNumber());
		map.put("module",logInfo.getModule());
		map.put("osId",logInfo.getOsId());
		map.put("osVersion",logInfo.getOsVersion());
		result = HttpUtils.HttpPost(baseUrl, map);
		return result;
	}
	/**
	 * Builds key=value pairs, each URL-encoded and followed by '&', then returns their bytes. An
	 * empty map gives an empty array, and an unknown encoding name is rethrown as a
	 * RuntimeException.
	 */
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
}
