/*
 * Runs the account registration screen, where the user enters a phone number, an SMS code and a
 * password twice. A runnable polled every 500 ms toggles the register button, and the send-code
 * button starts a countdown and an SMS request. Both the SMS request and the registration request
 * go out through CaasOmp after the request is written into shared CaasOmpCfg keys. Their results
 * come back on one local broadcast, handled by ompselfopenmsg and split by business_type 1 or 2.
 * After a successful registration, a confirmation dialog logs in through LoginManager and waits
 * for a login-status broadcast or a 6-second timer, whichever comes first, then moves to the main
 * or login screen.
 */
package com.org.wohome.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.log.LogApi;
import com.org.wohome.lib.core.NetLogUtils;
import com.org.wohome.lib.core.base.ModuleCode;
import com.org.wohome.lib.logic.LoginManager;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Codes for StartIntentActivity: 1 returns to the login screen, 2 opens the main screen.
	 */
	private static final int INTENT_TO_LOGIN = 1;
	private static final int INTENT_TO_MAIN = 2;

	private EditText edit_phone; //手机号码
	private EditText edit_code; //验证码
	private EditText edit_pass1,edit_pass2; //密码
	private Button btn_sendcode,btn_register; //发送验证码 注册
	private Button btn_left, btn_right;
	private TextView title;
	
	/**
	 * Captured on the register click and reused later by the post-registration login, by the
	 * success log submit and by saveLoginDatas, so they must be set before showRegisterDialog
	 * runs.
	 */
	private String phone = "";
	private String pass1 = "";
	/**
	 * Overrides the register button state every 500 ms from onCreate until onDestroy removes it;
	 * it only requires all four fields to pass Util.isVailable, while length and format checks
	 * happen on click.
	 */
	private Runnable runnable = new Runnable(){
		@Override
		public void run(){
			String photoNumber = edit_phone.getText().toString();
			String Password_YZM = edit_code.getText().toString();
			String Password1 = edit_pass1.getText().toString();
			String Password2 = edit_pass2.getText().toString();
			
			if(Util.isVailable(photoNumber)
					&& Util.isVailable(Password_YZM)
					&& Util.isVailable(Password1)
					&& Util.isVailable(Password2)){
				btn_register.setEnabled(true);
				btn_register.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
			}else{
				btn_register.setEnabled(false);
				btn_register.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
			}
			handler.postDelayed(this, 500);
		}
	};
	private Handler handler = new Handler();
	/**
	 * A non-null task_code marks a running countdown, which keeps the phone watcher from enabling
	 * send-code; task_login non-null marks a pending login fallback.
	 */
	private TimerTask task_code,task_login;
	private Timer timer_code ,timer_login;
	/**
	 * Starts at 60, but onPostExecute resets it to 30 before each countdown.
	 */
	private int time = 60; //验证码 时间
	/**
	 * Passed with post-increment, so the first request carries -1, the next 0, and so on.
	 */
	private int sendSeq = -1;
	private CaasOmp caasOmp;
	private Dialog loadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initTitleBar();
		initView();
		initLoading();
		
		handler.post(runnable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so request results broadcast while the
		// screen is stopped are not delivered here.
		LocalBroadcastManager.getInstance(this).registerReceiver(ompselfopenmsg, new IntentFilter(
				"com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG"));
	}

	@Override
	protected void onResume() {
		super.onResume();	
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ompselfopenmsg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling runnable and any running countdown so neither touches views after
		// destruction.
		handler.removeCallbacks(runnable);
		if(timer_code != null){
			timer_code.cancel();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendcode: //发送验证码
			 String photoNumber =edit_phone.getText().toString();
			  if(Util.isVailable(photoNumber)){
				   // The countdown starts even when sendSms_getCode then returns early for lack of
				   // network.
				   new Send_YzmMessage().execute();
				   sendSms_getCode(photoNumber);
			  }else{
				  Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			  }
			break;
		case R.id.btn_register: //提交注册
			phone = edit_phone.getText().toString();
			String code = edit_code.getText().toString();
			pass1 = edit_pass1.getText().toString();
			String pass2 = edit_pass2.getText().toString();
			// Checks run in order and the first failure only toasts: phone exactly 11 characters,
			// code exactly 6, pass1 accepted by Util.isNumberAndLetter, then pass1 equal to pass2;
			// for example, a 10-character phone stops at the first check.
			if(!Util.isVailable(phone) || phone.length() != 11){
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}else if(!Util.isVailable(code) || code.length() != 6){
				Toast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
				return;
			}else if(!Util.isVailable(pass1) || !Util.isNumberAndLetter(pass1)){ //判断密码格式
				Toast.makeText(this, "请输入6-16位字母数字组合密码", Toast.LENGTH_SHORT).show();
			}else if(!pass1.equals(pass2)){
				Toast.makeText(this, R.string.diffrentPass, Toast.LENGTH_SHORT).show();
			}else{
			//向服务器发送注册请求
			register(phone,code,pass1);
			}
			break;
		default:
			break;
		}
	}

	private void initTitleBar() {
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.fillinformation));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				// Back returns to the login screen, and StartIntentActivity also finishes this
				// activity.
				StartIntentActivity(INTENT_TO_LOGIN);
			}
		});
		
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				
			}
		});
	}
	private void initView() {
		edit_phone = (EditText)findViewById(R.id.edit_phone);
		edit_code = (EditText)findViewById(R.id.edit_code);
		btn_sendcode = (Button)findViewById(R.id.btn_sendcode);
		btn_sendcode.setOnClickListener(this);
		// Send-code starts disabled; only the phone watcher or the end of a countdown enables it.
		btn_sendcode.setEnabled(false);
		edit_pass1 = (EditText)findViewById(R.id.edit_pass1);
		edit_pass2 = (EditText)findViewById(R.id.edit_pass2);
		//屏蔽特殊字符
		edit_pass1.setFilters(new InputFilter[]{new InputFilter() {  
		      
		     @Override  
		     public CharSequence filter(CharSequence source, int start, int end,  
		             Spanned dest, int dstart, int dend) {  
		         // If any inserted character is not an ASCII letter or digit, the whole inserted
		         // chunk is rejected: returning "" discards it, while null keeps it unchanged.
		         // Pasting "ab#1", for example, inserts nothing and shows the dialog.
		         for (int i = start; i < end; i++) {  
		             if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(source.charAt(i)) < 0) {  
		                 inputSpecialCharDialog();
		                 return "";  
		             }  
		         }  
		         return null;  
		     }  
		 }});
		
		//屏蔽特殊字符
		edit_pass2.setFilters(new InputFilter[]{new InputFilter() {  
		      
		     @Override  
		     public CharSequence filter(CharSequence source, int start, int end,  
		             Spanned dest, int dstart, int dend) {  
		         // Same filter as edit_pass1, so both password fields accept identical characters.
		         for (int i = start; i < end; i++) {  
		             if ("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(source.charAt(i)) < 0) {  
		  
		            	 inputSpecialCharDialog();
		                 return "";  
		             }  
		         }  
		         return null;  
		     }  
		 }});
		btn_register = (Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		btn_register.setEnabled(false);
		btn_register.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
		//手机号变化监听
		edit_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
		        // The send-code button is usable only at exactly 11 characters and while no countdown runs.
		        if (text.length() == 11 && task_code == null){
		        	btn_sendcode.setEnabled(true);
		        	btn_sendcode.setTextColor(0xffffffff);
		        	btn_sendcode.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_3);
		        }else{
		        	btn_sendcode.setEnabled(false);
		        	btn_sendcode.setTextColor(0xffebebeb);
		        	btn_sendcode.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_4);
		        }
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
	}
	
	private void initLoading() {
		loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		// Back dismisses the loading dialog, and the empty cancel listener leaves any pending
		// request running; its result broadcast still calls closeLoading, which is then a no-op.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private void showLoading() {
		// Both show and close are guarded by isShowing, so repeated calls do nothing.
		if(null != loadingDialog && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}

	private void closeLoading() {
		if(null != loadingDialog && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	//发送短信验证码
	private void sendSms_getCode(String photoNumber) {
		if(!Util.IsNetworkAvailable(this)){
			Toast.makeText(this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
			return;
		}
		// The number gets a +86 prefix, and the service field marks this as a register SMS.
		JSONObject json = new JSONObject();
		try {
			json.put("number", "+86" + photoNumber);
			json.put("service", "register");
			json.put("sessionID", "sessionID");
			json.put("picCode", "picCode");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		// Both requests write the same CaasOmpCfg keys 5, 6 and 7, so each call overwrites the
		// other's values; they are set before sendSelfOpenMsg reads them.
		CaasOmpCfg.setUint(5, 3);
		CaasOmpCfg.setString(6,"/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
		CaasOmpCfg.setString(7, json.toString());
		// Any earlier instance is replaced; the receiver later closes only the instance held when
		// a result arrives.
		if(null != caasOmp){
			caasOmp = null;
		}
		caasOmp = new CaasOmp();
		// Business type 1 tags this as the SMS request, matched by the receiver's BusiTyp check.
		caasOmp.sendSelfOpenMsg(1, sendSeq++);
	}
	
	//提交注册
	private void register(String photoNumber, String YZM, String Password1) {
		if(!Util.IsNetworkAvailable(this)){
			Toast.makeText(this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
			return;
		}
		// Only the registration request shows the loading dialog; the receiver closes it for
		// either result type.
		showLoading();
		JSONObject json = new JSONObject();
		try {
			json.put("number", "+86" + photoNumber);
			json.put("smsCode", YZM);
			json.put("password", Password1);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		CaasOmpCfg.setUint(5, 3);
		CaasOmpCfg.setString(6,"/rest/provision/videocall/appUser?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
		CaasOmpCfg.setString(7, json.toString());
		if(null != caasOmp){
			caasOmp = null;
		}
		caasOmp = new CaasOmp();
		// Business type 2 tags the registration result in the receiver.
		caasOmp.sendSelfOpenMsg(2, sendSeq++);
	}
	
	/**
	 * The background step does nothing and returns 1; the task only serves to run the countdown
	 * setup in onPostExecute on the UI thread.
	 */
	class Send_YzmMessage extends AsyncTask<Integer,Integer,Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			
			return 1;
		}

		/***
		 * 当该方法被执行时，倒计时  - 期间不能有任何操作
		 */
		@Override
		protected void onPostExecute(Integer result) {
			btn_sendcode.setEnabled(false);
			// Each timer tick hops to the UI thread. With time at 30, the first tick fires at once
			// and shows 30; the 30th tick, at 29 s, shows 1 and leaves time at 0. The 31st tick,
			// at 30 s, restores the button, cancels the timer and clears task_code.
			task_code = new TimerTask() {  
	            public void run() {  
	                runOnUiThread(new Runnable() {  
	                    @Override  
	                    public void run() { 
	                		if(time <= 0){
	                			// Re-enabled without checking the phone length, unlike the phone
	                			// watcher.
	                			btn_sendcode.setEnabled(true);
	                			btn_sendcode.setText(getString(R.string.get_code));
	                			btn_sendcode.setTextColor(0xffffffff);
	                	        btn_sendcode.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_3);
	                			timer_code.cancel();
	                			task_code = null;
	                		}else{
	                			btn_sendcode.setText(getString(R.string.VALIDATION_reset)+time);
	                			btn_sendcode.setTextColor(0xffebebeb);
	                	        btn_sendcode.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_4);
	                		}
	                		// Runs in both branches, so time ends at -1 after the final tick.
	                		time--;
	                    }  
	                });  
	            }  
	        };  
	        // Must be set before schedule, because a delay of 0 runs the first tick immediately.
	        time = 30;
	        timer_code = new Timer();  
	        timer_code.schedule(task_code, 0, 1000);  
		}
	}
	
	
	
	private BroadcastReceiver ompselfopenmsg = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the current CaasOmp and hides the loading dialog on every result, before any
			// parsing.
			if(null != caasOmp){
				caasOmp.close();
			}
			closeLoading();
			int iRetCode = intent.getIntExtra("result_code", 0);
			int BusiTyp = intent.getIntExtra("business_type", 0);
			String pcBodyValue = intent.getStringExtra("message_body");
			// Result code 6 shows the timeout toast and skips the body entirely.
			if (iRetCode == 6)
			{
				
				Toast.makeText(RegisterActivity.this, "连接超时", Toast.LENGTH_LONG).show();
				return;
			}
			if(1 == BusiTyp){
				JSONObject jsonobjec;
				try {
					// An empty or missing body leaves resultcode unset from the JSON, so it falls
					// to Util.ErrToast.
					String resultcode = "";
					if(Util.isVailable(pcBodyValue)){
						jsonobjec = new JSONObject(pcBodyValue);
						// getString throws JSONException when the key is absent; the catch below
						// then only prints it, and no toast appears.
						if(null != jsonobjec && jsonobjec.getString("resultcode") != null){
							resultcode = jsonobjec.getString("resultcode");
						
						}
					}
					
					if("0".equals(resultcode)){
						Toast.makeText(RegisterActivity.this, "已发送，请等待", Toast.LENGTH_LONG).show();
						return;
					}else{
						Util.ErrToast(resultcode, RegisterActivity.this,1);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(2 == BusiTyp){
				try {
					// Only resultcode "0" logs the submit and opens the login dialog; other codes
					// go to Util.ErrToast, and an empty body does nothing further.
					if(2 == BusiTyp  && Util.isVailable(pcBodyValue)){
						JSONObject jsonobjec = new JSONObject(pcBodyValue);
						if(null != jsonobjec && jsonobjec.getString("resultcode") != null){
							String resultcode = jsonobjec.getString("resultcode");
							  if("0".equals(resultcode)){
								NetLogUtils.LogSubmit(RegisterActivity.this, phone, ModuleCode.MODULE_LOGIN);
								
								//登录
								showRegisterDialog();
							}else{
								Util.ErrToast(resultcode,RegisterActivity.this,2);
								return;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * The OK button registers the status receiver before calling login, so no status broadcast is
	 * missed. It then starts a one-shot 6000 ms daemon timer as a fallback; whichever of the
	 * receiver or the timer acts first clears task_login, and the other then does nothing.
	 */
	private void showRegisterDialog(){
		new AlertDialog.Builder(this)   
   		.setTitle(getString(R.string.warm_hint))   
   		.setMessage(getString(R.string.Register_success))   
   		.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
   			@Override
    		public void onClick(DialogInterface dialog, int which) {
   				showLoading();
   				LocalBroadcastManager.getInstance(RegisterActivity.this).registerReceiver(LoginStatusChangedReceiver,
						new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
   				LoginManager.getInstance().login(phone, pass1);
   				timer_login = new Timer(true);
   				task_login = new TimerTask(){
					@Override
					public void run() {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// Set to null by the status receiver when a status arrives first,
								// so the fallback stops here.
								if(task_login == null){
									return;
								}
								LocalBroadcastManager.getInstance(getApplicationContext())
								.unregisterReceiver(LoginStatusChangedReceiver);
								closeLoading();
								task_login.cancel();
								task_login = null;
								timer_login.cancel();
								// After 6 s with no handled status, the user is sent back to the
								// login screen.
								StartIntentActivity(INTENT_TO_LOGIN);
							}
						});
					}
					
   				};
   				timer_login.schedule(task_login, 6000);
   				dialog.dismiss();
    		}   
   			})
   			
   			.show();
	}
	
	/**
	 * Every status, including unknown ones, ends by finishing this activity.
	 */
	private void StartIntentActivity(int Status) { //页面切换
		switch (Status) {
		case INTENT_TO_LOGIN: //返回登录界面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			break;
		case INTENT_TO_MAIN: //登录成功-跳转主界面
			// On the main path the credentials are saved before MainActivity starts.
			NetLogUtils.LogSubmit(this, phone, ModuleCode.MODULE_LOGIN);
			LoginManager.getInstance().saveLoginDatas(this, phone, pass1);
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;

		default:
			break;
		}
		
		finish();
	}
	
	private BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to -1 when absent, which falls into the default branch.
			int new_status = intent.getIntExtra("new_status", -1);
			int reason = intent.getIntExtra("reason", -1);
			
			// Statuses 0, 4 and 2 return to login, and 1 goes to main. Other statuses leave the
			// receiver registered and the fallback timer running.
			switch(new_status)
			{
			case 0:
			case 4:
				LoginManager.updateLoginStatus(RegisterActivity.this, "连接失败");
				LocalBroadcastManager.getInstance(RegisterActivity.this.getApplicationContext())
				.unregisterReceiver(LoginStatusChangedReceiver);
				closeLoading();
				if(task_login != null){
					task_login.cancel();
					timer_login.cancel();
					task_login = null;
				}
				StartIntentActivity(INTENT_TO_LOGIN);
				break;
			//登录成功
			case 1:
				LocalBroadcastManager.getInstance(RegisterActivity.this.getApplicationContext())
				.unregisterReceiver(LoginStatusChangedReceiver);
				closeLoading();
				if(task_login != null){
					task_login.cancel();
					timer_login.cancel();
					task_login = null;
				}
				StartIntentActivity(INTENT_TO_MAIN);
				break;
			case 2:
				// The reason code is turned into a status text by LoginManager before returning to
				// login.
				LoginManager.updateLoginStatus(RegisterActivity.this, LoginManager.mapReasonStringtoReasonCode(reason));
				LocalBroadcastManager.getInstance(RegisterActivity.this.getApplicationContext())
				.unregisterReceiver(LoginStatusChangedReceiver);
				closeLoading();
				if(task_login != null){
					task_login.cancel();
					timer_login.cancel();
					task_login = null;
				}
				StartIntentActivity(INTENT_TO_LOGIN);
				break;
			default:
				break;
			}
			
			//每次接到状态回调后复制一份log
			LogApi.copyLastLog();
		}
	};
}
