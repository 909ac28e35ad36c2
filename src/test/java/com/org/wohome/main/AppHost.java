package com.org.wohome.main;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.message.MessageReceiverObservable;
import com.org.wohome.webserver.WebServer;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric, as Android would: starts the manifest's launcher
 * activity, runs the main looper, and starts each activity and service the app starts.
 */
public final class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** When the main looper's clock was last moved on: the app's delayed messages fall due as real time passes. */
	private long clockTime = System.currentTimeMillis();
	private final List<Intent> elsewhere = new ArrayList<>();

	public AppHost() {
		// The product's web server on this machine (stubs/), where the app's "wohome.webserver" setting points.
		WebServer.start();
		// One process has one application: support-v4 keeps its LocalBroadcastManager in a static
		// field across Robolectric's tests, with the application of the first test as the context
		// it hands to receivers; it is pointed at this test's application.
		try {
			Object broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
			Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
			context.setAccessible(true);
			context.set(broadcasts, RuntimeEnvironment.getApplication());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the launcher activity of the manifest and lets the app run for {@code ms}. */
	public static AppHost launch(long ms) {
		Context context = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost();
		host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		host.run(ms);
		return host;
	}

	/** Puts the phone on Wi-Fi: Robolectric's default network reads as 2G to the app. */
	public static void onWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * A user who logged in before and has seen the guide, so that the app starts on its main screen;
	 * the sign-in's status broadcast (which opens the user's message store) is delivered.
	 */
	public static void returningUser(String number, String password) {
		Context app = RuntimeEnvironment.getApplication();
		LoginManager.getInstance().login(number, password);
		LoginManager.getInstance().saveLoginDatas(app, number, password);
		new Collections(app, Collections.MODE_WRITE).writeBooleanData("guideStatus", true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Static fields that live as long as the app's process: the Application or objects made with it
	 * (an entry with a second field is dropped only when that one is set).
	 * Robolectric keeps static fields from one test to the next, where Android would start a new process.
	 */
	private static final String[][] PROCESS_STATE = {
			{ "android.support.v4.content.LocalBroadcastManager", "mInstance" },
			{ "com.org.wohome.main.MyApplication", "context" },
			{ "com.org.wohome.main.BaseActivity", "instance" },
			{ "com.org.wohome.main.BaseWoHomeActivity", "versionLive" },
			{ "com.org.wohome.library.context.WoHomeLibrary", "mLibrary" },
			{ "com.org.wohome.library.logic.LoginManager", "sInstance" },
			{ "com.org.wohome.library.logic.LoginStatusListenerManager", "m_hInstance" },
			{ "com.org.wohome.library.manager.CallIncomingReceiverManager", "m_hInstance" },
			{ "com.org.wohome.activity.dial.DialPageFragment", "instance" },
			{ "com.huawei.rcs.call.CallLogs", "sInstance" },
			{ "com.org.wohome.library.message.TextMessageManager", "sInstance" },
			{ "com.org.wohome.library.message.TextMessageManager", "mContext" },
			{ "com.org.wohome.activity.home.Database.DBHelper", "sInstance" },
			{ "com.org.wohome.activity.home.Database.DB_ContactManger", "sInstance" },
			{ "com.org.wohome.activity.home.Database.DB_ContactManger", "database" },
			{ "com.org.wohome.activity.home.Database.DB_ContactManger", "mTotalContacts" },
			{ "com.org.wohome.activity.home.Database.MyHomeDBHelper", "sInstance" },
			{ "com.org.wohome.activity.home.Database.MyGroupDBHelper", "sInstance" },
			{ "com.huawei.rcs.contact.ContactApi", "context" },
			{ "com.huawei.rcs.contact.ContactsManager", "instance" },
			{ "com.huawei.rcs.contact.CapqUtil", "instance" },
			{ "com.huawei.rcs.contact.CapabilityApi", "instance" },
			{ "com.huawei.rcs.contact.FavoriteDbManager", "helper" },
			{ "com.huawei.rcs.message.MessagingApi", "hasInit", "com.huawei.rcs.message.Messaging", "instance" },
			{ "com.huawei.rcs.message.Messaging", "instance" },
			{ "com.huawei.rcs.message.MessageTable", "instance" },
			{ "com.huawei.rcs.message.ChatManager", "instance" },
			{ "com.huawei.rcs.message.FileTransferManager", "instance" },
			{ "com.huawei.rcs.message.MessageConversation", "incomingReceiver" },
			{ "com.huawei.rcs.message.provider.MessageProvider", "sContext" },
			{ "com.huawei.rcs.message.provider.MessageProvider", "sHelper" },
			{ "com.huawei.rcs.message.provider.MessageProvider", "sDbName" },
			{ "com.huawei.rcs.message.provider.RcsProviderHelper", "instance" },
			{ "com.org.wohome.library.message.MessageManager", "sInstance" },
			{ "com.org.wohome.library.message.GroupManager", "groupConversation" },
			{ "com.org.wohome.library.message.GroupManager", "groupId" },
			{ "com.org.wohome.activity.group.DataCache", "sp" },
			{ "com.org.wohome.activity.group.DataCache", "members" },
			{ "com.org.wohome.library.manager.MessageListenerManager", "m_hInstance" },
			{ "com.org.wohome.library.manager.MessageRefreshManager", "m_hInstance" },
			{ "com.org.wohome.activity.message.PhotographActivity", "lastClickTime" },
			{ "com.org.wohome.activity.message.MessageMenuView", "menuId" },
			{ "com.org.wohome.library.message.MessageReceiverObservable", "mContext" },
			{ "com.org.wohome.library.push.PushManager", "sInstance" },
			{ "com.org.wohome.library.push.PushManager", "huaweiApiClient" },
	};

	/**
	 * Ends the app's process, as Android does when the app is closed, so that the next test starts the
	 * app in a new one: the process-wide objects above (the local broadcast manager with its receivers,
	 * the app's singletons that keep the Application) are dropped and made again on their next use.
	 */
	public static void endProcess() {
		// The app's background tasks end with their process, before its objects are dropped.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 2000;
		while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		try {
			// The message observable is made once for good (a holder class): the screens that observe it are dropped.
			if (staticField("com.org.wohome.library.message.MessageReceiverObservable", "mContext").get(null) != null) {
				MessageReceiverObservable.getInstance(null).deleteObservers();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		for (String[] state : PROCESS_STATE) {
			try {
				if (state.length > 2 && staticField(state[2], state[3]).get(null) == null) {
					// Its module was not started in this process: nothing to drop (and its class may
					// not load outside a running app).
					continue;
				}
				Field field = staticField(state[0], state[1]);
				// A flag of the process (set once it is up) goes back to false, a time or a page to 0.
				field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == long.class ? (Object) 0L
						: field.getType() == int.class ? (Object) 0 : null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Field staticField(String type, String name) throws ReflectiveOperationException {
		Field field = Class.forName(type).getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Starts the activity that {@code intent} names, on top of the others. */
	public Activity start(Intent intent) {
		return start(intent, null);
	}

	/** Starts it for a result of {@code caller} (null: not for a result), which it sees as its calling activity. */
	private Activity start(Intent intent, ComponentName caller) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				top().pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			if (caller != null) {
				shadowOf(controller.get()).setCallingActivity(caller);
			}
			controller.setup();
			stack.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper for {@code ms} of real time (timers and threads of the app go on meanwhile),
	 * starting what the app starts and closing what it finishes. Returns the activity on top.
	 */
	public Activity run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		step();
		return activity();
	}

	private void step() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clockTime)));
		clockTime = now;
		boolean moved = true;
		while (moved) {
			shadowOf(Looper.getMainLooper()).idle();
			moved = false;
			Intent next;
			while ((next = app.getNextStartedActivity()) != null) {
				Intent resolved = resolve(next, false);
				ComponentName caller = null;
				if (!stack.isEmpty()) {
					// Every start is logged with its request code (-1: not for a result), in the same order.
					ShadowActivity.IntentForResult forResult = shadowOf(top().get()).peekNextStartedActivityForResult();
					if (forResult != null && forResult.intent == next) {
						shadowOf(top().get()).getNextStartedActivityForResult();
						caller = forResult.requestCode >= 0 ? top().get().getComponentName() : null;
					}
				}
				if (resolved == null) {
					// Another app's screen (browser, installer, camera, SMS …): kept for the caller.
					elsewhere.add(next);
					continue;
				}
				start(resolved, caller);
				moved = true;
			}
			while ((next = app.getNextStartedService()) != null) {
				startService(resolve(next, true));
				moved = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (controller.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					controller.pause().stop().destroy();
					Activity done = controller.get();
					if (done.getCallingActivity() != null && i > 0) {
						// Started for a result: the screen below gets it before it comes back.
						shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
								shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
					}
					if (wasTop && !stack.isEmpty()) {
						top().restart().resume();
					}
					moved = true;
				}
			}
		}
	}

	private Intent resolve(Intent intent, boolean service) {
		if (intent.getComponent() == null) {
			Context context = RuntimeEnvironment.getApplication();
			ResolveInfo info = service ? context.getPackageManager().resolveService(intent, 0)
					: context.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				return null;
			}
			String name = service ? info.serviceInfo.name : info.activityInfo.name;
			intent = new Intent(intent).setComponent(new ComponentName(context.getPackageName(), name));
		}
		return intent;
	}

	private void startService(Intent intent) {
		try {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** The oldest intent the app sent to another app's screen (none of its own handles it), or null; removes it. */
	public Intent nextElsewhere() {
		return elsewhere.isEmpty() ? null : elsewhere.remove(0);
	}

	/** The activity on top, or null when the app has closed them all. */
	public Activity activity() {
		return stack.isEmpty() ? null : top().get();
	}

	/** The texts of the TextViews (buttons included) that are shown under {@code view}. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws {@code view} into a PNG file. */
	public static void screenshot(View view, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
