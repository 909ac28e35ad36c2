// Stand-in for the RCS SDK's CallSession (not in the tree): one audio or video call, kept by CallApi under its id.
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * A call with its peer, type, status and error code. Types: 0 audio, 1 video, 2 answered without
 * a screen. Statuses: 0 idle or ended, 1 dialling, 2 ringing, 4 connected. Sessions are equal
 * when their ids are.
 *
 * A session registers itself with CallApi when it is made, so the side that plays the peer can
 * make an incoming one with the public constructor and send it in the SDK's broadcasts.
 */
public class CallSession implements Serializable {

    private static final long serialVersionUID = 1L;

    static final int STATUS_IDLE = 0;

    static final int STATUS_OUTGOING = 1;

    static final int STATUS_INCOMING = 2;

    static final int STATUS_CONNECTED = 4;

    static final int TYPE_AUDIO = 0;

    static final int TYPE_VIDEO = 1;

    static final int TYPE_AUTO_ANSWER = 2;

    private final long sessionId;

    private final PeerInfo peer;

    private final boolean incoming;

    private final boolean nurse;

    private final long occurDate;

    private int type;

    private int status;

    private int errCode;

    private long connectedDate;

    private boolean muted;

    private boolean spVideoCall;

    private String appKey;

    public CallSession(String peerNumber, int type, boolean incoming) {
        this(peerNumber, type, incoming, false);
    }

    public CallSession(String peerNumber, int type, boolean incoming, boolean nurse) {
        this.sessionId = CallApi.nextSessionId();
        this.peer = new PeerInfo(peerNumber);
        this.type = type;
        this.incoming = incoming;
        this.nurse = nurse;
        this.status = incoming ? STATUS_INCOMING : STATUS_OUTGOING;
        this.occurDate = System.currentTimeMillis();
        CallApi.keepSession(this);
    }

    public long getSessionId() {
        return sessionId;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public long getOccurDate() {
        return occurDate;
    }

    public boolean isNurse() {
        return nurse;
    }

    /**
     * Answers a ringing call as audio (0) or video (1); the call is then connected.
     */
    public void accept(int callType) {
        synchronized (CallApi.class) {
            if (status != STATUS_INCOMING) {
                return;
            }
            if (type != TYPE_AUTO_ANSWER) {
                type = callType;
            }
            CallApi.changeStatus(this, STATUS_CONNECTED);
        }
    }

    /**
     * Hangs up, rejects or cancels the call; the call's end is broadcast once.
     */
    public void terminate() {
        CallApi.endCall(this, true);
    }

    public void mute() {
        muted = true;
    }

    public void unMute() {
        muted = false;
    }

    /**
     * The tones travel to the peer in the media stream; nothing changes here.
     */
    public void sendDtmf(String tone) {
    }

    public boolean isAbleToAddVideo() {
        return status == STATUS_CONNECTED && type == TYPE_AUDIO;
    }

    /**
     * Asks the peer to add video; the peer's TYPE_CHANGED or TYPE_CHANGE_REJECTED answers.
     */
    public void addVideo() {
    }

    /**
     * Drops the video at once; no consent of the peer is needed.
     */
    public void removeVideo() {
        synchronized (CallApi.class) {
            if (status != STATUS_CONNECTED || type != TYPE_VIDEO) {
                return;
            }
            CallApi.changeType(this, TYPE_AUDIO);
        }
    }

    /**
     * Agrees to the peer's request to add video.
     */
    public void acceptAddVideo() {
        synchronized (CallApi.class) {
            if (status != STATUS_CONNECTED) {
                return;
            }
            CallApi.changeType(this, TYPE_VIDEO);
        }
    }

    /**
     * Turns down the peer's request to add video; the call stays as it is.
     */
    public void rejectAddVideo() {
    }

    /**
     * Shows this call's video in the views made by CallApi; the local camera starts.
     */
    public void showVideoWindow() {
        CallApi.cameraStarted(this);
    }

    public boolean isSpVideoCall() {
        return spVideoCall;
    }

    public void setIsSpVideoCall(boolean spVideoCall) {
        this.spVideoCall = spVideoCall;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    boolean isIncoming() {
        return incoming;
    }

    int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
        if (status == STATUS_CONNECTED && connectedDate == 0) {
            connectedDate = System.currentTimeMillis();
        }
    }

    void setType(int type) {
        this.type = type;
    }

    void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    long getConnectedDate() {
        return connectedDate;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CallSession && ((CallSession) other).sessionId == sessionId;
    }

    @Override
    public int hashCode() {
        return (int) (sessionId ^ (sessionId >>> 32));
    }

    @Override
    public String toString() {
        return "CallSession{id=" + sessionId + ", peer=" + peer.getNumber() + ", type=" + type + ", status="
                + status + ", incoming=" + incoming + "}";
    }
}
