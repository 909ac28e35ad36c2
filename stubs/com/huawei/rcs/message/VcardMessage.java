// Stand-in for the RCS SDK's VcardMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A contact card message (type 8).
 */
public class VcardMessage extends FileMessage {
    private static final long serialVersionUID = -6646452591096990797L;

    private String vCardJsonData;

    public VcardMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int chatType) {
        super(id, isSender, peer, globalId, dateTime, 8, chatType);
    }

    protected void setvCardJsonData(String vCardJsonData) {
        this.vCardJsonData = vCardJsonData;
    }
}
