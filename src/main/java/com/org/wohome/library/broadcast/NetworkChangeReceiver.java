/*
 * On each connectivity broadcast, reads the Wi-Fi and mobile network states and republishes them
 * in-app as EVENT_NETWORK_STATUS_CHANGE, with one boolean per network. The broadcast is sent on
 * every call, whether or not anything changed, so listeners may see repeated identical values.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 网络状态广播接受类
 * 
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean wifiFlag = false;
        boolean mobileFlag = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 设备可能没有对应的网络类型，此时 getNetworkInfo 返回 null
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
        NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();

        // Only CONNECTED counts; CONNECTING, SUSPENDED, DISCONNECTED or a missing network all give
        // false. For example, Wi-Fi CONNECTED on a device with no mobile radio sends wifiState
        // true and mobileState false.
        if (null != wifiState && NetworkInfo.State.CONNECTED == wifiState) {
            wifiFlag = true;
        } else {
            wifiFlag = false;
        }

        if (null != mobileState && NetworkInfo.State.CONNECTED == mobileState) {
            mobileFlag = true;
        } else {
            mobileFlag = false;
        }

        Intent intent_Broadcast = new Intent();
        intent_Broadcast.setAction(BroadcastAction.EVENT_NETWORK_STATUS_CHANGE);
        intent_Broadcast.putExtra(BroadcastAction.PARAM_WIFI_STATE,
                wifiFlag);
        intent_Broadcast.putExtra(BroadcastAction.PARAM_MOBILE_STATE, mobileFlag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent_Broadcast);

        if ((null != wifiState && null != mobileState)
                && (NetworkInfo.State.CONNECTED != wifiState)
                && (NetworkInfo.State.CONNECTED == mobileState)) {
            // 手机网络连接成功

        } else if ((null != wifiState && null != mobileState)
                && (NetworkInfo.State.CONNECTED != wifiState)
                && (NetworkInfo.State.CONNECTED != mobileState)) {
            // 手机没有任何的网络
        } else if (wifiState != null
                && NetworkInfo.State.CONNECTED == wifiState) {
            // 无线网络连接成功
           
        }
    }
}
