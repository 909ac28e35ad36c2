/*
 * Singleton that reads JSON responses from user registration and login, each returning a single
 * string field. Null is returned for empty input, an unsuccessful register reply, or JSON that
 * fails to parse or lacks a required key.
 */
package com.org.wohome.library.openapi;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TVJsonlParser implements OpenApiJsonParser {
	
	private static final String TAG = "WoHome_JsonParser";

	protected TVJsonlParser() {
    }
	
	private static class TVJsonlParserHolder {
		private static final TVJsonlParser sInstance = new TVJsonlParser ();
    }
	
	public static TVJsonlParser getInstance() {
        return TVJsonlParserHolder.sInstance;
    }

	public String parseRegisterResultInfo(String resultInfoJson) {
		DebugLogs.d ("WoHome_JsonParser", "TVJsonlParser -> parseRegisterResultInfo ... ");
		
		String result = null;
	
		if (StringHelper.isEmpty (resultInfoJson))
		{
			return result;
		}
		try{
			JSONObject jsonObject = new JSONObject (resultInfoJson) ;
			
			if (jsonObject != null) {
                // get throws JSONException for a missing key, which is caught and gives null. A
                // non-integer errcode throws ClassCastException instead, which this catch does not
                // handle.
                int errcode = (Integer) jsonObject.get("errcode");
                String errmsg = (String) jsonObject.get("errmsg");
                    // Success needs errcode 0 and errmsg exactly "OK". For example,
                    // {"errcode":0,"errmsg":"OK","p2pdata":"x"} returns "x", and errcode 1 returns
                    // null.
                    if (errcode == 0 && "OK".equals(errmsg)) {
                        String p2pdata = (String) jsonObject.get("p2pdata");
                        result = p2pdata;
                    }
			}
			
		}
		catch (JSONException e) {
	        e.printStackTrace();
	    }	
		
	    return result;
	}

	public String parseLoginResultInfo(String resultInfoJson) {
		DebugLogs.d ("WoHome_JsonParser", "TVJsonlParser -> parseLoginResultInfo ... ");
		
		String result = null;
	
		if (StringHelper.isEmpty (resultInfoJson))
		{
			return result;
		}
		try{
			JSONObject jsonObject = new JSONObject (resultInfoJson) ;
			
			if (jsonObject != null) {
                // No error code is checked here. The result is the token when that key exists; a
                // missing key throws JSONException, which is caught and gives null.
                String token = (String) jsonObject.get("token");
                result = token;
			}
			
		}
		catch (JSONException e) {
	        e.printStackTrace();
	    }	
		
	    return result;
	}

}
