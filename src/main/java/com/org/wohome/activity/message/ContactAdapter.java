/*
 * Supplies a list view with SynchronousContact rows, each showing a check icon, name, number and
 * photo, and maps index letters to rows for fast scrolling. RefreshContactList swaps the backing
 * list and notifies the view. getView reuses rows through a ViewHolder whose fields are filled by
 * xUtils injection. The two section methods compare the first character of a contact's first
 * letter, as a char code, with the section value.
 */
package com.org.wohome.activity.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录adapter
 */
class ContactAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Holds the holder of the row most recently bound; only meaningful inside getView.
	 */
	private ViewHolder mHolder = null;

	private List<SynchronousContact> list = null;

	private Context context = null;

	public ContactAdapter(Context context, List<SynchronousContact> list) {
		this.context = context;
		// A null list becomes empty, so getCount starts at 0.
		this.list = list == null ? new ArrayList<SynchronousContact>() : list;
	}

	public void RefreshContactList(List<SynchronousContact> aContacts) {
		list = aContacts;
		// An empty list invalidates the view instead of reporting changed data.
		if (list.size() != 0) {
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
		// Ids are just positions.
		return position;
	}

	/**
	 * Rows are recycled through the tag. A contact with a null name or phone shows empty text
	 * in its place.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.batch_add_list, parent, false);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
			SynchronousContact contact = list
					.get(position);
			if(contact != null && contact.getName() != null){
				mHolder.tv_item_username.setText(contact.getName().trim());
			} else {
				mHolder.tv_item_username.setText("");
			}
			if(contact != null && contact.getPhone() != null){
				mHolder.tv_item_number.setText(contact.getPhone().trim());
			} else {
				mHolder.tv_item_number.setText("");
			}
			Bitmap img = null;
			if (contact != null && contact.getPhone() != null) {
				// The photo is looked up by the trimmed phone through ContactApi; the default
				// drawable is used when there is none.
				Phone phone = ContactApi.getPhone(contact.getPhone().trim());
				img = phone.getPhoto(context);
			}
			if (img != null) {
				mHolder.img_item_userface.setImageBitmap(img);
			} else{
				mHolder.img_item_userface.setImageResource(R.drawable.default_photo_1);
			}
			// The divider and first-letter header are always hidden in this list.
			mHolder.line.setVisibility(View.GONE);
			// The check icon follows isChoice; a null contact shows as unchecked.
			if (contact != null && contact.isChoice()) {
				mHolder.item_check
						.setImageResource(R.drawable.n_selectcell_selected);
			} else {
				mHolder.item_check.setImageResource(R.drawable.n_selectcell_normal);
			}
			mHolder.tv_item_firstletter.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_check)
		private ImageView item_check;

		@ViewInject(R.id.img_item_userface)
		private ImageView img_item_userface;

		@ViewInject(R.id.tv_item_username)
		private TextView tv_item_username;

		@ViewInject(R.id.tv_item_number)
		private TextView tv_item_number;

		@ViewInject(R.id.tv_item_firstletter)
		private TextView tv_item_firstletter;
		
		@ViewInject(R.id.line_1)
		private View line;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan for the first contact whose first letter starts with the section's char,
		// e.g. section 65 matches the first entry starting with 'A'. It returns -1 when no contact
		// matches.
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

	@Override
	public int getSectionForPosition(int position) {
		// Char code of the trimmed first letter, e.g. " B" gives 66; -1 when the letter is missing
		// or blank.
		int FirstLetter = -1;
		if (list != null && list.get(position) != null && list.get(position).getFirstLetter() != null) {
			String First = list.get(position).getFirstLetter().trim();
			if (First != null && First.length() > 0) {
				FirstLetter = First.charAt(0);
			}
		}
		return FirstLetter;
	}

}
