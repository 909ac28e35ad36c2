package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that read and write message, draft and file-transfer rows through a
 * ContentResolver. Most methods use the shared mContentResolver and mContext rather than the
 * Context they are given. Some take the resolver from their Context argument instead, so the two
 * kinds can see different resolvers.
 */
public class MessageTable {

    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);
    
    /**
     * These fields are not assigned in this class. They must be set before any method that relies
     * on them runs.
     */
    static Context mContext;
    static ContentResolver mContentResolver;
    
    /**
     * Always returns a non-null entry. When no row matches or the query throws, name and path stay
     * null and size and duration stay 0. The file path is stored as the entry's content.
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
     * The context argument is ignored and mContentResolver is used. Returns null when no row
     * matches or the query throws.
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
     * The context argument is ignored. Returns 0 when no row matches or the query throws.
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
     * msg_id is read as text and parsed, so "42" gives 42. A missing row gives -1, and so does a
     * value that fails to parse, because the exception is caught and msgid keeps -1.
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
     * Same lookup as the Context overload, but through mContentResolver.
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

    private static void deleteFileTransferEntry(long messageId, int chatType) {
        ContentResolver cr = mContentResolver;
        // The deleted row count is only logged, so deleting nothing is not reported to the caller.
        int count = FileTransferTable.deleteFileByMsgId(cr, messageId, chatType);
        LogApi.d(TAG, "Delete file transfer entry: message Id = " + messageId
                + ", number of rows = " + count);
    }
    
    /**
     * The context argument is ignored. The draft is stamped with the current time. Success means
     * the insert returned a non-null result.
     */
    public static boolean addDraftMessage(Context context, String body, String address, long conversionId) {
        ContentResolver cr = mContentResolver;

        return (SmsTable.Sms.Draft.addMessage(cr, address, body, null, System.currentTimeMillis(), conversionId) != null);
    }

    protected static boolean addDraftMessage(Context context, String body, String address) {
        // The thread is resolved or created first so the draft is filed under that conversation.
        long thread_id = getInstance().getOrCreateThreadId(address);
        return addDraftMessage(context, body, address, thread_id);
    }

    protected static TextMessage getDraftByConversationId(long conversationId) {
        TextMessage message = null;
        ContentResolver cr = mContentResolver;
        Cursor cur = null;

        String[] projection = new String[] { "*" };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        try {
            // Type '3' rows of the conversation are treated as drafts, and only the first one is
            // read.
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
                // This is the same status mapMsgStatusBySmsType gives for SMS type 3. Returns null
                // when the conversation has no draft.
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
        long conversationId = getConversationIdByAddress(address);
        return getDraftByConversationId(conversationId);
    }

    /**
     * Finds drafts with a null or empty address. Sorting by date descending makes the first row
     * the newest one. Returns null when none exist or the query throws.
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
        // True only when at least one row was deleted.
        return SmsTable.Sms.Draft.deleteMessageById(mContentResolver, drafMessageId) > 0 ? true : false;
    }
    
    /**
     * Returns null when neither the compressed file nor the original file exists.
     */
    public static Bitmap getImageFromDb(long messageId, int chatType) {
        Bitmap result = null;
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

        if (true == bExist) {
            result = SysApi.BitmapUtils.createBitMap(mContext, imageFilePath);
        }

        return result;
    }

    /**
     * Null, empty or unknown services map to 0. mapMessageTypeToService reverses this mapping for
     * the codes it lists, so a new service has to be added to both methods.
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
     * 0 and any code without a case give the empty string.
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
     * Returns a pair: index 0 is the message type and index 1 is 1 for the sending side, 0
     * otherwise. For example, 102 gives {5, 1} and 103 gives {5, 0}. Unknown group types give {10,
     * 0}. Group type 3 keeps type -1 and gives {-1, 1}.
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
     * Unlisted transfer statuses map to 2. Direction only matters for 0 and 3. Status 0 gives 32
     * when sending and 2 when receiving. Status 3 gives 16 when sending and 4 when receiving.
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
     * Entry statuses 0 and 5 both map to 32. For unlisted statuses, type 3 always gives 2. Any
     * other type gives 16 when sending and 4 when receiving.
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
     * SMS type 3 forces status 2 and type 4 forces 32. Other types keep msgStatus. For example,
     * (3, 16) gives 2, while (3, 10) stays 10.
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
     * Adds at most one message for the current row and returns whether it did. An empty service
     * selects SMS rows. "rcs.im" and "rcs.location" select only rows whose service_center equals
     * them exactly. Any other service adds nothing.
     */
    private static boolean fillMessageListByCursor(List<Message> result, Cursor c, String service) {
        long msgID = c.getLong(c.getColumnIndex("_id"));
        String msgService = c.getString(c.getColumnIndex("service_center"));
        boolean bIsSmsService = false;
        boolean bResult = false;

        // Any service_center without the "rcs." prefix counts as SMS, whatever else it holds.
        if (!msgService.startsWith("rcs.")) {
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
     * Selects rows in this address's thread with type '1' and transfer_status '3'. Returns null
     * when the query gives no cursor and an empty list when nothing matches. If an exception is
     * thrown, it returns the messages gathered before it.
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
    
    /**
     * msgType becomes the file_type filter through mapMessageTypeToService, so a type without a
     * mapping matches file_type ''. Returns null when the query gives no cursor.
     */
    private static List<Message> getFileMessage(Context ctx, String number,
            int msgType, int limited) {
        List<Message> result = new ArrayList<Message>();
        Cursor c = null;
        String file_type = mapMessageTypeToService(msgType);
        long conversationId = getConversationIdByAddress(number);

        String where = "thread_id='" + conversationId + "' and file_type='" + file_type + "'";

        // limited < 1 here and limited <= 0 below are the same test for an int. Keep them in step
        // so the sort order and the walk direction stay paired.
        String orderby = "global_date"
                + (limited < 1 ? " ASC" : " DESC");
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
            // Either way the result is oldest first. Ascending rows are walked forward, and
            // descending rows are walked back from the last row. For example, dates 1, 2, 3 come
            // back as 1, 2, 3 in both branches.
            if (rows_count > 0) {
                // With a limit the rows are sorted descending and read from the end
                if (limited <= 0) {
                    if (c.moveToFirst()) {
                        for (int i = 0; i < rows_count; i++) {
                            result.add(fillFileMessageListByCursor(c));
                            // Stopping when the cursor cannot move keeps the loop on real rows
                            // even if getCount overstates them.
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
            // On an exception the messages read so far are still returned, and the cursor is still
            // closed in finally.
            return result;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

}
