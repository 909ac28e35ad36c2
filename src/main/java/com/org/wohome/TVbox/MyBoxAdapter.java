/*
 * Binds a list of contacts to rows of the mobile_phone_list layout. Each row shows the trimmed
 * phone number, a name looked up from that number and a default avatar, and the row whose number
 * equals currentBox also gets a check mark. Rows are grouped by the first character of each
 * contact's first letter. The SectionIndexer methods map a position to that character's code and
 * back to the first position holding it, and getView uses this pair to show a letter header only
 * on each group's first row.
 */
package com.org.wohome.TVbox;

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
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

class MyBoxAdapter extends BaseAdapter implements SectionIndexer {
	private List<Contactcontact> list = null;// 数据列表
	private Context context = null;// 应用程序上下文
	private ViewHolder mHolder = null;
	/**
	 * Compared with each row's trimmed phone; when null or empty, no row gets the check mark.
	 */
	private String currentBox = null;//本地机顶盒号码

	public MyBoxAdapter(Context context, List<Contactcontact> list,
			String currentBox) {
		this.context = context;
		// A null list becomes an empty one so getCount never meets null.
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
		this.currentBox = currentBox;
	}

	public MyBoxAdapter(Context context, List<Contactcontact> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
	}

	/**
	 * aContacts must not be null, since size() is called on it; an empty list invalidates the data
	 * set instead of just announcing a change.
	 */
	public void RefreshContactList(List<Contactcontact> aContacts) {
		list = aContacts;
		if (list.size() != 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Redraws the rows so the check mark moves to the new number; null invalidates the data set.
	 */
	public void setCurrentBox(String aCurrentBox) {
		this.currentBox = aCurrentBox;
		if (currentBox != null) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows carry their ViewHolder as a tag, so injection runs once per inflated view.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mobile_phone_list, parent, false);
			ViewUtils.inject(mHolder, convertView); // 注入控件
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null) {
			Contactcontact item = list.get(position);
			String phone = "";
			if (item != null && item.getPhone() != null) {
				phone = item.getPhone().trim();
			}
			mHolder.tv_item_number.setText(phone);
			String yrName = PhoneUtils.getUserNameByNumber(context, phone);
			mHolder.tv_item_username.setText(yrName);
			mHolder.img_item_userface.setImageResource(R.drawable.default_head_img);

			if (!TextUtils.isEmpty(currentBox)
					&& currentBox.equals(phone)) {
				mHolder.img_item_check.setVisibility(View.VISIBLE);
			} else {
				mHolder.img_item_check.setVisibility(View.GONE);
			}

			// The section is the character code of the trimmed first letter, e.g. 'B' gives 66, or
			// -1 when there is none.
			int section = getSectionForPosition(position);

			// Only the first row of a group matches: with letters A, A, B, rows 0 and 2 show
			// headers. A section of -1 never matches, since getPositionForSection(-1) returns -1.
			if (position == getPositionForSection(section)) {
				mHolder.tv_item_firstletter.setVisibility(View.VISIBLE);
				mHolder.line.setVisibility(View.VISIBLE);
				
				mHolder.tv_item_firstletter.setText(""
						+ item.getFirstLetter().charAt(0));
			} else {
				mHolder.tv_item_firstletter.setVisibility(View.GONE);
				mHolder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortKey = list.get(i).getFirstLetter();

			if (sortKey != null && sortKey.length() > 0) {
				char firstChar = sortKey.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		// Returned when no contact's first letter starts with the section character.
		return -1;
	}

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

	class ViewHolder {
		@ViewInject(R.id.tv_item_firstletter)
		private TextView tv_item_firstletter;// 首字母
		@ViewInject(R.id.tv_item_username)
		private TextView tv_item_username;// 用户名
		@ViewInject(R.id.tv_item_number)
		private TextView tv_item_number;// 电话号码
		@ViewInject(R.id.img_item_check)
		private ImageView img_item_check;// 呼叫成功
		@ViewInject(R.id.img_item_userface)
		private ImageView img_item_userface;// 头像
		@ViewInject(R.id.line_1)
		private View line;
	}
}
