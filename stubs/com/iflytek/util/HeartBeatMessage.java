// Stand-in for the iflytek voice SDK's HeartBeatMessage (not in the tree): only the members this project's code calls.
package com.iflytek.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The heartbeat frame: the magic word and type 99, nothing after them.
 */
public class HeartBeatMessage extends BaseMessage {

    public HeartBeatMessage() {
        mType = MessageType.HeartBeat;
    }

    @Override
    public boolean parse(DataInputStream in) throws IOException {
        return true;
    }

    @Override
    public MessageType getType() {
        return MessageType.HeartBeat;
    }

    @Override
    protected void notifyListener() {
        mListener.onHeartBeat(this);
    }
}
