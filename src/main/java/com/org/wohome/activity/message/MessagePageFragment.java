/*
 * Shows the message page: a title bar, a menu view that switches between received messages, sent
 * messages and a missed-call list, and a popup for sending a picture or video. The lists come from
 * MessageManager's shared fields and from MissedCallsDBManager; refreshDatas reloads them and
 * showView redraws the menu view on a chosen menu id. Updates arrive in two ways: local broadcasts
 * (send status, list refresh, user status) and Observer callbacks whose Intent payload update
 * dispatches to the status, progress and incoming handlers. Receivers and the observer are
 * attached in onActivityCreated and removed in onDestroy, while onStart and onStop only toggle the
 * static isVisible flag and reload.
 */
package com.org.wohome.activity.message;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.org.wohome.activity.control.VoiceRemoteControllerActivity;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.MissedCallsDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.message.MessageReceiverObservable;
import com.org.wohome.library.tools.CameraUtils;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;
import com.org.wohome.view.UserStatusHintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 信息列表页面
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class MessagePageFragment extends Fragment implements OnClickListener, Observer {

	private static final String TAG = "MessagePageFragment";
	// Holds the received, sent and missed-call sub-views; every redraw goes through it, and its
	// static menuId is read as the currently selected menu.
	private MessageMenuView messageMenuView;

	private Context mContext = null;
	private View mView;
	private UserStatusHintView userStatusHint = null;

	// Extra keys read by the receivers below: PARAM_MESSAGE carries the integer send status,
	// PARAM_MESSAGE_MENUID the menu to redraw.
	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
	public static final String PARAM_MESSAGE_MENUID = "PARAM_MESSAGE_MENUID";
	// Action strings used as IntentFilters in registerReceiverLocalBroadcast.
	public static final String EVENT_MESSAGE_SEND_STATUS = "EVENT_MESSAGE_SEND_STATUS";
	public static final String EVENT_MESSAGE_NEW_REFRESH = "EVENT_MESSAGE_NEW_REFRESH";

	/**
	 * 是否更新UI展示
	 */
	public static boolean isRefresh = false;
	/**
	 * 当前页面的onStart/onStop 判断是否在最前端
	 */
	public static boolean isVisible = false;

	// 接受、发出消息列表
	private List<Message> acceptMessageList = null;
	// Both message lists are the manager's own list references, re-read on every initDatas call
	// rather than built here.
	private List<Message> sendedMessageList = null;
	// 未接电话/语音留言
	private List<Contactcontact> missedCallList = null;
	// The item handlers index missedCallList by the clicked position, so rows match entries only
	// while the view shows that same list; refreshDatas replaces both together.
	private ListView list_missedCall;// 未接来电列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment framework attaches the returned view.
		mView = inflater.inflate(R.layout.messagepagefragment, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mContext must be set before initTitleBar, which passes it to ControlManager, and before
		// the receivers are registered with it.
		mContext = getActivity();
		initTitleBar();
		// Data is loaded before initView because initView hands the lists to the menu view;
		// registering comes last so handlers find messageMenuView and userStatusHint already set.
		initDatas();
		initView();
		registerReceiverLocalBroadcast();
	}

	@Override
	public void onStart() {
		super.onStart();
		isVisible = true;
		// Reloads on every start and keeps the tab the user last had selected, so returning to the
		// page shows fresh lists without switching menus.
		refreshDatas(MessageMenuView.menuId);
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
		// Receivers stay registered between onStop and onDestroy, so broadcasts can redraw the
		// page while it is not in front.
		unregisterReceiverLocalBroadcast();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:// 新建信息
		{
			Intent intent = new Intent(getActivity(), NewMessageActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText(getString(R.string.Message_title));
		RelativeLayout btn_left = (RelativeLayout) mView.findViewById(R.id.left);
		//控制功能是否开启
		if(ControlManager.getRemoteControlState(mContext)){
			btn_left.setVisibility(View.VISIBLE);
		}else{
			btn_left.setVisibility(View.GONE);
		}
		
		
		btn_left.setBackgroundResource(R.drawable.control);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VoiceRemoteControllerActivity.class);
				startActivity(intent);
			}
		});
		// The right button opens the send picture/video popup built in MoreFunc.
		Button btn_right = (Button) mView.findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.icon_send_image_video);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreFunc();
			}
		});
	}

	private void initDatas() {
		acceptMessageList = MessageManager.getInstance().acceptMessageList;
		sendedMessageList = MessageManager.getInstance().sendedMessageList;
		// Missed calls are read from the database on each call; a null or empty result is only
		// logged and passed on unchanged.
		missedCallList = MissedCallsDBManager.getMissedCallsData(getActivity());
		if (missedCallList == null || missedCallList.size() <= 0) {
			DebugLogs.i(TAG, "initDatas -> missedCallList is null  ");
		}
	}

	private void refreshDatas(int menuId) {
		DebugLogs.i(TAG, "refreshDatas ...");
		// Data first, then view, so showView draws the lists just read.
		initDatas();
		showView(menuId);
	}

	private void initView() {
		userStatusHint = (UserStatusHintView) mView.findViewById(R.id.userStatusHint);
		// Starts the status hint in the same state as a user-status broadcast with no statusType,
		// which also yields -1.
		userStatusHint.showHintView(-1, null);
		messageMenuView = (MessageMenuView) mView.findViewById(R.id.messageMenuView);
		// The three sub-views are added in this order, and showMessageView(0) then opens on the
		// first one.
		messageMenuView.addAcceptMessageView(acceptMessageList);
		messageMenuView.addSendMessageView(sendedMessageList);
		list_missedCall = messageMenuView.addMissedCallView(missedCallList);
		messageMenuView.showMessageView(0);

		/**
		 * （拨打视频电话）
		 * 未接来电，语音留言list中点击事件
		 */
		list_missedCall.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				DebugLogs.d(TAG, "setOnItemClickListener -> "+ (missedCallList == null ? "null" : missedCallList.size()));
				// A null list or null entry ends the click without dialing; phone and name are
				// trimmed, and a null field stays null.
				if(missedCallList == null || missedCallList.get(position) == null)
					return;
				String Number = null;
				if(missedCallList.get(position).getPhone() != null){
					Number = missedCallList.get(position).getPhone().trim();
				}

				String Name = null;
				if(missedCallList.get(position).getName() != null){
					Name = missedCallList.get(position).getName().trim();
				}
				
				// DialMissedCall shows nothing when the number is empty, so an entry without a
				// phone number does nothing.
				DialMissedCall(Number, Name);
			}

		});
		
		/**
		 * （删除消息）
		 * 未接来电，语音留言list中长按点击事件
		 */
		list_missedCall.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				DebugLogs.d(TAG, "setOnItemLongClickListener -> "+ (missedCallList == null ? "null" : missedCallList.size()));
				// Always returns true, consuming the long press so the row's plain click (dial
				// back) is not fired as well.
				if(missedCallList == null || missedCallList.get(position) == null)
					return true;

				String Number = null;
				if(missedCallList.get(position).getPhone() != null){
					Number = missedCallList.get(position).getPhone().trim();
				}

				String Time = null;
				if(missedCallList.get(position).getTimes() != null){
					Time = missedCallList.get(position).getTimes().trim();
				}

				// Number and time together identify the database row to delete.
				deleteMissedCall(Number, Time);
				
				return true;
			}
		});

	}

	private void showView(int menuId) {
		// Pushes all three lists to the menu view before selecting menuId; deleteMissedCall passes
		// -1 and leaves that case to MessageMenuView.
		messageMenuView.showAcceptMessageView(acceptMessageList);
		messageMenuView.showSendMessageView(sendedMessageList);
		messageMenuView.showMissedCallView(missedCallList);
		messageMenuView.showMessageView(menuId);
	}

	/**
	 * 更多功能
	 */
	private void MoreFunc() {
		View separative = mView.findViewById(R.id.separative);
		// The popup is inflated fresh on each tap and shown full width directly below the
		// separative view.
		View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.activity_message_pop, null, false);
		final PopupWindow pop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow closes on an outside touch only when it has a background drawable, so an
		// empty one is set.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(separative, 0, 0);
		LinearLayout photo = (LinearLayout) popupWindow_view.findViewById(R.id.PhotoListen);
		LinearLayout photograph = (LinearLayout) popupWindow_view.findViewById(R.id.PhotographListen);
		LinearLayout videotape = (LinearLayout) popupWindow_view.findViewById(R.id.videotapeListen);
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PickOrTakeImageActivity.class);
				intent.putExtra("GroupConversation", (GroupConversation) null);
				intent.putExtra("Number", "");
				startActivity(intent);
				pop.dismiss();
			}
		});
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 拍摄的照片在onActivityResult中按请求1处理
				if (ImageUtils.createFile(getActivity())) {
					// Request code 1 comes back to onActivityResult and is handled as a photo; if
					// the file cannot be created the camera is not opened, but the popup still
					// closes.
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				}
				pop.dismiss();
			}
		});
		videotape.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera is checked before opening the recorder; when it is unavailable a
				// toast is shown instead.
				if (!CameraUtils.isCameraCanUse()) {
					Toast.makeText(getActivity(), "摄像头不可用", Toast.LENGTH_LONG).show();
				} else {
					// 没有接收人，录好后到SetContentActivity选择联系人
					startActivity(new Intent(getActivity(), VideoRecordActivity.class));
				}
				pop.dismiss();
			}
		});
	}

	/**
	 * 图片回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled capture leaves the page unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Intent_SetContent(requestCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 回调获取图片
	 * 
	 * @param type
	 *            case 1: 拍摄，case 2，选择
	 */
	@SuppressWarnings("unchecked")
	private void Intent_SetContent(int type, Intent data) {
		// Case 1 turns the capture result into a one-path list via ImageUtils.Savephoto; case 2
		// replaces the list with the SendContent extra, which may be null; any other code leaves
		// it empty.
		ArrayList<String> contentList = new ArrayList<String>();
		switch (type) {
		case 1:// 拍摄
			String imageFile = ImageUtils.Savephoto(data);
			contentList.add(imageFile);
			break;
		case 2:// 获取图片
			contentList = (ArrayList<String>) data.getSerializableExtra("SendContent");
			break;
		default:
			break;
		}
		// Storage is checked before content. With storage available, a captured photo gives a
		// one-element list and opens SetContentActivity, while an unknown request code gives an
		// empty list and the not-found toast.
		if (SDCardUtils.isExternalStorageAvailable()
				&& SDCardUtils.isExternalStorage(mContext)) {
			if (null != contentList && !contentList.isEmpty()) {
				Intent intent = new Intent(getActivity(), SetContentActivity.class);
				intent.putExtra("SendContent", contentList);
				startActivity(intent);
			} else {
				Toast.makeText(mContext, "未找到发送内容", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(mContext, "储存卡空间不足", Toast.LENGTH_LONG).show();
		}
	}
		
	/**
	 * 未接来电
	 * 拨打电话
	 */
	private void DialMissedCall(final String Number, final String Name){
		// An empty number skips the dialog entirely; the dialog text appends the number formatted
		// by PhoneUtils.
		if(!StringUtils.isEmpty(Number)){
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.warm_hint));
			builder.setMessage(getString(R.string.missed_calls_DialBack)+PhoneUtils.getReasonablePhoneNumber(Number));
			
	    	/*拨打号码*/
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					   // Confirming places a video call, passing name and number from the clicked
					   // entry.
					   CallUtils.DialCallByVideo(getActivity(), Name, Number);
				}
			});
			/*取消*/
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
		}
	}

	private void deleteMissedCall(final String Number, final String Time){
		if(!StringUtils.isEmpty(Number)){
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.warm_hint));
			builder.setMessage(getString(R.string.sure_delete_message));

			/*删除消息*/
			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Deletion is keyed on number and time, then refreshDatas re-reads the
					// database so the row disappears before the success toast.
					MissedCallsDBManager.DeleteMissedCalls(getActivity(), Number, Time);
					refreshDatas(-1);
					Toast.makeText(getActivity(), R.string.delete_message_success, Toast.LENGTH_LONG).show();
				}
			});
			/*取消*/
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
		}
	}

	
	/**
	 * Register local broadcast receivers
	 */
	private void registerReceiverLocalBroadcast() {
		// Three local-broadcast receivers plus an Observer for message events;
		// unregisterReceiverLocalBroadcast removes exactly these four and must be kept in step
		// with this method.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				MsgSendNewReceiver, new IntentFilter(EVENT_MESSAGE_NEW_REFRESH));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				MsgSendStatusReceiver, new IntentFilter(EVENT_MESSAGE_SEND_STATUS));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				userStatusChangeReceiver, new IntentFilter("EVENT_USER_STATUS_CHANGE"));
		MessageReceiverObservable.getInstance(mContext).addObserver(
				MessageReceiverObservable.OBSERVER_TYPE_MESSAGE, this);
	}

	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				MsgSendNewReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				MsgSendStatusReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				userStatusChangeReceiver);
		MessageReceiverObservable.getInstance(mContext).deleteObserver(
				MessageReceiverObservable.OBSERVER_TYPE_MESSAGE, this);

	}
	
	/**
	 * 消息发送状态刷新
	 */
	private BroadcastReceiver MsgSendStatusReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (null == intent) {
				DebugLogs.i(TAG, "intent is null ...");
				return;
			}
			
			// A missing extra gives -1, which matches no case and is ignored.
			int type = intent.getIntExtra(PARAM_MESSAGE, -1);
			switch (type) {
			case 16://发送成功
				DebugLogs.i(TAG, "发送成功...");
				// On success the lists are reloaded only when the sent menu (1) is already
				// showing; otherwise only the hint text changes.
				if(1 == MessageMenuView.menuId){
					refreshDatas(1);
				}
				messageMenuView.setSendMessageView("发送成功", MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
				break;
			case 64://发送失败
				DebugLogs.i(TAG, "发送失败...");
				messageMenuView.setSendMessageView("发送失败", MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
				break;
			case 6://发送内容超出最大限制
				DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
				messageMenuView.setSendMessageView("发送失败：发送内容过大",
												   MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
				break;
			case 7://发送缩略图超出最大限制
				DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
				messageMenuView.setSendMessageView("发送失败",
												   MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
				break;
			case 1://不支持2G
				DebugLogs.i(TAG, "发送失败：不支持2G...");
				messageMenuView.setSendMessageView("发送失败：不支持2G",
													MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
				break;
			case 0://正在发送
				DebugLogs.i(TAG, "正在发送...");
				// While sending, the page switches to the sent menu (1) unless it is already
				// there, then shows the long-duration hint.
				if(1 != MessageMenuView.menuId){
					refreshDatas(1);
				}
				messageMenuView.setSendMessageView("正在发送...", MessageMenuView.MSG_UI_SHOW_TYPE_LONGTIME);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 消息列表刷新
	 */
	private BroadcastReceiver MsgSendNewReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (null == intent) {
				DebugLogs.i(TAG, "intent is null ...");
				return;
			}
			// A missing extra means menu 0; a negative value keeps the current menu, e.g. -1
			// redraws MessageMenuView.menuId.
			int menuId = intent.getIntExtra(PARAM_MESSAGE_MENUID, 0);
			DebugLogs.i(TAG, "menuId ==>> " + menuId);
			if(menuId < 0){
				menuId = MessageMenuView.menuId;
			}
			refreshDatas(menuId);
		}
	};

	/**
	 * 用户状态改变
	 */
	private BroadcastReceiver userStatusChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(null != intent){
				// statusType defaults to -1, the same state initView starts the hint with.
				int statusType = intent.getIntExtra("statusType", -1);
				String statusHint = intent.getStringExtra("statusHint");
				userStatusHint.showHintView(statusType, statusHint);
			}
		}
	};
	
	/**
	 * 消息状态改变
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Non-Intent payloads are ignored; the error-notify action shares the status-change
		// handler with the status action.
		if (null == data || !(data instanceof Intent)){
			DebugLogs.d(TAG, "update -> the data is null... ");
			return;
		}
		
		Intent intent = (Intent)data;
		DebugLogs.d(TAG, "update -> : receive event, action=" + intent.getAction());
		//消息发送状态改变
		if ("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(intent.getAction())
				|| "EVENT_MESSAGE_ERROR_NOTIFY"
				.equals(intent.getAction())) {
			onMessageStatusChanged(intent);
		} //消息发送进度
		else if ("com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(intent
				.getAction())) {
			onMessageProgressChanged(intent);
		} //新消息
		else if ("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING".equals(intent.getAction())) {
			onMessageIncoming(intent);
		}
	}

	/**
	 * 消息发送状态改变
	 */
	private void onMessageStatusChanged(Intent intent) {
		//接口返回消息错误
		int errorType = intent.getIntExtra(
				"PARAM_MESSAGE_ERROR_TYPE", -1);
		// Processing continues after the hint, so an error-type hint can be followed by one from
		// the message's own status.
		if (errorType >= 0) {
			DebugLogs.i(TAG, "onMessageStatusChanged -> errorType --- " + errorType);
			onMessageStatusChangedHint(errorType);
		}
		
		Message message = (Message) intent.getSerializableExtra("message");
		if (message == null) {//空消息
			DebugLogs.d(TAG, "onMessageStatusChanged -> the message is null or message type is not text");
		} else {
			// Only image and video messages are acted on; any other message type falls through
			// with no change.
			if (message instanceof ImageMessage || message instanceof VideoMessage) {
				FileMessage fileMsg = (FileMessage) message;
				// Status 16, and 64 for a sent message, are send results and go to the hint. Status 4,
				// and 64 for a received message, reload the lists and redraw the accept view, which is
				// menu 0.
				if (message.getStatus() == 16 || (message.getStatus() == 64 && fileMsg.isSender())) {//发送消息状态
					DebugLogs.d(TAG, "Message -> onMessageStatusChanged() send message status: "
							+ message.getStatus());
					onMessageStatusChangedHint(message.getStatus());
				} else if ((message.getStatus() == 4) 
						|| (message.getStatus() == 64)) {//接收消息状态
					DebugLogs.d(TAG, "Message -> onMessageStatusChanged() accept message status: "
							+ message.getStatus());
					// The manager reloads its lists first, so refreshDatas(0) reads the updated
					// received messages.
					MessageManager.getInstance().getMessageList(); // 重新获取一次数据
					refreshDatas(0);
				} else if (fileMsg.getStatus() == 32) {//按进度更新处理
					onMessageProgressChanged(intent);
				}
			}
		}
	}
	
	/**
	 * 消息发送状态提示
	 */
	private void onMessageStatusChangedHint(int errorType) {
		// Shared by the broadcast-free status and progress paths; each code shows a short-duration
		// hint except 32, and unknown codes do nothing.
		switch (errorType) {
		case 1://不支持2G
			DebugLogs.i(TAG, "发送失败：不支持2G...");
			messageMenuView.setSendMessageView("发送失败：不支持2G",
											MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
			break;
		case 6://发送内容超出最大限制
			DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
			messageMenuView.setSendMessageView("发送失败：发送内容过大",
											MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
			break;
		case 7://发送缩略图超出最大限制
			DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
			messageMenuView.setSendMessageView("发送失败",
											MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
			break;
		case 16://发送成功
			DebugLogs.i(TAG, "发送成功...");
			messageMenuView.setSendMessageView("发送成功", MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
			break;
		case 64://发送失败
			DebugLogs.i(TAG, "发送失败...");
			messageMenuView.setSendMessageView("发送失败", MessageMenuView.MSG_UI_SHOW_TYPE_SHARTTIME);
			break;
		case 32://正在发送
			DebugLogs.i(TAG, "正在发送...");
			//把新发送消息位置提前
			refreshDatas(1);
			messageMenuView.setSendMessageView("正在发送...", MessageMenuView.MSG_UI_SHOW_TYPE_LONGTIME);
			break;
		default:
			break;
		}
	}

	/**
	 * 消息发送进度
	 */
	private void onMessageProgressChanged(Intent intent) {
		// For a sent file the message status becomes a hint; for a received one the manager's copy
		// is updated, then the received menu (0) is redrawn.
		Message message = (Message) intent.getSerializableExtra("message");
		if (message == null) {
			DebugLogs.d(TAG, "onMessageProgressChanged -> the message is null or message type is not text");
		} else {
			if (message instanceof ImageMessage || message instanceof VideoMessage) {
				FileMessage fileMsg = (FileMessage) message;
				if (fileMsg.isSender()) {
					onMessageStatusChangedHint(message.getStatus());
				} else {
					MessageManager.getInstance().refreshRecvMessage(message);
					refreshDatas(0);
				}
			}
		}
	}
	
	/**
	 * 收到新消息
	 */
	public void onMessageIncoming(Intent intent) {
		// Only image and video messages trigger a redraw of menu 0; the message itself is not
		// stored here, and refreshDatas reads whatever the manager's lists now hold.
		Message message = (Message) intent.getSerializableExtra("message");
		if (message == null) {
			DebugLogs.d(TAG, "callMessageIncoming -> the message is null or message type is not text");
		} else {
			if (message instanceof ImageMessage || message instanceof VideoMessage) {
				refreshDatas(0);
			}
		}
	}
}
