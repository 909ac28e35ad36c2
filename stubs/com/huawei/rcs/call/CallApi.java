// Stand-in for the RCS SDK's CallApi (not in the tree): in-process call sessions and the SDK's call broadcasts.
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.huawei.rcs.login.LoginApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Places calls and keeps every live CallSession by id. What this side does is broadcast at once:
 * an answer (connected), a hang-up (ended), a local type change, camera events. What the peer does
 * arrives as the same broadcasts (INVITATION, STATUS_CHANGED, TYPE_CHANGED), sent by whoever plays
 * the peer; CallApi reads them to keep its sessions in step, answers calls that need no screen,
 * and reports an incoming call the peer gave up on as MISS_CALL. Ended calls go to CallLogs.
 */
public class CallApi {

    public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";

    public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";

    public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";

    public static final String EVENT_CALL_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";

    public static final String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";

    public static final String EVENT_CALL_CAMERA_SWITCHED = "com.huawei.rcs.call.CAMERA_SWITCHED";

    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String PARAM_OLD_STATUS = "old_status";

    public static final String PARAM_NEW_STATUS = "new_status";

    public static final String PARAM_SIP_CAUSE = "sip_cause";

    public static final String PARAM_NEW_TYPE = "new_type";

    public static final String PARAM_MISS_CALL_CALLER = "caller";

    public static final String PARAM_MISS_CALL_TIME = "time";

    /**
     * Extra of initiateVideoCallWithExtParas: 1 marks a nursing call to the box camera.
     */
    public static final String PARAM_NURSE = "com.huawei.rcs.call.nurse";

    private static final int ERR_CALL_FAILED = 1;

    private static final int ERR_SERVER_CONNECTION = 2;

    private static Context sContext;

    private static long sLastSessionId;

    private static final Map<Long, CallSession> sSessions = new LinkedHashMap<Long, CallSession>();

    private static final Map<String, String> sConfig = new HashMap<String, String>();

    private static int sCamera;

    private static int sCaptureRotate;

    private static int sRenderRotate;

    private static SurfaceView sLocalVideoView;

    private static SurfaceView sRemoteVideoView;

    private static final BroadcastReceiver sPeerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CallSession session = (CallSession) intent.getSerializableExtra(PARAM_CALL_SESSION);
            if (session != null) {
                onPeerEvent(intent, session);
            }
        }
    };

    /**
     * Starts the call service with no calls; a later init starts it afresh.
     */
    public static synchronized void init(Context context) {
        if (sContext != null) {
            LocalBroadcastManager.getInstance(sContext).unregisterReceiver(sPeerReceiver);
        }
        sSessions.clear();
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(EVENT_CALL_INVITATION);
        filter.addAction(EVENT_CALL_STATUS_CHANGED);
        filter.addAction(EVENT_CALL_TYPE_CHANGED);
        LocalBroadcastManager.getInstance(sContext).registerReceiver(sPeerReceiver, filter);
    }

    public static synchronized void setConfig(int major, int minor, String value) {
        sConfig.put(major + "/" + minor, value);
    }

    public static synchronized void setCustomCfg(String key, String value) {
        sConfig.put(key, value);
    }

    public static synchronized void setVideoMaxSendBitRate(char stream, long bitRate) {
        sConfig.put("video_max_send_bitrate/" + (int) stream, String.valueOf(bitRate));
    }

    public static synchronized void setVideoMaxRecvBitRate(char stream, long bitRate) {
        sConfig.put("video_max_recv_bitrate/" + (int) stream, String.valueOf(bitRate));
    }

    public static synchronized void setVideoMaxSendSize(char stream, int size) {
        sConfig.put("video_max_send_size/" + (int) stream, String.valueOf(size));
    }

    public static synchronized void setVideoMaxRecvSize(char stream, int size) {
        sConfig.put("video_max_recv_size/" + (int) stream, String.valueOf(size));
    }

    public static synchronized void setVideoMaxSendFrameRate(char stream, long frameRate) {
        sConfig.put("video_max_send_framerate/" + (int) stream, String.valueOf(frameRate));
    }

    public static synchronized void setVideoMaxRecvFrameRate(char stream, long frameRate) {
        sConfig.put("video_max_recv_framerate/" + (int) stream, String.valueOf(frameRate));
    }

    /**
     * Dials an audio call. The session is never null; its error code is 1 for an empty number and
     * 2 while nobody is signed in, and such a session is already ended.
     */
    public static CallSession initiateAudioCall(String number) {
        return initiateCall(number, CallSession.TYPE_AUDIO, false);
    }

    public static CallSession initiateVideoCall(String number) {
        return initiateCall(number, CallSession.TYPE_VIDEO, false);
    }

    /**
     * Dials a video call with extra parameters; a session that cannot be placed carries its error code.
     */
    public static CallSession initiateVideoCallWithExtParas(String number, Intent extParas) {
        boolean nurse = extParas != null && extParas.getIntExtra(PARAM_NURSE, 0) == 1;
        return initiateCall(number, CallSession.TYPE_VIDEO, nurse);
    }

    public static synchronized CallSession getCallSessionById(long sessionId) {
        return sSessions.get(sessionId);
    }

    /**
     * The newest connected call, else the newest live one; null when there is none.
     */
    public static synchronized CallSession getForegroudCallSession() {
        List<CallSession> sessions = new ArrayList<CallSession>(sSessions.values());
        for (int index = sessions.size() - 1; index >= 0; index--) {
            if (sessions.get(index).getStatus() == CallSession.STATUS_CONNECTED) {
                return sessions.get(index);
            }
        }
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    public static SurfaceView createLocalVideoView(Context context) {
        SurfaceView view = new SurfaceView(context);
        synchronized (CallApi.class) {
            sLocalVideoView = view;
        }
        return view;
    }

    public static SurfaceView createRemoteVideoView(Context context) {
        SurfaceView view = new SurfaceView(context);
        synchronized (CallApi.class) {
            sRemoteVideoView = view;
        }
        return view;
    }

    public static synchronized void deleteLocalVideoView(SurfaceView view) {
        if (sLocalVideoView == view) {
            sLocalVideoView = null;
        }
    }

    public static synchronized void deleteRemoteVideoView(SurfaceView view) {
        if (sRemoteVideoView == view) {
            sRemoteVideoView = null;
        }
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * The camera in use; 0 is the front one.
     */
    public static synchronized int getCamera() {
        return sCamera;
    }

    /**
     * Moves to the next camera, when there are two or more, and reports it as CAMERA_SWITCHED.
     */
    public static void switchCamera() {
        int count = getCameraCount();
        if (count < 2) {
            return;
        }
        CallSession session;
        synchronized (CallApi.class) {
            sCamera = (sCamera + 1) % count;
            session = getForegroudCallSession();
        }
        if (session != null) {
            send(new Intent(EVENT_CALL_CAMERA_SWITCHED).putExtra(PARAM_CALL_SESSION, session));
        }
    }

    /**
     * The mounting angle of the camera in use, 0 when the device has no camera.
     */
    public static int getCameraRotate() {
        int camera = getCamera();
        if (camera >= getCameraCount()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camera, info);
        return info.orientation;
    }

    public static synchronized void setCameraRotate(int rotate) {
        sCaptureRotate = rotate;
    }

    public static synchronized void setVideoRenderRotate(int rotate) {
        sRenderRotate = rotate;
    }

    private static CallSession initiateCall(String number, int type, boolean nurse) {
        synchronized (CallApi.class) {
            CallSession session = new CallSession(number, type, false, nurse);
            int errCode = 0;
            if (TextUtils.isEmpty(number)) {
                errCode = ERR_CALL_FAILED;
            } else if (TextUtils.isEmpty(LoginApi.getCurUserName())) {
                errCode = ERR_SERVER_CONNECTION;
            }
            if (errCode != 0) {
                session.setErrCode(errCode);
                session.setStatus(CallSession.STATUS_IDLE);
                sSessions.remove(session.getSessionId());
            }
            return session;
        }
    }

    static synchronized long nextSessionId() {
        return ++sLastSessionId;
    }

    static synchronized void keepSession(CallSession session) {
        sSessions.put(session.getSessionId(), session);
    }

    static void changeStatus(CallSession session, int newStatus) {
        int oldStatus;
        synchronized (CallApi.class) {
            oldStatus = session.getStatus();
            session.setStatus(newStatus);
        }
        send(new Intent(EVENT_CALL_STATUS_CHANGED).putExtra(PARAM_CALL_SESSION, session)
                .putExtra(PARAM_OLD_STATUS, oldStatus).putExtra(PARAM_NEW_STATUS, newStatus)
                .putExtra(PARAM_SIP_CAUSE, 0L));
    }

    static void changeType(CallSession session, int newType) {
        synchronized (CallApi.class) {
            session.setType(newType);
        }
        send(new Intent(EVENT_CALL_TYPE_CHANGED).putExtra(PARAM_CALL_SESSION, session)
                .putExtra(PARAM_NEW_TYPE, newType));
    }

    static void cameraStarted(CallSession session) {
        send(new Intent(EVENT_CALL_CAMERA_STARTED).putExtra(PARAM_CALL_SESSION, session));
    }

    /**
     * Ends a live call and records it. A call ended here is broadcast as status 0; a call the peer
     * ended was broadcast by the peer, and an incoming one that was never answered is a missed
     * call.
     */
    static void endCall(CallSession session, boolean local) {
        int oldStatus;
        synchronized (CallApi.class) {
            sSessions.remove(session.getSessionId());
            oldStatus = session.getStatus();
            if (oldStatus == CallSession.STATUS_IDLE) {
                return;
            }
            session.setStatus(CallSession.STATUS_IDLE);
        }
        boolean missed = !local && oldStatus == CallSession.STATUS_INCOMING;
        addCallLog(session, missed);
        if (local) {
            send(new Intent(EVENT_CALL_STATUS_CHANGED).putExtra(PARAM_CALL_SESSION, session)
                    .putExtra(PARAM_OLD_STATUS, oldStatus).putExtra(PARAM_NEW_STATUS, CallSession.STATUS_IDLE)
                    .putExtra(PARAM_SIP_CAUSE, 0L));
        } else if (missed) {
            send(new Intent(EVENT_CALL_MISS_CALL).putExtra(PARAM_MISS_CALL_CALLER, session.getPeer().getNumber())
                    .putExtra(PARAM_MISS_CALL_TIME, Long.valueOf(session.getOccurDate())));
        }
    }

    private static void addCallLog(CallSession session, boolean missed) {
        boolean video = session.getType() != CallSession.TYPE_AUDIO;
        int type;
        if (!session.isIncoming()) {
            type = video ? CallLog.TYPE_VIDEO_OUTGOING : CallLog.TYPE_AUDIO_OUTGOING;
        } else if (missed) {
            type = video ? CallLog.TYPE_VIDEO_MISSED : CallLog.TYPE_AUDIO_MISSED;
        } else {
            type = video ? CallLog.TYPE_VIDEO_INCOMING : CallLog.TYPE_AUDIO_INCOMING;
        }
        long connectedDate = session.getConnectedDate();
        long duration = connectedDate == 0 ? 0 : (System.currentTimeMillis() - connectedDate) / 1000;
        CallLogs.getInstance().add(type, session.getPeer(), session.getOccurDate(), duration);
    }

    /**
     * Follows what the peer did. Broadcasts this side sent itself find the session already in
     * that state and change nothing.
     */
    private static void onPeerEvent(Intent intent, CallSession extra) {
        CallSession session;
        synchronized (CallApi.class) {
            session = sSessions.get(extra.getSessionId());
            if (session == null) {
                session = extra;
            }
        }
        String action = intent.getAction();
        if (EVENT_CALL_INVITATION.equals(action)) {
            synchronized (CallApi.class) {
                if (session.getStatus() != CallSession.STATUS_IDLE && !sSessions.containsKey(session.getSessionId())) {
                    sSessions.put(session.getSessionId(), session);
                }
            }
            if (session.getType() == CallSession.TYPE_AUTO_ANSWER || session.isNurse()) {
                session.accept(CallSession.TYPE_VIDEO);
            }
        } else if (EVENT_CALL_STATUS_CHANGED.equals(action)) {
            int newStatus = intent.getIntExtra(PARAM_NEW_STATUS, CallSession.STATUS_IDLE);
            if (newStatus == CallSession.STATUS_IDLE) {
                endCall(session, false);
            } else {
                synchronized (CallApi.class) {
                    if (session.getStatus() != CallSession.STATUS_IDLE) {
                        session.setStatus(newStatus);
                    }
                }
            }
        } else if (EVENT_CALL_TYPE_CHANGED.equals(action)) {
            int newType = intent.getIntExtra(PARAM_NEW_TYPE, -1);
            if (newType >= 0) {
                synchronized (CallApi.class) {
                    session.setType(newType);
                }
            }
        }
    }

    private static void send(Intent intent) {
        Context context;
        synchronized (CallApi.class) {
            context = sContext;
        }
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
