/*
 * Drives a dial screen with three panels switched by bottom buttons: the recent call log, a
 * friends list with a letter sidebar and name search, and a number pad whose digits search
 * contacts by number. Call-log loads and number searches run on background threads and hand their
 * results back through UIHandler. Its message 0 uses the pad text to decide whether the number
 * results or the recent calls are shown. onActivityCreated must build the title bar before the
 * other views. The static flags let other screens request a reload, which freshData performs on
 * each resume and then clears.
 */
package com.org.wohome.activity.dial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.call.ContactCallLog;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.org.wohome.activity.dial.Adapter.KeyListAdapter;
import com.org.wohome.activity.dial.Adapter.LogListAdapter;
import com.org.wohome.activity.dial.Adapter.MyFriendAdapter;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.SidebarView;
import com.org.wohome.view.SidebarView.OnLetterClickedListener;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces itself, so the pad keys, tab buttons, clear button and save
 * button share one onClick switch keyed by view id, and the 0 key shares onLongClick.
 */
public class DialPageFragment extends Fragment implements OnClickListener,OnLongClickListener{
	public static final String TAG = "WoHome_Call";

	/**
	 * Set true to request a call-log reload on the next resume; freshData clears it only after
	 * reloading, and it reloads only while the pad is empty.
	 */
	public static boolean isrefreshLog = false;
	/**
	 * Requests a friends-list reload on the next resume; freshData reloads and clears it whatever
	 * the pad holds.
	 */
	public static boolean isrefreshFriend = false;

	/**
	 * Creates the shared fragment on the first call and returns that same object on every later
	 * call, since the instance field is static.
	 */
	public static DialPageFragment getInstance()
	{
		DebugLogs.d(TAG, "DialPageFragment -> getInstance ... ");

		if(instance == null)
		{
			instance = new DialPageFragment();
		}
		return instance;
	}

	private static DialPageFragment instance = null;

	private View mView;

	private List<CallLog> callLogList;

	private List<Contactcontact> searchfriends;

	private List<Phone> searchphone;

	private Button btn_saveFriend;

	private Button btn_keybord;

	private Button btn_delete;

	private TextView TvHint;


	private EditText et_search;

	private RelativeLayout rl1;

	/**
	 * Tracks whether the pad panel rl1 is showing; showKeyboard and hideKeyboard keep it in step
	 * and isShowKeybord reads it.
	 */
	private boolean showKeybord = true;

	/**
	 * Last text written to the pad by EditPhoneNum or the long-press clear; the append case builds
	 * on this value, not on the field's current text.
	 */
	private String phonenumber = "";

	/**
	 * EditPhoneNum sets this true at the start of every delete and resets it when the pad empties.
	 */
	private boolean phoneTextCursor = false;



	private ListView list_my_firend;

	private MyFriendAdapter friendadapter;

	private SwipeMenuListView list_recent_call;

	private SwipeMenuListView list_recent;

	private EditText tv_phone;

	private ListView list_number;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView serves every later findViewById in this class, so the init methods can only run
		// after this.
		mView = inflater.inflate(R.layout.dialpagefragment, null);

		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		// initTitleBar must run first because it assigns btn_delete, which MenuSwitch(2) inside
		// initView makes visible; reversing the calls would hit a null field.
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
		initView();
	}


	public void onResume()
	{
		super.onResume();
		freshData();
	}


	private void freshData()
	{
		// Example: with "138" on the pad, a number search for "138" runs and isrefreshLog stays as
		// it was, even if true; with an empty pad and isrefreshLog true, the log reloads and the
		// flag clears.
		String phone = "";
		if(tv_phone != null){
			phone = tv_phone.getText().toString();
		}
		if (!TextUtils.isEmpty(phone))
			SearchPhoneByNum(phone);
		else{
			if(isrefreshLog){
				showCallLogList();
				isrefreshLog = false;
			}
		}
		if(isrefreshFriend){
			searchfriends = initFriendData();
			showFriendList(searchfriends);
			isrefreshFriend = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The data lists are emptied and dropped here; the next view gets new data from
		// showCallLogList and the friend queries.
		if(callLogList != null){
			callLogList.clear();
			callLogList = null;
		}

		if(searchfriends != null){
			searchfriends.clear();
			searchfriends = null;
		}

		if(searchphone != null){
			searchphone.clear();
			searchphone = null;
		}
	}

	private void initTitleBar()
	{
		TextView title = (TextView)mView.findViewById(R.id.title);
		title.setText(getString(R.string.dial_title));

		Button btn_left = (Button)mView.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		Button btn_right = (Button)mView.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		// Delete-all offers its dialog only when a loaded log has entries; otherwise it shows a
		// toast.
		btn_delete = (Button) mView.findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(callLogList != null && callLogList.size() > 0)
				{
					new AlertDialog.Builder(getActivity())
					.setTitle("删除所有通话记录")
					.setIcon(R.drawable.default_photo_1)
					.setMessage("确认删除吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// After everything is removed, the flag is raised and onResume is
							// called directly so freshData reloads the log; if the pad holds
							// digits, freshData searches instead and the flag stays set until a
							// later resume with an empty pad.
							CallLogApi.removeAll();
							isrefreshLog = true;
							DialPageFragment.this.onResume();
						}
					})
					.setNegativeButton("取消", null)
					.create()
					.show();

				}else{
					Toast.makeText(getActivity(), "暂无可删除的通话记录", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initView(){
		final RelativeLayout dial_Layout = (RelativeLayout) mView.findViewById(R.id.dial_Layout);
		// Touching empty space hands the window token to Util.setInputMethod; returning false lets
		// the touch continue to the children.
		dial_Layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.setInputMethod(getActivity(), dial_Layout.getWindowToken());
				return false;
			}
		});

		// Opens on the pad tab. This also assigns btn_keybord and binds the tab buttons, which
		// showKeyboard and onClick depend on.
		MenuSwitch(2);
		initRecentView();
		initFriendView();
		initNumberView();
	}

	private void initRecentView() {
		list_recent_call = (SwipeMenuListView) mView.findViewById(R.id.list_recent_call);
		TvHint = (TextView) mView.findViewById(R.id.tv_hint);

		SwipeMenuCreator creator = initCreator();

		list_recent_call.setMenuCreator(creator);
		// Tapping a row dials the stored peer by video. Names and numbers are trimmed and a
		// missing name becomes "". Rows with no peer, no number, or a number that Util.isVailable
		// rejects do nothing.
		list_recent_call.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String Number = "";
				String Name = "";
				if(callLogList != null &&  callLogList.get(position) != null &&  callLogList.get(position).getPeerInfo() != null)
				{
					if(callLogList.get(position).getPeerInfo().getNumber() != null){
						 Number = callLogList.get(position).getPeerInfo().getNumber().trim();
					}

					if(callLogList.get(position).getPeerInfo().getName() != null){
						Name = callLogList.get(position).getPeerInfo().getName().trim();
					}
				}

				if(Util.isVailable(Number))
				{
					// 播打电话
					CallUtils.DialCallByVideo(getActivity(),Name, Number);
				}

			}
		});


		// The log type picks both the confirmation text and the delete type passed to CallLogApi.
		// Types 2 and 5 give the outgoing text and delete type 2, types 1 and 4 the incoming text
		// and type 1, and any other the missed-call text and type 3. Example: a type-4 row asks
		// about incoming records and removes type 1 for that number.
		list_recent_call.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {

				final int type = callLogList.get(position).getType();
				final String number = callLogList.get(position).getPeerInfo().getNumber();
				String message = "确认删除此电话的未接记录吗?";
				if((type == 2) || (type == 5)){
					message = "确认删除此电话的呼出记录吗?";
				}else if((type == 1) || (type == 4)){
					message = "确认删除此电话的呼入记录吗?";
				}
				new AlertDialog.Builder(getActivity())
				.setTitle("删除通话记录")
				.setIcon(R.drawable.default_photo_1)
				.setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int delete_type = 3;
						if((type == 2) || (type == 5)){
							delete_type = 2;
						}else if((type == 1) || (type == 4)){
							delete_type = 1;
						}	
						// The number is taken from callLogList when the row was swiped, not when
						// the user confirms.
						CallLogApi.removeCalllogsByNumberAndType(number,delete_type);
						// Reloads the log so callLogList and the adapters match what remains after
						// the removal.
						showCallLogList();
					}
				})
				.setNegativeButton("取消", null)
				.create()
				.show();
			}
		});
		showCallLogList();
	}

	/**
	 * Both swipe lists share this menu: a single delete item, 90 dp wide, with an icon and a
	 * title.
	 */
	private SwipeMenuCreator initCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				deleteItem.setTitle(R.string.Delete);
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}
	
	private int dp2px(int dp) {
		// Scales by display density and truncates to int: at density 1.5, 90 dp gives 135 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getResources().getDisplayMetrics());
	}

	/**
	 * The call log is fetched on a worker thread and shown through message 0. callLogList is
	 * replaced on the UI thread, and both lists are rebuilt with a new adapter each time.
	 */
	private void showCallLogList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getLogData runs here, off the UI thread; only the posted Runnable below touches
				// fields and views.
				final List<CallLog> list = getLogData();
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						// callLogList is swapped on the UI thread, so the click and swipe
						// handlers, which index it by row position, see the list the adapter
						// shows.
						callLogList = list;
						list_recent_call.setAdapter(new LogListAdapter(getActivity(), list));
						// dispatchMessage runs handleMessage at once on this thread instead of
						// queueing it. With an empty pad, case 0 rebuilds list_recent from
						// callLogList; with digits on the pad it rebuilds the number results
						// instead and leaves list_recent alone.
						UIHandler.dispatchMessage(UIHandler.obtainMessage(0));
					}
				});
			}
		}).start();
	}

	private void initFriendView() {
		et_search = (EditText) mView.findViewById(R.id.et_search);
		// The box turns white on focus and goes transparent on losing focus only when empty, so
		// typed text keeps its background.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus)
				{
					et_search.setBackgroundResource(R.drawable.corner_bg_white);
				}else{
					if ((et_search.getText().toString() == null)||("".equals(et_search.getText().toString())) ) {
						et_search.setBackgroundResource(android.R.color.transparent);
					}
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change queries the contact database by name. Clearing the box
				// runs no query, so the last matches stay listed until the friends tab or a
				// flagged resume reloads the list.
				if (!TextUtils.isEmpty(s)) {
					SearchContactsByName(s.toString());
				} 
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// When the search text becomes empty, a delayed check on the UI thread waits 3 s. It
			// posts message 2 only if the box is still empty at that point, so typing again within
			// 3 s keeps the focus.
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s))
				{
					UIHandler.postDelayed(new Runnable() {
						public void run() {
							if (TextUtils.isEmpty(DialPageFragment.this.et_search.getText().toString())) {
								UIHandler.sendEmptyMessage(2);
							}
						}
					}, 3 * 1000);
				}
			}
		});

		SidebarView sidebarView_main = (SidebarView) mView.findViewById(R.id.sidebarView_main);
		sidebarView_main.setVisibility(View.VISIBLE);
		TextView textView_dialog = (TextView) mView.findViewById(R.id.textView_dialog);
		sidebarView_main.setTextView(textView_dialog);
		// Jumps the friend list to the adapter's section position for the letter's first
		// character; ignored until a non-empty list and its adapter exist.
		sidebarView_main.setOnLetterClickedListener(new OnLetterClickedListener() {
			@Override
			public void onLetterClicked(String letter) {	
				if((searchfriends != null && searchfriends.size() >0)  && (friendadapter!= null) ){
					int position = friendadapter.getPositionForSection(letter.charAt(0));
					list_my_firend.setSelection(position);	
				}
			}
		});

		list_my_firend = (ListView) mView.findViewById(R.id.list_my_firend);
		list_my_firend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes searchfriends directly; every caller of showFriendList
				// passes searchfriends, so the index matches the shown list.
				Contactcontact contact = searchfriends.get(position);

				String Number = "";
				String Name = "";

				if(contact != null && contact.getPhone() != null){
					Number = contact.getPhone().trim();
				}

				if(contact != null && contact.getName() != null){
					Name = contact.getName().trim();
				}
				// Only Name and Number vary; the other extras are the same constants for every
				// contact.
				Intent intent = new Intent(getActivity(),ContactDetailsactivity.class);
				intent.putExtra("Name", Name);
				intent.putExtra("Number", Number);
				intent.putExtra("Duration", "0秒");
				intent.putExtra("Whattype", 0);
				intent.putExtra("where", 1000);
				intent.putExtra("delete", 1);
				intent.putExtra("Begintime", "1450107701929");
				getActivity().startActivity(intent);
			}
		});

		list_my_firend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the friend list hides input through Util.setInputMethod; returning
				// false keeps scrolling and item clicks working.
				Util.setInputMethod(getActivity(), list_my_firend.getWindowToken());
				return false;
			}
		});
	}

	public void showKeyboard() {
		//显示键盘
		LogUtil.saveToLog("UI->UI", "点击显示键盘", "show");
		// Toggles the pad panel and tells MainActivity the new state. Only the hiding branch
		// resets btn_keybord to grey with "显示键盘"; showing leaves the button as MenuSwitch styled
		// it. Does nothing until initNumberView assigns rl1.
		if(rl1 != null)
		{
			if(rl1.getVisibility() == View.GONE)
			{
				rl1.setVisibility(View.VISIBLE);

				setShowKeybord(true);
				MainActivity.getRunningInstance().onClickMenu_2_key(true);
			}else{
				rl1.setVisibility(View.GONE);

				setShowKeybord(false);
				btn_keybord.setTextColor(0xFF939393);
				btn_keybord.setText("显示键盘");
				MainActivity.getRunningInstance().onClickMenu_2_key(false);
			}
		}
	}

	public void hideKeyboard() {
		//隐藏键盘
		LogUtil.saveToLog("UI->UI", "点击隐藏键盘", "hideKeyboard");
		// One-way version of showKeyboard, called when a result list is dragged; does nothing when
		// the pad is already hidden.
		if(rl1 != null && rl1.getVisibility() == View.VISIBLE)
		{
			rl1.setVisibility(View.GONE);

			setShowKeybord(false);
			btn_keybord.setTextColor(0xFF939393);
			btn_keybord.setText("显示键盘");
			MainActivity.getRunningInstance().onClickMenu_2_key(false);
		}
	}


	public boolean isShowKeybord() {
		return showKeybord;
	}

	public void setShowKeybord(boolean showKeybord) {
		this.showKeybord = showKeybord;
	}

	@SuppressLint("NewApi")
	private void initNumberView() {

		rl1 = (RelativeLayout) mView.findViewById(R.id.rl1);

		btn_saveFriend = (Button) mView.findViewById(R.id.save_friends);
		tv_phone = (EditText) mView.findViewById(R.id.tv_phone);

		btn_saveFriend.setOnClickListener(this);

		// tv_phone has no text watcher, so every edit goes through EditPhoneNum, which starts the
		// number search itself.
		tv_phone.setText("");
		// A tap shows the cursor so the user can move the insert point; returning false keeps
		// normal cursor placement.
		tv_phone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					tv_phone.setCursorVisible(true);
				}
				return false;
			}
		});

		// The pad field must not raise the system keyboard. Up to API 10 its input type is
		// cleared. On later versions the window hides soft input and
		// setShowSoftInputOnFocus(false) is called by reflection; if that fails, the stack trace
		// is printed and only the window setting applies.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) { 
			tv_phone.setInputType(InputType.TYPE_NULL); 
		} else { 
			getActivity().getWindow().setSoftInputMode( 
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
			try { 
				Class<EditText> cls = EditText.class; 
				Method setShowSoftInputOnFocus; 
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", 
						boolean.class); 
				setShowSoftInputOnFocus.setAccessible(true); 
				setShowSoftInputOnFocus.invoke(tv_phone, false); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
		}




		Button btn_clear = (Button) mView.findViewById(R.id.btn_clear);
		btn_clear.setVisibility(View.VISIBLE);
		btn_clear.setOnClickListener(this);
		// Long press wipes the pad and phonenumber and hides the cursor and save button; it starts
		// no search or log reload itself.
		btn_clear.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				phonenumber = "";
				tv_phone.setText("");
				tv_phone.setCursorVisible(false);
				btn_saveFriend.setVisibility(View.GONE);
				return false;
			}
		});


		Button btn_num1 = (Button) mView.findViewById(R.id.btn_num1);
		btn_num1.setOnClickListener(this);
		Button btn_num2 = (Button) mView.findViewById(R.id.btn_num2);
		btn_num2.setOnClickListener(this);
		Button btn_num3 = (Button) mView.findViewById(R.id.btn_num3);
		btn_num3.setOnClickListener(this);
		Button btn_num4 = (Button) mView.findViewById(R.id.btn_num4);
		btn_num4.setOnClickListener(this);
		Button btn_num5 = (Button) mView.findViewById(R.id.btn_num5);
		btn_num5.setOnClickListener(this);
		Button btn_num6 = (Button) mView.findViewById(R.id.btn_num6);
		btn_num6.setOnClickListener(this);
		Button btn_num7 = (Button) mView.findViewById(R.id.btn_num7);
		btn_num7.setOnClickListener(this);
		Button btn_num8 = (Button) mView.findViewById(R.id.btn_num8);
		btn_num8.setOnClickListener(this);
		Button btn_num9 = (Button) mView.findViewById(R.id.btn_num9);
		btn_num9.setOnClickListener(this);
		Button btn_num10 = (Button) mView.findViewById(R.id.btn_num10);
		btn_num10.setOnClickListener(this);
		Button btn_num11 = (Button) mView.findViewById(R.id.btn_num11);
		btn_num11.setOnClickListener(this);
		// Only the 0 key has a long press. onLongClick returns true, which consumes the press, so
		// "+" goes in without the click also adding "0".
		btn_num11.setOnLongClickListener(this);
		Button btn_num12 = (Button) mView.findViewById(R.id.btn_num12);
		btn_num12.setOnClickListener(this);
		Button btn_call = (Button) mView.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);

		list_number = (ListView) mView.findViewById(R.id.list_number);
		// Number-search rows dial by video like log rows, using the nickname as the name.
		list_number.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String Number = "";
				String Name = "";
				if(searchphone != null && searchphone.get(position) != null)
				{	
					if(searchphone.get(position).getNumber() != null){
						Number = searchphone.get(position).getNumber().trim();
					}

					if(searchphone.get(position).getNickName() != null){
						Name = searchphone.get(position).getNickName().trim();
					}
				}

				if(Util.isVailable(Number))
				{
					// 播打电话
					CallUtils.DialCallByVideo(getActivity(),Name, Number);
				}
			}
		});
		// Dragging either result list hides the pad to make room; returning false lets the list
		// still scroll.
		list_number.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					hideKeyboard();
				}
				return false;
			}
		});
		// The pad panel's copy of the recent calls; it has the same handlers as list_recent_call
		// and reads the same callLogList.
		list_recent = (SwipeMenuListView) mView.findViewById(R.id.list_recent);

		SwipeMenuCreator creator = initCreator();
		list_recent.setMenuCreator(creator);
		list_recent.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String Number = "";
				String Name = "";
				if(callLogList != null &&  callLogList.get(position) != null &&  callLogList.get(position).getPeerInfo() != null)
				{
					if(callLogList.get(position).getPeerInfo().getNumber() != null){
						 Number = callLogList.get(position).getPeerInfo().getNumber().trim();
					}

					if(callLogList.get(position).getPeerInfo().getName() != null){
						Name = callLogList.get(position).getPeerInfo().getName().trim();
					}
				}

				if(Util.isVailable(Number))
				{
					// 播打电话
					CallUtils.DialCallByVideo(getActivity(),Name, Number);
				}
			}
		});
		list_recent.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				final int type = callLogList.get(position).getType();
				final String number = callLogList.get(position).getPeerInfo().getNumber();
				String message = "确认删除此电话的未接记录吗?";
				if((type == 2) || (type == 5)){
					message = "确认删除此电话的呼出记录吗?";
				}else if((type == 1) || (type == 4)){
					message = "确认删除此电话的呼入记录吗?";
				}
				new AlertDialog.Builder(getActivity())
				.setTitle("删除通话记录")
				.setIcon(R.drawable.default_photo_1)
				.setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int delete_type = 3;
						if((type == 2) || (type == 5)){
							delete_type = 2;
						}else if((type == 1) || (type == 4)){
							delete_type = 1;
						}	
						CallLogApi.removeCalllogsByNumberAndType(number,delete_type);
						showCallLogList();
					}
				})
				.setNegativeButton("取消", null)
				.create()
				.show();
			}
		});

		list_recent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					hideKeyboard();
				}
				return false;
			}
		});

		// initRecentView has already started a load, so two loads run at startup and the later
		// post decides callLogList.
		showCallLogList();
	}

	private List<CallLog> getLogData() {
		List<CallLog> list = null;
		// Called from the worker thread in showCallLogList. The result may be null, which handler
		// case 0 and the delete-all button check for.
		list = CallLogApi.getCallLogList(0,40);
		return list;
	}
	
	private List<ContactCallLog> getLogData2() {
		List<ContactCallLog> list = null;
		list = CallLogApi.getContactCallLogList(0,0);
		return list;
	}

	/**
	 * 获取好友信息
	 */
	private List<Contactcontact> initFriendData() {
		// Queries with a null filter, whereas SearchContactsByName passes the typed name.
		List<Contactcontact> friends = (List) DB_ContactManger.getInstance().query(null);
		return friends;
	}

	/**
	 * 搜索结果展示
	 */
	private void SearchContactsByName(String contactName) {
		
		if(searchfriends != null)
		{
			searchfriends.clear();
		}else{
			searchfriends = new ArrayList<Contactcontact>();
		}
		// The query result replaces searchfriends outright, so the list cleared or created just
		// above is not the one shown.
		searchfriends = (List) DB_ContactManger.getInstance().query(contactName);
		showFriendList(searchfriends);
	}

	/**
	 * 展示好友的列表
	 */
	private void showFriendList(List<Contactcontact> list) {
		// The adapter is created once and refreshed with each later list. A null or empty result
		// only hides the view, leaving the adapter with its previous rows.
		if (list != null && list.size() > 0) {
			list_my_firend.setVisibility(View.VISIBLE);
			if (friendadapter == null) {
				friendadapter = new MyFriendAdapter(getActivity(), list);
				list_my_firend.setAdapter(friendadapter);
			} else {
				friendadapter.RefreshContactList(list);
			}
		} else {
			list_my_firend.setVisibility(View.GONE);
		}
	}


	/**
	 * Debounced number search. The loop sleeps 50 ms ten times (about 500 ms) and only queries on
	 * the last pass (timeNum == 10), then sleeps once more. Each call starts its own thread and
	 * nothing cancels earlier ones, so every keystroke leads to its own query; only a result that
	 * still matches the pad is shown through message 0. The search uses the phone value captured
	 * when this method was called.
	 */
	private void SearchPhoneByNum(final String phone){
		Runnable runnble_SearchPhoneByNum = new Runnable() {

			@Override
			public void run() {
				// Example: typing 1, 3, 5 starts three threads. The one searching "13" finishes
				// while the pad reads "135" and drops its result, so only the "135" search is
				// shown.
				for (int timeNum = 0; timeNum <= 10; timeNum++) {
					if (timeNum >= 10) {
						final List<Phone> result = ContactApi.searchPhone(phone, 1, true);
						UIHandler.post(new Runnable() {
							@Override
							public void run() {
								if (tv_phone != null && phone.equals(tv_phone.getText().toString())) {
									searchphone = result;
									// Runs case 0 immediately, which shows searchphone in
									// list_number and sets the save button.
									UIHandler.dispatchMessage(UIHandler.obtainMessage(0));
								}
							}
						});
					}
					try {
						Thread.sleep(50); // 线程暂停50毫秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread threadTimer = new Thread(runnble_SearchPhoneByNum);
		threadTimer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_num1:
			EditPhoneNum("1", 0);
			break;
		case R.id.btn_num2:
			EditPhoneNum("2", 0);
			break;
		case R.id.btn_num3:
			EditPhoneNum("3", 0);
			break;
		case R.id.btn_num4:
			EditPhoneNum("4", 0);
			break;
		case R.id.btn_num5:
			EditPhoneNum("5", 0);
			break;
		case R.id.btn_num6:
			EditPhoneNum("6", 0);
			break;
		case R.id.btn_num7:
			EditPhoneNum("7", 0);
			break;
		case R.id.btn_num8:
			EditPhoneNum("8", 0);
			break;
		case R.id.btn_num9:
			EditPhoneNum("9", 0);
			break;
		case R.id.btn_num10:
			EditPhoneNum("*", 0);
			break;
		case R.id.btn_num11:
			EditPhoneNum("0", 0);
			break;
		case R.id.btn_num12:
			EditPhoneNum("#", 0);
			break;
		case R.id.btn_call:
			// The name comes from the local contact database for the trimmed pad text; dialing
			// happens only if Util.isVailable accepts the number.
			String mPhone = tv_phone.getText().toString().trim();
			String name = DB_ContactManger.getInstance().searchNameByNumber(mPhone);
			if(Util.isVailable(mPhone))
			{
				CallUtils.DialCallByVideo(getActivity(),name, mPhone);
			}
			break;
		case R.id.btn_call_record:
			MenuSwitch(0);
			showCallLogList();
			break;
		case R.id.btn_keybord:
			// Always selects the pad tab, then showKeyboard toggles the panel, so tapping this
			// while the pad shows hides it.
			MenuSwitch(2);
			showKeyboard();
			break;
		case R.id.btn_myfriend:
			MenuSwitch(1);
			searchfriends = initFriendData();
			showFriendList(searchfriends);
			break;
		case R.id.btn_clear:
			EditPhoneNum("", 1);
			break;
		case R.id.save_friends:
			SaveFriends();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.btn_num11:
			EditPhoneNum("+", 0);
			break;
		}
		// Returns true for every view, including ids not listed above.
		return true;
	}

	private void SaveFriends() {
		String phone = tv_phone.getText().toString();
		// A false result shows the already-a-friend toast; a true result opens AddFriendActivity
		// with the number.
		if(!(NewFriendDBManager.checkMyFriend(phone)))
		{
			Toast.makeText(getActivity(), "此号码已在我的好友中！", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(getActivity(), AddFriendActivity.class);
			intent.putExtra("Number", phone);
			startActivity(intent);
		}
	}

	private void EditPhoneNum(String num, int Type) {

		switch(Type){
		case 0:
			// Inserts at the cursor: "135" with the cursor at 1 and num "8" gives "1835" with the
			// cursor at 2, then a number search for "1835".
			int index_insert = tv_phone.getSelectionStart();

			StringBuffer sb_insert = new StringBuffer(tv_phone.getText().toString());
			phonenumber = sb_insert.insert(index_insert, num).toString();
			tv_phone.setText(phonenumber);
			Selection.setSelection(tv_phone.getText(), index_insert+1);

			SearchPhoneByNum(phonenumber);


			break;
		case 1:
			int index ;
			// phoneTextCursor is set true just before the test, so deletion always works from the
			// cursor. Example: "1835" with the cursor at 2 becomes "135" with the cursor at 1. At
			// cursor 0 nothing is deleted and no selection is set.
			phoneTextCursor = true;
			StringBuffer sb = new StringBuffer(tv_phone.getText().toString());

			if (phoneTextCursor) {
				index = tv_phone.getSelectionStart();
				if (index > 0) {
					sb = sb.delete(index - 1, index);
				}
			} else {
				index = tv_phone.length();
				if (index > 0) {
					sb = sb.delete(index - 1, index);
				}
			}

			phonenumber = sb.toString();
			tv_phone.setText(phonenumber);
			if(index > 0){
				Selection.setSelection(tv_phone.getText(), index-1);
			}

			// An emptied pad hides the cursor and reloads the log, whose message 0 switches the
			// panel back to recent calls.
			if(phonenumber.length() <= 0)
			{
				tv_phone.setCursorVisible(false);
				phoneTextCursor = false;
				showCallLogList();
			}else{
				SearchPhoneByNum(phonenumber);
			}
			break;
		case 2:
			// Appends at the end while the text is shorter than 11 characters: at 10 one more
			// digit is added, at 11 further digits are dropped. No search is started.
			if((phonenumber.length()) < 11)
			{
				phonenumber = phonenumber + num;
			}

			tv_phone.setText(phonenumber);
			break;
		default:
			break;
		}

	}

	/**
	 * 底部三个按钮的样式切换
	 */
	private void MenuSwitch(int menuId) {
		// Finds the tab buttons and rebinds them to this fragment on every call. Menu 0 shows
		// recent calls, 1 friends and 2 the pad panel. The chosen tab's text turns 0xFFFE8100 and
		// the others 0xFF939393. Delete-all is visible on 0 and 2 and hidden on 1; any other id
		// changes no panel.
		Button btn_call_record = (Button) mView.findViewById(R.id.btn_call_record);
		btn_call_record.setOnClickListener(this);
		Button btn_myfriend = (Button) mView.findViewById(R.id.btn_myfriend);
		btn_myfriend.setOnClickListener(this);
		btn_keybord = (Button) mView.findViewById(R.id.btn_keybord);
		btn_keybord.setOnClickListener(this);

		RelativeLayout rl_callnum = (RelativeLayout) mView.findViewById(R.id.rel_callnum);
		RelativeLayout rl_myfriend = (RelativeLayout) mView.findViewById(R.id.rl_myfriend);
		RelativeLayout rl_recent_calls = (RelativeLayout) mView.findViewById(R.id.rl_recent_calls);
		switch (menuId) {
		case 0:
			btn_delete.setVisibility(View.VISIBLE);

			rl_recent_calls.setVisibility(View.VISIBLE);
			rl_myfriend.setVisibility(View.GONE);
			rl_callnum.setVisibility(View.GONE);
			btn_keybord.setTextColor(0xFF939393);
			btn_keybord.setText(R.string.dial_menu_3);
			btn_myfriend.setTextColor(0xFF939393);

			btn_call_record.setTextColor(0xFFFE8100);

			break;
		case 1:
			btn_delete.setVisibility(View.GONE);

			rl_recent_calls.setVisibility(View.GONE);
			rl_myfriend.setVisibility(View.VISIBLE);
			rl_callnum.setVisibility(View.GONE);
			btn_keybord.setTextColor(0xFF939393);
			btn_keybord.setText(R.string.dial_menu_3);
			btn_myfriend.setTextColor(0xFFFE8100);


			btn_call_record.setTextColor(0xFF939393);
			break;
		case 2:
			btn_delete.setVisibility(View.VISIBLE);

			rl_recent_calls.setVisibility(View.GONE);
			rl_myfriend.setVisibility(View.GONE);
			rl_callnum.setVisibility(View.VISIBLE);
			btn_keybord.setTextColor(0xFFFE8100);
			btn_keybord.setText(R.string.dial_menu_3);
			btn_myfriend.setTextColor(0xFF939393);


			btn_call_record.setTextColor(0xFF939393);
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Posts and messages from worker threads run there, and handleMessage touches views, so
	 * construction has to happen on the UI thread.
	 */
	private Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A non-empty pad shows the number results and hides the recents, delete-all and hint;
			// the save button shows only when nothing matched and checkMyFriend returns true. An
			// empty pad shows recents from callLogList with delete-all, and the hint only when the
			// log is null or empty.
			case 0:
				String phone = "";
				if(tv_phone != null)
				{
					phone = tv_phone.getText().toString();	
				}
				if (!TextUtils.isEmpty(phone)) {
					list_number.setVisibility(View.VISIBLE);
					list_recent.setVisibility(View.GONE);
					btn_delete.setVisibility(View.GONE);
					TvHint.setVisibility(View.GONE);
					if(searchphone != null && searchphone.size() > 0)
					{
						btn_saveFriend.setVisibility(View.GONE);
					}else{
						if(!(NewFriendDBManager.checkMyFriend(tv_phone.getText().toString())))
						{
							btn_saveFriend.setVisibility(View.GONE);
						}else{
							btn_saveFriend.setVisibility(View.VISIBLE);
						}
					}

					// A new adapter is built for every message, even when searchphone is null.
					KeyListAdapter keyAdapter = new KeyListAdapter(getActivity(), searchphone);
					list_number.setAdapter(keyAdapter);
				} else {
					list_number.setVisibility(View.GONE);
					list_recent.setVisibility(View.VISIBLE);
					btn_delete.setVisibility(View.VISIBLE);
					btn_saveFriend.setVisibility(View.GONE);
					TvHint.setVisibility(View.GONE);

					if (phone.equals("") && (callLogList == null || callLogList.size() <= 0)) {
						TvHint.setVisibility(View.VISIBLE);
					}
					LogListAdapter callLogAdapter = new LogListAdapter(getActivity(), callLogList);
					list_recent.setAdapter(callLogAdapter);
				}

				break;

			case 1:
				// The hint follows whether the log has entries; the save button is hidden and
				// delete-all shown.
				if((callLogList != null) && (callLogList.size() > 0))
				{
					TvHint.setVisibility(View.GONE);

				}else{
					TvHint.setVisibility(View.VISIBLE);
				}
				btn_saveFriend.setVisibility(View.GONE);
				btn_delete.setVisibility(View.VISIBLE);
				break;

			case 2:
				// Sent by the search box's empty-text timer. setFocusable(false) drops focus, and
				// setFocusableInTouchMode(true) makes the box focusable again so a later tap can
				// refocus it. The focus listener then makes the empty box transparent.
				et_search.setFocusable(false);
				et_search.setFocusableInTouchMode(true);
				break;

			}
		}
	};
}
