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
 * Message table utility clas
 */
@SuppressWarnings("PMD")
public class MessageTable {
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * These static fields are shared by every instance and must be assigned before any method
     * runs. Otherwise the direct query calls throw, and the catch blocks turn that into empty
     * results.
     */
    static Context mContext;

    static ContentResolver mContentResolver;

    /**
     * Get name of message peer
     * @param uri message uri
     * @return return the name
     */
    public static String queryPeerNameByUri(String uri) {
        String peerName = "";

        Cursor cursor = null;
        // An empty or null uri skips the query and returns "". A row whose peer_name is null
        // returns null instead.
        if (!TextUtils.isEmpty(uri)) {
            try {
                cursor = SmsExtTable.queryByUri(mContentResolver, uri);

                // Only the first matching row is used, even if several rows share the uri.
                if (cursor != null && cursor.moveToFirst()) {
                    peerName = cursor.getString(cursor.getColumnIndex("peer_name"));
                }
            } catch (Exception e) {
                logger.error("queryPeerNameByUri", e);
            } finally {
                // The cursor is closed in finally so it is released on every path, including when
                // getString throws after a failed column lookup.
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
        // Defaults to 1 when no row matches or the query fails. A missing message is therefore
        // reported with the same value as one that was read.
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
        int updateGlobalMsgIdCount = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);

        // True only when at least one row was updated. An unknown msgId gives false rather than an
        // error.
        return updateGlobalMsgIdCount > 0;
    }

    /**
     * Save message instanceId by message id
     * @param msgId  local message id
     * @param instanceId  instance id
     * @return return result
     */
    public boolean saveInstanceIdByMsgId(long msgId, String instanceId) {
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
        int updateIsHiddenCount = 0;
        // Only chat types 1 and 2 touch a table. Any other type updates nothing and returns false.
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
        // The chat type is passed through unchanged. It selects which message the compressed file
        // name is attached to.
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
        try {
            c = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            // fte stays null unless a row exists, so null means no entry was found for this record
            // id.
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
        List<ImageMessage> fileMessages = new ArrayList<ImageMessage>();
        Cursor cursor = null;
        try {
            // threadId and chatType are numbers concatenated into the selection. Only rows with a
            // positive msg_id and a non-empty compress_path are returned, so image entries not yet
            // attached to a message or not yet compressed are left out.
            cursor = mContentResolver.query(FileTransferTable.CONTENT_URI, null,
                    "file_type = 'rcs.image' AND thread_id = " + threadId
                    + " AND (msg_id IS NOT NULL AND msg_id > 0) AND chat_type = " + chatType
                    + " AND (compress_path IS NOT NULL AND compress_path <> '')", null, null);
            if (cursor != null && cursor.moveToFirst()) {

                // A do/while loop runs after moveToFirst so the first row is read before
                // advancing.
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
        // An empty result is returned as null, not as an empty list, so callers must check for
        // null. The catch block does not clear the list, so an exception partway through the rows
        // returns only the images read before it.
        return (fileMessages.isEmpty() ? null : (List<ImageMessage>)(fileMessages));
    }

    /**
     * Get file message by file record id<br>
     * @param recordId  message record id<br>
     * @return return file message<br>
     */
    protected FileMessage getFileMessageByRecordId(long recordId) {
        // The list holds at most one message. The capacity of 2 only sizes the backing array.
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
            // The local date comes from a second lookup by message id and chat type. It is done
            // after the file-transfer cursor is closed, so only one cursor is open at a time.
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
            // The text message is built from the file row's id, direction, peer, global id and
            // global time. The file-specific fields are not carried over.
            textMsg = new TextMessage(msgID, isSend, peer, globalMsgId, globalDateTime, 1, chatType);

            // Chat types 2 and 3 load through the mass loader and type 1 through the single
            // loader. Any other type skips loading, and the text message keeps only what its
            // constructor set.
            if (chatType == 2 || chatType == 3) {
                loadMassLocationTextMessage(textMsg, msgID, isSend);
            } else if (chatType == 1) {
                loadSingleLocationTextMessage(textMsg, msgID, isSend);
            }

            long localDate = getDateTimeByMessageId(mContext, messages.get(0).getMsgId(), messages.get(0).getChatType());
            textMsg.setLocalDateTime(localDate);

            // A service kind of 7 is carried over from the file row. Every other value, including
            // 0 from an unread column, becomes 6.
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

        // Unlike the record-id and transfer-id lookups, this one does not set the local date time
        // on the returned message.
        return !messages.isEmpty() ? (FileMessage)messages.get(0) : null;
    }

    /**
     * Get message by msg id<br>
     * @param msgId  id of message<br>
     * @param chatType  type of message in<br>
     * @return return chat message<br>
     */
    public Message getMessageByMessageId(long msgId, int chatType) {
        logger.debug("getMessageByMessageId() msgId = " + msgId + ",chatType:" + chatType);
        List<Message> messages = new ArrayList<Message>(2);
        Cursor cursor = null;
        try {
            // Chat type 1 reads the SMS table, and every other chat type, including unknown ones,
            // reads the group message table.
            Uri uri = chatType == 1 ? SmsTable.Sms.CONTENT_URI : GroupMessageTable.CONTENT_URI;
            {
                // The selection is built by concatenation, so msgId 42 becomes "_id=42". Only the
                // first row is returned.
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
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryFileRecordCount(mContentResolver);
            if (cursor != null && cursor.moveToFirst()) {
                // The count is read from column 0 of the first row. It stays 0 when the cursor is
                // null or empty, or when the query fails.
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
        // -1 is returned when no file record matches or the query throws, so callers can tell this
        // apart from a stored message id.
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
        // Unlike the other lookups here, this one has no try/catch. A missing column in
        // fillSingleFileTransferEntry throws IllegalArgumentException out to the caller.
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
     * The cursor must already be positioned on a row. getColumnIndexOrThrow throws
     * IllegalArgumentException if any listed column is missing from the projection.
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
        // Only the exact value 1 means true. 0, 2 or any other value is stored as false.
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
        // This overload writes 0 for both transferred and expected bytes, which resets the
        // progress stored with the status.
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
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status,
                bytesTransferred, expectedBytes);
        return count > 0;
    }

    /**
     * Mark file ready status to be failed<br>
     * @return return result<br>
     */
    public static boolean markFileReadyStatusAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(mContentResolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        // True when at least one file record was changed. No matching rows gives false.
        return count > 0;
    }

    /**
     * Update file thumbnail path<br>
     * @param contentUrl  file id<br>
     * @param thumbPath  thumbnail path<br>
     * @return return result<br>
     */
    public static boolean updateThumbPath(String contentUrl, String thumbPath) {
        int count = FileTransferTable.updateThumbPath(mContentResolver, contentUrl, thumbPath);
        LogApi.i(TAG, "updateThumbPath count : " + count);
        return count > 0;
    }

}
