// Stand-in for the RCS SDK's SciUportalCb (not in the tree): the native-to-Java portal callback this project's code registers.
package com.huawei.sci;

public class SciUportalCb
{
	static Callback mCallback;

	public interface Callback
	{
		int sciServerConnected(String alias);

		int sciServerDisconnected(long dwStatCode);

		int sciServerTempUnavailable(long dwStatCode);

		int sciServerConnecting(long dwStatCode);

		int sciNotifyProvisionResult(int iOpType, long dwStatCode);
	}

	public static void setCallback(Callback sciCallback)
	{
		mCallback = sciCallback;
	}
}
