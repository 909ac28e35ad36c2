/*
 * Shows a member's name and phone, received as NAME_1 and PHONE_1. Each has a button that opens
 * MyHomeModifyNameActivity or MyHomeModifyPhoneActivity, passing both current values as
 * NAME_6/PHONE_6 or NAME_8/PHONE_8. When isRefreshName or isRefreshPhone is set, onStart copies
 * the new value from that screen's static field into the view. getExtra must run before initView,
 * which fills the text views from the fields.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.R;

public class MyHomeEditActivity extends Activity {

	/** Views */
	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private TextView tv_name_name;
	private TextView tv_phone_phone;
	private Button btn_name;
	private Button btn_phone;

	private String name;
	private String phone;

	/**
	 * Static flags set elsewhere to request an update in onStart; at most one is handled per
	 * onStart, and the name is checked first.
	 */
	public static boolean isRefreshName = false;
	public static boolean isRefreshPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);

		this.getExtra();
		this.initTitleBar();
		this.initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (isRefreshName) {
			if (MyHomeModifyNameActivity.name != null) {
				name = MyHomeModifyNameActivity.name;
				tv_name_name.setText(name);
			}
			// Cleared even when no new name is available, so a stale request is not retried.
			isRefreshName = false;
		} else if (isRefreshPhone) {
			if (MyHomeModifyPhoneActivity.number != null) {
				phone = MyHomeModifyPhoneActivity.number;
				tv_phone_phone.setText(phone);
			}
			isRefreshPhone = false;
		}
	}
	
	private void getExtra() {
		name = getIntent().getStringExtra("NAME_1");
		phone = getIntent().getStringExtra("PHONE_1");
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(this.getString(R.string.Edit_myhome_item));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(this.getString(R.string.finish));
		// The finish button is hidden and its click does nothing.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	private void initView() {
		tv_name_name = (TextView) findViewById(R.id.tv_name_name);

		tv_phone_phone = (TextView) findViewById(R.id.tv_phone_phone);

		btn_name = (Button) findViewById(R.id.btn_name);
		btn_phone = (Button) findViewById(R.id.btn_phone);

		// Missing extras become empty strings, so the views and the values sent onward are never
		// null.
		if (name == null)
			name = "";
		if (phone == null)
			phone = "";
		tv_name_name.setText(name);
		tv_phone_phone.setText(phone);

		btn_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyHomeEditActivity.this,
						MyHomeModifyNameActivity.class);
				// Sends the current fields, which include any value applied in onStart.
				intent.putExtra("NAME_6", name);
				intent.putExtra("PHONE_6", phone);
				startActivity(intent);
			}
		});

		btn_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyHomeEditActivity.this,
						MyHomeModifyPhoneActivity.class);
				intent.putExtra("NAME_8", name);
				intent.putExtra("PHONE_8", phone);
				startActivity(intent);
			}
		});
	}

}
