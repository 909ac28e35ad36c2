/*
 * Finds and caches the device's IPv4 broadcast address and its first non-loopback IPv4 address by
 * walking the network interfaces. onNetWorkChange empties both caches, so the next call scans the
 * interfaces again.
 */
package com.iflytek.util;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetAddrTools {
	private String mBroadcastAddress;
	private String mLocalAddress;

	public String getBroadcastAddress() throws SocketException {
		// The cache counts as empty when it is null or "", which is how onNetWorkChange forces a
		// new scan.
		if (TextUtils.isEmpty(mBroadcastAddress)) {
			System.setProperty("java.net.preferIPv4Stack", "true");
			for (Enumeration<NetworkInterface> niEnum = NetworkInterface
					.getNetworkInterfaces(); niEnum.hasMoreElements();) {
				NetworkInterface ni = niEnum.nextElement();

				if (!ni.isLoopback()) {
					for (InterfaceAddress interfaceAddress : ni
							.getInterfaceAddresses()) {
						if (interfaceAddress.getBroadcast() != null) {
							// substring(1) drops the first character of InetAddress.toString(),
							// which for an address with no host name is the '/' before the
							// literal.
							mBroadcastAddress = interfaceAddress.getBroadcast()
									.toString().substring(1);
							return mBroadcastAddress;
						}
					}
				}
			}

			// A null result is not cached, so each later call scans again until an interface with
			// a broadcast address appears.
			return null;
		} else {
			return mBroadcastAddress;
		}
	}

	/**
	 * Returns the first IPv4 address found; an empty string means none was found or the scan
	 * threw, and that result is not cached.
	 */
	public String getLocalAddress() {
		if (!TextUtils.isEmpty(mLocalAddress)) {
			return mLocalAddress;
		}
		
		try {
			// 遍历所用的网络接口，其实就是net , WIFI等等
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {

				NetworkInterface nif = en.nextElement();
				// 得到每一个网络接口绑定的所有ip
				for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet
						.hasMoreElements();) {

					InetAddress ip = inet.nextElement();
					// 跳过回环地址和IPv6地址
					if (!ip.isLoopbackAddress()) {

						String ipaddress = ip.getHostAddress().toString();
						if (ip instanceof Inet4Address) {
							mLocalAddress = ipaddress;
							return mLocalAddress;
						}
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * The next getBroadcastAddress or getLocalAddress call rescans the interfaces.
	 */
	public void onNetWorkChange(){
		mBroadcastAddress = "";
		mLocalAddress = "";
	}
}
