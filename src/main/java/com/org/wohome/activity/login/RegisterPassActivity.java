/*
 * Collects a password for a phone number and SMS code handed over by the previous screen, then
 * submits the registration through CaasOmp. A self-reposting runnable enables the register button
 * only while both password fields hold text, and a click validates the password before sending.
 * The request body is placed into static CaasOmpCfg settings, and a fresh CaasOmp sends it with an
 * incrementing request id. The reply arrives as a local broadcast, caught only between onStart and
 * onStop, which closes the loading dialog, releases the CaasOmp and parses resultcode. An
 * alternative HTTP path posts from a worker thread and relays its outcome to the UI through
 * mHandler.
 */
package com.org.wohome.activity.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.org.wohome.library.core.NetLogUtils;
import com.org.wohome.library.core.base.ModuleCode;
import com.org.wohome.library.http.GetService;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.value.Variable;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterPassActivity extends BaseActivity {
	private Button btn_register;
	private Button btn_left;
	private Button btn_right;
	private TextView title;
	
	private EditText et_pass1;
	private EditText et_pass2;
	/**
	 * Hold the field text captured on the last register click, not live input.
	 */
	private String pass1="";
	private String pass2="";
	/**
	 * Both come from intent extras in getExtra and are null when the starting intent omits them.
	 */
	private String phone;
	private String code;
	/**
	 * At most one instance is kept: each submit closes the previous one, and the broadcast reply
	 * closes the current one.
	 */
	private CaasOmp caasOmp;//自注册
	/**
	 * Post-incremented per send, so the first request uses id 0, the next 1, and so on.
	 */
	private int requestId;
	private Dialog loadingDialog = null;
	/**
	 * Created during activity construction on the main thread, so the polling runnable touches
	 * views on the UI thread.
	 */
	private Handler handler=new Handler();
	private Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_password);
		
		// Extras are read first, and the dialog is built before initControl so a click can show
		// it.
		getExtra();
		initTitleBar();
        initLoading();
		initView();
		initControl();
	}
	@Override
	protected void onStart() {
		super.onStart();
		//自注册监听
		LocalBroadcastManager.getInstance(this).registerReceiver(ompselfopenmsg, new IntentFilter("com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		 //自注册监听
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(ompselfopenmsg);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling loop, which would otherwise keep reposting itself and keep the
		// activity referenced.
		handler.removeCallbacks(runnable);
	}
	/**
	 * 获取传递参数
	 */
	private void getExtra() {
		phone=getIntent().getStringExtra("phone");
		code=getIntent().getStringExtra("smscode");
	}

	/**
	 * 设置标题栏
	 */
	private void initTitleBar() {

		title=(TextView)findViewById(R.id.title);
		title.setText(getString(R.string.Register));
		btn_left=(Button)findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back returns to the phone-entry screen and closes this one instead of simply
				// popping the stack.
				Intent intent = new Intent();
				intent.setClass(RegisterPassActivity.this, RegisterPhoneActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_right=(Button)findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	private void initView() {
		btn_register = (Button) findViewById(R.id.btn_register);
		et_pass2 = (EditText) findViewById(R.id.et_pass2);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);

		// 每500ms根据输入状态刷新注册按钮
		runnable=new Runnable() {
			
			@Override
			public void run() {
				// Only emptiness is checked here; format and matching are checked on click.
				if(!"".equals(et_pass1.getText().toString())&&!"".equals(et_pass2.getText().toString()))
				{
					btn_register.setEnabled(true);
					btn_register.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
				}else {
					btn_register.setEnabled(false);
					btn_register.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
				}
    		  // Reposting itself keeps the check running every 500 ms until onDestroy removes it.
    		  handler.postDelayed(this, 500);
				
			}
		};
		handler.post(runnable);
		
	}
	private void initControl() {
		//注册

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pass1 = et_pass1.getText().toString();
				pass2=et_pass2.getText().toString();
				// Format rules live in Util, and the toast text describes them as 6 to 16 letters
				// and digits. The match check only runs once the first field passes.
				if(Util.isVailable(pass1)&&Util.isNumberAndLetter(pass1)){
					if(pass1.equals(pass2)){
						sendSms_register_json(phone,code,pass1);
					}else {
						Toast.makeText(RegisterPassActivity.this, R.string.diffrentPass, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(RegisterPassActivity.this, "请输入6-16位字母数字组合密码", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
	}
	/**
	 * 获取Http 注册
	 */
	private void sendSms_register_json_http(final String phone,final String smsCode,final String pass) {
		if (!Util.IsNetworkAvailable(RegisterPassActivity.this)) {
			Toast.makeText(RegisterPassActivity.this,
					R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
		} else {
			showLoading();
			new Thread(new Runnable() {
				public void run() {
					
					JSONObject json = new JSONObject();
					try {
						// The phone number is sent with a +86 country prefix prepended to the raw
						// digits.
						json.put("number", "+86" + phone);
						json.put("smsCode", smsCode);
						json.put("password",pass);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String content = json.toString();
					String result = GetService.PostData("http://203.0.113.10:18088/rest/provision/videocall/appUser?version=v1.0&app_key=CaaS_VideoCall_APP_KEY", content);
					// When the shared Variable.Exception flag is set, the raw result is reported
					// as error text with what 1. Otherwise a resultcode is forwarded with what 2.
					if (Variable.Exception) {
						Message msg = new Message(); 
						msg.what = 1;
						msg.obj = "错误码："+result;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message(); 
						msg.what = 2;
						try {
							// For an empty result, no message is sent.
							if(Util.isVailable(result)){
							JSONObject jsonObject=new JSONObject(result);
							// getString throws JSONException when resultcode is absent, which
							// lands in the catch below without posting a message.
							if(jsonObject!=null&&jsonObject.getString("resultcode")!=null){
								String resultcode=jsonObject.getString("resultcode");
								msg.obj = resultcode;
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
	 * 使用cass注册
	 * 获取OMP 注册
	 */
	private void sendSms_register_json(final String phone,final String smsCode,final String pass) {
		if (!Util.IsNetworkAvailable(RegisterPassActivity.this)) {
			Toast.makeText(RegisterPassActivity.this,
					R.string.Network_Connect_Exception, Toast.LENGTH_LONG).show();
		} else {
			showLoading();
			// 创建请求的json对象
				JSONObject json = new JSONObject();
				try {

					json.put("number", "+86" + phone);
					json.put("smsCode", smsCode);
					json.put("password", pass);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 初始化自注册鉴权对象
				CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, CaasOmpCfg.EN_OMP_CFG_METHOD_POST);
				CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL, "/rest/provision/videocall/appUser?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
				CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY, json.toString());
				// Closing any earlier instance first ensures a resubmit never leaves two requests
				// open.
				if (caasOmp != null) {
					caasOmp.close();
					caasOmp = null;
				}
				caasOmp = new CaasOmp();
			    caasOmp.sendSelfOpenMsg(CaasOmpCfg.EN_OMP_CFG_REG_APPUSER, requestId++);// 自注册鉴权
		}
	}
	private BroadcastReceiver ompselfopenmsg=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast, success or failure, hides the dialog and releases the CaasOmp
			// before the payload is inspected.
			closeLoading();
			if(caasOmp != null) {
				caasOmp.close();
				caasOmp = null;
			}
			  if(intent == null){
	    			Toast.makeText(RegisterPassActivity.this, "注册失败", Toast.LENGTH_LONG).show();
	    		}else {
	    			 // Missing extras default to 0, so an absent business_type never matches the
	    			 // registration type below.
	    			 int ResultCode= intent.getIntExtra("result_code", 0);
	    			 int businessType=intent.getIntExtra("business_type", 0);
	    			 String messgageBody=intent.getStringExtra("message_body");
	    			 // Result code 6 takes its own toast path and skips body parsing entirely.
	    			 if(ResultCode==6){
	    				 Toast.makeText(RegisterPassActivity.this, "连接超时", Toast.LENGTH_LONG).show();
	    			 }else{
	    			 try {
						// Only registration replies with a non-empty body are parsed; any other
						// reply shows nothing beyond the closed dialog.
						if(CaasOmpCfg.EN_OMP_CFG_REG_APPUSER==businessType && Util.isVailable(messgageBody)) {
							 JSONObject jsonObject=new JSONObject(messgageBody);
							 if(jsonObject!=null&&jsonObject.getString("resultcode")!=null) {
								 String resultcode=jsonObject.getString("resultcode");
								    // A resultcode of "0" logs the login module with the phone,
								    // toasts and closes the screen.
								    if("0".equals(resultcode)) {//注册成功
								    	NetLogUtils.LogSubmit(RegisterPassActivity.this, phone, ModuleCode.MODULE_LOGIN);
                                     	Toast.makeText(RegisterPassActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                                     	finish();
								    }else{
								      	// Other codes are mapped to a message by Util.ErrToast,
								      	// using mode 2.
								      	Util.ErrToast(resultcode, RegisterPassActivity.this, 2);
								    }
							 }
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RegisterPassActivity.this, "注册失败", Toast.LENGTH_LONG).show();
					}
	    			 }
	    		}
		}
	};
	 private Handler mHandler = new Handler() {
	    	@Override
	        public void handleMessage(Message msg) {
		    	switch (msg.what) {
		        	case 1:
		        		closeLoading();
		        		Toast.makeText(RegisterPassActivity.this, "网络访问异常", Toast.LENGTH_LONG).show();
		            break;
		        	case 2:
		        		closeLoading();
		        		 // msg.obj is compared to "0" by string equality. On success this path
		        		 // finishes without the toast that the broadcast path shows.
		        		 if("0".equals(msg.obj)){//注册成功
		        			 NetLogUtils.LogSubmit(RegisterPassActivity.this, phone, ModuleCode.MODULE_LOGIN);
		        			 finish();
		        		 }else {
		        			 Util.ErrToast((String)msg.obj, RegisterPassActivity.this, 2);
						 }
		        	break;
		        	default:break;
		  	  }
		   }
	    };
	    private void initLoading() {
			// The dialog can be cancelled with back; the empty cancel listener means cancelling
			// only hides it while the request continues.
			loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
			loadingDialog.setContentView(R.layout.progressbar_large);
			loadingDialog.setCancelable(true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

		}

		private void showLoading() {
			// Both guards make show and close idempotent, so repeated calls or a reply after a
			// cancel do no harm.
			if (loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();

			}
		}
		private void closeLoading() {
			if (loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	
}
