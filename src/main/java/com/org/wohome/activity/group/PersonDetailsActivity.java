/*
 * Shows one person's details by reusing the group detail layout: the number from the intent's
 * "Number" extra becomes a one-item member list, and the group name, save and delete rows are
 * hidden. A grid adapter draws that person followed by two action cells that open
 * SetGroupMembersActivity in add or delete mode. Data is read in onCreate before the views are
 * built, since the adapter is created from the member list.
 */
package com.org.wohome.activity.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.login.LoginApi;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息详情页
 */
public class PersonDetailsActivity extends BaseActivity {

	private List<String> members;
	private GridView gd_member;
	/**
	 * Phone number taken from the "Number" extra; when it is null or empty the member list stays
	 * empty and the grid shows only the action cells.
	 */
	private String Number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detile);
		// Must run before initView, which hands the members list to the adapter.
		initDatas();
		initTitleBar();
		initView();
	}

	private void initDatas() {
		Number = getIntent().getStringExtra("Number");
		members = new ArrayList<String>();
		if (StringUtils.isUnEmpty(Number)) {
			members.add(Number);
		}
	}

	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText("个人信息");

		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}

	private void initView() {

		RelativeLayout layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		// The layout's name, save and delete rows are hidden so this screen shows the member grid
		// without them.
		layout_name.setVisibility(View.GONE);
		RelativeLayout layout_save = (RelativeLayout) findViewById(R.id.layout_save);
		layout_save.setVisibility(View.GONE);
		RelativeLayout layout_delete = (RelativeLayout) findViewById(R.id.layout_delete);
		layout_delete.setVisibility(View.GONE);

		gd_member = (GridView) findViewById(R.id.gd_member);
		GroupInformationAdapter adapter = new GroupInformationAdapter(
				PersonDetailsActivity.this, members);
		gd_member.setAdapter(adapter);
	}

	class GroupInformationAdapter extends BaseAdapter {
		private Context context = null;
		private List<String> acontact;
		/**
		 * One holder is shared by every cell and overwritten on each getView call; it only carries
		 * lookups for the view being built.
		 */
		private ViewHolder viewHolder = new ViewHolder();

		public GroupInformationAdapter(Context context, List<String> list) {
			if (list != null) {
				this.context = context;
				this.acontact = list;
			}
		}

		public void RefreshContactList(List<String> acontact) {
			this.acontact = acontact;
			// An empty list marks the data invalid; otherwise observers are told it changed.
			if (this.acontact.size() != 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			// Two extra cells follow the members: for one member the count is 3, with the person
			// at 0, an add-or-delete cell at 1 and a delete cell at 2; with no members it is 2.
			return acontact.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return acontact.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// Every call inflates a new view and ignores the recycled one passed in, so each cell
			// is rebuilt from scratch.
			View view = null;
			if (position == acontact.size()) {
				view = LayoutInflater.from(context).inflate(
						R.layout.group_item1, null);
				viewHolder.btn_item = (Button) view.findViewById(R.id.btn_item);
				// At 20 members this first action cell becomes a delete button instead of an add
				// button.
				if (acontact.size() == 20) {
					viewHolder.btn_item
							.setBackgroundResource(R.drawable.delegroup);
					viewHolder.btn_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									PersonDetailsActivity.this,
									SetGroupMembersActivity.class);
							intent.putExtra("type", "delete");
							startActivity(intent);
						}
					});
				} else {
					viewHolder.btn_item
							.setBackgroundResource(R.drawable.addgroup);
					viewHolder.btn_item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									PersonDetailsActivity.this,
									SetGroupMembersActivity.class);
							intent.putExtra("type", "add");
							startActivity(intent);
						}
					});

				}
			} else if (position == acontact.size() + 1) {
				view = LayoutInflater.from(context).inflate(
						R.layout.group_item1, null);
				viewHolder.btn_item = (Button) view.findViewById(R.id.btn_item);
				viewHolder.item_add = (RelativeLayout) view
						.findViewById(R.id.item_add);

				// The second action cell is hidden when there is nothing to delete, or at 20
				// members where the previous cell already offers delete.
				if (acontact.size() == 0 || acontact.size() == 20) {
					viewHolder.btn_item.setVisibility(View.GONE);
					viewHolder.item_add.setVisibility(View.GONE);
				} else {
					viewHolder.btn_item
							.setBackgroundResource(R.drawable.delegroup);
				}
				viewHolder.btn_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PersonDetailsActivity.this,
								SetGroupMembersActivity.class);
						intent.putExtra("type", "delete");
						startActivity(intent);
					}
				});
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.group_item,
						null);
				viewHolder.tv_tv_name = (TextView) view
						.findViewById(R.id.tv_tv_name);
				viewHolder.img_name = (ImageView) view
						.findViewById(R.id.img_name);
				String mine = LoginApi.getLastUserName();
				String phone = acontact.get(position);
				// When the number matches the last logged-in user name by
				// PhoneUtils.comparaterPhone, the cell shows the self label and the user's own
				// photo; otherwise the contact name and photo are looked up by number.
				if (PhoneUtils.comparaterPhone(mine, phone)) {
					viewHolder.tv_tv_name.setText("我");
					MyInfo myInfo = ContactApi.getMyInfo();
					Bitmap bitmapImg2 = myInfo
							.getPhoto(PersonDetailsActivity.this);
					// Both branches fall back to default_photo_1 when no photo bitmap is returned.
					if (bitmapImg2 != null) {
						viewHolder.img_name.setImageBitmap(bitmapImg2);
					} else {
						viewHolder.img_name
								.setImageResource(R.drawable.default_photo_1);
					}

				} else {
					viewHolder.tv_tv_name.setText(PhoneUtils
							.getUserNameByNumber(context, phone));
					Bitmap bitmapImg2 = ContactApi.getUserPhoto(phone);
					if (bitmapImg2 != null) {
						viewHolder.img_name.setImageBitmap(bitmapImg2);
					} else {
						viewHolder.img_name
								.setImageResource(R.drawable.default_photo_1);
					}

				}
			}
			return view;
		}

		class ViewHolder {
			TextView tv_tv_name;
			ImageView img_name;
			Button btn_item;
			RelativeLayout item_add;
		}
	}
}
