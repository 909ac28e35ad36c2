// Stand-in for the RCS SDK's CallLogUIDetail (not in the tree): only the members this project's code calls.
package com.huawei.rcs.call;

/**
 * A row of one contact's call log details.
 */
public class CallLogUIDetail {

    private final CallLog callLog;

    public CallLogUIDetail(CallLog callLog) {
        this.callLog = callLog;
    }

    public CallLog getCallLog() {
        return callLog;
    }
}
