/*
 * Shows a screen for editing the user's name, with a title bar holding a back button and a finish
 * button, plus one name field with a hint. onCreate sets the layout, then builds the title bar and
 * the field, then a loading dialog that cannot be cancelled. A Handler closes that dialog on every
 * message it receives and shows a network data exception toast when what is 1. Leaving by the left
 * button or the back key goes through CloseActivity, which finishes with a slide transition.
 */
package com.org.wohome.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.main.R;

public class NameEditActivity extends Activity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText name_edit;

	private Dialog loadingDialog = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, the
	 * main thread, so its toast and dialog calls run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so any message ends the loading state
			// whatever its what value.
			closeLoading();
			switch (msg.what) {
			case 1:
				Toast.makeText(NameEditActivity.this,
						R.string.Network_Data_Exception, Toast.LENGTH_LONG)
						.show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name_edit);
		initTitleBar();
		initData();
		initControl();
		initLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.myInfo_name_hint));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initData() {

	}

	private void initControl() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		name_edit.setHint(getString(R.string.myInfo_name_edit_hint));
	}

	private void initLoading() {
		// The dialog is built once here; showLoading and closeLoading check isShowing, so repeated
		// calls neither show it twice nor dismiss a hidden dialog.
		loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		// Not cancelable, so the back key cannot dismiss it while it is showing; only closeLoading
		// does.
		loadingDialog.setCancelable(false);
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface arg0) {

			}
		});
	}

	private void showLoading() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen; held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		this.finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
