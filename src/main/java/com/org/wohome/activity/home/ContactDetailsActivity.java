/*
 * Shows one phone number's contact details on two tabs: a detail tab with call, video and message
 * buttons, and a history tab listing that number's calls grouped by day. onCreate reads the number
 * and name from the intent, then builds the views in order: the title bar supplies btn_right,
 * initnewView builds the history, and initPopupWindow prepares the more-menu. onStart then looks
 * up the name again, sets btn_right up as an add or more button, and calls refreshlist, which
 * rebuilds the grouped history that historyAdapter flattens into header and call rows. Public
 * static fields let other classes push a new name and number for onRestart to apply, and the edit
 * screen returns its result through onActivityResult.
 */
package com.org.wohome.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.dial.AddFriendActivity;
import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.dial.DialPageFragment;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.library.data.entity.CalllogCategory;
import com.org.wohome.library.tools.DateUtils;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人资料
 */
public class ContactDetailsActivity extends BaseActivity {
	private Button btn_right,btn_call,btn_video,btn_message,btn_call_detail,btn_call_history,btn_dele;
	private ImageView img_head;
	private TextView tv_name, tv_phone,tv_text;
	/**
	 * The contact on screen; every call, message and lookup handler reads these, and getExtra may
	 * replace the empty defaults with null when the intent lacks the extras.
	 */
	private String name = "", phone = "";
	private RelativeLayout rl_detail,phoneLayout,rl_call_history;
	private LinearLayout popup_Lagout;
	private ListView lv_callhistory;
	private PopupWindow popup = null;
	private LayoutInflater mInflater;
	private historyAdapter adapter;
	private List<CallLog> call_log;
	/**
	 * Day buckets rebuilt by setdata; the adapter derives every row position from them, so each
	 * refill must be followed by notifyDataSetChanged.
	 */
	private List<CalllogCategory> listData = new ArrayList<CalllogCategory>();
	private CalllogCategory calllogcategory;
	/**
	 * Bucket labels in order of first appearance in the call log; setdata keeps one category per
	 * label.
	 */
	private List<String> calllogtime = new ArrayList<String>();
	/**
	 * Row kinds returned by getItemViewType; they must stay 0 and 1 because getViewTypeCount
	 * returns 2 and ListView expects types below that count.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	
	/**
	 * Public so another class can request an update; this class only reads them in onRestart and
	 * resets them there and in onDestroy.
	 */
	public static boolean isrefush = false;
	public static String addname = "";
	public static String addphone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);
		// getExtra runs first because initView and initnewView already use phone to load the photo
		// and the call history.
		this.getExtra();
		this.initTitleBar();
		this.initView();
		this.initnewView();
		this.initPopupWindow();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// refreshDatas runs before refreshlist because it sets up btn_right, which refreshlist
		// then shows or hides.
		refreshDatas();
		refreshlist();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		refreshlist();
		// onStart follows onRestart, so refreshDatas then looks up the name and sets up the right
		// button again for any number adopted here.
		if(isrefush){
			// The shown contact is replaced only when both values are non-empty; the flag is
			// cleared either way, so an incomplete update is not retried.
			if("".equals(addname)||"".equals(addphone)){
				
			}else{
				name = addname;
				phone = addphone;
				setNameAndPhone();
			}
			isrefush = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics stops a later instance's onRestart from adopting this contact's
		// values.
		ContactDetailsActivity.addname = "";
		ContactDetailsActivity.addphone = "";
	}
	
	/**
	 * Builds listData in two passes over the call log for phone: the first collects one label per
	 * bucket, the second fills a CalllogCategory for each label with its matching calls.
	 */
	private void setdata(){
		call_log = CallLogApi.getCallLogListByNumber(phone);
		calllogtime.clear();
		listData.clear();
		for (int j = 0; j < call_log.size(); j++) {
			String time = DateUtils.timestampToDate(call_log.get(j)
					.getBeginTime(), "MM月dd日");
			long BeginTime = Long.parseLong(call_log.get(j).getBeginTime()
					.trim());
			long DurTime = System.currentTimeMillis() - BeginTime;
			float Hour = DurTime / (3600f * 1000f);
			// day_time is elapsed days plus 0.5, so only calls from the last 12 hours count as
			// today: a call 10 hours ago gives 0.417 + 0.5 = 0.917 and is labelled today, while
			// one 13 hours ago gives 0.542 + 0.5 = 1.04 and takes its MM月dd日 date label.
			float day_time = DurTime / (24 * 3600f * 1000f);
			day_time = day_time + 0.5f;
			if (day_time <= 1) {
				if (!calllogtime.contains("今天")) {
					calllogtime.add("今天");
				}
			} else {
				// The contains check keeps labels unique, so several calls on the same date share
				// one category.
				if (!calllogtime.contains(time)) {
					calllogtime.add(time);
				}
			}
		}
		
		for (int i = 0; i < calllogtime.size(); i++) {
			calllogcategory = new CalllogCategory(calllogtime.get(i));
			// Applies the first pass's test again to match each call against this category's
			// label.
			for (int j = 0; j < call_log.size(); j++) {
				String time = DateUtils.timestampToDate(call_log.get(j)
						.getBeginTime(), "MM月dd日");
				long BeginTime = Long.parseLong(call_log.get(j).getBeginTime()
						.trim());
				long DurTime = System.currentTimeMillis() - BeginTime;
				float Hour = DurTime / (3600f * 1000f);
				float day_time = DurTime / (24 * 3600f * 1000f);
				day_time = day_time + 0.5f;
				if (day_time <= 1
						&& calllogtime.get(i).equals("今天")) {
					calllogcategory.addItem(call_log.get(j));

				} else if (day_time > 1
					&&calllogtime.get(i).equals(time)) {
					calllogcategory.addItem(call_log.get(j));
				}
			}
			listData.add(calllogcategory);
		}
		// When the number has no calls, listData is empty and the explanatory text is shown in
		// place of the list.
		if(listData.size() == 0){
			lv_callhistory.setVisibility(ListView.GONE);
			tv_text.setVisibility(TextView.VISIBLE);
		}else{
			lv_callhistory.setVisibility(ListView.VISIBLE);
			tv_text.setVisibility(TextView.GONE);
		}
	}
	
	
	/**
	 * Looks up the tab and history views, fills listData before the adapter is attached, and wires
	 * the buttons; the two tab buttons swap the background image and which panel is visible.
	 */
	private void initnewView() {
		btn_call = (Button) findViewById(R.id.bt_voice);
		btn_video = (Button) findViewById(R.id.bt_video);
		btn_message = (Button) findViewById(R.id.bt_mess);
		btn_call_detail = (Button) findViewById(R.id.btn_call_detail);
		btn_call_history = (Button) findViewById(R.id.btn_call_history);
		rl_detail = (RelativeLayout) findViewById(R.id.detail);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		rl_call_history = (RelativeLayout) findViewById(R.id.rl_call_history);
		lv_callhistory = (ListView) findViewById(R.id.lv_callhistory);
		btn_dele = (Button) findViewById(R.id.btn_dele);
		tv_text = (TextView) findViewById(R.id.tv_text);
		// setdata needs lv_callhistory and tv_text, found above, because it toggles their
		// visibility.
		setdata();
		adapter = new historyAdapter();
		lv_callhistory.setAdapter(adapter);
		btn_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone))
					CallUtils.DialCallByAudio(ContactDetailsActivity.this,
							name, phone);
			}
		});
		btn_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone))
					CallUtils.DialCallByVideo(ContactDetailsActivity.this,
							name, phone);
			}
		});
		btn_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)){
					Intent intent_reply = new Intent(ContactDetailsActivity.this,
							MessageChatActivity.class);
					GroupConversation groupConversation = null;
					// Sends no group conversation, the number and a false LeaveMessage flag, the
					// same extras btn_send_message sends.
					intent_reply.putExtra("GroupConversation", groupConversation);
					intent_reply.putExtra("Number", phone);
					intent_reply.putExtra("LeaveMessage", false);
					ContactDetailsActivity.this.startActivity(intent_reply);
				}
			}
		});
		
		btn_call_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_detail.setBackgroundResource(R.drawable.n_phone_detail);
				phoneLayout.setVisibility(RelativeLayout.VISIBLE);
				rl_call_history.setVisibility(RelativeLayout.INVISIBLE);
				btn_dele.setVisibility(Button.GONE);
				// Returning to the detail tab, showRightButton restores btn_right, which the
				// history tab hides.
				showRightButton();
			}
		});
		btn_call_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_detail.setBackgroundResource(R.drawable.n_history_detail);
				phoneLayout.setVisibility(RelativeLayout.GONE);
				rl_call_history.setVisibility(RelativeLayout.VISIBLE);
				btn_dele.setVisibility(Button.VISIBLE);
				btn_right.setVisibility(Button.GONE);
			}
		});
		btn_dele.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			// With no history the delete button does nothing and no dialog opens.
			if(listData.size() != 0){
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ContactDetailsActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("是否删除好友通话记录");
				builder.setDisplayPosition(true);
				builder.setPositiveButton(
								ContactDetailsActivity.this
										.getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Removes this number's logs of types 3, 1 and 2, which
										// the adapter labels missed, incoming and outgoing; types
										// 4 to 6 are not passed here.
										CallLogApi.removeCalllogsByNumberAndType(phone,3);
										CallLogApi.removeCalllogsByNumberAndType(phone,1);
										CallLogApi.removeCalllogsByNumberAndType(phone,2);
										Toast.makeText(
												ContactDetailsActivity.this.getBaseContext(),
												"删除成功", Toast.LENGTH_SHORT)
												.show();
										// Flags the dial page to reload its log, then refreshlist
										// rebuilds this list and switches back to the detail tab.
										DialPageFragment.isrefreshLog = true;
										refreshlist();
									}
								});
				builder.setNegativeButton(
						ContactDetailsActivity.this
								.getString(R.string.cancel),
						null);
				builder.create().show();
			}

			}
		});
	}

	private void refreshlist(){
		// This resets to the detail tab as btn_call_detail does: the right button is shown when
		// refreshDatas allows it and the delete button is hidden.
		rl_detail.setBackgroundResource(R.drawable.n_phone_detail);
		phoneLayout.setVisibility(RelativeLayout.VISIBLE);
		rl_call_history.setVisibility(RelativeLayout.INVISIBLE);
		btn_dele.setVisibility(Button.GONE);
		showRightButton();
		setdata();
		// getCount and getItem read listData directly, so the list must be told that the rows were
		// rebuilt.
		if(adapter != null)
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 matches the edit launch from the popup menu, and only result code 3 is
		// read for an updated name or number.
		if(4 == requestCode && 3 == resultCode){
			if(data != null && data.getStringExtra("name") != null){
				name = data.getStringExtra("name");
				tv_name.setText(name);
			}
			if(data != null && data.getStringExtra("number") !=null){
				phone = data.getStringExtra("number");
				// Unlike setNameAndPhone, this shows the number as returned rather than formatted.
				Phone mPhone = ContactApi.getPhone(phone);// 通过phone 电话号码
				Bitmap img = mPhone.getPhoto(this);
				if(img != null)img_head.setImageBitmap(img);else img_head.setImageResource(R.drawable.default_photo_1);
				tv_phone.setText(phone);
			}
		}
	}
	
	private void getExtra() {
		// getStringExtra gives null for a missing extra, and that null replaces the empty
		// defaults.
		name = getIntent().getStringExtra("NAME");
		phone = getIntent().getStringExtra("PHONE");

	}

	/**
	 * 在onStart方法中更新数据显示
	 */
	private void refreshDatas() {
		// The name becomes empty when the number matches no user, and the call handlers then pass
		// that empty name.
		if(PhoneUtils.isExistUserByNumber(this, phone)){
			name = PhoneUtils.getUserNameByNumber(this, phone);
		}else{
			name = "";		}
		// For an unknown number, btn_right becomes an add button that opens AddFriendActivity;
		// showRightButton decides whether it is visible.
		if(!PhoneUtils.isExistUserByNumber(this, phone)){
			btn_right.setBackgroundResource(R.drawable.n_addfri_icon);
			btn_right.setText(R.string.Add);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ContactDetailsActivity.this,AddFriendActivity.class);
					// Passes the displayed text, which setNameAndPhone formats with
					// PhoneUtils.getReasonablePhoneNumber, so it may differ from phone.
					intent.putExtra("Number", tv_phone.getText().toString().trim());
					startActivity(intent);
				}
			});
		}else{
			// A known user gets the more-menu button, which is shown only when the activity was
			// opened with the action "friend".
			if("friend".equals(getIntent().getAction())){
				btn_right.setVisibility(Button.VISIBLE);
			}else{
				btn_right.setVisibility(Button.GONE);
			}
			btn_right.setBackgroundResource(R.drawable.n_edit_icon);
			btn_right.setText(R.string.More);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow();
				}
			});
		}

	}

	/** On the detail tab: add for a number that is no user, edit for a friend, else nothing. */
	private void showRightButton() {
		if(!PhoneUtils.isExistUserByNumber(this, phone) || "friend".equals(getIntent().getAction()))
			btn_right.setVisibility(Button.VISIBLE);
		else
			btn_right.setVisibility(Button.GONE);
	}

	/**
	 * Sets up the title and back button; btn_right is looked up and shown here, so refreshDatas,
	 * which sets its look and click handler, depends on this having run.
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText("个人详情");
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing with in_from_left and out_from_right plays the back transition.
				ContactDetailsActivity.this.finish();
				ContactDetailsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
	}

	/**
	 * The call and message buttons read phone and name at click time, so they follow later changes
	 * made by onRestart or onActivityResult.
	 */
	private void initView() {
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		setNameAndPhone();
		// 音频呼叫
		Button btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
		btn_call_audio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isVailable(phone))CallUtils.DialCallByAudio(ContactDetailsActivity.this, name, phone);
			}
		});
		
		// 视频呼叫
		Button btn_call_video = (Button) findViewById(R.id.btn_call_video);
		btn_call_video.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isVailable(phone))CallUtils.DialCallByVideo(ContactDetailsActivity.this, name, phone);
			}
		});
		
		// 音频呼叫
		Button btn_call_audio_2 = (Button) findViewById(R.id.btn_call_audio_2);
		btn_call_audio_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isVailable(phone))CallUtils.DialCallByAudio(ContactDetailsActivity.this, name, phone);
			}
		});
		
		// 视频呼叫
		Button btn_call_video_2 = (Button) findViewById(R.id.btn_call_video_2);
		btn_call_video_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isVailable(phone))CallUtils.DialCallByVideo(ContactDetailsActivity.this, name, phone);
			}
		});
		
		// 发起消息
		Button btn_send_message = (Button) findViewById(R.id.btn_send_message);
		btn_send_message.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.isVailable(phone)){
					Intent intent_reply = new Intent(ContactDetailsActivity.this,
							MessageChatActivity.class);
					GroupConversation groupConversation = null;
					intent_reply.putExtra("GroupConversation", groupConversation);
					intent_reply.putExtra("Number", phone);
					intent_reply.putExtra("LeaveMessage", false);
					ContactDetailsActivity.this.startActivity(intent_reply);
				}
			}
			
		});

	}

	private void setNameAndPhone() {

		// With no number, the name and number fields are cleared and the photo is left as the
		// layout sets it.
		if (StringUtils.isEmpty(phone)) {
			tv_phone.setText("");
			tv_name.setText("");
		}else{
			Phone mPhone = ContactApi.getPhone(phone);//通过phone 电话号码
			Bitmap img = mPhone.getPhoto(this);
			if(img != null)img_head.setImageBitmap(img);else img_head.setImageResource(R.drawable.default_photo_1);
			// The number is shown formatted, and the name comes from PhoneUtils rather than from
			// the name field, which this method leaves unchanged.
			tv_phone.setText(PhoneUtils.getReasonablePhoneNumber(phone));// 格式化号码
			tv_name.setText(PhoneUtils.getUserNameByNumber(this, phone));
		}

	}

	private void showPopupWindow() {
		// Slides the menu content in from the bottom, then shows the popup at the bottom of the
		// root view; popup and popup_Lagout come from initPopupWindow, which must run first.
		popup_Lagout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
		popup.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	private void initPopupWindow() {
		// Builds the more-menu once at full width and content height; each handler that closes it
		// also clears popup_Lagout's animation.
		View view = getLayoutInflater().inflate(R.layout.popupwindow_delete_contact, null);
		popup_Lagout = (LinearLayout) view.findViewById(R.id.popup_Lagout);
		popup = new PopupWindow(this);
		popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the popup or the back key dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);
		// A tap on the outer parent view closes the menu.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		btn_item_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ContactDetailsActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage("是否删除此好友");
				builder.setDisplayPosition(true);
				builder.setPositiveButton(
						ContactDetailsActivity.this
								.getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// Looks up the stored friend number matching the displayed,
								// formatted number, deletes that entry, flags the home, search and
								// dial screens to reload, and then closes this screen.
								String phone = FriendManager.getExitFriendNumber(ContactDetailsActivity.this, tv_phone.getText().toString().trim());
								DB_ContactManger.getInstance().delete(phone);
								HomePageFragment.isrefresh = true;
								SearchContactActivity.isrefreshLog = true;
								DialPageFragment.isrefreshLog = true;
								Toast.makeText(
										ContactDetailsActivity.this
												.getBaseContext(),
										ContactDetailsActivity.this
												.getString(R.string.delete_sucess),
										Toast.LENGTH_SHORT).show();
								finish();
							}
						});
				builder.setNegativeButton(
						ContactDetailsActivity.this
								.getString(R.string.cancel),
						null);
				builder.create().show();
				// The popup closes as soon as the dialog opens, whether or not the deletion is
				// then confirmed.
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		btn_item_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactDetailsActivity.this,EditContactActivity.class);
				intent.putExtra("NAME5", tv_name.getText().toString().trim());
				intent.putExtra("PHONE5", tv_phone.getText().toString().trim());
				// Request code 4 is the code onActivityResult checks for the edited name and
				// number.
				startActivityForResult(intent, 4);
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		btn_item_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();
				popup_Lagout.clearAnimation();
				// Closing the menu through the exit item still flags the home page to refresh.
				HomePageFragment.isrefresh = true;

			}
		});

	}
	
	/**
	 * Flattens listData into one list of rows in which each category contributes its getItemCount
	 * rows, the first being a day header and the rest calls.
	 */
	public class historyAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			// The total row count is the sum of each category's getItemCount.
			int total = 0;
			if (listData != null) {
				for (CalllogCategory category : listData) {
					total += category.getItemCount();
				}
				return total;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			// Walks the categories, subtracting each one's start offset: with counts 3 and 2,
			// position 4 gives index 1 in the second category, so getdata(1) is returned; a
			// position past the last row matches no category and returns null.
			if (listData != null && position >= 0 && position <= getCount()) {
				int categroyFirstIndex = 0;
				for (CalllogCategory category : listData) {
					int size = category.getItemCount();
					int categoryIndex = position - categroyFirstIndex;
					if (categoryIndex < size) {

						// Index 0 uses getItem, whose result getView reads as the header text;
						// other indices use getdata, whose result is read as a CallLog.
						if (categoryIndex == 0) {
							obj = category.getItem(categoryIndex);
						} else {
							obj = category.getdata(categoryIndex);
						}
						break;
					}
					categroyFirstIndex += size;
				}
				return obj;

			} else {
				return obj;
			}
		}

		@Override
		public long getItemId(int position) {
			return position; 
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			int type = TYPE_ITEM;
			// A position is a header only when it equals a category's start offset: with counts 3
			// and 2, positions 0 and 3 are headers and 1, 2 and 4 are calls.
			if (listData != null && position >= 0 && position <= getCount()) {
					int categroyFirstIndex = 0;
					for (CalllogCategory category : listData) {
						int size = category.getItemCount();
						int categoryIndex = position - categroyFirstIndex;
						if (categoryIndex == 0) {
							type = TYPE_CATEGORY_ITEM;
							break;
						}
						categroyFirstIndex += size;
					}
					return type;	
			} else {
				return type;
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ListView keeps one recycle pool per view type, so a convertView passed in is always
			// of the same row kind; each call fills a new ViewHolder and sets it as the tag.
			mInflater = LayoutInflater.from(ContactDetailsActivity.this);
			ViewHolder viewHolder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_CATEGORY_ITEM:
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.list_calllog_header, null);
				}
				TextView textView = (TextView) convertView.findViewById(R.id.header);
				String itemValue = (String) getItem(position);
				textView.setText(itemValue);
				break;
			case TYPE_ITEM:
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.listcontext, null);
				}
				viewHolder.tv_callnumber = (TextView) convertView.findViewById(R.id.tv_callnumber);
				viewHolder.tv_calltime = (TextView) convertView.findViewById(R.id.tv_calltime);
				viewHolder.tv_calldate = (TextView) convertView.findViewById(R.id.tv_calldate);
				CallLog item = (CallLog) getItem(position);
				viewHolder.tv_calldate.setText(item.getDuration());
				int type1 = item.getType();
				// The duration is shown in seconds: a negative value shows 0秒, under 60 shows
				// seconds only, and anything longer shows minutes and seconds, so 125 gives 2分5秒.
				long timeduration = Long.parseLong(item.getDuration().trim());
				String strdata;
				if (timeduration < 0L) {
					strdata = "0秒";
				} else if (timeduration < 60L) {
					strdata = timeduration + "秒";
				} else {
					strdata = timeduration / 60L + "分" + timeduration % 60L
							+ "秒";

				}
				viewHolder.iv_callimage = (ImageView) convertView.findViewById(R.id.iv_callicon);
				viewHolder.tv_calldate.setText(strdata);
				// The begin time is parsed as epoch milliseconds, as in setdata, and shown as
				// HH:mm; the day comes from the header row.
				long BeginTime = Long.parseLong(item.getBeginTime());
				SimpleDateFormat dfs2 = new SimpleDateFormat("HH:mm");
				String format_hour = dfs2.format(new Date(BeginTime));
				viewHolder.tv_calltime.setText(format_hour);
				// Types 1 to 3 show incoming, outgoing and missed, 4 and 5 show incoming and
				// outgoing video, and 6 reuses the missed icon and label; any other type leaves
				// the label and icon as the inflated or reused view had them.
				switch (type1) {
				case 1:
					viewHolder.iv_callimage.setImageResource(R.drawable.n_graycall);
					viewHolder.tv_callnumber.setText("来电");
					break;
				case 2:
					viewHolder.iv_callimage.setImageResource(R.drawable.n_graycallsend);
					viewHolder.tv_callnumber.setText("呼出");
					break;
				case 3:
					viewHolder.iv_callimage.setImageResource(R.drawable.n_redcall);
					viewHolder.tv_callnumber.setText("未接");
					break;
				case 4:
					viewHolder.iv_callimage.setImageResource(R.drawable.n_grayvideo);
					viewHolder.tv_callnumber.setText("来电视频");
					break;
				case 5:
					viewHolder.iv_callimage.setImageResource(R.drawable.n_grayvideosend);
					viewHolder.tv_callnumber.setText("呼出视频");
					break;
				case 6:
					viewHolder.iv_callimage.setImageResource(R.drawable.n_redcall);
					viewHolder.tv_callnumber.setText("未接");
					break;
				//no default
				}

				break;
			//no default
			}

			convertView.setTag(viewHolder);
			return convertView;
		}

	}
	
	/**
	 * Holds a call row's views; getView fills a new one on every call and stores it as the row's
	 * tag.
	 */
	class ViewHolder {
		private TextView tv_calltime;
		private TextView tv_callnumber;
		private TextView tv_calldate;
		private ImageView iv_callimage;
	}

}
