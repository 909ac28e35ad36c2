/*
 * Wraps the UspOmp layer for self-open requests and their replies. init, destroy and the plugin
 * calls forward to UspOmp. initSetBack stores the LocalBroadcastManager and registers ompOnRecvMsg
 * as the UspOmp callback. sendSelfOpenMsg allocates an object and sends the request. A reply with
 * message code 200 goes through onRecvOmpRspMsg to sendOmpBroadCast, which copies the reply's
 * fields into extras of a BROADCAST_OMP_SELFOPEN_MSG intent and then frees the object.
 */
package com.huawei.rcs.caasomp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspOmp;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class CaasOmp{

    private static final String TAG = "CaasOmp";
    /**
     * Set only by initSetBack; until then it is null, and sendOmpBroadCast would throw a
     * NullPointerException on its sendBroadcast call.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * Id of the object allocated by the latest sendSelfOpenMsg on this instance; each call
     * overwrites it.
     */
    private int iOmpId = 0;

    public static final int OMP_DFT_PRIORITY = 110;

    public static final String BROADCAST_OMP_SELFOPEN_MSG = "com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG";


    public static final String PARAM_OMP_SELFOPEN_BUSI_TYPE = "business_type";

    public static final String PARAM_OMP_SELFOPEN_RETCODE = "result_code";

    public static final String PARAM_OMP_SELFOPEN_MSGID = "message_id";

    public static final String PARAM_OMP_SELFOPEN_MSGBODY = "message_body";

    public static final String PARAM_OMP_SELFOPEN_MSGBODY_LEN = "message_body_len";


    public static void init() {
        SciLog.logApi(TAG, "CaasOmp init.");
        UspOmp.initial();
    }

    /**
     * Must run before any OMP reply arrives, because the callback registered here broadcasts
     * through the manager stored on the line above.
     */
    public static void initSetBack(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        UspOmp.setCallback(ompOnRecvMsg);
    }
    private static int onRecvOmpRspMsg(UspMessage uspMsg) {
        sendOmpBroadCast(uspMsg, BROADCAST_OMP_SELFOPEN_MSG);
        return 0;
    }

    private static UspSysCb ompOnRecvMsg = new UspSysCb() {
        public  int onRecvMsg(UspMessage uspMsg) {
            SciLog.i(TAG, "ompOnRecvMsg uspMsg.getMsg() = " + uspMsg.getMsg() );
            // Only code 200 is broadcast; any other code is logged and dropped, and 0 is returned
            // either way.
            switch (uspMsg.getMsg()) {
                // self-open response
                case 200:
                    onRecvOmpRspMsg(uspMsg);
                break;
                default:
                    SciLog.e(TAG, "ompOnRecvMsg undeal msg " + uspMsg.getMsg());
            }
            return 0;
        }

    };

    public static void destroy() {

        UspOmp.destroy();

    }

    /**
     * Returns UspOmp's result unchanged; rmvPlugin takes the same priority value to undo it.
     */
    public static int addPlugin(int uiPriority) {
        SciLog.logApi(TAG, "CaasOmp addPlugin uiPriority:" + uiPriority);
        int iResult = UspOmp.loginAddPlugin(uiPriority);

        return iResult;
    }

    public static int rmvPlugin(int uiPriority) {
        SciLog.logApi(TAG, "CaasOmp rmvPlugin uiPriority:" + uiPriority);
        int iResult = UspOmp.loginRmvPlugin(uiPriority);

        return iResult;
    }


    public int close() {
        return 0;
    }

    public int sendSelfOpenMsg(int iBusinessType, int iCookie) {
        // A new object is allocated on every call and tied to the caller's cookie;
        // sendOmpBroadCast frees it when the reply comes back.
        iOmpId = UspOmp.objAlloc(UspSys.getInitialInstanceId(), iCookie);
        SciLog.logApi(TAG, "sendSelfOpenMsg: this.iOmpId = " + this.iOmpId);
        // By the argument order used in CaasMessageHandle, the cookie is the source resource and
        // the new object id is the destination resource.
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 69, iCookie, this.iOmpId, 10);
        // Tag 2 carries the business type; sendOmpBroadCast reads the reply's business type from
        // the same tag.
        uspMsg.addUint(2, iBusinessType);
        return uspMsg.send();
    }


    public static int sendOmpBroadCast(UspMessage uspMsg, String intentAction) {
        Intent intentConnect = new Intent(intentAction);

        // The reply's source resource is the object allocated in sendSelfOpenMsg, and its
        // destination resource is the caller's cookie, which is reported as the message id.
        int iDstResId = uspMsg.getSrcResId();

        // Missing numeric tags read as the default 0: tag 0 is the result code, tag 2 the business
        // type and tag 4 the body length. The body string comes from tag 3.
        int iRetCode = uspMsg.getUint(0, 0);
        int iCookie = uspMsg.getDstResId();
        int iBusiNessType = uspMsg.getUint(2, 0);
        int iLenBody = uspMsg.getUint(4, 0);
        String strMsgBody = uspMsg.getString(3);

        SciLog.logNty(TAG, "mOnRecvOmpMsg: iCookie = " + iCookie + ", iRetCode = " + iRetCode + ", iBusiNessType = " + iBusiNessType);

        intentConnect.putExtra(PARAM_OMP_SELFOPEN_BUSI_TYPE, iBusiNessType);
        intentConnect.putExtra(PARAM_OMP_SELFOPEN_RETCODE, iRetCode);
        intentConnect.putExtra(PARAM_OMP_SELFOPEN_MSGID, iCookie);
        intentConnect.putExtra(PARAM_OMP_SELFOPEN_MSGBODY_LEN, iLenBody);
        intentConnect.putExtra(PARAM_OMP_SELFOPEN_MSGBODY, strMsgBody);

        mLocalBroadcastManager.sendBroadcast(intentConnect);

        // Frees only positive ids, and only after the broadcast has been sent.
        if (iDstResId > 0) {
            UspOmp.objFree(iDstResId);
        }
        return 0;
    }

}
