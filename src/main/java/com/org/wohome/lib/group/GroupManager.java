/*
 * Wraps the RCS GroupConversation API in helpers that return booleans: creating groups, renaming
 * them, adding and removing members, reading members, clearing messages, leaving a group and
 * checking the chairman. Each operation has two overloads. One takes a group id and resolves it
 * through getGroupConversation; the other takes a conversation directly. Id lookups share one
 * cached conversation held in static fields, so every caller and instance sees the same
 * last-resolved group. Callers reach the shared instance through getInstance.
 */
package com.org.wohome.lib.group;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.MessageManager;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;

import java.util.List;

public class GroupManager {

    private static final String TAG = "GroupManager";
    /**
     * Together with groupId this forms a single-entry cache: groupId is the key of the
     * conversation stored here, and the two are always replaced together.
     */
    private static GroupConversation groupConversation = null;
    private static String groupId = null;

    /**
     * The holder class is initialized on the first call, and JVM class initialization guarantees
     * the instance is created only once.
     */
    public static GroupManager getInstance() {
        return GroupManagerHolder.sInstance;
    }

    private static class GroupManagerHolder {
        private static final GroupManager sInstance = new GroupManager();
    }

    protected GroupManager() {

    }

    /**
     * Returns true as soon as createGroup is invoked, so true means the request was issued, not
     * that the group exists. A null or empty member list returns false without calling the API.
     */
    public boolean createGroupByMembers(String GroupName, List<PeerInfo> members) {
        boolean reulst = false;
        if (members != null && !members.isEmpty()) {
            DebugLogs.d(TAG, "createGroupByMembers -> members number is " + members.size());
            GroupConversation.createGroup(GroupName, members);
            reulst = true;
        } else {
            DebugLogs.d(TAG, "createGroupByMembers -> members is null ");
        }
        return reulst;
    }

    /**
     * Resolves an id through the one-entry cache. Calling with "a" twice looks it up once and
     * returns the same object, and a later call with "b" replaces the entry. A lookup result of
     * null is cached too, so the same id keeps returning null without a new lookup. A null or
     * empty id returns null and leaves the cache untouched.
     */
    public GroupConversation getGroupConversation(String GroupId) {
        if (StringUtils.isEmpty(GroupId)) {
            DebugLogs.d(TAG, "getGroupConversation -> GroupId is null ");
            return null;
        } else if (!GroupId.equals(groupId)) {
            groupId = GroupId;
            groupConversation = GroupConversation.getConversationByGroupId(GroupId);
        }

        return groupConversation;
    }

    public boolean updateGroupName(String GroupId, String GroupName) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        // Only a conversation whose isGroup is true is renamed; otherwise this returns false and
        // makes no server call.
        if (groupConversation != null && groupConversation.isGroup()) {
            groupConversation.updateServerTopic(GroupName);
            DebugLogs.d(TAG, "updateGroupName -> successfully to updateTopic ");
            return true;
        }
        return false;
    }

    public boolean updateGroupName(GroupConversation groupConversation, String GroupName) {
        if (groupConversation != null && groupConversation.isGroup()) {
            groupConversation.updateServerTopic(GroupName);
            DebugLogs.d(TAG, "updateGroupName -> successfully to updateTopic ");
            return true;
        }
        return false;
    }

    public boolean AddGroupMembers(String GroupId, List<PeerInfo> members) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        // Unlike the rename, there is no isGroup check here; a null or empty member list returns
        // false.
        if (groupConversation != null && members != null && members.size() > 0) {
            DebugLogs.d(TAG, "AddGroupMembers -> Members number is" + members.size());

            groupConversation.addMembers(members);
            return true;
        }
        return false;
    }

    public boolean AddGroupMembers(GroupConversation groupConversation, List<PeerInfo> members) {
        if (groupConversation != null && members != null && members.size() > 0) {
            DebugLogs.d(TAG, "AddGroupMembers -> Members number is" + members.size());
            groupConversation.addMembers(members);
            return true;
        }
        return false;
    }

    /**
     * Members to remove are given as number strings, while adding takes PeerInfo objects.
     */
    public boolean DeleteGroupMembers(String GroupId, List<String> members) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        if (groupConversation != null && members != null && members.size() > 0) {
            DebugLogs.d(TAG, "DeleteGroupMembers -> Members number is" + members.size());
            groupConversation.removeMembersByNumList(members);
            return true;
        }
        return false;
    }

    public boolean DeleteGroupMembers(GroupConversation groupConversation, List<String> members) {
        if (groupConversation != null && members != null && members.size() > 0) {
            DebugLogs.d(TAG, "DeleteGroupMembers -> Members number is" + members.size());
            groupConversation.removeMembersByNumList(members);
            return true;
        }
        return false;
    }

    public List<String> getGroupMembers(String GroupId) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        if (groupConversation != null) {
            return groupConversation.getMembers();
        }
        return null;
    }

    public List<String> getGroupMembers(GroupConversation groupConversation) {
        if (groupConversation != null) {
            return groupConversation.getMembers();
        }
        return null;
    }

    public boolean clearGroupMessage(String GroupId) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        if (groupConversation != null) {
            groupConversation.removeAllMessage();
            // After clearing, this calls MessageManager's getMessageList; the overload that takes
            // a conversation skips this call.
            MessageManager.getInstance().getMessageList();

            return true;
        }
        return false;
    }

    public boolean clearGroupMessage(GroupConversation groupConversation) {
        if (groupConversation != null) {
            groupConversation.removeAllMessage();
            return true;
        }
        return false;
    }

    public boolean clearAndExitGroup(String GroupId) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        if (groupConversation != null) {
            // Messages are removed before exit(true) is called on the conversation.
            groupConversation.removeAllMessage();
            groupConversation.exit(true);
            MessageManager.getInstance().getMessageList();
            return true;
        }
        return false;
    }

    public boolean clearAndExitGroup(GroupConversation groupConversation) {
        if (groupConversation != null) {
            groupConversation.removeAllMessage();
            groupConversation.exit(true);
            return true;
        }
        return false;
    }

    public boolean isGroupMain(String GroupId, String Number) {
        GroupConversation groupConversation = getGroupConversation(GroupId);
        if (groupConversation != null
                && PhoneUtils.comparaterPhone(Number, groupConversation.getChairMan())) {
            return true;
        }
        return false;
    }

    /**
     * Same check on a conversation the caller already holds, which bypasses the shared cache.
     */
    public boolean isGroupMain(GroupConversation groupConversation, String Number) {
        if (groupConversation != null
                && PhoneUtils.comparaterPhone(Number, groupConversation.getChairMan())) {
            return true;
        }
        return false;
    }


}
