/*
 * Edits the display name of a contact stored in the test table through DBHelper. The PHONE6 extra
 * identifies the row, and NAME6 pre-fills the box. On finish, the name is saved together with an
 * index letter taken from its first character. The code then raises refresh flags on
 * HomePageFragment, DialPageFragment and SearchContactActivity and returns the new name to the
 * caller with result code 1.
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
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class ModifyNameActivity extends Activity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText et_family_name;
	private ImageView img_Empty;
	private String name = "";
	private String firstLetter;
	private String getphone;
	private String getname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name);
		getExtra();
		initTitleBar();
		initView();
	}

	/**
	 * Missing extras become empty strings and both are trimmed. An absent phone therefore makes
	 * the update match only rows whose phone is the empty string.
	 */
	private void getExtra() {
		getphone = getIntent().getStringExtra("PHONE6");
		getname = getIntent().getStringExtra("NAME6");
		if(getphone == null) {
			getphone = "";
		}
		if(getname == null) {
			getname = "";
		}
		getphone = getphone.trim();
		getname = getname.trim();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ModifyName));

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
				name = et_family_name.getText().toString().trim();
				if(Util.isVailable(name)){
					
					// Only the first character is converted to pinyin, and the first letter of
					// that pinyin, upper-cased, becomes the index letter.
					String pinyin = ChineseToPinyinHelper.getInstance().getPinyin(name.substring(0, 1).toUpperCase());
					if(pinyin !=null && pinyin.length() >= 1 )
					{
						firstLetter = pinyin.substring(0, 1).toUpperCase();
						// Anything outside A–Z becomes "#". The "unknown" check is needed because
						// its first letter "U" would otherwise pass: a pinyin of "unknown" yields
						// "#", not "U".
						if(!firstLetter.matches("[A-Z]") || "unknown".equals(pinyin)){
							firstLetter = "#";
						}
					}else{
						firstLetter = "#";
					}
					
					ContentValues contentValues = new ContentValues();
					contentValues.put("name", name);
					contentValues.put("letter", firstLetter);
					// Name and letter are written in one update so the stored index letter matches
					// the new name. Rows are matched by the original phone, not by name.
					DBHelper.getInstance(ModifyNameActivity.this).update("test", contentValues, "phone = ?", new String[]{getphone});
					Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT).show();
					// Sets static flags on three other screens; from this screen, only the result
					// below carries the change back as well.
					HomePageFragment.isrefresh = true;
					DialPageFragment.isrefreshFriend = true;
					SearchContactActivity.isrefreshLog = true;
					Intent intent = new Intent();
					intent.putExtra("name", name);
					// Result code 1 with the extra "name" hands the saved, trimmed name back to
					// the caller.
					setResult(1, intent);
					finish();
				}else {
					Toast.makeText(getBaseContext(), "请填写名字", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initView() {
		img_Empty = (ImageView) findViewById(R.id.img_Empty);
		et_family_name = (EditText) findViewById(R.id.et_family_name);
		et_family_name.setText(getname);

		img_Empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_family_name.setText("");

			}
		});

		et_family_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence et_name, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence et_name, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable et_name) {
				// The clear icon shows only while there is text. The initial setText runs before
				// this watcher is added, so the icon starts in its layout state.
				if (et_name.length() == 0) {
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
