/*
 * Wraps the SDK login as a lazily created singleton that also keeps the app's auto-login flag,
 * saved account and token in Configuration and ConfigManager. login and AutoLogin make sure
 * LoginApi is initialised before they call it, and neither one waits for the result. loginResult
 * later turns each reported status into the isLogin value plus one call on the shared login
 * listener. saveLoginDatas and LogoutConfig keep the stored flag and password in step with what
 * AutoLogin reads.
 */
package com.org.wohome.library.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.push.PushApi;
import com.org.wohome.library.Interface.OnLoginStatusListener;
import com.org.wohome.library.config.Configuration;
import com.org.wohome.library.context.WoHomeLibrary;
import com.org.wohome.library.data.entity.LoginStatus;
import com.org.wohome.library.encrypt.DES.DESUtils;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.ConfigManager;
import com.org.wohome.library.tools.StringUtils;

/**
 * 登录管理类：封装 SDK 的 LoginApi（登录、登出、上次/当前用户），并保存应用自己的登录配置
 * （自动登录标志、用户名和密码、令牌）。
 * <p>
 * The SDK reports every status change as com.huawei.rcs.login.STATUS_CHANGED; LoginReceiver
 * hands it to loginResult, which tells the listeners of LoginStatusListenerManager.
 */
public class LoginManager {

	private static final String TAG = "WoHome_RegisterAndLogin";

	/**
	 * 登录类型，LoginApi.init 的第二个参数
	 */
	private static final String LOGIN_TYPE = "1";

	/**
	 * 国家码：用户输入的号码不带国家码，登录时随账号一起交给 SDK
	 */
	public static final String COUNTRY_CODE = "+86";

	/**
	 * SDK 登录状态（STATUS_CHANGED 的 new_status）
	 */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_LOGIN = 1;
	public static final int STATUS_LOGOUT = 2;
	public static final int STATUS_CONNECTING = 3;
	public static final int STATUS_CONNECT_FAILED = 4;

	/**
	 * 强制下线的原因码
	 */
	public static final int REASON_FORCED_LOGOUT = 5;

	private static LoginManager sInstance = null;

	private Context mContext;

	/**
	 * 当前是否已登录，由登录状态广播更新
	 */
	private boolean isLogin = false;

	private LoginManager() {
	}

	/**
	 * This is synchronized so that two threads calling it for the first time at once still get a
	 * single instance.
	 */
	public static synchronized LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	/**
	 * 初始化：记住库的上下文
	 */
	public void init() {
		mContext = WoHomeLibrary.getInstance().getContext();
	}

	/**
	 * 初始化SDK登录模块（尚未初始化时）
	 */
	public void initLoginApi() {
		// Initialising only once keeps repeated login calls from running LoginApi.init again.
		if (!LoginApi.isInit()) {
			LoginApi.init(getContext(), LOGIN_TYPE);
		}
	}

	/**
	 * 登录。结果由 SDK 的登录状态广播通知。
	 */
	public void login(String username, String password) {
		DebugLogs.d(TAG, "LoginManager -> login " + username);
		initLoginApi();
		LoginApi.login(new UserInfo(username, password, COUNTRY_CODE));
	}

	/**
	 * 自动登录：设置了自动登录，且 SDK 记得上次用户的账号和密码时，用它登录。
	 * The login is posted to the main thread, so it runs in the background after the caller (the
	 * application's onCreate) has registered its status receivers.
	 * 
	 * @return 是否发起了登录
	 */
	public boolean AutoLogin() {
		if (!isAutoLogin()) {
			DebugLogs.d(TAG, "LoginManager -> AutoLogin is off");
			return false;
		}
		UserInfo lastUserInfo = LastUserInfo();
		// Without both a non-empty name and a non-empty password there is nothing to log in with,
		// so nothing is posted and false is returned.
		if (lastUserInfo == null || StringUtils.isEmpty(lastUserInfo.username)
				|| StringUtils.isEmpty(lastUserInfo.password)) {
			DebugLogs.d(TAG, "LoginManager -> AutoLogin has no stored account");
			return false;
		}
		// A final copy is needed so the anonymous Runnable can capture it.
		final UserInfo userInfo = lastUserInfo;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initLoginApi();
				LoginApi.login(userInfo);
			}
		});
		return true;
	}

	/**
	 * 登出SDK
	 */
	public void logout() {
		DebugLogs.d(TAG, "LoginManager -> logout");
		LoginApi.logout();
	}

	/**
	 * 是否自动登录（登录成功后保存，退出登录后清除）
	 */
	public boolean isAutoLogin() {
		return Configuration.isAutoLogin();
	}

	/**
	 * 登录成功后保存登录数据：用户名、密码（加密保存）并打开自动登录
	 */
	public void saveLoginDatas(Context context, String username, String password) {
		// Both values go through DESUtils, which leaves null or empty text unchanged and encrypts
		// anything else before it is stored.
		ConfigManager.set(context, ConfigManager.KEY_USER_NAME, DESUtils.encryptMode(username));
		ConfigManager.set(context, ConfigManager.KEY_USER_PWD, DESUtils.encryptMode(password));
		Configuration.setAutoLogin(true);
	}

	/**
	 * 退出登录后清除登录配置：关闭自动登录，删除保存的密码和令牌。用户名保留。
	 */
	public void LogoutConfig() {
		Context context = getContext();
		Configuration.setAutoLogin(false);
		ConfigManager.clear(context, ConfigManager.KEY_USER_PWD);
		Configuration.clearTokenInfo();
		// isLogin becomes false at once, without waiting for the next status broadcast.
		setLogin(false);
	}

	/**
	 * 上次登录的用户（SDK 记住的账号），没有时为 null
	 */
	public UserInfo LastUserInfo() {
		return LoginApi.getUserInfo(LoginApi.getLastUserName());
	}

	/**
	 * 当前登录的用户，未登录时为 null
	 */
	public UserInfo CurUserInfo() {
		String curUserName = LoginApi.getCurUserName();
		// With no current user name, no lookup is made and null is returned.
		if (curUserName == null) {
			return null;
		}
		return LoginApi.getUserInfo(curUserName);
	}

	public String getLastUserName() {
		return LoginApi.getLastUserName();
	}

	public String getCurUserName() {
		return LoginApi.getCurUserName();
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * 处理登录状态：登录成功或失败时通知登录监听器。连接中不通知。
	 */
	public void loginResult(LoginStatus status) {
		// This one object stands for every listener added to LoginStatusListenerManager, so a
		// single call here reaches all of them.
		OnLoginStatusListener listener = LoginStatusListenerManager.getInstance().getListener();
		switch (status.getNewStatus()) {
		case STATUS_LOGIN:
			setLogin(true);
			// 登录成功后开启push，与登出时的关闭对应
			PushApi.enablePush(0, null);
			listener.onLoginSuccess();
			break;
		case STATUS_IDLE:
		case STATUS_LOGOUT:
		// Idle (0), logout (2) and connect failed (4) all count as failure; connecting (3) and any
		// other value fall to default and change nothing.
		case STATUS_CONNECT_FAILED:
			setLogin(false);
			// The raw error code and its text from mapReasonStringtoReasonCode are both handed
			// over; for example, err 5 gives the forced-logout message.
			listener.onLoginfailed(status.getErr(), mapReasonStringtoReasonCode(status.getErr()));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示登录状态提示
	 */
	public static void updateLoginStatus(Context context, String status) {
		DebugLogs.d(TAG, "LoginManager -> updateLoginStatus " + status);
		if (!StringUtils.isEmpty(status)) {
			Toast.makeText(context, status, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 把登录失败的原因码转成提示文字
	 */
	public static String mapReasonStringtoReasonCode(int reason) {
		switch (reason) {
		case REASON_FORCED_LOGOUT:
			return "您的账号已在其他设备登录，被强制下线";
		default:
			// Any other code is shown with its number, so reason 3 gives 登录失败（原因码：3）.
			return "登录失败（原因码：" + reason + "）";
		}
	}

	public static String getToken() {
		return Configuration.getToken();
	}

	public static void setToken(String token) {
		Configuration.setToken(token);
	}

	private Context getContext() {
		// Fetching the context on first use lets initLoginApi work even if init was never called.
		if (mContext == null) {
			mContext = WoHomeLibrary.getInstance().getContext();
		}
		return mContext;
	}
}
