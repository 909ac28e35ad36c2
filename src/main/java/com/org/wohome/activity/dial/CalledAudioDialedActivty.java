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
 * Incoming voice call screen for one CallSession. It follows that session through local broadcasts
 * and hands over to a talking screen when the status changes to 4.
 */
public class CalledAudioDialedActivty extends BaseActivity {
	private CallSession callSession = null;
	private TextView tv_called_names;
	private ImageView img_called_head;
	private Button btn_accept, btn_refuse, btn_mianti, btn_change_video;
	private NotificationManager manager;
	private Notification notification;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.called_audio_select);

		// These flags let the screen appear over the lock screen and turn the display on when the
		// call arrives.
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
		// All four receivers are unregistered in onDestroy. A receiver added here needs a matching
		// unregister there.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceive,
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

	}

	private void getExtras() {
		// If the extra is missing, session 255 is looked up. When no session is found, callSession
		// stays null and initViews closes the screen.
		long sessionId = getIntent().getLongExtra("session_id", 255);
		callSession = CallApi.getCallSessionById(sessionId);
		CallUtils.WakeUpAndUnlock(this);
	}

	/**
	 * Off Wi-Fi the user is asked whether to go on. Cancel ends the call, while the continue
	 * button only closes the dialog.
	 */
	private void initAnswerCondition() {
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

	private void initViews() {
		// With no session the screen finishes without wiring any button.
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

			// Label priority: the name from PhoneUtils, then the contact's display name, then the
			// raw number, then the Unknown_Number text.
			if (Util.isVailable(Name)) {
				tv_called_names.setText(Name);
			} else if (Util.isVailable(DisplayName)) {
				tv_called_names.setText(DisplayName);
			} else if (Util.isVailable(Number)) {
				tv_called_names.setText(Number);
			} else {
				tv_called_names.setText(getString(R.string.Unknown_Number));
			}

			final AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			boolean speakerState;
			// speakerState is the inverse of the current state. So the speakerphone is switched
			// off if it was on, and left alone if it was off.
			if (audioManamger.isSpeakerphoneOn()) {
				speakerState = false;
			} else {
				speakerState = true;
			}
			if (!speakerState) {
				audioManamger.setSpeakerphoneOn(speakerState);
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
					CallUtils.AcceptCall(CalledAudioDialedActivty.this,
							callSession, 0);
					LogsManager.logsRecord("点击语音接收", "UI -> SDK", " ");

				}
			});

			btn_mianti = (Button) findViewById(R.id.btn_mianti);
			btn_mianti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap flips the speakerphone and sets the background to match the new
					// state, using the pressed image when it is on.
					final AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					boolean speakerState;
					if (audioManamger.isSpeakerphoneOn()) {
						speakerState = false;
					} else {
						speakerState = true;
					}
					audioManamger.setSpeakerphoneOn(speakerState);

					if (speakerState) {
						btn_mianti
								.setBackgroundResource(R.drawable.hand_free_press);
					} else {
						btn_mianti
								.setBackgroundResource(R.drawable.hand_free);
					}
					LogsManager.logsRecord("点击静音", "UI -> SDK", "Called");
				}
			});

		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the screen turns the speakerphone on again
		// whenever CallUtils.isBluetoothTurne() is true.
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
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callStatusChangedReceive);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangeInvitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangeRejectedReceiver);
		// Dismissing here keeps an open video invitation dialog from outliving the activity.
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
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
			// Broadcasts for other sessions are ignored.
			if (callSession.equals(session)) {
				// Status 0 closes the screen. Status 4 opens a talking screen and then closes this
				// one. Other values do nothing.
				switch (intent.getIntExtra("new_status", 0)) {
				case 0:
					finish();
					break;
				case 4:

					Intent intentTalking = new Intent();
					// Type 0 opens the audio talking screen; any other type opens the video one.
					if (session.getType() == 0) {
						intentTalking.setClass(CalledAudioDialedActivty.this,
								CallTalkingAudio.class);

					} else {
						intentTalking.setClass(CalledAudioDialedActivty.this,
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
				// Only a change to type 1 moves to the video talking screen. Other types leave
				// this screen as it is.
				if (newType == 1) {
					Intent newIntent = new Intent(
							CalledAudioDialedActivty.this,
							CallTalkingVideo.class);
					startActivity(newIntent);
					finish();
				}

			}

		}
	};

	private BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
			}

		}
	};

	private BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				// The dialog is kept in alertDialog so onDestroy can dismiss it. Both buttons
				// clear the field after answering.
				AlertDialog.Builder dl = new AlertDialog.Builder(
						CalledAudioDialedActivty.this);
				dl.setTitle("Add Video Invitation");
				dl.setMessage("The other party is inviting a video call, accept or not?");
				dl.setPositiveButton("Accept", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						callSession.acceptAddVideo();
						alertDialog.dismiss();
						alertDialog = null;
					}
				});
				dl.setNegativeButton("Reject", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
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

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through Home or a task switch posts a notification that reopens this screen.
		gotonotification();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu return without calling super, so Back never closes the incoming call
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void gotonotification() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_logo, "通知",
				System.currentTimeMillis());

		Intent intent = new Intent(this, CalledAudioDialedActivty.class);
		// Tapping the notification starts this activity again.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		// AUTO_CANCEL removes the notification once tapped, and onDestroy cancels it otherwise.
		// Posting with id 1 replaces any earlier one.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, "点击查看", "您有一个语音来电",
				pendingIntent);
		manager.notify(1, notification);
	}
}
