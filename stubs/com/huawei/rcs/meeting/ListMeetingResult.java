// Stand-in for the RCS SDK's ListMeetingResult (not in the tree): one page of listed meetings.
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListMeetingResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private int total;
    private boolean hasPrev;
    private boolean hasNext;
    private boolean hasFirst;
    private boolean hasLast;
    private List<ListMeetingResultInfo> resultInfoList;

    public ListMeetingResult(int index, int total, boolean hasPrev, boolean hasNext,
            boolean hasFirst, boolean hasLast, List<ListMeetingResultInfo> resultInfoList) {
        this.index = index;
        this.total = total;
        this.hasPrev = hasPrev;
        this.hasNext = hasNext;
        this.hasFirst = hasFirst;
        this.hasLast = hasLast;
        this.resultInfoList = resultInfoList;
    }
}
