// Stand-in for the RCS SDK's CallLog (not in the tree): only the members this project's code calls.
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * One call record. Types: 1 audio incoming, 2 audio outgoing, 3 audio missed, 4 video incoming,
 * 5 video outgoing, 6 video missed. The begin time is epoch milliseconds and the duration is
 * seconds, both as decimal strings.
 */
public class CallLog implements Serializable {

    private static final long serialVersionUID = 1L;

    static final int TYPE_AUDIO_INCOMING = 1;

    static final int TYPE_AUDIO_OUTGOING = 2;

    static final int TYPE_AUDIO_MISSED = 3;

    static final int TYPE_VIDEO_INCOMING = 4;

    static final int TYPE_VIDEO_OUTGOING = 5;

    static final int TYPE_VIDEO_MISSED = 6;

    private final long id;

    private final int type;

    private final PeerInfo peerInfo;

    private final long beginTime;

    private final long duration;

    private boolean read;

    public CallLog(long id, int type, PeerInfo peerInfo, long beginTime, long duration) {
        this.id = id;
        this.type = type;
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.read = !isMissed();
    }

    long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    public String getBeginTime() {
        return String.valueOf(beginTime);
    }

    public String getDuration() {
        return String.valueOf(duration);
    }

    boolean isMissed() {
        return type == TYPE_AUDIO_MISSED || type == TYPE_VIDEO_MISSED;
    }

    boolean isOutgoing() {
        return type == TYPE_AUDIO_OUTGOING || type == TYPE_VIDEO_OUTGOING;
    }

    boolean isVideo() {
        return type >= TYPE_VIDEO_INCOMING;
    }

    boolean isRead() {
        return read;
    }

    void setRead(boolean read) {
        this.read = read;
    }

    long getBeginTimeMillis() {
        return beginTime;
    }
}
