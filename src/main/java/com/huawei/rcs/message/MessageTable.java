/*
 * Reads and writes chat data through the platform ContentResolver. It covers single-chat rows in
 * SmsTable.Sms with their SmsExtTable rows, group and mass messages, file transfers, chat and
 * member records, favorites, drafts and Imb* backup copies. createInstance stores the Context and
 * ContentResolver in static fields that most methods use, so it must run before other calls. A
 * single-chat add inserts the base row, takes its id from the returned Uri, then writes the
 * extension row under that id. Reads build Message objects from cursors through the fill* methods
 * and createMessage. Failed lookups yield -1, 0, an empty string or null, and updates report
 * success as a count above zero.
 */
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
import com.huawei.rcs.common.PeerInfo;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import android.provider.BaseColumns;
import android.util.Log;
import com.huawei.rcs.utils.FileTransUtils;
import java.util.Arrays;
import android.graphics.Bitmap;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.message.provider.MessageProvider;
import java.util.TreeSet;

/**
 * Message table utility clas
 * \if ENGLISH
 * @brief Define the MessageTable class to manage the Message table in the database.
 * \else
 * @brief 消息表操作类
 * \endif
 */
@SuppressWarnings("PMD")
public class MessageTable {
    /**
     * Same text that generateGroupName puts in front of its random number. That method writes its
     * own literal rather than reading this constant, so a change here does not reach it.
     */
    public static final String GROUP_NAME_PREFIX = "Group_";
    /**
     * Same text that generateMassName puts in front of its random number. That method writes its
     * own literal rather than reading this constant.
     */
    public static final String MASS_NAME_PREFIX = "Mass_";
    /**
     * Assigned by the constructor and read by almost every method, static or not. It is null until
     * createInstance has run. markAllSendingGroupMessageStatusAsFailed is the only method here
     * that checks it for null before use.
     */
    static ContentResolver mContentResolver;
    /**
     * Context given to createInstance. Some static helpers get their resolver from it instead of
     * the field above, and it is also used to build MessageEntry objects and bitmaps.
     */
    static Context mContext;
    /*tag for MessageTable*/
    private static final String TAG = ("IM_" + MessageTable.class.getSimpleName());
    /**
     * These content-type strings come in through the protected setters below and stay null until
     * set. getFileType returns them for the bracketed markers, so before the setters run a marked
     * text gets a null type and is stored as a plain body.
     */
    private static String MESSAGE_CONTENT_TYPE_FILE = null;
    private static String MESSAGE_CONTENT_TYPE_IMAGE = null;
    private static String MESSAGE_CONTENT_TYPE_PTT = null;
    private static String MESSAGE_CONTENT_TYPE_VCARD = null;
    private static String MESSAGE_CONTENT_TYPE_VIDEO = null;
    /*log for MessageTable*/
    private static Logger logger = Logger.getLogger(TAG);
    /**
     * Cached SELECT column lists for the group half and the single half of the getAllMessageList
     * union. initMergeColumns fills both together the first time either getter finds one null.
     */
    private static String mSingleMergeProjections = null;
    private static String mGroupMergeProjections = null;
    /**
     * Singleton assigned once by createInstance. Many static helpers call getInstance() directly
     * and would dereference null if it had not been created yet.
     */
    private static MessageTable instance = null;
    /**
     * Guard for copySmsToRcs. It is set while a copy runs and cleared in that method's finally
     * block, so a call made during a copy returns -2 at once. It is a plain static boolean with no
     * locking around the check and the set.
     */
    static boolean isCopingSms = false;

    /**
     * Only the first call builds the instance; later calls are ignored even when they pass another
     * Context. The method is synchronized so that two threads cannot both construct one, since the
     * constructor also rewrites file-transfer rows through markFileReadyStatusAsFailed.
     */
    public static synchronized void createInstance(Context ctx) {
        if (instance == null) {
            instance = new MessageTable(ctx);
        }
    }

    /**
     * Returns the existing singleton and never creates one, so the result is null until
     * createInstance has been called.
     */
    public static MessageTable getInstance() {
        return instance;
    }

    /**
     * The resolver must be stored before markFileReadyStatusAsFailed runs, because that static
     * method reads the static field. The file-transfer sweep therefore runs once, when the
     * singleton is first built.
     */
    private MessageTable(Context ctx) {
        mContext = ctx;
        mContentResolver = mContext.getContentResolver();
        markFileReadyStatusAsFailed();
    }

    /**
     * This and the four setters that follow supply the values getFileType returns for "[File]",
     * "[Image]", "[Voice message]", "[vCard]" and "[Video]". They must be called before file texts
     * are stored, or those texts are kept as plain bodies.
     */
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
     * Picks the local user's address in three steps. It returns null when SciCfg has no current
     * user info. With no associated URIs it returns the configured user name. Otherwise it returns
     * the user part of the first associated URI.
     */
    public String getMyAddress() {
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        String s;
        if (scUserInfo == null) {
            return null;
        }
        if (LoginApi.getAssoUri().isEmpty()) {
            if (SysApi.isAutoCreateAccount()) {
                // With auto-created accounts the user name is replaced by LoginApi.getMsisdnFromDm
                // before it is returned. The assignment writes into the object that
                // SciCfg.getCurUserInfo returned.
                scUserInfo.userName = LoginApi.getMsisdnFromDm();
            }
            logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
            return scUserInfo.userName;
        }
        // Only the first associated URI is used. When SciCfg.getUriUserPart gives an empty result,
        // the whole URI is returned instead.
        String assoUri = (String) LoginApi.getAssoUri().get(0);
        s = SciCfg.getUriUserPart(assoUri);
        if (TextUtils.isEmpty(s)) {
            s = assoUri;
        }
        logger.debug("getMyAddress assouri = " + assoUri + "uri = " + s);
        return s;
    }

    /**
     * The contact is normalized with adjustNumber before the lookup. An existing non-group SMS row
     * for that address supplies the thread id. Only a result of 0 or below falls through to
     * SmsTable.Threads.getOrCreateThreadId: getConversationIdByAddress gives -1 for no match and 0
     * for an empty address.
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
     * Counts the extension rows of the thread by stepping through the whole cursor one row at a
     * time rather than by a COUNT query. The result is 0 for a null cursor, an empty result or an
     * exception, and the cursor is always closed in finally.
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

    /**
     * Thin wrapper over addNewMessage for a sent text, with isSend true, no file type and backupId
     * 0, so the row date is the current time. msgId -1 inserts a new outbox row; any other value
     * rewrites that existing row through the cloud-update path.
     */
    protected long addOutgoingTextMessage(long threadId, String address, String text, String strGlobalMsgId, String smsType, String contId, String replyToContId, String replyTo, long msgId, int serviceKind) {
        return addNewMessage(threadId, address, text, smsType, strGlobalMsgId, null, true, false, null, contId, replyToContId, replyTo, false, msgId, serviceKind, null, 0);
    }

    /**
     * The global message time is the current time in milliseconds written as a decimal string.
     * addFileMsgExt is called with file status 0 and isSend taken from the caller.
     */
    protected long addOutgoingFileMsgExt(long threadId, String address, String smsType, String pcGlobalMsgId, boolean isSend, boolean bNeedDisp, String filePath, long fileSize, String fileId) {
        String globalMseTime = "" + System.currentTimeMillis();
        return addFileMsgExt(threadId, address, smsType, pcGlobalMsgId, globalMseTime, isSend, bNeedDisp, filePath, fileSize, fileId, 0);
    }

    /**
     * Stores a sent location as a new outbox row with service "rcs.location". msgId -1 forces an
     * insert. This is also the one "rcs." service that markAllMediaMessageTypeAsIm leaves
     * unchanged.
     */
    public long addOutgoingLocationMessage(long threadId, String address, String text, String globalMsgId, String contId, String replyToContId, String replyTo, int serviceKind) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, null, true, false, null, contId, replyToContId, replyTo, false, -1, serviceKind, null, 0);
    }

    /**
     * Inserts an incoming location into the inbox. backupId 0 makes addNewMessage stamp the row
     * with the current time, so the given date reaches only the extension row, as its global time.
     */
    public long addIncomingLocationMessage(long threadId, String address, String text, String globalMsgId, String date, boolean bNeedDisp) {
        return addNewMessage(threadId, address, text, "rcs.location", globalMsgId, date, false, false, null, null, null, null, bNeedDisp, -1, 0, null, 0);
    }

    /**
     * Incoming text wrapper that passes msgId -1 and backupId 0. The row date is therefore the
     * receive time, while dateTime is kept only as the global time in the extension row, next to
     * the peer name.
     */
    protected long addIncomingTextMessage(long threadId, String address, String text, String globalMsgId, String dateTime, String smsType, String contId, String replyToContId, String replyTo, boolean bNeedDisp, int serviceKind, String peerName) {
        return addNewMessage(threadId, address, text, smsType, globalMsgId, dateTime, false, false, null, contId, replyToContId, replyTo, bNeedDisp, -1, serviceKind, peerName, 0);
    }

    /**
     * Delegates with isSend false. The base row therefore goes to the inbox, and the extension row
     * is written as unread with 1 in the argument that follows the read flag.
     */
    protected long addIncomingFileMsgExt(long threadId, String address, String globalMsgId, String dateTime, String smsType, boolean bNeedDisp, String fileName, long fileSize, String fileId, int fileStatus) {
        return addFileMsgExt(threadId, address, smsType, globalMsgId, dateTime, false, bNeedDisp, fileName, fileSize, fileId, fileStatus);
    }

    /**
     * Stores an incoming "rcs.sysim" message. Setting isSysMsg makes addNewMessage write it as
     * read, and need_display is always passed as true.
     */
    public long addIncomingSYSMessage(long threadId, String address, String text, String globalMsgId, String dateTime) {
        return addNewMessage(threadId, address, text, "rcs.sysim", globalMsgId, dateTime, false, true, null, null, null, null, true, -1, 0, null, 0);
    }

    /**
     * Stores the text that goes with an outgoing file as a new outbox row whose service is the
     * given file type. No file_type is passed, so the text stays in the body column, and no global
     * id is set yet.
     */
    protected long addOutgoingFileTransferAttachedTextMessage(long threadId, String address, String text, String filetype, String contributionId, String replyToContId, String replyTo, int serviceKind) {
        return addNewMessage(threadId, address, text, filetype, null, null, true, false, null, contributionId, replyToContId, replyTo, false, -1, serviceKind, null, 0);
    }

    /**
     * The file type is derived from the markers in the text. When one matches,
     * addTextMessageEntryToValues moves the text into subject and puts the mapped type into body,
     * just as backup file restores do.
     */
    protected long addIncomingFileTransferAttachedTextMessage(long threadId, String address, String text, String filetype, String pcGlobalMsgId, String pcGlobalMsgTime, String contributionId, String replyToContId, String replyTo, boolean bNeedDisp, int serviceKind) {
        String file_type = getFileType(text);
        return addNewMessage(threadId, address, text, filetype, pcGlobalMsgId, pcGlobalMsgTime, false, false, file_type, contributionId, replyToContId,
                             replyTo, bNeedDisp, -1, serviceKind, null, 0);
    }

    /**
     * Restores a backed-up text with cpimType as its service. When backupId is above 0 and
     * dateTime is non-empty, addNewMessage converts dateTime into the row date instead of using
     * the current time.
     */
    public long addBackUpTextMessage(long threadId, String address, String text, String globalMsgId, String dateTime, String contId,
            boolean isSend, boolean isNeedDisp, String peerName, int backupId, String cpimType) {
        return addNewMessage(threadId, address, text, cpimType, globalMsgId, dateTime, isSend, false, null, contId, null, null,
                isNeedDisp, -1, 0, peerName, backupId);
    }

    /**
     * Backup variant of the attached-text insert. getFileType decides from the text whether the
     * subject and body columns swap. The backupId rule for the row date is the same as for
     * addBackUpTextMessage.
     */
    public long addBackUpFileMessage(long threadId, String address, String text, String filetype, String globalMsgId,
            boolean isSend, String dateTime, String contId, boolean bNeedDisp, String peerName, int backupId) {
        String file_type = getFileType(text);
        return addNewMessage(threadId, address, text, filetype, globalMsgId, dateTime, isSend, false, file_type, contId, null, null, bNeedDisp, -1, 0, peerName, backupId);
    }

    /**
     * Tests the markers in a fixed order and returns the first match. For example, a text holding
     * both "[File]" and "[Image]" maps to the file type. Null text, no marker, or a setter never
     * called all give null.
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
     * Central writer for single-chat messages. It first picks the row date, then inserts or
     * updates the SMS row, then adds the extension row. With the IM backup flag on, incoming plain
     * texts are also copied to the temporary backup tables. Returns the SMS row id, or -1 when the
     * insert gives no Uri or the update changes no row.
     */
    protected long addNewMessage(long threadId, String address, String text, String smsType, String pcGlobalMsgId,
            String pcGlobalMsgTime, boolean isSend, boolean isSysMsg, String file_type, String contId,
            String replyToContId, String replyTo, boolean bNeedDisp, long msgId, int serviceKind, String peerName, int backupId) {
        long msgDateTime;
        // Restored messages keep their original time. Only when backupId is above 0 and a global
        // time string exists is that string converted from GMT to UTC and then to local seconds,
        // which are multiplied by 1000 to get milliseconds. Every other message is stamped with
        // the current time.
        if (backupId <= 0 || TextUtils.isEmpty(pcGlobalMsgTime)) {
            msgDateTime = System.currentTimeMillis();
        } else {
            long globalTime = SciIm.convertGMTToUTC(pcGlobalMsgTime);
            msgDateTime = SciIm.UTCToLocalTimeSec(globalTime) * 1000L;
            LogApi.i(TAG, "addNewMessage pcGlobalMsgTime : " + pcGlobalMsgTime + ", msgDateTime : " + msgDateTime);
            long currentSysDateTime = System.currentTimeMillis();
            LogApi.i(TAG, "addNewMessage currentSysDateTime : " + currentSysDateTime + ", distance : " + (currentSysDateTime - msgDateTime));
        }
        long msg_id;
        // -1 marks a new message. It goes to the outbox or the inbox according to isSend, and its
        // id is the numeric last path segment of the Uri the insert returns.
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
            // The new row id is parsed from the last path segment of the inserted Uri. This id is
            // the key for the extension row written below.
            msg_id = Long.parseLong(entry.getLastPathSegment());
            logger.debug("addMessageEntryToUri threadId:" + threadId + ",smsType:" + smsType + ",isSend:"
                    + isSend + ", msgId:" + msg_id + ", contId:" + contId + ",replyToContId:" + replyToContId +
                    ", replyTo:" + replyTo + ",bNeedDisp = " + bNeedDisp + ",serviceKind = " + serviceKind);
        } else {
            // Any other msgId rewrites that existing row. Its thread id is read back from the
            // extension table, the outbox Uri is always used, and the date is reset to now
            // whatever backupId says. If no extension row exists, the lookup gives -1 and
            // thread_id is left out of the update.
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
        // Sent messages and system messages are stored as read. The extension call then gets 0 in
        // the argument after the read flag for those and 1 for unread incoming messages.
        boolean isRead = isSend || isSysMsg;
        // Written on both the insert and the update path. It carries the caller's threadId
        // together with the global id, global time, contribution data, display flag, service kind,
        // peer name and backupId.
        SmsExtTable.addExtMessage(mContentResolver, msg_id, threadId, isRead, isRead ? 0 : 1, pcGlobalMsgId, pcGlobalMsgTime, smsType, address, contId,
                replyToContId, replyTo, bNeedDisp, serviceKind, peerName, backupId);
        // Only incoming messages with no file type are copied, and only while
        // SciIm.getIMBackUpFlag is true. The copy is stamped with the current time, type 1 because
        // isSend is false here, and service "rcs.im". Its thread id comes from
        // getOrCreateThreadId, not from the threadId argument.
        if (true == SciIm.getIMBackUpFlag() && TextUtils.isEmpty(file_type)
                && !isSend) {
            long datetime = System.currentTimeMillis();
            long tmpthreadId = MessageTable.getInstance().getOrCreateThreadId(address);
            MessageEntry msgEntry = fillMessageEntry(0, tmpthreadId, address, datetime, 0, isSend ? 2 : 1, text, pcGlobalMsgId,
                    contId, false, file_type, replyToContId, replyTo, bNeedDisp, serviceKind);
            msgEntry.setGlobalDate(pcGlobalMsgTime);
            // The temporary SMS row must be inserted first: its returned id is set on the entry
            // before the temporary extension row is written from that same entry.
            long tmpmsgId = addTempSingleIM(msgEntry);
            SciLog.d(TAG, "insert backup db:" + tmpmsgId + " threadId:" + tmpthreadId);
            msgEntry.setId(tmpmsgId);
            addTempSingleMsgExt(msgEntry);
            // A temporary single-chat row is added only when the thread already has a conversation
            // id. addTempSingleChat skips the insert when a backup chat with that conversation id
            // already exists.
            if (!TextUtils.isEmpty(getChatConversationIdByThreadId(tmpthreadId))) {
                SingleChatEntry singleChatEntry = fillSingleChatEntryValues(tmpthreadId,
                        getChatConversationIdByThreadId(tmpthreadId), address, datetime, null, 0);
                addTempSingleChat(singleChatEntry);
            }
        }
        return msg_id;
    }

    /**
     * Inserts the base row for a file message, in the inbox or outbox according to isSend, dated
     * now, with the file path as body. The extension row with path, size, status and file id is
     * written only when that insert returned a Uri. Returns the row id or -1.
     */
    protected long addFileMsgExt(long threadId, String address, String smsType, String globalMsgId, String globalMsgTime,
            boolean isSend, boolean bNeedDisp, String filePath, long fileSize, String fileId, int fileStatus) {
        Uri u;
        if (isSend) {
            u = SmsTable.Sms.Outbox.CONTENT_URI;
        } else {
            u = SmsTable.Sms.Inbox.CONTENT_URI;
        }
        String contact = address;
        long date = System.currentTimeMillis();
        long msg_id;
        Uri entry = addFileMsgExtEntryToUri(mContentResolver, u, contact, smsType, Long.valueOf(date), isSend, threadId, filePath, fileSize);
        if (entry == null) {
            msg_id = -1;
        } else {
            msg_id = Long.parseLong(entry.getLastPathSegment());
            // A file message counts as read only when it was sent from this side; received files
            // start unread.
            boolean isRead = isSend;
            SmsExtTable.addFileMsgExt(mContentResolver, msg_id, threadId, isRead, isRead ? 0 : 1, globalMsgId,
                    globalMsgTime, smsType, contact, bNeedDisp, filePath, fileSize, fileStatus, fileId);
        }
        return msg_id;
    }

    /**
     * Inserts a transfer record linked to messageId and threadId, with transfer status 0, no file
     * id and the trailing text stored along with it. Returns the record id taken from the Uri, or
     * -1 when the insert returned none.
     */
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
        return Long.parseLong(entry.getLastPathSegment());
    }

    /**
     * Same insert as the overload above, but with a null text. The transfer status is 12 when uid
     * is above 0 and 0 otherwise. mapTransferStatusToMsgStatus later reports status 12 as message
     * status 10. uid itself is only logged.
     */
    public long addFileTransferEntry(long threadId, long messageId, String contact, String displayName,
                                     int type, String file, String compress_file, String filetype, long filesize, String fileContent,
                                     int duration, long transferId, String globalMsgId, String globalMsgTime, String globalTransId,
                                     int chattype, String fileDownloadUrl, long fileValidity, int transferType, String contributionId, String replyToContId,
                                     String replyTo, String fileHash, boolean bNeedDisp, int serviceKind, int uid) {
        LogApi.i(TAG, "addFileTransferEntry threadId : " + threadId + " messageId : " + messageId
                  + " file : " + file + " uid : " + uid);
        int fileStatus = 0;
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

    /**
     * Variant that stores a file id, with transfer status 0, service kind 0 and no text. Returns
     * the record id or -1.
     */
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

    /**
     * Sets type 2 and status 16 on one SMS row. The where clause leaves a row already at status 0
     * unchanged, so this call cannot move such a row back. Returns true when a row was updated.
     */
    public static boolean markOutgoingTextMessageStatusAsSent(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(16));
        int count = mContentResolver.update(uri, values, "status not in (0)", null);
        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    /**
     * Sets type 2 and status 8, but only on a row whose status is neither 64 nor 0. For example, a
     * row already given 64 by markOutgoingTextMessageStatusAsFailure stays at 64.
     */
    public static boolean markOutgoingTextMessageStatusAsDelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(8));
        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    /**
     * Sets type 2 and status 9 under the same guard as the delivered update, so rows at 64 or 0
     * are not changed.
     */
    public static boolean markOutgoingTextMessageStatusAsUndelivered(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(2));
        values.put("status", Integer.valueOf(9));
        int count = mContentResolver.update(uri, values, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsUndelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    /**
     * Sets type 4 and status 32 with no guard, overwriting any earlier status. Rows left at type 4
     * are the ones that markAllSendingMessageStatusAsFailed and updateAllSendingFileSmsStatus
     * later sweep.
     */
    public static boolean markOutgoingTextMessageStatusAsSending(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues(1);
        values.put("type", Integer.valueOf(4));
        values.put("status", Integer.valueOf(32));
        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);
        return count > 0;
    }

    /**
     * Sets type 1 and status 32 on one row with no guard. It uses the same status value as the
     * sending mark, but with the inbox type.
     */
    public static boolean markIncomingTextMessageStatusAsRecving(long msgId) {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(1));
        values.put("status", Integer.valueOf(32));
        int count = mContentResolver.update(uri, values, null, null);
        logger.debug("markIncomingTextMessageStatusAsRecving count = " + count);
        return count > 0;
    }

    /**
     * Bulk sweep that moves every row still at type 4 to type 5 with status 64. Returns true when
     * at least one row matched.
     */
    public static boolean markAllSendingMessageStatusAsFailed() {
        ContentValues values = new ContentValues(2);
        values.put("type", Integer.valueOf(5));
        values.put("status", Integer.valueOf(64));
        int count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, "type=4", null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);
        return count > 0;
    }

    /**
     * Rewrites the service of every "rcs."-prefixed row except "rcs.location" to "rcs.im". After
     * that, mapServiceToMessageType gives 1 for former file, image or voice rows. Rows already at
     * "rcs.im" also match, so they count toward the result. Returns false on an exception or when
     * nothing changed.
     */
    public static boolean markAllMediaMessageTypeAsIm() {
        boolean result = true;
        String where = "service_center LIKE 'rcs.%' AND service_center!='rcs.location'";
        ContentValues values = new ContentValues(1);
        values.put("service_center", "rcs.im");
        int count = 0;
        try {
            count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, where, null);
        } catch (Exception e) {
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + e.getMessage());
            return false;
        }
        logger.debug("markAllMediaMessageTypeAsIm count = " + count);
        if (count <= 0) {
            result = false;
        }
        return result;
    }

    /**
     * Holder for the extension columns read by queryExtInfo and queryGroupExtInfo. address stays
     * null for group rows because the group query does not read it.
     */
    public static class MessageExtInfo
    {
        /**
         * Peer address taken from the single-chat extension row; fillMessageList uses it to
         * replace the SMS row's address.
         */
        public String address;

        /**
         * True when the is_hidden column is above 0.
         */
        public boolean isHidden;

        /**
         * Value of the backup_id column.
         */
        public int uid;
    }


    /**
     * Sets status 0, read 1 and type 2 on a row not already at 64 or 0. Afterwards every guarded
     * status mark in this class leaves the row unchanged, because each of them skips status 0.
     */
    public boolean markOutgoingTextMessageStatusAsDisplayed(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI,
                String.valueOf(msgId));

        ContentValues cv = new ContentValues(2);
        cv.put("status", 0);
        cv.put("read", 1);
        cv.put("type", 2);

        int count = mContentResolver.update(uri, cv, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:"
                + msgId + ",count = " + count);
        return count > 0;
    }

    /**
     * Sets read 1 and status 0 on one SMS row with no guard. The matching extension row is updated
     * separately by markSmsExtMessageAsRead.
     */
    public boolean markIncomingTextMessageAsRead(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues cv = new ContentValues(1);
        cv.put("read", 1);
        cv.put("status", 0);
        int count = mContentResolver.update(uri, cv, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * Writes any status to one SMS row and leaves its type unchanged.
     */
    public static boolean markTextMessageStatus(long msgId, int status)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues cv = new ContentValues(1);
        cv.put("status", status);
        int count = mContentResolver.update(uri, cv, null, null);
        logger.debug("markTextMessageStatus msgId = " + msgId + " status = " + status + " count = " + count);
        return count > 0;
    }

    /**
     * Matches extension rows by msg_id written as a quoted literal and sets read to the string
     * "1". Every row sharing that msg_id is updated.
     */
    public boolean markSmsExtMessageAsRead(long msgId)
    {
        String selection = "msg_id='" + msgId
                + "'";
        ContentValues cv = new ContentValues(1);
        cv.put("read", String.valueOf(1));
        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, cv, selection, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);
        return count > 0;
    }

    /**
     * Sets the status of the extension rows for msgId to "0".
     */
    public boolean markSmsExtStatusAsSuccess(long msgId)
    {
        String selection = "msg_id='" + msgId
                + "'";
        ContentValues cv = new ContentValues(1);
        cv.put("status", String.valueOf(0));
        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, cv, selection, null);
        logger.debug("markSmsExtStatusAsSuccess count = " + count);
        return count > 0;
    }

    /**
     * Sets the status of the extension rows for msgId to "2".
     */
    public static boolean markSmsExtImdnStatusAsRefused(long msgId)
    {
        String selection = "msg_id='" + msgId
                + "'";
        ContentValues cv = new ContentValues(1);
        cv.put("status", String.valueOf(2));
        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, cv, selection, null);
        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);
        return count > 0;
    }

    /**
     * Sets type 5 and status 64, the same pair that markAllSendingMessageStatusAsFailed writes,
     * but only on a row not already at 64 or 0.
     */
    public boolean markOutgoingTextMessageStatusAsFailure(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI,
                String.valueOf(msgId));
        ContentValues cv = new ContentValues(2);
        cv.put("type", 5);
        cv.put("status", 64);

        int count = mContentResolver.update(uri, cv, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = "
                + count);
        return count > 0;
    }

    /**
     * Builds the values with addTextMessageEntryToValues and inserts them under the given box Uri.
     * A null return, when the provider rejects the insert, is turned into -1 by addNewMessage.
     */
    private static Uri addMessageEntryToUri(ContentResolver resolver,
            Uri uri, String number, String body, String subject,
            String serviceType, Long timestamp, boolean seen,
            long threadId, String file_type)
    {
        ContentValues cv = addTextMessageEntryToValues(number, body, subject, serviceType,
                timestamp, seen, threadId, file_type);
        logger.debug("addMessageEntryToUri threadId = " + threadId + ", serviceType = " + serviceType);
        Uri retUri = resolver.insert(uri, cv);
        return retUri;
    }

    /**
     * Shared by the insert path and the cloud-update path. The address is normalized, date is
     * skipped when null, thread_id is written only when above 0, and read comes from the seen
     * flag.
     */
    private static ContentValues addTextMessageEntryToValues(String contact, String body, String subject,
            String serviceType, Long timestamp, boolean seen, long threadId, String file_type)
    {
        String address = adjustNumber(contact);
        ContentValues cv = new ContentValues(1);
        cv.put("address", address);

        if (timestamp != null)
        {
            cv.put("date", timestamp);
        }

        cv.put("read", seen ? 1 : 0);
        // Only null counts as "no file type". An empty string from a caller would therefore take
        // the file branch, and that empty string would be written as the body.
        if (file_type == null)
        {
            cv.put("subject", subject);
            cv.put("body", body);
        }
        else
        {
            // for files the body goes to subject and the file type to body
            cv.put("subject", body);
            cv.put("body", file_type);
        }

        cv.put("service_center", serviceType);
        if (threadId > 0)
        {
            cv.put("thread_id", threadId);
        }
        return cv;
    }

    /**
     * Updates the row whose _id equals messageId with the values an insert would use. Returns the
     * number of rows changed, which is 0 when that id does not exist.
     */
    private static int updateCloudTextMessageEntryToUri(ContentResolver resolver, Uri uri,
            String number, String body, String subject, String serviceType,
            Long timestamp, boolean seen, long messageId,
            long threadId, String file_type)
    {

        String selection = "_id" + "=" + "'" + messageId + "'";

        ContentValues cv = addTextMessageEntryToValues(number, body, subject, serviceType,
                timestamp, seen, threadId, file_type);
        logger.debug("updateCloudTextMessageEntryToUri serviceType = " + serviceType);
        return resolver.update(uri, cv, selection, null);
    }

    /**
     * Builds file-message values: the address is normalized, the file name goes into body and no
     * subject is written. The date and thread_id rules are the same as for texts.
     */
    private static Uri addFileMsgExtEntryToUri(ContentResolver resolver,
            Uri uri, String number, String serviceType, Long timestamp, boolean seen,
            long threadId, String fileName, long fileSize)
    {
        ContentValues cv = new ContentValues(7);
        String address = adjustNumber(number);
        cv.put("address", address);

        if (timestamp != null)
        {
            cv.put("date", timestamp);
        }

        cv.put("read", seen ? 1 : 0);
        cv.put("body", fileName);
        cv.put("service_center", serviceType);
        if (threadId > 0)
        {
            cv.put("thread_id", threadId);
        }

        logger.debug("addMessageEntryToUri threadId = " + threadId + ", address = " + address
                + ", serviceType = " + serviceType);
        Uri retUri = resolver.insert(uri, cv);
        return retUri;
    }

    /**
     * Returns msg_id from the first extension row with this global id, or -1 when there is none or
     * the query throws.
     */
    public static long queryMsgId(String global_id)
    {
        Cursor cursor = null;
        long msgId = -1;
        try
        {
            cursor = SmsExtTable.queryByGlobalMsgId(
                    mContentResolver, global_id);
            if (cursor != null && cursor.moveToFirst())
            {
                msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryMsgId", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        logger.debug("queryMsgId result = " + msgId);

        return msgId;

    }

    /**
     * An empty global id returns 0 without a query. Otherwise it gives the backup_id of the first
     * matching extension row, or 0 when there is none.
     */
    public long queryUIDByGlobalMsgId(String globalMsgId)
    {
        long result = 0;
        if (TextUtils.isEmpty(globalMsgId))
        {
            return result;
        }
        Cursor cursor = null;
        try
        {
            cursor = SmsExtTable.queryByGlobalMsgId(
                mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst())
            {
                result = cursor.getLong(cursor.getColumnIndex("backup_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryUIDByGlobalMsgId", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns -1 unless a row with this file id exists and exposes a msg_id column.
     */
    public static long queryMsgIdByFileId(String file_id)
    {
        Cursor cursor = null;
        long msgId = -1;
        try
        {
            cursor = SmsExtTable.queryByFileId(mContentResolver, file_id);
            if (cursor != null && cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex("msg_id");
                if (index >= 0)
                {
                    msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
                }
            }
        }
        catch (Exception e)
        {
            logger.error("queryMsgIdByFileId", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        logger.debug("queryMsgIdByFielId result = " + msgId);
        return msgId;
    }

    /**
     * Returns the first extension row's file_id, or an empty string when no row matches. A stored
     * null comes back as null.
     */
    public String queryFileId(long msgId)
    {
        Cursor cursor = null;
        String file_id = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                file_id = cursor.getString(cursor.getColumnIndex("file_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryFileId", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return file_id;
    }

    /**
     * Returns file_status from the extension row for msgId, or -1 when there is no row or the
     * query throws.
     */
    public int queryFileStatus(long msgId)
    {
        Cursor cursor = null;
        int file_status = -1;
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                file_status = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryFileStatus", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return file_status;
    }

    /**
     * Same lookup as queryFileStatus, but keyed by file id.
     */
    public int queryFileStatusByFileId(String fileId)
    {
        Cursor cursor = null;
        int file_status = -1;
        try
        {
            cursor = SmsExtTable.queryByFileId(mContentResolver, fileId);
            if (cursor != null && cursor.moveToFirst())
            {
                file_status = cursor.getInt(cursor.getColumnIndex("file_status"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryFileStatusByFileId", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return file_status;
    }

    /**
     * Group counterpart of queryMsgId. In the group table the row's own _id is the message id, so
     * that column is returned; -1 means not found.
     */
    public static long queryGroupMsgId(String global_id)
    {
        Cursor cursor = null;
        long msgId = -1;
        try
        {
            cursor = GroupMessageTable.queryByGlobalMsgId(
                    mContentResolver, global_id);
            if (cursor != null && cursor.moveToFirst())
            {
                msgId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGroupMsgId", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        logger.debug("queryGroupMsgId result = " + msgId);
        return msgId;
    }

    /**
     * Returns the global_id of the extension row, or an empty string when there is no row.
     */
    public String queryGlobalMsgId(long msgId)
    {
        Cursor cursor = null;
        String global_id = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                global_id = cursor.getString(cursor.getColumnIndex("global_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalMsgId", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return global_id;
    }

    /**
     * Returns the extension row's address, or an empty string when there is no row.
     */
    public static String queryAddress(long msgId)
    {
        Cursor cursor = null;
        String address = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                address = cursor.getString(cursor.getColumnIndex("address"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryAddress", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return address;
    }

    /**
     * Returns null when no extension row exists. fillMessageList and getSingleMessage then keep
     * the SMS row's address, with hidden false and uid -1.
     */
    public MessageExtInfo queryExtInfo(long msgId)
    {
        Cursor cursor = null;
        MessageExtInfo ext_info = null;
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                ext_info = new MessageExtInfo();
                ext_info.address = cursor.getString(cursor.getColumnIndex("address"));
                ext_info.isHidden = cursor.getInt(cursor.getColumnIndex("is_hidden")) > 0;
                ext_info.uid = cursor.getInt(cursor.getColumnIndex("backup_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryExtInfo", e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ext_info;
    }

    /**
     * Group version of queryExtInfo. It fills only isHidden and uid, and returns null when no
     * group row matches.
     */
    public MessageExtInfo queryGroupExtInfo(long msgId)
    {
        Cursor cursor = null;
        MessageExtInfo ext_info = null;
        try
        {
            cursor = GroupMessageTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                ext_info = new MessageExtInfo();
                ext_info.isHidden = cursor.getInt(cursor.getColumnIndex("is_hidden")) > 0;
                ext_info.uid = cursor.getInt(cursor.getColumnIndex("backup_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGroupExtInfo", e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ext_info;
    }

    /**
     * Returns global_date from the extension row, or an empty string when there is no row.
     */
    public static String queryGlobalDateTime(long msgId)
    {
        Cursor cursor = null;
        String global_date = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                global_date = cursor.getString(cursor
                        .getColumnIndex("global_date"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalDateTime", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return global_date;
    }

    /**
     * Returns -1 when no extension row exists. addNewMessage's update path then leaves thread_id
     * out, because that value is not above 0.
     */
    public long querySingleChatMsgThreadId(long msgId)
    {
        Cursor cursor = null;
        long thread_id = -1;
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                thread_id = cursor.getLong(cursor
                        .getColumnIndex("thread_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalDateTime", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return thread_id;
    }

    /**
     * Defaults to true when no row exists or the query fails. Once a row is found, only
     * need_display equal to 1 gives true, so 0 or any other value gives false.
     */
    public boolean getSingleChatNeedDispay(long msgId)
    {
        Cursor cursor = null;
        boolean needDisplay = true; // default show to user
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                int isNeed = cursor.getInt(cursor
                    .getColumnIndex("need_display"));
                if (1 == isNeed)
                {
                    needDisplay = true;
                }
                else
                {
                    needDisplay = false;
                }
                logger.info("querySingleChatNeedDispay isNeed = "+isNeed);
            }
        }
        catch (Exception e)
        {
            logger.error("querySingleChatNeedDispay", e);
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        logger.info("querySingleChatNeedDispay result = "+needDisplay);
        return needDisplay;
    }

    /**
     * Always returns a Message object. When no extension row matches, its contribution ids,
     * reply-to and service kind keep whatever the no-argument Message constructor set.
     */
    public static Message querySingleMessageExtParambyMsgId(long msgId)
    {
        Cursor cursor = null;
        Message singleMessage = new Message();
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                singleMessage.setContributionId(cursor.getString(cursor
                        .getColumnIndex("contribution_id")));
                singleMessage.setReplyToContributionId(cursor.getString(cursor
                        .getColumnIndex("reply_to_contribution_id")));
                singleMessage.setReplyTo(cursor.getString(cursor
                        .getColumnIndex("reply_to")));
                singleMessage.setServiceKind(cursor.getInt(cursor
                        .getColumnIndex("service_kind")));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalDateTime", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return singleMessage;
    }

    /**
     * Same as querySingleMessageExtParambyMsgId but reads the group message table; it also always
     * returns a non-null Message.
     */
    public static Message queryGroupMessageExtParambyMsgId(long msgId)
    {
        Cursor cursor = null;
        Message groupMessage = new Message();
        try
        {
            cursor = GroupMessageTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                groupMessage.setContributionId(cursor.getString(cursor
                        .getColumnIndex("contribution_id")));
                groupMessage.setReplyToContributionId(cursor.getString(cursor
                        .getColumnIndex("reply_to_contribution_id")));
                groupMessage.setReplyTo(cursor.getString(cursor
                        .getColumnIndex("reply_to")));
                groupMessage.setServiceKind(cursor.getInt(cursor
                        .getColumnIndex("service_kind")));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalDateTime", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return groupMessage;
    }

    /**
     * Reads the instance id from the extension body column, the same column
     * getSendNoticeFailedFromSmsExtByThreadId reads as instance id. Returns an empty string when
     * there is no row.
     */
    public static String queryInstaneId(long msgId)
    {
        Cursor cursor = null;
        String instaneId = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                instaneId = cursor.getString(cursor
                        .getColumnIndex("body"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalDateTime", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return instaneId;
    }

    /**
     * Same column as queryInstaneId, but the row is found by file id.
     */
    public static String queryInstaneIdByFileId(String fileId)
    {
        Cursor cursor = null;
        String instaneId = "";
        try
        {
            cursor = SmsExtTable.queryByFileId(mContentResolver, fileId);
            if (cursor != null && cursor.moveToFirst())
            {
                instaneId = cursor.getString(cursor
                        .getColumnIndex("body"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryInstaneIdByFileId", e);
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return instaneId;
    }


    /**
     * Get name of message peer
     * @param uri message uri
     * @return return the name
     */
    public static String queryPeerNameByUri(String uri) {
        String peerName = "";

        Cursor cursor = null;
        // A null or empty uri skips the query and returns an empty string.
        if (!TextUtils.isEmpty(uri)) {
            try {
                cursor = SmsExtTable.queryByUri(mContentResolver, uri);

                if (cursor != null && cursor.moveToFirst()) {
                    peerName = cursor.getString(cursor.getColumnIndex("peer_name"));
                }
            } catch (Exception e) {
                logger.error("queryPeerNameByUri", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return peerName;
    }

    /**
     * Get read status of message
     * @param msgId  mgessage id
     * @return return the read status
     */
    public static int getReadStatusByMsgId(long msgId) {
        Cursor cursor = null;
        // Defaults to 1 so that a message with no extension row, or a failed query, never counts
        // as unread.
        int isRead = 1;
        try {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);

            if (cursor != null && cursor.moveToFirst()) {
                isRead = cursor.getInt(cursor.getColumnIndex("read"));
            }
        } catch (Exception e) {
            logger.error("getReadStatusByMsgId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        logger.info("getReadStatusByMsgId isRead = " + isRead);
        return isRead;
    }

    /**
     * Save message glloabl message id
     * @param msgId  local message id
     * @param globalMsgId  global message id
     * @return return result
     */
    public boolean saveGlobalMsgId(long msgId, String globalMsgId) {
        // True when at least one extension row for msgId received the global id.
        int updateGlobalMsgIdCount = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);

        return updateGlobalMsgIdCount > 0;
    }

    /**
     * Save message instanceId by message id
     * @param msgId  local message id
     * @param instanceId  instance id
     * @return return result
     */
    public boolean saveInstanceIdByMsgId(long msgId, String instanceId) {
        // True when at least one extension row received the instance id; the count is logged with
        // both ids.
        int updateInstanceIdCount = SmsExtTable.updateInstanceIdByMsgId(mContentResolver, msgId, instanceId);
        logger.debug("saveInstanceIdByMsgId count = " + updateInstanceIdCount + " msgId = " + msgId + " instanceId = "
                + instanceId);
        return updateInstanceIdCount > 0;
    }

    /**
     * Save file status of message
     * @param msgId  local message id
     * @param fileStatus file status
     * @return return result
     */
    public boolean saveFileStatusByMsgId(long msgId, int fileStatus) {
        // Writes the file status to the extension rows for msgId and reports whether any changed.
        int updateFileStatusCount = SmsExtTable.updateFileStatusByMsgId(mContentResolver, msgId, fileStatus);
        logger.debug("saveFileStatusByMsgId count = " + updateFileStatusCount + " msgId = " + msgId + " fileStatus = "
                + fileStatus);
        return updateFileStatusCount > 0;
    }

    /**
     * Save message file status by file id
     * @param fileId  local file id
     * @param fileStatus file status
     * @return return result
     */
    public boolean saveFileStatusByFileId(String fileId, int fileStatus) {
        // Same update as saveFileStatusByMsgId, but keyed by file id.
        int updateFileStatusCount = SmsExtTable.updateFileStatusByFileId(mContentResolver, fileId, fileStatus);
        logger.debug("saveFileStatusByFileId count = " + updateFileStatusCount + " fileId = " + fileId + " fileStatus = "
                + fileStatus);
        return updateFileStatusCount > 0;
    }

    /**
     * Save message ishidden by msgId
     * @param msgId  message id
     * @param isHidden ishide
     * @param chatType chatType
     * @return return result
     */
    public boolean saveIsHiddenByMsgId(long msgId, boolean isHidden, int chatType) {
        // chatType 1 updates the single-chat extension table and 2 the group table. Any other
        // value writes nothing and returns false.
        int updateIsHiddenCount = 0;
        if (1 == chatType) {
            updateIsHiddenCount = SmsExtTable.updateIsHiddenByMsgId(mContentResolver, msgId, isHidden);
        } else if (2 == chatType) {
            updateIsHiddenCount = GroupMessageTable.updateIsHiddenByMsgId(mContentResolver, msgId, isHidden);
        }
        return updateIsHiddenCount > 0;
    }

    /**
     * Save message instanceId by globalmessage id
     * @param globalMsgId  global message id
     * @param instanceId  instance id
     * @return return result
     */
    public boolean saveInstanceIdByGlobalMsgId(String globalMsgId, String instanceId) {
        // Sets the instance id on the extension rows that carry this global id.
        int updateInstanceIdCount = SmsExtTable.updateInstanceIdByGlobalMsgId(mContentResolver, globalMsgId,
                instanceId);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + updateInstanceIdCount + " msgId = " + globalMsgId
                + " instanceId = " + instanceId);
        return updateInstanceIdCount > 0;
    }

    /**
     * Update message compress path
     * @param recordId  file record id
     * @param fileName  compress file path
     * @return return result
     */
    public int updateTransferCompressedFilename(long recordId, String fileName) {
        // Returns the raw update count rather than a boolean.
        int result = FileTransferTable.updateTransferCompressedFilename(mContentResolver, recordId, fileName);
        logger.debug("updateTransferCompressedFilename() recordId:" + recordId + ",fileName:" + fileName + " count = "
                + result);
        return result;
    }

    /**
     * Update message compress filename
     * @param msgId  messgae id
     * @param compressedFileName  compress file name
     * @param chatType  chat type
     * @return return result
     */
    public int updateThumbPathByMsgId(long msgId, String compressedFileName, int chatType) {
        // Returns the raw count; chatType tells FileTransferTable which chat the msgId belongs to.
        int result = FileTransferTable.updateCompressedFilenameByMsgId(mContentResolver, msgId, compressedFileName,
                chatType);
        return result;
    }

    /**
     * Get file transfer entry<br>
     * @param recordId  file record id<br>
     * @return return file tranfer entry<br>
     */
    public FileTransferEntry getFileTransferEntryByRecordId(long recordId) {
        Cursor c = null;
        FileTransferEntry fte = null;
        // Returns null when no record has this id or the row is missing a column that
        // fillSingleFileTransferEntry needs.
        try {
            c = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (c != null && c.moveToFirst()) {
                fte = new FileTransferEntry();
                fillSingleFileTransferEntry(c, fte);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return fte;
    }

    /**
     * Get file image message<br>
     * @param threadId  conversation id<br>
     * @param chatType  conversation type<br>
     * @return return file image message<br>
     */
    public List<ImageMessage> getImageMessageByRecordId(long threadId, int chatType) {
        // Selects by thread and chat type, not by record id: only "rcs.image" rows with a positive
        // msg_id and a non-empty compress_path. Each row is cast to ImageMessage, which
        // fillFileMessageListByCursor builds for that service. Returns null instead of an empty
        // list when nothing matches.
        List<ImageMessage> fileMessages = new ArrayList<ImageMessage>();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(FileTransferTable.CONTENT_URI, null,
                    "file_type = 'rcs.image' AND thread_id = " + threadId
                    + " AND (msg_id IS NOT NULL AND msg_id > 0) AND chat_type = " + chatType
                    + " AND (compress_path IS NOT NULL AND compress_path <> '')", null, null);
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    fileMessages.add((ImageMessage) fillFileMessageListByCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.debug("Exception e" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return (fileMessages.isEmpty() ? null : fileMessages);
    }

    /**
     * Get file message by file record id<br>
     * @param recordId  message record id<br>
     * @return return file message<br>
     */
    protected FileMessage getFileMessageByRecordId(long recordId) {
        // Builds the file message from the transfer row, then replaces its local time with the
        // linked message row's date. The local variable in fillFileMessageListByCursor is typed
        // FileMessage, so the cast always holds. Returns null when no record exists.
        List<Message> messages = new ArrayList<Message>(2);

        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                messages.add(fillFileMessageListByCursor(cursor));
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        FileMessage fileMsg = null;
        if (!messages.isEmpty()) {
            long localDate = getDateTimeByMessageId(mContext, messages.get(0).getMsgId(), messages.get(0).getChatType());
            messages.get(0).setLocalDateTime(localDate);
            fileMsg = (FileMessage)messages.get(0);
        }

        return fileMsg;
    }

    /**
     * Get file message to text message by file record id<br>
     * @param recordId  message record id<br>
     * @return return text message<br>
     */
    protected Message getFileMessageToTextMessageByRecordId(long recordId) {
        // Turns a transfer record into a type-1 TextMessage, copying id, direction, peer, global
        // id and global time. Body and dates are then loaded from the message row: the group table
        // for chat types 2 and 3, the inbox or outbox for type 1.
        List<Message> messages = new ArrayList<Message>();

        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                messages.add(fillFileMessageListByCursor(cursor));
            }
        } catch (Exception e) {
            logger.error("getFileMessageToTextMessageByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        TextMessage textMsg = null;
        if (!messages.isEmpty()) {
            logger.debug("getFileMessageToTextMessageByRecordId file message is not empty");
            long msgID = messages.get(0).getMsgId();
            boolean isSend = messages.get(0).isSender();
            PeerInfo peer = messages.get(0).getPeer();
            String globalMsgId = messages.get(0).getGlobalMsgId();
            String globalDateTime = messages.get(0).getGlobalMsgTime();
            int serviceKind = messages.get(0).getServiceKind();
            int chatType = messages.get(0).getChatType();
            textMsg = new TextMessage(msgID, isSend, peer, globalMsgId, globalDateTime, 1, chatType);

            if (chatType == 2 || chatType == 3) {
                loadMassLocationTextMessage(textMsg, msgID, isSend);
            } else if (chatType == 1) {
                loadSingleLocationTextMessage(textMsg, msgID, isSend);
            }

            // This overwrites the local time the loader just set. getDateTimeByMessageId has no
            // branch for chat type 3, so mass-chat messages end with local time 0.
            long localDate = getDateTimeByMessageId(mContext, messages.get(0).getMsgId(), messages.get(0).getChatType());
            textMsg.setLocalDateTime(localDate);

            // The service kind becomes 7 when the record had 7, and 6 for any other value.
            if (serviceKind == 7) {
                textMsg.setServiceKind(7);
            } else {
                textMsg.setServiceKind(6);
            }
        }

        return textMsg;
    }

    /**
     * Get file message by file transfer id<br>
     * @param transferId  file transfer id<br>
     * @return return file message<br>
     */
    protected FileMessage getFileMessageByTransferId(long transferId) {
        // Same as getFileMessageByRecordId but finds the record by transfer id; null when none
        // matches.
        List<Message> messages = new ArrayList<Message>(2);

        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByTransferId(mContentResolver, transferId);
            if (cursor != null && cursor.moveToFirst()) {
                messages.add(fillFileMessageListByCursor(cursor));
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        FileMessage fileMsg = null;
        if (!messages.isEmpty()) {
            long localDate = getDateTimeByMessageId(mContext, messages.get(0).getMsgId(), messages.get(0).getChatType());
            messages.get(0).setLocalDateTime(localDate);
            fileMsg = (FileMessage)messages.get(0);
        }

        return fileMsg;
    }

    /**
     * Get file message by message id<br>
     * @param msgId  message id<br>
     * @param chatType  type of message in<br>
     * @return return file message<br>
     */
    public FileMessage getFileMessageByMessageId(long msgId, int chatType) {
        // Unlike the record-id lookups, it does not set the local time. The message keeps whatever
        // fillFileMessageListByCursor and the constructors set.
        logger.debug("getFileMessageByMessageId() msgId = " + msgId + ",chatType:" + chatType);
        List<Message> messages = new ArrayList<Message>(2);

        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(mContentResolver, msgId, chatType);

            if (cursor != null && cursor.moveToFirst()) {
                messages.add(fillFileMessageListByCursor(cursor));
            } else {
                logger.debug("queryByMessageId is not exist");
            }
        } catch (Exception e) {
            logger.error("getFileMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return !messages.isEmpty() ? (FileMessage)messages.get(0) : null;
    }

    /**
     * Get message by msg id<br>
     * @param msgId  id of message<br>
     * @param chatType  type of message in<br>
     * @return return chat message<br>
     */
    public Message getMessageByMessageId(long msgId, int chatType) {
        // chatType 1 reads the SMS table and every other value the group table. The result comes
        // from fillMessageList with isLatest false or from the two-argument fillGroupMessageList.
        // A group row whose type maps to 27 is skipped there, and null is returned for it.
        logger.debug("getMessageByMessageId() msgId = " + msgId + ",chatType:" + chatType);
        List<Message> messages = new ArrayList<Message>(2);
        Cursor cursor = null;
        try {
            Uri uri = chatType == 1 ? SmsTable.Sms.CONTENT_URI : GroupMessageTable.CONTENT_URI;
            {
                cursor = mContentResolver.query(uri, new String[] {
                    "*"
                }, new StringBuilder().append("_id").append("=").append(msgId).toString(), null, null);
            }
            if (chatType == 1) {
                fillMessageList(messages, cursor, false);
            } else {
                fillGroupMessageList(messages, cursor);
            }
        } catch (Exception e) {
            logger.error("getMessageByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return !messages.isEmpty() ? messages.get(0) : null;
    }

    /**
     * Get file transfer data count<br>
     * @return return entry count<br>
     */
    public static int getFileTransferEntryCount() {
        // Reads the first column of the first row that FileTransferTable.queryFileRecordCount
        // returns; 0 on an empty result or an error.
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryFileRecordCount(mContentResolver);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryCount", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        logger.debug("getFileTransferEntryCount count = " + count);
        return count;
    }

    /**
     * Get sms data count<br>
     * @return return data count<br>
     */
    public static int getSmsTableEntryCount() {
        // Same pattern for SmsTable.Sms.queryEntryCount. The log tag reuses the file-transfer
        // method name.
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = SmsTable.Sms.queryEntryCount(mContentResolver);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getSmsTableEntryCount", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        logger.debug("getFileTransferEntryCount count = " + count);
        return count;
    }

    /**
     * Get file message id by file record id<br>
     * @param recordId  file recard id<br>
     * @return return message id<br>
     */
    public long getMsgIdByFileRecordId(long recordId) {
        // Returns the msg_id of the record, or -1 when it is absent or the query fails.
        long result = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex("msg_id"));
            }
        } catch (Exception e) {
            logger.error("getMsgIdByFileRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Get file transfer entry<br>
     * @param messageId  message id<br>
     * @param chatType  type of message in<br>
     * @return return transfer entry<br>
     */
    public FileTransferEntry getFileTransferEntryByAttachedMessageId(long messageId, int chatType) {
        // Looks the record up by the message it is attached to and that message's chat type; null
        // when none.
        Cursor c = null;
        FileTransferEntry fte = null;
        try {
            c = FileTransferTable.queryByMessageId(mContentResolver, messageId, chatType);
            if (c != null && c.moveToFirst()) {
                fte = new FileTransferEntry();
                fillSingleFileTransferEntry(c, fte);

            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return fte;
    }

    /**
     * Get file transfer entry<br>
     * @param transferId  file transfer id<br>
     * @return return file transfer entry<br>
     */
    public FileTransferEntry getFileTransferEntryByTransferId(long transferId) {
        // This lookup has no try block. An exception from the query or from
        // fillSingleFileTransferEntry reaches the caller, and the cursor is closed only on a
        // normal return.
        Cursor c = FileTransferTable.queryByTransferId(mContentResolver, transferId);
        FileTransferEntry fte = null;
        if (c != null && c.moveToFirst()) {
            fte = new FileTransferEntry();
            fillSingleFileTransferEntry(c, fte);
        }
        if (c != null) {
            c.close();
        }
        return fte;
    }

    /**
     * Reads every listed column with getColumnIndexOrThrow, so a cursor missing any of them throws
     * IllegalArgumentException. All callers except getFileTransferEntryByTransferId catch it and
     * return null. file_path feeds setFileContent, and need_display is true only for the value 1.
     */
    private void fillSingleFileTransferEntry(Cursor c, FileTransferEntry fte) {
        fte.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
        fte.setMessageID(c.getLong(c.getColumnIndexOrThrow("msg_id")));
        fte.setThreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        fte.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        fte.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
        fte.setFilesize(c.getLong(c.getColumnIndexOrThrow("file_size")));
        fte.setFiletype(c.getString(c.getColumnIndexOrThrow("file_type")));
        fte.setFileContent(c.getString(c.getColumnIndexOrThrow("file_path")));
        fte.setCompressPath(c.getString(c.getColumnIndexOrThrow("compress_path")));
        fte.setDuration(c.getInt(c.getColumnIndexOrThrow("file_duration")));
        fte.setTransferId(c.getLong(c.getColumnIndexOrThrow("transfer_id")));
        fte.setGlobalMsgId(c.getString(c.getColumnIndexOrThrow("global_msg_id")));
        fte.setGlobalDate(c.getString(c.getColumnIndexOrThrow("global_date")));
        fte.setGlobalTransId(c.getString(c.getColumnIndexOrThrow("global_trans_id")));
        fte.setStatus(c.getInt(c.getColumnIndexOrThrow("transfer_status")));
        fte.setProgress(c.getLong(c.getColumnIndexOrThrow("transfer_progress")));
        fte.setPeerName(c.getString(c.getColumnIndexOrThrow("peer_name")));
        fte.setPeerUri(c.getString(c.getColumnIndexOrThrow("peer_uri")));
        fte.setChatType(c.getInt(c.getColumnIndexOrThrow("chat_type")));
        fte.setFileDownloadUrl(c.getString(c.getColumnIndexOrThrow("file_download_url")));
        fte.setFileValidity(c.getLong(c.getColumnIndexOrThrow("file_validity")));
        fte.setTransferType(c.getInt(c.getColumnIndexOrThrow("transfer_type")));
        fte.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        fte.setReplyToContId(c.getString(c.getColumnIndexOrThrow("reply_to_contribution_id")));
        fte.setReplyTo(c.getString(c.getColumnIndexOrThrow("reply_to")));
        fte.setFilehash(c.getString(c.getColumnIndexOrThrow("file_hash")));
        int iNeedDis = c.getInt(c.getColumnIndexOrThrow("need_display"));
        fte.setNeedDisplay((1 == iNeedDis) ? true : false);
        fte.setServiceKind(c.getInt(c.getColumnIndexOrThrow("service_kind")));
    }

    /**
     * Update file transfer data<br>
     * @param recordId  file record id<br>
     * @param status  status of transfer<br>
     * @return return result<br>
     */
    public boolean updateFileTransferStatus(long recordId, int status) {
        // Writes the status and passes 0 for both byte counts.
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, 0, 0);
        return count > 0;
    }

    /**
     * Update file transfer data<br>
     * @param recordId  file transfer record id<br>
     * @param status  status of transfer<br>
     * @param bytesTransferred  transfered bytes<br>
     * @param expectedBytes  all bytes to be transfer<br>
     * @return return result<br>
     */
    public boolean updateFileTransferStatus(long recordId, int status, long bytesTransferred, long expectedBytes) {
        // Writes the status together with the transferred and expected byte counts.
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status,
                bytesTransferred, expectedBytes);
        return count > 0;
    }

    /**
     * Mark file ready status to be failed<br>
     * @return return result<br>
     */
    public static boolean markFileReadyStatusAsFailed() {
        // Runs from the constructor at startup. Which rows count as ready, and the status they
        // get, are decided inside FileTransferTable.updateFileReadyStatusAsFailed.
        int count = FileTransferTable.updateFileReadyStatusAsFailed(mContentResolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }

    /**
     * Update file thumbnail path<br>
     * @param contentUrl  file id<br>
     * @param thumbPath  thumbnail path<br>
     * @return return result<br>
     */
    public static boolean updateThumbPath(String contentUrl, String thumbPath) {
        // Sets the thumbnail path on the rows matched by contentUrl and logs how many changed.
        int count = FileTransferTable.updateThumbPath(mContentResolver, contentUrl, thumbPath);
        LogApi.i(TAG, "updateThumbPath count : " + count);
        return count > 0;
    }


    /**
     * The record is looked up by global id with chat type 1 only, so group transfers never match.
     * When nothing is found, -1 is passed on as the record id and the update normally changes no
     * row.
     */
    public boolean updateFileTransferStatusBymsgId(String globalMsgId, int status) {
        long recordId = queryFileRecordIdByGlobalMsgId(globalMsgId, 1);
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId,
                status, 0, 0);
        return (count > 0);
    }

    /**
     * Any status other than 2 returns false without touching the database, so progress updates
     * sent for other statuses are dropped.
     */
    public boolean updateFileTransferProgress(long recordId, int status, long progress_current,
            long progress_max) {
        boolean ret = false;
        // progress is only written for status 2
        switch (status) {
            case 2:
                int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId,
                        status, progress_current, progress_max);
                ret = (count > 0);
            break;
        }
        return ret;
    }
    
    /**
     * Stores the full file name of the record; true when a row changed.
     */
    public boolean updateFileTransferFullFileName(long recordId,String fullname) {
        int count = FileTransferTable.updateTransferFullFilename(mContentResolver, recordId,
                fullname);
        return (count > 0);
    }

    /* update msgId and file content of a file transfer record */
    public boolean updateFileMsgIdAndFileContent(long recordId,long msgId,String msgBody,int chatType){
        // Links a transfer record to its message id and stores the body text for the given chat
        // type.
        int count = FileTransferTable.updateFileMsgIdAndFileContent(mContentResolver, recordId,msgId,msgBody,chatType);
        return (count > 0);
    }
    
    /* update backupId of record for chat */
    public boolean updateBackupId(long msgId,int backupId,boolean single){
        // single picks the extension table, false picks the group table; both are keyed by msgId.
        int count = 0;
        if(single){
            count = SmsExtTable.updateBackupId(mContentResolver, msgId, backupId);
        }else{
            count = GroupMessageTable.updateBackupId(mContentResolver, msgId, backupId);        
        }
        return (count > 0);
    }
    
    /* query backupId of record for chat */
    public int queryBackupId(long msgId,boolean single){
        // Returns backup_id from the extension row when single, or from the group row otherwise;
        // -1 when missing.
        Cursor cursor = null;
        int backupId = -1;
        try {
            if(single){
                cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
                if (cursor != null && cursor.moveToFirst())
                {
                    backupId = cursor.getInt(cursor
                        .getColumnIndex("backup_id"));
                }
            }else{
                cursor = GroupMessageTable.queryByMsgId(mContentResolver, msgId);
                if (cursor != null && cursor.moveToFirst())
                {
                    backupId = cursor.getInt(cursor
                        .getColumnIndex("backup_id"));
                }
            
            }
        } catch (Exception e) {
            logger.error("queryBackupId",e);
        } finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return backupId;
    }
    
    /* update transferId of a file transfer record */
    public boolean saveFileTransferId(long recordId, long tranId) {
        // Stores the local transfer id on the record and logs the count.
        int count = FileTransferTable.updateTransferId(mContentResolver, recordId, tranId);
        logger.debug("saveFileTransferId count = "+count);
        return (count > 0);
    }

    /**
     * Finds a record by its local numeric transfer id and returns its _id, or -1.
     */
    public long queryFileTransferRecordId(long transId) {
        long recordId = -1;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByTransferId(mContentResolver, transId);
            if (cursor != null && cursor.moveToFirst())
            {
                recordId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return recordId;
    }

    /**
     * Reads transfer_status of the record with this global transfer id. The value is returned as a
     * long even though it is an integer column; -1 means not found.
     */
    public long queryFileTransferStatus(String transId) {
        long status = -1;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByGlobalTransId(mContentResolver, transId);
            if (cursor != null && cursor.moveToFirst())
            {
                status = cursor.getLong(cursor
                        .getColumnIndex("transfer_status"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferStatus",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return status;
    }

    /**
     * String overload: the argument is a global transfer id, whereas the long overload above takes
     * a local transfer id.
     */
    public long queryFileTransferRecordId(String globalTransID) {
        long recordId = -1;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransID);
            if (cursor != null && cursor.moveToFirst())
            {
                recordId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return recordId;
    }

    /**
     * The message id is passed as a String to FileTransferTable.queryByMsgId. Returns the record
     * _id, or -1.
     */
    public static long queryFileRecordIdByMsgId(String msgId, int chatType) {
        long recordId = -1;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByMsgId(mContentResolver, msgId, chatType);
            if (cursor != null && cursor.moveToFirst())
            {
                recordId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        logger.debug("queryFileRecordIdByMsgId msgId = "+msgId+" recordId = "+recordId+" chatType = "+chatType);

        return recordId;
    }

    /**
     * Returns the record _id for a global message id within the given chat type, or -1.
     */
    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatType) {
        long recordId = -1;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByGlobalMsgId(mContentResolver, globalMsgId, chatType);
            if (cursor != null && cursor.moveToFirst())
            {
                recordId = cursor.getLong(cursor
                        .getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return recordId;
    }
    
     /* query global_trans_id of the file transfer record */
     public static String queryFileTransIdByGlobalMsgId(String globalMsgId, int chatType) {

		  // Returns null when no record matches, unlike queryFileGlobalTransferId, which returns
		  // an empty string.
		  String transId = null;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByGlobalMsgId(mContentResolver, globalMsgId, chatType);
            if (cursor != null && cursor.moveToFirst())
            {
                transId = cursor.getString(cursor
                        .getColumnIndex("global_trans_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransIdByGlobalMsgId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return transId;

     }

     
    /**
     * Writes the global id to the transfer record first, then to the message: the extension table
     * for chat type 1 and the group table otherwise. The returned count is that of the second
     * update only.
     */
    public  int saveFileGlobalMsgId(long recordId, String globalMsgId, int chatType, long msgId) {
        int count = 0;
        count = FileTransferTable.updateGlobalMsgIdByRecordId(mContentResolver, recordId, globalMsgId, chatType);
        logger.debug("saveFileGlobalMsgId file table count ="+count+" msgId = "+msgId+" chatType = "+chatType);
        if(1 == chatType)
        {
            count = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        else
        {
            count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count ="+count);
        return count;
    }

    /**
     * Returns the record's local transfer_id, or -1.
     */
    public long queryFileTransferId(long recordId) {
        long transId = -1;

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst())
            {
                transId = cursor.getLong(cursor
                        .getColumnIndex("transfer_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return transId;
    }

    /**
     * Returns global_msg_id of the record, or an empty string when absent.
     */
    public static String queryFileGlobalMsgId(long recordId) {
        String globalMsgId = "";

        Cursor cursor = null;
        try
        {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst())
            {
                globalMsgId = cursor.getString(cursor
                        .getColumnIndex("global_msg_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileGlobalMsgId",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return globalMsgId;
    }

     /**
      * Returns global_trans_id of the record, or an empty string when absent.
      */
     public static String queryFileGlobalTransferId(long recordId) {
         String globalTransID = "";

         Cursor cursor = null;
         try
         {
             cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
             if (cursor != null && cursor.moveToFirst())
             {
                 globalTransID = cursor.getString(cursor
                         .getColumnIndex("global_trans_id"));
             }
         } catch (Exception e) {
             logger.error("queryFileGlobalTransferId",e);
         } finally
         {
             if (cursor != null)
             {
                 cursor.close();
             }
         }

         return globalTransID;
     }

    /**
     * Creates a mass-chat row owned by getMyAddress with sc group id 0, null id fields, an empty
     * group-id string and group type 0. Returns the new record id, or -1 when the insert gives no
     * Uri.
     */
    public long addChatMassEntry(long threadId, long datetime, String conversationId,
            String contributionId, String reply_to_contributionId, String subject) {

        long scGroupId = 0;
        
        Uri uri = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
                scGroupId, null, null, datetime, subject, "", 2, 0, 0, 1, conversationId,
                contributionId, reply_to_contributionId, 0);
        if (uri == null)
        {
            return -1;
        }
        else
        {
            return Long.parseLong(uri.getLastPathSegment());// index
        }
    }
   /**
    * Adds a custom chat entry for the number and display name. Returns the record id from the Uri,
    * or -1.
    */
   public long addChatCustomEntry(long threadId,String numbr, String displayName ,long datetime) {

        Uri uri = GroupChatTable.addExtChatCustomEntry(mContentResolver, numbr,threadId, datetime,displayName, 0,1);
        if (uri == null)
        {
            return -1;
        }
        else
        {
            return Long.parseLong(uri.getLastPathSegment());// index
        }
    }
   
	// Look up the thread id of the custom entry for the given number.
	public long queryCustomEntry(String number) {

		// Returns the thread_id of the custom entry for the number. It gives -1 when none exists
		// or when a missing column sends getColumnIndexOrThrow into the catch.
		long entryId = -1;

		Cursor cursor = null;
		try {
			cursor = GroupChatTable.queryCustomEntry(mContentResolver, number);

			if (cursor != null && cursor.moveToFirst()) {
				entryId = cursor
						.getLong(cursor
								.getColumnIndexOrThrow("thread_id"));
			}
		} catch (Exception e) {
		    logger.error("queryCustomEntry",e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return entryId;
	}
   /**
    * Updates the custom entry found by groupId; true when a row changed.
    */
   boolean updateCustomEntry(long groupId,String numbr, String displayName,long datetime) {

        int count = GroupChatTable.updateCustomEntry(mContentResolver, numbr, groupId, datetime,
                displayName, 0, 1);
        return (count > 0);
    }

    /**
     * entryId is not used. groupId is passed as both arguments of udpateThreadId.
     */
    boolean resetCustomThreadId(long entryId, long groupId) {
        int count = GroupChatTable.udpateThreadId(mContentResolver, groupId, groupId);
        return (count > 0);
    }
    /**
     * Deletes every chat row of the thread; true when any was removed.
     */
    public boolean deleteCustomChatAllByThreadId(long groupId)
    {
        int count = GroupChatTable.deleteByThreadId(mContentResolver, groupId);

        return (count > 0);
    }
   /**
    * Same call as resetCustomThreadId: groupId for both arguments, entryId unused.
    */
   boolean resetMassThreadId(long entryId, long groupId) {
        int count = GroupChatTable.udpateThreadId(mContentResolver, groupId, groupId);
        return (count > 0);
    }

    /**
     * Adds a member with sc group id 0 and a null name. Compared with addGroupChatMember, 1 sits
     * in the role position and type in the status position. Returns the member record id or -1.
     */
    public long addMassChatMember(long thread_id, String uri, int type) {

        Uri Member_uri = ChatMemberTable.addChatMember(mContentResolver, thread_id, 0, null, uri, 1, type);

        if (Member_uri == null)
        {
            return -1;
        }
        else
        {
            return Long.parseLong(Member_uri.getLastPathSegment());// index
        }
    }

    /**
     * Sets the global id of a group or mass message row.
     */
    public boolean saveGroupGlobalMsgId(long msgId, String globalMsgId) {
        int count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        return (count > 0);
    }

    /**
     * Same write as saveMassBody, because group and mass messages share GroupMessageTable.
     */
    public boolean updateGroupMessageBodyWithLocationInfo(long msgId, String body) {
        return saveMassBody(msgId, body);
    }

    /**
     * Replaces the body of one group-table row; true when it changed.
     */
    public boolean saveMassBody(long msgId, String body) {
        int count = GroupMessageTable.updateMassBody(mContentResolver, msgId, body);
        return (count > 0);
    }

    /**
     * msg_id -1 inserts a new mass message with type 4, an empty address, the current date and
     * read 1. Any other msg_id rewrites that row inside the thread stored for it, ignoring the
     * threadId argument. Returns the row id, or -1 when the insert gives no Uri or nothing was
     * updated.
     */
    public long addTextMassMessage(long threadId, String text, String strGlobalMsgId, int status,
            String conversationId, String contributionId, String referenceId, long msg_id,int serviceKind) {

        String receiveDate = "";

        long msgId = -1;
        if ((-1) == msg_id)
        {
            Uri uri = GroupMessageTable.addMassMessageEntry(mContentResolver, threadId,
                4, "", System.currentTimeMillis(), 1, status, text, strGlobalMsgId, 0, receiveDate,"", 0, conversationId, contributionId, referenceId,serviceKind);

            if (uri == null)
            {
                return -1;
            }
            else
            {
                msgId = Long.parseLong(uri.getLastPathSegment());
                logger.debug("addTextMassMessage text = "+text+" msgId = "+msgId+" strGlobalMsgId="+strGlobalMsgId+" serviceKind = "+serviceKind);
            }
        }
        else
        {
            long thread_Id = GroupMessageTable.getGroupThreadIdByMsgId(mContext, msg_id);
			logger.debug("updateCloudTextMassMessage threadId = "+threadId+" msgId = "+msg_id);
			int count = 0;

            count = GroupMessageTable.updateCloudMassMessageEntry(mContentResolver, thread_Id,
                4, "", System.currentTimeMillis(), 1, status, text, strGlobalMsgId, 0, receiveDate,"", 0, conversationId, contributionId, referenceId,msg_id,serviceKind);

            if (count == 0)
            {
                return -1;
            }
            else
            {
                logger.debug("updateCloudTextMassMessage text = "+text+" msgId = "+msg_id+" strGlobalMsgId="+strGlobalMsgId);

                msgId = msg_id;
            }
        }


        return msgId;
    }

   
	public long addAttachMassMessage(long threadId, int type, String text, String conversationId,
			String contributionId, String referenceId) {

		// Inserts a mass attachment row with status 0, no global id, file mode 1 and service kind
		// 0; the type comes from the caller.
		long msgId = -1;

		Uri uri = GroupMessageTable.addMassMessageEntry(mContentResolver, threadId, type, "",
				System.currentTimeMillis(), 1, 0, text, "", 0, "", "", 1, conversationId, contributionId, referenceId,0);

		if (uri == null)
		{
			return -1;
		}
		else
		{
			msgId = Long.parseLong(uri.getLastPathSegment());
			logger.debug("addAttachMassMessage type = " + type + " msgId = " + msgId + ",text:" + text);
		}

		return msgId;
    }

    /**
     * Repeatedly draws "Group_" plus a number from 0 to 999999 with SecureRandom until
     * isGroupNameExist finds no row with that name. The loop has no attempt limit. A query error
     * makes isGroupNameExist return false, which also ends the loop.
     */
    public String generateGroupName() {
        SecureRandom r = new SecureRandom();
        String name = "";

        while (true)
        {
            name = "Group_" + r.nextInt(1000000);

            if (!isGroupNameExist(name))
            {
                break;
            }
        }

        return name;
    }

    /**
     * Same loop as generateGroupName with the "Mass_" prefix. Both prefixes are checked against
     * the same group-name lookup.
     */
    public String generateMassName() {
        SecureRandom r = new SecureRandom();
        String name = "";

        while (true)
        {
            name = "Mass_" + r.nextInt(1000000);

            if (!isGroupNameExist(name))
            {
                break;
            }
        }

        return name;
    }

    /**
     * True as soon as a row with that name exists. The return inside try still closes the cursor
     * through finally; an exception gives false.
     */
    public boolean isGroupNameExist(String subject) {
        boolean isExist = false;
        Cursor cursor = null;

        try
        {
            cursor = GroupChatTable.queryByGroupName(mContentResolver, subject);
            if (cursor != null && cursor.moveToFirst())
            {
                return true;
            }
        } catch (Exception e) {
            logger.error("isGroupNameExist",e);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return isExist;
    }

    /**
     * Creates an outgoing group row owned by getMyAddress with sc group id 0, chatName and
     * chatPhoto, the 2, 0, 0, 1 flags and the caller's group type. Returns the record id or -1.
     */
    public long addOutgoingChatGroupEntry(long threadId, String name, String groupId, long date,
            String conversationId, String contributionId, String reply_to_contributionId, int groupType,String chatName,String chatPhoto) {
        
        Uri uri = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
                0, chatName, chatPhoto, date, name, groupId, 2, 0, 0, 1, conversationId,
                contributionId, reply_to_contributionId,groupType);
        if (uri == null)
        {
            return -1;
        }
        else
        {
            return Long.parseLong(uri.getLastPathSegment());// index
        }
    }

    /**
     * Incoming counterpart: it stores the given sc group id, global group id and chat uri with the
     * 1, 1, 0, 1 flags. Returns the record id or -1.
     */
    public long addIncomingChatGroupEntry(long threadId, long scGroupId, String groupName,
            String globalGroupId, String chatUri, String subject, long date, String conversationId,
            String contributionId, String reply_to_contributionId,int groupType) {

        Uri uri = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
                scGroupId, globalGroupId, chatUri, date, groupName, subject, 1, 1, 0, 1, conversationId,
                contributionId, reply_to_contributionId,groupType);

        if (uri == null)
        {
            return -1;
        }
        else
        {
            long entryId = Long.parseLong(uri.getLastPathSegment());// index
            LogApi.i(TAG, "addIncomingChatGroupEntry entryId ="+entryId);
            return entryId;
        }
    }

    /**
     * Adds a single-chat conversation row and returns its record id; -1 when the insert gives no
     * Uri.
     */
    public long addSingleChatConversation(long threadId, String conversationId, String pAddr,
            String subject, long date, int msgSeqLen,String name,String description) {

        Uri uri = SingleChatTable.addExtSingleChat(mContentResolver, threadId, conversationId,
                pAddr, date, subject, msgSeqLen,name,description);

        if (uri == null)
        {
            logger.error("addSingleChatConversation failed");
            return -1;
        }
        else
        {
            long entryId = Long.parseLong(uri.getLastPathSegment());// index
            logger.debug("addSingleChatConversation threadId ="+threadId+" conversationId = "+conversationId+" entryId = "+entryId);
            return entryId;
        }
    }

    /**
     * msgid -1 inserts a new outgoing group row with type 4, read 1, the given status, backupId
     * and user time. Any other msgid updates that row inside its stored thread, with an empty user
     * time. Returns the row id or -1.
     */
    public long addOutgoingTextGroupMessage(long threadId, String text, String strGlobalMsgId,
            int status, long msgid,int serviceKind,int backupId,String userDatetime) {

        String receiveDate = "";

		long msgId = -1;

		if ((-1) == msgid)
		{
			Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
										4, "", System.currentTimeMillis(), 1, status, text, strGlobalMsgId, 0, receiveDate, userDatetime, 0, null, null, null, null, serviceKind,backupId);

			if (uri == null)
			{
				return -1;
			}
			else
			{
				msgId = Long.parseLong(uri.getLastPathSegment());// index
			}
		}
		else
		{
			long thread_Id = GroupMessageTable.getGroupThreadIdByMsgId(mContext, msgid);
            logger.debug("updateOutgoingTextGroupMessage threadId = "+threadId+" msgId = "+msgid);
			int count = 0;

			count = GroupMessageTable.updateCloudGroupMessageEntry(mContentResolver, thread_Id,
										4, "", System.currentTimeMillis(), 1, status, text, strGlobalMsgId, 0, receiveDate, "", 0, null, null, null, null,msgid,serviceKind);
			if (count == 0)
			{
				return -1;
			}
			else
			{
				logger.debug("updateOutgoingTextGroupMessage msgId = "+msgid+" strGlobalMsgId="+strGlobalMsgId+" count = "+count+" serviceKind="+serviceKind);
				msgId = msgid;
			}
		}
        logger.debug("addOutgoingTextGroupMessage msgId = "+msgId+" strGlobalMsgId="+strGlobalMsgId+" serviceKind="+serviceKind+" date = "+System.currentTimeMillis());
        return msgId;
    }

	public long addOutgoingTextGroupMessageExt(long threadId, String text, String strGlobalMsgId,int status, String refferedbyUri,int iServiceKind) {

		// Outgoing group text inserted with a referred-by uri and service kind; the backup flag is
		// fixed at 0.
		String receiveDate = "";

		long msgId = -1;

		Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
								4, "", System.currentTimeMillis(), 1, status, text, strGlobalMsgId, 0, receiveDate, "", 0, null, null, null, refferedbyUri, iServiceKind,0);

		if (uri == null)
		{
			return -1;
		}
		else
		{
			msgId = Long.parseLong(uri.getLastPathSegment());// index
			logger.debug("addOutgoingTextGroupMessage text = "+text +" msgId = "+msgId+" strGlobalMsgId="+strGlobalMsgId+"refferedbyUri="+refferedbyUri);
		}

		return msgId;
	}

    // *********************************************************************************************
    // Mass Chat Message Table
    // *********************************************************************************************

    /**
     * Method of adding incoming text group msg
     * 
     * @param threadId, the group chat identifier
     * @param strSenderAddress, who send the msg
     * @param body, the msg body
     * @param strGlobalMsgId, global msg id
     * @param dateTime, the time when received the msg
     * @param isRead, false: unread, true: read
     * @param pcglobalMsgTime pc message time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addIncomingTextGroupMessage(long threadId, String strSenderAddress, String body,
            String strGlobalMsgId, long dateTime, boolean isRead, String pcglobalMsgTime,
            String displayname, int resultReason, int backupReportFlag) {
        long msgId = -1;
        int iMsgType = 1;

        // Reason 27 stores the row with type 65. mapGroupMsgTypeToMessageType turns 65 into 27,
        // which fillGroupMessageList skips when listing. The reason is also written in the
        // service-kind position.
        if (27 == resultReason) {
            iMsgType = 65;
        }
        // Incoming rows are written with status 2 and a read flag taken from isRead; fileMode is
        // 0.
        Uri uri = GroupMessageTable.addGroupMessageEntry(
                mContentResolver,threadId,iMsgType, strSenderAddress,dateTime,
                isRead? 1: 0,
                2, body, strGlobalMsgId,
                0, "", pcglobalMsgTime,
                0, null, null, null, displayname, 
                resultReason, backupReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingTextGroupMessage text = " + body
                    + ", threadId = " + threadId + ", msgId = " + msgId
                    + ", address = " + strSenderAddress + ", globalMsgId = " + strGlobalMsgId + ", iServiceKind = " + resultReason);

            //if backup mode IMB support ,create tmp threadid
            if(true == SciIm.getIMBackUpFlag()) {
                // The backup copy needs the live group entry. Without one, only the live message
                // is kept and its id is returned.
                ChatGroupEntry backupEntry = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
                if (null == backupEntry) {
                    return msgId;
                }
                // The temporary group copies the live group's fields with thread and sc group id
                // 0, and the contribution id in the global-group-id slot. addTempGroupChat looks
                // up by that slot, so an earlier copy of the same group is reused.
                ChatGroupEntry entry = fillChatGroupEntry(getMyAddress(),0, 0,
                        backupEntry.getContributionId(), backupEntry.getChatUri(),
                        dateTime, backupEntry.getName(), backupEntry.getServerSubject(),backupEntry.getType(),backupEntry.getStatus(),
                        backupEntry.getIsSavedToContact(),backupEntry.getIsDispInChatList(),
                        backupEntry.getConversationId(),backupEntry.getContributionId(),null);
                long tmpthreadId = MessageTable.addTempGroupChat(entry);
                SciLog.d(TAG,"Receive backup message report group threadId:"+tmpthreadId);

                // A value of 0 or below stops the copy. Otherwise the temporary row's thread id is
                // set by passing the value as both record id and thread id.
                if (tmpthreadId <= 0) {
                    return msgId;
                }else {
                    //update threadId value for show lists
                    MessageTable.resetImbGroupThreadId(tmpthreadId, tmpthreadId);

                    //save group message into the temporary backup table
                    GroupMessageEntry groupMsgEntry = fillGroupMessageEntry( 2, tmpthreadId, iMsgType,
                            strSenderAddress, dateTime,
                            false,
                            4,
                            body,  strGlobalMsgId,
                            0,
                            null,pcglobalMsgTime,
                            0, 
                            backupEntry.getContributionId(), 
                            null, null, null, resultReason);
                    // The temporary copy uses chat type 2, read false, status 4 and file mode 0,
                    // so the body is kept as given.
                    long tmpmsgId = MessageTable.addTmpGroupChatMessage(groupMsgEntry);
                    SciLog.d(TAG,"backup message msgId:"+tmpmsgId);

                    // get members from threadId
                    List<ChatMemberEntry> memList = MessageTable.getInstance().
                            getGroupMemberListByThreadId(threadId, -1);

                    // Members come from the live thread, with -1 as the recipients length. A null
                    // list ends the copy with the message already saved.
                    if (null == memList) {
                        SciLog.d(TAG, "addIncomingTextGroupMessage to get members");
                        return msgId;
                    }

                    Iterator<ChatMemberEntry> itemList = memList.iterator();
                    if (null == itemList) {
                        return msgId;
                    }
                    // When the temporary thread already has any member row, nothing is copied
                    // again, so the member list is copied only once per temporary group.
                    if (MessageTable.chatMemberIsExistInTmpTable(tmpthreadId)) {
                        return msgId;
                    }

                    ChatMemberEntry chatMemberEntry = null;
                    // Each member is copied with only its RCS uri. A null item returns msgId at once,
                    // and the members already inserted for tmpthreadId stay.
                    while (itemList.hasNext()) {
                        ChatMemberEntry item = itemList.next();
                        if (null == item) {
                            return msgId;
                        }
                        chatMemberEntry = MessageTable.fillChatMemberEntry(tmpthreadId,
                                0,
                                null,
                                item.getRcsUri() , 0, 0);
                        MessageTable.addTmpChatMember(chatMemberEntry);
                    }
                }
            }
        }

        return msgId;
    }

    /**
     * Method of adding sent attachment msg in group chat
     * 
     * @param threadId, the group chat identifier
     * @param mode, the msg type
     * @param imageUrl, the msg content
     * @param chatUri, the group chat uri
     * @param backUpReportFlag, the backup report flag
     * @param strGlobalMsgId, global message id
     * @param globalMsgTime, global message time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addOutgoingAttachGroupMessage(long threadId, int mode, String imageUrl, String chatUri,int backUpReportFlag, String strGlobalMsgId,String globalMsgTime) {
        long msgId = -1;

        // get service kind
        int serviceKind = 0;
        // mode 4 gets service kind 6 and every other mode gets 0.
        if(mode == 4) {
            serviceKind = 6;
        }
        int imLogMode = 0;
        // Any positive backUpReportFlag sets log mode 8. backUpReportFlag is also passed as the last
        // argument.
        if(backUpReportFlag > 0) {
            imLogMode = 8;
        }

        // The sender is empty, the time is now and the read flag is 1. chatUri fills the
        // position just before the service kind.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
                mode,
                "",
                System.currentTimeMillis(),
                1,
                imLogMode,
                imageUrl,
                strGlobalMsgId,
                0,
                "",
                globalMsgTime,
                1,
                null, 
                null,
                null,
                chatUri,
                serviceKind,
                backUpReportFlag);
        // The new row id is the last segment of the Uri; -1 stays when the insert returns null.
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingAttachGroupMessage type = " + mode + " msgId = " + msgId);
        }

        return msgId;
    }

    /**
     * Method of adding received attachment msg in group chat
     * 
     * @param globalEntry, whose record in group chat table
     * @param mode, the msg type
     * @param senderAddress, msg sender
     * @param ftSerUrl, the msg content
     * @param strContributionId, global message id
     * @param date the time that the msg is received
     * @param isRead not used, the msg is stored as unread
     * @param isThumbnail whether the msg is stored in icon mode
     * @return the msgId of the newly added msg, -1: add fail
     */
    public long addIncomingAttachGroupMessage(ChatGroupEntry globalEntry, int mode,
            String senderAddress, String ftSerUrl, String strContributionId,
            long date, boolean isRead, boolean isThumbnail, String msgTime,
            String strConversationId, String strRepliedContributionId,
            String strRepliedTo, int backUpReportFlag) {
        long msgId = -1;
        // A null group entry is rejected before any write, because the thread id and chat uri both
        // come from it.
        if (null == globalEntry) {
            LogApi.e(TAG,"addIncomingAttachGroupMessage globalEntry is empty");
            return msgId;
        }
        long threadId = globalEntry.getThreadId();
        // The log mode starts at 2, or 6 for a thumbnail, and the content mode at 2 or 3 in the
        // same way. A positive backUpReportFlag then sets the log mode to 8 whatever isThumbnail
        // is. For example, a thumbnail with flag 1 gets log mode 8 and content mode 3.
        int imLogMode = 2;
        if (isThumbnail) {
            imLogMode = 6;
        }
        int contentMode = 2;
        if (isThumbnail) {
            contentMode = 3;
        }
        String chatUri = globalEntry.getChatUri();
        int serviceKind = 0;
        // Here mode 1, not mode 4 as in addOutgoingAttachGroupMessage, selects service kind 6.
        if(mode == 1) {
            serviceKind = 6;
        }
        if(backUpReportFlag > 0) {
            imLogMode = 8;
        }
        // isRead is not used: the read flag is always written as 0.
        Uri uri = GroupMessageTable.addGroupMessageEntry(
                mContentResolver,
                threadId,
                mode,
                senderAddress,
                date,
                0,
                imLogMode,
                ftSerUrl,
                strContributionId,
                0,
                "",
                msgTime,
                contentMode,
                strConversationId,
                strRepliedContributionId,
                strRepliedTo,
                chatUri,
                serviceKind,
                backUpReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            LogApi.d(TAG,"addIncomingAttachGroupMessage() type = " + mode
                    + " threadId = " + threadId + " msgId = " + msgId);

        }
        return msgId;
    }

    /**
     * Method of adding sent location msg in group chat
     * 
     * @param threadId, the group chat identifier
     * @param body, the location msg content
     * @param msgMode, msg status
     * @param strGlobalMsgId, global message id
     * @param backUpReportFlag backup report flag
     * @param pcGlobalTime global message time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addOutgoingLocationGroupMessage(long threadId, String body, int msgMode, String strGlobalMsgId,int backUpReportFlag,String pcGlobalTime) {
        // Type 108 is what mapGroupMsgTypeToMessageType reports as a location (3) sent by self.
        // The caller's msgMode goes in the status position, with read 1.
        long msgId = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
                108,
                "",
                System.currentTimeMillis(),
                1,
                msgMode,
                body,
                strGlobalMsgId,
                0,
                "",pcGlobalTime,
                0, 
                null,null, null, null, 0, backUpReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingLocationGroupMessage text = " + body + " msgId = " + msgId);
        }

        return msgId;
    }

    /**
     * Method of adding received location msg in group chat
     * 
     * @param threadId, the group chat identifier
     * @param strSenderAddress, msg sender
     * @param body, the location msg content
     * @param pcglobalMsgTime pc message time
     * @param strGlobalMsgId, global message id
     * @param dateTime, the time when the msg is received
     * @param isRead, false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addIncomingLocationGroupMessage(long threadId, String strSenderAddress, String body,
            String strGlobalMsgId, long dateTime, boolean isRead,String pcglobalMsgTime, int backUpReportFlag) {
        // Type 109 maps to a received location. Status is 2, and the read flag comes from isRead.
        long msgId = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
                109, strSenderAddress,dateTime,
                isRead ? 1 : 0,
                2, body, 
                strGlobalMsgId,
                0,
                "",pcglobalMsgTime,0, 
                null, null, null, null, 0,backUpReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingLocationGroupMessage text = " + body + " threadId = " + threadId
                    + " msgId = " + msgId + "pcMsgDateTime = " + pcglobalMsgTime);
        }

        return msgId;
    }


    /**
     * Core insert for notice rows in a group: status -1, empty global id and times, file mode 0,
     * service kind and backup flag 0. The type picks the notice kind. Returns the row id or -1.
     */
    long addSimpleGroupMessage(long groupChatThreadId, String strSenderAddress,
            boolean isRead, int type, String body, long date) {
        Uri uri = GroupMessageTable.addGroupMessageEntry(
                mContentResolver, groupChatThreadId, type, strSenderAddress,date,
                isRead ? 1 : 0,
                -1, body, "", 0, "",
                "", 0, null, null, null, null, 
                0, 0);
        long msgId = -1;
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
        }
        return msgId;
    }

    /**
     * Overload stamped with the current time.
     */
    long addSimpleGroupMessage(long groupChatThreadId, String strSenderAddress,
            boolean isRead, int type, String body) {
        return addSimpleGroupMessage(groupChatThreadId, strSenderAddress,
                isRead, type, body, System.currentTimeMillis());
    }

    /**
     * Type 64, listed as message type 24. The new subject is the body and the changer is the
     * address, always read.
     */
    long addSubjectChangeTextGroupMessage(long threadId, String address, String newSubject) {
        long msgId = addSimpleGroupMessage(threadId,
                address,
                true,
                64,
                newSubject);
        LogApi.d(TAG,"addSubjectChangeTextGroupMessage "
                + "new subject = " + newSubject + " who change the subject = " + address
                + " threadId = " + threadId + " msgId = " + msgId);

        return msgId;
    }

    /**
     * Method of adding a text msg that records a member enters the group
     * 
     * @param address, the address of the who entering the group
     * @param threadId, the group chat identifier
     * @param isRead, of the msgs in a group chat, whether have been read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addMemberEnterTextGroupMessage(long threadId, String address, boolean isRead) {
        // add the msg
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                50,
                address + " join this group chat");
        // Type 50, listed as message type 11. The body text is built from the address.
        LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    /**
     * Type 51, listed as type 12; the read flag comes from the caller.
     */
    long addMemberLeaveTextGroupMessage(long threadId,
            String address, boolean isRead) {
        // add the msg
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                51,
                address + " left this group chat");
        LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    /**
     * Type 53, listed as type 21.
     */
    long addMemberRejectTextGroupMessage(long threadId,
            String address, boolean isRead) {
        // add the msg
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                53,
                address + " reject to join this group chat");
        LogApi.d(TAG,"addMemberRejectTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg that records the member is invited to this group.
     * 
     * @param address, the address of the invited member
     * @param threadId, the group chat identifier
     * 
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addMemberInviteTextGroupMessage(long threadId, String address) {
        // Type 52, listed as type 13, and always stored as read.
        long msgId  = addSimpleGroupMessage(threadId, address, true,
                52, address + " is invited to this group chat");
        LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg that records you are invited to this group.
     * 
     * @param threadId, the group chat identifier
     * @param isRead false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupInviteTextGroupMessage(long threadId, String address, boolean isRead) {
        // Type 60, listed as type 14.
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                60,
                "You are invited to this group chat");
        LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record the group is end
     * 
     * @param threadId, the group chat identifier
     * @param isRead false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupEndTextGroupMessage(long threadId, boolean isRead) {
        // Type 61, listed as type 15, with an empty sender address.
        long msgId = addSimpleGroupMessage(threadId,
                "",
                isRead,
                61,
                "This group is end");
        LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record you are removed group
     * 
     * @param threadId, the group chat identifier
     * @param isRead false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupRemovedTextGroupMessage(long threadId, boolean isRead) {
        // Uses the same type 61 as addGroupEndTextGroupMessage, so the two notices differ only in
        // their body text.
        long msgId = addSimpleGroupMessage(threadId,
                "",
                isRead,
                61,
                "You are kicked in the group chat");
        LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record the clear mark of the group
     * 
     * @param threadId, the group chat identifier
     * @param dateTime the clear time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addClearMarkTextGroupMessage(long threadId, long dateTime) {
        // Type 30, listed as type 16, dated with the caller's clear time. getGroupMessagesCursor
        // and the raw list queries exclude type 30 rows.
        long msgId  = addSimpleGroupMessage(threadId,
                "",
                true,
                30,
                "",
                dateTime);
        LogApi.d(TAG,"addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record the group chairman is transferred
     * 
     * @param threadId, the group chat identifier
     * @param address, the address of the new chairman
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupTransferRightGroupMessage(long threadId, String address) {
        // Type 63, listed as type 23; the new chairman is the address.
        long msgId = addSimpleGroupMessage(threadId,
                address,
                true,
                63,
                "The chairman of this group is changed");
        LogApi.d(TAG,"addGroupTransferRightGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of updating the contributionId of a single chat msg
     * 
     * @param msgId, the msg identifier 
     * @param contributionId, the new contributionId
     * @return true: operation succeeded, false: operation failed
     */
    public boolean updateSingleChatMsgContributionId(long msgId, String contributionId) {
        // Sets the contribution id on the extension rows of one single-chat message.
        int updateCount = SmsExtTable.updateContributionId(mContentResolver, msgId, contributionId);
        return updateCount > 0;
    }

    /**
     * Method of updating the conversationId of a single chat
     * 
     * @param threadId, the chat identifier 
     * @param conversationId, the new conversationId
     * @return true: operation succeeded, false: operation failed
     */
    public boolean updateSingleChatConversationId(long threadId, String conversationId) {
        // Updates the conversation id of the single-chat row for the thread and logs the pair.
        int updateCount = SingleChatTable.updateConversationIdByThreadId(mContentResolver,
                threadId,
                conversationId);
        LogApi.d(TAG,"updateSingleChatConversationId threadId = " + threadId
                + " conversationId = " + conversationId);
        return updateCount > 0;
    }

    /**
     * Method of deleting entries in tables of a mass chat
     * 
     * @param threadId, the group chat identifier
     * @return true: group messages were deleted, false: none were deleted
     */
    public boolean deleteMassChatAllByThreadId(long threadId) {
        // mass chat member table
        ChatMemberTable.deleteByThreadId(mContentResolver, threadId);

        // mass chat table
        GroupChatTable.deleteByThreadId(mContentResolver, threadId);
        // delete group chat file transfer msgs
        FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);

        // Members, the chat row and type-2 file transfers are deleted first, and their counts are
        // ignored. Only the group-message delete decides the result, so a thread with no messages
        // returns false even when other rows were removed.
        int deletedGroupMessageCount = GroupMessageTable.deleteByThreadId(mContentResolver, threadId);

        return deletedGroupMessageCount > 0;
    }

    /**
     * Update the threadId of the specified group chat.
     * 
     * @param entryId, not used
     * @param newThreadId, the threadId passed as both the key and the new value
     * @return true: operation succeeded, false: operation failed
     */
    public boolean resetGroupThreadId(long entryId, long newThreadId) {
        // entryId is not used; newThreadId is passed as both arguments.
        int updateCount = GroupChatTable.udpateThreadId(mContentResolver, newThreadId, newThreadId);
        return updateCount > 0;
    }

    /**
     * save group sc groupId
     * @param threadId, the identifier for a group chat
     * @param scGroupId the sc group id
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveScGroupId(long threadId, long scGroupId) {
        // Stores the sc group id for the thread; true when a row changed.
        int updateCount = GroupChatTable.udpateScGroupId(mContentResolver, threadId, scGroupId);
        return updateCount > 0;
    }

    /**
     * save group global groupId and chat uri
     * @param threadId, the identifier for a group chat
     * @param strGlobalGroupId the global group id
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupGlobalGroupId(long threadId, String strGlobalGroupId, String strChatId) {
        // Stores the global group id and the chat id in one update.
        int updateCount = GroupChatTable.udpateGlobalGroupId(mContentResolver, threadId, strGlobalGroupId, strChatId);
        return updateCount > 0;
    }

    /**
     * save group contributionId
     * @param threadId, the identifier for a group chat
     * @param strContributionId contributionID from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupContributionId(long threadId, String strContributionId) {
        int updateCount = GroupChatTable.udpateContributionId(mContentResolver, threadId, strContributionId);
        LogApi.d(TAG,"saveGroupContributionId threadId = " + threadId
                + " contributionId = " + strContributionId + "count =" + updateCount);
        return updateCount > 0;
    }


    /**
     * save group conversationId
     * @param threadId, the identifier for a group chat
     * @param strConversationId conversationId from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupConversationId(long threadId, String strConversationId) {
        int updateCount = GroupChatTable.udpateConversationId(mContentResolver, threadId, strConversationId);
        LogApi.d(TAG,"saveGroupConversationId threadId = " + threadId
                + " conversationId = " + strConversationId + " count =" + updateCount);
        return updateCount > 0;
    }


    /**
     * save group replyToContributionId
     * @param threadId, the identifier for a group chat
     * @param strReplyToContributionId replyToContributionId from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupReplyToContributionId(long threadId, String strReplyToContributionId) {
        int updateCount = GroupChatTable.udpateReplyToContributionId(mContentResolver, threadId, strReplyToContributionId);
        LogApi.d(TAG,"saveGroupReplyToContributionId threadId = " + threadId
                + " replyToContributionId = " + strReplyToContributionId + "count ="
                + updateCount);
        return updateCount > 0;
    }


    /**
     * save group chatUri
     * @param threadId, the identifier for a group chat
     * @param strChatUri chatUri from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupChatUri(long threadId, String strChatUri) {
        int updateCount = GroupChatTable.udpateGroupChatUri(mContentResolver, threadId, strChatUri);
        // The count is written through the error logger although it is a normal result.
        logger.error("saveGroupChatUri count = " + updateCount + " chatUri = " + strChatUri);

        return updateCount > 0;
    }

    /**
     * save group name
     * @param threadId, the identifier for a group chat
     * @param groupName for chat group name
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupName(long threadId, String groupName) {
        int updateCount = GroupChatTable.udpateGroupName(mContentResolver, threadId, groupName);
        logger.error("saveGroupName count = " + updateCount + " groupName = " + groupName); 

        return updateCount > 0;
    }

    /**
     * Update the subject of the specified group chat
     * 
     * @param threadId group chat id
     * @param subject group chat new subject
     * @return true: update group chat subject success, false failed
     */
    public boolean updateGroupSubject(long threadId, String subject) {
        int updateCount = GroupChatTable.udpateChatGroupSubject(mContentResolver, threadId,
                subject);
        logger.error("updateGroupSubject threadId = " + threadId
                + " subject = " + subject); 

        return updateCount > 0;
    }

    /**
     * Update the mydispName of the specified group chat
     * 
     * @param threadId group chat id
     * @param MydispName group chat new mydispName
     * @return true: update group chat mydispName success, false failed
     */
    public boolean udpateChatGroupMyDispName(long threadId, String MydispName) {
        int updateCount = GroupChatTable.udpateChatGroupMyDispName(mContentResolver, threadId,
                MydispName);

        logger.debug("udpateChatGroupMyDispName threadId = " + threadId
                + " MyDispName = " + MydispName); 

        return updateCount > 0;
    }


    /**
     * Update the serverSubject of the specified group chat
     * 
     * @param threadId group chat id
     * @param serverSubject group chat new server subject
     * @return true: update group chat subject success, false failed
     */
    public boolean updateServerGroupSubject(long threadId, String serverSubject) {
        int updateCount = GroupChatTable.udpateServerChatGroupSubject(mContentResolver, threadId,
               serverSubject);
        logger.error("updateServerGroupSubject threadId = " + threadId
                + " subject = " + serverSubject); 

        return updateCount > 0;
    }

    /**
     * Get the server Subject from the database according to the threadId of the specified group chat
     * 
     * @param threadId the id of adhoc group chat
     * @return the adhoc group subject
     */
    public String getServerSubjectByThreadId(long threadId) {
        // Returns server_subject of the thread's group row, or null when there is no row or the
        // column is missing.
        String subject = null;
        LogApi.d(TAG, "getServerSubjectByThreadId entry");
        Cursor c = null;
        try {
            c = GroupChatTable.queryByThreadId(mContentResolver, threadId);
            if (c != null && c.moveToFirst()) {
                LogApi.d(TAG, "getServerSubjectByThreadId in c != null");
                subject = c.getString(c.getColumnIndexOrThrow("server_subject"));
                LogApi.d(TAG, "getServerSubjectByThreadId serverSubject = " + subject);
            }
        } catch (Exception e) {
            logger.error("getServerSubjectByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            } 
        }

        return subject;
    }

    /**
     * Get the group chat information from the database according to the
     * group name of the specified group chat
     * 
     * @param groupName the name of group chat
     * @return ChatGroupEntry
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String groupName) {
        
        // Returns null when no group has this name or the row lacks a column.
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByGroupName(mContentResolver, groupName);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByGroupName", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }


    /**
     * Get the group chat information from the database according to the
     * threadId group chat
     * 
     * @param threadId the id of adhoc group chat
     * @return ChatGroupEntry
     */
    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        
        // Returns null when no group row exists for the thread.
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByThreadId(mContentResolver, threadId);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }

    /**
     * Get the group chat information from the database according to the
     * global group id group chat
     * 
     * @param globalGroupId the global group id of adhoc group chat
     * @return ChatGroupEntry
     */
    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String globalGroupId) {

        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            // The lookup also passes getMyAddress, the same owner address that the
            // add*ChatGroupEntry methods store.
            c = GroupChatTable.queryByGlobalGroupId(mContentResolver, globalGroupId,
                    getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.info("getChatGroupEntryGlobalGroupId info = " + info); 

        return info;
    }


    /**
     * Looked up by conversation id, also filtered by getMyAddress; null when none.
     */
    public ChatGroupEntry getChatGroupEntryConversationId(String conversationId) {
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByConversationId(mContentResolver, conversationId, getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null)
                c.close();
        }
        logger.info("getChatGroupEntryConversationId info = " + info);
        return info;
    }

    /**
     * Looked up by chat uri alone, with no owner filter.
     */
    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByChatUri(mContentResolver, chatUri);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null)
                c.close();
        }
        return info;
    }

    /**
     * Looked up by sc group id; null when none.
     */
    public ChatGroupEntry getChatGroupEntryByScGroupId(long scGroupId) {
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByScGroupId(mContentResolver, scGroupId);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByScGroupId", e);
        } finally {
            if (c != null)
                c.close();
        }
        return info;
    }
    
    /**
     * Delegates to GroupMessageTable with the stored Context.
     */
    public List<ChatMemberEntry> getGroupMemberListByThreadId(long lthread_id, int recipientslength) {
        return com.huawei.rcs.message.GroupMessageTable.getGroupMemberListByThreadId(mContext, lthread_id, recipientslength);
    }

    /**
     * Every column is read with getColumnIndexOrThrow. A missing one throws, and each caller above
     * catches it and returns null.
     */
    private void fillSingleChatGroupEntry(Cursor c, ChatGroupEntry info) {
        info.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
        info.setThreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        info.setScGroupId(c.getLong(c.getColumnIndexOrThrow("sc_group_id")));
        info.setName(c.getString(c.getColumnIndexOrThrow("name")));
        info.setOwnerAddr(c.getString(c.getColumnIndexOrThrow("owner_addr")));
        info.setMyDispName(c.getString(c.getColumnIndexOrThrow("my_display_name")));
        info.setChairMan(c.getString(c.getColumnIndexOrThrow("chair_man")));
        info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        info.setGlobalGroupId(c.getString(c.getColumnIndexOrThrow("global_group_id")));
        info.setChatUri(c.getString(c.getColumnIndexOrThrow("chat_uri")));
        info.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        info.setServerSubject(c.getString(c.getColumnIndexOrThrow("server_subject")));
        info.setIsSavedToContact(c.getInt(c.getColumnIndexOrThrow("is_saved_to_contact")));
        info.setIsDispInChatList(c.getInt(c.getColumnIndexOrThrow("is_disp_in_chat_list")));
        info.setConversationId(c.getString(c.getColumnIndexOrThrow("conversation_id")));
        info.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        info.setReplyToContributionId(c.getString(c.getColumnIndexOrThrow("reply_to_contribution_id")));
    }

    /**
     * Writes group status 1.
     */
    public boolean markChatGroupStatusAsReady(long lthread_id) {
        int count = GroupChatTable.udpateChatGroupStatus(mContentResolver, lthread_id, 1);
        return count > 0;
    }

    /**
     * Writes group status 3.
     */
    public boolean markChatGroupStatusAsEnd(long lthread_id) {
        int count = GroupChatTable.udpateChatGroupStatus(mContentResolver, lthread_id, 3);
        return count > 0;
    }

    public boolean updateChatGroupStatus(long lthread_id, int status) {
        int count = GroupChatTable.udpateChatGroupStatus(mContentResolver, lthread_id, status);
        logger.debug("updateChatGroupStatus status = " + status + " threadId = " + lthread_id + " count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupChairMan(long lthread_id, String chainman) {
        int count = GroupChatTable.udpateChatGroupChairMan(mContentResolver, lthread_id, chainman);
        logger.debug("updateChatGroupChairMan chairMan = " + chainman + " threadId = " + lthread_id + " count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupIsSavedToContact(long lthread_id, int issavedtocontact) {
        // Only an update that changed a row triggers the contact-changed broadcast through
        // Messaging.
        int count = GroupChatTable.udpateChatGroupIsSavedToContact(mContentResolver, lthread_id, issavedtocontact);
        logger.debug("updateChatGroupIsSavedToContact threadId = " + lthread_id + " isSavedToContact = " + issavedtocontact);
        if (count > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }
        return count > 0;
    }
    
    public boolean updateChatGroupIsDispInChatList(long lthread_id, int isdispinchatlist) {
        int count = GroupChatTable.udpateChatGroupIsDispInChatList(mContentResolver, lthread_id, isdispinchatlist);
        logger.debug("updateChatGroupIsDispInChatList threadId = " + lthread_id + " isDispInChatList = " + isdispinchatlist);
        return count > 0;
    }
    
    public int updateChatGroupOwnerByChatUri(String chaturi,  String Owner) {
        // Returns the raw update count for the rows matched by chat uri.
        int ret = GroupChatTable.UpdateOwnerByChatUri(mContentResolver, chaturi, Owner);
        logger.debug("updateChatGroupOwnerByChatUri chatUri = " + chaturi + " Owner = " + Owner);
        return ret;
    }
    
    public List<PeerInfo> updateSingleGroupMemberNickName(long lthread_id, String address, String nickname) {
        // The member is looked up by the getOnlyUri form of the address. Returns null when the
        // member is absent, the nickname is empty or unchanged. Otherwise it writes the new name
        // and returns a one-item list holding it.
        HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(lthread_id);
        List<PeerInfo> partpDispChgList = new ArrayList<PeerInfo>();
        String userNum = SysApi.PhoneUtils.getOnlyUri(address);
        if (!memberHash.containsKey(userNum)) {
            logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + userNum + ".");
            return null;
        }
        ChatMemberEntry member = memberHash.remove(userNum);
        if(null == member){
            logger.debug("updateSingleGroupMemberNickName member is null with key = " + userNum + ".");
            return null;
        }
        if(TextUtils.isEmpty(nickname)) {
            return null;
        }
        if(TextUtils.equals(nickname, member.getNickName())){
            return null;
        } else {
            logger.debug("updateSingleGroupMemberNickName nickName = " + nickname + " oldDispName = " + member.getNickName() + " address = " + address);
            PeerInfo peerInfo = new PeerInfo(nickname, address);
            partpDispChgList.add(peerInfo);
            MessageTable.getInstance().udpateChatMemberDisplayName(member.getRecordId(), nickname);
            return partpDispChgList;
        }
    }

    public boolean markGroupMessageStatus(long messageRecordId, int status) {
        // Writes any status to one group row and logs the count.
        int count = GroupMessageTable.udpateGroupMessageStatus(mContentResolver, messageRecordId, status);
        logger.debug("markGroupMessageStatus status = " + status + " msgId = " + messageRecordId + " count = " + count);
        return count > 0;
    }
    
    public int getGroupServiceKind(long messageRecordId) {
        // The service kind comes straight from GroupMessageTable; its value for a missing row is
        // decided there.
        int serviceKind = GroupMessageTable.getGroupServiceKindByMsgId(mContentResolver, messageRecordId);
        logger.debug("getGroupServiceKindByMsgId msgId = " + messageRecordId + " serviceKind = " + serviceKind);
        return serviceKind;
    }
    
    public boolean markGroupMessageDataTime(long messageRecordId, long datetime) {
        // Rewrites the date of one group row.
        int count = GroupMessageTable.udpateGroupMessageDateTime(mContentResolver, messageRecordId, datetime);
        logger.debug("markGroupMessageDataTime datetime = " + datetime + " msgId = " + messageRecordId + " count = " + count);
        return count > 0;
    }
    
    public boolean markSendingGroupMessageStatusAsFailed(long messageRecordId) {
        // The single-row, per-thread and outbox variants below all delegate their sweep rules to
        // GroupMessageTable.
        return GroupMessageTable.markSendingMessageStatusAsFailed(mContentResolver, messageRecordId);
    }
    
    public boolean markAllSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver, thread_id);
    }
    
    public boolean markAllOutboxSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllOutboxSendingMessageStatusAsFailed(mContentResolver, thread_id);
    }
    
    public static boolean markAllSendingGroupMessageStatusAsFailed() {
        // Static variant covering all threads; it returns false before createInstance has set the
        // resolver.
        if(null == mContentResolver) {
            return false;
        }
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver);
    }
    
    public boolean markGroupMessageOprateCode(long messageRecordId, int oprateCode) {
        return GroupMessageTable.markMessageOprateCode(mContentResolver, messageRecordId, oprateCode);
    }

    public boolean deleteGroupChatAllByThreadId(long lthread_id) {
        // Same delete order as deleteMassChatAllByThreadId. The result reflects only the message
        // delete.
        com.huawei.rcs.message.ChatMemberTable.deleteByThreadId(mContentResolver, lthread_id);
        GroupChatTable.deleteByThreadId(mContentResolver, lthread_id);
        com.huawei.rcs.message.FileTransferTable.deleteByThreadId(mContentResolver, lthread_id, 2);
        int count = com.huawei.rcs.message.GroupMessageTable.deleteByThreadId(mContentResolver, lthread_id);
        return count > 0;
    }
    
    public boolean deleteSingleChatConversationByThreadId(long lthread_id) {
        // Deletes only the single-chat conversation row; messages stay.
        int count = SingleChatTable.deleteByThreadId(mContentResolver, lthread_id);
        logger.debug("deleteSingleChatConversationByThreadId threadId = " + lthread_id + " count = " + count);
        return count > 0;
    }
    
    public int clearGroupChatHistory(long lthread_id) {
        // Removes messages and type-2 file transfers but keeps the chat and member rows. Returns
        // the group message delete count.
        com.huawei.rcs.message.FileTransferTable.deleteByThreadId(mContentResolver, lthread_id, 2);
        int ret = com.huawei.rcs.message.GroupMessageTable.deleteByThreadId(mContentResolver, lthread_id);
        return ret;
    }

    public long addGroupChatMember(long thread_id, String name, String address, int partpStatus, int partpRole) {
        // Adds a member with sc group id 0. Returns the record id from the Uri, or -1.
        Uri uri = com.huawei.rcs.message.ChatMemberTable.addChatMember(mContentResolver, thread_id, 0L, name, address, partpRole, partpStatus);
        if (null == uri)
            return -1;
        String id = uri.getLastPathSegment();
        return Long.parseLong(id);
    }
    
    public boolean updateGroupChatMemberStatus(long id, int status) {
        // Updates the status of one member record.
        int count = ChatMemberTable.udpateChatMemberStatus(mContentResolver, id, status);
        logger.debug("updateGroupChatMemberStatus count = " + count + " status = " + status);
        return count > 0;
    }

    public boolean udpateChatMemberDisplayName(long id, String DisplayName) {
        // Updates one member's display name; used by updateSingleGroupMemberNickName.
        int count = ChatMemberTable.udpateChatMemberDisplayName(mContentResolver, id, DisplayName);
        logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + DisplayName);
        return count > 0;
    }
    
    public boolean updateGroupChatMemberRole(long id, int status) {
        // The int argument named status is written as the member's role.
        int count = ChatMemberTable.udpateChatMemberRole(mContentResolver, id, status);
        return count > 0;
    }

    public boolean removeGroupChatMember(long thread_id, long id) {
        // Deletes the member record within the thread and logs the count.
        int count = ChatMemberTable.deleteMemberByRecordId(mContentResolver, thread_id, id);
        logger.debug("removeGroupChatMember count = " + count + " recordId = " + id);
        return count > 0;
    }
    
    public HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(long thread_id) {
        // Map of the thread's members keyed by address, built by GroupMessageTable.
        return com.huawei.rcs.message.GroupMessageTable.getGroupMemberHashByThreadId(mContentResolver, thread_id);
    }

    /**
     * Type 3 rows, the ones the draft methods read, are excluded. A limit below 1 returns all rows
     * oldest first; otherwise the newest limit rows come newest first, e.g. limit 20 gives "date
     * DESC LIMIT 20".
     */
    public static Cursor gatherAllMessagesInCursor(Context context, long thread_id, int limit) {
        String orderBy = "date";
        if (limit < 1)
            orderBy += " ASC";
        else
            orderBy += " DESC LIMIT " + limit;

        Cursor cusor = gatherMessagesInCursor(context, thread_id, "type!='3'", orderBy);
        return cusor;
    }

    public static Cursor gatherAllMessagesInCursorByPhoneNumber(Context context, String address) {
        // Resolves the thread from the address first. An unknown address gives thread -1, whose
        // query normally returns no rows.
        Cursor cusor = gatherMessagesInCursor(context, getConversationIdByAddress(address), "type!='3'", "date ASC");
        return cusor;
    }

    private static Cursor searchTextMessagesInCursor(Context context, String search) {
        // Backslash-free LIKE escaping: '/' is the escape character and single quotes are doubled
        // so the text can be inlined. The '/' replacement must run first, or the slashes added
        // afterwards would be doubled; "50%_off" becomes "50/%/_off". Rows of file, image, voice,
        // location and vCard services are excluded, rows with no service kept.
        Cursor cusor = null;
        if (search != null) {
            search = search.replace("/", "//").replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");

            String where = "body" + " LIKE '%" + search + "%' ESCAPE '/' AND ((service_center != 'rcs.image' and service_center != 'rcs.ptt' and service_center != 'rcs.file' and service_center != 'rcs.location' and service_center != 'rcs.vcard') or service_center is null)";

            cusor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, null, where, null, "date" + " DESC");
        }
        return cusor;
    }

    private static Cursor searchTextGroupMessagesInCursor(Context context, String search) {
        // Same escaping as the single-chat search. Only group rows of types 1, 3 and 4 are
        // searched.
        Cursor cusor = null;
        if (search != null) {
            search = search.replace("/", "//").replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");

            String where = "body" + " LIKE '%" + search + "%' ESCAPE '/' AND (type= '1' or type= '3' or type= '4')";

            cusor = mContentResolver.query(com.huawei.rcs.message.GroupMessageTable.CONTENT_URI, null, where, null, "date" + " DESC");
        }
        return cusor;
    }

    public static List<Conversation> searchTextMessagesByCondition(List<Conversation> allEntries, HashMap<String, String> allUserName, String searchCondition) {
        // Runs three passes: contact name, number or group topic, then single-chat bodies, then
        // group bodies. Each later pass runs only while some conversations are still unmatched.
        // Results are sorted newest first by getTime. An empty condition or entry list returns an
        // empty list.
        List<Conversation> results = new ArrayList<Conversation>();
        if (TextUtils.isEmpty(searchCondition)) {
            return results;
        }
        if (allEntries == null || allEntries.isEmpty()) {
            return results;
        }
        HashMap<Long, Conversation> mGroupDisplayHashMap = new HashMap<Long, Conversation>();
        HashMap<Long, Conversation> mGroupSearchHashMap = new HashMap<Long, Conversation>();
        String lowerCondition = searchCondition.toLowerCase(Locale.getDefault());
        StringBuffer groupResultThreadIdBuffer = new StringBuffer();
        // Contact names are re-keyed by getOnlyUri so that they match the normalized numbers
        // computed below.
        Set<Map.Entry<String, String>> set = allUserName.entrySet();
        HashMap<String, String> allUser = new HashMap<String, String>(set.size() + 1);
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            allUser.put(SysApi.PhoneUtils.getOnlyUri(entry.getKey()), entry.getValue());
        }
        // search contact
        for (Iterator<Conversation> iter = allEntries.iterator(); iter.hasNext(); ) {
            Conversation entry = iter.next();
            // Groups match on their topic, case-insensitively in the default locale, and every
            // group is kept by thread id for the group-body pass.
            if (entry.isGroup()) {
                GroupConversation groupentry = (GroupConversation) entry;
                mGroupDisplayHashMap.put(entry.getThreadId(), entry);
                if (!TextUtils.isEmpty(groupentry.getTopic()) && groupentry.getTopic().toLowerCase(Locale.getDefault()).contains(lowerCondition)) {
                    mGroupSearchHashMap.put(entry.getThreadId(), entry);
                    results.add(entry);
                }
            } else {
                String number = entry.getNumber();
                if (number == null || "".equals(number.trim())) {
                    continue;
                }
                // The number is matched against the condition as typed. Only names and topics are
                // compared in lower case.
                if (number.contains(searchCondition)) {
                    results.add(entry);
                    // Matched single-chat threads are appended as "id|", e.g. "12|40|", and the
                    // body pass below searches this string.
                    groupResultThreadIdBuffer.append(entry.getThreadId()).append("|");
                    continue;
                }
                String unifyNumber = SysApi.PhoneUtils.getOnlyUri(number.replaceAll(" ", "").replaceAll("-", ""));
                String name = allUser.get(unifyNumber);
                if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(lowerCondition)) {
                    results.add(entry);
                    groupResultThreadIdBuffer.append(entry.getThreadId()).append("|");
                }
            }
        }
        // search small message
        Cursor info = null;
        if (allEntries.size() > results.size()) {
            try {
                info = searchTextMessagesInCursor(null, searchCondition);
                if (info != null && info.moveToFirst()) {
                    int indexThreadId = info.getColumnIndex("thread_id");
                    int indexMessageId = info.getColumnIndex("_id");
                    int indexBody = info.getColumnIndex("body");
                    do {
                        // The buffer is prefixed with '|' so the first id also sits between
                        // separators. For example, id 4 looks for "|4|" in "|12|40|" and finds
                        // nothing, while 40 matches.
                        long lthreadId = info.getLong(indexThreadId);
                        // discard messages that already in contact search
                        if (("|" + groupResultThreadIdBuffer).indexOf("|" + lthreadId + "|") < 0) {
                            for (Iterator<Conversation> iter = allEntries.iterator(); iter.hasNext(); ) {
                                Conversation entry = iter.next();
                                if (!entry.isGroup()) {
                                    if (entry.getThreadId() == lthreadId) {
                                        long lmessageId = info.getLong(indexMessageId);
                                        String body = info.getString(indexBody);
                                        // The matching row's id and body overwrite the
                                        // conversation's lastMsg, so the result shows the matched
                                        // text. This changes the caller's Conversation objects.
                                        entry.lastMsg.setKeyId(lmessageId);
                                        entry.lastMsg.setBody(body);
                                        results.add(entry);
                                        groupResultThreadIdBuffer.append(entry.getThreadId()).append("|");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    while (info.moveToNext());
                }
            } finally {
                if ((info != null))info.close();
            }
        }
        // search group message
        if (allEntries.size() > results.size()) {
            info = null;
            try {
                info = searchTextGroupMessagesInCursor(null, searchCondition);
                if (info != null && info.moveToFirst()) {
                    int indexThreadId = info.getColumnIndex("thread_id");
                    int indexMessageId = info.getColumnIndex("_id");
                    int indexBody = info.getColumnIndex("body");
                    do {
                        long lthreadId = info.getLong(indexThreadId);
                        long lmessageId = info.getLong(indexMessageId);
                        // Each group is added once. Because the query sorts by date descending,
                        // the newest matching row is the one kept.
                        if (!mGroupSearchHashMap.containsKey(lthreadId)) {
                            Conversation entry = mGroupDisplayHashMap.get(lthreadId);
                            if (entry != null) {
                                entry.getLastMsg().setKeyId(lmessageId);
                                entry.getLastMsg().setBody(info.getString(indexBody));
                                mGroupSearchHashMap.put(lthreadId, entry);
                                results.add(entry);
                            }
                        }
                    }
                    while (info.moveToNext());
                }
            } finally {
                if ((info != null))info.close();
            }
        }
        mGroupDisplayHashMap.clear();
        mGroupSearchHashMap.clear();
        if (results.size() > 0) {
            // Descending comparison by time, so the latest conversation comes first.
            Collections.sort(results, new Comparator<Conversation>() {

                @Override
                public int compare(Conversation object1, Conversation object2) {
                    return Long.valueOf( object2.getTime()).compareTo(Long.valueOf(object1.getTime()));
                }
            });
        }

        return results;
    }


	public static boolean markSingleSystemSmsStatusAsRead(Context context, long msgId) {
		// Sets read 1 on one SMS row through the given context's resolver.
		Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
		ContentValues values = new ContentValues(1);
		values.put("read", Integer.valueOf(1));
		int count = context.getContentResolver().update(uri, values, null, null);
		logger.debug("markSystemSmsStatusAsRead count = " + count);
		return count > 0;
	}

	/**
	 * mark all system sms messages status as READ from System table
	 * condition is thread_id
	 * */
	protected static boolean markAllSysMessageStatusAsRead(Context context, String number) {
		Uri uri = SmsTable.Sms.Inbox.CONTENT_URI;
		// The number is resolved with getConversationIdByAddress. An unknown number gives -1 and
		// an empty one 0, and the update then matches no inbox rows.
		long threadId = getConversationIdByAddress(number);
		String where = "thread_id='" + threadId + "' AND read='0'";
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put("read", Integer.valueOf(1));
			values.put("seen", Integer.valueOf(1));
			count = mContentResolver.update(uri, values, where, null);
			logger.debug("markAllSysMessageStatusAsRead count = " + count);
		} catch (Exception e) {
			// Retry without the "seen" column
			ContentValues values = new ContentValues(1);
			values.put("read", Integer.valueOf(1));
			count = mContentResolver.update(uri, values, where, null);
			logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
		}
		return count > 0 ? true : false;
	}

	/**
	 * Marks the received incoming file transfers of a peer as read.
	 * 
	 * */
	protected static boolean markAllFileMessageStatusAsRead(Context context, String number) {
		// Only incoming transfers (type 1) of the peer with status 3 get status 9.
		// mapTransferStatusToMsgStatus turns those from 4 into 0. The peer is bound as a selection
		// argument.
		ContentValues values = new ContentValues(1);
		Uri uri = FileTransferTable.CONTENT_URI;
		String where = "peer_uri=? AND transfer_status='3' AND type='1'";
		String[] selectionArgs = new String[] {String.valueOf(number)};
		values.put("transfer_status", Integer.valueOf(9));
		int count = context.getContentResolver().update(uri, values, where, selectionArgs);
		logger.debug("markAllFileMessageStatusAsRead count = " + count);
		return count > 0;
	}

	/**
	 * Sets the given status on all file transfers in status 1, 2 or 10.
	 * 
	 * */
	protected static int updateAllFileMessageStatus(Context context, int status) {
		// Sets the given status on every transfer whose status is 1, 2 or 10, and returns how many
		// changed.
		ContentValues values = new ContentValues(1);
		Uri uri = FileTransferTable.CONTENT_URI;
		String where = "transfer_status = '2' OR transfer_status = '1' OR transfer_status = '10'";
		values.put("transfer_status", status);
		int count = context.getContentResolver().update(uri, values, where, null);
		LogApi.i(TAG, "updateAllFileMessageStatus status : " + status + " count : " + count);
		return count;
	}

	/**
	 * Sets the given status on all SMS of type 4; a status of 64 also sets the type to 5.
	 * */
	protected static int updateAllSendingFileSmsStatus(Context context, int status) {
		// Only status 64 also moves the rows to type 5, the same pair
		// markAllSendingMessageStatusAsFailed writes. Any other status leaves the rows at type 4.
		Uri uri = SmsTable.Sms.CONTENT_URI;
		ContentValues values = new ContentValues(2);
		if (64 == status) {
			values.put("type", Integer.valueOf(5));
		}
		values.put("status", status);
		int count = mContentResolver.update(uri, values, "type = '4'", null);
		LogApi.i(TAG, "updateAllSendingFileSmsStatus status : " + status + " count : " + count);
		return count;
	}

	/**
	 * Marks all unread system SMS of a thread as read, except PTT messages.
	 * 
	 * */
	public static boolean markAllSysMessageStatusAsRead(Context context, long threadId) {
		// PTT rows are left unread. The explicit IS NULL test keeps rows with no service, because
		// in SQL the != comparison is not true for NULL.
		Uri uri = SmsTable.Sms.CONTENT_URI;
		String where = "thread_id='" + threadId + "' AND read='0'"
				+ " AND (service_center IS NULL OR service_center!='rcs.ptt')";
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put("seen", Integer.valueOf(1));
			values.put("read", Integer.valueOf(1));
			values.put("status", Integer.valueOf(0));
			count = context.getContentResolver().update(uri, values, where, null);
		} catch (Exception e) {
			// Retry without the "seen" column
			ContentValues values = new ContentValues(1);
			values.put("read", Integer.valueOf(1));
			values.put("status", Integer.valueOf(0));
			count = mContentResolver.update(uri, values, where, null);
			logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
		}
		logger.debug("markAllSysMessageStatusAsRead count = " + count);
		return count > 0 ? true : false;
	}

	/**
	 * Counts unread rows through the conversation Uri of one thread; 0 on failure.
	 */
	public static int queryUnreadMessagesCount(Context context, long conversationId) {
		ContentResolver cr = context.getContentResolver();
		int unreadCount = 0;
		String[] projection = new String[] {
			"COUNT(*)"
		};
		Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
		Cursor c = null;
		try {
			c = cr.query(uri, projection, "read=0", null, null);
			if (c != null && c.moveToFirst()) {
				unreadCount = c.getInt(0);
			}
		} catch (Exception e) {
			logger.error("queryUnreadMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return unreadCount;
	}

	/**
	 * The selection "1=1) group by(thread_id " closes the parenthesis the provider puts around the
	 * selection and adds a GROUP BY. Only the first group row is read, so the list always has
	 * exactly one entry: thread -1 with count 0 when nothing is found.
	 */
	public static List<ConversationEntry> queryAllMessagesCount(Context context) {
		ContentResolver cr = context.getContentResolver();
		int messageCounts = 0;
		long conversationId = -1;
		List<ConversationEntry> result = new ArrayList<ConversationEntry>();
		ConversationEntry conversion = new ConversationEntry(context);
		String[] projection = new String[] {
			"thread_id",
			"COUNT(*)"
		};
		Cursor c = null;
		try {
			c = cr.query(SmsTable.Sms.CONTENT_URI, projection, "1=1) group by(thread_id ", null, " date desc ");
			if (c != null && c.moveToFirst()) {
				messageCounts = c.getInt(1);
				conversationId = c.getLong(0);
			}
		} catch (Exception e) {
			logger.error("queryAllMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		logger.debug(" conversationId = " + conversationId + " messageCounts = " + messageCounts);
		conversion.setThreadId(conversationId);
		conversion.setMessageCount(messageCounts);
		result.add(conversion);
		return result;
	}

	/**
	 * Counts all SMS rows of the thread, drafts included; 0 on failure.
	 */
	protected static int getAllMessagesCount(Context context, long thread_id) {
		ContentResolver cr = context.getContentResolver();
		int messageCounts = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		String where = " thread_id = " + thread_id;
		Cursor c = null;
		try {
			c = cr.query(SmsTable.Sms.CONTENT_URI, projection, where, null, " date desc ");
			if (c != null && c.moveToFirst()) {
				messageCounts = c.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getAllMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return messageCounts;
	}

	public static int getAllFavoriteMessagesCount() {
		// Counts every favorite row; the error log reuses another method's name.
		ContentResolver cr = mContentResolver;
		int messageCounts = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		Cursor c = null;
		try {
			c = cr.query(FavoriteMessageTable.CONTENT_URI, projection, null, null, null);
			if (c != null && c.moveToFirst()) {
				messageCounts = c.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getAllMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return messageCounts;
	}

	/**
	 * chattype 2 counts group rows and any other value counts SMS rows. Reading with moveToLast
	 * gives the same value as moveToFirst for a single COUNT row.
	 */
	public static int getAllMessagesCount(int chattype) {
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		if((SmsTable.Sms.CONTENT_URI == null) || (GroupMessageTable.CONTENT_URI == null)){
			return 0;
		}
		Cursor cur = null;
		try {
			if (2 == chattype) {
				cur = cr.query(GroupMessageTable.CONTENT_URI, projection, null, null, null);
			} else {
				cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, null, null, null);
			}
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return Count;
	}

	/**
	 * Single chats count extension rows with service kind 0 or 2. Group chats count only the
	 * listed types, which leaves out notice types 30 and 50 to 65 and the 100 to 111 attachment
	 * and location types.
	 */
	public static int getBackupMessagesCount(int chattype) {
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		if((SmsExtTable.CONTENT_URI == null) || (GroupMessageTable.CONTENT_URI == null)){
			return 0;
		}
		Cursor cur = null;
		try {
			if (1 == chattype) {
				cur = cr.query(SmsExtTable.CONTENT_URI, projection, "service_kind = 0 OR service_kind = 2", null, null);
			} else {
				String where = "type = 0 OR type = 1 OR type = 2 OR type = 3 OR type = 4 OR type = 5 OR type = 6"
						+ " OR type = 7 OR type = 8 OR type = 10 OR type = 17 OR type = 18 OR type = 19"
						+ " OR type = 20 OR type = 25";
				cur = cr.query(GroupMessageTable.CONTENT_URI, projection, where, null, null);
			}
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getBackupMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return Count;
	}

	/**
	 * Use in get one thread or conversation's custom message unread count
	 * 
	 * */
	protected static int getCustomMessagesUnreadCount(long thread_id, String customType) {
		// Binds read 0, the thread and the service type as arguments, so the custom type needs no
		// escaping.
		ContentResolver cr = mContentResolver;
		int unreadCount = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		String[] selectionArgs = new String[] {String.valueOf(0), String.valueOf(thread_id), customType};
		Cursor cur = null;
		try {
			cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, "read = ? AND thread_id = ? AND "
					+ "service_center = ?", selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				unreadCount = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesUnreadCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return unreadCount;
	}

	/**
	 * Use in get one thread or conversation's unread count
	 * 
	 * */
	protected static int getUnreadMessagesCount(long thread_id) {
		// Counts unread SMS rows of one thread with an inlined thread id.
		ContentResolver cr = mContentResolver;
		int unreadCount = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		String where = "read=0" + " and " + "thread_id" + " =" + thread_id;
		Cursor cur = null;
		try {
			cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, where, null, null);
			if (cur != null && cur.moveToFirst()) {
				unreadCount = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getUnreadMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return unreadCount;
	}

	/**
	 * Use in get all thread or conversation's unread count
	 * */
	public static HashMap<Long, Integer> queryUnreadMessagesCount(Context context) {
		// Uses the same parenthesis-closing GROUP BY as queryAllMessagesCount. Threads with no
		// unread rows are missing from the map, not mapped to 0.
		ContentResolver cr = context.getContentResolver();
		HashMap<Long, Integer> result = new HashMap<Long, Integer>();
		String[] projection = new String[] {
			"thread_id",
			"COUNT(*)"
		};
		Cursor cur = null;
		try {
			cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, "read=0) group by(thread_id ", null, " date desc ");
			if (cur != null && cur.moveToFirst()) {
				do {
					long conversationId = cur.getLong(0);
					int unreadCount = cur.getInt(1);
					result.put(conversationId, unreadCount);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			logger.error("queryUnreadMessagesCount exception.");
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Give Conversation Id to get unread Message SmsExt
	 * 
	 * @param conversationId
	 * 
	 * @return list of message
	 * */
	public static List<MessageEntry> gatherUnreadFromSmsExtByThreadId(long conversationId) {

		// Reads unread extension rows oldest first. The entry id is msg_id, which is the SMS row
		// id, and the date column becomes the global date.
		List<MessageEntry> result = new ArrayList<MessageEntry>();

		final String where = "read=0 and thread_id=" + conversationId;

		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION, where, null, "date ASC");
			logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = " + conversationId);
			if (cur != null && cur.moveToFirst()) {
				do {
					MessageEntry message = new MessageEntry(mContext);

					long id = cur.getLong(cur.getColumnIndex("msg_id"));
					long threadid = cur.getLong(cur.getColumnIndex("thread_id"));

					String address = cur.getString(cur.getColumnIndex("address"));
					String globalMsgId = cur.getString(cur.getColumnIndex("global_id"));
					String globalDate = cur.getString(cur.getColumnIndex("date"));
					String type = cur.getString(cur.getColumnIndex("type"));
					int read = cur.getInt(cur.getColumnIndex("read"));
					int status = cur.getInt(cur.getColumnIndex("status"));
					int iNeedDis = cur.getInt(cur.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadid
							+ " address = " + address + " read = " + read + " status = " + status + " iNeedDis = "
							+ iNeedDis);

					message.setIsRead((read == 1));
					message.setStatus(status);
					message.setConversationId(threadid);
					message.setAddress(address);
					message.setId(id);
					message.setGlobalMsgId(globalMsgId);
					message.setGlobalDate(globalDate);
					message.setServiceType(type);
					message.setNeedDisplay((1 == iNeedDis));
					result.add(message);

				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			logger.error("gatherUnreadFromSmsExtByThreadId", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Give Conversation Id to get send Notice failed Message SmsExt *
	 * 
	 * @param threadId
	 * 
	 * @return list of message
	 * */
	public static List<MessageEntry> getSendNoticeFailedFromSmsExtByThreadId(long threadId) {

		// Same mapping as gatherUnreadFromSmsExtByThreadId, plus the instance id from the body
		// column and the contribution id.
		List<MessageEntry> result = new ArrayList<MessageEntry>();

		// Status 1 marks a failed send notice
		final String where = "status=1 and thread_id=" + threadId;

		Cursor cur = null;
		try {
			cur = mContentResolver.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION, where, null,
					"date ASC");
			logger.debug("getSendNoticeFailedFromSmsExtByThreadId conversationId = " + threadId);
			if (cur != null && cur.moveToFirst()) {
				do {
					MessageEntry message = new MessageEntry(mContext);

					long id = cur.getLong(cur.getColumnIndex("msg_id"));
					long threadid = cur.getLong(cur.getColumnIndex("thread_id"));
					String address = cur.getString(cur.getColumnIndex("address"));
					String globalMsgId = cur.getString(cur.getColumnIndex("global_id"));
					String globalDate = cur.getString(cur.getColumnIndex("date"));
					int read = cur.getInt(cur.getColumnIndex("read"));
					String instanceId = cur.getString(cur.getColumnIndex("body"));
					int status = cur.getInt(cur.getColumnIndex("status"));
					String contId = cur.getString(cur.getColumnIndex("contribution_id"));
					int iNeedDis = cur.getInt(cur.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadid
							+ " address = " + address + " read = " + read + " status = " + status + " contId = "
							+ contId + " iNeedDis = " + iNeedDis);

					message.setIsRead((read == 1));
					message.setStatus(status);
					message.setConversationId(threadid);
					message.setAddress(address);
					message.setId(id);
					message.setGlobalMsgId(globalMsgId);
					message.setGlobalDate(globalDate);
					message.setInstanceId(instanceId);
					message.setContributionId(contId);
					message.setNeedDisplay((1 == iNeedDis));
					result.add(message);

				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			logger.error("getSendNoticeFailedFromSmsExtByThreadId", e);
		} finally {
			if (null != cur) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Fills a message entry from the current row of a system SMS cursor.
	 * 
	 * */
	protected static void fillSingleMessageByCursor(Context context, MessageEntry message, Cursor c) {
		// Box types 1 and 3 keep their value with status -1. Types 4 and 5 become type 2 with
		// status 0 and 4, type 6 becomes type 2 with -1, and unknown types become 0. context is
		// not used.
		if (null != message && null != c) {
			message.setId(c.getLong(c.getColumnIndex("_id")));
			message.setConversationId(c.getLong(c.getColumnIndex("thread_id")));
			message.setAddress(c.getString(c.getColumnIndex("address")));
			message.setDate(c.getLong(c.getColumnIndex("date")));

			int type = c.getInt(c.getColumnIndex("type"));
			int status = c.getInt(c.getColumnIndex("status"));

			switch (type) {
				case 1:
					message.setType(1);
					message.setStatus(-1);
					break;
				case 2:
					message.setType(2);
					break;
				case 3:
					message.setType(3);
					message.setStatus(-1);
					break;
				case 4:
					message.setType(2);
					message.setStatus(0);
					break;
				case 5:
					message.setType(2);
					message.setStatus(4);
					break;
				case 6:
					message.setType(2);
					message.setStatus(-1);
					break;
				default:
					message.setType(0);
					message.setStatus(-1);
					break;
			}

			// For type 2 the SMS status is translated: 0 to 3, 8 to 2, 16 to 1, 64 to 4, anything
			// else to -1. For example, a row marked by markOutgoingTextMessageStatusAsDelivered
			// shows status 2.
			if (type == 2) {
				switch (status) {
					case 0:
						message.setStatus(3);
						break;
					case 8:
						message.setStatus(2);
						break;
					case 16:
						message.setStatus(1);
						break;
					case 64:
						message.setStatus(4);
						break;
					default:
						message.setStatus(-1);
						break;
				}
			}

			message.setSubject(c.getString(c.getColumnIndex("subject")));
			message.setBody(c.getString(c.getColumnIndex("body")));
			final String serviceType = c.getString(c.getColumnIndex("service_center"));

			message.setServiceType(serviceType);
			message.setIsRead((1 == c.getInt(c.getColumnIndex("read"))));
			message.setHasLocked((1 == c.getInt(c.getColumnIndex("locked"))));
		}

	}

	/**
	 * Get Conversation id by message id
	 * 
	 * */
	public static long getConversationIdByMessageId(long messageId) {

		// Returns the SMS row's thread_id, or 0 when no row exists.
		ContentResolver cr = mContext.getContentResolver();
		long theadId = 0;
		Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, messageId + "");

		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				theadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
			}
		} catch (Exception e) {
			logger.error("getConversationIdByMessageId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return theadId;
	}


    /**
     * A non-positive id returns 0 at once. Otherwise a running transfer (status 2) is cancelled
     * first. Then the message row is deleted, plus its extension rows for single chats, then the
     * transfer rows and the files on disk. The count stays -1 when chatType is not 1, 2 or 3, or
     * when the SMS delete throws.
     */
    public static int deleteMessage(long messageId, int chatType) {
        int count = 0;
        int fileTransferState = 0;
        if (messageId <= 0) {
            return count;
        }

        // The transfer info is read before anything is deleted, so its file and compressed paths
        // are still known for the file cleanup at the end.
        FileTransferEntry fileTransfer = FileTransferTable
                .getFileTransferInfoByAttachedMessageId(mContext, messageId, chatType);
        if (null != fileTransfer) {
            fileTransferState = fileTransfer.getStatus();
            if (fileTransferState == 2) {
                // Cancel the file transfer
                Messaging.getInstance(mContext).cancelFileTransferSession(messageId, chatType);
            }
        }
        ContentResolver resolver = mContentResolver;
        count = -1;
        if (1 == chatType) {
            Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
            try {
                count = resolver.delete(uri, null, null);
            } catch (Exception e) {
                LogApi.e(TAG, "deleteMessage error" + e.getMessage());
            }
            deleteExtensionMessage(messageId);
        } else if (2 == chatType || 3 == chatType) {
            count = GroupMessageTable.deleteByMsgId(resolver, messageId);
        }
        LogApi.d(TAG, "deleteMessage messageId : " + messageId + " chatType : " + chatType + " count : " + count);

        // file transactions brought into the message ID , remove the attached file information
        deleteFileTransferEntry(messageId, chatType);
        // When deleting a message , the file attached to this message delete it
        if (null != fileTransfer) {
            FileTransUtils.FileDeleteUtils.deleteFile(fileTransfer.getFileName());
            FileTransUtils.FileDeleteUtils.deleteFile(fileTransfer.getCompressPath());
        }
        return count;
    }

    /**
     * Delete favorite message
     *
     * @param mainid
     *            ID
     */
    public static int deleteFavoriteMessage(long mainid) {
        // Returns 0 without a delete for a non-positive id.
        ContentResolver resolver = mContentResolver;

        if (mainid <= 0) {
            return 0;
        }

        return FavoriteMessageTable.deleteByMessageId(resolver, mainid);
    }

    /**
     * Add information to the favorites
     *
     * @param mainid
     *            Attachments message ID
     * @param chattype
     *            Attachments type
     * @param collectDate
     *            Collect time
     */
    public static long addFavoriteMessage(long mainid,int chattype,long collectDate) {
        // Returns 0 without writing for a non-positive id; otherwise it returns whatever
        // FavoriteMessageTable.addFavoriteMessage returns.
        ContentResolver resolver = mContentResolver;

        if (mainid <= 0) {
            return 0;
        }
        return FavoriteMessageTable.addFavoriteMessage(resolver, mContext, mainid,chattype,collectDate);
    }

    public static int addFavoriteMessage(int msgtype,long _collectDateTime,long _DateTime,long _threadId,String _Subject,
            String _GroupName, String _Groupchaturi, String _Peer,
            String _Body, boolean _IsSender, String _ConversationId,
            String _ContributionId,int _type,String _fileName,String _filetype,String _previewImage,
            long _filesize,String _filetransId,int _serviceKind) {

        // Copies the arguments into a FavoriteMessage and passes it with empty ContentValues to
        // FavoriteMessageTable. Always returns 0, whatever that insert does.
        ContentResolver resolver = mContentResolver;

        FavoriteMessage favoriteMessage = null;
        ContentValues values = new ContentValues(1);
        PeerInfo peerInfo = new PeerInfo(_Peer);
        favoriteMessage = new FavoriteMessage(0L,true,peerInfo,"","",_type,msgtype);

        favoriteMessage.setPeer(peerInfo);
        favoriteMessage.setthreadId(_threadId);
        favoriteMessage.setBody(_Body);
        favoriteMessage.setFavoriteConversationId(_ConversationId);
        favoriteMessage.setContributionId(_ContributionId);
        favoriteMessage.setDateTime(_DateTime);
        favoriteMessage.setChatType(msgtype);
        favoriteMessage.setType(_type);
        favoriteMessage.setServiceKind(_serviceKind);
        favoriteMessage.setCollectDateTime(_collectDateTime);
        favoriteMessage.setGroupName(_GroupName);
        favoriteMessage.setGroupChatUri(_Groupchaturi);
        favoriteMessage.setSubject(_Subject);
        favoriteMessage.setSender(_IsSender);
        favoriteMessage.setFileName(_fileName);
        favoriteMessage.setFileType(_filetype);
        favoriteMessage.setpreviewImage(_previewImage);
        favoriteMessage.setFileSize(_filesize);
        favoriteMessage.setFileTransId(_filetransId);

        FavoriteMessageTable.addFavoriteMessage(resolver, mContext, values, favoriteMessage);
        return 0;
    }

    /**
     * 获取收藏记录List
     */
    public static List<FavoriteMessage> getFavoritMessageList(int Messagecount) {
        // Returns up to Messagecount favorites as FavoriteMessageTable builds them.
        return FavoriteMessageTable.getMessageList(mContext, Messagecount);
    }

    /**
     * Obtain a favorite record by message ID
     *
     * @param mainid
     * 					message ID
     */
    public static FavoriteMessage getFavoriteMessageEntryByMessageId(long mainid) {

        // Returns null for a non-positive id without a query.
        if (mainid <= 0) {
            return null;
        }
        return FavoriteMessageTable.getFavoriteMessageEntryByMessageId(mContext, mainid);
    }

    /**
     * Delete the message by message ID ,for cancel to send data
     *
     * @param entryId
     *            file ID
     * @param mainid
     *            Attachments that contain the message ID
     */
    protected static int deleteMessageForResume(long entryId, long mainid, int chatType) {
        // Deletes the message when mainid is positive, and the transfer record when entryId is
        // positive. The returned count is that of the last delete done, so the record delete wins
        // when both run. Only chat types 1 and 2 delete a message.
        int count = 0;
        ContentResolver resolver = mContentResolver;

        if (mainid > 0) {
            if (1 == chatType) {

                // Delete messages
                try {
                    Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + mainid);
                    count = resolver.delete(uri, null, null);
                } catch (Exception e) {
                    LogApi.d(TAG, "deleteMessageForResume delete sms exception messageId = " + mainid);
                }
                deleteExtensionMessage(mainid);
            } else if (2 == chatType) {
                count = GroupMessageTable.deleteByMsgId(resolver, mainid);
            }
            LogApi.d(TAG, "deleteMessageForResume() delete message, msgId:" + mainid + ", chatType:" + chatType
                    + ", count:" + count);
        }


        // Delete the transfer information
        if (entryId > 0) {
            count = FileTransferTable.deleteFileByRecordId(mContentResolver, entryId);
            LogApi.d(TAG, "deleteMessageForResume() delete file info, recordId:" + entryId + ", chatType:" + chatType
                    + ", count:" + count);
        }

        return count;
    }

    private static Cursor gatherMessagesInCursor(Context context, long theadId, String selection, String orderBy) {
        // context is not used. The caller owns the returned cursor and must close it.
        ContentResolver resolver = mContentResolver;
        Cursor cursor = null;
        String[] cols = {"*"};
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(theadId));
        cursor = resolver.query(uri, cols, selection, null, orderBy);
        return cursor;
    }

    /**
     * copy smd db data to rcs db
     *
     * @return copy count
     */
    static int copySmsToRcs() {
        // Copies the platform SMS provider into the RCS table and can resume. Rows are read newest
        // first, the last copied id is saved, and a restart copies only ids below it. Returns -2
        // while a copy runs, -1 when SmsTable.isSystemSms is true, -3 on an error, otherwise the
        // stored total.
        int totalCopyCount = -1;
        if (isCopingSms) {
            LogApi.d(TAG, "copySmsToRcs isCopingSms");
            return -2;
        }

        if (SmsTable.isSystemSms()) {
            LogApi.d(TAG, "copySmsToRcs need rcs im,no sys im");
            return totalCopyCount;
        }

        long start = System.currentTimeMillis();
        isCopingSms = true;

        int haveCopyMsgId = HwRCSPreference.getInt("COPY_SMS_ID", -1);
        LogApi.d(TAG, "copySmsToRcs haveCopyMsgId:" + haveCopyMsgId);
        String selection = null;
        HashMap<Long, Long> old_newThreadIdMap = new HashMap<Long, Long>();
        // On a first run with no saved id, existing extension rows and single-chat transfer rows
        // are remapped to new thread ids first. That fills the map the copy then reuses.
        if (haveCopyMsgId >= 0) {
            selection = "_id < " + haveCopyMsgId;
            totalCopyCount = HwRCSPreference.getInt("COPY_SMS_COUNT", 0);
        } else {
            totalCopyCount = 0;
            // online copy sms to rcs, when copy send messages, update the old thread id that have copied.
            updateOldThreadId(old_newThreadIdMap, SmsExtTable.CONTENT_URI, null);
            updateOldThreadId(old_newThreadIdMap, FileTransferTable.CONTENT_URI, "chat_type=1");
        }

        Uri SYS_SMS_CONTENT_URI = Uri.parse("content://sms");
        String orderby = "_id desc";

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(SYS_SMS_CONTENT_URI, null, selection, null, orderby);
            if (cursor.moveToFirst()) {
                // The total is stored only on a first run, so a resumed copy reports the original
                // total rather than the rows left.
                if (haveCopyMsgId < 0) {
                    totalCopyCount = cursor.getCount();
                    HwRCSPreference.commitInt("COPY_SMS_COUNT", totalCopyCount);
                }

                copySmsItems(cursor, old_newThreadIdMap);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "copySmsToRcs error :" + e.getMessage());
            totalCopyCount = -3;
            return totalCopyCount;
        } finally {
            // The flag is cleared on every exit, including the error return.
            isCopingSms = false;
            if (null != cursor)
                cursor.close();
        }

        long diff = System.currentTimeMillis() - start;
        LogApi.d(TAG, "copySmsToRcs end ," + "sms count:" + totalCopyCount + ",use time:" + diff);
        return totalCopyCount;
    }

    /**
     * Inserts each source row under its original _id. Its thread id is mapped through
     * old_newThreadIdMap, and a new thread is created the first time an old thread id appears. The
     * resume id is saved after each successful insert; a failed insert is logged and skipped.
     */
    private static void copySmsItems(Cursor cursor, HashMap<Long, Long> old_newThreadIdMap) {

        Uri uri = SmsTable.Sms.CONTENT_URI;

        int cntAddrss = cursor.getColumnIndex("address");
        int cntDate = cursor.getColumnIndex("date");
        int cntService = cursor.getColumnIndex("service_center");
        int cntRead = cursor.getColumnIndex("read");
        int cntSubject = cursor.getColumnIndex("subject");
        int cntBody = cursor.getColumnIndex("body");
        int cntId = cursor.getColumnIndex("_id");
        int cntType = cursor.getColumnIndex("type");
        int cntStatus = cursor.getColumnIndex("status");
        int cntTheadId = cursor.getColumnIndex("thread_id");

        int count = 0;
        int totalCopyCount = cursor.getCount();

        do {
            String address = adjustNumber(cursor.getString(cntAddrss));

            // get thread id
            Long thread_id = cursor.getLong(cntTheadId);
            Long new_threadId = old_newThreadIdMap.get(thread_id);

            if (new_threadId == null) {
                new_threadId = getInstance().getOrCreateThreadId(address);
                old_newThreadIdMap.put(thread_id, new_threadId);
            }

            ContentValues values = new ContentValues(10);
            values.put("address", address);
            values.put("date", cursor.getLong(cntDate));
            String serviceType = cursor.getString(cntService);
            values.put("service_center", serviceType);
            values.put("read", cursor.getInt(cntRead));
            values.put("subject", cursor.getString(cntSubject));
            values.put("body", cursor.getString(cntBody));
            values.put("thread_id", new_threadId);
            int msgType = cursor.getInt(cntType);
            values.put("type", msgType);
            int status = cursor.getInt(cntStatus);
            values.put("status", status);
            int oldId = cursor.getInt(cntId);
            values.put("_id", cursor.getInt(cntId));
            // insert sys sms data to rcs
            try {
                mContentResolver.insert(uri, values);
                HwRCSPreference.commitInt("COPY_SMS_ID", oldId);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }

            // Progress is logged every 40 rows, starting with the first.
            if ((count % 40) == 0) {
                LogApi.d(TAG, "copySmsItems " + count + "/" + totalCopyCount);
            }
            count++;
        } while (cursor.moveToNext());
    }

    /**
     * online copy sms to rcs, when copy send messages, update the old thread id that have copied.
     *
     * @param old_newThreadIdMap
     * @param query_uri
     */
    static void updateOldThreadId(HashMap<Long, Long> old_newThreadIdMap, Uri query_uri, String filter) {
        // For each row of query_uri, optionally filtered, the stored thread id is treated as an
        // old one. It is replaced when a new id can be resolved; rows whose old thread has no
        // address stay unchanged.
        Cursor notCopyCursor = mContentResolver.query(query_uri, new String[] { "_id", "thread_id" }, filter, null, null);
        int updateThreadCount = 0;
        if (notCopyCursor.moveToFirst()) {
            do {
                long id = notCopyCursor.getLong(0);
                Long old_threadId = notCopyCursor.getLong(1);
                Long new_threadId = getNewThreadIdByOldId(old_newThreadIdMap, old_threadId);
                Log.w(TAG, "updateOldThreadId new:" + new_threadId + ", old:" + old_threadId + ",id:" + id);
                if (new_threadId != null) {
                    ContentValues values = new ContentValues(1);
                    values.put("thread_id", new_threadId);
                    updateThreadCount += mContentResolver.update(query_uri, values, "_id=" + id, null);
                }
            } while (notCopyCursor.moveToNext());
        }
        notCopyCursor.close();
        LogApi.d(TAG, "updateOldThreadId uri:" + query_uri + ",updateThreadCount:" + updateThreadCount);
    }

    /**
     * get newThreadId by old thread id
     *
     * @param old_newThreadIdMap
     * @param old_threadId
     * @return
     */
    private static Long getNewThreadIdByOldId(HashMap<Long, Long> old_newThreadIdMap, Long old_threadId) {
        // Checks the cache first. Otherwise it takes the first distinct address of that thread in
        // the platform SMS provider and gets or creates the RCS thread for it. Only a non-empty
        // address is cached, so a thread with none is looked up again next time.
        Long new_threadId = old_newThreadIdMap.get(old_threadId);

        if (new_threadId == null) {
            Cursor cursor = mContentResolver.query(Uri.parse("content://sms"), new String[] { "DISTINCT address" },
                    "thread_id=" + old_threadId, null, null);
            if (cursor.moveToFirst()) {
                String address = cursor.getString(0);
                if (!TextUtils.isEmpty(address)) {
                    new_threadId = getInstance().getOrCreateThreadId(address);
                    old_newThreadIdMap.put(old_threadId, new_threadId);
                }
            }
            cursor.close();

        }
        return new_threadId;
    }

    /**
     * Delete messages extension information table
     *
     * @param mainid
     *            Message ID
     */
    private static void deleteExtensionMessage(long mainid) {
        // Removes every extension row for the message and logs the count.
        ContentResolver resolver = mContentResolver;
        int count = SmsExtTable.deleteByMsgId(resolver, mainid);
        logger.debug("Delete message extension information: message Id = " + mainid + ", number of rows = " + count);
    }

    /**
     * Get the conversation ID of a non-group thread by address
     * @param address
     * @return theadId
     */
    protected static long getConversationIdByAddress(String address) {
        // Returns 0 for a null or empty address and -1 when no non-group SMS row matches. Threads
        // whose threads row has type 1 are excluded in SQL.
        ContentResolver resolver = mContentResolver;
        long theadId = -1;

        if (address != null && !TextUtils.isEmpty(address)) {
            String fillAddr = adjustNumber(address);

            String where = null;
            String[] whereArgs = null;
            int maxMatchLen = SysApi.PhoneUtils.getMaxUriLenForCmp();
            boolean bMatch = false;
            // Addresses at least getMaxUriLenForCmp characters long are matched with LIKE on their
            // getOnlyUri form; shorter ones must match exactly. For example, with a limit of 11, a
            // 12-character address takes the fuzzy path.
            if (fillAddr.length() >= maxMatchLen) {
                bMatch = true;
                fillAddr = SysApi.PhoneUtils.getOnlyUri(fillAddr);
                where = "address LIKE ? and thread_id not in (select _id from threads where type = 1)";
                whereArgs = new String[] { "%" + fillAddr + "%" };
            } else {
                where = "address = ? and thread_id not in (select _id from threads where type = 1)";
                whereArgs = new String[] { fillAddr };
            }
            Cursor cur = null;
            try {
                Uri uri = SmsTable.Sms.CONTENT_URI;
                cur = resolver.query(uri, null, where, whereArgs, null);
                if (cur != null && cur.moveToFirst()) {
                    theadId = cur.getLong(cur.getColumnIndex("thread_id"));
                    String adr = cur.getString(cur.getColumnIndex("address"));
                    logger.debug("MessageTable " + "getConversationIdByAddress address ="
                    		+ adr + " theadId = " + theadId);

                    // A fuzzy hit is kept only when the stored address contains '@' or ends with
                    // the caller's original, unadjusted address; otherwise it becomes -1.
                    if (bMatch && adr != null && !adr.contains("@")) {
                        if (!adr.endsWith(address)) {
                            logger.debug("MessageTable " + "getConversationIdByAddress fuzzy matching error");
                            theadId = -1;
                        }
                    }
                }else{
                    theadId = -1;
                }
            } catch (Exception e) {
                logger.error("getConversationIdByAddress exception.");
            }

            if (cur != null) {
                cur.close();
            }
        } else {
            theadId = 0;
        }
        
        return theadId;
    }

    /**
     * Get serviceType by message id
     *
     * @param mContext
     *            application context
     * @param mainid
     *            Smsid
     * @return smsBody serviceType
     */
    public static String getServiceTypeMessageId(Context mContext, String mainid) {
        // The mContext parameter shadows the static field. Returns service_center of the row, or
        // null.
        ContentResolver resolver = mContext.getContentResolver();
        String serviceType = null;
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + mainid);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{"service_center"}, null, null, null);

            if ((cursor != null) && cursor.moveToFirst()) {
            	serviceType = cursor.getString(cursor.getColumnIndex("service_center"));
            }
        } catch (Exception e) {
            logger.error("getServiceTypeMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return serviceType;
    }

    /**
     * Get the sms body by message ID
     *
     * @param mContext
     *            application context
     * @param mainid
     *            Smsid
     * @return smsBody sms content
     */
    public static String getBodyByMessageId(Context mContext, String mainid) {
        // The parameter shadows the static field. The column names are logged before the body is
        // read; null when the row is absent.
        ContentResolver resolver = mContext.getContentResolver();
        String smsBody = null;
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + mainid);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);

            if ((cursor != null) && cursor.moveToFirst()) {
                logger.debug(Arrays.toString(cursor.getColumnNames()));
                smsBody = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            logger.error("getBodyByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return smsBody;
    }

    /**
     * Get the timestamp based on message ID
     *
     * @param mContext
     *            application context
     * @param messageId
     *            Message ID
     * @return if exist ,return time;otherwise return 0
     */
    public static Long getDateTimeByMessageId(Context mContext, long messageId, int chatType) {

        // chatType 1 reads the SMS date and 2 asks GroupMessageTable. Any other type, including 3,
        // returns 0.
        ContentResolver resolver = mContext.getContentResolver();
        Long timeMillis = 0L;
        Cursor cursor = null;
        try {
            if (1 == chatType) {
                Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
                cursor = resolver.query(uri, null, null, null, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    timeMillis = cursor.getLong(cursor.getColumnIndex("date"));
                }
            } else if (2 == chatType) {
                timeMillis = GroupMessageTable.getGroupDateTimeMessageByMsgId(mContext, messageId);
            }
        } catch (Exception e) {
            logger.error("getDateTimeByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        logger.debug("getDateTimeByMessageId dateTime = " + timeMillis + " chatType = " + chatType);
        return timeMillis;
    }

    /**
     *
     * @brief get message data from messages table by message's id
     * @param context Context
     * @param messageId id
     * @return MessageEntry
     */
    public static MessageEntry getMessageEntryByMessageId(Context context, long messageId) {
        // Always returns an entry. When the row is absent, the entry keeps the values the
        // MessageEntry constructor set.
        ContentResolver resolver = context.getContentResolver();
        MessageEntry msg = new MessageEntry(context);

        logger.debug("getMessageEntryByMessageId message ID: " + messageId);
        String where = BaseColumns._ID + "='" + messageId + "'";
        String[] projection = { "*" };

        Cursor cursor = null;
        try {
            cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, where, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                fillSingleMessageByCursor(context, msg, cursor);
            }
        } catch (Exception e) {
            logger.error("getMessageEntryByMessageId", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return msg;
    }

    /**
     * Get the file name by the message ID
     *
     * @param mContext
     *            Context
     * @param mainid
     *            message ID
     */
    public static String getFilePathByMessageIdFromExtendedDB(Context mContext, long mainid, int chatType) {
        // Returns the file_name column of the transfer record, which getImageFromDb uses as a file
        // path; null when absent.
        ContentResolver resolver = mContext.getContentResolver();
        String filePath = null;

        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, mainid, chatType);

            if ((cursor != null) && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex("file_name"));
            }
        } catch (Exception e) {
            logger.error("getFilePathByMessageIdFromExtendedDB", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * get file content by extended db.
     *
     * @param context
     * @param mainid
     * @param chatType
     * @return VCardEntry
     */
    public static VCardEntry getVcardByMessageIdFromExtendedDB(Context context, long mainid, int chatType) {
        // The vCard content is read from file_path, the same column fillFileMessageListByCursor
        // passes to setvCardJsonData. An empty value gives null instead of a parse.
        ContentResolver resolver = context.getContentResolver();
        String fileContent = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, mainid, chatType);

            if ((cursor != null) && cursor.moveToFirst()) {
                fileContent = cursor.getString(cursor.getColumnIndex("file_path"));
            }
        } catch (Exception e) {
            logger.error("getFilePathByMessageIdFromExtendedDB", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return TextUtils.isEmpty(fileContent) ? null : VCardEntry.parse(fileContent);
    }

    /**
     * Get the file duration by the message ID
     *
     * @param mContext
     *            Context
     * @param mainid
     *            message ID
     */
    public static int getDurationByMessageIdFromExtendedDB(Context mContext, long mainid, int chatType) {
        // Returns file_duration of the attached record, 0 when absent.
        ContentResolver resolver = mContext.getContentResolver();
        int duration = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(resolver, mainid, chatType);

            if ((cursor != null) && cursor.moveToFirst()) {
                duration = cursor.getInt(cursor.getColumnIndex("file_duration"));
            }
        } catch (Exception e) {
            logger.error("getDurationByMessageIdFromExtendedDB", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return duration;
    }
    

    /**
     * Always returns an entry. Name and path stay null and size and duration 0 when there is no
     * row.
     */
    public static FileTransferEntry getPictureByMessageIdFromExtDB (Context context, long messageId, int chatType) {
        ContentResolver cr = context.getContentResolver();
        FileTransferEntry fileTransferEntry = new FileTransferEntry();

        String fileName = null;
        long filesize = 0;
        String filepath = null;
        int duration = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(cr, messageId,
                    chatType);
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(cursor
                        .getColumnIndex("file_name"));
                filesize = cursor.getLong(cursor
                        .getColumnIndex("file_size"));
                filepath = cursor.getString(cursor
                        .getColumnIndex("file_path"));
                duration = cursor.getInt(cursor
                        .getColumnIndex("file_duration"));
            }
        } catch (Exception e) {
            logger.error("getPictureByMessageIdFromExtDB exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        fileTransferEntry.setFileName(fileName);
        fileTransferEntry.setFilesize(filesize);
        fileTransferEntry.setFileContent(filepath);
        fileTransferEntry.setDuration(duration);
        return fileTransferEntry;
    }
    
    /**
     * context is not used. The cursor is closed after the try instead of in a finally block.
     */
    public static String getCompressFilePathByMessageIdFromExtDB (Context context, long messageId, int chatType) {
        ContentResolver cr = mContentResolver;
        String compressPath = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(cr, messageId,
                    chatType);
            if (cursor != null && cursor.moveToFirst()) {
                compressPath = cursor.getString(cursor
                        .getColumnIndex("compress_path"));
            }
        } catch (Exception e) {
            logger.error("getCompressFilePathByMessageIdFromExtDB", e);
        }
        if (cursor != null) {
            cursor.close();
        }
        
        return compressPath;
    }

    /**
     * Same query as getDurationByMessageIdFromExtendedDB but through the stored resolver; the
     * context parameter is not used.
     */
    public static int getPTTDurationByMessageIdFromExtendedDB (
            Context context, long messageId, int chatType) {
        ContentResolver cr = mContentResolver;

        int duration = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(cr, messageId,
                    chatType);
            if (cursor != null && cursor.moveToFirst()) {
                duration = cursor
                        .getInt(cursor
                                .getColumnIndex("file_duration"));
            }
        } catch (Exception e) {
            logger.error("getPTTDurationByMessageIdFromExtendedDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return duration;
    }
    
    /**
     * msg_id is read as a string and parsed, so an unparsable value ends in the catch and -1 is
     * returned. The early return still closes the cursor through finally.
     */
    public static long getFileTransferMsgIdByRecordId(Context context, long recordId) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        long msgid = -1;
        try {
            cursor = FileTransferTable.queryByRecordId(cr, recordId);
            if (cursor == null || !cursor.moveToFirst())
                return -1;
            msgid = Long.parseLong(cursor.getString(cursor
                    .getColumnIndex("msg_id")));
        } catch (Exception e) {
            logger.error("getFileTransferMsgIdByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgid;
    }
    
    /**
     * Same as the overload above, but through the stored resolver.
     */
    public static long getFileTransferMsgIdByRecordId(long recordId) {
        ContentResolver cr = mContentResolver;
        Cursor cursor = null;
        long msgid = -1;
        try {
            cursor = FileTransferTable.queryByRecordId(cr, recordId);
            if (cursor == null || !cursor.moveToFirst())
                return -1;
            msgid = Long.parseLong(cursor.getString(cursor
                    .getColumnIndex("msg_id")));
        } catch (Exception e) {
            logger.error("getFileTransferMsgIdByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgid;
    }

    /**
     * Deletes transfer rows attached to the message and logs the count.
     */
    private static void deleteFileTransferEntry(long messageId, int chatType) {
        ContentResolver cr = mContentResolver;
        int count = FileTransferTable.deleteFileByMsgId(cr, messageId, chatType);
        LogApi.d(TAG, "Delete file transfer entry: message Id = " + messageId
                + ", number of rows = " + count);
    }
    
    public static boolean addDraftMessage(Context context, String body, String address, long conversionId) {
        // True when the draft insert returned a Uri. The date is the current time.
        ContentResolver cr = mContentResolver;

        return (SmsTable.Sms.Draft.addMessage(cr, address, body, null, System.currentTimeMillis(), conversionId) != null);
    }

    protected static boolean addDraftMessage(Context context, String body, String address) {
        // Gets or creates the thread for the address before storing the draft.
        long thread_id = getInstance().getOrCreateThreadId(address);
        return addDraftMessage(context, body, address, thread_id);
    }

    /**
     * Reads the first type 3 row of the thread as a TextMessage marked as sent, with status 2 and
     * type 1; null when there is no draft.
     */
    protected static TextMessage getDraftByConversationId(long conversationId) {
        TextMessage message = null;
        ContentResolver cr = mContentResolver;
        Cursor cur = null;

        String[] projection = new String[] { "*" };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        try {
            cur = cr.query(uri, projection, "type='3'", null, null);
            if (cur != null && cur.moveToFirst()) {
                long id = cur.getLong(cur.getColumnIndex("_id"));
                String body = cur.getString(cur.getColumnIndex("body"));
                String address = cur.getString(cur.getColumnIndex("address"));
                message = new TextMessage(
                        id, 
                        true, 
                        new PeerInfo(address), 
                        "", 
                        "", 
                        body, 
                        1);
                message.setStatus(2);
                message.setConversationId(conversationId);
                logger.debug(" getDraftByConversationId body = " + body);
            }
        } catch (Exception e) {
            logger.error("getDraftByConversationId", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return message;
    }

    protected static TextMessage getDraftByNumber(String address) {
        // An unknown address resolves to -1 and an empty one to 0; both normally find no draft.
        long conversationId = getConversationIdByAddress(address);
        return getDraftByConversationId(conversationId);
    }

    /**
     * Returns the newest draft with a null or empty address, or null when there is none.
     */
    public static MessageEntry getNoRecipientDraft(Context context) {
        MessageEntry messageEntry = null;
        Cursor cur = null;
        String[] projection = new String[] { "*" };
        try {
            cur = context.getContentResolver().query(
                    SmsTable.Sms.Draft.CONTENT_URI, projection,
                    "(address is null or address = '') and type='3'", null, "date desc");
            logger.debug(" getNoRecipientDraft where = (address is null or address = '') and type='3'");
            if (cur != null && cur.moveToFirst()) {
                messageEntry = new MessageEntry(context);
                long id = cur.getLong(cur.getColumnIndex("_id"));
                long thread_id = cur.getLong(cur.getColumnIndex("thread_id"));
                String body = cur.getString(cur.getColumnIndex("body"));

                messageEntry.setId(id);
                messageEntry.setConversationId(thread_id);
                messageEntry.setBody(body);
                logger.debug("getNoRecipientDraft body = " + body);
            }
        } catch (Exception e) {
            logger.error("getNoRecipientDraft exception error.");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return messageEntry;
    }

    public static boolean delDraftByAddressById(long drafMessageId) {
        // True when at least one draft row was deleted.
        return SmsTable.Sms.Draft.deleteMessageById(mContentResolver, drafMessageId) > 0 ? true : false;
    }
    
    public static Bitmap getImageFromDb(long messageId, int chatType) {
        Bitmap result = null;
        // The compressed copy is tried first because it is the smaller file.
        String imageFilePath = getCompressFilePathByMessageIdFromExtDB(mContext, messageId, chatType);

        boolean bExist = SysApi.FileUtils.isFileExist(imageFilePath);
        logger.debug("getImageFromDb() compressFilePath = " + imageFilePath
                + " messageId = " + messageId + "\u3000bExist = " + bExist);

        // Fall back to the original file when no compressed copy exists
        if (!bExist) {
            imageFilePath = getFilePathByMessageIdFromExtendedDB(mContext,
                    messageId, chatType);
            bExist = SysApi.FileUtils.isFileExist(imageFilePath);
            logger.debug("getImageFromDb() imageFilePath = " + imageFilePath
                    + "\u3000bExist = " + bExist);
        }

        // Returns null when neither file exists; decoding is left to SysApi.BitmapUtils.
        if (true == bExist) {
            result = SysApi.BitmapUtils.createBitMap(mContext, imageFilePath);
        }

        return result;
    }

    /**
     * Unknown, null or empty services give 0, and the "rcs.im.*" variants get their own numbers.
     * For example, "rcs.ptt" gives 6.
     */
    protected static int mapServiceToMessageType(String service) {
        int msgType = 0;

        if (service != null) {
            if (service.equals("rcs.im")) {
                msgType = 1;
            } else if (service.equals("rcs.im.force_sms")) {
                msgType = 20;
            } else if (service.equals("rcs.im.offline_sms")) {
                msgType = 19;
            } else if (service.equals("rcs.im.offline_store")) {
                msgType = 18;
            } else if (!service.equals("")) {
                if (service.equals("rcs.file")) {
                    msgType = 4;
                } else if (service.equals("rcs.image")) {
                    msgType = 5;
                } else if (service.equals("rcs.ipsms")) {
                    msgType = 17;
                } else if (service.equals("rcs.sysim")) {
                    msgType = 2;
                } else if (service.equals("rcs.location")) {
                    msgType = 3;
                } else if (service.equals("rcs.ptt")) {
                    msgType = 6;
                } else if (service.equals("rcs.video")) {
                    msgType = 7;
                } else if (service.equals("rcs.vcard")) {
                    msgType = 8;
                } else if (service.equals("rcs.file_ext")) {
                    msgType = 25;
                } else if (service.equals("rcs.enterprise_bulletin")) {
                    msgType = 26;
                }
            }
        }
        return msgType;
    }

    /**
     * Inverse of mapServiceToMessageType, except that 25 has no case and falls to the default,
     * giving "".
     */
    protected static String mapMessageTypeToService(int msgType) {
        String msgService = "";
        switch (msgType) {
        case 0:
            msgService = "";
            break;
            
        case 1:
            msgService = "rcs.im";
            break;

        case 20:
            msgService = "rcs.im.force_sms";
            break;

        case 19:
            msgService = "rcs.im.offline_sms";
            break;

        case 18:
            msgService = "rcs.im.offline_store";
            break;

        case 17:
            msgService = "rcs.ipsms";
            break;

        case 2:
            msgService = "rcs.sysim";
            break;

        case 3:
            msgService = "rcs.location";
            break;

        case 4:
            msgService = "rcs.file";
            break;

        case 5:
            msgService = "rcs.image";
            break;

        case 6:
            msgService = "rcs.ptt";
            break;

        case 7:
            msgService = "rcs.video";
            break;

        case 8:
            msgService = "rcs.vcard";
            break;

        case 26:
            msgService = "rcs.enterprise_bulletin";
            break;

        default:
            break;
        }

        return msgService;
    }

    /**
     * Returns {message type, 1 when sent by self}. Even codes 100 to 110 are sent and odd codes
     * 101 to 111 received, e.g. 102 gives {5, 1} and 103 gives {5, 0}. Group type 3 gives {-1, 1},
     * and unlisted types give {10, 0}.
     */
    protected static int[] mapGroupMsgTypeToMessageType(int groupType) {
        boolean isSender = false;
        int type = -1;
        switch (groupType) {
        case 1:
            type = 1;
            break;
        case 3:
            isSender = true;
            break;
        case 4:
            isSender = true;
            type = 1;
            break;
        case 30:
            type = 16;
            break;
        case 50:
            type = 11;
            break;
        case 51:
            type = 12;
            break;
        case 52:
            type = 13;
            break;
        case 53:
            type = 21;
            break;
        case 60:
            type = 14;
            break;
        case 61:
            type = 15;
            break;
        case 63:
            type = 23;
            break;
        case 64:
            type = 24;
            break;
        case 65:
            type = 27;
            break;
        case 100:
            isSender = true;
            type = 4;
            break;
        case 101:
            type = 4;
            break;
        case 102:
            isSender = true;
            type = 5;
            break;
        case 103:
            type = 5;
            break;
        case 104:
            isSender = true;
            type = 6;
            break;
        case 105:
            type = 6;
            break;
        case 106:
            isSender = true;
            type = 8;
            break;
        case 107:
            type = 8;
            break;
        case 108:
            isSender = true;
            type = 3;
            break;
        case 109:
            type = 3;
            break;
        case 110:
            isSender = true;
            type = 7;
            break;
        case 111:
            type = 7;
            break;
        default:
            type = 10;
            break;
        }
        return new int[] {type, isSender ? 1 : 0 };
    }

    /**
     * For example, transfer 3 becomes 16 when sent and 4 when received, and 9 becomes 0. Status
     * 12, which addFileTransferEntry writes for uid above 0, becomes 10. Unlisted values stay 2.
     */
    private static int mapTransferStatusToMsgStatus(int transferstatus, boolean isSend) {
        LogApi.i(TAG, "mapTransferStatusToMsgStatus transferstatus : " + transferstatus
                + " isSend : " + isSend);
        int msgstatus = 2;
        switch (transferstatus) {
        case 0:
            msgstatus = isSend ? 32
                    : 2;
            break;
        case 1:
        case 2:
        case 10:
            msgstatus = 32;
            break;
        case 3:
            msgstatus = isSend ? 16
                    : 4;
            break;
        case 4:
        case 5:
        case 6:
        case 7:
            msgstatus = 64;
            break;
        case 8:
            msgstatus = 8;
            break;
        case 9:
            msgstatus = 0;
            break;
        case 12:
            msgstatus = 10;
            break;
        default:
            break;
        }

        return msgstatus;
    }

    /**
     * For example, 2 gives 8 and 4 gives 64. The default covers the -1 status of notice rows: 2
     * for group type 3, otherwise 16 when sent and 4 when received.
     */
    protected static int mapMsgEntryStatusToMsgStatus(int entryStatus, boolean isSend, int type) {

        int msgstatus;
        switch (entryStatus) {
        case 0:
        case 5:
            msgstatus = 32;
            break;
        case 1:
            msgstatus = 16;
            break;

        case 2:
            msgstatus = 8;
            break;

        case 3:
            msgstatus = 0;
            break;
        case 4:
            msgstatus = 64;
            break;
        case 6:
            msgstatus = 4;
            break;
        case 7:
            msgstatus = 2;
            break;
        case 8:
            msgstatus = 10;
            break;
        default:
            if(type == 3) {
                msgstatus = 2;
            } else {
                msgstatus = isSend ? 16
                    : 4;
            }
            break;
        }
        return msgstatus;
    }
    
    /**
     * Type 3 forces 2 and type 4 forces 32 unless the status is 10. For example, (4, 64) gives 32,
     * while (4, 10) stays 10.
     */
    protected static int mapMsgStatusBySmsType(int smsType, int msgStatus) {
        int  realStatus = msgStatus;
        
        // status 10 is kept as it is
        if (10 != msgStatus) {
            switch (smsType) {
                case 3:
                    realStatus = 2;
                    break;

                case 4:
                    realStatus = 32;
                    break;

                default:
                    break;
            }
        }

        return realStatus;
    }

    /**
     * Adds one message from the current row when it fits the requested service. "" takes only rows
     * whose service is null or not "rcs."-prefixed, while "rcs.im" and "rcs.location" need an
     * exact match. Returns whether a message was added; each added message costs an extra
     * global-id query.
     */
    private static boolean fillMessageListByCursor(List<Message> result, Cursor c, String service) {
        long msgID = c.getLong(c.getColumnIndex("_id"));
        String msgService = c.getString(c.getColumnIndex("service_center"));
        boolean bIsSmsService = false;
        boolean bResult = false;

        if (msgService == null || !msgService.startsWith("rcs.")) {
            bIsSmsService = true;
        }

        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = " + msgService);

        if ("".equals(service)) {
            if (bIsSmsService) {
                long type = c.getLong(c.getColumnIndex("type"));
                Message message = new TextMessage(
                        msgID,
                        type != 1L,
                        new PeerInfo(c.getString(c.getColumnIndex("address"))),
                        getInstance().queryGlobalMsgId(msgID), 
                        "",
                        MessageTable.mapServiceToMessageType(msgService),
                        1);

                message.setStatus(c.getInt(c.getColumnIndex("status")));
                ((TextMessage) message).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage) message).setBody(c.getString(c.getColumnIndex("body")));
                message.setGlobalMsgTime(c);
                result.add(message);
                bResult = true;
                LogApi.i("RCS", " SMS BODY = " + c.getString(c.getColumnIndex("body")));
            }
        } else if ("rcs.im".equals(service)) {
            if (service.equals(msgService)) {
                long type = c.getLong(c.getColumnIndex("type"));
                Message message = new TextMessage(
                        msgID,
                        type != 1L,
                        new PeerInfo(c.getString(c.getColumnIndex("address"))),
                        getInstance().queryGlobalMsgId(msgID), 
                        "",
                        mapServiceToMessageType(msgService),
                        1);

                message.setStatus(c.getInt(c.getColumnIndex("status")));
                ((TextMessage) message).setContent(c.getString(c.getColumnIndex("body")));
                ((TextMessage) message).setBody(c.getString(c.getColumnIndex("body")));
                message.setGlobalMsgTime(c);
                result.add(message);
                bResult = true;
                LogApi.i("RCS", " IM BODY = " + c.getString(c.getColumnIndex("body")));
            }
        } else if (service.equals("rcs.location")) {
            if (service.equals(msgService)) {
                long type = c.getLong(c.getColumnIndex("type"));
                LocationMessage locMessage = new LocationMessage(
                        msgID,
                        type != 1L,
                        new PeerInfo(c.getString(c.getColumnIndex("address"))),
                        getInstance().queryGlobalMsgId(msgID), 
                        "",
                        mapServiceToMessageType(msgService),
                        1);

                String body = c.getString(c.getColumnIndex("body"));
                locMessage.setBody(body);
                locMessage.setStatus(c.getInt(c.getColumnIndex("status")));
                locMessage.setGlobalMsgTime(c);
                result.add(locMessage);
                bResult = true;
            }
        }
        return bResult;
    }
    
    /**
     * Lists incoming transfers of status 3 in the number's thread. Returns null when the query
     * gives no cursor.
     */
    public static List<Message> getUnreadFileMessage(Context ctx, String number) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;

        long conversationId = getConversationIdByAddress(number);
        String where = "thread_id='" + conversationId
                + "' and type='1' and transfer_status='3'";
        try {
            ContentResolver cr = mContentResolver;
            String[] projection = new String[] { "*" };
            c = cr.query(FileTransferTable.CONTENT_URI, projection, where, null, null);
            if (c == null) {
                return null;
            }
            int rows_count = c.getCount();
            if (rows_count > 0) {
                c.moveToFirst();
                for (int i = 0; i < rows_count; i++) {
                    fillFileMessageList(result, c);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
    
    private static List<Message> getFileMessage(Context ctx, String number,
            int msgType, int limited) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;
        // The message type is turned back into a service name to match file_type; for example, 5
        // matches "rcs.image".
        String file_type = mapMessageTypeToService(msgType);
        long conversationId = getConversationIdByAddress(number);

        String where = "thread_id='" + conversationId + "' and file_type='" + file_type + "'";

        // Sorted by global_date; a limit of 10 gives "global_date DESC LIMIT 10".
        String orderby = "global_date"
                + (limited < 1 ? " ASC" : " DESC LIMIT " + limited);
        logger.debug("getFileMessage orderby = " + orderby);
        try {
            ContentResolver cr = ctx.getContentResolver();
            String[] projection = new String[] { "*" };
            c = cr.query(FileTransferTable.CONTENT_URI, projection, where, null,
                    orderby);

            if (c == null) {
                return null;
            }

            int rows_count = c.getCount();
            logger.debug("getFileMessage rows_count = " + rows_count + " limited = " + limited);
            if (rows_count > 0) {
                // With a limit the rows are sorted descending and read from the end
                if (limited <= 0) {
                    if (c.moveToFirst()) {
                        for (int i = 0; i < rows_count; i++) {
                            result.add(fillFileMessageListByCursor(c));
                            if (!c.moveToNext()) {
                                break;
                            }
                        }
                    }
                } else {
                    if (c.moveToLast()) {
                        for (int i = 0; i < rows_count; i++) {
                            result.add(fillFileMessageListByCursor(c));
                            if (!c.moveToPrevious()) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
            return result;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }


    /**
     * Builds a bare FileMessage of type 4 and chat type 1 from the row, with id, direction, peer,
     * global id, time and thread only.
     */
    private static void fillFileMessageList(List<Message> messageList, Cursor cursor) {
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        boolean isSend = cursor.getLong(cursor.getColumnIndexOrThrow("type")) != 1;
        String number = cursor.getString(cursor.getColumnIndexOrThrow("peer_uri"));
        Message message = new FileMessage(msgId, isSend, new PeerInfo(number), getInstance().queryGlobalMsgId(msgId), cursor.getString(cursor.getColumnIndexOrThrow("global_date")), 4, 1);
        message.setConversationId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        messageList.add(message);
    }

    /**
     * Same ordering scheme as getFileMessage but over SMS rows with the location service. Rows
     * that fillMessageListByCursor rejects are skipped without a log.
     */
    private static List<Message> getLocationMessage(Context context, String number, int type, int maxNum) {
        List<Message> messageList = new ArrayList<>();
        String service = mapMessageTypeToService(type);
        long threadId = getConversationIdByAddress(number);
        String where = "thread_id='" + threadId + "' and service_center='" + service + "'";
        String sortType = "date" + (maxNum < 1 ? " ASC" : " DESC LIMIT " + maxNum);
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = {"*"};
            c = cr.query(SmsTable.Sms.CONTENT_URI, projection, where, null, sortType);
            if (c == null) {
                return null;
            }
            int rowCount = c.getCount();
            if (rowCount > 0) {
                if (maxNum > 0) {
                    c.moveToLast();
                    for (int i = 0; i < rowCount; i++) {
                        fillMessageListByCursor(messageList, c, mapMessageTypeToService(type));
                        c.moveToPrevious();
                    }
                } else {
                    c.moveToFirst();
                    for (int i = 0; i < rowCount; i++) {
                        fillMessageListByCursor(messageList, c, mapMessageTypeToService(type));
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return messageList;
    }

    /**
     * msg_id and chat_type are inlined into the selection; null when no record matches.
     */
    public FileTransferEntry getFileTransferEntryByMsgId(long msgId, int chatType) {
        String where = "msg_id='" + msgId + "' and chat_type='" + chatType + "'";
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = mContentResolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.DEFAULT_PROJECTION, where, null, null);
            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * Returns the first record with the global transfer id, or null.
     */
    public FileTransferEntry getFileTransferEntryByGlobalTransId(String globaltransId) {
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = FileTransferTable.queryByGlobalTransId(mContentResolver, globaltransId);
            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return info;
    }

    /**
     * Reads body and date from the inbox or the outbox according to isSend. A row stored in the
     * other box is not found, and the message is left unchanged.
     */
    private static void loadSingleLocationTextMessage(Message message, long messageId, boolean isSend) {
        Cursor cursor = null;
        try {
            Uri uri = isSend ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI;
            cursor = mContentResolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long datetime = cursor.getLong(dateIndex);
                if (message != null) {
                    message.setBody(body);
                    logger.debug(" loadSingleLocationTextMessage message body:" + body);
                    message.setDateTime(datetime);
                    message.setLocalDateTime(datetime);
                }
            }
        } catch (Exception e) {
            logger.error("loadSingleLocationTextMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * isSend is not used: group rows are read by _id alone.
     */
    private static void loadMassLocationTextMessage(Message message, long messageId, boolean isSend) {
        Cursor cursor = null;
        try {
            Uri uri = GroupMessageTable.CONTENT_URI;
            cursor = mContentResolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long datetime = cursor.getLong(dateIndex);
                if (message != null) {
                    message.setBody(body);
                    message.setDateTime(datetime);
                    message.setLocalDateTime(datetime);
                }
            }
        } catch (Exception e) {
            logger.error("loadMassLocationTextMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * File and image types go to getFileMessage and location to getLocationMessage. Every other
     * type reads the conversation here.
     */
    protected static List<Message> getAllMessage(Context context, String number, int type, int maxNum) {
        List<Message> messageList = new ArrayList<>();
        if (5 == type || 4 == type) {
            messageList = getFileMessage(context, number, type, maxNum);
        } else if (3 == type) {
            messageList = getLocationMessage(context, number, type, maxNum);
        } else {
            // When maxNum is less than 1, all rows are read in ascending order. Otherwise rows are
            // read backward from the end of the ascending result until maxNum rows have been
            // added, and the list is then reversed into date order.
            String sortType = "date ASC";
            long threadId = getConversationIdByAddress(number);
            Cursor c = null;
            try {
                ContentResolver cr = context.getContentResolver();
                String[] projection = {"*"};
                Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(threadId));
                c = cr.query(uri, projection, "type!='3'", null, sortType);
                if (c == null) {
                    return null;
                }
                int rowCount = c.getCount();
                if (rowCount > 0) {
                    if (maxNum > 0) {
                        c.moveToLast();
                        // Only types 0 to 3 are handled. Any other type that reaches this switch
                        // leaves the list empty.
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // stops once maxNum rows have actually been added
                                int count = 0;
                                // The loop stops when rowCount rows are visited or maxNum rows
                                // were added. The || short-circuit raises count only when
                                // fillMessageListByCursor added a message, so a skipped row does
                                // not use up the limit.
                                for (int i = 0; i < rowCount && (!fillMessageListByCursor(messageList, c, mapMessageTypeToService(type)) || ++count < maxNum); i++) {
                                    c.moveToPrevious();
                                }
                                Collections.reverse(messageList);
                                break;
                            default:
                                break;
                        }
                    } else {
                        c.moveToFirst();
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                for (int i = 0; i < rowCount; i++) {
                                    fillMessageListByCursor(messageList, c, mapMessageTypeToService(type));
                                    c.moveToNext();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getAllMessage", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            logger.debug("getAllMessage  size = " + messageList.size());
        }
        return messageList;
    }

    /**
     * Builds a typed file message: ImageMessage, VoiceMessage, VideoMessage or VcardMessage for
     * types 5 to 8, otherwise FileMessage. The file id is added only when Messaging reports
     * private IM extension support. The status comes from mapTransferStatusToMsgStatus.
     */
    private static Message fillFileMessageListByCursor(Cursor cursor) {
        FileMessage message;
        String service = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
        int type = mapServiceToMessageType(service);
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        long sendtype = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
        int transferstatus = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status"));
        // Size and progress are read as int, so they are limited to the int range.
        int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("file_size"));
        int transferProcess = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_progress"));
        long validTime = cursor.getLong(cursor.getColumnIndexOrThrow("file_validity"));
        String timeStamp = cursor.getString(cursor.getColumnIndexOrThrow("global_date"));
        String globalMsgId = cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id"));
        int chatType = cursor.getInt(cursor.getColumnIndexOrThrow("chat_type"));
        String filename = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        String previewfile = cursor.getString(cursor.getColumnIndexOrThrow("compress_path"));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("file_duration"));
        boolean isSend = sendtype != 1;
        long conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
        int status = mapTransferStatusToMsgStatus(transferstatus, isSend);
        String psendname = cursor.getString(cursor.getColumnIndexOrThrow("peer_name"));
        String peerUri = cursor.getString(cursor.getColumnIndexOrThrow("peer_uri"));
        PeerInfo peer = new PeerInfo(peerUri);
        peer.setName(psendname);
        String fileId = cursor.getString(cursor.getColumnIndexOrThrow("file_id"));
        int serviceKind = cursor.getInt(cursor.getColumnIndexOrThrow("service_kind"));
        String extString = cursor.getString(cursor.getColumnIndexOrThrow("text_info"));
        // The contact uri from ChatManager replaces the stored peer uri when it is not null.
        String uri = ChatManager.getContactUri(peerUri);
        if (uri == null) {
            peer.setUri(peerUri);
        } else {
            peer.setUri(uri);
        }
        // uid comes from the single or group extension row, depending on chat type; 0 when no row
        // exists.
        MessageExtInfo extInfo = 1 == chatType ? getInstance().queryExtInfo(msgId) : getInstance().queryGroupExtInfo(msgId);
        int uid = extInfo != null ? extInfo.uid : 0;
        String contId = cursor.getString(cursor.getColumnIndexOrThrow("contribution_id"));
        String replyToCont = cursor.getString(cursor.getColumnIndexOrThrow("reply_to_contribution_id"));
        String replyTo = cursor.getString(cursor.getColumnIndexOrThrow("reply_to"));
        switch (type) {
            case 5:
                message = new ImageMessage(msgId, isSend, peer, globalMsgId, timeStamp, filename, chatType);
                ((ImageMessage) message).setText(extString);
                break;
            case 6:
                message = new VoiceMessage(msgId, isSend, peer, globalMsgId, timeStamp, chatType);
                break;
            case 7:
                message = new VideoMessage(msgId, isSend, peer, globalMsgId, timeStamp, filename, chatType);
                break;
            case 8:
                message = new VcardMessage(msgId, isSend, peer, globalMsgId, timeStamp, chatType);
                ((VcardMessage) message).setvCardJsonData(cursor.getString(cursor.getColumnIndex("file_path")));
                break;
            default:
                logger.debug("fillFileMessageListByCursor in case : " + type);
                if (Messaging.getInstance().getIsSuptPrvImExt()) {
                    message = new FileMessage(msgId, isSend, peer, globalMsgId, timeStamp, 4, chatType, fileId);
                } else {
                    message = new FileMessage(msgId, isSend, peer, globalMsgId, timeStamp, 4, chatType);
                }
                break;
        }
        LogApi.i(TAG, "fillFileMessageListByCursor chatType : " + chatType + "msgID : " + msgId + " uid : " + uid + " textInfo : " + extString);
        message.setConversationId(conversationId);
        message.setFileName(filename);
        message.setDuration(duration);
        message.setPreViewfile(previewfile);
        message.setFileTotalSize(fileSize);
        message.setFileValidity(validTime);
        message.setFileCurSize(transferProcess);
        message.setFileStatus(status);
        message.setStatus(status);
        message.setServiceKind(serviceKind);
        message.setUid(uid);
        message.setContributionId(contId);
        message.setReplyToContributionId(replyToCont);
        message.setReplyTo(replyTo);
        return message;
    }

    public static int getFileTransferStatusByMsgId(long msgId, boolean isGroupMsg) {
        // Delegates to FileTransferTable with the stored resolver.
        return FileTransferTable.getFileTransferStatusByMsgId(mContentResolver, msgId, isGroupMsg);
    }

    protected static int getFileTransferStatusByGlobalTransId(String globalTransId, boolean isGroupMsg) {
        // Same as getFileTransferStatusByMsgId but keyed by global transfer id.
        return FileTransferTable.getFileTransferStatusByGlobalTransId(mContentResolver, globalTransId, isGroupMsg);
    }

    /**
     * Treats recordId as a 1-based position in an unsorted full-table query, not as a key:
     * recordId 3 returns the third row's _id. 0 or below returns the first row. 0 comes back when
     * recordId exceeds the row count or chatType is neither 1 nor 2.
     */
    public long getMsgIdByRecordId(long recordId, int chatType) {
        Uri uri;
        Cursor c = null;
        long msgid = 0;
        try {
            String[] projection = {"*"};
            if (1 == chatType) {
                uri = SmsTable.Sms.CONTENT_URI;
            } else {
                uri = GroupMessageTable.CONTENT_URI;
            }
            c = mContentResolver.query(uri, projection, null, null, null);
            if (c == null) {
                return 0L;
            }
            int rowCount = c.getCount();
            if (rowCount > 0 && recordId <= rowCount) {
                c.moveToFirst();
                for (int i = 1; i < recordId; i++) {
                    c.moveToNext();
                }
                if (chatType == 1 || chatType == 2) {
                    msgid = c.getLong(c.getColumnIndexOrThrow("_id"));
                }
            }
        } catch (Exception e) {
            logger.error("getMsgIdByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogApi.d(TAG, "getMsgIdByRecordId  msgid = " + msgid);
        return msgid;
    }

    /**
     * Same position-based lookup over the favorites table.
     */
    public long getFavoriteMsgIdByRecordId(long recordId) {
        Uri uri;
        Cursor c = null;
        long msgid = 0;
        try {
            String[] projection = {"*"};
            uri = FavoriteMessageTable.CONTENT_URI;
            c = mContentResolver.query(uri, projection, null, null, null);
            if (c == null) {
                return 0L;
            }
            int rowCount = c.getCount();
            if (rowCount > 0 && recordId <= rowCount) {
                c.moveToFirst();
                for (int i = 1; i < recordId; i++) {
                    c.moveToNext();
                }
                msgid = c.getLong(c.getColumnIndexOrThrow("_id"));
            }
        } catch (Exception e) {
            logger.error("getFavoriteMsgIdByRecordId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        LogApi.d(TAG, "getFavoriteMsgIdByRecordId  msgid = " + msgid);
        return msgid;
    }

    /**
     * Pages backward through a group thread's type 1 and 4 rows by _id, newest first, below
     * lastMsg's key id when one is given. An extra computed column gives each address's length for
     * the suffix match built in buildGroupSearchWhere.
     */
    protected static List<Message> searchGroupMessages(long convId, String content, ArrayList<String> addrExp, Message lastMsg, int loadSize) {
        StringBuilder where = new StringBuilder(100);
        String colName_Leng = "strLeng";
        List<String> selectionArgs = new ArrayList<>();
        long now = System.currentTimeMillis();
        where.append("thread_id").append("= ? AND ");
        selectionArgs.add(convId + "");
        where.append("type").append(" in(?,?)");
        selectionArgs.add("1");
        selectionArgs.add("4");
        if (lastMsg != null) {
            where.append(" AND ").append("_id").append("< ?");
            selectionArgs.add(lastMsg.getKeyId() + "");
        }
        buildGroupSearchWhere(where, content, addrExp, colName_Leng, selectionArgs);
        String[] projects = new String[GroupMessageTable.DEFAULT_PROJECTION.length + 1];
        System.arraycopy(GroupMessageTable.DEFAULT_PROJECTION, 0, projects, 0, GroupMessageTable.DEFAULT_PROJECTION.length);
        projects[projects.length - 1] = "length(address) as " + colName_Leng;
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, projects, where.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), "_id DESC limit " + loadSize);
        List<Message> list = new ArrayList<>(loadSize);
        fillGroupMessageList(list, cursor, true);
        cursor.close();
        LogApi.d(TAG, "searchGroupMessages result size:" + list.size() + ",useTime:" + (System.currentTimeMillis() - now));
        return list;
    }

    /**
     * Numbers of 7 or more characters are matched on their last 7 against the end of address.
     * Shorter numbers must equal address. Content matches the body with LIKE. Nothing is added
     * when there is neither content nor a number.
     */
    private static void buildGroupSearchWhere(StringBuilder where, String content, ArrayList<String> addrExp, String colName_Leng, List<String> tArgs) {
        ArrayList<String> longNumbers = new ArrayList<>();
        ArrayList<String> longPlaceholders = new ArrayList<>();
        ArrayList<String> shortNumbers = new ArrayList<>();
        ArrayList<String> shortPlaceholders = new ArrayList<>();
        int matchLeng = 7;
        if (addrExp != null) {
            for (String st : addrExp) {
                if (!TextUtils.isEmpty(st)) {
                    int length = st.length();
                    if (length >= matchLeng) {
                        // longer numbers are matched on their last matchLeng digits
                        longNumbers.add(st.substring(length - matchLeng));
                        longPlaceholders.add("?");
                    } else {
                        shortNumbers.add(st);
                        shortPlaceholders.add("?");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(content) && longNumbers.isEmpty() && shortNumbers.isEmpty()) {
            return;
        }
        where.append(" AND (");
        boolean haveSearchWhere = false;
        if (!TextUtils.isEmpty(content)) {
            haveSearchWhere = true;
            where.append("body").append(" LIKE ?");
            tArgs.add("%" + content + "%");
        }
        if (!longNumbers.isEmpty()) {
            if (haveSearchWhere) {
                where.append(" OR ");
            }
            // substr(address, strLeng-6) takes the last 7 characters. For example, an 11-character
            // address starts at position 5, and "12345678901" is searched as "5678901".
            haveSearchWhere = true;
            where.append(colName_Leng).append(">=").append(matchLeng).append(" AND ").append("substr(").append("address").append(",").append(colName_Leng).append("-").append(matchLeng - 1).append(") in(").append(TextUtils.join(",", longPlaceholders)).append(")");
            tArgs.addAll(longNumbers);
        }
        if (!shortNumbers.isEmpty()) {
            if (haveSearchWhere) {
                where.append(" OR ");
            }
            where.append(colName_Leng).append("<").append(matchLeng).append(" AND ").append("address").append(" in(").append(TextUtils.join(",", shortPlaceholders)).append(")");
            tArgs.addAll(shortNumbers);
        }
        where.append(")");
    }


	/**
	 * Returns the messages of a conversation, or null when modeInfo is null.
	 */
	protected static List<Message> getMessageList(long conversationId,int chatType,ModeInfo modeInfo){
		
		if(modeInfo == null){
			LogApi.e(TAG,"getMessagesCursor modeInfo is null");
			return null;
		}
	
		int modeType = modeInfo.getModeType();
		int limit = modeInfo.limit;
		boolean isLatest = modeInfo.isLatest;
		long dateTime = modeInfo.dateTime ;
		
		//Default size 100
		List<Message> result = new ArrayList<Message>(limit > 0? limit : 100);
		Cursor cursor = null;
		long startTime = System.currentTimeMillis();
		try{
			// chatType 1 pages single-chat rows; any other value pages the group table.
			if(chatType==1){
				cursor = getMessagesCursor(conversationId, modeInfo);
                // Exceptions are logged, and whatever was filled before them is returned.
                fillMessageList(result, cursor,isLatest);
			}else{
				cursor = getGroupMessagesCursor(conversationId, modeInfo);
				fillGroupMessageList(result, cursor,isLatest);
			}
		}
		catch(Exception e){
			LogApi.e(TAG, "getMessageList conversationId exception");
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		long endTime = System.currentTimeMillis();
		LogApi.i(TAG, "getMessageList result size : " + result.size() + 
				" conversationId : " + conversationId + 
				" chatType : " + chatType + 
				" modeType : " + modeType + 
				" limit : " + limit + 
				" isLatest : " + isLatest + 
				" dateTime : " + dateTime + 
				" useTime : " + (endTime - startTime));
		return result;  
	}
	
	/**
	 * Pages group rows by referred-by uri, starting from msgId; an error returns the partial list.
	 */
	protected static List<Message> getGroupMessageListExt(String referredbyUri,long msgId,int limit,boolean isLatest){
		List<Message> result = new ArrayList<Message>(limit > 0? limit : 100);
		Cursor cursor = null;
		long startTime = System.currentTimeMillis();
		try{
			cursor = getGroupMessagesCursorByRefUri(referredbyUri,msgId,limit, isLatest);
			fillGroupMessageList(result, cursor,isLatest);
			LogApi.d(TAG, "getGroupMessageListExt() group result size:"+result.size()+",useTime:"+(System.currentTimeMillis()-startTime));
		}
		catch(Exception e){
			logger.error("getGroupMessageListExt() ,fromTime:"+msgId+",limit:"+limit, e);
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		logger.debug("getGroupMessageListExt() referredbyUri"+referredbyUri+",fromTime:"+msgId+",limit:"+limit+",size:"+result.size()+",useTime:"+(System.currentTimeMillis()-startTime));
		return result;
	}
	
	
	
	/**
	 * Mode 0 pages by _id and mode 1 by date; unknown modes use the id path. Returns null when
	 * modeInfo is null.
	 */
	private static Cursor getMessagesCursor(long conversationId,ModeInfo modeInfo){
		Cursor cursor = null;
		if(modeInfo == null){
			LogApi.e(TAG,"getMessagesCursor modeInfo is null");
			return cursor;
		}
		
		int modeType = modeInfo.getModeType();
		int limit = modeInfo.limit;
		boolean isLatest = modeInfo.isLatest;
		long dateTime = modeInfo.dateTime ;
		long msgId = modeInfo.msgId;

		String where = null;
		String order = null;
		
		switch(modeType){
			case ModeInfo.GET_MSG_LIST_MODE_WITH_MSG_ID:
				where = getWhereWithMsgId(msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId, limit, isLatest);
				break;
			case ModeInfo.GET_MSG_LIST_MODE_WITH_DATETIME:
				where = getWhereWithDateTime(dateTime, limit, isLatest);
				order = getOrderByWithDateTime(msgId, limit, isLatest);
				break;
			default:
				where = getWhereWithMsgId(msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId, limit, isLatest);
				break;
		}
		
		cursor = gatherMessagesInCursor(null,conversationId, where, order);
		return cursor;
	}
	
	/**
	 * Excludes type 3 rows. For msgId above 0 it keeps ids from msgId up (isLatest, or always
	 * without a limit) or ids below it. For example, msgId 100, limit 20, isLatest false gives
	 * "type!='3' AND _id < 100".
	 */
	private static String getWhereWithMsgId(long msgId,int limit,boolean isLatest){
		StringBuilder where = new StringBuilder();
        where.append("type");
        where.append("!='");
        where.append(3);
        where.append("'");
        
        if(msgId > 0){
        	//Without a limit, always query forward from msgId
        	if(limit <=0){
        		isLatest = true;
        	}
        	
            where.append(" AND ");
            where.append("_id");
            where.append(isLatest?" >= ":" < ");
            where.append(msgId);
        }
        String ret = where.toString();
        LogApi.i(TAG, "getWhereWithMsgId : " + ret);
        return  ret;
	}
	
	/**
	 * Appends the same bound as getWhereWithMsgId to an existing builder; returns null for a null
	 * builder.
	 */
	private static String attachWhereWithMsgId(StringBuilder where,long msgId,int limit,boolean isLatest){
		if(where == null){
			LogApi.e(TAG, "attachWhereWithMsgId whereBuilder is null");
			return null;
		}
		
        if(msgId > 0){
        	//Without a limit, always query forward from msgId
        	if(limit <=0){
        		isLatest = true;
        	}
        	
            where.append(" AND ");
            where.append("_id");
            where.append(isLatest?" >= ":" < ");
            where.append(msgId);
        }
        String ret = where.toString();
        LogApi.i(TAG, "attachWhereWithMsgId : " + ret);
        return  ret;
	}
	
	/**
	 * For example, isLatest false with limit 20 gives "_id DESC LIMIT 20". fillMessageList then
	 * starts from the last row, so the page comes out oldest first.
	 */
	private static String getOrderByWithMsgId(long msgId,int limit,boolean isLatest){
        StringBuilder order = new StringBuilder(40);
        order.append("_id");
        order.append(isLatest?" ASC":" DESC");
        
        if(limit > 0){
        	order.append(" LIMIT ").append(limit);
        }
        String ret = order.toString();
        LogApi.i(TAG, "getOrderByWithMsgId : " + ret);
        return ret;
    }
	
	/**
	 * msgId is not used. Date ties are broken by _id in the same direction.
	 */
	private static String getOrderByWithDateTime(long msgId,int limit,boolean isLatest){
		StringBuilder order = new StringBuilder(40);
        order.append("date");
        order.append(isLatest?" ASC":" DESC");
        order.append(", ");
        order.append("_id");
        order.append(isLatest?" ASC":" DESC");
        if(limit > 0){
        	order.append(" LIMIT ").append(limit);
        }
        String ret = order.toString();
        LogApi.i(TAG, "getOrderByWithDateTime : " + ret);
        return ret;
	}
	
	/**
	 * Unlike the id variant, the date bound is always added. dateTime 0 with forward paging gives
	 * "date >= 0", which keeps every row.
	 */
	private static String getWhereWithDateTime(long dateTime,int limit,boolean isLatest){
		StringBuilder where = new StringBuilder();
        where.append("type");
        where.append("!='");
        where.append(3);
        where.append("'");
        
        //Without a limit, always query forward from dateTime
    	if(limit <=0){
    		isLatest = true;
    	}
    	
        where.append(" AND ");
        where.append("date");
        where.append(isLatest?" >= ":" < ");
        where.append(dateTime);
        
        String ret = where.toString();
        LogApi.i(TAG, "getWhereWithDateTime : " + ret);
        return  ret;
	}
	
	/**
	 * Same bound as getWhereWithDateTime appended to a builder; returns null for a null builder.
	 */
	private static String attachWhereWithDateTime(StringBuilder where,long dateTime,int limit,boolean isLatest){
		if(where == null){
			LogApi.e(TAG, "attachWhereWithDateTime whereBuilder is null");
			return null;
		}
		
        //Without a limit, always query forward from dateTime
        if(limit <=0){
    		isLatest = true;
    	}
    	
        where.append(" AND ");
        where.append("date");
        where.append(isLatest?" >= ":" < ");
        where.append(dateTime);
        
        String ret = where.toString();
        LogApi.i(TAG, "attachWhereWithDateTime : " + ret);
        return  ret;
	}
	

	/**
	 * Selects the thread's group rows except types 3 and 30, keeping only file_mode 0, 1, 3 or 2,
	 * or status 6.
	 */
	private static Cursor getGroupMessagesCursor(long conversationId, ModeInfo modeInfo){
		
		Cursor cursor = null;
        if(modeInfo == null){
			LogApi.e(TAG,"getGroupMessagesCursor modeInfo is null");
			return cursor;
		}
		
		int modeType = modeInfo.getModeType();
		int limit = modeInfo.limit;
		boolean isLatest = modeInfo.isLatest;

		long dateTime = modeInfo.dateTime ;
		long msgId = modeInfo.msgId;
        String order;
        
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("thread_id");
        whereBuilder.append("= ?  AND ");		
        
        
        whereBuilder.append("type").append(" not in(?,?) AND (");
        whereBuilder.append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");
        
		String where;
		switch(modeType){
			case ModeInfo.GET_MSG_LIST_MODE_WITH_MSG_ID:
				where = attachWhereWithMsgId(whereBuilder, msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId,limit,isLatest);  
				break;
			case ModeInfo.GET_MSG_LIST_MODE_WITH_DATETIME:
				where = attachWhereWithDateTime(whereBuilder, dateTime, limit, isLatest);
				order = getOrderByWithDateTime(msgId,limit,isLatest);  
				break;
			default:
				where = attachWhereWithMsgId(whereBuilder, msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId,limit,isLatest);  
				break;
		}

        // The argument order must follow the placeholders: thread, the two excluded types, the
        // four file modes, then the status.
        String[] args = {
                conversationId + "",
                "3",
                "30",
                "0",
                "1",
                "3",
                "2",
                "6"
        };

        cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION,
                where, args, order);
        		
        return cursor;
	}
	
	/**
	 * Same filter as getGroupMessagesCursor, with the referred-by uri in place of the thread.
	 */
	private static Cursor getGroupMessagesCursorByRefUri(String referredbyUri, long msgId,int limit,boolean isLatest) {
        StringBuilder where = new StringBuilder();
        where.append("reffered_by_uri").append("= ?  AND ");
        where.append("type").append(" not in(?,?) AND (");
        where.append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");
        String args[] = {referredbyUri + "", "3", "30", "0",
                "1", "3",
                "2", "6"};
        String order = getOrderAndSetWhereOfMessages(where, msgId, limit, isLatest);
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI,
                GroupMessageTable.DEFAULT_PROJECTION, where.toString(), args, order);
        return cursor;
	}
	
    /**
     * Adds the id bound whenever fromId is 0 or above, and always orders by date and then _id.
     * Without a limit, forward paging is used.
     */
    private static String getOrderAndSetWhereOfMessages(StringBuilder where, long fromId, int limit, boolean isLatest) {
        if(fromId >= 0){
        	//Without a limit, always query forward from fromId
        	if(limit <=0){
        		isLatest = true;
        	}
            where.append(" AND ").append(BaseColumns._ID).append(isLatest ? " >= " : " < ").append(fromId);
        }
        StringBuilder order = new StringBuilder(20);
        order.append("date").append(isLatest ? " ASC" : " DESC").append(", ").append(BaseColumns._ID).append(isLatest ? " ASC" : " DESC");
        if(limit > 0){
        	order.append(" LIMIT ").append(limit);
        }
        return order.toString();
    }
	
    /**
     * Clears result, then walks forward for isLatest or backward otherwise, building one message
     * per row with createMessage. Each row costs a queryExtInfo lookup whose address, hidden flag
     * and uid override the row's values when present.
     */
    protected static void fillMessageList(List<Message> result, Cursor cursor,boolean isLatest){
    	 if(result != null && cursor != null){    
		     if(!result.isEmpty()){
		    	 result.clear();
		     }
		     if(isLatest?cursor.moveToFirst():cursor.moveToLast()){
		    	  int iId = cursor.getColumnIndex(BaseColumns._ID);
		    	  int iServiceType = cursor.getColumnIndex("service_center");
		    	  int iType = cursor.getColumnIndex("type");
		    	  int iAddress = cursor.getColumnIndex("address");
		    	  int iStatus = cursor.getColumnIndex("status");
		    	  int iBody = cursor.getColumnIndex("body");
		    	  int iDate = cursor.getColumnIndex("date");
		    	  int iThreadId = cursor.getColumnIndex("thread_id");

		    	  int chatType = 1;
		    	  
		    	  do{
		    		  long msgId = cursor.getLong(iId);
		    		  int boxType = cursor.getInt(iType);		//1-Inbox
			    	  boolean isSender = (boxType!=1)?true:false;
			    	  
			    	  PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
			    	  
			    	  MessageExtInfo extInfo = MessageTable.getInstance().queryExtInfo(msgId);
			    	  
			    	  boolean isHidden = false;
			    	  int uid = -1;
		    		  if(extInfo != null){
		    			 peerInfo.setUri(extInfo.address);
		    			 isHidden = extInfo.isHidden;
		    			 uid = extInfo.uid;
		    		  }
			    	 
			    	  int status = cursor.getInt(iStatus);
			    	  status = mapMsgStatusBySmsType(boxType, status);
			    	  String body = cursor.getString(iBody);
			    	  int messageType = mapServiceToMessageType(cursor.getString(iServiceType));
			    	  long dateTime = cursor.getLong(iDate);
			    	  long threadId = cursor.getLong(iThreadId);
			    	  
			    	  Message message = createMessage(chatType, msgId, isSender, peerInfo, messageType, null, threadId);
			    	  if(message != null){
			    		  message.setDateTime(dateTime);
			    		  message.setGlobalMsgTime(cursor);
			    		  message.setBody(body);
			    		  message.setStatus(status);
			    		  
			    		  message.setLocalDateTime(dateTime);
			    		  message.setIsNeedHidden(isHidden);
			    		  message.setUid(uid);
			    		  message.setCustomType(cursor.getString(iServiceType));
			    		  result.add(message);
			    	  }
			    	  
		    	  } while(isLatest?cursor.moveToNext():cursor.moveToPrevious());
		     }
    	 }
    }
	
    /**
     * The two-argument form always walks from the last row backward.
     */
    protected static void fillGroupMessageList(List<Message> result, Cursor cursor){
    	fillGroupMessageList(result,cursor,false);
    }
    
    
    /**
     * Same walk as fillMessageList for group rows. The global time falls back to the local date
     * when global_date is empty, and operate_code 1 marks media messages read.
     */
    protected static void fillGroupMessageList(List<Message> result, Cursor cursor,boolean isLatest){
    	if(result != null && cursor != null){    
		     if(!result.isEmpty()){
		    	 result.clear();
		     }
		     if(isLatest?cursor.moveToFirst():cursor.moveToLast()){
				int iId = cursor.getColumnIndex(BaseColumns._ID);
				int iType = cursor.getColumnIndex("type");
				int iAddress = cursor.getColumnIndex("address");
				int iStatus = cursor.getColumnIndex("status");
				int iBody = cursor.getColumnIndex("body");
				int iDate = cursor.getColumnIndex("date");
				int iGlobal_date = cursor.getColumnIndex("global_date");
				int iGroupMsgId = cursor.getColumnIndex("global_id");
				int iOpCode = cursor.getColumnIndex("operate_code");
				int iThreadId = cursor.getColumnIndex("thread_id");
                int iContId = cursor.getColumnIndex("contribution_id");
                int iReplyToContId = cursor.getColumnIndex("reply_to_contribution_id");
                int iReplyTo = cursor.getColumnIndex("reply_to");

				int ichatType = cursor.getColumnIndex("chat_type");
				int iRefferedByUri = cursor.getColumnIndex("reffered_by_uri");
				do{
					long msgId = cursor.getLong(iId);
					int type = cursor.getInt(iType);
					int msgEntryStatus = cursor.getInt(iStatus);
					int[] typeAndisSend = mapGroupMsgTypeToMessageType(type);
					boolean isSender = (typeAndisSend[1] == 1)?true:false;
					int messageType = typeAndisSend[0];
					if(27 == messageType){
						LogApi.i(TAG, "fillGroupMessageList msgType is MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV");
						// continue inside a do-while jumps to the loop condition, so the cursor
						// still advances past the skipped row.
						continue;
					}
					
					MessageExtInfo extInfo = MessageTable.getInstance().queryGroupExtInfo(msgId);
			    	  
			    	int uid = -1;
	    		    boolean isHidden = false;
	    		    if(extInfo != null){
	    		    	isHidden = extInfo.isHidden;
	    		    	uid = extInfo.uid;
	    		    }
					
					PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
					int status = mapMsgEntryStatusToMsgStatus(msgEntryStatus, isSender, type);
					String body = cursor.getString(iBody);
					long dateTime = cursor.getLong(iDate);
					long threadId = cursor.getLong(iThreadId);
					
					String globalMsgId = cursor.getString(iGroupMsgId);
					String contId = cursor.getString(iContId);
					String replyToContId = cursor.getString(iReplyToContId);
					String replyTo = cursor.getString(iReplyTo);
					int opCode =  cursor.getInt(iOpCode);
					
					
					
					int chatType = cursor.getInt(ichatType);	//get chat type
					String refferedByUri = cursor.getString(iRefferedByUri);
					
					Message message = createMessage(chatType, msgId, isSender, peerInfo, messageType, globalMsgId, threadId);
					if(message != null){
						message.setDateTime(dateTime);
						message.setLocalDateTime(dateTime);
						String globalDate = cursor.getString(iGlobal_date);
						if(!TextUtils.isEmpty(globalDate)){
							message.setGlobalMsgTime(globalDate);
						}else{
							message.setGlobalMsgTime(dateTime);
						}
						message.setIsNeedHidden(isHidden);
						message.setBody(body);
						message.setStatus(status);
						
						setMessageRead(message, opCode == 1);
                        message.setContributionId(contId);
                        message.setReplyToContributionId(replyToContId);
                        message.setReplyTo(replyTo);
						message.setrefferedByUri(refferedByUri);
						message.setUid(uid);
						result.add(message);
					}
				}while(isLatest?cursor.moveToNext():cursor.moveToPrevious());
		     }
    	 }
    }
    
    /**
     * Like fillGroupMessageList, but it keeps type 27 rows and sets no uid, reply fields or
     * referred-by uri.
     */
    protected static void fillMassMessageList(List<Message> result, Cursor cursor, boolean isLatest){
    	 if(result != null && cursor != null){    
		     if(!result.isEmpty()){
		    	 result.clear();
		     }
		     if(isLatest?cursor.moveToFirst():cursor.moveToLast()){
				  int iId = cursor.getColumnIndex(BaseColumns._ID);
				  int iType = cursor.getColumnIndex("type");
				  int iAddress = cursor.getColumnIndex("address");
				  int iStatus = cursor.getColumnIndex("status");
				  int iBody = cursor.getColumnIndex("body");
				  int iDate = cursor.getColumnIndex("date");
				  int iGlobal_date = cursor.getColumnIndex("global_date");
				  int iGroupMsgId = cursor.getColumnIndex("global_id");
				  int iOpCode = cursor.getColumnIndex("operate_code");
				  int iThreadId = cursor.getColumnIndex("thread_id");
				  int iChatType = cursor.getColumnIndex("chat_type");
				  
				  do{
					long msgId = cursor.getLong(iId);
					int type = cursor.getInt(iType);
					int msgEntryStatus = cursor.getInt(iStatus);
					int[] typeAndisSend = mapGroupMsgTypeToMessageType(type);
					boolean isSender = (typeAndisSend[1] == 1)?true:false;
					int messageType = typeAndisSend[0];
										
					PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
					int status = mapMsgEntryStatusToMsgStatus(msgEntryStatus, isSender, type);
					String body = cursor.getString(iBody);
					long dateTime = cursor.getLong(iDate);
					long threadId = cursor.getLong(iThreadId);
					String globalMsgId = cursor.getString(iGroupMsgId);
					int chatType = cursor.getInt(iChatType);
					
					MessageExtInfo extInfo = MessageTable.getInstance().queryGroupExtInfo(msgId);
			    	  
	    		    boolean isHidden = false;
	    		    if(extInfo != null){
	    		    	isHidden = extInfo.isHidden;
	    		    }
					
					Message message = createMessage(chatType, msgId, isSender, peerInfo, messageType, globalMsgId, threadId);
					if(message != null){
						message.setDateTime(dateTime);
						message.setLocalDateTime(dateTime);
						
						String globalDate = cursor.getString(iGlobal_date);
						if(!TextUtils.isEmpty(globalDate)){
							message.setGlobalMsgTime(globalDate);
						}else{
							message.setGlobalMsgTime(dateTime);
						}
						message.setIsNeedHidden(isHidden);
						message.setBody(body);
						message.setStatus(status);
						setMessageRead(message, cursor.getInt(iOpCode) == 1);
						result.add(message);
					}
					
				}while(isLatest?cursor.moveToNext():cursor.moveToPrevious());
		     }
    	 }
    }


    /**
     * Walks the merged union cursor, forward for isLoadOld and backward otherwise. chat_type 2
     * rows go through getGroupMessage and all others through getSingleMessage; for single rows
     * chat_type is the '' filler.
     */
    protected static void fillAllMessageList(List<Message> queryList, Cursor cursor,
            boolean isLoadOld) {

        if (queryList == null || cursor == null) {
            return;
        }

        if (!queryList.isEmpty()) {
            queryList.clear();
        }

        Boolean bIsOK = isLoadOld ? cursor.moveToFirst() : cursor.moveToLast();
        if (bIsOK) {
            do {

                int ichatType = cursor.getColumnIndex("chat_type");
                int chatType = cursor.getInt(ichatType);

                Message message;
                // chat type 2 is a group chat
                if (2 == chatType) {
                    message = getGroupMessage(cursor);
                } else {
                    message = getSingleMessage(cursor);
                }

                queryList.add(message);

            } while (isLoadOld ? cursor.moveToNext() : cursor.moveToPrevious());
        }
    }

    /**
     * Single-row form of fillMessageList's loop body, with chat type fixed at 1.
     */
    private static Message getSingleMessage(Cursor cursor) {
        int iId = cursor.getColumnIndex("_id");
        int iServiceType = cursor.getColumnIndex("service_center");
        int iType = cursor.getColumnIndex("type");
        int iAddress = cursor.getColumnIndex("address");
        int iStatus = cursor.getColumnIndex("status");
        int iBody = cursor.getColumnIndex("body");
        int iDate = cursor.getColumnIndex("date");
        int iThreadId = cursor.getColumnIndex("thread_id");

        long msgId = cursor.getLong(iId);
        int boxType = cursor.getInt(iType);

        boolean isSender = (boxType != 1);
        PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));

        MessageExtInfo extInfo = MessageTable.getInstance().queryExtInfo(msgId);
        boolean isHidden = false;

        int uid = -1;
        if (null != extInfo) {
            peerInfo.setUri(extInfo.address);
            isHidden = extInfo.isHidden;
            uid = extInfo.uid;
        }

        int status = cursor.getInt(iStatus);
        status = mapMsgStatusBySmsType(boxType, status);

        String body = cursor.getString(iBody);

        int msgType = mapServiceToMessageType(cursor.getString(iServiceType));

        long dateTime = cursor.getLong(iDate);
        long threadId = cursor.getLong(iThreadId);
        // chat type 1 is a single chat
        Message message = createMessage(1, msgId, isSender, peerInfo,
                msgType, null, threadId);

        if (null != message) {
            message.setDateTime(dateTime);
            message.setGlobalMsgTime(cursor);
            message.setBody(body);
            message.setStatus(status);
            message.setLocalDateTime(dateTime);
            message.setIsNeedHidden(isHidden);
            message.setUid(uid);
            message.setCustomType(cursor.getString(iServiceType));
        }

        return message;
    }

    /**
     * Unlike fillGroupMessageList, this keeps type 27 rows and reads no hidden flag or uid.
     */
    private static Message getGroupMessage(Cursor cursor) {

        int iId = cursor.getColumnIndex("_id");
        int iType = cursor.getColumnIndex("type");
        int iAddress = cursor.getColumnIndex("address");
        int iStatus = cursor.getColumnIndex("status");
        int iBody = cursor.getColumnIndex("body");
        int iDate = cursor.getColumnIndex("date");
        int iGlobal_date = cursor.getColumnIndex("global_date");
        int iGroupMsgId = cursor.getColumnIndex("global_id");
        int iOpCode = cursor.getColumnIndex("operate_code");

        int iThreadId = cursor.getColumnIndex("thread_id");

        int iContId = cursor.getColumnIndex("contribution_id");
        int iReplyToContId = cursor.getColumnIndex("reply_to_contribution_id");
        int iReplyTo = cursor.getColumnIndex("reply_to");
        int iRefferedByUri = cursor.getColumnIndex("reffered_by_uri");
        long msgId = cursor.getLong(iId);
        int type = cursor.getInt(iType);
        int msgEntryStatus = cursor.getInt(iStatus);
        // translate the type.
        int[] typeAndisSend = mapGroupMsgTypeToMessageType(type);
        boolean isSender = (1 == typeAndisSend[1]) ? true : false;
        int msgType = typeAndisSend[0];

        PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
        int status = mapMsgEntryStatusToMsgStatus(msgEntryStatus, isSender, type);
        String body = cursor.getString(iBody);
        long dateTime = cursor.getLong(iDate);
        long threadId = cursor.getLong(iThreadId);

        String globalMsgId = cursor.getString(iGroupMsgId);

        String contId = cursor.getString(iContId);

        String replyToContId = cursor.getString(iReplyToContId);

        String replyTo = cursor.getString(iReplyTo);

        String refferedByUri = cursor.getString(iRefferedByUri);

        // chat type 2 is a group chat
        Message message = createMessage(2, msgId, isSender, peerInfo, msgType,
                globalMsgId, threadId);

        if (null != message) {
            message.setDateTime(dateTime);
            message.setLocalDateTime(dateTime);
            String globalDate = cursor.getString(iGlobal_date);

            if (!TextUtils.isEmpty(globalDate)) {
                message.setGlobalMsgTime(globalDate);
            } else {
                message.setGlobalMsgTime(dateTime);
            }
            message.setBody(body);
            message.setStatus(status);
            int opCode = cursor.getInt(iOpCode);
            // operate code 1 marks the message as read
            setMessageRead(message, (opCode == 1) ? true : false);
            message.setContributionId(contId);
            message.setReplyToContributionId(replyToContId);
            message.setReplyTo(replyTo);
            message.setrefferedByUri(refferedByUri);
        }
        return message;
    }

    protected static void setMessageRead(Message message, boolean is_read) {
        // The casts rely on createMessage building ImageMessage, VoiceMessage and VideoMessage for
        // types 5, 6 and 7.
        int msg_type = message.getType();
        // only image (5), voice (6) and video (7) messages keep a read flag
        switch (msg_type) {
        case 5:
            ((ImageMessage) message).setIsRead((is_read == true));
            break;
        case 6:
            ((VoiceMessage) message).setIsRead((is_read == true));
            break;
        case 7:
            ((VideoMessage) message).setIsRead((is_read == true));
            break;
        }
    }

    /**
     * Text types 0 to 2, 17 to 20 and 26 become TextMessage, and type 25 is built by
     * MessageConversation.getFileMsgExt. Unlisted types get a plain Message, which is logged. The
     * conversation id is set on whatever was built.
     */
    protected static Message createMessage(int chatType, long id, boolean isSender,
            PeerInfo peerInfo, int messageType, String globalMsgId, long conversationId) {
        Message msg = null;
        switch (messageType) {
        case 0:
        case 1:
        case 2:
        case 17:
        case 18:
        case 19:
        case 20:
        case 26:
            msg = new TextMessage(id, isSender, peerInfo, globalMsgId, "", messageType, chatType);
            break;
        case 5:
            msg = new ImageMessage(id, isSender, peerInfo, globalMsgId, "", "", chatType);
            break;
        case 6:
            msg = new VoiceMessage(id, isSender, peerInfo, globalMsgId, "", chatType);
            break;
        case 7:
            msg = new VideoMessage(id, isSender, peerInfo, globalMsgId, "", "", chatType);
            break;
        case 4:
            msg = new FileMessage(id, isSender, peerInfo, globalMsgId, null, messageType, chatType);
            break;
        case 3:
            msg = new LocationMessage(id, isSender, peerInfo, globalMsgId, "", messageType,
                    chatType);
            break;
        case 8:
            msg = new VcardMessage(id, isSender, peerInfo, globalMsgId, "", chatType);
            break;
        case 25:
            msg = MessageConversation.getFileMsgExt(id, isSender, peerInfo, globalMsgId, null,
                    messageType, chatType);
            break;
        default:
            msg = new Message(id, isSender, peerInfo, globalMsgId, "", messageType, chatType);
            LogApi.d(TAG, "fillMessageList() msgType:" + messageType);
            break;
        }
        msg.setConversationId(conversationId);

        return msg;
    }

    /**
     * Deletes one transfer record by id and returns the count.
     */
    public int deleteFileByRecordId(long recordId) {
        int count = FileTransferTable.deleteFileByRecordId(
                MessageTable.mContentResolver, recordId);

        logger.debug("deleteFileByRecordId file table count = " + count);

        return count;
    }

    /**
     * Rewrites the date of one SMS row.
     */
    protected int updateSmsDate(long id, long date) {
        int nSetNum = 0;
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI,
                String.valueOf(id));
        ContentValues values = new ContentValues(1);
        values.put("date", date);
        nSetNum = mContentResolver.update(uri, values, null, null);

        logger.debug("updateSmsDate count = " + nSetNum);

        return nSetNum;
    }

    /**
     * Applies the insert rule: a body with a marker stores the mapped type in body and the text in
     * subject. Otherwise only body changes and the old subject stays.
     */
    protected int updateSmsBody(long id, String body) {
        String where = null;
        String file_type = getFileType(body);
        String body_reply = null;
        String subject_reply = null;
        if (null == file_type) {
            body_reply = body;
        } else {
            body_reply = file_type;
            subject_reply = body;
        }

        where = "_id=" + "'" + id + "'";
        int nSetNum = 0;
        ContentValues values = new ContentValues(1);
        values.put("body", body_reply);

        if (null != file_type) {
            values.put("subject", subject_reply);
        }

        nSetNum = mContentResolver.update(SmsTable.Sms.CONTENT_URI, values, where, null);

        logger.debug("updateSmsBody count = " + nSetNum);
        return nSetNum;
    }

    /**
     * Returns the first record with the global transfer id, or null.
     */
    public FileTransferEntry getFileMessageByGlobalTransId(String globalTransId) {
        LogApi.i(TAG, "getFileMessageByGlobalTransId globalTransId : " + globalTransId);
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);

            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileMessageByGlobalTransId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }

    /**
     * Returns the first record with this global message id in the chat type, or null.
     */
    public FileTransferEntry getFileMessageByGlobalMsgId(String globalMsgId, int chatType) {
        LogApi.i(TAG, "getFileMessageByGlobalMsgId globalTransId : " + globalMsgId + " chatType : "
                + chatType);
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = FileTransferTable.queryByGlobalMsgId(
                    mContentResolver, globalMsgId, chatType);
            if (c != null && c.moveToFirst()) {
                info = new FileTransferEntry();
                fillSingleFileTransferEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getFileMessageByGlobalMsgId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }

    /**
     * Group threads return false without a query.
     */
    public boolean checkChatConversationByThreadId(long threadId, boolean isGroup) {
        if (isGroup) {
            return false;
        }

        return SingleChatTable.checkConversationByThreadId(mContentResolver, threadId);
    }

    /**
     * Returns the conversation id stored for the single-chat thread.
     */
    public String getChatConversationIdByThreadId(long threadId) {
        return SingleChatTable.getChatConversationIdByThreadId(mContentResolver, threadId);
    }

    /**
     * Returns global_trans_id of the record attached to the message, or null.
     */
    public static String getFileTransferIddMessageId(long msgId, int chatType) {
        Cursor c = null;
        String global_trans_id = null;
        try {
            c = FileTransferTable.queryByMessageId(mContentResolver, msgId,
                    chatType);
            if (c != null && c.moveToFirst()) {
                global_trans_id = c
                        .getString(c
                                .getColumnIndexOrThrow("global_trans_id"));
            }
        } catch (Exception e) {
            logger.error("getFileTransferIddMessageId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        logger.info("getFileTransferIddMessageId fileTransId = " + global_trans_id);
        return global_trans_id;
    }

    /**
     * Delegates to GroupChatTable with the stored Context.
     */
    public ChatGroupEntry getGroupChatEntryByThreadId(long threadId) {
        return GroupChatTable.getGroupChatEntryByThreadId(mContext, threadId);
    }

    /**
     * Removes spaces and dashes only when Messaging says URIs need adjusting, e.g. "+1 555-0100"
     * becomes "+15550100". null stays null, and otherwise the address is returned unchanged.
     */
    public static String adjustNumber(String sAddress) {
        String result = null;
        if (sAddress == null) {
            result = null;
        } else if (Messaging.getInstance().getIsNeedToAdjustUri()) {
            String from_uri = sAddress.replace(" ", "");
            result = from_uri.replace("-", "");
        } else {
            result = sAddress;
        }
        return result;
    }

    public static MessageEntry fillMessageEntry(long msgId, long threadId, String address,
            long date, int status, int type, String body, String globalMsgId, String contId,
            boolean read, String filetype, String replyToContId, String replyTo,
            boolean bNeedDisplay, int serviceKind) {

        MessageEntry entry = new MessageEntry();
        entry.setId(msgId);
        entry.setThreadId(threadId);
        entry.setAddress(address);
        entry.setDate(date);
        entry.setIsRead(read);
        entry.setStatus(status);
        entry.setType(type);
        entry.setReplyTo(replyTo);
        entry.setGlobalMsgId(globalMsgId);
        entry.setContributionId(contId);
        // An empty file type keeps the body and uses "rcs.im". Any file type stores "[File]
        // file:/" plus the text under "rcs.file".
        if (TextUtils.isEmpty(filetype)) {
            entry.setBody(body);
            entry.setServiceType("rcs.im");
        } else {
            entry.setBody("[File] file:/" + body);
            entry.setServiceType("rcs.file");
        }
        entry.setReplyToContributionId(replyToContId);
        entry.setReplyTo(replyTo);
        entry.setNeedDisplay(bNeedDisplay);
        entry.setServiceKind(serviceKind);

        return entry;
    }

    /**
     * Returns -1 for a null entry or a failed insert, otherwise the new backup row id.
     */
    public static long addTempSingleIM(MessageEntry entry) {

        long msgId = -1;
        if (entry != null) {
            Uri uri = ImbSmsTable.addSingleSms(mContentResolver, entry);
            if (uri == null) {
                logger.error("addTempSingleIM failed");
            } else {
                msgId = Long.parseLong(uri.getLastPathSegment());
            }
        }

        return msgId;
    }

    /**
     * Writes the backup extension row from the same entry, whose id must already be the temporary
     * SMS row id.
     */
    public static void addTempSingleMsgExt(MessageEntry entry) {
        if (entry != null) {
            ImbSmsExtTable.addExtMessage(mContentResolver, entry);
        }
    }

    /**
     * Collects the given fields into a new SingleChatEntry without any lookup.
     */
    public static SingleChatEntry fillSingleChatEntryValues(long threadId, String conversationId,
            String chatUri, long date, String subject, int status) {
        SingleChatEntry entry = new SingleChatEntry();
        entry.setThreadId(threadId);
        entry.setConversationId(conversationId);
        entry.setPeerUri(chatUri);
        entry.setDate(date);
        entry.setSubject(subject);
        entry.setStatus(status);

        return entry;
    }

    /**
     * Skips the insert when a backup single chat with the same conversation id already exists.
     */
    public static void addTempSingleChat(SingleChatEntry entry) {
        if (entry != null) {
            String conversationId = entry.getConversationId();

            logger.info("addTempSingleChat convId:" + conversationId);
            Cursor cursor = null;
            try {
                cursor = ImbSingleChatTable.querySingleChatByConvId(mContentResolver,
                        conversationId);

                if (cursor != null && cursor.moveToFirst()) {
                    int threadId = cursor
                            .getInt(cursor
                                    .getColumnIndex("thread_id"));
                    SciLog.d(TAG, "addTempGroupChat exist threadId:" + threadId);
                    return;
                }
            } catch (Exception e) {
                logger.error("getFileTransferIddMessageId", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            ImbSingleChatTable.addExtSingleChat(mContentResolver, entry);
        }
    }

    /**
     * Copies every argument into a new FileTransferEntry for the backup table.
     */
    public static FileTransferEntry fillFileTransferEntryValues(long msgId, long threadId,
            int type, String name, String compress_path, String filetype, long fileSize,
            String fileContent, int duration, long transId, int status, String peerName,
            String peerUri, String globalMsgId, String globalDate, String globalTransId,
            int chatType, String fileDownloadUrl, long fileValidity, int transferType,
            String contributionId, String replyToContId, String replyTo, String filehash,
            boolean bNeedDisplay, String fileId, int serviceKind) {
        FileTransferEntry entry = new FileTransferEntry();
        entry.setPeerUri(peerUri);
        entry.setMessageID(msgId);
        entry.setThreadId(threadId);
        entry.setType(type);
        entry.setFileName(name);
        entry.setCompressPath(compress_path);
        entry.setFiletype(filetype);
        entry.setFilesize(fileSize);
        entry.setFileContent(fileContent);
        entry.setDuration(duration);
        entry.setTransferId(transId);
        entry.setStatus(status);
        entry.setPeerName(peerName);
        entry.setGlobalMsgId(globalMsgId);
        entry.setGlobalTransId(globalTransId);
        entry.setGlobalDate(globalDate);
        entry.setChatType(chatType);
        entry.setFileDownloadUrl(fileDownloadUrl);
        entry.setFileValidity(fileValidity);
        entry.setTransferType(transferType);
        entry.setContributionId(contributionId);
        entry.setReplyToContId(replyToContId);
        entry.setReplyTo(replyTo);
        entry.setFilehash(filehash);
        entry.setNeedDisplay(bNeedDisplay);
        entry.setFileId(fileId);
        entry.setServiceKind(serviceKind);

        return entry;
    }

    /**
     * Null entries are ignored.
     */
    public static void addTempFileShare(FileTransferEntry entry) {
        if (entry != null) {
            ImbFileTransferTable.addFileTransferEntry(mContentResolver, entry);
        }
    }

    /**
     * The owner is normalized with adjustNumber, and subject is stored as both subject and server
     * subject.
     */
    public static ChatGroupEntry fillChatGroupEntry(String ownerUri, long threadId,
            long scGroupId, String globalGroupId, String chatSession, long date, String groupName,
            String subject, int type, int status, int isSavedToContact, int isDispInChatList,
            String conversationId, String contributionId, String replyToContId) {
        ChatGroupEntry entry = new ChatGroupEntry();
        String normalizedId = adjustNumber(ownerUri);
        entry.setOwnerAddr(normalizedId);
        entry.setThreadId(threadId);
        entry.setScGroupId(scGroupId);
        entry.setGlobalGroupId(globalGroupId);
        entry.setChatUri(chatSession);
        entry.setDate(date);
        entry.setName(groupName);
        entry.setSubject(subject);
        entry.setServerSubject(subject);
        entry.setType(type);
        entry.setStatus(status);
        entry.setIsSavedToContact(isSavedToContact);
        entry.setIsDispInChatList(isDispInChatList);
        entry.setConversationId(conversationId);
        entry.setContributionId(contributionId);
        entry.setReplyToContributionId(replyToContId);

        return entry;
    }

    /**
     * Returns the thread id of an existing backup group with the same global group id. Otherwise
     * it inserts one and returns the new record id; -1 on a null entry or a failed insert.
     */
    public static long addTempGroupChat(ChatGroupEntry entry) {
        long threadId = -1;

        if (entry != null) {
            Cursor cursor = null;
            try {
                cursor = ImbGroupChatTable.queryGroupChatByGlobalGroupId(mContentResolver,
                        entry.getGlobalGroupId());

                if (cursor != null && cursor.moveToFirst()) {
                    int imbthreadId = cursor.getInt(cursor
                            .getColumnIndex("thread_id"));
                    threadId = imbthreadId;
                    SciLog.d(TAG, "addTempGroupChat exist threadId:" + threadId);
                    return threadId;
                }
            } catch (Exception e) {
                logger.error("getFileTransferIddMessageId", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            Uri uri = ImbGroupChatTable.addExtChatGroupEntry(mContentResolver, entry);
            if (uri == null) {
                threadId = -1;
            } else {
                threadId = Long.parseLong(uri.getLastPathSegment());
                SciLog.d(TAG, "addTempGroupChat new threadId:" + threadId);
            }
        }

        return threadId;
    }

    /**
     * True when at least one backup group row was updated.
     */
    public static boolean resetImbGroupThreadId(long recordId, long threadId) {
        SciLog.d(TAG, "resetImbGroupThreadId recordId:" + recordId + " newThreadId:" + threadId);

        boolean result = false;

        int retID = ImbGroupChatTable.udpateImbThreadId(mContentResolver, recordId, threadId);
        if (retID > 0) {
            result = true;
        }

        return result;
    }


    public static GroupMessageEntry fillGroupMessageEntry(int chatType,
            long threadId,
            int type,
            String contact,
            long datetime,
            boolean read,
            int status,
            String body,
            String globalmsgid,
            int errorcode,
            String metadata,
            String pcMsgDateTime,
            int fileMode,
            String contId,
            String replyToContId,
            String replyTo,
            String refferedByUri,
            int serviceKind) {

        GroupMessageEntry groupMessage = new GroupMessageEntry(null);

        groupMessage.setAddress(contact);
        groupMessage.setChatType(chatType);
        groupMessage.setThreadId(threadId);
        groupMessage.setType(type);
        groupMessage.setDate(datetime);
        groupMessage.setIsRead(read);
        groupMessage.setStatus(status);
        // fileMode 0 keeps the body. Any other value stores "[File] file:/" plus the body, the
        // same prefix fillMessageEntry uses.
        if (fileMode == 0) {
            groupMessage.setBody(body);
        } else {
            StringBuilder ret = new StringBuilder();
            ret.append("[File]");
            ret.append(" ");
            ret.append("file:/");
            ret.append(body);
            groupMessage.setBody(ret.toString());
        }
        groupMessage.setGlobalMsgId(globalmsgid);
        groupMessage.setErrorCode(errorcode);
        groupMessage.setMetaData(metadata);
        groupMessage.setGlobalDate(pcMsgDateTime);

        groupMessage.setFileMode(fileMode);
        groupMessage.setContributionId(contId);
        groupMessage.setReplyToContributionId(replyToContId);
        groupMessage.setReplyTo(replyTo);
        groupMessage.setRefferedByUri(refferedByUri);
        groupMessage.setServiceKind(serviceKind);
        return groupMessage;
    }

    /**
     * Returns the new backup row id, or -1 on a null entry or a failed insert.
     */
    public static long addTmpGroupChatMessage(GroupMessageEntry groupMessage) {
        long nId = -1;
        if (groupMessage != null) {
            Uri uri = ImbGroupMessageTable.addGroupMessageEntry(mContentResolver, groupMessage);
            if (uri == null) {
                logger.error("addTmpGroupChatMessage failed");
            } else {
                nId = Long.parseLong(uri.getLastPathSegment());
            }
        }
        return nId;
    }

    /**
     * scGroupId is accepted but not stored in the entry.
     */
    public static ChatMemberEntry fillChatMemberEntry(long threadId,
            long scGroupId,
            String nickName,
            String rawAddress,
            int role,
            int status) {
        ChatMemberEntry chatMemberEntity;
        chatMemberEntity = new ChatMemberEntry();
        chatMemberEntity.setThreadId(threadId);
        chatMemberEntity.setRcsUri(rawAddress);
        chatMemberEntity.setRole(role);
        chatMemberEntity.setStatus(status);
        chatMemberEntity.setNickName(nickName);
        return chatMemberEntity;
    }

    /**
     * Skips the insert when a member with that uri already exists for the thread.
     */
    public static void addTmpChatMember(ChatMemberEntry entry) {
        if (entry != null) {
            Cursor cursor = null;
            try {
                cursor = ImbChatMemberTable.queryByAddress(mContentResolver,
                        entry.getThreadId(),
                        entry.getRcsUri());
                if (cursor != null && cursor.moveToFirst()) {
                    int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                    SciLog.d(TAG, "addTmpChatMember exist threadId:" + threadId);
                    return;
                }
            } catch (Exception e) {
                logger.error("addTmpChatMember", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ImbChatMemberTable.addChatMember(mContentResolver, entry);
        }
    }

    /**
     * True when the backup member table has any row for the thread.
     */
    public static boolean chatMemberIsExistInTmpTable(long threadId) {
        boolean bRet = false;
        Cursor cursor = null;

        try {
            cursor = ImbChatMemberTable.queryByThreadId(mContentResolver, threadId);
            if (cursor != null && cursor.moveToFirst()) {
                bRet = true;
                SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:" + threadId);
            }
        } catch (Exception e) {
            logger.error("chatMemberIsExistInTmpTable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bRet;
    }

    /**
     * Backup-table twin of the long addFavoriteMessage; always returns 0.
     */
    public static int addTmpFavoriteMessage(int chattype,
            long collectdate,
            long msgdate,
            long threadId,
            String Subject,
            String groupname,
            String groupchaturi,
            String address,
            String msgbody,
            boolean isSender,
            String ConversationId,
            String ContributionId,
            int type,
            String FileName,
            String FileType,
            String previemimage,
            long FileSize,
            String transid,
            int servicekind) {
        ContentResolver cr = mContentResolver;
        ContentValues values = new ContentValues(1);
        PeerInfo peer = new PeerInfo(address);

        FavoriteMessage groupMessage = new FavoriteMessage(0L, true, peer, "", "", type, chattype);
        groupMessage.setPeer(peer);

        groupMessage.setthreadId(threadId);
        groupMessage.setBody(msgbody);
        groupMessage.setFavoriteConversationId(ConversationId);
        groupMessage.setContributionId(ContributionId);
        groupMessage.setDateTime(msgdate);
        groupMessage.setChatType(chattype);
        groupMessage.setType(type);
        groupMessage.setServiceKind(servicekind);
        groupMessage.setCollectDateTime(collectdate);
        groupMessage.setGroupName(groupname);
        groupMessage.setGroupChatUri(groupchaturi);
        groupMessage.setSubject(Subject);
        groupMessage.setSender(isSender);
        groupMessage.setFileName(FileName);
        groupMessage.setFileType(FileType);
        groupMessage.setpreviewImage(previemimage);
        groupMessage.setFileSize(FileSize);
        groupMessage.setFileTransId(transid);
        ImbFavoriteMessageTable.addFavoriteMessage(cr, mContext, values, groupMessage);
        return 0;
    }

    public static int resumeDB() {
        // Delegates to MessageProvider.resumeDB and always returns 0.
        ContentResolver cr = mContentResolver;
        MessageProvider.resumeDB(cr);
        return 0;
    }

    /**
     * Builds a full SELECT on the sms table and passes it as the selection of
     * RAW_QUERY_CONTENT_URI, reusing the id paging rules. Returns null only when the cursor is
     * null. The duration is logged in whole seconds because the difference is divided by 1000.
     */
    public static List<Message> getSingleChatMessageList(long msgId, int limit, boolean isLatest) {

        long nBeginTime = System.currentTimeMillis();

        List<Message> messageList = null;
        Cursor c = null;

        try {
            StringBuilder sb = new StringBuilder(200);
            sb.append("select").append(" ").append("*")
                    .append(" ").append("from").append(" ")
                    .append("sms")
                    .append(" ");
            sb.append(" ").append("where").append(" ")
                    .append(getWhereWithMsgId(msgId, limit, isLatest));
            sb.append(" ").append("order by").append(" ")
                    .append(getOrderByWithMsgId(msgId, limit, isLatest));
            String selection = sb.toString();
            LogApi.d(TAG, "getSingleChatMessageList selection : " + selection);

            c = mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            if (c == null) {
                LogApi.e(TAG, "getSingleChatMessageList query failed!");
                return null;
            }
            messageList = new ArrayList<Message>(limit > 0 ? limit : 100);
            if (c.moveToFirst()) {
                fillMessageList(messageList, c, isLatest);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getSingleChatMessageList caught exception = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long nEndTime = System.currentTimeMillis();
        LogApi.i(TAG, "getSingleChatMessageList duration : " + (nEndTime - nBeginTime) / 1000);
        return messageList;
    }

    public static List<Message> getGroupChatMessageList(long msgId, int limit, boolean isLatest) {

        long nBeginTime = System.currentTimeMillis();

        List<Message> messageList = null;
        Cursor c = null;

        try {
            StringBuilder sb = new StringBuilder(200);
            sb.append("select").append(" ").append("*")
                    .append(" ").append("from").append(" ")
                    .append("rcs_group_message")
                    .append(" ");
            sb.append(" ").append("where").append(" ")
                    .append("type")
                    .append(" ").append("not").append(" ").append("in").append(" ")
                    .append("(").append(3).append(",")
                    .append(30).append(")")
                    .append(" ").append("AND").append(" ").append("(")
                    .append("file_mode").append(" ")
                    .append("in").append("(").append(0).append(",")
                    .append(1).append(",")
                    .append(3).append(",")
                    .append(2).append(") OR ")
                    .append("status").append(" = ")
                    .append(6).append(")");
            // Same rules as getWhereWithMsgId: forward paging is forced when there is no limit,
            // and no bound is added for msgId 0 or below.
            if (msgId > 0) {
                boolean forward = limit > 0 ? isLatest : true;
                sb.append(" AND ")
                        .append("_id")
                        .append(forward ? " >= " : " < ").append(msgId);
            }
            sb.append(" ");
            sb.append("order by").append(" ")
                    .append(getOrderByWithMsgId(msgId, limit, isLatest));
            String selection = sb.toString();
            LogApi.d(TAG, "getGroupChatMessageList selection : " + selection);

            c = mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            if (c == null) {
                LogApi.e(TAG, "getGroupChatMessageList query failed!");
                return null;
            }
            int initialCapacity = limit > 0 ? limit : 100;
            messageList = new ArrayList<Message>(initialCapacity);
            if (c.moveToFirst()) {
                fillGroupMessageList(messageList, c, isLatest);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupChatMessageList caught exception = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long nEndTime = System.currentTimeMillis();
        LogApi.i(TAG, "getGroupChatMessageList duration : " + (nEndTime - nBeginTime) / 1000);
        return messageList;
    }

    /**
     * Unions group rows and non-draft single rows through the cached merged projections, then
     * filters by date and pages. Each row's chat_type tells fillAllMessageList which builder to
     * use.
     */
    public static List<Message> getAllMessageList(long dateTime, int limit, boolean isLatest) {

        long nBeginTime = System.currentTimeMillis();

        List<Message> messageList = null;
        Cursor c = null;

        try {
            StringBuilder sb = new StringBuilder(200);
            sb.append("select").append(" ").append("* from (")
                    .append(" ").append("select").append(" ")
                    .append(getGroupMergeProjections()).append(" ")
                    .append("from")
                    .append(" ").append("rcs_group_message")
                    .append(" ").append("where").append(" ")
                    .append("type")
                    .append(" ").append("not in").append(" ")
                    .append("(").append(3)
                    .append(",")
                    .append(30).append(")")
                    .append(" ").append("AND").append(" ").append("(")
                    .append("file_mode").append(" ")
                    .append("in").append(" ").append("(").append(0).append(",")
                    .append(1).append(",")
                    .append(3).append(",")
                    .append(2).append(") OR ")
                    .append("status").append(" = ").append(6)
                    .append(")")
                    .append(" ").append("union all")
                    .append(" ").append(" ").append("select")
                    .append(" ").append(getSingleMergeProjections()).append(" ")
                    .append("from").append(" ").append("sms")
                    .append(" ").append("where").append(" ").append("type").append("!=")
                    .append("\'").append(3).append("\'")
                    .append(" ").append(")");
            // dateTime 0 or below adds no date bound.
            if (dateTime > 0) {
                sb.append(" ").append("where").append(" ").append("date").append(" ");
                sb.append(isLatest ? " >= " + dateTime : " < " + dateTime);
            }
            sb.append(" ").append("order by").append(" ")
                    .append("date").append(" ").
                    append(isLatest ? "ASC" : "DESC");
            if (limit > 0) {
                sb.append(" ").append("limit").append(" ").append(limit);
            }
            String selection = sb.toString();
            LogApi.i(TAG, "getAllMessageList selection : " + selection);

            c = mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            if (c == null) {
                LogApi.e(TAG, "getAllMessageList query failed!");
                return null;
            }
            int initialCapacity = limit > 0 ? limit : 100;
            messageList = new ArrayList<Message>(initialCapacity);
            if (c.moveToFirst()) {
                fillAllMessageList(messageList, c, isLatest);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getAllMessageList caught exception = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long nEndTime = System.currentTimeMillis();
        LogApi.i(TAG, "getAllMessageList duration : " + (nEndTime - nBeginTime) / 1000);
        return messageList;
    }

    /**
     * Union of both lists kept in a TreeSet, so duplicates such as _id appear once and both
     * projections share one sorted column order.
     */
    private static List<String> mergeAllColumnes(List<String> singleCoulumns,
            List<String> groupColumns) {
        List<String> mergeColumnList = null;
        if (singleCoulumns == null || groupColumns == null) {
            LogApi.e(TAG, "mergeAllColumnes coulumns null");
            return null;
        }
        int nSingleCount = singleCoulumns.size();
        int nGroupCount = groupColumns.size();

        TreeSet<String> treeSet = new TreeSet<String>();

        Iterator<String> it = groupColumns.iterator();
        while (it.hasNext()) {
            String name = it.next();
            treeSet.add(name);
        }

        it = singleCoulumns.iterator();
        while (it.hasNext()) {
            String name = it.next();
            treeSet.add(name);
        }

        mergeColumnList = new ArrayList<String>();

        it = treeSet.iterator();
        StringBuilder sb = new StringBuilder(nSingleCount + nGroupCount);
        while (it.hasNext()) {
            String name = it.next();
            mergeColumnList.add(name);
            sb.append(name + "\n");
        }

        LogApi.i(TAG, "mergeAllColumnes singleCount : " + nSingleCount
                + " groupCount : " + nGroupCount
                + " total : " + treeSet.size()
                + "\n"
                + sb.toString());
        return mergeColumnList;
    }

    // Columns missing from the source table are filled with empty values so both sides of the union line up.
    private static String getSQLProjections(List<String> contributeColumns,
            List<String> mergeColumns) {
        // For example, a group-only column gives "'' as chat_type" on the single side. The
        // trailing comma is trimmed.
        String SQLProjections = null;
        if (contributeColumns == null || mergeColumns == null) {
            LogApi.e(TAG, "getSQLProjections coulumns null");
            return null;
        }
        StringBuilder sb = new StringBuilder(mergeColumns.size());
        for (String mergeColume : mergeColumns) {
            if (contributeColumns.contains(mergeColume)) {
                sb.append(mergeColume + ",");
            } else {
                sb.append("'' as " + mergeColume + ",");
            }
        }
        SQLProjections = sb.toString();
        if (SQLProjections.endsWith(",")) {
            SQLProjections = SQLProjections.substring(0, SQLProjections.length() - 1);
        }
        LogApi.d(TAG, "getSQLProjections SQLProjections : " + SQLProjections);
        return SQLProjections;
    }

    /**
     * The 8 single and 15 group columns merge into 16 names; service_center is the only
     * single-only column. Both cached strings are built together here.
     */
    private static void initMergeColumns() {

        List<String> singleCoulumns = new ArrayList<String>(20);
        List<String> groupColumns = new ArrayList<String>(20);
        List<String> allColumns = new ArrayList<String>(40);

        singleCoulumns.add("_id");
        singleCoulumns.add("thread_id");
        singleCoulumns.add("address");
        singleCoulumns.add("date");
        singleCoulumns.add("status");
        singleCoulumns.add("type");
        singleCoulumns.add("body");
        singleCoulumns.add("service_center");

        groupColumns.add("_id");
        groupColumns.add("thread_id");
        groupColumns.add("type");
        groupColumns.add("address");
        groupColumns.add("date");
        groupColumns.add("status");
        groupColumns.add("global_date");
        groupColumns.add("body");
        groupColumns.add("global_id");
        groupColumns.add("chat_type");
        groupColumns.add("operate_code");
        groupColumns.add("contribution_id");
        groupColumns.add("reply_to");
        groupColumns.add("reply_to_contribution_id");
        groupColumns.add("reffered_by_uri");

        allColumns = mergeAllColumnes(groupColumns, singleCoulumns);

        mGroupMergeProjections = getSQLProjections(groupColumns, allColumns);
        mSingleMergeProjections = getSQLProjections(singleCoulumns, allColumns);
    }

    /**
     * Builds both cached projections on first use; not synchronized.
     */
    private static String getSingleMergeProjections() {
        if (mSingleMergeProjections == null) {
            initMergeColumns();
        }
        return mSingleMergeProjections;
    }

    /**
     * Same lazy build as getSingleMergeProjections.
     */
    private static String getGroupMergeProjections() {
        if (mGroupMergeProjections == null) {
            initMergeColumns();
        }
        return mGroupMergeProjections;
    }

    /**
     * Paging parameters shared through one process-wide instance. Callers get it from getModeInfo
     * and then set limit, isLatest and dateTime, so concurrent callers share one object.
     */
    protected static class ModeInfo {

        /**
         * Mode that pages by message id.
         */
        public static final int GET_MSG_LIST_MODE_WITH_MSG_ID = 0;

        /**
         * Mode that pages by date.
         */
        public static final int GET_MSG_LIST_MODE_WITH_DATETIME = 1;

        protected int limit;

        protected boolean isLatest;

        protected long msgId;

        protected long dateTime;

        private int modeType;

        private static ModeInfo instance;

        /**
         * A string-literal lock guards only the creation of the single instance.
         */
        private static final String lock = "MODE_INFO_LOCK";

        private ModeInfo() {
        }

        /**
         * Used only for the first creation; clean sets defaults before mode and id are applied.
         */
        private ModeInfo(int modeType, long msgId) {
            clean();
            this.modeType = modeType;
            this.msgId = msgId;
        }

        /**
         * Every call, the first one included, resets limit to -1, isLatest to false and dateTime
         * to 0, and stores the new mode and msgId.
         */
        protected static ModeInfo getModeInfo(int modeType, long msgId) {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new ModeInfo(modeType, msgId);
                    }
                }
            }
            instance.limit = -1;
            instance.isLatest = false;
            instance.dateTime = 0;
            instance.modeType = modeType;
            instance.msgId = msgId;
            return instance;
        }

        protected int getModeType() {
            return modeType;
        }

        /**
         * Defaults: id paging, no limit, backward, dateTime 0, msgId -1.
         */
        private void clean() {
            modeType = GET_MSG_LIST_MODE_WITH_MSG_ID;
            limit = -1;
            isLatest = false;
            dateTime = 0;
            msgId = -1;
        }
    }
}
