/*
 * Represents a mass conversation, which sends the same content to a fixed list of recipients. Each
 * send goes to the Messaging service, and the stored message record is then read back. An instance
 * holds the recipient list, thread id, latest message and mass id. createMass resolves entries
 * containing "Group" to chat group URIs before asking the service for a new mass chat, and
 * getMassConversationByMassId rebuilds an instance from stored tables. Each working send returns
 * null when the service instance is missing, the input is empty, a MessagingApi check reports an
 * error, no transfer session comes back, or the stored record is not of the expected subclass.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MassConversation extends Conversation {
    private static final String TAG = "IMMassConversation";
    private static final long serialVersionUID = 3686619113249236683L;
    /**
     * Identifier returned by getMassId and createMassByMemberList; getMassConversationByMassId
     * uses the same value to look up the thread id by group name.
     */
    private String massId;
    /**
     * Recipient addresses passed to every Messaging transfer and send call. The constructor stores
     * the caller's list reference, and createMass builds it with group names replaced by their
     * chat URIs; getMembers does not read it.
     */
    private List<String> pcMemberList;

    protected MassConversation(List<String> memberList, Message lastmsg, long threadId, String massId) {
        this.pcMemberList = memberList;
        this.lastMsg = lastmsg;
        this.threadId = threadId;
        // Chat type 3 matches the type argument this class passes to getMessageByMessageId and
        // getMessageList when it reads its records back.
        this.chatType = 3;
        this.massId = massId;
    }

    public String getMassId() {
        SciLog.logApi(TAG, "getMassId massId:" + this.massId);
        return this.massId;
    }

    public TextMessage sendText(String text) {
        SciLog.logApi(TAG, "sendText threadId:" + this.threadId);
        return sendText(text, null);
    }

    /**
     * Picks between two paths. If getTextLocationJson yields a location JSON for this text and
     * intent, the location goes out as a mass file transfer and the text record is fetched by the
     * session id. Otherwise the text goes through sendMassTextMessage and the record is fetched by
     * the returned message id with type 3. Both paths yield null on failure, including a
     * RemoteException from getSessionId.
     */
    public TextMessage sendText(String text, Intent data) {
        Message msg;
        if (data != null) {
            SciLog.logApi(TAG, "sendText intent");
        }
        Messaging imService = Messaging.getInstance();
        if (imService == null) {
            msg = null;
        } else {
            Message textMsg;
            // A non-null result routes the message through the file transfer path instead of the
            // plain text send.
            String locationMsg = getTextLocationJson(text, data);
            if (locationMsg != null) {
                LogApi.d(TAG, "sendMassTextMsg locationMsg:" + locationMsg);
                IFileTransferSession fileSession = imService.transferMassLocaionFile(this.threadId, this.pcMemberList, locationMsg);
                if (fileSession == null) {
                    textMsg = null;
                } else {
                    try {
                        // The record created for the location transfer is keyed by the session id
                        // and read back as a text message; a result that is not a TextMessage is
                        // treated as failure.
                        Message textMessage = MessageTable.getInstance().getFileMessageToTextMessageByRecordId(fileSession.getSessionId());
                        if (textMessage instanceof TextMessage) {
                            textMsg = (TextMessage) textMessage;
                        } else {
                            textMsg = null;
                        }
                    } catch (RemoteException e) {
                        textMsg = null;
                    }
                }
            } else {
                // The returned id is looked up without its own check; only a TextMessage result is
                // passed back, and anything else, including null, becomes null.
                long messageId = imService.sendMassTextMessage(this.threadId, this.pcMemberList, text, data);
                textMsg = MessageTable.getInstance().getMessageByMessageId(messageId, 3);
                if (textMsg instanceof TextMessage) {
                    textMsg = (TextMessage) textMsg;
                } else {
                    textMsg = null;
                }
            }
            msg = (TextMessage) textMsg;
        }
        return (TextMessage) msg;
    }

    public FileMessage sendFile(String filePath) {
        SciLog.logApi(TAG, "sendFile file:" + filePath);
        // Delegates with no preview image and no intent, so the three-argument overload sends a
        // duration of 0.
        return sendFile(filePath, null, null);
    }

    public FileMessage sendFile(String filePath, String preImage) {
        if (preImage != null) {
            SciLog.logApi(TAG, "sendFile threadId:" + this.threadId + " file:" + filePath + " previewImage:" + preImage);
        }
        return sendFile(filePath, preImage, null);
    }

    /**
     * Returns null for a null or empty list. An entry containing the substring "Group" is treated
     * as a group name and replaced by that group's chat URI, and it is dropped if no group entry
     * is found; other entries are copied as they are. Example: ["Group1", "+123"] with Group1
     * unknown gives the member list ["+123"].
     */
    public static MassConversation createMass(List<String> memberNumList) {
        if (memberNumList == null || memberNumList.isEmpty()) {
            return null;
        }
        Iterator<String> iterator = memberNumList.iterator();
        List<String> pcMemberList = new ArrayList();
        while (iterator.hasNext()) {
            String memberNum = iterator.next();
            if (memberNum.contains("Group")) {
                ChatGroupEntry chatGroup = MessageTable.getInstance().getChatGroupEntryByGroupName(memberNum);
                if (chatGroup != null) {
                    pcMemberList.add(chatGroup.getChatUri());
                }
            } else {
                pcMemberList.add(memberNum);
            }
        }
        // The service is fetched only after the list is built, so the group lookups still run when
        // the service is unavailable and null is returned.
        Messaging imService = Messaging.getInstance();
        if (imService == null) {
            return null;
        }
        return imService.initiateMassChat(pcMemberList);
    }

    /**
     * Returns the new mass id, or null when createMass returns null for any of its reasons.
     */
    public static String createMassByMemberList(List<String> memberNumList) {
        SciLog.logApi(TAG, "createMassByMemberList");
        MassConversation massConversation = createMass(memberNumList);
        String str;
        if (massConversation == null) {
            str = null;
        } else {
            str = massConversation.massId;
        }
        return str;
    }

    /**
     * Reads members from the group member table by thread id rather than returning pcMemberList.
     */
    public List<String> getMembers() {
        return GroupMessageTable.getGroupMemberNumbers(this.threadId);
    }

    /**
     * Only a positive thread id is deleted; zero or negative ids leave the tables untouched.
     */
    public void remove() {
        if (this.threadId > 0) {
            ConversationTable.deleteMassConversation(this.threadId);
        }
    }

    public LocationMessage sendLocation(double latitude, double longitude, String name, String label) {
        return null;
    }

    public ImageMessage sendImage(String imagePath) {
        return null;
    }

    /**
     * checGroupkShareFileError is called with true here, while the voice, vcard, video and file
     * paths pass false. The transfer passes -1 as its fourth argument, as every mass file transfer
     * in this class does.
     */
    public ImageMessage sendImage(String imagePath, String preImage) {
        ImageMessage msg;
        if (preImage != null) {
            SciLog.logApi(TAG, "sendImage imageFile:" + imagePath + " previewImage:" + preImage);
        }
        if (TextUtils.isEmpty(imagePath)) {
            msg = null;
        } else {
            Messaging imService = Messaging.getInstance();
            if (imService == null) {
                msg = null;
            } else if (MessagingApi.checGroupkShareFileError(imagePath, true) || MessagingApi.checkPreviewFileSizeError(preImage)) {
                msg = null;
            } else {
                IFileTransferSession fileSession = imService.transferMassImageFile(this.threadId, this.pcMemberList, imagePath, -1, preImage);
                if (fileSession == null) {
                    msg = null;
                } else {
                    try {
                        // The session id serves as the record id of the stored file message; the
                        // record is returned only if it is an ImageMessage.
                        Message fileMessage = MessageTable.getInstance().getFileMessageByRecordId(fileSession.getSessionId());
                        if (fileMessage instanceof ImageMessage) {
                            msg = (ImageMessage) fileMessage;
                        } else {
                            msg = null;
                        }
                        if (msg != null) {
                            // Stamps the returned object with the current wall-clock time in
                            // milliseconds before handing it to the caller.
                            msg.setLocalDateTime(System.currentTimeMillis());
                        }
                    } catch (RemoteException e) {
                        msg = null;
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Follows the sendImage pattern without a preview image. pttDuration is passed through
     * unchecked, and a RemoteException from getSessionId yields null.
     */
    public VoiceMessage sendVoice(String pttFilePath, int pttDuration) {
        VoiceMessage msg;
        SciLog.logApi(TAG, "sendVoice voiceFile:" + pttFilePath + " duration:" + pttDuration);
        if (TextUtils.isEmpty(pttFilePath)) {
            msg = null;
        } else {
            Messaging imService = Messaging.getInstance();
            if (imService == null) {
                msg = null;
            } else if (MessagingApi.checGroupkShareFileError(pttFilePath, false)) {
                msg = null;
            } else {
                IFileTransferSession fileSession = imService.transferMassPttFile(this.threadId,
                        this.pcMemberList,
                        pttFilePath,
                        pttDuration, -1);
                if (fileSession == null) {
                    msg = null;
                } else {
                    try {
                        Message fileMessage = MessageTable.getInstance().getFileMessageByRecordId(fileSession.getSessionId());
                        if (fileMessage instanceof VoiceMessage) {
                            msg = (VoiceMessage) fileMessage;
                        } else {
                            msg = null;
                        }
                        if (msg != null) {
                            msg.setLocalDateTime(System.currentTimeMillis());
                        }
                    } catch (RemoteException e) {
                        msg = null;
                    }
                }
            }
        }
        return msg;
    }

    /**
     * Starts from null and assigns only on success, so every failure returns null. That includes a
     * RemoteException, which is caught and ignored.
     */
    public VcardMessage sendVcard(String vcardFile) {
        SciLog.logApi(TAG, "sendVcard vcardFile:" + vcardFile);
        VcardMessage vcardMessage = null;
        if (!TextUtils.isEmpty(vcardFile)) {
            Messaging imService = Messaging.getInstance();
            if (imService != null && !MessagingApi.checGroupkShareFileError(vcardFile, false)) {
                IFileTransferSession fileSession = imService.transferMassVcardFile(this.threadId, this.pcMemberList, vcardFile, -1, null);
                if (fileSession != null) {
                    try {
                        Message fileMessage = MessageTable.getInstance().getFileMessageByRecordId(fileSession.getSessionId());
                        if (fileMessage instanceof VcardMessage) {
                            vcardMessage = (VcardMessage) fileMessage;
                        }
                        if (vcardMessage != null) {
                            vcardMessage.setLocalDateTime(System.currentTimeMillis());
                        }
                    } catch (RemoteException e) {
                    }
                }
            }
        }
        return vcardMessage;
    }

    public LocationMessage sendLocationAsFailed(double latitude, double longitude, String name, String label) {
        return null;
    }

    public TextMessage sendTextAsFailed(String text) {
        return null;
    }

    public ImageMessage sendImageAsFailed(String imagePath) {
        return null;
    }

    public VcardMessage sendVcardAsFailed(String vcardFile) {
        return null;
    }

    public VideoMessage sendVideoAsFailed(String videoFile) {
        return null;
    }

    public VoiceMessage sendVoiceAsFailed(String voiceFile, long duration) {
        return null;
    }

    public FileMessage sendFileAsFailed(String filePath) {
        return null;
    }

    public FileMessage sendFileAsFailed(String filePath, String preImage) {
        return null;
    }

    public void read() {
    }

    public boolean saveDraft(String content) {
        return false;
    }

    public String getDraft() {
        return null;
    }

    public boolean removeDraft() {
        return false;
    }

    public int removeAllMessage() {
        return 0;
    }

    public LocationMessage sendLocation(double latitude, double longitude, String name, String label, Intent intent) {
        return null;
    }

    public ImageMessage sendImage(String imagePath, String preImage, Intent intent) {
        return null;
    }

    public ImageMessage shareImage(String imagePath) {
        return null;
    }

    public VoiceMessage sendVoice(String pttFilePath, int pttDuration, Intent intent) {
        return null;
    }

    public VideoMessage sendVideo(String videoFile) {
        SciLog.logApi(TAG, "sendVideo videoFile:" + videoFile);
        return sendVideo(videoFile, null);
    }

    /**
     * Adds one check beyond the other file senders, checkShareTimeError on the video file. Checks
     * run in the order file error, share time, preview size, stopping at the first one that
     * reports an error.
     */
    public VideoMessage sendVideo(String videoFile, String preImage) {
        VideoMessage msg;
        if (preImage != null) {
            SciLog.logApi(TAG, "sendVideo videoFile:" + videoFile + " previewImage:" + preImage);
        }
        if (TextUtils.isEmpty(videoFile)) {
            msg = null;
        } else {
            Messaging imService = Messaging.getInstance();
            if (imService == null) {
                msg = null;
            } else if (MessagingApi.checGroupkShareFileError(videoFile, false) || MessagingApi.checkShareTimeError(videoFile) || MessagingApi.checkPreviewFileSizeError(preImage)) {
                msg = null;
            } else {
                IFileTransferSession fileSession = imService.transferMassVideoFile(this.threadId, this.pcMemberList, videoFile, -1, preImage);
                if (fileSession == null) {
                    msg = null;
                } else {
                    try {
                        Message fileMessage = MessageTable.getInstance().getFileMessageByRecordId(fileSession.getSessionId());
                        if (fileMessage instanceof VideoMessage) {
                            msg = (VideoMessage) fileMessage;
                        } else {
                            msg = null;
                        }
                        if (msg != null) {
                            msg.setLocalDateTime(System.currentTimeMillis());
                        }
                    } catch (RemoteException e) {
                        msg = null;
                    }
                }
            }
        }
        return msg;
    }

    public VideoMessage sendVideo(String videoFile, String preImage, Intent intent) {
        return null;
    }

    /**
     * The only sender that passes a duration. It is read from the intent's FILE_MESSAGE_DURATION
     * extra with FILE_MESSAGE_DURATION_DEFAULT as fallback, or set to -1 without an intent. Any
     * value of -1 or less is then clamped to 0. Example: no intent gives -1, which becomes 0; an
     * extra of 15 is sent as 15.
     */
    public FileMessage sendFile(String filePath, String preImage, Intent intent) {
        FileMessage msg;
        if (TextUtils.isEmpty(filePath)) {
            msg = null;
        } else {
            Messaging imService = Messaging.getInstance();
            if (imService == null) {
                msg = null;
            } else {
                int duration;
                if (intent != null) {
                    duration = intent.getIntExtra(FileMessage.FILE_MESSAGE_DURATION, FileMessage.FILE_MESSAGE_DURATION_DEFAULT);
                } else {
                    duration = -1;
                }
                if (duration <= -1) {
                    duration = 0;
                }
                // The duration is computed before these checks, so it is worked out even when the
                // send is rejected here.
                if (MessagingApi.checGroupkShareFileError(filePath, false) || MessagingApi.checkPreviewFileSizeError(preImage)) {
                    msg = null;
                } else {
                    IFileTransferSession fileSession = imService.transferMassFile(this.threadId,
                            this.pcMemberList,
                            filePath,
                            -1, preImage, duration);
                    if (fileSession == null) {
                        msg = null;
                    } else {
                        try {
                            // Any FileMessage subclass is accepted, so unlike the typed senders
                            // there is no instanceof filter; only a non-null result gets the local
                            // time stamp.
                            msg = MessageTable.getInstance().getFileMessageByRecordId(fileSession.getSessionId());
                            if (msg != null) {
                                msg.setLocalDateTime(System.currentTimeMillis());
                            }
                        } catch (RemoteException e) {
                            msg = null;
                        }
                    }
                }
            }
        }
        return msg;
    }

    /**
     * First step of a two-step send. It proceeds only when serviceType is 1 and the intent's
     * serviceKind extra is 2 (default 0). It then inserts a text record for this thread with empty
     * fields, -1 values and that service kind, and reads it back with type 3.
     */
    public TextMessage creatMessage(int serviceType, Intent intent) {
        TextMessage textMsg;
        if (intent == null) {
            SciLog.logApi(TAG, "creatMessage intent null");
            textMsg = null;
        } else if (1 != serviceType) {
            SciLog.logApi(TAG, "creatMessage type is not 1");
            textMsg = null;
        } else {
            int serviceKind = intent.getIntExtra("serviceKind", 0);
            if (2 != serviceKind) {
                SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
                textMsg = null;
            } else {
                long msg_id = MessageTable.getInstance().addTextMassMessage(this.threadId, null, null, -1, null, null, null,  -1,
                        serviceKind);
                SciLog.logApi(TAG, "CreatMessage msg_id:" + msg_id);
                Message msg = MessageTable.getInstance().getMessageByMessageId(msg_id, 3);
                if (msg instanceof TextMessage) {
                    textMsg = (TextMessage) msg;
                } else {
                    textMsg = null;
                }
                if (textMsg != null) {
                    // Copies the insert's id and service kind onto the returned object.
                    textMsg.setMessageId(msg_id);
                    textMsg.setServiceKind(serviceKind);
                    SciLog.logApi(TAG, "CreatMessage messageId:" + textMsg.getMessageId() + " serviceKind:" + textMsg.getServiceKind());
                }
            }
        }
        return textMsg;
    }

    /**
     * Returns true only when the id the service returns for the send equals the intent's messageId
     * extra, which defaults to -1. Example: an intent with serviceKind 2 and messageId 42 returns
     * true only if sendMassTextMessage returns 42.
     */
    public boolean sendMessage(String text, Intent intent) {
        if (intent == null) {
            SciLog.logApi(TAG, "sendText intent null");
            return false;
        }
        int serviceKind = intent.getIntExtra("serviceKind", 0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
            return false;
        }
        Messaging imService = Messaging.getInstance();
        if (imService == null) {
            return false;
        }
        long messageId = intent.getLongExtra("messageId", -1);
        SciLog.logApi(TAG, "creatMassMessage messageId:" + messageId);
        // The send happens before the comparison, so a false result can still follow a message
        // that was handed to the service.
        long msg_id = imService.sendMassTextMessage(this.threadId, this.pcMemberList, text, intent);
        if (messageId == msg_id) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the mass id to a thread id by group name and returns null for a non-positive id.
     * Otherwise it loads at most one message of type 3 as the last message, using mode 1 when
     * CFG_IS_SUPT_CMS_BACKUP is set and mode 0 when it is not.
     */
    public static MassConversation getMassConversationByMassId(String massChatId) {
        SciLog.logApi(TAG, "getMassConversationByMassId massId:" + massChatId);
        long threadId = GroupMessageTable.getGroupThreadIdByName(null, massChatId);
        if (threadId <= 0) {
            SciLog.logApi(TAG, "The massId is invalid!");
            return null;
        }
        MessageTable.ModeInfo modeInfo;
        if (ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP")) {
            modeInfo = MessageTable.ModeInfo.getModeInfo(1, -1);
        } else {
            modeInfo = MessageTable.ModeInfo.getModeInfo(0, -1);
        }
        // The limit is set on the mode info after it is built, so the query asks for a single
        // message, which list.get(0) takes as the last message.
        modeInfo.limit = 1;
        List<Message> list = MessageTable.getMessageList(threadId, 3, modeInfo);
        if (list == null || list.size() < 1) {
            // A null or empty list still yields a conversation, built with a null last message.
            return ConversationTable.getMassConversation(threadId, null, massChatId);
        }
        SciLog.d(TAG, "getMassConversationByMassId result.size():" + list.size());
        return ConversationTable.getMassConversation(threadId, list.get(0), massChatId);
    }
}
