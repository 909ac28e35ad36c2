// Stand-in for the RCS SDK's native SciUpgrade (not in the tree): only the members this project's code calls.
package com.huawei.sci;

public class SciUpgrade
{
	public static int check()
	{
		return 0;
	}

	public static boolean isChecking()
	{
		return false;
	}

	public static void initDmCfg()
	{
	}

	public static int result(int iResult)
	{
		return 0;
	}

	/**
	 * No upgrade package is known, so the out-arrays are left as they are.
	 */
	public static int getUpgradePackageInfo(String lang, String regionCode, String[] date, String[] size,
			String[] chgDes)
	{
		return 0;
	}
}
