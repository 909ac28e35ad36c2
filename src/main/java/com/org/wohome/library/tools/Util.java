/*
 * Static helpers with no instance state. They cover text checks (presence, password pattern, JSON
 * shape, charset round-trip, timestamp formatting), device and network queries through system
 * services, a result-code toast, file permission widening, a foreground check and a single
 * replaceable reminder notification. Methods that look up a system service return false or do
 * nothing when that service is missing.
 */
package com.org.wohome.library.tools;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.org.wohome.main.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具类：字符串与密码检查、网络状态、版本号、输入法、通知等
 */
public class Util {

	/**
	 * 通知栏频道（Android 8.0 及以上需要）
	 */
	private static final String NOTIFICATION_CHANNEL_ID = "WoHome_Reminder";

	/**
	 * 提醒通知的编号，新的提醒替换旧的
	 */
	private static final int NOTIFICATION_ID_REMINDER = 1512111920;

	/**
	 * 密码：6-16位，只含字母和数字，且字母和数字都要有
	 */
	private static final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$";

	/**
	 * 检测编码时依次尝试的字符集
	 */
	private static final String[] ENCODINGS = { "GB2312", "ISO-8859-1", "UTF-8", "GBK" };

	/**
	 * 字符串是否可用：不为 null，去掉首尾空白后不为空
	 */
	public static boolean isVailable(String str) {
		// Whitespace-only text such as "   " gives false. isJsonData and timestampToDate use this
		// as their first gate.
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 密码是否为6-16位字母数字组合
	 */
	public static boolean isNumberAndLetter(String str) {
		// The two lookaheads require at least one digit and one letter; then the whole text must
		// be 6 to 16 ASCII letters or digits. For example "abc123" passes, "abcdef" fails for
		// lacking a digit, and "abc_123" fails because of the underscore.
		return str != null && str.matches(PASSWORD_PATTERN);
	}

	/**
	 * 是否为 JSON 数据（一个完整的 JSON 对象或数组）
	 */
	public static boolean isJsonData(String str) {
		if (!isVailable(str)) {
			return false;
		}
		try {
			Object value = new JSONTokener(str).nextValue();
			// nextValue returns strings, numbers, booleans and JSONObject.NULL for bare values, so
			// only an object or array counts. For example "42" gives false.
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean IsNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network, which reads as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 判断当前是否连接 WIFI
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// The connection type must be Wi-Fi as well, so being connected over mobile data alone
		// returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 获取应用版本名称（versionName），查不到时返回 ""
	 */
	public static String getVersionCode(Context context) {
		String versionName = "";
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取设备标识 IMEI；没有读取权限或读不到时使用 ANDROID_ID
	 */
	public static String getIMEICode(Context context) {
		String code = null;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				code = manager.getDeviceId();
			}
		} catch (SecurityException e) {
			code = null;
		}
		// Both a SecurityException and a null or empty device id fall through to ANDROID_ID. A
		// null from that lookup becomes "", so callers never receive null.
		if (code == null || code.length() == 0) {
			code = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return code == null ? "" : code;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void setInputMethod(Context context, IBinder windowToken) {
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			// Flags 0 hides the keyboard unconditionally, but only if the window behind
			// windowToken currently holds the input.
			manager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * 毫秒时间戳（十进制文本）按格式转成日期文本；不是数字时返回 ""
	 */
	public static String timestampToDate(String timestamp, String pattern) {
		if (!isVailable(timestamp)) {
			return "";
		}
		try {
			long time = Long.parseLong(timestamp.trim());
			// A fresh formatter is made on each call, so no SimpleDateFormat instance is shared
			// between threads. An invalid pattern throws IllegalArgumentException, which is not
			// caught here.
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 判断文本的编码：返回第一个能原样编解码该文本的字符集（GB2312、ISO-8859-1、UTF-8、GBK），都不行时返回 ""
	 */
	public static String getEncoding(String str) {
		if (str == null) {
			return "";
		}
		for (String encoding : ENCODINGS) {
			try {
				// The text is encoded and decoded again; equality means the charset can represent
				// every character. The charsets are tried in array order, so plain ASCII such as
				// "abc" always reports GB2312.
				if (str.equals(new String(str.getBytes(encoding), encoding))) {
					return encoding;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 注册、获取验证码、修改密码失败时的提示。type：1 获取验证码，2 注册，3 修改密码
	 */
	public static void ErrToast(String resultcode, Context context, int type) {
		String action;
		switch (type) {
		case 1:
			action = "获取验证码失败";
			break;
		case 2:
			action = "注册失败";
			break;
		case 3:
			action = "修改密码失败";
			break;
		default:
			action = "操作失败";
			break;
		}
		// Example: type 2 with resultcode "1001" shows "注册失败，错误码：1001"; a blank result code shows
		// only the action.
		String text = isVailable(resultcode) ? action + "，错误码：" + resultcode : action;
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 让其他应用（安装器）能读取应用私有目录中的文件：文件设为所有人可读，所在目录可进入
	 */
	public static void PermissionDenied(String path) {
		File file = new File(path);
		// Passing false for ownerOnly grants read access to all users. Only the file and its
		// immediate parent are changed, and the boolean results are ignored.
		file.setReadable(true, false);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.setExecutable(true, false);
		}
	}

	/**
	 * 应用是否在后台：本应用进程不在前台时返回 true
	 */
	public static Boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing ActivityManager gives a null list, which ends in the background answer below.
		List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null
				: manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (context.getPackageName().equals(process.processName)) {
					// The match is on the process named exactly after the package, so only the
					// main process counts. Any importance other than foreground, for example
					// visible, is reported as background.
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// No list, or no process with the package name, is reported as background.
		return true;
	}

	/**
	 * 在通知栏显示一条提醒，点击后回到应用
	 */
	public static void getNotificationManagement(Context context, NotificationManager manager,
			String title, String text) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
			// Creating the channel on every call is harmless; the system keeps an existing channel
			// with the same id.
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Without a launcher intent, a bare intent limited to this package is used instead.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			intent = new Intent();
			intent.setPackage(context.getPackageName());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.app_logo);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(text);
		builder.setContentIntent(contentIntent);
		// Auto-cancel removes the reminder once the user taps it.
		builder.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID_REMINDER, builder.build());
	}
}
