/*
 * Robolectric tests that drive the group-chat screens by clicking rows and buttons, then check
 * both the visible views and the stored records: the SDK's GroupConversation and the local
 * group-id table behind "my groups". Before each test a returning user is signed in with Anna and
 * Bob saved as contacts. Most tests launch the app through AppHost, keep it in the host field, and
 * after each click read the activity that host.run returns. Helpers open the screens, seed a kept
 * group without the UI, and send server notices as local broadcasts. AppHost.endProcess runs
 * before the class and after each test, so no group or contact carries over between tests.
 */
package com.org.wohome.activity.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageTable;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.SetContentActivity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The group-chat jobs, run through their screens from the Home tab's header.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/**
	 * The signed-in number. It shows on the details grid without a country code, while the other
	 * members' tiles carry one.
	 */
	private static final String ME = "13800000000";
	private static final String ANNA = "13900000001";
	private static final String BOB = "13900000002";
	/** The numbers as the platform keeps a group's members: with the country code. */
	private static final String ANNA_MEMBER = "+86" + ANNA;
	private static final String BOB_MEMBER = "+86" + BOB;

	/**
	 * Set by AppHost.launch, either in a test or in openMyGroups. It stays null in
	 * personDetailsShowThePeer, which starts its screen on a fresh AppHost instead.
	 */
	private Context app;
	private AppHost host;

	/**
	 * Ending the process before the first test keeps state left by earlier test classes in the
	 * same JVM out of this class.
	 */
	@BeforeClass
	public static void newProcess() {
		AppHost.endProcess();
	}

	@After
	public void closeApp() {
		AppHost.endProcess();
	}

	/**
	 * Anna is added before Bob, so the contact pickers list Anna at row 0 and Bob at row 1
	 * whenever both can be chosen.
	 */
	@Before
	public void signedInWithFriends() {
		app = RuntimeEnvironment.getApplication();
		AppHost.returningUser(ME, "123456");
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, null));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, null));
	}

	@Test
	public void createGroup() {
		Activity groups = openMyGroups();
		groups.findViewById(R.id.btn_right).performClick();
		Activity picker = host.run(100);
		assertTrue(picker instanceof SetContentActivity);
		ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
		click(contacts, 0);
		click(contacts, 1);
		picker.findViewById(R.id.btn_right).performClick();
		Activity naming = host.run(100);
		assertTrue(naming instanceof CreatGroupName);
		EditText name = (EditText) naming.findViewById(R.id.et_family_name);
		// A name of only spaces counts as empty: no confirmation dialog opens, and a toast asks
		// for a name instead.
		name.setText("  ");
		naming.findViewById(R.id.btn_right).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.Please_enter_group_name), ShadowToast.getTextOfLatestToast());
		name.setText("家人");
		naming.findViewById(R.id.btn_right).performClick();
		confirm();
		// The wait is longer than the 100 used for plain screen changes, because creating the
		// group comes before the chat opens.
		Activity chat = host.run(300);

		assertTrue(chat instanceof MessageChatActivity);
		assertEquals("家人", title(chat));
		// Taking row 0 relies on this being the only group in the table, which the fresh process
		// for each test ensures.
		String groupId = MyGroupDBManager.getGroupIdData(app).get(0).getGroupId();
		GroupConversation group = GroupConversation.getConversationByGroupId(groupId);
		assertEquals("家人", group.getServerTopic());
		// The SDK's member list leaves out the user, so two friends give 2 here, while the row's
		// count below shows (3).
		assertEquals(2, group.getMembers().size());
		chat.findViewById(R.id.btn_left).performClick();
		groups = host.run(100);
		assertTrue(groups instanceof New_MyGroupActivity);
		ListView list = (ListView) groups.findViewById(R.id.list_Members);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("家人", text(list, 0, R.id.tv_group_name));
		assertEquals("(3)", text(list, 0, R.id.mumber_count));
	}

	@Test
	public void creatingNeedsAFriend() {
		DB_ContactManger.getInstance().delete(ANNA);
		DB_ContactManger.getInstance().delete(BOB);
		Activity groups = openMyGroups();
		groups.findViewById(R.id.btn_right).performClick();
		// With no contacts to pick, the add button leaves the groups screen in front and only
		// shows a toast.
		assertTrue(host.run(100) instanceof New_MyGroupActivity);
		assertEquals(app.getString(R.string.friend_records_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renameGroup() {
		String groupId = keptGroup("家人", ANNA);
		Activity details = openDetails();
		assertEquals("家人", ((TextView) details.findViewById(R.id.tv_group_name)).getText().toString());
		details.findViewById(R.id.btn_modify).performClick();
		Activity naming = host.run(100);
		assertTrue(naming instanceof CreatGroupName);
		EditText name = (EditText) naming.findViewById(R.id.et_family_name);
		// The naming screen opens filled with the current name, so renaming edits it rather than
		// typing from blank.
		assertEquals("家人", name.getText().toString());
		name.setText("一家人");
		naming.findViewById(R.id.btn_right).performClick();
		confirm();
		details = host.run(300);

		assertTrue(details instanceof GroupDetailsActivity);
		assertEquals("一家人", ((TextView) details.findViewById(R.id.tv_group_name)).getText().toString());
		assertEquals("一家人", GroupConversation.getConversationByGroupId(groupId).getServerTopic());
		details.findViewById(R.id.btn_left).performClick();
		// Going back from the details lands on the group's chat, and its title already shows the
		// new name.
		assertEquals("一家人", title(host.run(100)));
	}

	@Test
	public void addAndRemoveMembers() {
		String groupId = keptGroup("家人", ANNA);
		Activity details = openDetails();
		AdapterView<?> grid = (AdapterView<?>) details.findViewById(R.id.gd_member);
		// The tiles are the user, each member with its country code, then the add tile and the
		// delete tile. Index 2 is therefore the add tile.
		assertEquals(Arrays.asList(ME, ANNA_MEMBER, GroupDetailsActivity.MEMBER_ADD, GroupDetailsActivity.MEMBER_DELETE), tiles(grid));

		click(grid, 2);
		Activity picker = host.run(100);
		assertTrue(picker instanceof SetGroupMembersActivity);
		ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
		// Anna is already a member, so the picker offers only Bob.
		assertEquals(1, contacts.getAdapter().getCount());
		assertEquals("Bob", text(contacts, 0, R.id.tv_item_username));
		click(contacts, 0);
		picker.findViewById(R.id.btn_right).performClick();
		host.run(100);
		// After confirming, the picker stays in front. Only the member-change notice on the next
		// line moves the app on to the details.
		assertTrue(host.activity() instanceof SetGroupMembersActivity);
		membersChanged(groupId, "Bob 加入了群聊");
		details = host.run(100);
		assertTrue(details instanceof GroupDetailsActivity);
		grid = (AdapterView<?>) details.findViewById(R.id.gd_member);
		assertEquals(Arrays.asList(ME, ANNA_MEMBER, BOB_MEMBER, GroupDetailsActivity.MEMBER_ADD, GroupDetailsActivity.MEMBER_DELETE), tiles(grid));

		// With Bob added, the delete tile has moved from index 3 to index 4. The picker then lists
		// both members, and row 0 is Anna.
		click(grid, 4);
		picker = host.run(100);
		contacts = (ListView) picker.findViewById(R.id.contact_list);
		assertEquals(2, contacts.getAdapter().getCount());
		click(contacts, 0);
		picker.findViewById(R.id.btn_right).performClick();
		host.run(100);
		membersChanged(groupId, "Anna 离开了群聊");
		details = host.run(100);
		assertEquals(Arrays.asList(ME, BOB_MEMBER, GroupDetailsActivity.MEMBER_ADD, GroupDetailsActivity.MEMBER_DELETE),
				tiles((AdapterView<?>) details.findViewById(R.id.gd_member)));
		// Only Bob remains in the SDK's list, because that list never includes the user.
		assertEquals(Arrays.asList(BOB_MEMBER), GroupConversation.getConversationByGroupId(groupId).getMembers());
	}

	@Test
	public void oneToOneChatBecomesAGroup() {
		host = AppHost.launch(2500);
		// Anna's row follows the header row.
		click((ListView) host.activity().findViewById(R.id.contact_list), 1);
		host.run(100).findViewById(R.id.bt_mess).performClick();
		Activity chat = host.run(100);
		assertTrue(chat instanceof MessageChatActivity);
		chat.findViewById(R.id.btn_right).performClick();
		Activity details = host.run(100);
		AdapterView<?> grid = (AdapterView<?>) details.findViewById(R.id.gd_member);
		// A one-to-one chat's grid holds only the peer's plain number and an add tile, with no
		// delete tile.
		assertEquals(Arrays.asList(ANNA, GroupDetailsActivity.MEMBER_ADD), tiles(grid));
		click(grid, 1);
		Activity picker = host.run(100);
		ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
		assertEquals(1, contacts.getAdapter().getCount());
		assertEquals("Bob", text(contacts, 0, R.id.tv_item_username));
		click(contacts, 0);
		picker.findViewById(R.id.btn_right).performClick();
		// Adding Bob turns the chat into a new group. The chat screen that comes back is bound to
		// that group, and its members are Anna and Bob with country codes.
		chat = host.run(300);

		assertTrue(chat instanceof MessageChatActivity);
		String groupId = MyGroupDBManager.getGroupIdData(app).get(0).getGroupId();
		assertEquals(groupId, MessageChatActivity.groupConversation.getGroupID());
		GroupConversation group = GroupConversation.getConversationByGroupId(groupId);
		assertEquals(2, group.getMembers().size());
		assertTrue(group.getMembers().containsAll(Arrays.asList(ANNA_MEMBER, BOB_MEMBER)));
		chat.findViewById(R.id.btn_left).performClick();
		// Back from this chat returns to Anna's contact details, where the chat was opened, not to
		// "my groups".
		assertTrue(host.run(100) instanceof ContactDetailsActivity);
	}

	@Test
	public void keepClearAndLeave() {
		String groupId = keptGroup("家人", ANNA);
		GroupConversation group = GroupConversation.getConversationByGroupId(groupId);
		MessageTable.getInstance().addIncomingTextGroupMessage(group.getThreadId(), ANNA, "你好", null,
				System.currentTimeMillis(), false, null, "Anna", 0, 0);
		assertEquals(1, group.getAllMessageList().size());
		Activity details = openDetails();

		// Turning the reminder off removes the group from the local table, and turning it on adds
		// it back. That entry is what keeps the group listed.
		details.findViewById(R.id.btn_Remind_close).performClick();
		assertFalse(MyGroupDBManager.isGroupIdData(app, groupId));
		details.findViewById(R.id.btn_Remind_open).performClick();
		assertTrue(MyGroupDBManager.isGroupIdData(app, groupId));

		details.findViewById(R.id.btn_delete_msg).performClick();
		confirm();
		host.run(100);
		assertEquals(0, group.getAllMessageList().size());

		details.findViewById(R.id.btn_Delete_exit).performClick();
		confirm();
		// Leaving the group drops its table entry and marks the SDK conversation invalid. With no
		// groups left, the list view is hidden instead of showing an empty list.
		Activity groups = host.run(100);
		assertTrue(groups instanceof New_MyGroupActivity);
		assertFalse(MyGroupDBManager.isGroupIdData(app, groupId));
		assertEquals(View.GONE, groups.findViewById(R.id.list_Members).getVisibility());
		assertTrue(GroupConversation.getConversationByGroupId(groupId).isInvalid());

		// a group made afterwards shows in the list again
		groups.findViewById(R.id.btn_right).performClick();
		Activity picker = host.run(100);
		click((ListView) picker.findViewById(R.id.contact_list), 0);
		picker.findViewById(R.id.btn_right).performClick();
		Activity naming = host.run(100);
		((EditText) naming.findViewById(R.id.et_family_name)).setText("同事");
		naming.findViewById(R.id.btn_right).performClick();
		confirm();
		host.run(300).findViewById(R.id.btn_left).performClick();
		// Back from the new group's chat returns to the same groups activity instance. That
		// instance has to reload, so that its hidden list shows again with one row.
		assertTrue(host.run(100) == groups);
		assertTrue(groups.findViewById(R.id.list_Members).isShown());
		assertEquals(1, ((ListView) groups.findViewById(R.id.list_Members)).getAdapter().getCount());
	}

	@Test
	public void othersChangesShowOnTheDetails() {
		String groupId = keptGroup("家人", ANNA);
		GroupConversation group = GroupConversation.getConversationByGroupId(groupId);
		Activity details = openDetails();

		// Another member renames the group: the SDK keeps the new subject and tells the app.
		MessageTable.getInstance().updateServerGroupSubject(group.getThreadId(), "周末聚会");
		Intent renamed = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
		renamed.putExtra("group_id", groupId);
		renamed.putExtra("subject", "周末聚会");
		LocalBroadcastManager.getInstance(app).sendBroadcast(renamed);
		// LocalBroadcastManager.sendBroadcast delivers through the main looper, so the host has to
		// run before the receiver updates the view.
		host.run(50);
		assertEquals("周末聚会", ((TextView) details.findViewById(R.id.tv_group_name)).getText().toString());

		// Anna invites Bob.
		MessageTable.getInstance().addGroupChatMember(group.getThreadId(), "Bob", BOB_MEMBER, 1, 0);
		membersChanged(groupId, "Anna 邀请 Bob 加入了群聊");
		host.run(50);
		assertEquals(Arrays.asList(ME, ANNA_MEMBER, BOB_MEMBER, GroupDetailsActivity.MEMBER_ADD, GroupDetailsActivity.MEMBER_DELETE),
				tiles((AdapterView<?>) details.findViewById(R.id.gd_member)));

		// The group is deleted on the server.
		MessageTable.getInstance().markChatGroupStatusAsEnd(group.getThreadId());
		Intent deleted = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");
		deleted.putExtra("group_id", groupId);
		deleted.putExtra("status", true);
		LocalBroadcastManager.getInstance(app).sendBroadcast(deleted);
		details.findViewById(R.id.btn_left).performClick();
		// The first back press leaves the details for the chat, and the second leaves the chat for
		// "my groups". There the deleted group is no longer listed.
		host.run(50).findViewById(R.id.btn_left).performClick();
		Activity groups = host.run(100);
		assertTrue(groups instanceof New_MyGroupActivity);
		assertEquals(View.GONE, groups.findViewById(R.id.list_Members).getVisibility());
	}

	@Test
	public void personDetailsShowThePeer() {
		// This screen is started directly with the number in the "Number" extra, without the Home
		// tab path. Its first tile shows the name found in the contacts.
		Activity person = new AppHost().start(new Intent(app, PersonDetailsActivity.class).putExtra("Number", ANNA));
		AdapterView<?> grid = (AdapterView<?>) person.findViewById(R.id.gd_member);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Anna", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_tv_name)).getText().toString());
		assertEquals(View.GONE, person.findViewById(R.id.layout_name).getVisibility());
	}

	/** Starts the app on its main screen and opens "my groups" from the Home tab's header. */
	private Activity openMyGroups() {
		host = AppHost.launch(2500);
		ListView list = (ListView) host.activity().findViewById(R.id.contact_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.mBtnMyGroup).performClick();
		Activity groups = host.run(100);
		assertTrue(groups instanceof New_MyGroupActivity);
		return groups;
	}

	/** Opens the kept group's chat from "my groups", then its details from the chat's title. */
	private Activity openDetails() {
		Activity groups = openMyGroups();
		click((ListView) groups.findViewById(R.id.list_Members), 0);
		Activity chat = host.run(100);
		assertTrue(chat instanceof MessageChatActivity);
		chat.findViewById(R.id.btn_right).performClick();
		Activity details = host.run(100);
		assertTrue(details instanceof GroupDetailsActivity);
		return details;
	}

	/** A group I made earlier with these members and kept in my list. */
	private String keptGroup(String name, String... numbers) {
		List<PeerInfo> members = new ArrayList<PeerInfo>();
		for (String number : numbers) {
			members.add(new PeerInfo(DB_ContactManger.getInstance().searchNameByNumber(number), number));
		}
		String groupId = GroupConversation.createGroup(name, members);
		MyGroupDBManager.AddGroupId(app, groupId, null);
		return groupId;
	}

	/** The server's notice that the group's members changed, with its message. */
	private void membersChanged(String groupId, String notice) {
		Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
		intent.putExtra("group_id", groupId);
		intent.putExtra("message", new TextMessage(1, false, new PeerInfo(null, groupId), null,
				String.valueOf(System.currentTimeMillis()), notice, 2));
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
	}

	/**
	 * Each item is a member's number or one of the MEMBER_ADD or MEMBER_DELETE markers, so every
	 * item can be cast to String.
	 */
	private static List<String> tiles(AdapterView<?> grid) {
		List<String> tiles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			tiles.add((String) grid.getAdapter().getItem(i));
		}
		return tiles;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Reads from a freshly built row view rather than an on-screen child, so it also works for
	 * rows that were never laid out.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row view and passes the position as both position and id. This fires the item
	 * click listener without a layout pass.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Presses the positive button of the most recent dialog. If no dialog is open, getLatestDialog
	 * gives null and the test fails here.
	 */
	private void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}
}
