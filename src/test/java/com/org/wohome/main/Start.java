package com.org.wohome.main;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: runs the app under Robolectric until it settles, then prints the screen on top
 * with its visible texts and writes a screenshot of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Activity top = AppHost.launch(4000).activity();
		System.out.println("Screen: " + (top == null ? "none (the app closed)" : top.getClass().getName()));
		if (top != null) {
			View root = top.getWindow().getDecorView();
			for (String text : AppHost.texts(root)) {
				System.out.println("  " + text);
			}
			File png = new File("target/start.png");
			AppHost.screenshot(root, png);
			System.out.println("Screenshot: " + png.getAbsolutePath());
		}
	}
}
