/*
 * Runs the login screen. A runnable polled every 500 ms enables the login button only while both
 * fields hold text. A click registers a local receiver for login status broadcasts, shows a
 * loading dialog and calls LoginManager.login. The receiver turns each status into failure
 * handling or a message to UIHandler, whose success branch saves the credentials and opens
 * MainActivity. At startup initData prepares the SDK and reads the last user so initEditData can
 * prefill the name, and a background thread fetches version data that UIHandler later hands to
 * UpdateManager.
 */
package com.org.wohome.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.UserInfo;
import com.org.wohome.library.analysis.json.GsonUtil;
import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.core.NetLogUtils;
import com.org.wohome.library.core.base.ModuleCode;
import com.org.wohome.library.data.entity.SystemVersion;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.updata.UpdateManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.loadingdialog.LoadingBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "LoginActivity";
	private Context mContext = null;
	private Button btn_Login;
	private TextView mImageNameDelete;
	/**
	 * A new dialog is created by each showLoading call; closeLoading dismisses only the latest one
	 * and does nothing before the first login click.
	 */
	private LoadingBuilder builder;// loading进度圈
	private final int MAX_WAITING_TIME = 60 * 1000; // 1 minutes
	private EditText et_username,et_password;
	private UserInfo mLastUserInfo;
	
	private CheckBox show_password;

	/**
	 * Created while the activity is constructed on the main thread, so posted runnables touch
	 * views on that thread.
	 */
	private Handler mHandler = new Handler();// 更新登录按钮是否可以使用
	/**
	 * Message codes: 1 shows a fixed connection error, 2 toasts the String in msg.obj, 3 completes
	 * a successful login, 4 starts the update check. Within this class only 3 and 4 are sent.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当调用登陆接口后，关闭进度loading
			closeLoading();

			switch (msg.what) {
			// 登录失败
			case 1:
				Toast.makeText(mContext, R.string.Connect_Out_Exception,
						Toast.LENGTH_LONG).show();
				break;
			// 登录失败
			case 2:
				if (msg.obj != null) {
					Toast.makeText(mContext, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				}
				break;
			// 登录成功
			case 3:
				// Values are read from the fields when the message is handled and passed to
				// saveLoginDatas for later prefilling.
				String userName = et_username.getText().toString();
				String passWord = et_password.getText().toString();
				DebugLogs.d(TAG, "username:" + userName);
				// 登录提交日志
				NetLogUtils.LogSubmit(mContext, userName, ModuleCode.MODULE_LOGIN);
				LoginManager.getInstance().saveLoginDatas(mContext, userName, passWord);
				// 跳转到主界面
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				// Finishing after startActivity keeps this screen out of the back stack behind
				// MainActivity.
				CloseActivity();
				break;
			// 检查更新
			case 4:
				// versionLive is the static field filled by the AppUpdata thread just before it
				// sends code 4.
				if(MainActivity.versionLive != null){
					UpdateManager um=new UpdateManager(mContext, MainActivity.versionLive);
					um.checkUpdate(0);
				}
				break;
			default:
				break;
			}
		}
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {

			String userName = et_username.getText().toString();
			String passWord = et_password.getText().toString();
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				btn_Login.setEnabled(true);
				btn_Login.setBackgroundResource(R.drawable.btn_login_bg_press);
			} else {
				btn_Login.setEnabled(false);
				btn_Login.setBackgroundResource(R.drawable.btn_login_bg_unpress);
			}
			// Reschedules itself unconditionally, so polling continues until onDestroy removes the
			// callback.
			mHandler.postDelayed(this, 500);
		}
	};
	/**
	 * Registered anew on each login click and unregistered on every terminal status (0, 1, 2, 4),
	 * so one click gets at most one outcome.
	 */
	private BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which falls to default: nothing is closed or
			// unregistered.
			int new_status = intent.getIntExtra("new_status",
					-1);
			int reason = intent.getIntExtra("reason", -1);
			switch (new_status) {
			// 连接失败
			case 0:
			// Status 0 and 4 are both treated as a connection failure.
			case 4:
				closeLoading();
				LoginManager.updateLoginStatus(mContext, "连接失败");
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
						LoginStatusChangedReceiver);
				LoginManager.getInstance().setLogin(false);
				break;
			// 登录成功
			case 1:
				// The dialog is closed and navigation done by UIHandler's code 3 branch, not here.
				UIHandler.sendEmptyMessage(3);
				// 用完就回收
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
						LoginStatusChangedReceiver);
				LoginManager.getInstance().setLogin(true);
				break;
			// 登陆失败
			case 2:
				closeLoading();
				// The numeric reason is turned into a text by LoginManager before being stored as
				// the status.
				LoginManager.updateLoginStatus(mContext,
						LoginManager.mapReasonStringtoReasonCode(reason));
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
						LoginStatusChangedReceiver);
				LoginManager.getInstance().setLogin(false);
				break;
			default:
				break;
			}
			// 拷贝日志
			LogApi.copyLastLog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Order matters: initEditData needs et_username from initView and mLastUserInfo from
		// initData.
		initView();
		initData();
		initEditData();
		
		AppUpdata();

		// 更新登录按钮是否可以使用
		mHandler.post(runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 移除更新登录按钮是否可以使用的线程
		mHandler.removeCallbacks(runnable);
		// Also covers an activity destroyed while a login is still pending.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				LoginStatusChangedReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示loading进度。
	 */
	private void showLoading() {
		builder = new LoadingBuilder(mContext, R.drawable.loading_jd,
				"正在登录中...", false, false);
		builder.show();
	}

	/**
	 * 关闭loading进度。
	 */
	private void closeLoading() {
		if (builder != null) {
			builder.dismiss();
		}
	}

	
	/**初始化界面*/
	private void initView(){
		setContentView(R.layout.login);
		
		btn_Login = (Button) findViewById(R.id.btn_login);
		btn_Login.setOnClickListener(this);

		mImageNameDelete = (TextView) findViewById(R.id.login_name_delete);
		mImageNameDelete.setOnClickListener(this);
		
		Button btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		Button btn_forgetpass = (Button) findViewById(R.id.btn_forgetpass);
		btn_forgetpass.setOnClickListener(this);
		

		et_username = (EditText) findViewById(R.id.et_username);
		// Shows the clear button only while the name field holds text.
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				if (text.length() > 0) {
					if (mImageNameDelete.getVisibility() == View.GONE) {
						mImageNameDelete.setVisibility(View.VISIBLE);
					}
				} else {
					if (mImageNameDelete.getVisibility() == View.VISIBLE) {
						mImageNameDelete.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_password = (EditText) findViewById(R.id.et_password);
		// These callbacks only fire on later edits, by which time show_password has been assigned
		// below.
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();
				if (text.length() > 0) {
					if (show_password.getVisibility() == View.GONE) {
						show_password.setVisibility(View.VISIBLE);
					}
				} else {
					if (show_password.getVisibility() == View.VISIBLE) {
						show_password.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 密码只允许输入字母和数字
		et_password.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// Any character outside ASCII letters and digits rejects the whole insertion;
				// pasting "ab#1" inserts nothing and shows the dialog, while returning null keeps
				// the input unchanged.
				for (int i = start; i < end; i++) {
					if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
							.indexOf(source.charAt(i)) < 0) {
						inputSpecialCharDialog();
						return "";
					}
				}
				return null;
			}
		} });
		
		show_password = (CheckBox)findViewById(R.id.show_password);
		show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// After switching the transformation, the cursor is moved back to the end of
					// the text.
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					et_password.setSelection(et_password.getText().length());
				} else {
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_password.setSelection(et_password.getText().length());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Registered before login is called so a quick status broadcast is not missed.
			LocalBroadcastManager.getInstance(mContext).registerReceiver(
					LoginStatusChangedReceiver,
					new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

			showLoading();
			String username = et_username.getText().toString();
			String password = et_password.getText().toString();
			LoginManager.getInstance().login(username, password);

			// 写入日志
			LogsManager.logsRecord("点击登录按钮", "UI -> SDK", "");
			break;
		case R.id.login_name_delete:
			// 删除username内容
			String s = et_username.getText().toString();
			// Clearing the field also hides the clear button through the name watcher.
			if (s != null && s.length() > 0) {
				et_username.setText("".toString());
			}
			break;
		case R.id.btn_register:
			// 跳转到注册界面
			Intent intent_register = new Intent(mContext, RegisterActivity.class);
			startActivity(intent_register);
			
			// 写入日志
			LogsManager.logsRecord("点击注册按钮", "UI -> UI", "");
			break;
		case R.id.btn_forgetpass:
			//跳转到忘记密码界面
			Intent intent_forgetpass = new Intent(mContext, ForgetPassActivity.class);
			startActivity(intent_forgetpass);
			
			// 写入日志
			LogsManager.logsRecord("点击忘记密码按钮", "UI -> UI", "");
			break;

		default:
			break;
		}
	}

	/**初始化数据 InitData*/
	private UserInfo initData(){
		
		// The SDK is initialised before the last user is queried.
		LoginManager.getInstance().initLoginApi();//初始化SDK平台
		mLastUserInfo = LoginManager.getInstance().LastUserInfo();//上一次登录用户信息
		
		return mLastUserInfo;
	}

	/**初始化登录后台数据*/
	private void initEditData(){
		if (mLastUserInfo != null) {
			if (mLastUserInfo.countryCode != null
					&& mLastUserInfo.username != null) {
				// 去掉用户名前面的国家码
				if (mLastUserInfo.username.startsWith("+")) {
					// Strips the country code and its plus sign: username "+8612345" with
					// countryCode "86" gives length 2+1=3, leaving "12345"; countryCode "+86"
					// already has length 3.
					int length = mLastUserInfo.countryCode.length();
					if (!mLastUserInfo.countryCode.startsWith("+")) {
						length = length + 1;
					}
					String username = mLastUserInfo.username.substring(length);
					et_username.setText(username);
				} else {
					et_username.setText(mLastUserInfo.username);
				}
			}
			String password = mLastUserInfo.password;
		}
	}
	
	/**增加默认数据*/
	private void AddDefaultData() {
		et_username.setText("USERNAME_PLACEHOLDER");
		et_password.setText("PASSWORD_PLACEHOLDER");

	}

	/**更新应用程序*/
	private void AppUpdata(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Network work runs off the main thread; only JSON results are parsed, and code 4
				// hands the update check back to the main thread.
				String result = NetHttpClient.getInstance().NewVersion("");
				if (Util.isJsonData(result)) {
					MainActivity.versionLive = GsonUtil.GsonToBean(result, SystemVersion.class);
					if(MainActivity.versionLive != null)
						UIHandler.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	
	/**重写返回键，回到桌面*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 means a held key fires once; the home screen is launched instead of
		// finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent_home = new Intent(Intent.ACTION_MAIN);
			intent_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent_home.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent_home);
		}
		return false;
	}
	
	/**
	 * Static, so the flag is shared by every instance of the activity.
	 */
	private static Boolean isExit = false;
	
	private void CloseActivity(){
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	private void exitBy2Click() {
		// First press shows the hint and arms the flag; a timer clears it after 2000 ms, and a
		// second press inside that window finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(mContext, R.string.exit_hint, Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		}
		else {
			finish();
		}
	}
	
	
}
