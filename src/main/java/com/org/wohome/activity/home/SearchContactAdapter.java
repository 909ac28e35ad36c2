/*
 * Binds a list of Contactcontact records to rows inflated from the mobile_phone_list layout.
 * RefreshContactList swaps the whole list, and getView reads whatever list is current by position,
 * so the list should change only through that call while it is shown. Each row hides its
 * first-letter header and shows the trimmed name, or the phone when StringUtils.isUnEmpty rejects
 * the name. It also shows a portrait resource that DB_ContactManger picks from the contact's photo
 * key.
 */
package com.org.wohome.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results over the friends table: one row per contact with its portrait and name, in list
 * order and without letter headers.
 */
public class SearchContactAdapter extends BaseAdapter {

	private Context context = null;
	private List<Contactcontact> list;

	public SearchContactAdapter(Context context, List<Contactcontact> list) {
		this.context = context;
		// A null list becomes an empty one so getCount never dereferences null.
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
	}

	/**
	 * A null list empties the results.
	 */
	public void RefreshContactList(List<Contactcontact> list) {
		this.list = list == null ? new ArrayList<Contactcontact>() : list;
		// A non-empty list redraws the rows in place, while an empty one invalidates the data set
		// so an AdapterView treats the old rows as gone.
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
		// Ids are positions, so they change whenever RefreshContactList replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		// Recycled rows carry their ViewHolder as a tag, so findViewById runs only once for each
		// inflated row.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.mobile_phone_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_item_firstletter = (TextView) v.findViewById(R.id.tv_item_firstletter);
			viewHolder.img_item_userface = (ImageView) v.findViewById(R.id.img_item_userface);
			viewHolder.tv_item_username = (TextView) v.findViewById(R.id.tv_item_username);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// The row layout has a letter header, and search results never show it, so it is hidden on
		// every bind.
		viewHolder.tv_item_firstletter.setVisibility(View.GONE);

		Contactcontact contact = list.get(position);
		// A null entry keeps these defaults and shows an empty name with the default portrait.
		String name = "";
		String photo = null;
		if (contact != null) {
			// Example: a name of " Ann " shows "Ann", and a null or rejected name shows the phone
			// instead.
			name = StringUtils.isUnEmpty(contact.getName()) ? contact.getName().trim() : contact.getPhone();
			photo = contact.getPhoto();
		}
		viewHolder.tv_item_username.setText(name);
		// An empty photo key gives the default portrait.
		viewHolder.img_item_userface.setImageResource(DB_ContactManger.getInstance().getRandomPortrait(photo));
		return v;
	}

	class ViewHolder {
		TextView tv_item_firstletter;
		ImageView img_item_userface;
		TextView tv_item_username;
	}
}
