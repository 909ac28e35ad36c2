/*
 * Gives every method of the login, log, version-update and activity interfaces a default body that
 * returns null, so a subclass such as NetHttpClient overrides only the calls it serves.
 * uploadLogFile from ILog gets no body here, so the class stays abstract.
 */
package com.org.wohome.library.core;

import com.huawei.rcs.login.UserInfo;
import com.org.wohome.library.core.base.IActivity;
import com.org.wohome.library.core.base.ILog;
import com.org.wohome.library.core.base.ILogin;
import com.org.wohome.library.core.base.IVersionUpdate;
import com.org.wohome.library.data.entity.LogInfo;

public abstract class BaseHttpClient implements ILogin, ILog, IVersionUpdate,
		IActivity {

	@Override
	public String login(UserInfo user) {
		return null;
	}

	@Override
	public String register(com.org.wohome.library.login.UserInfo registerUser) {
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
