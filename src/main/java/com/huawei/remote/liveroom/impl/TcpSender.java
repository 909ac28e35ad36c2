/*
 * Sends text commands to one TCP server, either queued through a ProducerConsumer or directly on
 * the calling thread, and reads each reply until the server ends the stream or the read times out.
 * setServer connects with retries and records the address. Every send first calls
 * makeSureSocketConnect, which probes the socket and reconnects it if needed. All socket use holds
 * mSocketLock, so queued and direct sends never interleave on the wire. Queued outcomes reach the
 * SenderListener keyed by the id that sendMsg returns, and close stops the worker and closes the
 * socket.
 */
package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeoutException;

public class TcpSender {
    private static final String TAG = "LiveRoom.TcpSender";
    /**
     * Chunk size for reads in getSocketAnswer; a reply may be longer, since chunks are appended
     * until the stream ends.
     */
    private static final int BUFFER_SIZE = 2048;

    private Socket mSocket;
    private SenderListener mSenderListener;
    private String mServerIP;
    private int mServerPort;
    private int mConnectTimeout = 2000;
    private int mReadTimeout = 2000;

    //多线程访问Socket的锁
    private final byte[] mSocketLock = new byte[0];

    /**
     * Messages that want a reply go through sendTcpMsgResult, and a non-null reply goes to the
     * listener; other messages are only written. Failures are reported by the send methods
     * themselves.
     */
    private final ProducerConsumer.ConsumeCallBack<NetMessage> mConsumeCallBack = new ProducerConsumer.ConsumeCallBack<NetMessage>() {
        @Override
        public void onConsume(NetMessage t) {
            if (t.isAcceptBack()) {
                String result = sendTcpMsgResult(t);
                if (mSenderListener != null && result != null) {
                    mSenderListener.onSendResult(t.getId(), t.getType(), result);
                }
            } else {
                sendTcpMsg(t);
            }
        }
    };

    private ProducerConsumer<NetMessage> mProducerConsumer;
    private BlockingQueue<NetMessage> mBlockingQueue;

    /**
     * The queue holds at most six messages; the ProducerConsumer gets the queue and the send
     * callback, has its own producer turned off and starts immediately.
     */
    public TcpSender() {
        mProducerConsumer = new ProducerConsumer<>();
        mProducerConsumer.setEnableProducer(false);
        mProducerConsumer.setConsumeCallBack(mConsumeCallBack);
        mBlockingQueue = new ArrayBlockingQueue<>(6);
        mProducerConsumer.setBlockingQueue(mBlockingQueue);
        mProducerConsumer.start();
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    public void setSenderListener(SenderListener listener) {
        mSenderListener = listener;
    }

    /**
     * 连接建立超时时间
     *
     * @param timeout 超时时间（ms）
     */
    public void setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    /**
     * 连接读取超时时间
     *
     * @param timeout 超时时间（ms）
     */
    public void setReadTimeout(int timeout) {
        mReadTimeout = timeout;
    }

    /**
     * 发送TCP消息
     *
     * @param text 指令内容
     */
    public String sendMsg(String text, boolean acceptBack) {
        Log.i(TAG, "sendMsg-----$" + text + "," + acceptBack);

        NetMessage msg = new NetMessage();
        // The random UUID is returned to the caller and passed to listener callbacks for matching;
        // type stays 0 because nothing here sets it.
        msg.setId(UUID.randomUUID().toString());
        msg.setText(text);
        msg.setAcceptBack(acceptBack);

        // offer does not block: with six messages already waiting, this one is dropped and null is
        // returned.
        boolean result = mBlockingQueue.offer(msg);
        if (result) {
            return msg.getId();
        } else {
            Log.w(TAG, "drop message-----$" + text);
        }

        return null;
    }

    public String sendMsgDirectly(String text) {
        return sendMsgDirectly(text, 0);
    }

    /**
     * Bypasses the queue and runs on the caller's thread, blocking while a queued send holds
     * mSocketLock. Returns null when no server has been set, on connect failure or on any
     * exception.
     */
    public String sendMsgDirectly(String text, int timeoutMs) {
        if (mServerIP == null) {
            return null;
        }

        // Taken before the lock, so lock waiting and reconnecting count against timeoutMs. With
        // 3000 ms and 1200 ms spent, the read timeout becomes 1800 ms; if nothing is left, null is
        // returned. A timeoutMs of 0 or less uses mReadTimeout.
        long beginTime = SystemClock.uptimeMillis();

        String result;
        synchronized (mSocketLock) {
            try {
                boolean isConnect = makeSureSocketConnect();
                if (!isConnect) {
                    return null;
                }

                if (timeoutMs > 0) {
                    long cost = SystemClock.uptimeMillis() - beginTime;
                    int readTimeout = timeoutMs - (int) cost;
                    if (readTimeout <= 0) {
                        return null;
                    }
                    mSocket.setSoTimeout(readTimeout);
                } else {
                    mSocket.setSoTimeout(mReadTimeout);
                }

                PrintWriter client = new PrintWriter(mSocket.getOutputStream());
                client.print(text);
                client.flush();

                result = getSocketAnswer(mSocket);
            } catch (Exception ex) {
                // Closing the socket makes the next send reconnect through makeSureSocketConnect.
                Log.w(TAG, ex);
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.w(TAG, e.toString());
                }
                result = null;
            }
        }

        return result;
    }

    //检查Socket是否连接状态，如果否，则连接
    private boolean makeSureSocketConnect() {
        boolean result = true;

        // A missing or shut socket is reconnected to the recorded address with force, because the
        // address itself is unchanged.
        if (mSocket == null ||
                mSocket.isClosed() ||
                !mSocket.isConnected() ||
                mSocket.isInputShutdown() ||
                mSocket.isOutputShutdown()) {
            result = setServer(mServerIP, mServerPort, true);
            if (!result) {
                return false;
            }
        }

        try {
            // Sends one byte of TCP urgent data as a probe; if that throws, the connection is
            // treated as dead and rebuilt.
            mSocket.sendUrgentData(0xFF);
        } catch (Exception e) {
            try {
                mSocket.close();
            } catch (IOException e1) {
                Log.w(TAG, e1.toString());
            }
            result = setServer(mServerIP, mServerPort, true);
        }

        return result;
    }

    /**
     * 设置服务器地址
     *
     * @param ip   服务器IP地址
     * @param port 服务器端口
     */
    public boolean setServer(String ip, int port) {
        return setServer(ip, port, false);
    }

    public boolean setServer(String ip, int port, boolean force) {
        Log.i(TAG, "setServer-----$" + ip + ":" + port + "," + force);
        // An empty ip or port 0 returns false and leaves the socket alone. The same address
        // without force returns true without checking the current socket.
        if (TextUtils.isEmpty(ip) || port == 0) {
            return false;
        }

        synchronized (mSocketLock) {
            if (force || (!ip.equals(mServerIP) || port != mServerPort)) {
                if (mSocket != null) {
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        Log.w(TAG, e.toString());
                    }
                }
                // Up to three attempts, each failure getting a new Socket, with waits of 1000 ms
                // and then 1500 ms between them. With the default 2000 ms connect timeout the
                // worst case is 3×2000+2500 = 8500 ms, all while holding mSocketLock.
                mSocket = new Socket();
                int retryTimes = 0;
                boolean needConnect = true;

                while (needConnect) {
                    try {
                        mSocket.setKeepAlive(true);
                        mSocket.connect(new InetSocketAddress(ip, port), mConnectTimeout);

                        // Recorded only on success. After a failed switch the old address stays
                        // recorded while its socket is already closed, so later sends reconnect to
                        // the old server.
                        mServerIP = ip;
                        mServerPort = port;

                        return true;
                    } catch (Exception e) {
                        Log.w(TAG, e.toString());
                        retryTimes++;
                        if (retryTimes < 3) {
                            needConnect = true;
                            mSocket = new Socket();
                            SystemClock.sleep(500 + (retryTimes * 500));
                            Log.w(TAG, "Connect Fail, try again-----");
                        } else {
                            needConnect = false;
                        }
                    }
                }

                return false;
            } else {
                Log.i(TAG, "The same server, ignore-----");
            }
        }
        return true;
    }

    /**
     * 断开连接，释放资源
     */
    public void close() {
        // Stops the worker first; the lock then makes the socket close wait for any send in
        // progress.
        mProducerConsumer.stop();

        synchronized (mSocketLock) {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    Log.w(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Returns true once the text is written, without reading a reply. onSendFail gets code 1 when
     * the connection cannot be made or on IOException or TimeoutException, and code 0 otherwise; a
     * null server IP returns false with no callback.
     */
    private boolean sendTcpMsg(NetMessage msg) {
        if (mServerIP != null) {
            synchronized (mSocketLock) {
                try {
                    boolean isConnect = makeSureSocketConnect();
                    if (!isConnect) {
                        if (mSenderListener != null) {
                            mSenderListener.onSendFail(msg.getId(), msg.getType(), 1, null);
                        }

                        return false;
                    }

                    mSocket.setSoTimeout(mReadTimeout);

                    PrintWriter client = new PrintWriter(mSocket.getOutputStream());
                    client.print(msg.getText());
                    client.flush();
                    // PrintWriter swallows IOExceptions, so checkError is the only way to turn a
                    // failed write into an exception for the catch.
                    if (client.checkError()) {
                        throw new IOException("write failed");
                    }

                    Log.i(TAG, "Send Tcp-----$" + msg.getText());
                    return true;
                } catch (Exception ex) {
                    Log.w(TAG, ex);
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        Log.w(TAG, e.toString());
                    }

                    if (mSenderListener != null) {
                        int errorCode = 0;
                        if (ex instanceof IOException || ex instanceof TimeoutException) {
                            errorCode = 1;
                        }
                        mSenderListener.onSendFail(msg.getId(), msg.getType(), errorCode, null);
                    }

                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Writing and reading are in separate try blocks, so the listener can tell a write failure
     * (code 1) from a read failure (code 2 for IOException, otherwise 0).
     */
    private String sendTcpMsgResult(NetMessage msg) {
        if (mServerIP != null) {
            synchronized (mSocketLock) {
                try {
                    boolean isConnect = makeSureSocketConnect();
                    if (!isConnect) {
                        if (mSenderListener != null) {
                            mSenderListener.onSendFail(msg.getId(), msg.getType(), 1, null);
                        }

                        return null;
                    }

                    mSocket.setSoTimeout(mReadTimeout);

                    PrintWriter client = new PrintWriter(mSocket.getOutputStream());
                    client.print(msg.getText());
                    client.flush();
                    if (client.checkError()) {
                        throw new IOException("write failed");
                    }

                    Log.i(TAG, "Send Tcp-----$" + msg.getText());
                } catch (Exception ex) {
                    Log.w(TAG, ex);
                    try {
                        mSocket.close();
                    } catch (IOException e) {
                        Log.w(TAG, e.toString());
                    }

                    if (mSenderListener != null) {
                        int errorCode = 0;
                        if (ex instanceof IOException || ex instanceof TimeoutException) {
                            errorCode = 1;
                        }
                        mSenderListener.onSendFail(msg.getId(), msg.getType(), errorCode, null);
                    }
                    return null;
                }

                // Still inside mSocketLock, so no other send can write before this reply is read.
                try {
                    return getSocketAnswer(mSocket);
                } catch (Exception e) {
                    Log.w(TAG, e);
                    if (mSenderListener != null) {
                        int errorCode = 0;
                        if (e instanceof IOException) {
                            errorCode = 2;
                        }
                        mSenderListener.onSendFail(msg.getId(), msg.getType(), errorCode, null);
                    }

                    return null;
                }
            }
        }

        return null;
    }

    /**
     * 读取socket返回数据
     *
     * @param socket socket连接
     */
    private String getSocketAnswer(Socket socket) throws Exception {
        // Appends bytes until read returns -1 or throws, for example on the read timeout;
        // exceptions are logged, not rethrown, and whatever arrived is returned. For a server that
        // keeps the connection open, the reply therefore comes back after the full read timeout.
        // Bytes are decoded as UTF-8, with the platform default charset as fallback; null results
        // only when the input stream cannot be obtained.
        InputStream is;
        ByteArrayOutputStream bos = null;
        String result = null;
        int len;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            is = socket.getInputStream();
            bos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (bos != null) {
                try {
                    result = bos.toString("UTF-8");
                } catch (Exception e) {
                    Log.w(TAG, e.toString());
                    result = bos.toString();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            Log.w(TAG, e.toString());
                        }
                    }
                }
            }
        }

        Log.d(TAG, "response result-----$" + result);
        return result;
    }

    /**
     * One queued command: id matches listener callbacks to the message, and acceptBack decides
     * whether a reply is read.
     */
    private class NetMessage {
        private String id;
        private String text;
        private int type;
        private boolean acceptBack;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isAcceptBack() {
            return acceptBack;
        }

        public void setAcceptBack(boolean acceptBack) {
            this.acceptBack = acceptBack;
        }
    }
}
