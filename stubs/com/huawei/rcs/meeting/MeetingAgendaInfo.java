// Stand-in for the RCS SDK's MeetingAgendaInfo (not in the tree): the agenda of a conference.
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingAgendaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conferenceId;
    private long cookie;
    private List<MeetingAgendaParam> agendaList;
    private int agendaCount;

    public MeetingAgendaInfo(String conferenceId, long cookie, List<MeetingAgendaParam> agendaList,
            int agendaCount) {
        this.conferenceId = conferenceId;
        this.cookie = cookie;
        this.agendaList = agendaList;
        this.agendaCount = agendaCount;
    }

    public int getAgendaCount() {
        return agendaCount;
    }

    public List<MeetingAgendaParam> getAgendaList() {
        return agendaList;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public long getCookie() {
        return cookie;
    }
}
