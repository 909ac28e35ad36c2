// Stand-in for the RCS SDK's native UspUvc (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspUvc
{
	private static long sLastHandle = 0;

	public static int initial()
	{
		return 0;
	}

	/**
	 * Gives a fresh camera handle above 0 for every open.
	 */
	public static synchronized long openCamera(String devname)
	{
		return ++sLastHandle;
	}

	public static int closeCamera(long handle)
	{
		return 0;
	}

	public static int controlCamera(long handle, int control)
	{
		return 0;
	}

	public static int isSupportLedBuzzer(long handle)
	{
		return 0;
	}

	public static int isSupportPanTiltZoom(long handle)
	{
		return 0;
	}
}
