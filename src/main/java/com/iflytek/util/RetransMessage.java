/*
 * Parses the body of a relayed message from a big-endian binary stream into its header fields,
 * extra info and payload, then hands it to the listener through onRetransMessage. The body reads
 * as: six ignored bytes, a long timestamp, a uuid string, 16 ignored bytes, version and
 * client-type bytes, source type and id, destination type and id, then two length-prefixed byte
 * blocks. If the extra block is a JSON object with "z" equal to 1, the payload is gunzipped. The
 * same class serves text and PCM messages; the type chosen at construction only labels which one
 * it is.
 */
package com.iflytek.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;

public class RetransMessage extends BaseMessage{
    
    /**
     * Set by the creator, never by parse; callers use it to decide between getMsgAsString and the
     * raw bytes.
     */
    public enum Message_Type {
        DATA_STRING,
        DATA_PCM
    }
    
    private Message_Type mMsgType;
    private long mTime; //server timestamp
    private String mUuid;
    private int mServVersion;
    private int mClientType;
    private int mSrcIdType;
    private int mDstIdType;
    private String mSrcId;
    private String mDstId;
    private byte[] mExtend; //extend info, may carry the gzip flag "z"
    private byte[] mMsg; //message payload
    
    public RetransMessage(Message_Type type) {
        mMsgType = type;
    }
    
    /**
     * All fields are assigned only after the whole body has been read, so a parse that returns
     * false leaves the object's earlier field values in place.
     */
    @Override
    public boolean parse(DataInputStream input) throws IOException {
        //skip the leading 6 bytes
        byte [] skip = new byte[6];
        if(input.read(skip)<6)
            return false;

        long time = input.readLong(); //server timestamp
        
        String uuid = readString(input);
            
        byte [] signbyte = new byte[16];
        if(input.read(signbyte)<16)
            return false;
        
        
        // readByte is signed, so a byte of 0xFF is stored as -1 in these int fields.
        int version = input.readByte();
        int clientType = input.readByte();
        int srcIdType = input.readByte();
        String srcId = readString(input);
        int dstIdType = input.readByte();
        String dstId = readString(input);
        
        byte[] extend = null;
        // A length of zero or below leaves the block null. A length above the bytes already
        // available in the stream fails the parse instead of blocking.
        int extendsize = input.readInt();
        if(extendsize>0)
        {
            if(extendsize>input.available())
                return false;
            extend = new byte[extendsize];
            if(input.read(extend)< extendsize)
               return false;
        }
        
        byte[] msg = null;
        // Read the same way as the extra block: a four-byte length, then exactly that many bytes,
        // or null when the length is not positive.
        int msgSize = input.readInt();
        if(msgSize > 0)
        {
            if(msgSize>input.available())
                return false;
            msg = new byte[msgSize];
            if(input.read(msg)<msgSize)
                return false;
        }
        
        mTime = time;
        mUuid = uuid;
        mServVersion = version;
        mClientType = clientType;
        mSrcIdType = srcIdType;
        mDstIdType = dstIdType;
        mSrcId = srcId;
        mDstId = dstId;
        mExtend = extend;
        mMsg = msg;
        
        // The extra block is decoded as text and parsed as JSON only when it is present. A zip
        // flag replaces the stored payload with its decompressed bytes.
        if(mExtend != null){
            String ext = getExtendAsString();
            if(hasZipFlag(ext)){
                mMsg = GZIPUtil.decompressGZIP(msg);
            }
        }
        
        return true;
    }
    
    @Override
    public MessageType getType() {
        return MessageType.Retrans;
    }
    
    public Message_Type getMsgType() {
        return mMsgType;
    }
    
    @Override
    protected void notifyListener() {
        mListener.onRetransMessage(this);
    }
    
    /**
     * Uses the platform default charset for decoding.
     */
    private String transBytes2String(byte[] data) {
        return new String(data);
    }
    
    /**
     * Returns true only for a JSON object whose "z" member is numerically 1; a missing member,
     * another number or a non-object gives false.
     */
    private boolean hasZipFlag(String extend) {
        JsonElement je = new JsonParser().parse(extend);
        if(je.isJsonObject())
        {
            JsonObject obj = je.getAsJsonObject();
            if( obj.has("z")){
                int zip = obj.get("z").getAsNumber().intValue();
                if(zip == 1)
                    return true;
                else
                    return false;
            }
            return false;
        }
        return false;
    }
    
    // =========Getter==========
    
    public String getExtendAsString() {
        return transBytes2String(mExtend);
    }
    
    public String getMsgAsString() {
        return transBytes2String(mMsg);
    }
    
    public long getTime() {
        return mTime;
    }
    
    public String getUuid() {
        return mUuid;
    }
    
    public int getServVersion() {
        return mServVersion;
    }
    
    public int getClientType() {
        return mClientType;
    }
    
    public int getSrcIdType() {
        return mSrcIdType;
    }
    
    public int getDstIdType() {
        return mDstIdType;
    }
    
    public String getSrcId() {
        return mSrcId;
    }
    
    public String getDstId() {
        return mDstId;
    }
    
    public byte[] getExtend() {
        return mExtend;
    }
    
    /**
     * When the zip flag was set, this returns the decompressed bytes, not the bytes read from the
     * stream.
     */
    public byte[] getMsg() {
        return mMsg;
    }
}
