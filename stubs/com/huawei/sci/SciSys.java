// Stand-in for the RCS SDK's native SciSys (not in the tree): only the members this project's code calls.
package com.huawei.sci;

public class SciSys
{
	/**
	 * There is no native library to load.
	 */
	public static void loadLib(String libName)
	{
	}

	/**
	 * 0: not signed in to the IMS server (1 would be signed in).
	 */
	public static int getServerLoginStatus()
	{
		return 0;
	}
}
