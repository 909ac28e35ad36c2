/*
 * Shows and edits the details of one group conversation, or of a single contact number, with the
 * members laid out in a five-column grid. initDatas reads a GroupId or Number extra, and
 * getMemberListDatas turns it into the member list, the shared memberType and the static info
 * fields. showView then renders those into the views that initView has already looked up. The
 * static fields are shared with the screens this one launches. onStart reloads only when isRefresh
 * is set, and local broadcasts about member, subject and deletion changes trigger the same reload.
 */
package com.org.wohome.activity.woBaoBao;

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
import com.org.wohome.activity.group.CreatGroupName;
import com.org.wohome.activity.group.SetGroupMembersActivity;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.message.ConversationPageFragment;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.MessagePageFragment;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.GroupManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BaoBaoDetailsActivity extends BaseWoHomeActivity implements View.OnClickListener {

	private static final String TAG = "BaoBaoDetailsActivity";

	public static final String MEMBER_ADD = "member_add";
	public static final String MEMBER_DELETE = "member_delete";
	/**
	 * Mode values stored in memberType; they choose which sections showView displays and which id
	 * the clear and member actions use.
	 */
	public static final int MEMBER_TYPE_SINGLE = 513;
	public static final int MEMBER_TYPE_GROUP = 514;
	/**
	 * Static, so it keeps the last mode set by getMemberListDatas, even across instances or when
	 * neither a group id nor a number was given.
	 */
	private static int memberType = 0;

	/**
	 * refreshDatas reloads only while this is true and then resets it, so the reload in onStart is
	 * skipped unless something has requested it.
	 */
	public static  boolean isRefresh = false;
	/**
	 * These statics are filled by getMemberListDatas and read by showView, the onClick handlers
	 * and the remind insert; they outlive the activity.
	 */
	public static String groupName = "";
	public static String gender = "";
	public static String birthday = "";
	public static String relative = "";
	public static String groupId = "";

	/**
	 * Label shown under the current user's grid cell; it takes the stored relative value, or "我"
	 * when that value is empty.
	 */
	private String mine = "";
	private static String Number = "";

	/** 头部 */
	private TextView title;
	/**
	 * Set in initTitleBar and cleared in onDestroy, so it is non-null only while an instance is
	 * between those two calls.
	 */
	public static Activity activity = null;

	/** 保存数据 */
	private RelativeLayout layout_save;
	private LinearLayout Layout_Remind;

	/** 宝宝信息 */
	private RelativeLayout layout_name;
	private TextView tv_group_name;
	private TextView tv_gender;
	private TextView tv_birthday;
	private TextView tv_relative;

	/** 删除按钮 */
	private RelativeLayout layout_delete;

	/** 成员数据 */
	private GridView gd_member;
	private List<String> membersList;
	private GroupConversation groupConversation;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must be found before initDatas calls showView, which writes
		// into them.
		setContentView(R.layout.activity_baobao_details);
		initTitleBar();
		initView();
		initDatas();
		registerReceiverLocalBroadcast();
	}

	public void onStart() {
		super.onStart();
		// Runs after returning from the edit screens, but reloads only if isRefresh was set.
		refreshDatas();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
		activity = null;
		// The receivers must be unregistered here because they capture this activity and touch its
		// views.
		unregisterReceiverLocalBroadcast();
	}

	/** 处理各按钮的点击 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the current name and id so the name editor can prefill and target this group.
		case R.id.btn_modify: {
			Intent intent = new Intent(this, CreatGroupName.class);
			intent.putExtra("Type", "Modify");
			intent.putExtra("GroupName", groupName);
			intent.putExtra("GroupId", groupId);
			startActivity(intent);
			break;
		}
		case R.id.btn_gender: {
			// Gender, birthday and relative all open the same editor, told apart by the "type"
			// extra and prefilled with the current static value.
			Intent intent_gender = new Intent(this, SettingRemarksActivity.class);
			intent_gender.putExtra("type", "gender");
			intent_gender.putExtra("data", gender);
			intent_gender.putExtra("BaoBaoId", groupId);
			startActivity(intent_gender);
			break;
		}
		case R.id.btn_birthday: {
			Intent intent_birthday = new Intent(this, SettingRemarksActivity.class);
			intent_birthday.putExtra("type", "birthday");
			intent_birthday.putExtra("data", birthday);
			intent_birthday.putExtra("BaoBaoId", groupId);
			startActivity(intent_birthday);
			break;
		}
		case R.id.btn_relative: {
			Intent intent_relative = new Intent(this, SettingRemarksActivity.class);
			intent_relative.putExtra("type", "relative");
			intent_relative.putExtra("data", relative);
			intent_relative.putExtra("BaoBaoId", groupId);
			startActivity(intent_relative);
			break;
		}
		// Remind status is the presence of this group's row in BaoBaoDBManager, so turning it off
		// deletes the row and turning it on inserts one.
		case R.id.btn_Remind_close:
			if (groupConversation != null) {
				String GroupId = groupConversation.getGroupID();
				BaoBaoDBManager.deleteData(this, GroupId);
				setRemindStatus(false);
			}
			break;

		case R.id.btn_Remind_open:
			if (groupConversation != null) {
				String groupId = groupConversation.getGroupID();
				// Stores a snapshot of the current static name, gender, birthday and relative
				// under the conversation's id.
				BaoBaoDBManager.insertData(this, groupId, groupName, gender, birthday, relative);
				setRemindStatus(true);
			}
			break;

		case R.id.btn_delete_msg: {
			CustomDialog.Builder builder_clear = new CustomDialog.Builder(this);
			builder_clear.setTitle(R.string.warm_hint);
			builder_clear.setMessage(R.string.clear_group_message_hint);
			builder_clear.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clears by number in single mode and by group id in group mode; in
							// any other mode nothing is cleared, but the success toast still
							// shows.
							switch (memberType) {
							case MEMBER_TYPE_SINGLE:
								MessageManager.getInstance().clearMessageConversation(
										Number);
								break;

							case MEMBER_TYPE_GROUP:
								//清除该群消息
								GroupManager.getInstance().clearGroupConversation(
										groupId);
								break;

							default:
								break;
							}
							MessagePageFragment.isRefresh = true;
							Toast.makeText(BaoBaoDetailsActivity.this, R.string.Message_clear_success,
									Toast.LENGTH_LONG).show();
						}
					});
			builder_clear.setNegativeButton(getString(R.string.cancel), null);
			builder_clear.create().show();
			// These flags are set as soon as the dialog is shown, whether or not the user then
			// confirms.
			MessageChatActivity.isRefresh = true;
			ConversationPageFragment.isRefresh = true;
			break;
		}
		case R.id.btn_Delete_exit: {
			CustomDialog.Builder builder_exit = new CustomDialog.Builder(this);
			builder_exit.setTitle(R.string.warm_hint);
			builder_exit.setMessage(R.string.Delete_group_hint);
			builder_exit.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//清空退出群
							GroupManager.getInstance().clearAndExitGroup(groupId);
							BaoBaoDBManager.deleteData(BaoBaoDetailsActivity.this, groupId);
							if (MessageChatActivity.mContext != null) {
								MessageChatActivity.mContext.finish();
							}

							WoBaoBaoActivity.isRefush = true;
							ConversationPageFragment.isRefresh = true;
							BaoBaoDetailsActivity.this.finish();
						}
					});
			builder_exit.setNegativeButton(getString(R.string.cancel), null);
			builder_exit.create().show();
			break;
		}
		}
	}

	/** 初始化头部 */
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		activity = this;
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaoBaoDetailsActivity.this.finish();
			}
		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}

	/** 初始化界面 */
	private void initView() {
		gd_member = (GridView) findViewById(R.id.gd_member);
		gd_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marker strings in the list open the member editor; any other entry is a phone
				// number, and its contact details open unless it matches the logged-in user.
				if (membersList.get(position) != null) {
					String Number = membersList.get(position).trim();
					if (MEMBER_ADD.equals(Number)) {
						stratIntentActivity(MEMBER_ADD);
					} else if (MEMBER_DELETE.equals(Number)) {
						stratIntentActivity(MEMBER_DELETE);
					} else {
						//当前用户号
						if (!PhoneUtils.comparaterPhone(LoginApi.getLastUserName(), Number)) {
							Intent intent_detail = new Intent(BaoBaoDetailsActivity.this, ContactDetailsActivity.class);
							intent_detail.putExtra("NAME", PhoneUtils.getUserNameByNumber(BaoBaoDetailsActivity.this, Number));
							intent_detail.putExtra("PHONE", Number);
							startActivity(intent_detail);
						}

					}
				}
			}
		});

		layout_name = (RelativeLayout) findViewById(R.id.layout_name);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_relative = (TextView) findViewById(R.id.tv_relative);

		findViewById(R.id.btn_modify).setOnClickListener(this);
		findViewById(R.id.btn_gender).setOnClickListener(this);
		findViewById(R.id.btn_birthday).setOnClickListener(this);
		findViewById(R.id.btn_relative).setOnClickListener(this);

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

	/** 判断数据类型显示数据 */
	private void showView() {
		// A new adapter is built on every call, so it always reflects the latest membersList; the
		// grid height is then fixed to fit every row.
		GroupInformationAdapter adapter = new GroupInformationAdapter(this, membersList);
		gd_member.setAdapter(adapter);
		setGridViewHeight(gd_member);

		switch (memberType) {
		case MEMBER_TYPE_SINGLE:
			title.setText(getString(R.string.myInfo_title));
			// Single mode hides the name, remind and delete sections and uses a fixed title.
			layout_name.setVisibility(View.GONE);
			layout_save.setVisibility(View.GONE);
			layout_delete.setVisibility(View.GONE);

			break;

		case MEMBER_TYPE_GROUP:
			layout_name.setVisibility(View.VISIBLE);
			layout_save.setVisibility(View.VISIBLE);
			layout_delete.setVisibility(View.VISIBLE);

			// The literal text "null" is treated like an empty name, so the placeholder is shown
			// instead.
			if (StringUtils.isUnEmpty(groupName) && !"null".equalsIgnoreCase(groupName)) {
				tv_group_name.setText(BaoBaoUtils.setRidBaoBaoName(groupName));
				title.setText(BaoBaoUtils.setRidBaoBaoName(groupName) + "信息");
			} else {
				tv_group_name.setText(getString(R.string.null_name));
			}

			if (StringUtils.isUnEmpty(gender)) {
				tv_gender.setText(gender);
			} else {
				tv_gender.setText(getString(R.string.null_name));
			}

			if (StringUtils.isUnEmpty(birthday)) {
				tv_birthday.setText(birthday);
			} else {
				tv_birthday.setText(getString(R.string.null_name));
			}

			if (StringUtils.isUnEmpty(relative)) {
				tv_relative.setText(relative);
			} else {
				tv_relative.setText(getString(R.string.null_name));
			}
			// The toggle background comes from whether a database row exists for this group id.
			Boolean state = BaoBaoDBManager.isExistId(this, groupId);
			setRemindStatus(state);

			break;

		default:
			break;
		}
	}

	/**
	 * Sizes a grid to show all its rows without scrolling, assuming five columns.
	 */
	@SuppressLint("NewApi")
	public static void setGridViewHeight(GridView gridView) {
		if (gridView == null)
			return;

		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int total = 0;
		// 总条数能否被5整除
		if (listAdapter.getCount() % 5 != 0) {
			total = listAdapter.getCount() / 5 + 1;
		} else {
			total = listAdapter.getCount() / 5;
		}
		DebugLogs.d(TAG, "total -> " + total);

		// Measures one item per row (positions 0 to rows-1), using unspecified measure specs, and
		// sums their heights.
		for (int i = 0; i < total; i++) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// With rows 100px tall and 10px vertical spacing, 2 rows give 200 + 10*1 = 210.
		params.height = totalHeight + gridView.getVerticalSpacing()
				* (total - 1);

		gridView.setLayoutParams(params);
	}

	/** 获得传递的数据 */
	private void initDatas() {
		groupId = getIntent().getStringExtra("GroupId");
		Number = getIntent().getStringExtra("Number");
		// Besides building the list, this sets memberType, groupConversation and the static info
		// fields, so it must run before showView.
		membersList = getMemberListDatas(groupId, Number);
		mine = BaoBaoDBManager.getRelative(this, groupId);
		if("".equals(mine)){
			mine = "我";
		}
		showView();

	}

	/** 刷新数据 */
	private void refreshDatas() {
		// Repeats initDatas, but reuses the groupId and Number already held instead of rereading
		// the intent.
		if (isRefresh) {
			membersList = getMemberListDatas(groupId, Number);
			mine = BaoBaoDBManager.getRelative(this, groupId);
			if("".equals(mine)){
				mine = "我";
			}
			showView();
			isRefresh = false;
		}
	}

	/** 根据传递的ID或者号码得到相应数据 */
	private List<String> getMemberListDatas(String groupId, String Number) {
		List<String> membersList = new ArrayList<String>();
		// A non-empty group id takes precedence; the number is used only when no group id was
		// given.
		if (StringUtils.isUnEmpty(groupId)) {
			memberType = MEMBER_TYPE_GROUP;
			groupConversation = GroupConversation.getConversationByGroupId(groupId);
			gender = BaoBaoDBManager.getGender(this, groupId);
			birthday = BaoBaoDBManager.getBirthday(this, groupId);
			relative = BaoBaoDBManager.getRelative(this, groupId);
			// If the conversation cannot be found, the list stays empty, so not even the add
			// marker is shown.
			if (groupConversation != null) {
				groupName = groupConversation.getServerTopic();
				List<String> members = groupConversation.getMembers();
				if (membersList != null) {
					membersList.clear();
				}

				// Layout: current user first, then the server's members, then the add marker, then
				// the delete marker for the group main only. For example, an owner with members A
				// and B gets [me, A, B, add, delete].
				membersList.add(LoginApi.getLastUserName());
				membersList.addAll(members);
				membersList.add(MEMBER_ADD);
				if (GroupManager.getInstance().isGroupMain(groupConversation, LoginApi.getLastUserName())) {
					membersList.add(MEMBER_DELETE);				
				}
			}
		} else if (StringUtils.isUnEmpty(Number)) {
			memberType = MEMBER_TYPE_SINGLE;
			// Single mode yields [Number, add], with no delete marker.
			membersList.add(Number);
			membersList.add(MEMBER_ADD);
		}

		return membersList;
	}

	/** 设置Layout图片 */
	private void setRemindStatus(boolean flag) {
		if (flag) {
			Layout_Remind.setBackgroundResource(R.drawable.tixingopen);
		} else {
			Layout_Remind.setBackgroundResource(R.drawable.tixingclose);
		}
	}

	/** 注册广播 */
	private void registerReceiverLocalBroadcast() {
		// All three receivers use the local broadcast manager with the RCS event actions, and each
		// checks the group_id extra against this screen's groupId.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				GroupMembersChangedReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				GroupSubjectChangeReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE"));

		LocalBroadcastManager.getInstance(this).registerReceiver(
				groupDeletedReceiver,
				new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_DELETED"));
	}

	/** 撤销广播 */
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				GroupMembersChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				GroupSubjectChangeReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(groupDeletedReceiver);
	}

	/**
	 * 
	 * 功能：通知组主题已经修改
	 * 
	 * 
	 */
	private BroadcastReceiver GroupSubjectChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String newTopic = intent.getStringExtra("subject");
			String GroupId = intent.getStringExtra("group_id");

			// Updates the name label in place without a full reload, and refreshes the chat
			// screen's static conversation so it sees the new topic.
			if (GroupId.equals(groupId)) {
				tv_group_name.setText(newTopic);
				MessageChatActivity.groupConversation = GroupConversation
						.getConversationByGroupId(groupId);
			}
		}
	};

	/** 接收到通知刷新界面 */
	private BroadcastReceiver GroupMembersChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String GroupId = intent.getStringExtra("group_id");
			Message message = (Message) intent.getSerializableExtra("message");
			// Reloads only when a message extra is attached and the event is for this group.
			if (message != null && GroupId.equals(groupId)) {
				isRefresh = true;
				refreshDatas();
			}
		}
	};

	/** 接收到通知刷新界面 */
	private BroadcastReceiver groupDeletedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			String GroupId = intent.getStringExtra("group_id");

			// The group id is left unchanged, so getMemberListDatas is rerun against the deleted
			// group.
			if (GroupId.equals(groupId)) {
				isRefresh = true;
				refreshDatas();
			}
		}
	};

	/** 跳转到设置成员界面 */
	private void stratIntentActivity(String operationType) {
		// Deletion is blocked while the list has 3 or fewer entries. For an owner, [me, add,
		// delete] is 3 and is blocked, while [me, A, add, delete] is 4 and is allowed.
		if ((MEMBER_DELETE).equals(operationType)) {
			if (membersList == null || membersList.size() <= 3) {
				return;
			}
		}

		Intent intent = new Intent(this, SetGroupMembersActivity.class);
		// The editor receives either the number or the group id, depending on mode, along with the
		// add or delete operation.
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
		default:
			break;
		}

		startActivity(intent);
	}

	/**
	 * Adapter that renders one grid cell per membersList entry: the two markers become add and
	 * delete buttons, and other entries become contact avatars with names.
	 */
	class GroupInformationAdapter extends BaseAdapter {
		private Context context = null;
		private ViewHolder viewHolder = new ViewHolder();

		private List<String> acontact;

		public GroupInformationAdapter(Context context, List<String> acontact) {
			// A null list leaves both context and acontact unset.
			if (acontact != null) {
				this.context = context;
				this.acontact = acontact;
			}
		}

		public void RefreshContactList(List<String> acontact) {
			this.acontact = acontact;
			// An empty list invalidates the data set; otherwise it notifies a change.
			if (this.acontact.size() != 0) {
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

			// Holder fields are re-found on every call, so recycled views get correct references
			// even though a single holder object is shared.
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.group_item,
						parent, false);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			viewHolder.tv_tv_name = (TextView) v.findViewById(R.id.tv_tv_name);
			viewHolder.img_name = (ImageView) v.findViewById(R.id.img_name);


			String phone = acontact.get(position);
			Bitmap bitmapImg=null;
			if (MEMBER_ADD.equals(phone)) {
				viewHolder.img_name.setImageResource(R.drawable.addgroup);
				viewHolder.tv_tv_name.setText(R.string.Add);
			} else if (MEMBER_DELETE.equals(phone)) {
				viewHolder.img_name.setImageResource(R.drawable.delegroup);
				viewHolder.tv_tv_name.setText(R.string.Delete);
			} else {
				// The current user's cell shows the mine label and the default photo, replaced by
				// the profile photo when one exists.
				if (PhoneUtils.comparaterPhone(LoginApi.getLastUserName(), phone)) {

					viewHolder.img_name
							.setImageResource(R.drawable.default_photo_1);

					viewHolder.tv_tv_name.setText(mine);
					//自己
					MyInfo myInfo = ContactApi.getMyInfo();
					bitmapImg = myInfo.getPhoto(BaoBaoDetailsActivity.this);
				} else {
					//他人
					Phone mPhone = ContactApi.getPhone(phone);
					Bitmap img = mPhone.getPhoto(context);
					if (img != null) {
						viewHolder.img_name.setImageBitmap(img);
					} else {
						viewHolder.img_name
								.setImageResource(R.drawable.default_photo_1);
					}

					viewHolder.tv_tv_name.setText(PhoneUtils
							.getUserNameByNumber(context, phone));
					bitmapImg = ContactApi.getUserPhoto(phone);
				}
			}
			if(bitmapImg !=null){
				viewHolder.img_name.setImageBitmap(bitmapImg);	
			}

			return v;
		}
	}

	/**
	 * Field holder filled by ViewUtils.inject on inflation and then by findViewById in getView;
	 * only tv_tv_name and img_name are read.
	 */
	class ViewHolder {
		RelativeLayout item_add;
		Button btn_item;
		TextView tv_tv_name;
		ImageView img_name;
	}
}
