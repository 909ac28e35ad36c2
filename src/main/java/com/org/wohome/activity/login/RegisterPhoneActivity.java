/*
 * Runs the first registration step: the user enters an 11-digit phone number, requests an SMS
 * code, types the 6-digit code and moves on to RegisterPassActivity with both values. Tapping the
 * send-code button does two things: it sends a CaasOmp self-open message configured through static
 * CaasOmpCfg settings, and it starts a Timer countdown that keeps the button disabled. Replies
 * come back as local broadcasts to a receiver registered between onStart and onStop, which closes
 * the shared CaasOmp instance and shows the outcome. A 500 ms polling runnable keeps the next
 * button's enabled state in step with the two text fields.
 */
package com.org.wohome.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.org.wohome.library.http.GetService;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.value.Variable;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private Button btn_next;
	private Button btn_next1;
	private Button btn_sendcode;
	private EditText et_phonenum;
	private EditText et_code;
	private String phone = "";
	private String code = "";

	/**
	 * Polling task built in initView; it reposts itself through handler, and onDestroy removes it
	 * so it stops.
	 */
	private Runnable runnable;
	private Handler handler = new Handler();

	/**
	 * Countdown seconds shared by the Timer ticks; onPostExecute resets it to 30 before each
	 * countdown.
	 */
	private int time = 60;
	private TimerTask task;
	private Timer timer;
	/**
	 * Single current CaasOmp session; it is replaced on each send and closed by the receiver when
	 * a reply arrives.
	 */
	private CaasOmp bsg;
	/**
	 * Post-incremented on each send, so the first request carries -1, the next 0, and so on.
	 */
	private int sequence = -1;

	/**
	 * Created on the main thread, so messages posted by the HTTP worker thread are handled on the
	 * UI thread; what 1 means a network failure and what 2 carries a resultcode string.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(RegisterPhoneActivity.this, "网络访问异常",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				// A resultcode of "0" means success and shows nothing; any other code goes to
				// Util.ErrToast.
				if (!"0".equals(msg.obj)) {
					Util.ErrToast((String) msg.obj, RegisterPhoneActivity.this,
							1);

				}
				break;
			}
		};
	};

	// 接收发送验证码实时反馈
	private BroadcastReceiver ompselfopenmsg = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Every broadcast ends the current session, whatever its result.
			if (null != bsg) {
				bsg.close();
			}
			if (null == intent) {
				Toast.makeText(RegisterPhoneActivity.this, "验证码获取失败",
						Toast.LENGTH_LONG).show();
				return;
			}
			// A missing result_code reads as 0, so only an explicit 6 is reported as a timeout.
			int iRetCode = intent.getIntExtra("result_code", 0);
			int BusiTyp = intent.getIntExtra("business_type", 0);
			String pcBodyValue = intent.getStringExtra("message_body");
			if (6 == iRetCode) {
				Toast.makeText(RegisterPhoneActivity.this, "连接超时",
						Toast.LENGTH_LONG).show();
			} else {

				if (CaasOmpCfg.EN_OMP_CFG_GET_SMSCODE == BusiTyp) {
					try {
						String resultcode = "";
						// With an empty body, resultcode stays "" and goes to the error toast. A
						// body without a resultcode key makes getString throw, and that exception
						// is only logged, so no toast appears.
						if (Util.isVailable(pcBodyValue)) {
							JSONObject jsonobjec = new JSONObject(pcBodyValue);
							if (null != jsonobjec
									&& jsonobjec.getString("resultcode") != null) {
								resultcode = jsonobjec.getString("resultcode");
							}
						}
						if ("0".equals(resultcode)) {
							Toast.makeText(RegisterPhoneActivity.this, "已发送，请等待",
									Toast.LENGTH_LONG).show();
						} else {
							Util.ErrToast(resultcode, RegisterPhoneActivity.this, 1);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_phonenum);
		initTitleBar();
		initView();
	}

	protected void onStart() {
		super.onStart();
		// Because the receiver is registered only while the activity is started, replies that
		// arrive after onStop are not seen.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				ompselfopenmsg,
				new IntentFilter("com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG"));
	};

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
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				ompselfopenmsg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting poll; without this it would keep running after the activity is
		// gone.
		handler.removeCallbacks(runnable);
		if (timer != null) {
			timer.cancel();
		}
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.fillinformation));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterPhoneActivity.this.finish();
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
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_sendcode = (Button) findViewById(R.id.btn_sendcode);
		btn_sendcode.setEnabled(false);
		et_code = (EditText) findViewById(R.id.et_code);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);

		runnable = new Runnable() {
			@Override
			public void run() {
				// Enables next only when both fields are non-empty; length and format are checked
				// later in the click handler.
				if ("".equals(et_phonenum.getText().toString())
						|| "".equals(et_code.getText().toString())) {
					btn_next.setEnabled(false);
					btn_next.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
				} else {
					btn_next.setEnabled(true);
					btn_next.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
				}
				handler.postDelayed(this, 500);
			}
		};
		handler.post(runnable);
		et_phonenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editable = s.toString();
				// Enables the send button at exactly 11 characters, but only while its text equals
				// that label. This keeps typing from re-enabling it while the countdown text is
				// showing.
				if (editable.length() == 11) {
					if("获取验证码".equals(btn_sendcode.getText().toString().trim())){
						btn_sendcode.setEnabled(true);
						btn_sendcode.setTextColor(0xFFD7D7D7);
						btn_sendcode
								.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_3);
					}
				} else {
					btn_sendcode.setEnabled(false);
					btn_sendcode
							.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_4);
					btn_sendcode.setTextColor(Color.rgb(235, 235, 235));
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

		btn_sendcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phone = et_phonenum.getText().toString();
				if (Util.isVailable(phone)) {
					// The AsyncTask starts the countdown in onPostExecute on the UI thread, while
					// the request goes out right away through sendSms_getCode_json.
					new Send_YzmMessage().execute();
					sendSms_getCode_json(phone);
				} else {
					Toast.makeText(RegisterPhoneActivity.this, "请输入手机号",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = et_phonenum.getText().toString();
				String code = et_code.getText().toString().trim();
				// The length checks use the untrimmed phone and the trimmed code, while the extras
				// passed on are both trimmed.
				if (Util.isVailable(phone) && phone.length() == 11) {
					if (Util.isVailable(code) && code.length() == 6) {
						Intent intent = new Intent(RegisterPhoneActivity.this,
								RegisterPassActivity.class);
						intent.putExtra("phone", et_phonenum.getText()
								.toString().trim());
						intent.putExtra("smscode", et_code.getText().toString()
								.trim());
						startActivity(intent);
						// Finishing removes this screen, so going back from the password screen
						// does not return here.
						finish();
					} else {
						Toast.makeText(RegisterPhoneActivity.this, "验证码输入有误",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterPhoneActivity.this, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void sendSms_getCode_json_http(final String phone) {
		if (!Util.IsNetworkAvailable(this)) {
			Toast.makeText(this, R.string.Network_Connect_Exception,
					Toast.LENGTH_LONG).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject json = new JSONObject();
					try {
						// A +86 prefix is added to the raw input, so "13800000000" is sent as
						// "+8613800000000".
						json.put("number", "+86" + phone);
						json.put("service", "register");
						json.put("sessionID", "sessionID");
						json.put("picCode", "picCode");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					String jsonString = json.toString();

					String result = GetService.PostData(
							"http://203.0.113.10:18088/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY",
							jsonString);
					// Variable.Exception is read after PostData returns and decides between the
					// network-error message and parsing the reply.
					if (Variable.Exception) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "错误码：" + result;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						try {
							String resultcode = "";
							if (Util.isVailable(result)) {

								JSONObject jsonobjec = new JSONObject(result);
								// A message is sent only when the reply parses and has a
								// resultcode; otherwise the UI gets no feedback.
								if (null != jsonobjec
										&& jsonobjec.getString("resultcode") != null) {
									resultcode = jsonobjec
											.getString("resultcode");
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

	private void sendSms_getCode_json(String phone) {
		if (!Util.IsNetworkAvailable(this)) {
			Toast.makeText(this, R.string.Network_Connect_Exception,
					Toast.LENGTH_LONG).show();
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("number", "+86" + phone);
				json.put("service", "register");
				json.put("sessionID", "sessionID");
				json.put("picCode", "picCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// request type, URL and body of the RESTful call
			CaasOmpCfg.setUint(CaasOmpCfg.EN_OMP_CFG_METHOD_TYPE, CaasOmpCfg.EN_OMP_CFG_METHOD_POST);
			CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_URL,
					"/rest/videocall/smsCode?version=v1.0&app_key=CaaS_VideoCall_APP_KEY");
			CaasOmpCfg.setString(CaasOmpCfg.EN_OMP_CFG_BODY, json.toString());

			// Each send closes and replaces the previous CaasOmp instance; the receiver closes
			// whichever instance is current when a reply arrives.
			if (null != bsg) {
				bsg.close();
				bsg = null;
			}
			bsg = new CaasOmp();
			bsg.sendSelfOpenMsg(CaasOmpCfg.EN_OMP_CFG_GET_SMSCODE, sequence++);
		}
	}

	class Send_YzmMessage extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Does no work; it exists only so that onPostExecute runs on the UI thread.
		 */
		protected Integer doInBackground(Integer... params) {
			return 1;
		}

		protected void onPostExecute(Integer result) {
			// Disabled at once, so a second tap cannot start another request before the first
			// tick.
			btn_sendcode.setEnabled(false);
			task = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With time = 30 and a 1000 ms period starting at once, ticks show 30
							// down to 1 and the 31st tick, about 30 s later, restores the button.
							if (time <= 0) {
								// Re-enables the button only if the field still holds 11
								// characters, matching the text watcher's rule.
								boolean valid = et_phonenum.getText().length() == 11;
								btn_sendcode.setEnabled(valid);
								btn_sendcode.setText(getString(R.string.get_code));
								btn_sendcode
										.setBackgroundResource(valid ? R.drawable.corner_round_btn_bg_orange_3
												: R.drawable.corner_round_btn_bg_grey_4);
								task.cancel();
							} else {
								btn_sendcode
										.setText(getString(R.string.VALIDATION_reset)
												+ time);
								btn_sendcode
										.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_4);
							}
							time--;

						}
					});
				}
			};
			time = 30;
			// Cancels any earlier countdown so two timers never decrement the same time field.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(task, 0, 1000);
		}
	}

}
