/*
 * Lets the user pick phone contacts or one group chat and send the picks, as XML text, to the box
 * number passed in the launching intent, then waits for broadcasts about the outcome. initData
 * loads contactList and groupList and drops groups whose conversation is missing or invalid;
 * initView binds both lists to list views, and Type says which tab is active. Tapping rows flips
 * each item's choice flag, and the add button calls synchronousContact, which copies the chosen
 * items into a send list, sends them through MessageConversation and shows a progress dialog. The
 * two receivers registered in onCreate and removed in onDestroy close that dialog, and the
 * activity finishes when a reply parses to command type "1" with op code "0".
 */
package com.org.wohome.TVbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.Group.Database.MyGroupDBManager;
import com.org.wohome.home.Database.FriendManager;
import com.org.wohome.lib.data.entity.BindResult;
import com.org.wohome.lib.data.entity.SynchronousContact;
import com.org.wohome.lib.data.entity.SynchronousGroup;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Progress.MyProgress;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class SynchronousFriendsActivity extends BaseWoHomeActivity implements View.OnClickListener {
	private final static String TAG = "SynchronousFriendsActivity";
	
	/**
	 * contactList holds every loaded contact with its choice flag; synchronousFriendList is
	 * rebuilt from the chosen ones on each send, and its size is compared with contactList's to
	 * set the all-select box.
	 */
	private List<SynchronousContact> contactList = null;
	private List<SynchronousContact> synchronousFriendList = null;
	
	/**
	 * After initData, groupList keeps only groups with a valid conversation; synchronousGroupList
	 * collects the chosen ones on each send.
	 */
	private List<SynchronousGroup> groupList = null;
	private List<SynchronousGroup> synchronousGroupList = null;	

	private ListView list_friend, list_group;
	private RelativeLayout layout_friend, layout_group;
	private SynchronousFriendAdapter friendAdapter;
	private SynchronousGroupAdapter groupAdapter;
	private Button btn_friend, btn_group, btn_Add_friend;
	private CheckBox btn_AllSelect;
	private static final int MENU_TYPE_FRIEND = 1;
	private static final int MENU_TYPE_GROUP = 2;
	/**
	 * Type decides which list synchronousContact sends and which list the all-select box acts on;
	 * only the two tab buttons change it.
	 */
	private int Type = MENU_TYPE_FRIEND;
	/**
	 * True only while onClick sets the all-select box in code, so the change listener returns
	 * early instead of rewriting every contact's choice flag.
	 */
	private boolean updatingAllSelect = false;

	/**
	 * Read from the "BoxNumber" intent extra; shown in the title and used as the conversation
	 * number that selections are sent to.
	 */
	private String BoxNumber = "";
	/**
	 * Replaced on every send; the receivers close whichever dialog was shown last.
	 */
	private MyProgress dialog = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_synchronous);
		/**
		 * 初始化数据
		 */
		initData();
		// initData must run before these two, because the title uses BoxNumber and the views read
		// contactList and groupList.
		initTitleBar();
		initView();

		// The receivers are registered with LocalBroadcastManager, so only in-process broadcasts
		// with these actions reach them; both must be unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(GrpMsgStatusChangedReceiver,new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(MsgIncomingReceiver,new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//广播注销
		LocalBroadcastManager.getInstance(this).unregisterReceiver(GrpMsgStatusChangedReceiver);	
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgIncomingReceiver);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Add_friend:
			synchronousContact();
			break;
		case R.id.btn_friend:
			Type = MENU_TYPE_FRIEND;
			btn_friend.setBackgroundResource(R.drawable.have_focus);
			btn_friend.setTextColor(getResources().getColor(R.color.red));
			btn_group.setBackgroundResource(R.drawable.no_focus);
			btn_group.setTextColor(getResources().getColor(R.color.black));
			layout_friend.setVisibility(View.VISIBLE);
			layout_group.setVisibility(View.GONE);
			btn_AllSelect.setVisibility(View.VISIBLE);
			// The box is checked only if the last send covered every contact, e.g. 5 contacts and
			// 5 sent; before any send synchronousFriendList is null, so it stays unchecked.
			updatingAllSelect = true;
			if (contactList != null && synchronousFriendList != null && contactList.size() == synchronousFriendList.size()) {
				btn_AllSelect.setChecked(true);
			} else {
				btn_AllSelect.setChecked(false);
			}
			updatingAllSelect = false;
			// A null or empty contact list disables both the all-select box and the add button on
			// the friend tab.
			if (contactList == null || contactList.isEmpty()) {
				btn_AllSelect.setEnabled(false);
				btn_Add_friend.setEnabled(false);
			} else {
				btn_AllSelect.setEnabled(true);
				btn_Add_friend.setEnabled(true);
			}
			break;
		case R.id.btn_group:
			Type = MENU_TYPE_GROUP;
			btn_friend.setBackgroundResource(R.drawable.no_focus);
			btn_friend.setTextColor(getResources().getColor(R.color.black));
			btn_group.setBackgroundResource(R.drawable.have_focus);
			btn_group.setTextColor(getResources().getColor(R.color.red));
			layout_friend.setVisibility(View.GONE);
			layout_group.setVisibility(View.VISIBLE);
			// The group tab hides the all-select box, so groups are chosen only by tapping rows,
			// one at a time.
			btn_AllSelect.setVisibility(View.GONE);
			
			if (groupList == null || groupList.isEmpty()) {
				btn_Add_friend.setEnabled(false);
			} else {
				btn_Add_friend.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	private void  initData(){
		BoxNumber = getIntent().getStringExtra("BoxNumber");
		//获取联系人
		contactList = FriendManager.getMyFriendData(this);
		
		//获取群聊
		groupList = MyGroupDBManager.getSynchronousGroupData(this);
		
		if(groupList != null){
			for(int i = 0; i < groupList.size(); i++){
				String groupId = "";
				if(groupList.get(i) != null){
					if(StringUtils.isUnEmpty(groupList.get(i).getGroupId())){
						groupId = groupList.get(i).getGroupId();
					}
				}
				GroupConversation grp = GroupConversation.getConversationByGroupId(groupId);
				if (grp == null || grp.isInvalid()) {
					// Decrementing i after removal keeps the loop from skipping an element:
					// removing index 2 of 4 shifts the old index 3 into slot 2, which the next
					// pass then checks.
					groupList.remove(i);
					i--;
				}
			}
		}
			
		
	}
	
	private void initTitleBar() {
		/**
		 * 设置标题
		 */
		TextView title = (TextView) findViewById(R.id.title);
		// The title appends, in parentheses, the name PhoneUtils resolves for BoxNumber.
		title.setText(getString(R.string.synchronous_title) + "(" + PhoneUtils.getUserNameByNumber(this, BoxNumber) + ")");
		/**
		 * 小于按钮
		 */
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.synchronous));
		// The right button is hidden but still wired to synchronousContact, the same action as the
		// add button.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchronousContact();
			}
		});

	}
	
	private void initView() {
		btn_friend = (Button) findViewById(R.id.btn_friend);
		btn_friend.setBackgroundResource(R.drawable.have_focus);
		btn_friend.setTextColor(getResources().getColor(R.color.red));
		btn_friend.setOnClickListener(this);
		
		btn_group = (Button) findViewById(R.id.btn_group);
		btn_group.setBackgroundResource(R.drawable.no_focus);
		btn_group.setTextColor(getResources().getColor(R.color.black));
		btn_group.setOnClickListener(this);

		layout_friend = (RelativeLayout)findViewById(R.id.layout_friend);
		layout_friend.setVisibility(View.VISIBLE);
		
		layout_group = (RelativeLayout)findViewById(R.id.layout_group);
		layout_group.setVisibility(View.GONE);
		
		list_friend = (ListView) findViewById(R.id.list_friend);
		// showFriendList runs before the listener is set; it hides the list when there are no
		// contacts.
		showFriendList();
		list_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean choice = false;
				if (contactList != null) {
					if (contactList.get(position) != null) {
						choice = contactList.get(position).isChoice();
					}
				}
				// changed choice state of the item
				contactList.get(position).setChoice(!choice);
				friendAdapter.RefreshContactList(contactList);
			}
		});
		
		list_group = (ListView) findViewById(R.id.list_group);
		showGroupList();
		list_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every group is visited: the tapped row is toggled and all others are cleared, so
				// at most one group is chosen; tapping row 1 while row 0 is chosen leaves only row
				// 1 chosen.
				for(int i = 0; i < groupList.size(); i++){
					if(position == i){
						boolean choice = false;
						if (groupList != null) {
							if (groupList.get(position) != null) {
								choice = groupList.get(position).isChoice();
							}
						}
						// changed choice state of the item
						groupList.get(position).setChoice(!choice);
					}
					else{
						groupList.get(i).setChoice(false);
					}
				}
				groupAdapter.RefreshContactList(groupList);				
			}
		});
		
		btn_Add_friend = (Button) findViewById(R.id.btn_Add_friend);
		btn_Add_friend.setOnClickListener(this);

		btn_AllSelect = (CheckBox) findViewById(R.id.btn_AllSelect);
		// The friend tab is shown first, so the initial enabled state depends on the contact list
		// only.
		if (contactList == null || contactList.isEmpty()) {
			btn_AllSelect.setEnabled(false);
			btn_Add_friend.setEnabled(false);
		} else {
			btn_AllSelect.setEnabled(true);
			btn_Add_friend.setEnabled(true);
		}
		btn_AllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (updatingAllSelect) {
					return;
				}
				switch(Type){
				case MENU_TYPE_FRIEND:
					// Sets every non-null contact's choice to the box's new state, then redraws
					// the list.
					if (contactList != null && !contactList.isEmpty()) {
						for (int i = 0; i < contactList.size(); i++) {
							if (contactList.get(i) != null) {
								contactList.get(i).setChoice(isChecked);
							}

						}
						friendAdapter.RefreshContactList(contactList);
					}
					break;
				case MENU_TYPE_GROUP:
					if (groupList != null && !groupList.isEmpty()) {
						for (int i = 0; i < groupList.size(); i++) {
							if (groupList.get(i) != null) {
								groupList.get(i).setChoice(isChecked);
							}

						}
						groupAdapter.RefreshContactList(groupList);
					}
					break;
				}
			}
		});
	}

	/**
	 * Hides the list when there are no contacts; otherwise it creates the adapter once and later
	 * only refreshes it with the same list.
	 */
	private void showFriendList() {
		if (contactList == null || contactList.size() == 0) {
			list_friend.setVisibility(View.GONE);
		} else {
			list_friend.setVisibility(View.VISIBLE);
			if (friendAdapter == null) {
				friendAdapter = new SynchronousFriendAdapter(this,contactList);
				list_friend.setAdapter(friendAdapter);
			} else {
				friendAdapter.RefreshContactList(contactList);
			}
		}
	}
	
	private void showGroupList() {
		if (groupList == null || groupList.size() == 0) {
			list_group.setVisibility(View.GONE);
		} else {
			list_group.setVisibility(View.VISIBLE);
			if (groupAdapter == null) {
				groupAdapter = new SynchronousGroupAdapter(this,groupList);
				list_group.setAdapter(groupAdapter);
			} else {
				groupAdapter.RefreshContactList(groupList);
			}
		}
	}

	//发送同步通讯录
	private void synchronousContact(){
		switch(Type){
		case MENU_TYPE_FRIEND:
			sendFriend();
			break;
		case MENU_TYPE_GROUP:
			sendGroup();
			break;
		}
	}
	//发送同步通讯录联系人
	private void sendFriend(){
		// The same list object is reused across sends and cleared, so it holds only the current
		// choices.
		if (synchronousFriendList != null) {
			synchronousFriendList.clear();
		} else {
			synchronousFriendList = new ArrayList<SynchronousContact>();
		}
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				if (contactList.get(i) != null && contactList.get(i).isChoice()) {
					synchronousFriendList.add(contactList.get(i));
				}
			}
		}

		if (synchronousFriendList != null && synchronousFriendList.size() > 0) {
			/**
			 * 发送同步通讯录请求
			 */
			if (Util.isVailable(BoxNumber)) {
				DebugLogs.d(TAG, "Synchronous friends -> "+ getAddfriendString(synchronousFriendList));
				Intent intent = new Intent();
				intent.putExtra("isPageMode", true);
				MessageConversation conv = MessageConversation.getConversationByNumber(BoxNumber);
				conv.sendText(getAddfriendString(synchronousFriendList), intent);

				// The dialog stays up until one of the receivers closes it.
				dialog = new MyProgress(this, getString(R.string.synchronousing));
				dialog.showProgress();
			}
		}else{
			DebugLogs.Toast(this, getString(R.string.synchronous_friend_null));
		}
	}
	
	/**
	 * Serialises the list through XmlUtils into a StringWriter; any Throwable is printed, and
	 * whatever was written by then is returned.
	 */
	private String getAddfriendString(List<SynchronousContact> list) {
		StringWriter writer = new StringWriter();
		try {
			XmlUtils.createFriendXmlString(list, writer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	//发送同步通讯录群聊
	private void sendGroup(){
		// Mirrors sendFriend for groups; because row taps allow only one choice, this list holds
		// at most one group.
		if (synchronousGroupList != null) {
			synchronousGroupList.clear();
		} else {
			synchronousGroupList = new ArrayList<SynchronousGroup>();
		}
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i) != null && groupList.get(i).isChoice()) {
					synchronousGroupList.add(groupList.get(i));
				}
			}
		}
		if (synchronousGroupList != null && synchronousGroupList.size() > 0) {
			/**
			 * 发送同步通讯录请求
			 */
			if (Util.isVailable(BoxNumber)) {
				DebugLogs.d(TAG, "Synchronous group -> "+ getAddGroupString(synchronousGroupList));
				Intent intent = new Intent();
				intent.putExtra("isPageMode", true);
				MessageConversation conv = MessageConversation.getConversationByNumber(BoxNumber);
				conv.sendText(getAddGroupString(synchronousGroupList), intent);

				dialog = new MyProgress(this, getString(R.string.synchronousing));
				dialog.showProgress();
			}
		}else{
			DebugLogs.Toast(this, getString(R.string.synchronous_group_null));
		}
	}
	
	
	private String getAddGroupString(List<SynchronousGroup> list) {
		StringWriter writer = new StringWriter();
		try {
			XmlUtils.createGroupXmlString(list, writer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back (repeat count 0) closes the activity with the slide
		// animation; the method returns false either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}
	
	private void CloseActivity() {
		finish();
		// Called right after finish so the exit uses these animations instead of the default ones.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
	//消息状态改变
	private BroadcastReceiver GrpMsgStatusChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			// A missing intent or message counts as a send error and closes the dialog so it does
			// not stay up.
			if (intent == null) {
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_send_error));
				if (dialog != null) {
					dialog.closeProgress();
				}
				return;
			}
			Message msg = (Message) intent.getSerializableExtra("message");
			if (msg == null) {
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_send_error));
				if (dialog != null) {
					dialog.closeProgress();
				}
				return;
			}

			DebugLogs.println("Status", msg.getStatus()+"");
			// Only the status in the case below closes the dialog; any other status is just
			// logged, and the dialog stays until a message arrives.
			switch(msg.getStatus()){
			// sending failed
			case 64:
				if (dialog != null) {
					dialog.closeProgress();
				}
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_send_failed));
				break;
			default:
				break;
			}
		}
	};		
	//收到消息广播
	private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The dialog closes on any incoming message, before any check, even one that is not a
			// reply to the sync.
			if (dialog != null) {
				dialog.closeProgress();
			}

			if (intent == null) {
				// The suffixes "1", "2" and "3" in these toasts show which check failed.
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_error) + "1");
				return;
			}
			Message msg = (Message) intent.getSerializableExtra("message");
			if (msg == null) {
				DebugLogs.Toast(SynchronousFriendsActivity.this,getString(R.string.synchronous_error) + "2");
				return;
			}
			if (msg instanceof TextMessage) {

				String str = ((TextMessage) msg).getContent();

				DebugLogs.println("===TextMessage===", str);
				if (!Util.isVailable(str)) {
					DebugLogs.Toast(SynchronousFriendsActivity.this,getString(R.string.synchronous_error) + "3");
					return;
				}
				BindResult BRS = null;
				try {
					// The text is parsed as XML from its bytes in the platform default charset; a
					// parse error leaves BRS null, so nothing is shown.
					BRS = XmlUtils.getBindResult(new ByteArrayInputStream(str.getBytes()));
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (BRS != null) {
					String CmdType = BRS.getCmdType();
					String OpCode = BRS.getOpCode();
					// Only command type "1" with op code "0" counts as success and closes the
					// screen; any other result leaves it open with no message.
					if (CmdType != null && CmdType.equals("1")
							&& OpCode != null && OpCode.equals("0")) {
						DebugLogs.Toast(SynchronousFriendsActivity.this,getString(R.string.synchronous_success));
						finish();
					}
				}
			}

		}
	};

}
