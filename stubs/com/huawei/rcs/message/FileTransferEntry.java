// Stand-in for the RCS SDK's FileTransferEntry (not in the tree): one row of the file transfer table (file_share).
package com.huawei.rcs.message;

/**
 * One file transfer. fileName is the stored file, fileContent the file_path column (the content
 * text, e.g. vCard data), compressPath the thumbnail.
 */
public class FileTransferEntry {
    private long recordId;

    private long messageID;

    private long threadId;

    private int type;

    private String fileName;

    private long filesize;

    private String filetype;

    private String fileContent;

    private String compressPath;

    private int duration;

    private long transferId;

    private String globalTransId;

    private String filehash;

    private String globalMsgId;

    private String globalDate;

    private int status;

    private long progress;

    private String peerName;

    private String peerUri;

    private int chatType;

    private boolean needDisplay;

    private String fileDownloadUrl;

    private long fileValidity;

    private int transferType;

    private String contributionId;

    private String replyToContId;

    private String replyTo;

    private String fileId;

    private int serviceKind;

    public FileTransferEntry() {
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getMessageID() {
        return messageID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTransferId() {
        return transferId;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }

    public String getGlobalTransId() {
        return globalTransId;
    }

    public void setGlobalTransId(String globalTransId) {
        this.globalTransId = globalTransId;
    }

    public String getFilehash() {
        return filehash;
    }

    public void setFilehash(String filehash) {
        this.filehash = filehash;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public String getGlobalDate() {
        return globalDate;
    }

    public void setGlobalDate(String globalDate) {
        this.globalDate = globalDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isNeedDisplay() {
        return needDisplay;
    }

    public void setNeedDisplay(boolean needDisplay) {
        this.needDisplay = needDisplay;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public long getFileValidity() {
        return fileValidity;
    }

    public void setFileValidity(long fileValidity) {
        this.fileValidity = fileValidity;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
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

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getServiceKind() {
        return serviceKind;
    }

    public void setServiceKind(int serviceKind) {
        this.serviceKind = serviceKind;
    }
}
