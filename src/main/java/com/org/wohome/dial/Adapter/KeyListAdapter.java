/*
 * Adapts a list of Phone entries into rows of the phonenumber_listview layout for a number search
 * list. Each row shows the default head image, a formatted number and a name. The name comes from
 * a lookup by number, with the entry's own display name as the fallback. When an entry carries a
 * non-empty match range, the number text is replaced by the match content with that range
 * coloured. A null list becomes an empty one, so the count and item lookups always have a list to
 * read.
 */
package com.org.wohome.dial.Adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.contact.Phone;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class KeyListAdapter extends BaseAdapter {

	/** 接收传过来的Context. */
	private Context context = null;

	/**
	 * One holder is shared by all rows, and getView refills its fields from the row being bound on
	 * every call, so it keeps nothing between calls.
	 */
	private ViewHolder viewHolder = null;

	/** 号码列表. */
	private List<Phone> list = null;

	public KeyListAdapter(Context context, List<Phone> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<Phone>() : list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View parent_view, ViewGroup arg2) {
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
		}

		// Inflates only when no recycled row is passed in; a recycled row keeps its old text until
		// it is overwritten below.
		if (parent_view == null) {
			parent_view = LayoutInflater.from(context).inflate(R.layout.phonenumber_listview,null);
		}

		// Every child view is looked up and its visibility reset on each call: the head is shown
		// and the selection and call type icons are hidden for every row of this list.
		viewHolder.img_head = (ImageView) parent_view.findViewById(R.id.img_head);
		viewHolder.img_head.setVisibility(View.VISIBLE);
		viewHolder.img_1 = (ImageView) parent_view.findViewById(R.id.img_1);
		viewHolder.img_1.setVisibility(View.GONE);
		viewHolder.img_call_type = (ImageView) parent_view.findViewById(R.id.img_call_type);
		viewHolder.img_call_type.setVisibility(View.GONE);
		viewHolder.tv_num = (TextView) parent_view.findViewById(R.id.tv_num);
		viewHolder.tv_name = (TextView) parent_view.findViewById(R.id.tv_name);
		viewHolder.tv_whattime = (TextView) parent_view.findViewById(R.id.tv_what_time);

		// Guards against a position past the end and a null entry; if either applies, the row is
		// returned with whatever its views already showed.
		if (list != null && list.size() > position && list.get(position) != null) {
			Phone phone = list.get(position);
			//只显示默认头像，不显示联系人头像信息
			viewHolder.img_head.setImageResource(R.drawable.default_head_img);

			String num = "";
			if (phone.getNumber() != null) {
				num = phone.getNumber().trim();
			}
			viewHolder.tv_num.setText(PhoneUtils.getReasonablePhoneNumber(num));
			// A non-empty name found for the trimmed number wins over the entry's display name,
			// and both pass through getReasonablePhoneNumber.
			String name = PhoneUtils.getUserNameByNumber(context, num);
			String displayName = "";
			if (phone.getDisplayname() != null) {
				displayName = phone.getDisplayname().trim();
			}
			if (StringUtils.isUnEmpty(name)) {
				viewHolder.tv_name.setText(PhoneUtils.getReasonablePhoneNumber(name));
			} else {
				viewHolder.tv_name.setText(PhoneUtils.getReasonablePhoneNumber(displayName));
			}
			// Equal begin and end mean there is no match. Otherwise the number text set above is
			// replaced by the match content, coloured from begin inclusive to end exclusive, so
			// begin 0 and end 3 colours the first three characters.
			if(phone.getSearchMatchBegin() != phone.getSearchMatchEnd()){
				SpannableString str = new SpannableString(phone.getSearchMatchContent());
				str.setSpan(new ForegroundColorSpan(0xFFFE8100),phone.getSearchMatchBegin(), phone.getSearchMatchEnd(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				viewHolder.tv_num.setText(str);
			}
			// The time field belongs to the call log use of this layout and is hidden here.
			viewHolder.tv_whattime.setVisibility(View.GONE);

		}

		return parent_view;
	}

	class ViewHolder {
		ImageView img_head;// 联系人的头像
		ImageView img_1;// 选择图标
		TextView tv_num;// 联系人的号码
		TextView tv_name;// 联系人的姓名
		TextView tv_whattime;// 历史记录的时间
		ImageView img_call_type;// 呼叫类型
	}


}
