// Stand-in for the RCS SDK's EabGroup (not in the tree): one row of EabGroupTable.
package com.huawei.rcs.eab;

import android.content.ContentValues;

import java.io.Serializable;

public class EabGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupUri;
    private String groupName;
    private int memberCount;
    private String etag;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setGroupUri(String groupUri) {
        this.groupUri = groupUri;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public static ContentValues getContentValues(EabGroup group) {
        ContentValues content = new ContentValues();
        content.put("GroupUri", group.groupUri);
        content.put("GroupName", group.groupName);
        content.put("MemberCount", group.memberCount);
        content.put("Etag", group.etag);
        return content;
    }
}
