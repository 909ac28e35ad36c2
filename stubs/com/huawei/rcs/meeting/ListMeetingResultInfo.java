// Stand-in for the RCS SDK's ListMeetingResultInfo (not in the tree): one listed meeting.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingId;
    private int subMeetingId;
    private String subject;
    private String scheduleName;
    private String startTime;
    private String accessNumber;
    private String account;
    private int timeZone;
    private long length;
    private int size;
    private int mediaType;
    private int state;
    private int multistreamFlag;

    public ListMeetingResultInfo(String meetingId, int subMeetingId, String subject,
            String scheduleName, String startTime, String accessNumber, String account,
            int timeZone, long length, int size, int mediaType, int state) {
        this.meetingId = meetingId;
        this.subMeetingId = subMeetingId;
        this.subject = subject;
        this.scheduleName = scheduleName;
        this.startTime = startTime;
        this.accessNumber = accessNumber;
        this.account = account;
        this.timeZone = timeZone;
        this.length = length;
        this.size = size;
        this.mediaType = mediaType;
        this.state = state;
    }

    public void setMultistreamFlag(int multistreamFlag) {
        this.multistreamFlag = multistreamFlag;
    }
}
