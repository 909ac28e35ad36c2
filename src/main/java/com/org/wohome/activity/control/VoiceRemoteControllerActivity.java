/*
 * Turns this screen into a remote for a set-top box through the VoiceClient SDK. Buttons, a
 * rocker, swipes on a touch pad and a number-pad popup each become key codes sent with
 * sendKeyCode, and holding the voice button drives recording. On resume a background thread polls
 * the SDK for found devices; once some appear, mhandler either connects straight to a lone device
 * or opens a popup list to pick one. SDK connection callbacks and worker threads only post message
 * codes 0 to 4 to mhandler, so title text, toasts and popups change on the UI thread. Every
 * sendKeyCode call first checks that the client exists and is connected, so while disconnected no
 * key is sent even though button images still change.
 */
package com.org.wohome.activity.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.util.DevicesInfo;
import com.iflytek.voicecontrolsdk.VoiceClient;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.VoiceDialogManager;
import com.org.wohome.library.tools.PermissionUtil;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.ControlRockerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRemoteControllerActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener {
	
	private static String TAG = "RemoteController";
	private static final int STATE_NORMAL = 1;//正常状态
	private static final int STATE_RECORDING = 2;//录音中
	private static final int STATE_CANCEL = 3;//取消
	private static final int STATE_STOP = 4;//停止
	/**
	 * How far above the voice button's top edge, in the touch event's coordinate units, a finger
	 * must be to count as slide-to-cancel in wantToCancel when it is still within the button's
	 * width.
	 */
	private static final int DISTANCE_Y_CANCEL = 50;
	/**
	 * Voice-button recording state, one of the four STATE_ constants; ACTION_MOVE reads it so that
	 * switching into or out of STATE_CANCEL happens once per crossing rather than on every move
	 * event.
	 */
	private int NowState = STATE_NORMAL;
	
	/**
	 * Which panel btn_muose currently shows: 0 until initControl sets Keyboard, then flipped
	 * between Keyboard and Ontouch on each tap.
	 */
	private int ControlKEY = 0;
	private final int Ontouch = 1;
	private final int Keyboard = 2;
	/**
	 * True for 1000 ms after a recording starts; a Timer thread clears it while the UI thread
	 * reads it, hence volatile. Being static, it is shared by every instance of this activity.
	 */
	private static volatile Boolean shortTime = false;
	private Timer mShortTimer;
	/**
	 * The latest device-search thread, kept only so onPause can interrupt it.
	 */
	private Thread mSearchThread;
	
	private Button mVoiceBtn;
	private Button mMuoseBtn;
	private ImageView Arrow_image;
	private RelativeLayout mSoundLayout;
	private RelativeLayout mMenuLayout;
	private RelativeLayout mKeyboardImage;
	private RelativeLayout mKeyboardLayout;
	private RelativeLayout mTouchLayout;
	private VoiceDialogManager mDialogManager;
	/**
	 * Static, so the client outlives this activity instance; onResume builds a new one only when
	 * it is null.
	 */
	public static VoiceClient mVoiceClient;
	
	private TextView title;
	private TextView icom_more_box;
	private PopupWindow pop_device;
	private PopupWindow pop_Number;
	private int deviceIndex;
	private List<DevicesInfo> devices;
	/**
	 * Device picked from the popup list; runnable_Connect connects to it, and mhandler case 3
	 * shows its name once connected when more than one device was found.
	 */
	private DevicesInfo deviceInfo = null;
	
	/**
	 * Set when the finger slid into the cancel zone during a voice press; ACTION_UP uses it to
	 * choose STATE_STOP over STATE_NORMAL.
	 */
	private Boolean isSlide = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.voice_remote_controller);
		initTitleBar();
		initVoiceControl();
		initControl();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The interrupt makes the search thread's sleep throw, which ends its loop, so polling
		// stops while the activity is not in front.
		if (mSearchThread != null) {
			mSearchThread.interrupt();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mVoiceClient == null){
			initVoiceControl();
		}
		// Each resume starts another search thread, which ends once any device is found or the
		// activity pauses.
		initDeviceData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects the box link; the static client object itself stays in mVoiceClient.
		if (mVoiceClient != null && mVoiceClient.isConnected()) {
			 mVoiceClient.disconnect();
		}
	}
	
	/**
	 * Wires the back, game and title views to onClick; icom_more_box is kept so mhandler can show
	 * it only when several devices were found.
	 */
	private void initTitleBar() {
		TextView mBackBtn = (TextView) findViewById(R.id.nav_btn_home);
		mBackBtn.setOnClickListener(this);
		TextView mGameBtn = (TextView) findViewById(R.id.nav_btn_game);
		mGameBtn.setOnClickListener(this);
		icom_more_box = (TextView) findViewById(R.id.icom_more_box);
		title = (TextView) findViewById(R.id.txt_title);
		title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_btn_home:
			CloseActivity();
			break;
		case R.id.txt_title:
			// The picker is offered only when the last search found more than one device; with a
			// single device the title just shows its name.
			if (devices != null && devices.size() > 1) {
				showDeviceList(devices);
			} 
			break;
		case R.id.nav_btn_game:
			Intent intent = new Intent(this,RemoteHandleControlActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_home:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_HOME);
			}
			break;
		case R.id.btn_mute:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_VOLUME_MUTE);
			}
			break;
		case R.id.btn_sure:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			break;
		case R.id.btn_muose:
			// Each tap flips ControlKEY and swaps which of the two layouts is visible, along with
			// the button's background; any other ControlKEY value, such as 0, does nothing.
			switch (ControlKEY) {
			case Ontouch:			
				mKeyboardLayout.setVisibility(View.VISIBLE);
				mTouchLayout.setVisibility(View.GONE);
				mMuoseBtn.setBackgroundResource(R.drawable.btn_finger_bg);
				ControlKEY = Keyboard;
				break;
			case Keyboard:		
				mKeyboardLayout.setVisibility(View.GONE);
				mTouchLayout.setVisibility(View.VISIBLE);
				mMuoseBtn.setBackgroundResource(R.drawable.btn_control_bg);
				ControlKEY = Ontouch;
				break;
			default:
				break;
			}		
			break;
		case R.id.btn_numberKey:
			/*键盘*/
			if (pop_Number != null) {
				pop_Number.showAtLocation((View) findViewById(R.id.voice_remote_Layout), Gravity.CENTER, 0, 0);				
			}
			break;
		default:
			break;
		}
	}
	
	/**初始化语音sdk*/
	private void initVoiceControl () {
		// Creates a fresh client and sets its listener; the listener does no UI work itself but
		// posts 1, 2 or 3 to mhandler for Connecting, Disconnected and Connected.
		mVoiceClient = VoiceClient.createVoiceClient();
		mVoiceClient.initVoiceSDK(this.getApplicationContext());
		mVoiceClient.setVoiceClientListener(new VoiceClient.IVoiceClientListener() {
			@Override
			public void onError(int errorcode) {
				Log.d(TAG, "errorcode======>" + errorcode);
			}
			
			@Override
			public void onConnectState(VoiceClient.ConnectState state) {
				if (state == VoiceClient.ConnectState.Connecting) {
					mhandler.sendEmptyMessage(1);
				} else if (state == VoiceClient.ConnectState.Disconnected) {
					mhandler.sendEmptyMessage(2);
				} else if (state == VoiceClient.ConnectState.Connected) {
					mhandler.sendEmptyMessage(3);
				}
			}
		});	
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on the UI thread. Codes:
	 * 0 inspects found devices, 1 connecting, 2 disconnected, 3 connected, 4 starts the device
	 * check unless already connected.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// One device: hide the more-devices icon, show its name if non-empty, and connect
				// when it has a non-empty IP and a non-zero port. Several: show the icon and open
				// the picker. None or null: show a no-device title.
				devices = mVoiceClient.getFindDevices();
				if (devices != null && devices.size() > 0) {
					if (devices.size() == 1) {
						icom_more_box.setVisibility(View.GONE);
						DevicesInfo deviceInfo = mVoiceClient.getFindDevices()
								.get(0);
						DevicesInfo nowBoxInfo = mVoiceClient.getFindDevices()
								.get(0);
						if (mVoiceClient != null && nowBoxInfo != null
								&& nowBoxInfo.getDevicename() != null
								&& !nowBoxInfo.getDevicename().equals("")) {
							HaveDevice(nowBoxInfo.getDevicename());
						}
						if (deviceInfo != null && deviceInfo.getIp() != null
								&& !deviceInfo.getIp().equals("")
								&& deviceInfo.getPort() != 0) {
							mVoiceClient.initConnect(deviceInfo.getIp(),
									deviceInfo.getPort());
						}
					} else {
						icom_more_box.setVisibility(View.VISIBLE);
						showDeviceList(devices);
					}
				} else {
					HaveDevice("没有发现设备");
				}
				break;
			case 1:
				HaveDevice("机顶盒连接中...");
				break;
			case 2:
				HaveDevice("机顶盒断开连接");
				// When a Disconnected callback arrives while isConnected still reports true, the
				// client is disconnected explicitly.
				if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.disconnect();
				}
				break;
			case 3:
				// With one device its name is shown; otherwise the popup choice in deviceInfo is
				// used, and the title is left as it was if nothing was picked.
				if (devices.size() == 1) {
					HaveDevice(devices.get(0).getDevicename());
				} else {
					if (deviceInfo != null) {
						HaveDevice(deviceInfo.getDevicename());
					}
				}
				Toast.makeText(VoiceRemoteControllerActivity.this, "机顶盒连接成功",Toast.LENGTH_LONG).show();
				break;
			case 4:
				// Posted by the search thread; a connected client ignores it, otherwise a
				// short-lived thread posts 0 back to this handler.
				if (mVoiceClient != null && !mVoiceClient.isConnected()) {
					new Thread(ConnectBox_Runnable).start();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Polls the client every 1000 ms until the found-device list is non-empty, then posts 4 and
	 * exits. An interrupt, sent on onPause, ends the loop. A new thread is started on
	 * every onResume.
	 */
	private Runnable mSearchBoxRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
					// devices is written here from the search thread and also read on the UI
					// thread by onClick and mhandler.
					devices = mVoiceClient.getFindDevices();
					if (devices != null && devices.size() > 0) {
						mhandler.sendEmptyMessage(4);
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};
	
	private void HaveDevice(String name) {
		title.setText(name);
	}
	
	private void initDeviceData() {
		// A new Thread object on each call; only the latest is stored, so onPause interrupts that
		// one.
		mSearchThread = new Thread(mSearchBoxRunnable);
		mSearchThread.start();	
	}
	
	/**
	 * Click-listened buttons send their key on a tap, while touch-listened ones send it on release
	 * in onTouch; this also sets up the swipe pad, the rocker and the number popup.
	 */
	private void initControl() {
		// home
		Button mHomeBtn = (Button) findViewById(R.id.btn_home);
		mHomeBtn.setOnClickListener(this);
		// mute
		Button mMuteBtn = (Button) findViewById(R.id.btn_mute);
		mMuteBtn.setOnClickListener(this);
		// 数字键盘popwindow
		Button mNumberKeyBtn = (Button) findViewById(R.id.btn_numberKey);
		mNumberKeyBtn.setOnClickListener(this);
		// 触摸
		mMuoseBtn = (Button) findViewById(R.id.btn_muose);
		mMuoseBtn.setOnClickListener(this);
		// 减
		Button mReduceBtn = (Button) findViewById(R.id.btn_reduce);
		mReduceBtn.setOnTouchListener(this);
		//加
		Button mPlusBtn = (Button) findViewById(R.id.btn_plus);
		mPlusBtn.setOnTouchListener(this);
		//回退back
		Button mBackeBtn = (Button) findViewById(R.id.btn_back);
		mBackeBtn.setOnTouchListener(this);
		//menu
		Button mMenuBtn = (Button) findViewById(R.id.btn_menu);
		mMenuBtn.setOnTouchListener(this);
		//方向键盘中心键
		Button keyboard_center = (Button) findViewById(R.id.keyboard_center);
		keyboard_center.setOnTouchListener(this);
		//确定
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		
		//语音按钮
		mVoiceBtn = (Button) findViewById(R.id.btn_voice);
		mVoiceBtn.setOnTouchListener(this);
		//语音Dialog初始化
		mDialogManager = new VoiceDialogManager(this);
		//增加，减少布局
		mSoundLayout = (RelativeLayout) findViewById(R.id.soundLayout);
		//返回，菜单布局
		mMenuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
		//方向键盘
		mKeyboardImage = (RelativeLayout) findViewById(R.id.keyboard_image);
		//键盘布局
		mKeyboardLayout = (RelativeLayout)findViewById(R.id.keyboard_layout);
		//触摸布局
		mTouchLayout = (RelativeLayout) findViewById(R.id.touch_layout);
		//手指滑动箭头
		Arrow_image = (ImageView) findViewById(R.id.Arrow_image);
		//**********************************************手势识别器********************************************/
		final GestureDetector mGestureDetector = new GestureDetector(this,new MyOnGestureListener());
		View mTouchView = (View) findViewById(R.id.touch_View);
		mTouchView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the pad goes to the detector; its true return from onDown keeps
				// the rest of the gesture coming to this view.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		//********************************************摇杆触屏*************************************/
		final ControlRockerView  mControlRocker = (ControlRockerView) findViewById(R.id.ControlRocker);
		mControlRocker.setRockerChangeListener(new ControlRockerView.RockerChangeListener() {
			@Override
			public void report(float x, float y) {
				// Each axis is tested on its own with a strict comparison against ±170, so one
				// report can send two keys: x = 200, y = -200 sends UP then RIGHT, while x = 100,
				// y = 100 sends nothing.
				if(y < -170){				
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
					}
				}
				if(y > 170){
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
					}
				}
				if(x < -170){				
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
					}
				}
				if(x > 170){				
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
					} 
				}
			}
		},mKeyboardImage);
		// Starts in keyboard mode, so the first btn_muose tap hides the keyboard layout and shows
		// the touch pad.
		ControlKEY = Keyboard;  	
		initNumberPopupWindow();		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The five touch-driven buttons share one pattern: ACTION_DOWN swaps the parent layout's
		// background to a pressed image, and ACTION_UP restores it and sends the key. Returning
		// false keeps the Button's own touch handling, so it still receives the following move and
		// up events.
		switch (v.getId()) {		
		case R.id.keyboard_center:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mKeyboardImage.setBackgroundResource(R.drawable.image_direction_bag_sure);
				break;
			case MotionEvent.ACTION_UP:
				mKeyboardImage.setBackgroundResource(R.drawable.image_direction_bag);
				if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
				}
				break;
			}
			break;
		case R.id.btn_reduce:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg_reduce);
				break;
			case MotionEvent.ACTION_UP:
				mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg);
				if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_VOLUME_DOWN);
				}
				break;
			}
			break;
		case R.id.btn_plus:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg_plus);
				break;
			case MotionEvent.ACTION_UP:
				mSoundLayout.setBackgroundResource(R.drawable.icon_sound_bg);
				if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_VOLUME_UP);
				}
				break;
			}
			break;
		case R.id.btn_back:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMenuLayout.setBackgroundResource(R.drawable.icon_menu_back_bg);
				break;
			case MotionEvent.ACTION_UP:
				mMenuLayout.setBackgroundResource(R.drawable.icon_menu_bg);
				if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BACK);
				}
				break;
			}
			break;
		case R.id.btn_menu:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mMenuLayout.setBackgroundResource(R.drawable.icon_menu_more_bg);
				break;
			case MotionEvent.ACTION_UP:
				mMenuLayout.setBackgroundResource(R.drawable.icon_menu_bg);
				if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_MENU);
				}
				break;
			}
			break;
		case R.id.btn_voice:
			if (mDialogManager == null) {
				mDialogManager = VoiceDialogManager.getInstance(this);
			}
			// Coordinates are relative to the voice button, so a negative y means above its top
			// edge.
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without record permission the press stops here: no dialog, no timer and no state
				// change.
				if(!PermissionUtil.isHasAudioRecordPermission()){
					Toast.makeText(this, "未获取手机录音权限，请设置", Toast.LENGTH_LONG).show();
					return false;
				}
				mVoiceBtn.setBackgroundResource(R.drawable.icon_voice_pass);
				isSlide = false;
				// When connected: shows the dialog, opens the 1000 ms short-press window and calls
				// startRecording through changeState.
				if(mVoiceClient != null && mVoiceClient.isConnected()){
					mDialogManager.showRecordingDialog();
					mDialogManager.recording();
					ShortTimeOperation();
					changeState(STATE_RECORDING);
				}else{
					Toast.makeText(this, "机顶盒未连接", Toast.LENGTH_LONG).show();
				}			
				break;
			case MotionEvent.ACTION_MOVE:
				mVoiceBtn.setBackgroundResource(R.drawable.icon_voice_pass);
				if(mVoiceClient != null && mVoiceClient.isConnected()){
					// Entering the cancel zone while recording switches to STATE_CANCEL, which
					// makes no client call. Leaving it again returns to STATE_RECORDING, which
					// calls startRecording once more.
					if (wantToCancel(x, y, v)) {
						if (NowState == STATE_RECORDING) {
							mDialogManager.wantToCancel();
							isSlide = true;
							changeState(STATE_CANCEL);
						}
					}else {
						if (NowState == STATE_CANCEL){
							mDialogManager.recording();
							isSlide = false;
							changeState(STATE_RECORDING);
						}
					}
				}				
				break;
			case MotionEvent.ACTION_UP:
				mVoiceBtn.setBackgroundResource(R.drawable.icon_voice_normal);
				if(mVoiceClient != null && mVoiceClient.isConnected()){
					// A release within 1000 ms of the press shows the too-short message, otherwise
					// the dialog closes. The flag is then cleared so the next press can start a
					// new timer.
					if (shortTime) {
						mDialogManager.tooShort();
					}else {
						mDialogManager.dimissDialog();
					}
					if (shortTime) {
						shortTime = false;
					}
					// A release after sliding away ends in STATE_STOP, which stops recording and
					// sends BACK to the box. A normal release ends in STATE_NORMAL, which stops
					// recording.
					if (isSlide) {
						changeState(STATE_STOP);
					}else {
						changeState(STATE_NORMAL);
					}			
				}			
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Records the new state and, when connected, makes the matching client call: NORMAL stops
	 * recording, RECORDING starts it, STOP stops it and also sends BACK, and CANCEL only updates
	 * NowState.
	 */
	private void changeState(int state){
		switch (state) {
		case STATE_NORMAL:
			DebugLogs.d(TAG, "------STATE_NORMAL------");
			NowState = STATE_NORMAL;
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.stopRecording();
			}
			break;
		case STATE_RECORDING:
			DebugLogs.d(TAG, "------STATE_RECORDING------");
			NowState = STATE_RECORDING;
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.startRecording();
			}
			break;
		case STATE_CANCEL:
			DebugLogs.d(TAG, "------STATE_CANCEL------");
			NowState = STATE_CANCEL;
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				
			}
			break;
		case STATE_STOP:
			DebugLogs.d(TAG, "------STATE_STOP------");
			NowState = STATE_STOP;
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.stopRecording();
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BACK);
			}
			break;
		}
	}
	
	/**
	 * Works from button-relative coordinates. Nothing cancels while y > 0. Above that, a finger
	 * left or right of the button cancels at any height, and one within its width cancels only
	 * below -50. With width 200: (100, -20) gives false, (-5, -20) gives true and (100, -60) gives
	 * true.
	 */
	private boolean wantToCancel(int x,int y,View v){
		// 手指未移到按钮上沿以上时不取消
		if (y > 0) {
			return false;
		}
		// 手势离开语音按钮
		if (x<0||x>v.getWidth()) {
			return true;
		}
		// 表示手势上移
		if (y<-DISTANCE_Y_CANCEL||y>v.getHeight()+DISTANCE_Y_CANCEL) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the full-screen number-pad popup once. Grid positions 0 to 11 map to keys 1 to 9,
	 * DPAD_CENTER, 0 and DEL, matching the order of NumberAdapter's words.
	 */
	public void initNumberPopupWindow() {
		RelativeLayout lay = (RelativeLayout) View.inflate(this,
				R.layout.pop_number, null);
		pop_Number = new PopupWindow(lay, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		pop_Number.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_type_bg));
		// With a background drawable set, focusable plus outside-touchable lets a tap outside the
		// popup close it.
		pop_Number.setFocusable(true);
		pop_Number.setOutsideTouchable(true);
		pop_Number.update();
		
		Button btn_Close = (Button) lay.findViewById(R.id.btn_Close);
		btn_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop_Number != null && pop_Number.isShowing()) {
					pop_Number.dismiss();
				}	
			}
		});
		
		GridView number = (GridView) lay.findViewById(R.id.number);
		number.setSelector(new ColorDrawable(Color.TRANSPARENT));
		NumberAdapter nAdapter = new NumberAdapter(this);
		number.setAdapter(nAdapter);
		number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				switch (arg2) {
				case 0:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_1);
					}
					break;
				case 1:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_2);
					}
					break;
				case 2:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_3);
					}
					break;
				case 3:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_4);
					}
					break;
				case 4:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_5);
					}
					break;
				case 5:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_6);
					}
					break;
				case 6:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_7);
					}					
					break;
				case 7:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_8);
					}
					break;
				case 8:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_9);
					}
					break;
				case 9:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
					}
					break;
				case 10:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_0);
					}
					break;
				case 11:
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DEL);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void initDevicesList(final List<DevicesInfo> devices) {
		RelativeLayout lay = (RelativeLayout) View.inflate(this,
				R.layout.pop_device, null);
		LinearLayout layout = (LinearLayout) lay.findViewById(R.id.layout_above);
		if (devices != null && devices.size() > 1) {
			for (int i = 0 ; i < devices.size() ; i++) {
				Button btn = new Button(this);
				btn.setText(devices.get(i).getDevicename());
				btn.setTag(i);
				btn.setBackgroundResource(R.drawable.menu_picture_btn);
				btn.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,
						dip2px(VoiceRemoteControllerActivity.this, 40)));
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (pop_device != null && pop_device.isShowing()) {
							pop_device.dismiss();
						}
						// The tag set when the button was built gives the tapped device's index;
						// the connect then runs on a new thread.
						deviceIndex = Integer.parseInt(arg0.getTag().toString());
						deviceInfo = devices.get(deviceIndex);
						new Thread(runnable_Connect).start();	
					}
				});
				layout.addView(btn);
				
				View view = new View(this);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,20));
				layout.addView(view);
			}
		}
		//取消
		Button btn = new Button(this);
		btn.setText("取消");
		btn.setBackgroundResource(R.drawable.menu_picture_btn);
		btn.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, 
				dip2px(VoiceRemoteControllerActivity.this, 40)));
		btn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				if (pop_device != null && pop_device.isShowing()) {
					pop_device.dismiss();
				}	
			}
		});
		layout.addView(btn);
		
		// A tap on layout_2 also closes the popup.
		RelativeLayout layout_2 = (RelativeLayout) lay.findViewById(R.id.layout_2);
		layout_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop_device != null && pop_device.isShowing()) {
					pop_device.dismiss();
				}
			}
		});
		
		pop_device = new PopupWindow(lay, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pop_device.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_type_bg));
		pop_device.setFocusable(true);
		pop_device.setAnimationStyle(R.style.menushow);
		pop_device.setOutsideTouchable(true);
		pop_device.update();
	}
	
	private void showDeviceList(List<DevicesInfo> devices) {
		// Rebuilds only when the popup is not on screen and at least two devices exist; an open
		// popup is left as it is. A null popup with one device means nothing is shown.
		if ((pop_device == null || !pop_device.isShowing()) && devices.size() > 1) {
			initDevicesList(devices);  
		}
		if (pop_device != null && (!pop_device.isShowing())) {
			pop_device.showAtLocation((View) findViewById(R.id.voice_remote_Layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	private void CloseActivity() {
		finish();
	}
	
	/**
	 * Converts dp to pixels with rounding: 40 dp at density 1.5 gives 40 × 1.5 + 0.5 = 60.5,
	 * truncated to 60.
	 */
	public static int dip2px(Context context, float dpValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (int) (dpValue * scale + 0.5f); 
	}
	
	/**
	 * Starts the short-press window only if none is open: it cancels any old timer, sets
	 * shortTime, and schedules a new Timer to clear it after 1000 ms.
	 */
	private void ShortTimeOperation(){
		if (!shortTime) {
			if (mShortTimer != null) {
				mShortTimer.cancel();
			}
			shortTime = true;			
			mShortTimer = new Timer();
			mShortTimer.schedule(new TimerTask() {	
				@Override
				public void run() {
					shortTime = false;
				}
			}, 1000);
		}
	}
	
	/**
	 * Runs on a worker thread after a pick from the popup; it connects only when the chosen device
	 * has a non-blank IP and a positive port.
	 */
	private Runnable runnable_Connect = new Runnable() {
		@Override
		public void run() {
			if (deviceInfo != null) {
				String IP = deviceInfo.getIp(); int Port = deviceInfo.getPort();
				if(IP != null && !IP.trim().equals("") && Port > 0){
					mVoiceClient.initConnect(IP, Port);
				}
			}		
		}
	};
	
	/**
	 * Only posts code 0, so the device handling in mhandler runs on the UI thread.
	 */
	private Runnable ConnectBox_Runnable = new Runnable() {
		@Override
		public void run() {
			mhandler.sendEmptyMessage(0);		
		}
	};
	
	
	/**********************************************手势*******************************************/
	class MyOnGestureListener implements GestureDetector.OnGestureListener{

		/**
		 * Returning true makes the pad's listener consume ACTION_DOWN, so the following events
		 * reach the detector and onFling can fire.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			try {			
				if ((e1.getX() - e2.getX()) > 20 && (Math.abs(velocityX) > Math.abs(velocityY))) {	
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
						Arrow_image.setImageResource(R.drawable.arrow_left);
						Arrow_image.setVisibility(View.VISIBLE);
						Translate_Left();
					}
					DebugLogs.d(TAG, "*********KEYCODE_DPAD_LEFT*********");
				}else if((e2.getX()-e1.getX())>20&&(Math.abs(velocityX)>Math.abs(velocityY))){		
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
						Arrow_image.setImageResource(R.drawable.arrow_right_h);
						Arrow_image.setVisibility(View.VISIBLE);
						Translate_Right();
					}
					DebugLogs.d(TAG, "*********KEYCODE_DPAD_RIGHT*********");
				}else if((e1.getY()-e2.getY())>30&&(Math.abs(velocityY)>Math.abs(velocityX))){
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
						Arrow_image.setImageResource(R.drawable.arrow_up);
						Arrow_image.setVisibility(View.VISIBLE);
						Translate_Up();
					}
					DebugLogs.d(TAG, "*********KEYCODE_DPAD_UP*********");
				}else if((e2.getY()-e1.getY())>30&&(Math.abs(velocityY)>Math.abs(velocityX))){
					if (mVoiceClient != null && mVoiceClient.isConnected()) {
						mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
						Arrow_image.setImageResource(R.drawable.arrow_down);
						Arrow_image.setVisibility(View.VISIBLE);
						Translate_Down();
					}
					DebugLogs.d(TAG, "*********KEYCODE_DPAD_DOWN*********");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}
	
	/**
	 * Starts the slide animation on the arrow and sets it GONE straight away; the three methods
	 * below do the same with their own animation.
	 */
	public void Translate_Left() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_left);
		Arrow_image.startAnimation(animation);
		Arrow_image.setVisibility(View.GONE);
	}
	
	public void Translate_Right() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_right);
		Arrow_image.startAnimation(animation);
		Arrow_image.setVisibility(View.GONE);
	}
	
	public void Translate_Up() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_up);
		Arrow_image.startAnimation(animation);
		Arrow_image.setVisibility(View.GONE);
	}
	
	public void Translate_Down() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_down);
		Arrow_image.startAnimation(animation);
		Arrow_image.setVisibility(View.GONE);
	}
	
	/**************************************************自定义GridView适配器**************************************************/
	
	class NumberAdapter extends BaseAdapter
	{   
		private LayoutInflater layoutInflater;
		private ItemView itemView = null;
		
	    /**
	     * Twelve images in grid order; getCount uses this length, so words needs the same number
	     * of entries.
	     */
	    private int [] pic={
	    		R.drawable.n1,R.drawable.n2,R.drawable.n3,R.drawable.n4,R.drawable.n5,R.drawable.n6,R.drawable.n7,R.drawable.n8,R.drawable.n9,
	    		R.drawable.icon_btn_sure,R.drawable.n0,R.drawable.icon_btn_delete
	    };
	    private String[] words = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "OK", "0", "删除" };
	    
	    private Context mContext;
	    public NumberAdapter(Context c){
	    	mContext=c;
	    	layoutInflater= LayoutInflater.from(mContext);
	    }
	    public int getCount() {
	        return this.pic.length;
	    }
	    public Object getItem(int position) {
	        return position;
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
        		itemView = new ItemView(); 
        		convertView = layoutInflater.inflate(R.layout.number_item_1, null); 
        		convertView.setTag(itemView); 
        	} else { 
        		itemView = (ItemView) convertView.getTag(); 
        	} 
        	itemView.image = (ImageView) convertView.findViewById(R.id.image);
        	itemView.title = (TextView) convertView.findViewById(R.id.title);
	        	
        	itemView.image.setBackgroundResource(R.drawable.btn_number_bg);
        	itemView.title.setBackgroundResource(pic[position]);
        	itemView.title.setText(words[position]);
        	         	
        	return convertView;
	    }
	    
	    class ItemView { 
			ImageView image;  
			TextView title;     
		}
	}
}
