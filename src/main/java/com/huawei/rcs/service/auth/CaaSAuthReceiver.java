/*
 * Unpacks an application-auth result broadcast and passes its flag, type, app key and bundle to
 * the shared CaaSAuthManager; a missing auth_result counts as a failure and a missing auth_type as
 * 0.
 */
package com.huawei.rcs.service.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CaaSAuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CaaSAuthManager authManager = CaaSAuthManager.instance();
        if(intent.getAction().equals("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT")) {
            boolean  authResult = intent.getBooleanExtra("auth_result", false);
            int authType = intent.getIntExtra("auth_type", 0);
            String appKey = intent.getStringExtra("app_key");
            Bundle bundle = intent.getBundleExtra("app_bundle");
            authManager.handleAuthResult(authResult, authType, appKey, bundle);
        }
    }
}
