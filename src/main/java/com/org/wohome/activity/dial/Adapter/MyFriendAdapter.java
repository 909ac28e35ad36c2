/*
 * Feeds a list of Contactcontact rows to a ListView, one inflated search_list row per contact
 * showing its trimmed name and a fixed default photo. Rows are recycled through a ViewHolder
 * stored as the view's tag, with its fields bound by ViewUtils.inject. The section lookups treat
 * the first character of each contact's getFirstLetter() as the section number. Callers swap the
 * backing list through RefreshContactList.
 */
package com.org.wohome.activity.dial.Adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DBHelper;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Holds the row that getView is binding at the moment; it is reassigned on every call, so it
	 * only has meaning inside that call.
	 */
	private ViewHolder mHolder = null;

	private List<Contactcontact> list = null;

	private Context context = null;

	public MyFriendAdapter(Context context, List<Contactcontact> list) {
		this.context = context;
		// A null list becomes an empty one so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
	}

	/**
	 * Replaces the backing list without copying it; a non-empty list makes the ListView rebind its
	 * rows, while an empty one marks the data as invalidated.
	 */
	public void RefreshContactList(List<Contactcontact> aContacts) {
		this.list = aContacts;
		if (list.size() != 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {

		return this.list.size();
	}

	@Override
	public Object getItem(int position) {

		return this.list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list, parent, false);
			// Fills the annotated holder fields from the new row before the holder is stored as
			// its tag for reuse.
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
			mHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			// The add button is hidden in every row.
			mHolder.tv_add.setVisibility(View.GONE);
			mHolder.tv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		} else {
			// Recycled row: reuse its holder instead of searching the view tree again.
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			Contactcontact mContact = list.get(position);
			// The name is set only when present. Otherwise the row's name is cleared.
			if (mContact != null && mContact.getName() != null) {
				mHolder.tv_item_username.setText(mContact.getName()
						.trim());
			} else {
				mHolder.tv_item_username.setText("");
			}
			mHolder.img_item_userface.setImageResource(R.drawable.default_photo_1);
			// Requires a non-empty getFirstLetter() for every contact, since both lookups read its
			// first character.
			int section = getSectionForPosition(position);
			getPositionForSection(section);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {

		return null;
	}

	/**
	 * Inserts a name/phone row with an empty photo into the test table, shows a success toast and
	 * raises HomePageFragment.isrefresh.
	 */
	private void AddContact(String item_name, String item_number) {
		ContentValues values = new ContentValues();
		values.put("name", item_name);
		values.put("phone", item_number);
		values.put("photo", "");
		DBHelper.getInstance(context).insert("test", values);

		DebugLogs.Toast(context, context.getResources().getString(R.string.add_sucess));
		HomePageFragment.isrefresh = true;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_item_username)
		private TextView tv_item_username;
		@ViewInject(R.id.tv_add)
		private TextView tv_add;
		@ViewInject(R.id.img_item_userface)
		private ImageView img_item_userface;
		@ViewInject(R.id.line_1)
		private View line;
	}

	/**
	 * Linear scan for the first contact whose first character equals sectionIndex; with first
	 * letters B, A, B, section 'B' (66) returns 0 and section 'C' returns -1.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {

		for (int i = 0; i < getCount(); i++) {
			char firstchar = list.get(i).getFirstLetter().charAt(0);
			if (firstchar == sectionIndex) {
				return i;
			}
		}
		return -1;

	}

	@Override
	public int getSectionForPosition(int position) {

		// The section number is the char code of the first letter, so 'A' maps to 65.
		return list.get(position).getFirstLetter().charAt(0);
	}

}
