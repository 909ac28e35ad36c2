/*
 * Shows the about screen: the version code, an update badge, and buttons leading to update
 * checking, the usage guide, feedback, the terms of service and remote management. onCreate sets
 * the layout, then runs initTitleBar, initData and initControl in that order. initData takes the
 * version info from MainActivity's static versionLive field and decides whether the badge shows.
 * Forward navigation goes through startIntentActivity and closing goes through closeActivity, so
 * the two transitions slide in opposite directions.
 */
package com.org.wohome.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.activity.control.RemoteManagerActivity;
import com.org.wohome.library.data.entity.SystemVersion;
import com.org.wohome.library.tools.Util;
import com.org.wohome.library.updata.UpdateManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * A copy of MainActivity.versionLive taken in initData. When it is null, the badge is hidden
	 * and the update button does nothing.
	 */
	private SystemVersion versionLive = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar();
		initData();
		initControl();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_about_hint));

		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		// The right title button is hidden and its listener is empty, so it has no effect.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initData() {
		this.versionLive = MainActivity.versionLive;
		initVersion(versionLive);
	}

	private void initControl() {
		ImageView view = (ImageView) findViewById(R.id.app_logo);

		TextView app_version = (TextView) findViewById(R.id.app_version);
		// Appends the value returned by Util.getVersionCode to the version label text.
		app_version.setText(getString(R.string.my_about_version) + Util.getVersionCode(this));

		TextView app_time = (TextView) findViewById(R.id.app_time);
		// The time label is given text but stays hidden.
		app_time.setVisibility(View.GONE);
		app_time.setText(getString(R.string.my_about_time));

		Button btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);

		Button btn_help = (Button) findViewById(R.id.btn_help);
		btn_help.setOnClickListener(this);

		Button btn_feedback = (Button) findViewById(R.id.btn_feedback);
		btn_feedback.setOnClickListener(this);

		Button btn_service = (Button) findViewById(R.id.btn_service);
		btn_service.setOnClickListener(this);
		
		Button btn_Remote_control = (Button) findViewById(R.id.btn_Remote_control);
		btn_Remote_control.setOnClickListener(this);

	}

	/**
	 * The badge shows only when version info exists and UpdateManager.isUpdate returns true. A
	 * null version leaves isUpdate false and hides the badge.
	 */
	private void initVersion(SystemVersion version) {
		ImageView update_new = (ImageView) findViewById(R.id.update_new);

		boolean isUpdate = false;
		if (version != null) {
			UpdateManager uManager = new UpdateManager(AboutActivity.this, version);
			isUpdate = uManager.isUpdate();
		}

		if (isUpdate) {
			update_new.setVisibility(View.VISIBLE);
		} else {
			update_new.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.btn_update:
			if (versionLive != null) {
				// Each tap builds a new UpdateManager from the cached version info and runs
				// checkUpdate(1).
				new UpdateManager(AboutActivity.this, versionLive).checkUpdate(1);
			}
			break;
		case R.id.btn_help: 
			Intent intent_help = new Intent(this,UseGuideActivity.class);
			startIntentActivity(intent_help);
			break;
		case R.id.btn_feedback: 

			Intent intent = new Intent(this,FeedBackActivity.class);
			startIntentActivity(intent);

			break;
		case R.id.btn_service: 
			Intent intent_service = new Intent(this,ServcieTermActivity.class);
			startIntentActivity(intent_service);
			break;
		case R.id.btn_Remote_control: 
			Intent intent_Remote_control = new Intent(this,RemoteManagerActivity.class);
			startIntentActivity(intent_Remote_control);
			break;
		}
	}

	/**
	 * Slides the new screen in from the right; closeActivity uses the reverse pair of animations.
	 */
	private void startIntentActivity(Intent intent){
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	 
	/**
	 * 返回键关闭页面
	 */
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen, so repeats from a held key are ignored. The
		// method returns false for every key.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
		}
		return false;
	}

	/**
	 * 关闭 Activity
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

}
