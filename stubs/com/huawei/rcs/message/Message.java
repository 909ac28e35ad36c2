// Stand-in for the RCS SDK's Message (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * One message of a conversation. It travels in broadcasts as the Serializable extra "message".
 * Status: 0 sending, 2 not yet accepted, 4 received, 8 delivered, 16 sent, 32 file in progress,
 * 64 failed. Type: 1 text, 3 location, 4 file, 5 image, 6 voice, 7 video, 8 vcard.
 * Chat type: 1 one-to-one, 2 group, 3 mass.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 5213391227618346510L;

    protected static final String TAG = "IM_Message";

    protected long keyId;

    protected boolean isSender;

    protected PeerInfo peer;

    protected int type;

    protected int chatType;

    protected int serviceKind;

    private int status;

    private String body;

    private String globalMsgId;

    private String globalMsgTime;

    private long dateTime;

    private long localDateTime;

    private long conversationId;

    private String contributionId;

    private String replyTo;

    private String replyToContributionId;

    private String refferedByUri;

    private String customType;

    private boolean isNeedHidden;

    private int uid;

    private boolean isRead;

    protected Message() {
    }

    public Message(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int type,
            int chatType) {
        this.keyId = id;
        this.isSender = isSender;
        this.peer = peer;
        this.globalMsgId = globalId;
        this.globalMsgTime = dateTime;
        this.type = type;
        this.chatType = chatType;
        // A sent message counts as read by its sender.
        this.isRead = isSender;
    }

    public long getKeyId() {
        return keyId;
    }

    protected void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public long getMsgId() {
        return keyId;
    }

    public boolean isSender() {
        return isSender;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public int getType() {
        return type;
    }

    public int getChatType() {
        return chatType;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    protected void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getGlobalMsgTime() {
        return globalMsgTime;
    }

    protected void setGlobalMsgTime(String globalMsgTime) {
        this.globalMsgTime = globalMsgTime;
    }

    /**
     * A time in milliseconds, for rows that carry no global date.
     */
    protected void setGlobalMsgTime(long time) {
        this.globalMsgTime = String.valueOf(time);
    }

    /**
     * Reads the global date of the cursor's current row; a cursor without that column leaves the
     * value as it was.
     */
    protected void setGlobalMsgTime(Cursor cursor) {
        int index = cursor.getColumnIndex("global_date");
        if (index >= 0) {
            globalMsgTime = cursor.getString(index);
        }
    }

    /**
     * The local time the message was stored, else the date it carries, in milliseconds.
     */
    public long getDateTime() {
        return localDateTime > 0 ? localDateTime : dateTime;
    }

    protected void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    protected void setLocalDateTime(long localDateTime) {
        this.localDateTime = localDateTime;
    }

    protected void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    protected void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getContributionId() {
        return contributionId;
    }

    protected void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    protected void setReplyToContributionId(String replyToContributionId) {
        this.replyToContributionId = replyToContributionId;
    }

    protected void setrefferedByUri(String refferedByUri) {
        this.refferedByUri = refferedByUri;
    }

    protected void setCustomType(String customType) {
        this.customType = customType;
    }

    protected void setIsNeedHidden(boolean isNeedHidden) {
        this.isNeedHidden = isNeedHidden;
    }

    protected void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Marks the message read: in its table for a stored incoming one-to-one message, in the
     * message itself always.
     */
    public void read() {
        if (!isSender && chatType == 1 && MessageTable.getInstance() != null) {
            MessageTable.getInstance().markIncomingTextMessageAsRead(keyId);
        }
        isRead = true;
    }

    /**
     * Deletes the message from its table, with its file.
     */
    public void remove() {
        MessageTable.deleteMessage(keyId, chatType);
    }

    /**
     * Sends a stored outgoing one-to-one text again, through Messaging.
     */
    public void reSend(Context context) {
        Messaging messaging = Messaging.getInstance();
        if (messaging != null && isSender && chatType == 1 && peer != null) {
            messaging.resendTextMessage(peer.getNumber(), body, keyId, 0);
        }
    }

    /**
     * Stored messages are rebuilt from their tables by the lists.
     */
    public void update() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message other = (Message) o;
        return keyId == other.keyId && chatType == other.chatType && type == other.type;
    }

    @Override
    public int hashCode() {
        return (int) (keyId ^ (keyId >>> 32)) * 31 + chatType * 7 + type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[keyId=" + keyId + ", type=" + type + ", chatType=" + chatType
                + ", status=" + status + ", isSender=" + isSender + "]";
    }
}
