// Stand-in for a TV set-top box on the local network (not to be had here): announces itself to VoiceClient's discovery and takes its connection, keys and audio, on loopback only.
package com.org.wohome.tvbox;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.cmd.BaseMsg;
import com.iflytek.cmd.KeyCodeInfo;
import com.iflytek.util.HeartBeatMessage;
import com.iflytek.util.MessageGenerator;
import com.iflytek.util.MessageParser;
import com.iflytek.util.MessageParserFactory;
import com.iflytek.util.RetransMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A box on a loopback address of this machine (127.0.0.1, or another of 127.0.0.0/8, so that
 * several boxes have addresses of their own). While it runs it announces itself every
 * {@link #ANNOUNCE_INTERVAL} ms with a datagram to the discovery port the phone listens on
 * ({"ip", "port", "devicename"}, as the phone reads it), and takes the phone's TCP connection on
 * its own port: the frames of the phone's voice-control protocol, read with the protocol's classes.
 * It keeps what arrived: the key codes, the text commands (start_record, stop_record) and the
 * bytes of audio, and answers each heartbeat with one of its own.
 */
public final class LanTvBox {

    /** The port the phone's VoiceClient listens on for boxes. */
    public static final int DISCOVERY_PORT = 2103;

    private static final int ANNOUNCE_INTERVAL = 300;

    private final String name;

    private final String address;

    private final Gson gson = new Gson();

    private final List<Integer> keys = new ArrayList<Integer>();

    private final List<String> commands = new ArrayList<String>();

    private long audioBytes;

    private int connections;

    private ServerSocket server;

    private DatagramSocket announcer;

    private Socket client;

    private volatile boolean running;

    /**
     * A box called {@code name} on the loopback address {@code address} (e.g. "127.0.0.2").
     */
    public LanTvBox(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Opens the box's port and starts announcing it. */
    public synchronized void start() throws IOException {
        InetAddress own = InetAddress.getByName(address);
        if (!own.isLoopbackAddress()) {
            throw new IllegalArgumentException("not a loopback address: " + address);
        }
        server = new ServerSocket(0, 5, own);
        announcer = new DatagramSocket(new InetSocketAddress(own, 0));
        running = true;
        thread("LanTvBox-accept", new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
        thread("LanTvBox-announce", new Runnable() {
            @Override
            public void run() {
                announce();
            }
        });
    }

    /** Stops announcing and closes the port and the phone's connection. */
    public synchronized void stop() {
        running = false;
        close(server);
        close(client);
        if (announcer != null) {
            announcer.close();
        }
    }

    public String getName() {
        return name;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The key codes the phone sent, oldest first. */
    public synchronized List<Integer> keys() {
        return new ArrayList<Integer>(keys);
    }

    /** The text commands the phone sent other than keys, oldest first. */
    public synchronized List<String> commands() {
        return new ArrayList<String>(commands);
    }

    /** How many bytes of audio the phone streamed. */
    public synchronized long audioBytes() {
        return audioBytes;
    }

    /** How many connections the phone opened. */
    public synchronized int connections() {
        return connections;
    }

    private void announce() {
        String json = "{\"ip\":\"" + server.getInetAddress().getHostAddress() + "\",\"port\":" + server.getLocalPort()
                + ",\"devicename\":\"" + name + "\"}";
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        while (running) {
            try {
                announcer.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), DISCOVERY_PORT));
                Thread.sleep(ANNOUNCE_INTERVAL);
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void accept() {
        while (running) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (this) {
                close(client);
                client = socket;
                connections++;
            }
            thread("LanTvBox-read", new Runnable() {
                @Override
                public void run() {
                    read(socket);
                }
            });
        }
    }

    /**
     * Reads the phone's frames until it goes away: each is taken whole from the stream (magic word,
     * type, sequence, length and body) and handed to the protocol's own message classes.
     */
    private void read(final Socket socket) {
        final OutputStream out;
        DataInputStream in;
        try {
            out = socket.getOutputStream();
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        } catch (IOException e) {
            return;
        }
        final MessageGenerator generator = new MessageGenerator("tvbox1", 10, 11, 0);
        MessageParser.IOnCloudMessageListener listener = new MessageParser.IOnCloudMessageListener() {
            @Override
            public void onRetransMessage(RetransMessage message) {
                received(message);
            }

            @Override
            public void onHeartBeat(HeartBeatMessage message) {
                try {
                    generator.writeHeartBeat(out);
                } catch (IOException e) {
                    // the phone has gone; the read below ends
                }
            }
        };
        String ip = socket.getInetAddress().getHostAddress();
        try {
            while (in.readInt() == MessageGenerator.ASYN_WORD) {
                byte type = in.readByte();
                byte seq = MessageParserFactory.hasSeqField(type) ? in.readByte() : -1;
                byte[] body = new byte[0];
                if (MessageParserFactory.hasDataSizeField(type)) {
                    body = new byte[in.readInt()];
                    in.readFully(body);
                }
                MessageParserFactory.parseMsgAndNotify(type, seq, new DataInputStream(new ByteArrayInputStream(body)),
                        listener, ip);
            }
        } catch (IOException e) {
            // closed by stop() or by the phone, or the connection broke
        } finally {
            close(socket);
        }
    }

    private void received(RetransMessage message) {
        byte[] data = message.getMsg();
        if (data == null) {
            return;
        }
        if (message.getMsgType() == RetransMessage.Message_Type.DATA_PCM) {
            synchronized (this) {
                audioBytes += data.length;
            }
            return;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        Integer key = null;
        try {
            BaseMsg msg = gson.fromJson(text, BaseMsg.class);
            if (msg != null && msg.getMsgType() == BaseMsg.MsgType.TYPE_KEY_CODE && msg.getMsg() != null) {
                key = gson.fromJson(msg.getMsg(), KeyCodeInfo.class).getKeyCode();
            }
        } catch (JsonSyntaxException e) {
            // not JSON: a plain command
        }
        synchronized (this) {
            if (key != null) {
                keys.add(key);
            } else {
                commands.add(text);
            }
        }
    }

    private static void thread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
