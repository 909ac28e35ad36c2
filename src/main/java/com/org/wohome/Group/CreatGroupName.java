/*
 * Lets the user enter a group name and either renames an existing RCS group or creates a new group
 * from cached members. The finish button reads the trimmed text and opens a confirmation dialog.
 * On confirm, an existing group conversation for GroupId gets its server topic updated; otherwise
 * a group is created with the members stored under "GroupMembers" in DataCache. Results arrive
 * either directly from updateServerTopic or through two local broadcast receivers, registered in
 * onCreate and unregistered in onDestroy. Each result is posted to UIHandler, which shows a toast
 * and, on success, opens the chat or closes the screen.
 */
package com.org.wohome.Group;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.Group.Database.MyGroupDBManager;
import com.org.wohome.Message.MessageChatActivity;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.List;

/**
 * 模块名：组
 * 文件名： CreatGroupName.java<br>
 * 描述：群修改和创建名字
 */
@SuppressLint("HandlerLeak")
public class CreatGroupName extends BaseWoHomeActivity {
	private static String TAG = "CreatGroupName";

	private ImageView img_Empty;// 清空

	private EditText et_family_name;// 名字

	/**
	 * Type, GroupName and GroupId are filled from intent extras in initDatas and are null when an
	 * extra is absent. GroupName is replaced on each finish click, and GroupId is overwritten by a
	 * create broadcast.
	 */
	private String Type = "";
	private String GroupName = "";
	private String GroupId = "";

	/**
	 * Message codes for UIHandler. The receivers and the dialog post these codes instead of
	 * touching views themselves, so all toasts and navigation run on the handler's thread.
	 */
	private static final int MSG_UI_SHOW_GROUP_CREATE_SUCCESS = 513;
	private static final int MSG_UI_SHOW_GROUP_CREATE_FAILED = 514;
	private static final int MSG_UI_SHOW_GROUP_UPDATE_SUCCESS = 515;
	private static final int MSG_UI_SHOW_GROUP_UPDATE_FAILED = 516;

	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// On create success, the new id is saved through MyGroupDBManager and the group's chat
			// is opened with an empty Number and LeaveMessage false, then this screen closes. If
			// GroupId is empty, only the toast shows.
			case MSG_UI_SHOW_GROUP_CREATE_SUCCESS:
				Toast(R.string.Group_Create_Success);
				if (StringUtils.isUnEmpty(GroupId)) {
					MyGroupDBManager.AddGroupId(CreatGroupName.this, GroupId, null);
					GroupConversation groupConversation = GroupConversation.getConversationByGroupId(GroupId);
					Intent intent = new Intent(CreatGroupName.this, MessageChatActivity.class);
					intent.putExtra("GroupConversation", groupConversation);
					intent.putExtra("Number", "");
					intent.putExtra("LeaveMessage", false);
					startActivity(intent);
					finish();
				}
				break;
			case MSG_UI_SHOW_GROUP_CREATE_FAILED:
				Toast(R.string.Group_Create_Failed);
				break;
			// On rename success, GroupDetailsActivity is flagged to refresh. MessageChatActivity's
			// static conversation is replaced with a fresh lookup so both screens show the new
			// name.
			case MSG_UI_SHOW_GROUP_UPDATE_SUCCESS:
				Toast(R.string.GroupName_Update_Success);
				GroupDetailsActivity.isRefresh = true;
				MessageChatActivity.groupConversation = GroupConversation.getConversationByGroupId(GroupId);
				finish();
				break;
			case MSG_UI_SHOW_GROUP_UPDATE_FAILED:
				Toast(R.string.GroupName_Update_Failed);
				break;
			default:
				break;
			}

		}
	};

	private BroadcastReceiver createGroupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {

			// The loading indicator is closed before any check, so it is dismissed even when the
			// broadcast is ignored below.
			closeLoading();
			if (intent == null) {
				DebugLogs.i(TAG, "intent is null ...");
				return;
			}

			boolean status = intent.getBooleanExtra("status", false);
			String groupId = intent.getStringExtra("group_id");
			DebugLogs.d(TAG, "Group-> onReceiveGroupCreate:  status=" + status + ", groupId=" + groupId);

			// Events with no id, or with the id already held in GroupId, are dropped. For example,
			// a repeated broadcast for the same new group does not open its chat twice.
			if (StringUtils.isEmpty(groupId)) {
				return;
			} else {
				if (groupId.equals(GroupId)) {
					return;
				}
			}

			// The id is stored before posting, because the success branch of UIHandler looks up
			// the conversation by GroupId.
			GroupId = groupId;

			if (status) {
				DebugLogs.i(TAG, "group create successfully ...");
				UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_CREATE_SUCCESS);
			} else {
				DebugLogs.i(TAG, "group create failed ...");
				UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_CREATE_FAILED);
			}
		}
	};
	private BroadcastReceiver UpdateServerTopicResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			closeLoading();
			if (intent == null) {
				DebugLogs.i(TAG, "intent is null ...");
				return;
			}

			boolean status = intent.getBooleanExtra("status", false);
			String groupId = intent.getStringExtra("group_id");
			DebugLogs.d(TAG, "Group-> UpdateServerTopicResultReceiver: status=" + status + ", groupId=" + groupId);
			// Only subject-change results for the group named in GroupId reach UIHandler. Results
			// for other groups still close the loading indicator.
			if (groupId != null && groupId.equals(GroupId)) {
				if (status) {
					DebugLogs.i(TAG, "successfully to updateTopic ...");
					UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_SUCCESS);
				} else {
					DebugLogs.i(TAG, "failed to updateTopic ...");
					UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_FAILED);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_name);
		initDatas();
		initTitleBar();
		initView();
		registerReceiverLocalBroadcast();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
	}

	/** 初始化数据 **/
	private void initDatas() {
		Type = getIntent().getStringExtra("Type");
		GroupName = getIntent().getStringExtra("GroupName");
		GroupId = getIntent().getStringExtra("GroupId");
	}

	/** 初始化TitleBar **/
	private void initTitleBar() {

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.ModifiedGroupName));

		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it is rejected with a
				// toast instead of opening the dialog.
				GroupName = et_family_name.getText().toString().trim();

				if (StringUtils.isEmpty(GroupName)) {
					Toast.makeText(getBaseContext(), R.string.Please_enter_group_name, Toast.LENGTH_SHORT).show();
					return;
				} else {
					showChoiceDialog(GroupId, GroupName);
				}

			}
		});

	}

	private void initView() {
		img_Empty = (ImageView) findViewById(R.id.img_Empty);
		// The clear icon starts hidden. afterTextChanged shows it only while the field holds text.
		img_Empty.setVisibility(View.INVISIBLE);
		et_family_name = (EditText) findViewById(R.id.et_family_name);

		img_Empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				et_family_name.setText("");
			}
		});

		et_family_name.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence et_Group_name, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence et_Group_name, int start, int count, int after) {

			}

			public void afterTextChanged(Editable et_Group_name) {

				if (et_Group_name.length() == 0) {
					img_Empty.setVisibility(View.GONE);
				} else {
					img_Empty.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	/** 确认修改或创建群名称对话框 **/
	private void showChoiceDialog(final String GroupId, final String GroupName) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.warm_hint);
		builder.setMessage(R.string.GroupName_Create_hint);
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showLoading();
				// The GroupId parameter here shadows the field. The rename path reports its result
				// straight from updateServerTopic's return value. The create path has no direct
				// result: the loading indicator stays until createGroupReceiver gets the create
				// broadcast.
				GroupConversation groupConversation = GroupConversation.getConversationByGroupId(GroupId);
				if (groupConversation != null && groupConversation.isGroup()) {
					boolean flag = groupConversation.updateServerTopic(GroupName);
					if (flag) {
						DebugLogs.i(TAG, "successfully to updateServerTopic ...");
						UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_SUCCESS);
					} else {
						DebugLogs.i(TAG, "failed to updateServerTopic ...");
						closeLoading();
						UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_FAILED);
					}

				} else {
					// Relies on a member list having been put into DataCache under "GroupMembers"
					// before this screen opens. The cast is unchecked.
					List<PeerInfo> members = (List<PeerInfo>) DataCache.getInstance().Cache_PeerInfo().get("GroupMembers");
					GroupConversation.createGroup(GroupName, members);
				}

			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}

	/** 注册广播 **/
	private void registerReceiverLocalBroadcast() {
		// Both receivers listen only on the app-local broadcast bus, for the RCS group-create and
		// group-subject-change result actions.
		LocalBroadcastManager.getInstance(this).registerReceiver(createGroupReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));
		LocalBroadcastManager.getInstance(this).registerReceiver(UpdateServerTopicResultReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT"));
	}

	/** 注销广播 **/
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(createGroupReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(UpdateServerTopicResultReceiver);

	}
}
