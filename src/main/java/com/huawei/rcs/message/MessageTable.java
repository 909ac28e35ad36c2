package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;

public class MessageTable {
    public static final String GROUP_NAME_PREFIX = "Group_";
    public static final String MASS_NAME_PREFIX = "Mass_";
    /**
     * These are static and only set by the constructor. The static mark methods dereference
     * mContentResolver, so they need createInstance to have run first.
     */
    static ContentResolver mContentResolver;
    static Context mContext;
    private static final String TAG = ("IM_" + MessageTable.class.getSimpleName());
    private static String MESSAGE_CONTENT_TYPE_FILE = null;
    private static String MESSAGE_CONTENT_TYPE_IMAGE = null;
    private static String MESSAGE_CONTENT_TYPE_PTT = null;
    private static String MESSAGE_CONTENT_TYPE_VCARD = null;
    private static String MESSAGE_CONTENT_TYPE_VIDEO = null;
    private static Logger logger = Logger.getLogger(TAG);
    private static String mSingleMergeProjections = null;
    private static String mGroupMergeProjections = null;
    private static MessageTable instance = null;
    static boolean isCopingSms = false;

    /**
     * Only the first context is kept. Later calls are ignored, and getInstance returns null until
     * this has run.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageTable(ctx);
        }
    }

    public static MessageTable getInstance() {
        return instance;
    }

    private MessageTable(Context ctx) {
        mContext = ctx;
        mContentResolver = mContext.getContentResolver();
        // Runs once, when the singleton is built.
        markFileReadyStatusAsFailed();
    }

    protected static void setMessageContentTypeFile(String typeFile) {
        MESSAGE_CONTENT_TYPE_FILE = typeFile;
    }

    protected static void setMessageContentTypeImage(String typeImage) {
        MESSAGE_CONTENT_TYPE_IMAGE = typeImage;
    }

    protected static void setMessageContentTypePtt(String typeptt) {
        MESSAGE_CONTENT_TYPE_PTT = typeptt;
    }

    protected static void setMessageContentTypeVcard(String typevcard) {
        MESSAGE_CONTENT_TYPE_VCARD = typevcard;
    }

    protected static void setMessageContentTypeVideo(String typevideo) {
        MESSAGE_CONTENT_TYPE_VIDEO = typevideo;
    }

    /**
     * Returns null when there is no current user info. Without an associated URI it falls back to
     * the login user name. With auto-created accounts, the DM number is first written into the
     * returned user info object.
     */
    public String getMyAddress() {
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        String s;
        if (scUserInfo == null) {
            return null;
        }
        if (LoginApi.getAssoUri().isEmpty()) {
            if (SysApi.isAutoCreateAccount()) {
                scUserInfo.userName = LoginApi.getMsisdnFromDm();
            }
            logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
            return scUserInfo.userName;
        }
        // Only the first associated URI is used. If it has no user part, the whole URI is
        // returned.
        String assoUri = (String) LoginApi.getAssoUri().get(0);
        s = SciCfg.getUriUserPart(assoUri);
        if (TextUtils.isEmpty(s)) {
            s = assoUri;
        }
        logger.debug("getMyAddress assouri = " + assoUri + "uri = " + s);
        return s;
    }

    /**
     * The contact is normalised before lookup, so different spellings of one number map to the
     * same thread. An existing conversation id above 0 is reused; otherwise SmsTable creates a
     * thread.
     */
    public long getOrCreateThreadId(String contact) {
        String recipient = adjustNumber(contact);
        long threadid = getConversationIdByAddress(recipient);
        if (threadid > 0) {
            logger.debug("getOrCreateThreadId recipient = " + recipient + " threadid = " + threadid);
        } else {
            threadid = SmsTable.Threads.getOrCreateThreadId(mContext, recipient);
        }
        return threadid;
    }

    /**
     * Counts rows by walking the cursor. Returns 0 for a null or empty cursor, or when the query
     * throws. The cursor is always closed.
     */
    public int getMsgCount(long threadId) {
        Cursor cr = null;
        int msgCount = 0;
        try {
            cr = SmsExtTable.queryByThreadId(mContentResolver, threadId);
            if (cr != null && cr.moveToFirst()) {
                do {
                    msgCount++;
                } while (cr.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getMsgCount exception");
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return msgCount;
    }

    protected long addOutgoingTextMessage(long threadId, String address, String text, String strGlobalMsgId, String smsType, String contId, String replyToContId, String replyTo, long msgId, int serviceKind) {
        return addNewMessage(threadId, address, text, smsType, strGlobalMsgId, null, true, false, null, contId, replyToContId, replyTo, false, msgId, serviceKind, null, 0);
    }

    protected long addOutgoingFileMsgExt(long threadId, String address, String smsType, String pcGlobalMsgId, boolean isSend, boolean bNeedDisp, String filePath, long fileSize, String fileId) {
        // The global time for outgoing files is the local clock in milliseconds as a decimal
        // string, for example "1700000000000".
        String globalMseTime = "" + System.currentTimeMillis();
        return addFileMsgExt(threadId, address, smsType, pcGlobalMsgId, globalMseTime, isSend, bNeedDisp, filePath, fileSize, fileId, 0);
    }

    public long addOutgoingLocationMessage(long threadId, String address, String text, String globalMsgId, String contId, String replyToContId, String replyTo, int serviceKind) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, null, true, false, null, contId, replyToContId, replyTo, false, -1, serviceKind, null, 0);
    }

    public long addIncomingLocationMessage(long threadId, String address, String text, String globalMsgId, String date, boolean bNeedDisp) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, date, false, false, null, null, null, null, bNeedDisp, -1, 0, null, 0);
    }

    protected long addIncomingTextMessage(long threadId, String address, String text, String globalMsgId, String dateTime, String smsType, String contId, String replyToContId, String replyTo, boolean bNeedDisp, int serviceKind, String peerName) {
        return addNewMessage(threadId, address, text, smsType, globalMsgId, dateTime, false, false, null, contId, replyToContId, replyTo, bNeedDisp, -1, serviceKind, peerName, 0);
    }

    protected long addIncomingFileMsgExt(long threadId, String address, String globalMsgId, String dateTime, String smsType, boolean bNeedDisp, String fileName, long fileSize, String fileId, int fileStatus) {
        return addFileMsgExt(threadId, address, smsType, globalMsgId, dateTime, false, bNeedDisp, fileName, fileSize, fileId, fileStatus);
    }

    public long addIncomingSYSMessage(long threadId, String address, String text, String globalMsgId, String dateTime) {
        return addNewMessage(threadId, address, text, "rcs.sysim", globalMsgId, dateTime, false, true, null, null, null, null, true, -1, 0, null, 0);
    }

    protected long addOutgoingFileTransferAttachedTextMessage(long threadId, String address, String text, String filetype, String contributionId, String replyToContId, String replyTo, int serviceKind) {
        return addNewMessage(threadId, address, text, filetype, null, null, true, false, null, contributionId, replyToContId, replyTo, false, -1, serviceKind, null, 0);
    }

    protected long addIncomingFileTransferAttachedTextMessage(long threadId, String address, String text, String filetype, String pcGlobalMsgId, String pcGlobalMsgTime, String contributionId, String replyToContId, String replyTo, boolean bNeedDisp, int serviceKind) {
        // Incoming attachments get their content type from the label in the text; see getFileType.
        String file_type = getFileType(text);
        return addNewMessage(threadId, address, text, filetype, pcGlobalMsgId, pcGlobalMsgTime, false, false, file_type, contributionId, replyToContId,
                             replyTo, bNeedDisp, -1, serviceKind, null, 0);
    }

    public long addBackUpTextMessage(long threadId, String address, String text, String globalMsgId, String dateTime, String contId,
            boolean isSend, boolean isNeedDisp, String peerName, int backupId, String cpimType) {
        return addNewMessage(threadId, address, text, cpimType, globalMsgId, dateTime, isSend, false, null, contId, null, null,
                isNeedDisp, -1, 0, peerName, backupId);
    }

    public long addBackUpFileMessage(long threadId, String address, String text, String filetype, String globalMsgId,
            boolean isSend, String dateTime, String contId, boolean bNeedDisp, String peerName, int backupId) {
        String file_type = getFileType(text);
        return addNewMessage(threadId, address, text, filetype, globalMsgId, dateTime, isSend, false, file_type, contId, null, null, bNeedDisp, -1, 0, peerName, backupId);
    }

    /**
     * The first matching label wins. Text containing both "[File]" and "[Image]" gets the file
     * type. This returns null for null text, for text with no label, or when the matching setter
     * has not been called yet.
     */
    private String getFileType(String text) {
        String file_type = null;
        if (text != null) {
            if (text.contains("[File]")) {
                file_type = MESSAGE_CONTENT_TYPE_FILE;
            } else if (text.contains("[Image]")) {
                file_type = MESSAGE_CONTENT_TYPE_IMAGE;
            } else if (text.contains("[Voice message]")) {
                file_type = MESSAGE_CONTENT_TYPE_PTT;
            } else if (text.contains("[vCard]")) {
                file_type = MESSAGE_CONTENT_TYPE_VCARD;
            } else if (text.contains("[Video]")) {
                file_type = MESSAGE_CONTENT_TYPE_VIDEO;
            }
        }
        return file_type;
    }

    /**
     * Central insert path. msgId == -1 inserts a new row into the outbox or inbox. Any other msgId
     * rewrites that existing row in place. Returns -1 when the insert gives no URI or the update
     * touches no rows, and then no extension row is written.
     */
    protected long addNewMessage(long threadId, String address, String text, String smsType, String pcGlobalMsgId,
            String pcGlobalMsgTime, boolean isSend, boolean isSysMsg, String file_type, String contId,
            String replyToContId, String replyTo, boolean bNeedDisp, long msgId, int serviceKind, String peerName, int backupId) {
        long msgDateTime;
        // The sender's global time is only used for restored backup rows (backupId > 0 with a
        // non-empty time). Live messages always get the local clock.
        if (backupId <= 0 || TextUtils.isEmpty(pcGlobalMsgTime)) {
            msgDateTime = System.currentTimeMillis();
        } else {
            String globalTime = SciIm.convertGMTToUTC(pcGlobalMsgTime);
            // The conversion yields seconds, so it is scaled to milliseconds to match
            // currentTimeMillis. For example, 1700000000 s becomes 1700000000000 ms.
            msgDateTime = SciIm.UTCToLocalTimeSec(globalTime) * 1000L;
            LogApi.i(TAG, "addNewMessage pcGlobalMsgTime : " + pcGlobalMsgTime + ", msgDateTime : " + msgDateTime);
            long currentSysDateTime = System.currentTimeMillis();
            LogApi.i(TAG, "addNewMessage currentSysDateTime : " + currentSysDateTime + ", distance : " + (currentSysDateTime - msgDateTime));
        }
        long msg_id;
        if (-1 == msgId) {
            Uri u;
            if (isSend) {
                u = SmsTable.Sms.Outbox.CONTENT_URI;
            } else {
                u = SmsTable.Sms.Inbox.CONTENT_URI;
            }
            Uri entry = addMessageEntryToUri(mContentResolver, u, address, text, "", smsType, Long.valueOf(msgDateTime), isSend, threadId, file_type);
            if (entry == null) {
                return -1;
            }
            msg_id = Long.parseLong(entry.getLastPathSegment());
            logger.debug("addMessageEntryToUri threadId:" + threadId + ",smsType:" + smsType + ",isSend:"
                    + isSend + ", msgId:" + msg_id + ", contId:" + contId + ",replyToContId:" + replyToContId +
                    ", replyTo:" + replyTo + ",bNeedDisp = " + bNeedDisp + ",serviceKind = " + serviceKind);
        } else {
            // The update path looks up the thread from the stored row rather than trusting
            // threadId. It always targets the outbox URI, even when isSend is false, and its
            // timestamp is reset to now.
            long thread_id = MessageTable.getInstance().querySingleChatMsgThreadId(msgId);
            Uri u = SmsTable.Sms.Outbox.CONTENT_URI;
            int count = updateCloudTextMessageEntryToUri(mContentResolver, u, address, text, "", smsType,
                    Long.valueOf(System.currentTimeMillis()), isSend, msgId, thread_id, file_type);
            logger.debug("updateCloudTextMessageEntryToUri " + u + ", threadId:" + thread_id + ",smsType:" + smsType
                    + ",isSend:" + isSend + ", msgId:" + msgId + ", count:" + count);
            if (count == 0) {
                return -1;
            }
            msg_id = msgId;
        }
        // Sent and system messages are stored as already read. The argument after it is the
        // inverse flag: 0 when read, 1 when unread.
        boolean isRead = isSend || isSysMsg;
        SmsExtTable.addExtMessage(mContentResolver, msg_id, threadId, isRead, isRead ? 0 : 1, pcGlobalMsgId, pcGlobalMsgTime, smsType, address, contId,
                replyToContId, replyTo, bNeedDisp, serviceKind, peerName, backupId);
        // A second copy goes to the temporary backup tables only when the backup flag is on and
        // the message is incoming plain text, with no file type. Inside this branch isSend is
        // false, so the type passed below is always 1.
        if (true == SciIm.getIMBackUpFlag() && TextUtils.isEmpty(file_type)
                && !isSend) {
            long datetime = System.currentTimeMillis();
            // The backup copy uses the thread found for the address, not the threadId passed in,
            // so the two can differ.
            long tmpthreadId = MessageTable.getInstance().getOrCreateThreadId(address);
            MessageEntry msgEntry = fillMessageEntry(0, tmpthreadId, address, datetime, 0, isSend ? 2 : 1, text, pcGlobalMsgId,
                    contId, false, file_type, replyToContId, replyTo, bNeedDisp, serviceKind);
            msgEntry.setGlobalDate(pcGlobalMsgTime);
            long tmpmsgId = addTempSingleIM(msgEntry);
            SciLog.d(TAG, "insert backup db:" + tmpmsgId + " threadId:" + tmpthreadId);
            msgEntry.setId(tmpmsgId);
            addTempSingleMsgExt(msgEntry);
            // A single-chat row is only added when the thread already has a chat conversation id.
            if (!TextUtils.isEmpty(getChatConversationIdByThreadId(tmpthreadId))) {
                SingleChatEntry singleChatEntry = fillSingleChatEntryValues(tmpthreadId,
                        getChatConversationIdByThreadId(tmpthreadId), address, datetime, null, 0);
                addTempSingleChat(singleChatEntry);
            }
        }
        return msg_id;
    }

    protected long addFileMsgExt(long threadId, String address, String smsType, String globalMsgId, String globalMsgTime,
            boolean isSend, boolean bNeedDisp, String filePath, long fileSize, String fileId, int fileStatus) {
        Uri u;
        if (isSend) {
            u = SmsTable.Sms.Outbox.CONTENT_URI;
        } else {
            u = SmsTable.Sms.Inbox.CONTENT_URI;
        }
        // The stored date is always the local clock, whatever globalMsgTime holds.
        String contact = address;
        long date = System.currentTimeMillis();
        long msg_id;
        Uri entry = addFileMsgExtEntryToUri(mContentResolver, u, contact, smsType, Long.valueOf(date), isSend, threadId, filePath, fileSize);
        // On a failed insert this returns -1 and skips the extension row.
        if (entry == null) {
            msg_id = -1;
        } else {
            msg_id = Long.parseLong(entry.getLastPathSegment());
            boolean isRead = isSend;
            SmsExtTable.addFileMsgExt(mContentResolver, msg_id, threadId, isRead, isRead ? 0 : 1, globalMsgId,
                    globalMsgTime, smsType, contact, bNeedDisp, filePath, fileSize, fileStatus, fileId);
        }
        return msg_id;
    }

    public long addFileTransferEntry(long threadId, long messageId, String contact, String displayName,
            int type, String file, String compress_file, String filetype, long filesize, String fileContent,
            int duration, long transferId, String globalMsgId, String globalMsgTime, String globalTransId,
            int chattype, String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId,
            String replyTo, String fileHash, boolean bNeedDisp, int serviceKind, String text) {
        Uri entry = FileTransferTable.addFileTransferEntry(mContentResolver, messageId, threadId, type, file,
                compress_file, filetype, filesize, fileContent, duration, transferId, 0, displayName,
                contact, globalMsgId, globalMsgTime, globalTransId, chattype, fileDownloadUrl,
                fileValidity, transferType, contributionId, replyToContId, replyTo, fileHash, bNeedDisp, null, serviceKind, text);
        if (entry == null) {
            return -1;
        }
        // The new row id is the last path segment of the URI returned by the insert.
        return Long.parseLong(entry.getLastPathSegment());
    }

    public long addFileTransferEntry(long threadId, long messageId, String contact, String displayName,
                                     int type, String file, String compress_file, String filetype, long filesize, String fileContent,
                                     int duration, long transferId, String globalMsgId, String globalMsgTime, String globalTransId,
                                     int chattype, String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId,
                                     String replyTo, String fileHash, boolean bNeedDisp, int serviceKind, int uid) {
        LogApi.i(TAG, "addFileTransferEntry threadId : " + threadId + " messageId : " + messageId
                  + " file : " + file + " uid : " + uid);
        int fileStatus = 0;
        // The file status is 12 when a uid above 0 is given, and 0 otherwise.
        if (uid > 0) {
            fileStatus = 12;
        }
        Uri entry = FileTransferTable.addFileTransferEntry(mContentResolver, messageId, threadId, type, file,
                compress_file, filetype, filesize, fileContent, duration, transferId, fileStatus, displayName,
                contact, globalMsgId, globalMsgTime, globalTransId, chattype, fileDownloadUrl,
                fileValidity, transferType, contributionId, replyToContId, replyTo, fileHash, bNeedDisp, null, serviceKind, null);
        if (entry == null) {
            return -1;
        }
        return Long.parseLong(entry.getLastPathSegment());
    }

    public long addFileTransferEntryExt(long threadId, long messageId, String contact, String displayName,
            int type, String file, String compress_file, String filetype, long filesize, String fileContent,
            int duration, long transferId, String globalMsgId, String globalMsgTime, String globalTransId,
            int chattype, String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId,
            String replyTo, String fileHash, boolean bNeedDisp, String fileId) {
        Uri entry = FileTransferTable.addFileTransferEntry(mContentResolver, messageId, threadId, type, file,
                compress_file, filetype, filesize, fileContent, duration, transferId, 0, displayName,
                contact, globalMsgId, globalMsgTime, globalTransId, chattype, fileDownloadUrl,
                fileValidity, transferType, contributionId, replyToContId, replyTo, fileHash, bNeedDisp, fileId, 0, null);
        if (entry == null) {
            return -1;
        }
        return Long.parseLong(entry.getLastPathSegment());
    }

    public static boolean markOutgoingTextMessageStatusAsSent(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(16));
        // Rows whose status is 0 are left unchanged. The result is true only if the row matched
        // this filter.
        int count = mContentResolver.update(uri, values, "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingTextMessageStatusAsDelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(8));
        // Rows with status 64 or 0 are skipped. Rows already failed by
        // markAllSendingMessageStatusAsFailed, which writes 64, keep that status.
        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingTextMessageStatusAsUndelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(9));
        // Uses the same filter as the delivered update, so a failed row (status 64) or a status-0
        // row is not overwritten.
        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingTextMessageStatusAsSending(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", Integer.valueOf(4));
        values.put("status", Integer.valueOf(32));
        // There is no where clause, so this overwrites whatever type and status the row currently
        // has.
        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return count > 0;
    }

    public static boolean markIncomingTextMessageStatusAsRecving(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(1));
        values.put("status", Integer.valueOf(32));
        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageStatusAsRecving count = " + count);
        return count > 0;
    }

    public static boolean markAllSendingMessageStatusAsFailed() {
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(5));
        values.put("status", Integer.valueOf(64));
        // Only rows still at type 4, which is what markOutgoingTextMessageStatusAsSending writes,
        // are moved to type 5 with status 64.
        int count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, "type=4", null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }

    public static boolean markAllMediaMessageTypeAsIm() {
        boolean z = true;
        // Every service_center starting with "rcs." is rewritten to "rcs.im", except
        // "rcs.location", which keeps its own type.
        String where = "service_center LIKE 'rcs.%' AND service_center!='rcs.location'";
        ContentValues values = new ContentValues(1);
        values.put("service_center", "rcs.im");
        int count = 0;
        try {
            count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, where, null);
        } catch (Exception e) {
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            // A failed update reports false, the same as an update that matched no rows.
            return false;
        }
        logger.debug("markAllMediaMessageTypeAsIm count = " + count);
        if (count <= 0) {
            z = false;
        }
        return z;
    }
}
