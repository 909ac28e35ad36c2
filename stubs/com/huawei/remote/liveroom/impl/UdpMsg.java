// Stand-in for the liveroom SDK's UdpMsg (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.impl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends sensor data to the box over UDP. The set methods queue data; a running UdpMsg sends
 * the queue, in order, to the address of the latest init (or its own).
 */
public class UdpMsg implements Runnable {

    private static final LinkedBlockingQueue<byte[]> sQueue = new LinkedBlockingQueue<byte[]>();

    private static InetAddress sAddress;

    private static int sPort;

    public UdpMsg(InetAddress address, int port) {
        init(address, port);
    }

    public static synchronized void init(InetAddress address, int port) {
        sAddress = address;
        sPort = port;
    }

    public static void setData(byte[] data) {
        sQueue.offer(data);
    }

    public static void setData2(byte[] data) {
        sQueue.offer(data);
    }

    /**
     * Two readings sent as one packet.
     */
    public static void setData3(byte[] data1, byte[] data2) {
        byte[] data = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data, 0, data1.length);
        System.arraycopy(data2, 0, data, data1.length, data2.length);
        sQueue.offer(data);
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            while (!Thread.currentThread().isInterrupted()) {
                byte[] data = sQueue.take();
                InetAddress address;
                int port;
                synchronized (UdpMsg.class) {
                    address = sAddress;
                    port = sPort;
                }
                socket.send(new DatagramPacket(data, data.length, address, port));
            }
        } catch (IOException e) {
            // the socket failed; this sender stops
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
