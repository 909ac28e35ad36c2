// Stand-in for the RCS SDK's VCardEntry (not in the tree): a parsed vCard.
package com.huawei.rcs.message;

/**
 * Keeps the vCard text it was parsed from.
 */
public class VCardEntry {
    private final String vCard;

    private VCardEntry(String vCard) {
        this.vCard = vCard;
    }

    public static VCardEntry parse(String vCard) {
        return new VCardEntry(vCard);
    }

    @Override
    public String toString() {
        return vCard;
    }
}
