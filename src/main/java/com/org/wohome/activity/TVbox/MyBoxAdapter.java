/*
 * Feeds a list view with contact rows, each showing the contact's trimmed phone number, a name
 * looked up by that number, a fixed icon, and a check mark when the phone equals the current box
 * number. Rows are grouped by the character code of each contact's first letter. getView asks
 * getPositionForSection for the first row of the row's own group, and shows the letter header and
 * divider only on that row. setCurrentBox and RefreshContactList redraw the list after changing
 * the shared state.
 */
package com.org.wohome.activity.TVbox;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

class MyBoxAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it is only
	 * meaningful inside that call.
	 */
	private ViewHolder mHolder = null;
	private List<Contactcontact> list = null;
	/**
	 * Phone number that gets the check mark; null or empty marks no row.
	 */
	private String currentBox = null;
	private Context context = null;

	public MyBoxAdapter(Context mContext, List<Contactcontact> list) {
		this.context = mContext;
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
	}

	public MyBoxAdapter(Context mContext, List<Contactcontact> list,
			String aCurrentBox) {
		this.context = mContext;
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
		this.currentBox = aCurrentBox;
	}

	/**
	 * Keeps the given list reference rather than a copy. An empty list invalidates the view
	 * instead of just reporting a change.
	 */
	public void RefreshContactList(List<Contactcontact> aContacts) {
		this.list = aContacts;
		if (list.size() != 0) {
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	public void setCurrentBox(String currentBox) {
		this.currentBox = currentBox;
		if (currentBox != null) {
			this.notifyDataSetChanged();
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable across refreshes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is stored in the tag so a recycled row reuses its injected views without a
		// new inflate.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mobile_phone_list, parent, false);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			Contactcontact contact = list.get(position);
			String phone = "";
			if (contact != null && contact.getPhone() != null) {
				phone = contact.getPhone().trim();
			}
			mHolder.tv_item_number.setText(phone);
			String name = PhoneUtils.getUserNameByNumber(context, phone);
			mHolder.tv_item_username.setText(name);
			mHolder.img_item_userface.setImageResource(R.drawable.tv_default_icon);
			// Hidden in the else branch so a recycled row does not keep an old check mark.
			if (!TextUtils.isEmpty(currentBox) && currentBox.equals(phone)) {
				mHolder.img_item_check.setImageResource(R.drawable.choice_icon_on);
				mHolder.img_item_check.setVisibility(View.VISIBLE);
			} else {
				mHolder.img_item_check.setVisibility(View.GONE);
			}

			// With first letters A, A, B, row 0 gets section 65 and getPositionForSection(65)
			// returns 0, so its header shows; row 1 also gets 0 back, and 0≠1 hides it; row 2 gets
			// 66 and 2 shows. A row with no letter gets -1, which never matches, so it has no
			// header.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				mHolder.tv_item_firstletter.setVisibility(View.VISIBLE);
				mHolder.line.setVisibility(View.VISIBLE);
				mHolder.tv_item_firstletter.setText(contact.getFirstLetter()
						.charAt(0) + "");
			} else {
				mHolder.tv_item_firstletter.setVisibility(View.GONE);
				mHolder.line.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.img_item_userface)
		private ImageView img_item_userface;
		@ViewInject(R.id.tv_item_firstletter)
		private TextView tv_item_firstletter;
		@ViewInject(R.id.tv_item_username)
		private TextView tv_item_username;
		@ViewInject(R.id.img_item_check)
		private ImageView img_item_check;
		@ViewInject(R.id.tv_item_number)
		private TextView tv_item_number;
		@ViewInject(R.id.line_1)
		private View line;
	}

	/**
	 * No section labels are supplied; only the position/section mapping is used.
	 */
	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans linearly for the first row whose letter's character code equals section, skipping null
	 * or empty letters, and returns -1 if none match. getView calls this for each row.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortkey = list.get(i).getFirstLetter();
			if (sortkey != null && sortkey.length() > 0) {
				int firstChar = sortkey.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the character code of the trimmed letter's first character, or -1 when the contact
	 * or its letter is missing or blank.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int FirstLetter = -1;
		if (list != null && list.get(position) != null
				&& list.get(position).getFirstLetter() != null) {
			String First = list.get(position).getFirstLetter().trim();
			if (First != null && First.length() > 0) {
				FirstLetter = First.charAt(0);
			}
		}
		return FirstLetter;
	}
}
