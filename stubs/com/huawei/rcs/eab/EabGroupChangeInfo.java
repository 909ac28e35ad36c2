// Stand-in for the RCS SDK's EabGroupChangeInfo (not in the tree): one group change found by a group sync.
package com.huawei.rcs.eab;

import java.io.Serializable;

public class EabGroupChangeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupName;
    /** 0 added, 1 changed, 2 removed. */
    private int changeType;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
