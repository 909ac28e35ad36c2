/*
 * Backs a contact list whose first row is a fixed header of shortcut buttons and whose remaining
 * rows show one contact each from the wrapped list, so adapter position p maps to list index p -
 * 1. Header buttons open other activities, and the new-friend button also clears a warning flag
 * that is static and so shared by every adapter instance. Contact rows show a first-letter label
 * only on the first contact with that letter, using the SectionIndexer methods, where a section is
 * the char code of a contact's first letter. The context must be an Activity, because several
 * header clicks cast it to one.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.org.wohome.Group.New_MyGroupActivity;
import com.org.wohome.TVbox.TopBoxPageActivity;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.MyHomeShared;
import com.org.wohome.lib.core.NetLogUtils;
import com.org.wohome.lib.core.base.ModuleCode;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list adapter: position 0 is the header with shortcuts, the rest are contacts.
 */
class ContactAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Static, so setState on one adapter changes the new-friend warning dot for every instance; it
	 * is read each time the header row is built.
	 */
	private static Boolean state = false;
	private Context context = null;
	/**
	 * A single holder is reused for every row; getView overwrites its fields on each call and tags
	 * every inflated view with the same object.
	 */
	private ViewHolder viewHolder = new ViewHolder();
	/**
	 * Kept in display order; section lookups scan it from index 0, so rows that share a first
	 * letter must sit next to each other for the letter label to appear once per group.
	 */
	private List<Contactcontact> list;

	/**
	 * A null list becomes an empty one, so getCount returns 1 and only the header is shown.
	 */
	public ContactAdapter(Context context, List<Contactcontact> list) {
		this.context = context;
		this.list = (null == list) ? new ArrayList<Contactcontact>() : list;
	}

	/**
	 * Replaces the backing list without copying it; the argument must be non-null because size()
	 * is called on it. An empty list invalidates the data set instead of just signalling a change.
	 */
	public void RefreshContactList(List<Contactcontact> listt) {
		list = listt;
		if (list.size() != 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		// One extra slot for the header row, e.g. 3 contacts give a count of 4.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header row has no item behind it, so position 0 yields null; position 3 returns list
		// index 2.
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Writes the static field, so the change applies to all adapters and shows up on the next
	 * header rebuild.
	 */
	public void setState(Boolean sta) {
		this.state = sta;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// A fresh view is inflated on every call and the recycled view v is never reused, because
		// the header and contact rows use different layouts.
		View convertView;
		if (position == 0) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mobile_phone_list_list,
					parent, false);
			// Injection runs before the explicit findViewById calls, which then set the same
			// holder fields directly.
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
			viewHolder.Search = (RelativeLayout) convertView.findViewById(R.id.Search);
			viewHolder.btn_Mobile_communication = (Button) convertView
					.findViewById(R.id.btn_Mobile_communication);
			viewHolder.btn_My_group = (Button) convertView.findViewById(R.id.btn_My_group);
			viewHolder.btn_My_home = (Button) convertView.findViewById(R.id.btn_My_home);
			viewHolder.btn_top_box = (Button) convertView.findViewById(R.id.btn_top_box);
			viewHolder.new_friend_warn = (ImageView) convertView.findViewById(R.id.new_friend_warn);
			viewHolder.btn_new_friend = (Button) convertView.findViewById(R.id.btn_new_friend);
			viewHolder.btn_group = (Button) convertView.findViewById(R.id.btn_group);
			viewHolder.btn_phone = (Button) convertView.findViewById(R.id.btn_phone);
			if (state) {
				viewHolder.new_friend_warn.setVisibility(View.VISIBLE);
			} else {
				viewHolder.new_friend_warn.setVisibility(View.GONE);
			}
			viewHolder.btn_new_friend.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewFriendActivity.class);
					context.startActivity(intent);
					// Clears the shared flag and rebuilds the list so the dot disappears at once,
					// then stores the cleared state through MyHomeShared.
					state = false;
					notifyDataSetChanged();
					MyHomeShared.setNewFriendWarn(context, false);
				}
			});
			viewHolder.btn_group.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, New_MyGroupActivity.class);
					context.startActivity(intent);
				}
			});
			viewHolder.btn_phone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PhoneMailListActivity.class);
					context.startActivity(intent);
				}
			});
			viewHolder.Search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, SearchContactActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
			});
			viewHolder.btn_top_box.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, TopBoxPageActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
					NetLogUtils.LogSubmit(context, ModuleCode.MODULE_TOPBOX);
				}
			});
			viewHolder.btn_My_home.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, MyHomeActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
			});
			viewHolder.btn_My_group.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, MyGroupActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_from_left);
				}
			});
			viewHolder.btn_Mobile_communication.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, PhoneMailListActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			// Contact rows, where adapter position p reads list index p - 1.
			convertView = LayoutInflater.from(context).inflate(R.layout.mobile_phone_list, parent,
					false);
			ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
			viewHolder.tv_item_username = (TextView) convertView
					.findViewById(R.id.tv_item_username);
			String NAME = "";
			// A null entry leaves the name empty, although the lines below still read the same
			// entry.
			if (list != null && null != list.get(position - 1)) {
				NAME = list.get(position - 1).getName();
			}
			viewHolder.tv_item_username.setText(NAME);
			viewHolder.tv_item_firstletter = (TextView) convertView
					.findViewById(R.id.tv_item_firstletter);
			Contactcontact contact = list.get(position - 1);
			viewHolder.tv_item_firstletter.setText(contact.getName().trim());
			// For letters A, A, B, list index 2 has section 66 ('B'), and
			// getPositionForSection(66) returns 2, so the label 'B' shows on adapter position 3;
			// index 1 gets 2 back from section 65 ('A') lookup as 0, so its label is hidden.
			int section = getSectionForPosition(position - 1);
			// Show the letter header only on the first contact of each section
			if (position - 1 == getPositionForSection(section)) {
				viewHolder.tv_item_firstletter.setVisibility(View.VISIBLE);
				viewHolder.tv_item_firstletter.setText(contact.getFirstLetter().charAt(0) + "");
			} else {
				viewHolder.tv_item_firstletter.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {

		RelativeLayout Search;

		Button btn_My_home;
		Button btn_top_box;
		Button btn_My_group;
		Button btn_Mobile_communication;
		Button btn_group;
		Button btn_phone;
		TextView tv_item_username;
		TextView tv_item_firstletter;
		Button btn_new_friend;

		ImageView new_friend_warn;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan over list indices 0 to size - 1 (getCount minus the header) comparing each
		// first letter's char with the section number; returns the first match, or -1 when no
		// contact starts with that char.
		for (int i = 0; i < getCount() - 1; i++) {
			char firstChar = list.get(i).getFirstLetter().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Takes a list index, not an adapter position, and returns the first letter's char code as
		// the section number.
		return list.get(position).getFirstLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		// No section array is supplied, so any fast-scroll letter overlay has no labels.
		return null;
	}
}
