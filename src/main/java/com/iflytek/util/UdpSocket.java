package com.iflytek.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpSocket {
	private DatagramSocket mSocket;
	private HandlerThread mHandlerThread;
	private Handler mHandler;
	private IReceiveUdpListener mListener;
	private String mBroadcastAddr;
	private int mPort;
	/**
	 * Acquired in initial and released only in release, so it stays held while the object exists.
	 */
	private WifiManager.MulticastLock mMulticastLock;
	
	public interface IReceiveUdpListener {
		void onReceiveUdpPkt(byte[] buffer, int byteCount);
		void onUdpClose();
	}
	
	private static final int MSG_START = 67;
	private static final int MSG_STOP = 68;
	private static final int MSG_SEND = 69;
	
	public UdpSocket(Context context, int port) {
		WifiManager wifiMgr = null;
		
		if (context != null) {
			wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		}
		
		// A null context gives no WifiManager, so no multicast lock is taken.
		initial(port, wifiMgr);
	}
	
	public UdpSocket(int port, WifiManager wifiMgr) {
		initial(port, wifiMgr);
	}
	
	public void setBroadcastAddr(String addr) {
		mBroadcastAddr = addr;
	}
	
	public String getBroadcastAddr() {
		return mBroadcastAddr;
	}

	private void initial(int port, WifiManager wifiMgr) {
		mPort = port;
		
		if (wifiMgr != null) {
			mMulticastLock = wifiMgr.createMulticastLock("wifi_udp");
			mMulticastLock.acquire();
		}
		
		mHandlerThread = new HandlerThread("UdpSocket");
		mHandlerThread.start();
		
		Looper loop = mHandlerThread.getLooper();
		
		if (loop != null) {
			mHandler = new Handler(loop) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_START:
							startInternal(msg.arg1 == 1 ? true : false);
							break;
							
						case MSG_STOP:
							stopInternal();
							break;
							
						case MSG_SEND:
							// The packet was built on the caller's thread. If the socket is not
							// open it is dropped without notice.
							DatagramPacket pkt = (DatagramPacket)msg.obj;
							try {
								if (mSocket != null) {
									mSocket.send(pkt);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							break;
					}
				}
			};
		}
	}
	
	/**
	 * Pending messages are removed first so a queued start or send cannot run against the socket
	 * being closed here on the caller's thread.
	 */
	public void release() {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SEND);
			mHandler.removeMessages(MSG_START);
			mHandler.removeMessages(MSG_STOP);
		}
		
		stopInternal();
		mHandlerThread.quit();
		
		if (mMulticastLock != null) {
			mMulticastLock.release();
			mMulticastLock = null;
		}
	}
	
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	public void start(boolean isListen) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_START;
			msg.arg1 = isListen ? 1 : 0;
			mHandler.sendMessage(msg);
		}
	}
	
	public void stop() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_STOP);
		}
	}
	
	public void setListener(IReceiveUdpListener listener) {
		mListener = listener;
	}
	
	/**
	 * A socket created with a null address is unbound, which lets address reuse be set before
	 * bind. If binding fails mSocket ends up null and no receive thread starts, with no callback.
	 */
	private synchronized void startInternal(boolean isListen) {
		stopInternal();
		
		try {
			mSocket = new DatagramSocket(null);
			mSocket.setReuseAddress(true);
			mSocket.setBroadcast(true);
			mSocket.bind(new InetSocketAddress(mPort));
		} catch (SocketException e) {
			e.printStackTrace();
			if (mSocket != null) {
				mSocket.close();
				mSocket = null;
			}
		}
		
		if (mSocket != null && isListen) {
			mListenThread = new ListenThread();
			mListenThread.start();
		}
	}
	
	private ListenThread mListenThread;
	
	/**
	 * The socket is closed before the thread is interrupted, because a blocked receive does not
	 * wake on interrupt; the close makes it throw so the loop can see the flag.
	 */
	private synchronized void stopInternal() {
		try {
			if (mSocket != null) {
				mSocket.disconnect();
				mSocket.close();
			}			
			if (mListenThread != null) {
				mListenThread.interrupt();
				mListenThread.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Address lookup happens on the caller's thread, and the packet keeps a reference to buffer
	 * rather than a copy. Returns true once queued.
	 */
	public boolean send(byte[] buffer, int offset, int byteCount) {
		InetAddress addr;
		DatagramPacket pkt;
		
		try {
			addr = InetAddress.getByName(mBroadcastAddr == null ? "255.255.255.255" : mBroadcastAddr);
			pkt = new DatagramPacket(buffer, offset, byteCount, addr, mPort);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SEND;
		msg.obj = pkt;
		mHandler.sendMessage(msg);
		return true;
	}
	
	public boolean send(String msg) {
		boolean isOk = false;
		
		try {
			byte[] bytes = msg.getBytes("UTF-8");
			isOk = send(bytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		return isOk;
	}
	
	/**
	 * Returns null only if UTF-8 decoding is unsupported.
	 */
	public static String buffer2Str(byte[] buffer, int offset, int byteCount) {
		String str = null;
		
		try {
			str = new String(buffer, offset, byteCount, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return str;
	}

	private void notifyUdpMsg(byte[] buffer, int size) {
		// Zero-length datagrams are not reported.
		if (mListener != null && size > 0) {
			mListener.onReceiveUdpPkt(buffer, size);
		}
	}
	
	private void notifyUdpClose() {
		if (mListener != null) {
			mListener.onUdpClose();
		}
	}

	private class ListenThread extends Thread {
		public void run() {
			// A datagram longer than 4096 bytes is cut to that size. The buffer is reused for
			// every receive, so the listener must copy what it keeps.
			byte[] buffer = new byte[4096];
			DatagramPacket pkt = new DatagramPacket(buffer, buffer.length);
			
			while (!this.isInterrupted()) {
				try {
					mSocket.receive(pkt);
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				
				notifyUdpMsg(buffer, pkt.getLength());
			}
			
			mSocket.disconnect();
			mSocket.close();
			notifyUdpClose();
		}
	}
}
