/*
 * Shows the details screen for either a one-to-one chat or a group chat. It draws a member grid
 * with add and delete tiles, the group name and a remind toggle, and offers clearing messages and
 * leaving the group. onCreate reads the GroupId or Number extra, builds the member list, draws it,
 * then registers local broadcast receivers. Those receivers and onStart rebuild the screen only
 * when the static isRefresh flag is set. groupId, Number, groupName and memberType are static, so
 * they are shared by every instance and keep the last values written.
 */
package com.org.wohome.activity.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.MyInfo;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.message.ConversationPageFragment;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.MessagePageFragment;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.GroupManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GroupDetailsActivity";
	private TextView title;
	private GridView gd_member;
	private List<String> membersList;
	private RelativeLayout layout_name, layout_save, layout_delete;
	private TextView tv_group_name;
	private LinearLayout Layout_Remind;
	/**
	 * Consumed by refreshDatas, which rebuilds the screen and resets the flag to false. It is
	 * public and static, so any class can request a rebuild for the next onStart.
	 */
	public static boolean isRefresh = false;// 是否需要刷新数据
	/**
	 * Set by getMemberListDatas. While it is 0 neither switch case in showView or
	 * stratIntentActivity matches, so nothing type-specific happens.
	 */
	private static int memberType = 0;
	public final static int MEMBER_TYPE_SINGLE = 513;
	public final static int MEMBER_TYPE_GROUP = 514;

	public static String groupName = "";
	/**
	 * These strings are appended to the member list as placeholder entries; the grid and click
	 * handler recognise them and show add or delete tiles instead of phone numbers.
	 */
	public static final String MEMBER_ADD = "member_add";
	public static final String MEMBER_DELETE = "member_delete";
	public static String groupId = "";
	private GroupConversation groupConversation;
	private static String Number = "";
	public static Activity activity = null;

	private BroadcastReceiver GroupSubjectChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String newTopic = intent.getStringExtra("subject");
			String GroupId = intent.getStringExtra("group_id");
			// Only the name view and MessageChatActivity's conversation are updated here; the
			// static groupName keeps the old topic until getMemberListDatas runs again.
			if (GroupId.equals(groupId)) {
				tv_group_name.setText(newTopic);
				MessageChatActivity.groupConversation = GroupConversation.getConversationByGroupId(groupId);
			}
		}
	};

	private BroadcastReceiver GroupMembersChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String GroupId = intent.getStringExtra("group_id");
			Message message = (Message) intent.getSerializableExtra("message");
			// Events without a serialized message are ignored even when the group matches.
			if (message != null) {
				if (GroupId.equals(groupId)) {
					isRefresh = true;
					refreshDatas();
				}
			}
		}
	};

	private BroadcastReceiver groupDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String GroupId = intent.getStringExtra("group_id");
			if (GroupId.equals(groupId)) {
				isRefresh = true;
				refreshDatas();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detile);
		initTitleBar();
		initView();
		initDatas();
		// Registered after initDatas, so groupId is already set when the first broadcast is
		// compared against it.
		registerReceiverLocalBroadcast();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart also follows onCreate, but isRefresh is false by default, so the list is not
		// rebuilt a second time unless some code set the flag.
		refreshDatas();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity = null;
		// Pairs with the registration done in onCreate.
		unregisterReceiverLocalBroadcast();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.btn_modify:
				intent = new Intent(this, CreatGroupName.class);
				intent.putExtra("Type", "Modify");
				intent.putExtra("GroupName", groupName);
				intent.putExtra("GroupId", groupId);
				startActivity(intent);
				break;

			case R.id.btn_Remind_close:
				if (groupConversation != null) {
					String GroupId = groupConversation.getGroupID();
					// Removing the group id from MyGroupDBManager is what turns reminders off;
					// showView later reads isGroupIdData to pick the background.
					MyGroupDBManager.DeleteGroupId(this, GroupId);
					setRemindStatus(false);
				}
				break;
			case R.id.btn_Remind_open:
				if (groupConversation != null) {
					String groupId = groupConversation.getGroupID();
					MyGroupDBManager.AddGroupId(this, groupId, null);
					setRemindStatus(true);
				}
				break;
			case R.id.btn_delete_msg:
				CustomDialog.Builder builder_clear = new CustomDialog.Builder(this);
				builder_clear.setTitle(R.string.warm_hint);
				builder_clear.setMessage(R.string.clear_group_message_hint);
				builder_clear.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// memberType is read when the user confirms, not when the dialog is built.
						switch (memberType) {
							// 清空单聊消息
							case MEMBER_TYPE_SINGLE:
								MessageManager.getInstance().clearMessageConversation(Number);
								break;
								// 清空群聊消息
							case MEMBER_TYPE_GROUP:
								GroupManager.getInstance().clearGroupConversation(groupId);
								break;
						}
						MessagePageFragment.isRefresh=true;
						Toast.makeText(GroupDetailsActivity.this, R.string.Message_clear_success, Toast.LENGTH_LONG).show();
					}
				});
				builder_clear.setNegativeButton(getString(R.string.cancel), null);
				builder_clear.create().show();
				// These flags are set as soon as the dialog is shown, before the user confirms or
				// cancels.
				MessageChatActivity.isRefresh=true;
				ConversationPageFragment.isRefresh=true;
				break;
			case R.id.btn_Delete_exit:
				CustomDialog.Builder builder_exit = new CustomDialog.Builder(this);
				builder_exit.setTitle(R.string.warm_hint);
				builder_exit.setMessage(R.string.Delete_group_hint);
				builder_exit.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The remind record is dropped with the group, the chat screen is closed
						// if one is open, and then this screen finishes.
						GroupManager.getInstance().clearAndExitGroup(groupId);
						MyGroupDBManager.DeleteGroupId(GroupDetailsActivity.this, groupId);

						if (MessageChatActivity.mContext != null) {
							MessageChatActivity.mContext.finish();
						}
						ConversationPageFragment.isRefresh=true;
						GroupDetailsActivity.this.finish();
					}
				});
				builder_exit.setNegativeButton(getString(R.string.cancel), null);
				builder_exit.create().show();
				break;
		}
	}

	/**
	 * titlebar初始化
	 */
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		activity = this;
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupDetailsActivity.this.finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}

	/**
	 * view初始化
	 */
	private void initView() {
		gd_member = (GridView) findViewById(R.id.gd_member);
		gd_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps directly to membersList because the adapter is built on the same
				// list.
				if (membersList.get(position) != null) {
					String Number = membersList.get(position).trim();
					if (MEMBER_ADD.equals(Number)) {
						stratIntentActivity(MEMBER_ADD);
					} else if (MEMBER_DELETE.equals(Number)) {
						stratIntentActivity(MEMBER_DELETE);
					} else if (!PhoneUtils.comparaterPhone(LoginApi.getLastUserName(), Number)) {
						Intent intent_detail = new Intent(GroupDetailsActivity.this, ContactDetailsActivity.class);
						intent_detail.putExtra("NAME", PhoneUtils.getUserNameByNumber(GroupDetailsActivity.this, Number));
						intent_detail.putExtra("PHONE", Number);
						startActivity(intent_detail);
					}
				}
			}
		});
		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		Button btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		layout_save = (RelativeLayout) findViewById(R.id.layout_save);
		Layout_Remind = (LinearLayout) findViewById(R.id.Layout_Remind);
		Button btn_Remind_close = (Button) findViewById(R.id.btn_Remind_close);
		btn_Remind_close.setOnClickListener(this);
		Button btn_Remind_open = (Button) findViewById(R.id.btn_Remind_open);
		btn_Remind_open.setOnClickListener(this);
		layout_delete = (RelativeLayout) findViewById(R.id.layout_delete);
		Button btn_delete_msg = (Button) findViewById(R.id.btn_delete_msg);
		btn_delete_msg.setOnClickListener(this);
		Button btn_Delete_exit = (Button) findViewById(R.id.btn_Delete_exit);
		btn_Delete_exit.setOnClickListener(this);
	}

	/**
	 * 显示数据
	 */
	private void showView() {
		GroupInformationAdapter adapter = new GroupInformationAdapter(this, membersList);
		gd_member.setAdapter(adapter);
		// Must follow setAdapter, because the height is measured from the adapter's item views.
		setGridViewHeight(gd_member);
		switch (memberType) {
			// 单聊
			case MEMBER_TYPE_SINGLE:
				title.setText(getString(R.string.myInfo_title));
				layout_name.setVisibility(View.GONE);
				layout_save.setVisibility(View.GONE);
				layout_delete.setVisibility(View.GONE);
				break;
				// 基本信息 -》 群组信息
			case MEMBER_TYPE_GROUP:
				title.setText(getString(R.string.group_information));
				layout_name.setVisibility(View.VISIBLE);
				layout_save.setVisibility(View.VISIBLE);
				layout_delete.setVisibility(View.VISIBLE);
				// The server topic can come back as the literal text "null", which is treated the
				// same as an empty name.
				if(StringUtils.isUnEmpty(groupName)&&!"null".equalsIgnoreCase(groupName)){
					tv_group_name.setText(groupName);
				}else{
					tv_group_name.setText(getString(R.string.null_name));
				}
				Boolean state = MyGroupDBManager.isGroupIdData(this, groupId);
				setRemindStatus(state);
				break;
		}
	}

	@SuppressLint("NewApi")
	public static void setGridViewHeight(GridView gridView) {
		if (gridView == null)
			return;
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total, totalHeight = 0;
		// 每行5个，计算行数
		if ((adapter.getCount() % 5) != 0) {
			total = adapter.getCount() / 5 + 1;

		} else {
			total = adapter.getCount() / 5;
		}
		DebugLogs.d(TAG, "total -> " + total);
		for (int i = 0; i < total; i++) {
			View listItem = adapter.getView(i, null, gridView);
			// A measure spec of 0 is UNSPECIFIED, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getVerticalSpacing() * (total - 1);
		gridView.setLayoutParams(params);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		groupId = getIntent().getStringExtra("GroupId");
		Number = getIntent().getStringExtra("Number");
		// A non-empty GroupId wins over Number in getMemberListDatas.
		membersList = getMemberListDatas(groupId, Number);
		showView();
	}

	/**
	 * 刷新数据
	 */
	private void refreshDatas() {
		if (isRefresh) {
			membersList = getMemberListDatas(groupId, Number);
			showView();
			isRefresh = false;
		}
	}

	/**
	 * 获取群成员
	 */
	private List<String> getMemberListDatas(String groupId, String Number) {
		// Builds the list the grid shows. For a group the order is: yourself, the server's
		// members, the add tile, and the delete tile only if isGroupMain says you own it. For
		// example, an owner with members A and B gets [me, A, B, add, delete]. A single chat gets
		// [Number, add]. If both arguments are empty the list is empty and memberType keeps its
		// previous value.
		List<String> membersList = new ArrayList<String>();
		if (StringUtils.isUnEmpty(groupId)) {
			/**
			 * 群组
			 */
			memberType = MEMBER_TYPE_GROUP;
			groupConversation = GroupConversation.getConversationByGroupId(groupId);
			if (groupConversation != null) {
				// groupName is refreshed from the server topic on every rebuild, which later
				// drives the name view in showView.
				groupName = groupConversation.getServerTopic();
				List<String> members = groupConversation.getMembers();
				if (membersList != null) {
					membersList.clear();
				}

				// 自己放第一位
				membersList.add(LoginApi.getLastUserName());
				membersList.addAll(members);
				membersList.add(MEMBER_ADD);

				// The delete tile's presence is what lets stratIntentActivity accept a delete
				// request, since it checks the list size.
				if (GroupManager.getInstance().isGroupMain(groupConversation, LoginApi.getLastUserName())) {
					membersList.add(MEMBER_DELETE);
				}
			}
		} else if (StringUtils.isUnEmpty(Number)) {
			/**
			 * 单聊
			 */
			memberType = MEMBER_TYPE_SINGLE;
			membersList.add(Number);
			membersList.add(MEMBER_ADD);
		}
		return membersList;
	}

	/**
	 * 设置提醒状态
	 */
	private void setRemindStatus(boolean flag) {
		// Only changes the background; the stored remind state is written separately by the click
		// handlers.
		if (flag) {
			Layout_Remind.setBackgroundResource(R.drawable.tixingopen);
		} else {
			Layout_Remind.setBackgroundResource(R.drawable.tixingclose);
		}
	}

	/**
	 * 广播 监听群主题改变、群成员改变和群删除 用于更新群信息
	 */
	private void registerReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).registerReceiver(GroupMembersChangedReceiver,
		new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE"));
		LocalBroadcastManager.getInstance(this).registerReceiver(GroupSubjectChangeReceiver,
		new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE"));
		LocalBroadcastManager.getInstance(this).registerReceiver(groupDeletedReceiver,
		new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_DELETED"));

	}

	/**
	 * 广播取消监听
	 */
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(GroupMembersChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(GroupSubjectChangeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(groupDeletedReceiver);
	}

	/**
	 * 启动intent
	 */
	private void stratIntentActivity(String operationType) {
		if (MEMBER_DELETE.equals(operationType)) {
			// With 3 or fewer entries there is no member to remove. An owner alone gives [me, add,
			// delete], which is size 3 and returns here; an owner with one other member gives size
			// 4 and proceeds.
			if (membersList == null || membersList.size() <= 3) {
				return;
			}
		}
		Intent intent = new Intent(this, SetGroupMembersActivity.class);
		// SetGroupMembersActivity receives the operation plus either the single-chat Number or the
		// groupId, depending on the current memberType.
		switch (memberType) {
			case MEMBER_TYPE_SINGLE:
				intent.putExtra("operation_Type", operationType);
				intent.putExtra("member_Type", MEMBER_TYPE_SINGLE);
				intent.putExtra("Number", Number);
				break;
			case MEMBER_TYPE_GROUP:
				intent.putExtra("operation_Type", operationType);
				intent.putExtra("member_Type", MEMBER_TYPE_GROUP);
				intent.putExtra("GroupId", groupId);
				break;
		}
		startActivity(intent);
	}

	/**
	 * 群信息Adapter
	 */
	class GroupInformationAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * One holder instance is shared across new views. getView looks its views up again on
		 * every call, so its fields always point at the item being bound.
		 */
		private ViewHolder viewHolder = new ViewHolder();
		private List<String> acontact;

		public GroupInformationAdapter(Context context, List<String> acontact) {
			// With a null list, context and acontact stay null.
			if (acontact != null) {
				this.context = context;
				this.acontact = acontact;
			}
		}

		public void RefreshContactList(List<String> acontact) {
			this.acontact = acontact;
			// An empty list invalidates the data set instead of reporting a change.
			if (acontact.size() != 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public int getCount() {
			return acontact.size();
		}

		@Override
		public Object getItem(int position) {
			return acontact.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.group_item, parent, false);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.tv_tv_name = (TextView) v.findViewById(R.id.tv_tv_name);
			viewHolder.img_name = (ImageView) v.findViewById(R.id.img_name);
			String phone = acontact.get(position);
			Bitmap bitmapImg = null;
			if (MEMBER_ADD.equals(phone)) {
				viewHolder.img_name.setImageResource(R.drawable.addgroup);
				viewHolder.tv_tv_name.setText(R.string.Add);
			} else if (MEMBER_DELETE.equals(phone)) {
				viewHolder.img_name.setImageResource(R.drawable.delegroup);
				viewHolder.tv_tv_name.setText(R.string.Delete);
			} else if (PhoneUtils.comparaterPhone(LoginApi.getLastUserName(), phone)) {
				viewHolder.img_name.setImageResource(R.drawable.default_photo_1);
				viewHolder.tv_tv_name.setText("我");
				MyInfo myInfo = ContactApi.getMyInfo();
				bitmapImg = myInfo.getPhoto(GroupDetailsActivity.this);
			} else {
				// A contact first gets its phone photo or the default; ContactApi.getUserPhoto, if
				// non-null, then overrides it below.
				Phone mPhone = ContactApi.getPhone(phone);
				Bitmap img = mPhone.getPhoto(context);
				if (img != null) {
					viewHolder.img_name.setImageBitmap(img);
				} else {
					viewHolder.img_name.setImageResource(R.drawable.default_photo_1);
				}
				viewHolder.tv_tv_name.setText(PhoneUtils.getUserNameByNumber(context, phone));
				bitmapImg = ContactApi.getUserPhoto(phone);
			}
			// Any photo found in the branches above replaces the image set earlier in that branch.
			if (bitmapImg != null) {
				viewHolder.img_name.setImageBitmap(bitmapImg);
			}
			return v;
		}
	}

	class ViewHolder {
		TextView tv_tv_name;
		ImageView img_name;
		RelativeLayout item_add;
		Button btn_item;
	}
}
