// Stand-in for the RCS SDK's SciPushCb (not in the tree): the native-to-Java push callback this project's code registers.
package com.huawei.sci;

public class SciPushCb
{
	static Callback mCallback;

	public interface Callback
	{
		int sciPushCbSetPush(long dwState);

		int sciPushCbSetUnPush(long dwState);
	}

	public static void setCallback(Callback sciCallback)
	{
		mCallback = sciCallback;
	}
}
