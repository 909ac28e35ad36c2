package com.org.wohome.activity.TVbox;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.sun.net.httpserver.HttpServer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.activity.QRcode.CodeResultActivity;
import com.org.wohome.activity.TVbox.database.MyBoxDBManager;
import com.org.wohome.activity.TVbox.database.MyBoxShared;
import com.org.wohome.activity.control.RemoteManagerActivity;
import com.org.wohome.activity.control.Tv_Control_Activity;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.my.Binding_TV_Dialog;
import com.org.wohome.library.data.entity.Contents;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.FloatDragView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TV assistant tab over RCS. The user works the tab and the
 * screens it opens; the TV box is a peer number whose XML replies arrive as incoming text
 * messages, and what the app sends to it is read back from its conversation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvBoxJobsTest {
	private static final String ME = "13800000001";
	private static final String BOX = "13700000009";
	private static final String BOX_2 = "13700000008";
	private static final String FRIEND = "13900000002";

	private Application app;
	private AppHost host;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppHost.onWifi();
		LoginManager.getInstance().login(ME, "abc123");
		host = new AppHost();
	}

	@After
	public void closeApp() {
		AppHost.endProcess();
	}

	/** With no box the tab explains binding; the user scans the box's code and the box accepts. */
	@Test
	public void bindABoxByScanningItsCode() throws Exception {
		Activity main = openTvTab();
		View tab = tab(main);
		assertTrue(tab.findViewById(R.id.rl_tvbox_default_hint).isShown());
		assertFalse(tab.findViewById(R.id.rl_tvbox_function).isShown());
		assertEquals("file:///android_asset/bingding_declaration.html",
				shadowOf((WebView) tab.findViewById(R.id.web_bingding)).getLastLoadedUrl());

		click(tab, R.id.btn_bound_box);
		Activity capture = host.run(200);
		assertTrue(capture instanceof CaptureActivity);
		pickPicture(capture, qrCode(BOX));
		Activity confirm = runUntilLeaving(capture);
		assertTrue(confirm instanceof Binding_TV_Dialog);
		assertTrue(text(confirm, R.id.box_text).contains(BOX));

		click(confirm, R.id.btn_yes);
		assertSame(main, host.run(200));
		String request = lastSentTo(BOX);
		assertTrue(request, request.contains("<CmdType>0</CmdType>") && request.contains("<OpCode>0</OpCode>"));

		boxSays(BOX, "0", "100");
		host.run(100);
		assertEquals(BOX + app.getString(R.string.topbox_bind_success),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_content)).getText().toString());
		assertEquals(BOX, MyBoxDBManager.getMyBoxData(app).get(0).getPhone());
		assertEquals(BOX, MyBoxShared.getCurrentBox(app).getPhone());
		assertTrue(tab.findViewById(R.id.rl_tvbox_function).isShown());
		assertEquals(app.getString(R.string.binding_management), text(tab, R.id.btn_right));
	}

	/** The box's answers decide: refused, bound once, unbound by the box itself, unreadable text. */
	@Test
	public void theBoxDecidesTheBinding() {
		Activity main = openTvTab();
		View tab = tab(main);

		boxSays(BOX, "0", "101");
		host.run(100);
		assertTrue(MyBoxDBManager.getMyBoxData(app).isEmpty());

		boxSays(BOX, "0", "100");
		boxSays(BOX, "0", "100");
		host.run(100);
		assertEquals(1, MyBoxDBManager.getMyBoxData(app).size());
		assertTrue(tab.findViewById(R.id.rl_tvbox_function).isShown());

		// an unbind from a box that is not bound, and text that is no box message, change nothing
		boxSays(BOX_2, "0", "102");
		boxSaysText(BOX, "hello");
		host.run(100);
		assertEquals(1, MyBoxDBManager.getMyBoxData(app).size());

		boxSays(BOX, "0", "102");
		host.run(100);
		assertTrue(MyBoxDBManager.getMyBoxData(app).isEmpty());
		assertNull(MyBoxShared.getCurrentBox(app));
		assertTrue(tab.findViewById(R.id.rl_tvbox_default_hint).isShown());
		assertFalse(tab.findViewById(R.id.btn_right).isShown());
	}

	/** The user unbinds the box in the binding management; the box is told. */
	@Test
	public void unbindABoxInBindingManagement() {
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		click(tab(main), R.id.btn_right);
		Activity manage = host.run(300);
		assertTrue(manage instanceof MyBoxActivity);
		ListView list = (ListView) manage.findViewById(R.id.list_box);
		assertEquals(1, list.getCount());

		// swiping the row to the left uncovers its delete button
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		swipeLeft(list, row);
		host.run(400);
		assertTrue(row.getChildAt(0).getTranslationX() < 0);
		assertTrue(((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		host.run(100);

		assertTrue(MyBoxDBManager.getMyBoxData(app).isEmpty());
		String request = lastSentTo(BOX);
		assertTrue(request, request.contains("<CmdType>0</CmdType>") && request.contains("<OpCode>1</OpCode>"));
		assertFalse(list.isShown());

		click(manage, R.id.btn_left);
		assertSame(main, host.run(200));
		assertTrue(tab(main).findViewById(R.id.rl_tvbox_default_hint).isShown());
	}

	/**
	 * With several boxes a picker asks which one. Up to three boxes the popup
	 * lists them, more go to the box list screen; the remote control's pick becomes the current box.
	 */
	@Test
	public void pickTheBoxWhenSeveralAreBound() {
		boxSays(BOX, "0", "100");
		boxSays(BOX_2, "0", "100");
		ControlManager.setRemoteControlState(true, app);
		Activity main = openTvTab();
		View tab = tab(main);

		click(tab, R.id.btn_My_Nurse);
		host.run(100);
		ListView boxes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_box);
		assertEquals(2, boxes.getCount());
		assertTrue(shadowOf(boxes).performItemClick(1));
		Activity nurse = host.run(200);
		assertTrue(nurse instanceof VideoNurseActivity);
		assertEquals(BOX_2, CallApi.getForegroudCallSession().getPeer().getNumber());
		click(nurse, R.id.btn_cancel);
		assertSame(main, host.run(300));

		// the floating remote-control button: the box picked becomes the current box
		floatButton(tab).performClick();
		host.run(100);
		boxes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list_box);
		assertTrue(shadowOf(boxes).performItemClick(1));
		Activity control = host.run(200);
		assertTrue(control instanceof Tv_Control_Activity);
		assertEquals(BOX_2, MyBoxShared.getCurrentBox(app).getPhone());
		click(control, R.id.nav_btn_home);
		assertSame(main, host.run(200));

		// four boxes: the list screen
		boxSays("13700000007", "0", "100");
		boxSays("13700000006", "0", "100");
		host.run(100);
		click(tab, R.id.btn_Call_Reminder);
		Activity select = host.run(200);
		assertTrue(select instanceof SelectTVBox);
		ListView all = (ListView) select.findViewById(R.id.select_tvbox_contact_list);
		assertEquals(4, all.getCount());
		assertTrue(shadowOf(all).performItemClick(2));
		Activity reminder = host.run(200);
		assertTrue(reminder instanceof TV_ReminderActivity);
		assertEquals("13700000007", reminder.getIntent().getStringExtra("BoxNumber"));
	}

	/** Video nursing calls the box's camera; the user turns the speaker on, leaves, and hangs up. */
	@Test
	public void watchHomeThroughTheBoxCamera() {
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		click(tab(main), R.id.btn_My_Nurse);
		Activity calling = host.run(200);
		assertTrue(calling instanceof VideoNurseActivity);
		CallSession session = CallApi.getForegroudCallSession();
		assertEquals(BOX, session.getPeer().getNumber());
		assertTrue(session.isNurse());

		// the box takes the call
		peerStatus(session, 1, 4);
		Activity nursing = host.run(200);
		assertTrue(nursing instanceof VideoNursingActivity);

		// the Home key: a notification leads back to the nursing screen
		new Instrumentation().callActivityOnUserLeaving(nursing);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1));

		// a tap on the picture opens the controls
		((ViewGroup) nursing.findViewById(R.id.videoFrame)).getChildAt(0).performClick();
		host.run(100);
		PopupWindow controls = shadowOf(app).getLatestPopupWindow();
		assertTrue(controls.isShowing());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		boolean speaker = audio.isSpeakerphoneOn();
		click(controls.getContentView(), R.id.btn_speakerphone);
		assertEquals(!speaker, audio.isSpeakerphoneOn());

		click(controls.getContentView(), R.id.btn_cancel);
		assertSame(main, host.run(300));
		assertNull(CallApi.getForegroudCallSession());
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** The user sends friends to the TV; the box confirms and the screen closes. */
	@Test
	public void sendFriendsToTheTv() {
		addContact("张三", FRIEND);
		addContact("李四", "13900000003");
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		click(tab(main), R.id.btn_Send_Contact);
		Activity sync = host.run(200);
		assertTrue(sync instanceof SynchronousFriendsActivity);
		assertEquals(2, ((ListView) sync.findViewById(R.id.list_friend)).getCount());

		// nothing chosen: nothing is sent
		click(sync, R.id.btn_Add_friend);
		assertNull(lastSentTo(BOX));

		CheckBox all = (CheckBox) sync.findViewById(R.id.btn_AllSelect);
		all.performClick();
		assertTrue(all.isChecked());
		click(sync, R.id.btn_Add_friend);
		host.run(100);
		String cards = lastSentTo(BOX);
		assertTrue(cards, cards.contains("<CmdType>1</CmdType>") && cards.contains("张三") && cards.contains("李四")
				&& cards.contains(FRIEND) && cards.contains("13900000003"));

		boxSays(BOX, "1", "0");
		assertSame(main, host.run(200));

		// a group chat of mine
		String groupId = GroupConversation.createGroupByNumList("家人", Arrays.asList(FRIEND, "13900000003"));
		MyGroupDBManager.AddGroupId(app, groupId, null);
		click(tab(main), R.id.btn_Send_Contact);
		sync = host.run(200);
		click(sync, R.id.btn_group);
		ListView groups = (ListView) sync.findViewById(R.id.list_group);
		assertEquals(1, groups.getCount());
		assertTrue(shadowOf(groups).performItemClick(0));
		click(sync, R.id.btn_Add_friend);
		cards = lastSentTo(BOX);
		assertTrue(cards, cards.contains("<CmdType>1</CmdType>") && cards.contains("<Param4>")
				&& cards.contains(FRIEND));
		boxSays(BOX, "1", "0");
		assertSame(main, host.run(200));
	}

	/** Looking at the groups and back keeps the friends the user picked. */
	@Test
	public void sendFriendsKeepsThePickAcrossTabs() {
		addContact("张三", FRIEND);
		addContact("李四", "13900000003");
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		click(tab(main), R.id.btn_Send_Contact);
		Activity sync = host.run(200);
		((CheckBox) sync.findViewById(R.id.btn_AllSelect)).performClick();
		assertTrue(shadowOf((ListView) sync.findViewById(R.id.list_friend)).performItemClick(1));
		click(sync, R.id.btn_group);
		click(sync, R.id.btn_friend);
		click(sync, R.id.btn_Add_friend);
		String cards = lastSentTo(BOX);
		assertNotNull(cards);
		assertTrue(cards, cards.contains(FRIEND) != cards.contains("13900000003"));
	}

	/** The user taps a contact and the box is asked to call that number on my behalf. */
	@Test
	public void theTvCallsAContact() {
		addContact("张三", FRIEND);
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		click(tab(main), R.id.btn_Remote_Call);
		Activity remote = host.run(200);
		assertTrue(remote instanceof RemoteCallActivity);
		ListView contacts = (ListView) remote.findViewById(R.id.contact_list);
		assertEquals(1, contacts.getCount());
		assertTrue(shadowOf(contacts).performItemClick(0));

		String request = lastSentTo(BOX);
		assertTrue(request, request.contains("<CmdType>3</CmdType>") && request.contains("<OpCode>30</OpCode>")
				&& request.contains("<Param2>" + LoginApi.getCurUserName() + "</Param2>")
				&& request.contains("<Param4>" + FRIEND + "</Param4>"));
	}

	/** The reminder switch decides whether the box's "someone calls the TV" shows; my own calls never do. */
	@Test
	public void callRemindersFollowTheSwitch() {
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		click(tab(main), R.id.btn_Call_Reminder);
		Activity reminder = host.run(200);
		assertTrue(reminder instanceof TV_ReminderActivity);

		click(reminder, R.id.btn_Remind_close);
		assertFalse(MyBoxDBManager.getMyBoxStatus(app, BOX));
		boxSays(BOX, "3", "32", "", BOX, "", FRIEND);
		host.run(100);
		assertNull(ShadowDialog.getLatestDialog());

		click(reminder, R.id.btn_Remind_open);
		assertTrue(MyBoxDBManager.getMyBoxStatus(app, BOX));
		boxSays(BOX, "3", "32", "", BOX, "", ME);
		host.run(100);
		assertNull(ShadowDialog.getLatestDialog());

		boxSays(BOX, "3", "32", "", BOX, "", FRIEND);
		host.run(100);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		String message = ((TextView) shown.findViewById(R.id.message)).getText().toString();
		assertTrue(message, message.contains(FRIEND) && message.contains(BOX));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// with the app in the background (the user pressed Home) the reminder is a notification only
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		new Instrumentation().callActivityOnPause(reminder);
		boxSays(BOX, "3", "32", "", BOX, "", FRIEND);
		host.run(100);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	/** In the background, the reminder notification names who called and the box that was called; back in the app, it is cleared. */
	@Test
	public void callReminderNotificationNamesTheBox() {
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
		boxSays(BOX, "3", "32", "", BOX, "", FRIEND);
		host.run(100);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString();
		assertTrue(text, text.startsWith(FRIEND) && text.endsWith(BOX));

		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		instrumentation.callActivityOnRestart(main);
		instrumentation.callActivityOnStart(main);
		instrumentation.callActivityOnResume(main);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	/** With the remote control switched on, the floating button opens the remote; keys go to the box. */
	@Test
	public void remoteControlTheTvOverRcs() {
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();
		assertNull(floatButton(tab(main)));

		// My tab, About, the remote-control switch
		click(main, R.id.lin4);
		host.run(200);
		click(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("MyPage").getView(), R.id.btn_about);
		Activity about = host.run(200);
		click(about, R.id.btn_Remote_control);
		Activity switches = host.run(200);
		assertTrue(switches instanceof RemoteManagerActivity);
		click(switches, R.id.btn_Remind_open);
		assertTrue(ControlManager.getRemoteControlState(app));
		click(switches, R.id.btn_left);
		assertSame(about, host.run(200));
		click(about, R.id.btn_left);
		assertSame(main, host.run(200));
		click(main, R.id.lin3);
		host.run(200);

		floatButton(tab(main)).performClick();
		Activity control = host.run(200);
		assertTrue(control instanceof Tv_Control_Activity);
		assertEquals(BOX, text(control, R.id.txt_title).replace(" ", "").replace("-", ""));

		click(control, R.id.keyboard_center);
		host.run(50);
		click(control, R.id.btn_home);
		host.run(50);
		click(control, R.id.btn_plus);
		host.run(50);
		// the direction rocker pushed up
		View rocker = control.findViewById(R.id.ControlRocker);
		touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f, rocker.getHeight() / 2f - 200);
		touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth() / 2f, rocker.getHeight() / 2f - 200);
		// the number pad: 5
		View numbers = control.findViewById(R.id.btn_numberKey);
		touch(numbers, MotionEvent.ACTION_DOWN, 5, 5);
		PopupWindow pad = shadowOf(app).getLatestPopupWindow();
		assertTrue(pad.isShowing());
		assertTrue(shadowOf((android.widget.GridView) pad.getContentView().findViewById(R.id.number)).performItemClick(4));

		List<String> keys = new ArrayList<String>();
		for (String sent : allSentTo(BOX)) {
			if (sent.contains("<CmdType>60002</CmdType>") && sent.contains("<OpCode>3</OpCode>")) {
				keys.add(sent.substring(sent.indexOf("<Param3>") + 8, sent.indexOf("</Param3>")));
			}
		}
		assertEquals("[23, 3, 24, 19, 12]", keys.toString());
	}

	/** With the remote control switched on but no box bound, the floating button opens nothing. */
	@Test
	public void theRemoteControlButtonWithNoBox() {
		ControlManager.setRemoteControlState(true, app);
		Activity main = openTvTab();
		floatButton(tab(main)).performClick();
		assertSame(main, host.run(100));
	}

	/** The box asks for text; the user types it and it goes back, or cancels. */
	@Test
	public void typeTextIntoTheTv() {
		boxSays(BOX, "0", "100");
		Activity main = openTvTab();

		boxSays(BOX, "60001", "1", "请输入联系人", "姓名;电话", "");
		host.run(200);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("请输入联系人", ((TextView) ask.findViewById(R.id.message)).getText().toString());
		click(ask.findViewById(android.R.id.content), R.id.positiveButton);
		Activity input = host.run(200);
		assertTrue(input instanceof InputActivity);
		assertEquals("姓名", text(input, R.id.mTVmane));
		assertEquals("电话", text(input, R.id.mTVphone));
		((EditText) input.findViewById(R.id.mETmane)).setText("王五");
		((EditText) input.findViewById(R.id.mETphone)).setText("13900000004");
		click(input, R.id.mBtnSure);
		assertSame(main, host.run(200));
		String answer = lastSentTo(BOX);
		assertTrue(answer, answer.contains("<CmdType>60002</CmdType>") && answer.contains("<OpCode>1</OpCode>")
				&& answer.contains("<Param1>王五;13900000004</Param1>"));

		boxSays(BOX, "60001", "1", "请输入", "内容", "");
		host.run(200);
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.negativeButton);
		assertTrue(lastSentTo(BOX).contains("<OpCode>2</OpCode>"));

		// with no screen showing (the user pressed Home) the request asks nothing
		new Instrumentation().callActivityOnPause(main);
		boxSays(BOX, "60001", "1", "请输入", "内容", "");
		host.run(200);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The box asks for a contact with only the name filled in; the screen opens with it. */
	@Test
	public void typeIntoTheTvWithOnlyANameGiven() {
		boxSays(BOX, "0", "100");
		openTvTab();
		boxSays(BOX, "60001", "1", "请输入联系人", "姓名;电话", "王五;");
		host.run(200);
		click(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.positiveButton);
		Activity input = host.run(200);
		assertTrue(input instanceof InputActivity);
		assertEquals("王五", text(input, R.id.mETmane));
		assertEquals("", text(input, R.id.mETphone));
	}

	/** A scanned code that is no box: a link goes to the browser, a card to the contacts. */
	@Test
	public void scanAnyCode() throws Exception {
		host.start(new Intent(app, MainActivity.class));
		Activity main = host.run(100);
		click(main, R.id.lin4);
		host.run(200);
		click(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("MyPage").getView(), R.id.btn_code);
		Activity capture = host.run(200);
		assertTrue(capture instanceof CaptureActivity);
		pickPicture(capture, qrCode("http://127.0.0.1/wohome/index.html"));
		Activity result = runUntilLeaving(capture);
		assertTrue(result instanceof CodeResultActivity);
		Intent browser = host.nextElsewhere();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/wohome/index.html", browser.getDataString());

		capture = host.start(new Intent(app, CaptureActivity.class));
		pickPicture(capture, qrCode("MECARD:N:王五;TEL:13900000004;;"));
		result = runUntilLeaving(capture);
		assertTrue(result instanceof CodeResultActivity);
		assertEquals(2, ((AbsListView) result.findViewById(R.id.listView)).getCount());
		click(result, R.id.add_btn);
		host.run(100);
		Intent insert = host.nextElsewhere();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("王五", insert.getStringExtra("name"));
		assertEquals("13900000004", insert.getStringExtra(Contents.PHONE_KEYS[0]));
	}

	/** A link to an app is downloaded, with its progress, and handed to the installer. */
	@Test
	public void scanALinkToAnApp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] apk = new byte[20000];
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/wohome.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			exchange.getResponseBody().write(apk);
			exchange.close();
		});
		server.start();
		try {
			Activity capture = host.start(new Intent(app, CaptureActivity.class));
			pickPicture(capture, qrCode("http://127.0.0.1:" + server.getAddress().getPort() + "/wohome.apk"));
			assertTrue(runUntilLeaving(capture) instanceof CodeResultActivity);
			Intent install = null;
			for (int i = 0; i < 50 && install == null; i++) {
				host.run(100);
				install = host.nextElsewhere();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.length, new File(install.getData().getPath()).length());
		} finally {
			server.stop(0);
		}
	}

	/** TopBoxPageActivity, SelectBoxActivity and Video_Nurse_Activity, which nothing starts, work when started. */
	@Test
	public void screensNothingStartsStillWork() {
		Activity page = host.start(new Intent(app, TopBoxPageActivity.class));
		assertTrue(page.findViewById(R.id.rl_tvbox_default_hint).isShown());

		// binding by picking a contact
		addContact("张三", BOX);
		Activity select = host.start(new Intent(app, SelectBoxActivity.class));
		ListView contacts = (ListView) select.findViewById(R.id.list_box);
		assertEquals(1, contacts.getCount());
		assertTrue(shadowOf(contacts).performItemClick(0));
		assertTrue(lastSentTo(BOX).contains("<OpCode>0</OpCode>"));
		boxSays(BOX, "0", "100");
		host.run(100);
		assertEquals(BOX, MyBoxDBManager.getMyBoxData(app).get(0).getPhone());
		// a bind reply from another number binds that number, not the picked contact once more
		int bound = MyBoxDBManager.getMyBoxData(app).size();
		boxSays(BOX_2, "0", "100");
		host.run(100);
		assertEquals(bound + 1, MyBoxDBManager.getMyBoxData(app).size());
		assertEquals(BOX_2, MyBoxDBManager.getMyBoxData(app).get(bound).getPhone());

		Activity nurse = host.start(new Intent(app, Video_Nurse_Activity.class).putExtra("BoxNumber", BOX));
		CallSession session = CallApi.getForegroudCallSession();
		assertEquals(BOX, session.getPeer().getNumber());
		assertTrue(session.isNurse());
		peerStatus(session, 1, 0);
		host.run(200);
		assertTrue(nurse.isFinishing() || nurse.isDestroyed());
	}

	private Activity openTvTab() {
		host.start(new Intent(app, MainActivity.class));
		Activity main = host.run(100);
		click(main, R.id.lin3);
		host.run(200);
		return main;
	}

	/** Lets the app run until {@code screen} is no longer on top (at most 3 s); returns the top screen. */
	private Activity runUntilLeaving(Activity screen) {
		for (int i = 0; i < 60 && host.activity() == screen; i++) {
			host.run(50);
		}
		return host.activity();
	}

	private static View tab(Activity main) {
		return ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("TopBoxPage").getView();
	}

	private static View floatButton(View tab) {
		ViewGroup moveView = (ViewGroup) tab.findViewById(R.id.moveView);
		for (int i = 0; i < moveView.getChildCount(); i++) {
			if (moveView.getChildAt(i) instanceof FloatDragView) {
				return moveView.getChildAt(i);
			}
		}
		return null;
	}

	/** The user picks a picture in the scanner's album. */
	private void pickPicture(Activity capture, byte[] png) {
		click(capture, R.id.btn_right);
		host.run(100);
		Intent pick = host.nextElsewhere();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/" + png.length);
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** A picture of the QR code for {@code text}, as PNG. */
	private static byte[] qrCode(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(new String(text.getBytes("UTF-8"), "ISO-8859-1"),
				BarcodeFormat.QR_CODE, 240, 240);
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** The box sends a control message (CmdType, OpCode, Param1…) as a text message. */
	private void boxSays(String box, String cmdType, String opCode, String... params) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><ControlMsg Version=\"1.0\">");
		xml.append("<MsgHead><CmdType>").append(cmdType).append("</CmdType><Seq>1</Seq></MsgHead><MsgBody>");
		xml.append("<OpCode>").append(opCode).append("</OpCode>");
		for (int i = 0; i < 6; i++) {
			xml.append("<Param").append(i + 1).append('>').append(i < params.length ? params[i] : "")
					.append("</Param").append(i + 1).append('>');
		}
		boxSaysText(box, xml.append("</MsgBody></ControlMsg>").toString());
	}

	private void boxSaysText(String box, String content) {
		TextMessage message = new TextMessage(0, false, new PeerInfo(box), UUID.randomUUID().toString(), "", content, 1);
		LocalBroadcastManager.getInstance(app).sendBroadcast(
				new Intent(MessagingApi.EVENT_MESSAGE_INCOMING).putExtra(MessagingApi.PARAM_MESSAGE, message));
	}

	/** The texts the app sent to {@code box}, oldest first. */
	private static List<String> allSentTo(String box) {
		List<String> sent = new ArrayList<String>();
		for (Message message : MessageConversation.getConversationByNumber(box).getAllMessageList()) {
			if (message.isSender() && message instanceof TextMessage) {
				sent.add(((TextMessage) message).getContent());
			}
		}
		return sent;
	}

	private static String lastSentTo(String box) {
		List<String> sent = allSentTo(box);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	private static void addContact(String name, String number) {
		DB_ContactManger.getInstance().add(DB_ContactManger.TYPE_CONTACT, new Contactcontact(name, number, null));
	}

	private void peerStatus(CallSession session, int oldStatus, int newStatus) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CallApi.EVENT_CALL_STATUS_CHANGED)
				.putExtra(CallApi.PARAM_CALL_SESSION, session).putExtra(CallApi.PARAM_OLD_STATUS, oldStatus)
				.putExtra(CallApi.PARAM_NEW_STATUS, newStatus).putExtra(CallApi.PARAM_SIP_CAUSE, 0L));
	}

	private static void swipeLeft(ListView list, View row) {
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long time = SystemClock.uptimeMillis();
		float[] xs = { x, x - 60, x - 200, x - 400 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, action, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 80, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
	}

	private static void touch(View view, int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	private static void click(View parent, int id) {
		View view = parent.findViewById(id);
		assertNotNull("no view " + parent.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
	}
}
