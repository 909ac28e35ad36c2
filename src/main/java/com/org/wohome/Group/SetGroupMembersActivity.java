/*
 * Lets the user pick contacts to add to or remove from a group chat, then closes once a matching
 * group event arrives. onCreate calls initDatas to read the intent extras, and refreshDatas then
 * builds contactList: friends minus current members for an add, or the current members for a
 * delete. ContactAdapter shows that list, and each tap toggles a contact's choice flag and
 * rebuilds synchronousList. The right title button sends that selection to GroupManager, either
 * creating a group that also holds the peer Number (member type 513) or changing the members of
 * GroupId (514). Local broadcast receivers, and update when called as an Observer, handle the
 * group-create and member-change events.
 */
package com.org.wohome.Group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.Message.MessageChatActivity;
import com.org.wohome.home.Database.FriendManager;
import com.org.wohome.lib.data.entity.SynchronousContact;
import com.org.wohome.lib.group.GroupManager;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 设置群组成员界面类
 */
public class SetGroupMembersActivity extends BaseWoHomeActivity implements Observer{
	
	private static final String TAG = "SetGroupMembersActivity";
	
	private Button tv_Determine;
	private ListView contact_list;
	
	private ContactAdapter adapter;
	
	/**
	 * Rows on screen; the adapter holds this same list object, and the choice flags of its entries
	 * are the selection.
	 */
	private List<SynchronousContact> contactList = null;
	/**
	 * Chosen contacts, rebuilt on every tap; it stays null until the first tap, and the confirm
	 * button treats null like an empty selection.
	 */
	private List<SynchronousContact> synchronousList = null;
	
	private String operationType = "";//操作类型
	/**
	 * Static, so when a create event switches it to 514, every instance of this activity sees the
	 * new value until initDatas reads the next intent.
	 */
	private static int memberType = 0;//成员类型
	private String GroupId = "";//群ID
	private String Number = "";//电话号码
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_content);
		initTitleBar();
		initView();
		initDatas();
		// Receivers are registered after the first list load and removed again in onDestroy.
		registerReceiverLocalBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
	}
	
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.slecet_contact));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(getString(R.string.sure));
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty selection is required. Any operationType other than member_add or
				// member_delete shows the loading dialog but sends no request.
				if((synchronousList != null && synchronousList.size() > 0)){//判断是否选中联系人
					/**
					 * 显示加载提示框
					 */
					showLoading();
					
					if("member_add".equals(operationType)){//添加群成员
						MemberAdd(synchronousList);
					}else if("member_delete".equals(operationType)){//删除群成员
						MemberDelete(synchronousList);
					}
				}else{
					Toast.makeText(SetGroupMembersActivity.this, "至少选择一名成员", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 添加群成员
	 * 
	 * @param synchronousList
	 */
	private void MemberAdd(List<SynchronousContact> synchronousList) {
		List<PeerInfo> members = new ArrayList<PeerInfo>();
		// A null entry ends the loop, so contacts after it are not sent.
		for (SynchronousContact synchronousContact : synchronousList) {
			if(synchronousContact == null){
				break;
			}
			PeerInfo peerInfo = new PeerInfo(synchronousContact.getName(), synchronousContact.getPhone());
			members.add(peerInfo);
		}
		// Type 513 appends the peer Number, named by looking it up, and asks for a new group with
		// an empty first argument. Type 514 adds the members to the existing GroupId. Any other
		// type sends nothing.
		switch (memberType) {
		case 513:
			PeerInfo peerInfo = new PeerInfo(PhoneUtils.getUserNameByNumber(SetGroupMembersActivity.this, Number), Number);
			members.add(peerInfo);
        	GroupManager.getInstance().createGroupByMembers("",members);
			break;

		case 514:
			GroupManager.getInstance().AddGroupMembers(GroupId, members);
			break;
		}
	}

	/**
	 * 删除群成员
	 * 
	 * @param synchronousList
	 */
	private void MemberDelete(List<SynchronousContact> synchronousList) {
		List<String> members = new ArrayList<String>();
		// Members are removed by phone number only; the same null-entry stop applies.
		for (SynchronousContact synchronousContact : synchronousList) {
			if(synchronousContact == null){
				break;
			}
			members.add(synchronousContact.getPhone());
		}
		// Only type 514 sends a delete request.
		switch (memberType) {
		case 514:
			GroupManager.getInstance().DeleteGroupMembers(GroupId, members);
			break;
		}
	}
	
	/**
	 * 初始化样式控件
	 */
	private void initView() {
		tv_Determine = (Button) this.findViewById(R.id.btn_Determine);
		// The counter button stays hidden, but the click handler below still updates its text.
		tv_Determine.setVisibility(View.GONE);
		contact_list = (ListView) this.findViewById(R.id.contact_list);
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// selecetContact changes the choice flags inside contactList itself, so the
				// adapter refresh below shows the new check icons.
				synchronousList = selecetContact(contactList,position);
				if(synchronousList == null){
					// The text shows the Size extra plus the chosen count, out of 5. For example,
					// Size 2 with 3 chosen gives 添加(5/5).
					tv_Determine.setText("添加("+getIntent().getIntExtra("Size", 0)+"/"+5+")");
				}else{
					tv_Determine.setText("添加("+(getIntent().getIntExtra("Size", 0)+synchronousList.size())+"/"+5+")");
				}
				adapter.RefreshContactList(contactList);
			}
		});
	}

	/**
	 * 选中联系人并返回批量列表
	 * 
	 * @param contactList
	 * @param position
	 * @return
	 */
	private List<SynchronousContact> selecetContact(List<SynchronousContact> contactList,int position){
		if (contactList != null) {
			// Collects the choices as they were before this tap.
			List<SynchronousContact> synchronousList = new ArrayList<SynchronousContact>();

			for (SynchronousContact synchronousContact : contactList) {
				if(synchronousContact == null){
					break;
				}
				if (synchronousContact.isChoice()) {
					synchronousList.add(synchronousContact);
				}
			}
			// With 20 or more already chosen, the tapped row is not toggled at all, not even to
			// unchoose it, and the current choices are returned.
			if(synchronousList != null && synchronousList.size() >= (20)) {// 最多选20个
				return synchronousList;
			}else{
				// Out-of-range positions and null entries are left alone; otherwise the flag is
				// inverted.
				if (contactList.size() > position && contactList.get(position) != null) {
					if(contactList.get(position).isChoice()){
						contactList.get(position).setChoice(false);
					}else{
						contactList.get(position).setChoice(true);
					}
				}
				// The choices are collected again after the toggle so the result matches the new
				// flags. For example, with A chosen and B not, tapping B returns [A, B].
				synchronousList = new ArrayList<SynchronousContact>();
				for (SynchronousContact synchronousContact : contactList) {
					if(synchronousContact == null){
						break;
					}
					if (synchronousContact.isChoice()) {
						synchronousList.add(synchronousContact);
					}
				}
				return synchronousList;		
			}
		}
		// Null only when contactList is null; the click handler then shows the Size extra alone.
		return null;
	}
	
	/**
	 * 解析数据
	 */
	private void initDatas(){
		operationType = getIntent().getStringExtra("operation_Type");
		// Missing extras leave the strings null and the member type 0.
		memberType = getIntent().getIntExtra("member_Type", 0);
		GroupId = getIntent().getStringExtra("GroupId");
		Number = getIntent().getStringExtra("Number");
        
		DebugLogs.d(TAG, "initDatas: operationType -> " + operationType 
				         + "\n memberType -> " + memberType
				         + "\n groupId -> " + GroupId
				         + "\n Number -> " + Number);
        
		refreshDatas();
	}
	
	/**
	 * 刷新联系人数据列表
	 */
	private void refreshDatas() {
		// Numbers already in the conversation: just the peer Number for 513, GroupManager's list
		// for GroupId for 514, and empty for any other type.
		List<String> members = new ArrayList<String>();
    	switch (memberType) {
		case 513:
			members.add(Number);
			break;

		case 514:
			members = GroupManager.getInstance().getGroupMembers(GroupId);
			break;
		}
		if("member_add".equals(operationType)){
			// Friends whose phone matches a current member by PhoneUtils.comparaterPhone are
			// dropped, so they cannot be offered for adding twice.
			contactList = FriendManager.getMyFriendData(SetGroupMembersActivity.this);
			if(contactList != null && contactList.size() > 0){
				for (int i = 0; i < contactList.size(); i++) {
					SynchronousContact aSynchronousContact = contactList.get(i);
					if (members != null) {
						for (String members_item : members) {
							if(PhoneUtils.comparaterPhone(members_item, aSynchronousContact.getPhone())){
								contactList.remove(i);
								// After remove, the next friend has shifted into slot i; stepping
								// i back keeps it from being skipped.
								i--;
								break;
							}
						}		
					}
				}
			}
		}else if("member_delete".equals(operationType)){
			// The delete list is appended to, not replaced. Each member becomes a nameless contact
			// holding only its number, and the row name is later looked up from that number.
			if(contactList == null){
				contactList = new ArrayList<SynchronousContact>();
			}
			if(members != null){
				for (String members_item : members) {
					SynchronousContact synchronousContact = new SynchronousContact("", members_item, null);
					contactList.add(synchronousContact);
				}
			}
		}
		
		showView();
	}
	
	/**
	 * 显示联系人数据列表
	 */
	private void showView() {
		if (contactList != null && contactList.size() > 0) {
			contact_list.setVisibility(View.VISIBLE);
			// The adapter is created once; later loads pass the same list to RefreshContactList.
			if (adapter == null) {
				adapter = new ContactAdapter(this, contactList);
				contact_list.setAdapter(adapter);
			}else{
				adapter.RefreshContactList(contactList);
			}
		} else {
			contact_list.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Renders each contact with a looked-up name, a formatted number and a check icon for its
	 * choice flag. The first-letter header and divider line are always hidden.
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer{
		
		class ViewHolder {
			@ViewInject(R.id.tv_item_firstletter)
			private TextView tv_item_firstletter;
			@ViewInject(R.id.img_item_userface)
			private ImageView img_item_userface;
			@ViewInject(R.id.tv_item_username)
			private TextView tv_item_username;
			@ViewInject(R.id.tv_item_number)
			private TextView tv_item_number;
			@ViewInject(R.id.line_1)
			private View line;
			@ViewInject(R.id.item_check)
			private ImageView item_check;
		}
		
		/**
		 * Holder of the row bound most recently; recycled rows get theirs back from the view tag.
		 */
		private ViewHolder mHolder = null;
		private List<SynchronousContact> list = null;
		private Context context = null;

		public ContactAdapter(Context context,List<SynchronousContact> list) {
			this.context = context;
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			this.list = list == null ? new ArrayList<SynchronousContact>():list;
		}		
		
		public void RefreshContactList(List<SynchronousContact> aContacts){
			this.list = aContacts;
			// An empty list invalidates the data set rather than notifying a change. aContacts
			// must not be null, because size is called on it.
			if(list.size() != 0){
				this.notifyDataSetChanged();
			}else{
				this.notifyDataSetInvalidated();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and injected by ViewUtils once; recycled rows reuse the tagged
			// holder.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.batch_add_list, parent,false);
				ViewUtils.inject(mHolder, convertView);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			if (list != null) {
				SynchronousContact aContact = list.get(position);
				String aNumber = "";
				// A null contact or phone renders with an empty number.
				if (aContact != null && aContact.getPhone() != null) {
					aNumber = aContact.getPhone().trim();
				}
				mHolder.tv_item_username.setText(PhoneUtils.getUserNameByNumber(context, aNumber));
				mHolder.tv_item_number.setText(PhoneUtils.getReasonablePhoneNumber(aNumber));
				mHolder.img_item_userface.setImageResource(R.drawable.default_head_img);
				mHolder.line.setVisibility(View.GONE);
				
				if (aContact != null && aContact.isChoice()) {
					mHolder.item_check.setImageResource(R.drawable.choice_icon_on);
				}else{
					mHolder.item_check.setImageResource(R.drawable.choice_icon_off);
				}
				mHolder.tv_item_firstletter.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan for the first row whose first letter has a char code equal to section;
			// returns -1 if there is none.
			for (int i = 0; i < getCount(); i++) {
				String sortkey = list.get(i).getFirstLetter();
				if (sortkey != null && sortkey.length() > 0) {
					int firstChar = sortkey.charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// 获取在某个位置上首字母
			int FirstLetter = -1;
			// Returns the char code of the trimmed first letter, so 'B' gives 66, or -1 when the
			// row has no letter.
			if (list != null && list.get(position) != null
					&& list.get(position).getFirstLetter() != null) {
				String First = list.get(position).getFirstLetter().trim();
				if (First != null && First.length() > 0) {
					FirstLetter = First.charAt(0);
				}
			}
			return FirstLetter;
		}
		
	}
	
	private void registerReceiverLocalBroadcast() {

		// Both events arrive through LocalBroadcastManager, so only broadcasts sent inside this
		// app reach these receivers.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				GroupMembersChangedReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				GroupCreateReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));

	}
	
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				GroupMembersChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				GroupCreateReceiver);
	}

	private BroadcastReceiver GroupMembersChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String groupId = intent.getStringExtra("group_id");
			DebugLogs.d(TAG, "GroupMembersChangedReceiver -> groupId is "
					+ groupId);

			Message message = (Message) intent.getSerializableExtra("message");

			// Only a member-change event that carries a message and matches this screen's GroupId
			// acts: it reloads the list, sets GroupDetailsActivity's static groupId and isRefresh,
			// and finishes.
			if (!StringUtils.isEmpty(groupId) && message != null
					&& groupId.equals(GroupId)) {

				closeLoading();
				refreshDatas();// 刷新群聊讨论组成员数据

				// 通知群聊详情聊天界面刷新UI
				GroupDetailsActivity.groupId = GroupId;
				GroupDetailsActivity.isRefresh = true;
				finish();

			}

		}
	};

	private BroadcastReceiver GroupCreateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String groupId2 = intent.getStringExtra("group_id");
			DebugLogs.d(TAG, "GroupCreateReceiver -> groupId is " + groupId2);
			// A create event with a new, non-empty group id replaces GroupId. The screen closes
			// only when it was opened for member_add with type 513, which then switches to 514.
			if (!StringUtils.isEmpty(groupId2) && !groupId2.equals(GroupId)) {

				GroupId = groupId2;

                if("member_add".equals(operationType) && 513 == memberType){//1对1时添加群成员创建群
                	memberType = 514;
                	
                	// 关闭加载提示框
                	closeLoading();
                	
                	// 通知群聊详情聊天界面刷新UI
                	GroupDetailsActivity.groupId = groupId2;
                	GroupDetailsActivity.isRefresh = true;
                	
                	// Stores the conversation looked up for the new group id in
                	// MessageChatActivity's static field.
                	MessageChatActivity.groupConversation = GroupConversation
							.getConversationByGroupId(groupId2);
					
                	finish();
				}
			}

		}

	};

	@Override
	public void update(Observable observable, Object data) {
		Intent intent = null;
		// Only an Intent payload is used; any other payload is logged as a null intent.
		if (data != null && data instanceof Intent) {
			intent = (Intent) data;
		}

		if (intent == null) {
			DebugLogs.d(TAG, "update -> the intent is null ");
		} else {
			DebugLogs.d(TAG, "SetGroupMembersActivity: update -> "
					+ intent.getAction());
			// Here the create event sets GroupId without checking it. For member_add on type 513
			// it switches to 514 and sends the current selection again, this time to the new
			// group, through MemberAdd.
			if ("com.huawei.rcs.message.EVENT_GROUP_CREATE".equals(intent.getAction())) {
				GroupId = intent.getStringExtra("group_id");
                if("member_add".equals(operationType) && 513 == memberType){//1对1时添加群成员创建群
                	memberType = 514;
                	MemberAdd(synchronousList);
				}
			} else if ("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE".equals(intent.getAction())) {
				// This path closes the screen for any group id, without comparing it to GroupId.
				String groupId = intent.getStringExtra("group_id");

				// 关闭加载提示框
				closeLoading();

				// 通知群聊详情聊天界面刷新UI
				GroupDetailsActivity.groupId = groupId;
				GroupDetailsActivity.isRefresh = true;
				
				finish();
			}
		}
	}
}
