// Stand-in for the RCS SDK's MessageConversation (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

/**
 * One-to-one conversation, kept in the message tables as the thread of its number: sends go
 * through Messaging (text to ChatManager, images and videos to FileTransferManager), which store
 * them and announce their status; the lists read them back through MessageTable and
 * ConversationTable. Incoming messages announced with EVENT_MESSAGE_INCOMING are stored in their
 * peer's thread, once ChatManager has a context.
 */
public class MessageConversation extends Conversation {
    private static final long serialVersionUID = -5170659829911211395L;

    private static BroadcastReceiver incomingReceiver;

    private String peerName;

    public MessageConversation() {
        this.chatType = 1;
    }

    public MessageConversation(String number, Message lastMsg, int msgCount, int unReadMsgCount, long threadId) {
        this.chatType = 1;
        this.numbers = number;
        this.lastMsg = lastMsg;
        this.msgCount = msgCount;
        this.unReadMsgCount = unReadMsgCount;
        this.threadId = threadId;
    }

    /**
     * The conversation of the number as the tables hold it (a thread of -1 until something is
     * stored); null for an empty number or before the messaging module is up.
     */
    public static MessageConversation getConversationByNumber(String number) {
        if (TextUtils.isEmpty(number) || MessageTable.getInstance() == null) {
            return null;
        }
        return ConversationTable.getConversation(MessagingApi.mContext, number);
    }

    protected static Uri getMessageContentUri() {
        return SmsTable.Sms.CONTENT_URI;
    }

    /**
     * A file carried as a text message (type 25).
     */
    protected static Message getFileMsgExt(long id, boolean isSender, PeerInfo peer, String globalId,
            String dateTime, int type, int chatType) {
        return new FileMessageExt(id, isSender, peer, globalId, dateTime, type, chatType);
    }

    protected void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    @Override
    public TextMessage sendText(String body) {
        return sendText(body, null);
    }

    /**
     * Sends a text; the extra "serviceKind" (int) sets the message's service kind.
     */
    @Override
    public TextMessage sendText(String body, Intent extras) {
        Messaging messaging = Messaging.getInstance();
        if (messaging == null || TextUtils.isEmpty(numbers)) {
            return null;
        }
        long msgId = messaging.sendTextMessageNew(numbers, body, extras);
        Message message = msgId > 0 ? MessageTable.getInstance().getMessageByMessageId(msgId, 1) : null;
        return message instanceof TextMessage ? (TextMessage) message : null;
    }

    @Override
    public ImageMessage sendImage(String path) {
        return sendImage(path, null);
    }

    @Override
    public ImageMessage sendImage(String path, String previewImage) {
        Messaging messaging = Messaging.getInstance();
        if (messaging == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(path)) {
            return null;
        }
        FileMessage message = sent(messaging.transferImageFile(numbers, path, -1, previewImage, 0, null, 0));
        return message instanceof ImageMessage ? (ImageMessage) message : null;
    }

    @Override
    public VideoMessage sendVideo(String path) {
        return sendVideo(path, null);
    }

    /**
     * Sends a video; without a preview of its own it takes the default video image.
     */
    @Override
    public VideoMessage sendVideo(String path, String previewImage) {
        Messaging messaging = Messaging.getInstance();
        if (messaging == null || TextUtils.isEmpty(numbers) || TextUtils.isEmpty(path)) {
            return null;
        }
        FileMessage message = sent(messaging.transferVideoFile(numbers, path, -1, previewImage, 0, 0));
        return message instanceof VideoMessage ? (VideoMessage) message : null;
    }

    /**
     * The stored message of a started transfer, or null.
     */
    private static FileMessage sent(IFileTransferSession session) {
        if (session == null) {
            return null;
        }
        try {
            return MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Marks every message of the conversation read.
     */
    @Override
    public void read() {
        for (Message message : getAllMessageList()) {
            message.read();
        }
    }

    /**
     * Drops the conversation: its messages and their files.
     */
    @Override
    public void remove() {
        removeAllMessage();
    }

    /**
     * Drops the conversation's messages and returns how many there were.
     */
    @Override
    public int removeAllMessage() {
        return threadId > 0 ? ConversationTable.deleteConversation(MessagingApi.mContext, threadId) : 0;
    }

    /**
     * Stores incoming messages, announced with EVENT_MESSAGE_INCOMING, in their peer's thread.
     * The receiver is registered once, before the app's own receivers.
     */
    static synchronized void listenForIncoming(Context context) {
        if (incomingReceiver != null || context == null) {
            return;
        }
        incomingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Object extra = intent.getSerializableExtra(MessagingApi.PARAM_MESSAGE);
                if (extra instanceof Message) {
                    fileIncoming((Message) extra);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(incomingReceiver,
                new IntentFilter(MessagingApi.EVENT_MESSAGE_INCOMING));
    }

    /**
     * An incoming one-to-one text, image or video joins its peer's thread, unread, and the
     * announced message takes the stored id: a text as received, a file as waiting to be accepted
     * (FileTransferManager). A message whose global id is stored already is not stored again.
     */
    private static void fileIncoming(Message message) {
        MessageTable table = MessageTable.getInstance();
        if (table == null || message.isSender() || message.getChatType() != 1 || message.getPeer() == null
                || TextUtils.isEmpty(message.getPeer().getNumber())
                || !(message instanceof TextMessage || message instanceof ImageMessage
                        || message instanceof VideoMessage)) {
            return;
        }
        String globalId = message.getGlobalMsgId();
        if (!TextUtils.isEmpty(globalId) && MessageTable.queryMsgId(globalId) > 0) {
            return;
        }
        String number = message.getPeer().getNumber();
        long threadId = table.getOrCreateThreadId(number);
        long msgId;
        if (message instanceof FileMessage) {
            msgId = FileTransferManager.getInstance().receive(threadId, number, (FileMessage) message);
        } else {
            msgId = table.addIncomingTextMessage(threadId, number, message.getBody(), globalId,
                    message.getGlobalMsgTime(), "rcs.im", null, null, null, true, message.getServiceKind(), null);
        }
        if (msgId > 0) {
            message.setKeyId(msgId);
            message.setConversationId(threadId);
        }
    }

    static void broadcast(String action, Message message) {
        Context context = MessagingApi.mContext != null ? MessagingApi.mContext : ChatManager.getContext();
        if (context == null || message == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
