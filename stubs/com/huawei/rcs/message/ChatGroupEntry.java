// Stand-in for the RCS SDK's ChatGroupEntry (not in the tree): one row of the group chat table (rcs_groups).
package com.huawei.rcs.message;

/**
 * One group, mass or custom conversation as stored by GroupChatTable; the thread id is the row's
 * conversation id.
 */
public class ChatGroupEntry {
    private long recordId;

    private long threadId;

    private long scGroupId;

    private String globalGroupId;

    private String chatUri;

    private long date;

    private String name;

    private String myDispName;

    private String subject;

    private String serverSubject;

    private int type;

    private int status;

    private String ownerAddr;

    private String chairMan;

    private int chatType;

    private int isSavedToContact;

    private int isDispInChatList;

    private String conversationId;

    private String contributionId;

    private String replyToContributionId;

    private String replyTo;

    private int groupType;

    private int memberCount;

    public ChatGroupEntry() {
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public long getScGroupId() {
        return scGroupId;
    }

    public void setScGroupId(long scGroupId) {
        this.scGroupId = scGroupId;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getChatUri() {
        return chatUri;
    }

    public void setChatUri(String chatUri) {
        this.chatUri = chatUri;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMyDispName() {
        return myDispName;
    }

    public void setMyDispName(String myDispName) {
        this.myDispName = myDispName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getServerSubject() {
        return serverSubject;
    }

    public void setServerSubject(String serverSubject) {
        this.serverSubject = serverSubject;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOwnerAddr() {
        return ownerAddr;
    }

    public void setOwnerAddr(String ownerAddr) {
        this.ownerAddr = ownerAddr;
    }

    public String getChairMan() {
        return chairMan;
    }

    public void setChairMan(String chairMan) {
        this.chairMan = chairMan;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getIsSavedToContact() {
        return isSavedToContact;
    }

    public void setIsSavedToContact(int isSavedToContact) {
        this.isSavedToContact = isSavedToContact;
    }

    public int getIsDispInChatList() {
        return isDispInChatList;
    }

    public void setIsDispInChatList(int isDispInChatList) {
        this.isDispInChatList = isDispInChatList;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getContributionId() {
        return contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContributionId() {
        return replyToContributionId;
    }

    public void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
}
