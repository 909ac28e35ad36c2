/*
 * Singleton that carries video calls for third-party apps between their AIDL clients and the call
 * stack. Requests to place or accept a call are not acted on directly: initiateVideoCall and
 * accept send a business auth broadcast through AuthApi with the details in a bundle. Only when a
 * successful result reaches the CaaSCallReceiver registered by init does handleAuthResult place or
 * accept the call. Calls placed by call are marked as sp video calls and tagged with the appKey,
 * which the receiver checks and the post methods use to address each event through
 * CaaSCallService.postEvent.
 */
package com.huawei.rcs.service.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.aidl.call.ICaaSCallConst;
import com.huawei.rcs.caassys.AuthApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call._CallApi;
import com.huawei.rcs.log.LogApi;

public class CaaSCallManager {
    private static final String TAG = "ICaaSCallManager";
    private static CaaSCallManager st_instance = null;
    private CaaSCallReceiver callReceiver = null;

    public static CaaSCallManager instance() {
        if(st_instance == null ) {
            newInstance();
        }
        return st_instance;
    }

    protected static synchronized void newInstance() {
        if(st_instance == null) {
            st_instance = new CaaSCallManager();
        }
    }

    public void init(Context context) {
        // Unregisters any earlier receiver, so calling init again does not leave two receivers
        // handling the same broadcasts.
        if(callReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(callReceiver);
        }
        callReceiver = new CaaSCallReceiver();
        IntentFilter callFilter = new IntentFilter();

        callFilter.addAction("com.huawei.rcs.call.STATUS_CHANGED");
        callFilter.addAction("com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE");
        callFilter.addAction("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED");
        callFilter.addAction("com.huawei.rcs.call.EVENT_CALL_ADDASSITANT");
        callFilter.addAction("com.huawei.rcs.call.EVENT_CALL_RMVASSITANT");
        callFilter.addAction("com.huawei.rcs.call.EVENT_CALL_ASSIST_STATUS_CHANGE");
        callFilter.addAction("com.huawei.rcs.call.QOS_REPORT");
        callFilter.addAction("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE");
        callFilter.addAction("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE");

        // CaaSAuthManager's filter also holds this auth result action, so each result reaches both
        // receivers; on success, each manager acts only on its own auth types.
        callFilter.addAction("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT");
        LocalBroadcastManager.getInstance(context).registerReceiver(callReceiver, callFilter);
    }

    public void initiateVideoCall(String number, String appUserId, String appKey) {
        int authType = AuthApi.AUTH_TYPE_CALL;
        // The number rides in the bundle under call_number, the key handleAuthResult reads back
        // once the call auth succeeds.
        Bundle bundle = new Bundle();
        bundle.putString("call_number",number);
        // send broadcast to check the user whether have authorization
        AuthApi.sendBusinessAuthBroadCast(appUserId,appKey, authType, bundle);
    }
    /**
     * Static so that handleAuthResult can place the call after auth; a null number or appKey does
     * nothing, not even a failure event.
     */
    public static void call(String callNumber, String callappkey){
        LogApi.d(TAG, "enter call : callNumber = " + callNumber);
        if(callNumber != null && callappkey != null) {
            Intent extParas = new Intent();
            // For appKey abc, the third-party info extra is SPID=abc while the user agent extra is
            // the bare key abc.
            String SpId = "SPID=" + callappkey;
            extParas.putExtra("com.huawei.rcs.call.third_party_app_info", SpId );
            extParas.putExtra("com.huawei.rcs.call.user_agent", callappkey);

            CallSession callSession = _CallApi.initiateVideoCallWithExtParas(callNumber,extParas);

            // Marking the session lets CaaSCallReceiver forward its later status and resolution
            // broadcasts, and the stored appKey is what those post methods address events with.
            callSession.setIsSpVideoCall(true);
            callSession.setAppKey(callappkey);

            String wEvent = "com.huawei.rcs.callsession";
            Bundle bundle = new Bundle();
            // Tells the client the session id that every later event for this call carries as
            // call_session_id.
            bundle.putLong("call_session_id",callSession.getSessionId());
            CaaSCallService.postEvent(wEvent,bundle, callappkey);

        }
    }

    public void accept(long sessionId, int callType, String appUserId, String appKey) {
        Bundle bundle = new Bundle();
        // Accept is also gated by auth: the session id and call type go into the bundle, and the
        // call is only answered in handleAuthResult.
        int authType = AuthApi.AUTH_TYPE_ACCPET;

        bundle.putLong("session_id",sessionId);
        bundle.putInt("call_type",callType);
        AuthApi.sendBusinessAuthBroadCast(appUserId,appKey, authType, bundle);
    }

    /**
     * Reached from handleAuthResult for an invitation auth; the id and number are sent under
     * call_session_id and invitenumber.
     */
    public void postCallInvitationEvent(long sessionid,String invitenumber,String appKey) {
        String wEvent = "com.huawei.rcs.callaidl.INVITATION";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id", sessionid);
        bundle.putString("invitenumber", invitenumber);
        CaaSCallService.postEvent(wEvent,bundle,appKey);
    }

    public void postSpCallStatusChangedEvent(CallSession session, int oldStatus, int newStatus) {
        String wEvent = "com.huawei.rcs.callaidl.STATUS_CHANGED";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id",session.getSessionId());
        bundle.putInt("old_status", oldStatus);
        bundle.putInt("new_status", newStatus);
        CaaSCallService.postEvent(wEvent,bundle,session.getAppKey());
    }

    public void postSpVideoStreamArrivedEvent(CallSession session, long dwPayload){
        String wEvent = "com.huawei.rcs.callaidl.VIDEO_STREAM_ARRIVED";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id",session.getSessionId());
        bundle.putLong("payload_type", dwPayload);
       CaaSCallService.postEvent(wEvent,bundle,session.getAppKey());
    }

    public void postSpVideoFirstFrameArrivedEvent(CallSession session) {
        String wEvent = "com.huawei.rcs.callaidl.VIDEO_FIRST_FRAME_ARRIVED";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id",session.getSessionId());
        CaaSCallService.postEvent(wEvent,bundle,session.getAppKey());
    }

    public void postSpNetStatusChangeEvent(CallSession session, int iNetStatus){
        String wEvent = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id",session.getSessionId());
        bundle.putInt("net_status", iNetStatus);
        CaaSCallService.postEvent(wEvent,bundle,session.getAppKey());
    }

    /**
     * Width comes before height in the parameters, but the bundle stores each under its own key,
     * so their order there does not matter.
     */
    public void postSpResolutionChangeEvent(CallSession session, int iVideoType, int iWidth, int iHeight) {
        String wEvent = "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id",session.getSessionId());
        bundle.putInt("video_type", iVideoType);
        bundle.putInt("video_height", iHeight);
        bundle.putInt("video_width", iWidth);
        CaaSCallService.postEvent(wEvent,bundle,session.getAppKey());
    }

    public void postEncodeResolutionChangeEvent(CallSession session, int iVideoType, int iWidth, int iHeight, boolean bRestartCamera) {
        String wEvent = "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";
        Bundle bundle = new Bundle();
        bundle.putLong("call_session_id",session.getSessionId());
        bundle.putInt("video_type", iVideoType);
        bundle.putInt("video_height", iHeight);
        bundle.putInt("video_width", iWidth);
        bundle.putBoolean("video_restartcamera", bRestartCamera);
        CaaSCallService.postEvent(wEvent,bundle,session.getAppKey());
    }

    public void handleAuthResult(boolean authResult, int authType, String appKey, Bundle bundle) {
        // A refused auth is dropped, so the client gets no event for a denied call or accept.
        if(!authResult) {
            return;
        }

        // All three handled types read from bundle, so it must be non-null for them; any other
        // type falls through with nothing done.
        if(authType == AuthApi.AUTH_TYPE_CALL) {
            call(bundle.getString("call_number"), appKey);
        } else if(authType == AuthApi.AUTH_TYPE_ACCPET) {
            // Missing keys default to session 0 and call type 0; a call type matching neither case
            // accepts nothing.
            long sessionid = bundle.getLong("session_id",0);
            switch (bundle.getInt("call_type",0)) {
                case ICaaSCallConst.TYPE_AUDIO:
                    _CallApi.acceptAudioCall(sessionid);
                    break;
                case ICaaSCallConst.TYPE_VIDEO:	//videoCall
                    _CallApi.acceptVideoCallX(sessionid);
                    break;
            }
        } else if(authType == AuthApi.AUTH_TYPE_INVITATION ) {
            long sessionid = bundle.getLong("session_id",0);
            // Reads invite_number here and re-posts it under invitenumber.
            String invitenumber = bundle.getString("invite_number");
            postCallInvitationEvent(sessionid,invitenumber,appKey);
        }
    }

}
