// Stand-in for the RCS SDK's LocationMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A location message (type 3); its body holds the location text.
 */
public class LocationMessage extends Message {
    private static final long serialVersionUID = 8944853920871470613L;

    public LocationMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int type,
            int chatType) {
        super(id, isSender, peer, globalId, dateTime, type, chatType);
    }
}
