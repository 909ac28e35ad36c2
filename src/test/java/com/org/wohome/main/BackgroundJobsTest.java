/*
 * Drives the app under Robolectric to check its background work: the services started at launch
 * and the periodic job that restarts the keep-alive service, the reaction to a connectivity
 * broadcast, the push enable and disable answers around sign-in and logout, and the notification
 * posted when a call screen is left. setUp gives each test the application, a cleared web server
 * and a new AppHost. connected(boolean) sets the network state the app reads; a test sets it
 * before it starts a screen or sends a broadcast.
 */
package com.org.wohome.main;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.rcs.push.PushApi;
import com.org.wohome.activity.dial.CallAudioDailingActivity;
import com.org.wohome.activity.login.LoadingActivity;
import com.org.wohome.activity.login.LoginActivity;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.push.PushManager;
import com.org.wohome.webserver.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What runs in the background: the keep-alive service and its job, the network status, push and
 * the notifications the screens post when the user leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	private Application app;
	/**
	 * Runs screens; run(n) lets the app work and returns an activity, which the tests cast to the
	 * screen they expect on top.
	 */
	private AppHost host;
	private ConnectivityManager connectivity;

	@Before
	public void setUp() {
		// Starts the web server and clears it, so what one test left there does not reach the
		// next.
		WebServer.start().clear();
		app = RuntimeEnvironment.getApplication();
		connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		host = new AppHost();
	}

	/** The app's start runs the keep-alive service and schedules the job that restarts it when it is gone. */
	@Test
	public void keepAliveServiceAndJob() {
		List<String> started = new ArrayList<>();
		// These are the services the application's own start requested before the test began. An
		// intent without a component is named by its action, so the class-name lookup is never
		// made on a null component.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			started.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
		}
		assertTrue(started.toString(), started.contains(SRV_KeepAlive.class.getName()));
		assertTrue(started.toString(), started.contains(SRV_JobScheduler.class.getName()));
		// Lets queued work run before the scheduler is read.
		host.run(50);

		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		JobInfo job = scheduler.getPendingJob(1);
		assertNotNull(job);
		assertEquals(SRV_JobScheduler.class.getName(), job.getService().getClassName());
		assertTrue(job.isPeriodic() && job.isPersisted());
		// 15 × 60 × 1000 = 900000 ms, the platform's minimum period for a periodic job.
		assertEquals(15 * 60 * 1000, job.getIntervalMillis());

		// the system runs the job: the keep-alive service is not running, so it is started again
		SRV_JobScheduler service = Robolectric.buildService(SRV_JobScheduler.class).create().get();
		// False tells the system the job has nothing still running, so it need not wait for
		// jobFinished.
		assertFalse(service.onStartJob(null));
		assertEquals(SRV_KeepAlive.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// while it runs, the job leaves it alone
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, SRV_KeepAlive.class);
		// The activity manager now reports the keep-alive service as running, so this second run
		// of the job finds it alive.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		service.onStartJob(null);
		// The first start request was already taken by getNextStartedService, so null here means
		// this run queued none.
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** A lost connection reaches the Home tab's status bar; without a network the start screen says so. */
	@Test
	public void networkStatus() {
		connected(true);
		LoginManager.getInstance().login("13800000001", "abc123");
		host.start(new Intent(app, MainActivity.class));
		MainActivity main = (MainActivity) host.run(200);
		String hint = app.getString(R.string.status_network_unavailable_hint);
		assertTrue(!AppHost.texts(main.getWindow().getDecorView()).contains(hint));

		connected(false);
		// Changing the shadow's network state reaches no receiver by itself; only this broadcast
		// makes the app look again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(100);
		assertTrue(AppHost.texts(main.getWindow().getDecorView()).contains(hint));

		// A separate host opens the start screen while the network is still off; its dialog is the
		// latest one shown.
		AppHost start = new AppHost();
		start.start(new Intent(app, LoadingActivity.class));
		start.run(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.Connect_Exception)));
	}

	/**
	 * Push: the app's start connects the push client; signing in enables push and logging out disables
	 * it, and the platform answers each with PUSH_RESULT; the app ends at the login screen.
	 */
	@Test
	public void pushEnabledAtSignInDisabledAtLogout() {
		connected(true);
		final List<Intent> answers = new ArrayList<>();
		// Registered before sign-in so both answers are kept in order: index 0 for enable, index 1
		// for disable.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				answers.add(intent);
			}
		}, new IntentFilter("com.huawei.rcs.push.PUSH_RESULT"));
		LoginManager.getInstance().login("13800000001", "abc123");
		host.start(new Intent(app, MainActivity.class));
		MainActivity main = (MainActivity) host.run(200);
		assertTrue(PushManager.getInstance().isConnected());
		assertEquals(1, answers.size());
		assertEquals(PushApi.PUSH_TYPE_ENABLE, answers.get(0).getIntExtra("push_type", -1));
		// Opens the tab whose fragment is tagged "MyPage"; its exit button shows a popup, and the
		// test takes its first item as the confirmation.
		main.findViewById(R.id.lin4).performClick();
		host.run(100);
		View my = main.getSupportFragmentManager().findFragmentByTag("MyPage").getView();
		my.findViewById(R.id.btn_exit).performClick();
		host.run(50);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_item_1).performClick();
		host.run(100);
		assertEquals(2, answers.size());
		assertEquals(PushApi.PUSH_TYPE_DISABLE, answers.get(1).getIntExtra("push_type", -1));
		assertEquals(PushApi.PUSH_STATE_RESULT_OK, answers.get(1).getIntExtra("push_state", -1));
		// the app waits three seconds before it opens the login screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(host.run(50) instanceof LoginActivity);
	}

	/** Notifications: leaving a call screen with Home posts one whose tap reopens that screen. */
	@Test
	public void callNotificationReopensTheCall() {
		connected(true);
		LoginManager.getInstance().login("13800000001", "abc123");
		CallAudioDailingActivity call = (CallAudioDailingActivity) host.start(new Intent(app, CallAudioDailingActivity.class)
				.putExtra("call_number", "13900000002").putExtra("call_name", "张三"));
		host.run(100);
		// performUserLeaving is what the platform calls when the user presses Home; it leads to
		// onUserLeaveHint, where the screen posts its notification.
		ReflectionHelpers.callInstanceMethod(call, "performUserLeaving");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The call notification is looked up by id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertNotNull(notification);
		// The intent wrapped by the notification's PendingIntent, that is, what a tap would start.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CallAudioDailingActivity.class.getName(), tap.getComponent().getClassName());
	}

	/**
	 * Wi-Fi follows the flag and mobile stays disconnected, so "off" means no network at all. When
	 * off, the active network is null, which is how code calling getActiveNetworkInfo sees that
	 * there is no connection.
	 */
	private void connected(boolean on) {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(connectivity).setActiveNetworkInfo(on ? wifi : null);
	}
}
