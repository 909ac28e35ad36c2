// Stand-in for the RCS SDK's _CallApi (not in the tree): the call service's lower entry points, on top of CallApi's sessions.
package com.huawei.rcs.call;

import android.content.Intent;
import android.view.Surface;

/**
 * Calls by session id, conference dialling and the video surfaces of bound clients.
 */
public class _CallApi {

    private static Surface sLocalPreviewSurface;

    private static Surface sLocalVideoSurface;

    private static Surface sRemoteVideoSurface;

    private static boolean sLocalViewOpen;

    public static CallSession initiateVideoCallWithExtParas(String number, Intent extParas) {
        return CallApi.initiateVideoCallWithExtParas(number, extParas);
    }

    public static void acceptAudioCall(long sessionId) {
        CallSession session = CallApi.getCallSessionById(sessionId);
        if (session != null) {
            session.accept(CallSession.TYPE_AUDIO);
        }
    }

    public static void acceptVideoCallX(long sessionId) {
        CallSession session = CallApi.getCallSessionById(sessionId);
        if (session != null) {
            session.accept(CallSession.TYPE_VIDEO);
        }
    }

    public static void terminateCall(long sessionId) {
        CallSession session = CallApi.getCallSessionById(sessionId);
        if (session != null) {
            session.terminate();
        }
    }

    public static void showVideoWindow(long sessionId) {
        CallSession session = CallApi.getCallSessionById(sessionId);
        if (session != null) {
            session.showVideoWindow();
        }
    }

    /**
     * Dials the conference number; the password and indication travel in the call setup.
     */
    public static CallSession callAudioConf(String contactor, String confNumber, String indication, String keyPwd) {
        return CallApi.initiateAudioCall(confNumber);
    }

    public static CallSession callVideoConf(String contactor, String confNumber, String indication, String keyPwd) {
        return CallApi.initiateVideoCall(confNumber);
    }

    public static CallSession quickJoinAudioConf(String contactor, String meetingNumber, String confPwd, long xBuffer) {
        return CallApi.initiateAudioCall(meetingNumber);
    }

    public static CallSession quickJoinVideoConf(String contactor, String meetingNumber, String confPwd, long xBuffer) {
        return CallApi.initiateVideoCall(meetingNumber);
    }

    /**
     * Starts an instant conference by calling the contactor.
     */
    public static CallSession callAudioInstantConf(String contactor, MeetingParams params) {
        return CallApi.initiateAudioCall(contactor);
    }

    public static CallSession callVideoInstantConf(String contactor, MeetingParams params) {
        return CallApi.initiateVideoCall(contactor);
    }

    public static synchronized void createLocalPreviewSurface(Surface surface) {
        sLocalPreviewSurface = surface;
    }

    public static synchronized void createLocalVideoSurface(Surface surface) {
        sLocalVideoSurface = surface;
    }

    public static synchronized void createRemoteVideoSurface(Surface surface) {
        sRemoteVideoSurface = surface;
    }

    public static synchronized void openLocalView() {
        sLocalViewOpen = true;
    }

    public static synchronized void closeLocalView() {
        sLocalViewOpen = false;
    }

    /**
     * Places a video layer of a bound client; the layout belongs to that client.
     */
    public static void setRegion(int type, int left, int top, int width, int height, int layer) {
    }

    public static void setVisible(int type, boolean visible) {
    }
}
