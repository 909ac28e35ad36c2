/*
 * Manages group chats on top of the RCS messaging API: it collects the group conversations, pulls
 * their image and video messages sorted by time, deletes messages, and builds a display name for a
 * group. The two lists are static and shared by every instance. Creating the singleton clears
 * groupMessageList. groupConversationList is filled only when initGroupConversationList is called,
 * so callers must run it before reading that list.
 */
package com.org.wohome.library.message;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.data.entity.AllMessage;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GroupMessageManager {
    private static final String TAG = "WoHome_Message";
    /**
     * Created lazily by getInstance and dropped by exit. The static lists are not tied to it and
     * keep their contents across instances.
     */
    private static GroupMessageManager sInstance = null;
    public static List<Message> groupMessageList = new ArrayList<Message>();
    public static List<GroupConversation> groupConversationList = new ArrayList<>();

    public synchronized static GroupMessageManager getInstance() {
        if (GroupMessageManager.sInstance == null) {
            GroupMessageManager.sInstance = new GroupMessageManager();
        }
        return GroupMessageManager.sInstance;
    }

    /**
     * The constructor is public, so building another instance also clears the shared
     * groupMessageList.
     */
    public GroupMessageManager() {
        super();
        initGroupMessageList();
    }

    /**
     * Only the singleton reference is dropped. The next getInstance builds a new one, whose
     * constructor clears groupMessageList. groupConversationList keeps its entries until
     * initGroupConversationList runs again.
     */
    public static void exit() {
        sInstance = null;
    }

    public void initGroupMessageList() {
        if (null != groupMessageList) {
            groupMessageList.clear();
        } else {
            groupMessageList = new ArrayList<Message>();
        }
    }

    public void initGroupConversationList() {
        DebugLogs.d(TAG, "user:" + LoginApi.getCurUserName());
        List<Conversation> mConversationList = MessagingApi.getAllConversations();
        groupConversationList.clear();
        // If the API returns null, the list stays empty after the clear above.
        if (null != mConversationList) {
            for (Conversation conversation : mConversationList) {
                if (conversation instanceof GroupConversation) {
                    // Appends to the static list, which was cleared above, so each call holds
                    // every group conversation once.
                    groupConversationList.add((GroupConversation) conversation);
                }
            }
        }
    }

    public List<Message> getGroupMessageList(GroupConversation conversation) {
        // A new local list shadows the static field, so each call returns a fresh list and the
        // shared groupMessageList is left untouched.
        List<Message> groupMessageList = new ArrayList<>();
        List<Message> list = conversation.getAllMessageList();
        for (Message msg : list) {
            if (msg == null) {
                continue;
            }
            // Only image and video messages are kept; any other message type is dropped.
            if ((msg instanceof VideoMessage) || (msg instanceof ImageMessage)) {
                groupMessageList.add(msg);
            }
        }
        Collections.sort(groupMessageList, new ComparatorByDate());
        return groupMessageList;
    }

    // Orders messages newest first.
    private class ComparatorByDate implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            Date ldate = null;
            Date rdate = null;
            if (lhs instanceof AllMessage && rhs instanceof AllMessage) {
                ldate = new Date(((AllMessage) lhs).getMessage().getDateTime());
                rdate = new Date(((AllMessage) rhs).getMessage().getDateTime());
            } else if (lhs instanceof Message && rhs instanceof Message) {
                ldate = new Date(((Message) lhs).getDateTime());
                rdate = new Date(((Message) rhs).getDateTime());
            }
            // Comparing the sign of the long difference, instead of casting it to int, keeps large
            // time gaps from being truncated. For example, lhs at 1000 and rhs at 2000 give a diff
            // of 1000 and a result of 1, so the later rhs sorts first.
            long diff = rdate.getTime() - ldate.getTime();
            return (diff > 0) ? 1 : (diff < 0 ? -1 : 0);
        }
    }

    // Orders messages oldest first.
    private class ComparatorByDateReverse implements Comparator<Object> {

        @Override
        public int compare(Object lhs, Object rhs) {
            Date ldate = null;
            Date rdate = null;
            if (lhs instanceof AllMessage && rhs instanceof AllMessage) {
                ldate = new Date(((AllMessage) lhs).getMessage().getDateTime());
                rdate = new Date(((AllMessage) rhs).getMessage().getDateTime());
            } else if (lhs instanceof Message && rhs instanceof Message) {
                ldate = new Date(((Message) lhs).getDateTime());
                rdate = new Date(((Message) rhs).getDateTime());
            }
            // Same as above with the operands swapped: lhs at 1000 and rhs at 2000 give -1, so the
            // earlier message sorts first.
            long diff = ldate.getTime() - rdate.getTime();
            return (diff > 0) ? 1 : (diff < 0 ? -1 : 0);
        }
    }

    public void clearMessageByGroupId(String GroupId) {
        GroupConversation conversation = GroupConversation.getConversationByGroupId(GroupId);
        // An unknown group id finds no conversation and does nothing.
        if (conversation != null) {
            conversation.removeAllMessage();
        }
    }

    /**
     * Returns false only for null input; otherwise it removes the message and reports true without
     * checking the outcome.
     */
    public boolean deleteGroupMessage(Message message) {
        boolean flag = false;
        if (null == message) {
            flag = false;
        } else {
            message.remove();
            flag = true;
        }
        return flag;
    }

    public String getGroupNameByGroupConversation(GroupConversation conversation) {
        String groupName = null;
        if (null != conversation) {
            groupName = conversation.getServerTopic();
            // The server topic is returned unchanged when StringUtils.isUnEmpty accepts it.
            // Otherwise, a name is built from the member list.
            if (!StringUtils.isUnEmpty(groupName)) {
                List<String> lists = conversation.getMembers();
                StringBuilder sb = new StringBuilder();
                String curUserNum = LoginManager.getInstance().getCurUserName();
                sb.append(curUserNum).append("、");
                for (String number : lists) {
                    // The current user is skipped here because it was already written at the
                    // front.
                    if (!curUserNum.equals(number)) {
                        Contactcontact contact = DB_ContactManger.getInstance().searchByNumber(number);
                        if (contact != null) {
                            sb.append(contact.getName()).append("、");
                        } else {
                            sb.append(number).append("、");
                        }
                    }
                }
                // Swaps the leading user number for the localized "me" label and drops the
                // trailing separator. For example, with user 100 and members 100, 200 (saved
                // contact Ann) and 300, the builder holds "100、Ann、300、", which becomes
                // "<me>、Ann、300".
                sb.replace(0, sb.indexOf("、"), MyApplication.getInstance().getString(R.string.conference_member_me));
                sb.deleteCharAt(sb.length() - 1);
                groupName = sb.toString();
            }
        }
        return groupName;
    }

}
