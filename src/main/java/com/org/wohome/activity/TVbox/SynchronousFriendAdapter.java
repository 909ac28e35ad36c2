/*
 * Adapter for a checkable list of SynchronousContact rows. Each row shows a check icon from
 * isChoice, a portrait, a trimmed name and a number. Rows are recycled through convertView, whose
 * tag holds a ViewHolder that xUtils fills from the @ViewInject ids. RefreshContactList swaps the
 * backing list and notifies the view.
 */
package com.org.wohome.activity.TVbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class SynchronousFriendAdapter extends BaseAdapter 
{
	private List<SynchronousContact> list = null;
	private Context context = null;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder mHolder = null;
	public SynchronousFriendAdapter(Context context, List<SynchronousContact> list) 
	{
		this.context = context;
		this.list = list == null ? new ArrayList<SynchronousContact>() : list;
	}
	
	/**
	 * The caller's list becomes the backing list without copying. Empty lists invalidate the data
	 * set; others signal a change.
	 */
	public void RefreshContactList(List<SynchronousContact> aContacts)
	{
		this.list = aContacts;
		if (this.list.size() != 0)
			notifyDataSetChanged();
		else
			notifyDataSetInvalidated();			
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// New rows are inflated and injected once; recycled rows reuse the holder stored in their
		// tag.
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.synchronous_phone_item, parent, false);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		} 
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		if (list == null || list.isEmpty())
			return convertView;

		SynchronousContact entity = list.get(position);
		if (entity == null)
			return convertView;

		// The divider is hidden only on the first row, so it appears between rows, not above the
		// list.
		if(position == 0)//控制分割线的显示与隐藏
			mHolder.line.setVisibility(View.INVISIBLE);
		else
			mHolder.line.setVisibility(View.VISIBLE);
		
		
		if (entity.isChoice())//已选中
		{
			mHolder.item_check.setImageResource(R.drawable.choice_icon_on);
		} 
		else 
		{
			mHolder.item_check.setImageResource(R.drawable.choice_icon_off);
		}

		// A non-empty photo string is turned into a drawable resource id by DB_ContactManger; an
		// empty one gets the default portrait.
		if (StringUtils.isEmpty(entity.getPhoto()))
			mHolder.img_item_userface.setImageResource(R.drawable.default_photo_1);
		else
			mHolder.img_item_userface.setImageResource(DB_ContactManger.getInstance().getRandomPortrait(entity.getPhoto()));
		
		// Empty values are set to "" explicitly so a recycled row does not keep the previous
		// contact's text.
		if (StringUtils.isUnEmpty(entity.getName()))
			mHolder.tv_item_username.setText(entity.getName().trim());
		else
			mHolder.tv_item_username.setText("");
		
		if (StringUtils.isUnEmpty(entity.getPhone()))
			mHolder.tv_item_number.setText(entity.getPhone().trim());
		else
			mHolder.tv_item_number.setText("");
		return convertView;
	}
	
	
	/**
	 * Fields are bound by ViewUtils.inject from the annotated ids when a row is first inflated.
	 */
	class ViewHolder
	{
		@ViewInject(value = R.id.item_check)
		private ImageView item_check;

		@ViewInject(value = R.id.img_item_userface)
		private ImageView img_item_userface;

		@ViewInject(value = R.id.tv_item_username)
		private TextView tv_item_username;

		@ViewInject(value = R.id.tv_item_number)
		private TextView tv_item_number;
		
		@ViewInject(R.id.line)
		private View line;

	}
}
