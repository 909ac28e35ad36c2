// Stand-in for the RCS SDK's FileTransferManager (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The file side of the messaging service, in this process. One-to-one and group images and videos
 * are stored in the message tables (the message row of the chat and its file_share row, whose id
 * is the transfer's record id) and announced as they go: in progress (32), then sent (16) once the
 * main looper runs. An incoming file waits to be accepted (2); accepting takes it in at once (4),
 * rejecting or cancelling fails it (64). A transfer with the id of a stored message sends that
 * message again. Voice, vcard, location, mass and generic new files are not carried: their record
 * id is 0. The settings are kept as set.
 */
public class FileTransferManager {
    private static FileTransferManager instance;

    /** read size for downloads, in bytes */
    private static final long DOWNLOAD_BUFFER_SIZE = 64 * 1024;

    /** transfer_status values of file_share */
    private static final int TRANSFER_READY = 0;

    private static final int TRANSFER_RUNNING = 1;

    private static final int TRANSFER_DONE = 3;

    private static final int TRANSFER_CANCELLED = 5;

    /** the group message types of a sent image and a sent video */
    private static final int GROUP_IMAGE_SENT = 102;

    private static final int GROUP_VIDEO_SENT = 110;

    private static String defaultVideoImage;

    private static boolean ftIsSupportUndelivered;

    private static boolean isAutoAcceptGroupVcard;

    private static boolean bIsaddAfterCompleted = true;

    private final List<FileTransferManagerEventListener> listeners = new ArrayList<FileTransferManagerEventListener>();

    private final Set<String> activeGroups = new HashSet<String>();

    private Context context;

    private boolean imageShareAutoAccept;

    private boolean videoShareAutoAccept;

    private boolean groupFileAutoAccept;

    private boolean isSupGroupLocationViaFt;

    private boolean vcardIsNotToAnalysis;

    protected FileTransferManager() {
    }

    /**
     * The one manager of the process, made on first use.
     */
    static synchronized FileTransferManager getInstance() {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    public void addListener(FileTransferManagerEventListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Failed transfers are retried by ResendManager's policy; nothing is pending in this process.
     */
    public void attachResendManager() {
    }

    private static String number(String recipient) {
        if (recipient == null) {
            return null;
        }
        String number = recipient;
        if (number.startsWith("sip:") || number.startsWith("tel:")) {
            number = number.substring(4);
        }
        int at = number.indexOf('@');
        return at >= 0 ? number.substring(0, at) : number;
    }

    public long transferImageFile(String recipient, String file, long[] msgIdNew, long messageId, String previewImage,
            int serviceKind, String textInImage, int customType) {
        if (messageId > 0) {
            return resend(messageId, 1);
        }
        return send(number(recipient), file, previewImage, "rcs.image", 0, serviceKind, msgIdNew);
    }

    public long transferVideoFile(String recipient, String file, long[] msgIdNew, long messageId, String previewImage,
            int serviceKind, int customType) {
        if (messageId > 0) {
            return resend(messageId, 1);
        }
        Object[] imageAndDuration = getVideoImageAndDuration(context, file);
        String preview = TextUtils.isEmpty(previewImage) ? (String) imageAndDuration[0] : previewImage;
        return send(number(recipient), file, preview, "rcs.video", (Integer) imageAndDuration[1], serviceKind, msgIdNew);
    }

    /**
     * Stores an outgoing one-to-one file in the thread of the number, sending, and delivers it.
     * Returns the record id, 0 when nothing was stored.
     */
    private long send(String number, String file, String preview, String service, int duration, int serviceKind,
            long[] msgIdNew) {
        MessageTable table = MessageTable.getInstance();
        if (table == null || TextUtils.isEmpty(number) || TextUtils.isEmpty(file)) {
            return 0;
        }
        long threadId = table.getOrCreateThreadId(number);
        long msgId = table.addOutgoingFileTransferAttachedTextMessage(threadId, number, label(service), service, null,
                null, null, serviceKind);
        if (msgId <= 0) {
            return 0;
        }
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        long recordId = table.addFileTransferEntry(threadId, msgId, number, null, 2, file, preview, service,
                new File(file).length(), null, duration, 0, UUID.randomUUID().toString(), null, null, 1, null, 0, 0,
                null, null, null, null, true, serviceKind, (String) null);
        if (recordId <= 0) {
            return 0;
        }
        msgIdNew[0] = msgId;
        deliver(recordId);
        return recordId;
    }

    private static String label(String service) {
        return "rcs.video".equals(service) ? "[Video]" : "[Image]";
    }

    /**
     * Sends the stored outgoing file of this message again; returns its record id, 0 when there is
     * none.
     */
    private long resend(long messageId, int chatType) {
        MessageTable table = MessageTable.getInstance();
        FileTransferEntry entry = table == null ? null : table.getFileTransferEntryByMsgId(messageId, chatType);
        if (entry == null || entry.getType() == 1) {
            return 0;
        }
        table.updateFileTransferStatus(entry.getRecordId(), TRANSFER_READY, 0, entry.getFilesize());
        if (chatType == 1) {
            MessageTable.markOutgoingTextMessageStatusAsSending(messageId);
        } else {
            table.markGroupMessageStatus(messageId, 0);
        }
        deliver(entry.getRecordId());
        return entry.getRecordId();
    }

    /**
     * Announces a stored outgoing file in progress and, once the main looper runs, sent: its
     * transfer done, its message marked sent. A file removed meanwhile is not announced.
     */
    private void deliver(final long recordId) {
        final MessageTable table = MessageTable.getInstance();
        FileMessage message = table.getFileMessageByRecordId(recordId);
        if (message != null && message.getFileTotalSize() > 0) {
            MessageConversation.broadcast(MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED, message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                FileTransferEntry entry = table.getFileTransferEntryByRecordId(recordId);
                if (entry == null) {
                    return;
                }
                table.updateFileTransferStatus(recordId, TRANSFER_DONE, entry.getFilesize(), entry.getFilesize());
                if (entry.getChatType() == 1) {
                    MessageTable.markOutgoingTextMessageStatusAsSent(entry.getMessageID());
                } else {
                    table.markGroupMessageStatus(entry.getMessageID(), 1);
                }
                MessageConversation.broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED,
                        table.getFileMessageByRecordId(recordId));
            }
        });
    }

    /**
     * Stores an incoming one-to-one image or video in the thread, unread and waiting to be
     * accepted, with the file the message names as file and preview (a video takes the default
     * video image). Returns the message id, -1 when nothing was stored.
     */
    long receive(long threadId, String number, FileMessage message) {
        MessageTable table = MessageTable.getInstance();
        boolean video = message instanceof VideoMessage;
        String service = video ? "rcs.video" : "rcs.image";
        String file = video ? ((VideoMessage) message).video : ((ImageMessage) message).image;
        String preview = file;
        int duration = 0;
        if (video) {
            Object[] imageAndDuration = getVideoImageAndDuration(context, file);
            preview = (String) imageAndDuration[0];
            duration = (Integer) imageAndDuration[1];
        }
        long msgId = table.addIncomingFileTransferAttachedTextMessage(threadId, number, label(service), service,
                message.getGlobalMsgId(), message.getGlobalMsgTime(), null, null, null, true, 0);
        if (msgId <= 0) {
            return -1;
        }
        long size = TextUtils.isEmpty(file) ? 0 : new File(file).length();
        table.addFileTransferEntry(threadId, msgId, number, message.getPeer().getName(), 1, file, preview, service,
                size, null, duration, 0, message.getGlobalMsgId(), message.getGlobalMsgTime(), null, 1, null, 0, 0,
                null, null, null, null, true, 0, (String) null);
        return msgId;
    }

    public long transferGenericFile(String recipient, String file, long[] msgIdNew, long messageId,
            String previewImage, int serviceKind, int duration) {
        return messageId > 0 ? resend(messageId, 1) : 0;
    }

    public long retransferLocationFile(String recipient, String file, long[] msgIdNew, long messageId,
            String previewImage, int serviceKind, int duration) {
        return 0;
    }

    public long transferGenericFileExt(String recipient, String file, long messageId, String extra) {
        return 0;
    }

    public long transferLocationFile(String recipient, String location, String file, long[] msgIdNew, long messageId,
            int serviceKind) {
        return 0;
    }

    public long transferVcardFile(String recipient, String file, long[] msgIdNew, long messageId, String previewImage) {
        return 0;
    }

    public long transferPttFile(String recipient, String file, long[] msgIdNew, int duration, long messageId,
            int serviceKind) {
        return 0;
    }

    public long transferShareFileAsFailed(String recipient, String file, int duration, int filetype,
            String compressImage) {
        return 0;
    }

    /**
     * Sends an image (file type 0) or video (4) to a group the tables hold: its group message and
     * file rows, then delivery; a stored file's id sends that file again. Other kinds are not
     * carried.
     */
    public long transferGroupFile(String groupName, String file, int filetype, int duration, long fileDbId,
            long[] messageId, String compressImage, String globalGroupId, String replyToContId) {
        MessageTable table = MessageTable.getInstance();
        if (fileDbId > 0) {
            FileTransferEntry entry = table.getFileTransferEntryByRecordId(fileDbId);
            return entry == null ? 0 : resend(entry.getMessageID(), 2);
        }
        ChatGroupEntry group = groupName == null ? null : table.getChatGroupEntryByGroupName(groupName);
        if (group == null || TextUtils.isEmpty(file) || (filetype != 0 && filetype != 4)) {
            return 0;
        }
        String service = filetype == 4 ? "rcs.video" : "rcs.image";
        String globalId = UUID.randomUUID().toString();
        long msgId = table.addOutgoingAttachGroupMessage(group.getThreadId(),
                filetype == 4 ? GROUP_VIDEO_SENT : GROUP_IMAGE_SENT, file, null, 0, globalId, null);
        if (msgId <= 0) {
            return 0;
        }
        long recordId = table.addFileTransferEntry(group.getThreadId(), msgId, groupName, null, 2, file, compressImage,
                service, new File(file).length(), null, duration, 0, globalId, null, null, 2, null, 0, 0,
                globalGroupId, replyToContId, null, null, true, 0, (String) null);
        if (recordId <= 0) {
            return 0;
        }
        messageId[0] = msgId;
        deliver(recordId);
        return recordId;
    }

    public long transferGroupLocationFile(String groupName, String file, int filetype, int duration, long fileDbId,
            long[] messageId, String compressImage, String globalGroupId, String replyToContId, String location,
            int serviceKind) {
        return 0;
    }

    public long addTransferGroupFileToDb(String groupName, String file, int filetype, int duration, long[] messageId,
            String compressImage, String globalGroupId, String contributionId, String replyToContId) {
        return 0;
    }

    public long addTransferGroupFileToDbAsFail(String groupName, String file, int filetype, int duration,
            long[] messageId, String compressImage) {
        return 0;
    }

    public long addTransferGroupLocationFileViaFtToDb(String groupName, String file, int filetype, int duration,
            long[] messageId, String compressImage, String globalGroupId, String contributionId,
            String replyToContId, String location) {
        return 0;
    }

    public long resetTransferGroupFileToDb(String groupName, long fileDbId, long[] messageId, int filetype) {
        return 0;
    }

    public long transferMassFile(long threadId, List<String> members, String file, int filetype, int duration,
            long fileDbId, long[] messageId, String compressImage, String globalGroupId, String replyToContId) {
        return 0;
    }

    public long transferMassLocationFile(long threadId, List<String> members, String location, String file,
            int filetype, int duration, long fileDbId, long[] messageId, String compressImage,
            String globalGroupId, String replyToContId) {
        return 0;
    }

    /**
     * Pauses (or with cancel, ends) a group transfer; a group file goes at once here.
     */
    public void exitGroupFileTransfer(String groupName, long fileDbId, int filetype, long messageId, boolean cancel) {
    }

    public void registerActiveGroup(String groupName) {
        synchronized (activeGroups) {
            activeGroups.add(groupName);
        }
    }

    public void removeActiveGroup(String groupName) {
        synchronized (activeGroups) {
            activeGroups.remove(groupName);
        }
    }

    /**
     * Accepts the incoming file of a stored message: it arrives at once, in progress (32) and,
     * once the main looper runs, received (4).
     */
    public void acceptFileTransfer(long msgId, int chatType) {
        MessageTable table = MessageTable.getInstance();
        final FileTransferEntry entry = table == null ? null : table.getFileTransferEntryByMsgId(msgId, chatType);
        if (entry == null || entry.getType() != 1 || entry.getStatus() == TRANSFER_DONE) {
            return;
        }
        table.updateFileTransferStatus(entry.getRecordId(), TRANSFER_RUNNING, 0, entry.getFilesize());
        MessageConversation.broadcast(MessagingApi.EVENT_MESSAGE_PROGRESS_CHANGED,
                table.getFileMessageByRecordId(entry.getRecordId()));
        final MessageTable tables = table;
        post(new Runnable() {
            @Override
            public void run() {
                if (tables.updateFileTransferStatus(entry.getRecordId(), TRANSFER_DONE, entry.getFilesize(),
                        entry.getFilesize())) {
                    MessageConversation.broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED,
                            tables.getFileMessageByRecordId(entry.getRecordId()));
                }
            }
        });
    }

    /**
     * Rejects the incoming file of a stored message: it ends failed (64).
     */
    public void rejectFileTransfer(long msgId, int chatType) {
        MessageTable table = MessageTable.getInstance();
        FileTransferEntry entry = table == null ? null : table.getFileTransferEntryByMsgId(msgId, chatType);
        if (entry != null) {
            stop(entry.getRecordId());
        }
    }

    public void cancelFileTransferSession(long msgId, int chatType) {
        rejectFileTransfer(msgId, chatType);
    }

    public void acceptFileTransferSession(long recordId) {
        MessageTable table = MessageTable.getInstance();
        FileTransferEntry entry = table == null ? null : table.getFileTransferEntryByRecordId(recordId);
        if (entry != null) {
            acceptFileTransfer(entry.getMessageID(), entry.getChatType());
        }
    }

    public void rejectFileTransferSession(long recordId, int type) {
        stop(recordId);
    }

    public void cancelFileTransferSession(long recordId) {
        stop(recordId);
    }

    private static void stop(long recordId) {
        MessageTable table = MessageTable.getInstance();
        if (table != null && table.updateFileTransferStatus(recordId, TRANSFER_CANCELLED)) {
            MessageConversation.broadcast(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED,
                    table.getFileMessageByRecordId(recordId));
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public boolean getImageShareAutoAccept() {
        return imageShareAutoAccept;
    }

    public void setImageShareAutoAccept(boolean value) {
        imageShareAutoAccept = value;
    }

    public boolean getVideoShareAutoAccept() {
        return videoShareAutoAccept;
    }

    public void setVideoShareAutoAccept(boolean value) {
        videoShareAutoAccept = value;
    }

    public boolean getGroupFileAutoAccept() {
        return groupFileAutoAccept;
    }

    public void setGroupFileAutoAccept(boolean value) {
        groupFileAutoAccept = value;
    }

    public boolean getIsSupGroupLocationViaFt() {
        return isSupGroupLocationViaFt;
    }

    public void setIsSupGroupLocationViaFt(boolean value) {
        isSupGroupLocationViaFt = value;
    }

    public void setVcardIsNotToAnalysis(boolean value) {
        vcardIsNotToAnalysis = value;
    }

    public static void setFtIsSupportUndelivered(boolean value) {
        ftIsSupportUndelivered = value;
    }

    public static void setIsAutoAcceptGroupVcard(boolean value) {
        isAutoAcceptGroupVcard = value;
    }

    public static void setbIsaddAfterCompleted(boolean value) {
        bIsaddAfterCompleted = value;
    }

    public static long getDownloadBufferSize() {
        return DOWNLOAD_BUFFER_SIZE;
    }

    /**
     * A contact card file: one ending in ".vcf".
     */
    public static boolean checkIsVcard(String fileName) {
        return !TextUtils.isEmpty(fileName) && fileName.toLowerCase(Locale.ROOT).endsWith(".vcf");
    }

    public static void setDefaultVideoImage(String imagePath) {
        defaultVideoImage = imagePath;
    }

    /**
     * The preview image of a video (the default video image) and its duration in seconds (0 when
     * the file gives none).
     */
    public static Object[] getVideoImageAndDuration(Context ctx, String file) {
        int seconds = 0;
        if (!TextUtils.isEmpty(file)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file);
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (millis != null) {
                    seconds = (int) (Long.parseLong(millis) / 1000);
                }
            } catch (RuntimeException e) {
                seconds = 0;
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // nothing held
                }
            }
        }
        return new Object[] {defaultVideoImage, seconds};
    }
}
