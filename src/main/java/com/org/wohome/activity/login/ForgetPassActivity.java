/*
 * Drives a forgotten-password reset: the user types an 11-digit phone number, requests an SMS
 * code, then submits the code with a new password entered twice. Requests go out through CaasOmp
 * after the static CaasOmpCfg settings are filled in, and replies come back as a local broadcast
 * that is only received between onStart and onStop. The HTTP variants run on worker threads and
 * report to mHandler instead. A 500 ms polling runnable decides whether the submit button is
 * enabled, and a Timer runs a 60-second countdown on the send-code button after each code request.
 */
package com.org.wohome.activity.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.org.wohome.library.http.GetService;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.value.Variable;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends BaseActivity{

	/**
	 * The CaasOmp object for the latest request; a new one is made for every send and closed when
	 * any reply broadcast arrives.
	 */
	private CaasOmp bsg;
	private TextView title;
	private Button btn_right;
	private Button btn_left;
	private EditText et_name;
	private EditText et_code;
	private Button btn_sendcode;
	private EditText et_pass1;
	private EditText et_pass2;
	private Button btn_comemit;
	
	private RelativeLayout titleLayoutLoginLayout;
	
	/**
	 * Created as a field on the main thread, so the polling runnable posted to it runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler=new Handler();
	
	/**
	 * Countdown state shared by Send_YzmMessage and its TimerTask; time holds the seconds still to
	 * show and is reset to 60 before each countdown starts.
	 */
	private TimerTask task;
	private Timer timer;
	private int time=60;
	
	/**
	 * Snapshots of the four inputs, refreshed on every tick of the polling runnable.
	 */
	String name;
	String code;
	String pass1;
	String pass2;
	
	private Runnable runnable;
	/**
	 * Sequence numbers handed to sendSelfOpenMsg, each post-incremented, so the first code request
	 * passes -1 and the next passes 0.
	 */
	private int codeSequence=-1;
	private int resetSequence=-1;

	/**
	 * Built once in initLoading; shown while a password reset is pending and closed by the
	 * broadcast receiver or by mHandler.
	 */
	private Dialog loadingDialog=null;
	private CheckBox mPasswordFirst = null;
	private CheckBox mPasswordSecond = null;
	
	/**
	 * Clear button for the phone field, shown only while that field has text.
	 */
	private TextView mUserNameDelete = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		
		initTitleBar();
		initView();
		initLoading();
		initControl();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.saveToLog("UI->UI", "点击忘记密码的获取验证码按钮", "忘记密码");
		// Paired with the unregister in onStop, so replies that arrive while the activity is
		// stopped are not handled here. The action string must match the one the library
		// broadcasts.
		LocalBroadcastManager.getInstance(ForgetPassActivity.this).registerReceiver(
                ompselfopenmsg,
                new IntentFilter("com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG"));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(ForgetPassActivity.this).unregisterReceiver(ompselfopenmsg);
	}
	
	/**
	 * The left title button closes the screen; the right one is hidden and its click does nothing.
	 */
	private void initTitleBar() {
		title =(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.Forgetpass_title));
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForgetPassActivity.this.finish();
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

	private void initView(){
		
		et_name=(EditText)findViewById(R.id.et_phonenum);
		// First of two watchers on et_name; this one only toggles the clear button, and the one
		// added in initControl handles the send-code button.
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(text.length() > 0){
					// mUserNameDelete is assigned further down in initView; this watcher only
					// fires on edits, which come after initView has returned.
					if(mUserNameDelete.getVisibility() == View.GONE){
						mUserNameDelete.setVisibility(View.VISIBLE);
					}
				}
				else {
					if(mUserNameDelete.getVisibility() == View.VISIBLE){
						mUserNameDelete.setVisibility(View.GONE);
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
		
		et_code=(EditText)findViewById(R.id.et_code);
		et_pass1=(EditText)findViewById(R.id.et_pass1);
		et_pass2=(EditText)findViewById(R.id.et_pass2);
		
		mPasswordFirst=(CheckBox)findViewById(R.id.forget_show_password_first);
		mPasswordFirst.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 第一个参数是个CheckBox，第二个参数是CheckBox的状态，根据状态判断选中还是没选中  
                if (isChecked) {
    				// Changing the transformation method moves the cursor, so the selection is set
    				// back to the end of the text.
    				et_pass1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //内容为显示
                	et_pass1.setSelection(et_pass1.getText().length());
                } else {
                    //默认为隐藏状态
                	et_pass1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                	et_pass1.setSelection(et_pass1.getText().length());
                }
			}
		});
		
		mPasswordSecond=(CheckBox)findViewById(R.id.forget_show_password_second);
		mPasswordSecond.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 第一个参数是个CheckBox，第二个参数是CheckBox的状态，根据状态判断选中还是没选中  
                if (isChecked) {
    				et_pass2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //内容为显示
                	et_pass2.setSelection(et_pass2.getText().length());
                } else {
                    //默认为隐藏状态
                	et_pass2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                	et_pass2.setSelection(et_pass2.getText().length());
                }
			}
		});
		
		mUserNameDelete = (TextView)findViewById(R.id.forget_name_delete);
		mUserNameDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    String number = et_name.getText().toString();
				
				// Only clears the field when it has text, so an empty field does not fire the
				// watchers again.
				if(number != null && number.length() > 0){
					et_name.setText("".toString());
				}
			}
		});
		
		// Shows the show-password checkbox only while the first password field has text.
		et_pass1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(text.length() > 0){
					if(mPasswordFirst.getVisibility() == View.GONE){
						mPasswordFirst.setVisibility(View.VISIBLE);
					}
				}
				else{
					if(mPasswordFirst.getVisibility() == View.VISIBLE){
						mPasswordFirst.setVisibility(View.GONE);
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

		// Rejects the whole inserted chunk if any character is not an ASCII letter or digit:
		// returning "" drops the insertion, while null keeps it as typed. Pasting "ab#1" stops at
		// '#', calls inputSpecialCharDialog and inserts nothing.
		et_pass1.setFilters(new InputFilter[]{
				new InputFilter(){

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						String speChat="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";  

						for (int i = start; i < end; i++) {  
				            if (speChat.indexOf(source.charAt(i))<0) {  
				            	inputSpecialCharDialog();
				                return "";  
				            }  
				        }  

						return null;
					}
			}});
		
		et_pass2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(text.length() > 0){
					if(mPasswordSecond.getVisibility() == View.GONE){
						mPasswordSecond.setVisibility(View.VISIBLE);
					}
				}
				else{
					if(mPasswordSecond.getVisibility() == View.VISIBLE){
						mPasswordSecond.setVisibility(View.GONE);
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
		
		// Same letter-and-digit filter as on the first password field.
		et_pass2.setFilters(new InputFilter[]{
				new InputFilter(){

					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						String speChat="0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";  

						for (int i = start; i < end; i++) {  
				            if (speChat.indexOf(source.charAt(i))<0) {  
				            	inputSpecialCharDialog();
				                return "";  
				            }  
				        }  

						return null;
					}
			}});
		
		btn_sendcode=(Button)findViewById(R.id.btn_sendcode);
		// The send-code button starts disabled and grey; the et_name watcher in initControl
		// enables it once the number has 11 characters.
		btn_sendcode.setEnabled(false);
		btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_press);
		btn_sendcode.setTextColor(Color.rgb(125, 125, 125));
		btn_comemit=(Button)findViewById(R.id.btn_login);
		
		// Re-checks the four fields every 500 ms rather than watching each one, and enables submit
		// only when Util.isVailable accepts all of them.
		runnable=new Runnable() {
			
			@Override
			public void run() {
				name=et_name.getText().toString();
				code=et_code.getText().toString();
				pass1=et_pass1.getText().toString();
				pass2=et_pass2.getText().toString();
				
				if(Util.isVailable(name)&&Util.isVailable(code)&&Util.isVailable(pass1)&&Util.isVailable(pass2)){
					btn_comemit.setEnabled(true);
					btn_comemit.setBackgroundResource(R.drawable.btn_login_bg_press);
					btn_comemit.setTextColor(Color.WHITE);
				}else{
					btn_comemit.setEnabled(false);
					btn_comemit.setBackgroundResource(R.drawable.btn_login_bg_unpress);
					btn_comemit.setTextColor(0xffdddddd);
				}
				// Reposts itself so polling continues until onDestroy removes the callback.
				handler.postDelayed(this, 500);
			}
		};
		handler.post(runnable);
	}
	
	
	
	private void initControl(){
		
		btn_sendcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    LogUtil.saveToLog("UI -> SDK", "点击忘记密码的获取验证码按钮", et_name.getText().toString());
				String phone=et_name.getText().toString();
				// The countdown is started before the request and independently of it, so it runs
				// even when sendSms_getCode_json stops at the network check.
				new Send_YzmMessage().execute();
				
				//连接网络获取验证码
				//获取手机号后，联网向服务器获取验证码
				
				//OMP使用方式
				sendSms_getCode_json(phone);
			}
		});
		
		btn_comemit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    LogUtil.saveToLog("UI -> SDK", "点击忘记密码提交按钮", et_name.getText().toString());
				String smscode=et_code.getText().toString();
				String phone=et_name.getText().toString();
				String pass1=et_pass1.getText().toString();
				String pass2=et_pass2.getText().toString();
				
				// Checks run in order and the first one that fails picks the toast: the phone must
				// be 11 characters, the code 6, pass1 must pass Util.isNumberAndLetter, and pass1
				// must equal pass2. A 10-character phone shows the phone message even if the code
				// is also wrong.
				if(Util.isVailable(phone)&&phone.length()==11){
					if(Util.isVailable(smscode)&&smscode.length()==6){
						
						if(Util.isVailable(pass1)&&Util.isNumberAndLetter(pass1)){
							if(pass1.equals(pass2)){
								//可以提交修改密码信息
								//OMP使用方式
								sendSms_forget_json(phone,smscode,pass1);
							}else{
								Toast.makeText(ForgetPassActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(ForgetPassActivity.this, "请输入6-16位字母数字组合密码", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(ForgetPassActivity.this, "验证码输入有误", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(ForgetPassActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Enables send-code only when the text is exactly 11 characters and the button still shows
		// the idle label. During a countdown the label is the reset text plus seconds, so editing
		// the number cannot re-enable it early; any other length disables it.
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if(text.length()==11){
					if ("获取验证码".equals(btn_sendcode.getText().toString().trim())) {
						btn_sendcode.setEnabled(true);
						btn_sendcode.setTextColor(0xffd7d7d7);
						btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_unpress);
					}
				}else {
					btn_sendcode.setEnabled(false);
					btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_press);
					btn_sendcode.setTextColor(Color.rgb(125, 125, 125));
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
	}
	
	/**
	 * json方式，http发送短信获取验证码
	 */
	private void sendSms_getCode_json_http(final String phone){
		//网络判断
		if(!Util.IsNetworkAvailable(ForgetPassActivity.this)){
			Toast.makeText(ForgetPassActivity.this, R.string.Network_Connect_Exception	, Toast.LENGTH_LONG).show();
		}else{
			new Thread(new Runnable(){
				
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						// The number is sent with a +86 prefix, so an 11-digit entry becomes a
						// 14-character string.
						json.put("number",	"+86"+phone);
						json.put("service", "resetPassword");
						json.put("sessionID", "sessionID");
						json.put("picCode", "picCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String content = json.toString();
					String result=GetService.PostData("http://203.0.113.1:18088/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY",content);
					
					// Variable.Exception is read straight after the call to choose which message
					// type is sent.
					if (Variable.Exception) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what=3;
						JSONObject jsonobjec;
						try {
							// If the body cannot be parsed or has no resultcode, the JSONException
							// is only printed and no message is sent.
							jsonobjec = new JSONObject(result);
							String resultcode=jsonobjec.getString("resultcode");
							msg.obj=resultcode;
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
		
	}
	
	/**
	 * json方式，omp发送短信获取验证码
	 */
	private void sendSms_getCode_json(final String phone){
		//网络判断
		if(!Util.IsNetworkAvailable(ForgetPassActivity.this)){
			Toast.makeText(ForgetPassActivity.this, R.string.Network_Connect_Exception	, Toast.LENGTH_LONG).show();
		}else{
			JSONObject json = new JSONObject();
			try {
				json.put("number",	"+86"+phone);
				json.put("service", "resetPassword");
				json.put("sessionID", "sessionID");
				json.put("picCode", "picCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//配置OMP自开通请求的路径和消息体
			CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, CaasOmpCfg.EN_OMP_CFG_METHOD_POST);
			CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL, "/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
			CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY,json.toString());
			// Any earlier instance is replaced; the receiver closes whichever object bsg refers to
			// when a reply arrives.
			if (bsg != null) {
				bsg = null;
			}
			bsg = new CaasOmp();
			bsg.sendSelfOpenMsg(CaasOmpCfg.EN_OMP_CFG_GET_SMSCODE, codeSequence++);
			
		}
		
	}
	
	/**
	 * json方式，http提交修改
	 */
	private void sendSms_forget_json_http(final String phone,final String smsCode,final String pass){
		//网络判断
		if(!Util.IsNetworkAvailable(ForgetPassActivity.this)){
			Toast.makeText(ForgetPassActivity.this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
		}else{
			//显示等待圈
			showLoading();
			new Thread(new Runnable(){
				
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						json.put("number",	"+86"+phone);
						json.put("smsCode", smsCode);
						json.put("password", pass);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String content = json.toString();
					String result=GetService.PutData("http://203.0.113.1:18088/rest/provision/videocall/resetPwd?version=v1.0&app_key=CaaS_VideoCall_APP_KEY",content);
					
						if (Variable.Exception) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what=2;
							JSONObject jsonobjec;
							try {
								if(Util.isVailable(result)){
									jsonobjec = new JSONObject(result);
									if(jsonobjec!=null&&jsonobjec.getString("resultcode")!=null){
										String resultcode=jsonobjec.getString("resultcode");
										msg.obj=resultcode;
										mHandler.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}
			}).start();
		}
	}
		
 	/**
 	 * json方式，OMP提交修改
 	 */
 	private void sendSms_forget_json(final String phone,final String smsCode,final String pass){
 			//网络判断
 			if(!Util.IsNetworkAvailable(ForgetPassActivity.this)){
 				Toast.makeText(ForgetPassActivity.this, R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
 			}else{
 				
 				showLoading();
 				JSONObject json = new JSONObject();
 				try {
 					json.put("number",	"+86"+phone);
 					json.put("smsCode", smsCode);
 					json.put("password", pass);
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
 				
 				//配置OMP自开通请求的路径和消息体
 				CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, CaasOmpCfg.EN_OMP_CFG_METHOD_PUT);
 				CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL, "/rest/provision/videocall/resetPwd?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
 				CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY,json.toString());
 				if (bsg != null) {
 					bsg = null;
 				}
 				bsg = new CaasOmp();
 				bsg.sendSelfOpenMsg(CaasOmpCfg.EN_OMP_CFG_RESET_PASSWORD, resetSequence++);
 				
 			}
 	}
 	
	/**
	 * The dialog can be cancelled with Back; the cancel listener does nothing, so cancelling only
	 * hides the dialog and the request keeps running.
	 */
	private void initLoading(){
		loadingDialog=new Dialog(this,R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}
	
	/**
	 * Both helpers check isShowing first, so calling them repeatedly, as the receiver does, has no
	 * further effect.
	 */
	private void showLoading(){
		if (null != loadingDialog) {
			if(!loadingDialog.isShowing()){
				loadingDialog.show();
			} 
		}
	}

	
	private void closeLoading(){
		if (loadingDialog!= null) {
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			} 
		}
	}
	
	/**
	 * http的异步通知
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			//http的异常通知
			case 1:
				closeLoading();
				Toast.makeText(ForgetPassActivity.this, "网络访问异常", Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				closeLoading();
				// A resultcode of "0" is success and closes the screen; any other code is passed
				// to Util.ErrToast with category 3.
				if ("0".equals(msg.obj)) {
					Toast.makeText(ForgetPassActivity.this, "修改成功", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Util.ErrToast((String) msg.obj, ForgetPassActivity.this, 3);
				}
				break;
			case 3:
				String resultcode = (String) msg.obj;
				if (!"0".equals(resultcode)) {
					Util.ErrToast((String) msg.obj, ForgetPassActivity.this, 1);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 接收OMP自开通消息的广播
	 */
	private BroadcastReceiver ompselfopenmsg = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			closeLoading();
			if (bsg != null) {
				bsg.close();
			}
			
			if (intent != null) {
				int iRetCode = intent.getIntExtra("result_code", 0);
				int BusiTyp = intent.getIntExtra("business_type", 0);
				String pcBodyValue = intent.getStringExtra("message_body");
				LogUtil.saveToLog("SDK->UI", "重置密码点击获取验证码SDK返回状态", "iRetCode" + iRetCode);
				// A result_code of 6 shows the timeout toast whatever the business type, and the
				// body is not parsed.
				if (iRetCode == 6) {
					Toast.makeText(ForgetPassActivity.this, "连接超时", Toast.LENGTH_LONG).show();
				}else if (CaasOmpCfg.EN_OMP_CFG_GET_SMSCODE == BusiTyp) {
					// 发送验证码
					JSONObject jsonobjec;
					try {
						// Starts as "" so a missing or empty body falls through to Util.ErrToast
						// with an empty code instead of reporting success.
						String resultcode = "";
						if (Util.isVailable(pcBodyValue)) {
							jsonobjec = new JSONObject(pcBodyValue);
							if (jsonobjec != null
									&& jsonobjec.getString("resultcode") != null) {
								resultcode = jsonobjec.getString("resultcode");
							}
						}
						if ("0".equals(resultcode)) {
							Toast.makeText(ForgetPassActivity.this, "已发送，请等待", Toast.LENGTH_LONG).show();
						}else{
							Util.ErrToast(resultcode, ForgetPassActivity.this, 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else if (CaasOmpCfg.EN_OMP_CFG_RESET_PASSWORD == BusiTyp) {
					//重置密码
					closeLoading();
					JSONObject jsonobjec;
					try {
						if(Util.isVailable(pcBodyValue)){
							jsonobjec = new JSONObject(pcBodyValue);
							if(jsonobjec!=null&&jsonobjec.getString("resultcode")!=null){
								String resultcode=jsonobjec.getString("resultcode");
								if ("0".equals(resultcode)) {
									Toast.makeText(ForgetPassActivity.this, "修改成功", Toast.LENGTH_LONG).show();
									finish();
								} else {
									Util.ErrToast(resultcode, ForgetPassActivity.this, 3);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
			

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Has no background work and always returns 1; it is used to get onPostExecute onto the UI
	 * thread, where the countdown is set up.
	 */
	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			btn_sendcode.setEnabled(false);
			// The Timer calls this on its own thread once a second, so each tick moves to the UI
			// thread before touching the button or time. With time at 60, ticks show the label
			// plus 60 down to 1, and the 61st tick, about 60 s later, re-enables the button and
			// cancels the timer.
			task = new TimerTask() {

				@Override
				public void run() {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (time <= 0) {
								btn_sendcode.setEnabled(true);
								btn_sendcode
										.setText(getString(R.string.get_code));
								btn_sendcode
								.setBackgroundResource(R.drawable.btn_register_yanzhengma_unpress);
								timer.cancel();
							} else {
								btn_sendcode.setText(getString(R.string.VALIDATION_reset)
										+ time);
								btn_sendcode.setBackgroundResource(R.drawable.btn_register_yanzhengma_press);
								btn_sendcode.setTextColor(Color.rgb(125, 125, 125));
							}
							time--;
						}
					});

				}

			};
			// Any running countdown is cancelled and time is reset before a new Timer is made, so
			// a second request restarts the count at 60 rather than running two timers.
			time = 60;
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(task, 0, 1000);
		}
	}
}
