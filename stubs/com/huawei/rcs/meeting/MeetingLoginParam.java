// Stand-in for the RCS SDK's MeetingLoginParam (not in the tree): the login of MeetingBaseApi.login.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingLoginParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingId;
    private String password;
    private String pinCode;
    private String serverIP;
    private String userName;
    private boolean attendAudio;
    private boolean attendData;
    private String language;
    private long cookie;

    public String getMeetingId() {
        return meetingId;
    }

    public String getPassword() {
        return password;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getServerIP() {
        return serverIP;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAttendAudio() {
        return attendAudio;
    }

    public boolean isAttendData() {
        return attendData;
    }

    public String getLanguage() {
        return language;
    }

    public long getCookie() {
        return cookie;
    }
}
