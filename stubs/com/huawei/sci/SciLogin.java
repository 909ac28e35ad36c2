// Stand-in for the RCS SDK's native SciLogin (not in the tree): only the members this project's code calls.
package com.huawei.sci;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login configuration values kept per (config number, index) as set; unset ones read as null.
 */
public class SciLogin
{
	private static final Map<List<Integer>, String> sCfgValues = new HashMap<List<Integer>, String>();

	public static synchronized String getCfgValue(int cfgNo, int index)
	{
		return sCfgValues.get(Arrays.asList(cfgNo, index));
	}

	public static synchronized int setCfgValue(int cfgNo, int index, String value)
	{
		sCfgValues.put(Arrays.asList(cfgNo, index), value);
		return 0;
	}
}
