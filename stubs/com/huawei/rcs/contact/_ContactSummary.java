// Stand-in for the RCS SDK's _ContactSummary (not in the tree): the ContactSummary ContactsManager fills in.
package com.huawei.rcs.contact;

import java.util.HashMap;

public class _ContactSummary extends ContactSummary {
    private HashMap<String, String> domains = new HashMap<String, String>();

    public long getPhotoId() {
        return photoId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRcsUser(boolean rcsUser) {
        this.rcsUser = rcsUser;
    }

    public void setDomains(HashMap<String, String> domains) {
        this.domains = domains;
    }
}
