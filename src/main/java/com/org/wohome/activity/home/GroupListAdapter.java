/*
 * Supplies one row per local group, each showing a fixed default head and the group name. getView
 * inflates a row once, caches its views in a ViewHolder tag, and then rebinds the recycled rows.
 * The member count view is hidden on every row. A missing name falls back to the null_name string.
 * RefreshContactList replaces the list that getCount, getItem and getView all read.
 */
package com.org.wohome.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.MyGroupContactcontact;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per local group (table "test2"): the default group head and the group name. Rows are in
 * list order, so a row's position indexes the caller's list.
 */
public class GroupListAdapter extends BaseAdapter {
	private Context context = null;
	private List<MyGroupContactcontact> list;
	/**
	 * Each getView call reassigns this, so it only holds the holder of the row bound last.
	 */
	private ViewHolder viewHolder;

	public GroupListAdapter(Context context, List<MyGroupContactcontact> list) {
		this.context = context;
		// A null list becomes an empty one, so the list shows no rows instead of failing.
		this.list = list == null ? new ArrayList<MyGroupContactcontact>() : list;
	}

	public void RefreshContactList(List<MyGroupContactcontact> list) {
		// The list must not be null, because its size is read next. An empty list invalidates the
		// data, and any other list notifies a change.
		this.list = list;
		if (this.list.size() != 0)
			notifyDataSetChanged();
		else
			notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.my_home_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);
			viewHolder.mGroupHead = (ImageView) v.findViewById(R.id.mGroupHead);
			viewHolder.mCountMumbers = (TextView) v.findViewById(R.id.mumber_count);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		// The group list rows carry only the group name, so no member count is shown.
		viewHolder.mCountMumbers.setVisibility(View.GONE);
		// Every group shows the same default picture, whatever its members are.
		viewHolder.mGroupHead.setBackgroundResource(R.drawable.default_photo_1);

		MyGroupContactcontact group = list.get(position);
		// When the group is null or isUnEmpty rejects its name, the row shows the null_name
		// string. Otherwise it shows the trimmed name.
		if (group != null && StringUtils.isUnEmpty(group.getGroup_name())) {
			viewHolder.tv_group_name.setText(group.getGroup_name().trim());
		} else {
			viewHolder.tv_group_name.setText(context.getString(R.string.null_name));
		}
		return v;
	}

	class ViewHolder {
		TextView tv_group_name;
		ImageView mGroupHead;
		TextView mCountMumbers;
	}
}
