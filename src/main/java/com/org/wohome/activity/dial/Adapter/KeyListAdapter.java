/*
 * Feeds a list view with Phone entries: each row shows a default photo, a formatted number and a
 * name. When the Phone carries a search match, the number is replaced by the matched content, with
 * the matched range colored. Rows come from the phonenumber_listview layout, or reuse a row the
 * list view passes back. The extra image, the call-type icon and the time text are always hidden.
 */
package com.org.wohome.activity.dial.Adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.contact.Phone;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class KeyListAdapter extends BaseAdapter {

	private Context context = null;

	/**
	 * One holder is shared by every row; getView looks up all its views again on each call, so it
	 * only refers to the row being bound.
	 */
	private ViewHolder viewholder = null;

	private List<Phone> list = null;

	class ViewHolder {
		ImageView img_head = null;

		ImageView img_1 = null;

		ImageView img_call_type = null;

		TextView tv_num = null;

		TextView tv_name = null;

		TextView tv_whattime = null;

	}

	public KeyListAdapter(Context context, List<Phone> list) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<Phone>() : list;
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
		if (viewholder == null) {
			viewholder = new ViewHolder();
		}
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.phonenumber_listview, null);
		}

		viewholder.img_head = (ImageView) v.findViewById(R.id.img_head);
		viewholder.img_head.setVisibility(View.VISIBLE);

		viewholder.img_1 = (ImageView) v.findViewById(R.id.img_1);
		viewholder.img_1.setVisibility(View.GONE);

		viewholder.img_call_type = (ImageView) v.findViewById(R.id.img_call_type);
		viewholder.img_call_type.setVisibility(View.GONE);

		viewholder.tv_num = (TextView) v.findViewById(R.id.tv_num);

		viewholder.tv_name = (TextView) v.findViewById(R.id.tv_name);

		viewholder.tv_whattime = (TextView) v.findViewById(R.id.tv_what_time);

		// An out-of-range position or a null entry leaves the row with only the visibility changes
		// made above.
		if (list != null && list.size() > position && list.get(position) != null) {
			Phone phone = list.get(position);
			viewholder.img_head.setImageResource(R.drawable.default_photo_1);
			String Number = "";
			if (phone.getNumber() != null) {
				Number = phone.getNumber().trim();
			}
			viewholder.tv_num.setText(PhoneUtils.getReasonablePhoneNumber(Number));

			String Name = PhoneUtils.getUserNameByNumber(context, Number);
			String Displayname = "";
			if (phone.getDisplayname() != null) {
				Displayname = phone.getDisplayname().trim();
			}
			// A name found for the number takes priority over the Phone's own display name, and
			// both are passed through getReasonablePhoneNumber.
			if (StringUtils.isUnEmpty(Name)) {
				viewholder.tv_name.setText(PhoneUtils.getReasonablePhoneNumber(Name));
			} else {
				viewholder.tv_name.setText(PhoneUtils.getReasonablePhoneNumber(Displayname));
			}

			// Equal begin and end means there is no match. Otherwise, with begin 2 and end 5 for
			// example, characters 2 to 4 of the match content are colored, and that text replaces
			// the formatted number.
			if (phone.getSearchMatchBegin() != phone.getSearchMatchEnd()) {
				// 设置颜色属性
				SpannableString textSpan = new SpannableString(phone.getSearchMatchContent());
				textSpan.setSpan(new ForegroundColorSpan(0xFFFE8100), phone.getSearchMatchBegin(), phone.getSearchMatchEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				viewholder.tv_num.setText(textSpan);
			}
			viewholder.tv_whattime.setVisibility(View.GONE);
		}

		return v;
	}
}
