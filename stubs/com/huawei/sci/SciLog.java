// Stand-in for the RCS SDK's native SciLog (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import android.util.Log;

/**
 * Writes to the Android log; API calls and notifications are logged at info level.
 */
public class SciLog
{
	private static final String QOE_TAG = "SciLogQoe";

	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, msg, tr);
	}

	public static void logApi(String tag, String msg)
	{
		Log.i(tag, "api: " + msg);
	}

	public static void logNty(String tag, String msg)
	{
		Log.i(tag, "nty: " + msg);
	}

	public static void logQoePrint(String event)
	{
		Log.i(QOE_TAG, event);
	}
}
