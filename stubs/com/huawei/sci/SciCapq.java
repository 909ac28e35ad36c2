// Stand-in for the RCS SDK's native SciCapq (not in the tree): only the members this project's code calls.
package com.huawei.sci;

public class SciCapq
{
	/**
	 * No CAB discovery here, so callers query capabilities number by number.
	 */
	public static boolean supportCabDiscovery()
	{
		return false;
	}

	public static int startBatRcsUserDiscovery()
	{
		return 0;
	}

	public static int rmvOneBuddyForLLT(String pcUri)
	{
		return 0;
	}

	public static int rmvOneRevokeForLL(String pcUri)
	{
		return 0;
	}

	/**
	 * No service number is configured, so numbers[0] is left as it is.
	 */
	public static int getServicesNumber(String[] numbers)
	{
		return 0;
	}
}
