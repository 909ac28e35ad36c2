/*
 * Edits the phone number of a contact in the test table through DBHelper. The old number from
 * PHONE7 pre-fills the box and later selects the row to update. On finish, the code rejects with a
 * toast an empty entry or a number that PhoneUtils.isExistUserByNumber reports as existing.
 * Otherwise it rewrites the phone column, raises the same refresh flags as the name editor, and
 * returns the new number with result code 2.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.dial.DialPageFragment;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;

public class ModifyPhoneActivity extends Activity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText et_family_number;
	private ImageView img_Empty;
	private String number = "";
	private String getphone;
	private String getname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name1);
		getExtra();
		initTitleBar();
		initView();
	}

	/**
	 * Null extras become empty strings, and both values are trimmed before use.
	 */
	private void getExtra() {
		getphone = getIntent().getStringExtra("PHONE7");
		getname = getIntent().getStringExtra("NAME7");
		if (getphone == null) {
			getphone = "";
		}
		if (getname == null) {
			getname = "";
		}
		getphone = getphone.trim();
		getname = getname.trim();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ModifyPhone));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order, empty first and then duplicate, and the update is
				// reached only when both pass.
				number = et_family_number.getText().toString().trim();
				if (StringUtils.isEmpty(number)) {
					Toast.makeText(getBaseContext(), "请填写号码",
							Toast.LENGTH_SHORT).show();
				} else if (PhoneUtils.isExistUserByNumber(
						ModifyPhoneActivity.this, number)) {
					Toast.makeText(getBaseContext(), "号码已存在",
							Toast.LENGTH_SHORT).show();
				} else {
					ContentValues contentValues = new ContentValues();
					contentValues.put("phone", number);
					// The WHERE clause uses the old number from the intent. Because rows are keyed
					// by phone here, every row with that old number gets the new one.
					DBHelper.getInstance(ModifyPhoneActivity.this).update(
							"test", contentValues, "phone = ?",
							new String[] { getphone });
					Toast.makeText(getBaseContext(), "修改成功",
							Toast.LENGTH_SHORT).show();
					HomePageFragment.isrefresh = true;
					DialPageFragment.isrefreshFriend = true;
					SearchContactActivity.isrefreshLog = true;
					// Result code 2 with the extra "number" hands the new number back to the
					// caller.
					Intent intent = new Intent();
					intent.putExtra("number", number);
					setResult(2, intent);
					finish();
				}
			}
		});
	}

	private void initView() {
		img_Empty = (ImageView) findViewById(R.id.img_Empty);
		// The number box reuses the et_family_name view id from the family_name1 layout.
		et_family_number = (EditText) findViewById(R.id.et_family_name);
		et_family_number.setText(getphone);

		img_Empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_family_number.setText("");
			}
		});

		et_family_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence et_number, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence et_number, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable et_number) {
				// The clear icon shows only while there is text. The watcher is attached after the
				// initial setText, so the icon starts in its layout state.
				if (et_number.length() == 0) {
					img_Empty.setVisibility(android.view.View.GONE);
				} else {
					img_Empty.setVisibility(android.view.View.VISIBLE);
				}

			}

		});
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
