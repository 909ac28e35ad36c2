package com.huawei.rcs.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciPush;
import com.huawei.sci.SciPushCb;

public class PushApi {
    public static final String EVENT_PUSH_RESULT = "com.huawei.rcs.push.PUSH_RESULT";

    public static final String PARAM_PUSH_TYPE = "push_type";
    public static final String PARAM_PUSH_STATE = "push_state";

    // DM tree for open API
    public static final String DM_OPENAPI_SENDERID = "./HuaweiExt/OpenApi/SenderID";

    // enum for push setted STATUS result
    public static final int PUSH_STATE_RESULT_OK = 0;   // OK
    public static final int PUSH_STATE_RESULT_FAIL = 1; //FAIL

    // enum for push type
    public static final int PUSH_TYPE_ENABLE = 0;   // push enable
    public static final int PUSH_TYPE_DISABLE = 1;  // push disable

    // push language type
    public static final int PUSH_LANG_ENGLISH = 0;
    public static final int PUSH_LANG_CHINESE = 1;
    public static final int PUSH_LANG_FRENCH = 2;
    public static final int PUSH_LANG_GERMAN = 3;
    public static final int PUSH_LANG_GREEK = 4;
    public static final int PUSH_LANG_ITALIAN = 5;
    public static final int PUSH_LANG_RUSSIAN = 6;
    public static final int PUSH_LANG_SPANISH = 7;
    public static final int PUSH_LANG_CHINESE_TRADITIONAL = 200;

    /*************************************************************************/
    // major type-push config
    public static final int CONFIG_MAJOR_TYPE_PUSH_CONFIG = 0;

    // minor type-whether push is supported
    public static final int CONFIG_MINOR_TYPE_SUPPORT_PUSH = 0;

    // minor type-push server URL, if support push
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL = 1;

    // minor type-push Expired time ,if support push
    public static final int CONFIG_MINOR_TYPE_PUSH_PUSH_EXPIRE = 2;

    //must be the same as server url
    public static final int CONFIG_MINOR_TYPE_PUSH_SERVER_URL_BACKUP = 3;

    //must be the same as server ostype
    public static final int CONFIG_MINOR_TYPE_PUSH_OSTYPE = 4;

    // enum for the value of config item
    public static final String VALUE_MINOR_TYPE_SUPPORT_PUSH = "1";
    public static final String VALUE_MINOR_TYPE_NOT_SUPPORT_PUSH = "0";


    // push os sevice type
    public static final String VALUE_OSTYPE_HUAWEI = "Android_Huawei";
    public static final String VALUE_OSTYPE_XIAOMI = "Android_Xiaomi";
    public static final String VALUE_OSTYPE_BAIDU = "Android_Baidu";

    /*************************************************************************/
    private static final String TAG = "PushApi";

    private static LocalBroadcastManager mLocalBroadcastManager;

    public static void init(Context context){
        SciLog.logApi(TAG, "init");
        int ret = SciPush.initial();
        if (ret != 0) {
            SciLog.e(TAG,"init:  SciPush.initial failed");
        }
        SciPushCb.setCallback(sciPushCb);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    private static SciPushCb.Callback sciPushCb = new SciPushCb.Callback() {
        //enable push
        @Override
        public int sciPushCbSetPush(long dwState) {
            Intent intentEx = new Intent(EVENT_PUSH_RESULT);
            intentEx.putExtra(PARAM_PUSH_STATE, (int)dwState);
            intentEx.putExtra(PARAM_PUSH_TYPE, PUSH_TYPE_ENABLE);
            mLocalBroadcastManager.sendBroadcast(intentEx);
            SciLog.logNty(TAG, "EVENT_PUSH_RESULT: push enable. state:" + dwState);
            return 0;
        }
        //disable push
        @Override
        public int sciPushCbSetUnPush(long dwState) {
            Intent intentEx = new Intent(EVENT_PUSH_RESULT);
            intentEx.putExtra(PARAM_PUSH_STATE, (int)dwState);
            intentEx.putExtra(PARAM_PUSH_TYPE, PUSH_TYPE_DISABLE);
            mLocalBroadcastManager.sendBroadcast(intentEx);
            SciLog.logNty(TAG, "EVENT_PUSH_RESULT: push disable. state:" + dwState);
            return 0;
        }
    };

    public static boolean isSupportPush(){
        return SciPush.getIsSupportPush();
    }

    public static void enablePush(int language, String registrationID){
        SciLog.logApi(TAG, "enablePush");
        SciPush.enablePush(language, registrationID);
    }

    public static void disablePush(int language, String registrationID){
        SciLog.logApi(TAG, "disablePush");
       if(registrationID == null) {
           SciPush.disablePush(language, "NULL");
       } else {
           SciPush.disablePush(language, registrationID);
       }
    }

    /**
     * @param majorType config major Type
     * @param minorType config minor Type
     * @param value config information
     *
     * @return result of the setting
     */
    public static int setConfig(int majorType, int minorType, String value){
       return SciPush.setCfgValue(majorType, minorType, value);
    }

    /**
     * @param majorType config major type
     * @param minorType config minor type
     *
     * @return minor type config value
     */
    public static String getConfig(int majorType, int minorType){
        return SciPush.getCfgValue(majorType, minorType);
    }
}
