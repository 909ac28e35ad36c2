/*
 * Shows the group names saved in table test2 of MyGroupDBHelper in a ListView, and hides the list
 * when there are none. onCreate wires the title bar and row clicks, loads rows through initDatas
 * and binds them in showContent. Tapping a row opens GroupInformationActivity with the group name
 * under NAME2, and the right button opens GroupNameActivity. The static isrefresh flag makes the
 * next onStart reload the rows and rebind them.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.org.wohome.home.Database.MyGroupContactcontact;
import com.org.wohome.home.Database.MyGroupDBHelper;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends Activity {

	/** Views */
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private ListView list_Members;
	/**
	 * Public static flag checked and cleared in onStart; while it is true, the next onStart
	 * reloads the groups.
	 */
	public static boolean isrefresh = false;
	private List<MyGroupContactcontact> list = null;
	private GroupListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group);

		this.initTitleBar();
		this.initView();

		// list is still null on a fresh create, so this branch loads from the database.
		if (list == null || list.size() <= 0) {
			this.initDatas();
		}

		this.showContent();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(this.getString(R.string.my_group));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes first, then applies the animation pair so the closing screen slides out
				// to the right.
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(this.getString(R.string.newly_build_group));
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
		// Relies on list holding the same rows, in the same order, as the adapter built from it in
		// showContent.
		list_Members.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 得到点击的群组名称
				String name1 = list.get(position).getGroup_name();

				// 点击ListView后
				Intent intent = new Intent();
				intent.setClass(MyGroupActivity.this,
						GroupInformationActivity.class);
				intent.putExtra("NAME2", name1);
				startActivity(intent);

			}
		});
	}

	private void initDatas() {
		// Reuses an existing list after emptying it, so a reload does not duplicate rows.
		if (list == null) {
			list = new ArrayList<MyGroupContactcontact>();
		} else
			list.clear();

		// Queries every row of test2 with no selection or ordering.
		Cursor cursor = MyGroupDBHelper.getInstance(MyGroupActivity.this).query("test2", null,
				null, null);
		if (cursor.moveToFirst()) {
			boolean next = true;
			while (next) {
				// Only group_name is read; the other ten constructor arguments are left null.
				MyGroupContactcontact contact = new MyGroupContactcontact(
						cursor.getString(cursor
								.getColumnIndex("group_name")), null, null, null, null, null, null, null, null, null, null);
				list.add(contact);
				next = cursor.moveToNext();
			}
		}
		cursor.close();
	}

	/** 设置群组列表数据显示 */
	private void showContent() {
		// 如果程序保存的群组不为空
		if (list != null && list.size() > 0) {

			list_Members.setVisibility(View.VISIBLE);
			// A new adapter is built on each call and replaces any earlier one on the ListView.
			adapter = new GroupListAdapter(
					MyGroupActivity.this, list);
			list_Members.setAdapter(adapter);
		} else {
			// 显示为空隐藏ListView
			list_Members.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isrefresh) {
			// Cleared before reloading, so one request triggers a single refresh.
			isrefresh = false;
			if (list != null || list.size() != 0)
				list.clear();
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
