/*
 * Lets the user tick members of one stored group and remove them by rewriting that group's
 * database row. The row in table "test2" is found by the intent extra "NAME_22", and its five
 * name/number column pairs are read into contactList, skipping pairs where either part is empty.
 * Tapping a row flips that contact's choice flag, recounts the ticked members for the button label
 * and asks the adapter to redraw the name and on/off tick of each row. Confirming writes the
 * unticked members back into the five slots, blanks the rest, raises
 * GroupInformationActivity.isrefresh and finishes.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.home.Database.GroupContactcontact;
import com.org.wohome.activity.home.Database.MyGroupContactcontact;
import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupMemberActivity extends BaseActivity {

	/**
	 * Serves only as a guard: showContent queries the database while this is null and then sets it
	 * to an empty list, so later showContent calls skip the query and just notify the adapter.
	 */
	private List<MyGroupContactcontact> list = null;
	private Button btn_left;
	private Button btn_right;
	private TextView title;
	private DeleteGroupListAdapter adapter;
	private ListView group_list;
	/**
	 * Label has the form 删除(ticked/total) and is rewritten on each row tap.
	 */
	private Button btn_Determine;
	// 群组成员列表
	private List<SynchronousContact> contactList = null;
	/** 选中的成员；确认删除时为保留的成员 */
	private List<SynchronousContact> synchronousList = null;
	/** 待删除的成员 */
	private List<SynchronousContact> deleteList = null;
	boolean choice = false;
	/**
	 * Static, so it is shared by every instance of this activity; onStart checks it, clears it and
	 * reloads the members when it was set.
	 */
	public static boolean isrefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_group);

		// The order is required: initTitleBar finds group_list, which showContent binds the
		// adapter to, and showContent fills contactList, whose size initView puts on the button.
		initTitleBar();
		showContent();
		initView();
	}

	private void initTitleBar() {
		// 初始化标题
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.Modified_group_Chen));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.cancel));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		group_list = (ListView) findViewById(R.id.group_list);
		// A tap toggles only the tapped contact, then rebuilds synchronousList from scratch with
		// every ticked contact so the count stays exact. Example: 4 members with the first and
		// third ticked gives 删除(2/4).
		group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				boolean choice = false;
				if (contactList != null && contactList.get(position) != null) {
					choice = contactList.get(position).isChoice();
				}
				contactList.get(position).setChoice(!choice);
				if (synchronousList != null) {
					synchronousList.clear();
				} else {
					synchronousList = new ArrayList<SynchronousContact>();
				}
				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i) != null && contactList.get(i).isChoice()) {
							synchronousList.add(contactList.get(i));
						}
					}
					if (synchronousList.size() > 0) {
						btn_Determine.setText("删除(" + synchronousList.size() + "/" + contactList.size() + ")");
					} else {
						btn_Determine.setText("删除(0/" + contactList.size() + ")");
					}
				}
				// Hands back the same list object the adapter already holds, so this call only
				// triggers a redraw of the tick icons.
				adapter.RefreshContactList(contactList);
			}
		});
	}

	private void initView() {
		btn_Determine = (Button) findViewById(R.id.btn_Determine);
		// Shows zero ticked out of every member that was loaded.
		btn_Determine.setText("删除(0/" + contactList.size() + ")");
		btn_Determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both lists are rebuilt on every press. synchronousList gets the unticked members
				// to keep and deleteList gets the ticked ones to delete; null entries go into neither.
				if (synchronousList != null) {
					synchronousList.clear();
				} else {
					synchronousList = new ArrayList<SynchronousContact>();
				}
				if (deleteList != null) {
					deleteList.clear();
				} else {
					deleteList = new ArrayList<SynchronousContact>();
				}
				if (contactList != null) {
					for (int i = 0; i < contactList.size(); i++) {
						if (contactList.get(i) != null && !contactList.get(i).isChoice()) {
							synchronousList.add(contactList.get(i));
						} else if (contactList.get(i) != null && contactList.get(i).isChoice()) {
							deleteList.add(contactList.get(i));
						}
					}
				}

				// The confirm dialog appears only when at least one member is ticked; otherwise a
				// toast asks the user to select a member.
				if (deleteList != null && deleteList.size() > 0) {
					Dialog dialog = new AlertDialog.Builder(DeleteGroupMemberActivity.this).setTitle("删除群组成员").setIcon(R.drawable.default_photo_1)
							.setMessage("是否删除群组成员？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// acontact always ends up with exactly five entries, one per column
							// pair: kept members fill the slots from the front and empty strings
							// fill the rest. Example: kept members A, B and C give A, B, C, "",
							// "". Kept members beyond the fifth are not written.
							List<GroupContactcontact> acontact = new ArrayList<GroupContactcontact>(5);

							if (synchronousList != null && synchronousList.size() > 0) {
								String name;
								String phone;
								for (int j = 0; j < 5; j++) {
									if (synchronousList.size() > j) {
										name = synchronousList.get(j).getName();
										phone = synchronousList.get(j).getPhone();
										GroupContactcontact contact = new GroupContactcontact(name, phone);
										acontact.add(contact);
									} else {
										GroupContactcontact contact = new GroupContactcontact("", "");
										acontact.add(contact);
									}
								}
							} else {
								for (int j = 0; j < 5; j++) {
									GroupContactcontact contact = new GroupContactcontact("", "");
									acontact.add(contact);
								}
							}
							// All ten columns are written, so deleted members' slots are
							// overwritten and the survivors shift toward name1/number1.
							ContentValues contentValues = new ContentValues();
							contentValues.put("name1", acontact.get(0).getName());
							contentValues.put("name2", acontact.get(1).getName());
							contentValues.put("name3", acontact.get(2).getName());
							contentValues.put("name4", acontact.get(3).getName());
							contentValues.put("name5", acontact.get(4).getName());
							contentValues.put("number1", acontact.get(0).getNumber());
							contentValues.put("number2", acontact.get(1).getNumber());
							contentValues.put("number3", acontact.get(2).getNumber());
							contentValues.put("number4", acontact.get(3).getNumber());
							contentValues.put("number5", acontact.get(4).getNumber());
							// Updates the group's row, matched by the NAME_22 extra after
							// trimming.
							MyGroupDBHelper.getInstance(DeleteGroupMemberActivity.this).update("test2", contentValues, "group_name = ?", new String[] { getIntent().getStringExtra("NAME_22").trim() });
							Toast.makeText(getBaseContext(), "修改完成", Toast.LENGTH_SHORT).show();
							// Signals GroupInformationActivity, through its static flag, that the
							// stored group has changed.
							GroupInformationActivity.isrefresh = true;
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						// Cancel only dismisses the dialog; the tick flags are kept, so the user
						// can change the selection and press again.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
					dialog.show();
				} else {
					DebugLogs.Toast(DeleteGroupMemberActivity.this, getString(R.string.Select_member));
				}

			}
		});

	}

	/**
	 * On the first call it loads the group's row and creates the adapter; later calls only notify
	 * the adapter, because list is no longer null.
	 */
	private void showContent() {
		if (list == null || list.size() < 0) {
			list = new ArrayList<MyGroupContactcontact>();
			MyGroupDBHelper dbHelper = MyGroupDBHelper.getInstance(this);
			// Only the first matching row is read; if no row matches, contactList is not assigned
			// here.
			Cursor cursor = dbHelper.query("test2", null, "group_name = ?", new String[] { getIntent().getStringExtra("NAME_22") });
			if (cursor.moveToFirst()) {
				// Every value is trimmed, so a column that holds only whitespace counts as empty
				// below.
				String name1 = cursor.getString(cursor.getColumnIndex("name1")).trim();
				String number1 = cursor.getString(cursor.getColumnIndex("number1")).trim();
				String name2 = cursor.getString(cursor.getColumnIndex("name2")).trim();
				String number2 = cursor.getString(cursor.getColumnIndex("number2")).trim();
				String name3 = cursor.getString(cursor.getColumnIndex("name3")).trim();
				String number3 = cursor.getString(cursor.getColumnIndex("number3")).trim();
				String name4 = cursor.getString(cursor.getColumnIndex("name4")).trim();
				String number4 = cursor.getString(cursor.getColumnIndex("number4")).trim();
				String name5 = cursor.getString(cursor.getColumnIndex("name5")).trim();
				String number5 = cursor.getString(cursor.getColumnIndex("number5")).trim();
				// A slot becomes a member only when both its name and number are non-empty, and
				// skipped slots leave no gaps. Example: with name2 empty, slots 1, 3, 4 and 5 fill
				// list positions 0 to 3.
				contactList = new ArrayList<SynchronousContact>();
				if (name1 != null && !name1.equals("") && number1 != null && !number1.equals("")) {
					SynchronousContact contact = new SynchronousContact(name1, number1, null);
					contactList.add(contact);
				}
				if (name2 != null && !name2.equals("") && number2 != null && !number2.equals("")) {
					SynchronousContact contact = new SynchronousContact(name2, number2, null);
					contactList.add(contact);
				}
				if (name3 != null && !name3.equals("") && number3 != null && !number3.equals("")) {
					SynchronousContact contact = new SynchronousContact(name3, number3, null);
					contactList.add(contact);
				}
				if (name4 != null && !name4.equals("") && number4 != null && !number4.equals("")) {
					SynchronousContact contact = new SynchronousContact(name4, number4, null);
					contactList.add(contact);
				}
				if (name5 != null && !name5.equals("") && number5 != null && !number5.equals("")) {
					SynchronousContact contact = new SynchronousContact(name5, number5, null);
					contactList.add(contact);
				}
			}
			cursor.close();
		}
		if (adapter == null) {
			adapter = new DeleteGroupListAdapter(this, contactList);
			group_list.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * When isrefresh is set, repeats the showContent load, clearing the flag first so each raise
	 * causes exactly one reload. The fresh contactList carries no ticks made earlier on this
	 * screen.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (isrefresh) {
			isrefresh = false;
			if (list != null || list.size() != 0) {
				list.clear();
			}
			MyGroupDBHelper dbHelper = MyGroupDBHelper.getInstance(this);
			Cursor cursor = dbHelper.query("test2", null, "group_name = ?", new String[] { getIntent().getStringExtra("NAME_22") });
			if (cursor.moveToFirst()) {
				String name1 = cursor.getString(cursor.getColumnIndex("name1")).trim();
				String number1 = cursor.getString(cursor.getColumnIndex("number1")).trim();
				String name2 = cursor.getString(cursor.getColumnIndex("name2")).trim();
				String number2 = cursor.getString(cursor.getColumnIndex("number2")).trim();
				String name3 = cursor.getString(cursor.getColumnIndex("name3")).trim();
				String number3 = cursor.getString(cursor.getColumnIndex("number3")).trim();
				String name4 = cursor.getString(cursor.getColumnIndex("name4")).trim();
				String number4 = cursor.getString(cursor.getColumnIndex("number4")).trim();
				String name5 = cursor.getString(cursor.getColumnIndex("name5")).trim();
				String number5 = cursor.getString(cursor.getColumnIndex("number5")).trim();
				contactList = new ArrayList<SynchronousContact>();
				if (name1 != null && !name1.equals("") && number1 != null && !number1.equals("")) {
					SynchronousContact contact = new SynchronousContact(name1, number1, null);
					contactList.add(contact);
				}
				if (name2 != null && !name2.equals("") && number2 != null && !number2.equals("")) {
					SynchronousContact contact = new SynchronousContact(name2, number2, null);
					contactList.add(contact);
				}
				if (name3 != null && !name3.equals("") && number3 != null && !number3.equals("")) {
					SynchronousContact contact = new SynchronousContact(name3, number3, null);
					contactList.add(contact);
				}
				if (name4 != null && !name4.equals("") && number4 != null && !number4.equals("")) {
					SynchronousContact contact = new SynchronousContact(name4, number4, null);
					contactList.add(contact);
				}
				if (name5 != null && !name5.equals("") && number5 != null && !number5.equals("")) {
					SynchronousContact contact = new SynchronousContact(name5, number5, null);
					contactList.add(contact);
				}
			}
			cursor.close();
			if (adapter == null) {
				adapter = new DeleteGroupListAdapter(this, contactList);
				group_list.setAdapter(adapter);
			} else {
				// Gives the adapter the new list object, so the choice flags that row taps change
				// on contactList are the same ones getView draws.
				adapter.RefreshContactList(contactList);
			}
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

	/**
	 * Holds one row's views; it is stored as the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView tv_item_username;
		ImageView item_check;
	}

	/**
	 * Draws each contact's name and a tick icon chosen by isChoice. It reads the list it was last
	 * given, not the activity's field.
	 */
	class DeleteGroupListAdapter extends BaseAdapter {

		private ViewHolder viewHolder;
		private Context context = null;
		private List<SynchronousContact> contactList;

		public DeleteGroupListAdapter(Context context, List<SynchronousContact> contactList) {
			this.context = context;
			// A null list is replaced by an empty one so getCount returns 0; that empty list is
			// not the activity's contactList.
			this.contactList = contactList == null ? new ArrayList<SynchronousContact>() : contactList;
		}

		/**
		 * Swaps in the backing list: a non-empty list triggers a normal redraw, and an empty one
		 * marks the data invalid.
		 */
		public void RefreshContactList(List<SynchronousContact> contactList) {
			this.contactList = contactList;
			if (this.contactList.size() != 0) {
				this.notifyDataSetChanged();
			} else {
				this.notifyDataSetInvalidated();
			}
		}

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(R.layout.batch_add_list, parent, false);
				viewHolder.item_check = (ImageView) v.findViewById(R.id.item_check);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// The name view is looked up again on every call, whether the row is new or recycled.
			viewHolder.tv_item_username = (TextView) v.findViewById(R.id.tv_item_username);
			String NAME = "";
			if (contactList != null && contactList.get(position) != null) {
				NAME = contactList.get(position).getName();
			}
			viewHolder.tv_item_username.setText(NAME);
			// The tick icon follows the contact's choice flag; a null entry shows the off icon.
			SynchronousContact contact = contactList.get(position);
			if (contact != null && contact.isChoice()) {
				viewHolder.item_check.setImageResource(R.drawable.choice_icon_on);
			} else {
				viewHolder.item_check.setImageResource(R.drawable.choice_icon_off);
			}

			return v;
		}
	}
}
