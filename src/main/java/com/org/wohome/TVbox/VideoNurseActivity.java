/*
 * Places an outgoing video nursing call to the box number passed in the BoxNumber extra and shows
 * the callee while it connects. onCreate resolves the display name, draws the views, starts the
 * call through CallApi and then listens for local call-status broadcasts. A start error shows a
 * toast and closes the screen after a delay; a status broadcast either closes it or hands off to
 * VideoNursingActivity once the call is talking. Leaving the screen posts a notification that
 * reopens the nursing screen, and onDestroy cancels it.
 */
package com.org.wohome.TVbox;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.contact.ContactApi;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class VideoNurseActivity extends Activity {
	private Button btn_cancel = null;
	private Button btn_mianti = null;
	private TextView tv_called_names = null;
	private ImageView img_called_head = null;

	/*被叫名称和号码*/
	private String callName;
	private String callNumber;

	/*呼叫session*/
	private CallSession callSession = null;
	/**
	 * Set only when the user leaves the screen, so onDestroy cancels notification 1 only after one
	 * was posted.
	 */
	private NotificationManager manager;
	private Notification notification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_nurse);

		// Order matters: initView shows the name resolved here, and initCall dials the callNumber
		// read here.
		getExtras();

		initView();

		initCall();

		LocalBroadcastManager.getInstance(this).registerReceiver(callStatusChangedReceive,
				new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
	}
	/**
	 * 方法说明：得到传递过来的参数
	 */
	private void getExtras() {
		callNumber = getIntent().getStringExtra("BoxNumber");
		// Name lookup tries PhoneUtils first and falls back to the ContactApi display name;
		// callName stays null when both fail or the number is empty.
		if(StringUtils.isUnEmpty(callNumber)){
			callName = PhoneUtils.getUserNameByNumber(this,callNumber);
			if(StringUtils.isEmpty(callName) && ContactApi.getContact(callNumber)!=null)
			{
				callName = ContactApi.getContact(callNumber).getDisplayName();
			}
		}
	}
	/**
	 * 方法说明：初始化控件
	 */
	private void initView() {
		/*被叫号码*/
		tv_called_names = (TextView) findViewById(R.id.tv_called_names);
		// Display falls back from name to number to the unknown-number string.
		if(Util.isVailable(callName)){
			tv_called_names.setText(callName);
		}else if (Util.isVailable(callNumber)) {
			tv_called_names.setText(callNumber);
		} else {
			tv_called_names.setText(getString(R.string.Unknown_Number));
		}
		/*被叫头像*/
		img_called_head = (ImageView) findViewById(R.id.img_called_head);
		img_called_head.setImageResource(R.drawable.default_head_img);
		/*挂断按钮*/
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// With no session or a start error code there is no call to end, so the screen
				// just closes; otherwise the session is terminated and this branch does not
				// finish, leaving the close to a later status broadcast.
				if(null == callSession ){
					finish();
				}else if(0 != callSession.getErrCode()){
					finish();
				}else{
					new Thread(new Runnable() {
						public void run() {
							callSession.terminate();
						}
					}).start();
				}
			}
		});
		/*免提 按钮*/
		btn_mianti = (Button) findViewById(R.id.btn_mianti);
		btn_mianti.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				/*切换扬声器*/
				AudioManager audioManamger = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
				boolean speakerState;
				// Flips the current speakerphone state and shows the pressed background while the
				// speaker is on.
				if (audioManamger.isSpeakerphoneOn()) {
					speakerState = false;
				} else {
					speakerState = true;
				}
				audioManamger.setSpeakerphoneOn(speakerState);
				if(speakerState){
					btn_mianti.setBackgroundResource(R.drawable.hand_free_press);
				}else{
					btn_mianti.setBackgroundResource(R.drawable.hand_free);
				}
			}
		});
	}

	/**
	 * 方法说明：主动呼叫
	 */
	private void initCall() {
		Intent intent_nurse = new Intent();
		intent_nurse.putExtra("com.huawei.rcs.call.nurse", 1);
		callSession = CallApi.initiateVideoCallWithExtParas(callNumber, intent_nurse);
		// Codes 1 to 4 each show their own toast and close after a delay; any other code,
		// including 0, keeps the screen waiting for status broadcasts.
		switch (callSession.getErrCode()){
			case 1:
				Toast.makeText(getApplicationContext(),"呼叫失败",Toast.LENGTH_LONG).show();
				Exist();
				break;
			case 2:
				Toast.makeText(getApplicationContext(),"服务器连接异常",Toast.LENGTH_LONG).show();
				Exist();
				break;
			case 3:
				Toast.makeText(getApplicationContext(),"退出CS拨打",Toast.LENGTH_LONG).show();
				Exist();
				break;
			case 4:
				Toast.makeText(getApplicationContext(),"摄像头失败",Toast.LENGTH_LONG).show();
				Exist();
				break;
			default:
				break;
		}
	}
	/*延迟退出*/
	private void Exist(){
		// The Handler is created on the UI thread, so finish runs there 3000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 3000);
	}

	/**
	 * 广播监听器
	 */
	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// A broadcast for a different session closes this screen; for this session status 0
			// closes it, status 4 opens VideoNursingActivity and closes, and other statuses are
			// ignored.
			if(!callSession.equals(session)){
				finish();
			}else{
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus){
					/* IDLE  */
					case 0: // idle
						finish();
						break;
					case 4: // TALKING
						Intent intentTalking = new Intent();
						intentTalking.setClass(VideoNurseActivity.this, VideoNursingActivity.class);
						startActivity(intentTalking);
						finish();
						break;
				}
			}
		}
	};
	/**
	 * Activity生命周期
	 */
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
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callStatusChangedReceive);
		if (manager != null)
		{
			manager.cancel(1);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, bypassing Activity's default
		// key handling.
		return false;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Called when the user leaves by the home key or similar: posts notification 1, which
		// opens VideoNursingActivity when tapped and removes itself after the tap.
		gotonotification();
	}

	private void gotonotification() {
		manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_logo, "通知", System.currentTimeMillis());// 描述该通知的一些信息
		Intent intent = new Intent(this,VideoNursingActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 通知的种类
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, "点击查看", "您正在看护机顶盒", pendingIntent);
		manager.notify(1, notification);
	}
}
