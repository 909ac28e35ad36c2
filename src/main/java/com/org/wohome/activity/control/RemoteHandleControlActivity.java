/*
 * Game-pad screen that turns button presses and joystick moves into Android key codes and sends
 * them through a VoiceClient. The client is not created here. It is copied from a static field of
 * VoiceRemoteControllerActivity when the screen is created, so that screen must have set it up
 * first. Every send checks for a live connection, and input made without one is ignored. The back
 * button just finishes the activity.
 */
package com.org.wohome.activity.control;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.iflytek.voicecontrolsdk.VoiceClient;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.RockerView;

public class RemoteHandleControlActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Captured once in initData. If the static field is replaced later, this screen keeps the old
	 * client until it is recreated.
	 */
	private VoiceClient mVoiceClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before initView, so the client is in place before any listener can fire.
		setContentView(R.layout.game_control);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		this.mVoiceClient = VoiceRemoteControllerActivity.mVoiceClient;
	}

	private void initView() {
		Button mGameBack = (Button) findViewById(R.id.btn_game_back);
		mGameBack.setOnClickListener(this);
		
		Button mGameLBtn = (Button) findViewById(R.id.btn_L);
		mGameLBtn.setOnClickListener(this);
		Button mGameRBtn = (Button) findViewById(R.id.btn_R);
		mGameRBtn.setOnClickListener(this);
		
		Button mGameSelectBtn = (Button) findViewById(R.id.btn_Select);
		mGameSelectBtn.setOnClickListener(this);
		Button mGameStartBtn = (Button) findViewById(R.id.btn_Start);
		mGameStartBtn.setOnClickListener(this);
		
		Button mGameYBtn = (Button) findViewById(R.id.keyboard_y);
		mGameYBtn.setOnClickListener(this);
		Button mGameXBtn = (Button) findViewById(R.id.keyboard_x);
		mGameXBtn.setOnClickListener(this);
		Button mGameBBtn = (Button) findViewById(R.id.keyboard_b);
		mGameBBtn.setOnClickListener(this);
		Button mGameABtn = (Button) findViewById(R.id.keyboard_a);
		mGameABtn.setOnClickListener(this);

		  // The rocker reports positions through RockerViewCallBack instead of sending clicks.
		  RockerView rocker = (RockerView) findViewById(R.id.Rocker);  
		  rocker.setRockerChangeListener(new RockerViewCallBack());
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Ids without a case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_game_back:
			CloseActivity();
			break;
			
		case R.id.btn_L:
			// Every send checks for null and for a connection. Presses made while disconnected are
			// dropped, not queued.
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_L1);
			}
			break;

		case R.id.btn_R:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_R1);
			}
			break;
			
		case R.id.btn_Select:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_SELECT);
			}
			break;
			
		case R.id.btn_Start:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_START);
			}
			break;
			
		case R.id.keyboard_y:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_Y);
			}
			break;
		case R.id.keyboard_x:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_X);
			}
			break;
		case R.id.keyboard_b:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_B);
			}
			break;
		case R.id.keyboard_a:
			if (mVoiceClient != null && mVoiceClient.isConnected()) {
				mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_BUTTON_A);
			}
			break;

		default:
			break;
		}
	}
	
    private void CloseActivity() {
        finish();
    }
    
    /**
     * Each axis is checked on its own against ±145. A diagonal past both limits sends two keys,
     * e.g. (-150, -160) sends UP and then LEFT. Positions within ±145 send nothing.
     */
    private class RockerViewCallBack implements RockerView.RockerChangeListener{
        @Override
        public void report(float moveX, float moveY) {
        	// A negative Y counts as up and a positive Y as down. Every report call past a limit
        	// sends another key, so repeat speed follows how often RockerView reports.
        	if(moveY < -145){
        		if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
				}
        	}
        	if(moveY > 145){
        		if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
				}
        	}
        	if(moveX < -145){
        		if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
				}
        	}
        	if(moveX > 145){
        		if (mVoiceClient != null && mVoiceClient.isConnected()) {
					mVoiceClient.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
				}
        	}
        }
    }
}
