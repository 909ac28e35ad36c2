/*
 * Base FragmentActivity that logs each lifecycle step, keeps a static reference to the activity
 * currently between resume and pause, and offers helpers for dialogs, token storage and toasts.
 * Every dialog helper cancels and replaces the one builder held in a field, so this activity holds
 * at most one dialog at a time, and onDestroy cancels whatever is left. Subclasses override
 * handleProMessage and handleUiMessage; the matching send methods call them directly, not through
 * a Handler.
 */
package com.org.wohome.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.org.wohome.activity.TVbox.InputActivity;
import com.org.wohome.activity.login.LoginActivity;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.TxtMessage;
import com.org.wohome.library.tools.AuxiliaryInputUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

	private CustomDialog.Builder builder = null;
	private static BaseActivity instance = null;
	public static boolean isrefush = false;
	private static final String TAG = "BaseActivity";

	/**
	 * Returns the activity that was last resumed and not yet paused; if none, it constructs a
	 * plain BaseActivity and stores it until the next onResume or onPause replaces it.
	 */
	public static BaseActivity getInstance() {
		DebugLogs.d(TAG, "MainActivity -> getInstance ... ");
		if (instance == null) {
			instance = new BaseActivity();
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogs.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		DebugLogs.i(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		DebugLogs.i(TAG, "onResume");
		super.onResume();
		// Set here and cleared in onPause, so the static reference points at an activity only
		// while it is in the foreground.
		instance = this;
	}

	@Override
	protected void onPause() {
		DebugLogs.i(TAG, "onPause");
		super.onPause();
		instance = null;
	}

	@Override
	protected void onStop() {
		DebugLogs.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		DebugLogs.i(TAG, "onDestroy");
		super.onDestroy();
		// Cancel any dialog still held so it is not left attached to a window that is going away.
		if (builder != null) {
			builder.cancel();
			builder = null;
		}
	}

	@Override
	public void onBackPressed() {
		DebugLogs.i(TAG, "onBackPressed");
		super.onBackPressed();
	}

	@Override
	public void startActivity(Intent intent) {
		DebugLogs.i(TAG, "startActivity");
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		DebugLogs.i(TAG, "startActivityForResult");
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		DebugLogs.i(TAG, "finish");
		super.finish();
	}

	protected void initInputMethodManager() {
		getCurrentFocus();
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.isActive();
		// The decor view's token belongs to the whole window, so the keyboard is hidden whichever
		// view holds focus.
		imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	protected boolean handleProMessage(Message msg) {
		return false;
	}

	protected boolean handleUiMessage(Message msg) {
		return false;
	}

	/**
	 * Builds a new Message and hands it to handleProMessage on the calling thread, so nothing is
	 * queued and the return value is dropped.
	 */
	public void sendProMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handleProMessage(msg);
	}

	/**
	 * Same as sendProMessage but dispatches to handleUiMessage, still on the caller's thread.
	 */
	public void sendUiMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handleUiMessage(msg);
	}

	/**
	 * 没有联网提示
	 */
	public boolean NetworkDisableDialog() {
		if (this == null || this.isFinishing()) {
			return false;
		}

		// Returns true when a network is available; otherwise replaces any open dialog with a
		// no-network warning and returns false, and it also returns false while finishing.
		if (Util.IsNetworkAvailable(this)) {
			return true;
		} else {
			if (builder != null) {
				builder.cancel();
				builder = null;
			}
			builder = new CustomDialog.Builder(this);
			builder.setTitle(getString(R.string.warm_hint));
			builder.setMessage(getString(R.string.network_cannot_hint));
			builder.setPositiveButton(getString(R.string.sure), null);
			builder.create().show();
			return false;
		}
	}

	/**
	 * 呼叫提醒
	 */
	public void callReminderDialog(String number, String name) {
		if (getBaseContext() == null || this.isFinishing()) {
			return;
		}
		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.topbox_Call_title));
		// With name "Home" and number "100" the text is "Home", then the hint string, then "100";
		// a null argument is concatenated as "null".
		builder.setMessage(name + getString(R.string.topbox_Call_hint) + number);
		builder.setPositiveButton(getString(R.string.sure), null);
		builder.create().show();
	}

	/**
	 * 上传联系人
	 */
	public void upLoadContactDialog() {
		if (getBaseContext() == null || this.isFinishing()) {
			return;
		}
		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("备份联系人确保更换手机 之后联系人会不丢失哦！");
		// The positive listener is empty and the negative one is null, so neither button starts
		// any further action from here.
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}

	/**
	 * 跳转到输入页面
	 */
	public void InputDialog() {
		if (getBaseContext() == null || this.isFinishing()) {
			return;
		}
		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		// The message comes from the static TxtMessage.Param1, read at the moment the dialog is
		// built.
		builder.setMessage(TxtMessage.Param1);
		builder.setDisplayPosition(true);
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BaseActivity.this,
								InputActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining sends the flow back to the TV side through AuxiliaryInputUtils
						// instead of opening InputActivity.
						AuxiliaryInputUtils.ReturnTV();
					}
				});
		builder.create().show();
	}

	/**
	 * 下线提示
	 */
	public void offLineDialog() {
		if (this == null || this.isFinishing()) {
			return;
		}
		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.offline_title);
		builder.setMessage(R.string.offline_hint);
		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent it = new Intent(BaseActivity.this,
								LoginActivity.class);
						startActivity(it);
						// Finishing after starting LoginActivity keeps Back from returning to this
						// logged-out screen.
						finish();
					}
				});
		builder.create().show();
		builder.create().show();
	}

	/**
	 * 提示
	 * 
	 * @param hint
	 *            提示内容
	 */
	public void hintDialog(String hint) {
		if (this == null || this.isFinishing()) {
			return;
		}

		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.warm_hint);
		builder.setMessage(hint);
		builder.setPositiveButton(getString(R.string.sure), null);
		builder.create().show();
	}

	/**
	 * 非法字符提示
	 */
	public void inputSpecialCharDialog() {
		if (this == null || this.isFinishing()) {
			return;
		}

		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.warm_hint);
		// The text is a fixed resource, not built from the rejected input.
		builder.setMessage(R.string.password_hint_2);
		builder.setPositiveButton(getString(R.string.sure), null);
		builder.create().show();
	}

	public void loginStatusDialog(String hint, int type) {
		if (this == null || this.isFinishing()) {
			return;
		}

		if (builder != null) {
			builder.cancel();
			builder = null;
		}
		builder = new CustomDialog.Builder(this);
		// Only a message is set: no title and no buttons.
		builder.setMessage(hint);
		builder.create().show();

		// For type 1 a Timer runs the task on its own background thread after 2000 ms; it cancels
		// whichever builder is in the field at that moment, which may be a later dialog. Other
		// types stay open until replaced or destroyed.
		if (type == 1) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (builder != null) {
						builder.cancel();
						builder = null;
					}
				}
			}, 2000);
		}

	}

	/**
	 * Ten digits plus 26 lower-case and 26 upper-case ASCII letters, 62 characters in all.
	 */
	protected final String PASSWORD_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Menu.FIRST and Menu.FIRST + 1 give the two option items distinct ids.
	 */
	private static final int DEBUG_SETTING_ID = Menu.FIRST;
	private static final int SYSTEM_SETTING_ID = Menu.FIRST + 1;

	/**
	 * 读取Token
	 */
	protected String readToken() {
		// Reads key "Token" from the Collections store opened with argument 2; writeToken must use
		// the same argument and key for the two to match.
		String token = null;
		Collections sh = new Collections(this, 2);
		token = sh.readStringData("Token");
		return token;
	}

	/**
	 * 写入Token
	 */
	protected void writeToken(String token) {
		Collections sh = new Collections(this, 2);
		sh.writeStringData("Token", token);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, DEBUG_SETTING_ID, 0, "Debug Setting");
		menu.add(0, SYSTEM_SETTING_ID, 1, "Language Choose");
		// Returning false tells Android not to show the menu, even though both items are added.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// No case matches, and returning true reports every item as consumed.
		switch (item.getItemId()) {
		}
		return true;
	}

	protected void Toast(String msg) {
		// Null or empty text becomes "" so makeText always gets a non-null string.
		msg = TextUtils.isEmpty(msg) ? "" : msg;
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void Toast(int msgResid) {
		// getString throws if the resource id does not exist.
		String msg = getString(msgResid);
		msg = TextUtils.isEmpty(msg) ? "" : msg;
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void Toast(String msg, int time) {
		msg = TextUtils.isEmpty(msg) ? "" : msg;
		// Toast.LENGTH_SHORT is 0, so passing it is turned into LENGTH_LONG; for example time 0
		// becomes LENGTH_LONG, while 1 is kept.
		time = time <= 0 ? Toast.LENGTH_LONG : time;
		Toast.makeText(this, msg, time).show();
	}

	protected void Toast(int msgResid, int time) {
		String msg = getString(msgResid);
		msg = TextUtils.isEmpty(msg) ? "" : msg;
		// Same rule as the string overload: a time of zero or less becomes LENGTH_LONG.
		time = time <= 0 ? Toast.LENGTH_LONG : time;
		Toast.makeText(this, msg, time).show();
	}
}
