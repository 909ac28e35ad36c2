package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.utils.logger.Logger;

public class MessageTable
{
    /**
     * Holds the ext-table fields returned by queryExtInfo and queryGroupExtInfo.
     */
    public static class MessageExtInfo
    {
        public String address;

        public boolean isHidden;

        public int uid;
    }

    /**
     * Shared by every method, static and instance alike, and must be assigned before the first
     * call. While it is null, the update and insert methods throw, and the query methods log the
     * error and return their default.
     */
    static ContentResolver mContentResolver;

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Marks the outgoing SMS row msgId as displayed by writing status 0, read 1 and type 2 in one
     * update. Returns true only when the row exists and passes the status guard.
     */
    public boolean markOutgoingTextMessageStatusAsDisplayed(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI,
                String.valueOf(msgId));

        ContentValues cv = new ContentValues(2);
        cv.put("status", 0);
        cv.put("read", 1);
        cv.put("type", 2);

        // Only rows whose status is neither 64 nor 0 are changed. A message already marked failed
        // by markOutgoingTextMessageStatusAsFailure, or already marked here, keeps its state, and
        // a repeat call returns false.
        int count = mContentResolver.update(uri, cv, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:"
                + msgId + ",count = " + count);
        return count > 0;
    }

    /**
     * There is no selection, so the row is marked read with status 0 whatever its current status.
     * Returns false only when no row has this id.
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

    public static boolean markTextMessageStatus(long msgId, int status)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues cv = new ContentValues(1);
        cv.put("status", status);
        int count = mContentResolver.update(uri, cv, null, null);
        logger.debug("markTextMessageStatus msgId = " + msgId + " status = " + status + " count = " + count);
        return count > 0;
    }

    public boolean markSmsExtMessageAsRead(long msgId)
    {
        // Matches every ext row carrying this msg_id; returns true when at least one was changed.
        String selection = "msg_id='" + msgId
                + "'";
        ContentValues cv = new ContentValues(1);
        cv.put("read", String.valueOf(1));
        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, cv, selection, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);
        return count > 0;
    }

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
     * Writes ext status 2 on every row with this msg_id, where markSmsExtStatusAsSuccess writes 0.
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
     * Marks the outgoing SMS row msgId as failed with type 5 and status 64. Returns true only when
     * a row was changed.
     */
    public boolean markOutgoingTextMessageStatusAsFailure(long msgId)
    {
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI,
                String.valueOf(msgId));
        ContentValues cv = new ContentValues(2);
        cv.put("type", 5);
        cv.put("status", 64);

        // Same guard as the displayed update. Once status is 0 or 64 the row is left alone, so a
        // displayed message never turns into a failure and a second failure report returns false.
        int count = mContentResolver.update(uri, cv, "status not in (64,0)", null);
        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = "
                + count);
        return count > 0;
    }

    /**
     * Inserts a text or file message built by addTextMessageEntryToValues. Returns the new row's
     * uri, or null when the provider returns none.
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
     * Builds the values shared by insert and cloud update. Optional fields are left out rather
     * than written empty: a null timestamp omits date and a threadId of 0 or less omits thread_id,
     * so an update keeps the stored values of those columns.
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
        // A null file_type means a plain text message; any non-null value, even an empty one,
        // takes the file layout below.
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

    private static int updateCloudTextMessageEntryToUri(ContentResolver resolver, Uri uri,
            String number, String body, String subject, String serviceType,
            Long timestamp, boolean seen, long messageId,
            long threadId, String file_type)
    {

        // Matches only the row whose _id equals messageId; the returned count is 0 when no such
        // row exists.
        String selection = "_id" + "=" + "'" + messageId + "'";

        ContentValues cv = addTextMessageEntryToValues(number, body, subject, serviceType,
                timestamp, seen, threadId, file_type);
        logger.debug("updateCloudTextMessageEntryToUri serviceType = " + serviceType);
        return resolver.update(uri, cv, selection, null);
    }

    /**
     * Inserts a file entry whose body holds fileName; date and thread_id follow the same omission
     * rules as text entries.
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
     * Returns the msg_id of the first ext row with this global id, or -1 when none matches or the
     * query fails.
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
     * Returns 0, not -1, when globalMsgId is null or empty, when no row matches, or when the query
     * fails, so callers must treat 0 as not found.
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
                // getColumnIndex returns -1 when the cursor lacks msg_id; this check keeps -1 as
                // the result in that case.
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

    public String queryFileId(long msgId)
    {
        Cursor cursor = null;
        // Stays "" when no row matches or the query fails; a NULL stored file_id comes back as
        // null instead.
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

    public int queryFileStatus(long msgId)
    {
        Cursor cursor = null;
        // -1 means there is no ext row for msgId or the query failed.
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
     * Looks in the group message table and returns that row's own _id, not a msg_id column; -1
     * when not found.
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

    public MessageExtInfo queryExtInfo(long msgId)
    {
        Cursor cursor = null;
        // Stays null when no ext row exists, so callers must check before reading fields.
        MessageExtInfo ext_info = null;
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                ext_info = new MessageExtInfo();
                ext_info.address = cursor.getString(cursor.getColumnIndex("address"));
                // Any positive is_hidden counts as hidden.
                ext_info.isHidden = cursor.getInt(cursor.getColumnIndex("is_hidden")) > 0;
                // backup_id is read as an int here, while queryUIDByGlobalMsgId returns the same
                // column as a long.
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

    public MessageExtInfo queryGroupExtInfo(long msgId)
    {
        Cursor cursor = null;
        MessageExtInfo ext_info = null;
        try
        {
            cursor = GroupMessageTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                // No address is read from the group table, so address stays null in the result.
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
     * -1 when no ext row exists for msgId or the query fails.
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

    public boolean getSingleChatNeedDispay(long msgId)
    {
        Cursor cursor = null;
        // Stays true when there is no row or the query fails. Only a stored need_display of
        // exactly 1 keeps it true; every other value hides the message.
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

    public static Message querySingleMessageExtParambyMsgId(long msgId)
    {
        Cursor cursor = null;
        // Never returns null. When no row matches or the query fails, the Message keeps whatever
        // its constructor sets.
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
     * Reads the same fields as querySingleMessageExtParambyMsgId, but from the group message table
     * by msgId.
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

    public static String queryInstaneId(long msgId)
    {
        Cursor cursor = null;
        String instaneId = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                // The value comes from the ext row's body column.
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
}
