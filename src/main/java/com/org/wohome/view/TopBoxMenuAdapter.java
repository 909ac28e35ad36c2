/*
 * Adapts a list of Contactcontact entries to rows that show a formatted phone number, reusing row
 * views through a ViewHolder kept in each view's tag. A null list becomes an empty one, so
 * getCount returns 0.
 */
package com.org.wohome.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @method 电视盒子列表adapter
 */
class TopBoxMenuAdapter extends BaseAdapter{
	
	public TopBoxMenuAdapter(Context context,List<Contactcontact> list){
		layoutInflater = LayoutInflater.from(context);
		// The given list is used directly, not copied.
		this.list=(list==null)?new ArrayList<Contactcontact>():list;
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
		// The row position is used as the ID.
		return position;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			mHolder=new ViewHolder();
			// Inflated against parent without attaching it, so the layout parameters of the row
			// apply.
			convertView=layoutInflater.inflate(R.layout.topbox_menu_item, parent, false);
			mHolder.img_item_userface=(ImageView)convertView.findViewById(R.id.img_item_userface);
			mHolder.tv_item_username=(TextView)convertView.findViewById(R.id.tv_item_username);
			mHolder.tv_item_number=(TextView)convertView.findViewById(R.id.tv_item_number);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		if(list!=null){
			Contactcontact boxModel=list.get(position);
			// A null entry or phone gives blank text, which also clears old text from a reused
			// row; the phone is trimmed before formatting.
			if(boxModel!=null&&boxModel.getPhone()!=null){
				mHolder.tv_item_username.setText(PhoneUtils.getReasonablePhoneNumber(boxModel.getPhone().trim()));
			} else {
				mHolder.tv_item_username.setText("");
			}
		    // The image is set and then hidden; tv_item_number is never filled.
		    mHolder.img_item_userface.setImageResource(R.drawable.default_photo_1);
		    mHolder.img_item_userface.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView img_item_userface;
		private TextView tv_item_username;
		private TextView tv_item_number;
	}

	/**
	 * Shared across getView calls; it only holds the current row's views for one call.
	 */
	private ViewHolder mHolder=null;
	private List<Contactcontact> list=null;
	private LayoutInflater layoutInflater;
}
