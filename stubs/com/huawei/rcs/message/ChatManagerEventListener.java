// Stand-in for the RCS SDK's ChatManagerEventListener (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

import java.util.List;

/**
 * Hears the chat events of ChatManager (ChatManager.addListener): incoming messages, typing, the
 * life of group chats and missed calls.
 */
public interface ChatManagerEventListener {
    void onReceiveIncomingMessage(long msgId, long threadId, String senderUri, String senderName, String text,
            String globalMsgId, String displayProfile);

    void onReceiveComposingStatus(String senderUri, boolean status);

    void onReceiveIncomingGroupMessage(long msgId, long conversationId, String groupName, String subject,
            String senderNum, String senderName, String text, long datetime);

    void onReceiveLocationMessage(long msgId, long threadId, String senderUri, String senderName, String text,
            String globalMsgId);

    void onChatGroupCreated(String groupName, String globalId);

    void onChatGroupInvited(String groupName, String globalId);

    void onChatGroupDeleted(String groupName, String globalGroupId, boolean status, int reason);

    void onChatGroupMemberUpdate(String groupName, long msgId);

    void onChatGroupPartpInfoChange(String groupId, int reason, List<PeerInfo> partpInfo);

    void onChatGroupSubjectChange(String groupId, String newSubject);

    void onChatGroupSubjectModifyStat(String globalGroupId, boolean succeeded);

    void onChatGroupMemberAdded(String groupName, String uri, boolean status);

    void onChatGroupMemberDeleted(String groupName, String uri, boolean status);

    void onChatGroupReCreatedError(String groupName, String globalGroupId);

    void onReceiveMissCall(int reason, String orig, String dest, String caller, String callee, long timeSec);
}
