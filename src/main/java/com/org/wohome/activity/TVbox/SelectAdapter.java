/*
 * Supplies the rows of a contact list that is grouped by first letter. getView builds or reuses a
 * row through a ViewHolder and shows the row's letter header only when getPositionForSection finds
 * that row first for its letter. getFirstLetter is what every section method compares, so a
 * contact with no letter falls under "#". RefreshContactList swaps in the list that all members
 * read.
 */
package com.org.wohome.activity.TVbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends to pick a TV box from, sorted by index letter. The first row of each letter shows the
 * letter header. Sections are the char codes of the contacts' first letters, e.g. 'A' is 65.
 */
public class SelectAdapter extends BaseAdapter implements SectionIndexer {
	private Context context = null;
	private List<Contactcontact> list = null;

	public SelectAdapter(Context context, List<Contactcontact> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount gives 0 instead of throwing.
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
	}

	public void RefreshContactList(List<Contactcontact> list) {
		// The list must not be null, because its size is read on the next line. The reference is
		// kept as passed.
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
		// The id is the position, so a refresh can give a row a different id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		// The row's views are looked up once at inflation and kept in the tag, so recycled rows
		// skip findViewById.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.tv_box_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvbox_item_top = v.findViewById(R.id.tvbox_item_top);
			viewHolder.tvbox_item_firstletter = (TextView) v.findViewById(R.id.tvbox_item_firstletter);
			viewHolder.img_item_userface = (ImageView) v.findViewById(R.id.tvbox_item_userface);
			viewHolder.tv_item_number_name = (TextView) v.findViewById(R.id.tvbox_item_number_name);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		Contactcontact entity = list.get(position);
		if (entity == null)
			return v;

		String letter = getFirstLetter(entity);
		// This scans from the top for every row bound. With letters A, A, B, rows 0 and 2 show a
		// header and row 1 hides it.
		if (position == getPositionForSection(letter.charAt(0))) {
			viewHolder.tvbox_item_top.setVisibility(View.VISIBLE);
			viewHolder.tvbox_item_firstletter.setText(letter);
		} else {
			viewHolder.tvbox_item_top.setVisibility(View.GONE);
		}

		viewHolder.img_item_userface.setImageResource(DB_ContactManger.getInstance().getRandomPortrait(entity.getPhoto()));
		// The stored name is preferred; a contact without one shows its formatted number.
		if (entity.getName() != null && entity.getName().trim().length() > 0) {
			viewHolder.tv_item_number_name.setText(entity.getName().trim());
		} else {
			viewHolder.tv_item_number_name.setText(PhoneUtils.getReasonablePhoneNumber(entity.getPhone()));
		}
		return v;
	}

	/**
	 * A contact without an index letter counts as "#".
	 */
	private String getFirstLetter(Contactcontact contact) {
		String letter = contact == null ? null : contact.getFirstLetter();
		// Only the first character counts, so "Zh" gives "Z", and null or "" gives "#".
		return (letter == null || letter.length() == 0) ? "#" : letter.substring(0, 1);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the first row whose letter is the given char, or -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// The section is compared as a char code, so 65 matches rows whose letter is 'A'. The
		// result is -1 when no row has that letter.
		for (int i = 0; i < getCount(); i++) {
			if (getFirstLetter(list.get(i)).charAt(0) == section)
				return i;
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The result is the char code of the row's letter, so a contact with no letter is in
		// section '#', which is 35.
		return getFirstLetter(list.get(position)).charAt(0);
	}

	class ViewHolder {
		View tvbox_item_top;
		TextView tvbox_item_firstletter;
		ImageView img_item_userface;
		TextView tv_item_number_name;
	}
}
