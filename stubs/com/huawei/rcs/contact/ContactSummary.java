// Stand-in for the RCS SDK's ContactSummary (not in the tree): one row of the address-book list with its RCS state.
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;

public class ContactSummary {
    protected long contactId;
    protected long photoId;
    protected String displayName;
    protected String sortkey;
    protected String note;
    protected int status = Presence.EN_CAPQ_PRES_BUFF;
    protected boolean rcsUser;

    public long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSortkey() {
        return sortkey;
    }

    public String getNote() {
        return note;
    }

    /**
     * 0 is online; 4 offline and 255 no RCS information (see CapqUtil).
     */
    public int getStatus() {
        return status;
    }

    public boolean isRcsUser() {
        return rcsUser;
    }

    public Bitmap getPhoto(Context context) {
        return ContactsManager.getInstance().getContactPhoto(contactId, photoId);
    }
}
