// Stand-in for the RCS SDK's native UspSys (not in the tree): only the members this project's code calls.
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspSys
{
	/**
	 * Callbacks by module pid; UspMessage.send hands a message to the one of its destination pid.
	 */
	private static final Map<Integer, UspSysCb> sCallbacks = new HashMap<Integer, UspSysCb>();

	private static int sLastObjId = 0;

	public static int getInitialInstanceId()
	{
		return 0;
	}

	public static synchronized int registerCallBack(int uiPid, UspSysCb callback)
	{
		sCallbacks.put(uiPid, callback);
		return 0;
	}

	static synchronized UspSysCb getCallBack(int uiPid)
	{
		return sCallbacks.get(uiPid);
	}

	/**
	 * Object ids of all modules come from one counter, so every objAlloc gives a fresh id above 0.
	 */
	static synchronized int allocObjId()
	{
		return ++sLastObjId;
	}
}
