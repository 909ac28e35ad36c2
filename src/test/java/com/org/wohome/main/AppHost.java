package com.org.wohome.main;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric, as Android would: starts the manifest's launcher
 * activity, runs the main looper, and starts each activity and service the app starts.
 */
public final class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** Starts the launcher activity of the manifest and lets the app run for {@code ms}. */
	public static AppHost launch(long ms) {
		Context context = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost();
		host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		host.run(ms);
		return host;
	}

	/** Starts the activity that {@code intent} names, on top of the others. */
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				top().pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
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
		boolean moved = true;
		while (moved) {
			shadowOf(Looper.getMainLooper()).idle();
			moved = false;
			Intent next;
			while ((next = app.getNextStartedActivity()) != null) {
				start(resolve(next, false));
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
