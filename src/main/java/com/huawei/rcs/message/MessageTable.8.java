package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.logger.Logger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * \if ENGLISH
 * @brief Define the MessageTable class to manage the Message table in the database.
 * \else
 * @brief 消息表操作类
 * \endif
 */
public class MessageTable {
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * mContext and mContentResolver must be set before any method that uses them is called. The
     * methods that take a Context argument do not depend on them.
     */
    static Context mContext;

    static ContentResolver mContentResolver;

    /**
     * Set only while copySmsToRcs runs, and used to refuse a second copy that starts at the same
     * time.
     */
    static boolean isCopingSms = false;

    /**
     * Returns 0 for a non-positive id. Returns -1 for a chat type other than 1, 2 or 3, or when
     * the SMS delete throws. Chat type 1 also clears the extension row, while types 2 and 3 go to
     * the group table.
     */
    public static int deleteMessage(long messageId, int chatType) {
        int count = 0;
        int fileTransferState = 0;
        if (messageId <= 0) {
            return count;
        }

        // The transfer record is read before anything is deleted. deleteFileTransferEntry removes
        // it further down, but the file names are still needed after that to delete the files on
        // disk.
        FileTransferEntry fileTransfer = FileTransferTable
                .getFileTransferInfoByAttachedMessageId(mContext, messageId, chatType);
        if (null != fileTransfer) {
            fileTransferState = fileTransfer.getStatus();
            // A transfer in status 2 has its session cancelled before its record and files are
            // removed.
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
        ContentResolver resolver = mContentResolver;

        if (mainid <= 0) {
            return 0;
        }
        return FavoriteMessageTable.addFavoriteMessage(resolver, mContext, mainid,chattype,collectDate);
    }

    /**
     * The return value is always 0, so it carries no insert result. msgtype is used both as the
     * constructor argument and as the chat type.
     */
    public static int addFavoriteMessage(int msgtype,long _collectDateTime,long _DateTime,long _threadId,String _Subject,
            String _GroupName, String _Groupchaturi, String _Peer,
            String _Body, boolean _IsSender, String _ConversationId,
            String _ContributionId,int _type,String _fileName,String _filetype,String _previewImage,
            long _filesize,String _filetransId,int _serviceKind) {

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
        return FavoriteMessageTable.getMessageList(mContext, Messagecount);
    }

    /**
     * Obtain a favorite record by message ID
     *
     * @param mainid
     * 					message ID
     */
    public static FavoriteMessage getFavoriteMessageEntryByMessageId(long mainid) {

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

    /**
     * The caller owns the returned cursor and must close it. It can be null, as
     * ContentResolver.query allows.
     */
    private static Cursor gatherMessagesInCursor(Context context, long theadId, String selection, String orderBy) {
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
        if (haveCopyMsgId >= 0) {
            // Rows are read newest first and COPY_SMS_ID holds the last row that was inserted, so
            // the resumed query takes only older rows. If the checkpoint is 120, the query reads
            // rows with _id below 120.
            selection = "_id < " + haveCopyMsgId;
            // On a resumed run the total stays the count saved by the first run, not the number of
            // rows still left to copy.
            totalCopyCount = HwRCSPreference.getInt("COPY_SMS_COUNT", 0);
        } else {
            // On the first run, rows already written to the extension table and to one-to-one file
            // transfers get their thread ids remapped. The filled map is then passed to
            // copySmsItems, so copied messages land in the same threads.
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
            // An empty result copies nothing. copySmsItems needs the cursor already on its first
            // row because it reads before it advances.
            if (cursor.moveToFirst()) {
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
            // The flag is cleared in finally, so a failed run does not block later calls.
            isCopingSms = false;
            if (null != cursor)
                cursor.close();
        }

        long diff = System.currentTimeMillis() - start;
        LogApi.d(TAG, "copySmsToRcs end ," + "sms count:" + totalCopyCount + ",use time:" + diff);
        return totalCopyCount;
    }

    /**
     * The cursor must already be positioned on its first row. The map is updated in place and
     * caches one new thread id per system thread, so getOrCreateThreadId runs once per thread.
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
            // The number is normalized once and used both to look up the thread and as the stored
            // address, so the two always match.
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
            // The system _id is kept, so the copied row has the same message id as its source.
            values.put("_id", cursor.getInt(cntId));
            // insert sys sms data to rcs
            try {
                mContentResolver.insert(uri, values);
                // The checkpoint moves only after a successful insert. A failed insert is logged
                // and the loop goes on to the next row.
                HwRCSPreference.commitInt("COPY_SMS_ID", oldId);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }

            // Logs progress on rows 0, 40, 80 and so on.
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
        ContentResolver resolver = mContentResolver;
        long theadId = -1;

        if (address != null && !TextUtils.isEmpty(address)) {
            String fillAddr = adjustNumber(address);

            String where = null;
            String[] whereArgs = null;
            int maxMatchLen = SysApi.PhoneUtils.getMaxUriLenForCmp();
            boolean bMatch = false;
            // Addresses at least getMaxUriLenForCmp long are reduced to their URI part and matched
            // with LIKE. Shorter ones must match exactly.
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

                    // A fuzzy hit counts only if the stored address ends with the caller's
                    // original address. Addresses containing "@" skip this check. Only the first
                    // matching row is examined.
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
        ContentResolver resolver = mContext.getContentResolver();
        // Returns null when no transfer row exists.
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

        // The file_path column is parsed as vCard text. An empty or missing value gives null.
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
        // Returns 0 when no transfer row exists.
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
}
