// Stand-in for the RCS SDK's PresAllInfo (not in the tree): the presence CapabilityApi keeps per only-URI.
package com.huawei.rcs.contact;

import java.util.HashMap;

public class PresAllInfo {
    /** 1 = friend request sent, 2 = friends, 3 = request received (see Phone.addBuddy/refuseBuddy). */
    public int iFriendRelation;
    public String strIconPath;
    public String strSelfNote;
    public String strSocialNetwork;
    public HashMap<String, Object> userDataMap = new HashMap<String, Object>();

    /**
     * Returns null for null, so a number without presence gets no BO_Pres.
     */
    public static BO_Pres transferToPres(PresAllInfo presInfo) {
        if (presInfo == null) {
            return null;
        }
        BO_Pres boPres = new BO_Pres();
        boPres.setFriendRelation(presInfo.iFriendRelation);
        boPres.setSelfNote(presInfo.strSelfNote);
        return boPres;
    }
}
