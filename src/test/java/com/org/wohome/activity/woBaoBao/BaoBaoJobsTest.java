/*
 * Drives the WoBaoBao baby screens end to end under Robolectric: each test seeds babies straight
 * into the group store and the baby table, opens the list from the Home header, clicks through the
 * screens and then checks the screen, the table and the group conversation. AppHost runs the
 * looper between steps and returns the top activity. The helpers that open a screen assign host,
 * so they must run before any host.run call. Static process state is dropped before the class and
 * after each test, so every test starts with a new app and no babies from an earlier test.
 */
package com.org.wohome.activity.woBaoBao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageTable;
import com.org.wohome.activity.group.CreatGroupName;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoInfor;
import com.org.wohome.library.tools.BaoBaoUtils;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The WoBaoBao jobs, run through their screens from the Home tab's header.
 */
@RunWith(RobolectricTestRunner.class)
public class BaoBaoJobsTest {
	/**
	 * The signed-in user's number; baby() also puts it in each group as the member labelled with
	 * the relation.
	 */
	private static final String ME = "13800000000";
	/**
	 * A relative's number; the app files it in a group as "+86" plus this number, so that is the
	 * form the tests look for.
	 */
	private static final String GRANDMA = "13900000003";

	private Context app;
	private AppHost host;

	/**
	 * Drops any static state left by earlier test classes in the same JVM, so the first test
	 * starts clean too.
	 */
	@BeforeClass
	public static void newProcess() {
		AppHost.endProcess();
	}

	@After
	public void closeApp() {
		AppHost.endProcess();
	}

	@Before
	public void signedIn() {
		// Saves a login and the guide flag before any launch, so AppHost.launch lands on the main
		// screen and not on login.
		app = RuntimeEnvironment.getApplication();
		AppHost.returningUser(ME, "123456");
	}

	@Test
	public void listBabiesOpenAChatAndSwipeOneAway() {
		// Insertion order matters: tangtang is added second and so is expected at row 0.
		String doudou = baby("豆豆", "男宝宝");
		String tangtang = baby("糖糖", "女宝宝");
		Activity babies = openWoBaoBao();
		ListView list = (ListView) babies.findViewById(R.id.mBaoList);
		// The baby added last comes first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("糖糖", text(list, 0, R.id.name));
		assertEquals("豆豆", text(list, 1, R.id.name));
		assertEquals(View.GONE, babies.findViewById(R.id.tv_hint).getVisibility());

		// Row 1 is doudou here, so the chat that opens must be doudou's group.
		click(list, 1);
		Activity chat = host.run(100);
		assertTrue(chat instanceof MessageChatActivity);
		assertEquals("豆豆", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		assertEquals(doudou, MessageChatActivity.groupConversation.getGroupID());
		// Going back to the list lets the swipe below run on the restored WoBaoBao screen.
		chat.findViewById(R.id.btn_left).performClick();
		babies = host.run(100);

		GroupConversation group = GroupConversation.getConversationByGroupId(tangtang);
		// Gives tangtang's group a message, so the last assertion shows that removing the baby
		// also clears its chat history.
		MessageTable.getInstance().addIncomingTextGroupMessage(group.getThreadId(), "+86" + GRANDMA, "宝宝真可爱", null,
				System.currentTimeMillis(), false, null, "奶奶", 0, 0);
		list = (ListView) babies.findViewById(R.id.mBaoList);
		swipeLeft(list, 0);
		// Gives the swipe time to settle before the uncovered menu is clicked.
		host.run(400);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		host.run(100);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("豆豆", text(list, 0, R.id.name));
		assertFalse(BaoBaoDBManager.isExistId(app, tangtang));
		assertEquals(0, group.getAllMessageList().size());
	}

	@Test
	public void addBaby() {
		Activity babies = openWoBaoBao();
		// With no babies the hint shows; the first test checks it is GONE once the list has rows.
		assertEquals(View.VISIBLE, babies.findViewById(R.id.tv_hint).getVisibility());
		babies.findViewById(R.id.addBaoBaoBtn).performClick();
		Activity gender = host.run(100);
		assertTrue(gender instanceof AddBaoBaoActivity);
		gender.findViewById(R.id.boy_baby_btn).performClick();
		Activity infor = host.run(100);
		assertTrue(infor instanceof BaoBaoInforActivity);
		((EditText) infor.findViewById(R.id.name)).setText("豆豆");
		infor.findViewById(R.id.birthday).performClick();
		// Month is zero-based: (2015, 0, 9) is 9 January, which is later stored as "2015-1-9",
		// with the month plus one and not zero-padded.
		pickDate(2015, 0, 9);
		infor.findViewById(R.id.Other).performClick();
		infor.findViewById(R.id.btn_right).performClick();
		// "Other" needs the relation typed in.
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		// The failed save leaves the info screen on top.
		assertTrue(host.run(100) instanceof BaoBaoInforActivity);
		infor.findViewById(R.id.Mom).performClick();
		infor.findViewById(R.id.btn_right).performClick();
		// A longer wait, since saving creates the group before the chat opens.
		Activity chat = host.run(300);

		assertTrue(chat instanceof MessageChatActivity);
		assertEquals("豆豆", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		List<BaoBaoInfor> kept = BaoBaoDBManager.getData(chat);
		assertEquals(1, kept.size());
		BaoBaoInfor baby = kept.get(0);
		assertEquals("男宝宝", baby.getGender());
		// Traces the picker call above: month 0 plus 1 gives "2015-1-9".
		assertEquals("2015-1-9", baby.getBirthday());
		assertEquals("妈妈", baby.getRelative());
		GroupConversation group = GroupConversation.getConversationByGroupId(baby.getBaobaoId());
		// The group's topic holds the pet name after setAddBaoBaoName, not the bare name typed in.
		assertEquals(BaoBaoUtils.setAddBaoBaoName("豆豆"), group.getServerTopic());
		chat.findViewById(R.id.btn_left).performClick();
		babies = host.run(100);
		assertTrue(babies instanceof WoBaoBaoActivity);
		assertEquals("豆豆", text((ListView) babies.findViewById(R.id.mBaoList), 0, R.id.name));
	}

	@Test
	public void inviteRelatives() {
		Activity babies = openWoBaoBao();
		babies.findViewById(R.id.addFamilyBtn).performClick();
		Activity invite = host.run(100);
		assertTrue(invite instanceof AddRelativesActivity);
		((EditText) invite.findViewById(R.id.relatives)).setText("奶奶");
		((EditText) invite.findViewById(R.id.phone)).setText(GRANDMA);
		invite.findViewById(R.id.btn_right).performClick();
		// An invite with no baby yet is refused with a toast and the screen stays open.
		assertEquals("请先添加宝宝", ShadowToast.getTextOfLatestToast());
		invite.findViewById(R.id.btn_left).performClick();
		host.run(100);

		// Babies added after the list screen is open; the same babies activity is reused for the
		// second invite.
		String doudou = baby("豆豆", "男宝宝");
		String tangtang = baby("糖糖", "女宝宝");
		babies.findViewById(R.id.addFamilyBtn).performClick();
		invite = host.run(100);
		((EditText) invite.findViewById(R.id.relatives)).setText("奶奶");
		((EditText) invite.findViewById(R.id.phone)).setText("1390");
		invite.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		((EditText) invite.findViewById(R.id.phone)).setText(GRANDMA);
		invite.findViewById(R.id.btn_right).performClick();

		// A valid invite closes the screen and returns to the list.
		assertTrue(host.run(100) instanceof WoBaoBaoActivity);
		assertEquals(app.getString(R.string.add_sucess), ShadowToast.getTextOfLatestToast());
		// The relative is added to every baby's group, here both of them.
		assertTrue(GroupConversation.getConversationByGroupId(doudou).getMembers().contains("+86" + GRANDMA));
		assertTrue(GroupConversation.getConversationByGroupId(tangtang).getMembers().contains("+86" + GRANDMA));
	}

	@Test
	public void editBabyDetails() {
		String doudou = baby("豆豆", "男宝宝");
		Activity details = openDetails();
		assertEquals("豆豆", text(details, R.id.tv_group_name));
		assertEquals("男宝宝", text(details, R.id.tv_gender));
		assertEquals("2015-1-9", text(details, R.id.tv_birthday));
		assertEquals("妈妈", text(details, R.id.tv_relative));
		// My own tile is labelled with my relation to the baby.
		AdapterView<?> grid = (AdapterView<?>) details.findViewById(R.id.gd_member);
		// Builds tile 0 of the member grid without a parent view and reads its label.
		assertEquals("妈妈", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_tv_name)).getText().toString());

		details.findViewById(R.id.btn_gender).performClick();
		Activity edit = host.run(100);
		assertTrue(edit instanceof SettingRemarksActivity);
		// Each edit follows the same path: pick a value on SettingRemarksActivity, save, confirm
		// the dialog, and the details screen shows the new value.
		edit.findViewById(R.id.radio11).performClick();
		edit.findViewById(R.id.btn_right).performClick();
		confirm();
		details = host.run(100);
		assertEquals("女宝宝", text(details, R.id.tv_gender));

		details.findViewById(R.id.btn_birthday).performClick();
		edit = host.run(100);
		edit.findViewById(R.id.et_family_name).performClick();
		// Month 5 is June, so the expected text is "2016-6-1".
		pickDate(2016, 5, 1);
		edit.findViewById(R.id.btn_right).performClick();
		confirm();
		details = host.run(100);
		assertEquals("2016-6-1", text(details, R.id.tv_birthday));

		details.findViewById(R.id.btn_relative).performClick();
		edit = host.run(100);
		edit.findViewById(R.id.radio3).performClick();
		edit.findViewById(R.id.btn_right).performClick();
		confirm();
		details = host.run(100);
		assertEquals("奶奶", text(details, R.id.tv_relative));

		details.findViewById(R.id.btn_modify).performClick();
		Activity naming = host.run(100);
		assertTrue(naming instanceof CreatGroupName);
		EditText name = (EditText) naming.findViewById(R.id.et_family_name);
		assertEquals("豆豆", name.getText().toString());
		name.setText("小豆");
		naming.findViewById(R.id.btn_right).performClick();
		confirm();
		// Renaming also updates the group on the server side, hence the longer wait.
		details = host.run(300);
		assertTrue(details instanceof BaoBaoDetailsActivity);
		assertEquals("小豆", text(details, R.id.tv_group_name));
		assertEquals(BaoBaoUtils.setAddBaoBaoName("小豆"), GroupConversation.getConversationByGroupId(doudou).getServerTopic());

		BaoBaoInfor baby = BaoBaoDBManager.getData(app).get(0);
		// The table keeps the name after setAddBaoBaoName; setRidBaoBaoName turns it back into
		// "小豆".
		assertEquals("小豆", BaoBaoUtils.setRidBaoBaoName(baby.getPetname()));
		assertEquals("女宝宝", baby.getGender());
		assertEquals("2016-6-1", baby.getBirthday());
		assertEquals("奶奶", baby.getRelative());
	}

	@Test
	public void keepClearAndLeaveABaby() {
		String doudou = baby("豆豆", "男宝宝");
		GroupConversation group = GroupConversation.getConversationByGroupId(doudou);
		MessageTable.getInstance().addIncomingTextGroupMessage(group.getThreadId(), "+86" + GRANDMA, "宝宝真可爱", null,
				System.currentTimeMillis(), false, null, "奶奶", 0, 0);
		Activity details = openDetails();

		// Turning the reminder off deletes the baby's row; turning it on writes it back, with the
		// gender kept.
		details.findViewById(R.id.btn_Remind_close).performClick();
		assertFalse(BaoBaoDBManager.isExistId(app, doudou));
		details.findViewById(R.id.btn_Remind_open).performClick();
		assertTrue(BaoBaoDBManager.isExistId(app, doudou));
		assertEquals("男宝宝", BaoBaoDBManager.getGender(app, doudou));

		// Clearing the chat needs the confirm dialog; the message added above must be gone
		// afterwards.
		details.findViewById(R.id.btn_delete_msg).performClick();
		confirm();
		host.run(100);
		assertEquals(0, group.getAllMessageList().size());

		// Leaving the baby returns to the list, removes the row, shows the empty hint and
		// invalidates the group.
		details.findViewById(R.id.btn_Delete_exit).performClick();
		confirm();
		Activity babies = host.run(100);
		assertTrue(babies instanceof WoBaoBaoActivity);
		assertFalse(BaoBaoDBManager.isExistId(app, doudou));
		assertEquals(0, ((ListView) babies.findViewById(R.id.mBaoList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, babies.findViewById(R.id.tv_hint).getVisibility());
		assertTrue(GroupConversation.getConversationByGroupId(doudou).isInvalid());
	}

	/** A baby I added earlier, as BaoBaoInforActivity adds one: its group, then its row. */
	private String baby(String petname, String gender) {
		// The user joins the group as a member labelled with the relation that is also written to
		// the row below.
		List<PeerInfo> members = new ArrayList<PeerInfo>(Arrays.asList(new PeerInfo("", ""), new PeerInfo("妈妈", ME)));
		// The returned group id also serves as the baby's id in the table (isExistId and getGender
		// take it).
		String groupId = GroupConversation.createGroup(BaoBaoUtils.setAddBaoBaoName(petname), members);
		// Every seeded baby gets the birthday "2015-1-9" and the relation "妈妈", which
		// editBabyDetails checks before editing.
		BaoBaoDBManager.insertData(app, groupId, BaoBaoUtils.setAddBaoBaoName(petname), gender, "2015-1-9", "妈妈");
		return groupId;
	}

	/** Starts the app on its main screen and opens WoBaoBao from the Home tab's header. */
	private Activity openWoBaoBao() {
		// 2500 ms lets the launch reach the main screen; host is assigned here for the rest of the
		// test.
		host = AppHost.launch(2500);
		ListView list = (ListView) host.activity().findViewById(R.id.contact_list);
		// The Home tab's header is row 0 of contact_list; the button is clicked on a view freshly
		// built by the adapter.
		list.getAdapter().getView(0, null, list).findViewById(R.id.mWoBaoBaoBtn).performClick();
		Activity babies = host.run(100);
		assertTrue(babies instanceof WoBaoBaoActivity);
		return babies;
	}

	/** Opens the first baby's chat from WoBaoBao, then the baby's details from the chat's title. */
	private Activity openDetails() {
		Activity babies = openWoBaoBao();
		// Row 0 is the newest baby, or the only one in the tests that use this.
		click((ListView) babies.findViewById(R.id.mBaoList), 0);
		Activity chat = host.run(100);
		assertTrue(chat instanceof MessageChatActivity);
		chat.findViewById(R.id.btn_right).performClick();
		Activity details = host.run(100);
		assertTrue(details instanceof BaoBaoDetailsActivity);
		return details;
	}

	private void pickDate(int year, int month, int day) {
		// The latest dialog must be the date picker opened by the click before the call.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Runs the looper once so the picker's result reaches the screen before the next click.
		host.run(0);
	}

	private void confirm() {
		// Clicks positiveButton on whichever dialog was shown last.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/** The user's finger drags the row to the left, uncovering its menu. */
	private static void swipeLeft(ListView list, int position) {
		// Adapter position minus the first visible position gives the child index among the rows
		// laid out on screen.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// Starts 10 px inside the right edge, level with the middle of the row.
		float x = list.getWidth() - 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 5; step++) {
			// Five moves, 20 ms apart, each 60 px further left; with a width of 480, x goes 470,
			// 410, 350 … 170.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x - step * 60, y, 0));
		}
		// Lifts 300 px left of the start, 120 ms after touching down.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(ListView list, int position, int id) {
		// Builds the row's view from the adapter each time instead of reading a laid-out child, so
		// rows off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void click(AdapterView<?> list, int position) {
		// The row's position is passed as its id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
