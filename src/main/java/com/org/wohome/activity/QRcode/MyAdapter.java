/*
 * Binds a list of Item key/value pairs to rows of code_scan_result_item, one row per item in list
 * order. Views are recycled through a ViewHolder stored in each row's tag.
 */
package com.org.wohome.activity.QRcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.org.wohome.library.data.entity.Item;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields read from a scanned business card, one row per field: its label and its value.
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Used only to get an inflater in getView.
	 */
	private Context context = null;
	private List<Item> list;

	public MyAdapter(Context context, List<Item> list) {
		this.context = context;
		// A null list becomes an empty one so getCount never dereferences null.
		this.list = list == null ? new ArrayList<Item>() : list;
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
		// Ids are positions, so they change if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row stores its holder in the tag; a recycled row reads it back instead of calling
		// findViewById.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.code_scan_result_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.key = (TextView) v.findViewById(R.id.key);
			viewHolder.value = (TextView) v.findViewById(R.id.value);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		Item item = list.get(position);
		// A null item shows a blank row instead of failing.
		viewHolder.key.setText(item == null ? "" : item.getKey());
		viewHolder.value.setText(item == null ? "" : item.getValue());
		return v;
	}

	class ViewHolder {
		TextView key;
		TextView value;
	}
}
