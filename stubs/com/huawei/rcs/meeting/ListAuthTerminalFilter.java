// Stand-in for the RCS SDK's ListAuthTerminalFilter (not in the tree): the paging filter of MeetingManageApi.listAuthTerminal.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListAuthTerminalFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private int resultField;
    private boolean ascend;
    private int pageIndex;
    private int pageSize;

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
}
