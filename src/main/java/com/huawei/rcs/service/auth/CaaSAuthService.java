/*
 * Bound service exposing the ICaaSAuth interface: clients register a callback under their appKey,
 * then request authorization, which is handed to CaaSAuthManager. Results flow back through the
 * static postEvent, which picks the one callback stored for that appKey in mCallbacksMap and calls
 * it. The map and the RemoteCallbackList are static, so postEvent works without a service
 * reference. Binding also initializes the manager's result receiver.
 */
package com.huawei.rcs.service.auth;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.rcs.aidl.auth.ICaaSAuth;
import com.huawei.rcs.aidl.auth.ICaaSAuthCallback;
import com.huawei.rcs.log.LogApi;

import java.util.HashMap;

public class CaaSAuthService extends Service {

    final static RemoteCallbackList<ICaaSAuthCallback> mCallbacks = new RemoteCallbackList<ICaaSAuthCallback>();
    /**
     * Maps appKey to its callback. A second registration with the same appKey replaces the entry,
     * so events go to the latest callback. Access is synchronized on the map because binder calls
     * arrive on several threads.
     */
    private static HashMap<String,ICaaSAuthCallback> mCallbacksMap = new HashMap<String,ICaaSAuthCallback>();
    private static final String TAG = "CaaSAuthService";

    private static final int FAIL = 0;
    private static final int SUCCESS = 1;
    private final ICaaSAuth.Stub mBinder = new ICaaSAuth.Stub() {

        @Override
        public void registerCallback(String appKey, ICaaSAuthCallback cb) {
            synchronized (CaaSAuthService.mCallbacksMap) {
                CaaSAuthService.mCallbacksMap.put(appKey,cb);
            }
            // The list tracks the binder separately from the map and drops it if the client
            // process dies; the map entry is not touched by that.
            mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(String appKey, ICaaSAuthCallback cb) {
            synchronized (CaaSAuthService.mCallbacksMap) {
                CaaSAuthService.mCallbacksMap.remove(appKey);
            }
            mCallbacks.unregister(cb);
        }

        @Override
        public void getApplicationAuth(String appPackageName, String appName, String appUserId, String appKey)
                throws RemoteException {
            LogApi.d(TAG, "enter getApplicationAuth : appPackageName= " + appPackageName +", appName = " + appName + ", appUserId = " + appUserId);
            CaaSAuthManager authManager = CaaSAuthManager.instance();
           authManager.getApplicationAuth(appPackageName, appName, appUserId, appKey);
        }

        @Override
        public void getApplicationAuthWithParams(String appPackageName, String appName, String appUserId, String appKey, Bundle bundle)
                throws RemoteException {
            LogApi.d(TAG, "enter getApplicationAuthWithParams : appPackageName= " + appPackageName +", appName = " + appName + ", appUserId = " + appUserId);
            CaaSAuthManager authManager = CaaSAuthManager.instance();
            authManager.getApplicationAuthWithParams(appPackageName, appName, appUserId, appKey, bundle);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        CaaSAuthManager authManager = CaaSAuthManager.instance();
        // Each bind re-runs init, which replaces the auth result receiver rather than adding
        // another.
        authManager.init(this);

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void postEvent(String wEvent, Bundle bundle,String appKey)
    {
        LogApi.d(TAG, "postEvent wEvent = " + wEvent);

        ICaaSAuthCallback cb;
        synchronized (mCallbacksMap) {
            cb = mCallbacksMap.get(appKey);
        }
        // With no callback stored for appKey, the event is dropped without a log.
        if(cb != null){
            mCallbacks.beginBroadcast();
            try {

                cb.handleEvent(wEvent, bundle,appKey);
            } catch (RemoteException e) {
                LogApi.d(TAG, "postEvent RemoteException!");
            } finally {
                // The finally block keeps every beginBroadcast paired with finishBroadcast, as
                // RemoteCallbackList requires, even when the remote call throws.
                mCallbacks.finishBroadcast();
            }
        }

    }
}
