package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbFileTransferTable;
import com.huawei.rcs.imb.ImbGroupChatTable;
import com.huawei.rcs.imb.ImbSingleChatTable;
import com.huawei.rcs.imb.ImbSmsExtTable;
import com.huawei.rcs.imb.ImbSmsTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.List;

public class MessageTable {
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * These shared statics back every query here, static and instance alike, and must be set
     * before any call.
     */
    static Context mContext = null;
    static ContentResolver mContentResolver = null;

    protected static void fillAllMessageList(List<Message> queryList, Cursor cursor,
            boolean isLoadOld) {

        // A null list or cursor returns at once and leaves the caller's list untouched, unlike the
        // empty-cursor case.
        if (queryList == null || cursor == null) {
            return;
        }

        // Earlier contents are dropped even when the cursor turns out to be empty, so an empty
        // cursor leaves an empty list.
        if (!queryList.isEmpty()) {
            queryList.clear();
        }

        // isLoadOld picks the walk direction: true reads the cursor first to last, false reads it
        // last to first. The list therefore comes out in query order or in reversed order.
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

        // Only box type 1 counts as incoming; every other box type, including unknown ones, is
        // treated as sent by this side.
        boolean isSender = (boxType != 1);
        PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));

        // With an extension row, its address replaces the peer URI read from the sms row. Without
        // one, isHidden stays false and uid stays -1.
        MessageExtInfo extInfo = MessageTable.getInstance().queryExtInfo(msgId);
        boolean isHidden = false;

        int uid = -1;
        if (null != extInfo) {
            peerInfo.setUri(extInfo.address);
            isHidden = extInfo.isHidden;
            uid = extInfo.uid;
        }

        int status = cursor.getInt(iStatus);
        // The raw status means different things per box type, so it is remapped using boxType
        // before being stored.
        status = mapMsgStatusBySmsType(boxType, status);

        String body = cursor.getString(iBody);

        // The service_center column carries the service type here; its raw string is kept as the
        // custom type at the end.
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
        // The raw type and the derived isSender are both needed here, so this must stay after the
        // type mapping.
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

            // A null or empty global_date falls back to the local date, so the global time is
            // always set.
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

    /**
     * The casts rely on createMessage building ImageMessage, VoiceMessage and VideoMessage for
     * types 5, 6 and 7. Keep the two switches in step.
     */
    protected static void setMessageRead(Message message, boolean is_read) {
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
     * Builds the subclass that matches messageType. Unknown types fall back to a plain Message and
     * are logged. The conversation id is set after the switch, so every branch gets it.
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
            // Several type codes share TextMessage; passing messageType keeps them apart.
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
        // Type 25 is built by MessageConversation rather than by a constructor here.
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

    public int deleteFileByRecordId(long recordId) {
        int count = FileTransferTable.deleteFileByRecordId(
                MessageTable.mContentResolver, recordId);

        logger.debug("deleteFileByRecordId file table count = " + count);

        return count;
    }

    /**
     * The id is appended to the content URI, so at most that one row is updated. The return value
     * is the number of rows changed.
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
     * When getFileType finds a file type, that type goes into body and the full text into subject.
     * Otherwise only body is written and subject is left unchanged.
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
     * Returns null when there is no matching row or when the query throws. Only the first row is
     * read, and the cursor is always closed.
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
     * Same contract as the lookup by global transfer id: null on no match or error, first row
     * only.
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
     * Group chats always answer false without a query; only single chats are checked.
     */
    public boolean checkChatConversationByThreadId(long threadId, boolean isGroup) {
        if (isGroup) {
            return false;
        }

        return SingleChatTable.checkConversationByThreadId(mContentResolver, threadId);
    }

    public String getChatConversationIdByThreadId(long threadId) {
        return SingleChatTable.getChatConversationIdByThreadId(mContentResolver, threadId);
    }

    /**
     * Returns null when no row matches or on any error.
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

    public ChatGroupEntry getGroupChatEntryByThreadId(long threadId) {
        return GroupChatTable.getGroupChatEntryByThreadId(mContext, threadId);
    }

    /**
     * Null stays null. When the adjust flag is on, spaces and hyphens are removed, for example "12
     * 34-56" becomes "123456". Otherwise the address is returned unchanged.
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

    /**
     * A null or empty filetype makes this an IM entry with the body unchanged. Otherwise the body
     * gets a file prefix, for example "a.jpg" becomes "[File] file:/a.jpg", and the service type
     * becomes "rcs.file".
     */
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
     * Returns -1 for a null entry or a failed insert. On success it returns the new row id taken
     * from the last segment of the returned URI.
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

    public static void addTempSingleMsgExt(MessageEntry entry) {
        if (entry != null) {
            ImbSmsExtTable.addExtMessage(mContentResolver, entry);
        }
    }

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
     * The insert is skipped when a chat with this conversation id already exists. If the lookup
     * throws, the code still falls through to the insert.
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

    public static void addTempFileShare(FileTransferEntry entry) {
        if (entry != null) {
            ImbFileTransferTable.addFileTransferEntry(mContentResolver, entry);
        }
    }

    public static ChatGroupEntry fillChatGroupEntry(String ownerUri, long threadId,
            long scGroupId, String globalGroupId, String chatSession, long date, String groupName,
            String subject, int type, int status, int isSavedToContact, int isDispInChatList,
            String conversationId, String contributionId, String replyToContId) {
        ChatGroupEntry entry = new ChatGroupEntry();
        // The owner address goes through the same space and hyphen stripping as other numbers
        // before storage.
        String normalizedId = adjustNumber(ownerUri);
        entry.setOwnerAddr(normalizedId);
        entry.setThreadId(threadId);
        entry.setScGroupId(scGroupId);
        entry.setGlobalGroupId(globalGroupId);
        entry.setChatUri(chatSession);
        entry.setDate(date);
        entry.setName(groupName);
        entry.setSubject(subject);
        // The one subject value seeds both the local subject and the server subject.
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
     * Returns the existing thread id when the global group id is already stored, and does not
     * insert. Otherwise it inserts and returns the new id, or -1 for a null entry or a failed
     * insert. A failed lookup also falls through to the insert.
     */
    public static long addTempGroupChat(ChatGroupEntry entry) {
        long threadId = -1;

        if (entry != null) {
            Cursor cursor = null;
            try {
                cursor = ImbGroupChatTable.queryGroupChatByGlobalGroupId(mContentResolver,
                        entry.getGlobalGroupId());

                if (cursor != null && cursor.moveToFirst()) {
                    // thread_id is read as an int and then widened to long.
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
     * True only when at least one row was updated.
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

    /**
     * Extra per-message data for single messages; getSingleMessage applies address, isHidden and
     * uid when an entry exists.
     */
    public static class MessageExtInfo {
        public String address;
        public boolean isHidden;
        public int uid;
    }
}
