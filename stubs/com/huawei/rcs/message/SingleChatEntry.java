// Stand-in for the RCS SDK's SingleChatEntry (not in the tree): one row of the one-to-one chat table (single_chat_conversation).
package com.huawei.rcs.message;

/**
 * The chat session data of one one-to-one thread.
 */
public class SingleChatEntry {
    private long threadId;

    private String conversationId;

    private String peerUri;

    private long date;

    private String subject;

    private int status;

    public SingleChatEntry() {
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
