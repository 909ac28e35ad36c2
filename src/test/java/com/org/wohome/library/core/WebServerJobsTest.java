/*
 * Checks the app's jobs that talk to the product's web server: version check and download,
 * operation logs, recommendation, feedback upload, promotions and the camera shop. setUp starts
 * the local server, clears what earlier tests left on it, puts the phone on Wi-Fi and mounts
 * external storage. A test fills the server's release, promotion or shop data before signing in,
 * because the app reads them as its screens start. signIn and openLogin drive the login screen
 * through AppHost, and runUntilExit catches the exit the app makes after a download.
 */
package com.org.wohome.library.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.org.wohome.activity.login.LoadingActivity;
import com.org.wohome.activity.login.LoginActivity;
import com.org.wohome.activity.my.AboutActivity;
import com.org.wohome.activity.my.BuyCameraActivity;
import com.org.wohome.activity.my.FeedBackActivity;
import com.org.wohome.activity.my.WebViewActivity;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.DownloadDialog;
import com.org.wohome.view.Dialog.EditTextDialog;
import com.org.wohome.view.Dialog.UpdateDialog;
import com.org.wohome.webserver.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that go through the product's web server (the stand-in in stubs/, which the app reaches
 * through its "wohome.webserver" setting): version check and update, operation logs, recommendation,
 * log upload, promotions page and the camera shop.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerJobsTest {
	private static final String ME = "13800000001";
	/**
	 * The package the server offers; setUp fills all 3000 bytes with 7, and the download test
	 * compares the saved file with it byte by byte.
	 */
	private static final byte[] APK = new byte[3000];

	private WebServer server;
	private Application app;
	private AppHost host;

	@Before
	public void setUp() {
		server = WebServer.start();
		// Empties the releases, logs, recommendations and uploads that earlier tests left on the
		// shared server.
		server.clear();
		app = RuntimeEnvironment.getApplication();
		AppHost.onWifi();
		// Storage is marked mounted before any screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Arrays.fill(APK, (byte) 7);
		host = new AppHost();
	}

	/** A newer version is offered at login, downloaded with its progress and handed to the installer. */
	@Test
	public void updateAtLoginIsDownloadedAndInstalled() throws Exception {
		publish("1.3.0");
		openLogin();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof UpdateDialog);
		assertEquals("修复了一些问题", text(offer, R.id.message));
		// Accepting the offer starts the download; runUntilExit then waits for the app to hand it
		// on and exit.
		click(offer.getWindow().getDecorView(), R.id.positiveButton);

		Intent install = runUntilExit();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		ProgressBar progress = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.update_progress);
		// The download dialog stays up with its bar past 90 when the app exits.
		assertTrue(progress.getProgress() > 90);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file keeps the name publish gave it on the server.
		assertEquals("wojiashixun.apk", apk.getName());
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// Android's own check as the intent leaves the app: from a target of 24 on, it refuses a file:// URI.
		if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
			StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
		}
		try {
			// Runs the platform's checks on the install intent as it would leave the app; the
			// finally turns StrictMode back off so later tests are not affected.
			Intent.class.getMethod("prepareToLeaveProcess", Context.class).invoke(install, app);
		} finally {
			StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
		}
	}

	/** The upgrade's rules: a mandatory version can't be put off; a release without a package address says so. */
	@Test
	public void mandatoryUpdateWithoutPackage() {
		publish("1.3.0");
		// A flag of "1" makes the version mandatory; with versionUrl removed there is no package
		// to fetch.
		server.release().put("mandatoryFlag", "1");
		server.release().remove("versionUrl");
		openLogin();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.soft_update_Mandatory), text(offer, R.id.positiveButton));
		assertEquals(View.GONE, offer.findViewById(R.id.negativeButton).getVisibility());
		click(offer.getWindow().getDecorView(), R.id.positiveButton);
		host.run(300);
		assertEquals(app.getString(R.string.soft_update_url_error), ShadowToast.getTextOfLatestToast());
		// Nothing may be handed to another app when the address is missing.
		assertTrue(host.nextElsewhere() == null);
	}

	/** The upgrade from the My tab and About: a newer version shows the badge and is offered; the same version says so. */
	@Test
	public void checkFromMyTabAndAbout() {
		publish("1.3.0");
		MainActivity main = signIn();
		View my = myTab(main);
		assertEquals(View.VISIBLE, my.findViewById(R.id.update_new).getVisibility());
		click(my, R.id.btn_update);
		host.run(50);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.soft_update_updatebtn), text(offer, R.id.positiveButton));
		// Putting the offer off closes the dialog.
		click(offer.getWindow().getDecorView(), R.id.negativeButton);
		assertFalse(offer.isShowing());

		// Publishing the app's own version: a new AppHost and sign-in make the app check again.
		publish("1.2.88.5");
		host = new AppHost();
		main = signIn();
		my = myTab(main);
		assertEquals(View.GONE, my.findViewById(R.id.update_new).getVisibility());
		click(my, R.id.btn_update);
		host.run(50);
		// Same version: the check shows a message in place of an offer.
		assertEquals("沃家视讯1.2.88.5已是最新版本", text(ShadowDialog.getLatestDialog(), R.id.message));

		click(my, R.id.btn_about);
		Activity about = host.run(100);
		assertTrue(about instanceof AboutActivity);
		assertEquals(View.GONE, about.findViewById(R.id.update_new).getVisibility());
		click(about.getWindow().getDecorView(), R.id.btn_update);
		host.run(50);
		assertEquals("沃家视讯1.2.88.5已是最新版本", text(ShadowDialog.getLatestDialog(), R.id.message));
	}

	/** A login posts the operation log; so does the next start with auto-login. */
	@Test
	public void operationLogAfterLoginAndAutoLogin() {
		signIn();
		// One post right after login, with fields checked below.
		assertEquals(1, server.operationLogs().size());
		Map<String, String> log = server.operationLogs().get(0);
		assertEquals("1000", log.get("module"));
		assertEquals("2", log.get("osId"));
		assertEquals("1.2.88.5", log.get("osVersion"));
		assertTrue(log.get("userNumber").length() > 0);
		// The number is sent, but not as the plain login number.
		assertFalse(log.get("userNumber").contains(ME));

		// Marks the guide as seen, so the loading screen logs in by itself and goes straight to
		// the main screen.
		new Collections(app, 1).writeBooleanData("guideStatus", true);
		host = new AppHost();
		host.start(new Intent(app, LoadingActivity.class));
		assertTrue(host.run(1600) instanceof MainActivity);
		// The auto-login posts a second log.
		assertEquals(2, server.operationLogs().size());
	}

	/** The referrer's number is sent once; an empty number is refused on the phone, a repeat by the server. */
	@Test
	public void recommendTheApp() {
		View my = myTab(signIn());
		click(my, R.id.btn_recommend);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EditTextDialog);
		// Sending with the field empty is refused on the phone: a toast, and no request reaches
		// the server.
		click(dialog.getWindow().getDecorView(), R.id.positiveButton);
		host.run(100);
		assertEquals(app.getString(R.string.recommend_null_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(server.recommendations().isEmpty());

		((EditText) dialog.findViewById(R.id.message)).setText("13900000002");
		click(dialog.getWindow().getDecorView(), R.id.positiveButton);
		host.run(500);
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
		// Success closes the dialog and the server records one recommendation.
		assertFalse(dialog.isShowing());
		assertEquals(1, server.recommendations().size());

		click(my, R.id.btn_recommend);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.message)).setText("13900000002");
		click(again.getWindow().getDecorView(), R.id.positiveButton);
		host.run(500);
		assertEquals("您已提交过该推荐", ShadowToast.getTextOfLatestToast());
		// The server refuses the repeat: the dialog stays open and the count stays at 1.
		assertTrue(again.isShowing());
		assertEquals(1, server.recommendations().size());
	}

	/** Feedback uploads the log through the SDK and the zipped log file to the server. */
	@Test
	public void feedbackUploadsTheLog() {
		View my = myTab(signIn());
		click(my, R.id.btn_about);
		click(host.run(100).getWindow().getDecorView(), R.id.btn_feedback);
		Activity feedback = host.run(100);
		assertTrue(feedback instanceof FeedBackActivity);
		View submit = feedback.findViewById(R.id.btn_submit);
		// Submit stays disabled until the check box is ticked.
		assertFalse(submit.isEnabled());
		feedback.findViewById(R.id.check).performClick();
		assertTrue(submit.isEnabled());

		click(feedback.getWindow().getDecorView(), R.id.btn_submit);
		host.run(800);
		// Two toasts, one for the SDK's log upload and one for the zipped local log; the server
		// must have received wjsx.zip.
		assertTrue(ShadowToast.showedToast(app.getString(R.string.FeedBack_RESULT_SUCCESS)));
		assertTrue(ShadowToast.showedToast("本地日志上传成功"));
		assertTrue(server.uploads().containsKey("wjsx.zip"));
	}

	/** The promotion opens in the app's page, or in the browser when the server says so (sts 3). */
	@Test
	public void promotionsPage() {
		String page = server.putFile("huodong.html", "<html><body>新年活动</body></html>".getBytes());
		server.promotion().put("title", "新年活动");
		// With sts 1 the page opens in the app's own WebViewActivity.
		server.promotion().put("sts", "1");
		server.promotion().put("url", page);
		MainActivity main = signIn();
		click(myTab(main), R.id.btn_right);
		Activity web = host.run(500);
		assertTrue(web instanceof WebViewActivity);
		assertEquals("新年活动", text(web, R.id.title));
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		click(web.getWindow().getDecorView(), R.id.btn_left);
		host.run(100);
		// sts 3 sends the page to another app as an ACTION_VIEW intent instead.
		server.promotion().put("sts", "3");
		click(myTab(main), R.id.btn_right);
		host.run(500);
		Intent browser = host.nextElsewhere();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page, browser.getDataString());

		// an answer without an address opens nothing, not the last promotion again
		server.promotion().remove("url");
		click(myTab(main), R.id.btn_right);
		// Without a url the main screen stays on top and no intent leaves the app.
		assertSame(main, host.run(500));
		assertNull(host.nextElsewhere());
	}

	/** The camera shop's address comes from the server; without one the screen says so. */
	@Test
	public void buyCamera() {
		View my = myTab(signIn());
		click(my, R.id.btn_buy);
		Activity shop = host.run(500);
		assertTrue(shop instanceof BuyCameraActivity);
		// With no shop address set, the shop screen shows its toast.
		assertEquals(app.getString(R.string.Buy_Camera_null_hint), ShadowToast.getTextOfLatestToast());

		click(shop.getWindow().getDecorView(), R.id.btn_left);
		host.run(100);
		String page = server.putFile("shop.html", "<html><body>摄像头</body></html>".getBytes());
		// Once the server has an address, a second visit loads it in the web view.
		server.setShopUrl(page);
		click(my, R.id.btn_buy);
		shop = host.run(500);
		assertEquals(page, shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	private void publish(String version) {
		// Fills every field the app reads from a release; a test changes single fields afterwards,
		// as the mandatory test does.
		server.release().put("osId", "2");
		server.release().put("versionInfo", version);
		server.release().put("versionDescription", "修复了一些问题");
		// Serves APK under wojiashixun.apk and puts its address in the release.
		server.release().put("versionUrl", server.putFile("wojiashixun.apk", APK));
		server.release().put("mandatoryFlag", "0");
	}

	/** The login screen, which checks the version by itself. */
	private Activity openLogin() {
		host.start(new Intent(app, LoginActivity.class));
		// 400 ms gives the login screen time to run its own version check and show any offer.
		return host.run(400);
	}

	private MainActivity signIn() {
		Activity login = openLogin();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An update offer left open would cover the login; it is put off when one is showing.
		if (dialog instanceof UpdateDialog && dialog.isShowing()) {
			click(dialog.getWindow().getDecorView(), R.id.negativeButton);
		}
		((EditText) login.findViewById(R.id.et_username)).setText(ME);
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		// Lets the screen settle after the fields are filled and before login is clicked.
		host.run(600);
		click(login.getWindow().getDecorView(), R.id.btn_login);
		Activity main = host.run(400);
		// The message names the activity that came up if login did not reach the main screen.
		assertTrue(String.valueOf(main), main instanceof MainActivity);
		// Clicks lin4 before returning; tests then read the fragment tagged "MyPage".
		click(main.getWindow().getDecorView(), R.id.lin4);
		host.run(100);
		return (MainActivity) main;
	}

	private static View myTab(MainActivity main) {
		// Finds the fragment by its "MyPage" tag.
		return main.getSupportFragmentManager().findFragmentByTag("MyPage").getView();
	}

	/**
	 * Runs the app until it hands the downloaded package to the installer and exits, as its code
	 * does; the exit is stopped here. Returns the installer's intent.
	 */
	private Intent runUntilExit() {
		SecurityManager previous = System.getSecurityManager();
		// Allows every permission but turns System.exit into a SecurityException, so the app's
		// exit stops the run without ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			host.run(3000);
			// fail throws an AssertionError, which the catch below does not take, so a run that
			// never exits fails the test.
			fail("the app did not exit after the download");
		} catch (SecurityException expected) {
			// The app must exit with status 0.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// The earlier security manager is put back even when the assertions fail.
			System.setSecurityManager(previous);
		}
		// The installer's intent is read from the application's queue of started activities.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		return install;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(View root, int id) {
		View view = root.findViewById(id);
		// A missing view fails with its resource name and not with a NullPointerException.
		assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
		// performClick returns true only when a click listener handled the click.
		assertTrue(view.performClick());
	}
}
