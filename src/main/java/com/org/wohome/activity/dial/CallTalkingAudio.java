/*
 * Runs the screen for an ongoing voice call. onCreate takes the SDK's foreground call session and
 * stops if there is none; otherwise it unmutes, builds the main panel and the in-call keypad,
 * registers six local broadcast receivers and starts a one-second duration timer. Each receiver
 * acts only on broadcasts whose session equals callSession: an ended status closes the screen, a
 * switch to video hands over to CallTalkingVideo with the mute state, a peer's video request
 * raises an accept/reject dialog, and quality reports update a hint line. onDestroy undoes the
 * receivers, the dialog, the notification posted on leaving, and the timer.
 */
package com.org.wohome.activity.dial;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

public class CallTalkingAudio extends BaseActivity implements OnClickListener {
	private static final String TAG = "CallTalkingAudio";
	public static String PARAM_SESSION_ID = "PARAM_SESSION_ID";
	public static String PARAM_IS_CALLER = "PARAM_IS_CALLER";

	/**
	 * Set once in onCreate from the foreground session; every receiver calls equals on it, so
	 * receivers must only be registered after it is known to be non-null.
	 */
	private CallSession callSession;
	/**
	 * Holds the session from the most recent INVITATION broadcast, whatever its type, and stays
	 * null until one arrives.
	 */
	private CallSession videoShareCallsession = null;
	private TextView tv_called_names; // 对方通话姓名
	private TextView tv_nework; // 网络质量
	private TextView tv_howlong; // 通话持续时间
	private Button btn_setting; // 设置键
	private Button btn_change_video; // 切换为视频键
	private Button btn_all_mute; // 静音键
	private Button btn_dial; // 拨号键盘
	private Button btn_add;
	private Button btn_hand_free; // 免提键
	private RelativeLayout rl1;// 拨号键盘之前的界面
	private RelativeLayout rl2;// 拨号键盘界面
	private String phone = "";
	private TextView tv_phone;// 拨号的电话号码
	// 拨号键盘数字按钮
	private Button btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9,
			btn_10, btn_11, btn_12, btn_delete, btn_cancel, btn_cancel_2,
			btn_visibility;
	/**
	 * Elapsed call time in whole seconds, seeded from the session start and then bumped by the
	 * timer thread.
	 */
	private int callTime;
	private boolean isVideoShareCaller = false; // 是否共享控制端，true是，false否
	/**
	 * Mirrors the SDK mute state; toggled by the mute button and forwarded as a string when the
	 * call turns into video.
	 */
	private boolean isMute = false; // 是否静音
	private ImageView img_hand_free;
	private ImageView img_mute;
	private Handler handler = new Handler();
	private Timer timer;// 计时
	private AlertDialog alertDialog;

	private BroadcastReceiver callInvitationReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every invitation overwrites the stored session, even when it is not type 2.
			videoShareCallsession = (CallSession) intent
					.getSerializableExtra("call_session");
			// 类型 2：视频共享
			if (videoShareCallsession != null
					&& 2 == videoShareCallsession
							.getType()) {
				isVideoShareCaller = false;
			}
		}
	};
	/**
	 * 通话状态变化的响应事件
	 */
	private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession2 = (CallSession) intent
					.getSerializableExtra("call_session");
			// Reference comparison: when no invitation has arrived and the intent has no session,
			// both are null and this no-op branch is taken instead of the one that calls
			// equals(null). Status values for the share session all fall to default, so nothing
			// happens.
			if (callSession2 == videoShareCallsession) {
				int newStatus = intent.getIntExtra(
						"new_status", 0);
				switch (newStatus) {
				default:
					break;
				}
			} else if (callSession.equals(callSession2)) {
				int newStatus = intent.getIntExtra(
						"new_status", 0);
				// Status 0 ends the call: the session is terminated and the screen closed, and
				// onDestroy then unregisters these receivers.
				switch (newStatus) {
				// 呼叫结束
				case 0:
					callSession.terminate();
					finish();
					break;
				default:
					break;
				}
			}
		}

	};
	/**
	 * 通话呼叫类型转换邀请参数
	 */
	private BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession2 = (CallSession) intent
					.getSerializableExtra("call_session");
			// Video requests for other sessions are ignored.
			if (callSession.equals(callSession2)) {
				// The dialog is kept in alertDialog so both buttons and onDestroy can dismiss it.
				// A second invitation dismisses the first and replaces the reference to it.
				AlertDialog.Builder dl = new AlertDialog.Builder(
						CallTalkingAudio.this);
				dl.setTitle("音视频切换");
				dl.setMessage("对方想和您视频通话！");
				dl.setPositiveButton("接收", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Accepting does not open the video screen here; that happens only when a
						// TYPE_CHANGED broadcast with new_type 1 reaches callTypeChangedReceiver.
						callSession.acceptAddVideo();
						alertDialog.dismiss();
						alertDialog = null;
					}
				});

				dl.setNegativeButton("拒绝",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								callSession.rejectAddVideo();
								alertDialog.dismiss();
								alertDialog = null;
							}
						});
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				alertDialog = dl.create();
				alertDialog.show();
			}
		}
	};
	/**
	 * 通话呼叫类型变化的响应事件
	 */
	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession2 = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(callSession2)) {
				// A missing extra gives -1, which matches no case, so the screen stays as it is.
				int newType = intent.getIntExtra("new_type",
						-1);
				switch (newType) {
				// 类型 1：视频通话
				case 1:
					Intent newIntent = new Intent(CallTalkingAudio.this,
							CallTalkingVideo.class);
					// The flag travels as the string "true" or "false" under the same key that
					// initViews reads back.
					String isMuteState;
					if (isMute == true) {
						isMuteState = "true";
					} else {
						isMuteState = "false";
					}
					newIntent.putExtra("isMuteState", isMuteState);
					startActivity(newIntent);
					// This screen is closed after starting the video one, so it does not stay in
					// the back stack.
					finish();
					break;
				}

			}
		}
	};
	/**
	 * 通话呼叫类型转换拒绝的参数
	 */
	private BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession2 = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(callSession2)) {
				Toast.makeText(getApplicationContext(), "视频请求被拒绝",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * 通话服务质量改变的响应事件
	 */
	private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession2 = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(callSession2)) {
				// A missing extra defaults to 1. Values 0 and 1 both show the suggestion text, 2
				// shows the poor-network warning, and any other value leaves the current text in
				// place.
				int quality = intent.getIntExtra(
						"call_qos",
						1);
				switch (quality) {
				case 0:
					tv_nework.setText(R.string.Audio_suggestion);
					break;
				case 1:
					tv_nework.setText(R.string.Audio_suggestion);
					break;
				case 2:
					tv_nework.setText("网络状态差，请到信号好的地方进行");
					break;
				default:
					break;
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_audioing);
		// Lets the call screen appear over the lock screen and switch the display on.
		int flag = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		getWindow().addFlags(flag);
		// If there is no call, the activity finishes before any view, receiver or timer is set up.
		callSession = CallApi.getForegroudCallSession();
		if (callSession == null) {
			finish();
		} else {
			// Unmuting comes before initViews, which mutes again only when the incoming intent
			// asks for it.
			callSession.unMute();
			CallUtils.WakeUpAndUnlock(this);
			initViews();
			initKeyboard();
			registerReceivers();
			// Started last because the timer's UI update writes into tv_howlong, which initViews
			// looks up.
			startCallTimeTask();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceivers();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// manager is only set once gotonotification has run; id 1 matches the id used when
		// notifying.
		if (manager != null) {
			manager.cancel(1);
		}
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		gotonotification();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the screen can only be left by ending the call or leaving through
		// other means.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each call re-creates the notification under id 1, replacing any earlier one. Tapping it
	 * starts CallTalkingAudio through the PendingIntent, and auto-cancel removes it once tapped.
	 */
	private void gotonotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_logo, "通知",
				System.currentTimeMillis());
		Intent intent = new Intent(CallTalkingAudio.this,
				CallTalkingAudio.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				CallTalkingAudio.this, 0, intent, 0);
		// Plain assignment replaces any flags the constructor set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(CallTalkingAudio.this, "点击查看",
				"您正在语音通话", pendingIntent);
		manager.notify(1, notification);
	}

	/**
	 * Both stay null until the user first leaves the screen.
	 */
	private NotificationManager manager;
	private Notification notification;

	/**
	 * 初始化视图
	 */
	private void initViews() {
		rl1 = (RelativeLayout) this.findViewById(R.id.rl1);
		tv_called_names = (TextView) this.findViewById(R.id.tv_called_names);
		tv_nework = (TextView) this.findViewById(R.id.textView1);
		tv_howlong = (TextView) this.findViewById(R.id.tv_howlong);
		btn_setting = (Button) this.findViewById(R.id.btn_setting);
		btn_change_video = (Button) this.findViewById(R.id.btn_change_video);
		btn_all_mute = (Button) this.findViewById(R.id.btn_all_mute);
		btn_dial = (Button) this.findViewById(R.id.btn_dial);
		btn_add = (Button) this.findViewById(R.id.btn_add);
		btn_hand_free = (Button) this.findViewById(R.id.btn_hand_free);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		img_hand_free = (ImageView) findViewById(R.id.img_hand_free);
		img_mute = (ImageView) findViewById(R.id.img_mute);
		String isMuteState = getIntent().getStringExtra("isMuteState");// 判断是否为静音界面
		AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean speakerState;
		// speakerState is the inverse of the current speaker state, and the setter runs only when
		// that inverse is false, so an active speaker is turned off and an inactive one is left
		// alone: the screen always opens with the earpiece.
		if (audioManamger.isSpeakerphoneOn()) {
			speakerState = false;
		} else {
			speakerState = true;
		}
		if (speakerState == false) {
			audioManamger.setSpeakerphoneOn(speakerState);
		}
		String Number = "";
		String Name = "";
		String DisplayName = "";
		if (callSession != null && callSession.getPeer() != null
				&& callSession.getPeer().getNumber() != null) {
			// Number stays empty when the session has no peer or peer number.
			Number = callSession.getPeer().getNumber().trim();
		}

		// The label is chosen in order: the name from PhoneUtils, then the contact's display name,
		// then the bare number, then the unknown-number string.
		DisplayName = ContactApi.getContact(Number) != null ? ContactApi
				.getContact(Number).getDisplayName() : "";
		if (StringUtils.isUnEmpty(Number)) {
			Name = PhoneUtils.getUserNameByNumber(this, Number);
		}
		if (Util.isVailable(Name)) {
			tv_called_names.setText(Name);
		} else if (Util.isVailable(DisplayName)) {
			tv_called_names.setText(DisplayName);
		} else if (Util.isVailable(Number)) {
			tv_called_names.setText(Number);
		} else {
			tv_called_names.setText(getString(R.string.Unknown_Number));
		}

		btn_change_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the session cannot add video, the tap does nothing and shows no message.
				if (callSession.isAbleToAddVideo()) {
					callSession.addVideo();
					LogUtil.saveToLog("UI -> SDK", "音频转换到视频", ""
							+ callSession.isAbleToAddVideo());
					Toast.makeText(CallTalkingAudio.this,
							getString(R.string.Accepting), Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		btn_hand_free.setOnClickListener(new OnClickListener() {// 免提按钮

			@Override
			public void onClick(View v) {
				AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				boolean speakerState;
				// Flips the speaker, then shows the pressed icon only when the speaker is now on.
				if (audioManamger.isSpeakerphoneOn()) {
					speakerState = false;
				} else {
					speakerState = true;
				}
				audioManamger.setSpeakerphoneOn(speakerState);
				if (speakerState) {
					img_hand_free.setBackgroundResource(R.drawable.hand_free_press);
				} else {
					img_hand_free.setBackgroundResource(R.drawable.hand_free);
				}
				LogsManager.logsRecord("点击免提", "UI -> SDK", "isMute = " + isMute);
			}
		});
		// Only the exact string "true" restores the muted state; a null, empty or any other value
		// leaves the call unmuted from onCreate.
		if (isMuteState != null && !"".equals(isMuteState)) {// 判断是否为静音界面
			if (isMuteState.equals("true")) {
				isMute = true;
				callSession.mute();
				img_mute.setBackgroundResource(R.drawable.mute_press);
			}
		}
		btn_all_mute.setOnClickListener(new OnClickListener() {// 静音按钮
			@Override
			public void onClick(View v) {
				// The flag is flipped first and the SDK call follows the new value, so the icon
				// and the session stay in step.
				isMute = !isMute;
				if (isMute == true) {
					callSession.mute();
					img_mute.setBackgroundResource(R.drawable.mute_press);
				} else {
					callSession.unMute();
					img_mute.setBackgroundResource(R.drawable.mute);
				}
				LogsManager.logsRecord("点击静音", "UI -> SDK", "isMute = " + isMute);
			}
		});
		btn_dial.setOnClickListener(new OnClickListener() {// 拨号键盘

			@Override
			public void onClick(View v) {
				// rl2 is assigned in initKeyboard, which onCreate runs right after initViews, so
				// it is set before any click can arrive.
				rl1.setVisibility(View.GONE);
				rl2.setVisibility(View.VISIBLE);
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {// 结束通话

			@Override
			public void onClick(View v) {
				// Only terminates; the screen closes when the status-0 broadcast reaches
				// callStatusChangedReceiver.
				callSession.terminate();
			}
		});

	}

	/**
	 * 初始化跟键盘相关的变量
	 */
	private void initKeyboard() {
		rl2 = (RelativeLayout) this.findViewById(R.id.rl2);
		// The keypad panel starts hidden until the dial button swaps the two panels.
		rl2.setVisibility(View.GONE);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		btn_1 = (Button) this.findViewById(R.id.btn_1);
		btn_2 = (Button) this.findViewById(R.id.btn_2);
		btn_3 = (Button) this.findViewById(R.id.btn_3);
		btn_4 = (Button) this.findViewById(R.id.btn_4);
		btn_5 = (Button) this.findViewById(R.id.btn_5);
		btn_6 = (Button) this.findViewById(R.id.btn_6);
		btn_7 = (Button) this.findViewById(R.id.btn_7);
		btn_8 = (Button) this.findViewById(R.id.btn_8);
		btn_9 = (Button) this.findViewById(R.id.btn_9);
		btn_10 = (Button) this.findViewById(R.id.btn_10);
		btn_11 = (Button) this.findViewById(R.id.btn_11);
		btn_12 = (Button) this.findViewById(R.id.btn_12);
		btn_delete = (Button) this.findViewById(R.id.btn_delete);
		btn_cancel_2 = (Button) this.findViewById(R.id.btn_cancel_2);
		btn_visibility = (Button) this.findViewById(R.id.btn_visibility);
		// Every keypad button is routed to this activity's own onClick.
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_7.setOnClickListener(this);
		btn_8.setOnClickListener(this);
		btn_9.setOnClickListener(this);
		btn_10.setOnClickListener(this);
		btn_11.setOnClickListener(this);
		btn_12.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		btn_cancel_2.setOnClickListener(this);
		btn_visibility.setOnClickListener(this);
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceivers() {
		// All six receivers use the application-context LocalBroadcastManager, the same instance
		// unRegisterReceivers removes them from.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callInvitationReciever,
						new IntentFilter("com.huawei.rcs.call.INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceiver,
						new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangeInvitationReceiver,
						new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangedReceiver,
						new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangeRejectedReceiver,
						new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callQosReportReceiver,
						new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
	}

	/**
	 * 注销广播接收者
	 */
	private void unRegisterReceivers() {
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callInvitationReciever);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callStatusChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangeInvitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangeRejectedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callQosReportReceiver);
	}

	/**
	 * 通话计时任务
	 */
	private void startCallTimeTask() {
		timer = new Timer();
		// Seeded from the session's start time in milliseconds, rounded down to seconds: a call
		// that began 65,400 ms ago starts at 65 and shows 66 after the first tick one second
		// later.
		callTime = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Incremented on the timer's own thread; the display update is posted to the
				// handler created with the activity, so the TextView is only touched on the main
				// thread.
				callTime++;
				handler.post(new Runnable() {
					@Override
					public void run() {
						tv_howlong.setText(SysApi.PhoneUtils
								.getCallDurationTime(callTime));
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		// Each digit key sends its DTMF tone to the peer at once and appends the same character to
		// the echo line in tv_phone.
		int id = v.getId();
		switch (id) {
		case R.id.btn_1:
			callSession.sendDtmf("1");

			phone += "1";
			tv_phone.setText(phone);
			break;
		case R.id.btn_2:

			callSession.sendDtmf("2");

			phone += "2";
			tv_phone.setText(phone);
			break;
		case R.id.btn_3:

			callSession.sendDtmf("3");

			phone += "3";
			tv_phone.setText(phone);
			break;
		case R.id.btn_4:

			callSession.sendDtmf("4");
			phone += "4";
			tv_phone.setText(phone);
			break;
		case R.id.btn_5:

			callSession.sendDtmf("5");

			phone += "5";
			tv_phone.setText(phone);
			break;
		case R.id.btn_6:

			callSession.sendDtmf("6");

			phone += "6";
			tv_phone.setText(phone);
			break;
		case R.id.btn_7:

			callSession.sendDtmf("7");

			phone += "7";
			tv_phone.setText(phone);
			break;
		case R.id.btn_8:

			callSession.sendDtmf("8");

			phone += "8";
			tv_phone.setText(phone);
			break;
		case R.id.btn_9:

			callSession.sendDtmf("9");

			phone += "9";
			tv_phone.setText(phone);
			break;
		case R.id.btn_10:

			// btn_10 is the star key, while btn_11 sends 0 and btn_12 sends the pound key.
			callSession.sendDtmf("*");

			phone += "*";
			tv_phone.setText(phone);
			break;
		case R.id.btn_11:

			callSession.sendDtmf("0");

			phone += "0";
			tv_phone.setText(phone);
			break;
		case R.id.btn_12:

			callSession.sendDtmf("#");

			phone += "#";
			tv_phone.setText(phone);
			break;
		// Deleting only trims the shown text, since the tone has already been sent; on an empty
		// line it does nothing.
		case R.id.btn_delete:
			if (phone.length() > 0) {
				phone = phone.substring(0, phone.length() - 1);
				tv_phone.setText(phone);
			}
			break;
		case R.id.btn_cancel_2:// 结束通话
			// Ends the call from the keypad panel; as with btn_cancel, closing is left to the
			// status broadcast.
			callSession.terminate();
			break;
		case R.id.btn_visibility:

			// Returns to the main panel and clears the echoed digits, so reopening the keypad
			// starts from an empty line.
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.GONE);

			phone = "";
			tv_phone.setText(phone);
			break;
		default:
			break;
		}
	}
}
