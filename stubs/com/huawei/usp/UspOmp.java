// Stand-in for the RCS SDK's native UspOmp (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspOmp
{
	/**
	 * Pid of the module, the destination pid of the messages this project sends to it.
	 */
	private static final int PID = 69;

	public static int initial()
	{
		return 0;
	}

	public static void destroy()
	{
	}

	public static int objAlloc(int uiInstId, int uiCookie)
	{
		return UspSys.allocObjId();
	}

	public static void objFree(int uiObjId)
	{
	}

	public static int loginAddPlugin(int uiPriority)
	{
		return 0;
	}

	public static int loginRmvPlugin(int uiPriority)
	{
		return 0;
	}

	public static int setCallback(UspSysCb callback)
	{
		return UspSys.registerCallBack(PID, callback);
	}
}
