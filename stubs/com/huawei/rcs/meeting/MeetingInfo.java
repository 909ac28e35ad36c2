// Stand-in for the RCS SDK's MeetingInfo (not in the tree): a scheduled meeting.
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long length;
    private int timeZone;
    private int size;
    private int mediaType;
    private int encryptMode;
    private int state;
    private boolean isCycleType;
    private boolean isAutoInvite;
    private boolean isAllowRecord;
    private String subject;
    private String language;
    private String meetingId;
    private int subMeetingId;
    private String chairPwd;
    private String guestPwd;
    private String startTime;
    private String remainTime;
    private String scheduleName;
    private String accessNumber;
    private String account;
    private List<Attendee> attendeeList;
    private int templateId;

    public MeetingInfo(long length, int timeZone, int size, int mediaType, int encryptMode,
            int state, boolean isCycleType, boolean isAutoInvite, boolean isAllowRecord,
            String subject, String language, String meetingId, int subMeetingId, String chairPwd,
            String guestPwd, String startTime, String remainTime, String scheduleName,
            String accessNumber, String account, List<Attendee> attendeeList) {
        this.length = length;
        this.timeZone = timeZone;
        this.size = size;
        this.mediaType = mediaType;
        this.encryptMode = encryptMode;
        this.state = state;
        this.isCycleType = isCycleType;
        this.isAutoInvite = isAutoInvite;
        this.isAllowRecord = isAllowRecord;
        this.subject = subject;
        this.language = language;
        this.meetingId = meetingId;
        this.subMeetingId = subMeetingId;
        this.chairPwd = chairPwd;
        this.guestPwd = guestPwd;
        this.startTime = startTime;
        this.remainTime = remainTime;
        this.scheduleName = scheduleName;
        this.accessNumber = accessNumber;
        this.account = account;
        this.attendeeList = attendeeList;
    }

    public List<Attendee> getAttendeeList() {
        return attendeeList;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public String getLanguage() {
        return language;
    }

    public long getLength() {
        return length;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public int getSize() {
        return size;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public boolean isAllowRecord() {
        return isAllowRecord;
    }

    public boolean isAutoInvite() {
        return isAutoInvite;
    }
}
