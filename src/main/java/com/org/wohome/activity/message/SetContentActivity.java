/*
 * Shows the user's friend list, minus the logged-in user's own number, so the user can pick
 * recipients for the content passed in the "SendContent" extra, or pick members for a new group
 * when the "Type" extra is "Group". Each row tap goes through selecetContact, which toggles that
 * contact's choice flag and rebuilds synchronousList; the tap handler then rebuilds the PeerInfo
 * list members from that selection. The right title button does one of three things: it hands
 * members to CreatGroupName through DataCache, sends straight to a single chosen number, or asks
 * for a group to be created with members. In the last case it waits for the local group-create
 * broadcast, whose receiver sends contentList to the new group. Each successful send or hand-off
 * also finishes any still-open picture and video screens held in static fields.
 */
package com.org.wohome.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.group.CreatGroupName;
import com.org.wohome.activity.group.DataCache;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择联系人界面 和 选择群成员 界面 ，  用于添加分发联系人  和创建群组
 *
 */
public class SetContentActivity extends BaseWoHomeActivity {
	private static String TAG = "SetContentActivity";
	private ListView contact_list;
	private ContactAdapter adapter;
	private LinearLayout jumpTodiaLayout;
	private Button tv_Determine;
	// 好友联系人集合
	private List<SynchronousContact> contactList = null;
	/**
	 * Contacts whose choice flag is set, rebuilt on every row tap; null until the first tap.
	 */
	private List<SynchronousContact> synchronousList = null;
	/**
	 * PeerInfo copies of synchronousList with trimmed name and phone, used both for a new group
	 * and for the multi-recipient group send.
	 */
	private List<PeerInfo> members = null;
	// 发送信息的集合
	private ArrayList<String> contentList = new ArrayList<String>();
	private String Type = ""; // Type 等于 Group 时该页面作用是选择群成员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initTitleBar reads Type, which initView uses, and initView assigns
		// contact_list before showContent fills it from the list loaded in initDatas.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_content);
		initTitleBar();
		initDatas();
		initView();
		showContent();
		// Any group-create broadcast received while this screen is alive is handled as the result
		// of this screen's own createGroup call.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				MsgGroupCreateReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataCache.getInstance().clearFilesData();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				MsgGroupCreateReceiver);
		// Dismisses a loading indicator left open by the send or group-create paths.
		closeLoading();
	}

	private void initTitleBar() {
		// Null when the extra is absent; every check uses "Group".equals(Type), so null falls into
		// contact-selection mode.
		Type = getIntent().getStringExtra("Type");
		TextView title = (TextView) findViewById(R.id.title);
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
		if ("Group".equals(Type)) {
			title.setText(getString(R.string.ChoiceMembers));
			btn_right.setText(getString(R.string.newly_build_group));
		} else {
			title.setText(getString(R.string.slecet_contact));
			btn_right.setText(getString(R.string.sure));
		}
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("Group".equals(Type)) {
					// 群组发送要选择群成员时
					if (members != null && members.size() > 0) {
						// Members go to the next screen through the DataCache singleton's map
						// under "GroupMembers", not as an intent extra.
						HashMap<String, List<PeerInfo>>  peerInfoCache=DataCache.getInstance().Cache_PeerInfo();
						peerInfoCache.put( "GroupMembers",members);
						Intent intent = new Intent(SetContentActivity.this,
								CreatGroupName.class);
						intent.putExtra("Type", "Creat");
						intent.putExtra("GroupName", "");
						intent.putExtra("GroupId", "");
						startActivity(intent);
						// Closes the earlier capture and edit screens so going back does not
						// return to them.
						if (null != PhotographActivity.activity) {
							PhotographActivity.activity.finish();
						}
						if (null != ACT_EditImage.activity) {
							ACT_EditImage.activity.finish();
						}
						if (null != PickBigImagesActivity.PBactivity) {
							PickBigImagesActivity.PBactivity.finish();
						}
						if (null != PickOrTakeImageActivity.PTactivity) {
							PickOrTakeImageActivity.PTactivity.finish();
						}
						finish();
					}
				} else {
					if (synchronousList != null && synchronousList.size() > 0) {
						// One recipient gets the content sent directly to its phone number. With
						// two or more, a group is created from members, and the actual send
						// happens in MsgGroupCreateReceiver.
						if (synchronousList.size() == 1) {
							// 点击分发按钮时
							showLoading();
							String Number = synchronousList.get(0).getPhone();
							SendMessageManager.sendMeesage(
									SetContentActivity.this, contentList,
									Number);
							if (null != PhotographActivity.activity) {
								PhotographActivity.activity.finish();
							}
							if (null != ACT_EditImage.activity) {
								ACT_EditImage.activity.finish();
							}
							if (null != PickBigImagesActivity.PBactivity) {
								PickBigImagesActivity.PBactivity.finish();
							}
							if (null != PickOrTakeImageActivity.PTactivity) {
								PickOrTakeImageActivity.PTactivity.finish();
							}
							finish();
						} else {
							// The loading indicator stays up until the receiver reports success or
							// failure.
							GroupConversation.createGroup(null, members);
							showLoading();
						}
					}
				}
			}
		});
	}

	private void initView() {
		jumpTodiaLayout = (LinearLayout) findViewById(R.id.ll_dialer);
		// The dial-pad entry is only offered when choosing recipients, not group members.
		if ("Group".equals(Type)) {
			jumpTodiaLayout.setVisibility(View.GONE);
		} else {
			jumpTodiaLayout.setVisibility(View.VISIBLE);
		}
		jumpTodiaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetContentActivity.this,
						MessageDialActivity.class);
				// Forwards the content and mode to the dial screen, then closes this one.
				intent.putExtra("Contentlist", contentList);
				intent.putExtra("Type", Type);
				startActivity(intent);
				finish();
			}
		});
		tv_Determine = (Button) findViewById(R.id.btn_Determine);
		// Kept hidden, although its counter text is still updated on every tap.
		tv_Determine.setVisibility(View.GONE);
		contact_list = (ListView) findViewById(R.id.contact_list);
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				synchronousList = selecetContact(contactList, position);
				if (null == synchronousList) {
					// The counter is the "Size" extra (default 0) plus the selected count, out of
					// 5. For example, Size 2 with 3 chosen reads 添加(5/5).
					tv_Determine.setText("添加" + "("
							+ getIntent().getIntExtra("Size", 0) + "/5)");
				} else {
					tv_Determine
							.setText("添加"
									+ "("
									+ (getIntent()
											.getIntExtra("Size", 0) + synchronousList
											.size()) + "/5)");
					// Rebuilt from scratch on each tap, so it always mirrors the current
					// selection.
					members = new ArrayList<PeerInfo>();
					for (int i = 0; i < synchronousList.size(); i++) {
						String name = synchronousList.get(i).getName().trim();
						String phone = synchronousList.get(i).getPhone()
								.trim();
						PeerInfo peerInfo = new PeerInfo(name, phone);
						members.add(peerInfo);
					}
				}
				// Redraws the rows so the toggled checkmark shows.
				adapter.RefreshContactList(contactList);
			}
		});
	}

	/**
	 * Counts the chosen contacts first. Below 20, it toggles the tapped row and returns the new
	 * selection; at 20 or more, it returns the old selection unchanged, so taps, including on
	 * chosen rows, change nothing. Both scans stop at the first null entry. For example, with 19
	 * chosen, tapping an unchosen row returns 20; the next tap returns those same 20. A null list
	 * returns null.
	 */
	private List<SynchronousContact> selecetContact(
			List<SynchronousContact> contactList, int position) {
		if (null != contactList) {
			List<SynchronousContact> synchronousList = new ArrayList<SynchronousContact>();
			for (SynchronousContact contact : contactList) {
				if (contact == null) {
					break;
				}
				if (contact.isChoice()) {
					synchronousList.add(contact);
				}
			}
			if (synchronousList == null
					|| synchronousList.size() < 20) {
				// 切换所选位置的选中状态
				if (contactList.size() > position) {
					if (null != contactList.get(position)) {
						if (contactList.get(position).isChoice()) {
							contactList.get(position).setChoice(false);
						} else {
							contactList.get(position).setChoice(true);
						}
					}
				}
				List<SynchronousContact> synchronousList2 = new ArrayList<SynchronousContact>();
				for (SynchronousContact contact : contactList) {
					if (contact == null) {
						break;
					}
					if (contact.isChoice()) {
						synchronousList2.add(contact);
					}
				}
				return synchronousList2;
			} else {
				return synchronousList;
			}
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 设置数据
	 * 
	 */
	private void initDatas() {
		contactList = FriendManager.getMyFriendData(this);
		String number = LoginApi.getLastUserName();
		if (null != contactList && StringUtils.isUnEmpty(number)) {
			// Normalises the logged-in number so it can be compared with each friend's trimmed
			// phone.
			number = PhoneUtils.getReasonablePhoneNumber(number);
			// 去掉列表中自己的联系人
			for (int i = 0; i < contactList.size(); i++) {
				String Phone = contactList.get(i).getPhone().trim();
				if (PhoneUtils.comparaterPhone(number, Phone)) {
					contactList.remove(i);
					// Only the first match is removed; breaking right away also avoids index
					// shifts after remove.
					break;
				}
			}
		}
		// 要发送的内容
		contentList = (ArrayList<String>) getIntent().getSerializableExtra(
				"SendContent");
		if (null != contentList) {
			for (int i = 0; i < contentList.size(); i++) {
				DebugLogs.d(TAG, "contentList -> " + contentList.get(i));
			}
		}
	}

	private void showContent() {
		if (contactList != null && contactList.size() > 0) {
			contact_list.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new ContactAdapter(this, contactList);
				contact_list.setAdapter(adapter);
			} else {
				adapter.RefreshContactList(contactList);
			}
		} else {
			contact_list.setVisibility(View.GONE);
		}
	}

	/**
	 * On success, looks up the conversation by group_id, sends contentList to it, closes the
	 * capture screens and finishes. On failure, closes the loading indicator and shows a toast.
	 */
	private BroadcastReceiver MsgGroupCreateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null) {
				DebugLogs.i(TAG, "intent is null ...");
				return;
			}
			boolean estab_status = intent.getBooleanExtra("status", false);
			String groupId = intent.getStringExtra("group_id");
			DebugLogs
					.d(TAG,
							"Group-> onReceiveGroupCreate: group create isn't by user, ignore! status="
									+ estab_status + ", groupId=" + groupId);
			if (estab_status) {
				DebugLogs.i(TAG, "successfully estab a GroupChat...");
				GroupConversation groupConversation = GroupConversation
						.getConversationByGroupId(groupId);
				DebugLogs.i(TAG, "groupConversation ===>> "+groupConversation.getMembers());
				SendMessageManager.sendToGroup(SetContentActivity.this,
						contentList, groupConversation);
				if (null != PhotographActivity.activity) {
					PhotographActivity.activity.finish();
				}
				if (null != ACT_EditImage.activity) {
					ACT_EditImage.activity.finish();
				}
				if (null != PickBigImagesActivity.PBactivity) {
					PickBigImagesActivity.PBactivity.finish();
				}
				if (null != PickOrTakeImageActivity.PTactivity) {
					PickOrTakeImageActivity.PTactivity.finish();
				}
				finish();
			} else {
				DebugLogs.i(TAG, "failed to estab a GroupChat...");
				closeLoading();
				Toast.makeText(SetContentActivity.this, "群组创建失败", Toast.LENGTH_LONG)
						.show();
			}

		}
	};
}
