/*
 * Entry point for media settings and camera-error events. init stores the context and registers a
 * callback with UspSys under id 63. When a native message arrives, the callback reads its result
 * field and, for a camera-error message, resends it as a local broadcast with action
 * MEDIA_EVENT_CAMERA_ERROR and extra MEDIA_PARAM_RESULT. The setConfig methods write integer or
 * string items into the UMME configuration block of the initial instance. The broadcast needs the
 * context stored by init.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.CaasCfg;
import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

public class MediaApi {
    public static final int MEDIA_MAXENCODER_INCONF_720P = 1;
    
    public static final int TYPE_HISI_CAMERA = 0;
    public static final int TYPE_HISI_ASSIST = 1;

    public static final int MEDIA_CAMERA_ERR_CAPTURE = 0;
    public static final int MEDIA_CAMERA_ERR_DECODER = 1;
    public static final int MEDIA_CFG_PAUSE_MODE = 0;
    public static final int MEDIA_CFG_HME_LOGPATH = 1;
    public static final int MEDIA_CFG_REMOTE_VIDEO_DISPLAY_MODE = 5;
    public static final int MEDIA_CFG_ALOGLEVEL = 10;
    public static final int MEDIA_CFG_VLOGLEVEL = 11;
    public static final int MEDIA_CFG_CONF_MAX_ENCLEVEL = 12;

    public static final String MEDIA_PARAM_RESULT = "MEDIA_PARAM_RESULT";
    public static final String MEDIA_EVENT_CAMERA_ERROR = "MEDIA_EVENT_CAMERA_ERROR";
    @SuppressWarnings("AlibabaCheckConstantIntType")
    public static final int VEDIO_RENDER_LAYER_TOP = 0;
    public static final int VEDIO_RENDER_LAYER_UP = 1;
    public static final int VEDIO_RENDER_LAYER_BOTTOM = 2;
    public static final int VEDIO_RENDER_LAYER_DOWN = 3;
    /**
     * The first is the field index read by getUint, the second the message code matched in the
     * switch; both are 0 but are used in different places.
     */
    private static final int JEN_UMME_IE_RESULT_STATE = 0;
    private static final int JUMME_CAMERA_ERROR = 0;

    private static final String TAG = "MediaApi";

    private static Context mContext = null;
    private static UspSysCb mOnRecvMsg = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage msg) {
            // The result is read before the message code is checked, so an unknown message is read
            // too but only logged.
            int result = msg.getUint(JEN_UMME_IE_RESULT_STATE, 0);
            switch (msg.getMsg()) {
                case JUMME_CAMERA_ERROR:
                    sendCameraErrorBroadcast(result);
                    break;
                default:
                    LogApi.e(TAG, "recive undefine msg:" + msg.getMsg());
                    break;
            }
            // 0 is returned for every message, known or not.
            return 0;
        }
    };

    /**
     * Description:   初始化MediaApi并注册消息回调
     */
    static public void init(Context c) {
        mContext = c;
        setCallback(mOnRecvMsg);
    }

    /**
     * Description:   设置回调函数
     */
    static public int setCallback(UspSysCb c) {
        // Registers under the same id 63 that init uses, so a callback passed here is registered
        // in the same place as mOnRecvMsg.
        return UspSys.registerCallBack(63, c);
    }

    /**
     * Description:   设置参数
     */
    static public int setConfigInt(int type, int Value) {
        SciLog.logApi(TAG, "setConfigInt type " + type + " value " + Value);
        // Each call builds a new UspCfg on the initial instance in the UMME block;
        // nothing is cached.
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_UMME);
        return uptCfg.setUint(type, Value);
    }

    /**
     * Description:   设置参数
     */
    static public int setConfigString(int type, String Value) {
        SciLog.logApi(TAG, "setConfigString type " + type + " value " + Value);
        // Same per-call UspCfg as setConfigInt, but writes a string value.
        UspCfg uptCfg = new UspCfg(UspSys.getInitialInstanceId(), CaasCfg.CAAS_CFGID_UMME);
        return uptCfg.setString(type, Value);
    }

    /**
     * Description:   发送camera错误结果的本地广播
     */
    private static void sendCameraErrorBroadcast(int result) {
        // LocalBroadcastManager delivers only to receivers registered with it in this process, not
        // to system-wide receivers.
        final Intent intent = new Intent(MEDIA_EVENT_CAMERA_ERROR);
        intent.putExtra(MEDIA_PARAM_RESULT, result);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        SciLog.logNty(TAG, MEDIA_EVENT_CAMERA_ERROR + ": result:" + result);
    }
}
