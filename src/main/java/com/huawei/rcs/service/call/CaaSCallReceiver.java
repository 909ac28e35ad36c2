/*
 * Receives the call stack's local broadcasts, turns those about third-party video calls into
 * CaaSCallManager events for the owning client, and routes auth results to
 * CaaSCallManager.handleAuthResult. Status and resolution broadcasts are forwarded only when the
 * attached CallSession is present and marked as an sp video call, so ordinary calls never reach
 * AIDL clients.
 */
package com.huawei.rcs.service.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;

public class CaaSCallReceiver extends BroadcastReceiver {
    CaaSCallManager callManager = null;
String TAG = "CaaSCallReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
         // Other actions in init's filter, such as net status, stream arrival and QoS reports,
         // match no branch and are only logged.
         String sAction = intent.getAction();

        // Refreshed on each broadcast; only the auth branch uses this field, while the others call
        // instance() directly.
        callManager = CaaSCallManager.instance();
        LogApi.d(TAG, "sAction = " + sAction);

         if(sAction.equals("com.huawei.rcs.call.STATUS_CHANGED")) {
            // only deal with send the broadcast for video call

            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            // Missing statuses read as 0 and are forwarded as such.
            int iOldStatus = intent.getIntExtra("old_status", 0);
            int iNewStatus = intent.getIntExtra("new_status", 0);

            if(session != null && session.isSpVideoCall()) {
                 CaaSCallManager.instance().postSpCallStatusChangedEvent(session, iOldStatus, iNewStatus);
            }
        } else if(sAction.equals("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE")){
            Bundle bundle = intent.getExtras();
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            // The session must be present along with the extras bundle; sizes missing from the
            // bundle read as 0.
            if(session != null && bundle != null) {
                int iVideoType = bundle.getInt("video_type");
                int iWidth = bundle.getInt("video_width");
                int iHeigh = bundle.getInt("video_height");

                 if(session.isSpVideoCall()) {
                     CaaSCallManager.instance().postSpResolutionChangeEvent(session, iVideoType, iWidth, iHeigh);
                 }
            }

        }else if (sAction.equals("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE")) {
            Bundle bundle = intent.getExtras();
            CallSession session = (CallSession) intent.getSerializableExtra("call_session");
            if(session != null && bundle != null) {
                int iVideoType = bundle.getInt("video_type");
                int iHeigh = bundle.getInt("video_height");
                int iWidth = bundle.getInt("video_width");
                boolean bRestartCamera = bundle.getBoolean("video_restartcamera");

                if(session.isSpVideoCall()) {
                    CaaSCallManager.instance().postEncodeResolutionChangeEvent(session, iVideoType, iWidth, iHeigh, bRestartCamera);
                }
            }

        }else if(sAction.equals("com.huawei.rcs.call.BROADCAST_APPLICATION_AUTH_RESULT")){
            boolean  authResult = intent.getBooleanExtra("auth_result", false);
            // A missing auth_result counts as refusal, which CaaSCallManager drops.
            int authType = intent.getIntExtra("auth_type",0);
            String appKey = intent.getStringExtra("app_key");
            Bundle bundle = intent.getBundleExtra("app_bundle");
            callManager.handleAuthResult(authResult, authType, appKey, bundle);
        }

    }

}
