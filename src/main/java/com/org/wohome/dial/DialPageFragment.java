/*
 * Runs the dial tab: a keypad that edits a number and searches matching phones, a recent-call list
 * with swipe-to-delete, and a friend list read from a local SQLite table with name search and a
 * letter sidebar. Worker threads load the call log and phone matches into the shared fields
 * callLogList and searchphone. They then reach UIHandler, which rebuilds the list adapters on the
 * main thread. Friend data lives in searchfriends and is loaded on the main thread.
 * onActivityCreated must call initTitleBar before initView, because MenuSwitch uses btn_delete.
 * onResume reloads data according to the static refresh flags.
 */
package com.org.wohome.dial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.org.wohome.dial.Adapter.KeyListAdapter;
import com.org.wohome.dial.Adapter.LogListAdapter;
import com.org.wohome.dial.Adapter.MyFriendAdapter;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.home.Database.NewFriendDBManager;
import com.org.wohome.home.SidebarView;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;
import com.org.wohome.view.swipemenulistview.SwipeMenu;
import com.org.wohome.view.swipemenulistview.SwipeMenuCreator;
import com.org.wohome.view.swipemenulistview.SwipeMenuItem;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView;
import com.org.wohome.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the shared click and long-click listener for the keypad keys, tab buttons, call button
 * and save button. onClick and onLongClick dispatch on the view id.
 */
public class DialPageFragment extends Fragment implements OnClickListener,
		OnLongClickListener {

	private View mView;
	/**
	 * Filled on a worker thread by showCallLogList and read by position in the item-click and
	 * swipe-delete handlers; set to null in onDestroy.
	 */
	private List<CallLog> callLogList;// 通话记录队列
	/**
	 * Holds either the whole friend table or the latest name search hits; friend list clicks index
	 * into it by position.
	 */
	private List<Contactcontact> searchfriends;// SQLite好友

	private EditText et_search;

	private EditText tv_phone;
	private Button btn_keybord;
	private Button btn_saveFriend;
	private ListView list_number;
	private RelativeLayout rl1;
	private MyFriendAdapter friendadapter;
	private ListView list_my_firend;
	private Button btn_delete;
	private TextView TvHint;
	private SwipeMenuListView list_recent_call;
	private SwipeMenuListView list_recent;

	// 是否显示键盘
	private boolean showKeybord = true;

	// 刷新通话纪律Tag
	public static boolean isrefreshLog = false;

	/**
	 * When true, freshData reloads the whole friend table and resets the flag.
	 */
	public static boolean isrefreshFriend = false;
	// 拨打号码
	private String phonenumber = "";

	/**
	 * EditPhoneNum sets this true just before testing it, so deletion removes the character before
	 * the cursor; it goes back to false once the number is empty.
	 */
	private boolean phoneTextCursor = false;// 是否在光标前删除

	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment (the main
	 * thread). Message 0 rebuilds the number and log lists, 1 updates the hint and buttons, and 2
	 * takes focus off the search box.
	 */
	private Handler UIHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// With dial text present, this shows the phone matches from searchphone; with none, it
			// shows the call log in list_recent.
			case 0: {
				String phone = "";
				if (tv_phone != null) {
					phone = tv_phone.getText().toString();
				}
				if (!TextUtils.isEmpty(phone)) {
					list_number.setVisibility(View.VISIBLE);
					list_recent.setVisibility(View.GONE);
					btn_delete.setVisibility(View.GONE);
					TvHint.setVisibility(View.GONE);
					// The save-friend button shows only when there are no phone matches and
					// checkMyFriend does not report the number as a friend.
					if (searchphone != null && searchphone.size() > 0) {
						btn_saveFriend.setVisibility(View.GONE);
					} else {

						if (NewFriendDBManager.checkMyFriend(getActivity(),
								tv_phone.getText().toString()) == "true") {
							btn_saveFriend.setVisibility(View.GONE);
						} else {
							btn_saveFriend.setVisibility(View.VISIBLE);
						}
					}
					// A fresh adapter is built on every message over the current searchphone list.
					KeyListAdapter keyAdapter = new KeyListAdapter(
							getActivity(), searchphone);
					list_number.setAdapter(keyAdapter);
				} else {
					list_number.setVisibility(View.GONE);
					list_recent.setVisibility(View.VISIBLE);
					btn_delete.setVisibility(View.VISIBLE);
					btn_saveFriend.setVisibility(View.GONE);
					TvHint.setVisibility(View.GONE);
					if (phone.equals("") && callLogList == null
							|| callLogList.size() <= 0) {
						TvHint.setVisibility(View.VISIBLE);
					}
					LogListAdapter callLogAdapter = new LogListAdapter(
							getActivity(), callLogList);
					list_recent.setAdapter(callLogAdapter);
				}
				// list_recent_call on the call-record tab is refreshed in both branches, so the
				// two log views stay in step.
				list_recent_call.setAdapter(new LogListAdapter(getActivity(),
						callLogList));
			}
				break;
			// Shows the empty hint when the log is null or empty, and restores the delete button
			// in place of the save button.
			case 1: {
				if (callLogList != null && callLogList.size() > 0) {
					TvHint.setVisibility(View.GONE);
				} else {
					TvHint.setVisibility(View.VISIBLE);
				}
				btn_saveFriend.setVisibility(View.GONE);
				btn_delete.setVisibility(View.VISIBLE);
			}
				break;
			// Making the box unfocusable drops its focus, which fires the focus listener that
			// clears the background of an empty box; restoring focusable-in-touch lets a later tap
			// focus it again.
			case 2: {
				et_search.setFocusable(false);
				et_search.setFocusableInTouchMode(true);
			}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root parameters are not applied against the
		// container.
		mView = inflater.inflate(R.layout.dialpagefragment, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initTitleBar assigns btn_delete, which MenuSwitch inside initView uses, so it has to run
		// first.
		initTitleBar();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment, so edits made in other screens are picked up here.
		freshData();
	}

	/**
	 * Refreshes only what is needed: phone matches when text is entered, otherwise the call log if
	 * isrefreshLog is set, then friends if isrefreshFriend is set.
	 */
	private void freshData() {
		String phone = "";
		if (tv_phone != null) {
			phone = tv_phone.getText().toString();
		}
		if (!TextUtils.isEmpty(phone)) {
			// Re-runs the phone search so the match list reflects contact changes made while the
			// fragment was paused.
			SearchPhoneByNum(phone);
		} else if (isrefreshLog == true) {
			showCallLogList();
			isrefreshLog = false;
		}

		// Checked independently of the dial text, so friends can refresh even while a number is
		// typed.
		if (isrefreshFriend) {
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
		// Empties and drops the three shared lists; showCallLogList, SearchPhoneByNum and the
		// friend loaders rebuild them on the next use.
		super.onDestroy();
		if (callLogList != null) {
			callLogList.clear();
			callLogList = null;
		}
		if (searchfriends != null) {
			searchfriends.clear();
			searchfriends = null;
		}
		if (searchphone != null) {
			searchphone.clear();
			searchphone = null;
		}
	}

	/**
	 * Sets the title, hides the unused left and right buttons, and wires the
	 * delete-all-call-records button.
	 */
	private void initTitleBar() {
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText(getString(R.string.dial_title));

		Button btn_left = ((Button) mView.findViewById(R.id.btn_left));
		btn_left.setVisibility(View.GONE);
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		Button btn_right = ((Button) mView.findViewById(R.id.btn_right));
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Delete-all asks for confirmation only when the log has entries; otherwise it shows a
		// toast.
		btn_delete = ((Button) mView.findViewById(R.id.btn_delete));
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callLogList != null && callLogList.size() > 0) {
					new AlertDialog.Builder(getActivity())
							.setTitle("删除所有通话记录")
							.setIcon(R.drawable.default_head_img)
							.setMessage("确认删除吗？")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// After removing every record, the code raises
											// isrefreshLog and calls onResume directly so the
											// reload goes through freshData. That reload happens
											// only when the dial text is empty.
											com.huawei.rcs.call.CallLogApi
													.removeAll();
											isrefreshLog = true;
											onResume();
										}
									}).setNegativeButton("取消", null).create()
							.show();
				} else {
					Toast.makeText(getActivity(), "暂无可删除的通话记录",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * A touch anywhere on the page root hides the input method through Util.setInputMethod.
	 * Returning false lets child views still receive the touch.
	 */
	private void initView() {

		final RelativeLayout dial_Layout = (RelativeLayout) mView
				.findViewById(R.id.dial_Layout);
		dial_Layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.setInputMethod(getActivity(), dial_Layout.getWindowToken());
				return false;
			}
		});

		// 切换到键盘
		MenuSwitch(2);

		initRecentView();

		initFriendView();
		// 首次进入该Fragment
		initNumberView();
	}

	/**
	 * Sets up the call-record tab's swipe list: tapping a row dials, and swiping exposes a delete
	 * action for that number's records.
	 */
	private void initRecentView() {
		list_recent_call = (SwipeMenuListView) mView
				.findViewById(R.id.list_recent_call);

		TvHint = (TextView) mView.findViewById(R.id.tv_hint);

		SwipeMenuCreator creator = initCreator();

		list_recent_call.setMenuCreator(creator);
		list_recent_call.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String Number = "";
				String Name = "";
				// Null entries and a missing peer leave Number empty, and Util.isVailable then
				// blocks the call; the name and number are trimmed before dialling.
				if (callLogList != null && callLogList.get(position) != null
						&& callLogList.get(position).getPeerInfo() != null) {
					if (callLogList.get(position).getPeerInfo().getNumber() != null) {
						Number = callLogList.get(position).getPeerInfo()
								.getNumber().trim();
					}
					if (callLogList.get(position).getPeerInfo().getName() != null) {
						Name = callLogList.get(position).getPeerInfo().getName()
								.trim();
					}
				}

				if (Util.isVailable(Number)) {
					CallUtils.DialCallByVideo(getActivity(), Name, Number);
				}
			}
		});

		list_recent_call
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// The record type picks the prompt: types 2 and 5 use the outgoing-record
						// message, 4 and 1 the incoming one, and anything else the missed-call
						// one.
						final int type = callLogList.get(position).getType();
						String message = "";
						if (type == 2 || type == 5) {
							message = "确认删除此电话的呼出记录吗?";
						} else if (type == 4 || type == 1) {
							message = "确认删除此电话的呼入记录吗?";
						} else {
							message = "确认删除此电话的未接记录吗?";
						}

						new AlertDialog.Builder(getActivity())
								.setTitle("删除通话记录")
								.setIcon(R.drawable.default_head_img)
								.setMessage(message)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												// The type is mapped to the delete kind passed to
												// CallLogApi: for example, type 5 gives 2, type 1
												// gives 1, and type 3 falls through to 3.
												int delete_type = 0;

												if (type == 2 || type == 5) {
													delete_type = 2;
												} else if (type == 4
														|| type == 1) {
													delete_type = 1;
												} else {
													delete_type = 3;
												}

												// Removes every record of that peer number with the
												// chosen kind, not just the swiped row, then reloads
												// the log in the background.
												CallLogApi
														.removeCalllogsByNumberAndType(
																callLogList
																		.get(position)
																		.getPeerInfo()
																		.getNumber(),
																delete_type);
												showCallLogList();
											}
										}).setNegativeButton("取消", null)
								.create().show();
					}
				});
		// Starts the first background load; initNumberView starts another, and both end in message
		// 0.
		showCallLogList();

	}

	/**
	 * Builds one delete item per row, with a fixed background color, the delete icon and a width
	 * of 90dp; each swipe list gets its own creator.
	 */
	private SwipeMenuCreator initCreator() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem
						.setBackground(new ColorDrawable(Color
								.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		return creator;
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating the result: 90dp
	 * at density 2.0 gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 显示通话记录
	 */
	private void showCallLogList() {
		// The call log is read off the main thread. The worker assigns callLogList and then sends
		// message 0, so the adapters are built on the main thread only after the new list is in
		// place.
		new Thread(new Runnable() {
			@Override
			public void run() {
				callLogList = getLogData();
				UIHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 初始化好友界面
	 */
	private void initFriendView() {
		// Sets up the friend tab: the search box, the letter sidebar and the friend list.
		et_search = (EditText) mView.findViewById(R.id.et_search);
		// Gives the box a white rounded background while focused. On losing focus it turns
		// transparent only if the box is empty, so typed text keeps the background.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_search
							.setBackgroundResource(R.drawable.corner_bg_white);
				} else {
					if (et_search.getText().toString() == null
							|| "".equals(et_search.getText().toString())) {
						et_search.setBackgroundResource(android.R.color.transparent);
					}
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change runs the SQLite search synchronously on the main thread.
				// Clearing the box does not re-run it, so the last hits stay listed.
				if (!TextUtils.isEmpty(s)) {
					SearchContactsByName(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Once the box is emptied, the code waits 3000ms and sends message 2 to drop
				// focus, but only if the box is still empty then.
				if (TextUtils.isEmpty(s)) {
					UIHandler.postDelayed(new Runnable() {
						public void run() {
							if (TextUtils.isEmpty(et_search.getText()
									.toString())) {
								UIHandler.sendEmptyMessage(2);
							}
						}
					}, 3000);
				}
			}
		});

		SidebarView sidebarView_main = (SidebarView) mView
				.findViewById(R.id.sidebarView_main);
		sidebarView_main.setVisibility(View.VISIBLE);

		TextView textView_dialog = (TextView) mView
				.findViewById(R.id.textView_dialog);
		sidebarView_main.setTextView(textView_dialog);
		sidebarView_main
				.setOnLetterClickedListener(new SidebarView.OnLetterClickedListener() {

					public void onLetterClicked(String str) {
						// Jumps to the first friend under the clicked letter, using only its first
						// character. It does nothing before the adapter exists or while the list
						// is empty.
						if (searchfriends != null && searchfriends.size() > 0
								&& friendadapter != null) {
							int position = friendadapter
									.getPositionForSection(str.charAt(0));
							list_my_firend.setSelection(position);
						}
					}
				});

		list_my_firend = (ListView) mView.findViewById(R.id.list_my_firend);
		list_my_firend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes searchfriends, the same list the adapter shows. The details
				// screen gets the trimmed name and number plus fixed extras for duration, type,
				// source, delete flag and begin time.
				Contactcontact contact = searchfriends.get(position);
				String Number = "";
				String Name = "";
				if (contact != null && contact.getPhone() != null) {
					Number = contact.getPhone().trim();
				}
				if (contact != null && contact.getName() != null) {
					Name = contact.getName().trim();
				}
				Intent intent = new Intent(getActivity(),
						ContactDetailsactivity.class);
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

		// Touching the friend list hides the input method and leaves the touch unconsumed, so
		// scrolling still works.
		list_my_firend.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Util.setInputMethod(getActivity(),
						list_my_firend.getWindowToken());
				return false;
			}
		});

	}

	/**
	 * Does nothing before initNumberView has assigned rl1.
	 */
	public void showKeyboard() {
		if (rl1 != null) {
			rl1.setVisibility(View.VISIBLE);
			setShowKeybord(true);
		}
	}

	public boolean isShowKeybord() {
		return showKeybord;
	}

	public void setShowKeybord(boolean showKeybord) {
		this.showKeybord = showKeybord;
	}

	/**
	 * 初始化拨号盘
	 */
	@SuppressLint("NewApi")
	private void initNumberView() {
		// Sets up the keypad: the number field without a system keyboard, the digit keys, clear,
		// call, and the match and recent lists shown under the number.
		rl1 = (RelativeLayout) mView.findViewById(R.id.rl1);
		btn_saveFriend = (Button) mView.findViewById(R.id.save_friends);
		tv_phone = (EditText) mView.findViewById(R.id.tv_phone);
		btn_saveFriend.setOnClickListener(this);
		tv_phone.setText("");
		// On ACTION_DOWN the cursor is made visible. Returning false lets the EditText still
		// handle the tap and move the cursor.
		tv_phone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv_phone.setCursorVisible(true);
				}
				return false;
			}
		});
		{
			// On API 10 and below, TYPE_NULL keeps the input method away. Newer versions hide the
			// soft input and call setShowSoftInputOnFocus(false) reflectively, so the field can
			// hold a cursor without popping the system keyboard. Any failure is printed and
			// ignored.
			if (Build.VERSION.SDK_INT <= 10) {
				tv_phone.setInputType(InputType.TYPE_NULL);
			} else {
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				try {
					Class<EditText> cls = EditText.class;
					Method setShowSoftInputOnFocus = cls.getMethod(
							"setShowSoftInputOnFocus", boolean.class);
					setShowSoftInputOnFocus.setAccessible(true);
					setShowSoftInputOnFocus.invoke(tv_phone, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		Button btn_clear = (Button) mView.findViewById(R.id.btn_clear);
		btn_clear.setVisibility(View.VISIBLE);
		btn_clear.setOnClickListener(this);
		// A long press clears the whole number and hides the save button. Returning false leaves
		// the event unconsumed.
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

		// Key ids map to characters in onClick: num1–num9 give digits 1–9, num10 gives '*', num11
		// gives '0' and num12 gives '#'.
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
		// A long press on the 0 key inserts '+' through onLongClick instead.
		btn_num11.setOnLongClickListener(this);
		Button btn_num12 = (Button) mView.findViewById(R.id.btn_num12);
		btn_num12.setOnClickListener(this);

		Button btn_call = (Button) mView.findViewById(R.id.btn_call);
		btn_call.setOnClickListener(this);

		list_number = (ListView) mView.findViewById(R.id.list_number);
		list_number.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String Number = "";
				String Name = "";
				// Dials the tapped match using its number and nickname, trimmed; an empty or
				// invalid number is not dialled.
				if (searchphone != null && searchphone.get(position) != null) {
					if (searchphone.get(position).getNumber() != null) {
						Number = searchphone.get(position).getNumber().trim();
					}
					if (searchphone.get(position).getNickName() != null) {
						Name = searchphone.get(position).getNickName().trim();
					}
				}
				if (Util.isVailable(Number)) {
					CallUtils.DialCallByVideo(getActivity(), Name, Number);
				}
			}
		});
		list_number.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 2 is MotionEvent.ACTION_MOVE. Dragging the list collapses the keypad and
				// relabels the toggle button, which needs btn_keybord already assigned by
				// MenuSwitch.
				if (event.getAction() == 2) {
					if (rl1.getVisibility() == View.VISIBLE) {
						rl1.setVisibility(View.GONE);
						setShowKeybord(false);
						btn_keybord.setTextColor(0xff939393);
						btn_keybord.setText("显示键盘");
					}
				}
				return false;
			}
		});

		// The call log shown on the keypad tab while no number is typed; message 0 swaps it with
		// list_number.
		list_recent = (SwipeMenuListView) mView.findViewById(R.id.list_recent);

		SwipeMenuCreator creator = initCreator();

		list_recent.setMenuCreator(creator);

		list_recent.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String Number = "";
				String Name = "";
				if (callLogList != null && callLogList.get(position) != null
						&& callLogList.get(position).getPeerInfo() != null) {
					if (callLogList.get(position).getPeerInfo().getNumber() != null) {
						Number = callLogList.get(position).getPeerInfo()
								.getNumber().trim();
					}
					if (callLogList.get(position).getPeerInfo().getName() != null) {
						Name = callLogList.get(position).getPeerInfo().getName()
								.trim();
					}
				}

				if (Util.isVailable(Number)) {
					CallUtils.DialCallByVideo(getActivity(), Name, Number);
				}
			}
		});

		// Uses the same confirm-then-delete flow as the call-record tab, keyed on the swiped row's
		// type and peer number.
		list_recent
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						final int type = callLogList.get(position).getType();
						String message = "";
						if (type == 2 || type == 5) {
							message = "确认删除此电话的呼出记录吗?";
						} else if (type == 4 || type == 1) {
							message = "确认删除此电话的呼入记录吗?";
						} else {
							message = "确认删除此电话的未接记录吗?";
						}

						new AlertDialog.Builder(getActivity())
								.setTitle("删除通话记录")
								.setIcon(R.drawable.default_head_img)
								.setMessage(message)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												int delete_type = 0;

												if (type == 2 || type == 5) {
													delete_type = 2;
												} else if (type == 4
														|| type == 1) {
													delete_type = 1;
												} else {
													delete_type = 3;
												}

												CallLogApi
														.removeCalllogsByNumberAndType(
																callLogList
																		.get(position)
																		.getPeerInfo()
																		.getNumber(),
																delete_type);
												showCallLogList();
											}
										}).setNegativeButton("取消", null)
								.create().show();
					}
				});

		list_recent.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == 2) {
					if (rl1.getVisibility() == View.VISIBLE) {
						rl1.setVisibility(View.GONE);
						setShowKeybord(false);
						btn_keybord.setTextColor(0xff939393);
						btn_keybord.setText("显示键盘");
					}
				}
				return false;
			}
		});

		// This load runs in addition to the one started by initRecentView.
		showCallLogList();

	}

	/**
	 * Called only from the worker thread in showCallLogList; it passes the fixed arguments 0 and
	 * 40 to CallLogApi.getCallLogList.
	 */
	private List<CallLog> getLogData() {
		List<CallLog> list = com.huawei.rcs.call.CallLogApi.getCallLogList(0,
				40);
		return list;
	}

	private List<ContactCallLog> getLogData2() {
		List<ContactCallLog> list = com.huawei.rcs.call.CallLogApi
				.getContactCallLogList(0, 0);
		return list;
	}

	/**
	 * 初始化好友数据
	 */
	private List<Contactcontact> initFriendData() {
		// Reads every row of the "test" table into contacts carrying name, phone and an index
		// letter.
		DBHelper db = DBHelper.getInstance(getActivity());
		Cursor cursor = db.query("test", null, null, null);
		List<Contactcontact> friends = new ArrayList<Contactcontact>();

		if (cursor.moveToFirst()) {
			boolean haveNext = true;
			while (haveNext) {
				Contactcontact contact = new Contactcontact(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("phone")), null);
				String firstLetter = cursor.getString(cursor.getColumnIndex("letter"));
				// Only a single uppercase A–Z letter is kept. Values such as "a", "AB", an empty
				// string or null all become "#".
				if (firstLetter != null && firstLetter.matches("[A-Z]")) {
					contact.setFirstLetter(firstLetter);
				} else {
					contact.setFirstLetter("#");
				}
				friends.add(contact);
				haveNext = cursor.moveToNext();

			}
		}
		cursor.close();
		try {// "#"排在最后
			// Sorts "#" after every letter and orders the rest by compareTo. For example, letters
			// B, #, A become A, B, #. Collections.sort is stable, so friends under the same letter
			// keep their row order. Any exception is printed and the list is returned as it
			// stands.
			Collections.sort(friends, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact lhs, Contactcontact rhs) {
					return (lhs.getFirstLetter().equals("#") ? (rhs
							.getFirstLetter().equals("#") ? 0 : 1) : rhs
							.getFirstLetter().equals("#") ? -1 : lhs
							.getFirstLetter().compareTo(rhs.getFirstLetter()));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return friends;
	}

	/**
	 * 按名字或手机号搜索好友
	 */
	private void SearchContactsByName(String contactName) {
		// Reuses the existing list object, clearing it, rather than allocating a new one.
		if (searchfriends != null) {
			searchfriends.clear();
		} else {
			searchfriends = new ArrayList<Contactcontact>();
		}
		DBHelper db = DBHelper.getInstance(getActivity());
		// 转义单引号，避免拼接SQL出错
		String keyword = contactName.replace("'", "''");
		// Matches the keyword anywhere in either the name or the phone column.
		Cursor cursor = db.query("test", null, "name like '%" + keyword
				+ "%' or phone like '%" + keyword + "%'", null);
		if (cursor.moveToFirst()) {
			boolean haveNext = true;
			while (haveNext) {
				Contactcontact contact = new Contactcontact(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("phone")), null);
				String firstLetter = cursor.getString(cursor.getColumnIndex("letter"));
				if (firstLetter != null && firstLetter.matches("[A-Z]")) {
					contact.setFirstLetter(firstLetter);
				} else {
					contact.setFirstLetter("#");
				}

				searchfriends.add(contact);
				haveNext = cursor.moveToNext();

			}
		}
		cursor.close();
		try {// "#"排在最后
			Collections.sort(searchfriends, new Comparator<Contactcontact>() {
				@Override
				public int compare(Contactcontact lhs, Contactcontact rhs) {
					return (lhs.getFirstLetter().equals("#") ? (rhs
							.getFirstLetter().equals("#") ? 0 : 1) : rhs
							.getFirstLetter().equals("#") ? -1 : lhs
							.getFirstLetter().compareTo(rhs.getFirstLetter()));
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Hits use the same "#"-last ordering as the full list before being shown.
		showFriendList(searchfriends);
	}

	/**
	 * 显示好友列表
	 */
	private void showFriendList(List<Contactcontact> searchfriends) {
		// An empty or null list hides the view. The first non-empty list creates the adapter, and
		// later lists refresh it. The parameter shadows the field of the same name.
		if (searchfriends != null && searchfriends.size() > 0) {
			list_my_firend.setVisibility(View.VISIBLE);
			if (friendadapter == null) {
				friendadapter = new MyFriendAdapter(getActivity(), searchfriends);
				list_my_firend.setAdapter(friendadapter);
			} else {
				friendadapter.RefreshContactList(searchfriends);
			}
		} else {
			list_my_firend.setVisibility(View.GONE);
		}
	}

	/**
	 * The latest phone match list, replaced only on the main thread after the staleness check in
	 * SearchPhoneByNum.
	 */
	private List<Phone> searchphone;

	/**
	 * 按数字搜索号码
	 */
	private void SearchPhoneByNum(final String phone) {
		// Each call starts its own thread. Iterations 0–9 each sleep 50ms, about 500ms in all,
		// before iteration 10 runs ContactApi.searchPhone, posts the result and sleeps once more.
		// If "13" and then "138" are typed quickly, both searches run, but the "13" result is
		// dropped when it arrives because the text is already "138".
		Runnable runnble_SearchPhoneByNum = new Runnable() {
			@Override
			public void run() {
				for (int timeNum = 0; timeNum <= 10; timeNum++) {
					if (timeNum >= 10) {
						final List<Phone> result = ContactApi.searchPhone(phone, 1, true);
						UIHandler.post(new Runnable() {
							@Override
							public void run() {
								if (tv_phone == null
										|| !phone.equals(tv_phone.getText().toString())) {
									return;
								}
								// The old list is cleared unless it is the same object.
								// dispatchMessage then handles message 0 synchronously in this
								// main-thread runnable instead of queueing it.
								if (searchphone != null && searchphone != result) {
									searchphone.clear();
								}
								searchphone = result;
								UIHandler.dispatchMessage(UIHandler.obtainMessage(0));
							}
						});
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread threadTimer = new Thread(runnble_SearchPhoneByNum);
		threadTimer.start();
	}

	/**
	 * 根据电话号码查找名字
	 */
	private String initNameByNumber(String number) {
		// Scans the whole table and returns the name of the first row whose phone equals the
		// number exactly. It returns "" for an invalid number or no match.
		String s = "";
		if (!Util.isVailable(number)) {
			return s;
		}
		DBHelper db = DBHelper.getInstance(getActivity());
		Cursor cursor = db.query("test", null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			boolean haveNext = true;
			while (haveNext) {
				String Phone = cursor.getString(cursor.getColumnIndex("phone"));
				if (number.equals(Phone)) {
					s = cursor.getString(cursor.getColumnIndex("name"));
					break;
				}
				haveNext = cursor.moveToNext();
			}
		}
		cursor.close();
		return s;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tab buttons switch panels and reload that panel's data.
		case R.id.btn_call_record: {
			MenuSwitch(0);
			showCallLogList();
		}
			break;
		case R.id.btn_myfriend: {
			MenuSwitch(1);
			searchfriends = initFriendData();
			showFriendList(searchfriends);
		}
			break;
		case R.id.btn_keybord: {
			MenuSwitch(2);
			// Choosing the keypad tab also reopens a keypad that a list drag had collapsed.
			if (rl1.getVisibility() == View.GONE) {
				rl1.setVisibility(View.VISIBLE);
				setShowKeybord(true);
			}

		}
			break;
		case R.id.save_friends: {
			SaveFriends();
		}
			break;

		case R.id.btn_num1: {
			EditPhoneNum("1", 0);
		}
			break;
		case R.id.btn_num2: {
			EditPhoneNum("2", 0);
		}
			break;
		case R.id.btn_num3: {
			EditPhoneNum("3", 0);
		}
			break;
		case R.id.btn_num4: {
			EditPhoneNum("4", 0);
		}
			break;
		case R.id.btn_num5: {
			EditPhoneNum("5", 0);
		}
			break;
		case R.id.btn_num6: {
			EditPhoneNum("6", 0);
		}
			break;
		case R.id.btn_num7: {
			EditPhoneNum("7", 0);
		}
			break;
		case R.id.btn_num8: {
			EditPhoneNum("8", 0);
		}
			break;
		case R.id.btn_num9: {
			EditPhoneNum("9", 0);
		}
			break;
		case R.id.btn_num10: {
			EditPhoneNum("*", 0);
		}
			break;
		case R.id.btn_num11: {
			EditPhoneNum("0", 0);
		}
			break;
		case R.id.btn_num12: {
			EditPhoneNum("#", 0);
		}
			break;
		case R.id.btn_clear: {
			EditPhoneNum("", 1);
		}
			break;
		case R.id.btn_call: {
			// Dials the trimmed text with the name from initNameByNumber, which may be "". Nothing
			// happens if Util.isVailable rejects the number.
			String mPhone = tv_phone.getText().toString().trim();
			String name = initNameByNumber(mPhone);
			if (Util.isVailable(mPhone)) {
				CallUtils.DialCallByVideo(getActivity(), name, mPhone);
			}
		}
			break;

		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns true for every view, consuming the long press, so releasing the 0 key does not
		// also insert "0".
		switch (v.getId()) {
		case R.id.btn_num11:
			EditPhoneNum("+", 0);
			break;
		}
		return true;
	}

	/**
	 * If checkMyFriend reports the typed number as a friend, a toast is shown; otherwise
	 * AddFriendActivity opens with the number.
	 */
	private void SaveFriends() {
		String phone = tv_phone.getText().toString();
		if (NewFriendDBManager.checkMyFriend(getActivity(), phone) == "true") {
			Toast.makeText(getActivity(), "此号码已在我的好友中！", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(getActivity(), AddFriendActivity.class);
			intent.putExtra("Number", phone);
			startActivity(intent);
		}
	}

	/**
	 * Type 0 inserts num at the cursor, type 1 deletes the character before the cursor, and type 2
	 * appends num while the number is shorter than 11 characters.
	 */
	private void EditPhoneNum(String num, int Type) {
		switch (Type) {
		case 0: {
			int index_insert = tv_phone.getSelectionStart();
			StringBuffer sb_insert = new StringBuffer(tv_phone.getText()
					.toString());
			// Insert example: with "1358" and the cursor at 2, inserting "9" gives "13958", and
			// the cursor moves to 3.
			phonenumber = sb_insert.insert(index_insert, num).toString();
			tv_phone.setText(phonenumber);
			Selection.setSelection(tv_phone.getText(), index_insert + 1);

			SearchPhoneByNum(phonenumber);
		}
			break;
		case 1: {
			// Delete example: with "13958" and the cursor at 3, the character at index 2 is
			// removed, giving "1358", and the cursor moves to 2. With the cursor at 0, nothing is
			// removed.
			int index = 0;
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
			if (index > 0) {
				Selection.setSelection(tv_phone.getText(), index - 1);
			}
			// An empty number hides the cursor and reloads the call log; message 0 then shows the
			// log and hides the match list. A non-empty number searches again.
			if (phonenumber.length() <= 0) {
				tv_phone.setCursorVisible(false);
				phoneTextCursor = false;
				showCallLogList();
			} else {
				SearchPhoneByNum(phonenumber);
			}
		}
			break;
		case 2: {
			// Once the number reaches 11 characters, num is dropped but the text is still
			// rewritten.
			if (phonenumber.length() < 11) {
				phonenumber = phonenumber + num;
			}
			tv_phone.setText(phonenumber);
		}
			break;
		}
	}

	/**
	 * Looks up the tab views and re-binds their listeners on every call, and stores btn_keybord.
	 * btn_delete must already be assigned. Tab 0 shows recent calls, 1 shows friends and 2 shows
	 * the keypad; the chosen tab's button gets one text color and the others another.
	 */
	private void MenuSwitch(int menuId) {
		final Button btn_call_record = (Button) mView
				.findViewById(R.id.btn_call_record);
		btn_call_record.setOnClickListener(this);
		final Button btn_myfriend = (Button) mView
				.findViewById(R.id.btn_myfriend);
		btn_myfriend.setOnClickListener(this);
		btn_keybord = (Button) mView.findViewById(R.id.btn_keybord);
		btn_keybord.setOnClickListener(this);
		final RelativeLayout rl_callnum = (RelativeLayout) mView
				.findViewById(R.id.rel_callnum);
		final RelativeLayout rl_myfriend = (RelativeLayout) mView
				.findViewById(R.id.rl_myfriend);
		final RelativeLayout rl_recent_calls = (RelativeLayout) mView
				.findViewById(R.id.rl_recent_calls);

		switch (menuId) {
		case 0: {
			btn_delete.setVisibility(View.VISIBLE);
			rl_recent_calls.setVisibility(View.VISIBLE);
			rl_myfriend.setVisibility(View.GONE);
			rl_callnum.setVisibility(View.GONE);
			btn_keybord.setTextColor(0xff939393);
			btn_keybord.setText(R.string.dial_menu_3);
			btn_myfriend.setTextColor(0xff939393);
			btn_call_record.setTextColor(0xfffe8100);
		}
			break;
		case 1: {
			btn_delete.setVisibility(View.GONE);
			rl_recent_calls.setVisibility(View.GONE);
			rl_myfriend.setVisibility(View.VISIBLE);
			rl_callnum.setVisibility(View.GONE);
			btn_keybord.setTextColor(0xff939393);
			btn_keybord.setText(R.string.dial_menu_3);
			btn_myfriend.setTextColor(0xfffe8100);
			btn_call_record.setTextColor(0xff939393);
		}
			break;
		case 2: {
			btn_delete.setVisibility(View.VISIBLE);
			rl_recent_calls.setVisibility(View.GONE);
			rl_myfriend.setVisibility(View.GONE);
			rl_callnum.setVisibility(View.VISIBLE);
			btn_keybord.setTextColor(0xfffe8100);
			btn_keybord.setText(R.string.dial_menu_3);
			btn_myfriend.setTextColor(0xff939393);
			btn_call_record.setTextColor(0xff939393);
		}
			break;
		}
	}

}
