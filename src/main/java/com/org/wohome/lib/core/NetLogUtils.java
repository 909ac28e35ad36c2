/*
 * Reports use of an app module to the server. Each overload checks its input, strips '+' from the
 * user number and DES-encrypts it, builds a LogInfo with the module code, ModuleCode.OSID, the app
 * version code and the IMEI, and hands it to NetHttpClient.MoudleLog.
 */
package com.org.wohome.lib.core;

import android.content.Context;

import com.org.wohome.lib.core.base.ModuleCode;
import com.org.wohome.lib.data.des.DES;
import com.org.wohome.lib.data.entity.LogInfo;
import com.org.wohome.lib.logic.LoginManager;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.Util;

public class NetLogUtils {
	public static final String TAG="NetLogUtils";
	public static void LogSubmit(Context context,int module){
		// Module codes such as ModuleCode.MODULE_LOGIN (1000) pass this check, while zero or
		// negative codes are rejected.
		if(context==null||module<=0){
			DebugLogs.e(TAG,"Log submit info error !!!");
			return;
		}
		String name="";
		String lastname="";
		// With no current or last user, the name stays "", and that empty string is still passed
		// to encryption.
		if(LoginManager.getInstance().CurUserInfo()!=null)
			name=LoginManager.getInstance().CurUserInfo().username;
		if(LoginManager.getInstance().LastUserInfo()!=null)
			lastname=LoginManager.getInstance().LastUserInfo().username;
    	// If encryption throws, the trace is printed and that value keeps its earlier content, so
    	// a failure on lastname still leaves name encrypted.
    	try {
    		name=DES.encryptDES(name.replace("+", ""), "USER_KEY");
    		lastname=DES.encryptDES(lastname.replace("+", ""), "LAST_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final LogInfo logInfo = new LogInfo(name,module+"",ModuleCode.OSID+"",Util.getVersionCode(context),lastname,Util.getIMEICode(context));
		// The response string is discarded.
		NetHttpClient.getInstance().MoudleLog(logInfo);
		return;
	}
	
	public static void LogSubmit(Context context,String number,int module){
		if(context==null||module<=0){
			DebugLogs.e(TAG,"Log submit info error !!!");
			return;
		}
    	try {
    		// A null number makes replace throw inside the try, so the catch prints it and the log
    		// is sent with a null number.
    		number=DES.encryptDES(number.replace("+", ""), "USER_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		final LogInfo logInfo = new LogInfo(number,module+"",ModuleCode.OSID+"",Util.getVersionCode(context),"",Util.getIMEICode(context));
		NetHttpClient.getInstance().MoudleLog(logInfo);
		return ;
	}
}
