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
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.contact.ContactApi;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * Incoming video call screen for one CallSession. It follows the session's status and type changes
 * and hands over to a talking screen.
 */
public class CalledVidioDailedActivity extends BaseActivity {
	private CallSession callSession = null;
	private TextView tv_called_names;
	private ImageView img_called_head;
	private Button btn_accept, btn_refuse, btn_change_audio;

	private NotificationManager manager;
	private Notification notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.called_video_select);
		
		// These flags let the screen appear over the lock screen and turn the display on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		DialPageFragment.isrefreshLog = true;
		// Must run before initViews and initAnswerCondition, because both read callSession.
		getExtras();
		initViews();
		if (callSession == null) {
			return;
		}
		initAnswerCondition();
		// Only the status and type-change receivers are registered here, and both are unregistered
		// in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				callStatusChangedReceive,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(
				callTypeChangedReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));

	}

	private void getExtras() {
		// If the extra is missing, session 255 is looked up. When no session is found, initViews
		// closes the screen.
		long sessionId = getIntent().getLongExtra("session_id", 255);
		callSession = CallApi.getCallSessionById(sessionId);
		CallUtils.WakeUpAndUnlock(this);
	}

	private void initAnswerCondition() {
		// The camera check comes first. If the camera cannot be used, the only button ends the
		// call, and the Wi-Fi prompt is shown only when the camera is usable.
		if (!PhoneUtils.isCameraCanUse()) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.warm_hint))
					.setMessage(getString(R.string.Camera_open_hint))
					.setPositiveButton(getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									callSession.terminate();
								}
							}).show();
		} else {
			if (!Util.isWifiConnected(this)) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.warm_hint))
						.setMessage(getString(R.string.Mobile_network_hint))
						.setPositiveButton(getString(R.string.goon),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										callSession.terminate();
									}
								}).show();
			}

		}

	}

	private void initViews() {
		if (callSession == null) {
			finish();
		} else {
			tv_called_names = (TextView) findViewById(R.id.tv_called_names);
			img_called_head = (ImageView) findViewById(R.id.img_called_head);

			String Number = "";
			String Name = "";
			String DisplayName = "";

			// Number stays empty when the peer or its number is null. Otherwise it is trimmed
			// before the lookups.
			if (callSession != null && callSession.getPeer() != null
					&& callSession.getPeer().getNumber() != null) {
				Number = callSession.getPeer().getNumber().trim();
			}
			if (ContactApi.getContact(Number) != null) {
				DisplayName = ContactApi.getContact(Number).getDisplayName();
			}
			if (StringUtils.isUnEmpty(Number)) {
				Name = PhoneUtils.getUserNameByNumber(this, Number);
			}

			// Label priority: the PhoneUtils name, then the contact display name, then the number,
			// then the Unknown_Number text.
			if (Util.isVailable(Name)) {
				tv_called_names.setText(Name);
			} else if (Util.isVailable(DisplayName)) {
				tv_called_names.setText(DisplayName);
			} else if (Util.isVailable(Number)) {
				tv_called_names.setText(Number);
			} else {
				tv_called_names.setText(getString(R.string.Unknown_Number));
			}

			btn_refuse = (Button) findViewById(R.id.btn_refuse);
			btn_refuse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					callSession.terminate();

				}
			});

			btn_accept = (Button) findViewById(R.id.btn_accept);
			btn_accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Accepts with 1, where the voice call screen passes 0 for the same argument.
					CallUtils.AcceptCall(CalledVidioDailedActivity.this,
							callSession, 1);
					LogsManager.logsRecord("点击免提", "UI -> SDK", "Called");

				}
			});

			btn_change_audio = (Button) findViewById(R.id.btn_change_audio);
			btn_change_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Video is removed first, and the call is then accepted with 0, the value the
					// voice call screen uses.
					callSession.removeVideo();
					CallUtils.AcceptCall(CalledVidioDailedActivity.this,
							callSession, 0);
					LogsManager.logsRecord("视频转换到音频", "UI -> SDK","Called");
				}
			});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the speakerphone is turned on again whenever
		// CallUtils.isBluetoothTurne() is true.
		if (CallUtils.isBluetoothTurne()) {
			AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManamger.setSpeakerphoneOn(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				callStatusChangedReceive);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				callTypeChangedReceiver);
		if (manager != null) {
			// Id 1 is the notification posted in gotonotification.
			manager.cancel(1);
		}
	}

	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				// Status 0 closes the screen. Status 4 opens the audio talking screen for type 0
				// and the video one otherwise, then closes this screen.
				switch (intent.getIntExtra("new_status", 0)) {
				case 0:
					finish();
					break;
				case 4:
					Intent intentTalking = new Intent();
					if (session.getType() == 0) {
						intentTalking.setClass(CalledVidioDailedActivity.this,
								CallTalkingAudio.class);

					} else {
						intentTalking.setClass(CalledVidioDailedActivity.this,
								CallTalkingVideo.class);
					}

					startActivity(intentTalking);
					finish();

					break;
				}
			}

		}
	};
	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				int newType = intent.getIntExtra("new_type", -1);
				// Only a change to type 0 moves to the audio talking screen. Other types leave
				// this screen open.
				if (newType == 0) {
					Intent newIntent = new Intent(
							CalledVidioDailedActivity.this,
							CallTalkingAudio.class);
					startActivity(newIntent);
					finish();

				}

			}

		}
	};

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through Home or a task switch posts a notification that reopens this screen.
		gotonotification();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu skip super, so Back never closes the incoming call screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void gotonotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, CalledVidioDailedActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		// Uses DEFAULT_LIGHTS instead of sound, and posting with id 1 replaces any earlier
		// notification from this screen.
		notification = new Notification(R.drawable.notification_call_icon,
				"正在通话中", System.currentTimeMillis());

		notification.largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.notification_call_icon);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.setLatestEventInfo(this, "点击查看", "正在视频通话中",
				pendingIntent);
		manager.notify(1, notification);
	}
}
