// Stand-in for the RCS SDK's VoiceMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A voice message (type 6), with its duration from FileMessage.
 */
public class VoiceMessage extends FileMessage {
    private static final long serialVersionUID = 7040325106004587146L;

    public VoiceMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int chatType) {
        super(id, isSender, peer, globalId, dateTime, 6, chatType);
    }

}
