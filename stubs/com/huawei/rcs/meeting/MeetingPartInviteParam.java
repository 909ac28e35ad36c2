// Stand-in for the RCS SDK's MeetingPartInviteParam (not in the tree): the invitation of MeetingBaseApi.inviteParticipants.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingPartInviteParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingId;
    private long cookie;
    private MeetingPartInviteInfo[] partInviteArray;

    public String getMeetingId() {
        return meetingId;
    }

    public long getCookie() {
        return cookie;
    }

    public MeetingPartInviteInfo[] getPartInviteArray() {
        return partInviteArray;
    }
}
