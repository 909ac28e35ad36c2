/*
 * Builds the binary frames of the interactive message protocol and either returns them or writes
 * them to an output stream, with heartbeat frames alongside. Each frame starts with ASYN_WORD, a
 * type byte, a rolling sequence byte and a 4-byte length that is patched in after assembly. These
 * are followed by the device key, a clock-corrected timestamp, a random UUID, a signature over
 * key, time and UUID, then the source, destination, extension and body. The zip variants gzip the
 * body and mark the JSON extension with z=1. The sequence counter and last-sent sequence are state
 * shared by all builds from one instance.
 */
package com.iflytek.util;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * 消息生成器
 */
public class MessageGenerator {

    /**
     * Added to System.currentTimeMillis() to get the timestamp that goes into each frame and its
     * signature.
     */
    private final long mTimeDelta;

    private final byte mVersion;

    private final byte mClientType;

    private String mKey;

    /**
     * Last sequence handed out; genSequence cycles it through 1 to 125.
     */
    private byte mSequence;

    private byte mLastRetransSeq;//最后一条上行穿透消息流水号

    private static final String TAG = "voicesdk";

    /**
     * Sync word that opens every frame, written big-endian as bytes 0x12 0x56 0x12 0x34; the
     * parser matches it to find frame starts.
     */
    public static final int ASYN_WORD = 0x12561234;

    /*
     * @Message ToGenerator
     * @param key (String) device key
     * @param version (int) protocol version
     * @param client_type (int) see ClientType
     * @param time_delta (long) time diff between client and server (client>server,the delta is positive)
     * */
    public MessageGenerator(String key, int version, int client_type, long time_delta) {
        mKey = key;
        // Version and client type are cast to byte, keeping only their low 8 bits, because each
        // travels as a single byte.
        mVersion = (byte)version;
        mClientType = (byte)client_type;
        mTimeDelta = time_delta;
    }
    /*
     * @brief generate uuid in xxxxxxxxxxxxxxxxxxxxxx form
     * @return
     * */
    private String genUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
    /*
     * @brief generate time stamps; time stamps = machine time + time difference
     * @return
     * */
    private long genTimeStamp() {
        long cl = System.currentTimeMillis();
        long ts = cl + mTimeDelta;
        return ts;
    }
    /*
     * @brief generate signature
     * @param ts -- time stamp
     * @param uuid --- uuid
     * */
    private String genSignature(String uuid, long ts) {
        // The signature input is key, decimal timestamp and UUID joined by '|', formatted with
        // Locale.US so the digits stay ASCII. Only the 16 characters at positions 8 to 23 of
        // MD5Helper's result are kept.
        String unMd5 = String.format(Locale.US, "%s|%d|%s", mKey, ts, uuid);
        String strMd5 = MD5Helper.md5Encode(unMd5);
        strMd5 = strMd5.substring(8, 24);
        return strMd5;
    }

    private byte genSequence() {
        // Wraps before incrementing, so from 0 the values run 1, 2, ... 125, then 1 again; 0 is
        // never returned.
        if (mSequence == 125) mSequence = 0;
        mSequence++;
        return mSequence;
    }

    public void resetSequence() {
        mSequence = 0;
    }

    public byte getLastRetransSeq() {
        return mLastRetransSeq;
    }

    /*
     * @brief 写消息字串
     * @param out
     * @param value
     * @return
     * */
    private int writeString(DataOutputStream out, String value ) {
        int ret = 0;
        // A null string is written as a single zero length byte with no text. Otherwise the length
        // byte carries the char count, and writeBytes writes the low byte of each char.
        if(null == value)
            ret = 0;
        else
            ret =value.length();

        try {
            out.writeByte(ret);
            if(ret > 0)
            {
                out.writeBytes(value);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // -1 signals a write failure; the callers here do not check the return.
            ret = -1;
        }
        return ret;
    }

    //创建消息 并发送
    public void retrans(OutputStream ps, byte srcIdType, String srcId, byte dstIdType, String dstId,
                        byte msg[] )
            throws IOException {
        // Sends the whole array with no extension.
        retrans(ps, srcIdType, srcId, dstIdType, dstId, null, 0,msg, msg.length);
    }

    public void retrans(OutputStream ps, byte srcIdType, String srcId, byte dstIdType, String dstId,
                        byte msg[], int msgSize)
            throws IOException {

        retrans(ps, srcIdType, srcId, dstIdType, dstId, null, 0, msg, msgSize);


    }

    public byte[] retrans( byte srcIdType, String srcId, byte dstIdType, String dstId,
                           byte msg[], int msgSize)
            throws IOException {
        return retrans( srcIdType, srcId, dstIdType, dstId,null, 0, msg, msgSize);

    }

    public byte[] retrans( byte srcIdType, String srcId, byte dstIdType, String dstId,
                              byte msg[], int msgSize, byte typeId)
            throws IOException {
        return retrans( srcIdType, srcId, dstIdType, dstId,null, 0, msg, msgSize, typeId);

    }

    public boolean retransZipMsg(OutputStream ps, byte srcIdType, String srcId, byte dstIdType, String dstId,
                        byte[] extend, int extendSize, byte msg[], int msgSize)
            throws IOException {
        // Null here means the extension was not a JSON object, and nothing is sent.
        String json = addZipFlag(extend, extendSize);
        if(null == json)
            return false;
        byte[] extendBytes = json.getBytes();
        byte[] msgInput = null;
        // When msgSize is shorter than the array, only its first msgSize bytes are compressed; for
        // example, msgSize 100 of a 4096-byte buffer compresses 100 bytes.
        if( msgSize == msg.length)//normal
        {
            msgInput = GZIPUtil.compressGZIP(msg);
        }
        else//只压缩前msgSize字节
        {
            byte[] tmp = new byte[msgSize];
            System.arraycopy(msg, 0, tmp, 0, msgSize);
            msgInput = GZIPUtil.compressGZIP(tmp);
        }

        // The extension is the z-marked JSON encoded with the platform default charset, and the
        // body length becomes the compressed length.
        retrans(ps, srcIdType, srcId, dstIdType, dstId, extendBytes, extendBytes.length, msgInput, msgInput.length);
        return true;
    }

    public boolean retransZipMsg(OutputStream ps, byte srcIdType, String srcId, byte dstIdType, String dstId,
                        byte[] extend, int extendSize, byte msg[])
            throws IOException {
        return retransZipMsg(ps, srcIdType, srcId, dstIdType, dstId, extend, extendSize, msg, msg.length);
    }

    public boolean retransZipMsg(OutputStream ps, byte srcIdType, String srcId, byte dstIdType, String dstId,
                                  byte msg[], int msgsize)
            throws IOException {

        return retransZipMsg(ps, srcIdType, srcId, dstIdType, dstId, null, 0, msg, msgsize);

    }

    /*
     * @brief build AsynMsg and return its bytes
     * @param srcId
     * @param dstId
     * @param msg
     * @throw IOException
     * */
    public byte[] retrans( byte srcIdType, String srcId, byte dstIdType, String dstId,
                              byte[] extend, int extendSize, byte msg[], int msgSize)
            throws IOException {
        //压缩后msgsize
        Log.v(TAG, "压缩后size:"+msgSize);


        // Timestamp, UUID and signature are made fresh for each frame, so two frames with the same
        // content still differ in these fields.
        long ts = genTimeStamp();
        String uuid = genUuid();
        String md5 = genSignature(uuid, ts);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        out.writeInt(ASYN_WORD);
        byte asynType = (byte)BizType.Retrans2TVBOX;

        // A TV_BOX client addresses its frames to the app side, and any other client type
        // addresses them to the TV box side.
        if(mClientType == ClientType.TV_BOX)
        {
            asynType = (byte)BizType.Retrans2App;
        }
        else
        {
            asynType = (byte)BizType.Retrans2TVBOX;
        }
        out.writeByte(asynType);//标志头，互动应用层数据
        // The sequence is stored in mLastRetransSeq, which getLastRetransSeq returns after the
        // call.
        byte seq = genSequence();
        mLastRetransSeq = seq;
        out.writeByte(seq);
        out.writeInt(0);//包长度，组包后回填
        // The key is written as the raw low bytes of its chars with no length prefix, unlike the
        // UUID and the ids.
        out.writeBytes(mKey);
        out.writeLong(ts);
        writeString(out, uuid);
        // md5 is the 16-char signature, also written without a length prefix.
        out.writeBytes(md5);
        out.writeByte(mVersion);
        out.writeByte(mClientType);//11: TV_BOX;21: Android_App
        out.writeByte(srcIdType);//源id:TVBox、ASRPro
        writeString(out, srcId); //取消息来自的设备id

        out.writeByte(dstIdType);//Server 时: 目标id:TVBox
        writeString(out, dstId); //Client 时:null  Server时:目标设备id

        // Extension and body each carry a 4-byte length even when it is zero, so a reader can
        // always step over them.
        out.writeInt(extendSize);
        if(extendSize > 0)
            out.write(extend,0,extendSize);
        out.writeInt(msgSize);
        if(msgSize > 0)
            out.write(msg, 0, msgSize);
        out.flush();
        int packageSize = byteOut.size();
        //按实际长度截取byte数组
        byte[] originData = byteOut.toByteArray();
        byte[] sendData = new byte[packageSize];
        System.arraycopy(originData, 0, sendData, 0, packageSize);
        // The length field counts every byte after itself: the 10 header bytes (sync word 4, type
        // 1, sequence 1, length 4) are subtracted. For example, a 150-byte frame stores 140 at
        // offsets 6 to 9.
        byte[] sizeBytes = int2Byte(packageSize - 10);
        System.arraycopy(sizeBytes, 0, sendData, 6, 4);
        out.close();
        byteOut.close();
        return sendData;
    }

    public byte[] retrans( byte srcIdType, String srcId, byte dstIdType, String dstId,
                              byte[] extend, int extendSize, byte msg[], int msgSize, byte typeId)
            throws IOException {
        //压缩后msgsize
        Log.v(TAG, "压缩后size:"+msgSize);


        long ts = genTimeStamp();
        String uuid = genUuid();
        String md5 = genSignature(uuid, ts);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        out.writeInt(ASYN_WORD);
        // Same frame as the overload above, except that the caller's typeId replaces the type
        // derived from the client type.
        out.writeByte(typeId);//标志头，互动应用层数据
        byte seq = genSequence();
        mLastRetransSeq = seq;
        out.writeByte(seq);

        out.writeInt(0);//包长度，组包后回填
        out.writeBytes(mKey);
        out.writeLong(ts);
        writeString(out, uuid);
        out.writeBytes(md5);
        out.writeByte(mVersion);
        out.writeByte(mClientType);//11: TV_BOX;21: Android_App
        out.writeByte(srcIdType);//源id:TVBox、ASRPro
        writeString(out, srcId); //取消息来自的设备id

        out.writeByte(dstIdType);//Server 时: 目标id:TVBox
        writeString(out, dstId); //Client 时:null  Server时:目标设备id

        out.writeInt(extendSize);
        if(extendSize > 0)
            out.write(extend,0,extendSize);
        out.writeInt(msgSize);
        if(msgSize > 0)
            out.write(msg, 0, msgSize);
        out.flush();
        int packageSize = byteOut.size();
        //按实际长度截取byte数组
        byte[] originData = byteOut.toByteArray();
        byte[] sendData = new byte[packageSize];
        System.arraycopy(originData, 0, sendData, 0, packageSize);
        byte[] sizeBytes = int2Byte(packageSize - 10);
        System.arraycopy(sizeBytes, 0, sendData, 6, 4);
        out.close();
        byteOut.close();
        return sendData;
    }

    /*
     * @brief build AsynMsg, and send
     * @param ps
     * @param srcId
     * @param dstId
     * @param msg
     * @throw IOException
     * */
    public void retrans(OutputStream ps, byte srcIdType, String srcId, byte dstIdType, String dstId,
                        byte[] extend, int extendSize, byte msg[], int msgSize)
            throws IOException {
        //压缩后msgsize
        Log.v(TAG, "压缩后size:"+msgSize);


        long ts = genTimeStamp();
        String uuid = genUuid();
        String md5 = genSignature(uuid, ts);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        out.writeInt(ASYN_WORD);
        byte asynType = (byte)BizType.Retrans2TVBOX;

        if(mClientType == ClientType.TV_BOX)
        {
            asynType = (byte)BizType.Retrans2App;
        }
        else
        {
            asynType = (byte)BizType.Retrans2TVBOX;
        }
        out.writeByte(asynType);//标志头，互动应用层数据
        byte seq = genSequence();
        mLastRetransSeq = seq;
        out.writeByte(seq);
        out.writeInt(0);//包长度，组包后回填
        out.writeBytes(mKey);
        out.writeLong(ts);
        writeString(out, uuid);
        out.writeBytes(md5);
        out.writeByte(mVersion);
        out.writeByte(mClientType);//11: TV_BOX;21: Android_App
        out.writeByte(srcIdType);//源id:TVBox、ASRPro
        writeString(out, srcId); //取消息来自的设备id

        out.writeByte(dstIdType);//Server 时: 目标id:TVBox
        writeString(out, dstId); //Client 时:null  Server时:目标设备id

        out.writeInt(extendSize);
        if(extendSize > 0)
            out.write(extend,0,extendSize);
        out.writeInt(msgSize);
        if(msgSize > 0)
            out.write(msg, 0, msgSize);
        out.flush();
        int packageSize = byteOut.size();
        //按实际长度截取byte数组
        byte[] originData = byteOut.toByteArray();
        byte[] sendData = new byte[packageSize];
        System.arraycopy(originData, 0, sendData, 0, packageSize);
        byte[] sizeBytes = int2Byte(packageSize - 10);
        // The length is patched before the send, so the stream receives the final value.
        System.arraycopy(sizeBytes, 0, sendData, 6, 4);
        //发送
        synchronized (this) {
            // Locked on this generator so sends through it do not interleave; a failed write is
            // passed on to the caller as an IOException.
            try{
                ps.write(sendData);
                ps.flush();
            }catch(Exception e){
                if (e instanceof IOException) throw (IOException) e;
            }
        }

        out.close();
        byteOut.close();
    }

    public void writeHeartBeat(OutputStream ps) throws IOException {
        // A heartbeat is only the 4-byte sync word and type 99, with no sequence, length or
        // signature, so it is 5 bytes long.
        byte[] sendData = new byte[5];
        byte[] sizeBytes = int2Byte(ASYN_WORD);
        System.arraycopy(sizeBytes, 0, sendData, 0, 4);
        sendData[4] = BizType.HeartBeat;
        synchronized (this) {
            try{
                ps.write(sendData);
                ps.flush();
            }catch(Exception e){
                if (e instanceof IOException) throw (IOException) e;
            }
        }
    }

    /**
     * Same 5 bytes as writeHeartBeat, returned for the caller to send.
     */
    public byte[] getHaertBeatData(){
        byte[] sendData = new byte[5];
        byte[] sizeBytes = int2Byte(ASYN_WORD);
        System.arraycopy(sizeBytes, 0, sendData, 0, 4);
        sendData[4] = BizType.HeartBeat;
        return sendData;
    }

    /**
     * Big-endian, most significant byte first; for example, 140 gives 0x00, 0x00, 0x00, 0x8C.
     */
    private byte[] int2Byte(int value) {
        byte[] result = new byte[4];
        result[0] = (byte)((value>>24)&0xFF);
        result[1] = (byte)((value>>16)&0xFF);
        result[2] = (byte)((value>>8)&0xFF);
        result[3] = (byte)(value&0xFF);
        return result;
    }

    /**
     * Rebuilds an int from the first four array bytes, most significant first, and compares it
     * with ASYN_WORD. A null array or one shorter than 4 bytes gives false.
     */
    public static boolean isFitAsynWord(byte bytes[]) {
        if(bytes ==null || bytes.length < 4)
            return false;

        int result = bytes[3];
        result	+= bytes[0] << 24; //2^24
        result += bytes[1] << 16;
        result += bytes[2] << 8;

        if(result != ASYN_WORD)
            return false;

        return true;
    }

    /**
     * Values of the type byte after the sync word; HeartBeat frames end right after it.
     */
    public interface BizType{
        int Retrans2TVBOX = 10;//互动消息
        int Retrans2App = 11;//互动消息
        int PCM_DATA = 12;//PCM音频数据透传
        int HeartBeat = 99;//心跳
    }
    /**
     * Client type sent in every frame; TV_BOX also decides the retrans direction.
     */
    public interface ClientType{
        int TV_BOX = 11;
        int AndroidApp = 21;
    }

    /**
     * 添加自定义压缩标志
     */
    private String addZipFlag(byte[] originExt, int size) {
        // A null extension or a non-positive size is treated as empty text; bytes are decoded with
        // the platform default charset.
        String extConten = "";
        if (originExt != null && size > 0) {
            extConten = new String(originExt, 0, size);
        }
        return addZipFlag(extConten);
    }
    /**
     * 添加"z"压缩标志，扩展内容不是JSON对象时返回null
     */
    private String addZipFlag(String originAttached) {
        JsonParser parser = new JsonParser();
        // A JSON null becomes a new object, and an object has any existing z removed; both then
        // get z set to 1. Arrays and primitives fall through to null.
        JsonElement jsonElement = parser.parse(originAttached);
        JsonObject json = null;
        if (jsonElement.isJsonNull()) {
            json = new JsonObject();
        } else if (jsonElement.isJsonObject()) {
            json = jsonElement.getAsJsonObject();
            json.remove("z");
            // JsonObject必须带有z属性，才表示此数据为压缩数据
        } else {
            // error return
        }
        if(json != null)
        {
            json.addProperty("z", 1);
            return json.toString();
        }
        return null;
    }
}
