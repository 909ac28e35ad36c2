package com.org.wohome.activity.dial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallLog;
import com.huawei.rcs.call.CallLogApi;
import com.huawei.rcs.call.CallSession;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dial tab and the calls: the user dials, answers and hangs up through the app's screens; the
 * other party is played with the SDK's call broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	private static final String PEER = "13900000002";

	private Application app;
	private AppHost host;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
			info.orientation = 270;
			ShadowCamera.addCameraInfo(id, info);
		}
		LoginManager.getInstance().login("13800000001", "abc123");
		host = new AppHost();
	}

	/** Job 12: the user types a number on the Dial tab's pad and places a video call; the peer answers. */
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

		// the controls open on a tap on the video; the red button hangs up
		View controls = openVideoControls(talking);
		controls.findViewById(R.id.btn_cancel).performClick();
		assertTrue(host.run(200) instanceof MainActivity);

		CallLog record = CallLogApi.getCallLogList(CallLogApi.CALLLOG_TYPE_VIDEO, 0).get(0);
		assertEquals(PEER, record.getPeerInfo().getNumber());
		assertEquals(5, record.getType());
	}

	/** A tap on the full-size video opens the call's control panel. */
	private View openVideoControls(Activity talking) {
		ViewGroup frame = (ViewGroup) talking.findViewById(R.id.videoFrame);
		View full = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (full == null || child.getLayoutParams().width > full.getLayoutParams().width) {
				full = child;
			}
		}
		assertTrue(full.performClick());
		host.run(100);
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private Activity openDialTab() {
		host.start(new Intent(app, MainActivity.class));
		Activity main = host.run(100);
		click(main, R.id.lin1);
		host.run(200);
		return main;
	}

	private void dial(Activity main, String number) {
		int[] keys = { R.id.btn_num11, R.id.btn_num1, R.id.btn_num2, R.id.btn_num3, R.id.btn_num4, R.id.btn_num5,
				R.id.btn_num6, R.id.btn_num7, R.id.btn_num8, R.id.btn_num9 };
		for (char digit : number.toCharArray()) {
			click(main, keys[digit - '0']);
		}
		host.run(700);
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		assertTrue(view.performClick());
	}

	/** The peer's side of a call changes its status, as the SDK reports it. */
	private void peerStatus(CallSession session, int oldStatus, int newStatus) {
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CallApi.EVENT_CALL_STATUS_CHANGED)
				.putExtra(CallApi.PARAM_CALL_SESSION, session).putExtra(CallApi.PARAM_OLD_STATUS, oldStatus)
				.putExtra(CallApi.PARAM_NEW_STATUS, newStatus).putExtra(CallApi.PARAM_SIP_CAUSE, 0L));
	}
}
