/*
 * Robolectric tests that drive the messaging screens: chat, photo picker, the Message tab, contact
 * picker, dialer and conversation list. logIn does the setup: it mounts external storage with
 * registered free space and installs PhoneImages as the media store. It then logs ME in directly
 * and adds Anna and Bob as contacts, while Carol stays a stranger. Incoming messages are sent as
 * EVENT_MESSAGE_INCOMING local broadcasts, and photos are PNG files written under DCIM. Helpers
 * open screens, click rows and buttons, and dispatch touches, and every test ends the app process
 * afterwards.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.activity.dial.AddFriendActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.MissedCallsActivity;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message jobs, run through their screens. The remote users send
 * their photos as the SDK announces them (EVENT_MESSAGE_INCOMING); the phone's pictures are those
 * of its media store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	private static final String ME = "13800000000";
	private static final String ANNA = "13900000001";
	private static final String BOB = "13900000002";
	/**
	 * Never added as a contact, so messages from this number come from a stranger.
	 */
	private static final String CAROL = "13900000003";

	/**
	 * A host created without a launch; each test starts the screens it needs.
	 */
	private AppHost host;
	private Context app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks with 50000 free and 50000 available, so the app's free-space
		// check passes until a test changes the storage state.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// PhoneImages answers for the MediaStore authority. Its static paths list outlives a
		// single test, hence the clear.
		Robolectric.setupContentProvider(PhoneImages.class, MediaStore.AUTHORITY);
		PhoneImages.paths.clear();
		host = new AppHost();
		// Logs in through LoginManager directly, without the login screen.
		LoginManager.getInstance().login(ME, "123456");
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, null));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, null));
		host.run(100);
	}

	@After
	public void closeApp() {
		AppHost.endProcess();
	}

	/** In the chat with Anna, pick a photo of the phone and send it; the chat lists it, sent. */
	@Test
	public void sendPhotoFromChat() throws Exception {
		// The picker lists PhoneImages.paths, so this file becomes item 0 of its grid.
		PhoneImages.paths.add(picture("beach.png").getPath());
		Activity chat = host.start(chatWith(ANNA));
		chat.findViewById(R.id.Photo).performClick();
		Activity picker = host.run(100);
		assertTrue(picker instanceof PickOrTakeImageActivity);
		clickItem((GridView) picker.findViewById(R.id.gv_content), 0);
		picker.findViewById(R.id.btn_right).performClick();
		// Confirming returns to the chat. It lists one image message sent by this user with status
		// 16, and the SDK's conversation with Anna holds exactly that message.
		assertTrue(host.run(300) instanceof MessageChatActivity);

		ListView list = (ListView) chat.findViewById(R.id.messageList);
		assertEquals(1, list.getAdapter().getCount());
		Message sent = (Message) list.getAdapter().getItem(0);
		assertTrue(sent instanceof ImageMessage && sent.isSender());
		assertEquals(16, sent.getStatus());
		assertEquals(1, MessageConversation.getConversationByNumber(ANNA).getAllMessageList().size());
	}

	/** Back in the chat with Anna from Bob's, a photo sent there goes to Anna. */
	@Test
	public void chatBackFromAnotherSendsToItsOwnContact() throws Exception {
		PhoneImages.paths.add(picture("beach.png").getPath());
		Activity chat = host.start(chatWith(ANNA));
		// Opening Bob's chat on top and finishing it brings back the same Anna activity, and the
		// photo sent there must still go to Anna.
		host.start(chatWith(BOB)).finish();
		assertTrue(host.run(100) == chat);
		pickFirstPhoto(chat);

		assertEquals(1, MessageConversation.getConversationByNumber(ANNA).getAllMessageList().size());
	}

	/** Anna's video comes into the open chat; a tap takes it in, the next one plays it. */
	@Test
	public void receiveVideoThenTakeItInAndPlayIt() throws Exception {
		Activity chat = host.start(chatWith(ANNA));
		File video = new File(Environment.getExternalStorageDirectory(), "DCIM/from_anna.mp4");
		video.getParentFile().mkdirs();
		RandomAccessFile data = new RandomAccessFile(video, "rw");
		// A 4096-byte file at the path the video message names, so the player has an existing file
		// to open.
		data.setLength(4096);
		data.close();
		incoming(new VideoMessage(0, false, new PeerInfo(ANNA), UUID.randomUUID().toString(), "", video.getPath(), 1));
		// The message arrives while the chat is open; listed waits until the chat's list has an
		// adapter.
		ListView list = listed(chat);
		assertEquals(1, list.getAdapter().getCount());
		Message received = (Message) list.getAdapter().getItem(0);
		assertTrue(received instanceof VideoMessage && !received.isSender());
		// The status is 2 on arrival. The first tap on btn_play takes the video in and moves it to
		// 4, and only the second tap opens PlayVideoActivity with the file's path in the Path
		// extra.
		assertEquals(2, received.getStatus());

		clickInRow(list, 0, R.id.btn_play);
		host.run(300);
		assertEquals(4, ((Message) list.getAdapter().getItem(0)).getStatus());

		clickInRow(list, 0, R.id.btn_play);
		Activity player = host.run(100);
		assertTrue(player instanceof PlayVideoActivity);
		assertEquals(video.getPath(), player.getIntent().getStringExtra("Path"));
		assertEquals(View.VISIBLE, player.findViewById(R.id.surfaceview).getVisibility());
	}

	/**
	 * The Message tab lists what came in; its send popup picks a photo, the contact
	 * picker sends it to Bob, and the tab lists it as sent.
	 */
	@Test
	public void messageTabListsReceivedAndSendsThroughPopup() throws Exception {
		incoming(ANNA, picture("from_anna.png"));
		PhoneImages.paths.add(picture("garden.png").getPath());
		// The host runs so the incoming photo is handled before the tab opens. The tab then shows
		// it on page 0 and counts it in the unread hint.
		host.run(300);
		View tab = messageTab(host);
		assertEquals(1, rows(tab, 0).getAdapter().getCount());
		assertTrue(AppHost.texts(tab).contains("您有1条新消息未查看"));

		// btn_right opens the send popup, and its PhotoListen item opens the picker. The chosen
		// photo then goes to SetContentActivity, where row 1 is picked; the sent row's peer is
		// asserted to be Bob.
		tab.findViewById(R.id.btn_right).performClick();
		popup().findViewById(R.id.PhotoListen).performClick();
		Activity picker = host.run(100);
		clickItem((GridView) picker.findViewById(R.id.gv_content), 0);
		picker.findViewById(R.id.btn_right).performClick();
		Activity contacts = host.run(100);
		assertTrue(contacts instanceof SetContentActivity);
		clickItem((ListView) contacts.findViewById(R.id.contact_list), 1);
		contacts.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(300) instanceof MainActivity);

		tab.findViewById(R.id.btn_send).performClick();
		host.run(100);
		// After btn_send, page 1 of the tab lists the one message sent to Bob.
		ListView sent = rows(tab, 1);
		assertEquals(1, sent.getAdapter().getCount());
		assertEquals(BOB, ((Message) sent.getAdapter().getItem(0)).getPeer().getNumber());
	}

	/** With the Message tab open, a photo from Anna and a video from Bob show in its list at once. */
	@Test
	public void openMessageTabShowsIncomingAtOnce() throws Exception {
		View tab = messageTab(host);
		// Before anything arrives, page 0 has no adapter. Two broadcasts with the tab open give it
		// two rows and update the hint, without reopening the tab.
		assertNull(rows(tab, 0).getAdapter());
		incoming(ANNA, picture("from_anna.png"));
		incoming(new VideoMessage(0, false, new PeerInfo(BOB), UUID.randomUUID().toString(), "", picture("from_bob.mp4").getPath(), 1));
		host.run(50);
		assertEquals(2, rows(tab, 0).getAdapter().getCount());
		assertTrue(AppHost.texts(tab).contains("您有2条新消息未查看"));
	}

	/** A photo Anna sent is forwarded to Anna and Bob, which makes a group and sends it there. */
	@Test
	public void forwardToTwoContactsMakesGroup() throws Exception {
		// On Wi-Fi: this account may not share files on 2G.
		AppHost.onWifi();
		Activity chat = host.start(chatWith(ANNA));
		incoming(ANNA, picture("from_anna.png"));
		ListView list = listed(chat);
		// btn_play takes Anna's photo in before it is forwarded.
		clickInRow(list, 0, R.id.btn_play);
		host.run(300);

		clickInRow(list, 0, R.id.btn_forward);
		Activity contacts = host.run(100);
		assertTrue(contacts instanceof SetContentActivity);
		ListView friends = (ListView) contacts.findViewById(R.id.contact_list);
		// Two contacts are picked, so the forward creates one GroupConversation holding both
		// instead of two separate sends.
		clickItem(friends, 0);
		clickItem(friends, 1);
		contacts.findViewById(R.id.btn_right).performClick();
		host.run(300);

		assertTrue(contacts.isDestroyed());
		GroupConversation group = null;
		// Keeps the last group conversation found. The test expects it to have two members and a
		// single sent image with status 16.
		for (Conversation conversation : MessagingApi.getAllConversations()) {
			if (conversation instanceof GroupConversation) {
				group = (GroupConversation) conversation;
			}
		}
		assertNotNull(group);
		assertEquals(2, group.getMembers().size());
		List<Message> sent = group.getAllMessageList();
		assertEquals(1, sent.size());
		assertTrue(sent.get(0) instanceof ImageMessage && sent.get(0).isSender());
		assertEquals(16, sent.get(0).getStatus());
	}

	/**
	 * A photo from a stranger is taken in before it can be passed on; then the more menu
	 * saves it to the phone's pictures, offers to add the sender as a friend, and deletes it;
	 * sharing asks for WeChat.
	 */
	@Test
	public void moreMenuSavesAddsSenderAndDeletesAndShareNeedsWeChat() throws Exception {
		Activity chat = host.start(chatWith(CAROL));
		incoming(CAROL, picture("from_carol.png"));
		ListView list = listed(chat);
		// Forwarding before btn_play has taken the photo in only raises a toast.
		clickInRow(list, 0, R.id.btn_forward);
		assertEquals("请先下载才可以保存至本地", ShadowToast.getTextOfLatestToast());
		clickInRow(list, 0, R.id.btn_play);
		host.run(300);

		clickInRow(list, 0, R.id.btn_share);
		popup().findViewById(R.id.weixin_share).performClick();
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

		final File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/saved_1.jpg");
		// PhoneImages.paths is empty in this test, so the app's first insert gets media id 1. The
		// shadow resolver hands out a stream to saved for that id, and the provider records the
		// path of saved_1.jpg at index 0, which equals saved's path.
		shadowOf(chat.getContentResolver()).registerOutputStreamSupplier(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), () -> {
					try {
						return new FileOutputStream(saved);
					} catch (FileNotFoundException e) {
						throw new IllegalStateException(e);
					}
				});
		clickInRow(list, 0, R.id.btn_more);
		popup().findViewById(R.id.saveToPhone).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(saved.getPath(), PhoneImages.paths.get(0));
		assertTrue(saved.length() > 0);

		clickInRow(list, 0, R.id.btn_more);
		// addContact opens AddFriendActivity with the sender's number in its Number extra.
		popup().findViewById(R.id.addContact).performClick();
		Activity adding = host.run(100);
		assertTrue(adding instanceof AddFriendActivity);
		assertEquals(CAROL, adding.getIntent().getStringExtra("Number"));
		adding.finish();
		host.run(50);

		clickInRow(list, 0, R.id.btn_more);
		// Deleting the only message empties Carol's conversation, and the chat hides its list.
		popup().findViewById(R.id.deleteMsg).performClick();
		host.run(300);
		assertEquals(0, MessageConversation.getConversationByNumber(CAROL).getAllMessageList().size());
		assertEquals(View.GONE, list.getVisibility());
	}

	/**
	 * Sending from a new message: the unread hint of the Message tab leads to a new message, whose
	 * photo goes through the contact picker's dial pad to a typed number; an empty number is refused.
	 */
	@Test
	public void newMessageSendsToDialledNumber() throws Exception {
		incoming(ANNA, picture("from_anna.png"));
		PhoneImages.paths.add(picture("garden.png").getPath());
		host.run(300);
		// The earlier incoming photo gives the tab the unread hint whose new_message view opens
		// NewMessageActivity.
		messageTab(host).findViewById(R.id.new_message).performClick();
		Activity newMessage = host.run(100);
		assertTrue(newMessage instanceof NewMessageActivity);
		newMessage.findViewById(R.id.Photo).performClick();
		Activity picker = host.run(100);
		clickItem((GridView) picker.findViewById(R.id.gv_content), 0);
		picker.findViewById(R.id.btn_right).performClick();
		Activity contacts = host.run(100);
		contacts.findViewById(R.id.ll_dialer).performClick();
		Activity dialer = host.run(100);
		assertTrue(dialer instanceof MessageDialActivity);

		// With no number dialled yet, btn_right only raises a toast.
		dialer.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入号码", ShadowToast.getTextOfLatestToast());
		// Keys 1, 5, 8, 6, 6 build 15866 in tv_phone. That number receives the photo and is used
		// to look the conversation up.
		for (int key : new int[] { R.id.btn_1, R.id.btn_5, R.id.btn_8, R.id.btn_6, R.id.btn_6 }) {
			dialer.findViewById(key).performClick();
		}
		assertEquals("15866", ((TextView) dialer.findViewById(R.id.tv_phone)).getText().toString());
		dialer.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(300) instanceof MainActivity);
		List<Message> sent = MessageConversation.getConversationByNumber("15866").getAllMessageList();
		assertEquals(1, sent.size());
		assertEquals(16, sent.get(0).getStatus());
	}

	/** A photo is not sent without room on the phone's storage, nor when it is over 5 MB. */
	@Test
	public void sendRefusedWithoutStorageOrWhenTooBig() throws Exception {
		File big = picture("big.png");
		RandomAccessFile grow = new RandomAccessFile(big, "rw");
		// The PNG is grown to 6 * 1024 * 1024 = 6291456 bytes, above the 5 MB the test's doc
		// names, so the send is refused with a toast.
		grow.setLength(6L * 1024 * 1024);
		grow.close();
		PhoneImages.paths.add(big.getPath());
		Activity chat = host.start(chatWith(ANNA));
		pickFirstPhoto(chat);
		assertEquals("发送图片过大", ShadowToast.getTextOfLatestToast());

		// Slot 0 is replaced by a small picture so size is no longer the cause. Removing the
		// storage then gives the storage toast, and after both attempts Anna's conversation is
		// still empty.
		PhoneImages.paths.set(0, picture("small.png").getPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pickFirstPhoto(chat);
		assertEquals("储存卡空间不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MessageConversation.getConversationByNumber(ANNA).getAllMessageList().size());
	}

	/**
	 * The conversation page (hosted here on its own): it lists the conversations, a row
	 * opens its chat, a swipe uncovers the delete button that removes one, and the right button
	 * shows the missed calls.
	 */
	@Test
	public void conversationPageOpensChatSwipeDeletesAndShowsMissedCalls() throws Exception {
		incoming(ANNA, picture("from_anna.png"));
		incoming(BOB, picture("from_bob.png"));
		host.run(300);
		// A bare FragmentActivity hosts ConversationPageFragment in android.R.id.content, so
		// MainActivity's tabs play no part.
		FragmentActivity screen = (FragmentActivity) host.start(new Intent(app, FragmentActivity.class));
		screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationPageFragment()).commit();
		host.run(300);
		ListView list = (ListView) screen.findViewById(R.id.list_chat);
		assertEquals(2, list.getAdapter().getCount());
		// The test does not fix the order of the two conversations, so Anna's index is taken from
		// item 0.
		int anna = ANNA.equals(((Conversation) list.getAdapter().getItem(0)).getNumber()) ? 0 : 1;

		clickItem(list, anna);
		Activity chat = host.run(100);
		assertTrue(chat instanceof MessageChatActivity);
		assertEquals(ANNA, chat.getIntent().getStringExtra("Number"));
		chat.finish();
		host.run(100);

		// getChildAt counts from the first visible row, hence the offset.
		View row = list.getChildAt(anna - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// Drags along the row's middle from near the right edge to x = 10, which uncovers the
		// delete button. The later down and up at the right edge tap it, leaving Bob as the only
		// conversation in MessageManager and in the list.
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y);
		touch(list, MotionEvent.ACTION_MOVE, 10, y);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		host.run(300);
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
		host.run(300);
		assertEquals(1, MessageManager.getInstance().allConversationList.size());
		assertEquals(BOB, MessageManager.getInstance().allConversationList.get(0).getNumber());
		assertEquals(1, list.getChildCount());
		assertEquals(BOB, ((Conversation) list.getAdapter().getItem(0)).getNumber());

		// The page's btn_right opens MissedCallsActivity.
		screen.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(100) instanceof MissedCallsActivity);
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are both 0 and there is no meta state. The event is recycled
		// after dispatch because obtain draws from a pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void pickFirstPhoto(Activity chat) {
		chat.findViewById(R.id.Photo).performClick();
		Activity picker = host.run(100);
		clickItem((GridView) picker.findViewById(R.id.gv_content), 0);
		picker.findViewById(R.id.btn_right).performClick();
		// Asserts nothing; callers check the outcome through toasts or conversations.
		host.run(300);
	}

	/** The chat's list, once it shows something (the app loads it in the background). */
	private ListView listed(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.messageList);
		// Polls in steps of 50 while the adapter is null, at most 60 runs up to 3000. The list is
		// returned even if it never filled, so a later assertion fails instead.
		for (int waited = 0; list.getAdapter() == null && waited < 3000; waited += 50) {
			host.run(50);
		}
		return list;
	}

	private Intent chatWith(String number) {
		// The Number extra tells MessageChatActivity which contact the chat is with.
		return new Intent(app, MessageChatActivity.class).putExtra("Number", number);
	}

	/** The remote user sends a photo: the SDK announces it as a new message. */
	private void incoming(String from, File photo) {
		// Wraps the file in an incoming ImageMessage from that number with a random id.
		incoming(new ImageMessage(0, false, new PeerInfo(from), UUID.randomUUID().toString(), "", photo.getPath(), 1));
	}

	private void incoming(Message message) {
		Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_INCOMING).putExtra(MessagingApi.PARAM_MESSAGE, message);
		LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
	}

	/** Opens the main screen on its Message tab, whose view it returns. */
	static View messageTab(AppHost host) {
		// Starts a new MainActivity each call. lin2 selects the Message tab, whose fragment is
		// tagged MessagePage.
		FragmentActivity main = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.lin2).performClick();
		host.run(100);
		return main.getSupportFragmentManager().findFragmentByTag("MessagePage").getView();
	}

	/** The list of the Message tab's page 0 (received) or 1 (sent). */
	private static ListView rows(View tab, int page) {
		ViewPager pager = (ViewPager) tab.findViewById(R.id.pager);
		// The two pages are plain views held in the adapter's mViewList, not fragments, so the
		// list is reached through that field.
		return (ListView) ((MessageMenuView.PageAdapter) pager.getAdapter()).mViewList.get(page)
				.findViewById(R.id.list_message);
	}

	/** The content of the popup shown last. */
	static View popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails the test if the last popup was already dismissed.
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static void clickItem(android.widget.AbsListView list, int position) {
		// Builds a fresh row view for the position and passes the position as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void clickInRow(ListView list, int position, int button) {
		// The button belongs to a row view freshly built by getView, so the click runs whatever
		// listener getView sets on it.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	private static File picture(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		// Writes a 64 by 48 black RGB PNG under DCIM on external storage, creating DCIM first.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The phone's pictures, as its media store lists them; a saved picture goes into DCIM. */
	public static class PhoneImages extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself and tests reach it through the
		 * class. The path at index i has media id i + 1.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.size(); i++) {
				// A URI whose last segment is all digits selects the single path with that id; any
				// other URI returns every path. For example, a URI ending in /2 returns
				// paths.get(1).
				if (!uri.getPathSegments().get(uri.getPathSegments().size() - 1).matches("\\d+")
						|| ContentUris.parseId(uri) == i + 1) {
					cursor.addRow(new Object[] { paths.get(i) });
				}
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new path is named from the list size, so the first save into an empty list is
			// saved_1.jpg with id 1. No file is created here, because the shadow resolver's stream
			// writes it.
			paths.add(new File(Environment.getExternalStorageDirectory(), "DCIM/saved_" + (paths.size() + 1) + ".jpg")
					.getPath());
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Reports one row updated, whatever is passed.
			return 1;
		}
	}
}
