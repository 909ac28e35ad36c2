/*
 * Lists group names read from table "test2" through MyGroupDBHelper. Tapping a row opens
 * GroupInformationActivity with that group's name in the "NAME2" extra, and the right title button
 * opens GroupNameActivity to create a group. onCreate loads the rows once. After that, the static
 * isrefresh flag decides in onStart whether the rows are read again and the list rebuilt.
 * showContent hides the ListView whenever the list is empty.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.MyGroupContactcontact;
import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private ListView list_Members;
	private GroupListAdapter adapter;
	private List<MyGroupContactcontact> list = null;

	/**
	 * When true, the next onStart reloads the rows and rebuilds the list, then resets the flag so
	 * the reload happens once per raise.
	 */
	public static boolean isrefresh = false;// 刷新标记位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group);

		initTitleBar();
		initView();
		// list starts out null in a new instance, so this load always runs during onCreate.
		if (list == null || list.size() <= 0) {
			initDatas();
		}
		showContent();
	}

	private void initTitleBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_group));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyGroupActivity.this.finish();
				// Called right after finish so the closing screen uses the left-to-right
				// transition instead of the default one.
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.newly_build_group));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MyGroupActivity.this,
						GroupNameActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initView() {

		list_Members = (ListView) findViewById(R.id.list_Members);
		list_Members.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes straight into list, which is valid because the adapter is built
				// from this same list object.
				String name = list.get(position).getGroup_name();

				Intent intent = new Intent();
				intent.setClass(MyGroupActivity.this,
						GroupInformationActivity.class);

				intent.putExtra("NAME2", name);

				startActivity(intent);
			}
		});
	}

	private void initDatas() {

		// An existing list object is cleared and reused rather than replaced.
		if (list == null) {
			list = new ArrayList<MyGroupContactcontact>();
		} else {
			list.clear();
		}

		MyGroupDBHelper helper = MyGroupDBHelper.getInstance(this);
		// Reads every row of "test2", with no selection or ordering.
		Cursor cursor = helper.query("test2", null, null, null);

		// An empty table makes moveToFirst return false, so the list stays empty and showContent
		// hides the ListView.
		if (cursor.moveToFirst()) {
			boolean haveNext = true;

			while (haveNext) {

				// Only group_name is read; the other ten constructor arguments are null.
				MyGroupContactcontact contactmssage = new MyGroupContactcontact(cursor
						.getString(cursor.getColumnIndex("group_name")), null,
						null, null, null, null, null, null, null, null, null);

				list.add(contactmssage);

				haveNext = cursor.moveToNext();
			}
		}

		cursor.close();
	}

	private void showContent() {

		if (list != null && list.size() > 0) {

			list_Members.setVisibility(View.VISIBLE);

			// A new adapter is created on every call and replaces the previous one.
			adapter = new GroupListAdapter(this, list);
			list_Members.setAdapter(adapter);

		} else {
			list_Members.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {

		super.onStart();

		if (isrefresh) {

			isrefresh = false;

			if (list != null || list.size() != 0) {

				list.clear();
			}

			initDatas();
			showContent();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
