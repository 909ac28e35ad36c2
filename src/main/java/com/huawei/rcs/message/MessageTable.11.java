package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.List;

public class MessageTable{

	/**
	 * This must be assigned before any group query runs, because those queries dereference it
	 * directly.
	 */
	static ContentResolver mContentResolver;
	private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
	private static Logger logger = Logger.getLogger(TAG);

	/**
	 * Extra per-message data looked up by message id. When none is found, callers fall back to not
	 * hidden and uid -1.
	 */
	public static class MessageExtInfo{
		public String address;
		public boolean isHidden;
		public int uid;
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
		// Exceptions are swallowed, so a failed query gives an empty list and a failure partway
		// through the fill gives the rows added so far. The cursor is closed either way.
		try{
			// Only chatType 1 reads single-chat messages. Every other value goes to the group
			// table.
			if(chatType==1){
				cursor = getMessagesCursor(conversationId, modeInfo);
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
		
		// Mode 1 pages by date. Mode 0 and any unknown mode page by message id.
		switch(modeType){
			case 0:
				where = getWhereWithMsgId(msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId, limit, isLatest);
				break;
			case 1:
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
	
	private static String getWhereWithMsgId(long msgId,int limit,boolean isLatest){
		StringBuilder where = new StringBuilder();
        where.append("type");
        where.append("!='");
        where.append(3);
        where.append("'");
        
        // A msgId of 0 or less adds no id bound, so every row whose type is not 3 matches, up to
        // the limit.
        if(msgId > 0){
        	//Without a limit, always query forward from msgId
        	if(limit <=0){
        		// The reassignment changes only this method's copy of isLatest. The caller's value
        		// still picks the sort and the fill direction.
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
	
	private static String getOrderByWithMsgId(long msgId,int limit,boolean isLatest){
        StringBuilder order = new StringBuilder(40);
        order.append("_id");
        order.append(isLatest?" ASC":" DESC");
        
        // ContentResolver.query has no separate limit argument, so LIMIT rides at the end of the
        // sort string, for example "_id DESC LIMIT 20".
        if(limit > 0){
        	order.append(" LIMIT ").append(limit);
        }
        String ret = order.toString();
        LogApi.i(TAG, "getOrderByWithMsgId : " + ret);
        return ret;
    }
	
	private static String getOrderByWithDateTime(long msgId,int limit,boolean isLatest){
		StringBuilder order = new StringBuilder(40);
        order.append("date");
        order.append(isLatest?" ASC":" DESC");
        // _id breaks ties between messages with the same date, so paging by date keeps a stable
        // order.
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
			case 0:
				where = attachWhereWithMsgId(whereBuilder, msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId,limit,isLatest);  
				break;
			case 1:
				where = attachWhereWithDateTime(whereBuilder, dateTime, limit, isLatest);
				order = getOrderByWithDateTime(msgId,limit,isLatest);  
				break;
			default:
				where = attachWhereWithMsgId(whereBuilder, msgId, limit, isLatest);
				order = getOrderByWithMsgId(msgId,limit,isLatest);  
				break;
		}

        // These eight values bind to the placeholders in order: thread id, the two excluded types,
        // the four file_mode values, then the status. The attach helpers append literal values and
        // add no placeholder, so the count stays eight. Any new "?" in whereBuilder needs a value
        // here at the same position.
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
	
	private static Cursor getGroupMessagesCursorByRefUri(String referredbyUri, long msgId,int limit,boolean isLatest) {
        StringBuilder where = new StringBuilder();
        where.append("reffered_by_uri").append("= ?  AND ");
        where.append("type").append(" not in(?,?) AND (");
        where.append("file_mode").append(" in(?,?,?,?) OR ").append("status").append(" = ?)");
        // Same placeholder order as getGroupMessagesCursor. A null referredbyUri turns into the
        // text "null" through string concatenation and is bound as that.
        String args[] = {referredbyUri + "", "3", "30", "0",
                "1", "3",
                "2", "6"};
        String order = getOrderAndSetWhereOfMessages(where, msgId, limit, isLatest);
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI,
                GroupMessageTable.DEFAULT_PROJECTION, where.toString(), args, order);
        return cursor;
	}
	
    /**
     * Appends the id bound to where and returns the date-then-id sort, including LIMIT when limit
     * is above 0.
     */
    private static String getOrderAndSetWhereOfMessages(StringBuilder where, long fromId, int limit, boolean isLatest) {
        if(fromId >= 0){
        	//Without a limit, always query forward from fromId
        	if(limit <=0){
        		// Here the forced value also sets the sort below, because both are built in this
        		// method. A fromId of 0 still adds the "_id >= 0" bound, unlike the msgId > 0
        		// checks elsewhere.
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
	
    protected static void fillMessageList(List<Message> result, Cursor cursor,boolean isLatest){
    	 if(result != null && cursor != null){    
		     // Clearing first means the list holds only rows from this cursor.
		     if(!result.isEmpty()){
		    	 result.clear();
		     }
		     // The reading direction pairs with the sort so the list always comes out oldest
		     // first. Example with msgId 50, limit 3, isLatest false: the query returns 49, 48, 47
		     // (DESC LIMIT 3), and reading from the last row gives 47, 48, 49. With isLatest true
		     // the query returns 50, 51, 52 ASC and is read forward.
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
			    	  // Only box type 1 (inbox) counts as received. Every other type is treated as
			    	  // sent by this user.
			    	  boolean isSender = (boxType!=1)?true:false;
			    	  
			    	  PeerInfo peerInfo = new PeerInfo(cursor.getString(iAddress));
			    	  
			    	  // One extra lookup runs per row, so the cost grows with the number of rows
			    	  // read.
			    	  MessageExtInfo extInfo = MessageTable.getInstance().queryExtInfo(msgId);
			    	  
			    	  boolean isHidden = false;
			    	  int uid = -1;
		    		  if(extInfo != null){
		    			 // For single chats the stored address replaces the peer URI taken from
		    			 // the row.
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
     * This defaults to isLatest false, which reads from the last row backward and matches a DESC
     * query.
     */
    protected static void fillGroupMessageList(List<Message> result, Cursor cursor){
    	fillGroupMessageList(result,cursor,false);
    }
    
    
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
					// Element 0 is the message type. Element 1 is 1 when this user sent the
					// message.
					int[] typeAndisSend = mapGroupMsgTypeToMessageType(type);
					boolean isSender = (typeAndisSend[1] == 1)?true:false;
					int messageType = typeAndisSend[0];
					if(27 == messageType){
						LogApi.i(TAG, "fillGroupMessageList msgType is MESSAGE_TYPE_RECV_GROUP_INVITE_IN_MULTI_DEV");
						// In a do-while, continue jumps to the loop condition, so the cursor still
						// advances past a type 27 row and that row never reaches the result.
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
					
					
					
					// Group rows carry their own chat type, whereas single chats fix it at 1
					// above.
					int chatType = cursor.getInt(ichatType);	//get chat type
					String refferedByUri = cursor.getString(iRefferedByUri);
					
					Message message = createMessage(chatType, msgId, isSender, peerInfo, messageType, globalMsgId, threadId);
					if(message != null){
						message.setDateTime(dateTime);
						message.setLocalDateTime(dateTime);
						// An empty global_date falls back to the local date, so every message gets
						// a global time.
						String globalDate = cursor.getString(iGlobal_date);
						if(!TextUtils.isEmpty(globalDate)){
							message.setGlobalMsgTime(globalDate);
						}else{
							message.setGlobalMsgTime(dateTime);
						}
						message.setIsNeedHidden(isHidden);
						message.setBody(body);
						message.setStatus(status);
						
						// Operate code 1 marks the message as read, and any other code marks it
						// unread.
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
					
					// Only the hidden flag is taken from the extra data here. The uid stays as
					// createMessage sets it, and type 27 rows are kept.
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
    
}
