/*
 * Connects an Android app to a portal login service through two native layers. Requests go out as
 * UspMessage objects addressed to a per-operation object id. Results come back through two
 * callbacks, and each callback turns an event into a LocalBroadcastManager intent that uses the
 * action and extra keys declared here. init must run first with a non-null Context, because it
 * installs both callbacks and creates the broadcast manager they send through. Static ids keep the
 * login, modify-password and click-to-dial objects so that the USP callback and destroy can free
 * them. Every configuration read and write goes through a UspCfg built from the initial instance
 * id and the same config group.
 */
package com.huawei.rcs.uportal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUportal;
import com.huawei.sci.SciUportalCb;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;
import com.huawei.usp.UspUportal;

public class UportalApi
{
    /**
     * Receivers register for these actions and read the extras named by the PARAM_ keys below.
     */
    public static final String EVENT_UPORTAL_STATUS_CHANGED = "com.huawei.rcs.uportal.STATUS_CHANGED";
	public static final String EVENT_UPORTAL_PROVISION_RESULT = "com.huawei.rcs.uportal.PROVISION_RESULT";
	public static final String EVENT_UPORTAL_CTDCALL_RESULT = "com.huawei.rcs.uportal.CTDCALL_RESULT";
	public static final String PARAM_OLD_STATUS = "old_status";
	public static final String PARAM_NEW_STATUS = "new_status";
	public static final String PARAM_STAT_CODE = "stat_code";
	public static final String PARAM_ALIAS = "alias";

	public static final String PARAM_UPORTAL_CTDCALL_RESULT = "ctd_result";
	public static final String PARAM_UPORTAL_CTD_CALLER_NUMBER = "ctd_caller";
	public static final String PARAM_UPORTAL_CTD_CALLEE_NUMBER = "ctd_callee";
	public static final String PARAM_PROV_TYPE = "type";
	public static final String PARAM_PROV_STATUS = "status";
	
    private static final String TAG = UportalApi.class.getName();

    public static final int PROV_TYPE_MODIFYPWD = 0;

    /**
     * Sent as int values in the PARAM_OLD_STATUS and PARAM_NEW_STATUS extras.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_DISCONNECTING = 4;

    /**
     * Status codes are longs, so receivers must read PARAM_STAT_CODE with a long getter, even for
     * the literal success value.
     */
    public static final long STATCODE_SUCCESS = 0;
    public static final long STATCODE_AUTH_FAILED = 1;
    public static final long STATCODE_CONN_TIMEOUT = 2;
    public static final long STATCODE_CONN_ERROR = 3;
    public static final long STATCODE_LOCKED = 4;
    public static final long STATCODE_LOGINED = 5;
    public static final long STATCODE_GRAB_TIMEOUT = 6;
    public static final long STATCODE_TOKEN_INVALID = 7;
    public static final long STATCODE_OTHER = 255;

    /**
     * Values for the iPropType argument of getParam; each picks one element of the parsed URL, or
     * the whole stored string.
     */
    public static final int	PARAM_TYPE_ADDRESS = 0;
    public static final int	PARAM_TYPE_PORT = 1;
    public static final int	PARAM_TYPE_URI = 2;
    public static final int	PARAM_TYPE_HTTPTYPE = 3;
    public static final int	PARAM_TYPE_ALL = 4;

    /**
     * Values for the iType argument of getParam; each maps to a separate config slot that holds
     * that service's URL.
     */
    public static final int SERVICE_TYPE_EAB = 0;
    public static final int SERVICE_TYPE_NAB = 1;
    public static final int SERVICE_TYPE_CAB = 2;
    public static final int SERVICE_TYPE_CABCONFIG = 3;
    public static final int SERVICE_TYPE_GROUPSERVER = 4;
    public static final int SERVICE_TYPE_PRESENCEPROXY = 5;
    public static final int SERVICE_TYPE_PUSH = 6;
    public static final int SERVICE_TYPE_MEDIAX = 7;
    public static final int SERVICE_TYPE_MMLTEL = 8;
    public static final int SERVICE_TYPE_DMS = 9;
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7fffffff;
    /**
     * setConfig writes only server IP, port and transport type, while getConfig can read all five
     * major types.
     */
    public static final int CONFIG_MAJOR_TYPE_SERVER_IP = 0;
    public static final int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;
    public static final int CONFIG_MAJOR_TYPE_RESETPWD_URL = 2;
    public static final int CONFIG_MAJOR_TYPE_ADMIN_URL = 3;
	public static final int CONFIG_MAJOR_TYPE_TRANSPORT_TYPE = 4;

	/**
	 * UPORTAL_CTDCALL_OTHER is also the fallback passed when a click-to-dial result message is
	 * read.
	 */
	public static final int	UPORTAL_CTDCALL_SUCCESS = 0;
	public static final int	UPORTAL_CTDCALL_CALLER_INVALID = 1;
	public static final int	UPORTAL_CTDCALL_CALLER_NORIGHT = 2;
	public static final int	UPORTAL_CTDCALL_SYSERROR = 3;
	public static final int	UPORTAL_CTDCALL_OTHER = 255;
	
    private static Context mContext;
    private static LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Login object id, where 0 means none is held; login and loginWithToken free the old one
     * before they allocate, and logout, grabLogin and cancelLogin send on whatever id is stored.
     */
    private static int uspUptId = 0;
    /**
     * Each modifyPwd call overwrites this id, and the result handler frees whichever id is stored
     * when the result arrives.
     */
    private static int uspModPwdId = 0;
	private static int uspCtdCallId = 0;
    private static boolean hasInit = false;

    /**
     * Password login writes this marker into the slot that loginWithToken fills with a real token.
     */
    private static final String TOKEN_INVALID = "TOKENINVALID";
    private static final String USER_CMD = "USER_CMD";

    private static String getSpecUrl(int cfg_name)
    {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
		String specUrl = uptCfg.getString(cfg_name);
		String addrStr = uptCfg.getString(4);
		String portStr = uptCfg.getString(5);

		// build a default URL when none is configured yet
		if (null == specUrl || specUrl.length() == 0)
		{
			String preStr = "";
			String actStr = "";

			// A zero value selects http and any other value selects https; setConfig writes this
			// slot as a string for the transport type.
			if (uptCfg.getUint(6) == 0)
			{
				preStr = "http://";
			}
			else
			{
				preStr = "https://";
			}

			// getConfig passes 10 for the reset-password URL, and every other slot, including 11
			// for the admin URL, gets the home page action.
			if (10 == cfg_name) {
				actStr = "forgetPasswordMobile.action";}
			else {
				actStr = "homePage.action";
			}

			String urlStr = "";

			if (addrStr.startsWith(preStr)) {
				urlStr = addrStr + actStr;
			} else {
				urlStr = preStr + addrStr + ":" + portStr + "/" + actStr;
			}

			// The built URL is saved, so later calls return it unchanged even after the address or
			// port is changed.
			uptCfg.setString(cfg_name, urlStr);
			specUrl = urlStr;
		}

		return specUrl;
	}

	/**
	 * Turns SCI events into broadcasts and returns 0 from each one. The connected and disconnected
	 * events use a fixed old status, while temp-unavailable and connecting read the current status
	 * from SciUportal.
	 */
	private static SciUportalCb.Callback sciUportalCb = new SciUportalCb.Callback()
	{
		@Override
		public int sciServerConnected(String alias)
		{
			SciLog.d(TAG, "Handle event server connected ok");
			Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
            intentEx.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);
            intentEx.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
            // The literal is given as a long so that this extra has the same type as the stat code
            // in every other broadcast.
            intentEx.putExtra(PARAM_STAT_CODE, 0L);
            intentEx.putExtra(PARAM_ALIAS, alias);
            mLocalBroadcastManager.sendBroadcast(intentEx);
            SciLog.d(TAG, "sciServerConnected alias : " + alias);
            
            return 0;
		}

		@Override
		public int sciServerDisconnected(long dwStatCode)
		{
			SciLog.d(TAG, "Handle event server disconnected, dwStatCode = " + dwStatCode);
			Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
            intentEx.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTED);
            intentEx.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
            intentEx.putExtra(PARAM_STAT_CODE, dwStatCode);
            mLocalBroadcastManager.sendBroadcast(intentEx);

            SciLog.d(TAG, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);

            return 0;
		}

		@Override
		public int sciServerTempUnavailable(long dwStatCode)
		{
			SciLog.d(TAG, "Handle event server temp unavailable, dwStatCode = " + dwStatCode);
			// The current status is read before the broadcast and sent as the old status, and the
			// new status is always CONNECTING.
			int iStatus = SciUportal.getStatus();
			Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
            intentEx.putExtra(PARAM_OLD_STATUS, iStatus);
            intentEx.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
            intentEx.putExtra(PARAM_STAT_CODE, dwStatCode);
            mLocalBroadcastManager.sendBroadcast(intentEx);

            SciLog.d(TAG, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);

            return 0;
		}

		@Override
		public int sciServerConnecting(long dwStatCode)
		{
			SciLog.d(TAG, "Handle event server connecting, dwStatCode = " + dwStatCode);
			int iStatus = SciUportal.getStatus();
			Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
            intentEx.putExtra(PARAM_OLD_STATUS, iStatus);
            intentEx.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
            intentEx.putExtra(PARAM_STAT_CODE, dwStatCode);
            mLocalBroadcastManager.sendBroadcast(intentEx);

            SciLog.d(TAG, "send broadcast intent: " + EVENT_UPORTAL_STATUS_CHANGED + "stat code = " + dwStatCode);

            return 0;
		}

		@Override
		public int sciNotifyProvisionResult(int iOpType, long dwStatCode)
		{
			SciLog.d(TAG, "Handle event provision result, iOpType = " + iOpType + " dwStatCode = " + dwStatCode);
			Intent intentEx = new Intent(EVENT_UPORTAL_PROVISION_RESULT);
            intentEx.putExtra(PARAM_PROV_TYPE, iOpType);
            intentEx.putExtra(PARAM_PROV_STATUS, dwStatCode);
            mLocalBroadcastManager.sendBroadcast(intentEx);
            
            return 0;
		}
	};

	/**
	 * Handles USP results. Before dispatching on the message id, it reads the stat code from field
	 * 1, defaulting to 0, and the alias from field 8. Message ids that have no case are ignored,
	 * and 0 is always returned.
	 */
	private static UspSysCb uspUportalCb = new UspSysCb()
	{
		@Override
		public int onRecvMsg(UspMessage uspMsg)
		{
			long dwStatCode = uspMsg.getUint(1, 0);
			String alias = uspMsg.getString(8);

			switch (uspMsg.getMsg())
			{
				// login result
				case 100:
				{
					SciLog.d(TAG, "Usp handle event server connected ok");

	                Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
					intentEx.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);

					// Only a successful login resets the login status and attaches the alias; any
					// failure reports DISCONNECTED together with the server code.
					if (dwStatCode == STATCODE_SUCCESS)
					{
						SciUportal.setLoginStatus(0);
						intentEx.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
						intentEx.putExtra(PARAM_STAT_CODE, STATCODE_SUCCESS);
						intentEx.putExtra(PARAM_ALIAS, alias);
					}
					else
					{
						intentEx.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
						intentEx.putExtra(PARAM_STAT_CODE, dwStatCode);
					}
					
					LogApi.i(TAG, "onRecvMsg alias : " + alias);
					mLocalBroadcastManager.sendBroadcast(intentEx);
					break;
				}

				// server disconnected
				case 101:
				{
					SciLog.d(TAG, "Usp handle event server disconnected, dwStatCode = " + dwStatCode);

		            Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
		            intentEx.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTED);
		            intentEx.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
		            intentEx.putExtra(PARAM_STAT_CODE, dwStatCode);
		            mLocalBroadcastManager.sendBroadcast(intentEx);

					break;
				}

				// modify password result
				case 102:
				{
					SciLog.d(TAG, "Usp handle event provision result, dwStatCode = " + dwStatCode);
					Intent intentEx = new Intent(EVENT_UPORTAL_PROVISION_RESULT);
		            intentEx.putExtra(PARAM_PROV_TYPE, PROV_TYPE_MODIFYPWD);
		            intentEx.putExtra(PARAM_PROV_STATUS, dwStatCode);
		            mLocalBroadcastManager.sendBroadcast(intentEx);
					
					// The modify-password object is freed only after its result has been
					// broadcast.
					UspUportal.objFree(uspModPwdId);
					break;
				}

				// grab login result
				case 104:
				{
					Intent intentEx = new Intent(EVENT_UPORTAL_STATUS_CHANGED);
					intentEx.putExtra(PARAM_OLD_STATUS, STATUS_CONNECTING);

					// Code 0 gives CONNECTED, code 5 keeps CONNECTING and code 6 gives
					// DISCONNECTED. Any other code sends the intent with no new-status extra, but
					// the stat code is always attached.
					if (dwStatCode == STATCODE_SUCCESS)
					{
						SciLog.d(TAG, "Usp handle event server connected grab login ok");
						SciUportal.setLoginStatus(0);
						intentEx.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTED);
					}

					if (dwStatCode == STATCODE_LOGINED)
					{
						intentEx.putExtra(PARAM_NEW_STATUS, STATUS_CONNECTING);
					}

					if (dwStatCode == STATCODE_GRAB_TIMEOUT)
					{
						intentEx.putExtra(PARAM_NEW_STATUS, STATUS_DISCONNECTED);
					}

					intentEx.putExtra(PARAM_STAT_CODE, dwStatCode);
					mLocalBroadcastManager.sendBroadcast(intentEx);
					break;
				}
				// click-to-dial call result
				case 105:
				{
					// Caller and callee come back in fields 5 and 6, the same fields
					// sendCtdCallRequest fills.
					int iCtdResultCode = uspMsg.getUint(7, UPORTAL_CTDCALL_OTHER);
					String pcCallerNum = uspMsg.getString(5);
					String pcCalleeNum = uspMsg.getString(6);

					SciLog.d(TAG, "Usp handle event ctd call result: iCtdResultCode = " + iCtdResultCode);
					Intent intentEx = new Intent(EVENT_UPORTAL_CTDCALL_RESULT);
					intentEx.putExtra(PARAM_UPORTAL_CTDCALL_RESULT, iCtdResultCode);
					intentEx.putExtra(PARAM_UPORTAL_CTD_CALLER_NUMBER, pcCallerNum);
					intentEx.putExtra(PARAM_UPORTAL_CTD_CALLEE_NUMBER, pcCalleeNum);
					mLocalBroadcastManager.sendBroadcast(intentEx);
					
					// The click-to-dial object is freed after its result has been broadcast.
					UspUportal.objFree(uspCtdCallId);
					break;
				}
			}

			return 0;
		}
	};

    /**
     * Does nothing after the first successful run, and does nothing when ctx is null. A failure of
     * SciUportal.initial is only logged, and setup continues. An exception is logged, and if it is
     * thrown before hasInit is set, a later call tries again.
     */
    public static void init(Context ctx)
    {
    	try
    	{
	    	if (ctx == null)
	    	{
	    		Log.e(TAG, "init(),ctx = null");
	    	}
	    	else
	    	{
				if (!hasInit)
				{
					mContext = ctx;
			        UspUportal.initial();
			        UspUportal.setCallback(uspUportalCb);
			        int result = SciUportal.initial();
			        if (result != 0)
			        {
			        	Log.e(TAG, "init() SciUportal.initial failed ");
			        }
			        SciUportalCb.setCallback(sciUportalCb);
			        mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);
					hasInit = true;
				}
			}
    	}
    	catch (Exception e)
    	{
    		Log.e(TAG, "init(),Exception e is ", e);
    	}
    }


    /**
     * Frees only the login object and sets its id to 0, so the next login does not free it a
     * second time.
     */
    public static void destroy()
    {
        UspUportal.objFree(uspUptId);
        uspUptId = 0;
        SciUportal.destroy();
    }

    /**
     * Writes the username into slots 0 and 2 (getUserName reads slot 2) and the password into slot
     * 1. It then sends operation 0 on a newly allocated login object. The result arrives later
     * through the USP callback.
     */
    public static void login(String username, String password)
    {
        SciLog.logApi(TAG, "login");
        if (uspUptId != 0)
        {
            UspUportal.objFree(uspUptId);
        }

        uspUptId = UspUportal.objAlloc(UspSys.getInitialInstanceId(), 0);

        UspCfg uspUptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        uspUptCfg.setString(0, username);
        uspUptCfg.setString(2, username);
        uspUptCfg.setString(1, password);
        uspUptCfg.setString(28, TOKEN_INVALID);
		uspUptCfg.setString(30, USER_CMD);

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspUptId, 0);
        uspMsg.send();
    }

	/**
	 * Returns 1 without sending anything when the token is null or empty. Otherwise it clears the
	 * username and password slots, stores the token, sends the same operation 0 as login, and
	 * returns 0 without waiting for the result.
	 */
	public static int loginWithToken(String token)
    {
		int ret = 0;
		if(TextUtils.isEmpty(token)) {
			LogApi.e(TAG, "loginWithToken token is empty");
			ret = 1;
		} else {
	        if (uspUptId != 0) {
	            UspUportal.objFree(uspUptId);
	        }
	        
	        uspUptId = UspUportal.objAlloc(UspSys.getInitialInstanceId(), 0);
	
	        UspCfg uspUptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
	        uspUptCfg.setString(0, null);
	        uspUptCfg.setString(2, null);
	        uspUptCfg.setString(1, null);
	        uspUptCfg.setString(28, token);
			uspUptCfg.setString(30, USER_CMD);
	
	        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspUptId, 0);
	        uspMsg.send();
		}
		return ret;
    }

    /**
     * Sends operation 1 on the current login object and does not free it; login, loginWithToken
     * and destroy free it.
     */
    public static void logout() {
        SciLog.logApi(TAG, "logout");
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspUptId, 1);
        uspMsg.send();
    }


    /**
     * Allocates a new object on every call and sends operation 3 with the old and new passwords in
     * fields 3 and 4. The USP callback frees the object when the result arrives, and this method
     * always returns 0.
     */
    public static int modifyPwd(String username, String oldpwd, String newpwd)
    {
        uspModPwdId = UspUportal.objAlloc(UspSys.getInitialInstanceId(), 0);
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspModPwdId, 3);
		LogApi.i(TAG, "modifyPwd JEN_UPORTAL_MSG_MODIFYPWD : 3");
        uspMsg.addString(3, oldpwd);
        uspMsg.addString(4, newpwd);
        uspMsg.send();
        return 0;
    }

	/**
	 * Allocates a new object and sends operation 6 with the caller and callee numbers; always
	 * returns 0.
	 */
	public static int sendCtdCallRequest(String callerNum, String calleeNum)
    {
        uspCtdCallId = UspUportal.objAlloc(UspSys.getInitialInstanceId(), 0);
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspCtdCallId, 6);
		LogApi.i(TAG, "ctd call JEN_UPORTAL_MSG_CTDCALL : 6");
		uspMsg.addString(5, callerNum);
		uspMsg.addString(6, calleeNum);
        uspMsg.send();
        return 0;
    }

    /**
     * Returns null for an unknown service type before any parsing, and also returns null when the
     * URL fails to parse or the property type is unknown. Example: SERVICE_TYPE_PUSH with
     * PARAM_TYPE_PORT reads slot 17, parses it, and returns element 2.
     */
    public static String getParam(int iType, int iPropType) {
        String value = null;
        // Four entries are pre-filled because the parser fills the array by index, in the order
        // shown below.
        String[] temp_array = {"", "", "", ""};

        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        String srcUrl = "";
        switch (iType)
        {
            case SERVICE_TYPE_EAB:
                srcUrl = uptCfg.getString(20);
                break;
            case SERVICE_TYPE_NAB:
                srcUrl = uptCfg.getString(14);
                break;
            case SERVICE_TYPE_CAB:
                srcUrl = uptCfg.getString(15);
                break;
            case SERVICE_TYPE_CABCONFIG:
                srcUrl = uptCfg.getString(16);
                break;
            case SERVICE_TYPE_GROUPSERVER:
                srcUrl = uptCfg.getString(13);
                break;

            case SERVICE_TYPE_PRESENCEPROXY:
                srcUrl = uptCfg.getString(12);
                break;
            case SERVICE_TYPE_PUSH:
                srcUrl = uptCfg.getString(17);
                break;
            case SERVICE_TYPE_MEDIAX:
                srcUrl = uptCfg.getString(18);
                break;
            case SERVICE_TYPE_MMLTEL:
                srcUrl = uptCfg.getString(21);
                break;
            case SERVICE_TYPE_DMS:
                srcUrl = uptCfg.getString(19);
                break;
            default:
                return value;
        }

        // parsed parts: [0] http type, [1] address, [2] port, [3] uri
        if (SciUportal.parseHttpUrl(srcUrl, temp_array) != 0) {
            SciLog.d(TAG, "SciUportal.parseHttpUrl is failed");
        } else {
            switch (iPropType) {
                case PARAM_TYPE_ADDRESS:
                    value = temp_array[1];
                    break;
                case PARAM_TYPE_PORT:
                    value = temp_array[2];
                    break;
                case PARAM_TYPE_URI:
                    value = temp_array[3];
                    break;
                case PARAM_TYPE_HTTPTYPE:
                    value = temp_array[0];
                    break;
                case PARAM_TYPE_ALL:
                    // The whole stored string is returned only when it parsed successfully.
                    value = srcUrl;
                    break;
            }
        }
        return value;
    }

    public static String getToken() {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
		// Reads slot 9, which is a different slot from slot 28, where loginWithToken stores the
		// token.
		return uptCfg.getString(9);
    }
    public static String getUserRole() {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        return uptCfg.getString(24);
    }
    public static String getConfResList() {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        return uptCfg.getString(23);
    }
    public static String getUserName() {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        // Slot 2 holds the username after a password login; loginWithToken sets it to null.
        return uptCfg.getString(2);
    }

    /**
     * Major types that have no case, such as the two URL types, write nothing, and the method
     * returns 0 whatever the input.
     */
    public static int setConfig(int major_type, int minor_type, String value) {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        switch (major_type) {
            case CONFIG_MAJOR_TYPE_SERVER_IP:
                uptCfg.setString(4, value);
                break;
            case CONFIG_MAJOR_TYPE_SERVER_PORT:
                uptCfg.setString(5, value);
                break;
			case CONFIG_MAJOR_TYPE_TRANSPORT_TYPE:
				uptCfg.setString(6, value);
				break;
        }
        return 0;
    }

    /**
     * The two URL types go through getSpecUrl, which may build and save a default URL; an unknown
     * major type returns null.
     */
    public static String getConfig(int major_type, int minor_type) {
        String result = null;
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);

        switch (major_type) {
            case CONFIG_MAJOR_TYPE_SERVER_IP:
                result = uptCfg.getString(4);
                break;
            case CONFIG_MAJOR_TYPE_SERVER_PORT:
                result = uptCfg.getString(5);
                break;
            case CONFIG_MAJOR_TYPE_RESETPWD_URL:
                result = getSpecUrl(10);
                break;
            case CONFIG_MAJOR_TYPE_ADMIN_URL:
                result = getSpecUrl(11);
                break;
			case CONFIG_MAJOR_TYPE_TRANSPORT_TYPE:
				result = uptCfg.getString(6);
				break;
        }
        return result;
    }

    public static String getConfFactoryId() {
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), 33);
        return uptCfg.getString(22);
    }

    /**
     * Sends the same operation 0 that login sends, on the existing login object, without
     * allocating a new one or rewriting the credentials.
     */
    public static int grabLogin() {
        SciLog.d(TAG, "Uportal grab login.");
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspUptId, 0);
        uspMsg.send();
        return 0;
    }

    /**
     * Sends operation 5 on the current login object id.
     */
    public static int cancelLogin() {
        SciLog.d(TAG, "Uportal cancel login.");
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 71, 0, uspUptId, 5);
        uspMsg.send();
        return 0;
    }
}
