/*
 * Sets up the RCS SDK modules and their server settings when the process starts, then starts the
 * keep-alive services, tries an automatic login with stored credentials, and registers local
 * broadcast receivers and listener callbacks for login, contacts, calls, messages and push state.
 * The static myApplicationOver flag tracks whether the startup login attempt has finished. It is
 * set false before the attempt, which also subscribes this object to login callbacks, and set true
 * on success, on failure or when no attempt is made, which unsubscribes it. Incoming calls open an
 * audio or video answer screen, and incoming messages are routed by type to the text or general
 * message manager. onTerminate removes the registrations and disconnects push.
 */
package com.org.wohome.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.call.ConferenceApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hme.HmeVideo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.TextMessage;
import com.huawei.rcs.push.PushApi;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.org.wohome.activity.dial.CalledAudioDialedActivty;
import com.org.wohome.activity.dial.CalledVidioDailedActivity;
import com.org.wohome.library.Interface.OnCallIncomingListener;
import com.org.wohome.library.Interface.OnLoginStatusListener;
import com.org.wohome.library.Interface.OnMessageListener;
import com.org.wohome.library.broadcast.ContactReceiver;
import com.org.wohome.library.broadcast.LoginReceiver;
import com.org.wohome.library.broadcast.MessageReceiver;
import com.org.wohome.library.broadcast.PhoneCallReceiver;
import com.org.wohome.library.broadcast.UpLoadContactReceiver;
import com.org.wohome.library.data.cache.CacheFileApi;
import com.org.wohome.library.http.HttpUtils;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logic.LoginStatusListenerManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.manager.CallIncomingReceiverManager;
import com.org.wohome.library.manager.MessageListenerManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.message.MessageReceiverObservable;
import com.org.wohome.library.message.TextMessageManager;
import com.org.wohome.library.push.PushManager;
import com.org.wohome.library.tools.StringUtils;

public class MyApplication extends RCSApplication implements OnLoginStatusListener, OnMessageListener, OnCallIncomingListener {
	private static final String TAG = "MyApplication";
	/**
	 * Filled lazily by getAppContext. onCallIncoming and unRegisterBroadcastReceiver read this
	 * field directly rather than through the getter, so they depend on registerBroadcastReceiver
	 * having already called getAppContext.
	 */
	private static Context context;
	/**
	 * Reset to false in onCreate and set true whenever a call invitation arrives, even for call
	 * types that open no screen.
	 */
	public static boolean SKIP_WELCOME;// 跳过启动页
	public static final boolean isAppActive() {
		return isAppActive;
	}

	public static final void setAppActive(final boolean activate) {
		isAppActive = activate;
	}

	/**
	 * Synchronized so that concurrent first calls fill the cached context only once; after that
	 * the same value is returned.
	 */
	public static synchronized Context getAppContext() {

		if (context == null) {
			context = MyApplication.getInstance();
		}
		return context;
	}


	/**
	 * 完成登录标志
	 */
	private static boolean myApplicationOver = true;

	// 设置完成
	public void setMyApplicationOver(final boolean isMyApplicationOver) {
		// Passing true unsubscribes this object from login status callbacks and passing false
		// subscribes it, so the callbacks are only received while a login attempt is pending.
		DebugLogs.i(TAG, "setMyApplicationOver -> myApplicationOver="+isMyApplicationOver);
		myApplicationOver = isMyApplicationOver;
		if (myApplicationOver == true) {
			LoginStatusListenerManager.getInstance().removeListener(this);
		} else {
			//如果没有登录回调则加到管理器中
			LoginStatusListenerManager.getInstance().addListener(this);
		}
	}

	// 获取是否完成
	public static boolean isMyApplicationOver() {
		return myApplicationOver;
	}

	/**
	 * Only read and written through isAppActive and setAppActive; nothing in this class sets it.
	 */
	private static boolean isAppActive;

	@Override
	public void onCreate() {
		// The order matters: the SDK modules must be initialized before login and receiver setup
		// use them. initBackgroundLogin runs before registerBroadcastReceiver, so the automatic
		// login is already started when the login status receiver is registered.
		super.onCreate();
		SKIP_WELCOME = false;//不跳过启动页
		initSDK();
		initConfig();
		initKeepAlive();//开启保活机制
		initBackgroundLogin();
		registerBroadcastReceiver();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Passing false here also adds this object back to the login status listeners through
		// setMyApplicationOver.
		setMyApplicationOver(false);//关闭应用时登录标志置为假
		unRegisterBroadcastReceiver();
	}

	/**
	 * 卸载广播
	 */
	private void unRegisterBroadcastReceiver() {
		// The receiver fields are static and only assigned in registerBroadcastReceiver, so each
		// is null-checked before unregistering; pushStateChangedReceiver is created with the
		// instance and needs no check.
		if (loginReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
		}
		if (upLoadContactReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(upLoadContactReceiver);
		}
		if (contactReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(contactReceiver);
		}

		if(null != phoneCallReceiver){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneCallReceiver);
		}
		// Removes the call and message listener registrations that registerBroadcastReceiver
		// added.
		CallIncomingReceiverManager.getInstance().removeListener(this);

		if(null != messageReceiver){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		}
		MessageListenerManager.getInstance().removeListener(this);
		MessageReceiverObservable.getInstance(this).unregisterReceiver();

		LocalBroadcastManager.getInstance(context).unregisterReceiver(pushStateChangedReceiver);

		//断开push链接
		PushManager.getInstance().disconnect();

	}

	/**
	 * 初始SDK
	 */
	private void initSDK() {
		//初始化音视频
		HmeAudio.setup(this);
		HmeVideo.setup(this);

		// CaasOmp is initialized first, then its callbacks are registered, then a plugin is added;
		// the server settings below follow that setup.
		CaasOmp.init();
		//注册CaasOmp模块
		CaasOmp.initSetBack(getApplicationContext());
		//添加110号插件
		CaasOmp.addPlugin(110);

		//配置服务器地址信息
		CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_SERVER_IP, "203.0.113.1");
		CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_SERVER_PORT, 18043);
		// Each spare address is paired with a port set through a raw numeric key rather than a
		// named constant; every port matches the primary one.
		CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_SERVER_SPARE_IP0, "203.0.113.2");
		CaasOmpCfg.setUint(9, 18043);

		CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_SERVER_SPARE_IP1, "203.0.113.1");
		CaasOmpCfg.setUint(11, 18043);

		CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_SERVER_SPARE_IP2, "203.0.113.2");
		CaasOmpCfg.setUint(13, 18043);
		CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_SELFOPEN_TIMEOUT, 20000);

		// 登录模块初始化
		LoginApi.init(getApplicationContext(), "1");

		// 语音呼叫模块初始化
		CallApi.init(getApplicationContext());

		// 呼叫记录模块初始化
		CallLogApi.init(getApplicationContext());
		//聊天模块初始化
		MessagingApi.init(getApplicationContext());
		//消息配置
		MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_USE_SYS_SMS, 0, "0");
		MessagingApi.setConfig(MessagingApi.CONFIG_MAJOR_THUMBNAIL_MAX_SIZE, MessagingApi.CONFIG_MINOR_TYPE_DEFAULT, "30");
		// Turned on so that messages left unfinished can still be reported to listeners.
		MessagingApi.openTolistUncompletedMessage();//可监听到未完成的消息
		//联系人模块
		ContactApi.init(getApplicationContext());
		//日志上传模块
		LogApi.init(getApplicationContext());
		//升级模块
		UpgradeApi.init(getApplicationContext());

		//设置当前app版本号，以V开头
		SysApi.setDMVersion("V1.2.88.5");
		//TLS加密
		SysApi.loadTls(new DefaultTlsHelper());
		//STG模块初始化
		SysApi.loadStg(new NatStgHelper());
		//设置号码比较的最大长度为7
		SysApi.PhoneUtils.setMaxUriLenForCmp(7);

		//初始化会议模块
		ConferenceApi.initiateApi(getApplicationContext());


		//初始化视频参数
		CallApi.setConfig(4, 65535, "0");
		//UseSysCallLog：设置是否将呼叫记录保存在系统通讯录中。设置为"no"表示不保存。
		CallApi.setCustomCfg("UseSysCallLog", "no");
		//来电时无需解锁即可唤醒
		CallApi.setCustomCfg("call_wake_without_unlock", "yes");

		ContactApi.init(getApplicationContext());
		// PushApi must be initialized before PushManager can init and connect. The outcome arrives
		// later as a PUSH_RESULT broadcast, handled by pushStateChangedReceiver once
		// registerBroadcastReceiver has run.
		PushApi.init(getApplicationContext());
		//启动push链接
		PushManager.getInstance().init();
		PushManager.getInstance().connect();

		// setPackage limits this action-based intent to this app's own package, so only a service
		// in this app can match it.
		Intent mIntent = new Intent();
		mIntent.setAction("com.huawei.demo.service");
		mIntent.setPackage(getPackageName());
		startService(mIntent);
	}

	/**
	 * 初始化缓存、日志和网络模块
	 */
	private void initConfig() {

		initCache();
		initLogCat();

		// Called only to create the HTTP helper singleton ahead of first use.
		HttpUtils.getInstance();
	}

	/**
	 * 初始化缓存
	 */
	private void initCache() {
		CacheFileApi.init(this);

	}

	/**
	 * Intentionally empty; initConfig still calls it.
	 */
	private void initLogCat() {
	}

	private void initKeepAlive() {
		Intent intent_KeepAlive = new Intent(this, SRV_KeepAlive.class);
		startService(intent_KeepAlive);
		// JobScheduler only exists from API 21 (Lollipop), so older devices rely on SRV_KeepAlive
		// alone. On newer ones SRV_JobScheduler schedules a periodic job that restarts
		// SRV_KeepAlive if it stops.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent intent_JobScheduler = new Intent(this, SRV_JobScheduler.class);
			startService(intent_JobScheduler);
		}
	}
	
	/**
	 * 程序启动后台登录
	 */
	private void initBackgroundLogin() {
		DebugLogs.d(TAG, "Enter initBackgroundLogin");
		// The flag stays false while an automatic login is in progress. If AutoLogin returns
		// false, or no username or password is stored, it is set true at once. Otherwise
		// onLoginSuccess or onLoginfailed sets it true later.
		setMyApplicationOver(false);
		UserInfo mLastUserInfo = LoginManager.getInstance().LastUserInfo();
		if (mLastUserInfo != null && !StringUtils.isEmpty(mLastUserInfo.username)
				&& !StringUtils.isEmpty(mLastUserInfo.password)) {
			//自动登录
			if (!LoginManager.getInstance().AutoLogin()) {
				setMyApplicationOver(true);
			}
		} else {
			setMyApplicationOver(true);
		}
	}

	/**
	 * Static so that unRegisterBroadcastReceiver can reach the same receiver objects that
	 * registerBroadcastReceiver created.
	 */
	private static LoginReceiver loginReceiver = null;
	private static ContactReceiver contactReceiver = null;
	private static UpLoadContactReceiver upLoadContactReceiver = null;
	private static PhoneCallReceiver phoneCallReceiver  = null;
	private static MessageReceiver messageReceiver  = null;


	/**
	 * Every receiver here is registered with LocalBroadcastManager, so it only gets broadcasts
	 * sent inside this process.
	 */
	private void registerBroadcastReceiver() {
		//注册登陆广播
		loginReceiver = new LoginReceiver();
		IntentFilter IF_LoginReceiver = new IntentFilter();
		IF_LoginReceiver.addAction("com.huawei.rcs.login.STATUS_CHANGED");
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, IF_LoginReceiver);
		//注册联系人更新广播
		contactReceiver = new ContactReceiver();
		IntentFilter IF_ContactReceiver = new IntentFilter();
		IF_ContactReceiver.addAction("com.huawei.rcs.contact.PHONEINFO_CHANGED");
		LocalBroadcastManager.getInstance(this).registerReceiver(contactReceiver, IF_ContactReceiver);
		//注册点对点广播
		phoneCallReceiver = new PhoneCallReceiver();
		IntentFilter IF_PhoneCallReceiver = new IntentFilter();
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.INVITATION");
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.STATUS_CHANGED");
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.TYPE_CHANGED");
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.TYPE_CHANGE_INVITATION");
		//通话类型变更被拒绝
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.TYPE_CHANGE_REJECTED");
		//视频通话过程中网络正常/差提示
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE");
		//视频中分辨率变化
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE");
		//视频通话过程中编码分辨率变化
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE");
		//QOS质量上报
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.QOS_REPORT");
		//未接来电通知
		IF_PhoneCallReceiver.addAction("com.huawei.rcs.call.MISS_CALL");
		LocalBroadcastManager.getInstance(this).registerReceiver(phoneCallReceiver,IF_PhoneCallReceiver);
		//监听呼叫邀请，添加回调
		CallIncomingReceiverManager.getInstance().addListener(this);

		//消息、群组事件分发给观察者，先于消息收发广播：新图片、视频先在此重新读取列表，再由MessageManager在后台读取
		MessageReceiverObservable.getInstance(this).registerReceiver();

		//注册消息收发广播
		messageReceiver = new MessageReceiver();
		IntentFilter IF_MessageReceiver = new IntentFilter();
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
		IF_MessageReceiver.addAction("EVENT_MESSAGE_ERROR_NOTIFY");
		//消息进度变化
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
		//收到消息
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
		//群聊创建
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_GROUP_CREATE");
		//群成员改变
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
		//群主题变更通知
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
		//群聊删除通知
		IF_MessageReceiver.addAction("com.huawei.rcs.message.EVENT_GROUP_DELETED");
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,IF_MessageReceiver);
		//监听消息更新
		MessageListenerManager.getInstance().addListener(this);

		// 注册push登陆广播
		LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(pushStateChangedReceiver,
				new IntentFilter("com.huawei.rcs.push.PUSH_RESULT"));

		//上传联系人
		upLoadContactReceiver = new UpLoadContactReceiver();
		IntentFilter contactFilter = new IntentFilter();
		contactFilter.addAction("EVENT_CONTACTSYNC_OK");
		contactFilter.addAction("EVENT_CONTACTSYNC_FAILED");
		//修改信息操作的返回的结果
		contactFilter.addAction("com.huawei.rcs.contact.EVENT_USERDATA_OPER_RESULT");
		LocalBroadcastManager.getInstance(this).registerReceiver(upLoadContactReceiver,contactFilter);

	}


	/**
	 * Missing extras default to -1. Any push_type other than PUSH_TYPE_ENABLE, including a missing
	 * one, is logged as a disable result, and any push_state other than PUSH_STATE_RESULT_OK
	 * counts as a failure.
	 */
	private BroadcastReceiver pushStateChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int pushState = intent.getIntExtra("push_state", -1);
			int pushType = intent.getIntExtra("push_type", -1);
			if (pushType == PushApi.PUSH_TYPE_ENABLE) {
				if (pushState == PushApi.PUSH_STATE_RESULT_OK) {
					DebugLogs.d(TAG, "enable push successfully");
				} else {
					DebugLogs.d(TAG, "enable push unsuccessfully");
				}
			} else {
				if (pushState == PushApi.PUSH_STATE_RESULT_OK) {
					DebugLogs.d(TAG, "disable push successfully");
				} else {
					DebugLogs.d(TAG, "disable push unsuccessfully ");
				}
			}
		}
	};
	
	/**
	 * 登录失败
	 */
	@Override
	public void onLoginfailed(int errCode, String reason) {
		DebugLogs.d(TAG, "initBackgroundLogin -> errCode="+errCode+":reason="+reason);
		// A failed login still ends the startup attempt, so the flag becomes true and this object
		// stops receiving login callbacks.
		setMyApplicationOver(true);
	}
	
	/**
	 * 登录成功
	 */
	@Override
	public void onLoginSuccess() {
		setMyApplicationOver(true);
	}


	@Override
	public void onCallIncoming(CallSession callSession) {
		SKIP_WELCOME = true;
		// Type 2 sessions and nurse sessions return without showing a screen. Type 0 opens the
		// audio answer screen and type 1 the video one; any other type is ignored. For example, a
		// session of type 1 that is not a nurse session skips the first two checks and starts
		// CalledVidioDailedActivity.
		if(2 == callSession.getType() || callSession.isNurse()){
			//自动接听返回不弹出对话框
			return;
		}else if(0 == callSession.getType()){
			LogUtil.saveToLog("SDK->UI", "开始震动", "CallSession.TYPE_AUDIO0");
			Intent newIntent = new Intent(context,CalledAudioDialedActivty.class);
			// The session id lets the answer screen look up the call session it should handle.
			newIntent.putExtra("session_id", callSession.getSessionId());
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
            // context such as the application.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(newIntent);
		}else if(1 == callSession.getType()){
			LogUtil.saveToLog("SDK->UI", "开始震动", "CallSession.TYPE_VIDEO1");
			Intent newIntent = new Intent(context,CalledVidioDailedActivity.class);
			newIntent.putExtra("session_id", callSession.getSessionId());
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(newIntent);
		}

	}

	@Override
	public void onMessageIncoming(Message message) {
		if(null != message){
			// Null messages are ignored. Type 1 is cast to TextMessage for the text manager, types
			// 5 and 7 go to MessageManager, and all other types are dropped.
			switch (message.getType()){
				case 1:
					TextMessage textMessage = (TextMessage)message;
					TextMessageManager.getInstance(getAppContext()).onMessageIncoming(textMessage);
					break;
				case 5:
				case 7:
					MessageManager.getInstance().onMessageIncoming(message);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Message change events get no handling here.
	 */
	@Override
	public void onMessageChanged(Message message) {

	}
}
