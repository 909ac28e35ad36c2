/*
 * Shows a single-contact or group chat screen filled from MessageManager's message list, and sends
 * images chosen from the gallery picker or the camera. Launch extras fill the static
 * groupConversation and Number fields and the leaveMessage flag. refreshView then derives Type (2
 * for a group conversation, 1 for a non-empty number, 0 otherwise), sets the title and buttons,
 * reloads Messages and rebuilds the list adapter. Type also decides what the details button opens
 * and which MessageManager send call runs after an activity result. Message events arrive through
 * update() from MessageReceiverObservable, registered in onCreate and removed in onDestroy, and
 * lead to a list refresh, a title change or a loading or toast hint.
 */
package com.org.wohome.Message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.Group.GroupDetailsActivity;
import com.org.wohome.Message.adapter.MessageChatAdapter;
import com.org.wohome.dial.CallUtils;
import com.org.wohome.lib.data.entity.AllMessage;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.MessageManager;
import com.org.wohome.lib.message.MessageReceiverObservable;
import com.org.wohome.lib.tools.ImageUtils;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.SDCardUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.videoRecorder.VideoRecordView_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessageChatActivity extends BaseWoHomeActivity implements OnClickListener,Observer {
	private static final String TAG = "MessageChatActivity";
	/**
	 * Static handle to the chat screen in front; onCreate and onResume set it, and other methods
	 * here use it as the Context for toasts, name lookups and MessageManager sends.
	 */
	public static Activity mContext = null;
	public static GroupConversation groupConversation = null;
	public static String Number = null;
	/**
	 * 0 means neither chat kind, 1 a single chat and 2 a group chat; refreshView recomputes it
	 * each time, and both switches over it do nothing while it is 0.
	 */
	private static int Type = 0;
	
	/**
	 * Static list last loaded by refreshView; with Type 0 no branch reloads it, so showView shows
	 * whatever list it already held.
	 */
	public static List<AllMessage> Messages = null;
	
	private Button CallVideo,Photo, PhotoGraph;
	private View line1, line2, line3;
	// 照相的请求码
	private final static int CASE_CAMERA = 1;
	// 从相册中选取的请求码
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private ListView messageList;
	/**
	 * File paths waiting to be sent; sendMessage replaces the whole list on each accepted result.
	 */
	private List<String> contentList = new ArrayList<String>();
	private TextView tv_title;
	/**
	 * Set from the "LeaveMessage" extra; in a single chat it hides the call, photo and capture
	 * buttons and their separators, leaving only video recording.
	 */
	public boolean leaveMessage = false;
	/**
	 * Only ever set to true here; once set, every bottom-button click shows the exit dialog
	 * instead of acting.
	 */
	private boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlechat);
		mContext = this;
		// The views must be bound before onResume calls refreshView, which writes the title and
		// button visibility, and initDatas must fill the static fields before that read.
		initTitleBar();
		initControl();
		initDatas();
		registerReceiverLocalBroadcast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mContext = this;
		// Reloading on every resume makes messages sent or received while another screen was in
		// front appear.
		refreshView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
		closeLoading();
		// Cleared only if no newer instance has already replaced the static reference in its own
		// onCreate or onResume.
		if (mContext == this) {
			mContext = null;
		}
	}

	private void initDatas() {
		// Missing extras leave null or false, which makes refreshView pick Type 0.
		groupConversation = (GroupConversation) getIntent().getSerializableExtra("GroupConversation");
		Number = getIntent().getStringExtra("Number");
		leaveMessage = getIntent().getBooleanExtra("LeaveMessage", false);
	}

	private void refreshView() {
		// A group conversation takes precedence: if both it and a number are present, Type is 2.
		if(groupConversation != null && groupConversation.isGroup()){
			Type = 2;
		}else if(!TextUtils.isEmpty(Number)){
			Type = 1;
		}else{
			Type = 0;
		}
		
		switch(Type){
		case 1:
			if(leaveMessage){
				tv_title.setText("视频留言：" + PhoneUtils.getUserNameByNumber(mContext, Number));
				CallVideo.setVisibility(View.GONE);
				Photo.setVisibility(View.GONE);
				PhotoGraph.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}else{
				tv_title.setText(PhoneUtils.getUserNameByNumber(mContext, Number));
				CallVideo.setVisibility(View.VISIBLE);
			}
			// Reloads the list for this number on every refresh, replacing whatever group list the
			// static field held before.
			if(!TextUtils.isEmpty(Number))Messages = MessageManager.getInstance().getMessageListByNumber(Number);
			DebugLogs.d(TAG, "single chat : Number =>" + Number + ": Messages => " + Messages.size());
			break;
		case 2:
			String groupName = groupConversation.getServerTopic();
			if(TextUtils.isEmpty(groupName)){
				tv_title.setText("群组聊天室");
			}else{
				tv_title.setText(groupName);
			}
			
			CallVideo.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			if(groupConversation != null){
				Messages = MessageManager.getInstance().getGroupMessageList(groupConversation);
				// An invalid conversation marks the group as exited even if no message in it says
				// so.
				if(groupConversation.isInvalid()){
					isExit = true;
				}
			}
			// Any one message of type 61 anywhere in the list is enough to set isExit.
			if(Messages != null){
				for(AllMessage allMessage : Messages){
					if(allMessage != null && allMessage.getMessage() != null && allMessage.getMessage().getType() == 61){//获取到一条退群消息
						isExit = true;
					}
				}
			}
			DebugLogs.d(TAG, "group chat : Number =>" + Number + ": Messages => " + (Messages == null ? 0 : Messages.size()));
			break;
		}
		// Runs for every Type, so the list is rebuilt or hidden even when no branch above matched.
		showView(Messages);
	}

	private void initTitleBar() {
		tv_title = (TextView) this.findViewById(R.id.title);
		tv_title.setTextSize(18);
		tv_title.setText("");
		Button btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button btn_right = (Button) this.findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.icon_user_info);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A single chat opens the details screen with "Number", a group chat with
				// "GroupId"; with Type 0 the button does nothing.
				switch(Type){
				case 1:
					Intent intent_single = new Intent(MessageChatActivity.this, GroupDetailsActivity.class);
					intent_single.putExtra("Number", Number);
					startActivity(intent_single);
					break;
				case 2:
					String groupId = groupConversation.getGroupID();
					Intent intent_group = new Intent(MessageChatActivity.this, GroupDetailsActivity.class);
					intent_group.putExtra("GroupId", groupId);
					startActivity(intent_group);
					break;
				}
			}
		});
	}

	private void initControl() {
		messageList = (ListView) this.findViewById(R.id.messageList);

		CallVideo = (Button) this.findViewById(R.id.CallVideo);
		CallVideo.setOnClickListener(this);

		Button RecoderVideo = (Button) this.findViewById(R.id.RecoderVideo);
		RecoderVideo.setOnClickListener(this);
		Photo = (Button) this.findViewById(R.id.Photo);
		Photo.setOnClickListener(this);
		PhotoGraph = (Button) this.findViewById(R.id.PhotoGraph);
		PhotoGraph.setOnClickListener(this);

		line1 = (View) this.findViewById(R.id.line1);
		line2 = (View) this.findViewById(R.id.line2);
		line3 = (View) this.findViewById(R.id.line3);
	}

	@Override
	public void onClick(View v) {
		// This check comes before the switch, so after leaving a group no button below can start a
		// call, a pick or a recording.
		if(isExit){
			CustomDialog.Builder builder_exit = new CustomDialog.Builder(MessageChatActivity.this);
			builder_exit.setTitle(R.string.warm_hint);
			builder_exit.setMessage(R.string.Exit_group_hint);
			builder_exit.setPositiveButton(getString(R.string.sure), null);
			builder_exit.create().show();
		}else{
			switch (v.getId()) {
			case R.id.CallVideo:
				// The chat screen closes right after dialling, so returning from the call does not
				// land back here.
				CallUtils.DialCallByVideo(mContext, "", Number);
				finish();
				break;
			case R.id.Photo:
				Intent intent_Photo = new Intent(this,PickOrTakeImageActivity.class);
				intent_Photo.putExtra("GroupConversation", groupConversation);
				intent_Photo.putExtra("Number", Number);
				// The picker's result comes back with the "SendContent" list that sendMessage
				// reads for this request code.
				startActivityForResult(intent_Photo, PHOTO_REQUEST_GALLERY);
				break;
			case R.id.PhotoGraph:
				// 调用照相功能
				Intent intent_PhotoGraph = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// No output location is set; the returned Intent itself goes to
				// ImageUtils.Savephoto in sendMessage.
				startActivityForResult(intent_PhotoGraph, CASE_CAMERA);
				break;
			case R.id.RecoderVideo:
				// The recorder is started without a request code, so its outcome never reaches
				// onActivityResult here.
				if (VideoRecordView_2.isCameraCanUse()) {
					Intent intent_RecoderVideo = new Intent(mContext, RecorderActivity.class);
					intent_RecoderVideo.putExtra("GroupConversation", groupConversation);
					intent_RecoderVideo.putExtra("Number", Number);
					startActivity(intent_RecoderVideo);
				}else{
					Toast.makeText(MessageChatActivity.this, "摄像头不可用", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
	
	private void showView(List<AllMessage> Messages) {
		DebugLogs.d(TAG, "show the listView -> Messages == " + (Messages == null ? 0 : Messages.size()));
		// A null or empty list hides the ListView; otherwise a new adapter is built on every call
		// rather than updating the old one.
		if (Messages != null && Messages.size() > 0) {
			messageList.setVisibility(View.VISIBLE);
			MessageChatAdapter adapter = new MessageChatAdapter(mContext, Messages);
			messageList.setAdapter(adapter);
		} else {
			messageList.setVisibility(View.GONE);
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped without any message.
		if (resultCode == RESULT_OK){
			sendMessage(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendMessage(int requestCode, Intent data) {
		if (requestCode == CASE_CAMERA) {
			// A camera result replaces the list with the new photo alone, while a gallery result replaces
			// the whole list with the returned "SendContent".
			String File = ImageUtils.Savephoto(data);
			contentList = new ArrayList<String>();
			contentList.add(File);
		} else if (requestCode == PHOTO_REQUEST_GALLERY) {
			// If the extra is absent, contentList becomes null and the "no content found" toast
			// below is shown.
			contentList = (List<String>) data.getSerializableExtra("SendContent");
		}
		// Storage is checked before content, so with no usable external storage the storage toast
		// appears even when nothing was picked.
		if(SDCardUtils.isExternalStorageAvailable() && SDCardUtils.isExternalStorage(mContext)){
			if (contentList != null && !contentList.isEmpty()) {
				// The loading indicator stays up until onMessageStatusChangedHint sees 1, 6, 7, 8,
				// 16 or 64, or until onDestroy.
				showLoading();
				switch(Type){
				case 1:
					MessageManager.sendMeesage(mContext, contentList, Number);
					break;
				case 2:
					MessageManager.sendToGroup(mContext, contentList, groupConversation);
					break;
				}
				
				refreshView();
			}else{
				Toast.makeText(mContext, "未找到发送内容", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(mContext, "储存卡空间不足", Toast.LENGTH_LONG).show();
		}
	}
	

	private void registerReceiverLocalBroadcast() {
		// Registered under the "observer_type_message" key; onDestroy removes this instance again,
		// so events stop after the screen closes.
		MessageReceiverObservable.getInstance(mContext).addObserver("observer_type_message", this);
	}
	
	private void unregisterReceiverLocalBroadcast() {
		MessageReceiverObservable.getInstance(mContext).deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each action goes to one handler; actions not matched here, and non-Intent data, are
		// ignored.
		if(data != null && data instanceof Intent){
			Intent intent = (Intent) data;
			DebugLogs.d(TAG, "update -> : receive event, action=" + intent.getAction());
			if ("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(intent.getAction()) ||
					"EVENT_MESSAGE_ERROR_NOTIFY".equals(intent.getAction())){
				onMessageStatusChanged(intent);
			}else if ("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(intent.getAction())){
				onMessageProgressChanged(intent);
			}else if("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING".equals(intent.getAction())){
				onMessageIncoming(intent);
			}else if("EVENT_MESSAGE_REFRESH".equals(intent.getAction())){
				DebugLogs.i(TAG, "EVENT_MESSAGE_REFRESH -> ");
				refreshView();
			}else if("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE".equals(intent.getAction())){
				onReceiveGroupSubjectChaged(intent);
			}
		}else{
			DebugLogs.d(TAG, "update -> the data is null... ");
		}
	}
	
	private void onMessageStatusChanged(Intent intent){
		// -1 marks a missing error extra; any value of 0 or more goes to the hint switch, which
		// only reacts to the cases it lists.
		int errorType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
		if (errorType >= 0){
			DebugLogs.i(TAG, "onMessageStatusChanged -> errorType --- " + errorType);
			onMessageStatusChangedHint(errorType);
		}
		
		Message message = (Message) intent.getSerializableExtra("message");
		if(message == null){
			DebugLogs.d(TAG, "onMessageStatusChanged -> the message is null or message type is not text");
		}else if (message instanceof ImageMessage || message instanceof VideoMessage){
			FileMessage fileMsg = (FileMessage) message;
			// Branch order matters: a sent message at 16 or 64 gets a hint, a received one at 4 or
			// 64 only refreshes the list, then 32 goes to the progress handler and 8 to the hint;
			// for example, a received message at 64 shows no failure toast.
			if (message.isSender() && (message.getStatus() == 16 || message.getStatus() == 64)){
				DebugLogs.d(TAG, "Message -> onMessageStatusChanged() send message status: " + message.getStatus());
				onMessageStatusChangedHint(message.getStatus());
			} else if (!message.isSender() && (message.getStatus() == 4 || message.getStatus() == 64)){
				DebugLogs.d(TAG, "Message -> onMessageStatusChanged() accept message status: " + message.getStatus());
				refreshView();
			} else if (fileMsg.getStatus() == 32){
				onMessageProgressChanged(intent);
			} else if (fileMsg.getStatus() == 8){
				onMessageStatusChangedHint(message.getStatus());
			}
		}
	}
	
	// Handles both error types (1, 6, 7) and message statuses (8, 16, 32, 64)
	private void onMessageStatusChangedHint(int messageStatus){
		// Statuses not listed do nothing; 32 only logs and leaves the loading indicator showing.
		switch (messageStatus){
		case 1:
			DebugLogs.i(TAG, "发送失败：不支持2G...");
			closeLoading();
			Toast.makeText(MessageChatActivity.mContext, "发送失败：不支持2G", Toast.LENGTH_LONG).show();
			break;
		case 6:
			DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
			closeLoading();
			Toast.makeText(MessageChatActivity.mContext, "发送失败：发送内容过大", Toast.LENGTH_LONG).show();
			break;
		case 7:
			DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
			closeLoading();
			Toast.makeText(MessageChatActivity.mContext, "发送失败", Toast.LENGTH_LONG).show();
			break;
		case 8:
			DebugLogs.i(TAG, "发送成功...");
			closeLoading();
			break;
		case 16:
			DebugLogs.i(TAG, "发送成功...");
			closeLoading();
			break;
		case 32:
			DebugLogs.i(TAG, "正在发送...");
			break;
		case 64:
			DebugLogs.i(TAG, "发送失败...");
			closeLoading();
			Toast.makeText(MessageChatActivity.mContext, "发送失败", Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * 即时消息/文件传输进度变更
	 */
	private void onMessageProgressChanged(Intent intent){
		Message message = (Message) intent.getSerializableExtra("message");
		if(message == null){
			DebugLogs.d(TAG, "onMessageProgressChanged -> the message is null or message type is not text");
		}else if (message instanceof ImageMessage || message instanceof VideoMessage){
			FileMessage fileMsg = (FileMessage) message;
			// A sending message just forwards its current status to the hint switch; a received
			// file is updated in MessageManager first so the following refreshView reloads it.
			if (fileMsg.isSender()) {
				onMessageStatusChangedHint(message.getStatus());
			} else {
				//接收文件
				MessageManager.getInstance().refreshRecvMessage(message);
				refreshView();
			}
		}
	}
	
    public void onMessageIncoming(Intent intent){
    	// Only image and video messages refresh the list, and they refresh it for any incoming
    	// message, whichever conversation it belongs to.
    	Message message = (Message) intent.getSerializableExtra("message");
		if(message == null){
			DebugLogs.d(TAG, "callMessageIncoming -> the message is null or message type is not text");
		}else if (message instanceof ImageMessage || message instanceof VideoMessage) {
			refreshView();
		}
    }
    
    private void onReceiveGroupSubjectChaged(android.content.Intent intent) {
        String newTopic = intent.getStringExtra("subject");
		String GroupId = intent.getStringExtra("group_id");
		// The title changes only when the event's group id matches the open group, so single
		// chats, where groupConversation is null, ignore it.
		if(GroupId != null && groupConversation != null && GroupId.equals(groupConversation.getGroupID())){
			tv_title.setText(newTopic);
		}
    }
}
