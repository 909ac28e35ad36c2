// Stand-in for the RCS SDK's ChatManager (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The chat side of the messaging service, in this process. One-to-one texts are stored in the
 * thread of the recipient's number in the message tables and announced as sent. A new group and its members are
 * stored in the message tables and announced to the listeners as created. Nothing plays the other
 * party: what a peer or the server would send comes in as the SDK's broadcasts. The settings are
 * kept as set.
 */
public class ChatManager {
    private static ChatManager instance;

    private static Context context;

    /** message-server folders by conversation key */
    private static final Map<String, Conversation.FolderInfo> FOLDERS = new HashMap<String, Conversation.FolderInfo>();

    private final List<ChatManagerEventListener> listeners = new ArrayList<ChatManagerEventListener>();

    /** names of the groups created here */
    private final Set<String> groups = new HashSet<String>();

    private final Set<String> activeGroups = new HashSet<String>();

    private final Set<Integer> filteredMsgTypes = new HashSet<Integer>();

    private boolean idleExitGrpSendBye = true;

    private boolean isSuptPrvImExt = true;

    private boolean isSuptHtmlFilter;

    private boolean isNeedToAdjustUri;

    private boolean isNeedToRejectInvitationWhenExitGroup;

    private boolean groupRejoinWithRecipientList;

    private boolean memberEnterInfoEnable;

    private boolean insertMemberEnterMsgForManualAccept;

    private boolean imIsSupportUndelivered;

    private long nextMassThreadId = 1;

    protected ChatManager() {
    }

    /**
     * The one manager of the process, made on first use.
     */
    static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context and starts filing incoming messages into their conversations.
     */
    public void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
        MessageConversation.listenForIncoming(context);
    }

    public void addListener(ChatManagerEventListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Failed sends are retried by ResendManager's policy; nothing is pending in this process.
     */
    public void attachResendManager() {
    }

    /**
     * The user part of a sip: or tel: URI, or the number as given.
     */
    private static String number(String recipient) {
        if (recipient == null) {
            return null;
        }
        String number = recipient;
        int colon = number.indexOf(':');
        if (number.startsWith("sip:") || number.startsWith("tel:")) {
            number = number.substring(colon + 1);
        }
        int at = number.indexOf('@');
        if (at >= 0) {
            number = number.substring(0, at);
        }
        return number;
    }

    /**
     * Stores a text sent to the recipient in its thread, sending, and announces it sent once the
     * main looper runs; the extra "serviceKind" (int) sets its service kind. Returns the message's
     * id, 0 when not stored.
     */
    public long sendTextMessage(String recipient, String text, Intent intent) {
        MessageTable table = MessageTable.getInstance();
        String number = number(recipient);
        if (table == null || TextUtils.isEmpty(number)) {
            return 0;
        }
        int serviceKind = intent == null ? 0 : intent.getIntExtra("serviceKind", 0);
        long threadId = table.getOrCreateThreadId(number);
        long msgId = table.addOutgoingTextMessage(threadId, number, text, UUID.randomUUID().toString(), "rcs.im",
                null, null, null, -1, serviceKind);
        if (msgId <= 0) {
            return 0;
        }
        deliver(msgId);
        return msgId;
    }

    public long sendTextMessageExt(String recipient, String text, Intent intent) {
        return sendTextMessage(recipient, text, intent);
    }

    /**
     * Sends a stored outgoing text again.
     */
    public void resendTextMessage(String recipient, String text, long msgId, int messageSendType) {
        MessageTable table = MessageTable.getInstance();
        if (table != null && table.getMessageByMessageId(msgId, 1) instanceof TextMessage) {
            deliver(msgId);
        }
    }

    public void resendTextMessageExt(String recipient, String text, long msgId, int messageSendType) {
        resendTextMessage(recipient, text, msgId, messageSendType);
    }

    /**
     * A stored text goes from sending (0) to sent (16), announced when the main looper runs; a
     * text removed meanwhile is not announced.
     */
    private static void deliver(final long msgId) {
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        post(new Runnable() {
            @Override
            public void run() {
                if (MessageTable.markOutgoingTextMessageStatusAsSent(msgId)) {
                    MessageConversation.broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED,
                            MessageTable.getInstance().getMessageByMessageId(msgId, 1));
                }
            }
        });
    }

    /**
     * Locations, files carried as text and mass texts are not carried by this stand-in: 0, not
     * sent.
     */
    public long sendLocation(String recipient, String locationInfo, Intent intent) {
        return 0;
    }

    public long reSendLocation(String recipient, String locationInfo, long msgId, int serviceKind) {
        return 0;
    }

    public long sendFileMsgExt(String recipient, String filePath, long fileSize, Intent intent) {
        return 0;
    }

    public long acceptFileExt(String recipient, String filePath, String fileId, Intent intent) {
        return 0;
    }

    public long rejectFileExt(String recipient, String fileId, Intent intent) {
        return 0;
    }

    public long cancelFileExt(String recipient, String fileId, Intent intent) {
        return 0;
    }

    public long sendMassTextMsg(long threadId, List<String> members, String text, Intent intent) {
        return 0;
    }

    public long resendMassTextMsg(long threadId, long msgId, String globalMsgId, List<String> members, String text) {
        return 0;
    }

    public MassConversation initiateMassChat(List<String> members) {
        long threadId;
        synchronized (this) {
            threadId = nextMassThreadId++;
        }
        return new MassConversation(new ArrayList<String>(members), null, threadId, UUID.randomUUID().toString());
    }

    /**
     * Reports and typing notices go to the peer; nothing in this process hears them.
     */
    public void sendDisplayIndicator(String recipient, long msgId, boolean isNeedSend) {
    }

    public void sendComposingStatus(String recipient) {
    }

    public void sendGroupComposingStatus(String groupName) {
    }

    public void singleInviteAccept(String peerUri) {
    }

    public void singleInviteDecline(String peerUri) {
    }

    /**
     * Creates a group: its row (with a new global group id, chaired by the creator) and its
     * members go into the message tables, as an incoming group's would. Returns the group's name, or null when the tables
     * take no row; the listeners then hear it created.
     */
    public String initiateGroupChat(String subject, List<ChatMemberEntry> members) {
        MessageTable table = MessageTable.getInstance();
        if (table == null) {
            return null;
        }
        final String groupName = table.generateGroupName();
        final String globalGroupId = SciIm.imGenerateGlobalGrpId();
        long threadId = table.addOutgoingChatGroupEntry(0, groupName, subject, System.currentTimeMillis(), null,
                null, null, 0, globalGroupId, null);
        if (threadId < 0 || !table.resetGroupThreadId(threadId, threadId)) {
            return null;
        }
        // the creator chairs the group it creates, under the subject it gave
        table.updateChatGroupChairMan(threadId, table.getMyAddress());
        table.updateServerGroupSubject(threadId, subject);
        if (members != null) {
            for (ChatMemberEntry member : members) {
                // nobody is invited at an empty address
                if (!TextUtils.isEmpty(member.getRcsUri())) {
                    table.addGroupChatMember(threadId, nickName(member), member.getRcsUri(), 1, 0);
                }
            }
        }
        table.markChatGroupStatusAsReady(threadId);
        synchronized (groups) {
            groups.add(groupName);
        }
        // The creator's session with the new group is up.
        registerActiveGroup(groupName);
        post(new Runnable() {
            @Override
            public void run() {
                for (ChatManagerEventListener listener : listeners()) {
                    listener.onChatGroupCreated(groupName, globalGroupId);
                }
            }
        });
        return groupName;
    }

    private static String nickName(ChatMemberEntry member) {
        return member.getNickName() == null ? null : member.getNickName().toString();
    }

    /**
     * The thread of the group with this name in the message tables, or -1.
     */
    private static long threadOf(String groupName) {
        MessageTable table = MessageTable.getInstance();
        ChatGroupEntry entry = table == null || groupName == null ? null : table.getChatGroupEntryByGroupName(groupName);
        return entry == null ? -1 : entry.getThreadId();
    }

    /**
     * The name of a group the tables hold, or null.
     */
    public String retrieveGroupChat(String groupName) {
        return threadOf(groupName) < 0 ? null : groupName;
    }

    /**
     * Groups created here are permanent ones.
     */
    public boolean isPremanentGroup(String groupName) {
        synchronized (groups) {
            return groups.contains(groupName);
        }
    }

    public void registerActiveGroup(String groupName) {
        synchronized (activeGroups) {
            activeGroups.add(groupName);
        }
    }

    public void removeActiveGroup(String groupName) {
        synchronized (activeGroups) {
            activeGroups.remove(groupName);
        }
    }

    /**
     * A file for a group whose session is not up waits until it is: true when it has to wait.
     */
    public boolean setWaitGroupFileMessage(String groupName, String file) {
        synchronized (activeGroups) {
            return !activeGroups.contains(groupName);
        }
    }

    /**
     * The subject this client shows for the group.
     */
    public void updateGroupSubject(String groupName, String newSubject) {
        long threadId = threadOf(groupName);
        if (threadId >= 0) {
            MessageTable.getInstance().updateGroupSubject(threadId, newSubject);
        }
    }

    /**
     * A group the tables hold takes the subject on the server, and so here too; the listeners hear
     * the change and its result.
     */
    public void modifyGroupSubject(final String groupName, final String newSubject) {
        long threadId = threadOf(groupName);
        final boolean done = threadId >= 0 && MessageTable.getInstance().updateServerGroupSubject(threadId, newSubject)
                && MessageTable.getInstance().updateGroupSubject(threadId, newSubject);
        post(new Runnable() {
            @Override
            public void run() {
                for (ChatManagerEventListener listener : listeners()) {
                    if (done) {
                        listener.onChatGroupSubjectChange(groupName, newSubject);
                    }
                    listener.onChatGroupSubjectModifyStat(groupName, done);
                }
            }
        });
    }

    public void modifyGroupMyDispName(String groupName, String myDispName) {
    }

    /**
     * New members of a group the tables hold join its member rows; the listeners hear each one
     * added and the group's members updated.
     */
    public void addGroupChatMember(final String groupName, List<ChatMemberEntry> members) {
        long threadId = threadOf(groupName);
        if (threadId < 0 || members == null) {
            return;
        }
        HashMap<String, ChatMemberEntry> present = GroupMessageTable.getGroupMemberHashByThreadId(
                MessageTable.mContentResolver, threadId);
        final List<String> added = new ArrayList<String>();
        for (ChatMemberEntry member : members) {
            String uri = member.getRcsUri();
            if (!TextUtils.isEmpty(uri) && (present == null || !present.containsKey(uri))) {
                MessageTable.getInstance().addGroupChatMember(threadId, nickName(member), uri, 1, 0);
                added.add(uri);
            }
        }
        announceMembers(groupName, added, true);
    }

    /**
     * Members leave the member rows of a group the tables hold; the listeners hear each one
     * deleted and the group's members updated.
     */
    public void removeGroupChatMember(final String groupName, List<ChatMemberEntry> members) {
        long threadId = threadOf(groupName);
        if (threadId < 0 || members == null) {
            return;
        }
        HashMap<String, ChatMemberEntry> present = GroupMessageTable.getGroupMemberHashByThreadId(
                MessageTable.mContentResolver, threadId);
        final List<String> removed = new ArrayList<String>();
        for (ChatMemberEntry member : members) {
            ChatMemberEntry row = present == null ? null : present.get(member.getRcsUri());
            if (row != null && MessageTable.getInstance().removeGroupChatMember(threadId, row.getRecordId())) {
                removed.add(member.getRcsUri());
            }
        }
        announceMembers(groupName, removed, false);
    }

    private void announceMembers(final String groupName, final List<String> uris, final boolean added) {
        if (uris.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ChatManagerEventListener listener : listeners()) {
                    for (String uri : uris) {
                        if (added) {
                            listener.onChatGroupMemberAdded(groupName, uri, true);
                        } else {
                            listener.onChatGroupMemberDeleted(groupName, uri, true);
                        }
                    }
                    listener.onChatGroupMemberUpdate(groupName, 0);
                }
            }
        });
    }

    public void transferGroupRight(String groupName, ChatMemberEntry member) {
    }

    public void leaveGroupChat(String groupName) {
        forgetGroup(groupName);
    }

    /**
     * The group ends for this client once it has left it (or dismissed it).
     */
    public void exitGroupChat(String groupName, boolean localData, boolean dismiss) {
        long threadId = threadOf(groupName);
        if (threadId >= 0) {
            MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
        }
        forgetGroup(groupName);
    }

    private void forgetGroup(String groupName) {
        removeActiveGroup(groupName);
    }

    /**
     * Drops the group's rows: its messages, its members and the group itself.
     */
    public void deleteGroupChat(long threadId) {
        GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, threadId);
        ChatMemberTable.deleteByThreadId(MessageTable.mContentResolver, threadId);
        GroupChatTable.deleteByThreadId(MessageTable.mContentResolver, threadId);
    }

    /**
     * Drops the group's messages and returns how many rows went.
     */
    public int clearGroupChatHistory(long threadId) {
        return GroupMessageTable.deleteByThreadId(MessageTable.mContentResolver, threadId);
    }

    public void groupInviteAccept(String groupId) {
    }

    public void groupInviteReject(String groupId, int reason) {
    }

    /**
     * Group texts and locations are stored by MessageTable; 0 means not sent here.
     */
    public long sendGroupTextMessage(String groupName, String text, Intent intent) {
        return 0;
    }

    public long sendGroupTextMessageExt(String groupName, String realGroupId, String text, Intent intent) {
        return 0;
    }

    public long sendGroupTextMessageAsFail(String groupName, String text) {
        return 0;
    }

    public long resendGroupTextMessage(String groupName, long msgId, String text) {
        return 0;
    }

    public long resendGroupTextMessageExt(String groupName, long msgId, String text) {
        return 0;
    }

    public long sendGroupLocationMessage(String groupName, String locationInfo, long msgId) {
        return 0;
    }

    public long sendGroupLocationMessageAsFail(String groupName, String locationInfo) {
        return 0;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private List<ChatManagerEventListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<ChatManagerEventListener>(listeners);
        }
    }

    public boolean getIdleExitGrpSendBye() {
        return idleExitGrpSendBye;
    }

    public void setIdleExitGrpSendBye(boolean value) {
        idleExitGrpSendBye = value;
    }

    public boolean getIsSuptPrvImExt() {
        return isSuptPrvImExt;
    }

    public void setIsSuptPrvImExt(boolean value) {
        isSuptPrvImExt = value;
    }

    public boolean getIsSuptHtmlFilter() {
        return isSuptHtmlFilter;
    }

    public void setIsSuptHtmlFilter(boolean value) {
        isSuptHtmlFilter = value;
    }

    public boolean getIsNeedToAdjustUri() {
        return isNeedToAdjustUri;
    }

    public void setIsNeedToAdjustUri(boolean value) {
        isNeedToAdjustUri = value;
    }

    public boolean getIsNeedToRejectInvitationWhenExitGroup() {
        return isNeedToRejectInvitationWhenExitGroup;
    }

    public void setIsNeedToRejectInvitationWhenExitGroup(boolean value) {
        isNeedToRejectInvitationWhenExitGroup = value;
    }

    public void setGroupRejoinWithRecipientList(boolean value) {
        groupRejoinWithRecipientList = value;
    }

    public void setMemberEnterInfoEnable(boolean value) {
        memberEnterInfoEnable = value;
    }

    public void setInsertMemberEnterMsgForManualAccept(boolean value) {
        insertMemberEnterMsgForManualAccept = value;
    }

    public void setImIsSupportUndelivered(boolean value) {
        imIsSupportUndelivered = value;
    }

    public boolean getMsgTypeFilter(int msgType) {
        synchronized (filteredMsgTypes) {
            return filteredMsgTypes.contains(msgType);
        }
    }

    public void setMsgTypeFilter(int msgType, boolean filter) {
        synchronized (filteredMsgTypes) {
            if (filter) {
                filteredMsgTypes.add(msgType);
            } else {
                filteredMsgTypes.remove(msgType);
            }
        }
    }

    /**
     * No contact URIs are known to this stand-in, so callers keep the number they have.
     */
    public static void initContactUriMap(Context ctx) {
    }

    public static String getContactUri(String number) {
        return null;
    }

    /**
     * Public groups come from the public-group service, which this stand-in does not reach.
     */
    public static boolean isPubGroup(String chatUri) {
        return false;
    }

    public static void setConvFolderList(String convKey, Conversation.FolderInfo folder) {
        synchronized (FOLDERS) {
            FOLDERS.put(convKey, folder);
        }
    }

    public static List<Conversation.FolderInfo> getConvFolderList() {
        synchronized (FOLDERS) {
            return new ArrayList<Conversation.FolderInfo>(FOLDERS.values());
        }
    }

    public static Conversation.FolderInfo getFolderByConvKey(String convKey) {
        synchronized (FOLDERS) {
            return FOLDERS.get(convKey);
        }
    }

    public static void romoveFolder(String convKey) {
        synchronized (FOLDERS) {
            FOLDERS.remove(convKey);
        }
    }

    public static void cleanFolderList() {
        synchronized (FOLDERS) {
            FOLDERS.clear();
        }
    }

    /**
     * The messaging settings by name, as set (CFG_THUMB_MAX_SIZE, CFG_FILE_STORE_PATH,
     * CFG_SHOW_MEMBER_EXIT_GROUP, CFG_IS_SUPT_CMS_BACKUP, ...).
     */
    public static class MessageConfig {
        private static final Map<String, String> VALUES = new HashMap<String, String>();

        public static void init() {
        }

        /**
         * Settings kept here need nothing more once logged in.
         */
        public static void setCfgOnLoginOk() {
        }

        public static void set(String key, String value) {
            synchronized (VALUES) {
                VALUES.put(key, value);
            }
        }

        /**
         * "1" or "true" read as true; unset as false.
         */
        public static boolean getBool(String key) {
            String value;
            synchronized (VALUES) {
                value = VALUES.get(key);
            }
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }

        /**
         * The number set, or 0 when unset or not a number.
         */
        public static long getInt(String key) {
            String value;
            synchronized (VALUES) {
                value = VALUES.get(key);
            }
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
