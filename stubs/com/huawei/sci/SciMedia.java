// Stand-in for the RCS SDK's native SciMedia (not in the tree): only the members this project's code calls.
package com.huawei.sci;

/**
 * Keeps the camera position that the switch calls select; 0 at start.
 */
public class SciMedia
{
	private static int sCamPos = 0;

	public static synchronized int switchCam()
	{
		sCamPos = sCamPos == 0 ? 1 : 0;
		return 0;
	}

	public static synchronized int switchCamTo(int index)
	{
		sCamPos = index;
		return 0;
	}

	public static synchronized int getCamPos()
	{
		return sCamPos;
	}
}
