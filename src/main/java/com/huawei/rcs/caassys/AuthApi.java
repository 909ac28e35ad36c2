/*
 * Sends app-authentication traffic as local broadcasts. There are three actions: a request to gain
 * auth, a business auth request and an auth result. init must be called first, because every send
 * method uses the static LocalBroadcastManager it stores. All three intents share the extra keys
 * below. The auth type, app key and an optional Bundle appear in every intent.
 */
package com.huawei.rcs.caassys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;

public class AuthApi {
    private static String TAG = "AuthApi";
    public static final String BROADCAST_APPLICATION_GAIN_AUTH = "com.huawei.rcs.auth.BROADCAST_APPLICATION_AUTH";
    public static final String BROADCAST_APPLICATION_BUSINESS_AUTH = "com.huawei.rcs.call.BROADCAST_APPLICATION_BUSINESS";
    public static final String BROADCAST_APPLICATION_AUTH_RESULT = "com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT";

    /**
     * The values passed as authType and carried under PARAM_APP_AUTHTYPE: login, call, accept and
     * invitation.
     */
    public static final int AUTH_TYPE_LOGIN = 0;
    public static final int AUTH_TYPE_CALL = 1;
    public static final int AUTH_TYPE_ACCPET = 2;
    public static final int AUTH_TYPE_INVITATION = 3;

    //鉴权相关AUTH消息参数定义
    public static final String PARAM_AUTH_RESULT = "auth_result";
    public static final String PARAM_APP_AUTHTYPE = "auth_type";
    public static final String PARAM_APP_KEY = "app_key";
    public static final String PARAM_APP_NAME = "app_name";
    public static final String PARAM_APP_USERID = "app_userid";
    public static final String PARAM_APP_PACKAGENAME = "app_packagename";
    public static final String PARAM_APP_BUNDLE = "app_bundle";

    public static final String PARAM_SESSION_ID = "session_id";
    public static final String PARAM_INVITE_NUMBER = "invite_number";
    public static final String PARAM_CALL_NUMBER = "call_number";
    public static final String PARAM_CALL_TYPE = "call_type";


    /**
     * Set only by init; any send before init throws a NullPointerException.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    public static void init( Context context){

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }


    /**
     * Broadcasts the outcome on BROADCAST_APPLICATION_AUTH_RESULT with the result flag, type, key
     * and bundle. The bundle is attached as given, so null is allowed.
     */
    public static void setAuthResult(boolean authResult, int authType,String appKey,Bundle bundle) {
        LogApi.d(TAG, "setAuthResult authResult=" + authResult + ",authType = " + authType);
        Intent intentAuthRet = new Intent(BROADCAST_APPLICATION_AUTH_RESULT);
        intentAuthRet.putExtra(PARAM_AUTH_RESULT, authResult);
        intentAuthRet.putExtra(PARAM_APP_AUTHTYPE, authType);
        intentAuthRet.putExtra(PARAM_APP_KEY, appKey);
        intentAuthRet.putExtra(PARAM_APP_BUNDLE,bundle);
        mLocalBroadcastManager.sendBroadcast(intentAuthRet);
    }


    /**
     * The request for a new auth is the only broadcast that carries the app name and package name.
     * The other fields match sendBusinessAuthBroadCast.
     */
    public static void sendGainAuthBroadCast(String appName, String appUserId, String appKey, String appPackageName, int authType,Bundle bundle){

        Intent intentAppAuth = new Intent(BROADCAST_APPLICATION_GAIN_AUTH);
        intentAppAuth.putExtra(PARAM_APP_AUTHTYPE, authType);
        intentAppAuth.putExtra(PARAM_APP_NAME, appName);
        intentAppAuth.putExtra(PARAM_APP_USERID, appUserId);
        intentAppAuth.putExtra(PARAM_APP_KEY, appKey);
        intentAppAuth.putExtra(PARAM_APP_PACKAGENAME, appPackageName);
        intentAppAuth.putExtra(PARAM_APP_BUNDLE, bundle);

        mLocalBroadcastManager.sendBroadcast(intentAppAuth);
    }

    /**
     * Carries the user id, key, type and bundle on BROADCAST_APPLICATION_BUSINESS_AUTH; it has no
     * name or package field.
     */
    public static void sendBusinessAuthBroadCast(String appUserId, String appKey, int authType,Bundle bundle){
        Intent intentAppAuth = new Intent(BROADCAST_APPLICATION_BUSINESS_AUTH);
        intentAppAuth.putExtra(PARAM_APP_AUTHTYPE, authType);
        intentAppAuth.putExtra(PARAM_APP_USERID, appUserId);
        intentAppAuth.putExtra(PARAM_APP_KEY, appKey);
        intentAppAuth.putExtra(PARAM_APP_BUNDLE,bundle);
        mLocalBroadcastManager.sendBroadcast(intentAppAuth);
    }
}
