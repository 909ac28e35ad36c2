/*
 * Lets the user replace one stored phone number, starting from the number passed in the "PHONE7"
 * extra. getExtra normalizes the extras, initView pre-fills the edit field, and the title bar's
 * right button validates and saves. Validation rejects an empty entry, and rejects a number that
 * differs from the original but already belongs to a user. On success it writes the new number
 * through DB_ContactManger, raises the refresh flags of three other screens, and finishes with
 * result code 2 and a "number" extra.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.dial.DialPageFragment;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class ModifyPhoneActivity extends BaseActivity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private TextView img_Empty;
	private EditText et_family_number;
	/**
	 * Original number from the intent, always non-null and trimmed after getExtra; it pre-fills
	 * the field and is the baseline for the duplicate check.
	 */
	private String getphone;
	private String getname;

	/**
	 * Trimmed text captured on each confirm click; it is also the value returned to the caller in
	 * the "number" extra.
	 */
	private String number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name1);

		// getExtra has to run before initView, because initView copies getphone into the edit
		// field.
		getExtra();
		initTitleBar();
		initView();
	}

	private void getExtra() {
		getphone = getIntent().getStringExtra("PHONE7");
		getname = getIntent().getStringExtra("NAME7");

		// A missing extra becomes an empty string so the trim() calls below cannot hit null.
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
				ModifyPhoneActivity.this.finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				number = et_family_number.getText().toString().trim();
				// The value looked up for the original number, not getphone itself, is the key
				// passed to update below.
				String phone = FriendManager.getExitFriendNumber(
						ModifyPhoneActivity.this, getphone);

				if (StringUtils.isEmpty(number)) {
					Toast.makeText(getBaseContext(), "请填写号码", Toast.LENGTH_SHORT)
							.show();
				} else if (!PhoneUtils.comparaterPhone(getphone, number)
						&& PhoneUtils.isExistUserByNumber(
								ModifyPhoneActivity.this, number)) {
					Toast.makeText(getBaseContext(), "号码已存在",
							Toast.LENGTH_SHORT).show();
				}

				else {

					// Only the phone argument is filled; the other two constructor arguments are
					// null.
					Contactcontact contactcontact = new Contactcontact(null,
							number, null);
					DB_ContactManger.getInstance().update(phone, contactcontact);

					Toast.makeText(getBaseContext(), "修改成功",
							Toast.LENGTH_SHORT).show();

					// 数据修改时，刷新同类型界面数据源
					if (HomePageFragment.isrefresh == false) {
						HomePageFragment.isrefresh = true;
					}

					if (DialPageFragment.isrefreshFriend == false) {
						DialPageFragment.isrefreshFriend = true;
					}

					if (SearchContactActivity.isrefreshLog == false) {
						SearchContactActivity.isrefreshLog = true;
					}

					Intent intent = new Intent();
					intent.putExtra("number", number);
					// The caller must match result code 2 to read the new number from the "number"
					// extra.
					ModifyPhoneActivity.this.setResult(2, intent);
					ModifyPhoneActivity.this.finish();
				}

			}
		});

	}

	private void initView() {

		img_Empty = (TextView) findViewById(R.id.img_Empty);
		et_family_number = (EditText) findViewById(R.id.et_family_name);
		et_family_number.setText(getphone);

		img_Empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_family_number.setText("");
			}
		});

		// The watcher is attached after the pre-fill, so it first runs on the user's first edit;
		// until then img_Empty keeps its layout visibility.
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

				// The clear button shows only while there is text; the clear click at 143 empties
				// the field, which triggers this branch and hides the button.
				if (et_number.length() == 0) {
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
