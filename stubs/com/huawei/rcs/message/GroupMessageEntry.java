// Stand-in for the RCS SDK's GroupMessageEntry (not in the tree): one row of the group message table (rcs_group_message).
package com.huawei.rcs.message;

import android.content.Context;

/**
 * One group or mass message as written to the restore tables.
 */
public class GroupMessageEntry {
    private long threadId;

    private int chatType;

    private int type;

    private String address;

    private long date;

    private boolean isRead;

    private int status;

    private int fileMode;

    private String globalDate;

    private String body;

    private String globalMsgId;

    private int errorCode;

    private String metaData;

    private String contributionId;

    private String replyTo;

    private String replyToContributionId;

    private int serviceKind;

    private String refferedByUri;

    public GroupMessageEntry(Context context) {
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFileMode() {
        return fileMode;
    }

    public void setFileMode(int fileMode) {
        this.fileMode = fileMode;
    }

    public String getGlobalDate() {
        return globalDate;
    }

    public void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getContributionId() {
        return contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getReplyToContributionId() {
        return replyToContributionId;
    }

    public void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    public void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public String getRefferedByUri() {
        return refferedByUri;
    }

    public void setRefferedByUri(String refferedByUri) {
        this.refferedByUri = refferedByUri;
    }
}
