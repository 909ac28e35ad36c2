/*
 * Lets the user pick contacts to add to an RCS group, remove from it, or join with the peer of a
 * one-to-one chat to start a new group. onCreate reads the intent extras (operation type, member
 * type, group id, peer number) and builds the candidate list. For adds that list is friends minus
 * current members and the user's own number; for deletes it is the current members. ContactAdapter
 * shows the list, and taps toggle each contact's choice flag. The confirm button sends the
 * selection to GroupManager and shows a loading indicator. A create or member-change event,
 * arriving as a local broadcast or through update, closes the indicator, sets
 * GroupDetailsActivity's static refresh fields and finishes the screen.
 */
package com.org.wohome.activity.group;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.activity.message.ConversationPageFragment;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.library.data.entity.SynchronousContact;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.GroupManager;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * update handles the same create and member-change events as the two broadcast receivers,
 * delivered as Intents through Observer.
 */
public class SetGroupMembersActivity extends BaseWoHomeActivity implements Observer
{
    private ListView contact_list;
    private ContactAdapter adapter;
    private Button tv_Determine;
    /**
     * Candidate rows. Selection state lives in each SynchronousContact's choice flag, and the
     * adapter holds this same list, so a toggle shows once the adapter is refreshed.
     */
    private List<SynchronousContact> contactList = null;
    /**
     * The chosen contacts, rebuilt by selecetContact on each tap. It stays null until the first
     * tap, so pressing confirm before any tap shows the warning toast.
     */
    private List<SynchronousContact> synchronousList = null;
    /**
     * Compared against "member_add" and "member_delete". Any other value, including null when the
     * extra is absent, builds no list and sends nothing.
     */
    private String operationType = "";
    /**
     * Static, so the value outlives this instance and is shared by all of them. initDatas
     * overwrites it on every create, and the create-event handlers switch it from MEMBER_TYPE_SINGLE to MEMBER_TYPE_GROUP.
     */
    private static int memberType = 0;
    /**
     * Target group. It is replaced when a create event names a different group.
     */
    private String GroupId = "";
    /**
     * Peer number in the single-chat case. It is kept out of the add candidates and added to the
     * members when a group is created.
     */
    private String Number = "";

    private static final String TAG = "SetGroupMembersActivity";

    /**
     * initView must run before initDatas, because refreshDatas ends in showView, which uses
     * contact_list.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_content);
        initTitleBar();
        initView();
        initDatas();
        registerReceiverLocalBroadcast();
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so neither receiver reacts after the screen is
        // gone.
        unregisterReceiverLocalBroadcast();
    }

    private void initTitleBar()
    {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.slecet_contact));

        Button btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(getString(R.string.sure));
        btn_right.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Confirm needs at least one chosen contact; otherwise a toast asks the user to
                // select at least one member.
                if (null != synchronousList && synchronousList.size() > 0)
                {
                    // The indicator stays up until a create or member-change event closes it.
                    showLoading();
                    if ("member_add".equals(operationType))
                    {
                        MemberAdd(synchronousList);// 成员添加
                    }
                    else if ("member_delete".equals(operationType))
                    {
                        MemberDelete(synchronousList);// 成员删除
                    }
                    // The conversation list is flagged for refresh as soon as the request is sent,
                    // not when the result arrives.
                    ConversationPageFragment.isRefresh = true;
                }
                else
                {
                    Toast.makeText(SetGroupMembersActivity.this, "至少选择一名成员", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * In the MEMBER_TYPE_SINGLE case, Number is added to the selection and a group with an empty name is created.
     * In the MEMBER_TYPE_GROUP case, the selection is added to GroupId.
     */
    private void MemberAdd(final List<SynchronousContact> synchronousList)// 成员添加
    {
        List<PeerInfo> members = new ArrayList<PeerInfo>();
        for (SynchronousContact contact : synchronousList)
        {
            if (contact == null)
            {
                // A null entry ends the loop, so later contacts are not sent.
                break;
            }
            PeerInfo peerInfo = new PeerInfo(contact.getName(), contact.getPhone());
            members.add(peerInfo);
        }
        switch (memberType)
        {
        case GroupDetailsActivity.MEMBER_TYPE_SINGLE:
            // For example, in a chat with Number where the user picks A and B, members becomes A,
            // B and Number, and a three-member group with an empty name is requested.
            PeerInfo peerInfo = new PeerInfo(PhoneUtils.getUserNameByNumber(this, Number), Number);
            members.add(peerInfo);
            GroupManager.getInstance().createGroupByMembers("", members);
            break;
        case GroupDetailsActivity.MEMBER_TYPE_GROUP:
            GroupManager.getInstance().AddGroupMembers(GroupId, members);
            break;

        default:
            break;
        }
    }

    /**
     * Removal only happens in the MEMBER_TYPE_GROUP case. Any other memberType sends nothing, and the loading
     * indicator stays up.
     */
    private void MemberDelete(final List<SynchronousContact> synchronousList)// 成员删除
    {
        List<String> members = new ArrayList<String>();
        for (SynchronousContact contact : synchronousList)
        {
            if (contact == null)
            {
                break;
            }
            // Members to remove are identified by phone number only.
            members.add(contact.getPhone());
        }
        switch (memberType)
        {
        case GroupDetailsActivity.MEMBER_TYPE_GROUP:
            GroupManager.getInstance().DeleteGroupMembers(GroupId, members);
            break;

        default:
            break;
        }
    }

    private void initView()
    {
        // Hides the dialer row and the counter button. The counter text is still updated on each
        // tap.
        LinearLayout jumpTodiaLayout = (LinearLayout) findViewById(R.id.ll_dialer);
        jumpTodiaLayout.setVisibility(View.GONE);
        tv_Determine = (Button) findViewById(R.id.btn_Determine);
        tv_Determine.setVisibility(View.GONE);
        contact_list = (ListView) findViewById(R.id.contact_list);
        contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // selecetContact toggles the tapped row and returns the resulting selection, or
                // null when contactList is null.
                synchronousList = selecetContact(contactList, position);
                if (synchronousList == null)
                {
                    // "Size" is the count passed in by the caller. For example, Size 2 with one
                    // contact chosen shows 添加(3/5).
                    tv_Determine.setText("添加(" + getIntent().getIntExtra("Size", 0) + "/5)");
                }
                else
                {
                    tv_Determine.setText("添加(" + (getIntent().getIntExtra("Size", 0) + synchronousList.size()) + "/5)");
                }
                // Redraws the rows so the check icons match the toggled flags.
                adapter.RefreshContactList(contactList);
            }
        });
    }

    /**
     * Members of the group conversation, set only by initDatas in the group case. Whether it is
     * null decides which selection cap applies.
     */
    List<String> mMembers = null;
    /**
     * Gathers the already chosen contacts and applies a cap before toggling position. After the
     * toggle it gathers the choices again, so the returned list includes the change. When the cap
     * blocks the tap, the unchanged selection is returned.
     */
    private List<SynchronousContact> selecetContact(final List<SynchronousContact> contactList, final int position)
    {
        if (null != contactList)
        {
            List<SynchronousContact> synchronousList = new ArrayList<SynchronousContact>();
            for (SynchronousContact contact : contactList)
            {
                if (contact == null)
                {
                    break;
                }
                if (contact.isChoice())
                {
                    synchronousList.add(contact);
                }
            }
            if (null != mMembers)
            {
                if ("member_add".equals(operationType) && !contactList.get(position).isChoice())
                {
                    // For example, with 15 existing members and 4 chosen, 4 + 15 = 19, so tapping
                    // a fifth unchosen contact is refused. Deselecting still works, because the
                    // check applies only to an unchosen row.
                    if (null != synchronousList && synchronousList.size() + mMembers.size() >= 19)// 已选成员加现有成员达到上限
                    {
                        Toast("已超过群组成员的最多数限制");
                        return synchronousList;
                    }
                }
            }
            else
            {
                // Without known members, this check runs before the toggle and only for a tapped
                // entry that is not yet chosen, so deselecting is always allowed.
                if (null != synchronousList && synchronousList.size() >= 19 && !contactList.get(position).isChoice())// 已选成员达到上限
                {
                    Toast("已超过选择成员的最多数限制");
                    return synchronousList;
                }
            }
            // Guards the toggle against a position outside the list or a null row.
            if (contactList.size() > position && contactList.get(position) != null)
            {
                if (contactList.get(position).isChoice())
                {
                    contactList.get(position).setChoice(false);
                }
                else
                {
                    contactList.get(position).setChoice(true);
                }
            }
            // Gathered again after the toggle so the result reflects it.
            synchronousList = new ArrayList<SynchronousContact>();
            for (SynchronousContact contact : contactList)
            {
                if (contact == null)
                {
                    break;
                }
                if (contact.isChoice())
                {
                    synchronousList.add(contact);
                }
            }
            return synchronousList;
        }
        return null;
    }

    private void initDatas()
    {
        // getStringExtra returns null when an extra is absent, and getIntExtra falls back to 0 for
        // member_Type.
        operationType = getIntent().getStringExtra("operation_Type");
        memberType = getIntent().getIntExtra("member_Type", 0);
        GroupId = getIntent().getStringExtra("GroupId");
        Number = getIntent().getStringExtra("Number");
        DebugLogs.d(TAG, "initDatas: operationType -> " + operationType + "\n memberType -> " + memberType + "\n groupId -> " + GroupId + "\n Number -> " + Number);
        // If no conversation is found, mMembers stays null and the plain 19-selection cap applies
        // instead of the member-count cap.
        if (GroupDetailsActivity.MEMBER_TYPE_GROUP == memberType && !"".equals(GroupId))
        {
            GroupConversation groupConversation = GroupConversation.getConversationByGroupId(GroupId);
            if (null != groupConversation)
            {
                mMembers = groupConversation.getMembers();
            }
        }
        // refreshDatas is also called again from the member-change receiver.
        refreshDatas();
    };

    private void refreshDatas()
    {
        // The numbers to exclude (add) or to list (delete). In the single case that is the peer;
        // in the group case it comes from GroupManager and may be null.
        List<String> members = new ArrayList<String>();
        switch (memberType)
        {
        case GroupDetailsActivity.MEMBER_TYPE_SINGLE:
            members.add(Number);
            break;
        case GroupDetailsActivity.MEMBER_TYPE_GROUP:
            members = GroupManager.getInstance().getGroupMembers(GroupId);
            break;

        default:
            break;
        }
        if ("member_add".equals(operationType))
        {
            contactList = FriendManager.getMyFriendData(this);
            String myNumber = PhoneUtils.getReasonablePhoneNumber(LoginApi.getLastUserName());
            if (null != contactList && contactList.size() > 0)
            {
                // After a removal, i-- makes the next pass look at the element that shifted into
                // slot i. For example, removing index 3 sets i to 2, and the loop's increment
                // brings it back to the new element at 3.
                for (int i = 0; i < contactList.size(); i++)
                {
                    SynchronousContact sc = contactList.get(i);
                    if (null != members)
                    {
                        for (String phone : members)
                        {
                            // The own-number test sits inside the loop over members, so it runs
                            // only when members is non-null and non-empty.
                            if (PhoneUtils.comparaterPhone(phone, sc.getPhone()) || PhoneUtils.comparaterPhone(myNumber, sc.getPhone()))
                            {
                                contactList.remove(i);
                                i--;
                                break;
                            }
                        }
                    }

                }
            }
        }
        else if ("member_delete".equals(operationType))
        {
            if (null == contactList)
            {
                contactList = new ArrayList<SynchronousContact>();
            }
            if (null != members)
            {
                for (String phone : members)
                {
                    // Rows are built with an empty name and only the phone. The adapter finds the
                    // display name from the phone.
                    SynchronousContact sc = new SynchronousContact("", phone, null);
                    contactList.add(sc);
                }
            }
        }
        showView();
    }

    /**
     * Creates the adapter once and later just points it at the current list. An empty or null list
     * hides the ListView.
     */
    private void showView()
    {
        if (null != contactList && contactList.size() > 0)
        {
            contact_list.setVisibility(View.VISIBLE);
            if (adapter == null)
            {
                adapter = new ContactAdapter(this, contactList);
                contact_list.setAdapter(adapter);
            }
            else
            {
                adapter.RefreshContactList(contactList);
            }
        }
        else
        {
            contact_list.setVisibility(View.GONE);
        }
    }

    class ContactAdapter extends BaseAdapter implements SectionIndexer
    {
        private ViewHolder mHolder = null;
        private List<SynchronousContact> list = null;
        private Context context = null;

        public ContactAdapter(Context context, List<SynchronousContact> list)
        {
            this.context = context;

            // A null list becomes an empty one, so getCount returns 0.
            this.list = (list == null) ? (new ArrayList<SynchronousContact>()) : list;
        }

        /**
         * Swaps the list reference and then redraws. An empty list invalidates the data set
         * instead of marking it changed.
         */
        public void RefreshContactList(final List<SynchronousContact> aContacts)
        {
            list = aContacts;
            if (list.size() != 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses recycled rows through the tag. ViewUtils.inject fills the @ViewInject fields
            // from the inflated layout.
            if (convertView == null)
            {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.batch_add_list, parent, false);
                ViewUtils.inject(mHolder, convertView);
                convertView.setTag(mHolder);
            }
            else
            {
                mHolder = (ViewHolder) convertView.getTag();
            }
            if (list != null)
            {
                SynchronousContact contact = list.get(position);
                String phone = "";
                if (null != contact && null != contact.getPhone())
                {
                    phone = contact.getPhone().trim();
                }
                // The name shown comes from looking up the phone, not from the contact's stored
                // name, so rows built with an empty name still show one.
                mHolder.tv_item_username.setText(PhoneUtils.getUserNameByNumber(context, phone));
                mHolder.tv_item_number.setText(PhoneUtils.getReasonablePhoneNumber(phone));

                // Shows the contact photo when the lookup returns one, otherwise a default image.
                Phone mPhone = ContactApi.getPhone(phone);
                Bitmap img = mPhone.getPhoto(context);
                if (img != null)
                {
                    mHolder.img_item_userface.setImageBitmap(img);
                }
                else
                {
                    mHolder.img_item_userface.setImageResource(R.drawable.default_photo_1);
                }
                // The separator line and first-letter header are hidden for every row of this
                // list.
                mHolder.line.setVisibility(View.GONE);
                if (null != contact && contact.isChoice())
                {
                    mHolder.item_check.setImageResource(R.drawable.choice_icon_on);
                }
                else
                {
                    mHolder.item_check.setImageResource(R.drawable.choice_icon_off);
                }
                mHolder.tv_item_firstletter.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder
        {
            @ViewInject(R.id.img_item_userface)
            private ImageView img_item_userface;

            @ViewInject(R.id.tv_item_number)
            private TextView tv_item_number;

            @ViewInject(R.id.tv_item_username)
            private TextView tv_item_username;

            @ViewInject(R.id.tv_item_firstletter)
            private TextView tv_item_firstletter;

            @ViewInject(R.id.line_1)
            private View line;

            @ViewInject(R.id.item_check)
            private ImageView item_check;
        }

        /**
         * No section objects are provided.
         */
        @Override
        public Object[] getSections()
        {
            return null;
        }

        /**
         * A section is the character code of a first letter. For example, section 65 returns the
         * first row whose first letter starts with 'A', and -1 means no row matches.
         */
        @Override
        public int getPositionForSection(int section)
        {
            for (int i = 0; i < getCount(); i++)
            {
                String sortkey = list.get(i).getFirstLetter();
                if (sortkey != null && sortkey.length() > 0)
                {
                    int firstChar = (int) sortkey.charAt(0);
                    if (firstChar == section)
                    {
                        return i;
                    }
                }
            }
            return -1;

        }

        @Override
        public int getSectionForPosition(int position)
        {
            // The reverse mapping: the code of the row's trimmed first letter, or -1 when the row
            // has none.
            int FirstLetter = -1;
            if (null != list && null != list.get(position) && null != list.get(position).getFirstLetter())
            {
                String First = list.get(position).getFirstLetter().trim();
                if (null != First && First.length() > 0)
                {
                    FirstLetter = (int) First.charAt(0);
                }
            }
            return FirstLetter;
        }
    }

    /**
     * Acts only when the event carries a non-empty group id and a Message extra, and only when
     * that id is the current GroupId.
     */
    private BroadcastReceiver GroupMembersChangedReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context ctx, Intent intent)
        {
            String groupId = intent.getStringExtra("group_id");
            DebugLogs.d(TAG, "GroupMembersChangedReceiver -> groupId is " + groupId);
            Message message = (Message) intent.getSerializableExtra("message");
            if (!StringUtils.isEmpty(groupId) && null != message)
            {
                if (groupId.equals(GroupId))
                {
                    closeLoading();
                    refreshDatas();
                    // These static fields tell GroupDetailsActivity which group to reload.
                    GroupDetailsActivity.groupId = GroupId;
                    GroupDetailsActivity.isRefresh = true;
                    finish();
                }
            }
        }
    };

    /**
     * Handles the group-creation event that follows createGroupByMembers in the single-chat add.
     */
    private BroadcastReceiver GroupCreateReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context ctx, Intent intent)
        {
            String groupId = intent.getStringExtra("group_id");
            DebugLogs.d(TAG, "GroupCreateReceiver -> groupId is " + groupId);
            if (!StringUtils.isEmpty(groupId))
            {
                if (groupId.equals(GroupId))
                {
                    // An event for the current group returns early, so a repeated event does not
                    // run the switch again.
                    return;
                }
                GroupId = groupId;
                // Only a pending MEMBER_TYPE_SINGLE add is switched over to the new group. Other events only
                // update GroupId.
                if ("member_add".equals(operationType) && GroupDetailsActivity.MEMBER_TYPE_SINGLE == memberType)
                {
                    // Switching to MEMBER_TYPE_GROUP keeps a later create event from repeating this block.
                    memberType = GroupDetailsActivity.MEMBER_TYPE_GROUP;
                    closeLoading();
                    GroupDetailsActivity.groupId = groupId;
                    GroupDetailsActivity.isRefresh = true;
                    MessageChatActivity.groupConversation = GroupConversation.getConversationByGroupId(groupId);
                    // Closes the details and chat screens through their static activity
                    // references, then opens the chat for the new group.
                    GroupDetailsActivity.activity.finish();
                    MessageChatActivity.activity.finish();
                    // Records the new group id in the local group database.
                    MyGroupDBManager.AddGroupId(SetGroupMembersActivity.this, GroupId, null);
                    Intent intent_reply = new Intent(SetGroupMembersActivity.this, MessageChatActivity.class);
                    intent_reply.putExtra("GroupConversation", GroupConversation.getConversationByGroupId(groupId));
                    intent_reply.putExtra("Number", "");
                    intent_reply.putExtra("LeaveMessage", false);
                    startActivity(intent_reply);
                    finish();
                }
            }
        }
    };

    private void registerReceiverLocalBroadcast()
    {
        LocalBroadcastManager.getInstance(SetGroupMembersActivity.this).registerReceiver(GroupMembersChangedReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE"));
        LocalBroadcastManager.getInstance(SetGroupMembersActivity.this).registerReceiver(GroupCreateReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));
    }

    private void unregisterReceiverLocalBroadcast()
    {
        LocalBroadcastManager.getInstance(SetGroupMembersActivity.this).unregisterReceiver(GroupMembersChangedReceiver);
        LocalBroadcastManager.getInstance(SetGroupMembersActivity.this).unregisterReceiver(GroupCreateReceiver);
    }

    /**
     * Receives the same two events as Intents. A create event during a single-chat add switches to
     * the group case and calls MemberAdd with the current selection, which now goes to
     * AddGroupMembers for the new GroupId.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        Intent intent = null;
        if (null != data)
        {
            if (data instanceof Intent)
            {
                intent = (Intent) data;
            }
        }
        if (null == intent)
        {
            DebugLogs.d(TAG, "update -> the intent is null ");
        }
        else
        {
            DebugLogs.d(TAG, "SetGroupMembersActivity: update -> " + intent.getAction());
            if ("com.huawei.rcs.message.EVENT_GROUP_CREATE".equals(intent.getAction()))
            {
                // Unlike the broadcast receiver, this path overwrites GroupId even when the extra
                // is empty or matches the current id.
                GroupId = intent.getStringExtra("group_id");
                if ("member_add".equals(operationType) && GroupDetailsActivity.MEMBER_TYPE_SINGLE == memberType)
                {
                    memberType = GroupDetailsActivity.MEMBER_TYPE_GROUP;
                    MemberAdd(synchronousList);
                }
            }
            else if ("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE".equals(intent.getAction()))
            {
                // Like the broadcast receiver, this path only reacts when the id matches GroupId.
                String groupId = intent.getStringExtra("group_id");
                if (!StringUtils.isEmpty(groupId) && groupId.equals(GroupId))
                {
                    closeLoading();
                    GroupDetailsActivity.groupId = groupId;
                    GroupDetailsActivity.isRefresh = true;
                    finish();
                }
            }
        }
    }

}
