/*
 * Runs the messaging page: a title bar, a user-status hint and a MessageMenuView with sub-views
 * for received messages, sent messages and missed calls. The three lists come from MessageManager
 * and MissedCallsDBManager. onActivityCreated builds the title bar, loads the lists, hands them to
 * the menu view and registers three local broadcast receivers, which onDestroy removes; onStart
 * reloads the lists for the menu selected in MessageMenuView.menuId. Send-status broadcasts,
 * new-message broadcasts and Observer events all end in refreshDatas, setSendMessageView on the
 * menu view, or both. The title-bar button opens a popup to pick a photo, take one or record a
 * video, and missed-call rows dial back on tap or are deleted on long press, each after a
 * confirmation dialog.
 */
package com.org.wohome.Message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.dial.CallUtils;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.MissedCallsDBManager;
import com.org.wohome.lib.data.entity.AllMessage;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.MessageManager;
import com.org.wohome.lib.tools.ImageUtils;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.SDCardUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.UserStatusHintView;
import com.org.wohome.view.videoRecorder.VideoRecordView_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 信息页面
 */
@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class MessagePageFragment extends Fragment 
		implements View.OnClickListener,Observer{

	private static final String TAG = "MessagePageFragment";

	// Assigned in onActivityCreated and null before it, so receiver registration and the toasts in
	// Intent_SetContent depend on that call having run first.
	private Context mContext = null;
	private View mView;
	private UserStatusHintView userStatusHint = null;
	private MessageMenuView messageMenuView;//消息页面菜单
	private ListView list_missedCall; //未接来电列表
	// initDatas replaces all three lists on every refresh, so the list listeners and showView
	// always read the latest lists, which may be null.
	private List<AllMessage> acceptMessageList = null;//收到的消息集合
	private List<AllMessage> sendedMessageList = null;//已发送的消息集合
	private List<Contactcontact> missedCallList = null;//未接来电集合
	
	// Action of the send-status broadcast; its int extra PARAM_MESSAGE chooses the case in
	// MsgSendStatusReceiver.
	public static final String EVENT_MESSAGE_SEND_STATUS = "EVENT_MESSAGE_SEND_STATUS";
	public static final String EVENT_MESSAGE_NEW_REFRESH = "EVENT_MESSAGE_NEW_REFRESH";//新消息到来通知页面刷新
	public final static String PARAM_MESSAGE = "PARAM_MESSAGE";//发送消息状态码
	// A negative value in this extra keeps the current menu; a missing extra defaults to 0.
	public final static String PARAM_MESSAGE_MENUID = "PARAM_MESSAGE_MENUID";//新消息到来通知页面刷新菜单ID
	// Static, so it is shared by every instance: true from onStart until onStop, and cleared again
	// in onDestroy.
	public static boolean isVisible = false;
	public static boolean isRefresh = false;
	// Request code for the ACTION_IMAGE_CAPTURE intent; onActivityResult passes it on to
	// Intent_SetContent, which treats this code as a single saved photo and PHOTO_REQUEST_GALLERY
	// as a list under "SendContent".
	private final static int CASE_CAMERA = 1;
	private final static int PHOTO_REQUEST_GALLERY = 2;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout params on the XML root are not resolved against the
		// container.
		mView = inflater.inflate(R.layout.messagepagefragment, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: mContext must be set before registerReceiverLocalBroadcast uses it, and
		// initDatas must fill the lists before initView hands them to the menu view.
		mContext = getActivity();
        initTitleBar();
        initDatas();
        initView();
        registerReceiverLocalBroadcast();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isVisible = true;
		// Reloads all lists each time the page returns to the foreground and keeps the menu that
		// MessageMenuView currently holds selected.
		refreshDatas(MessageMenuView.menuId); //刷新页面
	}

	@Override
	public void onStop() {
		super.onStop();
		isVisible = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isVisible = false;
		// Pairs with the registration in onActivityCreated, so each receiver stays registered for
		// the whole lifetime of the fragment.
		unregisterReceiverLocalBroadcast();
	}
	
	@Override
	public void onClick(View v) {
		// Only a view whose id is 0 opens NewMessageActivity; every other id is ignored.
		switch (v.getId()) {
		case 0:
			Intent intent = new Intent(getActivity(), NewMessageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 布局标题栏
	 */
	private void initTitleBar() {
		TextView tv_title = (TextView) mView.findViewById(R.id.title);
        tv_title.setText(getString(R.string.Message_title));
		
		// The left area of the title bar is hidden, so the page has no back control.
		RelativeLayout Left = (RelativeLayout) mView.findViewById(R.id.left);
        Left.setVisibility(View.GONE);
		
		Button btn_right = (Button) mView.findViewById(R.id.btn_right);
	    btn_right.setBackgroundResource(R.drawable.icon_send_image_video);
	    btn_right.setVisibility(View.VISIBLE);
	    // The right-hand button is the only way into the photo and video popup.
	    btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreFunc();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initDatas() {
	    //获取收到的消息集合
	    acceptMessageList = MessageManager.getInstance().getAcceptMessageList();
	    //获取已发送的消息集合
        sendedMessageList = MessageManager.getInstance().getSendedMessageList();
        //Contactcontact是未接来电实体
        missedCallList = MissedCallsDBManager.getMissedCallsData(getActivity()); 
        // Empty or null lists are only logged; they are still passed to the menu view as they are.
        if(missedCallList == null || missedCallList.size() <=0)
            DebugLogs.i(TAG, "initDatas -> missedCallList is null  ");
	}
	
	/**
	 * 刷新数据
	 * @param menuId
	 */
	private void refreshDatas(int menuId){
		// Reloads all three lists and then redraws them with the given menu; called from
		// lifecycle, receivers, dialogs and observer events.
		DebugLogs.i(TAG, "refreshDatas ...");
        //重新获取集合
		initDatas();
		//显示MessageMenuView页面
		showView(menuId);
	}
	
	/**
	 * 布局视图
	 */
	private void initView() {
		userStatusHint = (UserStatusHintView)mView.findViewById(R.id.userStatusHint);
		// Status -1 with a null hint matches the defaults userStatusChangeReceiver uses when its
		// extras are missing.
		userStatusHint.showHintView(-1,null);
		
		messageMenuView = (MessageMenuView) mView.findViewById(R.id.messageMenuView);
		messageMenuView.addAcceptMessageView(acceptMessageList);
		messageMenuView.addSendMessageView(sendedMessageList);
		// addMissedCallView returns the missed-call ListView, which the click and long-click
		// listeners below are attached to.
		list_missedCall = messageMenuView.addMissedCallView(missedCallList);
		
		// Shows menu 0 first; onStart runs after this and switches to the stored
		// MessageMenuView.menuId.
		messageMenuView.showMessageView(0);	
		list_missedCall.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	 @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        		 // position indexes missedCallList directly, so the list must be the one the
        		 // ListView currently shows.
        		 DebugLogs.d(TAG, "setOnItemClickListener -> " + (missedCallList == null ? "null" : missedCallList.size())); 
        		 if(missedCallList == null || missedCallList.get(position) == null){
        			 return;
        		 }
        		 // Number stays null when the record has no phone; DialMissedCall then checks it
        		 // with StringUtils.isEmpty before any dialog.
        		 String Number = null;
        		 if(missedCallList.get(position).getPhone() != null){
        			 Number = missedCallList.get(position).getPhone().trim();
        		 }
        		 String Name = null;
        		 if(missedCallList.get(position).getName() != null){
        			 Name = missedCallList.get(position).getName().trim();
        		 }
        		 DialMissedCall(Number, Name);
              }  
     }); 
		
		 list_missedCall.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
	        		 // Every path returns true, so the long press is consumed and the plain item
	        		 // click does not also fire.
	        		 DebugLogs.d(TAG, "setOnItemLongClickListener -> " + (missedCallList == null ? "null" : missedCallList.size())); 
	        		 if(missedCallList == null || missedCallList.get(position) == null){
	        			 return true;
	        		 }
	        		 String Number = null;
	        		 if(missedCallList.get(position).getPhone() != null){
	        			 Number = missedCallList.get(position).getPhone().trim();
	        		 }
	        		 // The trimmed time goes with the number to deleteMissedCall, and the delete
	        		 // call uses the pair to pick the record.
	        		 String Time = null;
	        		 if(missedCallList.get(position).getTimes() != null){
	        			 Time = missedCallList.get(position).getTimes().trim();
	        		 }
    		 
		        	 deleteMissedCall(Number,Time); 
	        		 return true;
			}
			 
		});
	}

	/**
	 * 显示不同的子页面
	 * 
	 * @param menuId 信息页面的菜单ID号
	 */
	private void showView(int menuId) {
		// All three sub-views get their lists before a menu is chosen, so switching tabs later
		// shows current data.
		messageMenuView.showAcceptMessageView(acceptMessageList);
		messageMenuView.showSendMessageView(sendedMessageList);
		messageMenuView.showMissedCallView(missedCallList);
		
		messageMenuView.showMessageView(menuId);
	}
	
    /**
     * 点击短信页面的 右上角图标设置
     */
	private void MoreFunc() {
		
		// The popup opens as a full-width drop-down anchored under this separator view.
		View separative = (View) mView.findViewById(R.id.separative);
		
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.activity_message_pop, null, false);
		final PopupWindow pop = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that, together with outside-touchable, a touch outside
		// the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setOutsideTouchable(true); // 设置外部可点击
		pop.setFocusable(true); // 获取焦点
		pop.showAsDropDown(separative, 0, 0);

		LinearLayout photo = (LinearLayout) popupWindow_view
				.findViewById(R.id.PhotoListen);
		LinearLayout photograph = (LinearLayout) popupWindow_view
				.findViewById(R.id.PhotographListen);
		LinearLayout videotape = (LinearLayout) popupWindow_view
				.findViewById(R.id.videotapeListen);

		photo.setOnClickListener(new View.OnClickListener() {// 选择照片
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								PickOrTakeImageActivity.class);
						// 点对点聊天，传给PickOrTakeImageActivity一个空group
						GroupConversation groupConversation = null;
						// Sends a null GroupConversation and an empty Number, so the picker has no
						// recipient preset.
						intent.putExtra("GroupConversation", groupConversation);
						
						intent.putExtra("Number", "");
						startActivity(intent);
						pop.dismiss();
					}
				});

		photograph.setOnClickListener(new View.OnClickListener() {// 拍照
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The result returns to onActivityResult with CASE_CAMERA and is then
						// forwarded to SetContentActivity.
						startActivityForResult(intent, CASE_CAMERA);
						pop.dismiss();
					}
				});

		videotape.setOnClickListener(new View.OnClickListener() { // 录制视频
					@Override
					public void onClick(View v) {
						// The camera is checked before RecorderActivity opens; the popup is
						// dismissed whether or not the camera can be used.
						if (VideoRecordView_2.isCameraCanUse()) { // 可用时,打开
							Intent Intent_RecoderVideo = new Intent(getActivity(), RecorderActivity.class);
							
							// 点对点聊天，传给RecorderActivity一个空group
							GroupConversation groupConversation = null;
							Intent_RecoderVideo.putExtra("GroupConversation", groupConversation);
							
							Intent_RecoderVideo.putExtra("Number", "");
							startActivity(Intent_RecoderVideo);
						} else {
							Toast.makeText(getActivity(), "摄像头不可用", Toast.LENGTH_LONG).show();
						}
						pop.dismiss();
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are processed; super is called in every case.
		if (resultCode == Activity.RESULT_OK) {
			Intent_SetContent(requestCode,data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void Intent_SetContent(int type,Intent data) {
		// Any request code other than the two handled ones leaves this list empty, which later
		// gives the "nothing to send" toast.
		ArrayList<String> contentList = new ArrayList<String>();
		if(type == CASE_CAMERA ){
			// ImageUtils.Savephoto turns the camera result into one file path, so the list holds
			// one entry.
			String imageFile = ImageUtils.Savephoto(data);
			contentList.add(imageFile);
		}else if(type == PHOTO_REQUEST_GALLERY){
			// The cast replaces the empty list and can give null when the extra is absent; the
			// check below covers both cases.
			contentList = (ArrayList<String>) data.getSerializableExtra("SendContent");
		}
		
		// Storage is checked before the content, so with no usable storage the storage toast shows
		// even when the list is empty.
		if (SDCardUtils.isExternalStorageAvailable()&& SDCardUtils.isExternalStorage(mContext)) {
			if (contentList == null || contentList.isEmpty()) {
				Toast.makeText(mContext, "未找到发送内容", Toast.LENGTH_LONG).show();
				return;
			}

			// The non-empty path list goes to SetContentActivity with an empty Type string.
			Intent intent = new Intent(getActivity(), SetContentActivity.class);
			intent.putExtra("SendContent", contentList);
			intent.putExtra("Type", "");
			startActivity(intent);

		} else {
			Toast.makeText(mContext, "储存卡空间不足",Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 未接来电拨号
	 * @param Name 姓名
	 * @param Number 号码
	 */
	private void DialMissedCall(final String Number,final String Name)  {
		// A missing number shows no dialog, so taps on rows without a phone do nothing.
		if(StringUtils.isEmpty(Number)){
			return;
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.warm_hint));
		// The dialog text is the dial-back string followed by the number as formatted by
		// PhoneUtils.getReasonablePhoneNumber.
		builder.setMessage(getString(R.string.missed_calls_DialBack)
				 + PhoneUtils.getReasonablePhoneNumber(Number));
		builder.setPositiveButton(getString(R.string.sure), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {		
			                  // Dials a video call with the trimmed name and the unformatted
			                  // number, not the formatted one shown in the dialog.
			                  CallUtils.DialCallByVideo(getActivity(), Name, Number);
						}
					});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}
	/**
	 * 删除未接电话
	 * @param Number 号码
	 * @param Time 时间
	 */
	private void deleteMissedCall(final String Number,final String Time)  {
		if(StringUtils.isEmpty(Number)){
			return;
		}
		
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.warm_hint));
		builder.setMessage(getString(R.string.sure_delete_message));
		builder.setPositiveButton(getString(R.string.sure), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {		
			                  // Deletes by number and time, then reloads so the ListView and
			                  // missedCallList stay matched.
			                  MissedCallsDBManager.DeleteMissedCalls(getActivity(), Number, Time);
			                  // Passes -1 straight to showView, unlike MsgSendNewReceiver, which
			                  // first maps a negative menu id to the current one.
			                  refreshDatas(-1); //刷新页面数据
			                  Toast.makeText(getActivity(), R.string.delete_message_success, Toast.LENGTH_LONG).show();
						}
					});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}
	
	/**
	 * 注册消息发送通知&更新页面通知
	 */
	private void registerReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgSendNewReceiver, new IntentFilter(EVENT_MESSAGE_NEW_REFRESH));//来新消息通知页面刷新
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgSendStatusReceiver, new IntentFilter(EVENT_MESSAGE_SEND_STATUS));//消息发送状态返回通知
		// The user-status action is a literal string here, not one of this class's constants.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(userStatusChangeReceiver, new IntentFilter("EVENT_USER_STATUS_CHANGE"));//用户状态通知(例如：网络未连接)
	}
	
	/**
	 * 取消注册消息发送通知
	 */
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgSendNewReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgSendStatusReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(userStatusChangeReceiver);
	}
	
	/***********************************************************************************************
	 * 消息页面的所有消息回调函数
	 **********************************************************************************************/
	/**
	 * 消息发送状态返回处理receiver
	 */
	private BroadcastReceiver MsgSendStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent == null){
				 DebugLogs.i(TAG, "intent is null ...");
				 return;
			}
			
			// A missing extra gives -1, which hits the default branch, so nothing changes.
			int code = intent.getIntExtra(PARAM_MESSAGE, -1);
			switch (code) {
				case 0:
					DebugLogs.i(TAG, "正在发送...");
					// Code 0 switches to menu 1 only when another menu is showing, then sets the
					// sending text with 256.
					if(MessageMenuView.menuId != 1){
						refreshDatas(1);
					}
					messageMenuView.setSendMessageView("正在发送...",256);
					break;
				case 16:
					DebugLogs.i(TAG, "发送成功...");
					// Code 16 reloads only when menu 1 is already visible; the text is set either
					// way.
					if(MessageMenuView.menuId == 1){
						refreshDatas(1);
					}
					messageMenuView.setSendMessageView("发送成功",512);
					break;
				// The failure codes below only change the text, with 512, and reload no list.
				case 6:
					DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
					messageMenuView.setSendMessageView("发送失败：发送内容过大",512);
					break;
				case 7:
					DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
					messageMenuView.setSendMessageView("发送失败",512);
					break;
				case 64:
					DebugLogs.i(TAG, "发送失败...");
					messageMenuView.setSendMessageView("发送失败",512);
					break;
				case 1:
					DebugLogs.i(TAG, "发送失败：不支持2G...");
					messageMenuView.setSendMessageView("发送失败："+"不支持2G",512);
					break;
				default:
					break;
			}
		}
	};

	
	/**
	 * 新消息收到，页面刷新
	 */
	private BroadcastReceiver MsgSendNewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent == null){
				 DebugLogs.i(TAG, "intent is null ...");
				 return;
			}
			
			// A missing extra gives 0; a negative value keeps the current menu, e.g. extra -1
			// while menu 2 is selected calls refreshDatas(2).
			int menuId = intent.getIntExtra(PARAM_MESSAGE_MENUID, 0);
			DebugLogs.i(TAG, "menuId ==>> " + menuId);
			if(menuId < 0){
				// menuId no change
				menuId = MessageMenuView.menuId;
			}
			refreshDatas(menuId);
		}
	};
	
	// 用户状态改变提示
	private BroadcastReceiver userStatusChangeReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
	      if (intent != null) {
	        // Missing extras give status -1 and a null hint, the same arguments as the first call
	        // in initView.
	        int status = intent.getIntExtra("statusType", -1);
	        String hint = intent.getStringExtra("statusHint");
	        userStatusHint.showHintView(status, hint);
	      }
	    }
	};
	
	@Override
	public void update(Observable observable, Object data) {
		// Anything that is not an Intent, including null, is logged and ignored.
		if (data == null || !(data instanceof Intent)) {
			DebugLogs.d(TAG, "update -> the data is null... ");
			return;
		}

		Intent intent = (Intent) data;
		DebugLogs.d(TAG, "update -> : receive event, action=" + intent.getAction());
		
		// Status-changed and error-notify events share one handler; other actions besides the two
		// below are ignored.
		if ("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(intent.getAction()) ||
				"EVENT_MESSAGE_ERROR_NOTIFY".equals(intent.getAction())) {
			onMessageStatusChanged(intent);
		} else if ("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(intent.getAction())) {
			onMessageProgressChanged(intent);
		} else if ("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING".equals(intent.getAction())) {
			onMessageIncoming(intent);
		}
	}

	private void onMessageStatusChanged(Intent intent) {
		// The error type is shown first, and the message extra is still processed after it, so one
		// event can update the view twice.
		int errorType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
		if(errorType >= 0){
			DebugLogs.i(TAG, "onMessageStatusChanged -> errorType --- " + errorType);
			onMessageStatusChangedHint(errorType);
		}
		
		Message message = (Message) intent.getSerializableExtra("message");
		if (message != null) {
			// Only image and video messages are handled; other message types are dropped without a
			// log.
			if (message instanceof ImageMessage || message instanceof VideoMessage) {
				FileMessage fileMsg = (FileMessage) message;
				// Status 16, and 64 for a sent message, are shown as send results through the hint switch.
				if (message.getStatus() == 16 || (message.getStatus() == 64 && fileMsg.isSender())) {
					// the message status is: STATUS_SUCCESSFULLY or STATUS_FAILED
					DebugLogs.d(TAG, "Message -> onMessageStatusChanged() send message status: " + message.getStatus());
					onMessageStatusChangedHint(message.getStatus());
				} else if(message.getStatus() == 4 
							|| message.getStatus() == 64) {
					// the message status is: DELIVERED or FAILED
					DebugLogs.d(TAG, "Message -> onMessageStatusChanged() accept message status: " + message.getStatus());
					refreshDatas(0);
				} else {
					// Status 32 is handed to onMessageProgressChanged; for a sent message that
					// reaches case 32 of the hint switch and selects menu 1.
					if (fileMsg.getStatus() == 32) {
						onMessageProgressChanged(intent);
					}
				}
			}
		} else {
			DebugLogs.d(TAG, "onMessageStatusChanged -> the message is null or message type is not text");
		}
	}

	// Uses the same codes and texts as MsgSendStatusReceiver, but 32, not 0, means sending, and it
	// always reloads menu 1.
	private void onMessageStatusChangedHint(int messageStatus){
		switch (messageStatus) {
			case 16:
				DebugLogs.i(TAG, "发送成功...");
				messageMenuView.setSendMessageView("发送成功",512);
				break;
			case 6:
				DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
				messageMenuView.setSendMessageView("发送失败：发送内容过大",512);
				break;
			case 7:
				DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
				messageMenuView.setSendMessageView("发送失败",512);
				break;
			case 64:
				DebugLogs.i(TAG, "发送失败...");
				messageMenuView.setSendMessageView("发送失败",512);
				break;
			case 1:
				DebugLogs.i(TAG, "发送失败：不支持2G...");
				messageMenuView.setSendMessageView("发送失败："+"不支持2G",512);
				break;
			case 32:
				DebugLogs.i(TAG, "正在发送...");
				// Unlike case 0 in MsgSendStatusReceiver, this reloads even when menu 1 is already
				// shown.
				refreshDatas(1);
				messageMenuView.setSendMessageView("正在发送...",256);
				break;
			default:
				break;
		}
	}
	
	private void onMessageProgressChanged(Intent intent) {
		Message message = (Message) intent.getSerializableExtra("message");
		if (message != null) {
			if (message instanceof ImageMessage || message instanceof VideoMessage) {
				FileMessage fileMsg = (FileMessage) message;
				// A sent file only updates the status text; a received file is added through
				// MessageManager before menu 0 is reloaded.
				if (fileMsg.isSender()) {
					onMessageStatusChangedHint(message.getStatus());
				} else {
					// add a message to the receiver model
					MessageManager.getInstance().refreshRecvMessage(message);
					refreshDatas(0);
				}
			}
		} else {
			DebugLogs.d(TAG, "onMessageProgressChanged -> the message is null or message type is not text");
		}
	}

	// Public, unlike the other handlers; only image and video messages cause a reload of menu 0.
	public void onMessageIncoming(Intent intent) {
		Message message = (Message) intent.getSerializableExtra("message");
		if (message != null) {
			if (message instanceof ImageMessage || message instanceof VideoMessage) {
				refreshDatas(0);
			}
		} else {
			DebugLogs.d(TAG, "callMessageIncoming -> the message is null or message type is not text");
		}
	}
}
