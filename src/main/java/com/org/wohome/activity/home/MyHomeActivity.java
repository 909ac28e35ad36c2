/*
 * Lists family members, as name and phone pairs, from table "test1" through MyHomeDBHelper.
 * Tapping a row opens MyHomeContactDetailsActivity with "NAME1" and "PHONE1". The right title
 * button opens NewHomeActivity to add a member. onCreate loads the rows once. After that, onStart
 * reloads only when the static isrefresh flag is set; MyHomeContactDetailsActivity sets that flag
 * from its delete dialog.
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

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.MyHomeDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyHomeActivity extends BaseActivity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private ListView number_list;
	private HomeListAdapter adapter;
	private List<Contactcontact> list = null;

	/**
	 * Raised by the details screen on both delete confirm and cancel; consumed and reset in
	 * onStart.
	 */
	public static boolean isrefresh = false;// 刷新标记位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home);

		initTitleBar();
		initView();
		if (list == null || list.size() <= 0) {
			initDatas();
		}
		showContent();
	}

	private void initTitleBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_home));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHomeActivity.this.finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.Add));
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
		number_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Name and phone come from the same list the adapter shows, so position maps to
				// the tapped row.
				String name = list.get(position).getName();
				String phone = list.get(position).getPhone();

				Intent intent = new Intent(MyHomeActivity.this,
						MyHomeContactDetailsActivity.class);
				intent.putExtra("NAME1", name);
				intent.putExtra("PHONE1", phone);
				startActivity(intent);
			}
		});
	}

	private void initDatas() {
		// Each load allocates a fresh list, so the list reference changes on every reload.
		list = new ArrayList<Contactcontact>();

		MyHomeDBHelper helper = MyHomeDBHelper.getInstance(this);
		Cursor cursor = helper.query("test1", null, null, null);

		// A null cursor or an empty result leaves the list empty, and showContent then hides the
		// ListView.
		if (cursor != null && cursor.moveToFirst()) {
			boolean haveNext = true;

			while (haveNext) {

				// Copies the name and phone columns of each row; the third constructor argument is
				// left null.
				Contactcontact contactmssage = new Contactcontact(cursor
						.getString(cursor.getColumnIndex("name")), cursor
						.getString(cursor.getColumnIndex("phone")), null);

				list.add(contactmssage);

				haveNext = cursor.moveToNext();
			}
		}

		if (cursor != null) {
			cursor.close();
		}
	}

	private void showContent() {

		if (list != null && list.size() > 0) {

			number_list.setVisibility(View.VISIBLE);

			// The adapter is created once and then handed each fresh list through
			// RefreshContactList, so the ListView keeps the same adapter across reloads.
			if (adapter == null) {

				adapter = new HomeListAdapter(this, list);
				number_list.setAdapter(adapter);
			} else {
				adapter.RefreshContactList(list);
			}

		} else {
			number_list.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		// onStart also runs right after onCreate, so a flag raised before this screen existed is
		// consumed there and causes one extra reload.
		if (isrefresh) {
			isrefresh = false;

			if (list != null || list.size() > 0) {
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
