// Stand-in for the RCS SDK's native SciCall (not in the tree): only the members this project's code calls.
package com.huawei.sci;

/**
 * No calls run here: there is nothing to share video on, and the CS call notices are taken
 * without effect. A share request still gets a fresh call id.
 */
public class SciCall
{
	private static long sLastCallId = 0;

	public static class RECT
	{
		public long dwX;
		public long dwY;
		public long dwWidth;
		public long dwHeight;
	}

	public static class VIDEO_WIN
	{
		public RECT stRect;
	}

	public static int notifyCSOutgoing(String number)
	{
		return 0;
	}

	public static int notifyCSIncoming(String number)
	{
		return 0;
	}

	public static int notifyCSIdle()
	{
		return 0;
	}

	public static int notifyCSOffHook()
	{
		return 0;
	}

	/**
	 * Writes the new call id into callId[0].
	 */
	public static synchronized int videoShare(String contact, int type, VIDEO_WIN window, long[] callId)
	{
		callId[0] = ++sLastCallId;
		return 0;
	}

	public static int videoShareAnswer(long callId, int type, VIDEO_WIN window)
	{
		return 0;
	}

	public static boolean canVideoShare()
	{
		return false;
	}

	public static long getFgVideoShare()
	{
		return 0;
	}

	public static long getCallCount()
	{
		return 0;
	}

	public static long getCallId(long index)
	{
		return 0;
	}

	public static int getCallType(long callId)
	{
		return 0;
	}

	public static int videoMoveLocal(long callId, RECT rect)
	{
		return 0;
	}

	public static int videoMoveRemote(long callId, RECT rect)
	{
		return 0;
	}

	public static int videoShowLocal(long callId, boolean show)
	{
		return 0;
	}

	public static int videoShowRemote(long callId, boolean show)
	{
		return 0;
	}

	public static int videoWinShow(long callId)
	{
		return 0;
	}

	public static int videoWinHide(long callId)
	{
		return 0;
	}
}
