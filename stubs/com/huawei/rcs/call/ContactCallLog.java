// Stand-in for the RCS SDK's ContactCallLog (not in the tree): only the members this project's code calls.
package com.huawei.rcs.call;

import java.util.ArrayList;
import java.util.List;

/**
 * The call records of one number, newest first.
 */
public class ContactCallLog {

    private final String number;

    private final List<CallLog> callLogs;

    public ContactCallLog(String number, List<CallLog> callLogs) {
        this.number = number;
        this.callLogs = new ArrayList<CallLog>(callLogs);
    }
}
