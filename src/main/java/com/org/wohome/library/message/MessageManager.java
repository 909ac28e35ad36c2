/*
 * Keeps in-memory lists of image and video messages built from the RCS messaging SDK.
 * Conversations holding at least one image or video message are kept, and their messages are
 * flattened into allMessageList. getMessageByType then splits that list into sent, received and
 * unread lists, each sorted by date. A shared instance is held through getInstance, and its
 * constructor creates the three cache directories. Full rebuilds (initMessageList, getMessageList)
 * clear and refill the existing list objects, while addMessage, deleteMessage and updateMessage
 * patch them one message at a time. An incoming message triggers a rebuild on the main thread
 * through an AsyncTask, and then the refresh listener is told.
 */
package com.org.wohome.library.message;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.MissedCallsDBManager;
import com.org.wohome.library.data.entity.AllMessage;
import com.org.wohome.library.data.entity.MissedCall;
import com.org.wohome.library.data.entity.SystemMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.MessageRefreshManager;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageManager {

	/**
	 * 缩略图缓存路径
	 */
	public final static File thumbnailFile = new File(
			SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator  + "Thumbnail");
	/**
	 * 发送图片缓存路径(原图)
	 */
	public final static File imgFile = new File(
			SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator  + "sendImage");
	/**
	 * 发送视频缓存目录
	 */
	public final static File videoFile = new File(
			SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator  + "sendVideo");

	// LOG-----tag
	private static final String TAG = "WoHome_Message";

	/**
	 * 缩略图缓存大小30K
	 */
	public final static long THUMBNAILS_MAX_SIZE = 30L;

	/**
	 * The multiplier from one unit to the next: MAX_IMAGE_SIZE is 5 * 1024 * 1024 = 5,242,880
	 * bytes and MAX_VIDEO_SIZE is 10,485,760 bytes, while THUMBNAILS_MAX_SIZE holds a plain 30, so
	 * as a byte count it needs one SIZE_K factor, giving 30,720.
	 */
	public static final long SIZE_K = 1024;

	/**
	 * 最大图片限制5M
	 */
	public static final long MAX_IMAGE_SIZE = 5L * SIZE_K * SIZE_K;

	/**
	 * 最大视频限制10M
	 */
	public static final long MAX_VIDEO_SIZE = 10L * SIZE_K * SIZE_K;

	/**
	 * Set lazily by getInstance and set back to null by exit; the next getInstance then builds a
	 * new instance whose lists start empty.
	 */
	private static MessageManager sInstance = null;

	/**
	 * The list fields are public and read directly by other code, so rebuilds clear and refill
	 * them in place rather than assigning new lists, and references held elsewhere stay valid.
	 */
	public List<Conversation> allConversationList = new ArrayList<Conversation>();
	
	public List<Message> allMessageList = new ArrayList<Message>();

	public List<Message> acceptMessageList = new ArrayList<Message>();

	public List<Message> sendedMessageList = new ArrayList<Message>();

	/**
	 * Overlaps the sent and received lists: an unread image or video message sits both here and in
	 * one of those two lists.
	 */
	public List<Message> unReadMessageList = new ArrayList<Message>();
	
	public List<SystemMessage> mSystemMessages = new ArrayList<SystemMessage>();
	
	public List<MissedCall> mMissedCalls = new ArrayList<MissedCall>();

	/**
	 * Synchronized so two threads calling at once while sInstance is null still get the same
	 * object.
	 */
	public static synchronized MessageManager getInstance() {

		if (sInstance == null) {
			sInstance = new MessageManager();
		}

		return sInstance;
	}

	public MessageManager() {

		DebugLogs.d(TAG, "thumbnailFile -> " + thumbnailFile);
		// File.mkdir makes only the last path element, so each directory is created only when
		// DEFAULT_FILE_STORED_LOCATION already exists.
		if (!thumbnailFile.exists()) {
			thumbnailFile.mkdir();
		}

		DebugLogs.d(TAG, "imgFile -> " + imgFile);
		if (!imgFile.exists()) {
			imgFile.mkdir();
		}

		DebugLogs.d(TAG, "videoFile -> " + videoFile);
		if (!videoFile.exists()) {
			videoFile.mkdir();
		}

	}
	/**
	 * Only drops the reference; the old instance's lists keep their contents, and the next
	 * getInstance builds a fresh instance and repeats the directory checks.
	 */
	public static void exit() {

		sInstance = null;
	}
	/**
	 * 初始化集合，内容
	 */
	private void initAllData() {

		// Clears the five message and conversation lists in place; mSystemMessages and
		// mMissedCalls are not touched here.
		if (allConversationList != null) {
			allConversationList.clear();
		} else {
			allConversationList = new ArrayList<Conversation>();
		}
		
		if (allMessageList != null) {
			allMessageList.clear();
		} else {
			allMessageList = new ArrayList<Message>();
		}

		if (acceptMessageList != null) {
			acceptMessageList.clear();
		} else {
			acceptMessageList = new ArrayList<Message>();
		}

		if (sendedMessageList != null) {
			sendedMessageList.clear();
		} else {
			sendedMessageList = new ArrayList<Message>();
		}

		if (unReadMessageList != null) {
			unReadMessageList.clear();
		} else {
			unReadMessageList = new ArrayList<Message>();
		}
		
	}
	/**
	 * Runs only with a logged-in user. The order matters: the message list is built from
	 * allConversationList, and classification reads the filled allMessageList. Synchronized with
	 * getMessageList, so a reload in the background and one on the main thread rebuild the same
	 * lists one after the other.
	 */
	public synchronized void initMessageList() {
		DebugLogs.d(TAG, "MessageManager -> initMessageList CurUserName : "
				+ LoginApi.getCurUserName());
		// With no logged-in user name nothing runs, and every list keeps what it held before.
		if(!StringUtils.isEmpty(LoginApi.getCurUserName())){
			
			/* 获取所有会话  */
			getAllConversations();
			
			/* 获取所有消息 */
			setVideoMessages();
			
			/* 获取未接来电 */
			setMissedCallMessages();
			
			/* 系统消息 */
			setSystemMessages();
			
			/* 获取不同类型的消息列表 */
			getMessageByType(allMessageList);
		}
	}

	/**
	 * 获取所有会话
	 */
	private void getAllConversations(){
		
		DebugLogs.d(TAG, "MessageManager -> setVideoMessages ... ");
		// 初始化所有对话
		if (allConversationList != null) {
			allConversationList.clear();
		} else {
			allConversationList = new LinkedList<Conversation>();
		}

		List<Conversation> conversationList = MessagingApi
				.getAllConversations();
		// Only conversations that pass checkConversation, meaning non-null ones with at least one
		// image or video message, are kept.
		for (Conversation conversation : conversationList) {
			
				if (checkConversation(conversation)) {
					allConversationList.add(conversation);
		      }
			}

		DebugLogs.d(TAG, "MessageManager -> allConversationList size is = "
				+ allConversationList.size());
	}
	/**
	 * 获取所有消息
	 */
	private void setVideoMessages() {

		DebugLogs.d(TAG, "MessageManager -> setVideoMessages ... ");
		// 初始化所有消息
		if (allMessageList != null) {
			allMessageList.clear();
		} else {
			allMessageList = new LinkedList<Message>();
		}

		if (allConversationList != null) {
			
			// Copies every non-null message of each kept conversation, of any type; the filtering
			// to image and video messages happens later, in getMessageByType.
			for(Conversation conversation:allConversationList)
			{
				List<Message> list = conversation.getAllMessageList();
				for (Message message : list) {
					if (message != null) {
						 allMessageList.add(message);
					}
				}}

			DebugLogs.d(TAG, "MessageManager -> allMessageList size  is : "
					+ allMessageList.size());
		} else {
			DebugLogs.d(TAG, "MessageManager -> allConversationList is null...");
		}
	}
	
	/**
	 * 获取未接来电
	 */
	private void setMissedCallMessages(){
		
		DebugLogs.d(TAG, "MessageManager -> setMissedCallMessages ... ");
		// 初始化未接来电
		if (mMissedCalls != null) {
			mMissedCalls.clear();
		} else {
			mMissedCalls = new LinkedList<MissedCall>();
		}

		List<Contactcontact> missedCallList = MissedCallsDBManager
				.getMissedCallsData(MyApplication.getAppContext());

		
		if (missedCallList == null || missedCallList.isEmpty()) {
			DebugLogs.d(TAG, "MessageManager -> mMissedCalls is null ... ");
		} else {
			DebugLogs.d(TAG, "MessageManager -> mMissedCalls size is = "
					+ mMissedCalls.size());
		}
	}

	/**
	 * 获取系统消息
	 */
	private void setSystemMessages(){

		DebugLogs.d(TAG, "MessageManager -> setSystemMessages ... ");
		// 初始化系统消息
		if (mSystemMessages != null) {
			mSystemMessages.clear();
		} else {
			mSystemMessages = new LinkedList<SystemMessage>();
		}
		
		if (mSystemMessages == null || mSystemMessages.isEmpty()) {
		}
		
		DebugLogs.d(TAG, "MessageManager -> mSystemMessages size is = "
				+ mSystemMessages.size());
	}
	
	 
	/**
	 * Rebuilds the sent, received and unread lists from allMessageList. All four lists end up
	 * sorted oldest first.
	 */
	public void getMessageByType(List<Message> allMessageList) {

		DebugLogs.d(TAG, "MessageManager -> getMessageByType ... ");
		// Cleared first so that calling this again, as addMessage and deleteMessage do after each
		// change, does not duplicate entries.
		sendedMessageList.clear();
		acceptMessageList.clear();
		unReadMessageList.clear();
		// Only logs; an empty list just skips the loop, and the sorts then run on empty lists.
		if (allMessageList == null || allMessageList.isEmpty()) {
			DebugLogs.d(TAG,"MessageManager -> allMessageList is null...");
		}

		for (Message message : allMessageList) {
			// A null entry ends the method at once: later messages are not classified and none of
			// the lists is sorted.
			if (message == null) {
				return;
			}
			// Only image and video messages are classified; text and other types stay only in
			// allMessageList.
			if ((message instanceof VideoMessage)
					|| (message instanceof ImageMessage)) {
				if (message.isSender()) { // 发出
					sendedMessageList.add(message);
				} else { // 接收
					acceptMessageList.add(message);
				}
				// The cast relies on both accepted types being FileMessage types, and read state
				// is taken from there regardless of direction.
				if (!((FileMessage) message).isRead()) { // 未读
					unReadMessageList.add(message);
				}
			}
		}

		// The parameter shadows the field, and every caller shown passes the field itself, so this
		// sort reorders the shared allMessageList.
		Collections.sort(allMessageList, new ComparatorByDate());
		Collections.sort(sendedMessageList, new ComparatorByDate());
		Collections.sort(acceptMessageList, new ComparatorByDate());
		Collections.sort(unReadMessageList, new ComparatorByDate());

		DebugLogs.d(TAG, "MessageManager -> sendedMessageList size is = "
				+ sendedMessageList.size());
		DebugLogs.d(TAG, "MessageManager -> acceptMessageList size is = "
				+ acceptMessageList.size());
		DebugLogs.d(TAG, "MessageManager -> unReadMessageList size is = "
				+ unReadMessageList.size());
	}

	
	public boolean checkConversation(Conversation conversation){

		boolean check = false;
		
		DebugLogs.d(TAG, "MessageManager -> check Conversation ... ");
		if(conversation !=null){
			DebugLogs.d(TAG, "MessageManager -> Number = " + conversation.getNumber());
			
			// A conversation passes only when getConversationLastMessage finds an image or video
			// message in it, so a text-only conversation is rejected.
			Message message = getConversationLastMessage(conversation);
			if(message != null){
				check = true;
			}
		}
		return check;
	}
	public List<Message> getMessageListByConversation(Conversation conversation) {

		DebugLogs.d(TAG, "MessageManager -> get Message List By Conversation ... ");
		
		if (conversation == null){
			return null;
		}
		
		List<Message> messageList = null;
		// Returns the list from getAllMessageList with no copy made here, so a change to it by a
		// caller such as getConversationLastMessage applies to that same object.
		messageList = conversation.getAllMessageList();
		
		return messageList;
	}
	/**
	 * Returns the image or video message nearest the end of the conversation's list, or null when
	 * the conversation is null, has no messages, or has only other types.
	 */
	public Message getConversationLastMessage(Conversation conversation){

		DebugLogs.d(TAG, "MessageManager -> get Conversation the Last Message ... ");
	
		if (conversation == null){
			return null;
		}else{
			List<Message> messageList = getMessageListByConversation(conversation); 	
			
			if (messageList == null || messageList.isEmpty()) {
				return null;
			}
				// Reverses the obtained list in place, so scanning from the front reaches the last
				// entries first: [image A, text, image B] becomes [image B, text, image A], and
				// image B is returned.
				Collections.reverse(messageList);
				for (Message message : messageList) {
					if (message != null) {
						if ((message instanceof ImageMessage)||(message instanceof VideoMessage)){
							// 理论上最新的一条消息是“图片或视频消息”然后直接返回
							return message;
						} 
					} 
				}
				return null;
		}
	}

	/** 获取信息列表 */
	public synchronized void getMessageList() {
		
		// A full rebuild that, unlike initMessageList, skips the login check and classifies inline
		// without calling getMessageByType.
		DebugLogs.d(TAG, "MessageManager -> CurUserName : "
				+ LoginApi.getCurUserName());

		initAllData();

		List<Conversation> conversationList = MessagingApi
				.getAllConversations();
		// A null conversation list returns with every list already cleared by initAllData.
		if (conversationList == null) {
			DebugLogs.d(TAG, "MessageManager -> mConversationList is null...");
			return;
		}
		
		for (Conversation conversation : conversationList) {		
				if (checkConversation(conversation)) {
					allConversationList.add(conversation);
		    }
		}

		for (Conversation conversation : allConversationList) {
			
			DebugLogs.d(TAG,"MessageManager -> ChatType is : "
				      + conversation.getChatType());
			
				List<Message> list = conversation.getAllMessageList();
				for (Message message : list) {
					// Same rules as getMessageByType, except that a null entry is skipped here
					// instead of ending the loop.
					if (message != null) {
						if ((message instanceof VideoMessage)
								|| (message instanceof ImageMessage)) {
							if (message.isSender()) { // 发出
								sendedMessageList.add(message);
							} else { // 接收
								acceptMessageList.add(message);
							}
							if (!((FileMessage) message).isRead()) { // 未读
								unReadMessageList.add(message);
							}
						}
					} else {
						continue;
					}
				}
		}
		
		Collections.sort(sendedMessageList, new ComparatorByDate());
		Collections.sort(acceptMessageList, new ComparatorByDate());
		Collections.sort(unReadMessageList, new ComparatorByDate());
		
		// allMessageList ends up as all sent messages followed by all received ones, with each
		// block sorted but not the whole: a sent message at time 5 and a received one at time 3
		// give [5, 3].
		allMessageList.addAll(sendedMessageList);
		allMessageList.addAll(acceptMessageList);
	}
	
	// 单个会话单个信息新增
	public synchronized boolean addMessage(Message message) {

		DebugLogs.d(TAG, "MessageManager -> add single Message ... ");
		// Stays false when message is null or falls into one of the first two branches, which do
		// nothing.
		boolean add = false;
		if (message == null) {
			return add;
		}
		
		
		if(message instanceof MissedCall){
		}else if(message instanceof SystemMessage){
		}else if(message instanceof Message){
		
			// Removes the first stored message that MessageUtils.isMessageEquals matches and then
			// appends the new one, so a re-delivered message replaces its old copy instead of
			// doubling; getMessageByType then reclassifies and re-sorts.
			for(int i =0 ; i < allMessageList.size() ; i++){				
				if(MessageUtils.isMessageEquals(message, allMessageList.get(i))){
					allMessageList.remove(i);
					break;
				}
			}
			add = allMessageList.add(message);
			getMessageByType(allMessageList);
		}
		return add;
	}
	
	// 单个会话单个信息删除
	public synchronized boolean deleteMessage(Message message){
		DebugLogs.d(TAG, "MessageManager -> delete single Message ... ");
		
		boolean delete = false;
		
		if (message == null) {
			return delete;
		}

		if(message instanceof MissedCall){
		}else if(message instanceof SystemMessage){
		}else if(message instanceof Message){
			
			// The break right after remove stops the for-each before its iterator advances again,
			// which would otherwise throw ConcurrentModificationException.
			for(Message msg : allMessageList){
				if(MessageUtils.isMessageEquals(msg, message)){
					allMessageList.remove(msg);
					delete = true;
					break;
				}
			}
			// Reclassifies even when nothing matched, which re-sorts all four lists as a side
			// effect.
			getMessageByType(allMessageList);
		}
		return delete;
	}

	/**
	 * Adds the message to the received and unread lists as given, with no read-state or duplicate
	 * check, then rebuilds allMessageList as sent followed by received, like getMessageList;
	 * unlike addMessage, it is not synchronized.
	 */
	public void updateMessage(Message message) {
		acceptMessageList.add(message);
		unReadMessageList.add(message);

		Collections.sort(acceptMessageList, new ComparatorByDate());
		Collections.sort(unReadMessageList, new ComparatorByDate());
		if (allMessageList != null) {
			allMessageList.clear();
		}
		allMessageList.addAll(sendedMessageList);
		allMessageList.addAll(acceptMessageList);

	}

	// delete the conversation with this number and its messages
	public void clearMessageConversation(String Number) {
		// Only when a conversation exists for this number is it removed through the SDK and every
		// list rebuilt with getMessageList.
		MessageConversation messageConversation = MessageConversation
				.getConversationByNumber(Number);
		if (messageConversation != null) {
			messageConversation.remove();
			getMessageList();
		}
	}

	// 删除accept列表里的信息
	public boolean deleteAcceptMessageList(Message m) {
		boolean delBool = false;
		if (m != null) {
			for (Message message : acceptMessageList) {
				// Matches on chat type plus key id rather than on object identity; the first match
				// is removed from the list and remove() is called on the argument m, not on the
				// list entry, and the break avoids iterating on after the removal.
				if (message != null && message.getChatType() == m.getChatType()
						&& message.getKeyId() == m.getKeyId()) {
					acceptMessageList.remove(message);
					m.remove();
					delBool = true;
					break;
				}
			}
		}
		return delBool;
	}

	// 删除sended列表里的信息
	public boolean deleteSendedMessageList(Message m) {
		boolean delBool = false;
		if (m != null) {
			for (Message message : sendedMessageList) {
		
				// Same matching and single removal as deleteAcceptMessageList, applied to the sent
				// list.
				if (message != null && message.getChatType() == m.getChatType()
						&& message.getKeyId() == m.getKeyId()) {
			
					sendedMessageList.remove(message);
					m.remove();
					delBool = true;
					break;
				}
			}
		}
		return delBool;
	}

	public void refreshRecvMessage(Message m) {
		if (m instanceof ImageMessage || m instanceof VideoMessage) {
			FileMessage rcsMessage = (FileMessage) m;
			// Multiplying before dividing keeps the fraction: 512 of 2048 gives 512 * 100 / 2048 =
			// 25, whereas dividing first would give 0 in integer arithmetic.
			int percentage = (int) (rcsMessage.getFileCurSize() * 100l / rcsMessage
					.getFileTotalSize());

			DebugLogs.d(TAG, "MsgProgressReceiver percentage==>> "
					+ percentage);

		}

	}

	/** 根据号码获取信息列表 */
	public List<com.huawei.rcs.message.Message> getMessageListByNumber(
			String Number) {
		
		// Always returns a new list: empty when no conversation has this number, otherwise that
		// conversation's non-null image and video messages, sorted oldest first.
		List<com.huawei.rcs.message.Message> mList = new ArrayList<com.huawei.rcs.message.Message>();
		
		// 初始化单个对话
		MessageConversation messageConversation = MessageConversation
				.getConversationByNumber(Number);
		if (messageConversation == null) {
			return mList;
		}
		
		List<com.huawei.rcs.message.Message> list = messageConversation
				.getAllMessageList();
		
		for (com.huawei.rcs.message.Message message : list) {
			if (message == null) {
				continue;
			} else {
				if ((message instanceof VideoMessage)
						|| (message instanceof ImageMessage)) {
					mList.add(message);
				}
			}
		}
		Collections.sort(mList, new ComparatorByDate());
		return mList;
	}
	
	/** 根据会话获取信息列表 */
	public List<com.huawei.rcs.message.Message> getSingleMessageList(Conversation conversation) {
		
		// Same filtering and sort as getMessageListByNumber, starting from a conversation already
		// in hand.
		List<com.huawei.rcs.message.Message> mList = new ArrayList<com.huawei.rcs.message.Message>();
		
		List<com.huawei.rcs.message.Message> list = conversation
				.getAllMessageList();
		
		for (com.huawei.rcs.message.Message message : list) {
			if (message == null) {
				continue;
			} else {
				if ((message instanceof VideoMessage)
						|| (message instanceof ImageMessage)) {
					mList.add(message);
				}
			}
		}
		Collections.sort(mList, new ComparatorByDate());
		return mList;
	}

	/** 根据群组会话获取信息列表 */
	public List<com.huawei.rcs.message.Message> getGroupMessageList(
			GroupConversation groupConversation) {
		// Group variant of the same filter, keeping non-null image and video messages only, oldest
		// first.
		List<com.huawei.rcs.message.Message> mList = new ArrayList<com.huawei.rcs.message.Message>();
		List<com.huawei.rcs.message.Message> list = groupConversation
				.getAllMessageList();
		for (com.huawei.rcs.message.Message message : list) {
			if (message == null) {
				continue;
			} else {
				if ((message instanceof VideoMessage)
						|| (message instanceof ImageMessage)) {

					mList.add(message);
				}
			}
		}
		Collections.sort(mList, new ComparatorByDate());
		return mList;
	}

	/**
	 * Orders by ascending timestamp for three kinds of pairs: AllMessage by its wrapped message's
	 * date, Message by getDateTime, Conversation by getTime; mixed or other pairs compare equal.
	 * For times 200 and 100, tt = 100 > 0 gives 1, so the message at 100 sorts first, and
	 * returning only the sign keeps a large long difference from wrapping as an int.
	 */
	private class ComparatorByDate implements Comparator<Object> {
		@Override
		public int compare(Object object1, Object object2) {
			// 按照日期时间，进行比较
			if ((object1 instanceof AllMessage)
					&& (object2 instanceof AllMessage)) {
				Date dd1 = new Date(
						((AllMessage) object1).getMessage().getDateTime());
				Date dd2 = new Date(
						((AllMessage) object2).getMessage().getDateTime());
				long tt = dd1.getTime() - dd2.getTime();
				if (tt > 0) {
					return 1;
				} else if (tt < 0) {
					return -1;
				}
			} else if ((object1 instanceof Message)
					&& (object2 instanceof Message)) {
				Date dd1 = new Date(((Message) object1).getDateTime());
				Date dd2 = new Date(((Message) object2).getDateTime());
				long tt = dd1.getTime() - dd2.getTime();
				if (tt > 0) {
					return 1;
				} else if (tt < 0) {
					return -1;
				}
			}else if((object1 instanceof Conversation)
					&& (object2 instanceof Conversation)){
				Date dd1 = new Date(((Conversation) object1).getTime());
				Date dd2 = new Date(((Conversation) object2).getTime());
				long tt = dd1.getTime() - dd2.getTime();
				if (tt > 0) {
					return 1;
				} else if (tt < 0) {
					return -1;
				}
			}
			return 0;
		}
	}

	private AllMessage changeTypeMessage(Message m) {
		return new AllMessage(m, -1, m.getType());
	}
	/**
	 * True when the message was sent by this user or its status is 4; otherwise it shows a short
	 * toast saying the file must be downloaded before it can be saved locally, and returns false.
	 */
	public static boolean isRECVMessage(Context mContext, Message m) {
		boolean isRecv;
		if (m != null && (m.isSender() || m.getStatus() == 4)) {
			isRecv = true;
		} else {
			isRecv = false;
			Toast.makeText(mContext, "请先下载才可以保存至本地", Toast.LENGTH_SHORT)
					.show();
		}
		return isRecv;
	}
	
	public void onMessageIncoming(Message message) {

		DebugLogs.d(TAG, "MessageManager -> on Message Incoming ... ");
		// A null message starts no task.
		if (message != null) {

			// The lists are rebuilt and the listener is told in onPostExecute, on the main thread.
			new MessageIncomingAsyncTask(message).execute("");
		}
	}
	
	/**
	 * doInBackground does nothing and its String argument is unused; only the captured message
	 * reaches onPostExecute.
	 */
	class MessageIncomingAsyncTask extends AsyncTask<String, Integer, String> {
		
		private Message message;

		public MessageIncomingAsyncTask(Message message) {
			this.message = message;
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Rebuilt here, not in doInBackground: the Message tab's lists show these same list
			// objects, and a list that lays out while another thread refills them throws.
			// Rebuilds from the shared instance, not the enclosing one, in case exit() has
			// replaced it.
			MessageManager.getInstance().initMessageList();

			// The listener is told after the rebuild, so its refresh already finds the new message
			// in the lists.
			MessageRefreshManager.getInstance().getListener().addRefresh(message);
		}
	}
}
