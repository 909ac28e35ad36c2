// Stand-in for the RCS SDK's ListAuthTerminalResult (not in the tree): one page of authorised terminals.
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListAuthTerminalResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private int total;
    private boolean hasPrev;
    private boolean hasNext;
    private boolean hasFirst;
    private boolean hasLast;
    private List<ListAuthTerminalResultInfo> resultInfoList;

    public ListAuthTerminalResult(int index, int total, boolean hasPrev, boolean hasNext,
            boolean hasFirst, boolean hasLast, List<ListAuthTerminalResultInfo> resultInfoList) {
        this.index = index;
        this.total = total;
        this.hasPrev = hasPrev;
        this.hasNext = hasNext;
        this.hasFirst = hasFirst;
        this.hasLast = hasLast;
        this.resultInfoList = resultInfoList;
    }
}
