// Stand-in for the RCS SDK's ListAuthTerminalResultInfo (not in the tree): one authorised terminal.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListAuthTerminalResultInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String directoryID;
    private String directoryName;
    private String terminalID;
    private String terminalName;
    private int terminalType;
    private String phone;
    private String leftPhone;
    private String rightPhone;
    private String description;

    public ListAuthTerminalResultInfo(String directoryID, String directoryName, String terminalID,
            String terminalName, int terminalType, String phone, String leftPhone,
            String rightPhone, String description) {
        this.directoryID = directoryID;
        this.directoryName = directoryName;
        this.terminalID = terminalID;
        this.terminalName = terminalName;
        this.terminalType = terminalType;
        this.phone = phone;
        this.leftPhone = leftPhone;
        this.rightPhone = rightPhone;
        this.description = description;
    }
}
