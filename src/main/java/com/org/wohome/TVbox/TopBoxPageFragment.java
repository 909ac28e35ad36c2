/*
 * Shows the TV-box assistant page: with no bound box it shows the panel holding the bind button,
 * and with at least one box it shows the feature panel and a binding-management button. Lifecycle
 * order matters: onCreateView inflates the layout, onActivityCreated finds the views and registers
 * the bind and unbind receivers, and onStart loads data and redraws. initData reads the box list
 * and the current box, and refreshView picks the panel from that list. Each feature button either
 * launches its screen for the only box or opens a TopBoxMenu to choose one, and passes the phone
 * as the BoxNumber extra.
 */
package com.org.wohome.TVbox;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.QRcode.CaptureActivity;
import com.org.wohome.TVbox.database.MyBoxDBManager;
import com.org.wohome.TVbox.database.MyBoxShared;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.TopBoxMenu;

import java.util.List;

public class TopBoxPageFragment extends Fragment implements View.OnClickListener{
	
	private View mView=null;
	private Activity mContext=null;
	private RelativeLayout rl_a=null;
	private RelativeLayout rl_b=null;
	private Button btn_right=null;
	/**
	 * Bound boxes from MyBoxDBManager, reloaded by initData on every start and on every bind or
	 * unbind broadcast; the four feature buttons do nothing while it is null.
	 */
	private List<Contactcontact> myboxList =null;
	/**
	 * Current box name and phone: initData takes them from the stored selection or the first box,
	 * and the feature methods overwrite currentBoxPhone with whichever box they launch, without
	 * saving it to MyBoxShared.
	 */
	private String currentBoxName =null;
	private String currentBoxPhone =null;
	/**
	 * Root layout found in initControl and passed to every TopBoxMenu built when more than one box
	 * is bound.
	 */
	private View parent;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout params are not applied to the root;
		// mContext is the host activity, used for intents, broadcasts, the database and the shared
		// box selection.
		mView=inflater.inflate(R.layout.boxpagefragment, null);
		mContext=getActivity();
		return mView;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title bar and controls must be found here, before onStart, because refreshView
		// dereferences rl_a, rl_b and btn_right.
		initTitleBar();
		initControl();
		// Both receivers reload the list and redraw, so a bind or unbind made on another screen
		// updates this page; they stay registered until onDestroy.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgbindReceiver,new IntentFilter("EVENT_MESSAGE_TOPBOX_BIND"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgUnbindReceiver,new IntentFilter("EVENT_MESSAGE_TOPBOX_UNBIND"));
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start means a return from the scanner or MyBoxActivity shows the
		// current set of boxes.
		initData();
		refreshView();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgbindReceiver);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgUnbindReceiver);
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the bind button works without data; the four feature buttons are ignored until
		// initData has loaded a list, and ids without a case, such as btn_chioce and btn_self,
		// fall to default.
		switch (v.getId()) {
		case R.id.btn_bound_box:
			Intent it = new Intent(mContext,CaptureActivity.class);
			// Opens the QR scanner with request code 1.
			startActivityForResult(it, 1);
			break;
		case R.id.btn_My_Nurse:
			if(myboxList !=null){
				MyBoxNurse(myboxList);
			}
			break;
		case R.id.btn_Send_Contact:
			if(myboxList !=null){
				SendContacts(myboxList);
			}
			break;
		case R.id.btn_Remote_Call:
			if(myboxList !=null){
				RemoteCall(myboxList);
			}
			break;
		case R.id.btn_Call_Reminder:
			if(myboxList !=null){
				CallReminder(myboxList);
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 我的看护
	 */
	private void MyBoxNurse(List<Contactcontact> myboxList){
		// With one bound box the video nursing screen opens directly for that box's phone; with
		// more, a TopBoxMenu with the care title lets the user pick, and the popup is dismissed
		// before launching. In both paths nothing starts when Util.isVailable rejects the phone.
		if(myboxList.size()<=1){
			currentBoxPhone =myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone)){
				Intent intent = new Intent(mContext,VideoNurseActivity.class);
				// The target screen receives the box number through the BoxNumber extra; all four
				// feature methods use this same key.
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}else{
			TopBoxMenu topBoxMenu=new TopBoxMenu(mContext, parent, getString(R.string.topbox_my_care_title));
			topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick(){
				@Override
				public void onClick(PopupWindow popupWindow, Contactcontact topbox) {
					popupWindow.dismiss();
					currentBoxPhone = topbox.getPhone();
					if (Util.isVailable(currentBoxPhone)) {
						Intent intent = new Intent(mContext,VideoNurseActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
				}
			});
		}
	 }
	
	/*
	 * 同步好友
	 */
	private void SendContacts(List<Contactcontact> myboxList){
		// Same single-box-or-menu flow as MyBoxNurse, targeting SynchronousFriendsActivity under
		// the send-content menu title.
		if(myboxList.size()<=1){
			currentBoxPhone =myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone)){
				Intent intent = new Intent(mContext,SynchronousFriendsActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}else{
			TopBoxMenu topBoxMenu=new TopBoxMenu(mContext, parent, getString(R.string.topbox_send_content_title));
			topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick(){
				@Override
				public void onClick(PopupWindow popupWindow, Contactcontact topbox) {
					popupWindow.dismiss();
					currentBoxPhone = topbox.getPhone();
					if (Util.isVailable(currentBoxPhone)) {
						Intent intent = new Intent(mContext,SynchronousFriendsActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
				}
			});
		}
	}
	
	/*
	 * 远程呼叫
	 */
	private void RemoteCall(List<Contactcontact> myboxList){
		// Same flow as MyBoxNurse, targeting RemoteCallActivity under the remote-call menu title.
		if(myboxList.size()<=1){
			currentBoxPhone =myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone)){
				Intent intent = new Intent(mContext,RemoteCallActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}else{
			TopBoxMenu topBoxMenu=new TopBoxMenu(mContext, parent, getString(R.string.topbox_remote_call_title));
			topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick(){
				@Override
				public void onClick(PopupWindow popupWindow, Contactcontact topbox) {
					popupWindow.dismiss();
					currentBoxPhone = topbox.getPhone();
					if (Util.isVailable(currentBoxPhone)) {
						Intent intent = new Intent(mContext,RemoteCallActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
				}
			});
		}
	}
	
	/*
	 * 设置通话提醒
	 */
	private void CallReminder(List<Contactcontact> myboxList){
		// Same flow as MyBoxNurse, targeting TV_ReminderActivity under the call-reminder menu
		// title.
		if(myboxList.size()<=1){
			currentBoxPhone =myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone)){
				Intent intent = new Intent(mContext,TV_ReminderActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}else{
			TopBoxMenu topBoxMenu=new TopBoxMenu(mContext, parent, getString(R.string.topbox_call_reminder_title));
			topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick(){
				@Override
				public void onClick(PopupWindow popupWindow, Contactcontact topbox) {
					popupWindow.dismiss();
					currentBoxPhone = topbox.getPhone();
					if (Util.isVailable(currentBoxPhone)) {
						Intent intent = new Intent(mContext,TV_ReminderActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
				}
			});
		}
	}
	
	/**
	 * 消息广播接收 绑定电视盒接收
	 */
	private BroadcastReceiver MsgbindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds state exactly as onStart does, so a newly bound box can become the default
			// current box.
			initData();
			refreshView();
		}
	};
	
	
	/**
	 * 消息广播接收 解绑电视盒接收
	 */
	private BroadcastReceiver MsgUnbindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// After an unbind the list may be empty, in which case refreshView returns the page to
			// the bind panel.
			initData();
			refreshView();
		}
	};
	
	/*
	 * 初始TitleBar控件
	 */
	private void initTitleBar(){
		
		TextView title=(TextView) mView.findViewById(R.id.title);
		title.setText(getString(R.string.topbox_TV_assist_hint));
		
		Button btn_left=(Button) mView.findViewById(R.id.btn_left);
		// The left button is hidden and its listener does nothing.
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btn_right=(Button) mView.findViewById(R.id.btn_right);
		// Hidden until refreshView finds at least one box; a tap opens MyBoxActivity for managing
		// bindings.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyBoxActivity.class);
				startActivity(intent);
				mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}
	
	/*
	 * 初始化控件
	 */
	private void initControl() {
		parent = (RelativeLayout)mView.findViewById(R.id.Layout );
		
		rl_a=(RelativeLayout) mView.findViewById(R.id.rl_a);
		rl_b=(RelativeLayout) mView.findViewById(R.id.rl_b);
		
		// Starts in the no-box state; refreshView switches the panels once data is loaded.
		rl_a.setVisibility(View.VISIBLE);  rl_b.setVisibility(View.GONE);
		
		Button btn_bound_box=(Button) mView.findViewById(R.id.btn_bound_box);
		btn_bound_box.setOnClickListener(this);
		
		Button btn_My_Nurse=(Button) mView.findViewById(R.id.btn_My_Nurse);
		btn_My_Nurse.setOnClickListener(this);
		
		Button btn_Send_Contact=(Button) mView.findViewById(R.id.btn_Send_Contact);
		btn_Send_Contact.setOnClickListener(this);
		
		Button btn_Remote_Call=(Button) mView.findViewById(R.id.btn_Remote_Call);
		btn_Remote_Call.setOnClickListener(this);
		
		Button btn_Call_Reminder=(Button) mView.findViewById(R.id.btn_Call_Reminder);
		btn_Call_Reminder.setOnClickListener(this);
		
		Button btn_chioce=(Button) mView.findViewById(R.id.btn_chioce);
		btn_chioce.setOnClickListener(this);
		
		Button btn_self=(Button) mView.findViewById(R.id.btn_self);
		btn_self.setOnClickListener(this);
	}
	
	/*
	 * 初始化数据
	 */
	@SuppressWarnings("unused")
	private void initData(){
		// Example: with boxes A and B and nothing stored, A's trimmed name and phone become
		// current and are saved; on later calls the stored box wins even if it is not first in the
		// list. A null or empty list leaves the current name and phone as they were.
		myboxList = MyBoxDBManager.getMyBoxData(mContext);
		if (myboxList !=null && myboxList.size()>0) {
			Contactcontact currentBox = MyBoxShared.getCurrentBox(mContext);
			if (currentBox==null) {
				if (myboxList.size()>0&&myboxList.get(0).getName()!=null) {
					currentBoxName =myboxList.get(0).getName().trim();
				}
				if (myboxList.size()>0&&myboxList.get(0).getPhone()!=null) {
					currentBoxPhone =myboxList.get(0).getPhone().trim();
				}
				// Saving the default means later calls take the stored branch; a missing name or
				// phone is passed as the value it held before.
				MyBoxShared.setCurrentBox(mContext, currentBoxName, currentBoxPhone);
			} else {
				if (currentBox.getName() != null) {
					currentBoxName = currentBox.getName().trim();
				}
				if (currentBox.getPhone() != null) {
					currentBoxPhone = currentBox.getPhone().trim();
				}
			}
		}
	}
	 
	/*
	 * 刷新界面
	 */
	private void refreshView(){
		   // The list is the only input: any box shows rl_b and the binding-management button,
		   // while a null or empty list shows rl_a and hides that button.
		   if(myboxList !=null && !myboxList.isEmpty()){
			   rl_a.setVisibility(View.GONE);  rl_b.setVisibility(View.VISIBLE);
			   btn_right.setVisibility(View.VISIBLE);
			   btn_right.setText(getString(R.string.binding_management));
		   }else{
			   rl_a.setVisibility(View.VISIBLE);  rl_b.setVisibility(View.GONE);
			   btn_right.setVisibility(View.GONE);
		   }
	}
}
