package com.org.wohome.library.logs;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Environment;

import com.org.wohome.library.context.ClientContext;
import com.org.wohome.library.context.WoHomeLibrary;
import com.org.wohome.library.tools.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.http.conn.util.InetAddressUtils;

/***
 * 获取设备相关信息
 *
 */
@TargetApi(19)
public final class DeviceMessageReader {
	/**
	 * Returned by getLocalIp when no address qualifies; the loop also compares each address text
	 * against it to skip this loopback.
	 */
	private static final String LOCAL_DEFAULT_IP = "127.0.0.1";
	
	/**
	 * 获取IP地址
	 * @return
	 */
	public static String getIPAddress() {
		// Returns the first non-loopback address whose text passes isIPv4Address, in interface
		// enumeration order; with no such address, or on SocketException, the result is null.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						//ipv4
						if (InetAddressUtils.isIPv4Address(inetAddress
								.getHostAddress())) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}  

	/**
	 * 获得本地Ip
	 *
	 * @return
	 */
	public static String getLocalIp() {
		String localIp = LOCAL_DEFAULT_IP;
		try {
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> ips = ni.getInetAddresses();
				while (ips.hasMoreElements()) {
					InetAddress address = ips.nextElement();
					localIp = address.getHostAddress();
					// IPv6 addresses are skipped.
					if (!localIp.equalsIgnoreCase(LOCAL_DEFAULT_IP)
							&& address instanceof Inet4Address) { // ipv4
						return localIp;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no address qualifies or an exception was printed, so callers always get a
		// non-null string.
		return LOCAL_DEFAULT_IP;
	}

	/**
	 * 获取硬件地址
	 * @param deviceName 设备名称
	 * @return
	 */
	public static String getHardwareAddress(String deviceName) {
		// deviceName is a directory name listed under /sys/class/net, and its address file holds
		// the interface's MAC as text.
		File file=new File("/sys/class/net/" + deviceName +"/address");
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// 17 bytes fit six two-digit hex octets joined by five colons, since 6*2 + 5 = 17.
			byte[] data  = new byte[17];  
			fis.read(data, 0, 17);
			return new String(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the stream opened above is handed to
			// CloseUtils.closeable; fis is still null if opening failed.
			CloseUtils.closeable(fis);
		}
		return null;
	}

	/**
	 * 获取硬件地址
	 *
	 * @return
	 */
	public static String getHardwareAddress() {
		File file = new File("/sys/class/net/");
		String mac = null;
		// list() returns null when the directory cannot be read, which is handled like an empty
		// listing and yields null.
		String[] files = file.list();
		if (files != null && files.length>0) {
			for (int i=0; i<files.length; i++) {
				// Skips the loopback interface "lo", then returns the first interface whose
				// address is readable and differs from both zero strings checked below.
				if (files[i].equals("lo"))
					continue;
				mac = getHardwareAddress(files[i]);
				if (mac !=null && !mac.equals("00:00:00:00") && !mac.equals("00:00:00:00:00:00")) {
					return mac;
				}
			}
		}
		return null;
	}

	/**
	 * 获取本机的Mac地址(SDK 23以下使用)
	 * @param context
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static String getMacAddress(Context context){
		//取得WifiManager对象
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		//取得WifiInfo对象  
		WifiInfo info = wifi.getConnectionInfo();
		//获得MAC地址  
		String macAddr = info.getMacAddress();
		// A null MAC from WifiInfo is replaced by the fixed string below, so this method does not
		// pass that null on.
		if(macAddr == null){
			macAddr = "00:00:00:20:00:00";
		}

		return macAddr;
	}

	/**
	 * 读取序列号，失败时使用硬件地址
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		String str="";
		try {
			// Only an exception from the property lookup triggers the sysfs fallback; any value
			// the lookup does return is passed back as it is.
			str = MySystemProperties.get("ro.serialno"); 
		} catch (Exception e) {
			str = getHardwareAddress();
		}
		return str;
	}

	/**
	 * 获取手机应用当前的版本名称
	 * @return
	 */
    public static String getVersionCode(Context context){
    	String versionCodeValue = "";
        try {
		     PackageManager packageManager = context.getPackageManager();  
		     PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0); 
             // The result is versionName, not versionCode; a NameNotFoundException leaves "".
             versionCodeValue = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCodeValue;
    }

	/**
	 * 获取设备标示
	 * @param clientContext
	 * @return
	 */
	public static String getDeviceId(ClientContext clientContext) {
		// Builds model + "_" + serial, so model "M1" and serial "ABC" give "M1_ABC"; the Context
		// used comes from WoHomeLibrary.getInstance().
		String deviceidStr = getDeviceModel() + "_"+ getDeviceID(WoHomeLibrary.getInstance().getContext());
		// DebugLogs.d writes this line only while LOGCAT_OUTPUT is true.
		DebugLogs.d("xxxx", "deviceIDString->" + deviceidStr);

		return deviceidStr;
	}

	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceModel() {
		return MySystemProperties.get("ro.product.model");
	}
	/**
	 * 判断系统是否为MIUI.
	 * @return
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	public static boolean isMIUI() {
		Properties prop = new Properties();
		FileInputStream fis = null;
		try {
			// Loads build.prop from the system root directory into a Properties table; if it
			// cannot be opened or parsed, the method answers false.
			fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
			prop.load(fis);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			CloseUtils.closeable(fis);
		}
		// True when any one of the three keys is present, whatever its value.
		return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
				|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
				|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
	}

	public static boolean getAppOps(Context context)
	{
		boolean canPop = false;
		try {
			Object appOpsManager =   context.getSystemService(Context.APP_OPS_SERVICE);
			if (appOpsManager == null)
				return false;

			// getMethod throws NoSuchMethodException if checkOp with this signature does not
			// exist, which lands in the catch and leaves canPop false.
			Method method = appOpsManager.getClass().getMethod("checkOp", int.class, int.class, String.class);
			// 通过反射按操作码 24 检查当前应用是否被允许
			if (method != null) {
				// Binder.getCallingUid() is the uid of the process making the current binder call,
				// or this process's own uid outside one; only MODE_ALLOWED counts, and any other
				// mode or any exception gives false.
				int result = (Integer) method.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
				if (result == AppOpsManager.MODE_ALLOWED)
					canPop = true;
				else
					canPop = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return canPop;
	}

}
