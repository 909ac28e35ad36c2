/*
 * Represents one group chat and sends its text, location, image, voice, video, vCard and file
 * messages by handing each to the Messaging singleton, then reading the stored row back from
 * MessageTable to return a typed message object. Most send methods run in the same order: reject
 * an empty group name or path, fetch Messaging, run the MessagingApi file checks, start the
 * transfer, then look the message up by its message id or by the transfer's session id. The
 * AsFailed variants store a message through Messaging's AsFail calls and return that record.
 * Membership, topic, chairman and exit operations also delegate to Messaging. A static map shared
 * by all instances, locked on itself, holds the global ids of exited groups for ten seconds.
 */
package com.huawei.rcs.message;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.pubgroup.PubGroupTable;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Built either empty through the protected no-argument constructor or from a stored group row; the
 * fields mirror that row and change only through the setters and the operations below that write
 * them.
 */
public class GroupConversation extends Conversation {
    private static final long serialVersionUID = 3686619113249236683L;


    /**
     * Points at the group message table's content URI; because it is public and not final,
     * reassigning it changes the value for every instance.
     */
    public static Uri MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;

    /**
     * Group identifier passed to every Messaging call; getGroupID returns it, and the send methods
     * return null at once when it is empty.
     */
    private String groupName;

    private int memberCount;

    /**
     * Compared with myAddr by isOwner through compareUri.
     */
    private String ownerAddr;

    /**
     * Filled lazily from MessageTable.getMyAddress by isOwner, isMember and isChairMan whenever it
     * is empty, then reused.
     */
    private String myAddr; // addr of the client

    private int groupType;

    // group info from db
    private String displayName; // 我在群消息中设置的名称

    /**
     * Local topic returned by getTopic; both updateTopic and updateServerTopic overwrite it after
     * sending their request.
     */
    private String subject; // 群主题

    /**
     * updateServerTopic sends nothing when the new topic equals this value, and stores the new
     * topic here once it sends.
     */
    private String serverSubject; // 将要修改的主题

    /**
     * A non-empty value makes isPermanent true and is the key that holdExitGroup parks in
     * exitGroupTempList; with an empty value nothing is parked.
     */
    private String globalGroupId; // 永久组id

    /**
     * Read by isInvalid, whose switch decides which values make the group unusable.
     */
    private int status;

    /**
     * Int flag where isSavedToContact treats only 1 as saved; saveToContact and deleteFromContact
     * write 1 or 0 both here and to the table.
     */
    private int isSavedToContact; // 是否保存到通讯录

    /**
     * hideFromConversationList sets this to 0 together with the table column.
     */
    private int isDispInChatList; // 是否显示在会话列表中

    /**
     * Compared with myAddr by isChairMan using equals; transferChairmanRight replaces it locally
     * as soon as the request is sent.
     */
    private String chairMan; // 群的主持人

    /**
     * Used by sendTextExt, the Ext message queries and getPubGroupConversationUri, which strips
     * anything from the first ';' before its table lookup.
     */
    private String chatUri; // 群uri

    /**
     * Upper bound on topic length in chars, checked before any subject request is sent: a 256-char
     * topic passes, a 257-char one is rejected.
     */
    private static final int groupSubjectMaxLen = 256;

    /**
     * Assigned by startHoldTimerTask; the scheduled task cancels whatever Timer this field holds
     * when it runs.
     */
    private Timer timer;

    /**
     * Shared by all instances; keys are global group ids of groups just exited and holdExitGroup
     * stores null as the value. Every access in this class synchronizes on the map itself.
     */
    private static HashMap<String, String> exitGroupTempList = new HashMap<String, String>();

    /**
     * Hold time in milliseconds for an exited group in exitGroupTempList: 10 * 1000 = 10000 ms.
     */
    private static final long DELAY = 10 * 1000l;

    private static final String TAG = "IMGroupConversation";

    /**
     * Defaults mark the group as not saved to contacts and shown in the chat list; chatType gets
     * the same value as in the full constructor.
     */
    protected GroupConversation() {
        this.chatType = 2;
        this.isSavedToContact = 0;
        this.isDispInChatList = 1;
    }

    /**
     * Copies a stored group row; subject and global id go through their setters, so isPermanent
     * reflects globalGroupId right after construction.
     */
    protected GroupConversation(String groupName, String subject, String globalGroupId,
            String chatUri, Message lastmsg, int count, int unreadCount, long threadid, int status,
            int isSavedToContact, int isDispInChatList, int groupType) {
        this.chatType = 2;
        this.groupName = groupName;
        this.lastMsg = lastmsg;
        this.msgCount = count;
        this.unReadMsgCount = unreadCount;
        this.threadId = threadid;
        this.status = status;
        this.isSavedToContact = isSavedToContact;
        this.isDispInChatList = isDispInChatList;
        setSubject(subject);
        setGlobalGroupId(globalGroupId);
        this.chatUri = chatUri;
        this.groupType = groupType;
    }

    /**
     * 发送文本消息
     * @param body 文本内容
     */
    @Override
    public TextMessage sendText(String body) {
        // Delegates with a null intent, so serviceKind falls back to 0 in the two-argument form.
        SciLog.logApi(TAG, "sendText groupName:" + groupName);
        return sendText(body, null);
    }

    /**
     * 创建后台发送的文本消息
     * @param type 消息类型
     * @param extraInfo 额外字段
     * @return 文本消息
     */
    public TextMessage creatMessage(int type, Intent extraInfo) {
        // Creates an outgoing text row without sending it. The group row must exist, the intent
        // must be present, type must be 1 and the intent's serviceKind must be 2; any other case
        // returns null. The id of the stored row is what sendMessage later expects in the intent's
        // messageId extra.
        TextMessage retMsg = null;
        // Looked up by name so the thread id comes from the stored group row, not from this
        // object's threadId field.
        ChatGroupEntry entry = MessageTable.getInstance().getChatGroupEntryByGroupName(this.groupName);
        if (entry == null) {
            return null;
        }

        if (extraInfo == null) {
            SciLog.logApi(TAG, "creatMessage intent null");
            return null;
        }

        if (1 != type) {
            SciLog.logApi(TAG, "creatMessage type is not 1");
            return null;
        }

        long thread_id = entry.getThreadId();
        SciLog.logApi(TAG, "getMessage thread_id:" + thread_id);

        // A missing serviceKind extra reads as 0 and is rejected like any value other than 2.
        int serviceKind = extraInfo.getIntExtra("serviceKind", 0);
        if (2 != serviceKind) {
            SciLog.logApi(TAG, "creatMessage serviceKind is not 2");
            return null;
        }

        Messaging messaging = Messaging.getInstance();
        if (messaging != null) {
            SciLog.logApi(TAG, "addOutgoingTextGroupMessage groupName:" + groupName);
            // Inserts a placeholder row whose body and other fields are null or -1; serviceKind is
            // the only value taken from the intent.
            long msgId = MessageTable.getInstance().addOutgoingTextGroupMessage(
                    thread_id, null, null, -1, -1L, serviceKind, 0, null);
            SciLog.logApi(TAG, "addGroupCloudTextMessage msgid:" + msgId);
            // Read back so the caller receives a TextMessage; the inserted id and serviceKind are
            // then set on that object.
            Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            if (null != msg && msg instanceof TextMessage) {
                retMsg = (TextMessage)msg;
                retMsg.setMessageId(msgId);
                retMsg.setServiceKind(serviceKind);
                SciLog.logApi(TAG, "CreatMessage messageId:" + retMsg.getMessageId()
                + " serviceKind:" + retMsg.getServiceKind());
            }
        }

        // Null when Messaging is unavailable or the stored row is not a TextMessage.
        return retMsg;
    }

    /**
     * 后台发送消息
     * @param body 消息内容
     * @param extraInfo 额外字段
     * @return 发送成功返回true, 失败返回false
     */
    public boolean sendMessage(String body, Intent extraInfo) {
        // Returns true only when Messaging sends under the same id the caller put in the messageId
        // extra: extra 42 and returned id 42 gives true, while a missing extra (-1) matches only
        // if the send itself returns -1.
        boolean retValue = false;
        // An empty group name skips every other check and returns false.
        if (!TextUtils.isEmpty(this.groupName) ) {
            if (extraInfo == null) {
                SciLog.logApi(TAG, "sendMessage intent is null ");
            } else {
                int serviceKind = extraInfo.getIntExtra("serviceKind", 0);
                if (2 != serviceKind) {
                    SciLog.logApi(TAG, "sendMessage serviceKind is not 2");
                } else {
                    Messaging messaging = Messaging.getInstance();
                    long aimMsgId = extraInfo.getLongExtra("messageId", -1L);
                    SciLog.logApi(TAG, "creatMessage msgId:" + aimMsgId);
                    if (null == messaging) {
                        SciLog.logApi(TAG, "instance is null ");
                    } else {
                        // send msg and get current message id
                        long msgId = messaging.sendGroupTextMessage(this.groupName, body, extraInfo);
                        SciLog.logApi(TAG, "send Group Cloud Message msg_id:" + msgId);
                        if (aimMsgId == msgId) {
                            retValue = true;
                        }
                    }
                }
            }
        }
        return retValue;
    }

    /**
     * 发送文本消息
     * @param body 文本内容
     * @param intent intent
     */
    @Override
    public TextMessage sendText(String body, Intent intent) {
        // Two paths: when getTextLocationJson yields a location payload, a location file transfer
        // is tried first and the result is read by session id; otherwise, or when no session
        // starts, the body goes out as a normal group text and is read back by message id.
        Message msg = null;
        long messageId = -1;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (TextMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (TextMessage) msg;
        }
        // A null result sends the body as plain text.
        String locatiinMsg = Conversation.getTextLocationJson(body, intent);
        SciLog.logApi(TAG, "locatiinMsg : " + locatiinMsg);
        // Without an intent serviceKind stays 0; it is passed only to the location transfer, not
        // to sendGroupTextMessage.
        int serviceKind = 0;
        if (intent != null)
        {
            serviceKind = intent.getIntExtra("serviceKind", 0);
        }
        if (locatiinMsg != null)
        {
            SciLog.logApi(TAG, "sendGrpTextMsg locationMsg:" + locatiinMsg);
            // messageId is still -1 here and goes in as the transfer's starting id.
            IFileTransferSession fileTransferSession = messaging.transferGroupLocationFile(this.groupName, locatiinMsg, messageId, serviceKind);
            if (null == fileTransferSession)
            {
                SciLog.logApi(TAG, "sendGrpTextMsg session is null, means need to send location via MSRP");
                // Fallback keeps the original body and intent, and the id it returns is read back
                // after the if/else.
                messageId = messaging.sendGroupTextMessage(this.groupName, body, intent);
            }
            else
            {
                try
                {
                    // The transfer is stored as a file record, so it is read through the lookup
                    // that turns it into a TextMessage; a RemoteException from getSessionId leaves
                    // msg null and the method returns null.
                    msg = MessageTable.getInstance().getFileMessageToTextMessageByRecordId(fileTransferSession.getSessionId());
                }
                catch (RemoteException e)
                {
                }
                if (null != msg && msg instanceof TextMessage)
                {
                    return (TextMessage) msg;
                }
                else
                {
                    return null;
                }
            }
        }
        else
        {
            messageId = messaging.sendGroupTextMessage(this.groupName, body, intent);
        }
        // Shared read-back for both plain-text paths; an id with no row, or a row of another type,
        // gives null.
        msg = MessageTable.getInstance().getMessageByMessageId(messageId, 2);
        if (null != msg && msg instanceof TextMessage)
        {
            return (TextMessage) msg;
        }
        else
        {
            return null;
        }
    }


    /**
     * 发送文本消息(后台发送)
     * 
     * @param body
     * @param intent
     * @return 文本消息
     */
    public TextMessage sendTextExt(String body, Intent intent) {
        // Passes chatUri along with the group name; returns null for an empty name, a missing
        // Messaging instance or a stored row that is not text.
        Message msg = null;
        if (!TextUtils.isEmpty(this.groupName)) {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null) {
                // Group Text message

                long msg_id = messaging.sendGroupTextMessageExt(this.groupName, this.chatUri, body, intent);
                msg = MessageTable.getInstance().getMessageByMessageId(msg_id, 2);
                if (null != msg && msg instanceof TextMessage) {
                    return (TextMessage) msg;
                } else {
                    return null;
                }
            }
        }
        return (TextMessage) msg;
    }

    /**
     * 发送位置消息
     * 
     * @param latitude 纬度
     * @param longitude 经度
     * @param city 标题
     * @param title 副标题
     * @return 位置消息
     */
    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String city,
            String title) {
        SciLog.logApi(TAG, "sendLocation groupName:" + groupName);
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (LocationMessage) msg;
        }

        // Builds a maps query from the coordinates, e.g. latitude 12.5, longitude 30.25 and city
        // "A" give ?q=12.5,30.25&version=1.0&title=A. City and title are appended as they are,
        // without URL encoding, and only when non-empty.
        StringBuilder locationInfo = new StringBuilder();
        locationInfo.append("http://maps.google.com/?q=");
        locationInfo.append(latitude);
        locationInfo.append(",");
        locationInfo.append(longitude);
        locationInfo.append("&version=1.0");

        if (!TextUtils.isEmpty(city)) {
            locationInfo.append("&title=");
            locationInfo.append(city);
        }

        if (!TextUtils.isEmpty(title)) {
            locationInfo.append("&subTitle=");
            locationInfo.append(title);
        }
        Messaging messaging = Messaging.getInstance();
        long messageId = -1;

        if (null != messaging) {
            // -1 goes in as the starting id; the id returned replaces it and drives the read-back.
            messageId = messaging.sendGroupLocationMessage(
                    this.groupName, locationInfo.toString(), messageId);
            msg = MessageTable.getInstance().getMessageByMessageId(messageId, 2);
            // instanceof is false for null too, so a missing row returns null.
            if (msg instanceof LocationMessage) {
                return (LocationMessage) msg;
            } else {
                return null;
            }
        }
        return (LocationMessage) msg;
    }

    /**
     * 发送图片消息
     * 
     * @param path 图片路径
     * @return 图片消息
     */
    @Override
    public ImageMessage sendImage(String path) {
        SciLog.logApi(TAG, "sendImage groupName:" + groupName + " imageFile:" + path);
        // The image goes out with no preview.
        return sendImage(path, null);
    }

    /**
     * 发送图片消息
     * 
     * @param path 图片路径
     * @param filePath 缩略图路径
     * @return 图片消息
     */
    @Override
    public ImageMessage sendImage(String path, String filePath) {
        // Logged only when a preview is given, since the one-argument overload has already logged
        // the call.
        if (filePath != null) {
            SciLog.logApi(TAG, "sendImage groupName:" + groupName + " imageFile:" + path
                + " previewImage:" + filePath);
        }
        Message msg = null;

        // Both the group name and the image path are required; the preview path may be null.
        if (TextUtils.isEmpty(this.groupName) || TextUtils.isEmpty(path))
        {
            return null;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return null;
        }

        // The share check gets true as its second argument only on this image path; every other
        // file type in this class passes false.
        if (MessagingApi.checGroupkShareFileError(path, true) || MessagingApi.checkPreviewFileSizeError(filePath))
        {
            return null;
        }

        // The QoE start marker is logged before the transfer session is created.
        SciLog.logQoePrint("ImageShare_sendstart");
        long messageId = -1;
        // The session id of this transfer is the record id the stored ImageMessage is read back
        // by.
        IFileTransferSession fty = messaging.transferGroupImageFile(this.groupName, path, messageId, filePath);
        if (null == fty)
        {
            return null;
        }

        try
        {
            msg = MessageTable.getInstance().getFileMessageByRecordId(fty.getSessionId());
        }
        catch (RemoteException e)
        {
            return null;
        }

        if (msg instanceof ImageMessage)
        {
            ImageMessage img = (ImageMessage) msg;
            // The send time is set on the returned object; nothing in this method writes it back
            // to the table.
            img.setLocalDateTime(System.currentTimeMillis());
            return img;
        }
        else
        {
            return null;
        }
    }

    /**
     * 发送语音消息
     * 
     * @param filePath 语音文件路径
     * @param duration 语音消息时长
     * @return 语音消息
     */
    @Override
    public VoiceMessage sendVoice(String filePath, int duration) {
        SciLog.logApi(TAG, "sendVoice groupName:" + groupName + " voiceFile:" + filePath + " duration:" + duration);

        // Same order as sendImage: name and path required, Messaging present, share check passed,
        // then the transfer session and its file record.
        Message msg = null;

        if (TextUtils.isEmpty(this.groupName))
        {
            return (VoiceMessage) msg;
        }
        if (TextUtils.isEmpty(filePath))
        {
            return (VoiceMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (VoiceMessage) msg;
        }

        // Voice files use the share check with false and have no preview check.
        if (MessagingApi.checGroupkShareFileError(filePath, false))
        {
            return (VoiceMessage) msg;
        }

        long messageId = -1;
        // duration is passed through unchanged.
        IFileTransferSession fty = messaging.transferGroupPttFile(this.groupName, filePath, duration, messageId);
        if (null == fty)
        {
            return (VoiceMessage) msg;
        }
        else
        {
            try
            {
                // A RemoteException is caught here, leaving msg null so the type check below
                // returns null.
                msg = MessageTable.getInstance().getFileMessageByRecordId(fty.getSessionId());
            }
            catch (RemoteException e)
            {
            }

            if (msg instanceof VoiceMessage)
            {
                VoiceMessage voice = (VoiceMessage) msg;
                if (voice != null)
                {
                    voice.setLocalDateTime(System.currentTimeMillis());
                }
                return voice;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * 分享名片消息
     * 
     * @param path 文件路径
     * @return 名片文件消息
     */
    @Override
    public VcardMessage sendVcard(String path) {
        // Same flow as sendVoice, without a duration and with null as the transfer's last
        // argument.
        SciLog.logApi(TAG, "sendVcard groupName:" + groupName + " vcardFile:" + path);
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (VcardMessage) msg;
        }
        if (TextUtils.isEmpty(path))
        {
            return (VcardMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (VcardMessage) msg;
        }

        if (MessagingApi.checGroupkShareFileError(path, false))
        {
            return (VcardMessage) msg;
        }

        long messageId = -1;
        IFileTransferSession fty = messaging.transferGroupVcardFile(this.groupName, path, messageId, null);
        if (null == fty)
        {
            return (VcardMessage) msg;
        }
        else
        {
            try
            {
                // Unlike sendVoice, a RemoteException returns null straight away.
                msg = MessageTable.getInstance().getFileMessageByRecordId(fty.getSessionId());
            }
            catch (RemoteException e)
            {
                return null;
            }

            if (msg instanceof VcardMessage)
            {
                VcardMessage card = (VcardMessage) msg;
                if (card != null)
                {
                    card.setLocalDateTime(System.currentTimeMillis());
                }
                return card;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * 分享文件消息
     * 
     * @param path 文件路径
     * @return 文件消息
     */
    @Override
    public FileMessage sendFile(String path) {
        SciLog.logApi(TAG, "sendFile groupName:" + groupName + " file:" + path);
        // Delegates with no preview and no extras, so the three-argument form sends a duration of
        // 0.
        return sendFile(path, null, null);
    }

    /**
     * 发送视频消息
     * 
     * @param path 文件路径
     * @return 视频文件消息
     */
    @Override
    public VideoMessage sendVideo(String path) {
        SciLog.logApi(TAG, "sendVideo groupName:" + groupName + " videoFile:" + path);
        return sendVideo(path, null);
    }

    /**
     * 发送视频消息
     * 
     * @param path 文件路径
     * @param previewImage 视频预览图片
     * @return 视频文件消息
     */
    @Override
    public VideoMessage sendVideo(String path, String previewImage) {
        // Besides the share check, videos also go through checkShareTimeError and the preview size
        // check before any transfer starts.
        if (previewImage != null) {
            SciLog.logApi(TAG, "sendVideo groupName:" + groupName + " videoFile:" + path
                + " previewImage:" + previewImage);
        }
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName)) {
            return (VideoMessage) msg;
        }
        if (TextUtils.isEmpty(path)) {
            return (VideoMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return (VideoMessage) msg;
        }

        if (MessagingApi.checGroupkShareFileError(path, false)) {
            return (VideoMessage) msg;
        }

        // checkShareTimeError is called by no other send method in this class.
        if (MessagingApi.checkShareTimeError(path)) {
            return (VideoMessage) msg;
        }

        if (MessagingApi.checkPreviewFileSizeError(previewImage)) {
            return (VideoMessage) msg;
        }

        long messageId = -1;
        IFileTransferSession fty = messaging.transferGroupVideoFile(this.groupName, path,
                messageId, previewImage);
        if (null == fty) {
            return (VideoMessage) msg;
        } else {
            try {
                msg = MessageTable.getInstance().getFileMessageByRecordId(fty.getSessionId());
            } catch (RemoteException e) {
                return null;
            }

            if (msg instanceof VideoMessage) {
                VideoMessage videoMsg = (VideoMessage) msg;
                if (videoMsg != null) {
                    videoMsg.setLocalDateTime(System.currentTimeMillis());
                }
                return videoMsg;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取群聊ID
     * 
     * @return 群聊ID
     */
    public String getGroupID() {
        // The group id is the groupName field; no separate id is stored.
        return this.groupName;
    }

    protected void setGroupID(String groupid) {
        this.groupName = groupid;
    }

    /**
     * 判断群聊是否为永久群聊（true-永久群聊 false-临时群聊）
     */
    public boolean isPermanent() {
        // Depends only on globalGroupId: null or "" makes the group temporary, any other string
        // permanent.
        return !TextUtils.isEmpty(globalGroupId);
    }

    /**
     * 群组是否可用（true-不可用 false-可用）
     */
    public boolean isInvalid() {
        // Statuses 0, 3 and 6 count as invalid. Status 4 also counts as invalid, but first asks
        // Messaging to leave the group, so this check has a side effect. Any other status returns
        // false.
        boolean ret = false;
        switch (status) {
            case 0:
            case 3:
            case 6: {
                ret = true;
                SciLog.logApi(TAG, "isInvalid groupName:" + groupName + " invalid");
                break;
            }
            case 4: {
                ret = true;
                // This call fetches Messaging with the MessagingApi context, unlike the
                // no-argument getInstance used elsewhere in the class.
                Messaging.getInstance(MessagingApi.getContext()).leaveGroup(groupName);
                SciLog.logApi(TAG, "isInvalid groupName:" + groupName + " will invalid");
                break;
            }
            default:
                break;
        }
        return ret;
    }

    protected void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    /**
     * 返回群聊主题（客户端自己修改的主题）
     */
    public String getTopic() {
        // Returns the local subject, which may hold a server topic written by updateServerTopic.
        return subject;
    }

    protected void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * 返回群聊主题（服务器主题）
     */
    public String getServerTopic() {
        return serverSubject;
    }

    protected void setServerSubject(String subject) {
        this.serverSubject = subject;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    protected String getOwnerAddr() {
        return ownerAddr;
    }

    /**
     * 判断客户端是否为群聊的创建者
     */
    public boolean isOwner() {
        // If myAddr is still null after the lazy lookup the client is treated as the owner;
        // otherwise the two addresses are compared with compareUri rather than equals.
        if (TextUtils.isEmpty(this.myAddr))
        {
            myAddr = MessageTable.getInstance().getMyAddress();
        }

        // when addr not exist in mode, think we are owner as always legal
        if (myAddr == null)
        {
            return true;
        }
        return SysApi.PhoneUtils.compareUri(myAddr, this.ownerAddr);
    }

    /**
     * 判断客户端是否为群聊的参与者
     */
    public boolean isMember() {
        // Membership is a table lookup of myAddr among this thread's members, and any non-empty
        // result counts; there is no null shortcut here as in isOwner, so a null myAddr goes to
        // the lookup as it is.
        if (TextUtils.isEmpty(this.myAddr))
        {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        // Keyed by this object's threadId, not by groupName.
        String addr = GroupMessageTable.getGroupMemberbyAddress(threadId, myAddr);
        boolean bIsMember = false;
        if (TextUtils.isEmpty(addr))
        {
            bIsMember = false;
        }
        else
        {
            bIsMember = true;
        }

        SciLog.logApi(TAG, "isMember() bIsMember = " + bIsMember);

        return bIsMember;
    }

    protected boolean isChairMan() {
        // Same lazy lookup and null rule as isOwner.
        if (TextUtils.isEmpty(this.myAddr))
        {
            myAddr = MessageTable.getInstance().getMyAddress();
        }
        // when addr not exist in mode, think we are chairman as always legal
        if (myAddr == null)
        {
            return true;
        }
        // Plain equals, so chairMan must be stored in exactly the same string form as myAddr,
        // unlike isOwner's compareUri.
        return myAddr.equals(this.chairMan);
    }

    public boolean isSavedToContact() {
        return this.isSavedToContact == 1;
    }

    /**
     * 保存到通讯录
     * 
     * @return 成功返回true
     */
    public boolean saveToContact() {
        // The in-memory flag is set before the table update and stays set even when the update
        // returns false.
        this.isSavedToContact = 1;
        SciLog.logApi(TAG, "saveToContact groupName:" + groupName);
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(threadId, 1);
    }

    /**
     * 从通讯录删除群组信息
     * 
     * @return 成功返回true
     */
    public boolean deleteFromContact() {
        this.isSavedToContact = 0;
        SciLog.logApi(TAG, "deleteFromContact groupName:" + groupName);
        return MessageTable.getInstance().updateChatGroupIsSavedToContact(threadId, 0);
    }

    /**
     * 从会话列表隐藏
     * 
     * @return 成功返回true
     */
    public boolean hideFromConversationList() {
        SciLog.logApi(TAG, "hideFromConversationList groupName:" + groupName);
        // As in saveToContact, the field changes before the table update, whatever the update's
        // result.
        this.isDispInChatList = 0;
        return MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 0);
    }

    protected void setOwnerAddr(String owner) {
        this.ownerAddr = owner;
    }

    public int getMemberCount() {
        return memberCount;
    }

    protected void setMemberCount(int count) {
        this.memberCount = count;
    }

    /**
     * 移除群组
     */
    @Override
    public void remove() {
        // Exits with the same arguments as exit(), then also drops the conversation from the top
        // list; unlike exit(true), the group is not parked in exitGroupTempList.
        SciLog.logApi(TAG, "remove groupName:" + groupName);
        Messaging.getInstance().exitGroup(groupName, true, threadId);
        TopConversation.removeTopConversation(getExtType(), threadId);
    }

    public boolean dismiss(boolean isClear) {
        SciLog.logApi(TAG, "dismiss groupName:" + groupName + " bClearRecord = " + isClear);
        // The boolean is turned into 1 or 0 and back: true clears records through dismissGroup and
        // removes the top-list entry. The method ends with true whatever Messaging did.
        int isfullDelete = isClear == true ? 1 : 0;
        Messaging.getInstance().dismissGroup(groupName, isfullDelete == 1);
        if (isfullDelete == 1) {
            TopConversation.removeTopConversation(getExtType(), threadId);
        }
        return true;
    }

    /**
     * 主动退出群组
     */
    public void exit() {
        SciLog.logApi(TAG, "exit groupName:" + groupName);
        // Unlike exit(boolean), this neither removes the top-list entry nor parks the group in
        // exitGroupTempList.
        Messaging.getInstance().exitGroup(groupName, true, threadId);
        return;
    }

    public void exit(boolean bClearRecord) {
        SciLog.logApi(TAG, "exit groupName:" + groupName + " bClearRecord = " + bClearRecord);
        // With true the top-list entry is removed as well; false passes false to exitGroup and
        // keeps the top-list entry.
        if (bClearRecord)
        {
            Messaging.getInstance().exitGroup(groupName, true, threadId);
            TopConversation.removeTopConversation(getExtType(), threadId);
        }
        else
        {
            Messaging.getInstance().exitGroup(groupName, false, threadId);
        }
        // Runs on both branches, parking a permanent group's global id for DELAY ms.
        holdExitGroup();
    }

    /**
     * 把全部消息记录/文件删除（包括服务器/本地）
     */
    @Override
    public int removeAllMessage() {
        SciLog.logApi(TAG, "removeAllMessage groupName:" + groupName);

        // Messaging's result is returned unchanged.
        return Messaging.getInstance().clearGroupChatHistory(groupName, threadId);
    }

    /**
     * 增加群组成员/邀请参与者
     * 
     * @param members 成员列表
     */
    public void addMembers(List<PeerInfo> members) {
        // Duplicates and the user's own number are filtered out first; a null or empty result
        // sends nothing.
        List<Participant> listMenbers = getParticipants(members);
        if (listMenbers == null || listMenbers.isEmpty())
        {
            SciLog.logApi(TAG, "addMembers groupName:" + groupName + " no member");
            return;
        }

        SciLog.logApi(TAG, "addMembers groupName:" + groupName);
        Messaging.getInstance().addParticipants(groupName, listMenbers);
    }

    /**
     * 增加群组成员/邀请参与者
     * 
     * @param members 成员列表
     */
    public void addMembersByNumList(List<String> members) {
        List<Participant> listMenbers = getParticipantsNum(members);
        if (listMenbers == null || listMenbers.isEmpty())
        {
            SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupName + " no member");
            return;
        }

        SciLog.logApi(TAG, "addMembersByNumList groupName:" + groupName);
        Messaging.getInstance().addParticipants(groupName, listMenbers);
    }

    /**
     * 转交群主权限
     * 
     * @param number 成员number
     * @return 成功返回true
     */
    public boolean transferChairmanRight(String number) {
        // The participant carries only the number, no name.
        Participant p = new Participant(null, number);
        SciLog.logApi(TAG, "transferChairmanRight groupName:" + groupName);
        Messaging.getInstance().transferChairRight(groupName, p);

        // chairMan changes locally at once, and the method returns true whatever the server
        // answers.
        this.chairMan = number;

        return true;
    }

    public void removeMembersByNumList(List<String> members) {

        // Same filtering as addMembersByNumList; an empty result sends no removal.
        List<Participant> listMenbers = getParticipantsNum(members);
        if (listMenbers == null || listMenbers.isEmpty())
        {
            SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupName + " no member");
            return;
        }

        SciLog.logApi(TAG, "removeMembersByNumList groupName:" + groupName);
        Messaging.getInstance().removeParticipants(groupName, listMenbers);
    }

    /**
     * 修改群聊主题（客户端主题）
     * 
     * @param topic 新主题
     */
    public void updateTopic(String topic) {

        SciLog.logApi(TAG, "updateTopic groupName:" + groupName + " topic:" + topic);

        // topic must be non-null, because length() is called before the empty check. A 256-char
        // topic passes; at 257 only an error is logged.
        if (topic.length() > groupSubjectMaxLen)
        {
            LogApi.e(TAG, "updateTopic topic is too long max length is " + groupSubjectMaxLen);
            return;
        }

        // An empty topic is ignored without a log; otherwise the local subject changes right after
        // the request is sent, without waiting for its result.
        if (!TextUtils.isEmpty(topic))
        {
            Messaging.getInstance().updateGroupSubject(groupName, topic);
            this.subject = topic;
        }
    }

    /**
     * 修改群聊主题（服务器主题）
     * 
     * @param topic 新主题
     * @return 是否能修改，能修改返回true 不能修改返回false
     */
    public boolean updateServerTopic(String topic) {
        boolean canModify = false;

        SciLog.logApi(TAG, "chairman uri" + getChairMan() + ",my addr" + MessageTable.getInstance().getMyAddress()
                + ",owner addr" + this.ownerAddr);

        if (topic.length() > groupSubjectMaxLen)
        {
            LogApi.e(TAG, "updateServerTopic topic is too long max length is " + groupSubjectMaxLen);
            return canModify;
        }

        // Sends only when the topic is non-empty and differs from serverSubject: with
        // serverSubject "A", updateServerTopic("A") sends nothing and returns false.
        if (!TextUtils.isEmpty(topic) && !topic.equals(this.serverSubject))
        {
            SciLog.logApi(TAG, "updateServerTopic for groupName:" + groupName
                + " with Servertopic:" + topic);
            Messaging.getInstance().modifyGroupSubject(groupName, topic);
            this.serverSubject = topic;
            this.subject = topic; // 先修改为要修改的主题,以便在群详情页面显示
            canModify = true;
        }
        else
        {
            SciLog.logApi(TAG, "you are not chair, you can not modify subject!");
        }
        return canModify;
    }

    /**
     * 修改在群聊中我的昵称
     * 
     * @param newDispName 新昵称
     * @return 成功返回true
     */
    public boolean modifyDispName(String newDispName) {
        boolean canModify = false;
        SciLog.logApi(TAG, "modifyDispName for groupName:" + groupName + " with newDispName:"
            + newDispName);
        // TextUtils.equals accepts a null current displayName, so a non-empty new name always goes
        // through the first time.
        if (!TextUtils.isEmpty(newDispName) && !TextUtils.equals(this.displayName, newDispName))
        {
            Messaging.getInstance().modifyGroupMyDispName(groupName, newDispName);
            this.displayName = newDispName;
            canModify = true;
        }

        return canModify;
    }

    /**
     * 创建群聊
     * 
     * @param subject
     * @param members
     * @return IM会话号
     */
    public static String createGroup(String subject, List<PeerInfo> members) {

        // Returns the id from initiateGroupChat, or null when no participant is left after
        // filtering, e.g. a list holding only the user's own number.
        List<Participant> listMenbers = getParticipants(members);
        String name = null;
        if (listMenbers != null && !listMenbers.isEmpty())
        {
            SciLog.logApi(TAG, "createGroup topic:" + subject);
            name = Messaging.getInstance().initiateGroupChat(subject, listMenbers);
        }
        else
        {
            SciLog.logApi(TAG, "createGroup no member");
        }
        return name;
    }

    /**
     * 创建群聊
     * 
     * @param subject
     * @param numbers
     * @return IM号
     */
    public static String createGroupByNumList(String subject, List<String> numbers) {
        // Same as createGroup but filters raw numbers, so duplicates are matched without
        // country-code normalisation.
        List<Participant> listMenbers = getParticipantsNum(numbers);
        String protocolId = null;
        // Returns null when filtering leaves no participants. The returned id comes from
        // initiateGroupChat.
        if (listMenbers != null && !listMenbers.isEmpty())
        {
            SciLog.logApi(TAG, "createGroupByNumList topic:" + subject);
            protocolId = Messaging.getInstance().initiateGroupChat(subject, listMenbers);
        }
        else
        {
            SciLog.logApi(TAG, "createGroupByNumList no member");
        }
        return protocolId;
    }

    /**
     * Returns null for a null or empty input, and an empty list when every entry is filtered out;
     * callers handle both.
     */
    private static List<Participant> getParticipants(List<PeerInfo> members) {
        List<Participant> listMenbers = null;
        if (members != null && !members.isEmpty())
        {
            listMenbers = new ArrayList<Participant>(members.size());
            final List<String> userNumberList = new ArrayList<String>(members.size());

            // Read once per call; compareUri against it decides whether an entry is the user.
            String curUser = MessageTable.getInstance().getMyAddress();
            for (PeerInfo peerInfo : members)
            {
                // skip duplicates and the current user
                // The duplicate check uses the number normalised with a country code; the self
                // check uses the number as given.
                String number = CountryCodeUtil.addCountryCodeToNumber(peerInfo.getNumber());
                if (!userNumberList.contains(number)
                        && !SysApi.PhoneUtils.compareUri(curUser, peerInfo.getNumber()))
                {
                    // The normalised number is both recorded for duplicate checks and stored in
                    // the Participant, so two entries that normalise to the same number give one
                    // participant with the first entry's name.
                    userNumberList.add(number);
                    listMenbers.add(new Participant(peerInfo.getName(), number));
                }
            }
        }
        return listMenbers;
    }

    /**
     * Same filtering for plain numbers, but duplicates are found by exact string match and numbers
     * are passed on without adding a country code.
     */
    private static List<Participant> getParticipantsNum(List<String> numbers) {
        final List<Participant> listMenbers;
        if (numbers != null && !numbers.isEmpty())
        {
            listMenbers = new ArrayList<Participant>(numbers.size());
            final List<String> userNumberList = new ArrayList<String>(numbers.size());

            String curUser = MessageTable.getInstance().getMyAddress();

            for (String number : numbers)
            {
                // skip duplicates and the current user
                if (!userNumberList.contains(number) && !SysApi.PhoneUtils.compareUri(curUser, number))
                {
                    userNumberList.add(number);
                    // Participants built from numbers carry no name.
                    listMenbers.add(new Participant(null, number));
                }
            }
        }
        else
        {
            listMenbers = null;
        }
        return listMenbers;
    }

    /**
     * 发送失败语音消息
     * 
     * @param filePath 语音文件
     * @param audioDuration 语音消息时长
     * @return 语音文件消息
     */
    @Override
    public VoiceMessage sendVoiceAsFailed(String filePath, long audioDuration) {
        SciLog.logApi(TAG, "sendVoiceAsFailed groupName:" + groupName + " voiceFile:" + filePath
                + " duration" + audioDuration);

        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return null;
        }
        if (TextUtils.isEmpty(filePath))
        {
            return (VoiceMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (VoiceMessage) msg;
        }

        // The long duration is narrowed with an int cast, so values above Integer.MAX_VALUE wrap
        // around.
        long messageId = messaging.transferGroupPttFileAsFail(this.groupName, filePath, (int) audioDuration);
        // The AsFail call returns a record id read back directly, with no session and no
        // share-size check, unlike sendVcardAsFailed and sendFileAsFailed.
        msg = MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (msg instanceof VoiceMessage)
        {
            return (VoiceMessage) msg;
        }
        else
        {
            return null;
        }
    }

    /**
     * 发送失败视频消息
     * 
     * @param filePath 视频文件路径
     * @return 视频文件消息
     */
    @Override
    public VideoMessage sendVideoAsFailed(String filePath) {
        SciLog.logApi(TAG, "sendVideoAsFailed groupName:" + groupName + " voiceFile:" + filePath);
        // Same checks as sendVoiceAsFailed; the returned video also gets the current time as its
        // local time.
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (VideoMessage) msg;
        }
        if (TextUtils.isEmpty(filePath))
        {
            return (VideoMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (VideoMessage) msg;
        }

        // No share, duration or preview check is made before the failed video is stored.
        long messageId = messaging.transferGroupVideoFileAsFail(this.groupName, filePath);
        msg = MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (msg instanceof VideoMessage)
        {
            VideoMessage videoMsg = (VideoMessage) msg;
            if (videoMsg != null)
            {
                videoMsg.setLocalDateTime(System.currentTimeMillis());
            }
            return videoMsg;
        }
        else
        {
            return null;
        }
    }

    /**
     * 发送失败文件消息
     * 
     * @param filePath 文件路径
     * @return 文件消息
     */
    @Override
    public FileMessage sendFileAsFailed(String filePath) {
        SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupName + " file:" + filePath);
        return sendFileAsFailed(filePath, null);
    }

    /**
     * 发送失败名片消息
     * 
     * @param filePath 文件路径
     * @return 名片文件消息
     */
    @Override
    public VcardMessage sendVcardAsFailed(String filePath) {
        SciLog.logApi(TAG, "sendVcardAsFailed groupName:" + groupName + " vcardFile:" + filePath);
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (VcardMessage) msg;
        }
        if (TextUtils.isEmpty(filePath))
        {
            return (VcardMessage) msg;
        }
        // The share check runs before Messaging is fetched here, the reverse of sendVcard.
        if (MessagingApi.checGroupkShareFileError(filePath, false))
        {
            return (VcardMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (VcardMessage) msg;
        }

        long messageId = messaging.transferGroupVcardFileAsFail(this.groupName, filePath, null);
        msg = MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (msg instanceof VcardMessage)
        {
            VcardMessage vcard = (VcardMessage) msg;
            if (vcard != null)
            {
                vcard.setLocalDateTime(System.currentTimeMillis());
            }
            return vcard;
        }
        else
        {
            return null;
        }
    }

    /**
     * 发送失败图片消息
     * 
     * @param filePath 图片路径
     * @return 图片消息
     */
    @Override
    public ImageMessage sendImageAsFailed(String filePath) {
        SciLog.logApi(TAG, "sendImageAsFailed groupName:" + groupName + " imageFile:" + filePath);
        // Stores a failed image with no file checks; the result is read by record id and stamped
        // with the current time.
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (ImageMessage) msg;
        }

        if (TextUtils.isEmpty(filePath))
        {
            return (ImageMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (ImageMessage) msg;
        }

        long messageId = messaging.transferGroupImageFileAsFail(this.groupName, filePath);
        msg = MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (msg != null && msg instanceof ImageMessage)
        {
            ImageMessage imgMsg = (ImageMessage) msg;
            imgMsg.setLocalDateTime(System.currentTimeMillis());
            return imgMsg;
        }
        else
        {
            return null;
        }
    }

    /**
     * 发送失败消息
     * 
     * @param body 消息内容
     * @return 文本消息
     */
    @Override
    public TextMessage sendTextAsFailed(String body) {
        SciLog.logApi(TAG, "sendTextAsFailed groupName:" + groupName);
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return null;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (TextMessage) msg;
        }

        // body is passed without checks; only the group name and a Messaging instance are
        // required.
        long messageId = messaging.sendGroupTextMessageAsFail(this.groupName, body);

        msg = MessageTable.getInstance().getMessageByMessageId(messageId, 2);
        if (null != msg && msg instanceof TextMessage)
        {
            return (TextMessage) msg;
        }
        else
        {
            return null;
        }
    }

    /**
     * 发送失败位置消息
     * 
     * @param longitude 经度
     * @param latitude 纬度
     * @param city 标题
     * @param title 副标题
     * @return 位置消息
     */
    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String city,
            String title) {
        SciLog.logApi(TAG, "sendLocationAsFailed groupName:" + groupName);
        Message msg = null;
        if (TextUtils.isEmpty(this.groupName))
        {
            return (LocationMessage) msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging)
        {
            return (LocationMessage) msg;
        }

        // Same query layout as sendLocation, latitude first, with city and title appended
        // unencoded.
        StringBuilder locationInfo = new StringBuilder();
        locationInfo.append("http://maps.google.com/?q=");
        locationInfo.append(latitude);
        locationInfo.append(",");
        locationInfo.append(longitude);
        locationInfo.append("&version=1.0");

        if (!TextUtils.isEmpty(city)) {
            locationInfo.append("&title=");
            locationInfo.append(city);
        }

        if (!TextUtils.isEmpty(title)) {
            locationInfo.append("&subTitle=");
            locationInfo.append(title);
        }

        long messageId = messaging.sendGroupLocationMessageAsFail(this.groupName, locationInfo.toString());

        msg = MessageTable.getInstance().getMessageByMessageId(messageId, 2);
        if (msg instanceof LocationMessage)
        {
            return (LocationMessage) msg;
        }
        else
        {
            return null;
        }
    }

    /**
     * 标记此会话已读
     */
    @Override
    public void read() {
        // Marks every message of this thread as read, keyed by thread id.
        GroupMessageTable.markAllMessageStatusAsRead(null, getThreadId());
    }

    /**
     * 保存草稿
     * 
     * @param body 草稿内容
     * @return 成功返回true
     */
    @Override
    public boolean saveDraft(String body) {
        SciLog.logApi(TAG, "saveDraft groupName:" + groupName);
        // Returns true without checking the table call.
        GroupMessageTable.addGroupDraftMessage(threadId, body);
        return true;
    }

    /**
     * 获取草稿
     * 
     * @return 草稿内容
     */
    @Override
    public String getDraft() {
        String result = null;
        // Besides returning the body, this stores the draft row's key id in the inherited msgKeyId
        // field; with no draft, msgKeyId keeps its old value and null is returned.
        TextMessage msg = GroupMessageTable.getGroupDraftMessageByThreadId(null, getThreadId());
        if (msg != null) {
            msgKeyId = msg.getKeyId();
            result = msg.getBody();
        }
        return result;
    }

    /**
     * 移除草稿
     * 
     * @return 成功返回true
     */
    @Override
    public boolean removeDraft() {
        // Returns true whatever the delete did.
        GroupMessageTable.delGroupDraftMessageByThreadId(null, getThreadId());
        return true;
    }

    /**
     * 获取群成员
     * 
     * @return 群成员列表
     */
    public List<String> getMembers() {
        return GroupMessageTable.getGroupMemberNumbers(threadId);
    }

    public void setIsActive(boolean flag) {
        // true registers the group as active with Messaging, false removes it.
        if (flag)
        {
            Messaging.getInstance().registerActiveGroup(groupName);
        }
        else
        {
            Messaging.getInstance().removeActiveGroup(groupName);
        }
    }

    public void releaseResource() {
        SciLog.logApi(TAG, "releaseResource groupName:" + groupName);
        // The same leaveGroup call that isInvalid makes for status 4.
        Messaging.getInstance().leaveGroup(groupName);
    }

    public static GroupConversation getConversationByMessage(Message message) {
        // message must be non-null; its key id is used as the thread id for the lookup.
        long threadId = message.getKeyId();
        return ConversationTable.getGroupConversation(threadId);
    }

    /**
     * 根据群ID获取群会话
     * 
     * @param groupId
     * @return 群会话
     */
    public static GroupConversation getConversationByGroupId(String groupId) {
        SciLog.logApi(TAG, "getConversationByGroupId groupId:" + groupId);
        // Resolves the thread by group name, then loads at most one message to give the
        // conversation as its last message.
        long threadId = GroupMessageTable.getGroupThreadIdByName(null, groupId);

        MessageTable.ModeInfo modeInfo;
        // The config flag picks the first ModeInfo argument, 1 or 0; in both cases the limit is
        // forced to 1 below.
        if (ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP"))
        {
            modeInfo = MessageTable.ModeInfo.getModeInfo(1, -1L);
        }
        else
        {
            modeInfo = MessageTable.ModeInfo.getModeInfo(0, -1L);
        }
        modeInfo.limit = 1;

        List<Message> result = MessageTable.getMessageList(threadId, 2, modeInfo);
        // With no message found the conversation is built with a null last message.
        if (result != null && result.size() >= 1) {
            SciLog.d(TAG, "getConversationByGroupId result.size():" + result.size());
            return ConversationTable.getGroupConversation(threadId, result.get(0));
        } else {
            return ConversationTable.getGroupConversation(threadId, null);
        }
    }

    public static GroupConversation getConversationByUri(String uri) {
        SciLog.logApi(TAG, "getConversationByUri uri:" + uri);
        // Looks the thread up by chat URI; no last message is attached.
        long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, uri);
        return ConversationTable.getGroupConversation(threadId, null);
    }

    public static GroupConversation getConversationByKeyId(long keyId) {
        // keyId is used directly as the thread id.
        SciLog.logApi(TAG, "getConversationByThreadId keyId:" + keyId);
        return ConversationTable.getGroupConversation(keyId, null);
    }

    public String getPubGroupConversationUri() {
        // Returns chatUri unchanged only when its form cut at the first ';' exists in
        // PubGroupTable; e.g. "abc;p=1" is checked as "abc" but returned in full, and null is
        // returned when the group is absent.
        String formatUri = getFormatUri(this.chatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri chatUri :" + this.chatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri formatUri :" + formatUri);
        boolean isExist = PubGroupTable.getInstance().isGroupExist(formatUri);
        SciLog.logApi(TAG, "getPubGroupConversationUri isExist :" + isExist);
        if (!isExist)
        {
            return null;
        }
        return this.chatUri;
    }

    public void sendComposing() {
        // Silently does nothing when the group name is empty or Messaging is unavailable.
        if (!TextUtils.isEmpty(this.groupName))
        {
            Messaging messaging = Messaging.getInstance();
            if (messaging != null)
            {
                // Group Text message
                messaging.sendGroupComposingStatus(this.groupName);
            }
        }
    }

    public List<Message> searchMessage(String text, ArrayList<String> numberNameList,
            Message message, int limit) {
        // Searches within this thread; the other arguments are passed through unchanged.
        return MessageTable.searchGroupMessages(threadId, text, numberNameList, message, limit);
    }

    public String getChairMan() {
        return chairMan;
    }

    protected void setChairMan(String chairMan) {
        this.chairMan = chairMan;
    }

    public int getGroupType() {
        return groupType;
    }

    protected void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /* extern interface begin */
    /**
     * 获取群消息列表
     * 
     * @param msgKeyId 起始消息id
     * @param limit 条数
     * @param isGetPrevious 是否获取最新消息
     * @return 消息列表
     */
    private List<Message> getMessagesExt(long msgKeyId, int limit, boolean isGetPrevious) {
        // refresh the thread id by address when the private IM extension is not supported
        if (!Messaging.getInstance().getIsSuptPrvImExt())
        {
            threadId = MessageTable.getConversationIdByAddress(numbers);
        }
        // The query is keyed by chatUri, not threadId; the wrappers below pass -1 for msgKeyId or
        // limit when they have no anchor or bound.
        return MessageTable.getGroupMessageListExt(chatUri, msgKeyId, limit, isGetPrevious);
    }

    public List<Message> getAllMessageListExt() {
        return getMessagesExt(-1, -1, false);
    }

    public List<Message> getMessageListExt(int limit) {
        return getMessagesExt(-1, limit, false);
    }

    public List<Message> getMessageListExt(Message aimMessage) {
        // aimMessage must be non-null; its key id is the anchor, with no limit.
        return getMessagesExt(aimMessage.getKeyId(), -1, false);
    }

    public List<Message> getMoreMessageListExt(Message aimMessage, int limit) {
        return getMessagesExt(aimMessage.getKeyId(), limit, false);
    }

    public List<Message> getLatestMessagesExt(Message fstMessage, int limit) {
        // Only this wrapper checks its inputs: a non-positive limit or a null anchor returns null
        // before any query.
        if (limit <= 0 || fstMessage == null) {
            return null;
        }

        return getMessagesExt(fstMessage.getKeyId(), limit, true);
    }

    /* extern interface end */

    @Override
    public FileMessage sendFile(String path, String filePath) {
        if (filePath != null) {
            SciLog.logApi(TAG, "sendFile groupName:" + groupName + " file:" + path + " previewImage:" + filePath);
        }

        // Extras are null, so the three-argument form sends a duration of 0.
        return sendFile(path, filePath, null);
    }

    /**
     * 发送失败文件消息
     * 
     * @param path 文件路径
     * @param filePath 缩略图路径
     * @return 文件消息
     */
    @Override
    public FileMessage sendFileAsFailed(String path, String filePath) {
        if (filePath != null) {
            SciLog.logApi(TAG, "sendFileAsFailed groupName:" + groupName + " file:" + path + " previewImage:" + filePath);
        }

        FileMessage msg = null;
        if (TextUtils.isEmpty(this.groupName)) {
            return msg;
        }
        if (TextUtils.isEmpty(path)) {
            return msg;
        }

        // Both file checks run before Messaging is fetched, so a rejected file never reaches
        // Messaging.
        if (MessagingApi.checGroupkShareFileError(path, false)) {
            return msg;
        }

        if (MessagingApi.checkPreviewFileSizeError(filePath)) {
            return msg;
        }
        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return msg;
        }

        long messageId = messaging.transferGroupFileAsFail(this.groupName, path, filePath);
        msg = MessageTable.getInstance().getFileMessageByRecordId(messageId);
        if (null != msg) {
            // Any FileMessage subtype is accepted here; there is no type check as in the other
            // AsFailed methods.
            msg.setLocalDateTime(System.currentTimeMillis());
            return msg;
        } else {
            return null;
        }
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String city, String title, Intent extras) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String path, String filePath, Intent extras) {
        return null;
    }

    @Override
    public ImageMessage shareImage(String filePath) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String path, String filePath, Intent extras) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration, Intent extras) {
        return null;
    }

    @Override
    public FileMessage sendFile(String path, String filePath, Intent extras) {
        FileMessage msg = null;
        if (TextUtils.isEmpty(this.groupName)) {
            return msg;
        }
        if (TextUtils.isEmpty(path)) {
            return msg;
        }

        Messaging messaging = Messaging.getInstance();
        if (null == messaging) {
            return msg;
        }

        // e.g. no extras gives -1, which becomes 0 below; an extra of 12 is sent as 12.
        int duration = -1;
        if (extras != null) {
            duration = extras.getIntExtra(FileMessage.FILE_MESSAGE_DURATION, FileMessage.FILE_MESSAGE_DURATION_DEFAULT);
        }
        // an unknown duration is sent as 0
        if (duration <= -1) {
            duration = 0;
        }

        if (MessagingApi.checGroupkShareFileError(path, false)) {
            return msg;
        }

        if (MessagingApi.checkPreviewFileSizeError(filePath)) {
            return msg;
        }

        SciLog.logQoePrint("FileTransfer_sendStart");
        long messageId = -1;
        // duration is the only transfer argument taken from the extras; -1 goes in as the starting
        // message id.
        IFileTransferSession fty
                = messaging.transferGroupFile(this.groupName, path, messageId, filePath, duration);
        if (null == fty) {
            return msg;
        } else {
            try {
                msg = MessageTable.getInstance().getFileMessageByRecordId(fty.getSessionId());
            } catch (RemoteException e) {
                return null;
            }
            if (null != msg) {
                msg.setLocalDateTime(System.currentTimeMillis());
                return msg;
            } else {
                return null;
            }
        }
    }

    /**
     * Cuts the URI at its first ';', e.g. "a;b;c" becomes "a"; null, empty input and input without
     * ';' come back unchanged.
     */
    private String getFormatUri(String chatUri) {
        String formatUri = chatUri;
        if (!TextUtils.isEmpty(chatUri))
        {
            int endOfChatUri = chatUri.indexOf(";");
            if (endOfChatUri != -1)
            {
                formatUri = chatUri.substring(0, endOfChatUri);
            }
        }
        return formatUri;
    }

    /**
     * Returns the shared map itself, so callers must synchronize on it as this class does.
     */
    protected static HashMap<String, String> getExitGroupTempList() {
        return exitGroupTempList;
    }

    private void holdExitGroup() {
        LogApi.i(TAG, "holdExitGroup globalGroupId : " + globalGroupId);

        // Temporary groups have no global id and are never parked.
        if (TextUtils.isEmpty(globalGroupId))
        {
            LogApi.e(TAG, "holdExitGroup globalGroupId is empty");
            return;
        }

        // Check and insert happen under one lock, so exiting the same group twice starts only one
        // timer.
        synchronized (exitGroupTempList)
        {
            if (exitGroupTempList.containsKey(globalGroupId))
            {
                LogApi.e(TAG, "holdExitGroup the group is already in exitGroupTempList");
                return;
            }

            // The value is null; only the key's presence is used in this class.
            exitGroupTempList.put(globalGroupId, null);
        }
        // The timer starts outside the lock; the task takes the lock again when it fires.
        startHoldTimerTask(globalGroupId);
    }

    private void startHoldTimerTask(final String globalGroupId) {
        if (TextUtils.isEmpty(globalGroupId))
        {
            LogApi.e(TAG, "startHoldTimerTask globalGroupId is empty");
            return;
        }
        LogApi.i(TAG, "startHoldTimerTask globalGroupId : " + globalGroupId);
        // Each call creates a new Timer and stores it in the field; the task cancels whichever
        // Timer the field holds when it runs.
        timer = new Timer();
        // A one-shot task that runs after DELAY, 10000 ms.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                synchronized (exitGroupTempList)
                {
                // The key may already be gone if it was removed through getExitGroupTempList; then
                // only an error is logged and the timer is not cancelled.
                if (exitGroupTempList.containsKey(globalGroupId))
                {
                    LogApi.i(TAG, "startHoldTimerTask end, globalGroupId : " + globalGroupId);
                    exitGroupTempList.remove(globalGroupId);
                    // Cancelling lets the Timer's background thread end after this single run.
                    timer.cancel();
                }
                else
                {
                    LogApi.e(TAG, "startHoldTimerTask end, but the group does not exist in "
                        + "exitGroupTempList globalGroupId : " + globalGroupId);
                }
                }
            }
        }, DELAY);

    }

}
