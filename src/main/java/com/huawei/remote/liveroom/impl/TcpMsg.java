/*
 * Passes commands from caller threads to one background worker thread over a single shared TCP
 * connection, using static fields as a one-slot mailbox. init opens the socket and stores the
 * address. run, started as a thread, polls the hasCommand and hasBinaryCommand flags, writes the
 * pending bytes, reads one reply into result and clears the flag. setData fills the slot without
 * waiting for a reply. setDataWithResult and setBinaryDataWithResult fill the slot, then poll
 * until the worker clears the flag or time runs out, and return result.
 */
package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TcpMsg extends Thread{

    /**
     * Shared by init, reConnect and the worker; each reconnect replaces it with a new Socket
     * rather than reopening it.
     */
    private static Socket tcpSocket = null;
    /**
     * init stores the address before connecting, so reConnect can retry it even when init's own
     * connect failed.
     */
    private static String mConnectIp = null;
    private static int mConnectPort = 0;

    /**
     * One-slot handshake flags: callers set them after filling the command fields, and the worker
     * clears them when it is done. Being volatile lets each side see the other's write without a
     * shared lock.
     */
    private static volatile boolean hasCommand = false;
    private static volatile boolean hasBinaryCommand = false;
    /**
     * Only the first mBinaryCommandLength bytes are valid; the array grows for a larger command
     * and never shrinks.
     */
    private static byte[] mBinaryCommand = new byte[6000];
    private static int mBinaryCommandLength = 0;
    /**
     * Clamped to 200..5000 ms by the result methods, and also used by the worker as the read
     * timeout for text commands that expect a reply.
     */
    private static int mTimeOut = 200;
    private static String mCommand = "";

    private static boolean needResult = false;
    /**
     * Reply slot, preset to TIME_OUT by the result methods before the worker overwrites it, so a
     * caller that stops waiting early returns TIME_OUT.
     */
    private static String result = "";

    private static int totalMessage1 = 0;
    private static int totalMessage2 = 0;
    private static int totalMessage12 = 0;
    private static int LostMessage1 = 0;
    private static int LostMessage2 = 0;
    private static int maxDelay = 0;

    /**
     * Idle backoff counter for the worker loop.
     */
    private int delay = 0;

    public static synchronized String getDebugInfo() {
        return "totalMessage1: " + totalMessage1 + "\n" +
                "totalMessage2: " + totalMessage2 + "\n" +
                "totalMessage12: " + totalMessage12 + "\n" +
                "LostMessage1: " + LostMessage1 + "\n" +
                "LostMessage2: " + LostMessage2 + "\n" +
                "maxDelay:" + maxDelay + "\n" ;
    }

    /**
     * Returns false when connecting fails, but the address is stored first, so the worker keeps
     * trying to reach it later.
     */
    public static boolean init(String connectIp,int connectPort) {
        try {
            if (tcpSocket != null) {
                try {
                    tcpSocket.close();
                    SystemClock.sleep(50);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mConnectIp = connectIp;
            mConnectPort = connectPort;

            tcpSocket =  new Socket();
            SocketAddress mSocketAddress = new InetSocketAddress(mConnectIp, mConnectPort);
            // bind(null) picks an ephemeral local port; connect then waits at most 2000 ms.
            tcpSocket.bind(null);
            tcpSocket.connect(mSocketAddress, 2000);

            Log.i("TST", "Connect to mConnectIp" + mConnectIp + " mConnectPort=" + mConnectPort);
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static synchronized boolean getHasCommand() {
        return hasCommand;
    }

    private static synchronized String getResult() {
        return result;
    }

    private static synchronized void setResult(String response) {
        result = response;
    }

    /**
     * 发送指令，无返回
     */
    public static synchronized void setData(String command) {
        // Waits in 5 ms steps, up to 1000 ms, for the worker to take the previous command; waits
        // of 100 ms or more count as lost. If the slot frees after 120 ms, maxDelay becomes at
        // least 120 and LostMessage1 rises by one. After 1000 ms the new command replaces the
        // pending one.
        totalMessage1++;
        int delay = 0;
        while (delay < 1000 && hasCommand ) {
            SystemClock.sleep(5);
            delay = delay + 5;
        }
        if (delay > maxDelay) {
            maxDelay = delay;
        }
        if (delay >= 100) {
            LostMessage1++;
        }
        // Marks the command as wanting a reply, so the worker reads it into result, but this
        // method does not wait for it.
        needResult = true;
        mCommand = command;
        hasCommand = true;
    }

    /**
     * 发送指令，二进制文件
     */
    public static synchronized String setBinaryDataWithResult(byte[] head, byte[] body, int timeOut) {
        // Clamps the wait to 200..5000 ms: 100 becomes 200, 8000 becomes 5000, and 1500 stays
        // 1500.
        if (timeOut < 200) {
            mTimeOut = 200;
        }
        else if (timeOut > 5000) {
            mTimeOut = 5000;
        }
        else {
            mTimeOut = timeOut;
        }

        // A null head returns null without touching shared state.
        if (head != null) {
            int waited = 0;
            // If an earlier binary command is still pending after mTimeOut, gives up with TIME_OUT
            // instead of overwriting it.
            while (hasBinaryCommand && waited < mTimeOut) {
                SystemClock.sleep(10);
                waited = waited + 10;
            }
            if (hasBinaryCommand) {
                return "TIME_OUT";
            }
            int body_length = 0;
            if (body != null) {
                body_length = body.length;
            }

            setResult("TIME_OUT");
            mBinaryCommandLength = head.length + body_length;
            // Head 100 plus body 7000 gives 7100, which exceeds 6000, so a 7100-byte array
            // replaces the buffer.
            if (mBinaryCommandLength > mBinaryCommand.length) {
                mBinaryCommand = new byte[mBinaryCommandLength];
            }
            Log.i("tst", "head.length=" + head.length + " body.length=" + body_length);

            for (int i=0; i<head.length; i++)  {
                mBinaryCommand[i] =  head[i];
            }
            for (int i=0; i<body_length; i++)  {
                mBinaryCommand[head.length + i] =  body[i];
            }
            totalMessage1++;

            needResult = false;
            // Set last, after the bytes and length are in place, because the worker reads them as
            // soon as it sees this flag.
            hasBinaryCommand = true;

            int time = 0;
            // Polls in 10 ms steps until the worker clears the flag or the caller's timeOut
            // passes, then returns whatever result holds.
            while (hasBinaryCommand && time < timeOut) {
                SystemClock.sleep(10);
                time = time + 10;
            }
            return getResult();
        }
        else {
            return null;
        }
    }

    /**
     * 发送指令，并等待返回
     */
    public static synchronized String setDataWithResult(String command,int timeOut) {
        if (timeOut < 200) {
            mTimeOut = 200;
        }
        else if (timeOut > 5000) {
            mTimeOut = 5000;
        }
        else {
            mTimeOut = timeOut;
        }
        int waited = 0;
        // If an earlier text command is still pending after mTimeOut, returns TIME_OUT and leaves
        // it in place.
        while (hasCommand && waited < mTimeOut) {
            SystemClock.sleep(10);
            waited = waited + 10;
        }
        if (hasCommand) {
            return "TIME_OUT";
        }
        mCommand = command;

        setResult("TIME_OUT");

        needResult = true;

        int time = 0;
        // Published only after mCommand, result and needResult are set; the loop then waits up to
        // mTimeOut for the reply.
        hasCommand = true;
        while (hasCommand && time < mTimeOut) {
            SystemClock.sleep(10);
            time = time + 10;
        }
        return getResult();
    }

    /**
     * 线程执行项
     */
    @Override
    public void run() {
        while (true) {
            // Each pass first rebuilds a broken connection, then serves at most one command, and
            // text commands take priority over binary ones.
            if (tcpSocket==null || tcpSocket.isClosed() || !tcpSocket.isConnected() ||
                    tcpSocket.isInputShutdown() || tcpSocket.isOutputShutdown()) {
                reConnect();
            }
            if (hasCommand) {
                if (needResult) {
                    try {
                        tcpSocket.setSoTimeout(mTimeOut);
                        PrintWriter mClient = new PrintWriter(tcpSocket.getOutputStream());
                        mClient.print(mCommand);
                        mClient.flush();

                        InputStream in = tcpSocket.getInputStream();
                        ByteBuffer receiveMsg = ByteBuffer.allocate(2000);
                        // A single read of up to 2000 bytes is taken as the whole reply and
                        // decoded as UTF-8.
                        int length = in.read(receiveMsg.array());

                        Charset charset = Charset.forName("UTF-8");
                        CharsetDecoder mDecoder = charset.newDecoder();
                        // At end of stream, read returns -1 and limit(-1) throws
                        // IllegalArgumentException. The generic catch then reconnects, and result
                        // keeps the caller's preset TIME_OUT.
                        receiveMsg.limit(length);
                        result = mDecoder.decode(receiveMsg).toString();

                        Log.i("tst", " length=" + length + " result=" + result);
                    }
                    catch (SocketTimeoutException e) {
                        // A read timeout stores the four-letter text "null", which the waiting
                        // caller returns.
                        result = "null";
                        Log.i("tst", " TIME OUT result=" + result);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        try {
                            tcpSocket.close();
                            reConnect();
                        }catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                    hasCommand = false;
                }
                else {
                    try {
                        // This branch runs when a text command is pending with needResult false;
                        // the reply is read with a 5000 ms timeout and then discarded.
                        tcpSocket.setSoTimeout(5000);

                        PrintWriter mClient = new PrintWriter(tcpSocket.getOutputStream());
                        mClient = new PrintWriter(tcpSocket.getOutputStream());
                        mClient.print(mCommand);
                        mClient.flush();

                        InputStream in = tcpSocket.getInputStream();
                        ByteBuffer receiveMsg = ByteBuffer.allocate(2000);
                        in.read(receiveMsg.array());
                    }
                    catch (SocketTimeoutException e) {
                        result = "null";
                        Log.i("tst", " TIME OUT result=" + result);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        try {
                            tcpSocket.close();
                            reConnect();
                        }
                        catch (Exception ee){
                            ee.printStackTrace();
                        }
                    }
                    hasCommand = false;
                    delay = 1;

                }
            }
            else if (hasBinaryCommand) {
                try {
                    // Binary commands use a fixed 1000 ms read timeout and a 1000-byte reply
                    // buffer, independent of mTimeOut.
                    tcpSocket.setSoTimeout(1000);

                    OutputStream os = tcpSocket.getOutputStream();
                    os.write(mBinaryCommand, 0, mBinaryCommandLength);
                    os.flush();

                    InputStream in = tcpSocket.getInputStream();
                    Log.i("TST", "333");
                    ByteBuffer receiveMsg = ByteBuffer.allocate(1000);
                    Log.i("TST", "444");
                    int length = in.read(receiveMsg.array());

                    Charset charset = Charset.forName("UTF-8");
                    CharsetDecoder mDecoder = charset.newDecoder();
                    // A return of -1 (end of stream) is reported as Time-out instead of being
                    // decoded.
                    if (length > 0) {
                        receiveMsg.limit(length);
                        result = mDecoder.decode(receiveMsg).toString();
                    }
                    else {
                        result = "Time-out";
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    try {
                        tcpSocket.close();
                        reConnect();
                    }
                    catch (Exception ee){
                        ee.printStackTrace();
                    }
                }
                hasBinaryCommand = false;
                delay = 1;
            }

            else {
                // Idle backoff: delay climbs to 20 and the sleep is delay/2, so the polling gap
                // grows from 0 ms to 10 ms. A served binary or no-result command resets delay to
                // 1.
                delay++;
                if (delay > 20) {
                    delay = 20;
                }
                SystemClock.sleep(delay/2);
            }
        }
    }
    /**
     * Opens a fresh keep-alive socket with a 2000 ms connect timeout; failures are only logged, so
     * the next loop pass tries again.
     */
    private void reConnect() {
        Log.i("TST", "reConnect");
        if (mConnectIp == null) {
            // Before any address is stored, sleeps 1000 ms so the worker loop does not spin.
            SystemClock.sleep(1000);
        }
        else {
            if (tcpSocket!=null) {
                try {
                    tcpSocket.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            try {
                tcpSocket =  new Socket();
                tcpSocket.setKeepAlive(true);
                SocketAddress mSocketAddress = new InetSocketAddress(mConnectIp, mConnectPort);
                tcpSocket.bind(null);
                tcpSocket.connect(mSocketAddress, 2000);
                Log.i("TST", "Connect to mConnectIp" + mConnectIp + " mConnectPort=" + mConnectPort);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
