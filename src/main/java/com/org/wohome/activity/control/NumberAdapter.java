package com.org.wohome.activity.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.main.R;

/**
 * Number pad grid of RemoteControllerFragment, the same twelve keys as the pads of
 * Tv_Control_Activity and VoiceRemoteControllerActivity: positions 0-8 are digits 1-9, 9 the
 * confirm key, 10 is 0 and 11 delete, in the order of the fragment's item click switch.
 */
class NumberAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ItemView itemView = null;

	private int[] pic = {
			R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9,
			R.drawable.icon_btn_sure, R.drawable.n0, R.drawable.icon_btn_delete
	};

	public NumberAdapter(Context c) {
		layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return pic.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			itemView = new ItemView();
			convertView = layoutInflater.inflate(R.layout.number_item_1, null);
			itemView.image = (ImageView) convertView.findViewById(R.id.image);
			itemView.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		itemView.image.setBackgroundResource(R.drawable.btn_number_bg);
		itemView.title.setBackgroundResource(pic[position]);
		return convertView;
	}

	class ItemView {
		ImageView image;
		TextView title;
	}
}
