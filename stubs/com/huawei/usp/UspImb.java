// Stand-in for the RCS SDK's native UspImb (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspImb
{
	/**
	 * Pid of the module, the destination pid of the messages this project sends to it.
	 */
	private static final int PID = 76;

	public static int initial()
	{
		return 0;
	}

	public static int objAlloc(int uiInstId, int uiCookie)
	{
		return UspSys.allocObjId();
	}

	public static void objFree(int uiObjId)
	{
	}

	public static int setCallback(UspSysCb callback)
	{
		return UspSys.registerCallBack(PID, callback);
	}
}
