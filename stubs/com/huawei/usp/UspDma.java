// Stand-in for the RCS SDK's native UspDma (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspDma
{
	public static int objAlloc(int uiInstId, int uiCookie)
	{
		return UspSys.allocObjId();
	}
}
