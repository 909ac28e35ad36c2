// Stand-in for the RCS SDK's Conversation (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the one-to-one, group, mass and custom conversations. Chat type 1 is one-to-one, 2 group,
 * 3 mass. The send and draft operations belong to the kinds that can send; the base has none to
 * offer and returns null, false or 0.
 */
public abstract class Conversation implements Serializable {
    private static final long serialVersionUID = -2830424356310744178L;

    protected int chatType;

    protected String numbers;

    protected long threadId;

    protected Message lastMsg;

    protected int msgCount;

    protected int unReadMsgCount;

    protected long msgKeyId;

    private long time;

    private String folderPath;

    /**
     * Where the messages of one conversation are kept on the message server, keyed by the
     * conversation (one-to-one: the peer's URI, group: the global group id).
     */
    public static class FolderInfo implements Serializable {
        private static final long serialVersionUID = 6131622313337452717L;

        public int chatType;

        public String folderPath;
    }

    public int getChatType() {
        return chatType;
    }

    public boolean isGroup() {
        return chatType == 2;
    }

    /**
     * The kind used by the top-conversation table: 1 for groups, 0 for everything else.
     */
    protected int getExtType() {
        return isGroup() ? 1 : 0;
    }

    public String getNumber() {
        return numbers;
    }

    protected void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public long getThreadId() {
        return threadId;
    }

    protected void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public Message getLastMsg() {
        return lastMsg;
    }

    /**
     * The time set for the conversation, else the time of its last message.
     */
    public long getTime() {
        if (time == 0 && lastMsg != null) {
            return lastMsg.getDateTime();
        }
        return time;
    }

    protected void setTime(long time) {
        this.time = time;
    }

    protected void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * The conversation's messages from the message tables, oldest first.
     */
    public List<Message> getAllMessageList() {
        return MessageTable.getMessageList(threadId, chatType, MessageTable.ModeInfo.getModeInfo(
                MessageTable.ModeInfo.GET_MSG_LIST_MODE_WITH_MSG_ID, -1));
    }

    /**
     * A text that carries a location (extras "latitude" and "longitude") as JSON with the text
     * under "text"; null when the extras hold no location.
     */
    protected static String getTextLocationJson(String body, Intent intent) {
        if (intent == null || !intent.hasExtra("latitude") || !intent.hasExtra("longitude")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("text", body == null ? "" : body);
            json.put("latitude", intent.getDoubleExtra("latitude", 0));
            json.put("longitude", intent.getDoubleExtra("longitude", 0));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public TextMessage sendText(String body) {
        return null;
    }

    public TextMessage sendText(String body, Intent extras) {
        return null;
    }

    public TextMessage sendTextAsFailed(String body) {
        return null;
    }

    public ImageMessage sendImage(String path) {
        return null;
    }

    public ImageMessage sendImage(String path, String previewImage) {
        return null;
    }

    public ImageMessage sendImage(String path, String previewImage, Intent extras) {
        return null;
    }

    public ImageMessage sendImageAsFailed(String path) {
        return null;
    }

    public ImageMessage shareImage(String path) {
        return null;
    }

    public VideoMessage sendVideo(String path) {
        return null;
    }

    public VideoMessage sendVideo(String path, String previewImage) {
        return null;
    }

    public VideoMessage sendVideo(String path, String previewImage, Intent extras) {
        return null;
    }

    public VideoMessage sendVideoAsFailed(String path) {
        return null;
    }

    public VoiceMessage sendVoice(String path, int duration) {
        return null;
    }

    public VoiceMessage sendVoice(String path, int duration, Intent extras) {
        return null;
    }

    public VoiceMessage sendVoiceAsFailed(String path, long duration) {
        return null;
    }

    public VcardMessage sendVcard(String path) {
        return null;
    }

    public VcardMessage sendVcardAsFailed(String path) {
        return null;
    }

    public FileMessage sendFile(String path) {
        return null;
    }

    public FileMessage sendFile(String path, String previewImage) {
        return null;
    }

    public FileMessage sendFile(String path, String previewImage, Intent extras) {
        return null;
    }

    public FileMessage sendFileAsFailed(String path) {
        return null;
    }

    public FileMessage sendFileAsFailed(String path, String previewImage) {
        return null;
    }

    public LocationMessage sendLocation(double latitude, double longitude, String city, String title) {
        return null;
    }

    public LocationMessage sendLocation(double latitude, double longitude, String city, String title,
            Intent extras) {
        return null;
    }

    public LocationMessage sendLocationAsFailed(double latitude, double longitude, String city,
            String title) {
        return null;
    }

    public boolean saveDraft(String body) {
        return false;
    }

    public String getDraft() {
        return null;
    }

    public boolean removeDraft() {
        return false;
    }

    public void read() {
    }

    public void remove() {
    }

    public int removeAllMessage() {
        return 0;
    }
}
