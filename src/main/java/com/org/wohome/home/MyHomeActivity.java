/*
 * Lists members, each a name and a phone, read from table test1 of MyHomeDBHelper, and hides the
 * ListView when there are none. onCreate wires the title bar and row clicks, loads rows through
 * initDatas and binds them in showContent. showContent creates HomeListAdapter once and passes
 * later lists to its RefreshContactList. A row tap opens MyHomeContactDetailsActivity with NAME1
 * and PHONE1, and the right button opens NewHomeActivity. The static isrefresh flag, which the
 * details screen raises, makes the next onStart reload.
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

import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.MyHomeDBHelper;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyHomeActivity extends Activity {

	/** Views */
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private ListView number_list;
	/**
	 * Raised by MyHomeContactDetailsActivity when its delete dialog is confirmed or cancelled;
	 * onStart consumes it.
	 */
	public static boolean isrefresh = false;
	private List<Contactcontact> list = null;
	private HomeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home);

		this.initTitleBar();
		this.initView();

		if (list == null || list.size() <= 0) {
			this.initDatas();
		}

		this.showContent();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(this.getString(R.string.my_home));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(this.getString(R.string.Add));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyHomeActivity.this,
						NewHomeActivity.class);
				startActivity(intent);

			}
		});

	}

	private void initView() {
		number_list = (ListView) findViewById(R.id.number_list);
		// Reads name and phone from list by position, so list must match the rows the adapter
		// shows.
		number_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// 得到点击每一条的家成员的UserName、Phone
				String name_data = list.get(position).getName();
				String name_data2 = list.get(position).getPhone();

				// 点击ListView后
				Intent intent = new Intent(MyHomeActivity.this,
						MyHomeContactDetailsActivity.class);
				intent.putExtra("NAME1", name_data);
				intent.putExtra("PHONE1", name_data2);
				startActivity(intent);

			}
		});
	}

	private void initDatas() {
		// Always builds a new list object, so the adapter only sees the new rows once showContent
		// passes them through RefreshContactList.
		list = new ArrayList<Contactcontact>();
		Cursor cursor = MyHomeDBHelper.getInstance(MyHomeActivity.this).query(
				"test1", null, null, null);
		if (null != cursor) {
			if (cursor.moveToFirst()) {
				boolean next = true;
				while (next) {
					// Only the name and phone columns are read; the third argument is left null.
					Contactcontact contact = new Contactcontact(
							cursor.getString(cursor.getColumnIndex("name")),
							cursor.getString(cursor.getColumnIndex("phone")),
							null);
					list.add(contact);
					next = cursor.moveToNext();
				}
			}
		}
		if (null != cursor) {
			cursor.close();
		}
	}

	/** 设置家成员列表数据显示 */
	private void showContent() {
		// 如果程序保存的联系人不为空
		if (list != null && list.size() > 0) {

			number_list.setVisibility(View.VISIBLE);
			// Created once; later reloads reuse this adapter and swap in the new list.
			if (adapter == null) {
				adapter = new HomeListAdapter(this, list);
				number_list.setAdapter(adapter);
			} else
				adapter.RefreshContactList(list);
		} else {
			// 显示为空隐藏ListView
			number_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Checked in onStart, so returning from the details screen after a delete shows the
		// updated list.
		if (isrefresh) {
			isrefresh = false;
			if (list != null || list.size() > 0)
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
