/*
 * Implements the LiveRoom remote-control client. It finds TV-side servers on the local network by
 * UDP broadcast or mDNS and keeps them in one shared DeviceInfoList. After connecting to one
 * entry, it turns key, mouse, gesture, text, playback and app-information requests into text
 * messages sent through a TcpSender, while sensor samples go over UdpMsg. The constructor starts a
 * reverse-channel server thread, registers a connectivity receiver, and launches two loops: one
 * silent broadcast search about every 10 s and one liveness probe about every 15 s. Outcomes reach
 * the caller as empty messages on a static Handler shared by every instance, and release() stops
 * the loops and closes the sender.
 */
package com.huawei.remote.liveroom.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.DeviceInfoList;
import com.huawei.remote.liveroom.DeviceInfoWithCapacity;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.LiveRoomListener;
import com.huawei.remote.liveroom.WifiInfomation;
import com.huawei.remote.liveroom.impl.util.SensorAssistant;
import com.huawei.remote.liveroom.impl.util.SimpleJson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * 
 * LiveRoom实现类
 */

public final class LiveRoomImpl extends LiveRoom {
	/** TAG */
	private static final String TAG = "Huawei LiveRoom";

	/** 回调消息使用的Handler */
	private static Handler mHandler = null;

	/** 上下文信息 */
	private static Context mContext = null;

	/** 正常心跳包时间间隔 */
	private static final int INTERVAL_HEART_BEAT = 15000;

	/** 正常监听间隔 */
	private static final int INTERVAL_SEARCH_DEVICE = 10000;

	/** 手势到按键时下一次事件的开始时间与上次的结束时间的间隔 */
	private static int DOWN_UP_INTERVAL = 20;

	/** 手势到按键时下一次事件的开始时间与上次的结束时间的间隔 */
	private static int MIN_DOWN_UP_INTERVAL = 30;

	/** 空中鼠标时下一次事件的开始时间与上次的结束时间的间隔 */
	private static int AIR_MOUSE_DOWN_UP_INTERVAL = 10;

	/** 广播包端口 */
	private static final int PORT_SEARCH_BROADCAST = 8081;

	/** 手势模拟鼠标时窗口移动的阈值（和手势到按键的阈值等同） */
	private static final int GESTURES_CURSOR_DISTANCE = 80;

	/** 手势时间到按键的阈值 */
	private static final int DOWN_UP_DISTANCE = 10;

	/** 调试信息 */
	private static String debugInfo = "";

	/** 本端终端扩展信息的key */
	private static String[] mTerminalKey = null;

	/** 本端终端扩展信息的value */
	private static String[] mTerminalValue = null;

	/**
	 * Upper bound on answers kept per broadcast round in the worker built by
	 * searchDevicesByBroadcast(ip, waitTime, searchTimes); once 30 matching replies are stored,
	 * the next matching one ends that round's receive loop and is dropped.
	 */
	private static final int MAX_COUNT_RECEIVE_TEXT = 30;

	/** 设备信息 */
	private DeviceInfoList mDeviceInfo = new DeviceInfoList();

	/** 设备信息同步锁 */
	private final Object mDeviceInfoLock = new Object();

	/** 是否已经进行过反向通道检测 */
	private boolean isReserveChannelDetect = false;

	/** 目标播放APP */
	private String targetApp = null;

	/** 播放状态 */
	private String mPlayState = "stop";

	/** 播放位置 */
	private int mPosition = 0;

	/** 手势是否已经移动超过阈值的标记 */
	private boolean hadMoveFlag = false;

	/** 手势开始时X轴坐标 */
	private int gesturesCursorInitX = 0;

	/** 手势开始时Y轴坐标 */
	private int gesturesCursorInitY = 0;

	/** 手势时X轴坐标与发送给tv的距离 */
	private int gesturesCursorTotalX = 0;

	/** 手势时Y轴坐标与发送给tv的距离 */
	private int gesturesCursorTotalY = 0;

	/** 空中鼠标开始时的数据 */
	private float start_data_x = 0;

	/** 空中鼠标开始时的数据 */
	private float start_data_y = 0;

	/** 网络连接的IP地址 */
	private String connectIp = "192.168.1.1";

	/** 网络连接的端口 */
	private int connectPort = 8080;

	/** 网络连接信息中的版本信息 */
	private String connectVersion = "2.0";

	/** 连接信息的名字 */
	private String connectName = "TV";

	/** 通过MDNS 方式获取 */
	private DiscoverByMDNS mDiscoverByMDNS = null;

	/** 通过广播包方式获取 */
	private DiscoverByBroadCast mDiscoverByBroadCast = null;

	/** 内部写的去重的标记 */
	private volatile boolean mAlreadySearchDevice = false;

	/** 内部写的去重的标记 */
	private boolean mAlreadyHeartbeat = false;

	/** UDP 相关变量 */
	private boolean isUdpReady = false;
	/**
	 * UDP port on the connected device that UdpMsg targets; it is used when the sensor thread is
	 * first started and again when createNewClient re-points UdpMsg at a newly connected device.
	 */
	private int UdpTargetPort = 8084;

	/** 回调接口 */
	private LiveRoomListener mListener = null;

	/* 本端终端类型 */
	private String terminalVersion = "2.0";

	/** 当前选择的设备的信息 */
	private DeviceInfo currentDeviceInfo;

	/** 是否自动监听标记 */
	private boolean mSearchDeviceNeedRun = true;

	/** 是否启动心跳标记 */
	private boolean mHeartbeatNeedRun = true;

	/** 监听过程的Thread */
	private Thread mSearchDeviceThread;

	/** 心跳过程的Thread */
	private Thread mHeartbeatThread;

	/** 是否上报搜索返回结果 */
	private volatile boolean mNeedReportSearchResult = false;

	/** WIFI网络连接信息 */
	private boolean mIsWiFiConnect;
	private String mConnectWiFiName;

	/** 以太网连接信息 */
	private boolean mIsEthernetConnect;
	private String mConnectEthernetName;

	/**
	 * Registered in the constructor and unregistered in release(); on connectivity changes it
	 * either clears the device list or starts a silent search.
	 */
	private NetworkStateReceiver mNetworkStateReceiver;

	private final SenderListener mSenderListener = new SenderListener() {
		@Override
		public void onSendResult(String msg, int resultcode, String result) {}

		@Override
		public void onSendFail(String msg, int failnum10msg, int errorcode, Object reportto) {}
	};

	/**
	 * Only assigned in the constructor and dereferenced by almost every send method, so it must
	 * exist before any caller-facing method runs; installApk goes through TcpMsg and the sensor
	 * methods through UdpMsg instead.
	 */
	private TcpSender mTcpSender;

	/**
	 * 
	 * 构造函数
	 * 
	 * @param context
	 * @param handler
	 * @param connectMode
	 */
	public LiveRoomImpl(final Context context, final Handler handler, final int connectMode) {
		// 传递Handler和Context的信息
		if (null != context) {
			// A null context keeps the previous static value, so an instance built with null still
			// uses whatever an earlier instance or updateInstanceParameter stored.
			mContext = context;
		}

		if (null != handler) {
			mHandler = handler;
		}

		// Runs after the handler is stored because the reverse-channel server is given mHandler,
		// and before the loops start; it binds to the address getMyIP finds at this moment.
		setupReverseChannel();

		IntentFilter intentFilter = new IntentFilter();

		// Only CONNECTIVITY_ACTION is observed; NetworkStateReceiver then inspects the active
		// network type and state itself.
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络连接变化

		// A registration failure, including a null context here, is only logged; construction
		// continues without network-change handling.
		try {
			mNetworkStateReceiver = new NetworkStateReceiver();
			mContext.registerReceiver(mNetworkStateReceiver, intentFilter);
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		// Both loops start immediately and keep running until release() clears their flags and
		// interrupts them.
		mSearchDeviceThread = new SearchDeviceThread();
		mSearchDeviceThread.start();

		mHeartbeatThread = new HeartbeatThread();
		mHeartbeatThread.start();

		// Created after the loops start; the search loop never uses it and the heartbeat loop only
		// probes with raw sockets, so the late creation does not affect them.
		mTcpSender = new TcpSender();
		mTcpSender.setSenderListener(mSenderListener);
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void updateInstanceParameter(final Context context, final Handler handler) {
		// 传递Handler和Context的信息
		if (null != context) {
			// Replaces the static context and handler seen by every instance; null arguments leave
			// the current values in place.
			mContext = context;
		}

		if (null != handler) {
			mHandler = handler;
		}
	}

	/**
	 * 注册监听器
	 */
	@Override
	public void registerListener(final LiveRoomListener listener) {
		mListener = listener;
	}

	/**
	 * 
	 * 获取句柄
	 */
	public static Handler getHandler() {
		// Returns the handler most recently stored by any instance's constructor,
		// updateInstanceParameter or register; it is null if none was ever supplied.
		return mHandler;
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void setTerminalInfo(final String key, final String value) {
		// Only the version key is honoured and null values are dropped; the stored version decides
		// useNewFormat and whether createNewClient runs the connect-live handshake.
		if ("version".equalsIgnoreCase(key) && value != null) {
			terminalVersion = value;
			if ("gd_mobile".equalsIgnoreCase(terminalVersion)) {
				// Setting version gd_mobile, in any letter case, immediately posts this host's
				// reverse-channel address to the server mTcpSender currently targets.
				sendReverseChannel();
			}
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void setServerInfo(final String key, final String value) {
		// Keys match case-insensitively and null values are ignored; connectVersion is read by
		// useNewFormat when the terminal version does not decide the format on its own.
		if ("version".equalsIgnoreCase(key) && value != null) {
			connectVersion = value;
		} else if ("port".equalsIgnoreCase(key) && value != null) {
			// A non-numeric value throws NumberFormatException to the caller; zero or negative
			// ports fall back to 8080.
			connectPort = Integer.parseInt(value);
			if (connectPort <= 0) {
				connectPort = 8080;
			}
		} else if ("name".equalsIgnoreCase(key) && value != null) {
			connectName = value;
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendReverseChannel() {
		// Formats this host's address with the fixed port 8080 into the reverse-channel request
		// and hands it to the sender without any HEAD prefix.
		final String command = String.format(SendMessage.POST_REVERSE_CHANNEL, getMyIP(), 8080);
		mTcpSender.sendMsg(command, false);
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void searchDevices() {
		// Uses the Wi-Fi address as the requester IP and asks for a result report; when Wi-Fi is
		// off that address is null and the query carries no ip field.
		searchDevicesByBroadcast(getWifiIpAddress());
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void searchDevices(final boolean bgnoreBandwidth, final int max) {
		// Every call builds a fresh DiscoverByMDNS because a finished Thread cannot be restarted;
		// an earlier lookup that is still running keeps going and can add entries alongside the
		// new one.
		if (null == mDiscoverByMDNS) {
			mDiscoverByMDNS = new DiscoverByMDNS();
			mDiscoverByMDNS.setListName("_huawei._remotecontrol._tcp.local.");
			mDiscoverByMDNS.setTimeOut(3000);
			// bgnoreBandwidth becomes the run flag and max the number of lookup rounds, so false
			// or a max below 1 makes the thread exit without looking anything up.
			mDiscoverByMDNS.set(bgnoreBandwidth, max);
			mDiscoverByMDNS.start();
		} else {
			mDiscoverByMDNS = new DiscoverByMDNS();
			mDiscoverByMDNS.setListName("_huawei._remotecontrol._tcp.local.");
			mDiscoverByMDNS.setTimeOut(3000);
			mDiscoverByMDNS.set(bgnoreBandwidth, max);
			mDiscoverByMDNS.start();
		}
	}

	@Override
	public void searchAirplayDevices(final int timeout) {
		// Looks up AirPlay services for one round; timeouts under 3000 ms are raised to 3000 by
		// setTimeOut, and results land in the same device list as remote-control servers.
		if (null == mDiscoverByMDNS) {
			mDiscoverByMDNS = new DiscoverByMDNS();
			mDiscoverByMDNS.setListName("_airplay._tcp.local.");
			mDiscoverByMDNS.setTimeOut(timeout);
			mDiscoverByMDNS.set(true, 1);
			mDiscoverByMDNS.start();
		} else {
			mDiscoverByMDNS = new DiscoverByMDNS();
			mDiscoverByMDNS.setListName("_airplay._tcp.local.");
			mDiscoverByMDNS.setTimeOut(timeout);
			mDiscoverByMDNS.set(true, 1);
			mDiscoverByMDNS.start();
		}
	}

	/**
	 * 
	 * 按指定的等待时间和次数广播搜索设备
	 */
	private void searchDevicesByBroadcast(final String ip, final int waitTime, final int searchTimes) {
		// 增加正在监听的判断
		synchronized (this) {
			// Check-and-set happens under the instance lock so only one worker runs at a time; a
			// call made meanwhile returns here, but a report flag already set by the two-argument
			// overload is honoured by the running worker at its last round.
			if (mAlreadySearchDevice) {
				return; // 已经在监听
			}
			mAlreadySearchDevice = true;
		}

		final Thread mThread = new Thread() {
			@Override
			public void run() {
				mAlreadySearchDevice = true;

				// The request must begin with the query text, and only replies beginning with the
				// answer prefix are kept; any other datagram arriving on the socket is ignored.
				final String NOALIVE_REMOTE_SERVER_NAME = "Huawei Remote Query: where is Huawei Remote Server?";
				final String WHOALIVE_REMOTE_SERVER_NAME = "Huawei Remote Answer";

				// Each round opens a new socket, sends one query, listens for up to waitTime ms
				// and then merges the answers; with the defaults of 2 rounds and 3500 ms a search
				// lasts roughly 7 s plus any send retries.
				for (int i = 0; i < searchTimes; i++) {
					DatagramSocket sendDatagramSocket = null;
					DatagramPacket receivePacket = null;
					String receiveDataString[] = new String[MAX_COUNT_RECEIVE_TEXT];

					// 增加重发 4次
					boolean retry = true;
					int retryTime = 0;
					// Sending is tried up to 4 times with pauses of 500, 1500 and 2500 ms after
					// the first three failures (500 + (retryTime-1)*1000); the fourth failure
					// reports MSG_DISCOVER_FAILURE if a report is pending, closes the socket,
					// clears the search flag and ends the whole search.
					while (retry && retryTime < 4) {
						retry = false;
						try {
							// 广播地址，发送UDP广播包，TV端返回相关监听数据
							final InetAddress iaddress = InetAddress.getByName("255.255.255.255");

							String requestText = NOALIVE_REMOTE_SERVER_NAME;
							if (!TextUtils.isEmpty(ip)) {
								// With ip a.b.c.d the payload becomes the query, then
								// ###{"ip":"a.b.c.d"}###, then a newline; an empty or null ip
								// sends just the query and the newline.
								requestText += "###{\"ip\":\"" + ip + "\"}###";
							}
							requestText = requestText + "\n";
							Log.i(TAG, "requestText-----$" + requestText);

							final byte data[] = requestText.getBytes();

							// The socket from a failed attempt is closed before a new one is
							// opened, so each retry starts on a fresh socket.
							if (null != sendDatagramSocket) {
								sendDatagramSocket.close();
							}
							sendDatagramSocket = new DatagramSocket();
							// Broadcast has to be enabled on the socket for a send to the limited
							// broadcast address to be allowed.
							sendDatagramSocket.setBroadcast(true);

							final DatagramPacket sPacket = new DatagramPacket(data, data.length, iaddress, PORT_SEARCH_BROADCAST);
							// Replies are read into a 1024-byte buffer; a longer datagram is cut
							// to that size.
							receivePacket = new DatagramPacket(new byte[1024], 1024);
							sendDatagramSocket.send(sPacket);
						} catch (Exception e) {
							Log.w(TAG, e.toString());

							retryTime++;
							if (retryTime < 4) {
								retry = true;
								SystemClock.sleep(500 + (retryTime - 1) * 1000);
								Log.w(TAG, "retry send-----" + retryTime);
							} else {
								if (null != mHandler && mNeedReportSearchResult) {
									mNeedReportSearchResult = false;
									mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
								}

								// 发生异常，关闭Socket
								if (null != sendDatagramSocket) {
									try {
										sendDatagramSocket.close();
									} catch (Exception e2) {
										Log.w(TAG, e2.toString());
									}
								}

								// 去重标记
								mAlreadySearchDevice = false;

								return;
							}
						}
					}

					// The listening window is measured from this point, after the send, not from
					// each received packet.
					final long beginDetectTime = SystemClock.elapsedRealtime();

					// 连续接收广播包，接收完后并分析
					boolean needDetect = true;
					int responseNum = 0;
					while (needDetect) {
						// 接受数据
						boolean timeout = false;
						try {
							// Each receive waits at most waitTime ms, so a receive started just
							// before the window closes can stretch a round to about twice
							// waitTime.
							sendDatagramSocket.setSoTimeout(waitTime);
							sendDatagramSocket.receive(receivePacket);
						} catch (SocketTimeoutException e) {
							// 超时只打印数据
							timeout = true;
							Log.w(TAG, e.toString());
						} catch (Exception e) {
							// 其他异常只打印数据
							Log.w(TAG, e.toString());
						}

						// 计时
						final long finishDetectTime = SystemClock.elapsedRealtime() - beginDetectTime;
						Log.i(TAG, "finish detect at: " + (SystemClock.elapsedRealtime() - beginDetectTime) + "ms");

						// 停止条件（已超时或超过接收总时间）
						if (timeout || finishDetectTime >= waitTime) {
							needDetect = false;
						}

						int receiveDataSize = 0;

						// 检查接收的数据
						if (null != receivePacket) {
							receiveDataSize = receivePacket.getLength();
						}

						if (receiveDataSize > 0) {
							final String tempReceiveDataString = new String(receivePacket.getData(), 0, receivePacket.getLength());
							if (null != tempReceiveDataString && tempReceiveDataString.startsWith(WHOALIVE_REMOTE_SERVER_NAME)) {
								// Only 30 answers fit in receiveDataString; a further matching
								// reply ends the round rather than overwriting a stored one.
								if (responseNum < MAX_COUNT_RECEIVE_TEXT) {
									receiveDataString[responseNum] = tempReceiveDataString;
									responseNum++;
								} else {
									needDetect = false;
								}

								// Swapping in a zeroed buffer resets the packet to 1024 zero
								// bytes, so if the next receive times out the previous answer is
								// not read and stored a second time.
								receivePacket.setData(new byte[1024]);
							}
						}
					}

					if (null != sendDatagramSocket) {
						try {
							sendDatagramSocket.close();
						} catch (Exception e) {
							Log.w(TAG, e.toString());
						}
					}

					// 解析获取到的广播包信息
					if (responseNum > 0) {
						// Answers are parsed only after the socket is closed, so parsing time
						// never eats into the listening window.
						analyseBroadcastResponse(receiveDataString, responseNum);
					}

					// 解析完一次广播，一次列表更新
					mDeviceInfo.notifyAddFinished();

					// 在最后一次搜索后，通知搜索结果
					if (i == searchTimes - 1 && null != mHandler && mNeedReportSearchResult) { // 最后一次搜索结束后通知
						if (mDeviceInfo.size() >= 1) {
							Log.i(TAG, "MSG_DISCOVER_SUCCESS-----");
							mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
						} else if (mDeviceInfo.size() < 1) {
							Log.i(TAG, "MSG_DISCOVER_FAILURE-----");
							mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
						}

						mNeedReportSearchResult = false;
					}
				}

				// 去重标记
				mAlreadySearchDevice = false;
			}
		};
		mThread.start();
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void searchDevicesByBroadcast(final String ip) {
		searchDevicesByBroadcast(ip, true);
	}

	/**
	 * 
	 * 广播搜索，reportResult为true时上报搜索结果
	 */
	private void searchDevicesByBroadcast(final String ip, final boolean reportResult) {
		// reportResult can only turn the flag on; passing false leaves a report requested earlier
		// by another caller in place.
		if (reportResult) {
			mNeedReportSearchResult = true;
		}

		// Fixed profile for every public broadcast search: a 3500 ms listening window per round
		// and 2 rounds.
		searchDevicesByBroadcast(ip, 3500, 2);
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void searchDevicesByBroadcast() {
		searchDevicesByBroadcast(getWifiIpAddress());
	}

	private void setupReverseChannel() {
		// Only a successful thread start sets the flag, so a failed setup does not block a later
		// attempt by this instance.
		if (isReserveChannelDetect) {
			return; // 已经进行
		}
		Thread reserveServer;
		try {
			reserveServer = new Thread(new ReserveChannelDetectServer(getMyIP(), mHandler));
			reserveServer.start();
			isReserveChannelDetect = true;
		} catch (Exception e) {
			Log.w(TAG, e);

			if (null != mHandler) {
				// Any failure to build or start the server thread is reported as
				// RESERVE_CHANNEL_SETUP_FAILED when a handler is present.
				mHandler.sendEmptyMessage(RESERVE_CHANNEL_SETUP_FAILED);
			}
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	public void searchDevicesByBroadcast(final boolean bDiscovering, final int max) {
		// The first call builds the thread, whose constructor binds local port 8080, and starts
		// it; later calls reuse the same object as a Runnable, keeping its socket, and because
		// run() is synchronized overlapping runs execute one after another.
		if (null == mDiscoverByBroadCast) {
			mDiscoverByBroadCast = new DiscoverByBroadCast();
			mDiscoverByBroadCast.set(bDiscovering, max);
			mDiscoverByBroadCast.start();
		} else {
			mDiscoverByBroadCast.set(bDiscovering, max);
			new Thread(mDiscoverByBroadCast).start();
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void searchDevices(final String deviceIP) {
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public ArrayList<DeviceInfo> getDeviceList() {
		// 保证Copy不是当前
		final ArrayList<DeviceInfo> mList = new ArrayList<DeviceInfo>(mDeviceInfo.getDeviceList());
		// The copy lets callers iterate while discovery threads keep adding to mDeviceInfo; it is
		// taken without mDeviceInfoLock.
		return mList;
	}

	private boolean isContainInList(final List<DeviceInfo> deviceInfoList, final DeviceInfo deviceInfo) {
		if (deviceInfoList == null || deviceInfo == null || deviceInfo.getIp() == null) {
			return false;
		}

		final int size = deviceInfoList.size();

		for (int i = 0; i < size; i++) {
			if (deviceInfo.getIp().equals(deviceInfoList.get(i).getIp())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void connectToDevice(final int deviceIndex) {
		// Valid indexes run from 0 to size-1 of the list at call time; any other value posts
		// MSG_TARGET_ERROR and changes nothing.
		if (deviceIndex < 0 || deviceIndex > mDeviceInfo.size() - 1) {
			// 列表和数组下标
			if (null != mHandler) {
				mHandler.sendEmptyMessage(MSG_TARGET_ERROR);
			}
		} else {
			// The lock is held across the whole handshake, so an mDNS round, which takes the same
			// lock, waits until the connection attempt finishes.
			synchronized (mDeviceInfoLock) {
				DeviceInfoList deviceList = mDeviceInfo;
				DeviceInfo targetDevice = deviceList.get(deviceIndex);
				// The by-name overload picks the first entry in list order whose name or IP equals
				// this string, which can be a different entry from deviceIndex when an earlier one
				// shares the same IP.
				boolean bConnectSuccess = connectToDevice(targetDevice.getIp());
				if (bConnectSuccess) {
					currentDeviceInfo = targetDevice;
					mTcpSender.setServer(currentDeviceInfo.getIp(), currentDeviceInfo.getPort());
				} else {
					// A failed attempt through this overload clears the current device, which also
					// stops heartbeat probes.
					currentDeviceInfo = null;
				}
			}
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public DeviceInfo getCurrentDeviceInfo() {
		return currentDeviceInfo;
	}

	@Override
	public boolean connectToDevice(final String name) {
		// An empty name or an empty list fails at once with MSG_TARGET_ERROR; the size check runs
		// outside the lock.
		if ((TextUtils.isEmpty(name)) || mDeviceInfo.size() <= 0) {
			if (null != mHandler) {
				mHandler.sendEmptyMessage(MSG_TARGET_ERROR);
			}

			return false;
		}

		// 查找是否存在这样一个Device
		boolean isExsitInDeviceInfo = false;
		DeviceInfo targetDevice = null;
		DeviceInfoList deviceList = mDeviceInfo;
		// The lock covers only the lookup; the handshake below runs without it, and the lock is
		// taken again only to publish the chosen device.
		synchronized (mDeviceInfoLock) {
			final int size = deviceList.size();
			for (int i = 0; i < size; i++) {
				final DeviceInfo device = deviceList.get(i);

				// 有名字或有ip匹配即可
				if (name.equals(device.getName()) || name.equals(device.getIp())) {
					isExsitInDeviceInfo = true;
					targetDevice = device;

					break;
				}
			}
		}

		// When found, the handshake goes through createNewClient with the static mTerminalKey and
		// mTerminalValue arrays; if either is null the plain connect-live form is used.
		if (!isExsitInDeviceInfo) {
			// 设备不存在
			if (null != mHandler) {
				mHandler.sendEmptyMessage(MSG_TARGET_ERROR);
			}
			return false;
		} else {
			// 设备存在
			final boolean bConnectResult = createNewClient(targetDevice.getIp(), targetDevice.getPort(), mTerminalKey, mTerminalValue);

			if (!bConnectResult) {
				Log.i("remote", "MSG_CONNECT_FAILURE");

				// 连接失败
				if (null != mHandler) {
					// A failed handshake reports MSG_TARGET_NO_RESPONSE, kept apart from
					// MSG_TARGET_ERROR for an empty or unknown target, and leaves
					// currentDeviceInfo unchanged in this overload.
					mHandler.sendEmptyMessage(MSG_TARGET_NO_RESPONSE);
				}

				return false;
			} else {
				Log.i("remote", "MSG_CONNECT_SUCCESS");

				// 链接成功，设定变量
				if (null != mHandler) {
					// The success message is posted before currentDeviceInfo and the sender target
					// are updated just below.
					mHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
				}

				synchronized (mDeviceInfoLock) {
					// debugInfo holds the list's description of the connected device and is what
					// getDebugInfo returns.
					debugInfo = deviceList.getDeviceInfo(targetDevice.getIp());
					currentDeviceInfo = targetDevice;
					mTcpSender.setServer(currentDeviceInfo.getIp(), currentDeviceInfo.getPort());
				}
			}
		}

		return true;
	}

	/**
	 * 
	 * 连接RemoteServer
	 * 
	 * @param localIp
	 * @param Localport
	 */
	private String sendConnectLive(final String localIp, final int Localport) {
		// The body is built first so HEAD can carry its length, and each message takes a new
		// sequence number from SendMessage.getSeq.
		final String mServer1 = String.format(SendMessage.CONNECT_LIVE, localIp, Localport, SendMessage.getSeq());
		final String mHead = String.format(SendMessage.HEAD, mServer1.length());
		final String mServer = mHead + mServer1;

		// sendMsgDirectly waits for a reply; a null or empty one becomes TIME_OUT, so the caller's
		// startsWith check never sees null.
		String result = mTcpSender.sendMsgDirectly(mServer);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}

		return result;
	}

	/**
	 * 
	 * 连接RemoteServer，附带扩展的key和value
	 * 
	 * @param localIp
	 * @param Localport
	 */
	private String sendConnectLive(final String localIp, final int Localport, final String Key[], final String Value[]) {
		String result = null;
		// If either array is null the request falls back to the plain form without extension
		// fields.
		if (Key == null || Value == null) {
			// 传入参数有NULL值，退化为常规操作
			result = sendConnectLive(localIp, Localport);
		} else {
			Log.i(TAG, "555");
			String extention = "";
			// Pairs are taken up to the shorter array, so 3 keys with 2 values give at most 2
			// fields.
			final int extendLength = Math.min(Key.length, Value.length);
			for (int index = 0; index < extendLength; index++) {
				String mKey = Key[index].trim();
				String mValue = Value[index].trim();
				Log.i(TAG, "666  mKey=" + mKey + " mValue");

				// Each kept pair becomes one tag line, e.g. key mode and value fast give
				// <mode>fast</mode> and a newline; pairs whose key or value contains <, >, %, / or
				// a backslash, or is empty after trimming, are left out.
				if (checkString(mKey) && checkString(mValue))
					if (!"".equalsIgnoreCase(mKey) && !"".equalsIgnoreCase(mValue)) {
						extention += "<" + mKey + ">" + mValue + "</" + mKey + ">\n";
					}
			}

			final String mServer1 = String.format(SendMessage.CONNECT_LIVE_EXTENSION, localIp, Localport, extention,
					SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, mServer1.length());
			final String mServer = mHead + mServer1;

			result = mTcpSender.sendMsgDirectly(mServer);
			if (TextUtils.isEmpty(result)) {
				result = "TIME_OUT";
			}
		}

		return result;
	}

	/** 过滤 */
	private boolean checkString(final String mString) {
		// Rejects a string holding any of the five characters; its callers pass trimmed array
		// elements.
		if (mString.contains("<") || mString.contains(">") || mString.contains("%") || mString.contains("/")
				|| mString.contains("\\")) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 发送空中鼠标
	 * 
	 * @param data1
	 * @param data2
	 * @param data3
	 * @param data1bak
	 * @param data2bak
	 */
	public void sendAirMouseTest(final float data1, final float data2, final float data3, final float data1bak, final float data2bak) {
		// Each value is right-aligned in a 10-character field, so 1.5 becomes seven spaces then
		// 1.5; the header length is taken from this body.
		String mServer1 = "X1=%10s Y1=%10s X2=%10s Y2=%10s Z2=%10s";
		mServer1 = String.format(mServer1, data1, data2, data3, data1bak, data2bak);

		final String mHead = String.format(SendMessage.HEAD, mServer1.length());
		final String mServer = mHead + mServer1;
		mTcpSender.sendMsg(mServer, false);
	}

	@Override
	public void disconnectToDevice(final String deviceIP) {

	}

	@Override
	public void connectToDeviceWithPassword(final String deviceName, final String password) {
		// 同连接
		connectToDevice(deviceName);
	}

	public void register(final Handler handler) {
		// Unlike the constructor and updateInstanceParameter, a null handler is stored here, which
		// stops every later message from being posted.
		mHandler = handler;
	}

	/**
	 * Probes liveness by opening and at once closing a TCP connection to the current device, up to
	 * 4 tries with pauses of 1000, 3000 and 5000 ms after the first three failures (1000 +
	 * i*2000); it returns true as soon as one connect succeeds.
	 */
	private boolean tryHeartbeat() {
		// Read once, so a disconnect that clears currentDeviceInfo during the retries does not
		// change the target mid-probe.
		DeviceInfo targetDevice = currentDeviceInfo;
		if (null != targetDevice) {
			boolean isAlive = false;

			// 增加多次判断，保证状态正常
			for (int i = 0; i < 4; i++) {
				Socket clientSocket = null;

				try {
					Log.i(TAG, "Connect to  " + targetDevice.getIp() + ":" + targetDevice.getPort());

					// This constructor connects without an explicit timeout, so each try can block
					// for the platform's default connect timeout.
					clientSocket = new Socket(targetDevice.getIp(), targetDevice.getPort());
					isAlive = true;

					break;
				} catch (Throwable e) {
					Log.w(TAG, "Connect to  " + targetDevice.getIp() + ":" + targetDevice.getPort() + " failed " + i);

					if (i == 3) {
						isAlive = false;
						Log.w(TAG, e);
					} else {
						// 0-2 都休眠
						SystemClock.sleep(1000 + i * 2000);
					}
				} finally {
					if (null != clientSocket) {
						try {
							clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			return isAlive;
		}

		// No selected device counts as alive; startHeartBeat never probes in that case anyway.
		return true;
	}

	@Override
	public void startHeartBeat() {
		// Skips when an earlier probe is still running or no device is selected; otherwise the
		// probe runs on its own thread and the result arrives later as MSG_HEART_BEAT_NORMAL or
		// MSG_HEART_BEAT_BREAK.
		if (!mAlreadyHeartbeat) {
			// 主线程自行判断
			if (null == currentDeviceInfo) {
				return; // 不需要启动
			}
		} else {
			return; // 重复启动
		}

		final Thread mThread = new Thread() {
			@Override
			public void run() {
				mAlreadyHeartbeat = true;

				// Nothing is probed without a handler, since the outcome could only be delivered
				// through it.
				if (null != mHandler) {
					if (null != currentDeviceInfo) {
						final boolean alive = tryHeartbeat();
						if (alive) {
							// 接到心跳
							Log.i(TAG, "MSG_HEART_BEAT_NORMAL-----");
							mHandler.sendEmptyMessage(MSG_HEART_BEAT_NORMAL);
						} else {
							// 未接到心跳
							Log.i(TAG, "MSG_HEART_BEAT_BREAK-----");
							mHandler.sendEmptyMessage(MSG_HEART_BEAT_BREAK);
						}
					}
				}

				// Cleared at the end so the next tick of HeartbeatThread can start another probe;
				// four failed tries spend about 9 s sleeping, less than the 15 s interval.
				mAlreadyHeartbeat = false;
			}
		};
		mThread.start();
	}

	@Override
	public void stopHeartBeat() {

	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendKeyEvent(int keyCode, int downOrUp) {
		// useNewFormat picks between the bare KEY_EVENT_NEW text and the older form, which carries
		// a sequence number behind a HEAD prefix giving the body length.
		if (useNewFormat()) {
			sendKeyEventNew(keyCode, downOrUp);
		} else {
			final String key = String.format(SendMessage.KEY_EVENT, keyCode, downOrUp, SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, key.length());
			final String mKey = mHead + key;
			mTcpSender.sendMsg(mKey, false);
		}
	}

	/**
	 * The new format has neither a header nor a sequence number.
	 */
	private void sendKeyEventNew(int keyCode, int downOrUp) {
		final String key = String.format(SendMessage.KEY_EVENT_NEW, keyCode, downOrUp);
		mTcpSender.sendMsg(key, false);
	}

	@Override
	public void sendKeyEvent(final String keyCode, final int downOrUp) {
		if (useNewFormat()) {
			sendKeyEventNew(keyCode, downOrUp);
		} else {
			final String key = String.format(SendMessage.KEY_EVENT, keyCode, downOrUp, SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, key.length());
			final String mKey = mHead + key;
			mTcpSender.sendMsg(mKey, false);
		}
	}

	private void sendKeyEventNew(final String keyCode, int downOrUp) {
		final String key = String.format(SendMessage.KEY_EVENT_NEW, keyCode, downOrUp);
		mTcpSender.sendMsg(key, false);
	}

	/**
	 * 
	 * 接口函数
	 */
	public void sendKeyEvent(final String keyCode, final int downOrUp, final int deviceID) {
		// deviceID plays no part, and this overload always sends the older headed format whatever
		// useNewFormat would say.
		final String key = String.format(SendMessage.KEY_EVENT, keyCode, downOrUp, SendMessage.getSeq());
		final String mHead = String.format(SendMessage.HEAD, key.length());
		final String mKey = mHead + key;
		mTcpSender.sendMsg(mKey, false);
	}

	/**
	 * 
	 * 接口函数
	 */
	public void sendMouseEventNew(int rel_xAxis, int rel_yAxis) {
		// Relative motion in the bare new format; sendMouseEvent uses this when useNewFormat is
		// true.
		final String mouse = String.format(SendMessage.MOUSE_EVENT_NEW, rel_xAxis, rel_yAxis);
		mTcpSender.sendMsg(mouse, false);
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendMouseEvent(int rel_xAxis, int rel_yAxis) {
		if (useNewFormat()) {
			sendMouseEventNew(rel_xAxis, rel_yAxis);
		} else {
			final String mouse = String.format(SendMessage.MOUSE_EVENT, rel_xAxis, rel_yAxis, SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, mouse.length());
			final String mHead2 = mHead + mouse;
			mTcpSender.sendMsg(mHead2, false);
		}

	}

	/**
	 * 
	 * 接口函数
	 */
	public void sendAbsMouseEventNew(int abs_xAxis, int abs_yAxis, int down) {
		final String mouse = String.format(SendMessage.ABS_MOUSE_EVENT_NEW, abs_xAxis, abs_yAxis, down);
		mTcpSender.sendMsg(mouse, false);
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendAbsMouseEvent(int abs_xAxis1, int abs_yAxis1, int abs_xAxis2, int abs_yAxis2, int down) {
		// The two-point form has no old-format variant and is always sent as ABS_MOUSE_EVENT_MULTI
		// with no header.
		final String mouse = String.format(SendMessage.ABS_MOUSE_EVENT_MULTI, abs_xAxis1, abs_yAxis1, abs_xAxis2, abs_yAxis2, down);
		mTcpSender.sendMsg(mouse, false);
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendAbsMouseEvent(int abs_xAxis, int abs_yAxis, int down) {
		if (useNewFormat()) {
			sendAbsMouseEventNew(abs_xAxis, abs_yAxis, down);
		} else {
			final String mouse = String.format(SendMessage.ABS_MOUSE_EVENT, abs_xAxis, abs_yAxis, down, SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, mouse.length());
			final String mHead2 = mHead + mouse;
			mTcpSender.sendMsg(mHead2, false);
		}

	}

	/*
	 * @see com.huawei.remote.liveroom.LiveRoom#insertTextEvent(java
	 * .lang.String)
	 */
	@Override
	public void insertTextEvent(String text) {
		if (useNewFormat()) {
			insertTextEventNew(text);
		} else {
			final String textEvent = String.format(SendMessage.TEXT_EVENT, text, "insert", SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, textEvent.length());
			final String mHead2 = mHead + textEvent;
			mTcpSender.sendMsg(mHead2, false);
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	public void insertTextEventNew(String text) {
		// The header carries the body's length in chars, counting the text: prefix and the
		// trailing newline; abc gives the body "text: abc" plus newline and a length of 10.
		text = "text: " + text + "\n";
		final String textEvent = String.format(SendMessage.TEXT_EVENT_NEW, "insert", text.length());
		mTcpSender.sendMsg(textEvent + text, false);
	}

	/*
	 * @see com.huawei.remote.liveroom.LiveRoom#overrideTextEvent(java
	 * .lang.String)
	 */
	@Override
	public void overrideTextEvent(String text) {
		if (useNewFormat()) {
			overrideTextEventNew(text);
		} else {
			final String textEvent = String.format(SendMessage.TEXT_EVENT, text, "override", SendMessage.getSeq());
			final String mHead = String.format(SendMessage.HEAD, textEvent.length());
			final String mHead2 = mHead + textEvent;
			mTcpSender.sendMsg(mHead2, false);
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	public void overrideTextEventNew(String text) {
		// Same framing as insertTextEventNew, with override as the mode.
		text = "text: " + text + "\n";
		final String textEvent = String.format(SendMessage.TEXT_EVENT_NEW, "override", text.length());
		mTcpSender.sendMsg(textEvent + text, false);
	}

	/**
	 * 
	 * 解析广播应答并加入设备列表
	 * 
	 * @param responseString
	 * @param responseNum
	 */
	private void analyseBroadcastResponse(final String[] responseString, final int responseNum) {
		// Each stored answer becomes a DeviceInfo or DeviceInfoWithCapacity added to mDeviceInfo;
		// this runs without mDeviceInfoLock.
		for (int i = 0; i < responseNum; i++) {
			final String receiveDataString = responseString[i];

			Log.i(TAG, "receiveDataString-----$" + receiveDataString);

			String tempName = null;
			String tempIp = null;
			int tempPort = 0;
			String tempFeature = null;
			String tempVersion = null;

			String tempPortsInfo = null;
			int tempScreenWidth = 0;
			int tempScreenHeight = 0;

			// 先按完整字段解析，失败时只解析基本字段
			final int begin = receiveDataString.indexOf("{");
			// Only the text between the first { and the last } is used; the answer prefix and any
			// trailer are dropped, and an answer without a brace pair adds nothing.
			final int end = receiveDataString.lastIndexOf("}");

			// 解析数据结束标记
			if (begin >= 0 && end >= 0 && begin <= end) {
				final String jsonDataString = receiveDataString.substring(begin + 1, end);

				try {
					// Fields are split on commas and then on colons, keys compare
					// case-insensitively, and quotes get no special handling; Name:TV,Port:8080
					// yields the name TV and the port 8080.
					final String[] keyValue = jsonDataString.split(",");
					for (int j = 0; j < keyValue.length; j++) {
						final String[] msg = keyValue[j].split(":");
						if ("Name".equalsIgnoreCase(msg[0])) {
							tempName = msg[1];
						} else if ("IP".equalsIgnoreCase(msg[0])) {
							tempIp = msg[1];
						} else if ("Port".equalsIgnoreCase(msg[0])) {
							tempPort = Integer.parseInt(msg[1]);
						} else if ("feature".equalsIgnoreCase(msg[0])) {
							tempFeature = msg[1];
						} else if ("version".equalsIgnoreCase(msg[0])) {
							tempVersion = msg[1];
						} else if ("ports".equalsIgnoreCase(msg[0])) {
							// A nested ports object contains commas, so its value is recovered
							// from the whole body: ports:{a:1,b:2} splits into ports:{a:1 and
							// b:2}, msg[1] is {a, and cutting from {a through the next } gives
							// {a:1,b:2}; the leftover piece b:2} matches no key and is ignored.
							final int portsBegin = jsonDataString.indexOf(msg[1]);
							String tempStr = jsonDataString.substring(portsBegin);
							tempPortsInfo = tempStr.substring(0, tempStr.indexOf("}") + 1);
							Log.i(TAG, "tempPortsInfo-----$" + tempPortsInfo);
						} else if ("sw".equalsIgnoreCase(msg[0])) {
							// sw and sh give the screen size; a non-numeric value throws and sends
							// this answer to the fallback pass below.
							tempScreenWidth = Integer.parseInt(msg[1]);
						} else if ("sh".equalsIgnoreCase(msg[0])) {
							tempScreenHeight = Integer.parseInt(msg[1]);
						}

					}
				} catch (Exception e) {
					// After any failure in the first pass, only the five basic keys are reparsed
					// with a try per field, so a bad Port still leaves name and IP; ports and
					// screen size already set before the failure are kept.
					Log.w(TAG, e.toString());

					final String[] keyValue = jsonDataString.split(",");
					for (int j = 0; j < keyValue.length; j++) {
						try {
							final String[] msg = keyValue[j].split(":");
							if ("Name".equalsIgnoreCase(msg[0])) {
								tempName = msg[1];
							} else if ("IP".equalsIgnoreCase(msg[0])) {
								tempIp = msg[1];
							} else if ("Port".equalsIgnoreCase(msg[0])) {
								tempPort = Integer.parseInt(msg[1]);
							} else if ("feature".equalsIgnoreCase(msg[0])) {
								tempFeature = msg[1];
							} else if ("version".equalsIgnoreCase(msg[0])) {
								tempVersion = msg[1];
							}
						} catch (Exception e2) {
							Log.w(TAG, e2.toString());
						}
					}
				}

				// 根据是否有DeviceInfoWithCapacity的解析，生成不同的DeviceInfo信息，并在成功后增加到mDeviceInfo
				DeviceInfo tempDeviceInfo = null;
				// A plain DeviceInfo is built unless a ports object or a non-zero screen size was
				// found.
				if (TextUtils.isEmpty(tempPortsInfo) && tempScreenWidth == 0 && tempScreenHeight == 0) {
					tempDeviceInfo = new DeviceInfo();
				} else {
					final DeviceInfoWithCapacity tempDeviceInfoWithCapacity = new DeviceInfoWithCapacity();
					tempDeviceInfoWithCapacity.setPortsMap(tempPortsInfo);
					tempDeviceInfoWithCapacity.setScreenWidth(tempScreenWidth);
					tempDeviceInfoWithCapacity.setScreenHeight(tempScreenHeight);

					tempDeviceInfo = tempDeviceInfoWithCapacity;
				}

				tempDeviceInfo.setName(tempName);
				tempDeviceInfo.setIp(tempIp);
				tempDeviceInfo.setPort(tempPort);
				// Receive time uses elapsedRealtime, the same clock the mDNS path uses.
				tempDeviceInfo.setReceivedTime(SystemClock.elapsedRealtime());
				tempDeviceInfo.setFeature(tempFeature);
				tempDeviceInfo.setVersion(tempVersion);
				Log.i(TAG, "tempDeviceInfo-----$" + tempDeviceInfo.toString());

				// Added even when name or IP is missing; merging of repeated devices is left to
				// DeviceInfoList.add.
				mDeviceInfo.add(tempDeviceInfo);
			}
		}
	}

	/**
	 * Broadcast search run as a thread: the constructor binds a socket to local port 8080 and
	 * prepares the query, and run() sends it up to 3 times, listening about 2.9 s after each send
	 * until an answer arrives, then parses the answers and reports success or failure.
	 */
	class DiscoverByBroadCast extends Thread {
		/** APK 端的UDP使用的端口 */
		int port = 8080;

		/** 保存地址的信息 */
		InetAddress iaddress = null;

		/** UDP的socket对象 */
		DatagramSocket sendDatagramSocket = null;

		/** 发送数据包 */
		DatagramPacket packet = null;

		/** 接收数据包 */
		DatagramPacket receivePacket = null;

		/**
		 * Holds at most 10 answers per run and is reused by later runs of the same object; only
		 * the first responseNum entries are read.
		 */
		private String[] receiveDataString = new String[10];

		public DiscoverByBroadCast() {
			boolean retry = true;
			int retryTime = 0;
			// Up to 3 tries, 500 ms apart, to bind the socket and build the packets; ready is set
			// only if a try succeeded.
			while (retry && retryTime < 3) {
				retry = false;
				try {
					final InetAddress iaddress = InetAddress.getByName("255.255.255.255");
					final byte sendData[] = "Huawei Remote Query: where is Huawei Remote Server?\n".getBytes();
					sendDatagramSocket = new DatagramSocket(port);
					sendDatagramSocket.setBroadcast(true);
					packet = new DatagramPacket(sendData, sendData.length, iaddress, PORT_SEARCH_BROADCAST);
					final byte inbuf[] = new byte[1024];
					receivePacket = new DatagramPacket(inbuf, inbuf.length);

				} catch (Exception e) {
					retryTime++;
					retry = true;
					SystemClock.sleep(500);
				}
			}

			if (!retry) {
				ready = true;
			}
		}

		/* 设置状态值 */
		public void set(final boolean bDiscovering, final int max) {
			isStartFlag = bDiscovering;
			finishTime = max;
		}

		/* 判断是否正在广播 */
		private boolean isStartFlag = false;

		/* 状态变量 */
		private int finishTime = -1;

		private boolean ready = false;

		/** ping 网关 */
		private void pingGateWay() {
			try {
				final String tempIp = getMyIP();

				final int end = tempIp.lastIndexOf(".");
				final int end2 = tempIp.substring(0, end).lastIndexOf(".");

				final String gateWayIp1 = tempIp.substring(0, end) + ".1";
				final String gateWayIp2 = tempIp.substring(0, end2) + ".1.1";

				final InetAddress iaddress1 = InetAddress.getByName(gateWayIp1);
				final InetAddress iaddress2 = InetAddress.getByName(gateWayIp2);

				final byte sendData[] = "ping".getBytes();
				final DatagramSocket pingDatagramSocket = new DatagramSocket();
				final DatagramPacket pingPacket1 = new DatagramPacket(sendData, sendData.length, iaddress1, 8080);
				final DatagramPacket pingPacket2 = new DatagramPacket(sendData, sendData.length, iaddress2, 8080);

				pingDatagramSocket.send(pingPacket1);
				pingDatagramSocket.send(pingPacket2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public synchronized void run() {
			if (!ready) {
				if (null != mHandler) {
					mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
				}
			}

			Log.i(TAG, " mDeviceInfo SIZE=" + mDeviceInfo.size());
			SystemClock.sleep(200);

			boolean retry = true;
			int retryTime = 0;
			int responseNum = 0;

			// Repeats until an answer arrives or 3 attempts are spent; a failed send counts as an
			// attempt after a 500 ms pause, and so does a window that brought no answer.
			while ((retry) && (retryTime < 3) && responseNum <= 0)
			{
				Log.i(TAG, " retry=" + retry + " retryTime=" + retryTime + responseNum);
				try {
					sendDatagramSocket.send(packet);
				} catch (Exception e) {
					retryTime++;
					retry = true;
					SystemClock.sleep(500);
					e.printStackTrace();

					continue;
				}

				boolean needDetect = true;
				// 只判断2.9秒超时
				int delay_time = 3000;
				// Each receive may block up to 3000 ms, but the window closes once 2900 ms have
				// passed since this point, checked after every receive.
				final long firstPacketReceiveTime = SystemClock.elapsedRealtime();
				Log.i(TAG, "begin detect at:" + firstPacketReceiveTime);
				while (needDetect) {
					Log.i(TAG, " retry=" + retry + " retryTime=" + retryTime + responseNum + " needDetect=" + needDetect);

					try {
						sendDatagramSocket.setSoTimeout(delay_time);

						sendDatagramSocket.receive(receivePacket);
					} catch (SocketTimeoutException e) {
						final long lastPacketReceiveTime = SystemClock.elapsedRealtime();
						Log.i(TAG, "finish detect at:" + lastPacketReceiveTime);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The elapsed check runs after the receive, so a datagram that came in just
					// before the limit is still examined in this pass.
					if (SystemClock.elapsedRealtime() - firstPacketReceiveTime > 2900) {
						needDetect = false;
					}

					int receiveDataSize = 0;
					// 检查接收的数据
					if (null != receivePacket) {
						receiveDataSize = receivePacket.getLength();
					}

					if (receiveDataSize > 0) {
						final String tempReceiveDataString = new String(receivePacket.getData(), 0, receivePacket.getLength());
						if (null != tempReceiveDataString && tempReceiveDataString.startsWith("Huawei Remote Answer")) {
							// Answers past 10 are dropped but, unlike the other broadcast search,
							// do not close the window.
							if (responseNum < 10) {
								receiveDataString[responseNum] = tempReceiveDataString;
								responseNum++;
							}

							// The zeroed buffer keeps a timed-out receive from re-reading and
							// storing the same answer twice.
							receivePacket.setData(new byte[1024]);
						}
					}
				}

				// Any answer ends the retry loop, so a slower device replying only to a later send
				// is missed once another has answered.
				if (responseNum > 0) {
					break;
				}

				retryTime++;
				retry = true;
			}

			// 解析获取到的广播包信息
			if (responseNum > 0) {
				// 有返回值
				analyseBroadcastResponse(receiveDataString, responseNum);

				// Success depends on the whole list size; the list is not cleared before this run.
				if (mDeviceInfo.size() >= 1) {
					// 有返回值且设备个数合适
					if (null != mHandler) {
						mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
					}
				} else if (mDeviceInfo.size() < 1) {
					// 有返回值但设备个数不合适
					if (null != mHandler) {
						mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
					}
				}
			} else {
				// 无返回值
				if (null != mHandler) {
					mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
				}
			}
		}
	}

	/**
	 * 通过MDNS查找局域网端的Server，获得Server的IP和端口
	 */
	class DiscoverByMDNS extends Thread {
		/** 是否继续监听 */
		private boolean isStartFlag = false;

		/** 剩余的查找次数 */
		private int finishTime = -1;

		/** 查找注册信息过程中的成员名（默认情况下为LiveRoom注册的信息） */
		private String listName = "_huawei._remotecontrol._tcp.local.";

		/** 查找的超时时间 */
		private int discoverTimeOut = 3000;

		/** 设置状态机 */
		public void set(final boolean first, final int max) {
			// max is the number of lookup rounds and first must be true for any round to run.
			finishTime = max;
			isStartFlag = first;
		}

		/** 指定监听的成员名 */
		public void setListName(final String mlistName) {
			listName = mlistName;
		}

		/**
		 * 设定查找的超时时间，最小为3000ms
		 */
		public void setTimeOut(final int time) {
			// Timeouts are floored at 3000 ms, e.g. 1500 becomes 3000 while 5000 stays 5000.
			if (time < 3000) {
				discoverTimeOut = 3000;
			} else {
				discoverTimeOut = time;
			}
		}

		@Override
		public void run() {
			while (isStartFlag && finishTime > 0) {
				// finishTime counts the remaining rounds; each round creates a JmDNS instance on
				// this host's address, lists listName services for up to discoverTimeOut ms and
				// closes it.
				finishTime--;

				// 完全加锁，防止dump和分析中数据混乱
				synchronized (mDeviceInfoLock) {
					// The whole lookup, which can take discoverTimeOut ms, runs under
					// mDeviceInfoLock, so connectToDevice blocks for that long.
					ServiceInfo[] infos = null;

					try {
						// 使用本机IP创建JmDNS
						final JmDNS jmdns = JmDNS.create(InetAddress.getByName(getMyIP()));
						// list() collects matching services for up to discoverTimeOut ms before
						// returning them.
						infos = jmdns.list(listName, discoverTimeOut);
						jmdns.close();
					} catch (IOException e) {
						// Only IOException is caught; infos then stays null and the round reports
						// failure below.
						e.printStackTrace();
					}

					if (infos != null && infos.length > 0) {
						for (int i = 0; i < infos.length; i++) {
							final DeviceInfo tempDeviceInfo = new DeviceInfo();

							final String tempName = infos[i].getName();
							infos[i].getPropertyBytes("Feature");
							tempDeviceInfo.setName(tempName);
							tempDeviceInfo.setPort(infos[i].getPort());
							tempDeviceInfo.setIp(infos[i].getHostAddress());
							tempDeviceInfo.setReceivedTime(SystemClock.elapsedRealtime());
							tempDeviceInfo.setFeature(infos[i].getPropertyString("feature"));
							tempDeviceInfo.setVersion(infos[i].getPropertyString("version"));

							mDeviceInfo.add(tempDeviceInfo);
						}
					} else {
						// 无返回值
						if (null != mHandler) {
							// An empty or failed round posts MSG_DISCOVER_FAILURE and ends every
							// remaining round.
							mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
						}

						return;
					}
				}

				// Success is posted after each round that found services, so max rounds can
				// produce up to max success messages; the size check runs outside the lock.
				if (mDeviceInfo.size() >= 1) {
					// 有返回值且设备个数合适
					if (null != mHandler) {
						mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
					}
				} else if (mDeviceInfo.size() < 1) {
					// 有返回值但设备个数不合适
				}
			}
		}
	}

	/**
	 * 获得自己的IP
	 */
	private String getMyIP() {
		// Prefers the first IPv4 non-loopback address of wlan0, then of any interface in
		// enumeration order; addresses containing a colon are skipped as IPv6, and if none is
		// found or enumeration throws the loopback address comes back, which createNewClient
		// treats as no network.
		String myIP = "127.0.0.1";

		try {
			final NetworkInterface preferNetInterface = NetworkInterface.getByName("wlan0");
			if (null != preferNetInterface) {
				final Enumeration<InetAddress> preferIps = preferNetInterface.getInetAddresses();
				while (preferIps.hasMoreElements()) {
					final InetAddress ip = preferIps.nextElement();
					myIP = ip.getHostAddress();
					Log.i(TAG, "wlan myIP=" + myIP);
					if (!myIP.equalsIgnoreCase("127.0.0.1") && !myIP.contains(":")) {
						return myIP;
					}
				}
			}

			final Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				final NetworkInterface ni = netInterfaces.nextElement();
				final Enumeration<InetAddress> ips = ni.getInetAddresses();
				while (ips.hasMoreElements()) {
					final InetAddress ip = ips.nextElement();
					myIP = ip.getHostAddress();
					if (!myIP.equalsIgnoreCase("127.0.0.1") && !myIP.contains(":")) {
						return myIP;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "127.0.0.1";
	}

	/** 创建新的连接 */
	private boolean createNewClient(final String ip, final int port, final String Key[], final String Value[]) {
		// The setServer outcome is the connect result for every terminal version except 1.0, which
		// must also pass the connect-live handshake.
		boolean isCreateSuccess = false;

		Log.i("TEST", "111 serverIp=" + ip + "serverPort" + port + "key=" + Key + " value=" + Value);

		isCreateSuccess = mTcpSender.setServer(ip, port);

		Log.i("TEST", "555");
		// Stored for the UDP sensor path and for sendWifiConfiguration's TcpMsg.init; they change
		// even when setServer failed.
		connectIp = ip;
		connectPort = port;

		// Once sensor UDP has started, it is re-pointed at the new device so sensor data follows
		// the connection.
		if (isUdpReady) {
			// 如果已经启动UDP，就把初始化
			InetAddress udpInetAddress = null;
			try {
				udpInetAddress = InetAddress.getByName(connectIp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != udpInetAddress) {
				UdpMsg.init(udpInetAddress, UdpTargetPort);
			}
		}

		// Only terminal version 1.0, in any case, runs the handshake; its result replaces the
		// setServer outcome, so such a terminal with only a loopback address always fails.
		if ("1.0".equalsIgnoreCase(terminalVersion)) {
			// 就是原来安卓电视棒的逻辑
			try {
				final String currentIp = getMyIP();

				if ("127.0.0.1".equals(currentIp)) {
					isCreateSuccess = false;
				} else {
					// Announces this host's address with the fixed port 8080; success needs a
					// reply starting with HTTP/1.1 200 OK, so TIME_OUT or any other status fails.
					final String resultString = sendConnectLive(currentIp, 8080, Key, Value);

					if (null != Key) {
						Log.i("TEST", " mTerminalKey.LENGTH =" + Key.length);
					}

					if (resultString.startsWith("HTTP/1.1 200 OK")) {
						isCreateSuccess = true;
					} else {
						isCreateSuccess = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isCreateSuccess = false;
			}
		}
		return isCreateSuccess;
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendSensorEvent(int xValue, int yValue, int zValue, int sensorType) {
		// The first call only starts a UdpMsg thread toward connectIp and marks UDP ready, using
		// none of its values; later calls encode the values with SensorAssistant and hand them to
		// UdpMsg.
		if (isUdpReady) {
			final byte[] tempSensorData = SensorAssistant.getSensorData(xValue, yValue, zValue, sensorType);

			// sensorType 0 goes to setData and any other type to setData2.
			if (sensorType == 0) {
				UdpMsg.setData(tempSensorData);
			} else {
				UdpMsg.setData2(tempSensorData);
			}
		} else {
			InetAddress udpInetAddress = null;
			try {
				udpInetAddress = InetAddress.getByName(connectIp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != udpInetAddress) {
				final Thread udpThread = new Thread(new UdpMsg(udpInetAddress, UdpTargetPort));
				udpThread.start();
			}
			isUdpReady = true;
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void sendSensorEvent(int xValue, int yValue, int zValue, int xValue2, int yValue2, int zValue2) {
		// Two sensors are sent together: the first triple is encoded as type 0, the second as type
		// 4, and both go to setData3.
		if (isUdpReady) {
			final byte[] tempSensorData1 = SensorAssistant.getSensorData(xValue, yValue, zValue, 0);
			final byte[] tempSensorData2 = SensorAssistant.getSensorData(xValue2, yValue2, zValue2, 4);

			UdpMsg.setData3(tempSensorData1, tempSensorData2);
		} else {
			InetAddress udpInetAddress = null;
			try {
				udpInetAddress = InetAddress.getByName(connectIp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != udpInetAddress) {
				new Thread(new UdpMsg(udpInetAddress, UdpTargetPort)).start();
			}
			isUdpReady = true;
		}
	}

	/**
	 * 
	 * 空中鼠标
	 * 
	 * @param x_2
	 * @param y_2
	 * @param down 是否为起始点
	 */
	public void sentAirMouseEvent(final float x_2, final float y_2, final boolean down) {
		// down only records the starting angles; later calls send the wrapped difference as
		// relative mouse motion and may move the start point, per the dead zone below.
		if (down) {
			start_data_x = x_2;
			start_data_y = y_2;
		} else {
			float x_1 = start_data_x;
			float y_1 = start_data_y;

			float x_0 = distanceX(x_1, x_2);
			float y_0 = distanceY(y_1, y_2);

			// Squared step below 2 sends no motion and keeps the start, so slow drift builds up
			// until it crosses the threshold; from 2 to under 4 only the larger axis moves and
			// only its start advances; 4 or more moves both and resets both. x0=1.5, y0=0.5 gives
			// 2.5, so only x is sent.
			float x = x_0;
			float y = y_0;
			// 防抖
			if (x_0 * x_0 + y_0 * y_0 < 2) {
				x = 0;
				y = 0;
			} else if (x_0 * x_0 + y_0 * y_0 < 4) {
				if (Math.abs(x) > Math.abs(y)) {
					y = 0;
					start_data_x = x_2;
				} else {
					x = 0;
					start_data_y = y_2;
				}
			} else {
				start_data_x = x_2;
				start_data_y = y_2;
			}
			// Gains differ per axis: x is scaled by 9 and y by 6 before truncation, so the 1.5
			// step above becomes 13.
			x = x * 9;
			y = y * 6;

			sendMouseEvent((int) x, (int) y);
			// Blocks the caller 10 ms after each send to space successive air-mouse events.
			SystemClock.sleep(AIR_MOUSE_DOWN_UP_INTERVAL);
		}
	}

	/**
	 * 
	 * 接口函数
	 */
	@Override
	public void gesturesToKeyEvents(int action, int x, int y) {
		// Actions follow the touch codes 0 for down, 1 for up and 2 for move; other values are
		// ignored.
		switch (action) {
		case 0: { // 按下
			// 记录初始位置
			gesturesCursorInitX = x;
			gesturesCursorInitY = y;

			hadMoveFlag = false;
			break;
		}

		case 1: { // 抬起
			// 判断阈值，大于阈值当是鼠标，否则当是按键
			gesturesCursorTotalX = x - gesturesCursorInitX;
			gesturesCursorTotalY = y - gesturesCursorInitY;

			// 手势短时移动时转换为确认按键
			if (!hadMoveFlag) {
				// A lift with no earlier step and drift within 10 px on both axes is a tap, sent
				// as DPAD_CENTER down and up 20 ms apart; a larger drift sends one arrow key
				// toward the dominant direction, and once a move has emitted steps the lift sends
				// nothing.
				if (Math.abs(gesturesCursorTotalX) <= DOWN_UP_DISTANCE && Math.abs(gesturesCursorTotalY) <= DOWN_UP_DISTANCE) {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, 0);
					SystemClock.sleep(DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, 1);
				} else {
					// 一次晃动超过80以内的时候的常规操作
					gesturesToKeyEvent(gesturesCursorTotalX, gesturesCursorTotalY);
				}
			}
			break;
		}

		case 2: { // 移动
			int totalX = x;
			int totalY = y;

			gesturesCursorTotalX = totalX - gesturesCursorInitX;
			gesturesCursorTotalY = totalY - gesturesCursorInitY;

			// Each time drift from the anchor reaches 80 on either axis, keys are sent and the
			// anchor moves 80 along the dominant axis while the other axis snaps to the current
			// point: from (0,0), a move to (130,20) sends steps and leaves the anchor at (80,20).
			if (Math.abs(gesturesCursorTotalX) >= GESTURES_CURSOR_DISTANCE || Math.abs(gesturesCursorTotalY) >= GESTURES_CURSOR_DISTANCE) {
				hadMoveFlag = true;
				// Calls the two-argument overload, which amplifies the drift first, so the 130 px
				// move above becomes three right presses.
				gesturesToKeyEvents(gesturesCursorTotalX, gesturesCursorTotalY);

				if (Math.abs(gesturesCursorTotalX) > Math.abs(gesturesCursorTotalY)) {
					gesturesCursorInitX = (gesturesCursorTotalX > 0) ? (gesturesCursorInitX + GESTURES_CURSOR_DISTANCE) : (gesturesCursorInitX - GESTURES_CURSOR_DISTANCE);
					gesturesCursorInitY = totalY;
				} else {
					gesturesCursorInitY = (gesturesCursorTotalY > 0) ? (gesturesCursorInitY + GESTURES_CURSOR_DISTANCE) : (gesturesCursorInitY - GESTURES_CURSOR_DISTANCE);
					gesturesCursorInitX = totalX;
				}
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * 
	 * 将移动距离转换为多次按键
	 */
	private void gesturesToKeyEvents(int x, int y) {
		// 调整
		x = (int) adjustTouchKeyEvent(x);
		y = (int) adjustTouchKeyEvent(y);

		// adjustTouchKeyEvent turns 130 into 252 and 20 into 17, so the loop sends right three
		// times (252, 172 and 92 all exceed 80) and stops at the 3-key cap; each key takes 80 off
		// the larger axis, and any distance left after three keys is not sent.
		int mTime = 0;
		// 当距离大于阈值时循环操作，最多3次
		while ((Math.abs(x) > GESTURES_CURSOR_DISTANCE || Math.abs(y) > GESTURES_CURSOR_DISTANCE) && mTime < 3) {
			mTime++;
			gesturesToKeyEvent(x, y);

			if (Math.abs(x) > Math.abs(y)) {
				if (x > 0) {
					x -= GESTURES_CURSOR_DISTANCE;
				} else {
					x += GESTURES_CURSOR_DISTANCE;
				}
			} else {
				if (y > 0) {
					y -= GESTURES_CURSOR_DISTANCE;
				} else {
					y += GESTURES_CURSOR_DISTANCE;
				}
			}
		}
	}

	/**
	 * 
	 * 将X Y的坐标转换为按键的发送 一次只发送移动最长距离的一次
	 * 
	 * @param x
	 * @param y
	 */
	@Override
	public void gesturesToKeyEvent(final int x, final int y) {
		// Picks one arrow key by the dominant axis, ties going to the vertical key: y >= |x| is
		// down, -y >= |x| is up, otherwise right for x >= 0 and left below; (5,-5) sends up. Each
		// key is pressed and released 30 ms apart and followed by another 30 ms, so a call blocks
		// about 60 ms.
		if (y >= 0) { // 向下：如果向下移动的距离不小于向左或向右移动的距离
			if (y >= Math.abs(x)) {
				// 向下移动
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, 0);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, 1);

				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
			} else {
				// 向右移动
				if (x >= 0) {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, 1);

					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				}
				// X坐标小于0时向左移动
				else {
					// 向左移动
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, 0);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, 1);

					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				}
			}
		} else {

			if (Math.abs(y) >= Math.abs(x)) {
				// 向上移动
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP, 0);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP, 1);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
			} else {
				// 向右移动
				if (x >= 0) {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, 1);

					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				}
				// X坐标小于0时向左移动
				else {
					// 向左移动
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, 0);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, 1);

					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				}
			}
		}
	}

	/**
	 * 
	 * 计算一次滚动距离
	 * 
	 * @param x1
	 * @param x2
	 * @return
	 */
	private float distanceX(float x1, float x2) {
		// Wraps the difference into -180..180 so crossing the 0/360 boundary gives a small step:
		// going from 350 to 10 yields 20, not -340.
		float result = (x2 - x1);

		if (result > 180) {
			result = result - 360;
		}

		if (result < -180) {
			result = result + 360;
		}

		return result;
	}

	/**
	 * 
	 * 计算一次滚动距离
	 * 
	 * @param x1
	 * @param x2
	 * @return
	 */
	private float distanceY(float x1, float x2) {
		// Same wrapping as distanceX; going from 10 to 350 yields -20.
		float result = (x2 - x1);

		if (result > 180) {
			result = result - 360;
		}

		if (result < -180) {
			result = result + 360;
		}

		return result;
	}

	/**
	 * 
	 * 返回版本信息
	 * 
	 * @return
	 */
	public static String getVersion() {
		return "Huawei LiveRoom: V1.3 2012-12-06";
	}

	/**
	 * 
	 * 仅供调试
	 * 
	 * @return
	 */
	public static String getDebugInfo() {
		return debugInfo;
	}

	/**
	 * 
	 * 自动监听的循环
	 */
	class SearchDeviceThread extends Thread {
		@Override
		public void run() {
			// Requests a silent search about every 10 s; the call returns at once because the
			// search runs on its own thread, and it is skipped while one is already running.
			while (mSearchDeviceNeedRun && !isInterrupted()) {
				// 主线程自行判断状态标记
				searchDevicesByBroadcast(getWifiIpAddress(), false);

				// continue re-tests the loop condition, so once release() has run the loop exits
				// without sleeping again.
				if (!mSearchDeviceNeedRun || isInterrupted()) {
					// 如果在上次监听时间中已经要求不运行则直接退出
					continue;
				}

				try {
					sleep(INTERVAL_SEARCH_DEVICE);
				} catch (InterruptedException e) {
					Log.w(TAG, "SearchDevice thread interrupted-----" + e);
					// Interruption during the sleep ends the loop; release() clears the flag
					// before interrupting.
					break;
				}
			}
		}
	}

	/**
	 * 
	 * 心跳包发送的Thread
	 */
	class HeartbeatThread extends Thread {
		@Override
		public void run() {
			// Starts a probe about every 15 s; startHeartBeat does nothing until a device is
			// selected.
			while (mHeartbeatNeedRun && !isInterrupted()) {
				startHeartBeat();

				if (!mHeartbeatNeedRun || isInterrupted()) {
					// 如果在上次心跳包时间中已经要求不运行则直接退出
					continue;
				}

				try {
					sleep(INTERVAL_HEART_BEAT);
				} catch (InterruptedException e) {
					Log.w(TAG, "Heartbeat thread interrupted-----" + e);
					break;
				}
			}
		}
	}

	@Override
	public float adjustTouchMouse(float rel) {
		// Maps the magnitude by a curve and restores the sign: under 10 it subtracts 1, so 5 gives
		// 4; from 10 up it is 10.087 - 0.2775r + 0.0317r², so 20 gives about 17.22 and -20 about
		// -17.22.
		float result = Math.abs(rel);

		if (result < 10) {
			result = result - 1;
		} else {
			result = 10.087F + (-0.2775F + 0.0317F * result) * result;
		}

		if (!(rel > 0)) {
			result *= -1;
		}

		return result;
	}

	/**
	 * 调整触摸移动量
	 * 
	 * @param rel
	 * @return
	 */
	private double adjustTouchKeyEvent(double rel) {
		// Quadratic gain -0.0605 + 0.6657r + 0.0098r² on the magnitude with the sign restored: 80
		// gives about 115.9 and 10 about 7.58.
		double result = Math.abs(rel);

		result = -0.0605 + (0.6657 + 0.0098 * result) * result;

		if (!(rel > 0)) {
			result *= -1;
		}

		return result;
	}

	@Override
	public void play(String url, int seek, String episode) {
		// targetApp comes from the URL prefix, iptv in all lower or all upper case, and is kept so
		// that seekTo and setPlayState address the same app.
		if (url.startsWith("iptv") || url.startsWith("IPTV")) {
			targetApp = "IPTV";
		} else {
			targetApp = "MediaPlayer";
		}

		final String content = String.format(SendMessage.SYNC_TO_SCREEN, url, targetApp, seek, episode, SendMessage.getSeq());
		final String mHead = String.format(SendMessage.HEAD, content.length());
		final String mContent = mHead + content;
		mTcpSender.sendMsg(mContent, false);
	}

	@Override
	public void seekTo(int position, String episode) {
		final String content = String.format(SendMessage.SEEK_TO, targetApp, position, episode, SendMessage.getSeq());
		final String mHead = String.format(SendMessage.HEAD, content.length());
		final String mContent = mHead + content;
		mTcpSender.sendMsg(mContent, false);
	}

	@Override
	public void setPlayState(String state, String episode) {
		final String content = String.format(SendMessage.PLAY_CONTROL, targetApp, state, episode, SendMessage.getSeq());
		final String mHead = String.format(SendMessage.HEAD, content.length());
		final String mContent = mHead + content;
		mTcpSender.sendMsg(mContent, false);
		// Records the last requested state locally; getPlayState returns this, not a state
		// reported by the device.
		mPlayState = state;
	}

	@Override
	public String getPlayState() {
		return mPlayState;
	}

	@Override
	public int getPosition() {
		return mPosition;
	}

	@Override
	public int getPosition(final String targetApp, int timeout) {
		// Asks targetApp for get_position with the timeout written into the header and reads the
		// <status> value; a missing, empty or non-numeric status, TIME_OUT included, yields -1.
		Log.i("TST", "targetApp =" + targetApp + "  timeout" + timeout);
		String content = String.format(SendMessage.GET_INFO_FROM_APP, targetApp, "get_position",
				SendMessage.getSeq());
		String mHead = String.format(SendMessage.HEAD_GET_INFO_FROM_APP, timeout, content.length());
		content = mHead + content;
		
		String result = mTcpSender.sendMsgDirectly(content);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}

		result = phaseResponseStatus(result);
		Log.i("TST", "result =" + result);

		// phaseResponseStatus returns null when no status line is usable; parseInt then throws and
		// the catch keeps -1.
		int realResult = -1;
		if (!"null".equalsIgnoreCase(result) && !"".equals(result)) {
			try
			{
				realResult = Integer.parseInt(result);
			}
			catch (Exception e)
			{
			    //convert error, do nothing
			}
		}

		return realResult;
	}

	@Override
	public String getUrl(final String targetApp, int timeout) {
		// Returns the <status> text, or null when the reply, TIME_OUT included, has no usable
		// status line.
		Log.i("TST", "targetApp =" + targetApp + "  timeout" + timeout);
		String content = String.format(SendMessage.GET_INFO_FROM_APP, targetApp, "get_url",
				SendMessage.getSeq());
		String mHead = String.format(SendMessage.HEAD_GET_INFO_FROM_APP, timeout, content.length());
		content = mHead + content;
		String result = mTcpSender.sendMsgDirectly(content);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}

		Log.i("TST", "result =" + result);
		return phaseResponseStatus(result);
	}

	@Override
	public String getAppVersion(final String targetApp, int timeout) {
		Log.i("TST", "targetApp =" + targetApp + "  timeout" + timeout);
		String content = String.format(SendMessage.GET_INFO_FROM_APP, targetApp, "get_version",
				SendMessage.getSeq());
		String mHead = String.format(SendMessage.HEAD_GET_INFO_FROM_APP, timeout, content.length());
		content = mHead + content;
		String result = mTcpSender.sendMsgDirectly(content);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}

		Log.i("TST", "result =" + result);
		return phaseResponseStatus(result);
	}

	@Override
	public void startApp(final String targetApp) {
		// Names without a dot are dropped, so only package-style names are sent.
		if (null == targetApp || "".equalsIgnoreCase(targetApp) || !targetApp.contains(".")) {
			return;
		}

		String content = String.format(SendMessage.STRAT_APP, targetApp);
		mTcpSender.sendMsg(content, false);
	}

	/**
	 * 
	 * 音量调节
	 */
	@Override
	public void setVolume(int volume) {
		// Clamped to 0..100 before sending, so 130 is sent as 100 and -5 as 0.
		if (volume < 0) {
			volume = 0;
		}

		if (volume > 100) {
			volume = 100;
		}

		final String content = String.format(SendMessage.SET_VOLUME, volume);
		mTcpSender.sendMsg(content, false);
	}

	/**
	 * 
	 * 获取音量
	 */
	@Override
	public int getVolume() {
		// TIME_OUT or a reply without a volume line yields 0; otherwise the last line starting
		// with volume wins, its value read after the 7-character volume: prefix and then clamped
		// to 0..100.
		String result = mTcpSender.sendMsgDirectly(SendMessage.GET_VOLUME);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}
		Log.i(TAG, "result =" + result);

		int volume = 0;
		if (null != result) {
			final String[] lines = result.split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].startsWith("volume")) {
					volume = Integer.parseInt(lines[i].substring("volume:".length()).trim());
				}
			}
		}

		if (volume < 0) {
			volume = 0;
		}

		if (volume > 100) {
			volume = 100;
		}

		return volume;
	}

	/**
	 * 
	 * 获取文本
	 */
	@Override
	public String getTextInfo() {
		// Returns what follows the 6-character "text: " prefix on the first line starting with
		// text; with no such line, TIME_OUT included, it returns an empty string.
		String result = mTcpSender.sendMsgDirectly(SendMessage.GET_TEXT);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}
		Log.i(TAG, "result =" + result);

		String str = "";
		if (null != result) {
			final String[] lines = result.split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].startsWith("text")) {
					str = lines[i].substring("text: ".length());
					break;
				}
			}
		}

		return str;
	}

	@Override
	public boolean installApk(byte[] apk, int length, String action) {
		// Chunks above 4000 bytes, negative lengths and null arguments are rejected; action must
		// be begin, middle, end or full, matched after lower-casing and trimming.
		boolean success = false;

		// 调用者不检错参数，在此处判断
		if (apk == null || length < 0 || length > 4000 || action == null) {
			return success;
		}

		action = action.toLowerCase().trim();
		if ("begin".equalsIgnoreCase(action) || "middle".equalsIgnoreCase(action)
				|| "end".equalsIgnoreCase(action) || "full".equalsIgnoreCase(action)) {

			// 将apk的数据转换为UTF8编码
			byte[] contentUTF8 = getUTF8(length == 0 ? null : apk, length);
			// The header carries the re-encoded length, which exceeds length when the chunk has
			// bytes outside 0..127; length 0 passes null, which getUTF8 never reads, giving an
			// empty body.
			int newleagth = contentUTF8.length;

			String content = String.format(SendMessage.PUT_APK, action, newleagth);
			// Sent through TcpMsg rather than mTcpSender; success needs a reply beginning with
			// HTTP/1.1 200 OK.
			String result = TcpMsg.setBinaryDataWithResult(content.getBytes(), contentUTF8, 1000);
			if (null != result && result.startsWith("HTTP/1.1 200 OK")) {
				success = true;
			}
		}

		return success;
	}

	private String phaseResponseStatus(String reponse) {
		String result = null;

		// Callers replace empty replies with TIME_OUT first, so reponse is never null here.
		final String[] newLine = reponse.split("\n");
		for (int i = 0; i < newLine.length; i++) {
			if ("".equalsIgnoreCase(newLine[i]) || null == newLine[i] || !newLine[i].startsWith("<status>")) {
				continue;
			}

			final int len = newLine[i].length();
			final int endIndex = newLine[i].indexOf("</status>");
			Log.i("TST", "Find line=" + newLine[i] + " len=" + len + " endIndex=" + endIndex);
			// Only the first <status> line is considered; it must be at least 18 chars with a
			// closing tag, so <status>5</status>, exactly 18, yields 5 while a shorter or unclosed
			// line yields null.
			if (len < 18 || endIndex <= 0) {
				break;
			} else {
				result = newLine[i].substring(8, endIndex);
				break;
			}
		}

		return result;
	}

	/**
	 * 
	 * 检测是不是合法的IP
	 * 
	 * @param ip
	 * @return
	 */
	private boolean checkIp(String ip) {
		boolean result = false;

		if (null == ip || "".equalsIgnoreCase(ip.trim())) {
			return result;
		}

		final int point1 = ip.indexOf(".");
		if (point1 <= 0 || point1 >= ip.length()) {
			return result;
		}
		final String ipSegment1 = ip.substring(0, point1);
		if (!checkRang(ipSegment1, 0, 255)) {
			return result;
		}

		final int point2 = ip.indexOf(".", point1 + 1);
		if (point2 <= 0 || point2 >= ip.length()) {
			return result;
		}
		final String ipSegment2 = ip.substring(point1 + 1, point2);
		if (!checkRang(ipSegment2, 0, 255)) {
			return result;
		}

		final int point3 = ip.indexOf(".", point2 + 1);
		if (point3 <= 0 || point3 >= ip.length()) {
			return result;
		}
		final String ipSegment3 = ip.substring(point2 + 1, point3);
		if (!checkRang(ipSegment3, 0, 255)) {
			return result;
		}

		final String ipSegment4 = ip.substring(point3 + 1, ip.length());
		if (!checkRang(ipSegment4, 0, 255)) {
			return result;
		}

		result = true;

		return result;
	}

	/**
	 * 
	 * 是不是某一个范围的合法的数字
	 * 
	 * @param segmentString
	 * @param start
	 * @param end
	 * @return
	 */
	private boolean checkRang(String segmentString, int start, int end) {
		boolean result = false;

		if (null == segmentString || "".equalsIgnoreCase(segmentString.trim())) {
			return result;
		}

		try {
			int segmentInt = Integer.valueOf(segmentString);
			if (segmentInt >= start && segmentInt <= end) {
				result = true;
			}
		} catch (Exception e) {
			return result;
		}

		return result;
	}

	@Override
	public void sendVoiceControl(String name, String value) {
		// Each of these helpers fixes a package-style target and delegates to sendInfoToApp or
		// getInfoFromApp.
		sendInfoToApp("huawei.vihome.voice_control", name, value);
	}

	@Override
	public void sendInfoToIPTV(String name, String value) {
		sendInfoToApp("huawei.vihome.iptv", name, value);
	}

	@Override
	public String getInfoFromIPTV(String name) {
		return getInfoFromApp("huawei.vihome.iptv", name);
	}

	@Override
	public void sendInfoToOTT(String name, String value) {
		sendInfoToApp("huawei.vihome.ott", name, value);
	}

	@Override
	public String getInfoFromOTT(String name) {
		return getInfoFromApp("huawei.vihome.ott", name);
	}

	@Override
	public void sendInfoToGame(String name, String value) {
		sendInfoToApp("huawei.vihome.game", name, value);
	}

	@Override
	public String getInfoFromGame(String name) {
		return getInfoFromApp("huawei.vihome.game", name);
	}

	@Override
	public void sendInfoToApp(String packeageName, String name, String value) {
		// A blank package drops the message; a blank name or value is replaced by undefine before
		// formatting.
		if (null == packeageName || "".equalsIgnoreCase(packeageName.trim())) {
			return;
		}

		if (null == name || "".equalsIgnoreCase(name.trim())) {
			name = "undefine";
		}

		if (null == value || "".equalsIgnoreCase(value.trim())) {
			value = "undefine";
		}

		// Newlines are stripped from name and value, so a\nb is sent as ab.
		name = stripString(name, "\n");
		value = stripString(value, "\n");

		String content = String.format(SendMessage.POST_APP_CONTROL, packeageName, name, value);
		mTcpSender.sendMsg(content, true);
	}

	@Override
	public String getInfoFromApp(String packeageName, String name) {
		// Timeout 0 makes the three-argument overload use the sender's default wait.
		return getInfoFromApp(packeageName, name, 0);
	}

	@Override
	public String getInfoFromApp(String packeageName, String name, int timeout) {
		Log.i(TAG, "getInfoFromApp-----" + packeageName + "," + name + "," + timeout);

		// Returns null for a blank package, otherwise an empty string unless an info: line is
		// found.
		String str = null;
		if (null != packeageName && !"".equalsIgnoreCase(packeageName.trim())) {
			if (null == name || "".equalsIgnoreCase(name.trim())) {
				name = "undefine";
			}

			name = stripString(name, "\n");

			String content = String.format(SendMessage.GET_APP_INFO, packeageName, name);
			String result = null;
			// A positive timeout is passed to the sender; zero or negative uses its default wait.
			if (timeout > 0) {
				result = mTcpSender.sendMsgDirectly(content, timeout);
			} else {
				result = mTcpSender.sendMsgDirectly(content);
			}

			if (TextUtils.isEmpty(result)) {
				result = "TIME_OUT";
			}

			Log.i(TAG, "result =" + result);

			str = "";
			if (null != result) {
				final String[] lines = result.split("\n");
				for (int i = 0; i < lines.length; i++) {
					// The first line starting with info: wins, and its value is what follows the
					// 6-character "info: " prefix.
					if (lines[i].startsWith("info:")) {
						str = lines[i].substring("info: ".length());
						break;
					}
				}
			}
		}

		return str;
	}

	private String stripString(final String strIn, final String strStrip) {
		// Null or empty input gives an empty string; otherwise every occurrence of strStrip is
		// removed.
		String result = strIn;

		if (null == strIn || "".equalsIgnoreCase(strIn)) {
			result = "";
		} else {
			result = strIn.replace(strStrip, "");
		}

		return result;
	}

	@Override
	public Map<String, String> getWifiApConfiguration() {
		// The map is parsed by SimpleJson from the info: line of the password query; on timeout or
		// no such line an empty string is parsed.
		Map<String, String> mLRWifiConfiguration = new HashMap<String, String>();

		String content = String.format(SendMessage.GET_APP_INFO, "huawei.vihome.wifi", "password");
		String result = mTcpSender.sendMsgDirectly(content);
		if (TextUtils.isEmpty(result)) {
			result = "TIME_OUT";
		}

		// 应答中含有WIFI密码，不打印内容
		Log.i(TAG, "getWifiApConfiguration result received");

		String str = "";
		if (null != result) {
			final String[] lines = result.split("\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].startsWith("info:")) {
					str = lines[i].substring("info: ".length());
					break;
				}
			}
		}

		SimpleJson mJson = new SimpleJson();
		mJson.setSimpleJson(str);
		mLRWifiConfiguration = mJson.getItems();

		return mLRWifiConfiguration;
	}

	@Override
	public void sendWifiConfiguration(final String ssid, String key, final int auth_type,
			final boolean useQuickSetup) {
		// TcpMsg is pointed at the connected address and port, while the message itself goes out
		// through sendInfoToApp and mTcpSender.
		TcpMsg.init(connectIp, connectPort);

		// The key is encrypted with SimpleCrypto before being packed; a null result drops the
		// whole request.
		String password = SimpleCrypto.encryptString("CRYPTO_KEY_PLACEHOLDER", key);
		if (null != password) {
			SimpleJson mJson = new SimpleJson();
			mJson.add("ssid", ssid);
			mJson.add("password", password);
			mJson.add("type", "" + auth_type);
			// Every field is a string: the auth type and the quick-setup flag are sent in their
			// text forms, e.g. 3 and true.
			mJson.add("flag", "" + useQuickSetup);
			String json = mJson.getJson();
			sendInfoToApp("huawei.vihome.wifi", "password", json);
		}
	}

	@Override
	public ArrayList<WifiInfomation> getWifiSsid() {
		// 扫描
		WifiAdmin mWifiAdmin = new WifiAdmin(mContext);
		// Scans through WifiAdmin on this device and copies the result into a new list.
		List<WifiInfomation> infos = mWifiAdmin.getScanResult();
		ArrayList<WifiInfomation> mList = new ArrayList<WifiInfomation>(infos);
		return mList;
	}

	@Override
	public void connectToSsid(final String ssid, final String key, final int type) {
		// Connecting runs on a new thread; the outcome is posted as MSG_WIFI_CONNECT_SSID_SUCCEED
		// or MSG_WIFI_CONNECT_SSID_FAIL with a bundle holding ssid, key and type, and nothing is
		// posted without a handler.
		Thread connectWifi = new Thread() {
			@Override
			public void run() {
				WifiAdmin mWifiAdmin = new WifiAdmin(mContext);
				boolean result = mWifiAdmin.connectToSsid(ssid, key, type);
				if (result && null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_WIFI_CONNECT_SSID_SUCCEED;
					Bundle mBundle = new Bundle();
					mBundle.putString("ssid", ssid);
					mBundle.putString("key", key);
					mBundle.putInt("type", type);
					msg.setData(mBundle);

					mHandler.sendMessage(msg);
				} else if (!result && null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_WIFI_CONNECT_SSID_FAIL;

					Bundle mBundle = new Bundle();
					mBundle.putString("ssid", ssid);
					mBundle.putString("key", key);
					mBundle.putInt("type", type);
					msg.setData(mBundle);
					mHandler.sendMessage(msg);
				}
			}
		};
		connectWifi.start();
	}

	/**
	 * 
	 * 获取UTF8数据
	 * 
	 * @param binary
	 *            二进制数据
	 * @param length
	 *            数据长度
	 * @return
	 */
	private byte[] getUTF8(final byte[] binary, final int length) {
		byte[] result = null;

		// A first pass sizes the output: bytes 0..127 take one slot and every other byte two, so 3
		// ASCII bytes and 2 negative bytes give 7.
		int utflen = 0;
		for (int i = 0; i < length; i++) {
			if (binary[i] >= 0 && binary[i] <= 127) {
				utflen++;
			} else {
				utflen += 2;
			}
		}

		result = new byte[utflen];

		int result_index = 0;
		for (int i = 0; i < length; i++) {
			if (binary[i] >= 0 && binary[i] <= 127) {
				result[result_index] = binary[i];
				result_index++;
			} else {
				result[result_index] = (byte) (0xc0 | binary[i] >> 6 & 0x1f);
				result[result_index + 1] = (byte) (0x80 | binary[i] & 0x3f);
				result_index += 2;
			}
		}

		return result;
	}

	@Override
	public void release() {
	    // Unregisters the receiver, stops both loops and closes the sender; search and probe
	    // threads already started run to their end.
	    super.release();
	    
		try {
			mContext.unregisterReceiver(mNetworkStateReceiver);
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		// Flags are cleared before interrupting, so a loop woken mid-iteration exits on its next
		// condition check instead of sleeping again.
		mSearchDeviceNeedRun = false;
		mHeartbeatNeedRun = false;

		mSearchDeviceThread.interrupt();
		mHeartbeatThread.interrupt();

		mTcpSender.close();
	}

	private boolean useNewFormat() {
		// The terminal version decides first: a gd_mobile prefix means new format and a 1.0 prefix
		// old; otherwise a server version starting with 2012 or 1.2 means old and anything else
		// new, so the defaults 2.0 and 2.0 choose the new format.
		boolean result = true;

		if (null != terminalVersion && terminalVersion.startsWith("gd_mobile")) {
			result = true;
		} else if (null != terminalVersion && terminalVersion.startsWith("1.0")) {
			result = false;
		} else {
			if (null != connectVersion && (connectVersion.startsWith("2012") || connectVersion.startsWith("1.2"))) {
				result = false;
			} else {
				result = true;
			}
		}

		return result;
	}

	class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the active network is inspected, so a null active network is ignored; CONNECTED
			// on Ethernet or Wi-Fi starts a silent search and DISCONNECTED clears the list, while
			// other states and types do nothing.
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			if (null != activeNetInfo) {
				if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
						onEthernetConnected();
					} else if (activeNetInfo.getState() == NetworkInfo.State.DISCONNECTED) {
						onEthernetDisconnected();
					}
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
						onWiFiConnected();
					} else if (activeNetInfo.getState() == NetworkInfo.State.DISCONNECTED) {
						onWiFiDisconnected();
					}
				}
			}
		}
	}

	@Override
	public void setAppFilter() {

	}

	/* (non-Javadoc)
	 * @see com.huawei.remote.liveroom.LiveRoom#sendRawString(java.lang.String)
	 */
	@Override
	public void sendRawString(String raw) {
		// Sent exactly as given, with no header, sequence number or format choice.
		mTcpSender.sendMsg(raw, false);
	}

    /* (non-Javadoc)
     * @see com.huawei.remote.liveroom.LiveRoom#setSTBProperty(java.lang.String, java.lang.String)
     */
    @Override
    public void setSTBProperty(String propName, String propValue) {
        // A blank name is rejected, but an empty value is sent unchanged, unlike sendInfoToApp
        // which turns it into undefine; newlines are not stripped here.
        if((null != propName) && (!propName.trim().equals("")) && (null != propValue)){
            String content = String.format(SendMessage.POST_APP_CONTROL, "huawei.vihome.setproperty", propName, propValue);
            mTcpSender.sendMsg(content, true);
        }else{
            Log.i(TAG, "setSTBProperty param error");
        }
        
    }

    /* (non-Javadoc)
     * @see com.huawei.remote.liveroom.LiveRoom#getSTBProperty(java.lang.String)
     */
    @Override
    public String getSTBProperty(String propName) {
        String str = null;
        if((null != propName) && (!propName.trim().equals(""))){
            // Reads through getInfoFromApp with the default wait, so a missing reply gives an
            // empty string while a blank name gives null.
            str = getInfoFromApp("huawei.vihome.getproperty", propName);
        }else{
            Log.i(TAG, "getSTBProperty param error");
        }
        
        return str;
    }

    private void onEthernetConnected() {
        Log.i(TAG, "onEthernetConnected-----");
        mIsEthernetConnect = true;
        mConnectEthernetName = "";

        // The requester IP is the Wi-Fi address, which is null when Wi-Fi is off, so the query
        // then carries no ip field.
        searchDevicesByBroadcast(getWifiIpAddress(), false);
    }

    private void onEthernetDisconnected() {
		Log.i(TAG, "onEthernetDisconnected-----");

		mIsEthernetConnect = false;

		// Losing the link empties the list and drops the current device, which also stops
		// heartbeat probes.
		mDeviceInfo.reset();
		currentDeviceInfo = null;
	}

	private void onWiFiDisconnected() {
		Log.i(TAG, "onWiFiDisconnected-----");

		mIsWiFiConnect = false;

		mDeviceInfo.reset();
		currentDeviceInfo = null;
	}

	private void onWiFiConnected() {
		Log.i(TAG, "onWiFiConnected-----");

		mIsWiFiConnect = true;
		mConnectEthernetName = "";

		searchDevicesByBroadcast(getWifiIpAddress(), false);
	}

	/**
	 * 获取IP地址
	 */
	public String getWifiIpAddress() {
		String ipaddress = null;
		// Returns null when Wi-Fi is disabled or has no connection info; an address of 0 is still
		// formatted as four zero octets.
		WifiManager wifi_service = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		// 从WIFI管理器获取IP信息
		if (!wifi_service.isWifiEnabled()) {
			return ipaddress;
		}

		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		if (null != wifiinfo) {
			int ipAdress = wifiinfo.getIpAddress();
			// 格式化IP地址
			ipaddress = intToIp(ipAdress);
		}
		Log.i(TAG, "wifi ip address : " + ipaddress);

		return ipaddress;
	}

	private String intToIp(int i) {
		// WifiInfo holds the first octet in the lowest byte, so octets are read from the low byte
		// upward: 0x04030201 gives 1.2.3.4.
		return (i & 0xFF) + "." +

		((i >> 8) & 0xFF) + "." +

		((i >> 16) & 0xFF) + "." +

		(i >> 24 & 0xFF);
	}
}
