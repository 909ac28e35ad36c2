/*
 * Renames a group stored in the test2 table through MyGroupDBHelper. The current name arrives as
 * the NAME22 extra and pre-fills the edit box. On the finish button, the code checks that no group
 * already has the typed name, then updates the row matching the old name. It also raises static
 * refresh flags on MyGroupActivity, DeleteGroupMemberActivity and GroupInformationActivity before
 * closing. The typed name is kept in the static Name field, and onStart writes it back into the
 * box when isRefreshName is set.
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

import com.org.wohome.home.Database.MyGroupDBHelper;
import com.org.wohome.main.R;

public class ModifiedGroupNameActivity extends Activity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText et_family_name;
	private ImageView img_Empty;
	private String name;
	private String getname;
	/**
	 * Static, so it outlives this instance: it holds the name typed at the last save and is read
	 * back in onStart.
	 */
	public static String Name;
	public static boolean isRefreshName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name3);
		getExtra();
		initTitleBar();
		initView();
	}

	private void getExtra() {
		// A missing NAME22 becomes an empty string, so trim and the later setText get a non-null
		// value.
		getname = getIntent().getExtras().getString("NAME22");
		if (getname == null) {
			getname = "";
		}
		getname = getname.trim();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ModifiedGroupName));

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
				Name = et_family_name.getText().toString().trim();
				// The existence check runs before the empty check and also matches an unchanged
				// name. For example, saving the original name "Family" finds its own row and shows
				// the already-exists toast instead of updating.
				Cursor cursor = MyGroupDBHelper.getInstance(
						ModifiedGroupNameActivity.this).query("test2", null,
						"group_name = ?", new String[] { Name });
				// moveToFirst is true when at least one row matched. The cursor is closed before
				// branching so that no path leaves it open.
				boolean exists = cursor.moveToFirst();
				cursor.close();
				if (exists) {
					Toast.makeText(getBaseContext(), "群组名已存在",
							Toast.LENGTH_SHORT).show();
				} else if (Name != null && !"".equals(Name)) {
					ContentValues contentValues = new ContentValues();
					contentValues.put("group_name", et_family_name.getText()
							.toString().trim());
					// The WHERE value is the NAME22 extra read again and trimmed, which is the old
					// name, so the row updated is the one this screen was opened for.
					MyGroupDBHelper.getInstance(ModifiedGroupNameActivity.this)
							.update(
									"test2",
									contentValues,
									"group_name = ?",
									new String[] { getIntent().getStringExtra(
											"NAME22").trim() });
					Toast.makeText(getBaseContext(), "修改成功",
							Toast.LENGTH_SHORT).show();
					MyGroupActivity.isrefresh = true;
					DeleteGroupMemberActivity.isrefresh = true;
					GroupInformationActivity.isRefreshName = true;
					finish();
				} else {
					Toast.makeText(getBaseContext(), "请填写群组名",
							Toast.LENGTH_SHORT).show();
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
			public void onTextChanged(CharSequence et_Group_name, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence et_Group_name,
					int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable et_Group_name) {
				// The clear icon shows only while there is text. The watcher is added after the
				// initial setText, so the icon's first state comes from the layout.
				if (et_Group_name.length() == 0) {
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
		// Consumes the flag once: the box is overwritten with the static Name and the flag is
		// cleared, so later restarts keep whatever the user typed.
		if (isRefreshName && Name != null) {
			name = Name;
			et_family_name.setText(name);
			isRefreshName = false;
		}
	}
}
