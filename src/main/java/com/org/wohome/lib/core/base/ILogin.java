/*
 * Contract for logging a UserInfo in, returning a response string.
 */
package com.org.wohome.lib.core.base;

import com.huawei.rcs.login.UserInfo;

public interface ILogin {
	public String login(final UserInfo userInfo);
}
