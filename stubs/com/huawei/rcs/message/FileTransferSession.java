// Stand-in for the RCS SDK's FileTransferSession (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;

/**
 * One file transfer that Messaging follows by record id. Its events move the transfer status of
 * its file_share row (a completed send also marks its message sent) and announce the stored
 * message: accepted and progress 32, completed 16
 * (sent) or 4 (received), rejected, failed, cancelled or terminated 64.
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
        move(1, 0, 0, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED);
    }

    public void notifyFileTransferProgress(int done, int total) {
        move(2, done, total, MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED);
    }

    public void notifyFileTransferCompleted() {
        move(3, 0, 0, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
    }

    public void notifyFileTransferRejected() {
        move(5, 0, 0, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
    }

    public void notifyFileTransferFailed() {
        move(4, 0, 0, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
    }

    public void notifyFileTransferCanceled() {
        move(5, 0, 0, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
    }

    public void notifyFileTransferTerminated() {
        move(4, 0, 0, MessagingApi.EVENT_MESSAGE_STATUS_CHANGED);
    }

    /**
     * Stores the transfer status (a completed transfer with all its bytes) and announces the
     * stored message.
     */
    private void move(int transferStatus, long done, long total, String action) {
        MessageTable table = MessageTable.getInstance();
        FileTransferEntry entry = table == null ? null : table.getFileTransferEntryByRecordId(recordId);
        if (entry == null) {
            return;
        }
        if (transferStatus == 3) {
            done = entry.getFilesize();
            total = entry.getFilesize();
        }
        table.updateFileTransferStatus(recordId, transferStatus, done, total);
        if (transferStatus == 3 && entry.getType() != 1) {
            if (entry.getChatType() == 1) {
                MessageTable.markOutgoingTextMessageStatusAsSent(entry.getMessageID());
            } else {
                table.markGroupMessageStatus(entry.getMessageID(), 1);
            }
        }
        MessageConversation.broadcast(action, table.getFileMessageByRecordId(recordId));
    }
}
