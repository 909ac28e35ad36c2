package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * mContentResolver must be set before any method that uses it is called. getLocationMessage and
 * getAllMessage use the caller's Context instead.
 */
public class MessageTable {
    static ContentResolver mContentResolver;
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(MessageTable.TAG);

    public static class MessageExtInfo {
        public String address;
        public boolean isHidden;
        public int uid;
    }

    private static void fillFileMessageList(List<Message> messageList, Cursor cursor) {
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        boolean isSend = cursor.getLong(cursor.getColumnIndexOrThrow("type")) != 1;
        String number = cursor.getString(cursor.getColumnIndexOrThrow("peer_uri"));
        // This runs one extra query per row to look up the global message id.
        Message message = new FileMessage(msgId, isSend, new PeerInfo(number), getInstance().queryGlobalMsgId(msgId), cursor.getString(cursor.getColumnIndexOrThrow("global_date")), 4, 1);
        message.setConversationId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        messageList.add(message);
    }

    private static List<Message> getLocationMessage(Context context, String number, int type, int maxNum) {
        List<Message> messageList = new ArrayList<>();
        String service = mapMessageTypeToService(type);
        long threadId = getConversationIdByAddress(number);
        String where = "thread_id='" + threadId + "' and service_center='" + service + "'";
        // LIMIT keeps the newest maxNum rows. The reverse walk below then adds them oldest first.
        // When maxNum is less than 1, every row is read in ascending order.
        String sortType = "date" + (maxNum < 1 ? " ASC" : " DESC LIMIT " + maxNum);
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = {"*"};
            c = cr.query(SmsTable.Sms.CONTENT_URI, projection, where, null, sortType);
            // A null cursor returns null, but a failed query returns an empty list. Callers can
            // see either.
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

    public FileTransferEntry getFileTransferEntryByMsgId(long msgId, int chatType) {
        String where = "msg_id='" + msgId + "' and chat_type='" + chatType + "'";
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = mContentResolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.DEFAULT_PROJECTION, where, null, null);
            // Only the first matching row is used. The method returns null when nothing matches or
            // the query fails.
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

    public FileTransferEntry getFileTransferEntryByGlobalTransId(String globaltransId) {
        Cursor c = null;
        FileTransferEntry info = null;
        try {
            c = FileTransferTable.queryByGlobalTransId(mContentResolver, globaltransId);
            // Only the first matching row is used. The method returns null when nothing matches or
            // the query fails.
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

    private static void loadSingleLocationTextMessage(Message message, long messageId, boolean isSend) {
        Cursor cursor = null;
        try {
            // Sent messages are read from the outbox and received messages from the inbox.
            Uri uri = isSend ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI;
            cursor = mContentResolver.query(uri, new String[]{"*"}, "_id=" + messageId, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int bodyIndex = cursor.getColumnIndex("body");
                int dateIndex = cursor.getColumnIndex("date");
                String body = cursor.getString(bodyIndex);
                long datetime = cursor.getLong(dateIndex);
                // The query runs even when message is null, but nothing is set in that case. The
                // date column fills both the date and the local date.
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

    private static void loadMassLocationTextMessage(Message message, long messageId, boolean isSend) {
        Cursor cursor = null;
        try {
            Uri uri = GroupMessageTable.CONTENT_URI;
            // The message is read from the group message table, and isSend has no effect on the
            // lookup.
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

    protected static List<Message> getAllMessage(Context context, String number, int type, int maxNum) {
        List<Message> messageList = new ArrayList<>();
        // Types 4 and 5 are read from file transfers and type 3 from location messages. Every
        // other type is read from the conversation, with type 3 rows excluded.
        if (5 == type || 4 == type) {
            messageList = getFileMessage(context, number, type, maxNum);
        } else if (3 == type) {
            messageList = getLocationMessage(context, number, type, maxNum);
        } else {
            // When maxNum is less than 1, all rows are read in ascending order. Otherwise rows are
            // read from the end of the descending result until maxNum rows have been added.
            String sortType = "date" + (maxNum < 1 ? " ASC" : " DESC");
            long threadId = getConversationIdByAddress(number);
            Cursor c = null;
            try {
                ContentResolver cr = context.getContentResolver();
                String[] projection = {"*"};
                Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(threadId));
                c = cr.query(uri, projection, "type!='3'", null, sortType);
                if (c == null) {
                    // A null cursor returns null rather than an empty list.
                    return null;
                }
                int rowCount = c.getCount();
                if (rowCount > 0) {
                    if (maxNum > 0) {
                        c.moveToLast();
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // stops once maxNum rows have actually been added
                                int count = 0;
                                // The fill call sits in the loop condition, so a row is counted
                                // only when it is actually added. If the fill returns false, the
                                // walk moves on without counting that row. For example, with
                                // maxNum=2 and rows that fill as true, false, true, three rows are
                                // read and two are added.
                                for (int i = 0; i < rowCount && (!fillMessageListByCursor(messageList, c, mapMessageTypeToService(type)) || ++count < maxNum); i++) {
                                    c.moveToPrevious();
                                }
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

    private static Message fillFileMessageListByCursor(Cursor cursor) {
        FileMessage message;
        String service = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
        int type = mapServiceToMessageType(service);
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        long sendtype = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
        int transferstatus = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status"));
        int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("file_size"));
        int transferProcess = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_progress"));
        long validTime = cursor.getLong(cursor.getColumnIndexOrThrow("file_validity"));
        String timeStamp = cursor.getString(cursor.getColumnIndexOrThrow("global_date"));
        String globalMsgId = cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id"));
        int chatType = cursor.getInt(cursor.getColumnIndexOrThrow("chat_type"));
        String filename = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        String previewfile = cursor.getString(cursor.getColumnIndexOrThrow("compress_path"));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("file_duration"));
        // A type of 1 marks a received file. Every other value is treated as sent.
        boolean isSend = sendtype != 1;
        long conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
        // The same derived status is stored as both the file status and the message status.
        int status = mapTransferStatusToMsgStatus(transferstatus, isSend);
        String psendname = cursor.getString(cursor.getColumnIndexOrThrow("peer_name"));
        String peerUri = cursor.getString(cursor.getColumnIndexOrThrow("peer_uri"));
        PeerInfo peer = new PeerInfo(peerUri);
        peer.setName(psendname);
        String fileId = cursor.getString(cursor.getColumnIndexOrThrow("file_id"));
        int serviceKind = cursor.getInt(cursor.getColumnIndexOrThrow("service_kind"));
        String extString = cursor.getString(cursor.getColumnIndexOrThrow("text_info"));
        // The contact URI is used when one is found; otherwise the raw peer_uri is kept.
        String uri = ChatManager.getContactUri(peerUri);
        if (uri == null) {
            peer.setUri(peerUri);
        } else {
            peer.setUri(uri);
        }
        // Single chats (chatType 1) read extra info from the single-chat table, and all other chat
        // types from the group table. When no row is found, uid stays 0.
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
                // The file id is passed only when private IM extensions are supported.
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
        return FileTransferTable.getFileTransferStatusByMsgId(mContentResolver, msgId, isGroupMsg);
    }

    protected static int getFileTransferStatusByGlobalTransId(String globalTransId, boolean isGroupMsg) {
        return FileTransferTable.getFileTransferStatusByGlobalTransId(mContentResolver, globalTransId, isGroupMsg);
    }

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
            // recordId is a 1-based position in the unsorted result, not a key. A value above the
            // row count returns 0. Any value of 1 or less reads the first row.
            if (rowCount > 0 && recordId <= rowCount) {
                c.moveToFirst();
                for (int i = 1; i < recordId; i++) {
                    c.moveToNext();
                }
                // Chat types other than 1 and 2 still walk the cursor but return 0.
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
            // recordId is a 1-based row position. A value above the row count returns 0, and 1 or
            // less reads the first row.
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
        // Appending length(address) as a named column lets the address filter compare the length
        // once, without repeating length() in every clause.
        projects[projects.length - 1] = "length(address) as " + colName_Leng;
        // The strLeng alias comes from the extra projection column, so the WHERE clause depends on
        // that column staying last in projects.
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, projects, where.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), "_id DESC limit " + loadSize);
        List<Message> list = new ArrayList<>(loadSize);
        fillGroupMessageList(list, cursor, true);
        cursor.close();
        LogApi.d(TAG, "searchGroupMessages result size:" + list.size() + ",useTime:" + (System.currentTimeMillis() - now));
        return list;
    }

    private static void buildGroupSearchWhere(StringBuilder where, String content, ArrayList<String> addrExp, String colName_Leng, List<String> tArgs) {
        ArrayList<String> longNumbers = new ArrayList<>();
        ArrayList<String> longPlaceholders = new ArrayList<>();
        ArrayList<String> shortNumbers = new ArrayList<>();
        ArrayList<String> shortPlaceholders = new ArrayList<>();
        int matchLeng = 7;
        if (addrExp != null) {
            for (String st : addrExp) {
                // Null and empty entries are skipped.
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
        // When there is no content and no usable number, no clause is added, and the search
        // returns every message in the thread.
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
}
