package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The message jobs (JOBS.md 16, 17, 20, 21, 22), run through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	private static final String ME = "13800000000";
	private static final String ANNA = "13900000001";
	private static final String BOB = "13900000002";

	private AppHost host;
	private Context app;

	@Before
	public void logIn() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		Robolectric.setupContentProvider(PhoneImages.class, MediaStore.AUTHORITY);
		PhoneImages.paths.clear();
		host = new AppHost();
		LoginManager.getInstance().login(ME, "123456");
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, null));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, null));
		host.run(100);
	}

	/** Job 17: in the chat with Anna, pick a photo of the phone and send it; the chat lists it, sent. */
	@Test
	public void sendPhotoFromChat() throws Exception {
		PhoneImages.paths.add(picture("beach.png").getPath());
		Activity chat = host.start(new Intent(app, MessageChatActivity.class).putExtra("Number", ANNA));
		chat.findViewById(R.id.Photo).performClick();
		Activity picker = host.run(100);
		assertTrue(picker instanceof PickOrTakeImageActivity);
		GridView grid = (GridView) picker.findViewById(R.id.gv_content);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		System.out.println("DBG calling=" + picker.getCallingActivity() + " text=" + ((android.widget.Button) picker.findViewById(R.id.btn_right)).getText());
		picker.findViewById(R.id.btn_right).performClick();
		assertTrue(host.run(300) instanceof MessageChatActivity);

		ListView list = (ListView) chat.findViewById(R.id.messageList);
		assertEquals(1, list.getAdapter().getCount());
		Message sent = (Message) list.getAdapter().getItem(0);
		assertTrue(sent instanceof ImageMessage && sent.isSender());
		assertEquals(16, sent.getStatus());
		assertEquals(1, MessageConversation.getConversationByNumber(ANNA).getAllMessageList().size());
	}

	private static File picture(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The phone's picture store, as the media provider answers it. */
	public static class PhoneImages extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
