// Stand-in for the RCS SDK's CallLogUISummary (not in the tree): only the members this project's code calls.
package com.huawei.rcs.call;

/**
 * A row of the per-contact call log list.
 */
public class CallLogUISummary {

    private final ContactCallLog contactCallLog;

    public CallLogUISummary(ContactCallLog contactCallLog) {
        this.contactCallLog = contactCallLog;
    }

    public ContactCallLog getContactCallLog() {
        return contactCallLog;
    }
}
