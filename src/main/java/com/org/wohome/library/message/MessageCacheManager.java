/*
 * Keeps an in-memory, newest-first cache of image and video messages (sent, received, unread and
 * collected), plus one list that mixes missed calls and system messages, built from the RCS
 * messaging API and CstMsgCacheManager. Add, delete and read methods edit these lists, re-sort
 * them with COMPARATOR and tell each registered OnFileMsgSizeChangeListener what changed through a
 * type code. When the app is in the background, new received items post a system notification
 * instead. All state lives in one shared instance whose mContext is whatever was last passed to
 * getInstance. initMessage clears every list, so initMissedCallSystemComplete is meant to follow
 * it.
 */
package com.org.wohome.library.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.library.data.entity.AllMessage;
import com.org.wohome.library.data.entity.MissedCall;
import com.org.wohome.library.data.entity.SystemMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.GroundUtils;
import com.org.wohome.library.tools.TimeFormatUtils;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 消息管理类
 */
public class MessageCacheManager {
    /**
     * Type values that msgToNewMsgModel gives to AllMessage entries wrapping a MissedCall or a
     * SystemMessage; deleteMessage and deleteMsgByFileMessage switch on them to pick the matching
     * rule.
     */
    public static final int MESSAGE_TYPE_MISSED_CALL = 74;
    public static final int MESSAGE_TYPE_SYSTEM_MESSAGE = 75;

    public static final String TYPE_MESSAGING = "TYPE_MESSAGING";

    /**
     * Newest first: compTime 200 sorts before 100. Equal times compare as 0.
     */
    public static final Comparator<AllMessage> COMPARATOR = new Comparator<AllMessage>() {
        @Override
        public int compare(AllMessage lhs, AllMessage rhs) {
            return lhs.getCompTime() == rhs.getCompTime() ? 0 : (lhs.getCompTime() > rhs.getCompTime() ? -1 : 1);
        }
    };

    private static final String TAG = "MessageCacheManager";

    /**
     * Static and overwritten by every getInstance call, so CstMsgCacheManager lookups and
     * notifications use the context passed most recently, not the one present when the instance
     * was built.
     */
    private static Context mContext = null;

    /**
     * Each list holds AllMessage wrappers; a received or sent file message is the same object that
     * sits in unReadMessageList, so identity-based removal from one list leaves the shared object
     * intact in the other.
     */
    private final ArrayList<AllMessage> sendMessageList = new ArrayList<>();
    private final ArrayList<AllMessage> recvMessageList = new ArrayList<>();
    private final ArrayList<AllMessage> collMessageList = new ArrayList<>();
    private final ArrayList<AllMessage> unReadMessageList = new ArrayList<>();
    /**
     * Holds both missed calls and system messages, interleaved by send time once sorted.
     */
    private final ArrayList<AllMessage> missedCallMessageList = new ArrayList<>();
    /**
     * Null entries are tolerated: every notify loop skips them. Duplicates are kept, so one
     * listener added twice is called twice.
     */
    private final List<OnFileMsgSizeChangeListener> mSizeChangelisteners = new ArrayList<>();

    /**
     * Read once when the instance is built; sendNotificationIntent fills its [#caller#] and
     * [#datetime#] placeholders and falls back to built-in text when it is empty.
     */
    private String missedCallTemplate = SysApi.getDMConfig("./HuaweiExt/Common/MissedCallMessageTemplate");

    private MessageCacheManager(Context context) {
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class MessageCacheManagerHodler {
        private static final MessageCacheManager mInstance = new MessageCacheManager(mContext);
    }

    public static MessageCacheManager getInstance(Context context) {
        // Set before the holder is touched, so the first caller's context is already in mContext
        // when the constructor runs.
        mContext = context;
        return MessageCacheManagerHodler.mInstance;
    }

    /**
     * 初始化发送消息，接收消息，未读消息
     */
    public void initMessage() {
        // missedCallMessageList is cleared here but not refilled by this method;
        // initMissedCallSystemComplete has to run afterwards to repopulate it.
        sendMessageList.clear();
        recvMessageList.clear();
        unReadMessageList.clear();
        collMessageList.clear();
        missedCallMessageList.clear();

        List<Conversation> allConversations = MessagingApi.getAllConversations();
        Iterator<Conversation> iterator = allConversations.iterator();
        // Only the first conversation is read. With no conversations, the lists stay empty, are
        // still sorted, and listeners still get ADD_RECV.
        if (iterator.hasNext()) {
            DebugLogs.d(TAG, "initMessage ok! ");
            //只处理第一个会话
            Conversation conversation = iterator.next();
            List<Message> allMessageList = conversation.getAllMessageList();

            for (Message message : allMessageList) {
                // Only video and image messages enter the cache; all other message kinds are
                // skipped.
                if (!((message instanceof VideoMessage) || (message instanceof ImageMessage))) {
                    continue;
                }

                AllMessage msgModel = msgToNewMsgModel(message);
                if (message.isSender()) {
                    sendMessageList.add(msgModel);
                } else {
                    recvMessageList.add(msgModel);
                }
                // The same msgModel object goes into the unread list, which lets
                // deleteUnReadMessage remove it by equality and keeps refreshRecvMessage edits
                // visible in both lists.
                if (!((FileMessage) message).isRead())
                    unReadMessageList.add(msgModel);

            }

        }
        // collMessageList and missedCallMessageList are not sorted here; the second is sorted by
        // initMissedCallSystemComplete.
        Collections.sort(recvMessageList, COMPARATOR);
        Collections.sort(sendMessageList, COMPARATOR);
        Collections.sort(unReadMessageList, COMPARATOR);

        for (OnFileMsgSizeChangeListener listener : mSizeChangelisteners) {
            if (listener != null) {
                listener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_ADD_RECV);
            }
        }
    }

    /**
     * 转化为AllMessage类，并将系统时间暂时存放 compTime 以类型区分
     */
    public AllMessage msgToNewMsgModel(Message message) {
        // The three checks are independent. A message of none of these kinds yields an AllMessage
        // with default fields. compTime is the message date time for files and the send time for
        // missed calls and system messages, so COMPARATOR orders all kinds on one scale.
        AllMessage allMessage = new AllMessage();
        if (message instanceof ImageMessage || message instanceof VideoMessage) {
            allMessage.setMessage(message);
            allMessage.setType(message.getType());
            allMessage.setCompTime(message.getDateTime());
            allMessage.setVisible(View.GONE);
        }

        if (message instanceof MissedCall) {
            allMessage.setMissedCall((MissedCall) message);
            allMessage.setType(MESSAGE_TYPE_MISSED_CALL);
            allMessage.setCompTime(((MissedCall) message).getSendTime());
        }

        if (message instanceof SystemMessage) {
            allMessage.setSystemMessage((SystemMessage) message);
            allMessage.setType(MESSAGE_TYPE_SYSTEM_MESSAGE);
            allMessage.setCompTime(((SystemMessage) message).getSendTime());
        }

        DebugLogs.d(TAG, "Message -> msgToNewMsgModel type:" + allMessage.getType());

        return allMessage;
    }

    /**
     * Appends to missedCallMessageList without clearing it; initMessage is the method that clears
     * it.
     */
    public void initMissedCallSystemComplete() {
        initMissedCall();
        initSystemMessage();

        Collections.sort(recvMessageList, COMPARATOR);
        Collections.sort(missedCallMessageList, COMPARATOR);

        for (OnFileMsgSizeChangeListener onMessagingSizeChangeListener : mSizeChangelisteners) {
            if (onMessagingSizeChangeListener != null) {
                onMessagingSizeChangeListener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_ADD_RECV);
            }
        }
    }

    /**
     * 加载未接来电
     */
    private void initMissedCall() {
        // Each MissedCall is wrapped through msgToNewMsgModel, which tags it
        // MESSAGE_TYPE_MISSED_CALL and takes its send time as compTime.
        List<MissedCall> missedCalls = CstMsgCacheManager.getInstance(mContext).getMissedCalls();
        DebugLogs.d(TAG, "Message -> initMissedCall() size:" + missedCalls.size());
        for (int i = 0; i < missedCalls.size(); i++) {
            missedCallMessageList.add(msgToNewMsgModel(missedCalls.get(i)));
        }
    }

    /**
     * 加载系统消息
     */
    private void initSystemMessage() {
        List<SystemMessage> systemMessages = CstMsgCacheManager.getInstance(mContext).getSystemMessages();
        DebugLogs.d(TAG, "Message -> initSystemMessage() size:" + systemMessages.size());
        for (int i = 0; i < systemMessages.size(); i++) {
            // System messages go into the same list as missed calls, so after sorting a system
            // message sent at time 300 sits before a missed call sent at time 200.
            missedCallMessageList.add(msgToNewMsgModel(systemMessages.get(i)));
        }
    }

    /**
     * The background check is inside the listener loop. In the background, one notification is
     * posted and the loop stops, so no listener gets MISSED. In the foreground, every listener
     * gets MISSED. With no listeners registered, neither happens.
     */
    public void addMissedCallMessage(MissedCall missedCall) {
        missedCallMessageList.add(msgToNewMsgModel(missedCall));
        Collections.sort(missedCallMessageList, COMPARATOR);
        for (OnFileMsgSizeChangeListener onMessagingSizeChangeListener : mSizeChangelisteners) {
            if (GroundUtils.getAppGroundState(mContext) == GroundUtils.IN_BACKGOURND) {
                sendNotificationIntent(missedCall);
                break;
            }
            if (onMessagingSizeChangeListener != null) {
                onMessagingSizeChangeListener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_MISSED);
            }
        }
    }

    /**
     * Unlike addSendMessage, there is no type or null check here: whatever is passed is wrapped
     * and added to both the received and unread lists.
     */
    public void addRecvMessage(Message message) {
        DebugLogs.d(TAG, "addRecvMessage() a new Message");
        AllMessage allMessage = msgToNewMsgModel(message);
        recvMessageList.add(allMessage);
        unReadMessageList.add(allMessage);
        Collections.sort(recvMessageList, COMPARATOR);
        Collections.sort(unReadMessageList, COMPARATOR);
        // Same background rule as addMissedCallMessage: one notification and no callbacks when
        // backgrounded, ADD_RECV to every listener otherwise.
        for (OnFileMsgSizeChangeListener onMessagingSizeChangeListener : mSizeChangelisteners) {
            if (GroundUtils.getAppGroundState(mContext) == GroundUtils.IN_BACKGOURND) {
                sendNotificationIntent(message);
                break;
            }
            if (onMessagingSizeChangeListener != null) {
                onMessagingSizeChangeListener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_ADD_RECV);
            }
        }
    }

    public void addSendMessage(Message message) {

        Iterator<OnFileMsgSizeChangeListener> iterator = null;

        // Null or non-file messages change nothing; the iterator stays null and no listener is
        // called.
        if (message != null && (message instanceof VideoMessage || message instanceof ImageMessage)) {

            DebugLogs.d(TAG, "addSendMessage() a new Message");
            // Removes any cached entry with the same chat type and key id, without deleting the
            // stored message, so re-adding an updated message replaces its entry instead of
            // duplicating it.
            deleteMsgByFileMessage(sendMessageList, message, false);
            sendMessageList.add(msgToNewMsgModel(message));
            Collections.sort(sendMessageList, COMPARATOR);
            iterator = mSizeChangelisteners.iterator();

        }

        while (iterator != null && iterator.hasNext()) {

            OnFileMsgSizeChangeListener listener = iterator.next();
            if (listener != null) {
                listener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_ADD_SEND);
            }

        }
    }

    public void addSizeChangeListener(OnFileMsgSizeChangeListener listener) {
        mSizeChangelisteners.add(listener);
    }

    public void deleteAllMessageByNumber(String number) {
        MessageConversation conversation = MessageConversation.getConversationByNumber(number);
        if (conversation != null) {
            // The loop walks its own copy, so it does not depend on the conversation's list, which
            // removeAllMessage clears afterwards.
            ArrayList<Message> messages = new ArrayList<>();
            messages.addAll(conversation.getAllMessageList());
            DebugLogs.d(TAG, "delete all message by number:" + number + " file size:" + messages.size());
            boolean hasPrevious = false;
            // The cache lists are cleaned for every image or video message. If at least one was
            // found, the whole conversation is then cleared once and DELETE listeners fire once.
            for (Message message : messages) {
                if (message instanceof ImageMessage || message instanceof VideoMessage) {
                    hasPrevious = true;
                    //以下代码始终执行
                    deleteMsgByFileMessage(recvMessageList, message, true);
                    deleteMsgByFileMessage(sendMessageList, message, true);
                    deleteMsgByFileMessage(collMessageList, message, true);
                    deleteMsgByFileMessage(unReadMessageList, message, true);
                }
            }
            //存在文件消息时删除整个会话
            if (hasPrevious) {
                conversation.removeAllMessage();
                for (OnFileMsgSizeChangeListener listener : mSizeChangelisteners) {
                    if (listener != null) {
                        listener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_DELETE);
                    }
                }
            }
        }
    }

    public void deleteAllUnReadMessage() {
        // Only video and image messages are marked read, but the list is then cleared of every
        // entry, whatever its kind, and listeners get UN_READ once.
        for (int i = 0; i < unReadMessageList.size(); i++) {
            Message message = unReadMessageList.get(i).getMessage();
            if (message != null) {
                if (message instanceof VideoMessage || message instanceof ImageMessage) {
                    message.read(); //将文件标记为已读
                }
            }
        }

        unReadMessageList.clear();
        for (OnFileMsgSizeChangeListener listener : mSizeChangelisteners) {
            if (listener != null) {
                listener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_UN_READ);
            }
        }
    }

    /**
     * 删除一条消息
     */
    public void deleteMessage(AllMessage msgModel) {
        DebugLogs.d(TAG, " delete a message!");
        Iterator<OnFileMsgSizeChangeListener> iterator = null;
        // The missed-call branch touches only missedCallMessageList, and the system-message branch
        // touches three lists. Neither sorts or sets the iterator, so only the default branch
        // fires DELETE.
        switch (msgModel.getType()) {
            case MESSAGE_TYPE_MISSED_CALL:
                if (msgModel.getMissedCall() != null) {
                    MissedCall missedCall = msgModel.getMissedCall();
                    deleteMsgByFileMessage(missedCallMessageList, missedCall, true);
                }
                break;
            case MESSAGE_TYPE_SYSTEM_MESSAGE:
                if (msgModel.getSystemMessage() != null) {
                    SystemMessage systemMessage = msgModel.getSystemMessage();
                    List<Long> systemIds = new ArrayList<>();
                    systemIds.add(systemMessage.getId());
                    // A system message is looked up in missedCallMessageList, recvMessageList and
                    // unReadMessageList.
                    deleteMsgByFileMessage(missedCallMessageList, systemMessage, true);
                    deleteMsgByFileMessage(recvMessageList, systemMessage, true);
                    deleteMsgByFileMessage(unReadMessageList, systemMessage, true);
                }
                break;
            default:
                // A file message is matched by chat type and key id in all four file lists, and
                // the stored message is deleted on the first match.
                if (msgModel.getMessage() != null) {

                    deleteMsgByFileMessage(recvMessageList, msgModel.getMessage(), true);
                    deleteMsgByFileMessage(sendMessageList, msgModel.getMessage(), true);
                    deleteMsgByFileMessage(collMessageList, msgModel.getMessage(), true);
                    deleteMsgByFileMessage(unReadMessageList, msgModel.getMessage(), true);
                }

                // All five lists are re-sorted, including missedCallMessageList, which this branch
                // did not change.
                Collections.sort(recvMessageList, COMPARATOR);
                Collections.sort(sendMessageList, COMPARATOR);
                Collections.sort(collMessageList, COMPARATOR);
                Collections.sort(missedCallMessageList, COMPARATOR);
                Collections.sort(unReadMessageList, COMPARATOR);
                iterator = mSizeChangelisteners.iterator();
                break;
        }

        // The iterator is non-null only after the default branch, so missed-call and
        // system-message deletions notify no listener.
        while (iterator != null && iterator.hasNext()) {

            OnFileMsgSizeChangeListener listener = iterator.next();
            if (listener != null) {
                listener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_DELETE);
            }

        }
    }

    public void deleteUnReadMessage(AllMessage msgModel) {
        // Only types 5, 6 and 7 have their wrapped message marked read. Every type is then removed
        // from the unread list, and UN_READ fires even if the entry was not there.
        switch (msgModel.getType()) {
            case 5:
            case 6:
            case 7:
                if (msgModel.getMessage() != null) {
                    msgModel.getMessage().read();
                }
                break;
            default:
                break;
        }

        unReadMessageList.remove(msgModel);
        for (OnFileMsgSizeChangeListener listener : mSizeChangelisteners) {
            if (listener != null) {
                listener.onFileMsgSizeChange(OnFileMsgSizeChangeListener.TYPE_MESSAGING_UN_READ);
            }
        }
    }

    public void flushUnReadMessage() {
        // Walks from the end because deleteUnReadMessage removes from this same list. For a size
        // of 3, removing index 2 leaves indices 1 and 0 pointing at the same entries, so none are
        // skipped.
        for (int i = unReadMessageList.size() - 1; i >= 0; i--) {
            Message message = unReadMessageList.get(i).getMessage();
            if (message != null) {
                switch (message.getType()) {

                    // The casts follow the type code: type 5 is read as ImageMessage and type 7 as
                    // VideoMessage; other types are left in the list.
                    case 5:
                        if (((ImageMessage) message).isRead()) {
                            deleteUnReadMessage(unReadMessageList.get(i));
                        }
                        break;
                    case 7:
                        if (((VideoMessage) message).isRead()) {
                            deleteUnReadMessage(unReadMessageList.get(i));
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change the cache. The same
     * holds for the other list getters below.
     */
    public ArrayList<AllMessage> getCollMessage() {
        return collMessageList;
    }

    /**
     * Builds a fresh list from the conversation for this number on each call, and never touches
     * the cache. An unknown number gives an empty list.
     */
    public ArrayList<AllMessage> getMessageListByNumber(String number) {

        ArrayList<AllMessage> messages = new ArrayList<>();
        MessageConversation conversation = MessageConversation.getConversationByNumber(number);
        if (conversation != null) {
            List<Message> mList = conversation.getAllMessageList();
            for (Message message : mList) {
                if (message instanceof ImageMessage || message instanceof VideoMessage) {
                    messages.add(msgToNewMsgModel(message));
                }
            }

            if (messages.size() > 1) {
                Collections.sort(messages, COMPARATOR);
            }
        }

        return messages;

    }

    public ArrayList<AllMessage> getMissedCallMessage() {
        return missedCallMessageList;
    }

    public ArrayList<AllMessage> getRecvMessage() {
        return recvMessageList;
    }

    public ArrayList<AllMessage> getSendMessage() {
        return sendMessageList;
    }

    public ArrayList<AllMessage> getUnReadMessage() {
        return unReadMessageList;
    }

    public int getUnReadMessageSize() {
        return unReadMessageList.size();
    }


    /**
     * Swaps the wrapped Message in matching entries but keeps each AllMessage and its compTime, so
     * list order is unchanged. Since the unread list shares entries with recvMessageList, the
     * second loop mostly re-sets the same objects.
     */
    public void refreshRecvMessage(Message message) {
        for (int i = 0; i < recvMessageList.size(); i++) {
            AllMessage allMessage = recvMessageList.get(i);
            if (allMessage.getMessage() != null) {
                if (MessageUtils.isMessageEquals(allMessage.getMessage(), message)) {
                    allMessage.setMessage(message);
                }
            }
        }
        for (int i = 0; i < unReadMessageList.size(); i++) {
            AllMessage allMessage = unReadMessageList.get(i);
            if (allMessage.getMessage() != null && MessageUtils.isMessageEquals(allMessage.getMessage(), message)) {
                allMessage.setMessage(message);
            }
        }
    }

    public void removeSizeChangeListener(OnFileMsgSizeChangeListener listener) {
        // Removes one occurrence only; a listener added twice needs two calls.
        mSizeChangelisteners.remove(listener);
    }

    /**
     * 遍历指定的列表，删除与给定消息对应的条目
     * 如果与列表中的不相等,或者没有找到对应的条目
     * 则什么都不会做
     *
     * @param list
     * @param removeSdcard 是否同时删除消息本身
     */
    private void deleteMsgByFileMessage(ArrayList<AllMessage> list, Message message, boolean removeSdcard) {

        for (int i = 0; i < list.size(); i++) {
            MissedCall cachedMissedCall = list.get(i).getMissedCall();
            SystemMessage cachedSystemMessage = list.get(i).getSystemMessage();
            Message fileMessage = list.get(i).getMessage();
            // The cached entry's type picks the matching rule. Missed calls and system messages
            // match on equal send time, and only when the passed message is the same kind, so a
            // SystemMessage sent at 100 never matches a missed-call entry sent at 100.
            switch (list.get(i).getType()) {
                case MESSAGE_TYPE_MISSED_CALL:
                    if (message instanceof MissedCall) {
                        MissedCall missedCall = (MissedCall) message;
                        if (cachedMissedCall != null && cachedMissedCall.getSendTime() == missedCall.getSendTime()) {
                            if (removeSdcard) {
                                List<Long> callLogIds = new ArrayList<>();
                                callLogIds.add(cachedMissedCall.getId());
                            }
                            list.remove(i);
                        }
                    }
                    break;
                case MESSAGE_TYPE_SYSTEM_MESSAGE:
                    if (message instanceof SystemMessage) {
                        SystemMessage systemMessage = (SystemMessage) message;
                        if (cachedSystemMessage != null && cachedSystemMessage.getSendTime() == systemMessage.getSendTime()) {
                            if (removeSdcard) {
                                List<Long> systemMessageIds = new ArrayList<>();
                                systemMessageIds.add(cachedSystemMessage.getId());
                            }
                            list.remove(i);
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                default:
                    // Covers types 5, 6, 7 and any other code. The passed message must be a video
                    // or image message, and it matches on equal chat type and key id.
                    if (fileMessage != null) {
                        if (message instanceof VideoMessage || message instanceof ImageMessage) {
                            if (fileMessage.getChatType() == message.getChatType() && fileMessage.getKeyId() == message.getKeyId()) {
                                if (removeSdcard) {
                                    // When removeSdcard is true, remove is called on the passed
                                    // message, not on the cached one.
                                    message.remove();
                                }
                                list.remove(i);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @SuppressLint("NewApi")
    private void sendNotification(Context context, Intent intent, String content, int id) {
        // Builds one notification with the app logo as small and large icon, a fixed title
        // resource and the given text; auto-cancel dismisses it when tapped.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.app_logo);
        Resources res = context.getResources();
        builder.setLargeIcon(BitmapFactory
                .decodeResource(res, R.drawable.app_logo));
        builder.setContentTitle(context.getResources().getString(
                R.string.NewMessage_title));
        builder.setContentText(content);
        // NEW_TASK with CLEAR_TASK makes a tap start MainActivity in a fresh task, replacing
        // whatever task the app had.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it, rather
        // than creating a new one for each notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        Notification ticketitem = builder.build();
        // Posting with an id already shown replaces that notification. File messages and missed
        // calls share one id, so each replaces the last; system messages use their own id.
        nm.notify(id, ticketitem);
    }

    private void sendNotificationIntent(Message abstractMsg) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // Picks the text from the runtime class of the message. A file message names the sender by
        // its peer number, since callerName is null when checked.
        if (abstractMsg instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) abstractMsg;

            String callerName = null;
            if (TextUtils.isEmpty(callerName)) {
                callerName = abstractMsg.getPeer().getNumber();
            }
            // Only types 5 and 7 post a notification; other file types post nothing.
            switch (fileMessage.getType()) {
                case 5:
                    sendNotification(mContext, intent, callerName
                            + "给您发了一张图片", 1512111918);
                    break;
                case 7:
                    sendNotification(mContext, intent, callerName
                            + "给您发了一段视频", 1512111918);
                    break;
                default:
                    break;
            }
        } else if (abstractMsg instanceof MissedCall) {


            // Each placeholder is replaced at every place it appears. For example, "[#caller#]
            // called at [#datetime#]" with number 12345 becomes "12345 called at " followed by the
            // text TimeFormatUtils.parseDate makes from the call time.
            String contents = missedCallTemplate;
            MissedCall callModel = (MissedCall) abstractMsg;
            if (TextUtils.isEmpty(contents)) {
                contents = "尊敬的用户：[#caller#]曾于[#datetime#]给您打来电话。";
            }
            String caller = callModel.getCallNumber();
            String callName = "";
            if (TextUtils.isEmpty(callName)) {
                callName = caller;
            }
            String date = TimeFormatUtils.parseDate(callModel.getCallTime());
            contents = contents.replace("[#caller#]", callName);
            contents = contents.replace("[#datetime#]", date);
            sendNotification(mContext, intent, contents,
                    1512111918);
        } else if (abstractMsg instanceof SystemMessage) {

            SystemMessage systemMessage = (SystemMessage) abstractMsg;
            // Title and content are joined with no separator.
            sendNotification(mContext, intent, systemMessage.getTitle() + systemMessage.getContent(), 1512111919);

        }
    }

    /**
     * Codes passed to onFileMsgSizeChange: UN_READ from the read and flush paths, ADD_RECV from
     * initMessage, initMissedCallSystemComplete and addRecvMessage, DELETE from the delete paths,
     * MISSED from addMissedCallMessage, and ADD_SEND from addSendMessage.
     */
    public interface OnFileMsgSizeChangeListener {
        int TYPE_MESSAGING_UN_READ = 1;
        int TYPE_MESSAGING_ADD_RECV = 3;
        int TYPE_MESSAGING_DELETE = 2;
        int TYPE_MESSAGING_MISSED = 0;
        int TYPE_MESSAGING_ADD_SEND = 4;

        void onFileMsgSizeChange(int type);
    }
}
