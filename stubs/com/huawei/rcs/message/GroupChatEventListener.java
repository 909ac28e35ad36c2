// Stand-in for the RCS SDK's GroupChatEventListener (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * Hears the changes of group chats (Messaging.registerGroupListener).
 */
public interface GroupChatEventListener {
    void onGroupChatDeleted(String groupName, String globalGroupId);

    void onGroupChatMemberAdded(String groupName, String uri, boolean status);

    void onGroupChatMemberDeleted(String groupName, String uri, boolean status);

    void onGroupChatMemberUpdate(String groupName);
}
