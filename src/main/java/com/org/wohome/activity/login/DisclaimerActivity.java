/*
 * Shows the disclaimer layout under a title bar titled with the no_respon string, whose left
 * button closes the screen and whose right button is hidden.
 */
package com.org.wohome.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 免责声明，从注册界面的免责声明链接打开。
 */
public class DisclaimerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.no_respon));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
	}
}
