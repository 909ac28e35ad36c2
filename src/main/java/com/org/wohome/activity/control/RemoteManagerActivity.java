/*
 * Settings screen for turning phone-based remote control of the box on or off. The state is read
 * from ControlManager when the screen opens and shown only as the background image of the reminder
 * layout. Either button updates that image and saves the new state. The title bar shows only a
 * back button, which finishes the activity.
 */
package com.org.wohome.activity.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.wohome.library.message.ControlManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class RemoteManagerActivity extends BaseActivity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private LinearLayout Layout_Remind;
	private Button btn_Remind_close;
	private Button btn_Remind_open;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_phone_reminder);
		initTitleBar();
		initControl();

	}

	/** 初始化标题 */
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("遥控器开启控制");

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// Only the left title button is used here, so the right one is hidden.
		btn_right.setVisibility(View.GONE);
	}
	
    private void CloseActivity() {
        finish();
    }

	private void initControl() {

		Layout_Remind = (LinearLayout) findViewById(R.id.Layout_Remind);
		btn_Remind_close = (Button) findViewById(R.id.btn_Remind_close);
		btn_Remind_open = (Button) findViewById(R.id.btn_Remind_open);

		TextView txt_yk = (TextView) findViewById(R.id.textView2);
		txt_yk.setText("遥控器开启");
		TextView txt_tips = (TextView) findViewById(R.id.textView1);
		txt_tips.setText("开启之后手机就可以控制机顶盒啦！");

		// Read once at creation. A change made elsewhere while this screen is open is not shown
		// until it is reopened.
		boolean Remind_Status = ControlManager.getRemoteControlState(this);
		setRemindStatus(Remind_Status);
		
		btn_Remind_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image changes before the value is saved. Pressing the button for the state
				// that is already set saves the same value again.
				setRemindStatus(false);
				ControlManager.setRemoteControlState(false, RemoteManagerActivity.this);
			}
		});
		
		btn_Remind_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRemindStatus(true);
				ControlManager.setRemoteControlState(true, RemoteManagerActivity.this);
			}
		});

	}
	
	/**
	 * The background image is the only visual sign of the state; neither button is disabled or
	 * highlighted.
	 */
	private void setRemindStatus(boolean Remind_Status){
		if(Remind_Status){
			Layout_Remind.setBackgroundResource(R.drawable.tixingopen);
		}else {
			Layout_Remind.setBackgroundResource(R.drawable.tixingclose);
		}
	}
	

}
