/*
 * Shows the home screen's contact list, read from a local contact store, with a fixed header row
 * above the contacts. The fragment loads the list, hands it to an inner adapter and refreshes it
 * on start when a static flag asks for it. A letter sidebar scrolls the list to the first contact
 * under that letter. Two local broadcast receivers, registered in onActivityCreated and removed in
 * onDestroy, update a persisted new-friend badge in the header and a user-status hint view. Static
 * fields carry state set from outside: visibility, refresh and hint requests, and the SMS
 * recipient number.
 */
package com.org.wohome.activity.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.group.New_MyGroupActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.MyHomeShared;
import com.org.wohome.activity.woBaoBao.WoBaoBaoActivity;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.main.R;
import com.org.wohome.view.SidebarView;
import com.org.wohome.view.UserStatusHintView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the hint overlay, its SMS button and the title bar's right button.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener{

	private SidebarView sidebarView;
	private ListView contact_list;
	private ContactAdapter adapter;
	private RelativeLayout hint_Layout ;
	private RelativeLayout hint_bg ;
	private Button ShortMessage;
	private UserStatusHintView userStatusHint = null;
	
	/**
	 * True only between onStart and onStop, so outside code can tell whether the page is showing.
	 */
	public static boolean isVisible = false;
	/**
	 * When true at onStart, the contact list is re-queried and redrawn, then the flag is reset.
	 */
	public static boolean isrefresh;
	private List<Contactcontact> mContactList = null;
	/**
	 * When true at onStart, the invite hint overlay is shown once and the flag is reset.
	 */
	public static boolean isToast = false;
	/**
	 * Recipient for the invite SMS, cleared in onDestroy; when empty, the SMS screen opens with no
	 * recipient.
	 */
	public static String ReturnNumber = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepagefragment, null);
		initTitleBar(view);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads only when nothing is held yet, so a recreated view reuses the list this instance
		// already has.
		if (mContactList == null || mContactList.isEmpty()) {
			initDatas();
		}
		showContent();
		//注册新朋友添加监听事件
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newFriendWarnReceiver, 
				new IntentFilter("EVENT_MESSAGE_NEW_FRIEND_WARN"));
		
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userStatusChangeReceiver, 
				new IntentFilter("EVENT_USER_STATUS_CHANGE"));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isVisible = true;
		// Copies the persisted new-friend flag into the adapter so the header badge matches it
		// after returning to this page.
		setMessageWarn();
		if (isrefresh) {
			isrefresh = false;
			// The cleared list is the same object the adapter still holds; showContent then swaps
			// in the freshly queried list.
			if (mContactList != null && mContactList.size() > 0) 
				mContactList.clear();
			initDatas();
			showContent();
		}
		if (isToast) {
			hint_Layout.setVisibility(View.VISIBLE);
			isToast = false;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isVisible = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ReturnNumber = "";
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newFriendWarnReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userStatusChangeReceiver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hint_Layout:
			hint_Layout.setVisibility(View.GONE);
			break;
		case R.id.ShortMessage:
			hint_Layout.setVisibility(View.GONE);
			String share_Content = "我正在使用“沃家视讯”进行高清视频通话，推荐给你，安装后就可以与我随时随地视频了,http://203.0.113.16:8080/wjsxk/wojiasuixinkong.apk";
            // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the
            // sms_body text filled in.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("smsto:"+ReturnNumber));
            sendIntent.putExtra("sms_body", share_Content);
            startActivity(sendIntent);
			break;
		case R.id.btn_right://添加联系人
			Intent intent_AddFri = new Intent(getActivity(),AddFridendActivity.class);
			startActivity(intent_AddFri);
			break;
		}
	}
	
	private void initTitleBar(View view) {
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.menu_Home_title));

		Button btn_left = (Button) view.findViewById(R.id.btn_Left);
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);

		Button btn_right = (Button) view.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.n_addfri_icon);
		btn_right.setOnClickListener(this);
	}

	private void initView(View view) {
		hint_Layout = (RelativeLayout) view.findViewById(R.id.hint_Layout);
		hint_Layout.setOnClickListener(this);
		ShortMessage=(Button) view.findViewById(R.id.ShortMessage);
		ShortMessage.setOnClickListener(this);
		userStatusHint = (UserStatusHintView) view.findViewById(R.id.userStatusHint);
		// Starts the hint view with status -1 and no text, the same values the status receiver
		// uses when the extras are missing.
		userStatusHint.showHintView(-1, null);
		sidebarView = (SidebarView) view.findViewById(R.id.sidebarView_main);
		hint_bg = (RelativeLayout)view.findViewById(R.id.hint_bg);
		sidebarView.setVisibility(View.VISIBLE);
		TextView text_hint=(TextView) view.findViewById(R.id.textView_dialog);
		sidebarView.setTextView(text_hint);
	    sidebarView.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {

					@Override
					public void onLetterClicked(String letter) {
						// Section index is the letter's char code. If no contact starts with it,
						// -1 comes back and the selection lands on row 0, the header.
						int position = adapter
								.getPositionForSection(letter.charAt(0));
						// Row 0 is the header, so contact i is row i + 1.
						contact_list.setSelection(position + 1);

					}
				});
		
		contact_list = (ListView) view.findViewById(R.id.contact_list);
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions count the header, so position 1 maps to list index 0. A missing
				// name or phone is sent as an empty string.
				Contactcontact contact = mContactList.get(position - 1);
				String Number = "";
				String Name = "";
				if (contact != null&&contact.getPhone() != null)
					Number = contact.getPhone().trim();
				if (contact != null&&contact.getName() != null)
					Name = contact.getName().trim();
				Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
				intent.setAction("friend");
                intent.putExtra("NAME", Name);
                intent.putExtra("PHONE", Number);
                getActivity().startActivity(intent);
                LogsManager.logsRecord("点击群组详情或个人详情", "UI -> UI", "ContactDetailsActivity");
			}
		});
	}

	private void initDatas() {
		// The query result may be null; showContent treats that like an empty list.
		mContactList = (List) DB_ContactManger.getInstance().query(null);
	}

	private void showContent() {
		// With no contacts the sidebar is hidden and the empty-state background is shown instead.
		if (null==mContactList ||mContactList.isEmpty() ) {
			sidebarView.setVisibility(View.GONE);
			hint_bg.setVisibility(View.VISIBLE);
		}else{
			sidebarView.setVisibility(View.VISIBLE);
			hint_bg.setVisibility(View.GONE);
		}
		
		// The adapter is built once and later only given the new list. setAdapter is called again
		// only if the ListView lost it.
		if (adapter == null ) {
			adapter = new ContactAdapter(getActivity(), mContactList);
			contact_list.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(mContactList);
			if (contact_list.getAdapter() != adapter) {
				contact_list.setAdapter(adapter);
			}
		}
	}


	/**
	 * Serves one header row at position 0 followed by one row per contact. Sections are keyed by
	 * the char code of each contact's first letter.
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer {
		private Context context = null;
		private List<Contactcontact> ContactList;
		/**
		 * A single holder shared by every row. Each getView call overwrites its fields, so it only
		 * refers to the row inflated last.
		 */
		private ContactAdapter.ViewHolder viewHolder = new ContactAdapter.ViewHolder();
		/**
		 * Drives the visibility of the new-friend badge in the header row.
		 */
		private boolean focus = false;
		
		class ViewHolder { 
			TextView mIndexesLetter ;
			TextView mUserName ;
			ImageView mImgHead ;
			RelativeLayout SearchListener ;
			Button mBtnNewFriend ;
			Button mBtnMyGroup;
			Button mWoBaoBaoBtn;
			ImageView newFriendWarn;//新朋友提醒标志
		}
		
		public ContactAdapter(Context context, List<Contactcontact> ContactList) {
			this.context = context;
			// A null list becomes an empty one so getCount and the section lookups never see null.
			this.ContactList = ContactList == null ? new ArrayList<Contactcontact>() : ContactList;
		}

		public void RefreshContactList(List<Contactcontact> ContactList) {
			this.ContactList = ContactList;
			if(0 != this.ContactList.size()) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
		
		@Override
		public int getCount() {
			// One extra for the header row, so an empty list still shows the header.
			return ContactList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Position 0 is the header and has no item.
			return position == 0 ? null : ContactList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setState(Boolean focus){
			this.focus =focus ;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view;
			// A new view is inflated on every call, and convertView is not reused.
			if (position == 0) {
				view = LayoutInflater.from(context).inflate(
						R.layout.friend_list_head_item, parent, false);
				view.setTag(viewHolder);
				viewHolder.SearchListener = (RelativeLayout) view.findViewById(R.id.Search);
				viewHolder.mBtnNewFriend = (Button) view.findViewById(R.id.mBtnNewFriend);
			    viewHolder.mBtnMyGroup = (Button) view.findViewById(R.id.mBtnMyGroup);
			    viewHolder.mWoBaoBaoBtn = (Button)view.findViewById(R.id.mWoBaoBaoBtn);
			    viewHolder.newFriendWarn = (ImageView)view.findViewById(R.id.new_friend_warn);
			    if (focus) {
			    	viewHolder.newFriendWarn.setVisibility(View.VISIBLE);
				}else {
					viewHolder.newFriendWarn.setVisibility(View.GONE);
				}
			    
				viewHolder.SearchListener.setOnClickListener(new View.OnClickListener() {
			
							@Override
							public void onClick(View v) {
								startActivity(new Intent(context,
										SearchContactActivity.class));
								((Activity) context).overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_from_left);
							}
						});
				// Opening the new-friends page clears both the persisted flag and the in-memory
				// badge state.
				viewHolder.mBtnNewFriend.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(context,NewFriendActivity.class));
								notifyDataSetChanged();
								MyHomeShared.setNewFriendWarn(context, false);
								focus = false;
							}
						});
				viewHolder.mBtnMyGroup.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						startActivity(new Intent(context,New_MyGroupActivity.class));
					}
				});
				viewHolder.mWoBaoBaoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(context, WoBaoBaoActivity.class));
					}
				});
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.mobile_phone_list, parent, false);
				view.setTag(viewHolder);
				
				viewHolder.mIndexesLetter = (TextView) view.findViewById(R.id.tv_item_firstletter);
				viewHolder.mImgHead = (ImageView) view.findViewById(R.id.img_item_userface);
				viewHolder.mUserName = (TextView) view.findViewById(R.id.tv_item_username);
				
				// 根据position获取分类的首字母的char ascii值
				if (ContactList != null) {
					// Row position minus one is the list index, matching the item click handler.
					Contactcontact contact = ContactList.get(position - 1);
					if (null != contact) {
						Phone phone = ContactApi.getPhone(contact. getPhone());
						Bitmap img = phone.getPhoto(context);
						if (null != img) {
							viewHolder.mImgHead.setImageBitmap(img);
						} else {
							viewHolder.mImgHead.setImageResource(R.drawable.default_photo_1);
						}
						viewHolder.mUserName.setText(contact.getName());
						
						// A letter label shows only on the first contact of its letter. For [Amy,
						// Ann, Bob], index 0 shows "A", index 1 hides it, and index 2 shows "B".
						int section = getSectionForPosition(position - 1);
						// 判断是否为当前段内的首次出现的位置
						if ((position - 1) == getPositionForSection(section)) {
							viewHolder.mIndexesLetter.setVisibility(View.VISIBLE);
							viewHolder.mIndexesLetter.setText(contact.getFirstLetter().charAt(0)+ "");
						} else {
							viewHolder.mIndexesLetter.setVisibility(View.GONE);
						}
					}
				}
			}
			return view;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
		
		@Override
		public int getPositionForSection(int sectionIndex) {
			// Linear scan over the contacts only (getCount minus the header) for the first one
			// whose first char equals the section code.
			for (int i = 0; i < getCount()-1; i++) {
				char firstChar = ContactList.get(i).getFirstLetter().charAt(0);
				if (firstChar ==sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Takes a list index, not a row position, and returns the contact's first char as an
			// int code.
			return ContactList.get(position).getFirstLetter().charAt(0);
					
		}
	}
	
	//新朋友添加
	private BroadcastReceiver newFriendWarnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects a Serializable "phone" extra. Its fields and the matching contact are
			// fetched only to be logged.
			Phone phone = (Phone)intent.getSerializableExtra("phone");
			String str1Displayname = phone.getDisplayname();
			String str2Number = phone.getNumber();
			String str3NickName = phone.getNickName();
			long str4ContactId = phone.getContactId();
			int str5RCSType = phone.getRCSType();
			Contact contact = ContactApi.getContact(str4ContactId);
			List<Phone> Phones = contact.getPhones();
			String getDisplayName = contact.getDisplayName();
			DebugLogs.d(HomePageFragment.class.getSimpleName(), "str1Displayname:"+str1Displayname+"\nstr2Number:"+str2Number
					+"\nstr3NickName:"+str3NickName+"\nstr4ContactId:"+str4ContactId+"\nstr5RCSType:"+str5RCSType
					+"\ncontact:"+contact+"\nPhones:"+Phones+"\ngetDisplayName:"+getDisplayName);
			// Persists the flag so the badge survives leaving the page, then pushes it to the
			// adapter and redraws the header.
			MyHomeShared.setNewFriendWarn(getActivity(), true);
			setMessageWarn();
			adapter.setState(true);//显示消息提示，在联系人角标上
			adapter.notifyDataSetChanged();
		}
	};
	private void setMessageWarn() {
		// Skipped until the fragment is attached and the adapter exists. Otherwise it mirrors the
		// stored flag into the adapter.
		if (getActivity() != null && adapter != null) {
			Boolean NewFriendWarn = MyHomeShared.getNewFriendWarn(getActivity());
			if (NewFriendWarn)
				adapter.setState(true);//显示消息提示，在联系人角标上
			else {
				adapter.setState(false);
			}
		}
	}
	
	//用户状态提醒
	private BroadcastReceiver userStatusChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// Missing extras fall back to status -1 and a null hint, the same state the view
				// starts with.
				int status = intent.getIntExtra("statusType", -1);
				String hint = intent.getStringExtra("statusHint");
				userStatusHint.showHintView(status, hint);
			}
		}
	};
}
