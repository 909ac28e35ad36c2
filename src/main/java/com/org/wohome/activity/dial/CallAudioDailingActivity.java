/*
 * Places an outgoing audio or video call through CallApi as soon as the screen is created and
 * shows the callee's name, number or an "unknown number" text. Four local broadcast receivers
 * listen for status changes, type changes, type-change invitations and rejections. Each receiver
 * acts only on intents whose "call_session" equals the session this screen started. A status or
 * type change can hand over to CallTalkingAudio or CallTalkingVideo and close this screen; an
 * invitation opens an accept/reject dialog. Leaving the screen posts notification 1, which reopens
 * it, and onDestroy unregisters the receivers and cancels that notification.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 描	述：拨打语音呼叫界面<br>
 * 
 */
public class CallAudioDailingActivity extends BaseActivity{
	private TextView tv_called_names;
	private ImageView img_called_head;
	private Button btn_mianti;
	private Button btn_cancel;
	private Button btn_change_video;
	/**
	 * Read from the intent in getExtras; call_name is replaced by the stored contact name whenever
	 * a number is given.
	 */
	private String calleeNumber, call_name; // 被叫号码
	/**
	 * Set in initCall and compared against each incoming broadcast's session; the receivers are
	 * registered only after it is assigned.
	 */
	private CallSession callSession = null; // 会话
	/**
	 * The open video invitation dialog, kept so a new invitation or onDestroy can dismiss it.
	 */
	private AlertDialog alertDialog;
	private boolean isVideoCall; // 是否是视频呼叫
	/**
	 * Stays null until gotonotification runs, which is how onDestroy knows whether a notification
	 * needs cancelling.
	 */
	private NotificationManager manager;
	private Notification notification;
	
	/** 状态广播接收 */
	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// Ignores broadcasts for any other call session.
			if (callSession.equals(session)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				// A status value of 0 closes this screen.
				case 0:
					finish();
					break;
				// A status value of 4 opens a talking screen chosen by the session type: type 0
				// goes to CallTalkingAudio, any other type to CallTalkingVideo.
				case 4:
					Intent intentTalking = new Intent();
					if(session.getType() == 0){
					    intentTalking.setClass(CallAudioDailingActivity.this, CallTalkingAudio.class);
					}else{
						LogUtil.saveToLog("UI -> SDK", "音频转换到视频","session.getType()" +session.getType());
						intentTalking.setClass(CallAudioDailingActivity.this, CallTalkingVideo.class);
					}
					startActivity(intentTalking);
					finish();
					break;
				}
			}
		}
	};
	
	/**切换类型*/
	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			if(callSession.equals(session)){
				// Defaults to -1 when the extra is missing, so only an explicit type of 1 switches
				// to the video talking screen.
				int newType = intent.getIntExtra("new_type", -1);
				LogUtil.saveToLog("UI -> SDK", "机顶盒监控", String.valueOf(newType));
				if(newType == 1 ){
					Intent newIntent = new Intent(CallAudioDailingActivity.this, CallTalkingVideo.class);
					startActivity(newIntent);
					finish();
				}
			}
		}
		
	};
	
	/**视频切换请求被拒绝*/
	private BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			if(!callSession.equals(session)){
				return;
			}
		}
	};
	
	/**对方请求切换视频*/
	private BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver(){
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			if(callSession.equals(session)){
				//弹出询问是否接受
				AlertDialog.Builder dl = new AlertDialog.Builder(CallAudioDailingActivity.this);
				dl.setTitle("Add Video Invitation");
				dl.setMessage("The other party is inviting a video call, accept or not?");
				dl.setPositiveButton("Accept", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						LogUtil.saveToLog("UI -> SDK", "对方视频流已经处理完成", "Accept");
						// Each button answers the SDK and clears alertDialog, so a later
						// invitation or onDestroy does not dismiss it a second time.
						callSession.acceptAddVideo();
						alertDialog.dismiss();
						alertDialog = null;
					}
				});
				dl.setNegativeButton("Reject", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						LogUtil.saveToLog("UI -> SDK", "对方拒绝视频切换", "Reject");
						callSession.rejectAddVideo();
						alertDialog.dismiss();
						alertDialog = null;
					}
				});
				// An earlier invitation dialog still on screen is dismissed before being replaced,
				// so at most one is shown.
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
				alertDialog = dl.create();
				alertDialog.show();
				
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_audio_dialing);
		// Sets the dial page's call log refresh flag as soon as a call screen opens.
		DialPageFragment.isrefreshLog = true;
		getExtras();
		initView();
		// The call must start before the receivers are registered, because each receiver
		// dereferences callSession.
		initCall();
		// All four receivers are registered on the application context's LocalBroadcastManager,
		// the same instance used to unregister them in onDestroy.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceive,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangeInvitationReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangeRejectedReceiver,
				new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
	}
	
	/**获取界面传过来的参数*/
	private void getExtras() {
		calleeNumber = getIntent().getStringExtra("call_number");
		call_name = getIntent().getStringExtra("call_name");
		if(StringUtils.isUnEmpty(calleeNumber)){
			// Overrides any name passed in the intent with the name looked up for the number.
			call_name = PhoneUtils.getUserNameByNumber(this, calleeNumber);
		}
		isVideoCall = getIntent().getBooleanExtra("is_video_call", false);
	}

	/**
	 * 功能描述:该类中控件的初始化<br>
	 */
	private void initView() {
		tv_called_names = (TextView) findViewById(R.id.tv_called_names);
		img_called_head = (ImageView) findViewById(R.id.img_called_head);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_mianti = (Button) findViewById(R.id.btn_mianti);
		
		// Display priority: usable name, then usable number, then the "unknown number" string.
		if(Util.isVailable(call_name)){
			tv_called_names.setText(call_name);
		}else if( Util.isVailable(calleeNumber)){
			tv_called_names.setText(calleeNumber);
		}else{
			tv_called_names.setText(getString(R.string.Unknown_Number));
			
		}
		
		// 如果当前是免提,则关闭免提
		AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// speakerState is the inverse of the current speaker state, so it is false only when the
		// speaker is on; in that case the speaker is switched off, and otherwise nothing changes.
		boolean speakerState = audioManamger.isSpeakerphoneOn() ? false : true;
		if(!speakerState){
			audioManamger.setSpeakerphoneOn(speakerState);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (callSession != null) {
					// With a non-zero error code the screen closes at once. Otherwise the session
					// is terminated, and the screen closes when the status 0 broadcast arrives.
					if(callSession.getErrCode()!=0){
						finish();
					}else{
					   callSession.terminate();
					   LogUtil.saveToLog("UI -> SDK", "点击挂断", "挂断");
					}
				}

			}
		});

		// 添加免提功能
		btn_mianti.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 切换免提状态
				AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Toggles the speaker: on becomes off, off becomes on, and the button background
				// follows the new state.
				boolean speakerState = audioManamger.isSpeakerphoneOn() ? false : true;
				audioManamger.setSpeakerphoneOn(speakerState);
				LogUtil.saveToLog("UI -> SDK", "点击免提", "speakerState" + speakerState);
				if (speakerState) {
					btn_mianti.setBackgroundResource(R.drawable.hand_free_press);
				} else {
					btn_mianti.setBackgroundResource(R.drawable.hand_free);
				}
				LogsManager.logsRecord("点击免提", "UI -> SDK", " ");

			}
		});
	}

	/**
	 * 功能描述:初始化通话<br>
	 */
	private void initCall() {
		if (isVideoCall) {
			LogUtil.saveToLog("UI -> SDK", "视频拨打", calleeNumber);
			// 视频呼叫
			callSession = CallApi.initiateVideoCall(calleeNumber);
		} else {
			LogUtil.saveToLog("UI -> SDK", "语音拨打", calleeNumber);
			// 语音呼叫
			callSession = CallApi.initiateAudioCall(calleeNumber);
		}
		// 如果返回错误,则关闭当前窗口
		if (callSession.getErrCode() != 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 3000);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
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
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceive);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangeInvitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangeRejectedReceiver);
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		// Notification id 1 matches the id used in gotonotification.
		if (manager != null) {
			manager.cancel(1);
		}
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user moves away from the screen, for example to the home screen, so the
		// ongoing call stays reachable from the notification bar.
		super.onUserLeaveHint();
		gotonotification();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity's default key handling,
		// including back navigation, is skipped.
		return false;
	}

	private void gotonotification(){
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_logo, "通知", System.currentTimeMillis());
		Intent intent = new Intent(this, CallAudioDailingActivity.class);
		// The pending intent reopens this activity; FLAG_AUTO_CANCEL below removes the
		// notification once it is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);		
		//点击后自动清除此通知
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		//设置默认声音
		notification.defaults = Notification.DEFAULT_SOUND;		
		notification.setLatestEventInfo(this, "点击查看", "您正在语音通话", pendingIntent);
		manager.notify(1, notification);
	}
	
}
