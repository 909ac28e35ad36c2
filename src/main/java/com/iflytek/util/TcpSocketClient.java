/*
 * Keeps one TCP connection to a fixed host and port. A private HandlerThread runs every connect,
 * close and write in the order requested. start, stop and both send methods only queue a message
 * for that thread. Once connected, a ReadSocketThread is started unless the mode is No_Read. In
 * Binary mode it passes raw chunks to the listeners, and in Text mode it passes newline-separated
 * strings, then reports the close. Listeners live in one list guarded by this object's monitor,
 * and every callback runs while that monitor is held.
 */
package com.iflytek.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Tcp 客户端简单封装, 连接和发送基于HandlerThread，
 * 接收数据在单独的读取线程中进行。
 * 
 */
public class TcpSocketClient {
	/**
	 * Message codes handled by the HandlerThread; only their distinctness matters.
	 */
	private static final int MSG_SEND_TEXT = 37;
	private static final int MSG_START = 35;
	private static final int MSG_STOP = 36;
	private static final int MSG_SEND_BINARY = 38;
	
	/**
	 * 接收服务器消息的API类型
	 */
	public static enum ReadMode {
		Binary, // 二进制
		Text,   // 使用UTF－8解码后的字符
		No_Read; // 不从服务器读取消息
	}

	/**
	 * socket操作回调接口类，打开相关回调在HandlerThread中发生，
	 * 消息和断开回调在读取线程中发生
	 */
	public static interface ITcpSocketClientListener {
		/**
		 * 成功创建socket后回调
		 */
		void onSocketOpened();
		
		/**
		 * 因某种原因导致socket创建失败回调
		 */
		void onSocketOpenFailed();

		/**
		 * 当收到服务端发来的消息后回调
		 * @param msg 消息内容只有服务端按'\n'分割的一个句子
		 */
		void onSocketMsg(String msg);

		/**
		 * 当收到服务端发来的消息后回调
		 * @param data
		 * @param offset
		 * @param len
		 */
		void onSocketMsg(byte[] data, int offset, int len);
		
		/**
		 * 当连接断开后回调
		 */
		void onSocketClosed();
	}
	
	/**
	 * socket连接到指定ip地址的超时时间
	 */
	private static final int SOCKET_CONNECT_TIMEOUT = 3 * 1000;
	/**
	 * socket读取数据的超时时间
	 */
	private static final int SOCKET_READ_TIMEOUT = 10 * 1000;

	private Handler mHandler;
	private HandlerThread mHandlerThread;
	private String mHost;
	private int mPort;

	private Socket mSocket;
	private OutputStream mWriteStream;
	private PrintWriter mWriter;
	private ReadSocketThread mReadThread; // 读取数据线程
	/**
	 * Fixed at construction; it decides whether a reader thread is started and which loop it runs.
	 */
	private ReadMode mReadMode = ReadMode.No_Read;
	private LinkedList<ITcpSocketClientListener> mListeners = new LinkedList<ITcpSocketClientListener>();

	/**
	 * The handler thread starts at once. getLooper waits until its looper exists; if it returns
	 * null, mHandler stays null and start and stop do nothing.
	 */
	public TcpSocketClient(String serverHost, int serverPort, ReadMode mode) {
		mHost = serverHost;
		mPort = serverPort;
		mReadMode = mode;
		
		mHandlerThread = new HandlerThread("TcpSocketClient");
		mHandlerThread.start();
		Looper looper = mHandlerThread.getLooper();
		if (looper != null) {
			// Because every write goes through this single thread, text and binary sends from
			// different callers reach the socket in the order they were queued.
			mHandler = new Handler(looper) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_START:
						startInternal();
						break;
					case MSG_STOP:
						stopInternal();
						break;
					case MSG_SEND_TEXT:
						// The connection is checked again because stop or a new start may have run
						// after send() queued this message.
						if (mWriter != null && mSocket != null && mSocket.isConnected()) {
							String data = (String) msg.obj;
							mWriter.println(data);
							mWriter.flush();
						}
						break;
					case MSG_SEND_BINARY:
						if (mWriteStream != null && mSocket != null && mSocket.isConnected()) {
							try {
								// arg1 and arg2 carry the offset and length given to send(byte[],
								// int, int).
								mWriteStream.write((byte[]) msg.obj, msg.arg1, msg.arg2);
								mWriteStream.flush();
							} catch (IOException e) {
							}
						}
						break;
					}
				}
			};
		}
	}

	@Override
	protected void finalize() throws Throwable {
		stopInternal();
		clearListener();
		mHandlerThread.quit();
		super.finalize();
	}

	public void addListener(ITcpSocketClientListener listener) {
		synchronized (this) {
			// A listener already present is not added twice, so it never receives duplicate
			// callbacks.
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeListener(ITcpSocketClientListener listener) {
		synchronized (this) {
			mListeners.remove(listener);
		}
	}

	public void clearListener() {
		synchronized (this) {
			mListeners.clear();
		}
	}

	/**
	 * Asynchronous: the result arrives later through onSocketOpened or onSocketOpenFailed on the
	 * handler thread.
	 */
	public void start() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_START);
		}
	}
	
	public void stop() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_STOP);
		}
	}
	
	private void startInternal() {
		// stopInternal deletes every queued message, including a stop queued after this start. The
		// pending stop is noted first and posted again, so start() followed at once by stop()
		// still ends closed.
		boolean stopPending = mHandler != null && mHandler.hasMessages(MSG_STOP);
		stopInternal();
		if (stopPending) {
			mHandler.sendEmptyMessage(MSG_STOP);
		}

		try {
			mSocket = new Socket();
			mSocket.setReuseAddress(true);// 重用端口
			// A linger time of 0 makes close reset the connection at once instead of waiting for
			// unsent data.
			mSocket.setSoLinger(true, 0); // 设置不等待远程，直接断开
			mSocket.setTcpNoDelay(true); // 不使用Nagle算法
			mSocket.setTrafficClass(0x14); // 设为IPTOS_LOWDELAY | IPTOS_RELIABILITY
			// 设置连接失效机制
			mSocket.setKeepAlive(true);
			// 设置读取超时时间
			mSocket.setSoTimeout(SOCKET_READ_TIMEOUT);
			// 连接
			mSocket.connect(new InetSocketAddress(mHost, mPort), SOCKET_CONNECT_TIMEOUT);

			mWriteStream = mSocket.getOutputStream();
			mWriter = new PrintWriter(mWriteStream);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
				}
				mSocket = null;
			}
			notifySocketOpenFailed();
			return;
		}
		if (mSocket != null) {
			// With No_Read there is no reader, so listeners never get message or closed callbacks
			// for this connection.
			if (mReadMode != ReadMode.No_Read) {
				mReadThread = new ReadSocketThread();
				mReadThread.start();
			}
			notifySocketOpened();
		} else {
			notifySocketOpenFailed();
		}
	}
	
	/**
	 * Runs on the handler thread. Queued sends, starts and stops are dropped first, so nothing
	 * written for the old connection can reach a new one.
	 */
	private void stopInternal() {
		if (mHandler != null) {
			mHandler.removeMessages(MSG_SEND_TEXT);
			mHandler.removeMessages(MSG_SEND_BINARY);
			mHandler.removeMessages(MSG_START);
			mHandler.removeMessages(MSG_STOP);
		}
		
		if (mSocket != null) {
			try {
				// The socket is closed before joining because interrupt alone does not wake a
				// blocked socket read. Closing makes the read throw, so the reader thread exits.
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mReadThread != null) {
			mReadThread.interrupt();
			try {
				// join also waits for the reader's onSocketClosed callback, so that callback
				// finishes before a new connection is made.
				mReadThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mReadThread = null;
		}

		mSocket = null;

		if (mWriter != null) {
			mWriter.close();
			mWriter = null;
		}

		if (mWriteStream != null) {
			try {
				mWriteStream.close();
			} catch (IOException e) {
			}
			mWriteStream = null;
		}
	}
	
	/**
	 * Checks the connection on the caller's thread and only queues the text; true means queued,
	 * not written.
	 */
	public boolean send(String data) {
		if (mWriter == null || mSocket == null || !mSocket.isConnected()) {
			return false;
		}

		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SEND_TEXT;
		msg.obj = data;
		mHandler.sendMessage(msg);
		return true;
	}
	
	/**
	 * The array reference is queued, not its contents, so the bytes written are whatever the array
	 * holds when the handler thread gets to it.
	 */
	public boolean send(byte[] data, int offset, int len) {
		if (mWriter == null || mSocket == null || !mSocket.isConnected()) {
			return false;
		}

		Message msg = mHandler.obtainMessage();
		msg.what = MSG_SEND_BINARY;
		msg.obj = data;
		msg.arg1 = offset;
		msg.arg2 = len;
		mHandler.sendMessage(msg);
		return true;
	}
	
	private void notifySocketOpenFailed() {
		synchronized (this) {
			for (ITcpSocketClientListener l : mListeners) {
				l.onSocketOpenFailed();
			}
		}
	}
	
	private void notifySocketOpened() {
		synchronized (this) {
			for (ITcpSocketClientListener l : mListeners) {
				l.onSocketOpened();
			}
		}
	}
	
	private void notifySocketMsg(String msg) {
		synchronized (this) {
			for (ITcpSocketClientListener l : mListeners) {
				l.onSocketMsg(msg);
			}
		}
	}
	
	private void notifySocketMsg(byte[] data, int offset, int len) {
		synchronized (this) {
			for (ITcpSocketClientListener l : mListeners) {
				l.onSocketMsg(data, offset, len);
			}
		}
	}
	
	private void notifySocketClosed() {
		synchronized (this) {
			for (ITcpSocketClientListener l : mListeners) {
				l.onSocketClosed();
			}
		}
	}

	private class ReadSocketThread extends Thread {
		private void runAsBinaryMode() {
			// One 50 KB buffer is reused for every read, so the array given to onSocketMsg is
			// overwritten by the next read.
			byte[] readBuffer = new byte[50 * 1024];
			InputStream is = null;

			try {
				is = mSocket.getInputStream();
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			if (is != null) {
				int eofTime = 0;
				// The 10 s read timeout ends up in the empty SocketTimeoutException catch, which
				// lets the loop recheck the socket and interrupt flag.
				while (mSocket != null && mSocket.isConnected() && !this.isInterrupted()) {
					try {
						int readSize = is.read(readBuffer);
						Log.e("TcpSocketClient", "read size = " + readSize);
						if (readSize >= 0) {
							eofTime = 0;
							if (readSize > 0) {
								notifySocketMsg(readBuffer, 0, readSize);
							}
						} else {
							// 连续多次读到流末尾后退出
							if (eofTime++ > 50) {
								break;
							}
							try {
								Thread.sleep(100);
							} catch (Exception ex) {
								break;
							}
						}
					} catch (SocketTimeoutException ex) {
					} catch (Exception ex) {
						// This includes the exception thrown when stopInternal closes the socket
						// during a read.
						break;
					}
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Called once when the reader ends, whatever ended it.
			notifySocketClosed();
		}

		private void runAsTextMode() {
			BufferedReader br = null;

			try {
				br = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (br != null) {
				final int CHAR_BUFFER_SIZE = 1024;
				char[] readBuffer = new char[CHAR_BUFFER_SIZE];
				// New characters are appended after any leftover at the start of the buffer.
				// dealWithCharBuffer's return value becomes the next append position, and the
				// strings it collects in outMessages go to the listeners.
				int readOffset = 0; // 从readBuffer的这个位置之后开始读取
				ArrayList<String> outMessages = new ArrayList<String>(2);

				while (mSocket != null && mSocket.isConnected() && !this.isInterrupted()) {
					try {
						outMessages.clear();
						int readSize = br.read(readBuffer, readOffset, CHAR_BUFFER_SIZE - readOffset);
						if (readSize > 0) {
							readOffset = CharBufferUtils.dealWithCharBuffer(readBuffer, 0, readOffset + readSize, false, outMessages);
						} else if (readSize < 0) {
							// At end of stream the leftover characters are processed with the
							// final flag set, and the resulting messages are sent before the loop
							// breaks.
							readOffset = CharBufferUtils.dealWithCharBuffer(readBuffer, 0, readOffset, true, outMessages);
						}
						for (String msg : outMessages) {
							notifySocketMsg(msg);
						}
						if (readSize < 0) {
							break;
						}
					} catch (SocketTimeoutException ex) {
					} catch (IOException ex) {
						break;
					}
				}
			}
			
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			notifySocketClosed();
		}

		@Override
		public void run() {
			// A No_Read reader is never started, and if one were, it would simply return.
			if (mReadMode == ReadMode.Binary) {
				runAsBinaryMode();
			} else if (mReadMode == ReadMode.Text) {
				runAsTextMode();
			}
		}
	}
	
	/**
	 * Writes through this stream skip the handler thread, so they are not ordered with queued
	 * send() calls.
	 */
	public OutputStream getWriteStream() {
		return mSocket != null && mSocket.isConnected() ? mWriteStream : null;
	}
}
