/*
 * Displays the message conversation list as a fragment: it loads conversations from
 * MessageManager, shows them in a swipe list with a single delete action, and opens a chat on tap.
 * The list lives in a static field that is shared by initDatas, the background loader and the list
 * click handlers, so list positions index straight into it. While the fragment is started it is
 * registered with the message-refresh and missed-call managers, and their callbacks reload the
 * list, update upload or download progress on visible rows, or toggle the missed-call red spot. A
 * background thread fetches activity data that the left title button later opens.
 */
package com.org.wohome.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.org.wohome.activity.home.Database.MyHomeShared;
import com.org.wohome.activity.home.MissedCallsActivity;
import com.org.wohome.activity.message.adapter.ConversationAdapter;
import com.org.wohome.activity.message.widget.SendMessageMenu;
import com.org.wohome.activity.my.WebViewActivity;
import com.org.wohome.library.Interface.IMessageRefresh;
import com.org.wohome.library.Interface.OnCallMissedListener;
import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.CallMissedReceiverManager;
import com.org.wohome.library.manager.MessageRefreshManager;
import com.org.wohome.library.message.GroupManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.message.MessageUtils;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.library.tools.SDCardUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class ConversationPageFragment extends Fragment implements View.OnClickListener, IMessageRefresh,OnCallMissedListener {

	public static final String EVENT_MESSAGE_SEND_STATUS = "EVENT_MESSAGE_SEND_STATUS";
	public static final String EVENT_MESSAGE_NEW_REFRESH = "EVENT_MESSAGE_NEW_REFRESH";
	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
	public static final String PARAM_MESSAGE_MENUID = "PARAM_MESSAGE_MENUID";
	
	// Member type codes for single chats and group chats.
	public static final int MEMBER_TYPE_SINGLE = 0X0201;//单聊 
	public static final int MEMBER_TYPE_GROUP = 0X0202;	//群聊
	
	private static final String TAG = "WoHome_Message";
	
	private static final int CASE_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private SwipeMenuListView list_chat;
	private ConversationAdapter adapter = null;
	private View mView;
	private View btn_sendMessage;
	private Dialog loadingDialog = null;
	// Static, so it is shared by every instance of this fragment and written by the background
	// task; all position lookups read from this list.
	private static List<Conversation> conversationList = null;
	// Written by the thread in getActivtyDatas; stays null until that request returns, so the left
	// button does nothing before then.
	private static String activityData = null;
	// Other screens can set this to make the next onResume reload the list once; onResume clears
	// it after the reload.
	public static boolean isRefresh = false;
	private View red_left;
	private View red_right;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.conversationpagefragment, null);
		initTitleBar();
		initView();
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initDatas needs the views from onCreateView, which has already run by this point.
		initDatas();
		getActivtyDatas();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are added here and removed in onStop, so refresh and missed-call callbacks
		// reach the fragment only while it is started.
		registerReceiverLocalBroadcast();
	}
	
	Animation operatingAnim  = null;
	@Override
	public void onResume() {
		super.onResume();
		if(isRefresh)
		{
			initDatas();
			isRefresh = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiverLocalBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_sendMessage:
			
			SendMessageMenu mSendMessageMenu = new SendMessageMenu(getActivity());
            mSendMessageMenu.showMenu();
			break;
		case R.id.btn_left:
			// Does nothing until the activity data has arrived and is non-empty.
			if(!StringUtils.isEmpty(activityData))
			{
				enterActivity();
			}
			break;
		case R.id.btn_right:
			Intent intent = new Intent(getActivity(),MissedCallsActivity.class);
			startActivity(intent);
			// The red spot is hidden now, and clearing the flag keeps it hidden when it is checked
			// in initTitleBar or onCallMissed.
			MyHomeShared.setLeakageWarn(getActivity(), false);
			red_right.setVisibility(View.GONE);
			break;
		}
	}
	
	private void initTitleBar() {
		TextView tv_title = (TextView) mView.findViewById(R.id.title);
		tv_title.setTextColor(getResources().getColor(R.color.white));
		tv_title.setText(getString(R.string.Message_title));
		
		Button btn_left = (Button) mView.findViewById(R.id.btn_left);
		btn_left.setBackgroundResource(R.drawable.n_action);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		
		red_left = (View) mView.findViewById(R.id.red_spot_left);
		red_left.setVisibility(View.GONE);
		
		Button btn_right = (Button) mView.findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.n_miss);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		
		red_right = (View) mView.findViewById(R.id.red_spot_right);
		// The red spot reflects the stored missed-call flag, which the right button clears and
		// onCallMissed reads again.
		if(MyHomeShared.getLeakageWarn(getActivity()))
		{
			red_right.setVisibility(View.VISIBLE);
		}else
		{
			red_right.setVisibility(View.GONE);
		}
		
	}

	private void initView() {
		list_chat = (SwipeMenuListView) mView .findViewById(R.id.list_chat);
		// The creator adds exactly one delete item, so the menu click handler below ignores the
		// item index.
		SwipeMenuCreator creator = initCreator();
		list_chat.setMenuCreator(creator);
		
		btn_sendMessage = (View)mView.findViewById(R.id.btn_sendMessage);
		btn_sendMessage.setOnClickListener(this);
		
		list_chat.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            	
            	// The position is valid only because the adapter was built from this same list, so
            	// both share one order.
            	Conversation mConversation = conversationList.get(position);
            	// chat type 2: group conversation
            	if(2 == mConversation.getChatType())
            	{
            		// The cast depends on chat type 2 always being a GroupConversation.
            		GroupConversation groupConversation = (GroupConversation)mConversation;
                	GroupManager.getInstance().clearGroupConversation(groupConversation.getGroupID());
            	}else
            	{
            		String number = mConversation.getNumber();
                	MessageManager.getInstance().clearMessageConversation(number);
            	}
            	// Reloads after the clear so the removed conversation disappears from the list.
            	initDatas();
            }
        });
		
		list_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				enterChat(conversationList.get(position));
				// Opening a chat clears the new-message hint that addRefresh sets for incoming
				// messages.
				adapter.setIsHint(false);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	protected void enterChat(Conversation conversation)
	{
		if(conversation!=null)
		{
			Intent intent = new Intent(getActivity(), MessageChatActivity.class);
			switch(conversation.getChatType())
			{
			// Single chats pass only the number; group chats pass the whole conversation object.
			// Any other chat type sends neither extra.
			case 1:
				intent.putExtra("Number", conversation.getNumber());
				break;
			case 2:
				GroupConversation groupConversation = (GroupConversation)conversation;
				intent.putExtra("GroupConversation", groupConversation);
				break;
			}
			intent.putExtra("LeaveMessage", false);
			getActivity().startActivity(intent);
		}
	}

	private void initDatas() {
		// Uses the manager's cached list when it has entries; only a null or empty list triggers a
		// background load behind the loading dialog. A list that is still empty after loading
		// hides the list view, and the next call loads again.
		conversationList = MessageManager.getInstance().allConversationList;
		if(conversationList != null && !conversationList.isEmpty())
		{
			showChatView(conversationList);
		}else
		{
			showLoading();
			// The empty string argument is ignored by doInBackground.
			new getConversationAsyncTask().execute("");
		}
	}
	class getConversationAsyncTask extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread; the result is then read on the UI thread in onPostExecute.
			MessageManager.getInstance().initMessageList();
			conversationList = MessageManager.getInstance().allConversationList;
			return null;
		}
		
		@Override
		protected void onPostExecute(Void mVoid) {
			showChatView(conversationList);
			closeLoading();
		}
	}
	
	private void showChatView( List<Conversation> conversationList )
	{
			if(conversationList != null && !conversationList.isEmpty()) 
			{
				list_chat.setVisibility(View.VISIBLE);
				// The adapter is created once and refreshed with the new list on later calls.
				if(adapter != null)
				{
					adapter.RefreshList(conversationList);
				}
				else
				{
					adapter = new ConversationAdapter(getActivity(),conversationList);
					list_chat.setAdapter(adapter);	
				}
			} else {
				list_chat.setVisibility(View.GONE);
			}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped without any message.
		if(resultCode == Activity.RESULT_OK)
		{
			Intent_SetContent(requestCode,data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void Intent_SetContent(int type,Intent data){
		ArrayList<String> contentList = new ArrayList<String>();
		// A camera result becomes a one-item list with the saved photo path; a gallery result
		// brings its own list in the "SendContent" extra. Any other request code leaves the list
		// empty.
		if(type == CASE_CAMERA)
		{
			String imageFile = ImageUtils.Savephoto(data);
			contentList.add(imageFile);
		}
		else if(type == PHOTO_REQUEST_GALLERY)
		{
			contentList  = (ArrayList<String>) data.getSerializableExtra("SendContent");
		}

		// The storage check runs first, so with no usable storage the storage toast is shown even
		// when there is nothing to send.
		if(SDCardUtils.isExternalStorageAvailable() && SDCardUtils.isExternalStorage(getActivity()))
		{
			if(contentList != null && !contentList.isEmpty())
			{
				Intent intent = new Intent(getActivity(), SetContentActivity.class);
				intent.putExtra("SendContent", contentList);
				startActivity(intent);
			}else
			{
				Toast.makeText(getActivity(), "未找到发送内容", Toast.LENGTH_LONG).show();
			}
		}else
		{
			Toast.makeText(getActivity(), "储存卡空间不足", Toast.LENGTH_LONG).show();
		}
	}
	
	private void getActivtyDatas()
	{
		DebugLogs.d(TAG,"ConversationPageFragment -> getActivtyDatas ... ");
		// A plain thread is used because the network call must not run on the UI thread; the
		// result is only stored, not shown.
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				activityData = NetHttpClient.getInstance().NewActivity();
				DebugLogs.d(TAG,"ConversationPageFragment -> getActivtyDatas : " + activityData);
			}
		}).start();
	}
	
	private void enterActivity()
	{
		DebugLogs.d(TAG,"ConversationPageFragment -> enterActivity ... ");
		// Non-JSON data opens nothing. A missing title, sts or url makes getString throw, which is
		// caught and logged, and again nothing opens.
		if(Util.isJsonData(activityData))
		{
			try {
				JSONObject temp = new JSONObject(activityData);
				String title = temp.getString("title");
				String sts = temp.getString("sts");
				String url = temp.getString("url");
				
				// Example: {"sts":"3","url":...} with a valid url opens the URL in an external
				// viewer; any other sts, or an invalid url, opens the in-app WebViewActivity with
				// the title and url.
				if(Util.isVailable(url) && Util.isVailable(sts) && "3".equals(sts))
				{
					Intent intent = new Intent("android.intent.action.VIEW");    
					intent.setData(Uri.parse(url));   
					startActivity(intent);    
				}else{
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("url", url);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* 初始化dialog */
	protected void initLoadingDialog() {
		loadingDialog = new Dialog( getActivity(), R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		loadingDialog.setCancelable(true);
		// The cancel handler is empty, so cancelling only hides the dialog; the load keeps
		// running, and closeLoading later finds the dialog not showing and skips it.
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	/* 显示Loading */
	protected void showLoading() {
		if (loadingDialog == null)
			initLoadingDialog();
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	/* 关闭Loading */
	protected void closeLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	private void registerReceiverLocalBroadcast()
	{
		MessageRefreshManager.getInstance().addListener(this);
		CallMissedReceiverManager.getInstance().addListener(this);
	}
	
	private void unregisterReceiverLocalBroadcast()
	{
		MessageRefreshManager.getInstance().removeListener(this);
		CallMissedReceiverManager.getInstance().removeListener(this);
	}
	
	private BroadcastReceiver MsgSendStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent == null) {
				DebugLogs.i(TAG, "intent is null ...");
			} else {
				int code = intent.getIntExtra(ConversationPageFragment.PARAM_MESSAGE, -1);
				
				// Only code 16 reloads the list, and only when MessageMenuView.menuId is 1; the
				// other listed codes are just logged and unknown codes are ignored.
				switch (code) {
				case 0:
					DebugLogs.i(TAG, "正在发送...");
					break;
				case 16:
					DebugLogs.i(TAG, "发送成功...");
					if(MessageMenuView.menuId == 1)
						initDatas();
					break;
				case 64:
					DebugLogs.i(TAG, "发送失败...");
					break;
				case 6:
					DebugLogs.i(TAG, "发送失败：发送内容超出最大限制...");
					break;
				case 1:
					DebugLogs.i(TAG, "发送失败：不支持2G...");
					break;
				case 7:
					DebugLogs.i(TAG, "发送失败：发送缩略图超出最大限制...");
					break;
				}
			}
		}
	};
	
	private BroadcastReceiver MsgSendNewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent == null) {
				DebugLogs.i(TAG, "intent is null ...");
			} else {
				initDatas();
			}
		}
	};
	
	private BroadcastReceiver userStatusChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	@Override
	public void addRefresh(Message message) {
		DebugLogs.d(TAG,"ConversationPageFragment -> addRefresh ... ");
		// If no adapter exists yet because the list is still loading, the incoming-message hint is
		// skipped.
		initDatas();
		if (!message.isSender() && adapter != null) {
			adapter.setIsHint(true);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void deleteRefresh(Message message) {
		DebugLogs.d(TAG,"ConversationPageFragment -> deleteRefresh ... ");
		initDatas();
	}

	@Override
	public void refreshProgress(int progress, Message message) {
		DebugLogs.d(TAG,"ConversationPageFragment -> refreshProgress ... ");
		// Only rows on screen are checked; getPositionForView maps each child back to its index in
		// conversationList, so rows that are scrolled off are not updated.
		for (int i = 0; i < list_chat.getChildCount(); i++)
		{
			int position = list_chat.getPositionForView(list_chat.getChildAt(i));
			if(conversationList != null && conversationList.size() > position)
			{
				Message newMessag = MessageManager.getInstance().getConversationLastMessage(conversationList.get(position));
				// A row is updated only when its conversation's last message matches the message
				// reporting progress.
				if(MessageUtils.isMessageEquals(newMessag,message))
				{
					View view = list_chat.getChildAt(i);
					RelativeLayout progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
					ImageView img_progress = (ImageView) view.findViewById(R.id.img_progress);
					TextView text_progress = (TextView) view.findViewById(R.id.text_progress);
					TextView text_fail = (TextView) view.findViewById(R.id.text_fail);
					
					text_fail.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					text_progress.setVisibility(View.VISIBLE);
					img_progress.setVisibility(View.VISIBLE);
					
					startRotate(img_progress);
					
					if(!message.isSender())
					{
						// Received messages show a download label and sent ones a sending label,
						// each followed by the percent, for example progress 45 gives the label, a
						// line break, then "45%".
						text_progress.setText("下载中\n" + progress + "%");
					}else
					{
						text_progress.setText("发送中\n" + progress + "%");
					}
				}
			}
			
		}
	}
	
	/**
	 * 圆形加载框
	 * @param view
	 */
	public void startRotate(View view) {
		// Only the first call loads the animation. Every call starts it on the given view.
		if (operatingAnim == null)
		{
			operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.image_rotate);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}
		if (operatingAnim != null) {
			view.startAnimation(operatingAnim);
		}
	}

	@Override
	public void onCallMissed() {
		DebugLogs.d(TAG,"ConversationPageFragment -> onCallMissed ... ");
		// Shows or hides the spot using the same stored flag as initTitleBar, so both stay in
		// step.
		if(MyHomeShared.getLeakageWarn(getActivity()))
		{
			red_right.setVisibility(View.VISIBLE);
		}else
		{
			red_right.setVisibility(View.GONE);
		}
	}
	
	private SwipeMenuCreator initCreator()
	{
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle(R.string.Delete);
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}
	
	private int dp2px(int dp) {
		// Converts using the display density and truncates toward zero; for example 90 dp at
		// density 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
