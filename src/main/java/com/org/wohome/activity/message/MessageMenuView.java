/*
 * Builds a message panel made of a row of three tab buttons above a ViewPager, plus a new-message
 * banner and a send-status line. Callers clear the page list with resetMessageView, append pages
 * with the add methods, and then call showMessageView, which creates or refreshes the pager
 * adapter and moves to the chosen page. Pager positions follow the order the add methods were
 * called in, while the buttons always map to positions 0, 1 and 2. The static menuId remembers the
 * selected page across instances, and setSendMessageView starts timers that later hide the status
 * line or broadcast a send-status event.
 */
package com.org.wohome.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.MyHomeShared;
import com.org.wohome.activity.message.adapter.MessageAcceptAdapter;
import com.org.wohome.activity.message.adapter.MessageSendAdapter;
import com.org.wohome.activity.message.adapter.MissedCallsAdapter;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own page-change and click listener, so swipes and button taps both end in
 * changeMenu.
 */
public class MessageMenuView extends LinearLayout implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private final static String TAG = "MessageMenuView";

	/**
	 * Status types for setSendMessageView: the long type starts the 30 second wait, the short type
	 * hides the status after 3 seconds.
	 */
	public static final int MSG_UI_SHOW_TYPE_LONGTIME = 256;
	public static final int MSG_UI_SHOW_TYPE_SHARTTIME = 512;

	private TextView send_status;
	private TextView new_message;

	private Button btn_send;
	private Button btn_later;
	private Button btn_missed;

	private View img_send_warn;
	private View img_later_warn;
	private View img_missed_warn;

	private ViewPager pager;

	public static final int DEFAULT_MENU_ID = -1;

	/**
	 * Static, so every instance shares it; showMessageView falls back to it when given 0 or less,
	 * so a request for page 0 shows whatever page is stored here.
	 */
	public static int menuId = 0;

	/**
	 * Pages in the order the add methods appended them; PageAdapter keeps this same list object,
	 * not a copy.
	 */
	private List<View> Views;

	private PageAdapter mPagerAdapter;

	private ListView list_sendMessage;
	private MessageSendAdapter sendMessageAdapter;

	private ListView list_acceptMessage;
	private MessageAcceptAdapter acceptMessageAdapter;

	private ListView list_missedCall;
	private MissedCallsAdapter missedCallsAdapter;

	/**
	 * True from a long-type status until a short-type status arrives; the timer thread reads it
	 * when its wait ends.
	 */
	private boolean isSending = false;
	/**
	 * Milliseconds before the send-status broadcast; showingtime is how long a short-type status
	 * stays visible.
	 */
	private int Maxwaitingtime = 30 * 1000;
	private int showingtime = 3 * 1000;

	/**
	 * Unlike the XML constructor, this one neither inflates the layout nor looks up the child
	 * views.
	 */
	public MessageMenuView(Context context) {
		super(context);
		Views = new ArrayList<View>();
	}

	public MessageMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Views = new ArrayList<View>();
		initMessageMenuView();
	}

	private void initMessageMenuView() {
		DebugLogs.i(TAG, "initMessageMenuView...");
		LayoutInflater.from(getContext()).inflate(
				R.layout.messagemenupager, this, true);
		btn_later = (Button) findViewById(R.id.btn_later);
		btn_later.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_missed = (Button) findViewById(R.id.btn_missed);
		btn_missed.setOnClickListener(this);

		img_later_warn = findViewById(R.id.img_later_warn);
		img_later_warn.setVisibility(View.GONE);
		img_send_warn = findViewById(R.id.img_send_warn);
		img_send_warn.setVisibility(View.GONE);
		img_missed_warn = findViewById(R.id.img_missed_warn);
		img_missed_warn.setVisibility(View.GONE);

		new_message = (TextView) findViewById(R.id.new_message);
		new_message.setVisibility(View.GONE);
		new_message.setOnClickListener(this);

		send_status = (TextView) findViewById(R.id.send_status);
		send_status.setVisibility(View.GONE);

		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to four pages on each side of the current one attached, so a pager of up to
		// five pages never destroys a page while swiping.
		pager.setOffscreenPageLimit(4);
		pager.setOnPageChangeListener(this);
	}

	/**
	 * Stores the id, highlights the matching button in red, and sets the banner and status line
	 * for that tab; ids other than 0 to 2 only update the stored id.
	 */
	public void changeMenu(int menuId) {
		MessageMenuView.menuId = menuId;
		switch (menuId) {
		case 0:
			btn_later.setTextColor(getResources().getColor(R.color.red));
			btn_later.setBackgroundResource(R.drawable.have_focus);
			btn_send.setTextColor(getResources().getColor(R.color.black));
			btn_send.setBackgroundResource(R.drawable.no_focus);
			btn_missed.setTextColor(getResources().getColor(R.color.black));
			btn_missed.setBackgroundResource(R.drawable.no_focus);
			// isNewMessageWarn also writes the unread count into the banner text before it is
			// shown.
			if(isNewMessageWarn()){
				new_message.setVisibility(View.VISIBLE);
			}else{
				new_message.setVisibility(View.GONE);
			}
			send_status.setVisibility(View.GONE);
			break;
		case 1:
			btn_later.setTextColor(getResources().getColor(R.color.black));
			btn_later.setBackgroundResource(R.drawable.no_focus);
			btn_send.setTextColor(getResources().getColor(R.color.red));
			btn_send.setBackgroundResource(R.drawable.have_focus);
			btn_missed.setTextColor(getResources().getColor(R.color.black));
			btn_missed.setBackgroundResource(R.drawable.no_focus);
			new_message.setVisibility(View.GONE);
			if(isSending){
				send_status.setVisibility(View.VISIBLE);
			}else {
				send_status.setVisibility(View.GONE);
			}
			break;
		case 2:
			btn_later.setTextColor(getResources().getColor(R.color.black));
			btn_later.setBackgroundResource(R.drawable.no_focus);
			btn_send.setTextColor(getResources().getColor(R.color.black));
			btn_send.setBackgroundResource(R.drawable.no_focus);
			btn_missed.setTextColor(getResources().getColor(R.color.red));
			btn_missed.setBackgroundResource(R.drawable.have_focus);
			new_message.setVisibility(View.GONE);
			send_status.setVisibility(View.GONE);
			// Clears the persisted missed-call flag, so opening this tab also keeps the mark
			// hidden on later setMessageWarn calls.
			MyHomeShared.setLeakageWarn(getContext(), false);
			img_missed_warn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setMessageWarn(int menuId) {
		DebugLogs.i(TAG, "setMessageWarn...");
		if(isNewMessageWarn()){
			img_later_warn.setVisibility(View.VISIBLE);
		}else{
			img_later_warn.setVisibility(View.GONE);
		}
		// The missed-call mark's final visibility comes from the stored flag just below, whatever
		// menuId is; showMessageView calls changeMenu first, so on tab 2 that flag is already
		// cleared.
		if(menuId == 2){
			img_missed_warn.setVisibility(View.GONE);
		}
		if(MyHomeShared.getLeakageWarn(getContext())){
			img_missed_warn.setVisibility(View.VISIBLE);
		}else{
			img_missed_warn.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the unread list held by the MessageManager singleton; with 3 unread messages the
	 * banner reads hint 1, then "3", then hint 2. A null or empty list returns false and leaves
	 * the banner text unchanged.
	 */
	public boolean isNewMessageWarn(){
		DebugLogs.i(TAG, "isNewMessageWarn...");
		boolean isWarn = false;
		List<com.huawei.rcs.message.Message> unReadMessageList = MessageManager.getInstance().unReadMessageList;
		if(unReadMessageList != null && !unReadMessageList.isEmpty()){
			new_message.setText(getContext().getString(R.string.Message_new_hint_1) + unReadMessageList.size() + getContext().getString(R.string.Message_new_hint_2));
			isWarn = true;
		}
		return isWarn;
	}

	/**
	 * The page is inflated with no parent because the pager attaches it later; the ListView is
	 * returned to the caller.
	 */
	public ListView addMissedCallView(List<Contactcontact> list_call) {
		DebugLogs.i(TAG, "addMissedCallView...");
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.missed_calls_list, null);
		list_missedCall = (ListView) view.findViewById(R.id.list_missedCall);

		showMissedCallView(list_call);

		Views.add(view);
		return list_missedCall;
	}

	/**
	 * Builds a fresh adapter on every call; a null or empty list only hides the ListView.
	 */
	public void showMissedCallView(List<Contactcontact> list_call) {
		DebugLogs.i(TAG, "showMissedCallView...");
		if (list_call != null && list_call.size() > 0) {
			list_missedCall.setVisibility(View.VISIBLE);
			missedCallsAdapter = new MissedCallsAdapter(getContext(), list_call);
			list_missedCall.setAdapter(missedCallsAdapter);
		} else {
			list_missedCall.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one page and sets the prompt text for this page's empty case.
	 */
	public void addSendMessageView(List<com.huawei.rcs.message.Message> list_send) {
		DebugLogs.i(TAG, "addSendMessageView...");
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.message_list, null);
		list_sendMessage = (ListView) view.findViewById(R.id.list_message);
		TextView tv_Prompt = (TextView) view.findViewById(R.id.tv_Prompt);
		tv_Prompt.setText(getContext().getString(R.string.message_send_null));

		showSendMessageView(list_send);

		Views.add(view);
	}

	/**
	 * Needs addSendMessageView to have run first, since it sets list_sendMessage; the adapter is
	 * created once and later calls pass the new list to RefreshList.
	 */
	public void showSendMessageView(List<com.huawei.rcs.message.Message> list_send) {
		DebugLogs.i(TAG, "showSendMessageView...");
		if (list_send != null && list_send.size() > 0) {
			list_sendMessage.setVisibility(View.VISIBLE);
			if (sendMessageAdapter == null) {
				sendMessageAdapter = new MessageSendAdapter(getContext(),
						list_send);
				list_sendMessage.setAdapter(sendMessageAdapter);
			} else {
				sendMessageAdapter.RefreshList(list_send);
			}

		} else {
			list_sendMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Same page layout as the sent page, with its own prompt text.
	 */
	public void addAcceptMessageView(List<com.huawei.rcs.message.Message> list_accept) {
		DebugLogs.i(TAG, "addAcceptMessageView...");
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.message_list, null);
		list_acceptMessage = (ListView) view.findViewById(R.id.list_message);
		TextView tv_Prompt = (TextView) view.findViewById(R.id.tv_Prompt);
		tv_Prompt.setText(getContext().getString(R.string.message_accept_null));

		showAcceptMessageView(list_accept);

		Views.add(view);
	}

	/**
	 * Needs addAcceptMessageView to have run first; reuses its adapter in the same way as the sent
	 * list.
	 */
	public void showAcceptMessageView(List<com.huawei.rcs.message.Message> list_accept) {
		DebugLogs.i(TAG, "showAcceptMessageView...");
		if (list_accept != null && list_accept.size() > 0) {
			list_acceptMessage.setVisibility(View.VISIBLE);
			if (acceptMessageAdapter == null) {
				acceptMessageAdapter = new MessageAcceptAdapter(getContext(),
						list_accept);
				list_acceptMessage.setAdapter(acceptMessageAdapter);
			} else {
				acceptMessageAdapter.RefreshList(list_accept);
			}
		} else {
			list_acceptMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * changeMenu runs before setMessageWarn so that the missed-call flag is cleared before the
	 * warning marks are read; the adapter is then created once or told to re-read Views, and the
	 * pager jumps to the page.
	 */
	public void showMessageView(int menuId) {
		DebugLogs.d(TAG, "showMessageView ==>> " + menuId);
		if (menuId <= 0) {
			menuId = MessageMenuView.menuId;
		}
		changeMenu(menuId);
		setMessageWarn(menuId);

		if (mPagerAdapter == null) {
			mPagerAdapter = new PageAdapter(Views);
			pager.setAdapter(mPagerAdapter);
		} else {
			mPagerAdapter.refreshPage(Views);
		}
		pager.setCurrentItem(menuId);
	}

	/**
	 * Clearing in place also empties the adapter's list because both hold the same object, so
	 * pages should be re-added and showMessageView called afterwards to notify the pager.
	 */
	public void resetMessageView() {
		if (Views == null) {
			Views = new ArrayList<View>();
		} else {
			Views.clear();
		}
	}

	/**
	 * Each page is a ready-made View, and that View also serves as the page's key object.
	 */
	class PageAdapter extends PagerAdapter {

		public PageAdapter(List<View> mViewList) {
			if (mViewList == null) {
				mViewList = new ArrayList<View>();
			}
			this.mViewList = mViewList;
		}

		/**
		 * A null list is replaced by an empty one, so getCount never sees null.
		 */
		public void refreshPage(List<View> mViewList) {
			if (mViewList == null) {
				mViewList = new ArrayList<View>();
			}
			this.mViewList = mViewList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return mViewList.size();

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);

		}

		@Override
		public int getItemPosition(Object object) {

			// Every page is reported as gone, so refreshPage rebuilds the pages from the current list.
			return POSITION_NONE;

		}

		/**
		 * Returns the added View itself as the key, which matches the identity test in
		 * isViewFromObject.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(mViewList.get(position));

			return mViewList.get(position);

		}

		List<View> mViewList;

	}

	/**
	 * An empty or null result only hides the status. For example, a long-type result sets
	 * isSending and arms a 30000 ms check, and a later short-type result clears the flag so that
	 * check does nothing and hides the status after 3000 ms.
	 */
	public void setSendMessageView(String result, int message_type) {
		if (TextUtils.isEmpty(result)) {
			send_status.setVisibility(View.GONE);
		} else {
			send_status.setVisibility(View.VISIBLE);
			send_status.setText(result);
			switch (message_type) {
			case MSG_UI_SHOW_TYPE_LONGTIME:
				isSending = true;
				sendFailedHint();
				break;
			case MSG_UI_SHOW_TYPE_SHARTTIME:
				isSending = false;
				sendYesHint();
				break;
			default:
				break;
			}
		}
	}

	// Broadcasts a send status event if the message is still sending after the wait time
	private void sendFailedHint() {
		if (isSending) {
			// Each call creates its own Timer and thread; cancelling it inside run ends that
			// thread after the single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					// Checked again because a short-type status may have cleared the flag during
					// the wait.
					if (isSending) {
						Intent intent_Broadcast = new Intent();
						intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
						intent_Broadcast.putExtra("PARAM_MESSAGE", 64);
						LocalBroadcastManager.getInstance(getContext())
								.sendBroadcast(intent_Broadcast);
					}

				}
			}, Maxwaitingtime);

		}
	}

	/**
	 * The timer runs on a background thread, so it posts to mHandler instead of touching the view
	 * directly.
	 */
	private void sendYesHint() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				mHandler.sendEmptyMessage(0);
			}
		}, showingtime);
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that constructs this view; any
	 * message it receives hides the status line, whatever its what value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			send_status.setVisibility(View.GONE);
		}

	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the static menuId and the button highlight in step with swipes as well as with taps.
	 */
	@Override
	public void onPageSelected(int arg0) {
		MessageMenuView.menuId = arg0;
		changeMenu(arg0);
	}

	/**
	 * Buttons only move the pager, and the highlighting then happens in onPageSelected; the banner
	 * opens NewMessageActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_message:
			Intent it = new Intent(getContext(), NewMessageActivity.class);
			getContext().startActivity(it);
			break;
		case R.id.btn_later:
			pager.setCurrentItem(0);
			break;
		case R.id.btn_send:
			pager.setCurrentItem(1);
			break;
		case R.id.btn_missed:
			pager.setCurrentItem(2);
			break;
		}
	}

}
