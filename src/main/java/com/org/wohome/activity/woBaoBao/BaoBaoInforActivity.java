/*
 * Collects a new baby's nickname, birthday and the user's relation, then creates a chat group for
 * it and records it locally once the group exists. clickNextBtn validates the form and starts
 * group creation with the loading indicator shown. The result arrives asynchronously as a local
 * broadcast. createGroupReceiver turns that broadcast into a message for uiHandler. On success,
 * uiHandler stores the record, opens the group chat and closes this screen. The fields petname,
 * birthday, relative, gender and BaoBaoId carry state between the click, the receivers and the
 * handler, so they must be set before the broadcast is handled.
 */
package com.org.wohome.activity.woBaoBao;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BaoBaoInforActivity extends BaseWoHomeActivity implements View.OnClickListener {
	private static String TAG = "BaoBaoInforActivity";

	private RadioButton mMom;
	private RadioButton mDad;
	private RadioButton mOther;
	private EditText et_name;
	private RelativeLayout et_Layout;
	private EditText et_relative;
	private EditText et_birthday;
	private String gender = "";
	private String petname = "";
	private String birthday = "";
	/**
	 * Group id of the newly created group, set by createGroupReceiver; stays empty until a
	 * non-empty id arrives, so UpdateServerTopicResultReceiver matches nothing before that.
	 */
	private String BaoBaoId = "";
	private String relative="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_bao_infor);
		initTitleBar();
		initControl();
		initData();
		// Receivers are registered only after the views exist, because their handler path reads
		// petname, birthday and relative captured from those views.
		registerReceiverLocalBroadcast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiverLocalBroadcast();
		
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("\u5b9d\u5b9d\u4fe1\u606f");
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText("\u4e0b\u4e00\u6b65");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickNextBtn();
			}
		});
	}


	private void initControl() {
		et_Layout=(RelativeLayout)findViewById(R.id.et_Layout);
		mMom = (RadioButton) findViewById(R.id.Mom);
		mMom.setOnClickListener(this);
		mDad = (RadioButton) findViewById(R.id.Dad);
		mDad.setOnClickListener(this);
		mOther = (RadioButton) findViewById(R.id.Other);
		mOther.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.name);
		et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(hasFocus){
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				}else{
					// Losing focus hides the keyboard using this field's window token; gaining
					// focus toggles it open.
					imm.hideSoftInputFromWindow(et_name.getWindowToken(),0); //强制隐藏键盘
				}
			}
		});
		et_relative = (EditText) findViewById(R.id.et_relative);
		et_birthday = (EditText) findViewById(R.id.birthday);
		// TYPE_NULL keeps the soft keyboard from opening, so the birthday can only be filled
		// through the date picker in display().
		et_birthday.setInputType(InputType.TYPE_NULL);
		et_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG);
			}
		});
	}

	private final int DATE_DIALOG = 1;
	/**
	 * Picker state starts at today's date and is overwritten by each chosen date, so reopening the
	 * picker starts from the last choice.
	 */
	private int mYear = Calendar.getInstance().get(Calendar.YEAR);
	private int mMonth = Calendar.getInstance().get(Calendar.MONTH);
	private int mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Activity-managed dialogs are built once per id and reused, so this runs only on the
		// first showDialog(DATE_DIALOG).
		case DATE_DIALOG:
			dialog = new DatePickerDialog(this,
					mdateListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			display();
		}
	};

	public void display() {
		// Calendar months are zero-based, hence mMonth + 1: monthOfYear 0 is shown as 1. The
		// trailing space is removed again by trim() in clickNextBtn.
		et_birthday.setText(new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" "));
	}

	private void initData() {
		// Passed in by the launching screen; getStringExtra yields null when the extra is absent,
		// and that value is stored as-is by insertData.
		gender = this.getIntent().getStringExtra("Gender");
		DebugLogs.e(TAG, "gender------>"+gender);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Mom:
			// Only the third option needs a free-text relation, so its input row is shown for it
			// alone and hidden for the other two.
			et_Layout.setVisibility(View.GONE);
			break;
		case R.id.Dad:
			et_Layout.setVisibility(View.GONE);
			break;
		case R.id.Other:
			et_Layout.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * 下一步按钮点击事件
	 */
	private void clickNextBtn(){
		List<PeerInfo> members= new ArrayList<PeerInfo>();
		String st_relative = et_relative.getText().toString().trim();
		petname = et_name.getText().toString().trim();
		birthday = et_birthday.getText().toString().trim();
		// All fields are required: a nickname, a birthday and one checked relation button. If the
		// third button is checked, the relation text must also be filled in. Otherwise a toast is
		// shown and nothing is sent.
		if ("".equals(petname) || "".equals(birthday) || (!mMom.isChecked() && !mDad.isChecked() && !mOther.isChecked()) || (mOther.isChecked() && "".equals(st_relative))) {
			Toast("\u8bf7\u8865\u5168\u4fe1\u606f");
		} else {
			// The first two buttons map to fixed relation labels; the third uses the typed text.
			// The result is kept in the field relative for the later database insert.
			if (mMom.isChecked()) {
				relative= "\u5988\u5988";
			} else if (mDad.isChecked()) {
				relative= "\u7238\u7238";
			} else if (mOther.isChecked()) {
				relative=st_relative;
			}
			// The loading indicator is closed in UpdateServerTopicResultReceiver, or when creation fails.
			showLoading();
			members.add(new PeerInfo("", ""));
			// The current user joins with the chosen relation label as display name, taken from
			// the last logged-in user name.
			members.add(new PeerInfo(relative, LoginApi.getLastUserName()));
			// The nickname is passed through BaoBaoUtils before becoming the group name. The
			// converted value is what insertData later stores as petname.
			petname = BaoBaoUtils.setAddBaoBaoName(petname);
			// Creation is asynchronous; its outcome comes back only through the group-create
			// broadcast handled by createGroupReceiver.
			GroupConversation.createGroup(petname, members);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success: inserts the local record with the values captured in clickNextBtn and opens
			// the chat for the group looked up by BaoBaoId.
			case 0:
				BaoBaoDBManager.insertData(BaoBaoInforActivity.this, BaoBaoId, petname, gender, birthday, relative);
				GroupConversation groupConversation = GroupConversation.getConversationByGroupId(BaoBaoId);
				Intent intent = new Intent(BaoBaoInforActivity.this, MessageChatActivity.class);
				intent.putExtra("GroupConversation", groupConversation);
				intent.putExtra("Number", "");
				intent.putExtra("LeaveMessage", false);
				startActivity(intent);
				// This flag makes the baby list screen reload, and the add-baby screen is finished
				// if it is still open. Back navigation then skips both setup screens.
				WoBaoBaoActivity.isRefush = true;
				if (AddBaoBaoActivity.activity != null) {
					AddBaoBaoActivity.activity.finish();
				}
				finish();
				break;
			// Failure: the only place the loading indicator is closed on this path, after which
			// the user can retry with the same form.
			case 1:
				closeLoading();
				Toast("\u7fa4\u7ec4\u521b\u5efa\u5931\u8d25");
				break;
			default:
				break;
			}
		}
	};
	
	
	private BroadcastReceiver createGroupReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if(intent==null){
				DebugLogs.i(TAG, "intent is null ...");
			}else{
				boolean status = intent.getBooleanExtra("status", false);
				String groupId = intent.getStringExtra("group_id");
				
				// Successes with no group id are dropped. BaoBaoId is recorded
				// before posting so the handler reads the new id.
				if(!StringUtils.isEmpty(groupId)){
					BaoBaoId = groupId;
					// Example outcomes: status true with id "g1" posts 0; status false with id
					// "g1" posts 1; status false with no id posts 1; status true with no id posts
					// nothing.
					if (status) {
						DebugLogs.i(TAG, "group create successfully ...");
						uiHandler.sendEmptyMessage(0);
					} else {
						DebugLogs.i(TAG, "group create failed ...");
						uiHandler.sendEmptyMessage(1);
					}
				} else if (!status) {
					DebugLogs.i(TAG, "group create failed ...");
					uiHandler.sendEmptyMessage(1);
				}
			}
		}
	};
	
	private BroadcastReceiver UpdateServerTopicResultReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The indicator is closed for every subject-modify broadcast, including null intents
			// and those for other groups, before the id check.
			closeLoading();
			if(intent==null)
			{
				DebugLogs.i(TAG, "intent is null ...");
			}else{
				boolean status=intent.getBooleanExtra("status", false);
				String groupId=intent.getStringExtra("group_id");
				DebugLogs.d(TAG, "Group-> UpdateServerTopicResultReceiver: status="+status+", groupId="+groupId);
				// Only results for the group created here are forwarded; BaoBaoId is the receiver
				// in equals(), so a null groupId just fails the match.
				if(BaoBaoId.equals(groupId))
				{	
					if(status){
						DebugLogs.i(TAG, "successfully to updateTopic ...");
						uiHandler.sendEmptyMessage(2);
					}else{
						DebugLogs.i(TAG, "failed to updateTopic ...");
						uiHandler.sendEmptyMessage(3);
					}
				}
			}
		}
	};
	

	/**
	 * 注册本地广播监听，用于监听创建群组结果
	 */
	private void registerReceiverLocalBroadcast() {
		// 创建群组结果广播
		LocalBroadcastManager.getInstance(this).registerReceiver(createGroupReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_CREATE"));
		//修改群组名称
		LocalBroadcastManager.getInstance(this).registerReceiver(UpdateServerTopicResultReceiver, new IntentFilter("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT"));
	}
	
	/**
	 * 取消注册广播监听
	 */
	private void unregisterReceiverLocalBroadcast() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(createGroupReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(UpdateServerTopicResultReceiver);
	}
}
