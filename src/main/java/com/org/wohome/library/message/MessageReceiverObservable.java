/*
 * Keeps one shared object that turns local broadcasts into observer callbacks. RCV_CommonReceiver
 * calls back onXSEvent, which sets the changed flag and routes by action to a handler. Each
 * handler passes the intent to the observers listed under OBSERVER_TYPE_MESSAGE or
 * OBSERVER_TYPE_GROUP. Delivery goes through observerMap rather than Observable's own list, and
 * notifyObservers clears the changed flag, so each event reaches at most one type's observers.
 * getInstance must have stored a context before registerReceiver or unregisterReceiver run. A
 * separate Handler passes its messages to an optional listener.
 */
package com.org.wohome.library.message;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.library.Interface.XSEventNty;
import com.org.wohome.library.broadcast.RCV_CommonReceiver;
import com.org.wohome.library.logs.DebugLogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MessageReceiverObservable extends Observable implements XSEventNty {
	private static final String TAG = "MessageReceiverObservable";

	/**
	 * Static and overwritten on every getInstance call, so registerReceiver and unregisterReceiver
	 * use whichever context was passed last.
	 */
	private static Context mContext = null;
	private final RCV_CommonReceiver mReceiver = new RCV_CommonReceiver();
	/**
	 * Maps a type key to its observers. The inherited one-argument addObserver still fills
	 * Observable's own list, which notifyObservers(String, Intent) never reads.
	 */
	private final HashMap<String,ArrayList<Observer>> observerMap = new HashMap<String,ArrayList<Observer>>();
	
			
	/**
	 * Stays null until setHanlderMessageListener is called; while it is null, the Handler drops
	 * every message.
	 */
	private HandlerMessageListener mListener;
	public static final String OBSERVER_TYPE_MESSAGE = "observer_type_message";
	public static final String OBSERVER_TYPE_GROUP= "observer_type_group";
	/**
	 * The context argument is not used; the only setup is making this object the receiver's event
	 * callback.
	 */
	private MessageReceiverObservable(Context context) {
		DebugLogs.d(TAG, "MessageReceiverObservable-> start");
        mReceiver.setEventNty(this);
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the instance is built
	 * lazily and once, with class-initialisation locking.
	 */
	private static class MessageReceiverObservableHolder {
		private static final MessageReceiverObservable sInstance = new MessageReceiverObservable(mContext);
	}

	public static MessageReceiverObservable getInstance(final Context context){
		// Stored before the holder is touched, so mContext is set by the time the instance exists.
		mContext = context;
		return MessageReceiverObservableHolder.sInstance;
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that first calls
	 * getInstance. The switch has only a default branch, so every message goes to mListener.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				if(mListener==null) break;
				mListener.onHandleMessage(msg);
				break;
			}
		}
	};
	
	public Handler getHandler(){
		return mHandler;
	}
	@Override
	protected void setChanged() {
		DebugLogs.d(TAG,"setChanged()...");
		super.setChanged();
	}

	@Override
	public void onXSEvent(Intent intent) {
		if(intent == null){
			DebugLogs.d("MessageReceiverObservable", "onXSEvent -> the intent is null ");
			return;
		}
		setChanged();
		String action = intent.getAction();
        DebugLogs.d(TAG, "Message&Group-> onXSEvent: receive event, action=" + action);
		
		// Status, error and progress events share one path and all go to message observers.
		if ("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(action)
		        || "EVENT_MESSAGE_ERROR_NOTIFY".equals(action)
		        || "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(action)) {
			onReceiveMsgStatusChanged(intent);
		} else if ("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING".equals(action)) {
			onMessageIncoming(intent);
		}else if("EVENT_MESSAGE_REFRESH".equals(action)){
			notifyObservers(OBSERVER_TYPE_MESSAGE, intent);
		}
		else if("com.huawei.rcs.message.EVENT_GROUP_CREATE".equals(action)){
			onReceiveGroupCreate(intent);
		}else if("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE".equals(action)){
			onReceiveGroupMemberChange(intent);
		}else if("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE".equals(action)){
			onReceiveGroupSubjectChaged(intent);
			
		}
		else if ("action_on_insert_completed".equals(action)) {
        	onGroupIdInsertCompleted(intent);
        }
	}
	
	
	
	/**
	 * Observers are notified before the extra is read, so they get every status event, even one
	 * with no message. The status checks after the log do nothing.
	 */
	private void onReceiveMsgStatusChanged(Intent intent) {
		notifyObservers(OBSERVER_TYPE_MESSAGE, intent);
		com.huawei.rcs.message.Message message = (com.huawei.rcs.message.Message) intent.getSerializableExtra("message");
		if(message==null){
			DebugLogs.d(TAG,"onReceiveMsgStatusChanged -> the message is null or message type is not text");
			return;
		}
   
        DebugLogs.d(TAG, "Messaging -> onReceiveMsgStatusChanged() send message status: " + message.getStatus()); 
        // statuses 16 and 64 need no further handling here
        if(message.getStatus() == 16){
        }else if(message.getStatus() == 64){
        	
        }
}
	
	/**
	 * Public. When called outside onXSEvent it delivers only if something else has already set the
	 * changed flag.
	 */
	public void onMessageIncoming(Intent intent){
		com.huawei.rcs.message.Message message = (com.huawei.rcs.message.Message) intent.getSerializableExtra("message");
		if(message==null){
			DebugLogs.d(TAG,"callMessageIncoming -> the message is null or message type is not text");
			return;
		}
		// Image and video messages first trigger MessageManager's getMessageList, then observers
		// are notified as for other messages.
		if(message instanceof ImageMessage || message instanceof VideoMessage){
			MessageManager.getInstance().getMessageList();
		}
		notifyObservers(OBSERVER_TYPE_MESSAGE, intent);
	}

	
	/** Receiver for group create */
    private void onReceiveGroupCreate(Intent data) {
        // Status defaults to false when the extra is missing. The event reaches group observers
        // whatever its value, despite the log text.
        boolean status = data.getBooleanExtra("status", false);
        String groupId = data.getStringExtra("group_id");
        DebugLogs.d(TAG, "Group-> onReceiveGroupCreate: group create isn't by user, ignore! status=" + status
                + ", groupId=" + groupId);
        notifyObservers(OBSERVER_TYPE_GROUP, data); 
    }
    
    /** Receiver for group member change */
    private void onReceiveGroupMemberChange(Intent data) {
        String groupId = data.getStringExtra("group_id");
        int memberCount = data.getIntExtra("count", 0);
        DebugLogs.d(TAG, "Group-> onReceiveGroupMemberChange: groupId=" + groupId + ", memberCount=" + memberCount);
        notifyObservers(OBSERVER_TYPE_GROUP, data); 
    }
    
    /** Receiver for group subject change */
    private void onReceiveGroupSubjectChaged(Intent data) {
        String groupId = data.getStringExtra("group_id");
        String newTopic = data.getStringExtra("subject");

        DebugLogs.d(TAG, "Group-> onReceiveGroupSubjectChaged: groupId=" + groupId + ", newTopic=" + newTopic);
        notifyObservers(OBSERVER_TYPE_GROUP, data); 
    }
    
    /**
     * Handle for notifying group created complete.
     */
    private void onGroupIdInsertCompleted(Intent data) {
        // -1 is the failure sentinel, and it is also the default when the extra is missing. In
        // that case the method returns without notifying, so the changed flag stays set.
        long operationResult = data.getLongExtra(
                "param_operation_result", -1L);
        String groupId = data.getStringExtra("param_group_id");

        /** group info could not be saved */
        if (operationResult == -1L) {
        	DebugLogs.d(TAG, "Group-> onGroupIdInsertCompleted: group create success but info save failed");
        	return;
        }

        GroupConversation groupConversation = GroupConversation
                .getConversationByGroupId(groupId);
        DebugLogs.d(TAG, "Group-> onGroupIdInsertCompleted: group  create success, groupId="
                + groupId + ", memberCount=" + groupConversation.getMemberCount());

        notifyObservers(OBSERVER_TYPE_GROUP, data);
    }
    
	
	
    /**
     * Delivers only when the changed flag is set, clearing it first. If TYPE has no list, it
     * returns before touching the flag.
     */
    public void notifyObservers(String TYPE,Intent intent){
    	ArrayList<Observer> observers = observerMap.get(TYPE);
    	if(observers==null) return;
    	try {
    		Observer[] arrLocal = null;
    		if (hasChanged()) {
    			clearChanged();
    			// Copies the list so an observer can add or remove observers inside update without
    			// disturbing this loop.
    			arrLocal = new Observer[observers.size()];
    			observers.toArray(arrLocal);
    		}
    	    if (arrLocal != null) {
    				for (int i = 0, len = arrLocal.length; i < len; i++) {
    					// An exception from one observer's update skips the rest of the array; it
    					// is printed, not rethrown.
    					arrLocal[i].update(this, intent);
    				}
    			}

    	} catch (Exception e) {
    			e.printStackTrace();
    		}
	}
	
	/**
	 * Makes the list on first use for a type. Duplicates are kept, so an observer added twice is
	 * updated twice.
	 */
	public void addObserver(String TYPE,Observer observer) {
		ArrayList<Observer> listQuery = observerMap.get(TYPE);
		if(listQuery==null) listQuery  = new ArrayList<Observer>();
		listQuery.add(observer);
		observerMap.put(TYPE, listQuery);
	}
	/**
	 * Drops every observer of that type at once.
	 */
	public void deleteObserver(String TYPE) {

		try {
			if (observerMap != null) {
				observerMap.remove(TYPE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteObserver(String TYPE,Observer observer) {

		try {
			ArrayList<Observer> observers = null;
			if (observerMap != null) {
				observers = observerMap.get(TYPE);
			}
			// ArrayList.remove takes out only the first matching entry, so one of two duplicates
			// remains.
			if (observers != null&&observer!=null) {
				observers.remove(observer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delete all the observers.
	 * 
	 */
	@Override
	public void deleteObservers() {
		// Clears only observerMap, removing every type's list.
		try {
			if (observerMap != null) {
				observerMap.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each action added here needs a branch in onXSEvent, or its events only set the changed flag.
	 */
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
		intentFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
		intentFilter.addAction("EVENT_MESSAGE_ERROR_NOTIFY");
		intentFilter.addAction("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
		intentFilter.addAction("EVENT_MESSAGE_REFRESH");
		intentFilter.addAction("com.huawei.rcs.message.EVENT_GROUP_CREATE");
		intentFilter.addAction("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
		intentFilter.addAction("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
		intentFilter.addAction("action_on_insert_completed");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
        DebugLogs.d(TAG, "registerReceiver -> the LocalBroadcast is register");
	}

	public void unregisterReceiver(){
	    	 // Uses mContext, which may differ from the context used at registration if
	    	 // getInstance was called again.
	    	 LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);   
	    	 DebugLogs.d(TAG, "registerReceiver -> the LocalBroadcast is unregister");
	}
	
	   /**
	    * Implemented by whoever wants mHandler's messages; set through setHanlderMessageListener.
	    */
	   public interface HandlerMessageListener{
			void onHandleMessage(Message msg);
		}

		public void setHanlderMessageListener(HandlerMessageListener listener){
			this.mListener = listener;
		}
}
