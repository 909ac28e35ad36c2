/*
 * Singleton that brokers application authorization for remote clients. A request is checked for
 * null arguments and sent through AuthApi as a login-type auth broadcast. The answer comes back as
 * a local broadcast to the CaaSAuthReceiver that init registers, which calls handleAuthResult.
 * postAppHpNumber then delivers the outcome and home number to the client's callback through
 * CaaSAuthService.postEvent, keyed by appKey. init must run before any result can arrive, and
 * CaaSAuthService.onBind calls it.
 */
package com.huawei.rcs.service.auth;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.caassys.AuthApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;

public class CaaSAuthManager {
    private static String TAG = "CaaSAuthManager";
    private static CaaSAuthManager st_instance = null;
    private CaaSAuthReceiver authReceiver = null;

    /**
     * Lazily creates the shared instance; the synchronized newInstance repeats the null check, so
     * two threads racing here still create only one object.
     */
    public static CaaSAuthManager instance() {
        if(st_instance == null ) {
            newInstance();
        }
        return st_instance;
    }

    protected static synchronized void newInstance() {
        if(st_instance == null) {
            st_instance = new CaaSAuthManager();
        }
    }

    public void init(Context context) {
        LogApi.d(TAG, "enter init!");
        // Drops the previous receiver first, so repeated init calls (one per bind) leave a single
        // registration instead of delivering each result twice.
        if(authReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(authReceiver);
        }
        authReceiver = new CaaSAuthReceiver();
        IntentFilter authFilter = new IntentFilter();

        authFilter.addAction("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(authReceiver, authFilter);
    }

    public static void postAppHpNumber(boolean retCode, String homeNumber, String appkey)
    {
        LogApi.d(TAG, "enter postAppHpNumber : retCode = " + retCode + ",homeNumber = " + homeNumber);
        String wEvent = "com.huawei.rcs.caasompaidl.BROADCAST_APPLICATION_AUTH_RESLULT";

        Bundle bundle = new Bundle();
        bundle.putString("app_home_number",homeNumber);
        bundle.putBoolean("app_auth_retcode", retCode);
        CaaSAuthService.postEvent(wEvent,bundle, appkey);
    }

    public void getApplicationAuth(String appPackageName, String appName, String appUserId, String appKey) {
        // Any null argument skips the auth request and reports failure straight away, with no home
        // number.
        if(appName != null && appUserId != null && appKey != null && appPackageName != null) {
            int authtype = AuthApi.AUTH_TYPE_LOGIN;
            Bundle bundle = new Bundle();
            AuthApi.sendGainAuthBroadCast(appName, appUserId, appKey, appPackageName, authtype, bundle);
        } else {
            postAppHpNumber(false, null, appKey);
        }
    }

    public void getApplicationAuthWithParams(String appPackageName, String appName, String appUserId, String appKey, Bundle bundle) {
        if(appName != null && appUserId != null && appKey != null && appPackageName != null && bundle != null) {
            int authtype = AuthApi.AUTH_TYPE_LOGIN;
            AuthApi.sendGainAuthBroadCast(appName, appUserId, appKey, appPackageName, authtype, bundle);
        } else {
            postAppHpNumber(false, null, appKey);
        }
   }

    public void handleAuthResult(boolean authResult, int authType, String appKey, Bundle bundle) {
        LogApi.d(TAG, "enter handleAuthResult : authResult=" + authResult + ",authType = " + authType);
        // The auth type is not checked before this return, so a failed result of any type posts a
        // failure event to the callback registered for appKey.
        if(!authResult) {
            postAppHpNumber(false, null, appKey);
            return;
        }

        if(authType == AuthApi.AUTH_TYPE_LOGIN) {
            // The login type answers with the last logged-in user name as the home number; with
            // none stored, the client gets a failure instead. Other successful types post nothing
            // here.
            String homeNumber = LoginApi.getLastUserName();
            if(homeNumber != null) {
                postAppHpNumber(true, homeNumber, appKey);
            } else {
                postAppHpNumber(false, null, appKey);
            }
        }

    }
}
