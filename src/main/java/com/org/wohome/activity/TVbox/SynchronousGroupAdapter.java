/*
 * Binds a list of SynchronousGroup entries to list rows, each showing a group conversation's name,
 * a choice icon and a mosaic of member photos. getView reuses rows through a ViewHolder kept in
 * the row's tag. It looks up the GroupConversation by the trimmed group id, then fills either a
 * three-photo LinearLayout or a four-photo GridLayout from the group's members. RefreshContactList
 * swaps the backing list and tells observers to redraw.
 */
package com.org.wohome.activity.TVbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.data.entity.SynchronousGroup;
import com.org.wohome.library.message.GroupMessageManager;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

class SynchronousGroupAdapter extends BaseAdapter
{
	/**
	 * Holder of the row being bound, reassigned on every getView call, so it refers to the right
	 * row only for the length of that call.
	 */
	private ViewHolder mHolder = null;
	
	private List<SynchronousGroup> list = null;
	
	private Context context = null;
	
	public SynchronousGroupAdapter(Context context, List<SynchronousGroup> list)
	{
		super();
		this.context = context;
		// A null list becomes an empty one, so getCount and getItem never dereference null.
		this.list = (list == null ? new ArrayList<SynchronousGroup>() : list);
	}
	
	/**
	 * Keeps the caller's list reference as the backing data; null is turned into an empty list, as
	 * in the constructor.
	 */
	public void RefreshContactList(List<SynchronousGroup> aContacts)
	{
		list = (aContacts == null ? new ArrayList<SynchronousGroup>() : aContacts);

		// A non-empty list asks observers to rebind the rows; an empty one marks the data invalid
		// instead.
		if (list.size() != 0)
		{
			notifyDataSetChanged();
		}
		else
		{
			notifyDataSetInvalidated(); // 如果集合为空提示重新刷新
		}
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
		// The position doubles as the id, so ids follow row order rather than group identity.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when there is no recycled one; ViewUtils.inject fills the
		// holder's @ViewInject fields, and the tag carries the holder to later reuse.
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.synchronous_group_item, parent, false);
			ViewUtils.inject(mHolder, convertView);
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// A missing entry, an empty group id, or an id with no matching conversation hides the
		// view and returns it without rebinding it.
		if (list == null || list.isEmpty())
		{
			return convertView;
		}
		
		SynchronousGroup contact = list.get(position);

		if (contact == null)
		{
			convertView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		
		GroupConversation groupConversation = null;
		// An empty group id leaves the conversation null, which hides the row below; a non-empty
		// id is trimmed before the lookup.
		if (StringUtils.isUnEmpty(contact.getGroupId()))
		{
			groupConversation = GroupConversation.getConversationByGroupId(contact.getGroupId().trim());
		}
		
		if (groupConversation == null)
		{
			convertView.setVisibility(View.INVISIBLE);
			return convertView;
		}
		// Visibility is restored explicitly because a recycled row may have been hidden by an
		// earlier bind.
		convertView.setVisibility(View.VISIBLE);
		
		// The divider line is hidden only above the first row.
		if (position == 0)
		{
			mHolder.line.setVisibility(View.INVISIBLE);
		}
		else
		{
			mHolder.line.setVisibility(View.VISIBLE);
		}
		
		if(contact.isChoice())
			mHolder.item_check.setImageResource(R.drawable.choice_icon_on);
		else
			mHolder.item_check.setImageResource(R.drawable.choice_icon_off);
		
		//群组名称放这
		mHolder.tv_item_username.setText(GroupMessageManager.getInstance().getGroupNameByGroupConversation(groupConversation));
		
		// The group-number text is hidden on every row.
		mHolder.tv_item_number.setVisibility(View.GONE);
		
		// The photo views are looked up inside each container on every bind, because both
		// containers use the same child ids; searching each parent separately picks that
		// container's own copy.
		mHolder.iv_group_contact_photo_three = (LinearLayout)convertView.findViewById(R.id.iv_group_contact_photo_three);
		mHolder.one_photo1 = (ImageView) mHolder.iv_group_contact_photo_three.findViewById(R.id.group_item_one_photo);
		mHolder.two_photo1 = (ImageView) mHolder.iv_group_contact_photo_three.findViewById(R.id.group_item_two_photo);
		mHolder.three_photo1 = (ImageView) mHolder.iv_group_contact_photo_three.findViewById(R.id.group_item_three_photo);
		
		mHolder.iv_group_contact_photo_four = (GridLayout)convertView.findViewById(R.id.iv_group_contact_photo_four);
		
		mHolder.one_photo = (ImageView) mHolder.iv_group_contact_photo_four.findViewById(R.id.group_item_one_photo);
		mHolder.two_photo = (ImageView) mHolder.iv_group_contact_photo_four.findViewById(R.id.group_item_two_photo);
		mHolder.three_photo = (ImageView) mHolder.iv_group_contact_photo_four.findViewById(R.id.group_item_three_photo);
		mHolder.four_photo = (ImageView) mHolder.iv_group_contact_photo_four.findViewById(R.id.group_item_four_photo);
		// Group members are resolved to contact records, which give the avatars.
		List<Contactcontact> groupMember = DB_ContactManger.getInstance().createGroupMembers(groupConversation.getMembers());
		ArrayList<ImageView> groupMemberPhoto = new ArrayList<ImageView>();
		// Exactly three members use the three-slot layout; any other count, or a null result, uses
		// four slots and also passes the grid. For example, five members take the grid branch.
		if(groupMember!=null&&groupMember.size()==3)
		{
			groupMemberPhoto.add(mHolder.one_photo1);
			groupMemberPhoto.add(mHolder.two_photo1);
			groupMemberPhoto.add(mHolder.three_photo1);
			ContactPhotoUtil.setGroupPhoto(context, groupMember, groupMemberPhoto);
		}
	    else
	    {
	    	groupMemberPhoto.add(mHolder.one_photo);
			groupMemberPhoto.add(mHolder.two_photo);
			groupMemberPhoto.add(mHolder.three_photo);
			groupMemberPhoto.add(mHolder.four_photo);
			ContactPhotoUtil.setGroupPhoto(context, groupMember, groupMemberPhoto,mHolder.iv_group_contact_photo_four);
	    }
		groupMemberPhoto.clear();
		
		return convertView;
	}
	
	/**
	 * The six annotated views are filled by ViewUtils.inject; the seven plain ImageView fields are
	 * set in getView.
	 */
	class ViewHolder
	{
		//显示群组名
		@ViewInject(R.id.tv_item_username)
		private TextView tv_item_username;
		
		//显示群号
		@ViewInject(R.id.tv_item_number)
		private TextView tv_item_number;
		
		//显示线
		@ViewInject(R.id.line)
		private View line;	
		
		//被选中
		@ViewInject(R.id.item_check)
		private ImageView item_check;
		
		@ViewInject(R.id.iv_group_contact_photo_four)
		private
		GridLayout iv_group_contact_photo_four;
		
		@ViewInject(R.id.iv_group_contact_photo_three)
		private
		LinearLayout iv_group_contact_photo_three;
		
		/**
		 * The fields with a trailing 1 belong to the three-photo container; the others belong to
		 * the four-photo grid.
		 */
		private ImageView one_photo1;
		private ImageView two_photo1;
		private ImageView three_photo1;
		private ImageView one_photo;
		private ImageView two_photo;
		private ImageView three_photo;
		private ImageView four_photo;
	}
}
