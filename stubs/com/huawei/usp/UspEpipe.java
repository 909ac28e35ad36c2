// Stand-in for the RCS SDK's native UspEpipe (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspEpipe
{
	public static int initial()
	{
		return 0;
	}

	public static void destroy()
	{
	}
}
