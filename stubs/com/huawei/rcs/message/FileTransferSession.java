// Stand-in for the RCS SDK's FileTransferSession (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;

/**
 * One file transfer that Messaging follows by record id. Its events move the status of the
 * message it carries, when that message is kept by a conversation: accepted and progress 32,
 * completed 16 (sent) or 4 (received), rejected, failed, cancelled or terminated 64.
 */
public class FileTransferSession extends Binder implements IFileTransferSession {
    private long sessionId;

    private long recordId;

    private long messageId;

    private String remoteContact;

    private String fileName;

    private int filetype;

    private int chatType;

    private boolean waiting;

    private boolean receivedSession;

    private String compressImage;

    private String contributionId;

    private String replyToContId;

    public FileTransferSession(long recordId, Messaging messaging) {
        this.recordId = recordId;
        this.sessionId = recordId;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getMessageID() {
        return messageId;
    }

    public void setMessageID(long messageId) {
        this.messageId = messageId;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean getWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public void setReceivedSession(boolean receivedSession) {
        this.receivedSession = receivedSession;
    }

    public String getCompressImage() {
        return compressImage;
    }

    public void setCompressImage(String compressImage) {
        this.compressImage = compressImage;
    }

    public String getContributionId() {
        return contributionId;
    }

    public void setContributionId(String contributionId) {
        this.contributionId = contributionId;
    }

    public String getReplyToContId() {
        return replyToContId;
    }

    public void setReplyToContId(String replyToContId) {
        this.replyToContId = replyToContId;
    }

    public void notifyFileTransferAccepted() {
        MessageConversation.updateFile(messageId, 32, -1, -1);
    }

    public void notifyFileTransferProgress(int done, int total) {
        MessageConversation.updateFile(messageId, 32, done, total);
    }

    public void notifyFileTransferCompleted() {
        MessageConversation.updateFile(messageId, receivedSession ? 4 : 16, -1, -1);
    }

    public void notifyFileTransferRejected() {
        MessageConversation.updateFile(messageId, 64, -1, -1);
    }

    public void notifyFileTransferFailed() {
        MessageConversation.updateFile(messageId, 64, -1, -1);
    }

    public void notifyFileTransferCanceled() {
        MessageConversation.updateFile(messageId, 64, -1, -1);
    }

    public void notifyFileTransferTerminated() {
        MessageConversation.updateFile(messageId, 64, -1, -1);
    }
}
