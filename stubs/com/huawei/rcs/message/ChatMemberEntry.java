// Stand-in for the RCS SDK's ChatMemberEntry (not in the tree): one row of the group member table (rcs_group_members).
package com.huawei.rcs.message;

/**
 * One member of a group or mass conversation.
 */
public class ChatMemberEntry {
    private long recordId;

    private long threadId;

    private String nickName;

    private String rcsUri;

    private int role;

    private int status;

    public ChatMemberEntry() {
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRcsUri() {
        return rcsUri;
    }

    public void setRcsUri(String rcsUri) {
        this.rcsUri = rcsUri;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
