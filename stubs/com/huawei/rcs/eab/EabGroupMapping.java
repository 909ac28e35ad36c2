// Stand-in for the RCS SDK's EabGroupMapping (not in the tree): one row of EabGroupMappingTable.
package com.huawei.rcs.eab;

import android.content.ContentValues;

public class EabGroupMapping {
    private String groupName;
    private String contactUri;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContactUri() {
        return contactUri;
    }

    public void setContactUri(String contactUri) {
        this.contactUri = contactUri;
    }

    public static ContentValues getContentValues(EabGroupMapping mapping) {
        ContentValues content = new ContentValues();
        content.put("GroupName", mapping.groupName);
        content.put("ContactUri", mapping.contactUri);
        return content;
    }
}
