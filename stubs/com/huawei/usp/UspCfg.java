// Stand-in for the RCS SDK's native UspCfg (not in the tree): only the members this project's code calls.
package com.huawei.usp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration values kept per (instance, config block, key, index); the plain accessors use
 * index 0. A key never set reads as 0 or null.
 */
public class UspCfg
{
	private static final Map<List<Integer>, Object> sValues = new HashMap<List<Integer>, Object>();

	private final int mInstId;
	private final int mCfgId;

	public UspCfg(int uiInstId, int uiCfgId)
	{
		mInstId = uiInstId;
		mCfgId = uiCfgId;
	}

	public int setUint(int uiCfgName, int uiVal)
	{
		return setUint(mInstId, mCfgId, uiCfgName, uiVal);
	}

	public int setString(int uiCfgName, String pucVal)
	{
		return setString(mInstId, mCfgId, uiCfgName, pucVal);
	}

	public int getUint(int uiCfgName)
	{
		return getUint(mInstId, mCfgId, uiCfgName);
	}

	public String getString(int uiCfgName)
	{
		return getString(mInstId, mCfgId, uiCfgName);
	}

	public static int setUint(int uiInstId, int uiCfgId, int uiCfgName, int uiVal)
	{
		return arraySetUint(uiInstId, uiCfgId, uiCfgName, 0, uiVal);
	}

	public static int setString(int uiInstId, int uiCfgId, int uiCfgName, String pucVal)
	{
		return arraySetString(uiInstId, uiCfgId, uiCfgName, 0, pucVal);
	}

	public static int getUint(int uiInstId, int uiCfgId, int uiCfgName)
	{
		return arrayGetUint(uiInstId, uiCfgId, uiCfgName, 0);
	}

	public static String getString(int uiInstId, int uiCfgId, int uiCfgName)
	{
		return arrayGetString(uiInstId, uiCfgId, uiCfgName, 0);
	}

	public static synchronized int arraySetUint(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx, int uiVal)
	{
		sValues.put(Arrays.asList(uiInstId, uiCfgId, uiCfgName, uiIdx), uiVal);
		return 0;
	}

	public static synchronized int arraySetString(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx, String pucVal)
	{
		sValues.put(Arrays.asList(uiInstId, uiCfgId, uiCfgName, uiIdx), pucVal);
		return 0;
	}

	public static synchronized int arrayGetUint(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx)
	{
		Object value = sValues.get(Arrays.asList(uiInstId, uiCfgId, uiCfgName, uiIdx));
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static synchronized String arrayGetString(int uiInstId, int uiCfgId, int uiCfgName, int uiIdx)
	{
		Object value = sValues.get(Arrays.asList(uiInstId, uiCfgId, uiCfgName, uiIdx));
		return value instanceof String ? (String) value : null;
	}

	public static int setPolicy(int uiInstId, int uiCfgId, int uiCfgName, char ucPolicy)
	{
		return 0;
	}
}
