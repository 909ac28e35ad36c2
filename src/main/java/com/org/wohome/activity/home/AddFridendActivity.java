/*
 * Menu screen with three ways to add a friend: typing details, scanning a QR code, or picking from
 * the phone book, plus a back button. While it is alive it stores itself in the static activity
 * field, so AddContactsActivity can finish it after saving a contact. onDestroy clears that field.
 */
package com.org.wohome.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class AddFridendActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_search,rl_scan,rl_phonebook;
	private Button btn_left;
	private TextView title;
	/**
	 * Set in initiview and cleared in onDestroy; AddContactsActivity reads it to close this screen
	 * after a contact is added.
	 */
	public static Activity activity =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initiview();
		
	}
	private void initiview(){
		// The layout has to be set before the findViewById calls below, or they would find no
		// views.
		setContentView(R.layout.activity_addfrident);
		activity = this;
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
		rl_phonebook = (RelativeLayout) findViewById(R.id.rl_phonebook);
		title = (TextView) findViewById(R.id.title);
		btn_left = (Button) findViewById(R.id.btn_left);
		rl_search.setOnClickListener(this);
		rl_scan.setOnClickListener(this);
		rl_phonebook.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_left.setVisibility(View.VISIBLE);
		title.setText("添加好友");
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
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference means AddContactsActivity skips finish() once this screen is
		// gone.
		activity = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search:
			Intent intent  =  new Intent(AddFridendActivity.this,AddContactsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.rl_scan:
			Intent it = new Intent(this, CaptureActivity.class);
			// The scanner is started for a result with request code 1, using the same slide-in
			// animation as the other entries.
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.rl_phonebook:
			Intent phonebook  =  new Intent(AddFridendActivity.this,PhoneMailListActivity.class);
			startActivity(phonebook);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
