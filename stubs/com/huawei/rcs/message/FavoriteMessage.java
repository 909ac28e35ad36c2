// Stand-in for the RCS SDK's FavoriteMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A message kept in the favourites: the message's own fields plus where it came from and when it
 * was collected.
 */
public class FavoriteMessage extends Message {
    private static final long serialVersionUID = -4217387064512213850L;

    private long threadId;

    private String favoriteConversationId;

    private long collectDateTime;

    private String groupName;

    private String groupChatUri;

    private String subject;

    private String fileName;

    private String fileType;

    private String previewImage;

    private long fileSize;

    private String fileTransId;

    public FavoriteMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int type,
            int chatType) {
        super(id, isSender, peer, globalId, dateTime, type, chatType);
    }

    protected void setPeer(PeerInfo peer) {
        this.peer = peer;
    }

    protected void setSender(boolean isSender) {
        this.isSender = isSender;
    }

    protected void setType(int type) {
        this.type = type;
    }

    protected void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getThreadId() {
        return threadId;
    }

    protected void setthreadId(long threadId) {
        this.threadId = threadId;
    }

    public String getFavoriteConversationId() {
        return favoriteConversationId;
    }

    protected void setFavoriteConversationId(String favoriteConversationId) {
        this.favoriteConversationId = favoriteConversationId;
    }

    public long getCollectDateTime() {
        return collectDateTime;
    }

    protected void setCollectDateTime(long collectDateTime) {
        this.collectDateTime = collectDateTime;
    }

    public String getGroupName() {
        return groupName;
    }

    protected void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupChatUri() {
        return groupChatUri;
    }

    protected void setGroupChatUri(String groupChatUri) {
        this.groupChatUri = groupChatUri;
    }

    public String getSubject() {
        return subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFileName() {
        return fileName;
    }

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    protected void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    protected void setpreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public long getFileSize() {
        return fileSize;
    }

    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileTransId() {
        return fileTransId;
    }

    protected void setFileTransId(String fileTransId) {
        this.fileTransId = fileTransId;
    }
}
