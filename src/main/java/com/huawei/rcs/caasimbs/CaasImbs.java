/*
 * Sends query, open and close requests for a backup service to the USP layer and relays the
 * asynchronous replies as local broadcasts. init registers uspImbsCb and obtains the
 * LocalBroadcastManager, and it must run before any reply arrives, because the callback broadcasts
 * through that manager. Each request method lazily allocates one shared object id, then sends
 * message 73 carrying its request type. Replies coded 100, 101 and 102 become EVENT_IMBS_RESULT
 * intents tagged with PARAM_IMBS_TYPE. destroy frees the object id and resets it to 0, so the next
 * request allocates a fresh one.
 */
package com.huawei.rcs.caasimbs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspImbs;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class CaasImbs {

    /**
     * One action serves all three reply kinds; receivers tell them apart by the PARAM_IMBS_TYPE
     * extra.
     */
    public static final String EVENT_IMBS_RESULT = "com.huawei.rcs.imbs.IMBS_RESULT";

    public static final int IMBS_STATUS_OPEN = 0x0000;
    public static final int IMBS_STATUS_CLOSE = 0x0001;
    public static final int IMBS_STATUS_UNKNOWN = 0x0002;

    public static final int IMBS_TYPE_QUERY = 0x0000;
    public static final int IMBS_TYPE_OPEN = 0x0001;
    public static final int IMBS_TYPE_CLOSE = 0x0002;

    public static final String PARAM_IMBS_TYPE = "imbs_type";
    public static final String PARAM_IMBS_STATUS = "imbs_status";
    public static final String PARAM_IMBS_STATCODE = "imbs_statcode";
    public static final String PARAM_IMBS_TOTAL_CAPACITY = "imbs_total_capacity";
    public static final String PARAM_IMBS_USED_CAPACITY = "imbs_used_capacity";

    public static final int IMBS_STATCODE_SUCCESS = 0x0000;
    public static final int IMBS_STATCODE_BAD_GW = 0x0001;
    public static final int IMBS_STATCODE_UNSUBSCRIBE = 0x0002;
    public static final int IMBS_STATCODE_AUTH_FAILED = 0x0003;
    public static final int IMBS_STATCODE_SERVER_ERROR = 0x0004;
    public static final int IMBS_STATCODE_BAD_REQ = 0x0005;
    public static final int IMBS_STATCODE_TIME_OUT = 0x0006;

    /**
     * Also the default used when a reply carries no status code in field 1.
     */
    public static final int IMBS_STATCODE_OTHER = 0x00FF;

    private static final String TAG = CaasImbs.class.getName();

    private static Context mContext;
    /**
     * 0 means no object is allocated; the request methods allocate on demand and destroy resets
     * it.
     */
    private static int uspImbsId = 0;
    /**
     * Set only by a successful init and never cleared by destroy, so once set, later init calls do
     * nothing.
     */
    private static boolean hasInit = false;
    private static LocalBroadcastManager mLocalBroadcastManager;

    private static UspSysCb uspImbsCb = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            int msgType = uspMsg.getMsg();
            // Each field is read with a default: status falls back to UNKNOWN, stateCode to OTHER
            // and both sizes to 0, so a reply missing fields still yields a complete intent.
            int status = uspMsg.getUint(0, IMBS_STATUS_UNKNOWN);
            int stateCode = uspMsg.getUint(1, IMBS_STATCODE_OTHER);
            int totalSize = uspMsg.getUint(2, 0);
            int currentSize = uspMsg.getUint(3, 0);

            SciLog.logNty(TAG, "sendBroadcast EVENT_IMBS_RESULT, msgType : " + msgType + " status : " + status
                    + " stateCode : " + stateCode + " totalSize : " + totalSize + " currentSize : " + currentSize);

            // Only codes 100 to 102 produce a broadcast; any other code is logged above, otherwise
            // ignored, and still returns 0.
            switch (msgType) {
            /* Response Imbs query */
                case 100:
                    // Only the query reply carries status and capacities; the open and close
                    // replies carry just the type and the status code.
                    Intent intentEx = new Intent(EVENT_IMBS_RESULT);
                    intentEx.putExtra(PARAM_IMBS_TYPE, IMBS_TYPE_QUERY);
                    intentEx.putExtra(PARAM_IMBS_STATUS, status);
                    intentEx.putExtra(PARAM_IMBS_STATCODE, stateCode);
                    intentEx.putExtra(PARAM_IMBS_TOTAL_CAPACITY, totalSize);
                    intentEx.putExtra(PARAM_IMBS_USED_CAPACITY, currentSize);
                    mLocalBroadcastManager.sendBroadcast(intentEx);

                    SciLog.logNty(TAG, "EVENT_IMBS_RESULT: Imbs query. status:" + status
                            + " stateCode:" + stateCode);
                    break;

                /* Response Imbs open */
                case 101:
                    Intent intentOpen = new Intent(EVENT_IMBS_RESULT);
                    intentOpen.putExtra(PARAM_IMBS_TYPE, IMBS_TYPE_OPEN);
                    intentOpen.putExtra(PARAM_IMBS_STATCODE, stateCode);
                    mLocalBroadcastManager.sendBroadcast(intentOpen);

                    SciLog.logNty(TAG, "EVENT_IMBS_RESULT: Imbs open. stateCode:" + stateCode);
                    break;

                /* Response Imbs close */
                case 102:
                    Intent intentClose = new Intent(EVENT_IMBS_RESULT);
                    intentClose.putExtra(PARAM_IMBS_TYPE, IMBS_TYPE_CLOSE);
                    intentClose.putExtra(PARAM_IMBS_STATCODE, stateCode);
                    mLocalBroadcastManager.sendBroadcast(intentClose);

                    SciLog.logNty(TAG, "EVENT_IMBS_RESULT: Imbs close. stateCode:" + stateCode);
                    break;

                default:
                    break;
            }
            return 0;
        }
    };

    public static void init(Context context) {
        /* Debug print enter */
        SciLog.logApi(TAG, "init");

        try {
            // Returning here leaves hasInit false, so a later call with a real context can still
            // initialise.
            if (context == null) {
                Log.e(TAG, "init(),ctx = null");
                return;
            }

            // Only the first successful call stores its context; contexts passed later are
            // ignored.
            if (!hasInit) {
                mContext = context;
                // The layer is initialised before the callback is registered.
                UspImbs.initial();
                UspImbs.setCallback(uspImbsCb);
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
                // hasInit is set last, so if any step above throws, it stays false and the next
                // init retries the whole sequence.
                hasInit = true;
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed; callers get no failure signal.
            Log.e(TAG, "init(),Exception e is ", e);
        }

    }

    public static void destroy() {
        /* Debug print enter */
        SciLog.logApi(TAG, "destroy");

        // Resetting to 0 afterwards makes the next request allocate a new object rather than reuse
        // the freed id.
        UspImbs.objFree(uspImbsId);
        uspImbsId = 0;
    }

    /**
     * Request query Imbs status.
     */
    public static void queryMsgBackUpStatus() {

        /* Debug print enter */
        SciLog.logApi(TAG, "queryMsgBackUpStatus");

        // The same lazy allocation appears in all three request methods, so whichever runs first
        // creates the shared object.
        if (uspImbsId == 0) {
            uspImbsId = UspImbs.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        // The last argument selects the request, here IMBS_TYPE_QUERY; the answer arrives later in
        // uspImbsCb, not as a return value.
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 73, 0, uspImbsId, IMBS_TYPE_QUERY);
        uspMsg.send();
    }

    /**
     * Request open Imbs mode .
     */
    public static void enableMsgBackUp() {

        /* Debug print enter */
        SciLog.logApi(TAG, "enableMsgBackUp");

        if (uspImbsId == 0) {
            uspImbsId = UspImbs.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        // Same message as the query, with IMBS_TYPE_OPEN as the request type.
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 73, 0, uspImbsId, IMBS_TYPE_OPEN);
        uspMsg.send();
    }

    /**
     * Request close Imbs mode.
     */
    public static void disableMsgBackUp() {

        /* Debug print enter */
        SciLog.logApi(TAG, "disableMsgBackUp");

        if (uspImbsId == 0) {
            uspImbsId = UspImbs.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        // Same message again, with IMBS_TYPE_CLOSE as the request type.
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(), 73, 0, uspImbsId, IMBS_TYPE_CLOSE);
        uspMsg.send();
    }

}
