// Stand-in for the RCS SDK's MeetingManageLoginParam (not in the tree): the login of MeetingManageApi.login.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingManageLoginParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String password;
    private String serverIP;
    private long cookie;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getServerIP() {
        return serverIP;
    }

    public long getCookie() {
        return cookie;
    }
}
