// Stand-in for the RCS SDK's native UspMessage (not in the tree): only the members this project's code calls.
package com.huawei.usp;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A message to or from a USP module: header ids plus values keyed by (value type, tag, index).
 * send() hands the message to the callback registered for its destination pid, if any.
 */
public class UspMessage
{
	private static final int TYPE_UINT = 1;
	private static final int TYPE_STR = 2;
	private static final int TYPE_BSTR = 3;

	private final int mDstPid;
	private final int mSrcResId;
	private final int mDstResId;
	private final int mMsg;

	private final Map<List<Integer>, Object> mValues = new LinkedHashMap<List<Integer>, Object>();

	public UspMessage(int uiInstId, int uiDstPid, int uiSrcResId, int uiDstResId, int uiMsg)
	{
		mDstPid = uiDstPid;
		mSrcResId = uiSrcResId;
		mDstResId = uiDstResId;
		mMsg = uiMsg;
	}

	private static List<Integer> key(int uiType, int uiTag, int uiIdx)
	{
		return Arrays.asList(uiType, uiTag, uiIdx);
	}

	public int addUint(int uiTag, int uiVal)
	{
		return addUint(uiTag, 0, uiVal);
	}

	public int addUint(int uiTag, int uiIdx, int uiVal)
	{
		mValues.put(key(TYPE_UINT, uiTag, uiIdx), uiVal);
		return 0;
	}

	public int addString(int uiTag, String strVal)
	{
		return addString(uiTag, 0, strVal);
	}

	public int addString(int uiTag, int uiIdx, String strVal)
	{
		mValues.put(key(TYPE_STR, uiTag, uiIdx), strVal);
		return 0;
	}

	public int addByteArray(int uiTag, int uiIdx, byte[] bstrVal)
	{
		mValues.put(key(TYPE_BSTR, uiTag, uiIdx), bstrVal);
		return 0;
	}

	public int getUint(int uiTag, int uiDft)
	{
		Object value = mValues.get(key(TYPE_UINT, uiTag, 0));
		return value == null ? uiDft : (Integer) value;
	}

	public String getString(int uiTag)
	{
		return getString(uiTag, 0);
	}

	public String getString(int uiTag, int uiIdx)
	{
		return (String) mValues.get(key(TYPE_STR, uiTag, uiIdx));
	}

	public int getMsg()
	{
		return mMsg;
	}

	public int getSrcResId()
	{
		return mSrcResId;
	}

	public int getDstResId()
	{
		return mDstResId;
	}

	/**
	 * Visits the values in the order they were added, passing the cookie through.
	 */
	public int loopGetter(Object cookie, UspBundle.GetRunner runner)
	{
		for (Map.Entry<List<Integer>, Object> entry : mValues.entrySet())
		{
			int uiType = entry.getKey().get(0);
			int uiTag = entry.getKey().get(1);
			int uiIdx = entry.getKey().get(2);
			if (uiType == TYPE_UINT)
			{
				runner.doUint(cookie, uiTag, uiIdx, (Integer) entry.getValue());
			}
			else if (uiType == TYPE_STR)
			{
				runner.doString(cookie, uiTag, uiIdx, (String) entry.getValue());
			}
			else
			{
				runner.doByteArray(cookie, uiTag, uiIdx, (byte[]) entry.getValue());
			}
		}
		return 0;
	}

	/**
	 * Delivers the message to the callback registered for its destination pid; without one the
	 * message goes nowhere. Returns 0 either way.
	 */
	public int send()
	{
		UspSysCb callback = UspSys.getCallBack(mDstPid);
		if (callback != null)
		{
			callback.onRecvMsg(this);
		}
		return 0;
	}
}
