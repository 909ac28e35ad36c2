/*
 * Shows one group from the test2 table: its name and a grid of up to five members, read from the
 * row's paired name1..name5 and number1..number5 columns, followed by two action cells. The member
 * list lives in the static acontact, which GridViewMember fills on create and onStart reloads
 * whenever the static isrefresh flag is set. The inner adapter and the grid's click handler both
 * index into that list. Tapping a member opens GroupMemberDetailsActivity, the action cells open
 * the add or remove-member screens, the modify button opens the rename screen, and the delete
 * button removes the group's rows after a confirmation dialog.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.GroupContactcontact;
import com.org.wohome.activity.home.Database.MyGroupContactcontact;
import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息
 * 
 */
public class GroupInformationActivity extends BaseActivity {

	private TextView title;
	private Button btn_left, btn_right;
	private Button btn_modify;
	private TextView tv_group_name;
	private Button btn_Delete_exit;
	/**
	 * Static and shared by the grid click handler and the adapter; each reload replaces it with a
	 * new list rather than editing it in place.
	 */
	public static List<GroupContactcontact> acontact;
	private GridView gd_member;
	private List<MyGroupContactcontact> list;
	private GroupInformationAdapter adapter;
	/**
	 * When set, onStart takes the new title from ModifiedGroupNameActivity.Name and then clears
	 * this flag.
	 */
	public static boolean isRefreshName;
	/**
	 * Group name passed to the rename screen as NAME22; it starts empty and is replaced by the
	 * NAME2 extra or by a rename.
	 */
	private String name = "";
	/**
	 * When set, onStart re-reads the group row and then clears this flag.
	 */
	public static boolean isrefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_information);
		initTitleBar();
		// initView must run before GridViewMember, because GridViewMember queries test2 by the
		// title text that initView sets from the NAME2 extra.
		initView();
		GridViewMember();
		// This runs before name is assigned on the next line, so on create name is still empty
		// here and the title keeps the text initView set.
		initControl();
	name=getIntent().getStringExtra("NAME2");
	}

	/**
	 * 初始化title标题栏御驾几个按钮
	 */
	private void initTitleBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.group_information));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.set_up));
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		btn_modify =(Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inte=new Intent(GroupInformationActivity.this, ModifiedGroupNameActivity.class);
				inte.putExtra("NAME22", name);
				startActivity(inte);
			}
		});
	}

	private void initControl() {
		// The title is only overwritten with a non-null, non-empty name, so a missing name never
		// blanks it.
		if (name != null && !"".equals(name)) {
			tv_group_name.setText(name);
		}
	}

	private void initView() {
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		btn_Delete_exit = (Button) findViewById(R.id.btn_Delete_exit);

		if (getIntent() != null) {
			tv_group_name.setText(getIntent().getStringExtra("NAME2"));
		}
	
		btn_Delete_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
		
				Dialog dialog = new AlertDialog.Builder(
						GroupInformationActivity.this)
						.setTitle("删除群组")
						.setIcon(R.drawable.default_photo_1)
						.setMessage("确定要删除该组吗？")
						.setPositiveButton(
								"确认",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// quotes in the group name are doubled so the literal stays intact
										String sql = "delete from test2 where group_name = '"
												+ tv_group_name.getText().toString().replace("'", "''") + "'";
										// Deletes every test2 row with this group name, then flags
										// MyGroupActivity to reload before closing this screen;
										// for example, the name Tom's becomes the literal
										// 'Tom''s'.
										MyGroupDBHelper.getInstance(
												GroupInformationActivity.this)
												.execSql(sql);
										MyGroupActivity.isrefresh = true;
										finish();
									}
								})
						.setNegativeButton(
								"取消",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel also flags MyGroupActivity for a reload, even
										// though nothing was deleted.
										MyGroupActivity.isrefresh = true;
									}
								}).create();
				dialog.show();
			}
		});
	}

	private void GridViewMember() {
		gd_member = (GridView) findViewById(R.id.gd_member);
		gd_member.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Member cells take positions 0 to acontact.size()-1, so the position maps
				// straight onto acontact. The trailing cells have no member.
				if (position >= acontact.size()) {
					return;
				}
				String Name = acontact.get(position).getName();
				String Phone = acontact.get(position).getNumber();
				Intent intent = new Intent(GroupInformationActivity.this,
						GroupMemberDetailsActivity.class);

				intent.putExtra("group_name", Name);

				intent.putExtra("group_phone", Phone);
				startActivity(intent);

			}

		});
		
		// list starts null, so this branch runs on the first call; list itself only serves as this
		// guard and is never filled.
		if (list == null || list.size() < 0) {
			list = new ArrayList<MyGroupContactcontact>();
			Cursor c = MyGroupDBHelper.getInstance(GroupInformationActivity.this).query(
					"test2", null, "group_name = ?",
					new String[] { tv_group_name.getText().toString().trim() });
			// Only the first matching row is read; if no row matches, acontact keeps its previous
			// value.
			if (c.moveToFirst()) {
				// Each slot value is trimmed, so a slot holding only spaces counts as empty in the
				// checks below.
				String name1 = c.getString(c.getColumnIndex("name1")).trim();
				String number1 = c.getString(c.getColumnIndex("number1")).trim();
				String name2 = c.getString(c.getColumnIndex("name2")).trim();
				String number2 = c.getString(c.getColumnIndex("number2")).trim();
				String name3 = c.getString(c.getColumnIndex("name3")).trim();
				String number3 = c.getString(c.getColumnIndex("number3")).trim();
				String name4 = c.getString(c.getColumnIndex("name4")).trim();
				String number4 = c.getString(c.getColumnIndex("number4")).trim();
				String name5 = c.getString(c.getColumnIndex("name5")).trim();
				String number5 = c.getString(c.getColumnIndex("number5")).trim();
				
				// A pair is added only when both its name and number are non-empty, so members
				// keep slot order but gaps close: filled slots 1, 3 and 4 give three members at
				// positions 0 to 2.
				acontact = new ArrayList<GroupContactcontact>();
				if (name1 != null && !name1.equals("") && number1 != null && !number1.equals("")) {
					GroupContactcontact contact1 = new GroupContactcontact(name1,number1);
					acontact.add(contact1);
				}
				if (name2 != null && !name2.equals("") && number2 != null && !number2.equals("")) {
					GroupContactcontact contact2 = new GroupContactcontact(name2,number2);
					acontact.add(contact2);
				}
				if (name3 != null && !name3.equals("") && number3 != null && !number3.equals("")) {
					GroupContactcontact contact3 = new GroupContactcontact(name3,number3);
					acontact.add(contact3);
				}
				if (name4 != null && !name4.equals("") && number4 != null && !number4.equals("")) {
					GroupContactcontact contact4 = new GroupContactcontact(name4,number4);
					acontact.add(contact4);
				}
				if (name5 != null && !name5.equals("") && number5 != null && !number5.equals("")) {
					GroupContactcontact contact5 = new GroupContactcontact(name5,number5);
					acontact.add(contact5);
				}
			}
			c.close();
		}
		
		adapter = new GroupInformationAdapter(this, acontact);
		gd_member.setAdapter(adapter);
	}

	/**
	 * Runs after onCreate and again on every return to this screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// The rename is applied before the reload below, because the reload queries test2 by the
		// title text.
		if (isRefreshName && ModifiedGroupNameActivity.Name != null) {
			name = ModifiedGroupNameActivity.Name;
			tv_group_name.setText(name);
			isRefreshName = false;
		}
		
	if (isrefresh) {
			isrefresh = false;
				// list is emptied unless it is already empty; the members are rebuilt into a fresh
				// acontact below, using the same slot rules as GridViewMember.
				if(list == null ||list.size() == 0){
			}else {
				list.clear();
			}
				Cursor c = MyGroupDBHelper.getInstance(GroupInformationActivity.this).query(
						"test2", null, "group_name = ?",
						new String[] { tv_group_name.getText().toString().trim() });
				if (c.moveToFirst()) {
					String name1 = c.getString(c.getColumnIndex("name1")).trim();
					String number1 = c.getString(c.getColumnIndex("number1")).trim();
					String name2 = c.getString(c.getColumnIndex("name2")).trim();
					String number2 = c.getString(c.getColumnIndex("number2")).trim();
					String name3 = c.getString(c.getColumnIndex("name3")).trim();
					String number3 = c.getString(c.getColumnIndex("number3")).trim();
					String name4 = c.getString(c.getColumnIndex("name4")).trim();
					String number4 = c.getString(c.getColumnIndex("number4")).trim();
					String name5 = c.getString(c.getColumnIndex("name5")).trim();
					String number5 = c.getString(c.getColumnIndex("number5")).trim();
					
					acontact = new ArrayList<GroupContactcontact>();
					if (name1 != null && !name1.equals("") && number1 != null && !number1.equals("")) {
						GroupContactcontact contact1 = new GroupContactcontact(name1,number1);
						acontact.add(contact1);
					}
					if (name2 != null && !name2.equals("") && number2 != null && !number2.equals("")) {
						GroupContactcontact contact2 = new GroupContactcontact(name2,number2);
						acontact.add(contact2);
					}
					if (name3 != null && !name3.equals("") && number3 != null && !number3.equals("")) {
						GroupContactcontact contact3 = new GroupContactcontact(name3,number3);
						acontact.add(contact3);
					}
					if (name4 != null && !name4.equals("") && number4 != null && !number4.equals("")) {
						GroupContactcontact contact4 = new GroupContactcontact(name4,number4);
						acontact.add(contact4);
					}
					if (name5 != null && !name5.equals("") && number5 != null && !number5.equals("")) {
						GroupContactcontact contact5 = new GroupContactcontact(name5,number5);
						acontact.add(contact5);
					}
				}
				c.close();
		}
		// After onCreate the adapter already exists, so normally the new acontact is handed to it
		// instead of creating a new adapter.
		if (adapter == null) {
			adapter = new GroupInformationAdapter(this, acontact);
			gd_member.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(acontact);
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

	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Lays out member names first and then two action cells, so the count is always two more than
     * the member count. With three members, positions 0 to 2 show names, 3 adds and 4 removes;
     * with five members, 5 removes and 6 is hidden; with none, 0 adds and 1 is hidden.
     */
    class GroupInformationAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * One holder is shared by all cells; getView overwrites its fields on each call and never
		 * reads them back from a recycled view.
		 */
		private ViewHolder viewHolder = new ViewHolder();
		private List<GroupContactcontact> acontact;

		public GroupInformationAdapter(Context context, List<GroupContactcontact> acontact) {
			this.context = context;
			this.acontact = acontact;
		}

	/**
	 * Swaps in the new list; an empty list invalidates the grid instead of only notifying a
	 * change.
	 */
	public void RefreshContactList(List<GroupContactcontact> acontact) {
			this.acontact = acontact;
			if(this.acontact.size()!=0){
				notifyDataSetChanged();
		 
			}else{
				
			notifyDataSetInvalidated();			
			}
		}

		public int getCount() {
			return acontact.size() + 2;
		}

		public Object getItem(int position) {
			// Only valid for member positions; the two action positions lie past the end of the
			// list.
			return acontact.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View v, ViewGroup parent) {
			
			// Each call inflates a new view and ignores the passed-in one, so every cell's layout
			// always matches the role of its position.
			if (position == acontact.size()) {
				v = LayoutInflater.from(context).inflate(
						R.layout.group_item1, null);
				viewHolder.btn_item = (Button) v.findViewById(R.id.btn_item);

		         // At five members every slot is full, so this cell removes members instead of
		         // adding them.
		         if(acontact.size() == 5){
		        	 viewHolder.btn_item.setBackgroundResource(R.drawable.delegroup);
				viewHolder.btn_item.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						// Both target screens receive the group name as NAME_22 and the current
						// member count as Size.
						int Size = acontact.size();
						Intent intent = new Intent(
								GroupInformationActivity.this,
								DeleteGroupMemberActivity.class);
						
						intent.putExtra("NAME_22", tv_group_name.getText().toString().trim());
						intent.putExtra("Size", Size);
						startActivity(intent);
					}
				});
				
			} else {
				  viewHolder.btn_item.setBackgroundResource(R.drawable.addgroup);
				viewHolder.btn_item.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						int Size = acontact.size();
						Intent intent = new Intent(GroupInformationActivity.this,
								NewGroupMemberActivity.class);
						intent.putExtra("NAME_22", tv_group_name.getText().toString().trim());
						intent.putExtra("Size", Size);
						startActivity(intent);

					}
				});
			}
			} else if (position == acontact.size()+1){
				v = LayoutInflater.from(context).inflate(
						R.layout.group_item1, null);
				viewHolder.btn_item = (Button) v.findViewById(R.id.btn_item);
				viewHolder.item_add = (RelativeLayout) v.findViewById(R.id.item_add);
				
				// Hidden when there is nothing to remove, or when the previous cell already acts
				// as the remove button.
				if(acontact.size()==0 ||acontact.size()== 5){
					viewHolder.btn_item.setVisibility(View.GONE);
					  viewHolder.item_add.setVisibility(View.GONE);
				}else{
				viewHolder.btn_item.setBackgroundResource(R.drawable.delegroup);
				}
				// The listener is attached even when the cell is hidden; a GONE view receives no
				// taps.
				viewHolder.btn_item.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						int Size = acontact.size();
						Intent intent = new Intent(
								GroupInformationActivity.this,
								DeleteGroupMemberActivity.class);
						
						intent.putExtra("NAME_22", tv_group_name.getText().toString().trim());
						intent.putExtra("Size", Size);
						startActivity(intent);
					}
				});
			
			}else{
				v = LayoutInflater.from(context).inflate(
						R.layout.group_item, null);
				viewHolder.tv_tv_name = (TextView) v.findViewById(R.id.tv_tv_name);
				// Here position is below acontact.size(), so it indexes a real member.
				String Name = acontact.get(position).getName();
				viewHolder.tv_tv_name.setText(Name);
			}
			
			return v;
		}
	
}
	class ViewHolder {
		Button btn_item;
		RelativeLayout item_add;
		TextView tv_tv_name;
	}
}
