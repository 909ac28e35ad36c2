/*
 * Fills the game function grid with three labelled cells, BACK, SELECT and START, all sharing one
 * button background. Cells are recycled through an ItemView holder stored as the view's tag, so
 * findViewById runs only when a new cell is inflated.
 */
package com.org.wohome.activity.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.main.R;

class GameFunctionMenuAdapter extends BaseAdapter {


	private LayoutInflater layoutInflater;
	private Context mContext;
	
	/**
	 * Order matters: Game_Activity maps grid positions 0, 1 and 2 to the back, select and start
	 * key codes.
	 */
	private  String[] strId1 = {
			"BACK","SELECT","START",
	};
	private ItemView itemView=null;
	
	public GameFunctionMenuAdapter(Context c) {
		mContext =c;
		layoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return strId1.length;
	}

	@Override
	public Object getItem(int position) {
		// Position doubles as both item and id; there are no separate data objects behind the
		// cells.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView ==null){
			itemView = new ItemView();
			convertView=layoutInflater.inflate(R.layout.game_function_item_1, null);
			itemView.image =(ImageView)convertView.findViewById(R.id.image);
			itemView.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(itemView);
			
		}else{
			itemView=(ItemView) convertView.getTag();
		}
		
		
		itemView.image.setBackgroundResource(R.drawable.game_option_button);
		itemView.title.setText(strId1[position]);
		
		
		return convertView;
	}
	
	class ItemView {      //自定义控件集合       
        ImageView image;
        TextView title;
     }

}
