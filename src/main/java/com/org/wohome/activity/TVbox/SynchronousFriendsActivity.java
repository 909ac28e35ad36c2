/*
 * Lets the user choose contacts, or a single group, and sends the choice as XML in an RCS text
 * message to the number passed in the "BoxNumber" extra. initData loads the friend list and the
 * groups that still have a valid conversation; initTitleBar and initView then build two tabs that
 * share one sync button and one select-all box. The Type field records the active tab, and
 * synchronousContact uses it to pick sendFriend or sendGroup. Each send opens a progress dialog.
 * Two local broadcast receivers close that dialog: one on a failed message status, the other on
 * the box's XML reply, which can finish the activity.
 */
package com.org.wohome.activity.TVbox;

import android.annotation.SuppressLint;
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
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.data.entity.SynchronousGroup;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Progress.MyProgress;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The choice flag on each list item is the only selection state. Item clicks and the select-all
 * box write it, and the send methods read it.
 */
@SuppressLint("LongLogTag") public class SynchronousFriendsActivity extends BaseWoHomeActivity implements View.OnClickListener
{
	private final static String TAG = "SynchronousFriendsActivity";

	/**
	 * These are the values of Type. The tab buttons in onClick set them, and synchronousContact
	 * and the select-all listener switch on them.
	 */
	private final static int MENU_TYPE_FRIEND = 1;

	private final static int MENU_TYPE_GROUP = 2;

	/* friend */
	private List<SynchronousContact> contactList = null;

	/**
	 * sendFriend rebuilds this list on each send from the contactList entries whose choice flag is
	 * set, holding the same objects. onClick compares its size with contactList to decide the
	 * select-all box state.
	 */
	private List<SynchronousContact> synchronousFriendList = null;

	private RelativeLayout layout_friend;

	private ListView list_friend;

	private CheckBox btn_AllSelect;

	private Button btn_Add_friend;

	private Button btn_friend;

	private SynchronousFriendAdapter friendAdapter;

	/* Group */
	private List<SynchronousGroup> groupList = null;

	/**
	 * sendGroup rebuilds this list from the chosen entries of groupList. Clicking a group clears
	 * the choice of every other group.
	 */
	private List<SynchronousGroup> synchronousGroupList = null;

	private RelativeLayout layout_group;

	private ListView list_group;

	private Button btn_group;

	private SynchronousGroupAdapter groupAdapter;

	/**
	 * Starts on the friend tab, matching the initial button colours and visibility set in
	 * initView.
	 */
	private int Type = MENU_TYPE_FRIEND;
	/**
	 * This is true only while onClick changes the select-all box from code. The checked-change
	 * listener then returns at once instead of overwriting every contact's choice.
	 */
	private boolean updatingAllSelect = false;

	/**
	 * Replaced in initData by the intent extra, which is null if the extra is absent. It names the
	 * box in the title and is the conversation number that both send methods write to.
	 */
	private String BoxNumber = "";

	/**
	 * Stays null until the first send, which is why both receivers check it. A new dialog is
	 * created on every send.
	 */
	private MyProgress dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initData must run before initTitleBar and initView, because they read BoxNumber,
		// contactList and groupList.
		setContentView(R.layout.box_synchronous);
		// 初始化数据
		initData();
		initTitleBar();
		// 初始化界面
		initView();
		// The receivers are registered with LocalBroadcastManager, so only broadcasts sent through
		// it in this process reach them. onDestroy unregisters both.
		LocalBroadcastManager.getInstance(this).registerReceiver(GrpMsgStatusChangedReceiver,
		        new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(MsgIncomingReceiver,
		        new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(GrpMsgStatusChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgIncomingReceiver);
	}

	/**
	 * Reacts to status changes of any message, not only those sent to the box. A missing intent or
	 * message closes the dialog with an error toast. Only status 64 closes it with the send-failed
	 * toast; any other status leaves the dialog open to wait for the reply.
	 */
	private BroadcastReceiver GrpMsgStatusChangedReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context ctx, Intent intent)
		{
			if (intent == null)
			{
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_send_error));
				if (dialog != null)
				{
					dialog.closeProgress();
				}

				return;
			}

			Message msg = (Message) intent.getSerializableExtra("message");
			if (msg == null)
			{
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_send_error));
				if (dialog != null)
				{
					dialog.closeProgress();
				}
				return;
			}
			DebugLogs.println("Status", msg.getStatus() + "");
			if (msg.getStatus() == 64)
			{
				if (dialog != null)
				{
					dialog.closeProgress();
				}

				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_send_failed));
			}
		}
	};
	/**
	 * Closes the dialog first, for any incoming message, even one that is not a TextMessage. The
	 * digits 1, 2 and 3 appended to the error toast show which check failed.
	 */
	private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (dialog != null)
			{
				dialog.closeProgress();
			}

			if (intent == null)
			{
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_error) + "1");
				return;
			}
			Message msg = (Message) intent.getSerializableExtra("message");
			if (msg == null)
			{
				DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_error) + "2");
				return;
			} else if (msg instanceof TextMessage)
			{
				String content = ((TextMessage) msg).getContent();
				DebugLogs.println("===TextMessage===", content);

				if (!Util.isVailable(content))
				{
					DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_error) + "3");
					return;
				}

				BindResult result = null;
				// A parse failure is only printed, leaving result null, so the screen stays open
				// with no toast.
				try
				{
					result = XmlUtils.getBindResult(new ByteArrayInputStream(content.getBytes()));
				} catch (Throwable e)
				{
					e.printStackTrace();
				}
				if (result != null)
				{
					String CmdType = result.getCmdType();
					String OpCode = result.getOpCode();

					// Example: a reply whose CmdType is "1" and OpCode is "0" shows the success
					// toast and closes the screen. CmdType "1" with OpCode "2" does nothing
					// further, though the dialog is already closed.
					if (CmdType != null && CmdType.equals("1"))
					{
						if (OpCode != null && OpCode.equals("0"))
						{
							DebugLogs.Toast(SynchronousFriendsActivity.this,
							        getString(R.string.synchronous_success));
							SynchronousFriendsActivity.this.finish();
						}
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The sync button sends whatever is chosen on the tab that Type marks as active.
		case R.id.btn_Add_friend:
			// 同步名片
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
			updatingAllSelect = true;
			// The box is checked only when the last friend send carried as many contacts as
			// contactList holds. Before any send, synchronousFriendList is null, so the box is
			// unchecked.
			if (contactList != null && synchronousFriendList != null
			        && contactList.size() == synchronousFriendList.size())
			{
				// Only the box is updated; the listener set in initView leaves each contact's
				// choice as the user made it.
				btn_AllSelect.setChecked(true);
			} else
			{
				btn_AllSelect.setChecked(false);
			}
			updatingAllSelect = false;

			// Both controls are disabled on an empty friend list, because there is nothing to
			// select or send.
			if (contactList == null || contactList.isEmpty())
			{
				btn_AllSelect.setEnabled(false);
				btn_Add_friend.setEnabled(false);
			} else
			{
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

			// The group tab hides select-all. Sync is enabled only if a group survived the
			// filtering in initData.
			btn_AllSelect.setVisibility(View.GONE);
			if (groupList == null || groupList.isEmpty())
			{
				btn_Add_friend.setEnabled(false);
			} else
			{
				btn_Add_friend.setEnabled(true);
			}
			break;
		}
	}

	/**********************************************************
	 * @函数功能描述 : 数据加载
	 *************************************************************/
	private void initData()
	{
		// These loads happen once per activity instance. Nothing here reloads the lists later.
		BoxNumber = getIntent().getStringExtra("BoxNumber");
		contactList = FriendManager.getMyFriendData(this);
		groupList = MyGroupDBManager.getSynchronousGroupData(this);
		// Removes groups whose conversation lookup returns null or is invalid. Example: with [A,
		// B, C] and A invalid, A is removed at i = 0 and i drops to -1, so the next pass checks B,
		// which has shifted into slot 0. A null entry or empty group id is looked up with "".
		if (groupList != null)
		{
			for (int i = 0; i < groupList.size(); i++)
			{
				String groupId = "";
				if (groupList.get(i) != null && StringUtils.isUnEmpty(groupList.get(i).getGroupId()))
				{
					groupId = groupList.get(i).getGroupId();
				}
				GroupConversation groupConversation = GroupConversation.getConversationByGroupId(groupId);
				if (groupConversation == null || groupConversation.isInvalid())
				{
					groupList.remove(i);
					i--;
				}
			}
		}
	}

	/**********************************************************
	 * @函数功能描述 : 初始化标题栏
	 *************************************************************/
	private void initTitleBar()
	{
		TextView title = (TextView) findViewById(R.id.title);
		// The title shows the user name that PhoneUtils resolves for BoxNumber, after two spaces.
		title.setText(getString(R.string.synchronous_title) + "  "
		        + PhoneUtils.getUserNameByNumber(this, BoxNumber));

		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		// 返回响应事件
		btn_left.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CloseActivity();
			}
		});

		// The right button is hidden but still wired to the same sync path as btn_Add_friend.
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.synchronous));

		// 不显示出来
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				synchronousContact();
			}
		});
	}

	/**********************************************************
	 * @函数功能描述 : 界面加载
	 *************************************************************/
	private void initView()
	{
		// 按钮默认为好友界面
		btn_friend = (Button) findViewById(R.id.btn_friend);
		btn_friend.setBackgroundResource(R.drawable.have_focus);
		btn_friend.setTextColor(getResources().getColor(R.color.red));
		btn_friend.setOnClickListener(this);

		btn_group = (Button) findViewById(R.id.btn_group);
		btn_group.setBackgroundResource(R.drawable.no_focus);
		btn_group.setTextColor(getResources().getColor(R.color.black));
		btn_group.setOnClickListener(this);

		layout_friend = (RelativeLayout) findViewById(R.id.layout_friend);
		layout_friend.setVisibility(View.VISIBLE);

		layout_group = (RelativeLayout) findViewById(R.id.layout_group);
		layout_group.setVisibility(View.GONE);

		// 好友列表的数据加载
		list_friend = (ListView) findViewById(R.id.list_friend);
		// list_friend must be assigned before showFriendList, which sets its visibility and
		// adapter.
		showFriendList();
		list_friend.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Each click flips the tapped contact's choice, and the adapter is given the whole
				// list again so the rows redraw.
				boolean choice = false;
				if (contactList != null && contactList.get(position) != null)
				{
					choice = contactList.get(position).isChoice();
				}
				contactList.get(position).setChoice(!choice);
				friendAdapter.RefreshContactList(contactList);
			}
		});

		// 群组列表的数据加载
		list_group = (ListView) findViewById(R.id.list_group);
		showGroupList();
		list_group.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Gives the group list single-choice behaviour. The tapped group's choice flips
				// and every other group is cleared, so tapping the chosen group again leaves none
				// chosen.
				for (int i = 0; i < groupList.size(); i++)
				{
					if (position == i)
					{
						boolean choice = false;
						if (groupList != null && groupList.get(position) != null)
						{
							choice = groupList.get(position).isChoice();
						}
						groupList.get(position).setChoice(!choice);
					} else
					{
						groupList.get(i).setChoice(false);
					}
				}
				groupAdapter.RefreshContactList(groupList);
			}
		});

		// 同步按钮
		btn_Add_friend = (Button) findViewById(R.id.btn_Add_friend);
		btn_Add_friend.setOnClickListener(this);

		btn_AllSelect = (CheckBox) findViewById(R.id.btn_AllSelect);
		// Sets the same enable state that onClick applies when the friend tab is pressed again.
		if (contactList == null || contactList.isEmpty())
		{
			btn_AllSelect.setEnabled(false);
			btn_Add_friend.setEnabled(false);
		} else
		{
			btn_AllSelect.setEnabled(true);
			btn_Add_friend.setEnabled(true);
		}
		btn_AllSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Skips changes made from onClick, so only a user toggle rewrites the choices.
				if (updatingAllSelect)
				{
					return;
				}
				switch (Type)
				{
				case MENU_TYPE_FRIEND:
					// A user toggle sets every non-null contact's choice to the box state, then
					// refreshes the rows.
					if (contactList != null && !contactList.isEmpty())
					{
						for (int i = 0; i < contactList.size(); i++)
						{
							if (contactList.get(i) != null)
							{
								contactList.get(i).setChoice(isChecked);
							}
						}
						friendAdapter.RefreshContactList(contactList);
					}
					break;
				case MENU_TYPE_GROUP:
					if (groupList != null && !groupList.isEmpty())
					{
						for (int i = 0; i < groupList.size(); i++)
						{
							if (groupList.get(i) != null)
							{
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

	/**********************************************************
	 * @函数功能描述 : 加载好友列表数据
	 *************************************************************/
	private void showFriendList()
	{
		// Hides the list when it is empty. The adapter is created on the first non-empty call, and
		// later calls only hand it the list again.
		if (contactList == null || contactList.size() == 0)
		{
			list_friend.setVisibility(View.GONE);
		} else
		{
			list_friend.setVisibility(View.VISIBLE);
			if (friendAdapter == null)
			{
				friendAdapter = new SynchronousFriendAdapter(this, contactList);
				list_friend.setAdapter(friendAdapter);
			} else
			{
				friendAdapter.RefreshContactList(contactList);
			}
		}
	}

	/**********************************************************
	 * @函数功能描述 : 加载群组列表数据
	 *************************************************************/
	private void showGroupList()
	{
		if (groupList == null || groupList.size() == 0)
		{
			list_group.setVisibility(View.GONE);
		} else
		{
			list_group.setVisibility(View.VISIBLE);
			if (groupAdapter == null)
			{
				groupAdapter = new SynchronousGroupAdapter(this, groupList);
				list_group.setAdapter(groupAdapter);
			} else
			{
				groupAdapter.RefreshContactList(groupList);
			}
		}
	}

	/**********************************************************
	 * @函数功能描述 : 同步名片
	 *************************************************************/
	private void synchronousContact()
	{
		// The log line runs after the send method returns, so it records the list that method just
		// built.
		switch (Type)
		{
		case MENU_TYPE_FRIEND:
			sendFriend();
			LogsManager.logsRecord("发送好友名片", "UI -> SDK", "synchronousFriendList = " + synchronousFriendList);
			break;
		case MENU_TYPE_GROUP:
			sendGroup();
			LogsManager.logsRecord("发送群组名片", "UI -> SDK", " synchronousGroupList = " + synchronousGroupList);
			break;
		}
	}

	/**********************************************************
	 * @函数功能描述 : 发送好友名片
	 *************************************************************/
	private void sendFriend()
	{
		// The same list object is reused across sends and cleared first, so choices left over from
		// an earlier send never repeat.
		if (synchronousFriendList != null)
		{
			synchronousFriendList.clear();
		} else
		{
			synchronousFriendList = new ArrayList<SynchronousContact>();
		}

		if (contactList != null)
		{
			for (int i = 0; i < contactList.size(); i++)
			{
				if (contactList.get(i) != null && contactList.get(i).isChoice())
				{
					synchronousFriendList.add(contactList.get(i));
				}
			}
		}

		// With nothing chosen, a toast is shown and no message or dialog is created.
		if (synchronousFriendList == null || synchronousFriendList.size() <= 0)
		{
			DebugLogs.Toast(SynchronousFriendsActivity.this, getString(R.string.synchronous_friend_null));
			return;
		}

		// If BoxNumber is not valid, the method returns silently with no toast or dialog. The XML
		// is built twice, once for the log and once for the message.
		if (Util.isVailable(BoxNumber))
		{
			DebugLogs.d(TAG, "Synchronous friends -> " + getAddfriendString(synchronousFriendList));
			Intent intent = new Intent();
			intent.putExtra("isPageMode", true);
			MessageConversation textMessage = MessageConversation.getConversationByNumber(BoxNumber);
			textMessage.sendText(getAddfriendString(synchronousFriendList), intent);

			// The dialog stays up until one of the two receivers closes it.
			dialog = new MyProgress(this, getString(R.string.synchronousing));
			dialog.showProgress();
		}

		return;
	}

	/**********************************************************
	 * @函数功能描述 : 生成好友名片
	 *************************************************************/
	private String getAddfriendString(List<SynchronousContact> list)
	{
		// A serialization error is only printed. The method then returns whatever had been written
		// before the failure.
		StringWriter writer = new StringWriter();
		try
		{
			XmlUtils.createFriendXmlString(list, writer);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return writer.toString();
	}

	/**********************************************************
	 * @函数功能描述 : 发送群组名片
	 *************************************************************/
	private void sendGroup()
	{
		// Mirrors sendFriend for groups: it rebuilds the list, rejects an empty selection, and
		// sends only to a valid BoxNumber.
		if (synchronousGroupList != null)
		{
			synchronousGroupList.clear();
		} else
		{
			synchronousGroupList = new ArrayList<SynchronousGroup>();
		}

		if (groupList != null)
		{
			for (int i = 0; i < groupList.size(); i++)
			{
				if (groupList.get(i) != null && groupList.get(i).isChoice())
				{
					synchronousGroupList.add(groupList.get(i));
				}
			}
		}

		if (synchronousGroupList == null || synchronousGroupList.size() <= 0)
		{
		    DebugLogs.Toast(SynchronousFriendsActivity.this,
				getString(R.string.synchronous_group_null));
			return;
		}

		if (Util.isVailable(BoxNumber))
		{
			DebugLogs.d(TAG, "Synchronous group -> " + getAddGroupString(synchronousGroupList));
			Intent intent = new Intent();
			intent.putExtra("isPageMode", true);
			MessageConversation textMessage = MessageConversation.getConversationByNumber(BoxNumber);
			textMessage.sendText(getAddGroupString(synchronousGroupList), intent);

			dialog = new MyProgress(this, getString(R.string.synchronousing));
			dialog.showProgress();
		}

		return;
	}

	/**********************************************************
	 * @函数功能描述 : 生成群组名片
	 *************************************************************/
	private String getAddGroupString(List<SynchronousGroup> list)
	{
		// As in getAddfriendString, failures are printed and the writer's current contents are
		// returned.
		StringWriter writer = new StringWriter();

		try
		{
			XmlUtils.createGroupXmlString(list, writer);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}

		return writer.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back key event closes the screen, because repeats from a held key are
		// ignored. Returning false leaves the event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			CloseActivity();
		}
		return false;
	}

	/**********************************************************
	 * @函数功能描述 : 退出界面
	 *************************************************************/
	private void CloseActivity()
	{
		// overridePendingTransition runs after finish, so the exit uses the slide animation
		// instead of the default.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
