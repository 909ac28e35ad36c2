/*
 * Runs the remote control end to end under Robolectric against two LanTvBox instances on loopback
 * addresses, with the microphone fed by a paced fake source. setUp starts both boxes, installs the
 * audio source and signs in before making the AppHost. tearDown stops the boxes, clears the source
 * and ends the app's process. The test goes from MainActivity through the message page to
 * VoiceRemoteControllerActivity and picks the bedroom box. It then presses keys, uses push-to-talk
 * and the game pad, and checks what the bedroom box recorded and that the other box saw no
 * connection.
 */
package com.org.wohome.activity.control;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.tvbox.LanTvBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote control over the local network. Two boxes (stand-ins on loopback addresses)
 * announce themselves; the user picks one, works its keys, the number pad and push-to-talk, and
 * plays with the game pad. The microphone is Robolectric's, fed with a tone at the pace of real
 * sound.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlJobsTest {
	private Application app;
	private AppHost host;
	/**
	 * The living room box is started but never picked, so its connection count must stay zero.
	 */
	private LanTvBox livingRoom;
	private LanTvBox bedroom;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		livingRoom = new LanTvBox("客厅电视", "127.0.0.2");
		bedroom = new LanTvBox("卧室电视", "127.0.0.3");
		livingRoom.start();
		bedroom.start();
		// Every AudioRecord read in the test goes through this source until tearDown clears it.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				// 16 kHz, 16 bit: sizeInBytes / 32 ms of sound, in real time (the clock the app's
				// handlers go by stays put)
				try {
					// For example, a 640-byte read sleeps 20 ms; Math.max keeps at least 1 ms for
					// reads under 32 bytes.
					Thread.sleep(Math.max(1, sizeInBytes / 32));
				} catch (InterruptedException e) {
					// The interrupt flag is restored and zero bytes are returned, so an
					// interrupted recorder thread sees no data and can stop.
					Thread.currentThread().interrupt();
					return 0;
				}
				// The buffer gets a repeating 0 to 63 ramp, so the box receives non-silent bytes.
				for (int i = 0; i < sizeInBytes; i++) {
					audioData[offsetInBytes + i] = (byte) (i % 64);
				}
				return sizeInBytes;
			}
		});
		LoginManager.getInstance().login("13800000001", "abc123");
		host = new AppHost();
	}

	@After
	public void tearDown() {
		livingRoom.stop();
		bedroom.stop();
		ShadowAudioRecord.clearSource();
		AppHost.endProcess();
	}

	@Test
	public void remoteControlTheTvOnTheLocalNetwork() {
		// Remote control is switched on before MainActivity starts.
		ControlManager.setRemoteControlState(true, app);
		host.start(new Intent(app, MainActivity.class));
		Activity main = host.run(100);
		click(main, R.id.lin2);
		host.run(200);
		View messages = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("MessagePage").getView();
		click(messages, R.id.left);
		Activity remote = host.run(200);
		assertTrue(remote instanceof VoiceRemoteControllerActivity);

		// both boxes are found: the user picks the one in the bedroom
		PopupWindow devices = null;
		// Polls for up to 4 s (40 × 100 ms) for a showing popup that holds layout_above; any other
		// popup is skipped.
		for (int i = 0; i < 40 && devices == null; i++) {
			host.run(100);
			PopupWindow latest = shadowOf(app).getLatestPopupWindow();
			devices = latest != null && latest.isShowing() && latest.getContentView().findViewById(R.id.layout_above) != null
					? latest : null;
		}
		assertNotNull("no box list", devices);
		ViewGroup list = (ViewGroup) devices.getContentView().findViewById(R.id.layout_above);
		Button pick = null;
		// Matches the box by its button text; if more than one matches, the last one is picked.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof Button && "卧室电视".equals(((Button) child).getText().toString())) {
				pick = (Button) child;
			}
		}
		assertNotNull(pick);
		pick.performClick();
		// Waits up to 4 s for the connection toast, since the connection completes asynchronously.
		for (int i = 0; i < 40 && !"机顶盒连接成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			host.run(100);
		}
		assertEquals("机顶盒连接成功", ShadowToast.getTextOfLatestToast());
		assertEquals("卧室电视", ((TextView) remote.findViewById(R.id.txt_title)).getText().toString());

		// keys: home, mute, volume up (sent on release), the rocker pushed left, 5 on the number pad
		click(remote, R.id.btn_home);
		click(remote, R.id.btn_mute);
		View plus = remote.findViewById(R.id.btn_plus);
		// Volume up is sent on release, so both down and up are dispatched.
		touch(plus, MotionEvent.ACTION_DOWN, 5, 5);
		touch(plus, MotionEvent.ACTION_UP, 5, 5);
		View rocker = remote.findViewById(R.id.ControlRocker);
		// The touch is 200 px left of the rocker's centre at the same height, which the expected
		// keys map to DPAD_LEFT.
		touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f - 200, rocker.getHeight() / 2f);
		touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth() / 2f - 200, rocker.getHeight() / 2f);
		click(remote, R.id.btn_numberKey);
		PopupWindow pad = shadowOf(app).getLatestPopupWindow();
		assertTrue(pad.isShowing());
		// Item 4 is the fifth cell of the pad, expected to send KEYCODE_5.
		assertTrue(shadowOf((GridView) pad.getContentView().findViewById(R.id.number)).performItemClick(4));
		click(pad.getContentView(), R.id.btn_Close);

		// push to talk: held for more than a second
		View voice = remote.findViewById(R.id.btn_voice);
		touch(voice, MotionEvent.ACTION_DOWN, 5, 5);
		// The button is held for 1300 ms, past the one-second threshold.
		host.run(1300);
		touch(voice, MotionEvent.ACTION_UP, 5, 5);
		host.run(300);
		// pressed again, then slid off the button and let go: the box stops listening and goes back
		touch(voice, MotionEvent.ACTION_DOWN, 5, 5);
		host.run(1300);
		// Moving to y = -100 puts the finger above the button before release; this is the press
		// the expected BACK key comes from.
		touch(voice, MotionEvent.ACTION_MOVE, 5, -100);
		touch(voice, MotionEvent.ACTION_UP, 5, -100);
		host.run(300);

		// the game pad shares the connection
		click(remote, R.id.nav_btn_game);
		Activity gamePad = host.run(200);
		assertTrue(gamePad instanceof RemoteHandleControlActivity);
		click(gamePad, R.id.keyboard_a);
		click(gamePad, R.id.btn_Start);
		View stick = gamePad.findViewById(R.id.Rocker);
		// A touch 200 px below the stick's centre is expected to send DPAD_DOWN.
		touch(stick, MotionEvent.ACTION_DOWN, stick.getWidth() / 2f, stick.getHeight() / 2f + 200);
		touch(stick, MotionEvent.ACTION_UP, stick.getWidth() / 2f, stick.getHeight() / 2f + 200);
		click(gamePad, R.id.btn_game_back);
		// Leaving the game pad must return to the same remote activity instance.
		assertSame(remote, host.run(100));

		// Keys reach the box asynchronously; this polls for up to 3 s until all nine have arrived.
		for (int i = 0; i < 30 && bedroom.keys().size() < 9; i++) {
			host.run(100);
		}
		// The failure message carries the connection count and commands, to show where the
		// sequence broke.
		assertEquals("connections " + bedroom.connections() + ", commands " + bedroom.commands(), Arrays.asList(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.KEYCODE_VOLUME_UP,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BUTTON_A,
				KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_DPAD_DOWN), bedroom.keys());
		assertEquals(Arrays.asList("start_record", "stop_record", "start_record", "stop_record"), bedroom.commands());
		// At 32 bytes per ms, 16000 bytes is half a second of sound, well under the two 1.3 s
		// holds.
		assertTrue(bedroom.audioBytes() > 16000);
		assertEquals(0, livingRoom.connections());

		click(remote, R.id.nav_btn_home);
		assertSame(main, host.run(200));
	}

	private static void touch(View view, int action, float x, float y) {
		// The down time and event time are both now, and the coordinates are relative to the view.
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	private static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	private static void click(View parent, int id) {
		View view = parent.findViewById(id);
		assertNotNull("no view " + parent.getResources().getResourceEntryName(id), view);
		// performClick returns true only if a click listener ran, so an unwired button fails here.
		assertTrue(view.performClick());
	}
}
