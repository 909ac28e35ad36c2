/*
 * Lists the local contacts from DB_ContactManger, keeps them sorted by first letter with "#"
 * entries last, and lets the search box filter them and the sidebar jump to a letter. Tapping a
 * contact that has a usable number sends that number an XML bind request as a text message and
 * shows a progress dialog. Two local broadcast receivers, registered in onCreate and removed in
 * onDestroy, close that dialog and react to the send status and to the reply. The row handler
 * writes the fields Name, Phone and dialog, and both receivers read them later.
 */
package com.org.wohome.activity.TVbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.data.entity.BindResult;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Progress.MyProgress;
import com.org.wohome.view.SidebarView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectBoxActivity extends BaseActivity{
	private Button btn_right;
	private Button btn_left;
	private TextView title;
	/**
	 * Row positions in the click handler index into this list, so it must stay the same list that
	 * showBoxList sorts and hands to the adapter.
	 */
	private List<Contactcontact> selectList = null;
	public static final String TAG = "SelectBox";
	private TextView errhint;
	private ListView list_box;
	private SelectAdapter sadapter;
	private EditText et_search;
	private SidebarView sidebarView_main;
	private TextView textView_dialog;
	/**
	 * Name and Phone are overwritten on every tapped row, so a reply that comes after a second tap
	 * is checked against the newer number.
	 */
	private String Name = "";
	private String Phone = "";
	private MyProgress dialog = null;//进度条
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The order matters: initView must find list_box and et_search before initControl attaches
		// listeners, and showBoxList needs both the views and the list loaded by initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.box_select);
		initTitleBar();
		initData();
		initView();
		initControl();
		showBoxList();
		
		// The receivers are registered only after the views exist because they close the dialog
		// and show toasts; onDestroy unregisters the same two instances.
		LocalBroadcastManager.getInstance(this).registerReceiver(GrpMsgStatusChangedReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(MsgIncomingReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(GrpMsgStatusChangedReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(MsgIncomingReceiver);
	}
	/**
	 * Every status event closes the progress dialog, so the spinner ends when the send status
	 * arrives, not when the box answers.
	 */
	private BroadcastReceiver GrpMsgStatusChangedReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context ctx, Intent intent) {
			//关闭进度条
			if(dialog != null)
			{
				dialog.closeProgress();
			}
			if (intent == null) {
				DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_send_bind_error));
				return;
			}
			Message msg = (Message) intent.getSerializableExtra("message");
			if ( msg == null) {
				DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_send_bind_error));
				return;
			}
			DebugLogs.println("Status", msg.getStatus() + "" );
			// Only status 64 gives a toast; 16 and any other value end without feedback.
			if ( msg.getStatus() ==  16) {
				// 已发送，无需提示
			} else if(msg.getStatus() ==  64){
				DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_send_bind_failed));
			}
		}
	};
	/**
	 * Any incoming message closes the dialog, including messages unrelated to the bind request;
	 * non-text messages then return without a toast.
	 */
	private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			//关闭进度条
			if(dialog != null)
			{
				dialog.closeProgress();
			}
			if (intent == null) {
				DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_bind_error));
				return;
			}
			Message msg = (Message) intent.getSerializableExtra("message");
			if ( msg == null) {
				DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_bind_error));
				return;
			}
			if (!(msg instanceof TextMessage)) {
				return;
			}
			String str = ((TextMessage)msg).getContent();
			if ( !Util.isVailable(str)) {
				DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_bind_error));
				return;
			}
			//获取绑定成功或者失败的code,如果是成功就绑定成功，如果失败，就绑定失败
			BindResult bindResult = null;
			try 
			{
				// If parsing throws, the error is only logged and bindResult stays null, so the
				// method ends without telling the user.
				bindResult = XmlUtils.getBindResult(new ByteArrayInputStream(str.getBytes()));
			} 
			catch (Throwable e) 
			{
				e.printStackTrace();
			}
			if(bindResult != null)
			{
				String CmdType = bindResult.getCmdType();
				String OpCode = bindResult.getOpCode();
				// Only CmdType "0" is handled. Within it, OpCode "100" from the tapped number stores
				// the box and "101" reports a refusal. Any other combination ends silently.
				if(CmdType != null && CmdType.equals("0"))
				{
					// With OpCode "100" from a different number, the comparison fails and the
					// "101" check below also fails, so nothing happens.
					if(OpCode != null && OpCode.equals("100") && PhoneUtils.comparaterPhone(msg.getPeer().getNumber(), Phone))//绑定成功
					{
						//将绑定的机顶盒加入到数据库
						DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_bind_success));
						// Name and Phone come from the most recently tapped row, which sent the
						// reply.
						MyBoxDBManager.AddMyBox(SelectBoxActivity.this, Name, Phone, "true");
						return;
					}
					else if(OpCode != null && OpCode.equals("101"))//拒绝绑定
					{
						DebugLogs.Toast(SelectBoxActivity.this, getString(R.string.topbox_bind_refuse));
						return;
					}
				}
			}
		}
	};
	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first press closes the screen, because held keys repeat with a count above
		// zero; false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			CloseActivity();
		}
		return false;
	}
	private void CloseActivity()
	{
		finish();
		// Called after finish so the exit uses the slide-out animation rather than the default.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}
	/**
	 * 头部菜单按钮初始化及显示名称设置
	 */
	private void initTitleBar()
	{
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.topbox_chioce_hint));
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				CloseActivity();
			}
		});
		
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		// The right button stays hidden, and its click handler does nothing.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
			}
		});
	}
	private void initView()
	{
		errhint = (TextView) findViewById(R.id.errhint);
		list_box = (ListView) findViewById(R.id.list_box);
		et_search = (EditText) findViewById(R.id.et_search);
		
		// 侧边栏
		sidebarView_main = (SidebarView) findViewById(R.id.sidebarView_main);
		sidebarView_main.setVisibility(View.VISIBLE);
		textView_dialog = (TextView) findViewById(R.id.textView_dialog);
		sidebarView_main.setTextView(textView_dialog);
		// initControl later registers a second letter listener on the same sidebar, and that one
		// checks for a null adapter.
		sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
			
			@Override
			public void onLetterClicked(String str) 
			{
				// The first character of the tapped letter is mapped by the adapter to the list
				// position where that section starts.
				int position = sadapter.getPositionForSection(str.charAt(0));
				list_box.setSelection(position);
			}
		});
		
	}
	private void initData()
	{
		selectList = getFriendsData(this);
	}
	/**
	 * 从数据库获取联系人列表
	 * @param context
	 * @return 联系人列表
	 */
	@SuppressWarnings("unchecked")
	private List<Contactcontact> getFriendsData(Context context)
	{
		// The raw cast is what the unchecked warning suppression covers; a null result makes
		// showBoxList show the empty hint.
		List<Contactcontact> friendslst = (List) DB_ContactManger.getInstance().rawQuery();
		return friendslst;
	}
	private void initControl()
	{
		list_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) 
            {  
                Name = "";
                // A missing row, name or phone leaves the empty string; values are trimmed, so "
                // 123 " becomes "123".
                if(selectList != null && selectList.get(position) != null && selectList.get(position).getName() != null)
                {
                	Name = selectList.get(position).getName().trim();
                }
                Phone = "";
                if(selectList != null && selectList.get(position) != null && selectList.get(position).getPhone() != null)
                {
                	Phone = selectList.get(position).getPhone().trim();
                }
                // Without a usable number no message is sent and no progress dialog appears.
                if(Util.isVailable(Phone))//判断发消息的号码是否合法
				{
                	DebugLogs.println("Phone", Phone);
                	Intent mIntent = new Intent();
					// These two extras travel with sendText as options for the page-mode send.
					mIntent.putExtra("isPageMode", true);
					mIntent.putExtra("serviceKind", 8);
					MessageConversation mc = MessageConversation.getConversationByNumber(Phone);
					mc.sendText(getBindString(), mIntent);
					//进度条
					dialog = new MyProgress(SelectBoxActivity.this,getString(R.string.topbox_binding));
					dialog.showProgress();
				}
            }  
        });
		et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// On losing focus the white background is removed only when the field is empty, so
				// typed text keeps the box visible.
				if (hasFocus) {
					et_search.setBackgroundResource(R.drawable.corner_bg_white);
				}
				else {
					// 此处为失去焦点时的处理内容
					if(et_search.getText().toString() == null || "".equals(et_search.getText().toString())){
						et_search.setBackgroundResource(android.R.color.transparent);
					}
				}
			}
		});
		// 搜索框文字变化监听
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) 
			{
				// Every keystroke, including deleting the last character, reruns the database
				// query and redraws the list.
				String search_str = s.toString();
				if (Util.isVailable(search_str)) {
					et_search.setBackgroundResource(R.drawable.corner_bg_white);
				} else {
					et_search.setBackgroundResource(android.R.color.transparent);
				}
				SearchContactsByName(search_str);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String edstr = s.toString();
				// Making the field unfocusable drops its focus; re-enabling touch focus lets the
				// next tap focus it again.
				if(edstr == null || "".equals(edstr)){
					et_search.setBackgroundResource(android.R.color.transparent);
					et_search.setFocusable(false);
					et_search.setFocusableInTouchMode(true);
				}
			}
		});
		sidebarView_main.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {
			
			@Override
			public void onLetterClicked(String letter)
			{
				// sadapter exists only after showBoxList has shown a non-empty list, so a letter
				// tap before that is ignored here.
				if (null != sadapter && null != list_box) {
                    int position = sadapter.getPositionForSection(letter.charAt(0));
                    list_box.setSelection(position);
                }
			}
		});
	}
	/**
	 * 按输入的搜索条件查询联系人
	 * @param cname
	 */
	@SuppressWarnings("unchecked")
	protected void SearchContactsByName(String cname) 
	{
		if(selectList != null)
		{
			// The old list object is emptied before the query result replaces the reference;
			// showBoxList then sorts and shows the new list.
			selectList.clear();
		}
		else
		{
			selectList = new ArrayList<Contactcontact>();
		}
		selectList = (List) DB_ContactManger.getInstance().query(cname);
		showBoxList();
	}
	/**
	 * 把数据显示在页面列表
	 */
	private void showBoxList()
	{
		// In the empty case the adapter is not refreshed, so it keeps its last contents while the
		// list is hidden.
		if(selectList == null || selectList.size() == 0)//如果没有联系人
		{
			errhint.setVisibility(View.VISIBLE);
			list_box.setVisibility(View.GONE);
		}
		else
		{
			errhint.setVisibility(View.GONE);
			list_box.setVisibility(View.VISIBLE);
			try 
    		{
    			// "#" entries go after all others, and the rest compare by String order of the
    			// first letter: ["#","B","A"] becomes ["A","B","#"].
    			Collections.sort(selectList, new Comparator<Contactcontact>() 
    			{
    				@Override
    				public int compare(Contactcontact lhs, Contactcontact rhs) 
    				{
    					if(lhs.getFirstLetter().equals("#"))
    					{
    						return rhs.getFirstLetter().equals("#") ? 0 : 1;
    					}
    					else if(rhs.getFirstLetter().equals("#"))
    					{
    						return -1;
    					}
    					return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
    				}
    			});
    		} 
    		catch (Exception e) 
    		{
    			// A comparator exception, for example a null first letter, is only logged, and the
    			// list is still shown without a complete sort.
    			e.printStackTrace();
    		}
			// The adapter is built once; later searches pass the new list to RefreshContactList
			// instead of replacing the adapter.
			if (sadapter == null) {
				sadapter = new SelectAdapter(this,selectList);
				list_box.setAdapter(sadapter);
			} else {
				sadapter.RefreshContactList(selectList);
			}
		}
	}
	
	/**
	 * 生成绑定电视盒的信息
	 */
	private String getBindString()
	{
		StringWriter writer = new StringWriter();
		try 
		{
			// If XML writing throws, whatever was already written, possibly nothing, is still
			// returned and sent.
			XmlUtils.createXmlBindString(writer);
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		DebugLogs.d(TAG, writer.toString());
		return writer.toString();
	}
	
	/**
	 * 读取本地xml信息
	 * @param file 路径
	 */
	public String getlocalXmltoString(String file) 
	{
		String result = "";
		InputStream is = null;
		BufferedReader br = null;
		try 
		{
			is = this.getAssets().open(file);
			if (is != null) 
			{
				br = new BufferedReader(new InputStreamReader(is));
				String s = null;
				// Each line gets "\n" appended, the last one included, so asset text "a" then "b"
				// returns "a\nb\n"; if an IOException occurs, the text read so far is returned.
				while ((s = br.readLine()) != null) 
				{
					result += s + "\n";
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				// The reader is closed before the stream it wraps, and each close is skipped when
				// its object was never created.
				if (br != null)
					br.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
