// Stand-in for the RCS SDK's ListMeetingFilter (not in the tree): the filter of MeetingManageApi.listMeeting.
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListMeetingFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ListMeetingCondition> conditionList;
    private int resultField;
    private boolean ascend;
    private int pageIndex;
    private int pageSize;
    private boolean includeInvitedMeeting;

    public List<ListMeetingCondition> getConditionList() {
        return conditionList;
    }

    public int getResultField() {
        return resultField;
    }

    public boolean isAscend() {
        return ascend;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isIncludeInvitedMeeting() {
        return includeInvitedMeeting;
    }
}
