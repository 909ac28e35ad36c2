/*
 * Turns a list of contact summaries into rows that show a portrait, a name, a note, an RCS badge
 * and a button that adds the contact's first phone number as a friend, with a letter header above
 * the first row of each initial-letter section. For each row, getView loads the full Contact
 * through ContactApi to find a number and asks PhoneUtils whether it is already stored, which sets
 * the button's state. A click opens the confirmation dialog in AddContact, which saves through
 * NewFriendDBManager, calls back the owning activity and redraws the list. Section keys are
 * character codes found by getSectionForPosition and looked up with a linear scan in
 * getPositionForSection, and portraits come from the activity's getPhoto.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.ContactSummary;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneMailListAdapter extends BaseAdapter {

	private List<ContactSummary> mContacts;
	private LayoutInflater mInflater;
	/**
	 * One holder field shared by every getView call; it is reassigned on each bind, so click
	 * listeners capture the final position rather than this field.
	 */
	private ContactViewHolder holder = null;
	private PhoneMailListActivity mActivity;
	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener{
		public void onRefresh();
	}
	

	public PhoneMailListAdapter(PhoneMailListActivity activity,List<ContactSummary> contacts) {
		
		this.mInflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.mActivity = activity;
		// The activity doubles as the refresh listener, so a confirmed add makes it reload its own
		// list.
		this.mOnRefreshListener = activity;
		// A null list becomes an empty one, so getCount returns 0 instead of dereferencing null.
		this.mContacts = contacts == null ? new ArrayList<ContactSummary>()
				: contacts;
	}
	/**
	 * The list is stored as given and notifyDataSetChanged is not called here, so the view redraws
	 * only when something else notifies the adapter.
	 */
	public void setContactList(List<ContactSummary> aContacts){
		this.mContacts = aContacts;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position, so ids change whenever the list is replaced or reordered.
		return position;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are inflated only when there is no recycled view; the holder rides in the view's
		// tag so reused rows skip the findViewById lookups.
		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.friend_list,
					null);
			holder = new ContactViewHolder();
			
			holder.rl_item_top = (RelativeLayout) convertView.findViewById(R.id.rl_item_top);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.portrait);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mood = (TextView) convertView
					.findViewById(R.id.mood);
			holder.mRCS = (ImageView) convertView.findViewById(R.id.img_RCS);
			
			holder.addFriend = (Button) convertView.findViewById(R.id.btn_Add);
			holder.addFriend.setTag(position);
			holder.rcsOnline = (TextView) convertView
					.findViewById(R.id.rcs_online);
			holder.tv_item_firstletter = (TextView) convertView.findViewById(R.id.tv_item_firstletter);
			

			holder.addFriend.setVisibility(View.VISIBLE);

			
			convertView.setTag(holder);
		} else {
			
			holder = (ContactViewHolder) convertView.getTag();
			// A recycled button still carries the position of the row it last showed, so its tag
			// is reset to the row now being bound.
			holder.addFriend.setTag(position);
		}

		if(mContacts != null&& mContacts.get(position) != null){
			
			// mPhone ends up as the first non-null number of the contact, trimmed; it stays null
			// when the contact or its phone list is missing.
			String mPhone=null;
			if (mContacts != null && mContacts.get(position) != null) {
				
				Long ContactId =  mContacts.get(position).getContactId();
				
				Contact contact = ContactApi.getContact(ContactId);
				if (contact != null && contact.getPhones() != null) {
					for (Phone phone : contact.getPhones())
						if (phone != null && phone.getNumber() != null) {
							mPhone = phone.getNumber().trim();
							break;
						}
				}
			}
			  
			// An unknown number gets an enabled button on a grey rounded background, and a stored
			// one gets a disabled button on white. The click listener is replaced on every bind.
			if(holder.addFriend.getTag().equals(position)){
				if(!PhoneUtils.isExistUserByNumber(mActivity, mPhone)){
					holder.addFriend.setText("添加");
					holder.addFriend.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_444);
					holder.addFriend.setTextColor(Color.parseColor("#000000"));
					holder.addFriend.setEnabled(true);
				}else{
					holder.addFriend.setText("已添加");
					holder.addFriend.setBackgroundColor(Color.parseColor("#ffffff"));
					holder.addFriend.setTextColor(Color.parseColor("#888888"));
					holder.addFriend.setEnabled(false);

				}
				holder.addFriend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Name and number are read again from the list when the button is tapped,
						// so they reflect the list at click time rather than at bind time.
						String name = "";
						if (mContacts != null
								&& mContacts.get(position) != null
								&& mContacts.get(position).getDisplayName() != null)
							name = mContacts.get(position).getDisplayName()
									.trim();
						long ContactId = -1;
						if (mContacts != null
								&& mContacts.get(position) != null)
							ContactId = mContacts.get(position).getContactId();
						
						String Phone = "";
						Contact contact = ContactApi.getContact(ContactId);
						if (contact != null && contact.getPhones().size() > 0) {
							for (Phone phone : contact.getPhones())
								if (phone.getNumber() != null) {
									
									Phone = phone.getNumber();
									break;
								}
						}
						
						// The add dialog opens only when Util.isVailable accepts both the name and
						// the number; otherwise a failure toast is shown.
						if (Util.isVailable(name) && Util.isVailable(Phone))
							AddContact(name, Phone);
						else
							DebugLogs.Toast(mActivity, mActivity.getResources().getString(R.string.contact_add_failed));
					
					}

	
					
				});
			}
				holder.id = mContacts.get(position).getContactId();
				
				userRCS(mContacts.get(position).isRcsUser(), holder.mRCS);
				holder.name.setText(mContacts.get(position).getDisplayName());
				showStatus(mContacts.get(position),holder.rcsOnline);
				holder.mood.setText(mContacts.get(position).getNote());
				
				// the letter header is shown only on the first item of its section
				final int section = getSectionForPosition(position);
				if (position == getPositionForSection(section)) {
					holder.rl_item_top.setVisibility(View.VISIBLE);
					String displayName = mContacts.get(position).getDisplayName();
					// The header shows the pinyin initial of the first character, uppercased; a
					// null result, a non A-Z letter or the "unknown" result all display as '#'.
					String temp = TextUtils.isEmpty(displayName) ? null : displayName.substring(0, 1);
					ChineseToPinyinHelper.getInstance();
					String pinyin = ChineseToPinyinHelper.getPinYinHeadChar(temp);
					String dispalyFirstLetter;
					if (pinyin == null) {
				        dispalyFirstLetter = "#";
				        } else {
				        dispalyFirstLetter = pinyin.substring(0, 1).toUpperCase();
				        if (!dispalyFirstLetter.matches("[A-Z]") || "unknown".equals(pinyin))
				        	dispalyFirstLetter = "#";
				    }
					holder.tv_item_firstletter.setText(dispalyFirstLetter);
				} else 
					holder.rl_item_top.setVisibility(View.GONE);
				
				
				Bitmap bmp = mActivity.getPhoto(mContacts.get(position));
				// With no cached or stored photo, the default portrait drawable is used.
				if (bmp == null)
					holder.portrait.setImageResource(R.drawable.default_photo_1);
				else
					holder.portrait.setImageBitmap(bmp);
		}
		return convertView;
	}
	
	
	/**
	 * The confirm handler checks the number again because the row's state may be stale. It then
	 * saves the friend, asks the activity to refresh, sets HomePageFragment.isrefresh, marks the
	 * number through UpdataNewFriend and calls notifyDataSetChanged so the button rebinds as
	 * disabled. The negative button has no listener, so it only dismisses the dialog.
	 */
	private void AddContact(final String name, final String phone) {
		Dialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle("添加好友")
				.setIcon(R.drawable.default_photo_1)
				.setMessage("确认添加好友吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if(PhoneUtils.isExistUserByNumber(mActivity, phone))
								{
									Toast.makeText(mActivity,
											mActivity.getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
								}
								else
								{
									NewFriendDBManager.AddFriend(mActivity, name, phone);
									mOnRefreshListener.onRefresh();
									Toast.makeText(mActivity, "添加完成", Toast.LENGTH_SHORT).show();
									
									HomePageFragment.isrefresh = true;
									NewFriendDBManager.UpdataNewFriend(mActivity, phone, true);
									notifyDataSetChanged(); 
								}
								
							}
						}).setNegativeButton("取消", null).create();
		dialog.show();
	}
	
	
	/**
	 * Caches the row's child views so that binding a recycled row only sets values; id holds the
	 * contact id of the bound row.
	 */
	class ContactViewHolder {
		public ImageView portrait;
		public TextView name;
		public TextView mood;
		public TextView notReadNum;
		public long id;
		public TextView rcsOnline;
		public ImageView mRCS;
		public Button addFriend;
		public TextView tv_item_firstletter;
		public RelativeLayout rl_item_top;
	}

	public Object[] getSections() {
        return null;
    }

    /**
     * Returns the first index whose key equals sectionIndex, or -1 if there is none. A null entry
     * or an empty name gives '#', and so does a digit initial or the "unknown" result. Comparing
     * the char to the int works by code, e.g. 'A' == 65. The scan runs from the start of the list
     * on each call, and getView calls it for every row.
     */
    public int getPositionForSection(int sectionIndex) {
    	for (int i = 0; i < getCount(); i++) {
    		String pinyin ="";
    		if(mContacts.get(i) != null && !TextUtils.isEmpty(mContacts.get(i).getDisplayName())){
    			ChineseToPinyinHelper.getInstance();
    			pinyin = ChineseToPinyinHelper.getPinYinHeadChar(mContacts.get(i).getDisplayName().substring(0, 1));
        	}
    		 String dispalyFirstLetter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
        	 char prex = dispalyFirstLetter.charAt(0);
             if (dispalyFirstLetter.matches("[0-9]") || "unknown".equals(pinyin)) {
            	 prex = '#';
             }
        	if (prex == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the row's key as a character code, e.g. 'B' gives 66 and '#' gives 35. Only digits
     * and "unknown" fall back to '#', so other non-letter initials keep their own code.
     */
    public int getSectionForPosition(int position){
    	String pinyin ="";
		if(!TextUtils.isEmpty(mContacts.get(position).getDisplayName())){
			ChineseToPinyinHelper.getInstance();
			pinyin = ChineseToPinyinHelper.getPinYinHeadChar(mContacts.get(position).getDisplayName().substring(0, 1));
    	}
		String dispalyFirstLetter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
    	 char prex = dispalyFirstLetter.charAt(0);
         if (dispalyFirstLetter.matches("[0-9]") || "unknown".equals(pinyin)) {
        	 prex = '#';
         }
    	return (int) prex;
    }

    /**
     * Same scan as getPositionForSection, but it uses getView's header rule, so any initial
     * outside A-Z compares as '#' (35).
     */
    public int getPositionForSection1(int section) {
        for (int i = 0; i < getCount(); i++) {
       	 
            String displayName = mContacts.get(i).getDisplayName();
            String temp = TextUtils.isEmpty(displayName) ? null : displayName.substring(0, 1);
            
            ChineseToPinyinHelper.getInstance();
            String pinyin = ChineseToPinyinHelper.getPinYinHeadChar(temp);
            String dispalyFirstLetter;
            if (pinyin == null) {
            	dispalyFirstLetter = "#";
            } else {
                dispalyFirstLetter = pinyin.substring(0, 1).toUpperCase();
                if (!dispalyFirstLetter.matches("[A-Z]") || "unknown".equals(pinyin))
                    dispalyFirstLetter = "#";
            }
            int letter = dispalyFirstLetter.charAt(0);

            if (letter == section) {
                return i;
            }
        }
        return -1;
    }
	private void showStatus(ContactSummary cs, TextView mRCSOnline) {

		// Every branch hides the status view; status 0 and status 4 only change its text.
		if (cs.getStatus() == 0) {
			
			mRCSOnline.setVisibility(View.GONE);
			mRCSOnline.setText("online");
			
		} else if(4==cs.getStatus()){
			
			mRCSOnline.setVisibility(View.GONE);
			mRCSOnline.setText("offline");
			
		}else
		{
			mRCSOnline.setVisibility(View.GONE);
		}
	}
	
	private void userRCS(boolean isUser, ImageView mRCS) {
		// The RCS badge is visible only for contacts that isRcsUser reports as RCS users.
		if (isUser) {
			mRCS.setVisibility(View.VISIBLE);
		} else {
			mRCS.setVisibility(View.GONE);
		}
	}
	
	
}
