/*
 * Shows the stored "new friend" entries in a swipe list. A tap on a row opens its details, a
 * swipe-and-delete removes the entry, and the row button adds the entry as a friend. initDatas
 * reconciles each stored entry: it refreshes the friend flag from checkMyFriend, drops entries
 * whose number has no RCS contact, copies the RCS display name, then rereads the store and hands
 * the list to the adapter. It runs in onCreate, on every onStart, and again after each delete or
 * add, so the list reflects the store after every change.
 */
package com.org.wohome.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.NewFriendDBManager;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class NewFriendActivity extends Activity {

	private TextView title;
	private TextView mPrompt;
	private Button btn_left, btn_right;

	private SwipeMenuListView mListView;
	private ContactAdapter adapter;
	private SwipeMenuCreator creator;
	/**
	 * Filled by initDatas; the tap and swipe handlers index it by list position, which lines up
	 * with the rows because the adapter receives this same list.
	 */
	List<Contactcontact> Contacts = null;
	List<Contactcontact> list = null;
	/**
	 * Number of the row picked for deletion, kept in a field so the confirm button, which runs
	 * later, can read it; it is reset to null on each swipe click.
	 */
	private String Phone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friend);
		initTitleBar();
		initControl();
		initDatas();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.new_friend));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// The right title button is hidden and its listener does nothing.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
	}

	/**
	 * Every row gets one delete item, 80dp wide with a red background.
	 */
	private SwipeMenuCreator initCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(80));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		return creator;
	}

	/**
	 * Scales by the screen density and truncates; for example, 80dp gives 160px at density 2.0 and
	 * 120px at density 1.5.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	private void initControl() {
		mPrompt = (TextView) findViewById(R.id.tv_Prompt);
		mListView = (SwipeMenuListView) findViewById(R.id.list_new_friend);
		creator = initCreator();
		mListView.setMenuCreator(creator);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String NAME = Contacts.get(position).getName().toString();
				final String PHONE = Contacts.get(position).getPhone()
						.toString();
				// The details screen opens only when both name and phone pass Util.isVailable, and
				// it receives them as the "name" and "phone" extras.
				if (Util.isVailable(NAME) && Util.isVailable(PHONE)) {
					Intent i = new Intent(NewFriendActivity.this,
							NewFriendDetailsActivity.class);
					i.putExtra("name", NAME);
					i.putExtra("phone", PHONE);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
			}
		});
		// handle swipe menu item clicks
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				Phone = null;
				// The list, the row and its phone must all be non-null before the confirm dialog
				// appears; otherwise a delete-failed toast is shown.
				if ((null != Contacts && null != Contacts.get(position) && null != Contacts
						.get(position).getPhone())) {
					Phone = Contacts.get(position).getPhone().trim();
					AlertDialog.Builder dialog;
					dialog = new AlertDialog.Builder(NewFriendActivity.this);
					dialog.setTitle("删除新的朋友");
					dialog.setIcon(R.drawable.default_head_img);
					dialog.setMessage("确定删除新的朋友吗？");
					dialog.setNegativeButton(R.string.cancel, null);
					dialog.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deleting by phone removes the entry with that number, and
									// initDatas then rereads the store and refreshes the list.
									if (Util.isVailable(Phone)) {// 根据Phone删除新朋友列表一行数据
										NewFriendDBManager.DeleteNewFriend(
												NewFriendActivity.this, Phone);
										initDatas();
									} else {
										DebugLogs.Toast(NewFriendActivity.this,
												"删除失败");
									}
								}
							});
					dialog.create();
					dialog.show();
				} else {
					DebugLogs.Toast(NewFriendActivity.this, "删除失败");
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here also refreshes the list when the user comes back from the details screen.
		initDatas();
	}

	private void initDatas() {
		Contacts = NewFriendDBManager.getNewFriendData(this);
		// The loop walks the list read just above, so deleting entries inside it does not shift
		// the indexes being visited.
		for (int i = 0; i < Contacts.size(); i++) {
			String number = Contacts.get(i).getPhone().toString();
			String check = NewFriendDBManager.checkMyFriend(this, number);
			// parseBoolean gives true only for "true" (any case); every other string, including
			// null, gives false.
			Boolean star = Boolean.parseBoolean(check);
			if (star) {
				NewFriendDBManager.UpdataNewFriend(this, number, true);
			} else {
				NewFriendDBManager.UpdataNewFriend(this, number, false);
			}

			Phone rcsPhone = ContactApi.getPhone(number);
			// An entry whose number has no RCS phone, or whose contact id is 0 or less, is deleted
			// and skips the name update.
			if (null == rcsPhone || 0 >= rcsPhone.getContactId()) {
				NewFriendDBManager.DeleteNewFriend(NewFriendActivity.this,
						number);
				continue;
			}
			if (rcsPhone.getDisplayname() != null) {
				String name = rcsPhone.getDisplayname();
				NewFriendDBManager.UpdataNewFriendName(this, number, name);
			}
		}

		// The store is read again so the deletions and name changes made in the loop show up.
		Contacts = NewFriendDBManager.getNewFriendData(this);
		showContent();
	}

	private void showContent() {
		if (Contacts != null && Contacts.size() > 0) {
			mPrompt.setVisibility(View.GONE);
		} else {
			mPrompt.setVisibility(View.VISIBLE);
			mPrompt.setText(getString(R.string.no_new_friends));
		}
		// The adapter is created on the first call only; later calls hand it the new list.
		if (adapter == null) {
			adapter = new ContactAdapter(this, Contacts);
			mListView.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(Contacts);
		}

	}

	private void CloseActivity() {
		finish();
		// Uses the reverse of the transition used when opening the details screen.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);

	}

	/**
	 * Draws one row per entry, with name, phone and an add button whose state depends on whether
	 * the number already belongs to a user.
	 */
	class ContactAdapter extends BaseAdapter {
		private Context context = null;
		private List<Contactcontact> Contacts;
		private ViewHolder viewHolder = new ViewHolder();

		public ContactAdapter(Context context, List<Contactcontact> list) {
			this.context = context;
			// A null list becomes an empty one, so getCount returns 0 instead of failing.
			Contacts = (list == null) ? new ArrayList<Contactcontact>() : list;

		}

		public void RefreshContactList(List<Contactcontact> list) {
			Contacts = list;
			// A non-empty list triggers notifyDataSetChanged, and an empty one triggers
			// notifyDataSetInvalidated.
			if (Contacts.size() != 0) {
				this.notifyDataSetChanged();
			} else {
				this.notifyDataSetInvalidated();
			}

		}

		@Override
		public int getCount() {
			return Contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return Contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// New row views are inflated and tagged with the holder, and recycled views take the
			// holder from their tag; the lookups below then rebind its fields on every call.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.new_friend_list, parent, false);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			viewHolder.tv_phone = (TextView) v.findViewById(R.id.tv_phone);
			viewHolder.btn_Add = (Button) v.findViewById(R.id.btn_Add);
			viewHolder.line = v.findViewById(R.id.line);
			// The separator line is hidden on the first row only.
			if (position == 0) {
				viewHolder.line.setVisibility(View.GONE);

			} else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			// 初始化数据
			final String NAME = Contacts.get(position).getName().toString();
			final String PHONE = Contacts.get(position).getPhone().toString();
			// 填充数据
			viewHolder.tv_name.setText(NAME);
			viewHolder.tv_phone.setText(PHONE);

			// When the number already belongs to a user, the button reads "已添加" in grey and is
			// disabled; otherwise it is enabled with the rounded background.
			if (PhoneUtils.isExistUserByNumber(NewFriendActivity.this, PHONE)) {
				viewHolder.btn_Add.setText("已添加");
				viewHolder.btn_Add.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.btn_Add.setTextColor(Color.parseColor("#888888"));
				viewHolder.btn_Add.setEnabled(false);
			} else {
				viewHolder.btn_Add.setText("添加");
				viewHolder.btn_Add.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_444);
				viewHolder.btn_Add.setTextColor(Color.parseColor("#000000"));
				viewHolder.btn_Add.setEnabled(true);
			}
			viewHolder.btn_Add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Dialog dialog = new AlertDialog.Builder(NewFriendActivity.this)
							.setTitle("添加好友")
							.setIcon(R.drawable.default_head_img).setMessage("确认添加好友吗？")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {// 添加及更新UI
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									
									// The check runs again at confirm time, so a number that
									// became a user after the row was drawn is not added twice.
									if (PhoneUtils.isExistUserByNumber(NewFriendActivity.this, PHONE)) {
										Toast.makeText(NewFriendActivity.this,getString(R.string.not_repeated_add),Toast.LENGTH_SHORT).show();
										} else {
											NewFriendDBManager.AddFriend(context,NAME, PHONE);
											Toast.makeText(getBaseContext(), "添加完成",Toast.LENGTH_SHORT).show();
											// Raises the home page's refresh flag so it can show
											// the new friend.
											HomePageFragment.isrefresh = true;
											// The entry is marked as a friend, and initDatas then
											// reloads the list so the row redraws with the added
											// state.
											NewFriendDBManager.UpdataNewFriend( NewFriendActivity.this, PHONE, true);
											initDatas();
									        notifyDataSetChanged();
										}
									
								}
							}).setNegativeButton("取消", null).create();
					dialog.show();
				}
			});
			return v;
		}

	}

	/**
	 * Caches a row's name, phone, add button and separator views.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		Button btn_Add;
		View line;
	}

}
