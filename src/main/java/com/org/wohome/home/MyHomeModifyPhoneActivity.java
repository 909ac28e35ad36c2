/*
 * Lets the user change the phone number of a family contact in the local "test1" table, where the
 * row is found by its old number. onCreate reads the old number and name from the launching intent
 * and sets up the title bar and the edit field. The finish button first checks whether any row
 * already has the entered number, and if so it warns and keeps the screen open. Otherwise, a
 * non-empty number replaces the old one in the matching rows, refresh flags are raised on three
 * other screens, and the activity closes. A clear icon empties the field, and after each edit it
 * is hidden when the field is empty and shown otherwise.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.MyHomeDBHelper;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyHomeModifyPhoneActivity extends Activity {
	private TextView title;
	private Button btn_left, btn_right;

	private EditText et_family_number;
	private ImageView img_Empty;
	private String phone;
	private String getphone;
	private String getname;
	/**
	 * Holds the last number entered on this screen; because it is static, it outlives this
	 * activity instance.
	 */
	public static String number;
	public static boolean isRefreshPhone = false;
	private List<Contactcontact> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name1);
		getExtra();
		// 初始化标题栏
		initTitleBar();
		// 初始化界面
		initView();
	}

	/**
	 * Missing extras become empty strings, so the trim calls and the update's where argument never
	 * see null.
	 */
	private void getExtra() {

		getphone = getIntent().getStringExtra("PHONE_8");
		getname = getIntent().getStringExtra("NAME_8");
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
	 * 设置点击Title事件
	 */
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
				 // Surrounding spaces are dropped, so " 456 " is looked up and saved as "456".
				 number = et_family_number.getText().toString().trim();
				 list = new ArrayList<Contactcontact>();
				 Cursor c = MyHomeDBHelper.getInstance(MyHomeModifyPhoneActivity.this)
							.query("test1", null, "phone = ?", new String[] { number });
				 // moveToFirst is true only when at least one row has the entered number, and the
				 // cursor is closed at once because only existence matters; for example,
				 // submitting the unchanged number "123" finds its own row and shows the
				 // already-exists toast.
				 boolean exists = c.moveToFirst();
				 c.close();
				 if (exists) {
					 Toast.makeText(getBaseContext(), "号码已存在",Toast.LENGTH_SHORT)
						.show();	
				 }
				 else{
				// The empty check runs after the lookup, so an empty entry reaches this point only
				// when no row has an empty phone.
				if (number != null && !number.equals("")) {
					ContentValues values = new ContentValues();
					values.put("phone", number);
					// Every row whose phone equals the old number from the intent gets the new
					// number.
					MyHomeDBHelper.getInstance(MyHomeModifyPhoneActivity.this) 
							.update("test1", values, "phone = ?",
									new String[] { getphone });
					Toast.makeText(getBaseContext(), "修改成功", Toast.LENGTH_SHORT)
							.show();
					MyHomeActivity.isrefresh = true;
					// 对修改号码的状态进行判断
					MyHomeEditActivity.isRefreshPhone = true;
					MyHomeContactDetailsActivity.isrefreshPhone = true;
	                finish();
				} else {
					Toast.makeText(getBaseContext(), "请填写号码",
							Toast.LENGTH_SHORT).show();
				}
			}
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		img_Empty = (ImageView) findViewById(R.id.img_Empty);
		// The number field uses the layout id et_family_name.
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
			public void onTextChanged(CharSequence et_home_number, int start,
					int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable et_home_number) {
				if (et_home_number.length() == 0) {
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
		MyHomeContactDetailsActivity.isrefreshPhone = false;
	}

}
