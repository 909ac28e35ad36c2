/*
 * Shows one group member's name and phone, taken from the group_name and group_phone extras that
 * GroupInformationActivity sets, and offers audio and video call buttons that dial through
 * CallUtils.
 */
package com.org.wohome.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class GroupMemberDetailsActivity extends BaseActivity {

	private TextView title;
	private Button btn_left, btn_right;
	private TextView tv_name;
	/**
	 * Filled from the intent extras so the call handlers can pass the name and phone on; an absent
	 * extra leaves null here.
	 */
	private String name = "";
	private TextView tv_phone;
	private String phone = "";
	private Button btn_call_audio, btn_call_video;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);
		initTitleBar();
		initView();
	}

	/**
	 * 初始化title标题栏御驾几个按钮
	 */
	private void initTitleBar() {
		
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.group_member_information));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.set_up));
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// The same two extras feed both the visible text and the name and phone fields used for
		// calling.
		tv_name.setText( getIntent().getStringExtra("group_name"));
		tv_phone.setText(getIntent().getStringExtra("group_phone"));
		name=getIntent().getStringExtra("group_name");
		phone=getIntent().getStringExtra("group_phone");
		
		btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
		btn_call_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No call starts unless Util.isVailable accepts the phone; the video button below
				// applies the same check.
				if(Util.isVailable(phone)){
				CallUtils.DialCallByAudio(GroupMemberDetailsActivity.this, name, phone);
				}
			}
		});
		btn_call_video = (Button) findViewById(R.id.btn_call_video);
		btn_call_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Util.isVailable(phone)){
					CallUtils.DialCallByVideo(GroupMemberDetailsActivity.this, name, phone);
				}
			}
		});
	}
}
