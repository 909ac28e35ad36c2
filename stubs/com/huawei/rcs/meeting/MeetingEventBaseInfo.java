// Stand-in for the RCS SDK's MeetingEventBaseInfo (not in the tree): the meeting id, cookie and result every meeting event carries.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingEventBaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingId;
    private long cookie;
    private int cmdResult;
    private int cmdRstCode;

    public MeetingEventBaseInfo(String meetingId, long cookie, int cmdResult, int cmdRstCode) {
        this.meetingId = meetingId;
        this.cookie = cookie;
        this.cmdResult = cmdResult;
        this.cmdRstCode = cmdRstCode;
    }
}
