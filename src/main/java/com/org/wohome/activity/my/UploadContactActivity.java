/*
 * Screen for backing up phone contacts to the cloud and restoring them from it, with a remind
 * on/off switch. Both sync actions read the contacts from the local contact database and turn each
 * into a Nabinfo name/phone pair. They hand that list to NABApi.ContactUpload and then start
 * ContactSyncApi.invokeSync. The chosen operation code is stored in UpLoadContactReceiver before
 * the sync call and reset to -1 if the call fails. The remind switch reads its starting state from
 * ControlManager, and each of its buttons both saves the new state and repaints the switch.
 */
package com.org.wohome.activity.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.rcs.contact_sync.ContactSyncApi;
import com.huawei.rcs.nab.NABApi;
import com.huawei.rcs.nab.Nabinfo;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.broadcast.UpLoadContactReceiver;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人同步
 */
public class UploadContactActivity extends BaseActivity implements View.OnClickListener {
	
	//云端备份
	public static final int OPERATION_BACKUP = 0;
	//云端恢复
	public static final int OPERATION_RESTORE = 1;

	/**
	 * Background view of the remind switch; setRemindStatus swaps its drawable between the open
	 * and closed images.
	 */
	private LinearLayout Layout_Remind;
	private Button btn_Remind_close,
					   btn_Remind_open;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_contact_manager); 		

		// The layout must be set before these steps, since each one looks up its views by id in
		// it.
		initTitleBar();
		initControl();
		initData();
		
	}

	
	// 头部Bar
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_contact_hint));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}
	
	
	// 初始化数据
	private  void initData(){

	}
		
		
	// 初始化Control
	private  void initControl(){
		
		// As routed in onClick, the more_upload_layout row runs downloadContact and the
		// more_restore_layout row runs uploadContact.
		LinearLayout rlRestore = (LinearLayout) findViewById(R.id.more_upload_layout); 
		LinearLayout rlBackups = (LinearLayout) findViewById(R.id.more_restore_layout); 
		TextView time = (TextView)findViewById(R.id.more_last_backup_time);
		// The label is the fixed prefix followed by whatever ControlManager holds as the last
		// upload time.
		time.setText("最近一次更新时间是"+ControlManager.getUploadContactTimeState(UploadContactActivity.this));
		rlRestore.setOnClickListener(this);
		rlBackups.setOnClickListener(this);
		
		//提醒设置
		Layout_Remind = (LinearLayout) findViewById(R.id.Layout_Remind);
		btn_Remind_close = (Button) findViewById(R.id.btn_Remind_close);
		btn_Remind_open = (Button) findViewById(R.id.btn_Remind_open);
		// Paints the switch from the stored state without writing anything back.
		setRemindStatus(ControlManager.getUploadContactState(this));
		btn_Remind_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The screen and the stored flag are updated together, so the switch opens in the
				// same state next time.
				setRemindStatus(false);
				ControlManager.setUploadContactState(false,UploadContactActivity.this);
			}
		});
		btn_Remind_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setRemindStatus(true);
				ControlManager.setUploadContactState(true,UploadContactActivity.this);
			}
		});
		
	}

	
	// 按钮点击
	@Override
	public void onClick(View v) {
		// Routes clicks from the two sync rows and the title bar's back button; any other view id
		// is ignored.
		switch (v.getId())
		{
		//云端备份
		case R.id.more_restore_layout:
			System.out.println("------上传------");
			uploadContact();
			break;
		//云端恢复
		case R.id.more_upload_layout:
			System.out.println("------下载------");
			downloadContact();
			break;
		//返回
		case R.id.btn_left:
			CloseActivity();
			break;
		default:
			break;
		}
	}
	
	
    /**********************************
     * APi getcontancs_revert_operation
     **********************************/
    private void downloadContact()
    {
    	// Set before the sync call so the operation code is in place while invokeSync runs; it is
    	// reset below only when the call fails.
    	UpLoadContactReceiver.setOperation(OPERATION_RESTORE);
    	
    	// Restore also sends the current local contact list through NABApi.ContactUpload before
    	// starting the sync, just as backup does.
    	NABApi.ContactUpload(getContactsInfo());
    	// Restore passes 201 as the second argument and backup passes 203; the first argument is 0
    	// in both.
    	int result = ContactSyncApi.invokeSync(0, 201);
    	// Only -1 is taken as success. Any other value, for example 0, sets the stored operation
    	// back to -1 and shows an error toast.
    	if (result != -1)
    	{
    		UpLoadContactReceiver.setOperation(-1);
    		Toast("接口调用异常!");
    	}
    }
    

    /**********************************
     * APi uploadcontancs_revert_operation
     **********************************/
    private void uploadContact()
    {
    	UpLoadContactReceiver.setOperation(OPERATION_BACKUP);
    	// Builds the list once for logging, and the next line builds it again, so a backup queries
    	// the database twice.
    	System.out.println("----------------------"+getContactsInfo());
    	NABApi.ContactUpload(getContactsInfo());
    	int result = ContactSyncApi.invokeSync(0, 203);
    	System.out.println("result------>"+result);
    	if (result != -1)
    	{
    		UpLoadContactReceiver.setOperation(-1);
    		Toast("接口调用异常!");
    	}
    }
    
    
    
    /**********************************
     * 从数据库读取联系人信息
     * @return
     **********************************/
	public List<Nabinfo> getContactsInfo() 
	{	
		// The query result goes through a raw List cast. A null result gives an empty list rather
		// than null, so callers never get null.
		List<Contactcontact> mContactList = (List) DB_ContactManger.getInstance().query(null);
		List<Nabinfo> nabinfolist = new ArrayList<Nabinfo>();
		if( mContactList != null )
		{
			// Each row becomes one Nabinfo holding the name and phone, kept in query order, with
			// duplicates kept as they come.
			for (int i = 0; i < mContactList.size(); i++)
			{
				Nabinfo nabinfo = new Nabinfo(mContactList.get(i).getName(),mContactList.get(i).getPhone());
				nabinfolist.add(nabinfo);
			}
			return nabinfolist;
		}
		else
		{	
			return nabinfolist;
		}
	}
    
	// 设置tixing按钮样式
	private void setRemindStatus(boolean flag){
		// true shows the open image and false the closed one; nothing is saved here.
		if( flag )
		{
			Layout_Remind.setBackgroundResource(R.drawable.tixingopen);
			
		}
		else
		{
			Layout_Remind.setBackgroundResource(R.drawable.tixingclose);
		}
	}
		
		
	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press closes the screen. false is returned for every
		// key, so no key event is reported as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		finish();
		// Called right after finish() so the exit uses this slide pair instead of the default
		// transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
}
