/*
 * Manages the list of bound TV boxes: it loads them from MyBoxDBManager, tracks the current one
 * through MyBoxShared and shows them in a swipe list whose delete action unbinds a box. Data is
 * reloaded on every resume and whenever a local bind or unbind broadcast arrives. In each case
 * initData runs before showBoxList, because the list and current box it fills drive the adapter.
 * Unbinding removes the database row, refreshes the list and then texts an XML unbind message to
 * the box's number. A title button opens the QR scanner.
 */
package com.org.wohome.activity.TVbox;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.rcs.message.MessageConversation;
import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.TVbox.database.MyBoxShared;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.DensityUtil;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;

import java.io.StringWriter;
import java.util.List;

public class MyBoxActivity extends BaseActivity{
	public static final String TAG = "MyBoxActivity";
	private SwipeMenuListView list_box;
	private SwipeMenuCreator creator;
	private List<Contactcontact> myboxList = null;	
	private MyBoxAdapter madapter;
	private String currentBoxName = null;
	private String currentBoxPhone = null;
	//用于解绑提醒信息中电话号码的传递
	private String Phone = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_myself);
		initTitleBar();
		initControl();
		//广播接收（解绑）
		LocalBroadcastManager.getInstance(MyBoxActivity.this).registerReceiver(
				MsgUnbindReceiver, new IntentFilter("EVENT_MESSAGE_TOPBOX_UNBIND"));
		//广播接收（绑定）
		LocalBroadcastManager.getInstance(MyBoxActivity.this).registerReceiver(
				MsgbindReceiver, new IntentFilter("EVENT_MESSAGE_TOPBOX_BIND"));

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so boxes bound or removed while away from this screen show up.
		initData();
		showBoxList();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Receivers registered in onCreate are removed here, so broadcasts stop reaching a
		// destroyed screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgbindReceiver);//取消广播接收（绑定）
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgUnbindReceiver);//取消广播接收（解绑）
	}
	/*
	 * Back键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}
	/**
	 * 关闭当前Activity，并且加上动画效果
	 */
	private void CloseActivity() {
		MyBoxActivity.this.finish();
		MyBoxActivity.this.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_from_right);
	}
	/**
	 * 创建SwipeMenuCreator,并设置侧划项
	 * @return SwipeMenuCreator
	 */
	private SwipeMenuCreator initCreator(){
		// Each row gets a single delete item, 80dp wide and converted to pixels for the screen
		// density, which is why the menu listener ignores the item index.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item				
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(DensityUtil.dp2px(MyBoxActivity.this, 80));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle(R.string.Delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;

	}
	/**
	 * 初始化上部标题
	 */
	private void initTitleBar(){
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.binding_management));

		Button btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		Button btn_right = (Button)findViewById(R.id.btn_right);
		btn_right.setBackgroundResource(R.drawable.qrcode_scan_icon);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出扫描界面
				Intent it = new Intent(MyBoxActivity.this,
						CaptureActivity.class);
				// Opens the QR scanner with request code 1.
				startActivityForResult(it, 1);
			}
		});
	}
	/**
	 * 获取所有已绑定的机顶盒信息
	 */
	private void initData(){
		myboxList = MyBoxDBManager.getMyBoxData(this);
		// When no current box is stored, the first row becomes current and is saved back;
		// otherwise the stored one is used. With an empty list the previous current values are
		// left unchanged.
		if((myboxList !=null)&&(myboxList.size()>0)){
			Contactcontact currentBox = MyBoxShared.getCurrentBox(this);
			if(currentBox == null){
				if((myboxList.size()>0)&&(myboxList.get(0).getName()!=null)){
					currentBoxName = myboxList.get(0).getName().trim();
				}
				if((myboxList.size()>0)&&(myboxList.get(0).getPhone()!=null)){
					currentBoxPhone = myboxList.get(0).getPhone().trim();
				}
				MyBoxShared.setCurrentBox(this, currentBoxName, currentBoxPhone);
			}else{
				if(currentBox.getName() != null){
					currentBoxName = currentBox.getName().trim();
				}
				if(currentBox.getPhone() != null){
					currentBoxPhone = currentBox.getPhone().trim();
				}
			}
		}		
	}
	/**
	 * 初始化，响应事件
	 */
	private void initControl(){
		list_box = (SwipeMenuListView)findViewById(R.id.list_box);
		creator = initCreator();
		list_box.setMenuCreator(creator);
		list_box .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {	
				// Tapping a row only redraws the list; it does not change the current box.
				showBoxList();
			}
		});			
		list_box.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {	
				/* 记录待解绑机顶盒的电话号码 */
				Phone = null;
				// The tapped row's phone is stored in the Phone field before the confirm dialog
				// opens, and the dialog's handler reads that field later; a row without a phone
				// shows the unbind-failed toast instead.
				if((myboxList != null)&&(myboxList.get(position)!=null)&&(myboxList.get(position).getPhone()!=null)){
					Phone = myboxList.get(position).getPhone().trim();
					AlertDialog.Builder dialog = new AlertDialog.Builder(MyBoxActivity.this);
					dialog.setTitle(R.string.topbox_unbind);
					dialog.setMessage(R.string.topbox_unbind_hint);
					dialog.setNegativeButton(R.string.cancel,null);
					dialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//数据库中删除
							if(Util.isVailable(Phone)){
								// The row is deleted by the phone captured at tap time, then the
								// list is reloaded and redrawn so the row disappears at once.
								MyBoxDBManager.DeleteMyBox(MyBoxActivity.this, Phone);								
								//更新界面
								initData();
								showBoxList();
								// The unbind message goes to the box's number, with these extras
								// (including serviceKind 8) and the XML from getUnBindString as
								// its text.
								Intent intent = new Intent();
								intent.putExtra("isPageMode", true);
								intent.putExtra("serviceKind", 8);
								MessageConversation textMessage = MessageConversation.getConversationByNumber(Phone);
								textMessage.sendText(getUnBindString(), intent);
							}else{
								DebugLogs.Toast(MyBoxActivity.this,getString(R.string.topbox_scaned_null));
							}
						}
					});
					dialog.create();
					dialog.show();
				}else{
					DebugLogs.Toast(MyBoxActivity.this,getString(R.string.topbox_unbind_failed));
				}
			}
		});
	}
	/**
	 * 显示机顶盒列表信息
	 */
	private void showBoxList() {
		if((myboxList == null)||(myboxList.size() == 0)){
			// A missing or empty list hides the list view entirely.
			list_box.setVisibility(View.GONE);
		}else{
			list_box.setVisibility(View.VISIBLE);
			// The adapter is built once; later calls pass the new list and current phone to the
			// existing adapter.
			if(madapter==null){
				madapter = new MyBoxAdapter(this, myboxList, currentBoxPhone);
				list_box.setAdapter(madapter);
			} else {
				madapter.RefreshContactList(myboxList);
				madapter.setCurrentBox(currentBoxPhone);
			}	
		}	
	}
	/**
	 * 创建解绑消息
	 * @return 解绑消息字符串
	 */	
	private String getUnBindString(){
		StringWriter writer = new StringWriter();
		try {
			// XmlUtils writes the unbind XML into the writer; if it throws, whatever was written
			// so far is logged and returned, possibly an empty string.
			XmlUtils.createXmlUnbindString(writer);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		DebugLogs.d(TAG, writer.toString());
		return writer.toString();
	}	
	//广播接收（绑定）
	private BroadcastReceiver MsgbindReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Both receivers do the same reload and redraw, driven by the bind and unbind events
			// registered in onCreate.
			initData();
			showBoxList();
		}
	};
	//广播接收（解绑）	
	private BroadcastReceiver MsgUnbindReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			initData();
			showBoxList();
		}
	};	
}
