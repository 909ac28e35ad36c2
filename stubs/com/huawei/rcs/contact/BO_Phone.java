// Stand-in for the RCS SDK's BO_Phone (not in the tree): a Phone built from an address-book row or a stranger.
package com.huawei.rcs.contact;

import com.huawei.sci.SciCapqCb;

/**
 * Setting the capability or the presence recomputes the RCS type and the status the same way
 * CapqUtil does for contact lists.
 */
public class BO_Phone extends Phone {
    private static final long serialVersionUID = 1L;

    private long rawContactId;
    private String company;
    private String email;

    public BO_Phone(long id, long contactId, long rawContactId, String number, String displayname,
            int type, String sortkey, long photoid) {
        super(number);
        setId(id);
        setContactId(contactId);
        this.rawContactId = rawContactId;
        setDisplayname(displayname);
        setType(type);
        setSortkey(sortkey);
        setPhotoid(photoid);
    }

    public long getContact_id() {
        return getContactId();
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void clearSearchMatchInfo() {
        setSearchMatchInfo(null);
    }

    public void setCapability(BO_Capability boCapability) {
        super.setCapability(boCapability);
        if (boCapability == null) {
            setRCSType(SciCapqCb.USER_TYPE_NOT_RCS);
            setRealStatus(Presence.EN_CAPQ_PRES_BUFF);
        } else {
            setRCSType(boCapability.getRCSType());
            setRealStatus(boCapability.getActiveStatus());
        }
        updateStatus();
    }

    public void setPres(BO_Pres boPres) {
        super.setPres(boPres);
        updateStatus();
    }

    private void updateStatus() {
        BO_Capability boCapability = (BO_Capability) getCapability();
        int status = CapqUtil.getInstance().getStatus(boCapability, (BO_Pres) getPresence());
        setStatus(status);
        setServiceStatus(status);
    }
}
