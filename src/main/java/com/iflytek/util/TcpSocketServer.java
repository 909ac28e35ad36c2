/*
 * Runs a TCP server on an Android HandlerThread: start, stop and send only post messages, and the
 * handler binds a ServerSocket (retrying on random ports when binding fails), starts an accept
 * thread and writes outgoing bytes to every listed client. The accept thread takes one connection
 * at a time under mLock, records it in mClientSocketList and submits a ReadRunnable to a cached
 * pool. Each reader then decodes text or passes raw bytes to listeners, depending on the ReadMode
 * fixed at construction. Listener callbacks run under the server's own monitor, on whichever
 * thread raised the event. release() tears everything down on the calling thread and ends the
 * handler thread.
 */
package com.iflytek.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配置网络服务SocketServer类
 * SocketServer实现TCP监听及断开监听
 */
public final class TcpSocketServer {

    private static final int MSG_START = 51;
    private static final int MSG_STOP = 52;
    private static final int MSG_SEND_TEXT = 53;
    private static final int MSG_SEND_BINARY = 54;

    /**
     * Idle limit for binary mode. It is checked before each read, and reads wake every 10 s, so a
     * silent client is dropped between 50 s and about 60 s after its last data.
     */
    private static final int CHECK_HEART_BEAT_DELAY = 50000;
    /**
     * Bounds each blocking accept so the accept thread returns to its interrupt check. This is
     * also the longest time stopInternal can wait when it joins that thread.
     */
    private static final int SOCKET_ACCEPT_TIMEOUT = 20000;
    private static final int SOCKET_READ_TIMEOUT = 10000;
    /**
     * Counts retries after the first failed bind, so up to 11 attempts in all.
     */
    private static final int MAX_RE_TRY = 10;
    private static final int MAX_PORT = 65535;

    private ListenSocketThread mAcceptThread;
    private HandlerThread mHandlerThread;
    private ExecutorService mExecutorService;
    private Handler mHandler;

    private int mPort;
    /**
     * The accept thread adds to it, the handler thread sends and prunes, and public getters read
     * it. Copy-on-write gives each iteration a snapshot that never throws on concurrent change.
     */
    private List<ClientSocket> mClientSocketList;
    private ServerSocket mServSocket;
    /**
     * Guards mServSocket. The accept thread holds it for the whole blocking accept, so
     * closeServerSocket waits until that call returns or times out.
     */
    private Object mLock = new Object();

    /**
     * With No_Read the socket is bound but no accept thread runs, so no client is ever taken.
     */
    private ReadMode mReadMode = ReadMode.No_Read;

    public enum ReadMode {
        Binary,
        Text,
        No_Read,
    }

    /**
     * Guarded by the server's monitor, which add, remove, clear and every notify method
     * synchronize on.
     */
    private LinkedList<ITcpSocketServerListener> mListeners = new LinkedList<ITcpSocketServerListener>();

    public interface ITcpSocketServerListener {

        void onServSocketOpened();

        void onServSocketOpenFailed();

        void onServSocketClosed();

        void onClientSocketMsg(String msg);

        void onClientSocketMsg(byte[] buffer, int offset, int size, String ip);

        void onClientSocketConnected();

        void onClientSocketClosed();
    }

    /**
     * Accept Thread不断处理接收连接动作，并将该连接在另外一个线程进行监听读取
     */
    private class ListenSocketThread extends Thread {
        @Override
        public void run() {

            while (!this.isInterrupted()) {
                Socket sc = null;

                try {
                    synchronized (mLock) {
                        if (mServSocket != null) {
                            // Blocks for up to 20 s. On timeout the SocketTimeoutException is
                            // caught below, sc stays null and the loop rechecks interruption.
                            sc = mServSocket.accept();
                            sc.setKeepAlive(true);
                            // The read timeout makes both readers wake at least every 10 s, so
                            // they can check the idle limit and interruption.
                            sc.setSoTimeout(SOCKET_READ_TIMEOUT);
                        }
                    }
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }

                if (sc != null) {
                    notifyClientSocketConnected();
                    OutputStream os;
                    PrintWriter writer;
                    try {
                        os = sc.getOutputStream();
                        writer = new PrintWriter(os);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                        continue;
                    }
                    // The client is listed before its reader is submitted, so a send can reach it
                    // at once.
                    mClientSocketList.add(new ClientSocket(sc, writer, os));

                    try {
                        // Once stopInternal has shut the pool down, a client accepted at that
                        // moment gets no reader; a submit that throws is dropped by the catch.
                        if (mExecutorService != null && !mExecutorService.isShutdown()) {
                            mExecutorService.submit(new ReadRunnable(sc));
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            // Reached only after the thread has been interrupted, which stopInternal does.
            notifyServSocketClosed();
        }
    }

    /**
     * 监听客户端数据处理，另外会根据上次读取数据时间判断是否闲置掉线
     */
    private class ReadRunnable implements Runnable {
        private Socket mSocket;
        private String mIpAddress;
        /**
         * Starts at construction, so binary-mode idle time counts from when the client was
         * accepted.
         */
        private long mLastReadTime = SystemClock.uptimeMillis();

        public ReadRunnable(Socket socket) {
            mSocket = socket;
            mIpAddress = mSocket.getInetAddress() != null ? mSocket.getInetAddress().getHostAddress() : "";
        }

        @Override
        public void run() {
            // startInternal never submits readers in No_Read mode, so one of these two branches
            // always runs.
            if (mReadMode == ReadMode.Binary) {
                readAsBinaryMode(mSocket);
            } else if (mReadMode == ReadMode.Text) {
                readAsTextMode(mSocket);
            }

            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
                mSocket = null;
            }

            // Listeners get onClientSocketClosed here, once per client.
            notifyClientSocketClosed();
        }

        /**
         * Decodes UTF-8 into a 1024-char buffer and passes the filled part to
         * CharBufferUtils.dealWithCharBuffer. Each string it adds to list is reported as one
         * message. Its return value becomes nSize, the number of chars kept at the front of
         * buffer, and the next read appends after them.
         */
        private void readAsTextMode(Socket socket) {
            BufferedReader br = null;

            try {
                br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            if (br != null) {
                final int SIZE = 1024;
                char[] buffer = new char[SIZE];
                int readCount = 0;
                int nSize = 0;
                int readSize = 0;
                ArrayList<String> list = new ArrayList<String>(2);

                // Text mode has no idle limit. The 10 s read timeout is caught below, and the loop
                // goes on until the peer closes, a read fails, the socket is closed or the thread
                // is interrupted.
                while (socket != null && socket.isConnected() && !socket.isClosed() && !Thread.currentThread().isInterrupted()) {
                    try {
                        list.clear();
                        // Only the space after the nSize kept chars is filled, so leftover text is
                        // joined with the new input.
                        readCount = br.read(buffer, nSize, buffer.length - nSize);

                        if (readCount > 0) {
                            readSize = CharBufferUtils.dealWithCharBuffer(buffer, 0, nSize + readCount, false, list);
                            nSize = readSize;
                        } else if (readCount < 0) {
                            // At end of stream the last flag is true, so the nSize kept chars are
                            // also processed before the loop breaks.
                            CharBufferUtils.dealWithCharBuffer(buffer, 0, nSize, true, list);
                        }

                        for (String item : list) {
                            notifySocketMsg(item);
                        }

                        if (readCount < 0) {
                            break;
                        }
                    } catch (SocketTimeoutException ignore) {
                    } catch (IOException ignore) {
                        break;
                    }
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        /**
         * Passes each read's bytes straight to listeners with the client IP, without framing. One
         * sender message can arrive split over several callbacks, or several can arrive in one.
         * The same 50 KB buffer is reused by the next read, so listeners must copy any data they
         * keep.
         */
        private void readAsBinaryMode(Socket socket) {
            final int SIZE = 50 * 1024;
            byte[] buffer = new byte[SIZE];
            // Worked example: readFailedTimes++ > 50 first holds on the 52nd end-of-stream result
            // in a row. That comes after 51 sleeps of 100 ms, about 5.1 s.
            int readMaxTimes = 50;
            int readFailedTimes = 0;
            int readCount = 0;

            InputStream is = null;

            try {
                is = socket.getInputStream();
            } catch (Exception ignore) {
                ignore.printStackTrace();
                return;
            }

            if (is != null) {
                do {
                    if (socket == null || !socket.isConnected() || socket.isClosed() || Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    try {
                        // Only reads that return bytes update mLastReadTime, so a connection that
                        // just times out is dropped here after 50 s.
                        if (SystemClock.uptimeMillis() - mLastReadTime > CHECK_HEART_BEAT_DELAY) {
                            break;
                        }

                        readCount = is.read(buffer);

                        if (readCount < 0) {
                            if (readFailedTimes++ > readMaxTimes) {
                                break;
                            }

                            Thread.sleep(100);
                        } else {
                            // Any non-negative result resets the end-of-stream count, but a
                            // zero-byte read does not refresh the idle timer.
                            readFailedTimes = 0;

                            if (readCount > 0) {
                                mLastReadTime = SystemClock.uptimeMillis();
                                notifySocketMsg(buffer, 0, readCount, mIpAddress);
                            }
                        }
                    } catch (Exception ignore) {
                    }

                } while (true);

                try {
                    is.close();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    /**
     * getLooper blocks until the new thread's looper exists. If it returns null, mHandler stays
     * null and start, stop and send do nothing.
     */
    public TcpSocketServer(int port, ReadMode readMode) {
        mPort = port;
        mReadMode = readMode;

        mClientSocketList = new CopyOnWriteArrayList<ClientSocket>();
        mHandlerThread = new HandlerThread("TcpSocketServer");
        mHandlerThread.start();

        Looper loop = mHandlerThread.getLooper();

        if (loop != null) {
            mHandler = new Handler(loop) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_START:
                            startInternal();
                            break;

                        case MSG_STOP:
                            stopInternal();
                            break;

                        // Every listed client gets the same bytes in list order. Clients found
                        // disconnected are closed, then removed in one step after the loop.
                        case MSG_SEND_BINARY:
                            List<ClientSocket> deadClientSocketList = new ArrayList<ClientSocket>();

                            for (ClientSocket cs : mClientSocketList) {
                                if (!cs.writeBytes((byte[]) msg.obj, msg.arg1, msg.arg2)) {
                                    cs.close();
                                    deadClientSocketList.add(cs);
                                }
                            }

                            mClientSocketList.removeAll(deadClientSocketList);
                            break;
                    }
                }
            };
        }
    }

    /**
     * 释放相关资源
     */
    protected void finalize() throws Throwable {

        release();

        super.finalize();
    }

    /**
     * 启动服务，开始监听
     */
    public void start() {

        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_START);
        }
    }

    /**
     * 停止监听服务
     */
    public void stop() {

        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * 释放相关资源
     */
    public void release() {
        // Runs on the caller's thread rather than through the queue, and can block for up to the
        // 20 s accept timeout while the accept thread is joined.
        stopInternal();
        clearListener();
        // After the looper quits, later start, stop and send messages are never handled.
        mHandlerThread.quit();
    }

    /**
     * 添加监听器
     */
    public void addListener(ITcpSocketServerListener listener) {

        synchronized (this) {

            // Adding the same listener twice leaves one entry, so each event reaches it once.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 删除监听器
     */
    public void removeListener(ITcpSocketServerListener listener) {

        synchronized (this) {

            mListeners.remove(listener);
        }
    }

    /**
     * 清空监听器
     */
    public void clearListener() {

        synchronized (this) {
            mListeners.clear();
        }
    }

    /**
     * Address reuse is set before bind so a port still in TIME_WAIT can be rebound. On failure the
     * method recurses with a random port, and mPort keeps the port finally bound, which is what
     * getTcpPort reports.
     */
    private boolean startServerSocket() {
        boolean isOk = true;

        try {
            synchronized (mLock) {
                mServSocket = new ServerSocket();
                mServSocket.setReuseAddress(true);
                mServSocket.bind(new InetSocketAddress(mPort));
                mServSocket.setSoTimeout(SOCKET_ACCEPT_TIMEOUT);
            }

            mTryCount = 0;
        } catch (Exception ignore) {
            ignore.printStackTrace();
            closeServerSocket();

            if (mTryCount < MAX_RE_TRY) {
                ++mTryCount;
                // nextInt(64511) gives 0 to 64510, so the new port lies in 1024 to 65534. For
                // example, a draw of 7000 tries port 8024.
                mPort = 1024 + new Random().nextInt(MAX_PORT - 1024);
                isOk = startServerSocket();
            } else {
                mTryCount = 0;
                isOk = false;
            }
        }

        return isOk;
    }

    private int mTryCount;

    /**
     * Stopping first means a repeated start closes the old socket and clients before binding
     * again.
     */
    private void startInternal() {
        stopInternal();
        boolean isOk = startServerSocket();

        if (!isOk) {
            notifyServSocketOpenFailed();
        } else {
            if (mServSocket != null) {
                // In No_Read mode opened is still reported, although nothing will accept
                // connections.
                if (mReadMode != ReadMode.No_Read) {
                    mExecutorService = Executors.newCachedThreadPool();
                    mAcceptThread = new ListenSocketThread();
                    mAcceptThread.start();
                }

                notifyServSocketOpened();
            } else {
                notifyServSocketOpenFailed();
            }
        }
    }

    /**
     * Clients are closed first so their blocked reads fail. The pool is interrupted next, then the
     * accept thread is joined, and the server socket is closed last, when no accept holds mLock.
     */
    private void stopInternal() {

        if (mHandler != null) {
            // Drops queued sends so old data is not written to clients of a later start.
            mHandler.removeMessages(MSG_SEND_TEXT);
            mHandler.removeMessages(MSG_SEND_BINARY);
        }

        for (int i = 0; i < mClientSocketList.size(); ++i) {
            mClientSocketList.get(i).close();
        }

        mClientSocketList.clear();

        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }

        if (mAcceptThread != null) {
            mAcceptThread.interrupt();

            try {
                // Waits until the current accept returns, which can take up to
                // SOCKET_ACCEPT_TIMEOUT.
                mAcceptThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mAcceptThread = null;
        }

        closeServerSocket();
    }

    private void closeServerSocket() {
        synchronized (mLock) {
            if (mServSocket != null) {
                try {
                    mServSocket.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
                mServSocket = null;
            }
        }
    }

    /**
     * 获取某个远端连接的输出流
     */
    public OutputStream getWriteStream(String remoteIp) {

        // Returns the first connected entry with that IP. Null or empty input, or no match, gives
        // null.
        if (!TextUtils.isEmpty(remoteIp)) {
            for (ClientSocket cs : mClientSocketList) {
                if (remoteIp.equals(cs.getRemoteIp()) && cs.isConnected()) {
                    return cs.getWriteStream();
                }
            }
        }

        return null;
    }

    /**
     * 获取服务端口
     */
    public int getTcpPort() {
        return mPort;
    }

    /**
     * 获取当前连接ip
     */
    public List<String> getLinkIps() {
        // Entries leave the list only in stopInternal or when a send finds them disconnected, so
        // the result can include clients whose reader has already ended.
        List<String> ips = new ArrayList<String>();

        for (int i = 0; i < mClientSocketList.size(); ++i) {
            ips.add(mClientSocketList.get(i).mRemoteIp);
        }

        return ips;
    }

    /**
     * The buffer is queued by reference, so the caller must not change it until the handler has
     * written it. Returns false only when no client is listed; true means queued, not delivered.
     */
    public boolean send(byte[] buffer, int offset, int byteCount) {
        boolean isOk = false;

        if (!mClientSocketList.isEmpty()) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_SEND_BINARY;
            message.obj = buffer;
            message.arg1 = offset;
            message.arg2 = byteCount;
            mHandler.sendMessage(message);
            isOk = true;
        }

        return isOk;
    }

    public boolean send(String msg) {
        // Uses the platform default charset, which is UTF-8 on Android.
        byte[] buffer = msg.getBytes();
        return send(buffer, 0, buffer.length);
    }

    private void notifyServSocketOpenFailed() {

        // Callbacks run with the server monitor held, so other threads adding or removing
        // listeners wait until every callback returns.
        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onServSocketOpenFailed();
            }
        }
    }

    private void notifyServSocketOpened() {

        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onServSocketOpened();
            }
        }
    }

    private void notifySocketMsg(String msg) {

        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onClientSocketMsg(msg);
            }
        }
    }

    private void notifySocketMsg(byte[] buffer, int offset, int size, String ip) {

        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onClientSocketMsg(buffer, offset, size, ip);
            }
        }
    }

    private void notifyServSocketClosed() {

        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onServSocketClosed();
            }
        }
    }

    private void notifyClientSocketClosed() {

        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onClientSocketClosed();
            }
        }
    }

    private void notifyClientSocketConnected() {

        synchronized (this) {

            for (ITcpSocketServerListener listener : mListeners) {
                listener.onClientSocketConnected();
            }
        }
    }

    public class ClientSocket {
        private Socket mSocket;
        private String mRemoteIp;
        private PrintWriter mWriter;
        private OutputStream mWriteStream;

        public ClientSocket(Socket socket, PrintWriter writer, OutputStream writeStream) {
            mSocket = socket;
            mWriter = writer;
            mWriteStream = writeStream;
            mRemoteIp = mSocket.getInetAddress() != null ? mSocket.getInetAddress().getHostAddress() : "";
        }

        public OutputStream getWriteStream() {
            return mWriteStream;
        }

        public String getRemoteIp() {
            return mRemoteIp;
        }

        public boolean isConnected() {
            return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
        }

        /**
         * Returns false only when there is no stream or the socket is closed or unconnected; that
         * result makes the send handler close and drop the client.
         */
        public boolean writeBytes(byte[] buffer, int offset, int byteCount) {

            try {
                if (mWriteStream != null && isConnected()) {
                    mWriteStream.write(buffer, offset, byteCount);
                    mWriteStream.flush();
                } else {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        }

        /**
         * Closing the writer also closes its underlying stream, so the following stream close
         * finds it already closed.
         */
        public void close() {
            if (mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
                mSocket = null;
            }

            if (mWriter != null) {
                mWriter.close();
                mWriter = null;
            }

            if (mWriteStream != null) {
                try {
                    mWriteStream.close();
                } catch (IOException ignore) {
                }
                mWriteStream = null;
            }
        }
    }
}
