/*
 * Changes the signed-in user's password in two round trips through CaasOmp. sendCode posts an SMS
 * code request, submit sends that code with the new password, and ompSelfOpenMsgReceiver handles
 * each answer by its business type. Both requests go through the same static CaasOmpCfg settings,
 * which sendOmp fills just before each send, with one CaasOmp instance open at a time. The
 * receiver is registered only between onStart and onStop. A successful reset saves the new login
 * data and closes the screen.
 */
package com.org.wohome.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.login.LoginApi;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码：给当前登录的号码发送短信验证码，凭验证码设置新密码。
 * 与忘记密码相同，通过OMP自开通消息请求服务器（业务类型1发送验证码，4重置密码），结果由广播返回。
 */
public class ChangePassActivity extends BaseWoHomeActivity {

	/**
	 * These paths go into CaasOmpCfg as the URL of the self-open message: SMS_CODE_PATH is sent
	 * with POST and RESET_PWD_PATH with PUT.
	 */
	private static final String SMS_CODE_PATH = "/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY";
	private static final String RESET_PWD_PATH = "/rest/provision/videocall/resetPwd?version=v1.0&app_key=CaaS_VideoCall_APP_KEY";
	/** OMP business types: send an SMS code, and reset the password. */
	private static final int BUSINESS_SEND_CODE = 1;
	/**
	 * The receiver tells the two answers apart by these values, which come back in the
	 * business-type extra.
	 */
	private static final int BUSINESS_RESET_PWD = 4;
	/** Seconds before another code may be asked for. */
	private static final int CODE_WAIT_SECONDS = 60;

	/**
	 * Normalised number of the last signed-in user, or "" when there is none; sendCode and submit
	 * both refuse to go on while it is empty.
	 */
	private String phone = "";
	/**
	 * Kept from submit until the reset answer arrives, so the receiver can save the password that
	 * was actually sent.
	 */
	private String newPassword = "";
	private EditText et_code;
	private EditText et_pass1;
	private EditText et_pass2;
	private Button btn_sendcode;
	private CaasOmp bsg = null;
	/**
	 * Raised after each send, so every request carries a different cookie value.
	 */
	private int cookie = 0;
	private int waitSeconds = 0;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Ticks once a second on the main thread. With waitSeconds at 60, the button shows its text
	 * followed by 60, 59, ... 1. On the tick that finds 0, it is re-enabled with its normal label,
	 * about 60 seconds after the click.
	 */
	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			if (waitSeconds <= 0) {
				btn_sendcode.setEnabled(true);
				btn_sendcode.setText(getString(R.string.get_code));
			} else {
				btn_sendcode.setText(getString(R.string.VALIDATION_reset) + waitSeconds);
				waitSeconds--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		String userName = LoginApi.getLastUserName();
		phone = Util.isVailable(userName) ? PhoneUtils.getReasonablePhoneNumber(userName.trim()) : "";
		initTitleBar();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(this).registerReceiver(ompSelfOpenMsgReceiver,
				new IntentFilter(CaasOmp.BROADCAST_OMP_SELFOPEN_MSG));
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ompSelfOpenMsgReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no tick touches the button after the screen is gone, then closes
		// the open CaasOmp request.
		handler.removeCallbacks(countDown);
		closeLoading();
		if (bsg != null) {
			bsg.close();
			bsg = null;
		}
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_change_hint));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	private void initView() {
		EditText et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_phonenum.setText(phone);
		// Only the signed-in number's password can be changed here.
		et_phonenum.setEnabled(false);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);
		et_pass2 = (EditText) findViewById(R.id.et_pass2);
		showPassword((CheckBox) findViewById(R.id.change_show_new_password_first), et_pass1);
		showPassword((CheckBox) findViewById(R.id.change_show_new_password_second), et_pass2);

		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		btn_sendcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.saveToLog("UI -> SDK", "点击修改密码的获取验证码按钮", phone);
				sendCode();
			}
		});
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.saveToLog("UI -> SDK", "点击修改密码提交按钮", phone);
				submit();
			}
		});
	}

	/** The box shows the password in clear while it is checked. */
	private void showPassword(CheckBox box, final EditText edit) {
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				edit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
						: PasswordTransformationMethod.getInstance());
				// Keeps the cursor at the end after the transformation changes.
				edit.setSelection(edit.getText().length());
			}
		});
	}

	private void sendCode() {
		if (!Util.isVailable(phone)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
			return;
		}
		if (!Util.IsNetworkAvailable(this)) {
			Toast.makeText(this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("number", "+86" + phone);
			json.put("service", "resetPassword");
			json.put("sessionID", "sessionID");
			json.put("picCode", "picCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendOmp(CaasOmpCfg.EN_OMP_CFG_METHOD_POST, SMS_CODE_PATH, json.toString(), BUSINESS_SEND_CODE);

		// The button is locked and the countdown started as soon as the request is sent, without
		// waiting for the answer. Removing any queued tick first keeps only one countdown chain
		// running.
		btn_sendcode.setEnabled(false);
		waitSeconds = CODE_WAIT_SECONDS;
		handler.removeCallbacks(countDown);
		handler.post(countDown);
	}

	private void submit() {
		String code = et_code.getText().toString().trim();
		String pass1 = et_pass1.getText().toString();
		String pass2 = et_pass2.getText().toString();
		// Checks run in this order and stop at the first failure: signed-in number, a
		// six-character code, a password that Util.isNumberAndLetter accepts, the two entries
		// matching, then the network.
		if (!Util.isVailable(phone)) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		} else if (!Util.isVailable(code) || code.length() != 6) {
			Toast.makeText(this, "验证码输入有误", Toast.LENGTH_LONG).show();
		} else if (!Util.isVailable(pass1) || !Util.isNumberAndLetter(pass1)) {
			Toast.makeText(this, "请输入6-16位字母数字组合密码", Toast.LENGTH_LONG).show();
		} else if (!pass1.equals(pass2)) {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
		} else if (!Util.IsNetworkAvailable(this)) {
			Toast.makeText(this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("number", "+86" + phone);
				json.put("smsCode", code);
				json.put("password", pass1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stored before sending, so the value is ready when the answer arrives.
			newPassword = pass1;
			showLoading();
			sendOmp(CaasOmpCfg.EN_OMP_CFG_METHOD_PUT, RESET_PWD_PATH, json.toString(), BUSINESS_RESET_PWD);
		}
	}

	/** 配置OMP自开通请求的方法、路径和消息体，然后发送 */
	private void sendOmp(int method, String path, String body, int businessType) {
		// CaasOmpCfg settings are global, so method, path and body are all overwritten right
		// before each sendSelfOpenMsg.
		CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, method);
		CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL, path);
		CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY, body);
		// Any earlier CaasOmp is closed before a new one is made, so at most one is open at a
		// time.
		if (bsg != null) {
			bsg.close();
		}
		bsg = new CaasOmp();
		bsg.sendSelfOpenMsg(businessType, cookie++);
	}

	/**
	 * 接收OMP自开通消息的结果
	 */
	private BroadcastReceiver ompSelfOpenMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The loading indicator is closed first, whichever request the answer belongs to.
			closeLoading();
			if (intent == null) {
				return;
			}
			int retCode = intent.getIntExtra(CaasOmp.PARAM_OMP_SELFOPEN_RETCODE, 0);
			int businessType = intent.getIntExtra(CaasOmp.PARAM_OMP_SELFOPEN_BUSI_TYPE, 0);
			// A missing or unparsable body yields "". That is not "0", so it goes to Util.ErrToast
			// as a failure.
			String resultcode = readResultCode(intent.getStringExtra(CaasOmp.PARAM_OMP_SELFOPEN_MSGBODY));
			LogUtil.saveToLog("SDK->UI", "修改密码SDK返回状态", "iRetCode" + retCode);
			// retCode 6 is checked before the business type, so it gives the same toast for either
			// request.
			if (retCode == 6) {
				Toast.makeText(ChangePassActivity.this, "连接超时", Toast.LENGTH_LONG).show();
			} else if (businessType == BUSINESS_SEND_CODE) {
				if ("0".equals(resultcode)) {
					Toast.makeText(ChangePassActivity.this, "已发送，请等待", Toast.LENGTH_LONG).show();
				} else {
					// The third ErrToast argument differs per request: 1 for sending a code, 3 for
					// the reset.
					Util.ErrToast(resultcode, ChangePassActivity.this, 1);
				}
			} else if (businessType == BUSINESS_RESET_PWD) {
				if ("0".equals(resultcode)) {
					// Auto-login keeps working with the new password.
					LoginManager.getInstance().saveLoginDatas(ChangePassActivity.this, phone, newPassword);
					Toast.makeText(ChangePassActivity.this, R.string.change_success, Toast.LENGTH_LONG).show();
					finish();
				} else {
					Util.ErrToast(resultcode, ChangePassActivity.this, 3);
				}
			}
		}
	};

	/** The "resultcode" of the server's JSON answer, or "" when there is none. */
	private static String readResultCode(String body) {
		if (!Util.isVailable(body)) {
			return "";
		}
		try {
			return new JSONObject(body).optString("resultcode", "");
		} catch (JSONException e) {
			return "";
		}
	}
}
