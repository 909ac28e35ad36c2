/*
 * Exposes call control to bound clients as an Android service: the ICaaSCall binder sends call
 * setup and answer to the shared CaaSCallManager and passes the other call and video operations
 * straight to the static _CallApi calls. A client registers one callback per appKey. The callback
 * goes both into a static map keyed by appKey and into a RemoteCallbackList. The static postEvent
 * later looks up the callback for an appKey and delivers an event to that one client. onBind must
 * run before initiateVideoCall or accept, because it is the only place callManager is set.
 */
package com.huawei.rcs.service.call;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.view.Surface;

import com.huawei.rcs.aidl.call.ICaaSCall;
import com.huawei.rcs.aidl.call.ICaaSCallCallback;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.log.LogApi;

import java.util.HashMap;

public class CaaSCallService extends Service{
    private static final String TAG = "CaaSCallService";
    /**
     * Static, so it is shared by every instance of the service; postEvent uses it only to bracket
     * a delivery with beginBroadcast and finishBroadcast.
     */
    private static final RemoteCallbackList<ICaaSCallCallback> mCallbacks = new RemoteCallbackList<ICaaSCallCallback>();
    /**
     * Holds at most one callback per appKey, so registering again with the same key replaces the
     * mapped callback, while each callback passed to register stays in mCallbacks until it is
     * unregistered.
     */
    private static HashMap<String, ICaaSCallCallback> mCallbacksMap = new HashMap<String, ICaaSCallCallback>();

    /**
     * Null until onBind runs; each bind fetches the shared instance again and calls init(this) on
     * it.
     */
    CaaSCallManager callManager = null;
    private final ICaaSCall.Stub mBinder = new ICaaSCall.Stub() {
        @Override
        public void registerCallback(String appKey, ICaaSCallCallback cb) {
            // The map is written here under its own lock because postEvent reads it from whatever
            // thread raises the event.
            synchronized (mCallbacksMap) {
                mCallbacksMap.put(appKey, cb);
            }
            mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(String appKey, ICaaSCallCallback cb) {
            synchronized (mCallbacksMap) {
                // Removal is by appKey only, so it drops whatever callback is mapped to that key,
                // even if it differs from cb.
                mCallbacksMap.remove(appKey);
            }
            mCallbacks.unregister(cb);
        }

        @Override
        public void initiateVideoCall(String number, String appUserId, String appKey)
                throws RemoteException {
            LogApi.d(TAG , "enter initiateVideoCall : number = " + number
                    + ",appUserId = " + appUserId);
            callManager.initiateVideoCall(number, appUserId, appKey);
        }

        @Override
        public void accept(long sessionId, int callType, String appUserId, String appKey)
                throws RemoteException {
            LogApi.d(TAG , "enter accept : sessionId = " + sessionId
                    + ", callType = " + callType + ",appUserId = " + appUserId);
            callManager.accept(sessionId, callType, appUserId, appKey);
        }

        @Override
        public void terminate(long sessionId) throws RemoteException {
            LogApi.d(TAG , "enter terminate : sessionId = " + sessionId);
            // Termination goes straight to _CallApi by session id and does not pass through
            // callManager.
            _CallApi.terminateCall(sessionId);
        }

        @Override
        public void createLocalPreviewSurface(Surface localSurface) throws RemoteException {
            LogApi.d(TAG , "enter createLocalPreviewSurface");
            _CallApi.createLocalPreviewSurface(localSurface);
        }

        @Override
        public void openLocalView() throws RemoteException {
            LogApi.d(TAG , "enter openLocalView");
            _CallApi.openLocalView();
        }

        @Override
        public void closeLocalView() throws RemoteException {
            LogApi.d(TAG , "enter closeLocalView");
            _CallApi.closeLocalView();
        }

        @Override
        public void createLocalVideoSurface(Surface localSurface) throws RemoteException {
            LogApi.d(TAG , "enter createLocalVideoSurface");
            _CallApi.createLocalVideoSurface(localSurface);
        }

        @Override
        public void createRemoteVideoSurface(Surface remoteSurface) throws RemoteException {
            LogApi.d(TAG , "enter createRemoteVideoSurface");
            _CallApi.createRemoteVideoSurface(remoteSurface);
        }

        @Override
        public void showVideoWindow(long sessionId) throws RemoteException {
            LogApi.d(TAG , "enter showVideoWindow : sessionId = " + sessionId);
            _CallApi.showVideoWindow(sessionId);
        }

        @Override
        public void setRegion(int type, int left, int top, int width, int height, int layer)
                throws RemoteException {
            LogApi.d(TAG , "enter setRegion : type = " + type + ",left"
                     + left + ",top = " + top + ", width = " + width
                     + ",height = " + height + ",layer = " + layer);
            _CallApi.setRegion(type, left, top, width, height, layer);
        }

        @Override
        public void setVisible(int type, boolean visible) throws RemoteException {
            LogApi.d(TAG , "enter setVisible : type = " + type + ",visible = " + visible);
            _CallApi.setVisible(type, visible);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // init is called on every bind, not just the first one.
        callManager= CaaSCallManager.instance();
        callManager.init(this);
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

    /**
     * Static so that event sources can call it without a service reference; if no callback is
     * mapped to appKey the event is dropped without a log entry.
     */
    public static void postEvent(String wEvent, Bundle bundle, String appKey) {
        LogApi.d(TAG, "postEvent wEvent = " + wEvent);

        ICaaSCallCallback cb;
        synchronized (mCallbacksMap) {
            cb = mCallbacksMap.get(appKey);
        }
        if (null != cb) {
            // finally guarantees finishBroadcast runs even when handleEvent throws, so every
            // beginBroadcast is matched before the next one; a RemoteException is logged and not
            // rethrown.
            mCallbacks.beginBroadcast();
            try {
                cb.handleEvent(wEvent, bundle, appKey);
            } catch (RemoteException e) {
                LogApi.d(TAG, "postEvent RemoteException!");
            } finally {
                mCallbacks.finishBroadcast();
            }
        }
    }
}
