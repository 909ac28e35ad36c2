/*
 * Runs a single-threaded, non-blocking TCP server on port 8080 that reads plain-text HTTP-style
 * requests and answers each with a fixed 200 OK reply. The constructor binds the listening channel
 * and registers it with a selector. run() then loops forever: it accepts clients, decodes up to
 * 4096 bytes per read as UTF-8 and splits them into lines. Those lines and the current index live
 * in the fields newLine and lineIndex, which the handler methods share; each handler starts at a
 * request line, consumes what follows, replies through the static socketChannel and returns the
 * index of the next request line. An app_control POST is turned into an Android Message sent to
 * the handler from LiveRoomImpl.getHandler(); other commands only get the default reply.
 */
package com.huawei.remote.liveroom.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.impl.util.SimpleJson;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Set;

/**
 * run() never returns, so the caller has to start it on a dedicated thread; every client is served
 * one at a time on that thread.
 */
public class ReserveChannelDetectServer implements Runnable{
    private static String TAG = "WebServer";

    /**
     * Command codes returned by getPostMethod, getGetMethod and getPutMethod. In run(), only
     * METHOD_POST_APP_CONTROL and METHOD_GET_APP_INFO have their own handler; every other code
     * goes to doDefault.
     */
    private static final int METHOD_UNKNOW = -1;
    private static final int METHOD_POST_START_APP = 1;
    private static final int METHOD_INVAILD = -2;
    private static final int METHOD_POST_VOLUME = 2;
    private static final int METHOD_GET_VOLUME = 3;
    private static final int METHOD_PUT_APK = 4;
    private static final int METHOD_GET_TEXT=5 ;
    private static final int METHOD_POST_APP_CONTROL = 6;
    private static final int METHOD_GET_APP_INFO = 7;
    private static final int METHOD_PUT_PHOTO = 8;
    private static final int METHOD_200_OK = 9;
    private static final int METHOD_POST_FPSETUP = 10;
    private static final int METHOD_PUT_SET_PROPERTY = 12;
    private static final int METHOD_GET_SERVER_INFO = 13;
    private static final int METHOD_POST_KEY_EVENT = 14;
	private static  final int METHOD_POST_HEART_BEAT = 0;

    /**
     * Upper bound in milliseconds for the sleep responseMessage takes before writing.
     */
    private static int MAX_RESOPONSE_DELAY = 300;
    /**
     * Bare reply used by doDefault and doPostAppControl; it carries no body.
     */
    private static final String RESPONSE_200_OK = "HTTP/1.1 200 OK \r\nContent-Length: 0\r\n";
    /**
     * The %d is filled with the body length; the blank line (the second CRLF pair) ends the header
     * block.
     */
    private static final String RESPONSE_200_OK_HEAD = "HTTP/1.1 200 OK \r\nContent-Length: %d\r\n\r\n";
    /**
     * Every character here is ASCII, so String.length() equals the byte count sent. Counting the
     * CRLF pairs, that length is 103, so the formatted head reads "Content-Length: 103".
     */
    private static final String RESPONSE_200_OK_BODY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<response>\r\n" +
                                       "<status>200OK</status>\r\n<seq>1</seq>\r\n</response>\r\n";
    
    private static boolean isLongConnected = true;
    private Handler mHandler = null;
    private Selector mSelector;
   
    private int mPort=8080;

    private CharsetDecoder mDecoder;
    private CharsetEncoder mEncoder;

    /**
     * One read buffer is reused for every client, so each read() fills at most 4096 bytes.
     */
    private ByteBuffer mInputByteBuffer = ByteBuffer.allocate(4096);
    /**
     * Lines of the most recent read and the position within them; run() and every handler read and
     * advance these.
     */
    private String[] newLine = null;
    private int lineIndex = 0;
    /**
     * Holds the client channel most recently selected for reading; responseMessage and socketClose
     * act on whatever channel this holds, so run() must set it before any handler is called.
     */
    public static SocketChannel socketChannel;

    /**
     * Binds on all local addresses at port 8080. An IOException escapes to the caller if the
     * channel cannot be opened or the port cannot be bound.
     */
    public ReserveChannelDetectServer(String ip, Handler handler) throws IOException {
    	mPort=8080;
    	this.mHandler = handler;
        // Makes Java's address lookups prefer IPv4; it is set before any channel is opened.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        ServerSocketChannel mServerSocketChannel = ServerSocketChannel.open();
        // A channel must be non-blocking before it can be registered with a Selector; otherwise
        // register throws IllegalBlockingModeException.
        mServerSocketChannel.configureBlocking(false);

        ServerSocket mServerSocket = mServerSocketChannel.socket();
        // Has to be set before bind; it lets the port be rebound while an earlier socket on it is
        // still in TIME_WAIT.
        mServerSocket.setReuseAddress(true);
        mServerSocket.bind(new InetSocketAddress(mPort));

        mSelector = Selector.open();
        mServerSocketChannel.register(mSelector, SelectionKey.OP_ACCEPT);

        // A fresh decoder reports malformed input, so decode() throws on invalid UTF-8. This
        // includes a multi-byte character cut at the 4096-byte boundary; run() catches the
        // exception and closes the client.
        Charset charset = Charset.forName("UTF-8");
        mDecoder = charset.newDecoder();
        mEncoder = charset.newEncoder();
    } 
    
    @Override
    public void run() {
       // Counts reads that returned no data almost immediately after select; the count is kept
       // across all clients.
       int errorTimes = 0;
        while (true) {
            long beforeSelect;
            try {
                // Taken before select so that, for an empty read, the code can tell how soon that
                // read followed the wait.
                beforeSelect = android.os.SystemClock.elapsedRealtime();
                mSelector.select();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "mSelector.select()  ERROR");
                // On a select failure the loop simply retries.
                continue;
            }
            Set<SelectionKey> selectionKeys = mSelector.selectedKeys();
            
            
            Log.d(TAG, "size="+selectionKeys.size());      
            // Keys are not removed while iterating; the whole selected set is cleared after the
            // loop, so the next select does not report them again.
            for (SelectionKey key : selectionKeys) {
            	
                if ((key.readyOps() & SelectionKey.OP_ACCEPT) == SelectionKey.OP_ACCEPT) {
                	Log.d(TAG, "Enter SelectionKey.OP_ACCEPT "); 
                    try {

                        ServerSocketChannel serverSocketChannel = (ServerSocketChannel) key.channel();
                        SocketChannel socketChannelServer = serverSocketChannel.accept();
                        socketChannelServer.configureBlocking(false);
                        // New clients are registered for reads only; replies are written directly
                        // from the read path.
                        socketChannelServer.register(mSelector, SelectionKey.OP_READ);
                    } catch (Exception e) {  
                    	e.printStackTrace();
                    }
                    // A key handled as an accept is not also checked for reads in the same pass.
                    continue;                  }
                if ((key.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
                	Log.d(TAG, "Enter SelectionKey.OP_READ "); 
                    // Publishing the channel in the static field is what lets the helper methods
                    // reply to this client.
                    socketChannel = (SocketChannel) key.channel();
                    try {
                        mInputByteBuffer.clear();

                        // read() returns -1 at end of stream, 0 when nothing is available, and the
                        // byte count otherwise.
                        int len = socketChannel.read(mInputByteBuffer);
                        if (len > 0) {
                            long startTime = android.os.SystemClock.elapsedRealtime();
                            mInputByteBuffer.flip();
                            
                            String newMessage = mDecoder.decode(mInputByteBuffer).toString();
                            newMessage += "\n";
                           
                            Log.d(TAG, "Receive newMessage, length=" + newMessage.length());

                            // Splitting on "\n" alone leaves a trailing "\r" on CRLF lines. For
                            // example, "POST /...?cmd=app_control\r\nApp: a\r\n" becomes ["POST
                            // /...?cmd=app_control\r", "App: a\r"]. startsWith checks are
                            // unaffected, and trim() removes the "\r" where values are read.
                            newLine = newMessage.split("\n");
                            lineIndex = 0;
                            // Each handler returns the index of the next request line, so several
                            // requests packed into one read are each answered in turn; lines
                            // before the first request line are skipped.
                            while (lineIndex < newLine.length) {
                            	if (!isHeaderFirstLine(newLine[lineIndex])) {
                                    lineIndex++;
                                    continue;
                                }
                                if(newLine[lineIndex].startsWith("POST /huawei-remote")||newLine[lineIndex].startsWith("GET /huawei-remote?")
                                		||newLine[lineIndex].startsWith("PUT /huawei-remote?")){
                                	isLongConnected = true;
                               	}else{
                                	isLongConnected = false;
                            	}
                        		
                                if (newLine[lineIndex].startsWith("POST /huawei-remote?")) {
                                	isLongConnected = true;
                                    // Cuts off the fixed prefix plus "cmd=" by its length, so
                                    // "...?cmd=app_control\r" yields "app_control\r", which
                                    // getPostMethod matches by prefix. A line shorter than that
                                    // prefix throws StringIndexOutOfBoundsException, and the outer
                                    // catch then closes the client.
                                    String method = newLine[lineIndex].substring("POST /huawei-remote?cmd=".length());
                                    Log.d(TAG, "method =" + method);
                                    // METHOD_INVAILD cannot occur here because the argument is
                                    // never null.
                                    switch (getPostMethod(method)) {
                                    case METHOD_UNKNOW:
                                        lineIndex = doDefault(lineIndex);
                                        break;
                                    case METHOD_POST_APP_CONTROL:
                                        lineIndex = doPostAppControl(lineIndex);
                                        break;
                                    default:
                                        lineIndex = doDefault(lineIndex);
                                    }
                                    // lineIndex now points at the next request line or past the
                                    // end; the loop condition re-checks it.
                                    continue;
                                } else if (newLine[lineIndex].startsWith("GET /huawei-remote?")) {
                                	isLongConnected = true;
                                    String method = newLine[lineIndex].substring("GET /huawei-remote?cmd=".length());
                                    Log.d(TAG, "method =" + method);
                                    switch (getGetMethod(method)) {
                                    case METHOD_UNKNOW:
                                        lineIndex = doDefault(lineIndex);
                                        break;
                                    case METHOD_GET_APP_INFO:
                                        lineIndex = doGetAppInfo(lineIndex);
                                        break;
                                    default:
                                        lineIndex = doDefault(lineIndex);
                                    }
                                    continue;
                                } else if (newLine[lineIndex].startsWith("PUT /huawei-remote?")) {
                                	isLongConnected = true;
                                    String method = newLine[lineIndex].substring("PUT /huawei-remote?cmd=".length());
                                    Log.d(TAG, "method =" + method);
                                    switch (getPutMethod(method)) {
                                    case METHOD_UNKNOW:
                                        lineIndex = doDefault(lineIndex);
                                        break;
                                    default:
                                        lineIndex = doDefault(lineIndex);
                                    }
                                    continue;
                                }

                                // Only a POST to a path without the "?" form reaches this point,
                                // because GET and PUT lines pass isHeaderFirstLine only with that
                                // form and have already been handled above.
                                if (newLine[lineIndex].startsWith("POST /huawei-remote")) {
                                	isLongConnected = true;
                                } else {
                                	isLongConnected = false;
                                }
                            	
                                lineIndex++;
                                // find Content-Length
                                int contentLength = 0;
                                while (lineIndex < newLine.length) {
                                    // Because of trim(), a line holding just "\r" counts as the
                                    // blank line that ends the headers.
                                    if (newLine[lineIndex] == null || "".equals(newLine[lineIndex].trim())) {  
                                        // end of header lines
                                        lineIndex++;
                                        break;
                                    }
                                    if (newLine[lineIndex].startsWith("Content-Length") || newLine[lineIndex].startsWith("content-length") ||
                                        newLine[lineIndex].startsWith("Content-length")) {
                                        // "content-Length=" has 15 characters, the same as
                                        // "Content-Length:", so the substring starts right after
                                        // the colon. For example, "Content-Length: 42\r" gives "
                                        // 42\r", which trims to 42. A non-numeric value throws
                                        // NumberFormatException, and the outer catch then closes
                                        // the client.
                                        contentLength = Integer.parseInt(newLine[lineIndex].substring("content-Length=".length()).trim());
                                        Log.d(TAG, "Content-Length=" + contentLength);
                                    }
                                    lineIndex++;
                                }

                                // found Content-length, try read the xml content
                                String bodyString = "";
                                // Because this starts at 1, the line loop below runs only when
                                // contentLength is 2 or more. With no Content-Length header (0),
                                // the polling loop then succeeds on its first pass, since 1 >= 0,
                                // after one extra non-blocking read.
                                int bodyLength = 1;  // calculater the length of body
                                boolean findBody = false;
                                // Collects body lines with a "\n" appended to each, counting
                                // characters as it goes. It stops at a line containing the marker
                                // tag or once the count reaches Content-Length.
                                while (lineIndex < newLine.length && bodyLength < contentLength) {
                                    // Only truly empty strings are skipped; a line holding just
                                    // "\r" is kept and counted.
                                    if (!"".equals(newLine[lineIndex])) {
                                        bodyString += newLine[lineIndex] + "\n";
                                        bodyLength = bodyString.length();
                                        
                                        if ((newLine[lineIndex].indexOf("</requeset>") >= 0) ||
                                            (bodyLength >= contentLength)) {
                                            findBody = true;
                                            break;
                                        }
                                    }
                                    lineIndex++;
                                }
                                
                                // Polls the non-blocking channel for the rest of the body, adding
                                // each read's byte count to the length. totalTime runs 5, 10, …,
                                // 205, so there are at most 41 reads about 5 ms apart, roughly 200
                                // ms. A read of -1 adds nothing.
                                if (!findBody) {
                                    int totalTime = 0;
                                    do {
                                        mInputByteBuffer.clear();
                                        int bufferContentLength = socketChannel.read(mInputByteBuffer);
                                        if (bufferContentLength >= 0) {
                                            bodyLength += bufferContentLength;
                                            mInputByteBuffer.flip();
                                            bodyString += mDecoder.decode(mInputByteBuffer).toString();
                                        }
                                        
                                        if (bodyLength >= contentLength) {
                                            findBody = true;
                                            break;
                                        } else {
                                            android.os.SystemClock.sleep(5);
                                        }
                                        totalTime += 5;
                                    } while (totalTime <= 200);
                                }

                                // If the body is still incomplete, the client is closed and the
                                // break abandons any remaining lines of this read.
                                if (!findBody) {
                                	Log.e(TAG, "findBody failed");
                                	socketChannel.close();
                                    isLongConnected = true;
                                    break;
                                }

                                // Reply the request message
                                int adaptLength = bodyString.length();
                                // The head is formatted with the XML body's length and the body is
                                // appended, giving a single write.
                                String responseMsg = String.format(RESPONSE_200_OK_HEAD, RESPONSE_200_OK_BODY.length());
                                responseMsg += RESPONSE_200_OK_BODY;
                                socketChannel.write(mEncoder.encode(CharBuffer.wrap(responseMsg)));

                                // Closing the channel after each reply also cancels its key, so
                                // the client must reconnect for its next request.
                                socketChannel.close();
                                isLongConnected = true;
                                
                                long endTime = android.os.SystemClock.elapsedRealtime();
                                if (endTime - startTime > 10) {
                                    Log.d(TAG, "Warning: timeout startTime=" + startTime + " endTime" + endTime);
                                }
                                Log.d(TAG, "send bodyString = \n" + bodyString.substring(0, adaptLength));
                                // A completed reply resets the count of empty reads.
                                errorTimes = 0;
                            }
                        } else {
                            // An empty read that comes less than 5 ms after select began suggests
                            // a peer that has closed: such a channel keeps selecting as readable
                            // while read returns -1. After 10 of these the static channel is
                            // closed, which cancels its key.
                            long delay = android.os.SystemClock.elapsedRealtime() - beforeSelect;
                            if (delay < 5) {
                                errorTimes += 1;
                                Log.d(TAG, "errorTimes=" + errorTimes);
                                if (errorTimes >= 10) {
                                    socketClose();
                                    errorTimes = 0;
                                }
                            }
                        }
                       
                    } catch (Exception e) {
                        socketClose();
                        e.printStackTrace();
                    }
                }
            }
            
            if (selectionKeys != null) {
                // The loop body runs once, since clear() empties the set.
                while (!selectionKeys.isEmpty()) {
                    selectionKeys.clear();
                    Log.d(TAG, "clear selectionKeys...");
                }
            }
            // A 1 ms pause between select rounds.
            android.os.SystemClock.sleep(1);
        }
    }
    
    /**
     * Closes whichever client socketChannel last pointed to, not necessarily the one that owns the
     * current key.
     */
    private void socketClose() {
        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (IOException e2) { 
                e2.printStackTrace();
            }
        }
    }
    
    /**
     * POST is accepted with any path, while GET and PUT must use the remote path followed by "?";
     * run() and the handlers rely on this split.
     */
    private boolean isHeaderFirstLine(String headerLine) {
        return (headerLine != null) &&
               (headerLine.startsWith("POST /") || headerLine.startsWith("GET /huawei-remote?")
            		   || headerLine.startsWith("PUT /huawei-remote?"));
    }

    /**
     * Scans the lines after the request line for App:, Type: and Info: fields (case-sensitive
     * prefixes), stopping once all three are set or the lines run out. It then sends one Message
     * chosen by App and Type, replies, and returns the index of the next request line.
     */
    private int doPostAppControl(int lineIndex) {
        int i = lineIndex + 1;
        String app = null, type = null, info = null;
        while (i < newLine.length) {
            if (newLine[i] == null) {
                i++;
                continue;
            }
            //-------------------------------------------------
            //For Debug
            final boolean IS_DEBUG = false;
            if ((LiveRoomImpl.getHandler() != null) && IS_DEBUG) {
                Message sendMessage = LiveRoomImpl.getHandler().obtainMessage();
                sendMessage.what = 5000;
                Bundle mBundle = new Bundle();
                mBundle.putString("info", new String(newLine[i]));
                sendMessage.setData(mBundle);
                LiveRoomImpl.getHandler().sendMessage(sendMessage);
            }
            //-------------------------------------------------
            
            if (newLine[i].startsWith("App:")) {
                // trim() removes the separating spaces and the trailing "\r", so "App: a.b\r"
                // gives "a.b".
                app = newLine[i].substring("App:".length()).trim();
                Log.d(TAG, " app=" + app);
            } else if (newLine[i].startsWith("Type:")) {
                type = newLine[i].substring("Type:".length()).trim();
                Log.d(TAG, " type=" + type);
            } else if (newLine[i].startsWith("Info:")) {
                info = newLine[i].substring("Info:".length()).trim();
                // Only the length of Info is logged, not its text.
                Log.d(TAG, " Info length=" + info.length());
            }
            
            i++;
            if (app != null && type != null && info != null) {
                break;
            }
        }
       
        // No Message is sent without a handler or an App value. Type and Info may still be null
        // here: equalsIgnoreCase(null) is false, so a null Type sends nothing in the wifi and text
        // branches.
        if (LiveRoomImpl.getHandler() != null && app != null) {
            if("huawei.vihome.wifi".equalsIgnoreCase(app)) {
                if ("password".equalsIgnoreCase(type)) {
                    Message sendMessage = LiveRoomImpl.getHandler().obtainMessage();
                    sendMessage.what = LiveRoom.MSG_INIT_MEDIAQ_WIFI_CONFIG;
                    Bundle mBundle = new Bundle();

                    // Info is handed to SimpleJson, and ssid, password and flag are read out by
                    // key into the Bundle.
                    SimpleJson mJson = new SimpleJson();
                    mJson.setSimpleJson(info);
                    String ssid = mJson.getVaule("ssid");
                    String password = mJson.getVaule("password");
                    String flag = mJson.getVaule("flag");

                    mBundle.putString("ssid", ssid);
                    mBundle.putString("password", password);
                    mBundle.putString("flag", flag);

                    sendMessage.setData(mBundle);
                    LiveRoomImpl.getHandler().sendMessage(sendMessage);
                } else if ("setupwizard".equalsIgnoreCase(type)) {
                    Message sendMessage = LiveRoomImpl.getHandler().obtainMessage();
                    sendMessage.what = LiveRoom.MSG_WIFI_SETUP_WIZARD;
                    Bundle mBundle = new Bundle();
                    // The flag becomes "true" only when Info equals "true" ignoring case; any
                    // other value, including a missing Info, gives "false".
                    String flag = "false";
                    if ("true".equalsIgnoreCase(info)) {
                        flag = "true";
                    } else {
                        flag = "false";
                    }
                    mBundle.putString("flag", flag);
                    sendMessage.setData(mBundle);
                    LiveRoomImpl.getHandler().sendMessage(sendMessage);
                }
            } else if ("huawei.vihome.text".equalsIgnoreCase(app)) {
                if ("open".equalsIgnoreCase(type)) {
                    Message sendMessage = LiveRoomImpl.getHandler().obtainMessage();
                    sendMessage.what = LiveRoom.MSG_SHOW_SOFT_KEYBOARD;
                    // The value "start_edittext" is replaced by an empty string; any other Info
                    // text is passed unchanged as the Message obj.
                    if ("start_edittext".equalsIgnoreCase(info)) {
                        info = "";
                    }
                    sendMessage.obj = info;
                    LiveRoomImpl.getHandler().sendMessage(sendMessage);
                }
            } else {
                // For any other App, the three raw values are forwarded under the keys App, Type
                // and Info; any of Type or Info may be null.
                Message sendMessage = LiveRoomImpl.getHandler().obtainMessage();
                sendMessage.what = LiveRoom.MSG_POST_APP_CONTROL;
                Bundle mBundle = new Bundle();
               
                mBundle.putString("App", app);
                mBundle.putString("Type", type);
                mBundle.putString("Info", info);
                
                sendMessage.setData(mBundle);
                LiveRoomImpl.getHandler().sendMessage(sendMessage);
            }
        }

        // The returned index is the next line at or after i + 1 that starts a request, or
        // newLine.length if there is none.
        lineIndex = findNextHead(i);
        // The reply is written only after the Message has been sent, after the 10 ms delay in
        // responseMessage.
        responseMessage(RESPONSE_200_OK, 0);
        return lineIndex;
    }
    
    /**
     * Reads App and Type the same way doPostAppControl does, then writes a text/parameters reply
     * whose Content-Length is body.length(). That character count equals the byte count for ASCII
     * text.
     */
    private int doGetAppInfo(int lineIndex) {
        int i = lineIndex + 1;
        String app = null, type = null, result = null;
        while (i < newLine.length) {
            if (newLine[i] == null) {
                i++;
                continue;
            }
            if (newLine[i].startsWith("App:")) {
                app = newLine[i].substring("App:".length()).trim();
                Log.d(TAG, " app=" + app);
            } else if (newLine[i].startsWith("Type:")) {
                type = newLine[i].substring("Type:".length()).trim();
                Log.d(TAG, " type=" + type);
            }
            
            i++;
            if (app != null && type != null) {
                break;
            }
        }

        String body = "info: " + result + "\r\n";
        
        String head = "HTTP/1.1 200 OK \r\nContent-Type: text/parameters\r\n"
                                     + "Content-Length: " + body.length() + "\r\n\r\n";
        responseMessage(head + body, 0);
        i++;

        lineIndex = findNextHead(i);
        return lineIndex;
    }

    /**
     * Matches by prefix, so a trailing "\r" or extra query text after the command name still
     * matches. METHOD_INVAILD is returned only for null; any other unmatched value gives
     * METHOD_UNKNOW.
     */
    private int getPostMethod(String methodLine) {
        int returnValue = METHOD_INVAILD;
        if (methodLine != null) {
            if (methodLine.startsWith("startapp")) {
                returnValue = METHOD_POST_START_APP;
            } else if (methodLine.startsWith("volume")) {
                 returnValue = METHOD_POST_VOLUME;
            } else if (methodLine.startsWith("app_control")) {  
                 returnValue = METHOD_POST_APP_CONTROL;
            } else if(methodLine.startsWith("heartbeat")){
				returnValue = METHOD_POST_HEART_BEAT;
			}else if (methodLine.startsWith("key_event")) {
                returnValue = METHOD_POST_KEY_EVENT;
            } else {
                returnValue = METHOD_UNKNOW;
            }
            Log.d(TAG, "Method: " + returnValue);
        }
        return returnValue;
    }
    
    /**
     * Uses the same prefix and null rules as getPostMethod, over the GET command names.
     */
    private int getGetMethod(String methodLine) {
        int returnValue = METHOD_INVAILD;
        if (methodLine != null) {
            if (methodLine.startsWith("volume")) {
                 returnValue = METHOD_GET_VOLUME;
            } else if (methodLine.startsWith("text")) {  
                 returnValue = METHOD_GET_TEXT;
            } else if (methodLine.startsWith("app_info")) {  
                 returnValue = METHOD_GET_APP_INFO;
            } else {
                returnValue = METHOD_UNKNOW;
            }
            Log.d(TAG, "Method: " + returnValue);
        }
        return returnValue;
    }
    
   
    /**
     * Uses the same prefix and null rules; only apk_install is recognized.
     */
    private int getPutMethod(String methodLine) {
       int returnValue = METHOD_INVAILD;
         if (methodLine != null) {
            if (methodLine.startsWith("apk_install")) {
                returnValue = METHOD_PUT_APK;
            }else {
                returnValue = METHOD_UNKNOW;
            }
            Log.d(TAG, "Method: " + returnValue);
        }
        return returnValue;
    }
    
    
    /**
     * Reads neither headers nor body. It skips to the next request line and sends the bare 200
     * reply, so a body line that begins with GET, POST or PUT would be treated as a new request.
     */
    private int doDefault(int lineIndex) {
        lineIndex = findNextHead(lineIndex);
        responseMessage(RESPONSE_200_OK, 0);
        return lineIndex;
    }
    

    /**
     * Sleeps before writing: 300 ms when timeDifference exceeds 300, timeDifference ms when it is
     * 11 to 300, otherwise 10 ms. Every caller passes 0, so the delay is 10 ms. A failed write
     * closes the client.
     */
    private void responseMessage(String responseString, int timeDifference) {
        try {
            if (timeDifference > MAX_RESOPONSE_DELAY) {
                android.os.SystemClock.sleep(MAX_RESOPONSE_DELAY);
            } else if (timeDifference > 10) {
                android.os.SystemClock.sleep(timeDifference);
            } else {
                android.os.SystemClock.sleep(10);
            }
            socketChannel.write(mEncoder.encode(CharBuffer.wrap(responseString)));
        } catch(Exception e) {
            e.printStackTrace();
            socketClose();    
        }
        Log.d(TAG, "Finish response:" + responseString);
    }
    
    /**
     * Starts one line after currentLine and stops at the first line beginning with GET, POST or
     * PUT, whatever its path, returning that index or newLine.length. For example, ["POST …",
     * "App: a", "GET …"] with currentLine 0 returns 2.
     */
    private int findNextHead(int currentLine) {
        int i = currentLine + 1;
        while (i < newLine.length) {
            if (newLine[i] == null) {
                i++;
                continue;
            } else if (newLine[i].startsWith("GET") ||
                       newLine[i].startsWith("POST") || 
            		   newLine[i].startsWith("PUT") ) {
                Log.d(TAG, "ERROR: Several methods in the same message: " + newLine[i]);
                break;
            } else {
                i++;
            }
        }
        return i;
    }
}
