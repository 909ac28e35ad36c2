// Stand-in for the RCS SDK's Meeting (not in the tree): a meeting the user joined, with the state the conference reports.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class Meeting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingId;
    private String title;
    private String startTime;
    private String remainningTime;
    private int size;
    private int timeLength;
    private int state;
    private int mrpMode;
    private boolean isMute;
    private boolean isLock;
    private boolean isRecording;
    private boolean isPermitGuest;
    private long cookie;
    private int multiStrmFlag;
    private int imageType;

    public Meeting(String meetingId, String title, String startTime, String remainningTime,
            int size, int timeLength, int state, int mrpMode, boolean isMute, boolean isLock,
            boolean isRecording, boolean isPermitGuest, long cookie, int multiStrmFlag,
            int imageType) {
        this.meetingId = meetingId;
        this.title = title;
        this.startTime = startTime;
        this.remainningTime = remainningTime;
        this.size = size;
        this.timeLength = timeLength;
        this.state = state;
        this.mrpMode = mrpMode;
        this.isMute = isMute;
        this.isLock = isLock;
        this.isRecording = isRecording;
        this.isPermitGuest = isPermitGuest;
        this.cookie = cookie;
        this.multiStrmFlag = multiStrmFlag;
        this.imageType = imageType;
    }

    public Meeting(String meetingId, long cookie) {
        this.meetingId = meetingId;
        this.cookie = cookie;
    }
}
