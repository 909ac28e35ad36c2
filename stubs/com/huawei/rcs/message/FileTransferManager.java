// Stand-in for the RCS SDK's FileTransferManager (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The file side of the messaging service, in this process. One-to-one images and videos go to the
 * kept conversation of the recipient's number (MessageConversation), which records them and
 * announces their status; a transfer with the id of a kept message sends that message again.
 * Each transfer gets a record id that names it to accept, reject or cancel. Group, mass, voice,
 * vcard, location and generic files are not carried: their record id is 0. The settings are kept
 * as set.
 */
public class FileTransferManager {
    private static final FileTransferManager INSTANCE = new FileTransferManager();

    /** read size for downloads, in bytes */
    private static final long DOWNLOAD_BUFFER_SIZE = 64 * 1024;

    private static String defaultVideoImage;

    private static boolean ftIsSupportUndelivered;

    private static boolean isAutoAcceptGroupVcard;

    private static boolean bIsaddAfterCompleted = true;

    private final List<FileTransferManagerEventListener> listeners = new ArrayList<FileTransferManagerEventListener>();

    /** message ids by record id */
    private final Map<Long, Long> records = new HashMap<Long, Long>();

    private final Set<String> activeGroups = new HashSet<String>();

    private long nextRecordId = 1;

    private Context context;

    private boolean imageShareAutoAccept;

    private boolean videoShareAutoAccept;

    private boolean groupFileAutoAccept;

    private boolean isSupGroupLocationViaFt;

    private boolean vcardIsNotToAnalysis;

    protected FileTransferManager() {
    }

    static FileTransferManager getInstance() {
        return INSTANCE;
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

    private synchronized long record(long messageId) {
        long recordId = nextRecordId++;
        records.put(recordId, messageId);
        return recordId;
    }

    private synchronized long messageOf(long recordId) {
        Long messageId = records.get(recordId);
        return messageId == null ? -1 : messageId;
    }

    /**
     * Sends the kept message with this id again; false when there is none.
     */
    private static boolean resend(long messageId) {
        Message message = messageId > 0 ? MessageConversation.findMessage(messageId) : null;
        if (message == null) {
            return false;
        }
        MessageConversation.resendMessage(message);
        return true;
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
        if (resend(messageId)) {
            return record(messageId);
        }
        MessageConversation conversation = MessageConversation.getConversationByNumber(number(recipient));
        ImageMessage message = conversation == null ? null : conversation.sendImage(file, previewImage);
        if (message == null) {
            return 0;
        }
        msgIdNew[0] = message.getKeyId();
        return record(message.getKeyId());
    }

    public long transferVideoFile(String recipient, String file, long[] msgIdNew, long messageId, String previewImage,
            int serviceKind, int customType) {
        if (resend(messageId)) {
            return record(messageId);
        }
        MessageConversation conversation = MessageConversation.getConversationByNumber(number(recipient));
        VideoMessage message = conversation == null ? null : conversation.sendVideo(file, previewImage);
        if (message == null) {
            return 0;
        }
        msgIdNew[0] = message.getKeyId();
        return record(message.getKeyId());
    }

    public long transferGenericFile(String recipient, String file, long[] msgIdNew, long messageId,
            String previewImage, int serviceKind, int duration) {
        return resend(messageId) ? record(messageId) : 0;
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

    public long transferGroupFile(String groupName, String file, int filetype, int duration, long fileDbId,
            long[] messageId, String compressImage, String globalGroupId, String replyToContId) {
        return 0;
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
     * Pauses (or with cancel, ends) a group transfer; group files are not carried here.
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
     * Accepts the incoming file of a kept message: it arrives at once and ends received (4).
     */
    public void acceptFileTransfer(long msgId, int chatType) {
        Message message = MessageConversation.findMessage(msgId);
        if (message instanceof FileMessage) {
            MessageConversation.acceptFile((FileMessage) message);
        }
    }

    /**
     * Rejects the incoming file of a kept message: it ends failed (64).
     */
    public void rejectFileTransfer(long msgId, int chatType) {
        Message message = MessageConversation.findMessage(msgId);
        if (message instanceof FileMessage) {
            MessageConversation.stopFile((FileMessage) message);
        }
    }

    public void cancelFileTransferSession(long msgId, int chatType) {
        rejectFileTransfer(msgId, chatType);
    }

    public void acceptFileTransferSession(long recordId) {
        acceptFileTransfer(messageOf(recordId), 1);
    }

    public void rejectFileTransferSession(long recordId, int type) {
        rejectFileTransfer(messageOf(recordId), 1);
    }

    public void cancelFileTransferSession(long recordId) {
        rejectFileTransfer(messageOf(recordId), 1);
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
