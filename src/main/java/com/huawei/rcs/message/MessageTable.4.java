package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;

import java.security.SecureRandom;

public class MessageTable {
    /*tag for MessageTable*/
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
        /*log for MessageTable*/
    private static Logger logger = Logger.getLogger(MessageTable.TAG);
    
    /**
     * Both fields are static, so all instances and the static query methods share one resolver. It
     * must be assigned before any method here runs, since none of them checks it for null.
     */
    static ContentResolver mContentResolver = null;
    /**
     * Only the update branches of addTextMassMessage and addOutgoingTextGroupMessage read the
     * context, to look up a message's stored thread id.
     */
    static Context mContext = null;

    /**
     * Looks the record up with chatType 1. If none is found, -1 is passed on as the record id, and
     * the result reflects whatever rows that update touched.
     */
    public boolean updateFileTransferStatusBymsgId(String globalMsgId, int status) {
        long recordId = queryFileRecordIdByGlobalMsgId(globalMsgId, 1);
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId,
                status, 0, 0);
        return (count > 0);
    }

    /**
     * Any status other than 2 writes nothing and returns false.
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
    
    public boolean updateFileTransferFullFileName(long recordId,String fullname) {
        int count = FileTransferTable.updateTransferFullFilename(mContentResolver, recordId,
                fullname);
        return (count > 0);
    }

    /* update msgId and file content of a file transfer record */
    public boolean updateFileMsgIdAndFileContent(long recordId,long msgId,String msgBody,int chatType){
        int count = FileTransferTable.updateFileMsgIdAndFileContent(mContentResolver, recordId,msgId,msgBody,chatType);
        return (count > 0);
    }
    
    /* update backupId of record for chat */
    public boolean updateBackupId(long msgId,int backupId,boolean single){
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
        int count = FileTransferTable.updateTransferId(mContentResolver, recordId, tranId);
        logger.debug("saveFileTransferId count = "+count);
        return (count > 0);
    }

    /**
     * Looks up by numeric transfer id; the String overload below looks up by global transfer id.
     * Both return the first matching row's _id, or -1.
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
     * Returns -1 for no match or on error, otherwise the stored status.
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

		  // Starts as null, so a missing record yields null. queryFileGlobalMsgId and
		  // queryFileGlobalTransferId yield "" instead, and callers must handle both.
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
     * Performs two separate updates, first on the file-transfer row and then on the message row.
     * The returned count comes only from the second update; the first count is only logged. So a
     * result of 1 says nothing about whether the file-transfer row changed. chatType 1 goes to
     * SmsExtTable, the table updateBackupId uses when single is true. Any other value goes to
     * GroupMessageTable.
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

    public static String queryFileGlobalMsgId(long recordId) {
        // Starts as "" so a missing record yields an empty string. A found row whose column is
        // NULL still returns null from getString.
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
     * For mass entries scGroupId is fixed at 0 and the group id argument is "". Returns the new
     * row id, or -1 when the insert gives no Uri.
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
            // The row id is parsed from the last path segment of the Uri the insert returned. A
            // non-numeric segment makes Long.parseLong throw NumberFormatException out of this
            // method instead of returning -1. The same holds for every insert method below.
            return Long.parseLong(uri.getLastPathSegment());// index
        }
    }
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

		long entryId = -1;

		Cursor cursor = null;
		try {
			cursor = GroupChatTable.queryCustomEntry(mContentResolver, number);

			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow raises IllegalArgumentException if the column is absent.
				// It is caught below, so the result is then -1.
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
   boolean updateCustomEntry(long groupId,String numbr, String displayName,long datetime) {

        int count = GroupChatTable.updateCustomEntry(mContentResolver, numbr, groupId, datetime,
                displayName, 0, 1);
        return (count > 0);
    }

    boolean resetCustomThreadId(long entryId, long groupId) {
        int count = GroupChatTable.udpateThreadId(mContentResolver, groupId, groupId);
        return (count > 0);
    }
    /**
     * Returns true only if at least one row with this thread id was deleted.
     */
    public boolean deleteCustomChatAllByThreadId(long groupId)
    {
        int count = GroupChatTable.deleteByThreadId(mContentResolver, groupId);

        return (count > 0);
    }
   boolean resetMassThreadId(long entryId, long groupId) {
        int count = GroupChatTable.udpateThreadId(mContentResolver, groupId, groupId);
        return (count > 0);
    }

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

    public boolean saveGroupGlobalMsgId(long msgId, String globalMsgId) {
        int count = GroupMessageTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        return (count > 0);
    }

    /**
     * Performs the same update as saveMassBody; no location-specific handling happens here.
     */
    public boolean updateGroupMessageBodyWithLocationInfo(long msgId, String body) {
        return saveMassBody(msgId, body);
    }

    public boolean saveMassBody(long msgId, String body) {
        int count = GroupMessageTable.updateMassBody(mContentResolver, msgId, body);
        return (count > 0);
    }

    /**
     * A msg_id of -1 means insert a new row stamped with the current time. Any other value updates
     * the existing row with that id. In the update branch the thread id is read back from the
     * stored message, and the threadId argument is only logged. Returns the new or given id, or -1
     * when the insert yields no Uri or the update changes no row.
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

   
	/**
	 * Always inserts, with no update path like addTextMassMessage, and stores an empty global
	 * message id.
	 */
	public long addAttachMassMessage(long threadId, int type, String text, String conversationId,
			String contributionId, String referenceId) {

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
     * Draws a number in 0..999999, giving names like "Group_42", and retries until
     * isGroupNameExist finds no match. A failed lookup reports "not existing", so a query error
     * ends the loop with an unchecked name.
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
     * Works like generateGroupName with the "Mass_" prefix. Both check names through the same
     * isGroupNameExist lookup on GroupChatTable.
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
     * Returns true as soon as any row matches. An exception is logged and treated as no match. The
     * finally block still closes the cursor on the early return.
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
     * Returns -1 when the insert gives no Uri, otherwise the new row id.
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
     * A null Uri is logged as an error and reported as -1.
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
     * Uses the same insert-or-update split on msgid == -1 as addTextMassMessage. backupId and
     * userDatetime are written only on insert. The update branch passes an empty date string and
     * no backup id, and it takes the thread id from the stored row.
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
        // This log reads the clock again, so its date can differ from the timestamp stored in the
        // row.
        logger.debug("addOutgoingTextGroupMessage msgId = "+msgId+" strGlobalMsgId="+strGlobalMsgId+" serviceKind="+serviceKind+" date = "+System.currentTimeMillis());
        return msgId;
    }

	/**
	 * Always inserts, unlike addOutgoingTextGroupMessage, storing the referrer URI and a backup id
	 * of 0. A null Uri gives -1.
	 */
	public long addOutgoingTextGroupMessageExt(long threadId, String text, String strGlobalMsgId,int status, String refferedbyUri,int iServiceKind) {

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

}
