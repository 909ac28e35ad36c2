/*
 * Static helpers that forward single-message changes to the shared MessageManager; they print and
 * then swallow any exception, so callers never see a failure, and the two conversation methods
 * only log.
 */
package com.org.wohome.library.message;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.Message;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.AsyncTask.DeleteMessagesAsyncTask;
import com.org.wohome.main.MyApplication;

import java.util.LinkedList;

public class MessageOperationUtils {
	
	private static String TAG = "MessageOperationUtils";
	
	public static void addConversation(Conversation mConversation){

		DebugLogs.d(TAG, "MessageOperateUtils -> add Conversation ... ");
		
		
	}
	public static void deleteConversation(String number){

		DebugLogs.d(TAG, "MessageOperateUtils -> delete Conversation ... ");
		
		
	}
	public static void addMessage(Message message){

		DebugLogs.d(TAG, "MessageOperateUtils -> add single Message ... ");
		try{
			MessageManager.getInstance().addMessage(message);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public static void deleteMessage(Message message){
			
			DebugLogs.d(TAG, "MessageOperateUtils -> delete single Message ... ");
			try{
				MessageManager.getInstance().deleteMessage(message);
				
				// The in-memory lists are updated first, then the message goes to
				// DeleteMessagesAsyncTask, whose execute here takes a list, so the message is
				// wrapped in a one-element LinkedList.
				LinkedList<Message> deleteLMessages = new LinkedList<Message>();
			
				deleteLMessages.add(message);
				new DeleteMessagesAsyncTask(MyApplication.getInstance()).execute(deleteLMessages);
				
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	
}
