// Stand-in for the RCS SDK's BO_Recommend (not in the tree): a number CapabilityApi recommends (one that left the address book).
package com.huawei.rcs.contact;

public class BO_Recommend {
    private String number;
    private String nickName;

    BO_Recommend(String number, String nickName) {
        this.number = number;
        this.nickName = nickName;
    }

    /**
     * A recommended number has no address-book row, so the phone gets ids 0 and the nickname as
     * its display name.
     */
    public static BO_Phone transferToPhone(BO_Recommend boRecommend) {
        return new BO_Phone(0, 0, 0, boRecommend.number, boRecommend.nickName, 0, "", 0);
    }
}
