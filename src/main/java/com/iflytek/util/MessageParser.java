/*
 * Reassembles and dispatches framed messages from a TCP byte stream. handleBinaryMsg joins each
 * new chunk to any unfinished tail kept from the last call. parseMsg then runs read, which calls
 * readMsg once per complete message until the bytes run out, and the leftover count it returns
 * decides what is kept for next time. Each whole message goes to MessageParserFactory with the
 * listener and sender IP. The tail buffer persists across calls, so chunks must arrive in stream
 * order.
 */
package com.iflytek.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MessageParser{

    public interface IOnCloudMessageListener {
        void onRetransMessage(RetransMessage retransMessage);

        void onHeartBeat(HeartBeatMessage Message);
    }

    private IOnCloudMessageListener mListener;

    /**
     * Unfinished message bytes kept between calls; only the first mMsgBufferLength entries are
     * valid, because the array is reused when it is large enough.
     */
    private byte[] mMsgBuffer;

    private int mMsgBufferLength;

    public MessageParser(IOnCloudMessageListener listener) {
        mListener = listener;
    }

    private String mRemoteIpAddress;

    /**
     * 处理TCP连接接收的二进制数据
     **/
    public void handleBinaryMsg(byte[] cacheMsg, int offset, int length, String fromIpAddress) {
        mRemoteIpAddress = fromIpAddress;
        byte[] copyBuffer = cacheMsg;
        // A chunk whose first four array bytes are the sync word starts afresh and drops any kept
        // tail.
        if (MessageGenerator.isFitAsynWord(cacheMsg))//表示新的AsynWord
        {
            mMsgBuffer = null;
            mMsgBufferLength = 0;
        }
        if (mMsgBuffer != null && mMsgBufferLength > 0)//将新数据加在上次剩余数据的尾部
        {
            copyBuffer = new byte[mMsgBufferLength + length];
            System.arraycopy(mMsgBuffer, 0, copyBuffer, 0, mMsgBufferLength);
            System.arraycopy(cacheMsg, offset, copyBuffer, mMsgBufferLength, length);
            offset = 0;
            length += mMsgBufferLength;
        }
        parseMsg(copyBuffer, offset, length);
    }

    /**
     * 解析消息包
     */
    private void parseMsg(byte[] bs, int offset, int count) //消息解析和分发
    {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(bs, offset, count);
        DataInputStream in = new DataInputStream(byteIn);
        try {
            int ret = read(in);//返回剩余长度
            if (ret > 0) {
                // ret is the byte count from the start of the unfinished message to the end, so
                // the last ret bytes are saved; for example, count 30 and ret 12 keep bytes 18 to
                // 29 of the range.
                if (mMsgBuffer == null || mMsgBuffer.length < ret) {
                    mMsgBuffer = new byte[ret];
                }
                System.arraycopy(bs, offset + count - ret, mMsgBuffer, 0, ret);
                mMsgBufferLength = ret;
            } else if (ret < 0) {
                mMsgBufferLength = 0;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            try {
                byteIn.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }

    private int readMsg(DataInputStream in) throws IOException {
        int available = in.available();
        if (available >= 5) {
            int asynWord = in.readInt();
            if (asynWord != MessageGenerator.ASYN_WORD) {
                return -1;//接收的数据异常，需中断解析
            }

            byte bizType = in.readByte();
            boolean hasSeq = MessageParserFactory.hasSeqField(bizType);
            // The header is a 4-byte sync word, a type byte, an optional sequence byte and a
            // 4-byte length, hence 10 or 9 bytes. available was measured before reading, so
            // returning it tells the caller to keep the whole message.
            if (MessageParserFactory.hasDataSizeField(bizType) && available < (hasSeq ? 10 : 9)) {
                return available;//头部不完整，留待下次
            }
            byte seq = (byte) (hasSeq ? in.readByte() : -1);
            if (MessageParserFactory.hasDataSizeField(bizType)) {
                int dataSize = in.readInt();
                if (available - (hasSeq ? 10 : 9) < dataSize) {//消息不完整，需中断解析
                    return available;
                }
            }

            boolean ret = MessageParserFactory.parseMsgAndNotify(bizType, seq, in, mListener, mRemoteIpAddress);
            return ret ? 0 : -1;
        }
        return available;
    }

    private int read(DataInputStream in) throws IOException {
        //循环读消息
        while (true) {
            int availabeLen = readMsg(in);
            // 0 with bytes still left means another message follows in the same chunk; a false
            // from the factory ends parsing with -1.
            if(availabeLen == 0)
            {
                if(in.available()==0)
                    return 0;
                continue;
            }
            else
                return availabeLen;
        }

    }


}
