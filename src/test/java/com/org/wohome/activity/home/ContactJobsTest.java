/*
 * Robolectric tests that drive the Home tab's contact features through their real screens. Each
 * test first seeds state: friends through DB_ContactManger, phone contacts through the AddressBook
 * provider, call log entries or static flags. It then launches with AppHost.launch, taps views,
 * and calls host.run, which lets the app run and returns the activity then in front, so tests can
 * compare screens by type or identity. The process is ended before the class and after every test,
 * and a returning user is set before each test body launches. Private helpers at the end wrap the
 * repeated taps, dialog confirmations and waits.
 */
package com.org.wohome.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.contact.BO_Capability;
import com.huawei.rcs.contact.CapabilityApi;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.activity.dial.AddFriendActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.activity.home.Database.MyHomeDBHelper;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.SidebarView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contact jobs of the Home tab, run through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	/**
	 * ME is the signed-in account passed to returningUser; the other four are distinct friend
	 * numbers reused as list rows, address-book entries and SMS targets, so assertions can match
	 * them exactly.
	 */
	private static final String ME = "13800000000";
	private static final String ANNA = "13900000001";
	private static final String BOB = "13900000002";
	private static final String CHEN = "13900000003";
	private static final String DORA = "13900000004";

	/**
	 * Set anew in signedIn for each test; used for system services, broadcasts, string lookups and
	 * the database helpers.
	 */
	private Context app;

	/**
	 * Ends the process before the first test, so this class starts from the same clean state that
	 * closeApp leaves after each test.
	 */
	@BeforeClass
	public static void newProcess() {
		AppHost.endProcess();
	}

	@After
	public void closeApp() {
		// Ending the process after every test keeps friends, groups and static fields from one
		// test out of the next.
		AppHost.endProcess();
	}

	/**
	 * Runs before each test body, so the user is already signed in when the body calls
	 * AppHost.launch.
	 */
	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		AppHost.returningUser(ME, "123456");
	}

	/**
	 * Bob is added before Anna, yet Anna shows at position 1 and Bob at 2, so the Home list sorts
	 * by name rather than by insertion; the count of 3 is both friends plus the row at position 0
	 * that carries the Search button.
	 */
	@Test
	public void homeTabListsAndSearchesFriends() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, "1"));
		AppHost host = AppHost.launch(2500);
		assertTrue(host.activity() instanceof MainActivity);
		ListView list = (ListView) host.activity().findViewById(R.id.contact_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Anna", text(list, 1, R.id.tv_item_username));
		assertEquals("A", text(list, 1, R.id.tv_item_firstletter));
		assertEquals("Bob", text(list, 2, R.id.tv_item_username));

		// The Search button lives inside the view built for position 0, so it is reached through a
		// freshly built row rather than through the activity.
		list.getAdapter().getView(0, null, list).findViewById(R.id.Search).performClick();
		Activity search = host.run(100);
		assertTrue(search instanceof SearchContactActivity);
		((EditText) search.findViewById(R.id.et_number)).setText("Bo");
		ListView results = (ListView) search.findViewById(R.id.list_contacts);
		// Of the two friends, only Bob matches the text Bo, so exactly one result is expected
		// before it is tapped.
		assertEquals(1, results.getAdapter().getCount());
		click(results, 0);
		Activity details = host.run(100);
		assertTrue(details instanceof ContactDetailsActivity);
		assertEquals("Bob", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void letterSidebarJumpsToTheFirstFriendOfTheLetter() {
		// One name for each of the fourteen letters A to N, so every letter in that range has
		// exactly one friend.
		String[] names = { "Amy", "Ben", "Cai", "Dan", "Eva", "Fay", "Gus", "Hal", "Ian", "Jon", "Kim", "Leo", "Max", "Ned" };
		for (int i = 0; i < names.length; i++) {
			// The format gives the numbers 13900000100 to 13900000113, none of which equals a
			// named constant.
			DB_ContactManger.getInstance().add(null, new Contactcontact(names[i], String.format("139000001%02d", i), "0"));
		}
		AppHost host = AppHost.launch(2500);
		View sidebar = host.activity().findViewById(R.id.sidebarView_main);
		ListView list = (ListView) host.activity().findViewById(R.id.contact_list);
		// Each sidebar letter gets an equal share of the height; the touch at 4.5 slots lands in
		// the middle of index 4. For example, with a slot of 20 the touch is at y 90, between 80
		// and 100, which the assertions expect to be E.
		float slot = (float) sidebar.getHeight() / SidebarView.LETTERS.length;
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, slot * 4.5f, 0));
		TextView hint = (TextView) host.activity().findViewById(R.id.textView_dialog);
		// While the finger is down the letter hint is shown; lifting it and letting the app run
		// hides it again.
		assertEquals("E", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sidebar.getWidth() / 2f, slot * 4.5f, 0));
		host.run(100);
		assertEquals(View.GONE, hint.getVisibility());
		// getChildAt returns the first visible row, not adapter position 0, so this checks that
		// the list scrolled to the first E friend.
		assertEquals("Eva", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_username)).getText().toString());
	}

	@Test
	public void friendsWithoutALetterStillList() {
		// Names that start with a digit are filed under "#"; these 32 friends come in this order.
		String order = "##A#A#######A###A#####AA#A######";
		// The order string has 7 A entries (indices 2, 4, 12, 16, 22, 23, 25) and 25 # entries; A
		// entries are named Amy plus the index, others the index followed by 号.
		for (int i = 0; i < order.length(); i++) {
			String name = order.charAt(i) == 'A' ? "Amy" + i : i + "号";
			DB_ContactManger.getInstance().add(null, new Contactcontact(name, String.format("139000003%02d", i), "0"));
		}
		AppHost host = AppHost.launch(2500);
		ListView list = (ListView) host.activity().findViewById(R.id.contact_list);
		// 32 friends plus the row at position 0 make 33. Positions 1 to 7 hold the seven A
		// friends, so the # group begins at position 8, after the letters.
		assertEquals(33, list.getAdapter().getCount());
		assertEquals("A", text(list, 1, R.id.tv_item_firstletter));
		assertEquals("#", text(list, 8, R.id.tv_item_firstletter));
	}

	@Test
	public void smsInviteBanner() {
		// Another screen asks the Home tab to offer an SMS invitation to a number.
		HomePageFragment.isToast = true;
		// Both statics are set before launch, so the banner is already visible when the Home tab
		// first appears.
		HomePageFragment.ReturnNumber = CHEN;
		AppHost host = AppHost.launch(2500);
		View banner = host.activity().findViewById(R.id.hint_Layout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		host.activity().findViewById(R.id.ShortMessage).performClick();
		host.run(100);
		assertEquals(View.GONE, banner.getVisibility());
		// nextElsewhere yields the intent the app sent out to another app; here it must be an SMS
		// to Chen whose body names the app's download file.
		Intent sms = host.nextElsewhere();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + CHEN, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("wojiasuixinkong.apk"));
	}

	@Test
	public void statusBarFollowsTheNetworkAndTheLogin() {
		AppHost host = AppHost.launch(2500);
		View bar = host.activity().findViewById(R.id.layout_hint);
		TextView text = (TextView) host.activity().findViewById(R.id.text_content);
		// With the network up and the user signed in, the status bar starts hidden.
		assertEquals(View.GONE, bar.getVisibility());

		// The phone loses every network.
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the Wi-Fi and mobile entries leaves the shadow with no network at all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The broadcast is sent by hand so that the app's receiver reads the network state just
		// set on the shadow.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(100);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(app.getString(R.string.status_network_unavailable_hint), text.getText().toString());

		// The platform reports the account logged in again.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.huawei.rcs.login.STATUS_CHANGED")
				.putExtra("old_status", LoginApi.STATUS_CONNECTING).putExtra("new_status", LoginApi.STATUS_CONNECTED).putExtra("reason", 0));
		// Only the text is checked after the login broadcast; the bar's visibility is not asserted
		// again here.
		host.run(100);
		assertEquals(app.getString(R.string.status_connected_hint), text.getText().toString());
	}

	@Test
	public void addFriendByNumber() {
		AppHost host = AppHost.launch(2500);
		// The right-hand title button on Home opens the add menu, whose rl_search entry leads to
		// the number form.
		host.activity().findViewById(R.id.btn_right).performClick();
		Activity menu = host.run(100);
		assertTrue(menu instanceof AddFridendActivity);
		menu.findViewById(R.id.rl_search).performClick();
		Activity add = host.run(100);
		assertTrue(add instanceof AddContactsActivity);
		((EditText) add.findViewById(R.id.et_name)).setText("Bob");
		((EditText) add.findViewById(R.id.et_number)).setText(BOB);
		add.findViewById(R.id.btn_right).performClick();
		// Saving asks for confirmation through an AlertDialog; only after it is accepted does the
		// app return Home.
		confirm();
		Activity home = host.run(100);

		assertTrue(home instanceof MainActivity);
		assertEquals(BOB, DB_ContactManger.getInstance().searchByNumber(BOB).getPhone());
		ListView list = (ListView) home.findViewById(R.id.contact_list);
		// The Home list holds Bob plus the row at position 0, so 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob", text(list, 1, R.id.tv_item_username));
	}

	@Test
	public void addingAFriendChecksNameAndNumber() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		AppHost host = AppHost.launch(2500);
		host.activity().findViewById(R.id.btn_right).performClick();
		// host.run returns the add menu, so its rl_search entry can be tapped in the same
		// statement.
		host.run(100).findViewById(R.id.rl_search).performClick();
		Activity add = host.run(100);
		((EditText) add.findViewById(R.id.et_number)).setText(ANNA);
		add.findViewById(R.id.btn_right).performClick();
		// With a number but no name, the form only shows a toast; no dialog is opened, so confirm
		// is not called yet.
		assertEquals(add.getString(R.string.perfect_information), ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_name)).setText("Robert");
		((EditText) add.findViewById(R.id.et_number)).setText(BOB);
		add.findViewById(R.id.btn_right).performClick();
		confirm();
		// Bob's number is already a friend, so after confirming, the form stays in front and a
		// repeat toast appears; the store still holds only the seeded row.
		assertTrue(host.run(100) == add);
		assertEquals(add.getString(R.string.not_repeated_add), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((List<?>) DB_ContactManger.getInstance().rawQuery()).size());
	}

	@Test
	public void addFriendFromThePhoneBookAndInviteBySms() {
		// The provider must be installed before launch so that the contacts the SDK reads come
		// from it.
		AddressBook book = AddressBook.install();
		long chen = book.add("Chen", CHEN);
		AppHost host = AppHost.launch(2500);
		// The contact id lets openPhoneBook wait until the SDK has read Chen's number before
		// opening the list.
		Activity phoneBook = openPhoneBook(host, chen);
		assertTrue(phoneBook instanceof PhoneMailListActivity);
		ListView contacts = (ListView) phoneBook.findViewById(R.id.phone_list);
		assertEquals(1, contacts.getAdapter().getCount());
		View row = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("Chen", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.btn_Add).performClick();
		confirm();
		host.run(100);
		assertEquals("Chen", DB_ContactManger.getInstance().searchByNumber(CHEN).getName());
		// getView with no recycled view builds a new row from current data, so the button text
		// reflects the add, unlike the row built earlier.
		assertEquals("已添加", ((Button) contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.btn_Add)).getText().toString());

		phoneBook.findViewById(R.id.Search).performClick();
		Activity search = host.run(100);
		assertTrue(search instanceof PhoneSearchActivity);
		((EditText) search.findViewById(R.id.et_number)).setText("Ch");
		ListView results = (ListView) search.findViewById(R.id.list_contacts);
		assertEquals(1, results.getAdapter().getCount());
		click(results, 0);
		Activity details = host.run(100);
		assertTrue(details instanceof PhoneMailDetailsActivity);
		assertEquals("Chen", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		// Inviting from the phone-book details sends an SMS to Chen whose body contains the app's
		// name.
		details.findViewById(R.id.Invite_friends).performClick();
		host.run(100);
		Intent sms = host.nextElsewhere();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + CHEN, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("沃家视讯"));
	}

	@Test
	public void phoneBookSidebarJumpsToTheLetter() {
		AddressBook book = AddressBook.install();
		String[] names = { "Amy", "Ben", "Cai", "Dan", "Eva", "Fay", "Gus", "Hal", "Ian", "Jon", "Kim", "Leo", "Max", "Ned" };
		long last = 0;
		for (int i = 0; i < names.length; i++) {
			// Numbers 13900000200 to 13900000213; the id of the last contact added is kept for the
			// wait.
			last = book.add(names[i], String.format("139000002%02d", i));
		}
		AppHost host = AppHost.launch(2500);
		// Waiting on the last contact added, rather than the first, before the phone book opens.
		Activity phoneBook = openPhoneBook(host, last);
		View sidebar = phoneBook.findViewById(R.id.sidebarView_main);
		float slot = (float) sidebar.getHeight() / SidebarView.LETTERS.length;
		// Same touch as the Home sidebar test: the middle of the fifth slot, which must jump to
		// Eva.
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, slot * 4.5f, 0));
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sidebar.getWidth() / 2f, slot * 4.5f, 0));
		host.run(100);
		ListView list = (ListView) phoneBook.findViewById(R.id.phone_list);
		assertEquals("Eva", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void phoneBookListsAContactWithoutAName() {
		AddressBook book = AddressBook.install();
		book.add("Chen", CHEN);
		// A contact whose name is empty, given Dora's number.
		long noName = book.add("", DORA);
		AppHost host = AppHost.launch(2500);
		Activity phoneBook = openPhoneBook(host, noName);
		ListView contacts = (ListView) phoneBook.findViewById(R.id.phone_list);
		// Unlike the Home list there is no extra row at position 0: the count is exactly the two
		// contacts, with the nameless one filed under # and sorted before Chen.
		assertEquals(2, contacts.getAdapter().getCount());
		assertEquals("#", text(contacts, 0, R.id.tv_item_firstletter));
		assertEquals("Chen", text(contacts, 1, R.id.name));

		phoneBook.findViewById(R.id.Search).performClick();
		Activity search = host.run(100);
		((EditText) search.findViewById(R.id.et_number)).setText(DORA);
		ListView results = (ListView) search.findViewById(R.id.list_contacts);
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("", text(results, 0, R.id.name));
	}

	@Test
	public void newFriendsFromThePhoneBook() {
		AddressBook book = AddressBook.install();
		long dora = book.add("Dora", DORA);
		AppHost host = AppHost.launch(2500);
		// The SDK must have read Dora's phones before the capability change below can be tied to
		// her.
		readAddressBook(host, dora);
		// The platform finds that Dora's number is an RCS user and tells the app.
		CapabilityApi.getInstance(app).getCapabilities().put(
				SysApi.PhoneUtils.getOnlyUri(SysApi.PhoneUtils.phoneNumFomat(DORA)), new BO_Capability(1, 0));
		Intent changed = new Intent("com.huawei.rcs.contact.PHONEINFO_CHANGED");
		// The extra carries the SDK's phone object for Dora's number, not the raw string.
		changed.putExtra("phone", ContactApi.getPhone(DORA));
		LocalBroadcastManager.getInstance(app).sendBroadcast(changed);
		// Returns MainActivity, whose list header then shows the new-friend marker.
		Activity main = host.run(200);

		ListView list = (ListView) main.findViewById(R.id.contact_list);
		// At the top of the list the first visible child is the row at position 0, which holds the
		// new-friend button and marker.
		View header = list.getChildAt(0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.new_friend_warn).getVisibility());
		header.findViewById(R.id.mBtnNewFriend).performClick();
		Activity newFriends = host.run(100);
		assertTrue(newFriends instanceof NewFriendActivity);
		ListView rows = (ListView) newFriends.findViewById(R.id.list_new_friend);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Dora", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.btn_Add).performClick();
		confirm();
		host.run(100);
		// Accepting the new friend adds Dora to the friend store under her name.
		assertEquals("Dora", DB_ContactManger.getInstance().searchByNumber(DORA).getName());

		// Swiping the row open and tapping its delete item removes the new friend.
		ViewGroup swiped = (ViewGroup) rows.getAdapter().getView(0, null, rows);
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		// Removal also goes through an AlertDialog that must be confirmed.
		confirm();
		host.run(100);
		// Both the stored new-friend rows and the on-screen adapter are checked, so removal must
		// clear the store and refresh the list.
		assertEquals(0, NewFriendDBManager.getNewFriendData(app).size());
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void editAndDeleteAFriend() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		AppHost host = AppHost.launch(2500);
		// Position 1 is Bob, since position 0 is the list's leading row.
		click((ListView) host.activity().findViewById(R.id.contact_list), 1);
		Activity details = host.run(100);
		assertTrue(details instanceof ContactDetailsActivity);
		details.findViewById(R.id.btn_right).performClick();
		// In the details popup, btn_item_2 opens editing and btn_item_1 later deletes.
		popupButton(R.id.btn_item_2).performClick();
		Activity edit = host.run(100);
		assertTrue(edit instanceof EditContactActivity);
		assertEquals("Bob", ((TextView) edit.findViewById(R.id.tv_name_name)).getText().toString());

		edit.findViewById(R.id.btn_name).performClick();
		Activity rename = host.run(100);
		assertTrue(rename instanceof ModifyNameActivity);
		((EditText) rename.findViewById(R.id.et_family_name)).setText("Bobby");
		rename.findViewById(R.id.btn_right).performClick();
		// Saving returns to the same edit activity instance, which must show the new name without
		// being recreated.
		assertTrue(host.run(100) == edit);
		assertEquals("Bobby", ((TextView) edit.findViewById(R.id.tv_name_name)).getText().toString());

		edit.findViewById(R.id.btn_phone).performClick();
		Activity renumber = host.run(100);
		assertTrue(renumber instanceof ModifyPhoneActivity);
		((EditText) renumber.findViewById(R.id.et_family_name)).setText(ANNA);
		renumber.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(100) == edit);
		assertEquals(ANNA, ((TextView) edit.findViewById(R.id.tv_phone_phone)).getText().toString());
		edit.findViewById(R.id.btn_left).performClick();
		// Leaving edit returns to the same details instance, which shows the new name.
		assertTrue(host.run(100) == details);
		assertEquals("Bobby", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Bobby", friendNamed("Bobby").getName());
		// The stored friend keeps its row but takes both the new name and Anna's number.
		assertEquals(ANNA, friendNamed("Bobby").getPhone());

		details.findViewById(R.id.btn_right).performClick();
		popupButton(R.id.btn_item_1).performClick();
		// This confirmation is a plain Dialog with its own positiveButton view, so it is tapped
		// directly instead of through confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Activity home = host.run(100);
		assertTrue(home instanceof MainActivity);
		assertEquals(0, ((List<?>) DB_ContactManger.getInstance().rawQuery()).size());
		// After deletion the store is empty and the Home list keeps only its leading row.
		assertEquals(1, ((ListView) home.findViewById(R.id.contact_list)).getAdapter().getCount());
	}

	@Test
	public void friendDetailsShowAndClearTheCallLog() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		long now = System.currentTimeMillis();
		// The two entries are one hour (3600000 ms) and one minute (60000 ms) old, with durations
		// of 65 and 30 seconds.
		CallLogApi.insertCustom(BOB, "Bob", null, 1, 65, now - 3600000, null);
		CallLogApi.insertCustom(BOB, "Bob", null, 5, 30, now - 60000, null);
		AppHost host = AppHost.launch(2500);
		click((ListView) host.activity().findViewById(R.id.contact_list), 1);
		Activity details = host.run(100);
		details.findViewById(R.id.btn_call_history).performClick();
		ListView history = (ListView) details.findViewById(R.id.lv_callhistory);
		assertEquals(View.VISIBLE, details.findViewById(R.id.rl_call_history).getVisibility());
		// Three rows: a day header at position 0 and the two calls, newest first, so the
		// one-hour-old call sits at position 2.
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("今天", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.header)).getText().toString());
		View call = history.getAdapter().getView(2, null, history);
		assertEquals("来电", ((TextView) call.findViewById(R.id.tv_callnumber)).getText().toString());
		// 65 seconds is shown as 1 minute 5 seconds, 1分5秒.
		assertEquals("1分5秒", ((TextView) call.findViewById(R.id.tv_calldate)).getText().toString());

		details.findViewById(R.id.btn_dele).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		host.run(100);
		assertTrue(CallLogApi.getCallLogListByNumber(BOB).isEmpty());
		assertEquals(0, history.getAdapter().getCount());
		// Once the log is cleared, the history list is empty and the phone section is shown again.
		assertEquals(View.VISIBLE, details.findViewById(R.id.phoneLayout).getVisibility());
	}

	@Test
	public void addAStrangerFromItsDetails() {
		AppHost host = AppHost.launch(2500);
		// An empty NAME with a number that is not a friend makes the details screen treat the
		// contact as a stranger.
		Intent open = new Intent(app, ContactDetailsActivity.class).putExtra("NAME", "").putExtra("PHONE", CHEN);
		Activity details = host.start(open);
		details.findViewById(R.id.btn_right).performClick();
		Activity add = host.run(100);
		// For a stranger the right-hand button opens the dial package's AddFriendActivity instead
		// of a popup.
		assertTrue(add instanceof AddFriendActivity);
		((EditText) add.findViewById(R.id.et_name)).setText("Chen");
		add.findViewById(R.id.btn_right).performClick();
		confirm();
		host.run(100);
		assertEquals("Chen", DB_ContactManger.getInstance().searchByNumber(CHEN).getName());
	}

	@Test
	public void newFriendDetailsAddTheFriend() {
		AppHost host = AppHost.launch(2500);
		// This screen reads lowercase name and phone extras, unlike the uppercase keys used for
		// ContactDetailsActivity.
		Activity details = host.start(new Intent(app, NewFriendDetailsActivity.class).putExtra("name", "Dora").putExtra("phone", DORA));
		assertEquals("Dora", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		details.findViewById(R.id.btn_right).performClick();
		confirm();
		host.run(100);
		assertEquals("Dora", DB_ContactManger.getInstance().searchByNumber(DORA).getName());
		// After the add is confirmed the add button is hidden, so the same person cannot be
		// offered again from this screen.
		assertEquals(View.GONE, details.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void myFamilyKeepsItsOwnList() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, "1"));
		AppHost host = AppHost.launch(2500);
		Activity family = host.start(new Intent(app, MyHomeActivity.class));
		family.findViewById(R.id.btn_right).performClick();
		Activity pick = host.run(100);
		assertTrue(pick instanceof NewHomeActivity);
		ListView friends = (ListView) pick.findViewById(R.id.home_list);
		// Both friends are offered, without a leading row; position 0 turns out to be Anna, as the
		// member's number later shows.
		assertEquals(2, friends.getAdapter().getCount());
		click(friends, 0);
		TextView add = (TextView) pick.findViewById(R.id.btn_Determine);
		// The button label counts the picks made, here 1 after one tap.
		assertEquals("添加(1/2)", add.getText().toString());
		add.performClick();
		// Adding returns to the same family screen, whose member list now holds only Anna.
		assertTrue(host.run(100) == family);
		ListView members = (ListView) family.findViewById(R.id.number_list);
		assertEquals(1, members.getAdapter().getCount());

		click(members, 0);
		Activity member = host.run(100);
		assertTrue(member instanceof MyHomeContactDetailsActivity);
		assertEquals(ANNA, ((TextView) member.findViewById(R.id.tv_phone)).getText().toString());
		member.findViewById(R.id.btn_right).performClick();
		popupButton(R.id.btn_item_2).performClick();
		Activity edit = host.run(100);
		assertTrue(edit instanceof MyHomeEditActivity);
		edit.findViewById(R.id.btn_name).performClick();
		Activity rename = host.run(100);
		((EditText) rename.findViewById(R.id.et_family_name)).setText("Annie");
		rename.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(100) == edit);
		assertEquals("Annie", ((TextView) edit.findViewById(R.id.tv_name_name)).getText().toString());
		edit.findViewById(R.id.btn_left).performClick();
		assertTrue(host.run(100) == member);
		assertEquals("Annie", ((TextView) member.findViewById(R.id.tv_name)).getText().toString());
		// The rename must reach the family table test1 as well as the screens.
		assertEquals("Annie", familyRow(ANNA));

		member.findViewById(R.id.btn_right).performClick();
		popupButton(R.id.btn_item_1).performClick();
		confirm();
		assertTrue(host.run(100) == family);
		assertEquals(null, familyRow(ANNA));
		// With its only member removed, the member list is hidden rather than left empty.
		assertEquals(View.GONE, members.getVisibility());
	}

	@Test
	public void localGroupsKeepTheirMembers() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, "1"));
		AppHost host = AppHost.launch(2500);
		Activity groups = host.start(new Intent(app, MyGroupActivity.class));
		groups.findViewById(R.id.btn_right).performClick();
		Activity naming = host.run(100);
		assertTrue(naming instanceof GroupNameActivity);
		((EditText) naming.findViewById(R.id.et_family_name)).setText("家人");
		naming.findViewById(R.id.btn_right).performClick();
		// Creating the group with its name needs a confirmed AlertDialog before returning to the
		// same groups screen.
		confirm();
		assertTrue(host.run(100) == groups);
		ListView list = (ListView) groups.findViewById(R.id.list_Members);
		assertEquals(1, list.getAdapter().getCount());

		click(list, 0);
		Activity info = host.run(100);
		assertTrue(info instanceof GroupInformationActivity);
		GridView grid = (GridView) info.findViewById(R.id.gd_member);
		// A new group with no members still shows 2 cells; after two members are added there are 4
		// and after one is removed 3, so the two cells that follow the members hold the add and
		// remove buttons.
		assertEquals(2, grid.getAdapter().getCount());
		// Cell 0 is the add button while the group is empty; its inner btn_item is tapped, not the
		// grid item.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_item).performClick();
		Activity pick = host.run(100);
		assertTrue(pick instanceof NewGroupMemberActivity);
		ListView friends = (ListView) pick.findViewById(R.id.home_list);
		click(friends, 0);
		click(friends, 1);
		// Two picks make the label read 添加(2/5).
		assertEquals("添加(2/5)", ((TextView) pick.findViewById(R.id.btn_Determine)).getText().toString());
		pick.findViewById(R.id.btn_Determine).performClick();
		assertTrue(host.run(100) == info);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Anna", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_tv_name)).getText().toString());

		// Members open through a grid item click; cell 1 is Bob, as the number shown on the next
		// screen confirms.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity member = host.run(100);
		assertTrue(member instanceof GroupMemberDetailsActivity);
		assertEquals(BOB, ((TextView) member.findViewById(R.id.tv_phone)).getText().toString());
		member.findViewById(R.id.btn_left).performClick();
		assertTrue(host.run(100) == info);

		// Cell 3 is now the remove button, after the two members and the add button.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.btn_item).performClick();
		Activity remove = host.run(100);
		assertTrue(remove instanceof DeleteGroupMemberActivity);
		click((ListView) remove.findViewById(R.id.group_list), 0);
		remove.findViewById(R.id.btn_Determine).performClick();
		confirm();
		assertTrue(host.run(100) == info);
		assertEquals(3, grid.getAdapter().getCount());
		// Removing row 0 of the removal list took out Anna, so Bob moves to cell 0.
		assertEquals("Bob", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_tv_name)).getText().toString());

		info.findViewById(R.id.btn_modify).performClick();
		Activity rename = host.run(100);
		assertTrue(rename instanceof ModifiedGroupNameActivity);
		((EditText) rename.findViewById(R.id.et_family_name)).setText("亲人");
		rename.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(100) == info);
		assertEquals("亲人", ((TextView) info.findViewById(R.id.tv_group_name)).getText().toString());

		info.findViewById(R.id.btn_Delete_exit).performClick();
		confirm();
		assertTrue(host.run(100) == groups);
		assertEquals(View.GONE, list.getVisibility());
		// Deleting and leaving the group must also empty the group table test2, not just hide the
		// list; the cursor is closed after counting.
		Cursor rows = MyGroupDBHelper.getInstance(app).query("test2", null, null, null);
		assertEquals(0, rows.getCount());
		rows.close();
	}

	/** Lets the app run until the SDK has read the contact's phones after the address book changed. */
	private static void readAddressBook(AppHost host, long contactId) {
		// Runs the app in 100 steps for at most 30 rounds, stopping as soon as the SDK reports a
		// phone for the contact; if none appears it simply returns and later assertions fail.
		for (int i = 0; i < 30 && ContactApi.getContact(contactId).getPhones().isEmpty(); i++) {
			host.run(100);
		}
	}

	/** Once the address book is read, the Home tab's add menu opens the phone book. */
	private static Activity openPhoneBook(AppHost host, long contactId) {
		readAddressBook(host, contactId);
		// The add menu is opened only after the wait, so the phone book lists contacts the SDK has
		// already read.
		host.activity().findViewById(R.id.btn_right).performClick();
		host.run(100).findViewById(R.id.rl_phonebook).performClick();
		return host.run(100);
	}

	private String familyRow(String phone) {
		// Looks up the family table test1 by number; returns the stored name, or null when no row
		// exists, so one helper checks both rename and removal.
		Cursor row = MyHomeDBHelper.getInstance(app).query("test1", null, "phone = ?", new String[] { phone });
		String name = row.moveToFirst() ? row.getString(row.getColumnIndex("name")) : null;
		row.close();
		return name;
	}

	private static Contactcontact friendNamed(String name) {
		// Scans every stored friend and returns the first whose name matches exactly, or null if
		// none does.
		for (Object friend : (List<?>) DB_ContactManger.getInstance().rawQuery()) {
			if (name.equals(((Contactcontact) friend).getName())) {
				return (Contactcontact) friend;
			}
		}
		return null;
	}

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row for the position with no recycled view, so the text always reflects
		// the adapter's current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static Button popupButton(int id) {
		// Reads the most recently shown popup window, such as the details menu, and finds the
		// button by id in its content.
		return (Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void confirm() {
		// Taps the positive button of the latest AlertDialog; it must be called after the tap that
		// opens that dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void click(ListView list, int position) {
		// Passes the position as both position and id, so item listeners that use either get the
		// same value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
