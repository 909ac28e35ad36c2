/*
 * Lets the user save a new contact whose number arrives as the "PhoneNum" intent extra and whose
 * name is typed in. onCreate sets up the title bar, then reads the extra, then fills the read-only
 * number field, so initData must run before initControl. The right title button checks the name
 * and then the number, and refuses a number that DB_ContactManger already holds. Otherwise it
 * stores the contact, flags HomePageFragment to refresh, and finishes both this screen and any
 * open AddFridendActivity. Going back, by the left button or the back key, finishes with a slide
 * transition.
 */
package com.org.wohome.activity.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.AddFridendActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class NameAddActivity extends BaseActivity {
	private Button btn_left;
	private Button btn_right;
	private TextView title;
	private EditText et_name, et_number;

	/**
	 * Number to add, set once from the intent and never editable on screen; when the extra is
	 * absent it stays null and the add button reports it as missing.
	 */
	private String Phone = null;
	private String name = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);

		initTitleBar();
		initData();
		initControl();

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

	private void initTitleBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_friend));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.add));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is read at tap time, so whatever the field holds then is what gets
				// saved.
				name = et_name.getText().toString();
				if (!Util.isVailable(name)) {
					DebugLogs.Toast(NameAddActivity.this, getString(R.string.add_friend_name_null));
				} else if (!Util.isVailable(Phone)) {
					DebugLogs.Toast(NameAddActivity.this, getString(R.string.friend_scaned_null));
				} else {
					// Looks for an existing contact with the same number; a match only shows a
					// toast and saves nothing.
					Contactcontact mContact = DB_ContactManger.getInstance().searchByNumber(Phone);
					if (mContact != null) {
						Toast.makeText(getBaseContext(), "号码不能重复添加", Toast.LENGTH_SHORT).show();
					} else {
						// Each new contact gets a random portrait from ContactPhotoUtil.
						Contactcontact contact = new Contactcontact(name, Phone,
								ContactPhotoUtil.setRandomPortrait());
						// 本地数据库处理
						DB_ContactManger.getInstance().add(null, contact);
						// 刷新列表
						HomePageFragment.isrefresh = true;
						// 关闭界面
						if (AddFridendActivity.activity != null) {
							// AddFridendActivity keeps a static reference to itself; finishing it
							// here takes the user back past both screens at once.
							AddFridendActivity.activity.finish();
						}
						NameAddActivity.this.finish();
						DebugLogs.Toast(NameAddActivity.this, getString(R.string.add_sucess));

					}
				}

			}
		});
	}

	private void initData() {
		Phone = getIntent().getStringExtra("PhoneNum");

	}

	private void initControl() {

		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setHint(getString(R.string.myInfo_name_edit_hint));
		et_number = (EditText) findViewById(R.id.et_number);
		et_number.setText(Phone);
		// The field is not focusable and is disabled, so the number cannot be changed; its clear
		// button is hidden below, which leaves only the name clearable.
		et_number.setFocusableInTouchMode(false);
		et_number.setFocusable(false);
		et_number.requestFocus();
		et_number.setEnabled(false);
		findViewById(R.id.img_qk_name).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_name.setText("");
			}
		});
		findViewById(R.id.img_qk_number).setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press closes the screen; repeats from a held key are ignored, and the
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

}
