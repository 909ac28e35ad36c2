/*
 * Shows the service terms layout under a title bar with only a back button. That button and the
 * Back key both leave through CloseActivity, which plays the slide-out animation.
 */
package com.org.wohome.activity.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 服务条款
 */
public class ServcieTermActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_term);
		initTitleBar();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_service_hint));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is consumed; repeats from a held key fall through, so one
		// press closes the screen once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void CloseActivity() {
		finish();
		// Called after finish so the closing uses these animations instead of the default ones.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
