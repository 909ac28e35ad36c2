/*
 * Turns a list of ContactSummary entries into rows showing a photo, a name, a note, an RCS icon, a
 * letter header and an add-friend button. For each row, getView fetches the full Contact to find
 * its first phone number, then asks PhoneUtils whether that number already belongs to a user; the
 * answer sets the button's label and enabled state. Tapping the button opens a confirmation
 * dialog, which writes the friend through NewFriendDBManager and then asks the owning activity to
 * refresh. Letter headers and sidebar jumps both take a section character from the pinyin of each
 * display name's first character, which pinyinOf computes.
 */
package com.org.wohome.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.org.wohome.home.Database.NewFriendDBManager;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器(通讯录)
 * 
 */
public class PhoneMailListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<ContactSummary> mContacts;
	/**
	 * A single holder field shared by every getView call; it points at the current row's views
	 * only while that call runs.
	 */
	private ContactViewHolder holder = null;
	private PhoneMailListActivity mActivity;
	/**
	 * Always the activity passed in, because the constructor assigns it from mActivity.
	 */
	private OnRefreshListener mOnRefreshListener;

	public PhoneMailListAdapter(final PhoneMailListActivity activity,
			List<ContactSummary> contacts) {
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = activity;
		mOnRefreshListener = mActivity;
		// A null list becomes an empty one, so getCount returns 0 and the section lookups return
		// -1 instead of failing.
		if (null == contacts) {
			contacts = new ArrayList<ContactSummary>();
		}
		mContacts = contacts;
	}

	/**
	 * Only swaps the reference; the caller must then call notifyDataSetChanged, as refreshList
	 * does.
	 */
	public void setContactList(final List<ContactSummary> aContacts) {
		mContacts = aContacts;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public Object getItem(final int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Item ids are list positions, not contact ids.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View convertViews = convertView;
		// A new row is inflated once, and its views are cached in a ContactViewHolder stored as
		// the row's tag; recycled rows reuse that holder.
		if (convertViews == null) {

			convertViews = mInflater.inflate(R.layout.friend_list, null);
			holder = new ContactViewHolder();

			holder.rl_item_top = (RelativeLayout) convertViews
					.findViewById(R.id.rl_item_top);
			holder.portrait = (ImageView) convertViews
					.findViewById(R.id.portrait);
			holder.name = (TextView) convertViews.findViewById(R.id.name);
			holder.mood = (TextView) convertViews.findViewById(R.id.mood);
			holder.mRCS = (ImageView) convertViews.findViewById(R.id.img_RCS);
			holder.addFriend = (Button) convertViews.findViewById(R.id.btn_Add);

			holder.rcsOnline = (TextView) convertViews
					.findViewById(R.id.rcs_online);
			holder.tv_item_firstletter = (TextView) convertViews
					.findViewById(R.id.tv_item_firstletter);
			convertViews.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertViews.getTag();
		}
			holder.addFriend.setVisibility(View.VISIBLE);
			String mPhone = null;
			// The first phone entry with a number, trimmed, decides the button state. With no
			// contact or no phones, mPhone stays null and is still passed to the existence check.
			if(mContacts != null && mContacts.get(position)!=null){
				Long ContactId=mContacts.get(position).getContactId();
				Contact contactInfoForUI = ContactApi.getContact(ContactId);
				if(contactInfoForUI != null && contactInfoForUI.getPhones()!=null){
					for (Phone phone : contactInfoForUI.getPhones()) {
						if(phone != null && phone.getNumber()!=null ){
							mPhone=phone.getNumber().trim();
							break;
						}
					}
				}
			}
			boolean isExistUser = PhoneUtils.isExistUserByNumber(mActivity, mPhone);
			if (!isExistUser) {
				holder.addFriend.setText("添加");
				holder.addFriend.setBackgroundResource(R.drawable.corner_round_btn_bg_grey_444);
				holder.addFriend.setTextColor(Color.parseColor("#000000"));
				holder.addFriend.setEnabled(true);
			} else {
				holder.addFriend.setText("已添加");
				holder.addFriend.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.addFriend.setTextColor(Color.parseColor("#888888"));
				holder.addFriend.setEnabled(false);
			}
			// The listener captures this position, so it reads whatever entry is at that index
			// when tapped. Unlike the lookup above, the phone number here is not trimmed.
			holder.addFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String NAME = "";
					if (mContacts != null && mContacts.get(position) != null && mContacts.get(position).getDisplayName()!=null) {
						NAME = mContacts.get(position).getDisplayName().trim();
					}
					long ContactId = -1;
					if (mContacts != null && mContacts.get(position) != null) {
						ContactId = mContacts.get(position).getContactId();
					}
					String Phone = "";
					Contact contactInfoForUI = ContactApi.getContact(ContactId);

					if(contactInfoForUI != null && contactInfoForUI.getPhones() != null && contactInfoForUI.getPhones().size()>0){
						for (Phone phone : contactInfoForUI.getPhones()) {
							if(phone.getNumber()!=null){
								Phone=phone.getNumber();
								break;
							}
						}
					}
					// Both the name and the number must pass Util.isVailable; otherwise a failure
					// message is shown and no dialog opens.
					if (Util.isVailable(NAME) && Util.isVailable(Phone)) {
						AddContact(NAME, Phone);
					} else {
						DebugLogs.Toast(mActivity, mActivity.getResources()
								.getString(R.string.contact_add_failed));
					}
				}
			});
		if(mContacts != null && mContacts.get(position)!=null){
			holder.id = mContacts.get(position).getContactId();
			userRCS(mContacts.get(position).isRcsUser(), holder.mRCS);
			holder.name.setText(mContacts.get(position).getDisplayName());
			showStatus(mContacts.get(position), holder.rcsOnline);
			holder.mood.setText(mContacts.get(position).getNote());
			// A header is drawn only on the first row of its section. If the pinyin at positions
			// 0–2 starts with 'l', 'l' and 'w', the sections are 'L', 'L' and 'W', and
			// getPositionForSection('L') is 0. So rows 0 and 2 show a header and row 1 hides it.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.rl_item_top.setVisibility(View.VISIBLE);
				final String pinyin = pinyinOf(mContacts.get(position));
				String l = null;
				if(pinyin == null){
					l="#";
				}else{
					// The label is the upper-cased pinyin initial; any character outside A–Z, or
					// the pinyin "unknown", shows '#'.
					l= pinyin.substring(0, 1).toUpperCase();
					if (!l.matches("[A-Z]") || "unknown".equals(pinyin)) {
						l = "#";
					}
				}
				holder.tv_item_firstletter.setText(l);
			} else {
				holder.rl_item_top.setVisibility(View.GONE);
			}
			// Photos come through the activity's cache, with the default head image when none is
			// available.
			Bitmap bmp = mActivity.getPhoto((ContactSummary) getItem(position));
			if (null == bmp) {
				holder.portrait.setImageResource(R.drawable.default_head_img);
			} else {
				holder.portrait.setImageBitmap(bmp);
			}
		}
		return convertViews;
	}

	private void AddContact(final String Name, final String Phone) {
		// The negative button has no listener, so it only dismisses the dialog.
		Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("添加好友")
				.setIcon(R.drawable.default_head_img).setMessage("确认添加好友吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// Existence is checked again at confirm time, so confirming an
						// already-added number shows the no-repeat message and writes nothing.
						boolean isExistUser = PhoneUtils.isExistUserByNumber(mActivity, Phone);
						if (isExistUser) {
							Toast.makeText(mActivity,
									mActivity.getString(R.string.not_repeated_add), Toast.LENGTH_SHORT)
									.show();
						} else {
							NewFriendDBManager.AddFriend(mActivity, Name, Phone);
							// The activity builds a new adapter through onRefresh. Then the static
							// HomePageFragment.isrefresh flag is set, and the new-friend record
							// for this number is updated with true before this adapter redraws.
							mOnRefreshListener.onRefresh();
							Toast.makeText(mActivity, "添加完成",
									Toast.LENGTH_SHORT).show();
						    HomePageFragment.isrefresh=true;
							NewFriendDBManager.UpdataNewFriend(mActivity, Phone, true);
							notifyDataSetChanged();
						}
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	class ContactViewHolder {
		public long id;
		public ImageView portrait;
		public TextView name;
		public TextView mood;
		public ImageView mRCS;
		public Button addFriend;
		public TextView rcsOnline;
		public TextView notReadNum;
		public RelativeLayout rl_item_top;
		public TextView tv_item_firstletter;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Returns the first index whose section character equals section, or -1 if none does. Digits
	 * and the pinyin "unknown" map to '#'; any other character keeps its upper-cased form.
	 */
	public int getPositionForSection(final int section) {
		String l = "";
		for (int i = 0; i < getCount(); i++) {
			l = pinyinOf(mContacts.get(i));
			char firstChar = l.substring(0, 1).toUpperCase().charAt(0);
			if (l.substring(0, 1).toUpperCase().matches("[0-9]")
					|| "unknown".equals(l)) {
				firstChar = '#';
			}
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The section is the upper-cased first character of pinyinOf, returned as an int: pinyin
	 * "wang" gives 'W' (87), and "3" gives '#'.
	 */
	public int getSectionForPosition(final int position) {
		String l = "";
		l = pinyinOf(mContacts.get(position));
		char firstChar = l.substring(0, 1).toUpperCase().charAt(0);
		if (l.substring(0, 1).toUpperCase().matches("[0-9]")
				|| "unknown".equals(l)) {
			firstChar = '#';
		}
		return firstChar;
	}

	/**
	 * Pinyin of the first character of the display name, or "#" when there is none.
	 */
	private String pinyinOf(final ContactSummary contact) {
		// Never returns null or an empty string, so callers can always take substring(0, 1).
		if (contact == null || contact.getDisplayName() == null || contact.getDisplayName().length() == 0) {
			return "#";
		}
		String l = ChineseToPinyinHelper.getInstance().getPinyin(contact.getDisplayName().substring(0, 1));
		return (l == null || l.length() == 0) ? "#" : l;
	}

	/**
	 * Sidebar lookup. It runs the same first-match scan as getPositionForSection but with the
	 * header rule, so only A–Z initials keep their letter and everything else matches '#'. For
	 * example, tapping 'W' with pinyin "li" then "wang" returns 1.
	 */
	public int getPositionForSection1(final int section) {
		for (int i = 0; i < getCount(); i++) {
			String l = pinyinOf(mContacts.get(i));
			String firstLetter;
			if(l == null){
				firstLetter="#";
			}else{
				firstLetter= l.substring(0, 1).toUpperCase();
				if (!firstLetter.matches("[A-Z]") || "unknown".equals(l)) {
					firstLetter = "#";
				}
			}
			int firstChar = firstLetter.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private void showStatus(final ContactSummary contact,final TextView statusView) {
		// The view is hidden in every branch; text is set only for status 0 and status 4.
		if (contact.getStatus() == 0) {
			statusView.setVisibility(View.GONE);
			statusView.setText("online");
		} else if (4 == contact.getStatus()) {
			statusView.setVisibility(View.GONE);
			statusView.setText("offline");
		} else {
			statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * The RCS icon is shown only for RCS users.
	 */
	private void userRCS(final boolean rcsUser,final ImageView imgRCS) {
		if (rcsUser) {
			imgRCS.setVisibility(View.VISIBLE);
		} else {
			imgRCS.setVisibility(View.GONE);
		}
	}
}
