// Stand-in for the RCS SDK's VideoMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A video message (type 7): the video file, with its preview and duration (seconds) from
 * FileMessage.
 */
public class VideoMessage extends FileMessage {
    private static final long serialVersionUID = -1497700919406101153L;

    /** the video file's path */
    String video;

    public VideoMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, String video,
            int chatType) {
        super(id, isSender, peer, globalId, dateTime, 7, chatType);
        this.video = video;
    }
}
