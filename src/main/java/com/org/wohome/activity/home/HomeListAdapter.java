/*
 * Adapter that shows a list of Contactcontact entries as rows of the mobile_phone_list layout,
 * filling in only the name and hiding the first-letter label. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package com.org.wohome.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.main.R;

import java.util.List;

class HomeListAdapter extends BaseAdapter {

	private Context context = null;
	private ViewHolder viewHolder;

	private List<Contactcontact> list;

	public HomeListAdapter(Context context, List<Contactcontact> list) {
		this.context = context;
		this.list = list;
	}
	/**
	 * Replaces the backing list; an empty list invalidates the view instead of notifying a change.
	 * Since its size is read here, the list passed in must not be null.
	 */
	public void RefreshContactList(List<Contactcontact> list){
		this.list = list;
		if(list.size() != 0){
			notifyDataSetChanged();
			
		}else{
			notifyDataSetInvalidated();
			
		}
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
	
	public View getView(int position, View v, ViewGroup parent) {

		// A new row is inflated only when there is no view to recycle; the holder travels with the
		// view in its tag.
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.mobile_phone_list, parent, false);
			ViewUtils.inject(viewHolder, v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// Both text views are looked up by id on every call, for new and recycled views alike,
		// overwriting the holder fields.
		viewHolder.tv_item_firstletter = (TextView) v
			.findViewById(R.id.tv_item_firstletter);
		viewHolder.tv_item_firstletter.setVisibility(View.GONE);
		viewHolder.tv_item_username = (TextView) v
				.findViewById(R.id.tv_item_username);
		String NAME = "";
		// A null entry shows an empty name instead of throwing.
		if(list != null && list.get(position) != null){
			 NAME = list.get(position).getName();
		}
		viewHolder.tv_item_username.setText(NAME);
		return v;

	}
	class ViewHolder {
		TextView tv_item_firstletter;
		TextView tv_item_username;
		
	}
}
