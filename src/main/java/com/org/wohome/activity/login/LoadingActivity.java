/*
 * Serves as the entry screen that decides where the app starts. If the static
 * MyApplication.SKIP_WELCOME is set, it opens MainActivity at once. Otherwise it sets up a
 * full-screen layout, creates the image and APK folders, and checks the network. With no network,
 * it shows a dialog whose button closes the activity. With a network, a Timer polls every 500 ms
 * on its own thread until the application reports it is ready, then posts a login or home message
 * to UIHandler. UIHandler then calls startIntentActivity on the main thread, which routes to the
 * guide, the login screen or the main screen.
 */
package com.org.wohome.activity.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.rcs.login.UserInfo;
import com.org.wohome.library.core.NetLogUtils;
import com.org.wohome.library.core.base.ModuleCode;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.value.Constant;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity {

	public static final String TAG = "WoHome_RegisterAndLogin";
	// 1000ms和2000ms
	private static final int DEFAULT_WAITING_TIME = 1000;
	/**
	 * Used as the timer's first delay, so the first poll runs immediately.
	 */
	private static final int MIN_WAITING_TIME = 0;
	private static final int MAX_WAITING_TIME = 2000;
	// 500ms
	private static final int POLLING_TIME = 500;
	/**
	 * Message codes for UIHandler; code 0 requests the no-network dialog.
	 */
	private static final int MSG_UI_SHOW_LOGIN_ACTIVITY = 0x201;
	private static final int MSG_UI_SHOW_HOME_ACTIVITY = 0x202;

	private Context mContext = null;

	private Timer timer = null;

	/**
	 * Created while the activity is built on the main thread, so its messages run there. This lets
	 * the timer thread start activities and show dialogs safely on the UI thread.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UI_SHOW_LOGIN_ACTIVITY:
				startIntentActivity(1);
				break;
			case MSG_UI_SHOW_HOME_ACTIVITY:
				startIntentActivity(2);
				break;
			case 0:
				showNetWorkDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DebugLogs.d(TAG, "SKIP_WELCOME ===>> " + MyApplication.SKIP_WELCOME);
		// This static flag is set in startIntentActivity's home branch, so later launches in the
		// same process skip the loading steps.
		if(MyApplication.SKIP_WELCOME){
			Intent intent = new Intent(mContext,MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			initConfig();
			initView();
			AddDefaultDatas();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is null when loading was skipped or no network was found; cancelling it stops
		// polling if the activity closes before the application is ready.
		if (timer != null) {
			timer.cancel();
		}
	}

	// 初始化配置
	private void initConfig() {
		// Must precede setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取intent中的信息
		Intent intent = getIntent();
		@SuppressWarnings("unused")
		String number = intent.getStringExtra("number");
		@SuppressWarnings("unused")
		String scheme = intent.getScheme();
		@SuppressWarnings("unused")
		Uri data = intent.getData();
		// 创建相关路径文件夹
		File file = new File(Constant.IMAGEPATH);
		// File.mkdir creates only the last folder and needs its parent to exist; the result is
		// ignored.
		if (!file.exists()) {
			file.mkdir();
		}

		file = new File(Constant.APKPATH);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	private void initView() {
		ImageView loading_image = (ImageView) findViewById(R.id.loading_image);
		loading_image.setImageResource(R.drawable.loading);
		// In this branch no timer is started, so the dialog button is the only way forward.
		if (!Util.IsNetworkAvailable(mContext)) {
			UIHandler.sendEmptyMessage(0);
		} else {
			// 启动定时查询器
			timer = new Timer();
			// Runs on the Timer's background thread, not the UI thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					DebugLogs.i(TAG, "MyApplication -> isMyApplicationOver()=" + MyApplication.isMyApplicationOver());
					// 所有数据初始化完成后直接跳转至主界面，否则等待...
					if (MyApplication.isMyApplicationOver()) {
						try {
							// Blocks only the timer thread; under fixed-delay scheduling, the next
							// run waits until this one ends.
							Thread.sleep(DEFAULT_WAITING_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 判断是否要进行自动登录
						boolean isAutoLogin = LoginManager.getInstance().isAutoLogin();
						// 如果不需要自动登录，等待DEFAULT_WAITING_TIME后直接跳转自登录界面
						if (!isAutoLogin) {
							UIHandler.sendEmptyMessage(MSG_UI_SHOW_LOGIN_ACTIVITY);
							LogUtil.saveToLog("UI->UI", "自动登录超时，跳转到登录界面", "MSG_UI_SHOW_LOGIN_ACTIVITY");
						} else {// 如果需要自动登录，直接跳转到主界面
							UIHandler.sendEmptyMessage(MSG_UI_SHOW_HOME_ACTIVITY);
						}
						// Cancels this task so no further polls run, even though the Timer itself
						// is only cancelled in onDestroy.
						cancel();
					}
				}
			}, MIN_WAITING_TIME, POLLING_TIME);
		}
	}

	private void AddDefaultDatas() {
	}

	/**
	 * description:判断网络连接失败弹出对话框
	 */
	private void showNetWorkDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(R.string.warm_hint);
		builder.setMessage(R.string.Connect_Exception);
		builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				LoadingActivity.this.finish();
			}
		});
		builder.create().show();
	}

	private void startIntentActivity(int type) {
		Intent intent = null;
		// If the flag is not true, GuideActivity opens first, with the same type as ENTER_TYPE, so
		// it later forwards to login for 1 or main for 2.
		boolean flag = new Collections(mContext, 1).readBooleanData("guideStatus");
		if (flag) {
			switch (type) {
			case 1:
				LogUtil.saveToLog("UI->UI",
								  "自动登录",
								  "Constant.LOGIN");
				intent = new Intent(mContext, LoginActivity.class);
			break;
			case 2:
				NetLogUtils.LogSubmit(mContext, ModuleCode.MODULE_LOGIN);
				// 读取上次登录的用户信息，包括 用户名和密码 到 Settings
				UserInfo mLastUserInfo = LoginManager.getInstance().LastUserInfo();
				// Credentials are saved only when a last user exists and has a non-null username.
				if (mLastUserInfo!=null&&mLastUserInfo.username!=null) {
					LoginManager.getInstance().saveLoginDatas(mContext, mLastUserInfo.username, mLastUserInfo.password);
				}
				LogUtil.saveToLog("UI -> SDK", "自动登录", mLastUserInfo != null ? mLastUserInfo.username : null);
				intent = new Intent(mContext, MainActivity.class);
				// Makes the next onCreate of this activity jump straight to MainActivity.
				MyApplication.SKIP_WELCOME = true;
			break;
			}
		} else {
			intent = new Intent(mContext, GuideActivity.class);
			intent.putExtra("ENTER_TYPE", type);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		// Finishing keeps the back key from returning to this loading screen.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		// Returns false for every key without calling super.onKeyDown.
		return false;
	}

}
