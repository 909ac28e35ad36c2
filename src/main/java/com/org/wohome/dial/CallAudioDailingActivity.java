/*
 * Outgoing-call screen: starts an audio or video call through CallApi to the number in the intent,
 * shows the callee's name or number, and follows the call through local broadcasts. Four
 * LocalBroadcastManager receivers are registered in onCreate after initCall and unregistered in
 * onDestroy. Each one ignores broadcasts whose session is not equal to callSession. A status
 * change to 4 hands the call to CallTalkingAudio or CallTalkingVideo, status 0 closes the screen,
 * and a type change to 1 hands over to CallTalkingVideo. Leaving through the home action posts
 * notification 1, which reopens this activity; onDestroy cancels it and dismisses any open
 * invitation dialog.
 */
package com.org.wohome.dial;

import android.app.Activity;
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
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class CallAudioDailingActivity extends Activity{

	private TextView tv_called_names;
	private ImageView img_called_head;
	private String call_name;
	private Button btn_cancel, btn_mianti, btn_change_video;
	/**
	 * Set once by initCall; every receiver compares incoming sessions against it with equals.
	 */
	private CallSession callSession = null;
	private String calleeNumber;
	/**
	 * Chooses initiateVideoCall over initiateAudioCall in initCall; defaults to false when the
	 * extra is absent.
	 */
	private boolean isVideoCall;
	/**
	 * Stays null until gotonotification runs, which is why onDestroy checks it before cancelling.
	 */
	private NotificationManager manager;
	private Notification notification;
	/**
	 * Video invitation dialog currently shown; set to null again after accept, reject or destroy.
	 */
	private AlertDialog alertDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calling_audio_dialing);
		DialPageFragment.isrefreshLog = true;
		getExtras();
		initView();
		// initCall must run before the receivers are registered, because their onReceive calls
		// callSession.equals.
		initCall();
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceive, new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangeInvitationReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_INVITATION"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangeRejectedReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGE_REJECTED"));
	}

	private void getExtras(){
		calleeNumber = getIntent().getStringExtra("call_number");
		call_name = getIntent().getStringExtra("call_name");
		if(StringUtils.isUnEmpty(calleeNumber)){
			// When a number is present, the looked-up name replaces any "call_name" extra; that
			// extra is used only when the number is empty.
			call_name = PhoneUtils.getUserNameByNumber(this,calleeNumber);
		}
		isVideoCall = getIntent().getBooleanExtra("is_video_call", false);
	}
	
	private void initView(){
		tv_called_names = (TextView)findViewById(R.id.tv_called_names);
		img_called_head = (ImageView)findViewById(R.id.img_called_head);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_mianti = (Button)findViewById(R.id.btn_mianti);
		
		// Display priority is name, then number, then the Unknown_Number text, taking the first
		// that passes Util.isVailable.
		if(Util.isVailable(call_name)){
			tv_called_names.setText(call_name);
		}else if(Util.isVailable(calleeNumber)){
			tv_called_names.setText(calleeNumber);
		}else{
			tv_called_names.setText(getString(R.string.Unknown_Number));
		}
		
		AudioManager audioManamger = (AudioManager) getSystemService(AUDIO_SERVICE);
		boolean b = audioManamger.isSpeakerphoneOn();
		// Trace: speaker on gives b true, flipped to false, so !b is true and the speaker is
		// turned off; speaker off gives b true and nothing changes. The call therefore starts with
		// the speaker off.
		b=b==true?false:true;
		if(!b) {
			audioManamger.setSpeakerphoneOn(b);
		}
		
		btn_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// With no session nothing happens. A call that failed to start (error code not 0)
				// just closes the screen. Otherwise the call is terminated, and the status 0
				// broadcast then closes the screen.
				if(callSession != null){
					if(callSession.getErrCode() != 0){
						CallAudioDailingActivity.this.finish();
					}else{
						callSession.terminate();
					}
				}
			}
		});
		
		btn_mianti.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//免提
				AudioManager audioManamger = (AudioManager) getSystemService(AUDIO_SERVICE);
				boolean b = audioManamger.isSpeakerphoneOn();
				b=b==true?false:true;
				// The button background follows the new state: the pressed image while the speaker
				// is on, the normal image while it is off.
				audioManamger.setSpeakerphoneOn(b);
				if(b)
					btn_mianti.setBackgroundResource(R.drawable.hand_free_press);
				else 
					btn_mianti.setBackgroundResource(R.drawable.hand_free);
					
			}
		});
	}
	

	
	private void initCall(){
		if(isVideoCall)
			callSession = CallApi.initiateVideoCall(calleeNumber);
		else
			callSession = CallApi.initiateAudioCall(calleeNumber);
		
		
		// A non-zero error code keeps the screen up for 3000 ms, then closes it.
		if(callSession.getErrCode() != 0){
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					CallAudioDailingActivity.this.finish();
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
		// Unregisters the same receiver instances that onCreate registered.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceive);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangeInvitationReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangeRejectedReceiver);
		if(alertDialog != null){
			alertDialog.dismiss();
			alertDialog = null;
		}
		if(manager != null){
			// Id 1 matches the id used by gotonotification.
			manager.cancel(1);
		}
	}
	/**
	 * Called when the user moves the activity to the background themselves, for example with the
	 * home key; it leaves a notification to come back.
	 */
	@Override
    protected void onUserLeaveHint() 
	{
		super.onUserLeaveHint();
		gotonotification();
	}
	
	/**
	 * super.onKeyDown is never called, so the Activity's default key handling, including the Back
	 * key's, is bypassed on this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			return false;
					
	}
	
	private void gotonotification(){
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		notification = new Notification(R.drawable.app_logo, "通知", System.currentTimeMillis());
		Intent intent = new Intent(CallAudioDailingActivity.this,CallAudioDailingActivity.class);
		// Tapping the notification starts this activity class; request code and flags are both 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(CallAudioDailingActivity.this, 0, intent, 0);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped, and DEFAULT_SOUND plays the
		// default sound when it is posted.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(CallAudioDailingActivity.this, "点击查看", "您正在语音通话", pendingIntent);
		// Reusing id 1 replaces any earlier notification from this screen instead of stacking a
		// new one.
		manager.notify(1, notification);
	}
	
	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession)intent.getSerializableExtra("call_session");
			if(!callSession.equals(session)){
				return;
			}
			// A missing "new_status" defaults to 0 and so closes the screen just like status 0.
			int newStatus = intent.getIntExtra("new_status", 0);

			switch(newStatus){
			case 0:
				CallAudioDailingActivity.this.finish();
				break;

			case 4:{
				Intent intentTalking = new Intent();
				// Type 0 opens the audio talking screen and any other type opens the video one;
				// neither receives extras.
				if(session.getType() == 0){
					intentTalking.setClass(CallAudioDailingActivity.this, CallTalkingAudio.class);
				}else{
					intentTalking.setClass(CallAudioDailingActivity.this, CallTalkingVideo.class);
				}
				CallAudioDailingActivity.this.startActivity(intentTalking);
				CallAudioDailingActivity.this.finish();
				break;
			}
			// All other statuses leave the screen unchanged.
			default:
			}
		}
	};

	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession)intent.getSerializableExtra("call_session");
			if(!callSession.equals(session))
				return;
			
			// A missing "new_type" defaults to -1 and is ignored; only type 1 moves to the video
			// screen.
			int newType = intent.getIntExtra("new_type", -1);
			if(newType == 1){
				Intent newIntent = new Intent(CallAudioDailingActivity.this, CallTalkingVideo.class);
				CallAudioDailingActivity.this.startActivity(newIntent);
				CallAudioDailingActivity.this.finish();
			}
		}
	};
	
	private BroadcastReceiver callTypeChangeRejectedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession)intent.getSerializableExtra("call_session");
			if(!callSession.equals(session))
				return;
		}
	};
	
	
	/*Add call type invitation for video / voice call*/
	private BroadcastReceiver callTypeChangeInvitationReceiver = new BroadcastReceiver(){
	
		// Shows an accept/reject dialog. Either button calls the matching session method, then
		// dismisses the dialog and clears alertDialog.
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession)intent.getSerializableExtra("call_session");
			if(!callSession.equals(session))
				return;
	
			AlertDialog.Builder dl = new AlertDialog.Builder(CallAudioDailingActivity.this);
			dl.setTitle("Add Video Invitation");
			dl.setMessage("The other party is inviting a video call, accept or not?");
			dl.setPositiveButton("Accept",new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callSession.acceptAddVideo();
					alertDialog.dismiss();
					alertDialog = null;
				}
			});
			dl.setNegativeButton("Reject", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					callSession.rejectAddVideo();
					alertDialog.dismiss();
					alertDialog = null;
				}
			});

			// Stored so that onDestroy can dismiss the dialog if the screen closes while it is
			// still open.
			alertDialog = dl.create();
			alertDialog.show();
		}
	};
}
