/*
 * Holds the shared fields of one message record: ids, address, body, local and global dates, read
 * flag, type and status codes, plus reply and contribution ids. Subclasses or classes in this
 * package build it, since the constructor is protected, and then fill it through plain setters. No
 * setter checks its input. The conversation id and the thread id are stored in one field, so the
 * two sets of accessors always agree.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class BaseMessageEntry {
    /**
     * Status starts at MESSAGE_STATUS_NONE, which is -1 and outside the 0 to 8 range of the other
     * status codes.
     */
    public static final int MESSAGE_STATUS_DELIVERED = 2;
    public static final int MESSAGE_STATUS_DRAFT = 7;
    public static final int MESSAGE_STATUS_FAILURE = 4;
    public static final int MESSAGE_STATUS_NONE = -1;
    public static final int MESSAGE_STATUS_READ = 3;
    public static final int MESSAGE_STATUS_RECVED = 6;
    public static final int MESSAGE_STATUS_RECVING = 5;
    public static final int MESSAGE_STATUS_SENDING = 0;
    public static final int MESSAGE_STATUS_SENT = 1;
    public static final int MESSAGE_STATUS_WAIT_TO_DOWNLOAD = 8;
    /**
     * Type and status codes reuse small numbers. For example, 2 means OUTGOING as a type but
     * DELIVERED as a status, so a value only has meaning next to the field it came from.
     */
    public static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_INCOMING = 1;
    public static final int MESSAGE_TYPE_NONE = 0;
    public static final int MESSAGE_TYPE_OUTGOING = 2;
    protected String address;
    protected String body;
    protected int chatType;
    protected String contributionId;
    protected long date;
    protected String globalDate;
    protected String globalmsgid;
    protected long mId;
    protected Context mContext;
    protected boolean needDisplay;
    /**
     * setIsRead stores this as 1 or 0, and isRead tests for exactly 1. Any other number reads as
     * unread, though getRead returns it unchanged.
     */
    protected int read;
    protected String replyTo;
    protected String replyToContributionId;
    /**
     * Backs both getConversationId and getThreadId, so setting either id changes both.
     */
    protected long thread_id;
    protected int type = MESSAGE_TYPE_NONE;
    protected int status = MESSAGE_STATUS_NONE;

    /**
     * The context is kept as given, with no null check.
     */
    protected BaseMessageEntry(Context context) {
        this.mContext = context;
    }

    public long getId() {
        return this.mId;
    }

    public long getConversationId() {
        return this.thread_id;
    }

    public String getAddress() {
        return this.address;
    }

    public long getDate() {
        return this.date;
    }

    public boolean isRead() {
        return this.read == 1;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public String getBody() {
        return this.body;
    }

    public long getThreadId() {
        return this.thread_id;
    }

    public String getGlobalMsgId() {
        return this.globalmsgid;
    }

    public int getRead() {
        return this.read;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setConversationId(long thread_id) {
        this.thread_id = thread_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Converts the flag to 1 or 0, the form that isRead and getRead read back.
     */
    public void setIsRead(boolean isRead) {
        this.read = isRead ? 1 : 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setGlobalMsgId(String gmsgid) {
        this.globalmsgid = gmsgid;
    }

    public void setThreadId(long threadId) {
        this.thread_id = threadId;
    }

    public void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }

    public String getGlobalDate() {
        return this.globalDate;
    }

    public void setContributionId(String id) {
        this.contributionId = id;
    }

    public String getContributionId() {
        return this.contributionId;
    }

    public void setReplyToContributionId(String id) {
        this.replyToContributionId = id;
    }

    public String getReplyToContributionId() {
        return this.replyToContributionId;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getReplyTo() {
        return this.replyTo;
    }

    public boolean getNeedDisplay() {
        return this.needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public int getChatType() {
        return this.chatType;
    }

    /**
     * Writes chatType, not the message type that setType changes.
     */
    public void setChatType(int type) {
        this.chatType = type;
    }
}
