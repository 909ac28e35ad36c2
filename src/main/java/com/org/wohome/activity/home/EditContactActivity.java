/*
 * Shows a contact's name and phone, received as the NAME5 and PHONE5 extras, and lets the user
 * change each one on a separate screen. The name button opens ModifyNameActivity with request code
 * 2 and the phone button opens ModifyPhoneActivity with code 3, and each is given both current
 * values. onActivityResult accepts a new name only on result code 1 and a new number only on
 * result code 2. After every result it sets this activity's own result to code 3, carrying both
 * current values.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class EditContactActivity extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);
		// getExtra must run before initView, which shows the values and turns null into an empty
		// string.
		getExtra();
		initTitleBar();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	/** 获取传递过来的值 */
	private void getExtra() {
		name = getIntent().getStringExtra("NAME5");
		phone = getIntent().getStringExtra("PHONE5");
	}

	/** 初始化标题 */
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.edit_friend));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}

	private TextView tv_name_name, tv_phone_phone;
	private Button btn_name, btn_phone;
	/** Intent Extra */
	private String name, phone;

	private void initView() {
		tv_name_name = (TextView) findViewById(R.id.tv_name_name);
		tv_phone_phone = (TextView) findViewById(R.id.tv_phone_phone);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_phone = (Button) findViewById(R.id.btn_phone);

		// Missing extras become empty strings, so neither the labels nor the extras passed to the
		// edit screens are ever null.
		if (name == null) {
			name = "";
		}
		if (phone == null) {
			phone = "";
		}
		tv_name_name.setText(name);
		tv_phone_phone.setText(phone);

		btn_name.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(EditContactActivity.this, ModifyNameActivity.class);
				intent.putExtra("NAME6", name);
				intent.putExtra("PHONE6", phone);
				// onActivityResult uses request code 2 to apply the returned value to the name.
				startActivityForResult(intent, 2);
			}
		});
		btn_phone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(EditContactActivity.this, ModifyPhoneActivity.class);
				intent.putExtra("NAME7", name);
				intent.putExtra("PHONE7", phone);
				startActivityForResult(intent, 3);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2:
				// The name changes only on result code 1 with a non-null "name" extra; any other
				// outcome keeps the old value.
				if (1 == resultCode) {
					if (data != null && data.getStringExtra("name") != null) {
						name = data.getStringExtra("name");
						tv_name_name.setText(name);
					}
				}
				break;
			case 3:
				if (2 == resultCode) {
					if (data != null && data.getStringExtra("number") != null) {
						phone = data.getStringExtra("number");
						tv_phone_phone.setText(phone);
					}
				}
				break;
		}
		// Runs after every result, including cancelled ones, so the caller always receives code 3
		// with the latest name and number. Example: if the name was edited and the phone was not,
		// the result carries the new name and the original phone.
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("number", phone);
		setResult(3, intent);
	}
}
