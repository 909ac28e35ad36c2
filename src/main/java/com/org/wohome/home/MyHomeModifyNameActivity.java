/*
 * Lets the user rename a family contact stored in the local "test1" table, where the row is found
 * by its phone number. onCreate reads the phone and current name from the launching intent, then
 * sets up the title bar and the edit field. The finish button writes the trimmed new name into
 * every row whose phone matches, raises refresh flags on three other screens through their static
 * fields, and closes. The clear icon empties the field, and after each edit it is hidden when the
 * field is empty and shown otherwise.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.home.Database.MyHomeDBHelper;
import com.org.wohome.main.R;

public class MyHomeModifyNameActivity extends Activity {
	private TextView title;
	private Button btn_left, btn_right;

	private EditText et_family_name;
	private ImageView img_Empty;
	private String name1;
	private String getphone;
	private String getname;
	/**
	 * Holds the last name saved here; because it is static, it outlives this activity instance.
	 */
	public static String name;
	public static boolean isRefreshName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name);
		getExtra();
		initTitleBar();
		initView();
	}

	/**
	 * Missing extras become empty strings, so the trim calls and the update's where argument never
	 * receive null; an empty phone then matches only rows whose phone is the empty string.
	 */
	private void getExtra() {

		getphone = getIntent().getStringExtra("PHONE_6");
		getname = getIntent().getStringExtra("NAME_6");
		if (getphone == null) {
			getphone = "";
		}
		if (getname == null) {
			getname = "";
		}
		getphone = getphone.trim();
		getname = getname.trim();
	}

	/**
	 * 根据id获取控件
	 */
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
				// Trimming first means input made only of spaces counts as empty and shows the
				// fill-in prompt instead of saving.
				name = et_family_name.getText().toString().trim();
				if (name != null && !name.equals("")) {
					ContentValues values = new ContentValues();
					values.put("name", name);
					// The where clause uses the phone from the intent, so every row sharing that
					// number gets the new name; for example, an extra of " 123 " is trimmed and
					// matches rows with phone "123".
					MyHomeDBHelper.getInstance(MyHomeModifyNameActivity.this)
							.update("test1", values, "phone = ?",
									new String[] { getphone });
					Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT)
							.show();
					// flag the other screens to refresh
					MyHomeActivity.isrefresh = true;
					// The flags are set before finish so the other screens can see them when they
					// resume.
					MyHomeEditActivity.isRefreshName = true;
					MyHomeContactDetailsActivity.isrefreshName = true;
					finish();
				} else {
					Toast.makeText(getBaseContext(), "请填写名字",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		img_Empty = (ImageView) findViewById(R.id.img_Empty);
		et_family_name = (EditText) findViewById(R.id.et_family_name);
		// The text is filled in before the watcher is attached, so this first fill does not change
		// the clear icon's visibility.
		et_family_name.setText(getname);
		img_Empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_family_name.setText("");
			}
		});
		et_family_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence et_home_name, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable et_home_name) {
				if (et_home_name.length() == 0) {
					img_Empty.setVisibility(View.GONE);
				} else {
					img_Empty.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on every start; only a successful save on this screen sets it back to true.
		MyHomeContactDetailsActivity.isrefreshName = false;
	}

}
