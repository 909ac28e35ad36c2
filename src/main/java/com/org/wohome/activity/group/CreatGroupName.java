/*
 * Screen for naming a group: it renames an existing group, or creates one from cached members when
 * the GroupId passed in does not resolve to a group conversation. Intent extras fill the fields,
 * and the title bar's right button checks the typed name and asks for confirmation before calling
 * the group API. Results arrive through two local broadcasts and through the rename call's own
 * return value. Each posts a code to UIHandler, which closes the loading indicator and then
 * toasts, stores or navigates. GroupId is the shared state: it names the target group and is
 * replaced when a creation broadcast reports a new id.
 */
package com.org.wohome.activity.group;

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
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.message.ConversationPageFragment;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.woBaoBao.BaoBaoDetailsActivity;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.activity.woBaoBao.WoBaoBaoActivity;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.List;

@SuppressLint("HandlerLeak")
public class CreatGroupName extends BaseWoHomeActivity
{
    private static String TAG = "CreatGroupName";

    /**
     * Type, GroupName and GroupId come from the intent; GroupName is later overwritten with the
     * trimmed input, and GroupId with the id of a newly created group.
     */
    private String Type = "";
    private String GroupName = "";
    private String GroupId = "";

    private Button btn_right;
    private TextView img_Empty;
    private EditText et_family_name;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_name);
        // initDatas must run before initView, which picks create or modify mode from GroupName,
        // and initTitleBar must also run first because initView sets the text of btn_right.
        initDatas();
        initTitleBar();
        initView();
        // Receivers are registered here and removed in onDestroy, so results are only seen while
        // this screen exists.
        registerReceiverLocalBroadcast();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiverLocalBroadcast();
    }

    private void initDatas()
    {
        // 拿到intent中的数据
        Type = getIntent().getStringExtra("Type");
        GroupName = getIntent().getStringExtra("GroupName");
		System.out.println("GroupName------>"+GroupName);
		GroupId= getIntent().getStringExtra("GroupId");
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("群组名称");
        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming shows a toast instead of the dialog;
                // otherwise the dialog gets the current GroupId and the typed name.
                GroupName = et_family_name.getText().toString().trim();
                if (StringUtils.isEmpty(GroupName)) {
                    Toast.makeText(getBaseContext(), R.string.Please_enter_group_name, Toast.LENGTH_SHORT).show();
                }
		else
		{	
			showChoiceDialog(GroupId,GroupName);			
		}
            }
        });
    }

    private void initView()
    {
        img_Empty=(TextView)findViewById(R.id.img_Empty);
		img_Empty.setVisibility(View.INVISIBLE);
        et_family_name = (EditText) findViewById(R.id.et_family_name);

        // With no group name the button reads as create. Otherwise the box is prefilled with the
        // name passed through BaoBaoUtils.setRidBaoBaoName, and the clear button is shown
        // explicitly because the watcher below is not yet attached when the text is set.
        if (StringUtils.isEmpty(GroupName)) {
            btn_right.setText(getString(R.string.creat));
        }
	else
	{
		btn_right.setText("修改");
		et_family_name.setText(BaoBaoUtils.setRidBaoBaoName(GroupName));
		img_Empty.setVisibility(View.VISIBLE);
	}

	// img_Empty acts as a clear button; emptying the box makes the watcher hide it.
	img_Empty.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			et_family_name.setText("");
		}
	});
	et_family_name.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence et_Group_name, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence et_Group_name, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable et_Group_name) {
			// Keeps the clear button visible only while the box has text.
			if(et_Group_name.length()==0)
			{
				img_Empty.setVisibility(View.GONE);
			}
			else
			{
				img_Empty.setVisibility(View.VISIBLE);
			}
		}
	});
    }   

	private void showChoiceDialog(final String GroupId,final String GroupName)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.warm_hint);
		builder.setMessage(R.string.GroupName_Create_hint);
		builder.setPositiveButton(getString(R.string.sure),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showLoading();
					// The target group is looked up again when the dialog is confirmed; anything
					// that is not an existing group conversation takes the create branch.
					GroupConversation groupconveration=GroupConversation.getConversationByGroupId(GroupId);
					if(groupconveration!=null&&groupconveration.isGroup())
					{
						boolean result;
						// Groups recognised by BaoBaoUtils.isBaoBao have the name passed through
						// setAddBaoBaoName before upload, pairing with the setRidBaoBaoName
						// applied when the box was prefilled.
						if(BaoBaoUtils.isBaoBao(groupconveration))
						{	
							System.out.println("GroupName------>"+GroupName);
							System.out.println("BaoBaoUtils.setAddBaoBaoName(GroupName)------>"+BaoBaoUtils.setAddBaoBaoName(GroupName));
							result = groupconveration.updateServerTopic(BaoBaoUtils.setAddBaoBaoName(GroupName));
						}
						else
						{
							result = groupconveration.updateServerTopic(GroupName);
						}
						// A true return posts the update-success message at once; the result
						// broadcast can post another update message later for the same group.
						if (true == result) {
							DebugLogs.i(TAG, "successfully to updateServerTopic ...");
							UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_SUCCESS);
							Toast(R.string.GroupName_Update_Success);
						}
						else {
							DebugLogs.i(TAG, "failed to updateServerTopic ...");
							UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_FAILED);
							Toast(R.string.GroupName_Update_Failed);
						}
						// These static flags and the message list reload run after either outcome
						// of the rename call.
						MessageChatActivity.isrefushGroupName=true;
						ConversationPageFragment.isRefresh=true;
						MessageManager.getInstance().initMessageList();
					}
					else
					{
						// Creation uses the member list cached under GroupMembers; its result only
						// arrives through createGroupReceiver, which also closes the loading
						// indicator.
						List<PeerInfo> Cache_PeerInfo = DataCache.getInstance().Cache_PeerInfo().get("GroupMembers");
						GroupConversation.createGroup(GroupName, Cache_PeerInfo);
					}
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
	}
	
    private void registerReceiverLocalBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(createGroupReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(UpdateServerTopicResultReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT"));
    }

    private void unregisterReceiverLocalBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(createGroupReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UpdateServerTopicResultReceiver);
    }

    /**
     * Ignores events with an empty id or with the id already held, so a repeated event for the
     * same group is not handled twice. A new id replaces GroupId before the status picks the
     * success or failure message. The loading indicator is closed even for ignored events.
     */
    private BroadcastReceiver createGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
	    closeLoading();
            if (null == intent) {
                DebugLogs.i(TAG, "intent is null ...");
                return;
            }

            boolean status = intent.getBooleanExtra("status", false);
            String groupId = intent.getStringExtra("group_id");
            DebugLogs.d(TAG, "Group-> onReceiveGroupCreate: " + " status=" + status + ", groupId=" + groupId);
            if (StringUtils.isEmpty(groupId) || groupId.equals(GroupId)) {
                return;
            }
            else {
                GroupId = groupId;
            }

            if (true == status) {
                DebugLogs.i(TAG, "group create successfully ...");
                UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_CREATE_SUCCESS);
            }
            else {
                DebugLogs.i(TAG, "group create failed ...");
                UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_CREATE_FAILED);
            }
        }
    };
    /**
     * Acts only on results for the current GroupId; results for other groups or with a null id are
     * dropped after the loading indicator closes.
     */
    private BroadcastReceiver UpdateServerTopicResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
	    closeLoading();
            if (null == intent) {
                DebugLogs.i(TAG, "intent is null ...");
                return;
            }

            boolean status = intent.getBooleanExtra("status", false);
            String groupId = intent.getStringExtra("group_id");
            DebugLogs.d(TAG, "Group-> UpdateServerTopicResultReceiver: " + " status=" + status + ", groupId=" + groupId);
            if (groupId == null || !groupId.equals(GroupId)) {
                return;
            }
            if (true == status) {
                DebugLogs.i(TAG, "successfully to updateTopic ...");
				UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_SUCCESS);
            }
            else {
                DebugLogs.i(TAG, "failed to updateTopic ...");
                UIHandler.sendEmptyMessage(MSG_UI_SHOW_GROUP_UPDATE_FAILED);
            }
        }
    };
    /**
     * Codes for UIHandler; they only need to differ from each other.
     */
    private static final int MSG_UI_SHOW_GROUP_CREATE_SUCCESS = 0x201;
    private static final int MSG_UI_SHOW_GROUP_CREATE_FAILED = 0x202;
    private static final int MSG_UI_SHOW_GROUP_UPDATE_SUCCESS = 0x203;
    private static final int MSG_UI_SHOW_GROUP_UPDATE_FAILED = 0x204;
    @SuppressLint("HandlerLeak")
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeLoading();
            switch (msg.what) {
                case MSG_UI_SHOW_GROUP_CREATE_SUCCESS:
                    Toast(R.string.Group_Create_Success);
                    // On creation success the new id is saved through MyGroupDBManager and the
                    // chat screen opens on that group's conversation before this screen finishes;
                    // with no id, only the toast appears.
                    if (StringUtils.isUnEmpty(GroupId)) {
                        MyGroupDBManager.AddGroupId(CreatGroupName.this, GroupId, null);
                        GroupConversation groupconveration=GroupConversation.getConversationByGroupId(GroupId);
                        Intent intent = new Intent(CreatGroupName.this, MessageChatActivity.class);
                        intent.putExtra("GroupConversation", groupconveration);
                        intent.putExtra("Number", "");
                        intent.putExtra("LeaveMessage", false);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case MSG_UI_SHOW_GROUP_CREATE_FAILED:
                    Toast(R.string.Group_Create_Failed);
                    break;
				case MSG_UI_SHOW_GROUP_UPDATE_SUCCESS:
					// Stores the name as typed, without setAddBaoBaoName. Then sets the refresh
					// flags of GroupDetailsActivity, BaoBaoDetailsActivity and WoBaoBaoActivity,
					// and points MessageChatActivity at the renamed conversation before finishing.
					BaoBaoDBManager.updateData(CreatGroupName.this,GroupId, et_family_name.getText().toString().trim(), "","","");
					GroupDetailsActivity.isRefresh=true;
					BaoBaoDetailsActivity.isRefresh=true;
					WoBaoBaoActivity.isRefush=true;
					MessageChatActivity.groupConversation=GroupConversation.getConversationByGroupId(GroupId);
					finish();
					break;
				// A failed update only closes the loading indicator, leaving the screen open for
				// another try.
				case MSG_UI_SHOW_GROUP_UPDATE_FAILED:
					break;
                default:
                    break;
            }
        }
    };
}
