/*
 * Entry page for the TV box features. It shows a binding hint when no boxes are stored, and
 * otherwise the function panel plus a binding-management button. The box list is reloaded in
 * onStart and on each local bind or unbind broadcast. initData also settles the current box,
 * saving the first stored box when none is saved. With a single box, each of the four feature
 * buttons opens its page directly with the "BoxNumber" extra; with several, a TopBoxMenu popup
 * lets the user pick one. The receivers registered in onCreate are unregistered in onDestroy.
 */
package com.org.wohome.activity.TVbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.TVbox.database.MyBoxShared;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.TopBoxMenu;

import java.util.List;

public class TopBoxPageActivity extends BaseActivity implements View.OnClickListener
{
	
	private Context mContext = null;
	private RelativeLayout rl_tvbox_hint;
	private View rl_tvbox_function;
	/**
	 * Null until initData runs; holds every stored box in the order MyBoxDBManager returns.
	 */
	private List<Contactcontact> myboxList = null;
	private String currentBoxName = null;
	/**
	 * Also overwritten by feature clicks with the phone of the box that was used.
	 */
	private String currentBoxPhone = null;
	/**
	 * Anchor view for the TopBoxMenu popups, set in initControl.
	 */
	private View parent;
	
	private Button btn_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boxpagefragment);
		mContext = this;
		initTitleBar();
		initControl();
		// Registered in onCreate rather than onStart, so bind and unbind events still refresh the
		// page while it is stopped.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgbindReceiver,
                new IntentFilter("EVENT_MESSAGE_TOPBOX_BIND"));//注册绑定成功广播
		LocalBroadcastManager.getInstance(mContext).registerReceiver(MsgUnbindReceiver,
                new IntentFilter("EVENT_MESSAGE_TOPBOX_UNBIND"));//注册解绑成功广播
	}
	
	/**绑定成功*/
	private BroadcastReceiver MsgbindReceiver = new BroadcastReceiver()
	{
	    
        @Override
        public void onReceive(Context context, Intent intent)
        {
            initData();
            refreshView();
        }
	};
	
	/**解绑成功*/
	private BroadcastReceiver MsgUnbindReceiver = new BroadcastReceiver()
	{
        @Override
        public void onReceive(Context context, Intent intent)
        {
            initData();
            refreshView();
        }
    };
    
	/**
	 * With boxes stored and no saved current box, the first entry's trimmed name and phone become
	 * current and are saved. For example, a first entry " Box1 "/"123" is saved as "Box1"/"123".
	 * Otherwise the saved values are trimmed and used. An empty list leaves both fields unchanged.
	 */
	private void initData()
	{
		myboxList = MyBoxDBManager.getMyBoxData(mContext);
		if(myboxList!=null&&myboxList.size()>0)
		{
			Contactcontact currentBox=MyBoxShared.getCurrentBox(mContext);
			if(currentBox==null)
			{
				if(myboxList.size() > 0 && myboxList.get(0).getName() != null )
				{
					currentBoxName = myboxList.get(0).getName().trim();
				}
				if(myboxList.size() > 0 && myboxList.get(0).getPhone() != null)
				{
					currentBoxPhone = myboxList.get(0).getPhone().trim();
				}
				MyBoxShared.setCurrentBox(mContext, currentBoxName, currentBoxPhone);
			}
			else
			{
				if(currentBox.getName() != null)
					currentBoxName = currentBox.getName().trim();
				if(currentBox.getPhone() != null)
					currentBoxPhone = currentBox.getPhone().trim();
			}
		}
	}

	@Override
	public void onStart()
	{
		// Reloads on each start, so a box bound or removed on another page shows up on return.
		super.onStart();
		initData();		
		refreshView();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgbindReceiver);    //解除注册绑定成功广播
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(MsgUnbindReceiver);    //解除注册解绑成功广播
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			// Opens the QR-code scanner with request code 1 to bind a new box.
			case R.id.btn_bound_box:
			    Intent it = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(it, 1);
			    break;
			case R.id.btn_My_Nurse:
			{
				// Each feature first checks that the list has been loaded.
				if(myboxList!=null)
					MyBoxNurse(myboxList);
			}
				break;
		    case R.id.btn_Send_Contact:
			{
		    	if(myboxList!=null)
		    		SendContacts(myboxList);
			}
		    	break;
		    case R.id.btn_Remote_Call:
		    {
		    	if(myboxList!=null)
		    		RemoteCall(myboxList);
		    }
		    	break;
		    case R.id.btn_Call_Reminder:
		    {
		    	if(myboxList!=null)
		    		CallReminder(myboxList);
		    }
		    	break;
		}
	}
	
	/**我的护工*/
	private void MyBoxNurse(List<Contactcontact> myboxList)
	{
		// Zero or one box takes the direct path, but get(0) needs at least one entry to exist.
		if(myboxList.size()<=1)
		{
			currentBoxPhone = myboxList.get(0).getPhone();
			// Navigation happens only when Util.isVailable accepts the phone; otherwise the tap
			// does nothing.
			if(Util.isVailable(currentBoxPhone))
			{
				Intent intent = new Intent(mContext, VideoNurseActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}
		else
		{
			// With several boxes, a popup titled for this feature lists them. The chosen box's
			// phone becomes current, and the popup is dismissed before the page opens.
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext,parent,getString(R.string.topbox_my_care_title));
            topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick() 
            {
                @Override
                public void onClick(PopupWindow popupWindow, Contactcontact topbox) 
                {
                	popupWindow.dismiss();
                	currentBoxPhone = topbox.getPhone();
					if(Util.isVailable(currentBoxPhone))
					{
						Intent intent = new Intent(mContext, VideoNurseActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
                }
                    
            });
		}
	}
	
	/**向盒伴同步联系人*/
	private void SendContacts(List<Contactcontact> myboxList)
	{
		// Same selection pattern as MyBoxNurse, leading to SynchronousFriendsActivity.
		if(myboxList.size()<=1)
		{
			currentBoxPhone = myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone))
			{
				Intent intent = new Intent(mContext, SynchronousFriendsActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}
		else
		{
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext,parent,getString(R.string.topbox_send_content_title));
            topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick() {
                @Override
                public void onClick(PopupWindow popupWindow, Contactcontact topbox) 
                {
                	popupWindow.dismiss();
                	currentBoxPhone = topbox.getPhone();
					if(Util.isVailable(currentBoxPhone))
					{
						Intent intent = new Intent(mContext, SynchronousFriendsActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
                }
                    
            });
		}
	}

	/**远程关怀*/
	private void RemoteCall(List<Contactcontact> myboxList)
	{
		// Same selection pattern, leading to RemoteCallActivity.
		if(myboxList.size()<=1)
		{
			currentBoxPhone = myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone))
			{
				Intent intent = new Intent(mContext, RemoteCallActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}
		else
		{
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext,parent,getString(R.string.topbox_remote_call_title));
            topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick() {
                @Override
                public void onClick(PopupWindow popupWindow, Contactcontact topbox) 
                {
                	popupWindow.dismiss();
                	currentBoxPhone = topbox.getPhone();
					if(Util.isVailable(currentBoxPhone))
					{
						Intent intent = new Intent(mContext, RemoteCallActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
                }
                    
            });
		}
	}
	
	/**来电提醒*/
	private void CallReminder(List<Contactcontact> myboxList)
	{
		// Same selection pattern, leading to TV_ReminderActivity, which reads the same "BoxNumber"
		// extra.
		if(myboxList.size()<=1)
		{
			currentBoxPhone = myboxList.get(0).getPhone();
			if(Util.isVailable(currentBoxPhone))
			{
				Intent intent = new Intent(mContext, TV_ReminderActivity.class);
				intent.putExtra("BoxNumber", currentBoxPhone);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		}
		else
		{
			TopBoxMenu topBoxMenu = new TopBoxMenu(mContext,parent,getString(R.string.topbox_call_reminder_title));
            topBoxMenu.setOnItemClick(new TopBoxMenu.OnItemClick() {
                @Override
                public void onClick(PopupWindow popupWindow, Contactcontact topbox) 
                {
                	popupWindow.dismiss();
                	currentBoxPhone = topbox.getPhone();
					if(Util.isVailable(currentBoxPhone))
					{
						Intent intent = new Intent(mContext, TV_ReminderActivity.class);
						intent.putExtra("BoxNumber", currentBoxPhone);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
					}
                }
                    
            });
		}
	}
	
	private void initTitleBar() 
	{
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.topbox_TV_assist_hint));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		
		// Hidden until refreshView finds boxes; it then opens MyBoxActivity to manage bindings.
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MyBoxActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}
	
	private void initControl()
	{
		parent = (RelativeLayout)findViewById(R.id.Layout);
		rl_tvbox_hint = (RelativeLayout)findViewById(R.id.rl_tvbox_default_hint);
		rl_tvbox_function = findViewById(R.id.rl_tvbox_function);
		
		// Starts in the no-box state until onStart loads the list.
		rl_tvbox_hint.setVisibility(View.VISIBLE);
		rl_tvbox_function.setVisibility(View.GONE);

		Button btn_bound_box = (Button)findViewById(R.id.btn_bound_box);
		btn_bound_box.setOnClickListener(this);
		Button btn_My_Nurse = (Button)findViewById(R.id.btn_My_Nurse);
		btn_My_Nurse.setOnClickListener(this);
		Button btn_Send_Contact = (Button)findViewById(R.id.btn_Send_Contact);
		btn_Send_Contact.setOnClickListener(this);
		Button btn_Remote_Call = (Button)findViewById(R.id.btn_Remote_Call);
		btn_Remote_Call.setOnClickListener(this);
		Button btn_Call_Reminder = (Button)findViewById(R.id.btn_Call_Reminder);
		btn_Call_Reminder.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first back event closes the page, so holding the key does not finish twice;
		// false is returned either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			CloseActivity();
			return false;
		}
		return false;
	}
	
	private void CloseActivity()
	{
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	
	/**
	 * A null or empty list shows the hint and hides the functions and right button; any boxes
	 * reverse this and label the right button for binding management.
	 */
	private void refreshView()
	{
	    if(myboxList==null||myboxList.isEmpty())
        {
            rl_tvbox_hint.setVisibility(View.VISIBLE);
            rl_tvbox_function.setVisibility(View.GONE);
	        btn_right.setVisibility(View.GONE);
	        
        }else
        {
            rl_tvbox_hint.setVisibility(View.GONE);
            rl_tvbox_function.setVisibility(View.VISIBLE);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText(getString(R.string.binding_management));
        }
	}
}
