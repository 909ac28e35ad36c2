// Stand-in for the RCS SDK's SciUpgradeCb (not in the tree): the native-to-Java upgrade callback this project's code registers.
package com.huawei.sci;

public class SciUpgradeCb
{
	static Callback mCallback;

	public interface Callback
	{
		void sciUpgradeCbUpgradeNotify(String newVersion, String url, String urlMd5, String url2,
				String url2Md5, int bForceUpgrade);

		void sciUpgradeCbUpgradeCheckNotify(int iResult);
	}

	public static void setCallback(Callback sciCallback)
	{
		mCallback = sciCallback;
	}
}
