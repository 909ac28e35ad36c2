/*
 * Gives each method of the ILogin, ILog, IVersionUpdate and IActivity interfaces a body that
 * returns null. A subclass such as NetHttpClient overrides only the requests it implements, and
 * callers get null for any request that is not overridden.
 */
package com.org.wohome.lib.core;

import com.huawei.rcs.login.UserInfo;
import com.org.wohome.lib.core.base.IActivity;
import com.org.wohome.lib.core.base.ILog;
import com.org.wohome.lib.core.base.ILogin;
import com.org.wohome.lib.core.base.IVersionUpdate;
import com.org.wohome.lib.data.entity.LogInfo;

public abstract class BaseHttpClient implements ILogin,ILog,IVersionUpdate,IActivity{

	@Override
	public String login(UserInfo userInfo) {
		return null;
	}

	@Override
	public String MoudleLog(LogInfo logInfo) {
		return null;
	}

	@Override
	public String NewVersion(String osId) {
		return null;
	}

	@Override
	public String NewActivity() {
		return null;
	}

	@Override
	public String BuyCamera() {
		return null;
	}

	@Override
	public String SubmitRecommend(String phoneNum, String tuijianNum) {
		return null;
	}

	

}
