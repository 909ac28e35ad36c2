/*
 * Shows the groups saved in the local group database as a list, after dropping any whose
 * conversation the RCS message API cannot find or reports as invalid. The list is reloaded from
 * the database on every onStart, so returning from other screens or deleting a group shows fresh
 * data. The activity's groupList and the adapter's list are the same object, so a row position
 * indexes both. Tapping a row opens the group chat, a long press asks to delete the group's
 * database entry, and the title's right button starts group creation only when friend data exists.
 * A local broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.org.wohome.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.GroupConversation;
import com.lidroid.xutils.ViewUtils;
import com.org.wohome.activity.group.Database.GroupId_class;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.SetContentActivity;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群列表
 */
public class New_MyGroupActivity extends BaseActivity {

	private static String TAG = "New_MyGroupActivity";
	private ListView list_Members;
	/**
	 * Filtered groups currently shown; replaced on each initDatas call and shared with the
	 * adapter, so the click handlers read it by row position.
	 */
	private List<GroupId_class> groupList = null;
	private GroupListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_my_group);
		initTitleBar();
		initView();
		// Registered here and removed in onDestroy, so the receiver stays registered for the whole
		// life of the activity, not only while it is visible.
		registerReceiverLocalBroadcast();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading here rather than in onCreate refreshes the list each time the screen comes
		// back to the front, for example after creating a group elsewhere.
		initDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
		DataCache.getInstance().clearMembersData();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.Group));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_from_right);
			}
		});

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.add_build_group));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Group creation needs friends to pick from, so without stored friend data only a
				// toast is shown.
				if (FriendManager.isExistMyFriendData(New_MyGroupActivity.this)) {
					Intent SetIntent = new Intent(New_MyGroupActivity.this,
							SetContentActivity.class);
					SetIntent.putExtra("Type", "Group");
					startActivity(SetIntent);
				} else {
					Toast.makeText(New_MyGroupActivity.this,
							R.string.friend_records_null, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	private void initView() {
		list_Members = (ListView) findViewById(R.id.list_Members);
		list_Members.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position maps straight into groupList because the adapter renders that same
				// list object.
				String mGroupId = groupList.get(position).getGroupId();

				GroupConversation groupConversation = GroupConversation
						.getConversationByGroupId(mGroupId);

				Intent intent = new Intent(New_MyGroupActivity.this,
						MessageChatActivity.class);
				intent.putExtra("GroupConversation", groupConversation);
				// The chat is driven by the GroupConversation extra; Number is passed empty and
				// LeaveMessage false.
				intent.putExtra("Number", "");
				intent.putExtra("LeaveMessage", false);
				startActivity(intent);
			}
		});

		list_Members.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						New_MyGroupActivity.this);
				builder.setTitle(R.string.warm_hint);
				builder.setMessage(R.string.Delete_group_hint);
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The row position is captured when the dialog opens and is read
								// from groupList again only when the user confirms.
								String GroupId = groupList.get(position)
										.getGroupId();
								MyGroupDBManager.DeleteGroupId(
										New_MyGroupActivity.this, GroupId);
								initDatas(); // 删除群完毕，刷新页面
								Toast.makeText(New_MyGroupActivity.this,
										R.string.delete_sucess,
										Toast.LENGTH_LONG).show();
								return;
							}
						});
				builder.setNegativeButton(getString(R.string.cancel), null);
				builder.create().show();
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	private void initDatas() {
		// Rows come fresh from the database each time; the filter below then edits this list in
		// place.
		groupList = MyGroupDBManager.getGroupIdData(this);

		// 筛掉无效的群
		if (groupList != null) {
			for (int i = 0; i < groupList.size(); i++) {
				// A null entry or one with an empty id is looked up with an empty id, and is
				// dropped only if that lookup returns null or an invalid conversation.
				String groupId = "";
				if (groupList.get(i) != null
						&& StringUtils.isUnEmpty(groupList.get(i).getGroupId())) {
					groupId = groupList.get(i).getGroupId();
				}
				GroupConversation groupConversation = GroupConversation
						.getConversationByGroupId(groupId);
				if (groupConversation == null
						|| groupConversation.isInvalid()) {
					groupList.remove(i);
					// Stepping back keeps the element that slid into index i from being skipped:
					// for [A, B, C] with B invalid, B is removed at i = 1, i drops to 0, and the
					// loop then checks C at index 1.
					i--;
				}
			}
		}

		showView();
	}

	private void showView() {
		if (groupList != null && groupList.size() > 0) {
			list_Members.setVisibility(View.VISIBLE);
			// The adapter is created once and given new data afterwards, so the ListView keeps the
			// same adapter across reloads.
			if (adapter == null) {
				adapter = new GroupListAdapter(this, groupList);
				list_Members.setAdapter(adapter);
			} else {
				adapter.RefreshContactList(groupList);
			}

		} else {
			// With no groups the list is only hidden; the adapter is not told about the empty
			// list.
			list_Members.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders each group as its topic, a member count and a default head image, looking the
	 * conversation up again by group id for every row.
	 */
	class GroupListAdapter extends BaseAdapter {
		private Context context = null;
		private List<GroupId_class> list;
		private ViewHolder viewHolder;

		public GroupListAdapter(Context context, List<GroupId_class> list) {
			this.context = context;
			// A null list becomes an empty one, so getCount does not see null right after
			// construction.
			this.list = list == null ? new ArrayList<GroupId_class>() : list;
		}

		public void RefreshContactList(List<GroupId_class> list) {
			this.list = list;
			// A non-empty list notifies a change; an empty one marks the data invalid instead.
			if (list.size() != 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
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
			// Row ids are just positions, so they shift when earlier rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// The holder is tagged on a newly inflated row and recovered from the tag on a
			// recycled one; the findViewById calls below refill its fields on every call either
			// way.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.my_home_list, parent, false);
				ViewUtils.inject(viewHolder, v);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			viewHolder.tv_group_name = (TextView) v
					.findViewById(R.id.tv_group_name);
			viewHolder.mGroupHead = (ImageView) v.findViewById(R.id.mGroupHead);
			viewHolder.mCountMumbers = (TextView) v
					.findViewById(R.id.mumber_count);

			GroupConversation groupConversation = GroupConversation
					.getConversationByGroupId(list.get(position).getGroupId());
			String name = "";
			int listHead = 0;
			if (groupConversation != null) {
				name = groupConversation.getServerTopic();
				List<String> headList = groupConversation.getMembers();
				if (headList != null) {
					// The count shown is one more than the member list size, so three members
					// display as "(4)"; a missing conversation or member list leaves it at "(0)".
					listHead = headList.size() + 1;
				}
			}

			viewHolder.mCountMumbers.setText("(" + listHead + ")");

			// A topic that is empty or the literal text "null" in any letter case falls back to
			// the null_name string.
			if (StringUtils.isUnEmpty(name) && !"null".equalsIgnoreCase(name)) {
				viewHolder.tv_group_name.setText(name);
			} else {
				viewHolder.tv_group_name
						.setText(getString(R.string.null_name));
			}

			viewHolder.mGroupHead.setBackgroundResource(R.drawable.default_photo_1);

			return v;
		}

		class ViewHolder {
			TextView tv_group_name;
			ImageView mGroupHead;
			TextView mCountMumbers;
		}
	}

	/**
	 * 注册群成员变更广播
	 */
	private void registerReceiverLocalBroadcast() {
		// Only the group member add result action is listened for, and only through the app-local
		// broadcast manager.
		IntentFilter updateFilter = new IntentFilter(
				"com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT");

		LocalBroadcastManager.getInstance(this).registerReceiver(
				groupMemberChangeReceiver, updateFilter);
	}

	/**
	 * 解绑定群成员变更广播
	 */
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				groupMemberChangeReceiver);
	}

	private BroadcastReceiver groupMemberChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The receiver only logs: it looks up the conversation for the broadcast's group_id
			// and does not refresh the list.
			if (intent == null) {
				DebugLogs.i(TAG, "intent is null ...");
			} else {
				String group_id = intent.getStringExtra("group_id");
				GroupConversation group_conversation = GroupConversation
						.getConversationByGroupId(group_id);
				DebugLogs.i(TAG, "group_conversation ...>>" + group_conversation);
			}
		}

	};
}
