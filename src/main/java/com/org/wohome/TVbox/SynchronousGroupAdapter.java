/*
 * Shows SynchronousGroup items as rows, naming each by its group conversation's server topic and
 * showing a check icon for its choice flag. It keeps the list it is given, so choice changes made
 * by the activity show after RefreshContactList, which either notifies a change or invalidates the
 * data depending on the list size. getView reuses rows through a ViewHolder stored in each row's
 * tag, with its fields filled by the xUtils ViewUtils.inject call.
 */
package com.org.wohome.TVbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.lib.data.entity.SynchronousGroup;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

class SynchronousGroupAdapter extends BaseAdapter{
	     
	private ViewHolder mHolder = null;
	private List<SynchronousGroup> list = null;
	private Context context;
		
	public SynchronousGroupAdapter(Context context,List<SynchronousGroup> list)
	{
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		this.list = (list == null ? new ArrayList<SynchronousGroup>() : list);
	}
	
	public void RefreshContactList(List<SynchronousGroup> aContacts)
	{
		this.list = aContacts;
		// A non-empty list triggers notifyDataSetChanged; an empty one triggers
		// notifyDataSetInvalidated.
		if(list.size() != 0)
		{
			notifyDataSetChanged();
		}
		else
		{	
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
	public View getView( int position,  View convertView , ViewGroup parent)
	{
		// New rows are inflated and injected once; recycled rows reuse the holder kept in their
		// tag.
		if( convertView == null ) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.synchronous_phone_list, parent,false);
			ViewUtils.inject( mHolder, convertView );
			convertView.setTag( mHolder );
		} else {
			mHolder = ( ViewHolder ) convertView.getTag();
		}
		
		if(list != null){
			SynchronousGroup contacts = list.get(position);
		
			GroupConversation grp = null;
			// Looks the conversation up by the trimmed group id; a missing conversation or empty
			// topic falls back to a fixed placeholder name.
			if (contacts != null && contacts.getGroupId()!= null)
				grp = GroupConversation.getConversationByGroupId(contacts.getGroupId().trim());
			String name = grp != null ? grp.getServerTopic() : null;

			if (StringUtils.isEmpty(name))
			{
				name = "未命名";
			}
			mHolder.tv_item_username.setText(name);
			// Group rows hide the number and divider and always use the default avatar.
			mHolder.tv_item_number.setVisibility(View.GONE);		
			mHolder.img_item_userface.setImageResource(R.drawable.default_head_img);
			mHolder.line.setVisibility(View.GONE);
			// A null item shows the unchecked icon.
			if (contacts != null && contacts.isChoice()) {
				mHolder.item_check
						.setImageResource(R.drawable.choice_icon_on);
			} else {
				mHolder.item_check
						.setImageResource(R.drawable.choice_icon_off);
			}
		}

		return convertView;
	}
	
	class ViewHolder
	{
		@ViewInject( R.id.img_item_userface )
		private ImageView img_item_userface;
		
		@ViewInject( R.id.tv_item_username )
		private TextView  tv_item_username;
		
		@ViewInject( R.id.tv_item_firstletter )
		private TextView tv_item_firstletter;
		
		@ViewInject( R.id.tv_item_number )
		private TextView tv_item_number;
			
		@ViewInject(R.id.item_check)
		private ImageView item_check;
		
		@ViewInject(R.id.line_1)
		private View line;
		
	}
}
