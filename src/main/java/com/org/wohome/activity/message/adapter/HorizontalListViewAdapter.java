/*
 * Feeds a horizontal list with one row per drawable id in pics. Each row layout is inflated once
 * and then reused through a ViewHolder kept in the view's tag. The titles array may be shorter
 * than pics, and rows beyond it show no text.
 */
package com.org.wohome.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.main.R;

/**
 * Sticker strip of the image editor: one item per picture, with the title of the same index under
 * it when there is one. Positions index pics.
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context context = null;
	private String[] titles;
	private int[] pics;

	public HorizontalListViewAdapter(Context context, String[] titles, int[] pics) {
		this.context = context;
		// Null arrays become empty ones, so getCount returns 0 and getView never meets a null
		// array.
		this.titles = titles == null ? new String[0] : titles;
		this.pics = pics == null ? new int[0] : pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.activity_horizontal_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img_list_item = (ImageView) v.findViewById(R.id.img_list_item);
			viewHolder.text_list_item = (TextView) v.findViewById(R.id.text_list_item);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		viewHolder.img_list_item.setImageResource(pics[position]);
		// With two titles and three pictures, position 2 fails this test and hides its text.
		// Visibility is set in both branches because a recycled row may still carry the state of
		// an earlier position.
		if (position < titles.length) {
			viewHolder.text_list_item.setVisibility(View.VISIBLE);
			viewHolder.text_list_item.setText(titles[position]);
		} else {
			viewHolder.text_list_item.setVisibility(View.GONE);
		}
		return v;
	}

	class ViewHolder {
		ImageView img_list_item;
		TextView text_list_item;
	}
}
