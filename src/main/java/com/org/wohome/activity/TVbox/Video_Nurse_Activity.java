/*
 * Runs an outgoing video call, flagged as a nurse call, to the number passed in the "BoxNumber"
 * extra, and shows the remote video full width with a pop-up control bar. onCreate starts the call
 * through CallApi and then builds the views, the pop-up, the orientation tracking, the remote
 * video view, the local broadcast receivers and the duration timer, in that order. Receivers
 * filtered by the activity's own CallSession update the layout, the network text and the camera
 * rotation, or close the screen when the call ends or becomes audio-only. onDestroy undoes the
 * receivers, timer, video view, sensor listener and notification.
 */
package com.org.wohome.activity.TVbox;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.activity.dial.CallTalkingAudio;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:视频护理
 * 
 */
@SuppressLint("ResourceAsColor")
public class Video_Nurse_Activity extends BaseActivity implements
		OnClickListener {

	/**
	 * Tracks the microphone state toggled by btn_speakerphone; it starts false to match the
	 * unMute() call made in onCreate.
	 */
	private boolean isMute = false;// 是否静音
	private String phone = "";
	private ImageView img_speakerphone;
	private Button btn_speakerphone;// 静音
	private Button btn_cancel;// 挂断
	private RelativeLayout rl1, rl2;
	private TextView tv_phone;
	private TextView tv_howlong, tv_network;
	private Timer timer;
	private Handler handler = new Handler();
	/**
	 * Seconds elapsed since the call began; written by the Timer thread and read on the main
	 * thread through handler.
	 */
	private int callTime;
	private NotificationManager manager;
	private Notification notification;
	private PopupWindow popup = null;
	private ViewGroup videoFrame;
	private SurfaceView remoteVideoView;
	private CallSession callSession;
	/**
	 * True while the control pop-up is showing; the pop-up's dismiss listener resets it, so taps
	 * on the video alternate between opening and closing it.
	 */
	private boolean isFrame = false;

	/**
	 * Encoded video height and width from the resolution broadcast; both stay 0 until one arrives,
	 * which makes the layout methods fall back to plain screen sizes.
	 */
	private int height = 0;
	private int width = 0;

	private static final int ORIENTATION_SENSITIVITY = 45;
	/**
	 * Last sensor angle accepted by orientationChanged, in degrees; new readings within 45 degrees
	 * of it are ignored.
	 */
	private int lastOrientation = 270;
	/**
	 * Holds a Surface.ROTATION_* constant, not degrees; getCameraOrientation converts it.
	 */
	private int lastDisplayRotation = 0;
	private OrientationEventListener orientationEventListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_nurse);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		String BoxNumber = getIntent().getStringExtra("BoxNumber");

		Intent intent_nurse = new Intent();
		intent_nurse.putExtra("com.huawei.rcs.call.nurse", 1);

		// Returns null when the call cannot be started, in which case the activity closes at once
		// without setting up any views or receivers.
		callSession = CallApi.initiateVideoCallWithExtParas(BoxNumber, intent_nurse);

		if (callSession == null) {
			finish();
		} else {
			callSession.unMute();

			// videoFrame must exist before createVideoView adds the remote view to it.
			initViews();

			initPopWindow();

			// Sets the camera rotation once from the current display rotation, then keeps it
			// updated as the device turns.
			setCameraRotateListener();
			setCameraRotate();
			createVideoView();

			registerReceivers();
			startCallTimeTask();
			// The click listener is attached only after createVideoView has assigned
			// remoteVideoView.
			remoteVideoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (isFrame) {
						if (popup != null) {
							popup.dismiss();
						}

						isFrame = false;
					} else {
						showPopupWindow();
						isFrame = isFrame ? false : true;
					}
				}
			});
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
		unRegisterReceivers();
		stopCallTimeTask();
		destroyVideoView();
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (manager != null) {
			manager.cancel(1);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the Back key, so the screen only closes when the call ends, switches to audio
		// or is hung up.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Posts a notification with id 1 when the user leaves through Home or similar; onDestroy
		// cancels that same id.
		gotonotification();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private void initViews() {
		videoFrame = (ViewGroup) findViewById(R.id.videoFrame);
		videoFrame.setBackgroundColor(Color.BLACK);
	}

	private void initPopWindow() {
		popup = new PopupWindow(this);
		// The control bar layout is inflated once and reused each time the pop-up is shown.
		View view = getLayoutInflater().inflate(R.layout.video_nurse_control, null);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with setOutsideTouchable lets a touch outside the pop-up
		// dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());// 给这个popup控件设置一个背景
		popup.setFocusable(true);// 设置PopupWindow可获得焦点
		popup.setOutsideTouchable(true);// 设置PopupWindow的窗口之外可触摸
		popup.setContentView(view);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isFrame = false;
			}
		});
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		btn_speakerphone = (Button) view.findViewById(R.id.btn_speakerphone);

		tv_howlong = (TextView) view.findViewById(R.id.tv_howlong);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rl1.setVisibility(View.VISIBLE);

		// Tapping the pop-up's root area closes it and stops any slide-in animation still running
		// on rl1.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				rl1.clearAnimation();
			}
		});

		btn_speakerphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the state first, so the branch applies the new value: false becomes true
				// and mutes the call.
				isMute = !isMute;
				if (isMute) {
					callSession.mute();
					if (img_speakerphone != null) {
						img_speakerphone.setBackgroundResource(R.drawable.hand_free_press);
					}

				} else {
					callSession.unMute();
					if (img_speakerphone != null) {
						img_speakerphone.setBackgroundResource(R.drawable.hand_free);
					}
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popup != null)
					popup.dismiss();
				// Hanging up only tells the session to end; the activity closes when the status
				// broadcast with status 0 arrives.
				callSession.terminate();

			}
		});

	}

	private void showPopupWindow() {
		// The slide-in animation runs on rl1 while the pop-up is anchored to the bottom of the
		// main layout.
		rl1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
		popup.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 根据当前屏幕方向设置摄像头的旋转角度
	 */
	private void setCameraRotate() {
		Display display = getWindowManager().getDefaultDisplay();
		int displayRotation = display.getRotation();
		int cameraRotate = getCameraOrientation(displayRotation);

		// getCameraOrientation also sets the video render rotation as a side effect.
		CallApi.setCameraRotate(cameraRotate);
	}

	private void createVideoView() {
		// The remote view is created and added only once; later calls just ask the session to show
		// video again.
		if (remoteVideoView == null) {
			remoteVideoView = CallApi.createRemoteVideoView(this);
			remoteVideoView.setZOrderMediaOverlay(false);
			videoFrame.addView(remoteVideoView,
					getRemoteViewMetrics());
		}
		callSession.showVideoWindow();
	}

	private void destroyVideoView() {
		if (remoteVideoView != null) {
			remoteVideoView.setVisibility(View.GONE);
			videoFrame.removeView(remoteVideoView);
			CallApi.deleteRemoteVideoView(remoteVideoView);
			remoteVideoView = null;
		}
	}

	private void startCallTimeTask() {
		timer = new Timer();
		// Seeds the counter with the time already elapsed since the session's occur date, in
		// seconds, so a call started 5000 ms earlier begins at 5.
		callTime = (int) ((System.currentTimeMillis() - callSession.getOccurDate()) / 1000);
		// The first tick fires one second after scheduling and then every second, on the Timer's
		// own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				callTime++;
				// TextView updates must happen on the main thread, so each tick posts to handler,
				// which was created with the activity.
				handler.post(new Runnable() {
					@Override
					public void run() {

						tv_howlong.setText(SysApi.PhoneUtils.getCallDurationTime(callTime));

					}
				});
			}
		}, 1000, 1000);
	}

	private RelativeLayout.LayoutParams getRemoteViewMetrics() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = windowManager.getDefaultDisplay().getHeight();
		int width = windowManager.getDefaultDisplay().getWidth();
		// Only when video dimensions are known and the pop-up is closed does the height follow the
		// video aspect: for a 1280-pixel-wide screen and 640x480 video, height becomes
		// 640*1280/480 = 1706 while width stays 1280.
		if (this.height > 0 && this.width > 0 && !isFrame) {
			height = this.width * width / this.height;
		}
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		return rp;
	}

	private RelativeLayout.LayoutParams getLocalViewMetrics() {

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = windowManager.getDefaultDisplay().getHeight();
		int width = windowManager.getDefaultDisplay().getWidth();
		// The local preview takes a quarter of the screen width; with a 1280-pixel screen and
		// 640x480 video that gives width 320 and height 640*320/480 = 426, otherwise height is a
		// fifth of the screen height.
		if (this.height > 0 && this.width > 0) {
			width = width / 4;
			height = this.width * width / this.height;
		} else {
			width = width / 4;
			height = height / 5;
		}
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		return rp;
	}

	private void gotonotification() {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// 获取系统服务
		notification = new Notification(R.drawable.app_logo, "通知", System.currentTimeMillis());
		Intent intent = new Intent(this, Video_Nurse_Activity.class);
		// The pending intent uses request code 0 and no flags and reopens this activity class.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;// 设置铃声
		notification.setLatestEventInfo(this, "点击查看", "您正在视频通话", pendingIntent);
		manager.notify(1, notification);
	}

	private void stopCallTimeTask() {
		// Clears the field after cancelling so a second call is a no-op.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 监听设备方向变化，用于修正摄像头的旋转角度
	 */
	private void setCameraRotateListener() {
		orientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// The listener reports ORIENTATION_UNKNOWN, for example when the device lies flat;
				// such readings are dropped.
				if (orientation != ORIENTATION_UNKNOWN) {
					orientationChanged(orientation);
				}
			}
		};

		if (orientationEventListener.canDetectOrientation()) {
			orientationEventListener.enable();
		} else {
			// Without orientation detection the camera keeps the rotation set once in onCreate.
			LogApi.e("V2OIP", "OrientationEventListener enable failed!!");
		}
	}

	/*
	 * 方向变化超过ORIENTATION_SENSITIVITY时换算出屏幕旋转值，有变化则重新设置摄像头旋转角度
	 */
	private void orientationChanged(int orientation) {
		int displayRotation = Surface.ROTATION_0;

		// The second test handles wrap-around at 0/360: with lastOrientation 10 and a reading of
		// 350, the plain difference is 340 but 350-10-360 is -20, so the reading is ignored.
		if (Math.abs(orientation - lastOrientation) >= ORIENTATION_SENSITIVITY && Math.abs(orientation - lastOrientation - 360) >= ORIENTATION_SENSITIVITY) {
			lastOrientation = orientation;

			// Maps the angle to the nearest quarter turn: below 45 or above 315 is ROTATION_0, 45
			// to 135 is ROTATION_90, up to 225 is ROTATION_180, up to 315 is ROTATION_270.
			if (orientation < ORIENTATION_SENSITIVITY || 360 - orientation < ORIENTATION_SENSITIVITY) {
				displayRotation = Surface.ROTATION_0;
			} else if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY) {
				displayRotation = Surface.ROTATION_90;
			} else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY) {
				displayRotation = Surface.ROTATION_180;
			} else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY) {
				displayRotation = Surface.ROTATION_270;
			} else {
				LogApi.e("V2OIP", "orientationChanged get wrong orientation:" + orientation + ", getCameraOrientation with default displayRotation 0");
				lastDisplayRotation = Surface.ROTATION_0;
			}

			// The camera is reconfigured only when the quarter-turn bucket changes, not on every
			// accepted reading.
			if (lastDisplayRotation != displayRotation) {
				lastDisplayRotation = displayRotation;
				CallApi.setCameraRotate(getCameraOrientation(lastDisplayRotation));
			}
		}
	}

	/*
	 * 根据屏幕旋转值和前后摄像头计算摄像头旋转角度，同时设置视频渲染角度
	 */
	private int getCameraOrientation(int displayRotation) {
		boolean isFrontCamera = false;
		int degrees = 0;
		int cameraOrientation = 0;

		// With fewer than two cameras the back-camera formula is always used; otherwise camera
		// index 0 is treated as the front one.
		if (CallApi.getCameraCount() < 2) {
			isFrontCamera = false;
			LogApi.d("V2OIP", "getCameraOrientation getCameraCount " + CallApi.getCameraCount());
		} else {
			if (CallApi.getCamera() == 0) {
				isFrontCamera = true;
			} else {
				isFrontCamera = false;
			}
		}
		cameraOrientation = CallApi.getCameraRotate();

		// Display rotations map to opposite angles for 90 and 270: ROTATION_90 gives 270 degrees
		// and ROTATION_270 gives 90; an unknown value leaves degrees at 0.
		switch (displayRotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;

		case Surface.ROTATION_90:
			degrees = 270;
			break;

		case Surface.ROTATION_180:
			degrees = 180;
			break;

		case Surface.ROTATION_270:
			degrees = 90;
			break;

		default:
			LogApi.e("V2OIP", "getCameraOrientation wrong displayRotation " + displayRotation);
			break;
		}

		CallApi.setVideoRenderRotate(degrees);
		// For a camera rotation of 90 and degrees 270, the front camera gives (90+270)%360 = 0 and
		// the back camera gives (90-270+360)%360 = 180; adding 360 keeps the result non-negative.
		if (isFrontCamera) {
			return (cameraOrientation + degrees) % 360;
		}

		return (cameraOrientation - degrees + 360) % 360;
	}

	/**
	 * 注册广播接收
	 */
	private void registerReceivers() {
		// All seven receivers are registered on the application context's local manager, and each
		// must be unregistered with the same instance in unRegisterReceivers.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callStatusChangedReceiver, new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(remoteVideoStreamArrivedReceiver, new IntentFilter("com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callTypeChangedReceiver, new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraSwitchedReceiver, new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cameraStartedReceiver, new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callQosReportReceiver, new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callEncoderesolutionReceiver, new IntentFilter("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE"));

	}

	/**
	 * 注销广播接收
	 */
	private void unRegisterReceivers() {
		// Runs from onDestroy even when onCreate finished early after a null session.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callStatusChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(remoteVideoStreamArrivedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraSwitchedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cameraStartedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callQosReportReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callEncoderesolutionReceiver);

	}

	/**
	 * 监听通话状态的改变
	 */
	private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			// Every receiver compares the broadcast session against this activity's session, so
			// events for other calls are ignored.
			if (Video_Nurse_Activity.this.callSession.equals(callSession)) {
				// A missing status extra defaults to 0, which is handled the same as status 0 and
				// closes the screen.
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				case 0:
					if (popup != null) {
						popup.dismiss();
					}
					finish();
					break;
				default:
					break;
				}
			}
		}
	};

	private BroadcastReceiver remoteVideoStreamArrivedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (Video_Nurse_Activity.this.callSession.equals(callSession)) {
				// Makes the remote view visible once the remote stream starts.
				remoteVideoView.setVisibility(View.VISIBLE);
			}
		}
	};

	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (Video_Nurse_Activity.this.callSession.equals(callSession)) {
				// Type 0 hands the call over to the audio call screen; a missing extra yields -1
				// and is ignored.
				int newType = intent.getIntExtra("new_type", -1);
				switch (newType) {
				case 0: {
					Intent intent2 = new Intent(Video_Nurse_Activity.this, CallTalkingAudio.class);
					startActivity(intent2);
					if (popup != null) {
						popup.dismiss();
					}
					finish();
				}
					break;

				default:
					break;
				}
			}
		}
	};

	private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			// Returns early for other sessions; for this session nothing further is done.
			if (!Video_Nurse_Activity.this.callSession.equals(callSession)) {
				return;
			}
		}
	};

	private BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (Video_Nurse_Activity.this.callSession.equals(callSession)) {
				// Reapplies the rotation using the last known display rotation once the camera has
				// started.
				int cameraRotate = getCameraOrientation(lastDisplayRotation);
				CallApi.setCameraRotate(cameraRotate);
			}
		}
	};

	private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (Video_Nurse_Activity.this.callSession.equals(callSession)) {
				// Values 0, 1 and 2 set good, average and poor network text; a missing extra
				// defaults to 1, showing average, and other values leave the text unchanged.
				int quality = intent.getIntExtra("call_qos", 1);
				switch (quality) {
				case 0:
					tv_network.setText("网络信号好");
					break;
				case 1:
					tv_network.setText("网络信号一般");
					break;
				case 2:
					tv_network.setText("网络信号差");
					break;

				default:
					break;
				}

			}
		}
	};

	private BroadcastReceiver callEncoderesolutionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession callSession = (CallSession) intent.getSerializableExtra("call_session");
			if (Video_Nurse_Activity.this.callSession.equals(callSession)) {

				// Stores the new encoded video size in the fields that getRemoteViewMetrics and
				// getLocalViewMetrics read, then relays out the remote view with the new aspect.
				height = intent.getIntExtra("video_height", 0);
				width = intent.getIntExtra("video_width", 0);
				if (remoteVideoView != null) {
					remoteVideoView.setLayoutParams(getRemoteViewMetrics());
				}

			}
		}
	};
}
