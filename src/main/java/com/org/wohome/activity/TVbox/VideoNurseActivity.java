/*
 * Places an outgoing video call, flagged as nurse monitoring, to the number passed in the
 * "BoxNumber" extra. It shows that contact's name and portrait and waits for call status
 * broadcasts. For this screen's session, status 4 opens VideoNursingActivity and closes this one,
 * and status 0 just closes it. A broadcast for any other session also closes the screen. Setup
 * order matters: the extra is read before the views and the call, since both use callNumber.
 */
package com.org.wohome.activity.TVbox;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 机顶盒监控类
 */
public class VideoNurseActivity extends BaseActivity {

	private String callNumber; 		// 对方号码
	private Button btn_cancel;		// 挂断
	private Button btn_mianti;		// 免提
	private TextView tv_called_names; // 被呼人名字
	private ImageView img_called_head; // 用户头像
	
	/**
	 * Set once by initCall; the receiver compares every incoming session against it to decide
	 * whether a broadcast belongs to this call.
	 */
	private CallSession callSession = null;	// 呼叫会话
	private NotificationManager manager; 	//机顶盒监控时应弹出通知
	private Notification notification; 		//机顶盒监控时应弹出通知

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_nurse);
		getExtras();
		initView();
		initCall();
		
		// Registered after initCall, so callSession is already assigned when onReceive compares
		// against it.
		LocalBroadcastManager.getInstance(this).registerReceiver(callStatusChangedReceive,  
	           new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));  
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callStatusChangedReceive);
		// manager is only assigned in gotonotification, so it stays null unless the user left the
		// screen; cancel(1) removes the notification posted there under the same id.
		if (null != this.manager){
			this.manager.cancel(1);
		} 
		
	}

	private BroadcastReceiver callStatusChangedReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent.getSerializableExtra("call_session");
			// Any status change belonging to a different session closes this screen rather than
			// being ignored.
			if(!callSession.equals(session)) {
				finish();
			}else{
				// A missing "new_status" extra defaults to 0, which falls into the finish case
				// below.
				int newStatus = intent.getIntExtra("new_status", 0);
				switch(newStatus) {
				case 4:
					// 接通后进入看护界面
					Intent intentTalking = new Intent();
					intentTalking.setClass(VideoNurseActivity.this, VideoNursingActivity.class);
					startActivity(intentTalking);
					finish();
					break;
				case 0:
					finish();
					break;
				}
			}
		}
	};

	/**
	 * 获取上个界面传来的机顶盒号码
	 */
	private void getExtras() {
		// 获取intent对象
		callNumber = getIntent().getStringExtra("BoxNumber");
	}

	private void initView() {

		tv_called_names = (TextView) findViewById(R.id.tv_called_names);
		// The name lookup runs only for a non-empty number; otherwise the unknown-number string is
		// shown.
		if (StringUtils.isUnEmpty(callNumber)) {
			String callName = DB_ContactManger.getInstance().searchNameByNumber(callNumber);
			tv_called_names.setText(callName);
		} else {
			tv_called_names.setText(getString(R.string.Unknown_Number));
		}

		img_called_head = (ImageView) findViewById(R.id.img_called_head);
		// The portrait lookup runs even for an empty number; when no contact matches,
		// default_photo_1 is used.
		Contactcontact contact = DB_ContactManger.getInstance().searchByNumber(callNumber);
		if (null != contact) {
			img_called_head.setImageResource(DB_ContactManger.getInstance().getRandomPortrait(contact.getPhoto()));
		} else {
			img_called_head.setImageResource(R.drawable.default_photo_1);
		}

		// 挂断
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no session, or a session whose error code is nonzero, there is no live call
				// to end, so the screen just closes. Otherwise terminate runs off the UI thread
				// and the activity is not finished here; closing is left to
				// callStatusChangedReceive.
				if (null == callSession) {
					finish();
				} else if (0 != callSession.getErrCode()) {
					finish();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							callSession.terminate();
						}
					}).start();
				}

			}
		});

		// 免提
		btn_mianti = (Button) findViewById(R.id.btn_mianti);
		btn_mianti.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// isOpen is the new speaker state, the inverse of the current one, and it picks
				// the matching button image.
				boolean isOpen = !audioManamger.isSpeakerphoneOn();
				audioManamger.setSpeakerphoneOn(isOpen);
				if (isOpen) {
					btn_mianti.setBackgroundResource(R.drawable.hand_free_press);
				} else {
					btn_mianti.setBackgroundResource(R.drawable.hand_free);
				}
			}
		});
	}

	/**
	 * 监控机顶盒
	 */
	private void initCall() { 
		Intent intent_nurse = new Intent(); 
		// The nurse extra set to 1 is handed to the SDK with the call request.
		intent_nurse.putExtra("com.huawei.rcs.call.nurse", 1);
		// 呼叫会话
		callSession = CallApi.initiateVideoCallWithExtParas(callNumber, intent_nurse); 
		
		LogUtil.saveToLog("UI -> SDK", "机顶盒监控", callNumber);
		LogUtil.saveToLog("UI -> SDK", "机顶盒监控", "callSession.getErrCode()"+callSession.getErrCode());
		// Error codes 1 to 4 each show a toast and schedule a delayed close. For example, code 2
		// shows the server-connection toast and finishes 3 seconds later. Code 0 and any other
		// value leave the screen waiting for status broadcasts.
		switch (callSession.getErrCode()) {
		case 1:
			Toast.makeText(getApplicationContext(), "呼叫失败", Toast.LENGTH_LONG)
			.show();
			Exist();
			break;

		case 2:// 服务器连接异常
			Toast.makeText(getApplicationContext(), "服务器连接异常", Toast.LENGTH_LONG)
			.show();
			Exist();
			// 服务器连接异常 退出
			break;

		case 3:// 退出CS拨打
			Toast.makeText(getApplicationContext(), "退出CS拨打", Toast.LENGTH_LONG)
			.show();
			Exist();
			break;

		case 4:// 摄像头失败

			Toast.makeText(getApplicationContext(), "摄像头失败", Toast.LENGTH_LONG)
			.show();
			Exist();
			break;
		}
	}

	private void Exist() {
		// The 3000 ms delay keeps the screen open while the long toast is visible before finish
		// runs.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		gotonotification();
	}

	private void gotonotification() {
		this.manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		this.notification = new Notification(R.drawable.app_logo, "通知",System.currentTimeMillis());
		Intent intent = new Intent(this, VideoNursingActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, 0);
		// FLAG_AUTO_CANCEL removes the notification once tapped; the tap opens
		// VideoNursingActivity through the pending intent.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(this, "点击查看", "您正在看护机顶盒",pendingIntent);
		// Id 1 must match the id cancelled in onDestroy.
		manager.notify(1, notification);
	}
}
