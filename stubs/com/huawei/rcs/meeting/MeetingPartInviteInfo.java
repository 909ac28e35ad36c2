// Stand-in for the RCS SDK's MeetingPartInviteInfo (not in the tree): one participant to invite.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingPartInviteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String email;
    private String smsNumber;
    private String account;
    private String position;
    private int role;
    private boolean mute;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public String getAccount() {
        return account;
    }

    public String getPosition() {
        return position;
    }

    public int getRole() {
        return role;
    }

    public boolean isMute() {
        return mute;
    }
}
