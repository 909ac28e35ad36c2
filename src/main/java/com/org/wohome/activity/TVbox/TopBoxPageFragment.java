/*
 * Shows the set-top box assistant page and routes its buttons to feature screens for the box the
 * user picks. The set-top box list is loaded from MyBoxDBManager in initData, and refreshView then
 * swaps between a bind hint and the feature panel. The same reload runs on onStart and whenever a
 * local bind or unbind broadcast arrives. Each feature button passes the box list to a launcher:
 * with four or more boxes it opens SelectTVBox, with two or three a TopBoxMenu popup, and with one
 * the feature screen directly. The remote control entry also stores the chosen box through
 * MyBoxShared.
 */
package com.org.wohome.activity.TVbox;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.TVbox.database.MyBoxShared;
import com.org.wohome.activity.control.Tv_Control_Activity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.FloatDragView;
import com.org.wohome.view.TopBoxMenu;
import com.org.wohome.view.TopBoxMenu.OnItemClick;

import java.io.Serializable;
import java.util.List;

public class TopBoxPageFragment extends Fragment implements OnClickListener{


	/**
	 * Host activity, set in onActivityCreated; onDestroy uses it again to unregister the
	 * receivers, so it must stay assigned after the view is gone.
	 */
	private Activity mContext = null;
	/**
	 * Root view kept from onCreateView so onResume can find the drag-button container without
	 * another inflate.
	 */
	View mView = null;
	private RelativeLayout rl_tvbox_hint; 
	private LinearLayout rl_tvbox_function;
	private Button btn_right;
    private WebView webView = null;  
    
    //机顶盒列表
  	private List<Contactcontact> myboxList = null;
  	/**
  	 * Name and phone of the selected box, shared by initData, the launchers and their popup
  	 * callbacks; each selection overwrites them.
  	 */
  	private String currentBoxName = null;
	private String currentBoxPhone = null;
	/**
	 * Layout root used as the anchor view for every TopBoxMenu popup.
	 */
	private View parent;  	
     
	/**
	 * Builds the title bar and controls before the activity exists, so mContext is still null here
	 * and only the view argument is used.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.boxpagefragment, null);
		mView = view;
		initTitleBar(view);
		initControl(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Unregistering first keeps a repeated onActivityCreated from registering the same
		// receiver twice; LocalBroadcastManager ignores receivers it does not hold.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgbindReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgUnbindReceiver);

		//接收绑定通知	
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgbindReceiver, new IntentFilter("EVENT_MESSAGE_TOPBOX_BIND"));
		//接收解绑通知	
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgUnbindReceiver, new IntentFilter("EVENT_MESSAGE_TOPBOX_UNBIND"));
	}
	@Override
	public void onStart() {
		super.onStart();
		// initData must run before refreshView, because refreshView decides visibility only from
		// the myboxList that initData loads.
		initData();
		refreshView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Container for the floating drag button that reopens remote control while remote control
		// mode is on.
		RelativeLayout moveView = (RelativeLayout)mView.findViewById(R.id.moveView);
		
		//判断当前是否处于远程话非遥控界面
		Boolean isOpenControl = ControlManager.getRemoteControlState(getActivity());
		// The float view is always removed first, so a resume never adds a second one; it is
		// re-added only while ControlManager reports remote control as open.
		if(isOpenControl){
			FloatDragView.removeFloatDragView(moveView);
			FloatDragView.addFloatDragView(getActivity(),moveView, new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setRemoteControl();
				}
			});
		}else{
			//移除控件
			FloatDragView.removeFloatDragView(moveView);
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is assigned in initControl during onCreateView, so it exists whenever the view
        // was created.
        webView.destroy();
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//绑定通知	
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgbindReceiver);
		//解绑通知	
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgUnbindReceiver);
	}
	 

	 
	/**
	 * 绑定消息广播接收者
	 */
	private BroadcastReceiver MsgbindReceiver = new BroadcastReceiver() {
		// Bind and unbind are handled the same way: reload the box list from the database and
		// redraw, so the page reflects whatever the database holds after the event.
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
			refreshView();
		}
	};
	
	/**
	 * 解绑消息广播接收者
	 */
	private BroadcastReceiver MsgUnbindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
			refreshView();
		}
	};
	 
	@Override
	public void onClick(View v) {
		// Clicks on btn_left reach here too but match no case, so they do nothing.
		switch(v.getId()) {
		case R.id.btn_bound_box:
			//二维码绑定
			Intent it = new Intent(mContext, CaptureActivity.class);
			// Opens the QR scanner with request code 1 to bind a new box.
			startActivityForResult(it, 1);

			break;
			
		// These four cases fall through so all feature buttons share one launcher, keyed by the
		// view id.
		case R.id.btn_My_Nurse:
			//将点击事件合并处理
		case R.id.btn_Send_Contact:
		case R.id.btn_Remote_Call:	
		case R.id.btn_Call_Reminder:	
			intoSelectTvBox(v.getId());
			break;
			
		// btn_right is only visible when at least one box is bound (see refreshView); it opens the
		// box management screen.
		case R.id.btn_right:
			//解除 绑定
			Intent intent = new Intent(mContext, MyBoxActivity.class);
			startActivity(intent); 
			mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			
			break;
		}
		
	}
	
	/**
	 * 进入选择对应的机顶盒界面
	 * @param id
	 */
	private void intoSelectTvBox(int id) {
		
		if (myboxList != null) {
			// Picks the chooser by count: for example 4 boxes set isMax3 and open SelectTVBox, 3
			// boxes show a TopBoxMenu popup, 1 box goes straight to the feature.
			boolean isMax3 = false;

			//判断是否绑定了多个机顶盒
			if (myboxList.size() > 3) {
				isMax3 = true;
			}

			// 接收数据
			Intent intent = new Intent(mContext,SelectTVBox.class);
			Bundle bundle = new Bundle();
			// The cast succeeds only if the list object MyBoxDBManager returns is Serializable;
			// the bundle is built up front but sent only in the isMax3 branches.
			bundle.putSerializable("list", (Serializable) myboxList);
			intent.putExtras(bundle);
			
			// Each case sends its own TypeIndex so SelectTVBox knows which feature to open after
			// the user picks a box.
			switch (id) {
			// 程序功能入口：机顶盒选择进入“我的护理”功能
			case R.id.btn_My_Nurse:
				
				if (isMax3) {
					intent.putExtra("TypeIndex", SelectTVBox.TYPE_NURSE);
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}else{
					MyBoxNurse(myboxList);
				}
				
				break;

			// 程序功能入口：机顶盒选择进入“好友同步”功能
			case R.id.btn_Send_Contact:
				if (isMax3) {
					intent.putExtra("TypeIndex", SelectTVBox.TYPE_SEND);
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}else{
					SendContacts(myboxList);
				}
				
				break;
				
			// 程序功能入口：机顶盒选择进入“远程唤醒”功能
			case R.id.btn_Remote_Call:
				if (isMax3) {
					intent.putExtra("TypeIndex", SelectTVBox.TYPE_CALL);
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}else{
					RemoteCall(myboxList);
				}
				
				break;
				
			// 程序功能入口：机顶盒选择进入“通话提醒”功能
			case R.id.btn_Call_Reminder:
				if (isMax3) {
					intent.putExtra("TypeIndex", SelectTVBox.TYPE_REMINDER);
					startActivity(intent);
					mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}else{
					CallReminder(myboxList);
				}
				
				break;
			}
			
		}
	}
	
	
	
	/**
	 * 远程控制
	 */
	private void setRemoteControl(){
		// Unlike intoSelectTvBox, this entry from the floating button also requires a non-empty
		// list, so RemoteControl can safely read index 0.
		if (myboxList != null && !myboxList.isEmpty()) {
			boolean isMax3 = false;
			//判断是否绑定了多个机顶盒
			if (myboxList.size() > 3) {
				isMax3 = true;
			}
			// 接收数据
			Intent intent = new Intent(mContext, SelectTVBox.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) myboxList);
			intent.putExtras(bundle);
			// Same threshold as the feature buttons: more than 3 boxes opens SelectTVBox with
			// TYPE_REMOTECONTROL.
			if (isMax3) {//绑定了多个
				intent.putExtra("TypeIndex", SelectTVBox.TYPE_REMOTECONTROL);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}else{
				RemoteControl();
			}
		}
	}
	
	
	/**
	 * 远程控制
	 */
	private void RemoteControl() {
		
		//如果只绑定了一个机顶盒，直接 进入远程控制首页
		if(myboxList.size() <= 1){

			// With one box the phone is read untrimmed for the Util.isVailable test, then re-read
			// and trimmed below before it is saved.
			currentBoxPhone =  myboxList.get(0).getPhone();
			
			//判断机顶盒是否绑定
			if(Util.isVailable(currentBoxPhone)){
				
				if(myboxList != null && myboxList.get(0) != null){
					if(myboxList.get(0).getName() != null ){
						currentBoxName = myboxList.get(0).getName().trim();
					}else{
						currentBoxName = null;
					}
	
					if(myboxList.get(0).getPhone() != null ){
						currentBoxPhone = myboxList.get(0).getPhone().trim();
					}
					
					//保存选择的机顶盒
					MyBoxShared.setCurrentBox(getActivity(), currentBoxName, currentBoxPhone);	
					// The selection is saved with MyBoxShared before launch, so initData later
					// restores this box as current instead of defaulting to the first entry.
					Intent intent = 	new Intent(getActivity(), Tv_Control_Activity.class);
					Contactcontact contactcontact =  myboxList.get(0);
					intent.putExtra("number", contactcontact.getPhone());
					
					// An empty name makes the phone number serve as the display name; a null name
					// does not match "" and is passed through as is.
					if("".equals(contactcontact.getName())){
						intent.putExtra("name", contactcontact.getPhone());
					}else{
						intent.putExtra("name", contactcontact.getName());
					}
					startActivity(intent);
				}
				
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				
			}
			
		}else{

			// For two or three boxes the user picks from a popup anchored on parent; nothing
			// launches until an item is clicked.
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext, parent ,getString(R.string.topbox_my_care_title));
			topBoxMenu.setOnItemClick(new OnItemClick() {

				@Override
				public void onClick(PopupWindow popupWindow,Contactcontact topbox) {
					// The popup is dismissed before any launch, so it closes even when
					// Util.isVailable rejects the chosen phone.
					popupWindow.dismiss();


					currentBoxPhone =  topbox.getPhone();
					
					//判断机顶盒是否绑定
					if(Util.isVailable(currentBoxPhone)){
						
						if(topbox.getName() != null ){
							currentBoxName = topbox.getName().trim();
						}else{
							currentBoxName = null;
						}
						
						//保存选择的机顶盒
						MyBoxShared.setCurrentBox(getActivity(), currentBoxName, currentBoxPhone);	
						Intent intent = 	new Intent(getActivity(), Tv_Control_Activity.class);
						intent.putExtra("number", topbox.getPhone());
						
						if("".equals(topbox.getName())){
							intent.putExtra("name", topbox.getPhone());
						}else{
							intent.putExtra("name", topbox.getName());
						}
						
						startActivity(intent);
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					
					}
				}
			});
		

		} 
		
	}

	
	/**
	 * 我的护理
	 */
	private void MyBoxNurse(List<Contactcontact> myboxList) {
		
		//如果只绑定了一个机顶盒，直接 进入我的护理
		if(myboxList.size() <= 1){

			// The list parameter shadows the field; callers pass the field itself, and index 0 is
			// read whenever the size is at most 1.
			currentBoxPhone =  myboxList.get(0).getPhone();
			
			//判断机顶盒是否绑定
			if(Util.isVailable(currentBoxPhone)){
				
				// Feature screens receive only the phone under "BoxNumber"; unlike RemoteControl,
				// this path does not save the box through MyBoxShared.
				Intent intent = new Intent(mContext, VideoNurseActivity.class);  //我的护理
				intent.putExtra("BoxNumber", currentBoxPhone);   
				startActivity(intent); 
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			
			}
			
		}else{

			// Same popup flow as RemoteControl: the callback sets currentBoxPhone from the clicked
			// entry, then launches the care screen.
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext, parent ,getString(R.string.topbox_my_care_title));
			topBoxMenu.setOnItemClick(new OnItemClick() {

				@Override
				public void onClick(PopupWindow popupWindow,Contactcontact topbox) {
					popupWindow.dismiss();


					currentBoxPhone =  topbox.getPhone();
					
					//判断机顶盒是否绑定
					if(Util.isVailable(currentBoxPhone)){

						Intent intent = new Intent(mContext, VideoNurseActivity.class);  //我的护理
						intent.putExtra("BoxNumber", currentBoxPhone);   
						startActivity(intent); 
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	 
					
					}
				}
			});
		

		} 
	}
	
	/**
	 * 好友同步
	 */
	private void SendContacts(List<Contactcontact> myboxList) {
		
		//如果只绑定了一个机顶盒，直接 进入好友同步
		if(myboxList.size() <= 1){

			// One-box path for friend sync, using the same "BoxNumber" extra as the other feature
			// screens.
			currentBoxPhone =  myboxList.get(0).getPhone();
			
			//判断机顶盒是否绑定
			if(Util.isVailable(currentBoxPhone)){
				
				Intent intent = new Intent(mContext,SynchronousFriendsActivity.class);  //发送联系人
				intent.putExtra("BoxNumber", currentBoxPhone);   
				startActivity(intent); 
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			
			}
		}else{
 
			// The popup title for friend sync is topbox_send_content_title; the click handler
			// matches the other launchers apart from the target activity.
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext, parent ,getString(R.string.topbox_send_content_title));
			topBoxMenu.setOnItemClick(new OnItemClick() {

				@Override
				public void onClick(PopupWindow popupWindow,Contactcontact topbox) {
					popupWindow.dismiss();


					currentBoxPhone =  topbox.getPhone();
					
					//判断机顶盒是否绑定
					if(Util.isVailable(currentBoxPhone)){

						Intent intent = new Intent(mContext,SynchronousFriendsActivity.class);  //发送联系人
						intent.putExtra("BoxNumber", currentBoxPhone);   
						startActivity(intent); 
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	 
					
					}
				}
			});
		

		} 
	}
	
	
	/**
	 * 远程唤醒
	 */
	private void RemoteCall(List<Contactcontact> myboxList) {
		//如果只绑定了一个机顶盒，直接 进入远程唤醒
		if(myboxList.size() <= 1){

			// One-box path for remote wake, same shape as MyBoxNurse.
			currentBoxPhone =  myboxList.get(0).getPhone();
			
			//判断机顶盒是否绑定
			if(Util.isVailable(currentBoxPhone)){
				
				Intent intent = new Intent(mContext,RemoteCallActivity.class);  //远程唤醒
				intent.putExtra("BoxNumber", currentBoxPhone);   
				startActivity(intent); 
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			
			}
		}else{

			// Two- or three-box path for remote wake, titled topbox_remote_call_title.
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext, parent ,getString(R.string.topbox_remote_call_title));
			topBoxMenu.setOnItemClick(new OnItemClick() {

				@Override
				public void onClick(PopupWindow popupWindow,Contactcontact topbox) {
					popupWindow.dismiss();


					currentBoxPhone =  topbox.getPhone();
					
					//判断机顶盒是否绑定
					if(Util.isVailable(currentBoxPhone)){

						Intent intent = new Intent(mContext,RemoteCallActivity.class);  //远程唤醒
						intent.putExtra("BoxNumber", currentBoxPhone);   
						startActivity(intent); 
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	 
					
					}
				}
			});
		

		} 
	}
	
	/**
	 * 来电提醒
	 */
	private void CallReminder(List<Contactcontact> myboxList) {
		
		//如果只绑定了一个机顶盒，直接 进入来电提醒
		if(myboxList.size() <= 1){

			// One-box path for call reminders, launching TV_ReminderActivity.
			currentBoxPhone =  myboxList.get(0).getPhone();
			
			//判断机顶盒是否绑定
			if(Util.isVailable(currentBoxPhone)){
				
				Intent intent = new Intent(mContext, TV_ReminderActivity.class);  //来电提醒
				intent.putExtra("BoxNumber", currentBoxPhone);   
				startActivity(intent); 
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			
			}	
			
		}else{

			// Two- or three-box path for call reminders, titled topbox_call_reminder_title.
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext, parent ,getString(R.string.topbox_call_reminder_title));
			topBoxMenu.setOnItemClick(new OnItemClick() {

				@Override
				public void onClick(PopupWindow popupWindow,Contactcontact topbox) {
					popupWindow.dismiss();


					currentBoxPhone =  topbox.getPhone();
					
					//判断机顶盒是否绑定
					if(Util.isVailable(currentBoxPhone)){

						Intent intent = new Intent(mContext, TV_ReminderActivity.class);  //来电提醒
						intent.putExtra("BoxNumber", currentBoxPhone);   
						startActivity(intent); 
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	 
					
					}
				}
			});
		

		} 
	}
	

	
	//获取页面控件
	private void initTitleBar(View view) {
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.topbox_TV_assist_hint));
		// Both title buttons start hidden; refreshView later shows btn_right only when boxes
		// exist.
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
		btn_right = (Button) view.findViewById(R.id.btn_right); 
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(this);
	}
	private void initControl(View view){
		// Keeps the layout root as the popup anchor used by every TopBoxMenu.
		parent = (RelativeLayout) view.findViewById(R.id.Layout);  
		rl_tvbox_hint = (RelativeLayout)view.findViewById(R.id.rl_tvbox_default_hint);
		rl_tvbox_function = (LinearLayout)view.findViewById(R.id.rl_tvbox_function);
		 
		
		// The bind hint is the default state until onStart loads the list and refreshView decides.
		rl_tvbox_hint.setVisibility(View.VISIBLE);
		rl_tvbox_function.setVisibility(View.GONE);
		
		 
		webView=(WebView) view.findViewById(R.id.web_bingding);
		// Clears child views, cache (including disk files, since clearCache is passed true),
		// history and form data before loading the bundled binding declaration page from the app
		// assets.
		webView.removeAllViews();
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.loadUrl("file:///android_asset/bingding_declaration.html");
		
		//机顶盒绑定
		Button btn_bound_box = (Button)view.findViewById(R.id.btn_bound_box);
		btn_bound_box.setOnClickListener(this);
		
		//我的护理
		Button btn_My_Nurse = (Button)view.findViewById(R.id.btn_My_Nurse);
		btn_My_Nurse.setOnClickListener(this);
		
		//好友同步
		Button btn_Send_Contact = (Button)view.findViewById(R.id.btn_Send_Contact);
		btn_Send_Contact.setOnClickListener(this);
		
		//远程唤醒
		Button btn_Remote_Call = (Button)view.findViewById(R.id.btn_Remote_Call);
		btn_Remote_Call.setOnClickListener(this);
		
		//来电提醒
		Button btn_Call_Reminder = (Button)view.findViewById(R.id.btn_Call_Reminder);
		btn_Call_Reminder.setOnClickListener(this);
	} 
	
	/**
	 * 初始化数据库数据
	 */
	private void initData() {
		// Reloads on every call, so a bind or unbind broadcast sees the latest database state.
		myboxList = MyBoxDBManager.getMyBoxData(mContext);
 
		if (myboxList != null && myboxList.size() > 0) {
			
			// A box saved earlier through MyBoxShared takes priority over list order when choosing
			// the current box.
			Contactcontact currentBox = MyBoxShared.getCurrentBox(mContext);
			
			// With no saved box, the first list entry becomes current and is persisted, so the
			// next load finds it; an empty or null list leaves both current fields unchanged.
			if (currentBox == null) {
				
				if (myboxList.size() > 0 && myboxList.get(0).getName() != null ) {
					currentBoxName = myboxList.get(0).getName().trim();
				}else{
					currentBoxName = null;
				}
				if (myboxList.size() > 0 && myboxList.get(0).getPhone() != null ) {
					currentBoxPhone = myboxList.get(0).getPhone().trim();
				}
				
				MyBoxShared.setCurrentBox(mContext,currentBoxName,currentBoxPhone);	
				
			}else{
				// Null name or phone in the saved box keeps the previous field value rather than
				// clearing it.
				if(currentBox.getName() != null ){
					currentBoxName = currentBox.getName().trim();
				}
				if(currentBox.getPhone() != null ){
					currentBoxPhone = currentBox.getPhone().trim();
				}
				
			}
		}
	}


	
	/**
	 * 刷新列表
	 */
	private void refreshView() {

		// A null or empty list shows the bind hint and hides both the feature panel and the
		// management button.
		if (myboxList == null || myboxList.isEmpty()) {
			rl_tvbox_hint.setVisibility(View.VISIBLE);
			rl_tvbox_function.setVisibility(View.GONE);
			 
			btn_right.setVisibility(View.GONE);
		} else {

			rl_tvbox_hint.setVisibility(View.GONE);
			rl_tvbox_function.setVisibility(View.VISIBLE);
			 
			// The management button is relabelled each time it is shown, because initTitleBar
			// never sets its text.
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(getString(R.string.binding_management));
		}
	}
	

}
