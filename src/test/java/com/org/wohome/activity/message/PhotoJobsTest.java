/*
 * Drives the camera, photo-editor and video-recorder screens end to end under Robolectric,
 * starting each with the intents a chat or the send menu would build, then checking the messages
 * sent or the contact picker opened. Two shadows replace the platform devices: SensorCamera hands
 * its static picture bytes to the JPEG callback, and EncodingRecorder writes a 4096-byte file when
 * recording starts, so later steps can check file lengths. setUp prepares storage, two cameras, a
 * striped picture, a receiver collecting status-changed messages and a fresh login, and closeApp
 * finishes the screens still open. Helpers synthesise touches, create surfaces and measure pixels
 * in the edited bitmaps.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Take a photo, edit it and send it to the chat (a group) or, without one, to the
 * contact picker; record a video of at most 30 s, play it back and send it to the chat's number.
 * The screens are started with the intents the chat and its send menu build.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { PhotoJobsTest.SensorCamera.class, PhotoJobsTest.EncodingRecorder.class })
public class PhotoJobsTest {
	// The single-chat number; setUp empties its conversation, so the later counts of exactly one
	// or two sent messages hold.
	private static final String PEER = "13900000002";

	/** The phone's camera: Robolectric's, whose shutter delivers {@link #picture} when there is one. */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		/**
		 * Static, so shared by every test; setUp puts the striped JPEG back each time, and null
		 * makes the shutter fall back to Robolectric's own takePicture.
		 */
		static byte[] picture;
		/**
		 * The Camera this shadow is attached to, handed to the callback as the platform would.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// When picture is set, only the jpeg callback runs; shutter and raw are never called,
			// so the screen must act on the JPEG bytes alone.
			if (picture == null) {
				super.takePicture(shutter, raw, jpeg);
			} else {
				jpeg.onPictureTaken(picture, camera);
			}
		}
	}

	/** The phone's recorder: Robolectric's, whose encoder writes the output file while recording. */
	@Implements(MediaRecorder.class)
	public static class EncodingRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			// The superclass start runs first so the recorder's own state advances before the file
			// appears; the path is whatever the screen passed to setOutputFile.
			super.start();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				// 4096 zero bytes: the exact length the video test later checks on the played file
				// and on the sent message.
				out.write(new byte[4096]);
			} catch (IOException e) {
				// An unwritable output path fails the test at the record click rather than later
				// as an empty file.
				throw new IllegalStateException(e);
			}
		}
	}

	// Filled by the receiver registered in setUp in broadcast order; tests compare only its last
	// entry with the message they sent.
	private final List<Message> statusChanges = new ArrayList<>();
	// Drives the activities; the tests treat what run returns as the screen in front after the
	// wait and compare it with the screen they expect.
	private final AppHost host = new AppHost();
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The device: a mounted card with room, a back and a front camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Total blocks 1 << 20 = 1,048,576, with 1 << 19 = 524,288 free and available, so a
		// free-space check finds half the card empty.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 faces back and id 1 faces front, the order the ids are registered in.
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		// 320 by 240: the crop test's offset of 240 and the width of 320 after undo both rest on
		// these sizes.
		SensorCamera.picture = jpeg(320, 240);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each broadcast's message extra is cast to Message and appended, so statusChanges
				// holds every status change after setUp.
				statusChanges.add((Message) intent.getSerializableExtra(MessagingApi.PARAM_MESSAGE));
			}
		}, new IntentFilter(MessagingApi.EVENT_MESSAGE_STATUS_CHANGED));
		// Clears any history left for PEER by an earlier test in the same run.
		MessageConversation.getConversationByNumber(PEER).remove();
		LoginManager.getInstance().login("13900000001", "abc123");
		// Lets the login and anything posted during setUp finish on the main looper before the
		// test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Closes the screens left open and ends the app's process. */
	@After
	public void closeApp() {
		// Finishing one screen can bring up the one below, so the loop repeats until no activity
		// is left; run(0) lets each finish take effect before the next check.
		while (host.activity() != null) {
			host.activity().finish();
			host.run(0);
		}
		AppHost.endProcess();
	}

	@Test
	public void takeDoodleAndSendPhotoToGroupChat() {
		// On Wi-Fi: this account may not share files on 2G.
		AppHost.onWifi();
		// A group of PEER and a second number; the looper is idled after creation so the lookup by
		// id finds it.
		String groupId = GroupConversation.createGroupByNumList("家人", Arrays.asList(PEER, "13900000003"));
		shadowOf(Looper.getMainLooper()).idle();
		GroupConversation group = GroupConversation.getConversationByGroupId(groupId);
		Intent intent = new Intent(app, PhotographActivity.class);
		// The group is set and the number explicitly null; the sent message is later looked for in
		// the group's list.
		intent.putExtra("GroupConversation", group);
		intent.putExtra("MessageNumber", (String) null);
		Activity camera = host.start(intent);
		// Fires the surface callbacks before the shutter is pressed, so the camera preview has a
		// surface.
		showSurfaces(camera.getWindow().getDecorView());
		camera.findViewById(R.id.btn_Photograph).performClick();
		host.run(50);
		// The editing controls appear after a good shot; the failing shot in the next test leaves
		// them GONE.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.control_layout).getVisibility());

		camera.findViewById(R.id.btn_Edit).performClick();
		Activity editor = host.run(100);
		assertTrue(editor instanceof ACT_EditImage);
		press(editor.findViewById(R.id.mBtnGraffiti));
		host.run(50);
		editor.findViewById(R.id.mPBtnBlue).performClick();
		// count accepts pixels within 40 of pure blue in each channel; the stroke from x 40 to 200
		// is long enough to pass 100 of them.
		drag(editor.findViewById(R.id.custom_paint_view));
		editor.findViewById(R.id.mBtnSure).performClick();
		host.run(300);
		assertTrue(count(ACT_EditImage.bitmap, Color.BLUE) > 100);

		editor.findViewById(R.id.mBtnSend).performClick();
		// null here means the editor closed after sending and nothing was left in front.
		assertNull(host.run(300));
		List<Message> sent = group.getAllMessageList();
		assertEquals(1, sent.size());
		ImageMessage image = (ImageMessage) sent.get(0);
		assertTrue(image.isSender());
		assertTrue(new File(image.getFileName()).length() > 0);
		assertEquals(16, image.getStatus());
		// The last broadcast names this message's key id, so its status change was announced.
		assertEquals(image.getKeyId(), statusChanges.get(statusChanges.size() - 1).getKeyId());
	}

	@Test
	public void eachToolBurnsItsLayerIntoThePicture() throws InterruptedException {
		Activity camera = host.start(chatIntent(PhotographActivity.class));
		showSurfaces(camera.getWindow().getDecorView());
		// A shot without picture data fails and leaves the camera ready.
		byte[] picture = SensorCamera.picture;
		// With no bytes, SensorCamera defers to Robolectric's takePicture and no JPEG arrives,
		// which the screen reports with the toast checked next.
		SensorCamera.picture = null;
		camera.findViewById(R.id.btn_Photograph).performClick();
		host.run(50);
		assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, camera.findViewById(R.id.control_layout).getVisibility());
		SensorCamera.picture = picture;
		// The shutter takes no second press within 800 ms.
		Thread.sleep(800);
		camera.findViewById(R.id.btn_Photograph).performClick();
		host.run(50);
		camera.findViewById(R.id.btn_Edit).performClick();
		Activity editor = host.run(100);

		// Crop: a frame under 50 pixels is refused and the tool stays open; backed out of.
		press(editor.findViewById(R.id.mBtnCut));
		host.run(50);
		View crop = editor.findViewById(R.id.crop_panel);
		// Assumes the 240-high picture sits vertically centred in the panel at one pixel per
		// pixel; top is the gap above it, e.g. 200 for a 640-high panel.
		float top = (crop.getHeight() - 240) / 2f;
		// Down near the frame's top-left corner grabs it; moving it to the bottom-right corner
		// collapses the frame to about one pixel each way.
		touch(crop, MotionEvent.ACTION_DOWN, 2, top + 2);
		touch(crop, MotionEvent.ACTION_MOVE, 319, top + 239);
		touch(crop, MotionEvent.ACTION_UP, 319, top + 239);
		editor.findViewById(R.id.mBtnSure).performClick();
		host.run(300);
		assertEquals("图片过小，请换一张裁剪", ShadowToast.getTextOfLatestToast());
		// The type stays "crop", so the refused frame leaves the crop tool open.
		assertEquals("crop", ACT_EditImage.type);
		editor.findViewById(R.id.mBtnOut).performClick();
		assertEquals(View.GONE, crop.getVisibility());
		// The frame's top-left corner dragged inwards.
		press(editor.findViewById(R.id.mBtnCut));
		host.run(50);
		touch(crop, MotionEvent.ACTION_DOWN, 2, top + 2);
		// The corner moves to x 100 and 60 below the top, so the result is 320 - 100 = 220 wide
		// and 240 - 60 = 180 high.
		touch(crop, MotionEvent.ACTION_MOVE, 100, top + 60);
		touch(crop, MotionEvent.ACTION_UP, 100, top + 60);
		editor.findViewById(R.id.mBtnSure).performClick();
		host.run(300);
		assertEquals(220, ACT_EditImage.bitmap.getWidth());
		assertEquals(180, ACT_EditImage.bitmap.getHeight());
		// An empty type means no tool is open after the crop is applied.
		assertEquals("", ACT_EditImage.type);

		// Mosaic: the stripes under the finger become blocks.
		Bitmap before = ACT_EditImage.bitmap;
		press(editor.findViewById(R.id.mBtnMosaic));
		host.run(50);
		// The drag crosses the grey stripes; differing counts pixels whose red value moves by more
		// than 40, and white against grey differs by 127.
		drag(editor.findViewById(R.id.mosaic_panel));
		editor.findViewById(R.id.mBtnSure).performClick();
		host.run(50);
		assertTrue(differing(before, ACT_EditImage.bitmap) > 100);

		// Text, in green.
		press(editor.findViewById(R.id.mBtnWord));
		host.run(50);
		((TextView) editor.findViewById(R.id.mTextInput)).setText("Hello");
		editor.findViewById(R.id.mBtnGreen).performClick();
		editor.findViewById(R.id.mBtnSure).performClick();
		host.run(300);
		// Five letters give fewer coloured pixels than a stroke, so the bar is only 20.
		assertTrue(count(ACT_EditImage.bitmap, Color.GREEN) > 20);

		// Sticker: the first of the strip, tapped.
		press(editor.findViewById(R.id.mBtnExpression));
		host.run(50);
		ViewGroup strip = editor.findViewById(R.id.horizon_listview);
		View first = strip.getChildAt(0);
		// The strip's coordinates are used, so the tap lands on the first child's centre only
		// while that child sits at the strip's top-left.
		touch(strip, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, first.getHeight() / 2f);
		touch(strip, MotionEvent.ACTION_UP, first.getWidth() / 2f, first.getHeight() / 2f);
		// Sending waits until the sticker is applied.
		editor.findViewById(R.id.mBtnSend).performClick();
		// The send is refused while the sticker is still pending.
		assertEquals("请完成图片编辑", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.mBtnSure).performClick();
		host.run(300);
		// After applying, more than 100 pixels must be near the colour passed here.
		assertTrue(count(ACT_EditImage.bitmap, 0xFFE53935) > 100);

		// 还原 brings back the picture as taken.
		editor.findViewById(R.id.mBtnCancel).performClick();
		// Width 320 is the picture as shot, not the 220 left by the crop.
		assertEquals(320, ACT_EditImage.bitmap.getWidth());
	}

	@Test
	public void recordThirtySecondsPlayAndSendVideoToChat() {
		Activity recorder = host.start(chatIntent(VideoRecordActivity.class));
		showSurfaces(recorder.getWindow().getDecorView());
		recorder.findViewById(R.id.btn_video).performClick();
		// The cancel button hides while recording.
		assertEquals(View.GONE, recorder.findViewById(R.id.mCancel).getVisibility());

		// The recorder stops by itself at 30 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(View.GONE, recorder.findViewById(R.id.use_Video).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The timer shows hours, minutes and seconds.
		assertEquals("00:00:30", ((TextView) recorder.findViewById(R.id.Timer)).getText().toString());
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.use_Video).getVisibility());
		assertEquals("重拍", ((TextView) recorder.findViewById(R.id.mCancel)).getText().toString());

		// After the recording stops, the same button opens the player.
		recorder.findViewById(R.id.btn_video).performClick();
		Activity player = host.run(100);
		assertTrue(player instanceof PlayVideoActivity);
		// The phone's player opens the recording, 30 s long.
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.surfaceview));
		// 4096 bytes is what EncodingRecorder wrote, so the player got the recorded file.
		assertEquals(4096, new File(video.getVideoPath()).length());
		// The shadow VideoView never prepares by itself; the test sets the 30000 ms duration and
		// calls the prepared listener, with a null player.
		video.setDuration(30000);
		video.getOnPreparedListener().onPrepared(null);
		host.run(50);
		// Elapsed over total, in minutes and seconds: 30000 ms shows as 00:30.
		assertEquals("00:00/00:30", ((TextView) player.findViewById(R.id.time)).getText().toString());
		player.finish();
		// Finishing the player returns to the recorder.
		assertSame(recorder, host.run(50));

		recorder.findViewById(R.id.use_Video).performClick();
		// null: the recorder closed after sending.
		assertNull(host.run(300));
		List<Message> sent = MessageConversation.getConversationByNumber(PEER).getAllMessageList();
		assertEquals(1, sent.size());
		VideoMessage message = (VideoMessage) sent.get(0);
		assertEquals(4096, new File(message.getFileName()).length());
		assertEquals(16, message.getStatus());
		assertEquals(message.getKeyId(), statusChanges.get(statusChanges.size() - 1).getKeyId());
	}

	@Test
	public void withoutRecipientEditedPhotoGoesToContactPicker() {
		// As the send menu starts the camera: no number, action "setContent".
		Intent intent = new Intent(app, PhotographActivity.class);
		// No extras at all: neither a group nor a number reaches the camera.
		intent.setAction("setContent");
		Activity camera = host.start(intent);
		showSurfaces(camera.getWindow().getDecorView());
		camera.findViewById(R.id.btn_Photograph).performClick();
		host.run(50);
		camera.findViewById(R.id.btn_Edit).performClick();
		Activity editor = host.run(100);
		editor.findViewById(R.id.mBtnSend).performClick();
		Activity picker = host.run(100);
		assertTrue(picker instanceof SetContentActivity);
		// The picker receives one file path under SendContent, and the length check shows the
		// edited picture was written.
		ArrayList<String> content = picker.getIntent().getStringArrayListExtra("SendContent");
		assertEquals(1, content.size());
		assertTrue(new File(content.get(0)).length() > 0);
		// Nothing is sent until a contact is picked.
		assertTrue(MessageConversation.getConversationByNumber(PEER).getAllMessageList().isEmpty());
	}

	/** The Message tab's send popup: 拍照 takes a picture with the phone's camera, 摄像 records a video; each goes to a picked contact. */
	@Test
	public void messageTabPopupTakesPictureAndRecordsVideoForPickedContact() {
		// Puts PEER into the contact table so the picker can offer it.
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", PEER, null));
		View tab = MessageJobsTest.messageTab(host);
		Activity main = host.activity();

		clickInPopup(tab, R.id.PhotographListen);
		// The capture intent went to another app; receiveResult then plays that app returning a 64
		// by 48 thumbnail under "data".
		Intent capture = host.nextElsewhere();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		sendToFirstContact(host.run(100));

		clickInPopup(tab, R.id.videotapeListen);
		Activity recorder = host.run(100);
		showSurfaces(recorder.getWindow().getDecorView());
		recorder.findViewById(R.id.btn_video).performClick();
		// Thirty seconds reach the automatic stop shown in the recording test, which reveals the
		// use button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		recorder.findViewById(R.id.use_Video).performClick();
		sendToFirstContact(host.run(100));

		List<Message> sent = MessageConversation.getConversationByNumber(PEER).getAllMessageList();
		assertEquals(2, sent.size());
		// The picture is sent before the video, matching the order they were taken.
		assertTrue(sent.get(0) instanceof ImageMessage && sent.get(1) instanceof VideoMessage);
	}

	private void clickInPopup(View tab, int item) {
		// btn_right opens the send popup, whose content view MessageJobsTest.popup returns; the
		// wait lets the chosen item's action run.
		tab.findViewById(R.id.btn_right).performClick();
		MessageJobsTest.popup().findViewById(item).performClick();
		host.run(50);
	}

	/** The contact picker, given what was taken: its first contact is ticked and it is sent. */
	private void sendToFirstContact(Activity picker) {
		assertTrue(picker instanceof SetContentActivity);
		assertTrue(new File(picker.getIntent().getStringArrayListExtra("SendContent").get(0)).length() > 0);
		ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
		// The row view comes fresh from the adapter, not from the list's children, and the item id
		// passed is 0.
		contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
		picker.findViewById(R.id.btn_right).performClick();
		// After sending, the app is back on the main screen.
		assertTrue(host.run(300) instanceof MainActivity);
	}

	private Intent chatIntent(Class<? extends Activity> screen) {
		Intent intent = new Intent(app, screen);
		// The group is explicitly null and the number is PEER, the form a single chat uses.
		intent.putExtra("GroupConversation", (GroupConversation) null);
		intent.putExtra("MessageNumber", PEER);
		return intent;
	}

	/** The window system creates the surfaces of the screen's SurfaceViews. */
	private static void showSurfaces(View view) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			// The callbacks are copied first, so a callback that adds or removes callbacks during
			// surfaceCreated does not disturb the loop.
			for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceCreated(holder);
			}
		} else if (view instanceof ViewGroup) {
			// Recurses through every child, so SurfaceViews nested at any depth get their
			// surfaces.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				showSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta keys.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once dispatched; the view must not keep it.
		event.recycle();
	}

	/** A finger put down on the view's middle and lifted again. */
	private static void press(View view) {
		// Both halves of the tap land on the view's centre, in its own coordinates.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** A finger drawn across the middle of the view. */
	private static void drag(View view) {
		float y = view.getHeight() / 2f;
		// Down at x 40, eight moves at x 60, 80 and so on up to 200, and up at 200, all at
		// mid-height.
		touch(view, MotionEvent.ACTION_DOWN, 40, y);
		for (int x = 60; x <= 200; x += 20) {
			touch(view, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(view, MotionEvent.ACTION_UP, 200, y);
	}

	/** A JPEG of white and grey stripes, as the camera's sensor gives it. */
	private static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint grey = new Paint();
		grey.setColor(0xFF808080);
		// A 3-pixel grey stripe every 6 pixels; for width 320 that is 54 stripes, the last at x
		// 318 clipped at the edge.
		for (int x = 0; x < width; x += 6) {
			canvas.drawRect(x, 0, x + 3, height, grey);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the stripe edges close to the drawn colours.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** Pixels close to the colour. */
	private static int count(Bitmap bitmap, int color) {
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				// Each channel must be within 40 of the colour; alpha is not compared.
				if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
						&& Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
					count++;
				}
			}
		}
		return count;
	}

	// Only the red channel is compared, and the loops follow a's size, so b must be at least as
	// large or getPixel throws.
	private static int differing(Bitmap a, Bitmap b) {
		int count = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				if (Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y))) > 40) {
					count++;
				}
			}
		}
		return count;
	}
}
