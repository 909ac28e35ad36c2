/*
 * Drives the screen for a video call already in progress: onCreate takes the foreground call
 * session from CallApi and leaves at once if there is none; otherwise it calls mute() on the
 * session, builds the control popup, starts orientation tracking, adds the remote video view,
 * registers local broadcast receivers and starts a one-second call timer. Each receiver acts only
 * when the broadcast's session equals callSession. Depending on the broadcast, it closes the
 * screen, shows the remote view, reapplies camera rotation, updates the network text, or resizes
 * the remote view to the encoded resolution. Orientation readings are bucketed into a display
 * rotation, and getCameraOrientation turns that into the camera and render rotations sent to
 * CallApi. The shared fields (callSession, isFrame, the video width and height,
 * lastDisplayRotation) tie these paths together, and onDestroy undoes each setup step.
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
import android.media.AudioManager;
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
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity holding one call session for its lifetime; it consumes the back key, so it closes only
 * through finish() in the status or type receivers, or when created without a session.
 */
@SuppressLint("ResourceAsColor")
public class VideoNursingActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Every receiver calls equals on this field, which is safe only because registerReceivers runs
	 * solely in the branch where the session is non-null.
	 */
	private CallSession callSession;
	private Button btn_speakerphone, btn_cancel;
	private ViewGroup videoFrame;
	private SurfaceView localVideoView;
	private SurfaceView remoteVideoView;
	private ImageView img_speakerphone;
	private Handler handler = new Handler();
	private Timer timer;
	private NotificationManager manager;
	private Notification notification;
	/**
	 * Null until initPopWindow; the receivers still check for null before dismissing it ahead of
	 * finish().
	 */
	private PopupWindow popup = null;
	/**
	 * When true, a tap on the remote view swaps the layout instead of opening the popup, and
	 * getRemoteViewMetrics ignores the video aspect ratio.
	 */
	private boolean isFrame = false;
	/**
	 * Used both as the minimum sensor change (in degrees) worth reacting to and as the half-width
	 * of each rotation bucket in orientationChanged.
	 */
	private static final int ORIENTATION_SENSITIVITY = 45;
	private TextView tv_howlong, tv_network;
	private RelativeLayout rl1;
	/**
	 * Whole seconds since the session's occur date; incremented on the Timer thread and read on
	 * the main thread through handler.
	 */
	private int callTime;
	/**
	 * Sensor angle last acted on; starting at 270 means a first reading within 45 degrees of 270
	 * is ignored.
	 */
	private int lastOrientation = 270;
	/**
	 * Holds a Surface.ROTATION_* constant, not degrees; the camera-started receiver reuses it
	 * instead of querying the display.
	 */
	private int lastDisplayRotation = 0;
	private OrientationEventListener orientationEventListener;
	/**
	 * Encoded video height and width from the resolution broadcast; 0 means unknown, and the
	 * layout methods then fall back to screen-based sizes.
	 */
	private int height = 0;
	private int width = 0;

	/**
	 * Only status 0 is handled; the popup is dismissed before finish() so its window does not
	 * outlive the activity.
	 */
	private BroadcastReceiver callStatusChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The session arrives as a serializable extra, so matching relies on
			// CallSession.equals rather than identity.
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				int newStatus = intent.getIntExtra("new_status", 0);
				switch (newStatus) {
				case 0:
					if (popup != null) {
						popup.dismiss();
					}
					finish();
					break;

				}
			}

		}
	};

	/**
	 * The remote view is shown once a stream for this session arrives.
	 */
	private BroadcastReceiver remoteVideoStreamArrivedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				remoteVideoView.setVisibility(View.VISIBLE);
			}
		}
	};

	private BroadcastReceiver callTypeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				// The default of -1 means a broadcast without the extra never closes the screen;
				// only type 0 does.
				int newType = intent.getIntExtra("new_type", -1);
				if (newType == 0) {
					if (popup != null) {
						popup.dismiss();
					}
					finish();
				}
			}
		}
	};

	private BroadcastReceiver cameraStartedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				// Reapplies rotation when the camera starts, using the last sensor-derived
				// rotation, which also resets the render rotation inside getCameraOrientation.
				int cameraRotate = getCameraOrientation(
						lastDisplayRotation);
				CallApi.setCameraRotate(cameraRotate);
			}
		}
	};

	private BroadcastReceiver cameraSwitchedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (!callSession.equals(session)) {
				return;
			}
		}
	};

	private BroadcastReceiver callQosReportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				final int QOS_GOOD = 0;
				final int QOS_NORMAL = 1;
				final int QOS_BAD = 2;
				// A missing extra reads as normal quality; values other than 0, 1 and 2 leave the
				// text unchanged.
				int quality = intent.getIntExtra("call_qos", QOS_NORMAL);
				switch (quality) {
				case QOS_GOOD:
					tv_network.setText("网络信号好");
					break;
				case QOS_NORMAL:
					tv_network.setText("网络信号一般");
					break;
				case QOS_BAD:
					tv_network.setText("网络信号差");
					break;
				}
			}
		}
	};

	private BroadcastReceiver callEncoderesolutionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CallSession session = (CallSession) intent
					.getSerializableExtra("call_session");
			if (callSession.equals(session)) {
				// Stores the encoder size before relayout, since getRemoteViewMetrics reads these
				// fields; the null check skips relayout after destroyVideoView.
				height = intent.getIntExtra("video_height", 0);
				width = intent.getIntExtra("video_width", 0);
				if (remoteVideoView != null) {
					remoteVideoView.setLayoutParams(getRemoteViewMetrics());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_nursing);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Setup order matters: the popup must exist before the timer and QoS receiver write its
		// text views, and the remote view must exist before its click listener is set.
		callSession = CallApi.getForegroudCallSession();
		if (callSession == null) {
			// Finishing here still runs onDestroy, whose teardown checks for null views and
			// timers.
			finish();
		} else {
			callSession.mute();
			initViews();
			initPopWindow();
			setCameraRotateListener();
			setCameraRotate();
			createVideoView();
			registerReceivers();
			startCallTimeTask();
			remoteVideoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the remote view swaps the layout when isFrame is set; otherwise it
					// opens the control popup.
					if (isFrame) {
						changeVideoView(isFrame);
						isFrame = !isFrame;
					} else {
						showPopupWindow();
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
		// Receivers go first so no late broadcast touches views that destroyVideoView is about to
		// release.
		unRegisterReceivers();
		stopCallTimeTask();
		destroyVideoView();
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		if (timer != null) {
			// stopCallTimeTask has already nulled timer, so this check is skipped after it.
			timer.cancel();
		}
		if (manager != null)
			manager.cancel(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming back keeps the user on the call screen; it closes through the cancel
			// button's terminate and the receivers.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through home or another app posts a notification that reopens this activity.
		gotonotification();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * 初始化数据
	 */
	private void initViews() {
		videoFrame = (ViewGroup) findViewById(R.id.videoFrame);
		videoFrame.setBackgroundColor(Color.BLACK);
	}

	/**
	 * 初始化视频通话界面控制
	 */
	private void initPopWindow() {
		// A background drawable is set together with outside-touchable so that touches outside the
		// popup can dismiss it.
		popup = new PopupWindow(VideoNursingActivity.this);
		View view = getLayoutInflater().inflate(R.layout.video_nurse_control,
				null);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		tv_howlong = (TextView) view.findViewById(R.id.tv_howlong);
		tv_network = (TextView) view.findViewById(R.id.tv_network);
		img_speakerphone = (ImageView) view.findViewById(R.id.img_speakerphone);
		// Starts with the pressed image, the same one the toggle shows after turning the speaker
		// on.
		img_speakerphone.setBackgroundResource(R.drawable.hand_free_press);
		btn_speakerphone = (Button) view.findViewById(R.id.btn_speakerphone);// 切换扬声器
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);// 结束视频通话
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rl1.setVisibility(View.VISIBLE);

		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the popup body dismisses it and clears the slide-in animation that
				// showPopupWindow started on rl1.
				popup.dismiss();
				rl1.clearAnimation();
			}
		});

		// 切换扬声器监听
		btn_speakerphone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioManager audioManamger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				boolean spearker = false;
				// The new speaker state is the opposite of the current one, and the image follows
				// it.
				if (!audioManamger.isSpeakerphoneOn()) {
					spearker = true;
				}
				audioManamger.setSpeakerphoneOn(spearker);
				if (spearker) {
					img_speakerphone
							.setBackgroundResource(R.drawable.hand_free_press);
				} else {
					img_speakerphone
							.setBackgroundResource(R.drawable.hand_free);
				}

			}
		});
		// 结束视频通话监听
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popup != null) {
					popup.dismiss();
				}
				// Only terminates the session; the activity closes later, when a status or type
				// broadcast for it arrives.
				callSession.terminate();
			}
		});
	}

	/**
	 * 显示视频界面控制
	 */
	private void showPopupWindow() {
		// Animates the control row, then anchors the popup at the bottom of the root layout.
		rl1.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.menu_in_bottom));
		popup.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 视频摄像头旋转角度
	 */
	private void setCameraRotate() {
		Display display = getWindowManager().getDefaultDisplay();
		// Uses the real display rotation once at startup, before any sensor reading sets
		// lastDisplayRotation.
		int displayRotation = display.getRotation();
		int cameraRotate = getCameraOrientation(displayRotation);
		CallApi.setCameraRotate(cameraRotate);
	}

	/**
	 * 创建远端视频窗口并显示视频
	 */
	private void createVideoView() {
		// The remote view is created only once; turning off media overlay keeps it beneath other
		// surfaces, and it starts at full-screen size.
		if (remoteVideoView == null) {
			remoteVideoView = CallApi.createRemoteVideoView(this);
			remoteVideoView.setZOrderMediaOverlay(false);
			videoFrame.addView(remoteVideoView, getRemoteViewMetrics());
		}
		callSession.showVideoWindow();
	}

	/**
	 * 改变本地视频窗口和远端视频窗口
	 * 
	 * @param flag
	 */
	private void changeVideoView(boolean flag) {
		// flag false puts the local view full-size with the remote view small at top right on top;
		// flag true does the reverse after a zero-size placeholder surface at index 0.
		videoFrame.removeAllViews();
		if (!flag) {
			if (localVideoView != null) {
				localVideoView.setZOrderMediaOverlay(false);
				videoFrame.addView(localVideoView, getRemoteViewMetrics());
			}
			videoFrame.bringChildToFront(remoteVideoView);
			if (remoteVideoView != null) {
				remoteVideoView.setZOrderOnTop(true);
				videoFrame.addView(remoteVideoView, getLocalViewMetrics());
				remoteVideoView.setVisibility(View.VISIBLE);
			}
		} else {
			videoFrame.addView(new SurfaceView(this), 0,
					new RelativeLayout.LayoutParams(0, 0));
			if (localVideoView != null) {
				localVideoView.setZOrderOnTop(true);
				videoFrame.addView(localVideoView, getLocalViewMetrics());
			}
			if (remoteVideoView != null) {
				remoteVideoView.setZOrderMediaOverlay(false);
				videoFrame.addView(remoteVideoView, getRemoteViewMetrics());
			}
			videoFrame.bringChildToFront(localVideoView);
		}
	}

	/**
	 * 销毁视频
	 */
	private void destroyVideoView() {
		// Each view is hidden, detached, released through CallApi and nulled, so a second call
		// does nothing and the resolution receiver skips relayout.
		if (localVideoView != null) {
			localVideoView.setVisibility(View.GONE);
			videoFrame.removeView(localVideoView);
			CallApi.deleteLocalVideoView(localVideoView);
			localVideoView = null;
		}
		if (remoteVideoView != null) {
			remoteVideoView.setVisibility(View.GONE);
			videoFrame.removeView(remoteVideoView);
			CallApi.deleteRemoteVideoView(remoteVideoView);
			remoteVideoView = null;
		}
	}

	/**
	 * 计算通话时间
	 */
	private void startCallTimeTask() {
		timer = new Timer();
		// Occur date is in milliseconds: a call that started 65,400 ms ago gives 65, and the first
		// tick one second later shows 66.
		callTime = (int) ((System.currentTimeMillis() - callSession
				.getOccurDate()) / 1000);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				callTime++;
				// TimerTask runs off the main thread, so the text update is posted through
				// handler, which was built with the activity on the main thread.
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

	/**
	 * 视频全屏
	 */
	private RelativeLayout.LayoutParams getRemoteViewMetrics() {
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Full screen width; when the encoder size is known and isFrame is false, height becomes
		// videoWidth × screenWidth / videoHeight, truncated: 640 wide, 480 high and a 720 screen
		// gives 960.
		int height = window.getDefaultDisplay().getHeight();
		int width = window.getDefaultDisplay().getWidth();
		if (this.height > 0 && this.width > 0 && !isFrame) {
			height = this.width * width / this.height;
		}
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width,
				height);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		return rp;
	}

	/**
	 * 视频小屏，全屏视频右上角
	 */
	private RelativeLayout.LayoutParams getLocalViewMetrics() {
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// A quarter of the screen width at top right; for a 1080 × 1920 screen and video 480 wide,
		// 640 high: 270 wide, 480 × 270 / 640 = 202 high; with no size known, 270 × 384.
		int height = window.getDefaultDisplay().getHeight();
		int width = window.getDefaultDisplay().getWidth();
		if (this.height > 0 && this.width > 0) {
			width = width / 4;
			height = this.width * width / this.height;
		} else {
			width = width / 4;
			height = height / 5;
		}

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width,
				height);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return rp;
	}

	// 进入通知栏
	private void gotonotification() {
		// Reposting with id 1 replaces any earlier notification; auto-cancel removes it when
		// tapped, and its PendingIntent relaunches this activity.
		manager = (NotificationManager) VideoNursingActivity.this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.app_logo, "通知",
				System.currentTimeMillis());

		Intent intent = new Intent(VideoNursingActivity.this,
				VideoNursingActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				VideoNursingActivity.this, 0, intent, 0);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(VideoNursingActivity.this, "点击查看",
				"您正在视频通话", pendingIntent);
		manager.notify(1, notification);
	}

	/**
	 * 停止计算通话时间
	 */
	private void stopCallTimeTask() {
		// Nulling the timer stops onDestroy's own timer check from cancelling it a second time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 设置视频旋转监听
	 */
	private void setCameraRotateListener() {
		orientationEventListener = new OrientationEventListener(
				this, SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				// ORIENTATION_UNKNOWN readings (device flat) are dropped before bucketing.
				if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
					orientationChanged(orientation);
				}
			}
		};
		// Devices without a usable sensor keep the rotation set at startup.
		if (orientationEventListener.canDetectOrientation()) {
			orientationEventListener.enable();
		}
	}

	/**
	 * 设置视频旋转角度
	 * 
	 * @param orientation
	 */
	private void orientationChanged(int orientation) {
		// Ignores changes under 45 degrees; the second test covers wrap-around, so with last 10
		// and new 350 it gives 20 and is ignored.
		if (Math.abs(orientation - lastOrientation) < ORIENTATION_SENSITIVITY
				|| Math.abs(orientation - lastOrientation - 360) < ORIENTATION_SENSITIVITY) {
			return;
		}
		lastOrientation = orientation;
		int displayRotation = Surface.ROTATION_0;
		// Near 0 or 360 (strictly under 45 away) maps to ROTATION_0; the others allow exactly 45,
		// so 45 goes to 90 and 315 to 270; only readings outside 0–359 reach the logging branch.
		if (orientation < ORIENTATION_SENSITIVITY
				|| 360 - orientation < ORIENTATION_SENSITIVITY) {
			displayRotation = Surface.ROTATION_0;
		} else if (Math.abs(orientation - 90) <= ORIENTATION_SENSITIVITY) {
			displayRotation = Surface.ROTATION_90;
		} else if (Math.abs(orientation - 180) <= ORIENTATION_SENSITIVITY) {
			displayRotation = Surface.ROTATION_180;
		} else if (Math.abs(orientation - 270) <= ORIENTATION_SENSITIVITY) {
			displayRotation = Surface.ROTATION_270;
		} else {
			LogApi.e("V2OIP", "orientationChanged get wrong orientation:"
					+ orientation
					+ ", getCameraOrientation with default displayRotation "
					+ Surface.ROTATION_0);
			// The fallback only records ROTATION_0 and returns without pushing a camera rotation.
			lastDisplayRotation = Surface.ROTATION_0;
			return;
		}
		// CallApi is called only when the bucket changes, although lastOrientation was already
		// updated above.
		if (lastDisplayRotation != displayRotation) {
			lastDisplayRotation = displayRotation;
			CallApi.setCameraRotate(getCameraOrientation(
					lastDisplayRotation));
		}

	}

	/**
	 * 视频旋转角度
	 * 
	 * @param displayRotation
	 * @return
	 */
	private int getCameraOrientation(int displayRotation) {
		// A camera counts as front only when there are at least two and getCamera() is 0; a single
		// camera is treated as the back one.
		boolean isCameraFront = (CallApi.getCameraCount() >= 2 ? (CallApi
				.getCamera() == 0 ? true : false) : false);
		int cameraOrientation = CallApi.getCameraRotate();
		int data = 0;
		// Display rotation is counter-mapped (90 to 270, 270 to 90); an unmatched value leaves 0,
		// and the render rotation is pushed as a side effect.
		switch (displayRotation) {
		case Surface.ROTATION_0:
			data = 0;
			break;
		case Surface.ROTATION_90:
			data = 270;
			break;
		case Surface.ROTATION_180:
			data = 180;
			break;
		case Surface.ROTATION_270:
			data = 90;
			break;
		}
		CallApi.setVideoRenderRotate(data);
		// Front adds, back subtracts: mount 270 and ROTATION_90 (data 270) give 180 for front and
		// 0 for back.
		return isCameraFront ? ((cameraOrientation + data) % 360)
				: ((cameraOrientation - data + 360) % 360);
	}

	/**
	 * 注册广播
	 */
	private void registerReceivers() {
		// All receivers use the in-process LocalBroadcastManager of the application context, which
		// unRegisterReceivers must mirror one for one.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callStatusChangedReceiver,
						new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						remoteVideoStreamArrivedReceiver,
						new IntentFilter(
								"com.huawei.rcs.call.VIDEO_STREAM_ARRIVED"));
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(callTypeChangedReceiver,
						new IntentFilter("com.huawei.rcs.call.TYPE_CHANGED"));
		// 转换摄像头
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(cameraSwitchedReceiver,
						new IntentFilter("com.huawei.rcs.call.CAMERA_SWITCHED"));
		// 开启摄像头
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(cameraStartedReceiver,
						new IntentFilter("com.huawei.rcs.call.CAMERA_STARTED"));
		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callQosReportReceiver,
						new IntentFilter("com.huawei.rcs.call.QOS_REPORT"));
		LocalBroadcastManager
				.getInstance(getApplicationContext())
				.registerReceiver(callEncoderesolutionReceiver,
						new IntentFilter("com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE"));
	}

	/**
	 * 取消广播
	 */
	private void unRegisterReceivers() {
		// Each receiver registered above is removed here from the same manager instance.
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callStatusChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(remoteVideoStreamArrivedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callTypeChangedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(cameraSwitchedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(cameraStartedReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callQosReportReceiver);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(callEncoderesolutionReceiver);
	}
}
