/*
 * Login and registration calls, taking user types from two different packages.
 */
package com.org.wohome.library.core.base;

import com.huawei.rcs.login.UserInfo;

public interface ILogin {
	public String login(UserInfo user);

	public String register(com.org.wohome.library.login.UserInfo registerUser);

}
