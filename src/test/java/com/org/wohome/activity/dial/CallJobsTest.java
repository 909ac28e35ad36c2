package com.org.wohome.activity.dial;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.call.CallSession;
import com.org.wohome.activity.home.AddressBook;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.MissedCallsDBManager;
import com.org.wohome.activity.home.MissedCallsActivity;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dial tab and the calls: the user dials, answers and hangs up through the app's screens; the
 * other party is played with the SDK's call broadcasts, with sessions made by the SDK's constructors.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	private static final String ME = "13800000001";
	private static final String PEER = "13900000002";

	private Application app;
	private AppHost host;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
			info.orientation = 270;
			ShadowCamera.addCameraInfo(id, info);
		}
		LoginManager.getInstance().login(ME, "abc123");
		host = new AppHost();
	}

	@After
	public void closeApp() {
		AppHost.endProcess();
	}

	/** The user types a number on the Dial tab's pad and places a video call; the peer answers. */
	@Test
	public void videoCallFromDialPad() {
		Activity main = openDialTab();
		dial(main, PEER);
		assertEquals(PEER, ((EditText) main.findViewById(R.id.tv_phone)).getText().toString());

		click(main, R.id.btn_call);
		Activity dialling = host.run(200);
		assertTrue(dialling instanceof CallVidioDailingActivity);
		CallSession session = CallApi.getForegroudCallSession();
		assertEquals(PEER, session.getPeer().getNumber());

		peerStatus(session, 1, 4);
		Activity talking = host.run(200);
		assertTrue(talking instanceof CallTalkingVideo);

		openVideoControls(talking).findViewById(R.id.btn_cancel).performClick();
		assertTrue(host.run(200) instanceof MainActivity);
		assertNull(CallApi.getForegroudCallSession());
		CallLog record = CallLogApi.getCallLogList(CallLogApi.CALLLOG_TYPE_VIDEO, 0).get(0);
		assertEquals(PEER, record.getPeerInfo().getNumber());
		assertEquals(5, record.getType());
	}

	/** In a video call the user opens the keypad and closes it with a touch outside it; a tap on the video still opens the controls. */
	@Test
	public void videoControlsAfterKeypadClosedOutside() {
		Activity main = openDialTab();
		dial(main, PEER);
		click(main, R.id.btn_call);
		host.run(200);
		peerStatus(CallApi.getForegroudCallSession(), 1, 4);
		Activity talking = host.run(200);
		assertTrue(talking instanceof CallTalkingVideo);
		openVideoControls(talking).findViewById(R.id.btn_dial).performClick();
		host.run(100);
		shadowOf(app).getLatestPopupWindow().dismiss(); // what a touch outside the keypad does

		View full = fullVideo(talking);
		long down = SystemClock.uptimeMillis();
		full.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		full.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		host.run(100);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancel));
	}

	/**
	 * The call's controls: a voice call from the details screen, then mute, speaker, the
	 * DTMF pad, the switch to video that the peer agrees to, the camera switch, the "ongoing call"
	 * notification, back to voice, and the peer hanging up.
	 */
	@Test
	public void voiceCallAndInCallControls() {
		Activity details = openDetails(PEER);
		click(details, R.id.btn_call_audio);
		Activity dialling = host.run(200);
		assertTrue(dialling instanceof CallAudioDailingActivity);
		CallSession session = CallApi.getForegroudCallSession();
		peerStatus(session, 1, 4);
		Activity audio = host.run(200);
		assertTrue(audio instanceof CallTalkingAudio);
		assertEquals(PEER, text(audio, R.id.tv_called_names));

		click(audio, R.id.btn_all_mute);
		assertEquals(R.drawable.mute_press, shadowOf(audio.findViewById(R.id.img_mute).getBackground()).getCreatedFromResId());
		click(audio, R.id.btn_hand_free);
		assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		click(audio, R.id.btn_dial);
		assertEquals(View.VISIBLE, audio.findViewById(R.id.rl2).getVisibility());
		click(audio, R.id.btn_1);
		click(audio, R.id.btn_12);
		assertEquals("1#", text(audio, R.id.tv_phone));
		click(audio, R.id.btn_visibility);
		assertEquals(View.GONE, audio.findViewById(R.id.rl2).getVisibility());

		// the user asks for video; the peer agrees and the call turns into a video call, still muted
		click(audio, R.id.btn_change_video);
		assertEquals(app.getString(R.string.Accepting), ShadowToast.getTextOfLatestToast());
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CallApi.EVENT_CALL_TYPE_CHANGED)
				.putExtra(CallApi.PARAM_CALL_SESSION, session).putExtra(CallApi.PARAM_NEW_TYPE, 1));
		Activity video = host.run(200);
		assertTrue(video instanceof CallTalkingVideo);
		assertEquals(1, session.getType());

		View controls = openVideoControls(video);
		assertEquals(R.drawable.mute_press, shadowOf(controls.findViewById(R.id.img_mute).getBackground()).getCreatedFromResId());
		controls.findViewById(R.id.btn_change).performClick();
		host.run(100);
		assertEquals(1, CallApi.getCamera());
		controls.findViewById(R.id.btn_dial).performClick();
		host.run(100);
		View pad = shadowOf(app).getLatestPopupWindow().getContentView();
		pad.findViewById(R.id.btn_5).performClick();
		pad.findViewById(R.id.btn_10).performClick();
		assertEquals("5*", ((TextView) pad.findViewById(R.id.tv_phone)).getText().toString());
		pad.findViewById(R.id.btn_visibility).performClick();

		// the user leaves the call screen with Home: the ongoing call stays in the notifications
		ShadowInstrumentation.getInstrumentation().callActivityOnUserLeaving(video);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1));

		openVideoControls(video).findViewById(R.id.btn_change_audio).performClick();
		Activity back = host.run(200);
		assertTrue(back instanceof CallTalkingAudio);
		assertEquals(0, session.getType());
		assertNull(shadowOf(notifications).getNotification(1));

		peerStatus(session, 4, 0);
		assertTrue(host.run(200) instanceof ContactDetailsactivity);
		assertEquals(2, CallLogApi.getCallLogListByNumber(PEER).get(0).getType());
	}

	/**
	 * A failed call: the peer cannot be reached while the call is dialled; the app offers to leave
	 * a message and opens the chat with the number.
	 */
	@Test
	public void failedCallOffersToLeaveAMessage() {
		Activity details = openDetails(PEER);
		click(details, R.id.btn_call_video);
		Activity dialling = host.run(200);
		assertTrue(dialling instanceof CallVidioDailingActivity);
		peerStatus(CallApi.getForegroudCallSession(), 1, 0);
		host.run(100);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.Message_Leave_hint), ((TextView) offer.findViewById(R.id.message)).getText().toString());
		offer.findViewById(R.id.positiveButton).performClick();

		Intent chat = shadowOf(app).peekNextStartedActivity();
		assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(PEER, chat.getStringExtra("Number"));
		assertTrue(chat.getBooleanExtra("LeaveMessage", false));
		assertTrue(dialling.isFinishing());
		assertEquals(5, CallLogApi.getCallLogListByNumber(PEER).get(0).getType());
	}

	/** CallUtils' checks before a call: no network, a mobile network, and nobody signed in. */
	@Test
	public void checksBeforeACall() {
		Activity details = openDetails(PEER);

		network(-1);
		click(details, R.id.btn_call_video);
		host.run(100);
		assertEquals(app.getString(R.string.network_cannot_hint), dialogMessage());
		assertTrue(host.activity() instanceof ContactDetailsactivity);

		// on a mobile network the user is warned, and the call goes out when he agrees
		network(ConnectivityManager.TYPE_MOBILE);
		click(details, R.id.btn_call_video);
		host.run(100);
		assertEquals(app.getString(R.string.Mobile_network_hint), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Activity dialling = host.run(200);
		assertTrue(dialling instanceof CallVidioDailingActivity);
		cancelDialling(dialling);
		assertTrue(host.run(300) instanceof ContactDetailsactivity);

		// signed out, the SDK refuses the call: the screen says so and closes by itself
		network(ConnectivityManager.TYPE_WIFI);
		LoginManager.getInstance().logout();
		click(details, R.id.btn_call_video);
		host.run(100);
		assertEquals("服务器连接异常", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertTrue(host.run(100) instanceof ContactDetailsactivity);
	}

	/** A video call comes in; the user answers it with video, and the peer hangs up. */
	@Test
	public void incomingVideoCallAnswered() {
		Activity main = host.start(new Intent(app, MainActivity.class));
		CallSession session = new CallSession(PEER, 1, true);
		invite(session);
		Activity ringing = host.run(200);
		assertTrue(ringing instanceof CalledVidioDailedActivity);
		assertEquals(PEER, text(ringing, R.id.tv_called_names));

		click(ringing, R.id.btn_accept);
		Activity talking = host.run(200);
		assertTrue(talking instanceof CallTalkingVideo);
		assertEquals(session, CallApi.getForegroudCallSession());

		peerStatus(session, 4, 0);
		assertEquals(main, host.run(200));
		assertEquals(4, CallLogApi.getCallLogListByNumber(PEER).get(0).getType());
	}

	/**
	 * Other answers: a voice call rejected, a video call answered as voice (and the peer's
	 * later wish for video accepted), and a call that is answered without a screen.
	 */
	@Test
	public void incomingCallRejectedOrAnsweredAsVoice() {
		Activity main = host.start(new Intent(app, MainActivity.class));
		CallSession voice = new CallSession("13900000003", 0, true);
		invite(voice);
		Activity ringing = host.run(200);
		assertTrue(ringing instanceof CalledAudioDialedActivty);
		click(ringing, R.id.btn_refuse);
		assertEquals(main, host.run(200));
		assertNull(CallApi.getCallSessionById(voice.getSessionId()));

		CallSession video = new CallSession("13900000004", 1, true);
		invite(video);
		ringing = host.run(200);
		assertTrue(ringing instanceof CalledVidioDailedActivity);
		click(ringing, R.id.btn_change_audio);
		Activity talking = host.run(200);
		assertTrue(talking instanceof CallTalkingAudio);
		assertEquals(0, video.getType());

		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.huawei.rcs.call.TYPE_CHANGE_INVITATION")
				.putExtra(CallApi.PARAM_CALL_SESSION, video));
		host.run(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.run(200) instanceof CallTalkingVideo);
		assertEquals(1, video.getType());
		peerStatus(video, 4, 0);
		assertEquals(main, host.run(200));

		CallSession box = new CallSession("13900000005", 2, true);
		invite(box);
		assertEquals(main, host.run(200));
		assertEquals(box, CallApi.getForegroudCallSession());
	}

	/**
	 * Missed calls: the peer gives up while the call rings; the missed call is kept, listed,
	 * redialled, deleted, and the list cleared.
	 */
	@Test
	public void missedCalls() {
		host.start(new Intent(app, MainActivity.class));
		CallSession session = new CallSession(PEER, 1, true);
		invite(session);
		assertTrue(host.run(200) instanceof CalledVidioDailedActivity);
		peerStatus(session, 2, 0);
		assertTrue(host.run(200) instanceof MainActivity);
		List<Contactcontact> missed = MissedCallsDBManager.getMissedCallsData(app);
		assertEquals(1, missed.size());
		assertEquals(PEER, missed.get(0).getPhone());
		assertEquals(6, CallLogApi.getCallLogListByNumber(PEER).get(0).getType());
		MissedCallsDBManager.AddMissedCalls(app, "", "13900000006", "1450107701929");

		Activity list = host.start(new Intent(app, MissedCallsActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.lv_missed_call);
		host.run(100);
		assertEquals(2, rows.getAdapter().getCount());

		// a tap offers to call back
		rows.performItemClick(row(rows, 1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Activity dialling = host.run(200);
		assertTrue(dialling instanceof CallVidioDailingActivity);
		assertEquals(PEER, CallApi.getForegroudCallSession().getPeer().getNumber());
		cancelDialling(dialling);
		assertEquals(list, host.run(300));

		// a long press shows the row's buttons; delete removes that missed call
		rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0), 0, 0);
		host.run(100);
		row(rows, 0).findViewById(R.id.BtnDelete).performClick();
		host.run(100);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(PEER, MissedCallsDBManager.getMissedCallsData(app).get(0).getPhone());

		click(list, R.id.btn_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		host.run(100);
		assertTrue(MissedCallsDBManager.getMissedCallsData(app).isEmpty());
		assertEquals(View.GONE, rows.getVisibility());
	}

	/** The call log on the Dial tab: listed, a row calls back, one number's records deleted, all cleared. */
	@Test
	public void callLogOnTheDialTab() {
		CallLogApi.insertCustom("13900000007", "", null, 5, 30, System.currentTimeMillis() - 60000, null);
		CallLogApi.insertCustom("13900000008", "", null, 6, 0, System.currentTimeMillis() - 30000, null);
		Activity main = openDialTab();
		click(main, R.id.btn_call_record);
		host.run(300);
		assertEquals(View.GONE, main.findViewById(R.id.rel_callnum).getVisibility());
		ListView log = (ListView) main.findViewById(R.id.list_recent);
		assertTrue(log.isShown());
		assertEquals(2, log.getAdapter().getCount());
		assertEquals("13900000008", text(row(log, 0), R.id.tv_name));

		log.performItemClick(row(log, 1), 1, 1);
		Activity dialling = host.run(200);
		assertTrue(dialling instanceof CallVidioDailingActivity);
		assertEquals("13900000007", CallApi.getForegroudCallSession().getPeer().getNumber());
		cancelDialling(dialling);
		assertEquals(main, host.run(300));
		assertEquals(3, log.getAdapter().getCount());

		// a row's details button shows the number's records
		row(log, 0).findViewById(R.id.btn_goto_detail).performClick();
		Activity record = host.run(200);
		assertTrue(record instanceof ContactDetailsActivity);
		assertEquals("13900000007", record.getIntent().getStringExtra("PHONE"));
		record.onBackPressed();
		assertEquals(main, host.run(200));

		// the swipe menu's delete removes the missed calls of that number
		ViewGroup swiped = (ViewGroup) row(log, 1);
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertTrue(CallLogApi.getCallLogListByNumber("13900000008").isEmpty());
		assertEquals(2, log.getAdapter().getCount());

		click(main, R.id.btn_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertTrue(CallLogApi.getCallLogList(CallLogApi.CALLLOG_TYPE_ALL, 0).isEmpty());
		assertEquals(0, log.getAdapter().getCount());
	}

	/** A call made early today is listed with its time of day, not as yesterday's. */
	@Test
	public void callLogLabelsTodaysCallByItsTime() {
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// a time zone in which it is now 23:30, so a call 22 hours ago was at 01:30 today
		long offset = Math.floorMod(23 * 3600000L + 30 * 60000L - now, 86400000L);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "Test"));
		try {
			long begin = now - 22 * 3600000L;
			CallLogApi.insertCustom("13900000007", "", null, 5, 30, begin, null);
			Activity main = openDialTab();
			click(main, R.id.btn_call_record);
			host.run(300);
			ListView log = (ListView) main.findViewById(R.id.list_recent);
			assertEquals(new SimpleDateFormat("HH:mm").format(new Date(begin)), text(row(log, 0), R.id.tv_what_time));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The pad's "save a number": a number that is nobody's is saved as a friend from the pad. */
	@Test
	public void saveDialledNumberAsFriend() {
		Activity main = openDialTab();
		dial(main, "13900000009");
		assertEquals(View.VISIBLE, main.findViewById(R.id.save_friends).getVisibility());
		click(main, R.id.save_friends);
		Activity add = host.run(200);
		assertTrue(add instanceof AddFriendActivity);
		assertEquals("13900000009", text(add, R.id.et_number));
		((EditText) add.findViewById(R.id.et_name)).setText("小明");
		click(add, R.id.btn_right);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(main, host.run(300));
		assertEquals("小明", DB_ContactManger.getInstance().searchNameByNumber("13900000009"));

		// the pad now knows the number: no save offer
		dial(main, "13900000009");
		assertEquals(View.GONE, main.findViewById(R.id.save_friends).getVisibility());
	}

	/** The pad's number search finds the phone book's numbers; a result is called with video. */
	@Test
	public void dialPadSearchesThePhoneBook() {
		AddressBook.install().add("Chen", "13900000010");
		Activity main = openDialTab();
		host.run(2000); // the SDK reads the changed phone book after 1.8 s
		dial(main, "1390000001");
		ListView results = (ListView) main.findViewById(R.id.list_number);
		assertTrue(results.isShown());
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("13900000010", text(row(results, 0), R.id.tv_num));

		results.performItemClick(row(results, 0), 0, 0);
		assertTrue(host.run(200) instanceof CallVidioDailingActivity);
		assertEquals("13900000010", CallApi.getForegroudCallSession().getPeer().getNumber());
	}

	/** The Dial tab's friend list: search by name, a row opens the details, where the friend is deleted. */
	@Test
	public void friendsOnTheDialTab() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("小红", "13900000011", null));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", "13900000012", null));
		Activity main = openDialTab();
		click(main, R.id.btn_myfriend);
		host.run(200);
		ListView friends = (ListView) main.findViewById(R.id.list_my_firend);
		assertTrue(friends.isShown());
		assertEquals(2, friends.getAdapter().getCount());
		((EditText) main.findViewById(R.id.et_search)).setText("小红");
		host.run(100);
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals("小红", text(row(friends, 0), R.id.tv_item_username));

		friends.performItemClick(row(friends, 0), 0, 0);
		Activity details = host.run(200);
		assertTrue(details instanceof ContactDetailsactivity);
		assertEquals("小红", text(details, R.id.tv_name));
		click(details, R.id.btn_more);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_item_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(main, host.run(300));
		assertNull(DB_ContactManger.getInstance().searchByNumber("13900000011"));
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals("Bob", text(row(friends, 0), R.id.tv_item_username));
	}

	/** A second tap on the Dial tab hides the pad, a third shows it again; the tab's icon follows. */
	@Test
	public void dialTabTogglesThePad() {
		Activity main = openDialTab();
		View pad = main.findViewById(R.id.rl1);
		assertEquals(View.VISIBLE, pad.getVisibility());
		click(main, R.id.lin1);
		assertEquals(View.GONE, pad.getVisibility());
		assertEquals("显示键盘", text(main, R.id.btn_keybord));
		assertEquals(R.drawable.menubar_icon_dial_pass_up, shadowOf(((ImageView) main.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
		click(main, R.id.lin1);
		assertEquals(View.VISIBLE, pad.getVisibility());
		assertEquals(R.drawable.menubar_icon_dial_pass_down, shadowOf(((ImageView) main.findViewById(R.id.image1)).getDrawable()).getCreatedFromResId());
	}

	private Activity openDialTab() {
		Activity main = host.start(new Intent(app, MainActivity.class));
		host.run(100);
		click(main, R.id.lin1);
		host.run(300);
		return main;
	}

	/** The details screen as the Dial tab's friend list opens it. */
	private Activity openDetails(String number) {
		Intent intent = new Intent(app, ContactDetailsactivity.class).putExtra("Name", "").putExtra("Number", number)
				.putExtra("Duration", "0秒").putExtra("Whattype", 0).putExtra("where", 1000).putExtra("delete", 1)
				.putExtra("Begintime", "1450107701929");
		Activity details = host.start(intent);
		host.run(100);
		return details;
	}

	/** Clears the pad and types the number on it. */
	private void dial(Activity main, String number) {
		EditText phone = (EditText) main.findViewById(R.id.tv_phone);
		phone.setSelection(phone.length());
		while (phone.length() > 0) {
			click(main, R.id.btn_clear);
		}
		int[] keys = { R.id.btn_num11, R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4, R.id.btn_num5,
				R.id.btn_num6, R.id.btn_num7, R.id.btn_num8, R.id.btn_num9 };
		for (char digit : number.toCharArray()) {
			click(main, keys[digit - '0']);
		}
		host.run(900); // the pad searches the phone book half a second after a key
	}

	/** The user hangs up before the peer answers, and declines to leave a message. */
	private void cancelDialling(Activity dialling) {
		click(dialling, R.id.btn_cancel);
		host.run(200);
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
	}

	/** A tap on the full-size video opens the call's control panel. */
	private View openVideoControls(Activity talking) {
		assertTrue(fullVideo(talking).performClick());
		host.run(100);
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The full-size one of the call's two video views. */
	private static View fullVideo(Activity talking) {
		ViewGroup frame = (ViewGroup) talking.findViewById(R.id.videoFrame);
		View full = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (full == null || child.getLayoutParams().width > full.getLayoutParams().width) {
				full = child;
			}
		}
		return full;
	}

	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/** The active network: a ConnectivityManager type, or none for -1. */
	private void network(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The peer calls: the SDK reports the invitation. */
	private void invite(CallSession session) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CallApi.EVENT_CALL_INVITATION)
				.putExtra(CallApi.PARAM_CALL_SESSION, session));
	}

	/** The peer's side of a call changes its status, as the SDK reports it. */
	private void peerStatus(CallSession session, int oldStatus, int newStatus) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CallApi.EVENT_CALL_STATUS_CHANGED)
				.putExtra(CallApi.PARAM_CALL_SESSION, session).putExtra(CallApi.PARAM_OLD_STATUS, oldStatus)
				.putExtra(CallApi.PARAM_NEW_STATUS, newStatus).putExtra(CallApi.PARAM_SIP_CAUSE, 0L));
	}
}
