/*
 * Keeps one shared client that finds devices from JSON announcements received over UDP, holds a
 * TCP link to a chosen host and sends it key codes, text markers and microphone PCM. Connect,
 * heartbeat-send and heartbeat-timeout work all run as messages on one handler thread. TCP
 * listener callbacks set the connection state, arm the heartbeat timers and schedule a reconnect
 * after close or failure. Incoming TCP bytes go to MessageParser, which calls back onHeartBeat to
 * push the timeout later. Call initVoiceSDK before getFindDevices returns anything, and
 * initConnect before recording, because startRecording needs the Connected state.
 */
package com.iflytek.voicecontrolsdk;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cmd.BaseMsg;
import com.iflytek.cmd.KeyCodeInfo;
import com.iflytek.util.DevicesInfo;
import com.iflytek.util.HeartBeatMessage;
import com.iflytek.util.MessageGenerator;
import com.iflytek.util.MessageParser;
import com.iflytek.util.RetransMessage;
import com.iflytek.util.TcpSocketClient;
import com.iflytek.util.Tools;
import com.iflytek.util.UdpSocket;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the parser listener so heartbeats decoded from TCP bytes come back into onHeartBeat
 * on this object.
 */
public class VoiceClient implements MessageParser.IOnCloudMessageListener {
    public enum ConnectState {
        Connecting, Connected, Disconnected
    }

    private static final int MSG_CONNECT = 0x10;
    private static final int MSG_SEND_HEART_BEAT = 0x12;
    private static final int MSG_CHECK_HEART_BEAT = 0x13;
    /**
     * A heartbeat is sent every 10 s. The check fires 50 s after the connection opens or after the
     * last received heartbeat, which is five send intervals. A reconnect is tried 3 s after a
     * close or failure.
     */
    private static final int HEART_BEAT_INTERVAL = 10 * 1000;
    private static final int CHECK_HEART_BEAT_DELAY = 50 * 1000;
    private static final int RECONNECT_DELAY = 3 * 1000;

    private static final int UDP_BROCAST_PORT = 2103;
    /**
     * Default TCP port, used when initConnect is given -1.
     */
    private static final int TCP_PORT = 2010;

    /**
     * Created lazily by createVoiceClient and shared by all callers.
     */
    private static VoiceClient mInstance = null;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;
    private String mHost = null;
    private int mTcpPort = TCP_PORT;
    private RecordThread mRecordThread = null;
    private AudioRecord mAudioRecord = null;
    private TcpSocketClient mSocketClient = null;
    private IVoiceClientListener mListener = null;
    private MessageParser mMessageParse = null;
    private MessageGenerator mMessageGenerator = null;
    /**
     * Only Connected lets startRecording proceed; Connecting is set only inside connect() and is
     * never passed to the listener.
     */
    private ConnectState mConnectState = ConnectState.Disconnected;
    private UdpSocket mUdpSocket = null;
    /**
     * Keyed by announced IP, so a device that announces again replaces its entry and refreshes its
     * timestamp; every access locks the map itself.
     */
    private HashMap<String, DevicesInfo> mDevicesMap = null;
    private Gson mGson = null;
    private WifiManager mWifiManager = null;
    /**
     * Sized to the minimum recorder buffer and reallocated by each initAudioRecord; the record
     * thread reads into it and forwards it.
     */
    private byte[] mBufferBytes = null;
    private int mMinBufferSize = 0;

    /**
     * Both open failure and close mark the client Disconnected and schedule MSG_CONNECT in 3 s, so
     * retries continue until disconnect() removes this listener and clears pending messages.
     */
    private TcpSocketClient.ITcpSocketClientListener mTcpSocketClientListener = new TcpSocketClient.ITcpSocketClientListener() {

        @Override
        public void onSocketOpenFailed() {
            mConnectState = ConnectState.Disconnected;
            notifyConnectState(mConnectState);
            mHandler.sendEmptyMessageDelayed(MSG_CONNECT, RECONNECT_DELAY);
        }

        @Override
        public void onSocketOpened() {
            mConnectState = ConnectState.Connected;
            notifyConnectState(mConnectState);
            // Pending messages are removed before rescheduling so repeated opens do not stack
            // duplicate heartbeat or timeout timers.
            mHandler.removeMessages(MSG_SEND_HEART_BEAT);
            mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT, HEART_BEAT_INTERVAL);
            mHandler.removeMessages(MSG_CHECK_HEART_BEAT);
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_HEART_BEAT, CHECK_HEART_BEAT_DELAY);
        }

        @Override
        public void onSocketMsg(String msg) {
        }

        @Override
        public void onSocketMsg(byte[] data, int soff, int slen) {
            // Every binary frame from the socket goes to the parser with an empty string, and the
            // parser may call back onHeartBeat.
            mMessageParse.handleBinaryMsg(data, soff, slen, "");
        }

        @Override
        public void onSocketClosed() {
            mConnectState = ConnectState.Disconnected;
            notifyConnectState(mConnectState);
            mHandler.sendEmptyMessageDelayed(MSG_CONNECT, RECONNECT_DELAY);
        }

    };

    private UdpSocket.IReceiveUdpListener mReceiverUdpListener = new UdpSocket.IReceiveUdpListener() {
        @Override
        public void onUdpClose() {
        }

        @Override
        public void onReceiveUdpPkt(byte[] pktBuf, int len) {
            // Only the first len bytes are decoded, using the platform default charset.
            String msg = new String(pktBuf, 0, len);
            if (msg != null) {
                parseUdpMsg(msg);
            }
        }
    };

    protected VoiceClient() {
        mMessageGenerator = new MessageGenerator("local1", 10, MessageGenerator.ClientType.AndroidApp, System.currentTimeMillis());
        mMessageParse = new MessageParser(this);
        mHandlerThread = new HandlerThread("voiceclient");
        mHandlerThread.start();
        // Runs on the dedicated "voiceclient" thread, so connect, heartbeat and timeout steps
        // never overlap each other.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CONNECT: {
                        connect();
                        break;
                    }
                    case MSG_SEND_HEART_BEAT: {
                        VoiceClient.this.sendHeartBeat();
                        // Reschedules itself after each send, so heartbeats repeat every 10 s
                        // until clearHandlerMsg removes them.
                        VoiceClient.this.mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT,
                                HEART_BEAT_INTERVAL);
                        break;
                    }
                    case MSG_CHECK_HEART_BEAT: {
                        // no heartbeat received in time: drop the connection and reconnect
                        VoiceClient.this.disconnect();
                        // Invoked by hand because disconnect() detached the listener. It reports
                        // Disconnected a second time and schedules a reconnect in 3 s.
                        mTcpSocketClientListener.onSocketClosed();
                        break;
                    }
                }
            }
        };
        mDevicesMap = new HashMap<String, DevicesInfo>();
        mGson = new Gson();
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static VoiceClient createVoiceClient() {
        if (mInstance == null) {
            mInstance = new VoiceClient();
        }
        return mInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        clearHandlerMsg();
        mHandlerThread.quit();
        super.finalize();
    }

    public interface IVoiceClientListener {
        void onError(int errCode);

        void onConnectState(ConnectState cs);
    }

    public void setVoiceClientListener(IVoiceClientListener l) {
        mListener = l;
    }

    /**
     * A repeat call reuses the existing UDP socket but sets the listener and starts it again;
     * after releaseSDK a new socket is built.
     */
    public synchronized void initVoiceSDK(Context c) {
        if (mUdpSocket == null) {
            mWifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            mUdpSocket = new UdpSocket(UDP_BROCAST_PORT, mWifiManager);
        }
        mUdpSocket.setListener(mReceiverUdpListener);
        mUdpSocket.start(true);
    }

    public synchronized void releaseSDK() {
        if (mUdpSocket != null) {
            mUdpSocket.release();
            mUdpSocket = null;
        }
    }

    /**
     * A port of -1 selects 2010. Pending messages are cleared first, so an older reconnect or
     * heartbeat cannot fire after the new immediate connect.
     */
    public void initConnect(String host, int port) {
        mHost = host;
        if (port == -1) {
            mTcpPort = TCP_PORT;
        } else {
            mTcpPort = port;
        }
        clearHandlerMsg();
        mHandler.sendEmptyMessage(MSG_CONNECT);
    }

    public boolean isConnected() {
        return ConnectState.Connected == mConnectState;
    }

    /**
     * The listener is removed before stopping, so the stop does not trigger the close callback's
     * reconnect. Without a socket client nothing is notified. Always returns true.
     */
    public boolean disconnect() {
        clearHandlerMsg();
        if (mSocketClient != null) {
            mSocketClient.removeListener(mTcpSocketClientListener);
            mConnectState = ConnectState.Disconnected;
            notifyConnectState(mConnectState);
            mSocketClient.stop();
        }
        return true;
    }

    /**
     * Returns copies of the references for devices heard within the last 30 s. For example, a
     * device announced at t=0 is listed at t=29.9 s and omitted at t=30 s. Older entries stay in
     * the map.
     */
    public List<DevicesInfo> getFindDevices() {
        List<DevicesInfo> arrayList = new ArrayList<DevicesInfo>();
        synchronized (mDevicesMap) {
            long curTime = System.currentTimeMillis();
            for (Map.Entry<String, DevicesInfo> entry : mDevicesMap.entrySet()) {
                DevicesInfo devinfo = entry.getValue();
                if (devinfo != null) {
                    long findTime = curTime - devinfo.getFinddevicetime();
                    if (findTime < 30 * 1000) {
                        arrayList.add(entry.getValue());
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Reports 1001 when not Connected and returns at once if already recording. Otherwise it tears
     * down any old recorder, builds a new one and reports 1000 after releasing it if building or
     * starting fails.
     */
    public void startRecording() {
        boolean isError = false;
        if (mConnectState == ConnectState.Connected) {
            if (mAudioRecord != null) {
                if (AudioRecord.RECORDSTATE_RECORDING == mAudioRecord.getRecordingState()) {
                    return;
                }
                stopRecording();
            }
            if (initAudioRecord() == 0) {
                // Ensures no earlier reader thread still uses the shared buffer before the new one
                // starts.
                stopReadThread();
                try {
                    mAudioRecord.startRecording();
                    // The start marker goes out before the read thread starts, so it precedes any
                    // PCM frame.
                    retransMsg("start_record");
                } catch (IllegalStateException e) {
                    isError = true;
                }
                if (!isError) {
                    mRecordThread = new RecordThread();
                    mRecordThread.setRunable(true);
                    mRecordThread.start();
                }
            } else {
                isError = true;
            }
        } else {
            notifyError(1001);
            return;
        }
        if (isError) {
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            notifyError(1000);
        }
    }

    /**
     * The reader is joined before the recorder is released, so no read runs on a released
     * recorder; the stop marker is sent only if a recorder existed.
     */
    public void stopRecording() {
        stopReadThread();
        if (mAudioRecord != null) {
            if (AudioRecord.RECORDSTATE_RECORDING == mAudioRecord.getRecordingState()) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
            retransMsg("stop_record");
        }
    }

    /**
     * Key codes are JSON-encoded twice: KeyCodeInfo becomes a JSON string inside BaseMsg, which is
     * then serialized and sent as a text message.
     */
    public synchronized void sendKeyCode(int key) {
        KeyCodeInfo keyinfo = new KeyCodeInfo(key);
        BaseMsg baseinfo = new BaseMsg(BaseMsg.MsgType.TYPE_KEY_CODE, mGson.toJson(keyinfo));
        String data = mGson.toJson(baseinfo);
        retransMsg(data);
    }

    @Override
    public void onHeartBeat(HeartBeatMessage msg) {
        mHandler.removeMessages(MSG_CHECK_HEART_BEAT);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_HEART_BEAT, CHECK_HEART_BEAT_DELAY);
    }

    @Override
    public void onRetransMessage(RetransMessage msg) {
    }

    private class RecordThread extends Thread {
        private boolean mIsRun = false;

        public void run() {
            // Stops when stopReadThread clears the flag or interrupts the thread; non-positive
            // read results are skipped.
            while (mIsRun && !isInterrupted()) {
                // Each read takes up to mMinBufferSize bytes into the shared buffer. Only the len
                // bytes actually read are forwarded, under PCM_DATA, while text commands use
                // Retrans2TVBOX.
                int len = mAudioRecord.read(mBufferBytes, 0, mMinBufferSize);
                if (len > 0) {
                    retrans(mBufferBytes, len, (byte) MessageGenerator.BizType.PCM_DATA);
                }
            }
        }

        public void setRunable(boolean canRun) {
            mIsRun = canRun;
        }

    }

    /**
     * 16 kHz mono 16-bit PCM. The recorder gets four times the minimum buffer while each read
     * takes one minimum-sized chunk. Returns 0 only when the recorder reports STATE_INITIALIZED,
     * otherwise -1.
     */
    private int initAudioRecord() {
        mMinBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mBufferBytes = new byte[mMinBufferSize];
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize * 4);
        if (mAudioRecord != null) {
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return 0;
            }
        }
        return -1;
    }

    private void clearHandlerMsg() {
        mHandler.removeMessages(MSG_CONNECT);
        mHandler.removeMessages(MSG_SEND_HEART_BEAT);
        mHandler.removeMessages(MSG_CHECK_HEART_BEAT);
    }

    /**
     * Returns false when there is no client, no write stream or the write throws; the handler
     * ignores the result and reschedules anyway.
     */
    private boolean sendHeartBeat() {
        boolean isSuccess = false;
        if (mSocketClient != null) {
            try {
                OutputStream outStream = mSocketClient.getWriteStream();
                if (outStream != null) {
                    mMessageGenerator.writeHeartBeat(outStream);
                    isSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * The old client is detached before stopping so its close callback cannot schedule another
     * reconnect alongside this one.
     */
    private void connect() {
        if (mSocketClient != null) {
            mSocketClient.removeListener(mTcpSocketClientListener);
            mSocketClient.stop();
        }
        mSocketClient = new TcpSocketClient(mHost, mTcpPort, TcpSocketClient.ReadMode.Binary);
        mSocketClient.addListener(mTcpSocketClientListener);
        mConnectState = ConnectState.Connecting;
        mSocketClient.start();
    }

    /**
     * Clears the flag, interrupts, then joins, so the old thread has finished with the shared
     * buffer and recorder before the caller continues; an interrupted join is ignored.
     */
    private void stopReadThread() {
        if (mRecordThread != null && mRecordThread.isAlive()) {
            mRecordThread.setRunable(false);
            mRecordThread.interrupt();
            try {
                mRecordThread.join();
            } catch (InterruptedException e) {
            }
            mRecordThread = null;
        }
    }

    private void notifyError(int errCode) {
        if (mListener != null) {
            mListener.onError(errCode);
        }
    }

    private void notifyConnectState(ConnectState cs) {
        if (mListener != null) {
            mListener.onConnectState(cs);
        }
    }

    private boolean retransMsg(String msg) {
        boolean isSuccess = false;
        try {
            byte[] data = msg.getBytes("UTF-8");
            // Text messages are sent as UTF-8 bytes under Retrans2TVBOX.
            isSuccess = retrans(data, data.length, (byte) MessageGenerator.BizType.Retrans2TVBOX);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Wraps the payload with the given opcode through the message generator. True means no
     * exception was thrown; with no socket client nothing is sent and true is still returned.
     */
    private boolean retrans(byte[] data, int len, byte opcode) {
        boolean isSuccess = false;
        try {
            if (mSocketClient != null) {
                byte[] sendBuf = mMessageGenerator
                        .retrans((byte) 2, "", (byte) 1, "",
                                data, len, opcode);
                mSocketClient.send(sendBuf, 0, sendBuf.length);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Each announcement is parsed as JSON into DevicesInfo; malformed text is dropped.
     */
    private void parseUdpMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                Gson gson = new Gson();
                DevicesInfo info = gson.fromJson(msg, DevicesInfo.class);
                if (info != null) {
                    // Stamped at receipt, so the 30 s window in getFindDevices counts from the
                    // latest announcement.
                    info.setFinddevicetime(System.currentTimeMillis());
                    synchronized (mDevicesMap) {
                        mDevicesMap.put(info.getIp(), info);
                    }
                }
            } catch (JsonSyntaxException e) {
            }
        }
    }

    private String getBssId() {
        String bssid = "";
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
            bssid = Tools.convertToUnQuotedBssid(info.getBSSID());
        }
        return bssid;
    }

}
