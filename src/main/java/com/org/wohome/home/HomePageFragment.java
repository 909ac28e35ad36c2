/*
 * Hosts the home contact list: contacts are loaded from the local "test" table, sorted by initial
 * letter with unlettered entries last, and bound to a ListView with a letter sidebar for jumping.
 * The title bar holds a warning badge driven by the two message flags in MyHomeShared, a right
 * button that opens a popup for adding a contact or a group, and a status hint fed by local
 * broadcasts. onActivityCreated binds views in a fixed order, loads data if none is held, and
 * registers three receivers that onDestroy unregisters. onStart refreshes the badge and reloads
 * the list when isrefresh is set.
 */
package com.org.wohome.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.Message.SetContentActivity;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.home.Database.MyHomeShared;
import com.org.wohome.lib.data.entity.SynchronousContact;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.UserStatusHintView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomePageFragment extends Fragment {
	private View mView;
	/**
	 * Static flag that is true between onStart and onStop; it is set in onStart and cleared in
	 * onStop.
	 */
	public static boolean isVisible = false;
	/**
	 * Static reload request: when it is true, the next onStart clears it, then reloads and
	 * redisplays the contact list.
	 */
	public static boolean isrefresh;
	/**
	 * Contacts shown in the list; they are kept on the fragment, so a recreated view skips
	 * reloading when the list is already filled.
	 */
	private List<Contactcontact> list = null;
	private ListView contact_list;
	private ContactAdapter adapter;
	private SidebarView sidebarView_main;
	private TextView textView_dialog;
	private RelativeLayout hint_bg;
	private RelativeLayout titleLayout;
	private TextView title;
	private Button btn_right;
	private Button btn_left;
	private ImageView img_warn;
	private UserStatusHintView userStatusHint = null;
	/**
	 * Friends snapshot read once in initTitleBar; it is used only to decide whether the new-group
	 * option may open.
	 */
	private List<SynchronousContact> contactList = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		mView = inflater.inflate(R.layout.homepagefragment, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initTitleBar must run first because JudgmentDate uses the title views it binds, and
		// initView must come before showContent, which needs the list view, sidebar and hint.
		initTitleBar();
		JudgmentDate();
		initView();
		if (list == null || list.size() <= 0) {
			initDatas();
		}
		showContent();
		
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(leakageWarnReceiver,
				new IntentFilter("EVENT_MESSAGE_LEAKAGE_WARN"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newFriendWarnReceiver,
				new IntentFilter("EVENT_MESSAGE_NEW_FRIEND_WARN"));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userStatusChangeReceiver,
				new IntentFilter("EVENT_USER_STATUS_CHANGE"));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isVisible = true;
		setMessageWarn();
		// A pending refresh rebuilds the list from the database and rebinds it through the
		// existing adapter.
		if(isrefresh){
			isrefresh=false;
			if ( list != null ||list.size()>0) {
				list.clear();
			}
			initDatas();
			showContent();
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
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(leakageWarnReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newFriendWarnReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userStatusChangeReceiver);
	}

	
	private void initTitleBar() {
		titleLayout = (RelativeLayout) mView.findViewById(R.id.titleLayout);
		title = (TextView) mView.findViewById(R.id.title);
		btn_left = (Button) mView.findViewById(R.id.btn_Left);
		// The left button, whose listener would open MessageActivity, is hidden, so in this screen
		// message warnings appear only through img_warn.
		btn_left.setVisibility(View.GONE);
		btn_right = (Button) mView.findViewById(R.id.btn_right);
		img_warn = (ImageView) mView.findViewById(R.id.img_warn);
		title.setText(getString(R.string.menu_Home_title));
		btn_right.setVisibility(View.VISIBLE);
		JudgmentDate();		
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MessageActivity.class);
				startActivity(intent);
			}
		});
		contactList= getMyFriendDatas(getActivity());
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreFunc();			
			}
		});
	}
	
	private BroadcastReceiver leakageWarnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setMessageWarn();
		}
	};

	private BroadcastReceiver newFriendWarnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the adapter's state and invalidates the list so that rows are rebuilt on a
			// new-friend event; the title badge is not refreshed here.
			adapter.setState(true);
			adapter.notifyDataSetInvalidated();
		}
	};
	
	private void setMessageWarn() {
		// Skips when the fragment is detached or img_warn is unbound; the badge shows if either
		// the leakage flag or the new-friend flag is set, and GONE otherwise removes its space.
		if(getActivity()==null||img_warn==null){
			return;
		}
		
		if (MyHomeShared.getLeakageWarn(getActivity()) ||
			MyHomeShared.getNewFriendWarn(getActivity())) {			
			 img_warn.setVisibility(View.VISIBLE);
		}
		else{			
			img_warn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据源
	 */
	private void initDatas() {
		list = new ArrayList<Contactcontact>();
		Cursor cursor = DBHelper.getInstance(this.getActivity()).query("test",null,null,null);
		// Walks the cursor from the first row; an empty table leaves list empty, which showContent
		// renders as the hint background.
		if (cursor.moveToFirst()) { 
			boolean haveNext = true;  
	        while (haveNext) {
	        	Contactcontact subterm=new Contactcontact(cursor.getString(cursor.getColumnIndex("name")),
	        			cursor.getString(cursor.getColumnIndex("phone")),
	        			null);
	        	String lattek=cursor.getString(cursor.getColumnIndex("letter"));
	        	// The stored "letter" column is used only when Util.isVailable accepts it and it
	        	// is a single uppercase A–Z; any other value, such as "ab", files the contact
	        	// under "#".
	        	if(Util.isVailable(lattek)&&lattek.matches("[A-Z]")){
	        		subterm.setFirstLetter(lattek);
	        	}
	        	else{
	        		subterm.setFirstLetter("#");
	        	}
	        	list.add(subterm);
	            haveNext = cursor.moveToNext();  
	        }
		}
		cursor.close();
		
		try {
			// Orders "#" after every letter and sorts letters ascending; since Collections.sort is
			// stable, contacts that share a letter keep their database order. For example B, #, A,
			// B sorts to A, B, B, #. Any exception thrown while sorting is swallowed, so loading
			// does not fail on it.
			Collections.sort(list, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact lhs, Contactcontact rhs) {
					if (lhs.getFirstLetter().equals("#")) {
						return rhs.getFirstLetter().equals("#") ? 0 : 1;
					} else if (rhs.getFirstLetter().equals("#")) {
						return -1;
					} else {
						return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
					}
				}
			});	
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 更多功能
	 * 
	 */
	private void MoreFunc() {
		View separative = mView.findViewById(R.id.line99);
		View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.activity_home_pop, null, false);
		// 创建PopupWindow实例
		final PopupWindow pop = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 点击其他地方消失
		pop.setBackgroundDrawable(new BitmapDrawable());
		//点击“返回Back”也能使其消失
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// The popup opens full width directly beneath the line99 divider, and each option
		// dismisses it after acting.
		pop.showAsDropDown(separative, 0, 0);
		LinearLayout newContent = (LinearLayout) popupWindow_view.findViewById(R.id.newContentListen);
		LinearLayout newGroup=(LinearLayout)popupWindow_view.findViewById(R.id.newGroupListen);
		//新建内容
		newContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),AddContactsActivity.class);
				startActivity(intent);
				pop.dismiss();
			}
		});
		//新建分组
		newGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				// The group screen opens only when the friends snapshot taken in initTitleBar is
				// non-empty; otherwise a toast says the friend list has no friends.
				if (contactList != null && contactList.size() > 0) {					
					Intent SetIntent = new Intent(getActivity(),SetContentActivity.class);						
					SetIntent.putExtra("Type", "Group");
					startActivity(SetIntent);
				} else {
					Toast.makeText(getActivity(), "好友列表暂时无好友", Toast.LENGTH_SHORT).show();
				}						
				pop.dismiss();
			}
		});		
					
	}
	/**
	 * Reads the same "test" table and applies the same letter rule as initDatas, but produces
	 * SynchronousContact items and does not sort them.
	 */
	private List<SynchronousContact> getMyFriendDatas(Context context) {
		List<SynchronousContact> list = new ArrayList<SynchronousContact>();
		Cursor cursor = DBHelper.getInstance(context).query("test",null,null,null);
		if (cursor.moveToFirst()) { 
			boolean haveNext = true;  
	        while (haveNext) {
	        	SynchronousContact subterm=new SynchronousContact(cursor.getString(cursor.getColumnIndex("name")),
	        			cursor.getString(cursor.getColumnIndex("phone")),
	        			null);
	        	String lattek=cursor.getString(cursor.getColumnIndex("letter"));
	        	if(Util.isVailable(lattek)&&lattek.matches("[A-Z]")){
	        		subterm.setFirstLetter(lattek);
	        	}
	        	else{
	        		subterm.setFirstLetter("#");
	        	}
	        	list.add(subterm);
	            haveNext = cursor.moveToNext();  
	        }
		}
		cursor.close();
		return list;
	}
	private void JudgmentDate() {
		// Chooses one of two title-bar themes from Util.isJudgmentDate: a filled background with a
		// white title and the add-friend icon, or a white background with another title colour and
		// the plain add image.
		if(Util.isJudgmentDate()){
			title.setTextColor(Color.WHITE);
			int color = 0xffe01b00;
			titleLayout.setBackgroundColor(color);
			btn_right.setBackgroundResource(R.drawable.add_friend_icon);
		} else {
			btn_right.setBackgroundResource(R.drawable.image_add);
			int carray = 0xff313131;
			title.setTextColor(carray);
			titleLayout.setBackgroundColor(Color.WHITE);
		}
	}
	private void initView() {
		userStatusHint = (UserStatusHintView) mView.findViewById(R.id.userStatusHint);
		// The status hint starts with type -1 and no text, the same default the status receiver
		// uses when statusType is absent.
		userStatusHint.showHintView(-1, null);

		sidebarView_main = (SidebarView) mView.findViewById(R.id.sidebarView_main);
		sidebarView_main.setVisibility(View.VISIBLE);
		textView_dialog = (TextView) mView.findViewById(R.id.textView_dialog);
		sidebarView_main.setTextView(textView_dialog);
		sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
			@Override
			public void onLetterClicked(String str) {
				// Jumps the list to the adapter's position for the first character of the clicked
				// letter.
				int position = adapter.getPositionForSection(str.charAt(0));
				contact_list.setSelection(position);
			}
		});
		hint_bg = (RelativeLayout) mView.findViewById(R.id.hint_bg);
		hint_bg.setVisibility(View.VISIBLE);
		contact_list = (ListView)  mView.findViewById(R.id.contact_list);
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> subterm, View view, int position, long id) {
				// The clicked row position is shifted down by one to index list; a null name or
				// phone is passed on as an empty string, and otherwise it is trimmed.
				Contactcontact contact = list.get(position - 1);
				Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
				String Number = "";
				String Name = "";
				if ((contact != null) && (contact.getPhone() != null)) {
					Number = contact.getPhone().trim();
				}
				if ((contact != null) && (contact.getName() != null)) {
					Name = contact.getName().trim();
				}
				intent.putExtra("NAME", Name);
				intent.putExtra("PHONE", Number);
				getActivity().startActivity(intent);
			}
		});
	}
	
	private BroadcastReceiver userStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing statusType falls back to -1 and a missing hint to null before both are
				// passed to the hint view.
				int status = intent.getIntExtra("statusType", -1);
				String hint = intent.getStringExtra("statusHint");
				userStatusHint.showHintView(status, hint);
			}
		}
	};

	private void showContent() {
		// A null or empty list shows the hint background and hides the sidebar; a filled list does
		// the reverse.
		if (list != null && list.size() > 0) {
			hint_bg.setVisibility(View.GONE);
			sidebarView_main.setVisibility(View.VISIBLE);
		} else {
			hint_bg.setVisibility(View.VISIBLE);
			sidebarView_main.setVisibility(View.GONE);
		}
		// The adapter is created once and is later given the new list through RefreshContactList;
		// it is reattached when the ListView has none, as happens after the fragment's view is
		// rebuilt.
		if (adapter == null) {
			adapter = new ContactAdapter(getActivity(), list);
			contact_list.setAdapter(adapter);
		} else {
			adapter.RefreshContactList(list);
			if (contact_list.getAdapter() == null) {
				contact_list.setAdapter(adapter);
			}
		}
	}
}
