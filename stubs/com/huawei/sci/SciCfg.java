// Stand-in for the RCS SDK's native SciCfg (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;

public class SciCfg
{
	/**
	 * The signed-in user as the login module knows it, or null when nobody is signed in.
	 */
	public static SciLoginUserInfo getCurUserInfo()
	{
		String userName = LoginApi.getCurUserName();
		if (TextUtils.isEmpty(userName))
		{
			return null;
		}
		SciLoginUserInfo userInfo = new SciLoginUserInfo();
		userInfo.userName = userName;
		return userInfo;
	}

	/**
	 * A plain number becomes a tel URI ("13800138000" gives "tel:13800138000"); a string that
	 * already has a scheme is returned as it is.
	 */
	public static String adjustNumberToUriX(String number)
	{
		if (number == null || number.indexOf(':') >= 0)
		{
			return number;
		}
		return "tel:" + number;
	}

	/**
	 * The user part of a URI: "sip:alice@host;user=phone" and "tel:alice" both give "alice".
	 */
	public static String getUriUserPart(String uri)
	{
		if (uri == null)
		{
			return null;
		}
		String user = uri.substring(uri.indexOf(':') + 1);
		int end = user.length();
		int at = user.indexOf('@');
		int semicolon = user.indexOf(';');
		if (at >= 0)
		{
			end = at;
		}
		if (semicolon >= 0 && semicolon < end)
		{
			end = semicolon;
		}
		return user.substring(0, end);
	}

	public static int setUserAgent(String userAgent)
	{
		return 0;
	}
}
