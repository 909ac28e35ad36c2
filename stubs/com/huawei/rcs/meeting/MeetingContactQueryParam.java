// Stand-in for the RCS SDK's MeetingContactQueryParam (not in the tree): the query of MeetingBaseApi.queryEnterpriseAddressbook.
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingContactQueryParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingId;
    private String keyword;
    private String queryField;
    private String sortField;
    private int sortOrder;
    private int startIndex;
    private int returnCount;
    private long cookie;
    private int phoneMode;

    public String getMeetingId() {
        return meetingId;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getQueryField() {
        return queryField;
    }

    public String getSortField() {
        return sortField;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getReturnCount() {
        return returnCount;
    }

    public long getCookie() {
        return cookie;
    }

    public int getPhoneMode() {
        return phoneMode;
    }
}
