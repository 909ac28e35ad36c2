// Stand-in for the RCS SDK's BO_Pres (not in the tree): the presence a Phone carries, made from a PresAllInfo.
package com.huawei.rcs.contact;

public class BO_Pres extends Presence {
    private static final long serialVersionUID = 1L;

    private String selfNote;

    public String getSelfNote() {
        return selfNote;
    }

    void setSelfNote(String selfNote) {
        this.selfNote = selfNote;
        setPresToHashMap(TYPE_NOTE, selfNote);
    }
}
