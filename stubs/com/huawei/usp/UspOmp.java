// Stand-in for the RCS SDK's native UspOmp (not in the tree): only the members this project's code calls.
package com.huawei.usp;

public class UspOmp
{
	/**
	 * Pid of the module, the destination pid of the messages this project sends to it.
	 */
	private static final int PID = 69;

	/**
	 * A self-open request, and the reply the module sends back for it.
	 */
	private static final int MSG_SELFOPEN_REQ = 10;
	private static final int MSG_SELFOPEN_RSP = 200;

	/**
	 * The config block that holds the request: method, URL and body.
	 */
	private static final int CONFIG_OMP = 29;
	private static final int CFG_METHOD_TYPE = 5;
	private static final int CFG_URL = 6;
	private static final int CFG_BODY = 7;

	/**
	 * Reply values: the transport result, the business type echoed back, the body and its length.
	 */
	private static final int TAG_RETCODE = 0;
	private static final int TAG_BUSINESS_TYPE = 2;
	private static final int TAG_BODY = 3;
	private static final int TAG_BODY_LEN = 4;

	public static int initial()
	{
		return 0;
	}

	public static void destroy()
	{
	}

	public static int objAlloc(int uiInstId, int uiCookie)
	{
		return UspSys.allocObjId();
	}

	public static void objFree(int uiObjId)
	{
	}

	public static int loginAddPlugin(int uiPriority)
	{
		return 0;
	}

	public static int loginRmvPlugin(int uiPriority)
	{
		return 0;
	}

	/**
	 * The module takes the messages sent to its pid: a self-open request goes to the provisioning
	 * server with the method, URL and body of the OMP config block, and the server's answer comes
	 * back to the callback as a reply addressed to the request's object and cookie.
	 */
	public static int setCallback(final UspSysCb callback)
	{
		return UspSys.registerCallBack(PID, new UspSysCb()
		{
			public int onRecvMsg(UspMessage uspMsg)
			{
				if (uspMsg.getMsg() != MSG_SELFOPEN_REQ)
				{
					return callback.onRecvMsg(uspMsg);
				}
				int uiInstId = UspSys.getInitialInstanceId();
				String body = OmpProvisioningServer.handle(UspCfg.getUint(uiInstId, CONFIG_OMP, CFG_METHOD_TYPE),
						UspCfg.getString(uiInstId, CONFIG_OMP, CFG_URL), UspCfg.getString(uiInstId, CONFIG_OMP, CFG_BODY));
				UspMessage reply = new UspMessage(uiInstId, PID, uspMsg.getDstResId(), uspMsg.getSrcResId(), MSG_SELFOPEN_RSP);
				reply.addUint(TAG_RETCODE, 0);
				reply.addUint(TAG_BUSINESS_TYPE, uspMsg.getUint(TAG_BUSINESS_TYPE, 0));
				reply.addString(TAG_BODY, body);
				reply.addUint(TAG_BODY_LEN, body.length());
				return callback.onRecvMsg(reply);
			}
		});
	}
}
