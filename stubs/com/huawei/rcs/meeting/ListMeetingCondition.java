// Stand-in for the RCS SDK's ListMeetingCondition (not in the tree): one condition of a ListMeetingFilter.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private int key;
    private String value;
    private int matchType;

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getMatchType() {
        return matchType;
    }
}
