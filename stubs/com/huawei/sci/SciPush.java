// Stand-in for the RCS SDK's native SciPush (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push configuration values are kept per (major, minor) type as set; unset ones read as null.
 * Enabling and disabling push succeed, answered through SciPushCb.
 */
public class SciPush
{
	private static final Map<List<Integer>, String> sCfgValues = new HashMap<List<Integer>, String>();

	public static int initial()
	{
		return 0;
	}

	public static boolean getIsSupportPush()
	{
		return false;
	}

	/** The push server accepts the request; its answer goes to the registered SciPushCb. */
	public static int enablePush(int language, String registrationID)
	{
		if (SciPushCb.mCallback != null)
		{
			SciPushCb.mCallback.sciPushCbSetPush(0);
		}
		return 0;
	}

	public static int disablePush(int language, String registrationID)
	{
		if (SciPushCb.mCallback != null)
		{
			SciPushCb.mCallback.sciPushCbSetUnPush(0);
		}
		return 0;
	}

	public static synchronized int setCfgValue(int majorType, int minorType, String value)
	{
		sCfgValues.put(Arrays.asList(majorType, minorType), value);
		return 0;
	}

	public static synchronized String getCfgValue(int majorType, int minorType)
	{
		return sCfgValues.get(Arrays.asList(majorType, minorType));
	}
}
