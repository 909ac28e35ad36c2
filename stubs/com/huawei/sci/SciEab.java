// Stand-in for the RCS SDK's native SciEab (not in the tree): only the members this project's code calls.
package com.huawei.sci;

public class SciEab
{
	public static int queryEab(long cookie, long bufId, int type, int flag)
	{
		return 0;
	}
}
