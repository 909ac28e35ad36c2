// Stand-in for the RCS SDK's MessageConversation (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One-to-one conversation. The conversations and their messages are kept in this process: one
 * conversation per number, holding what was sent to and received from that number. A send records
 * the message and announces its status changes with EVENT_MESSAGE_STATUS_CHANGED (files: 32 in
 * progress, then 16 sent; text: 16 sent). Incoming messages announced with
 * EVENT_MESSAGE_INCOMING are filed under their peer's number, once ChatManager has a context.
 */
public class MessageConversation extends Conversation {
    private static final long serialVersionUID = -5170659829911211395L;

    /** conversations by number, in order of creation */
    private static final Map<String, MessageConversation> CONVERSATIONS = new LinkedHashMap<String, MessageConversation>();

    private static long nextKeyId = 1;

    private static long nextThreadId = 1;

    private static BroadcastReceiver incomingReceiver;

    /** the messages of a kept conversation, oldest first */
    private final List<Message> messages = new ArrayList<Message>();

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
     * The conversation kept for the number, made on first use; null for an empty number.
     */
    public static MessageConversation getConversationByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        synchronized (CONVERSATIONS) {
            MessageConversation conversation = CONVERSATIONS.get(number);
            if (conversation == null) {
                conversation = new MessageConversation();
                conversation.numbers = number;
                conversation.threadId = nextThreadId++;
                CONVERSATIONS.put(number, conversation);
            }
            return conversation;
        }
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

    private static MessageConversation kept(String number) {
        if (number == null) {
            return null;
        }
        synchronized (CONVERSATIONS) {
            return CONVERSATIONS.get(number);
        }
    }

    protected void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    /**
     * The messages kept for this conversation's number, oldest first, as a new list; for a number
     * with no kept conversation, the messages of the tables.
     */
    @Override
    public List<Message> getAllMessageList() {
        MessageConversation conversation = kept(numbers);
        if (conversation == null) {
            return super.getAllMessageList();
        }
        synchronized (conversation.messages) {
            return new ArrayList<Message>(conversation.messages);
        }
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
        TextMessage message = new TextMessage(newKeyId(), true, new PeerInfo(numbers),
                UUID.randomUUID().toString(), "", body, 1);
        if (extras != null) {
            message.setServiceKind(extras.getIntExtra("serviceKind", 0));
        }
        send(message);
        return message;
    }

    @Override
    public ImageMessage sendImage(String path) {
        return sendImage(path, null);
    }

    @Override
    public ImageMessage sendImage(String path, String previewImage) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        ImageMessage message = new ImageMessage(newKeyId(), true, new PeerInfo(numbers),
                UUID.randomUUID().toString(), "", path, 1);
        fillFile(message, path, previewImage);
        send(message);
        return message;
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
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Object[] imageAndDuration = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, path);
        VideoMessage message = new VideoMessage(newKeyId(), true, new PeerInfo(numbers),
                UUID.randomUUID().toString(), "", path, 1);
        fillFile(message, path, TextUtils.isEmpty(previewImage) ? (String) imageAndDuration[0] : previewImage);
        message.setDuration((Integer) imageAndDuration[1]);
        send(message);
        return message;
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
     * Drops the conversation and its messages.
     */
    @Override
    public void remove() {
        MessageConversation conversation;
        synchronized (CONVERSATIONS) {
            conversation = CONVERSATIONS.remove(numbers);
        }
        if (conversation != null) {
            conversation.clear();
        }
    }

    /**
     * Drops the conversation's messages and returns how many there were.
     */
    @Override
    public int removeAllMessage() {
        MessageConversation conversation = kept(numbers);
        return conversation == null ? 0 : conversation.clear();
    }

    private int clear() {
        int count;
        synchronized (messages) {
            count = messages.size();
            messages.clear();
        }
        lastMsg = null;
        msgCount = 0;
        return count;
    }

    private static synchronized long newKeyId() {
        return nextKeyId++;
    }

    /**
     * Gives a file message the fields its getters read: file name, preview, sizes, validity,
     * duration, text and read state.
     */
    private static void fillFile(FileMessage message, String path, String previewImage) {
        long size = new File(path).length();
        message.setFileName(path);
        message.setPreViewfile(previewImage);
        message.setFileTotalSize(size);
        message.setFileCurSize(0);
        message.setFileValidity(0);
        message.setDuration(0);
        message.setText("");
        message.setIsRead(message.isSender());
    }

    /**
     * Records an outgoing message and announces its status: files go through 32 (in progress,
     * when the file has a size) before 16 (sent); text goes from 0 (sending) to 16 (sent).
     */
    private void send(final Message message) {
        add(message);
        if (message instanceof FileMessage) {
            FileMessage file = (FileMessage) message;
            file.setFileCurSize(0);
            file.setFileStatus(32);
            if (file.getFileTotalSize() > 0) {
                broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, message);
            }
        } else {
            message.setStatus(0);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A message removed meanwhile is not announced.
                if (findMessage(message.getKeyId()) != message) {
                    return;
                }
                if (message instanceof FileMessage) {
                    FileMessage file = (FileMessage) message;
                    file.setFileCurSize(file.getFileTotalSize());
                    file.setFileStatus(16);
                } else {
                    message.setStatus(16);
                }
                broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, message);
            }
        });
    }

    private void add(Message message) {
        long now = System.currentTimeMillis();
        message.inProcess = true;
        message.setDateTime(now);
        message.setLocalDateTime(now);
        message.setConversationId(threadId);
        synchronized (messages) {
            messages.add(message);
            msgCount = messages.size();
        }
        lastMsg = message;
        setTime(now);
    }

    /**
     * Drops one kept message from its conversation.
     */
    static void removeMessage(Message message) {
        List<MessageConversation> conversations;
        synchronized (CONVERSATIONS) {
            conversations = new ArrayList<MessageConversation>(CONVERSATIONS.values());
        }
        for (MessageConversation conversation : conversations) {
            synchronized (conversation.messages) {
                Iterator<Message> it = conversation.messages.iterator();
                while (it.hasNext()) {
                    if (it.next() == message) {
                        it.remove();
                        conversation.msgCount = conversation.messages.size();
                        conversation.lastMsg = conversation.messages.isEmpty() ? null
                                : conversation.messages.get(conversation.messages.size() - 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * The kept message with this key id, or null.
     */
    static Message findMessage(long keyId) {
        List<MessageConversation> conversations;
        synchronized (CONVERSATIONS) {
            conversations = new ArrayList<MessageConversation>(CONVERSATIONS.values());
        }
        for (MessageConversation conversation : conversations) {
            synchronized (conversation.messages) {
                for (Message message : conversation.messages) {
                    if (message.getKeyId() == keyId) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends a kept outgoing message again, with its status announced as for a new send.
     */
    static void resendMessage(Message message) {
        if (!message.inProcess || !message.isSender() || message.getPeer() == null) {
            return;
        }
        MessageConversation conversation = kept(message.getPeer().getNumber());
        if (conversation != null) {
            removeMessage(message);
            conversation.send(message);
        }
    }

    /**
     * An accepted incoming file is taken in at once: 32 while it arrives, then 4 (received).
     */
    static void acceptFile(final FileMessage message) {
        if (!message.inProcess || message.isSender()) {
            return;
        }
        message.setFileCurSize(0);
        message.setFileStatus(32);
        broadcast(MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                message.setFileCurSize(message.getFileTotalSize());
                message.setFileStatus(4);
                broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, message);
            }
        });
    }

    /**
     * A rejected or cancelled file ends as failed (64).
     */
    static void stopFile(FileMessage message) {
        if (!message.inProcess) {
            return;
        }
        message.setFileStatus(64);
        broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, message);
    }

    /**
     * A transfer event for the kept file message with this key id: the status (16 for a completed
     * transfer becomes 4 on the receiving side) and, when given (0 or more), the sizes done and in
     * all. Progress is announced with EVENT_MESSAGE_PROGRESS_CHANGED, the rest with
     * EVENT_MESSAGE_STATUS_CHANGED.
     */
    static void updateFile(long keyId, int status, long done, long total) {
        Message message = findMessage(keyId);
        if (!(message instanceof FileMessage)) {
            return;
        }
        FileMessage file = (FileMessage) message;
        if (total >= 0) {
            file.setFileTotalSize(total);
        }
        if (done >= 0) {
            file.setFileCurSize(done);
        }
        if (status == 16) {
            file.setFileCurSize(file.getFileTotalSize());
            if (!file.isSender()) {
                status = 4;
            }
        }
        file.setFileStatus(status);
        broadcast(done >= 0 && status == 32 ? MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED
                : MessagingApi.EVENT_MESSAGE_STATUS_CHANGED, message);
    }

    /**
     * Files incoming messages, announced with EVENT_MESSAGE_INCOMING, under their peer's number.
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
     * An incoming one-to-one text, image or video joins its peer's conversation, unread, under a
     * key id of this store; a text is received (4), a file waits to be accepted (2) and keeps the
     * file it names.
     */
    private static void fileIncoming(Message message) {
        if (message.inProcess || message.isSender() || message.getChatType() != 1 || message.getPeer() == null
                || !(message instanceof TextMessage || message instanceof ImageMessage
                        || message instanceof VideoMessage)) {
            return;
        }
        MessageConversation conversation = getConversationByNumber(message.getPeer().getNumber());
        if (conversation == null) {
            return;
        }
        if (message instanceof FileMessage) {
            FileMessage file = (FileMessage) message;
            String path = file instanceof ImageMessage ? ((ImageMessage) file).image : ((VideoMessage) file).video;
            fillFile(file, path == null ? "" : path, path);
            file.setFileStatus(2);
        } else if (message.getStatus() == 0) {
            message.setStatus(4);
        }
        message.setKeyId(newKeyId());
        conversation.add(message);
    }

    private static void broadcast(String action, Message message) {
        Context context = MessagingApi.mContext != null ? MessagingApi.mContext : ChatManager.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(MessagingApi.PARAM_MESSAGE, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
