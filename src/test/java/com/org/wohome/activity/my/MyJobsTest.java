/*
 * Signs a user in through the login screen and works through the My tab against a WebServer
 * started and cleared in setUp, covering the profile photo, QR card, scanner, contact backup,
 * sharing, help, about, terms, password change and the profile screens. Screens of other apps are
 * never run: the test takes the intent sent elsewhere with host.nextElsewhere and answers it with
 * Robolectric's receiveResult. Most tests begin with signIn, which sets main and opens the My tab
 * for myTab to find; popup and click locate views and fail with the missing resource's name.
 */
package com.org.wohome.activity.my;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.usp.OmpProvisioningServer;
import com.org.wohome.activity.QRcode.CaptureActivity;
import com.org.wohome.activity.QRcode.CodeResultActivity;
import com.org.wohome.activity.login.LoginActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.library.tools.ImageUtils;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;
import com.org.wohome.webserver.WebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My tab: the signed-in user works through its buttons, popups and the screens they open;
 * the camera, the gallery and the crop screen are other apps, played by handing back their results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyJobsTest {
	/**
	 * The signed-in number; the QR text and, with "+86" in front, the provisioning-server account
	 * both use it.
	 */
	private static final String ME = "13800000001";

	private Application app;
	private AppHost host;
	private MainActivity main;

	/**
	 * Started and cleared before each test, so its release fields and request log belong to that
	 * test alone.
	 */
	private WebServer server;

	@Before
	public void setUp() {
		server = WebServer.start();
		server.clear();
		app = RuntimeEnvironment.getApplication();
		// Wi-Fi is set before the host is made and before any screen starts.
		AppHost.onWifi();
		host = new AppHost();
	}

	/** The user signs in on the login screen (which fetches the version info) and opens the My tab. */
	private void signIn() {
		Activity login = host.start(new Intent(app, LoginActivity.class));
		((EditText) login.findViewById(R.id.et_username)).setText(ME);
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		// The 600 ms wait lets the login screen's version fetch finish before the button is
		// clicked.
		host.run(600);
		click(login, R.id.btn_login);
		// Signing in brings up MainActivity, which myTab reads later.
		main = (MainActivity) host.run(300);
		click(main, R.id.lin4);
		host.run(100);
	}

	/** A photo from the gallery, cropped, becomes the profile photo; the QR card carries the number. */
	@Test
	public void profilePhotoAndQrCard() throws Exception {
		signIn();
		click(myTab(), R.id.user_image);
		View popup = popup();
		// btn_item_2 in the photo popup is the gallery choice, as the GET_CONTENT check shows.
		click(popup, R.id.btn_item_2);
		host.run(50);
		Intent gallery = host.nextElsewhere();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery's answer goes to main, which started it; main then sends the picked Uri on
		// to a crop intent.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		host.run(50);
		Intent crop = host.nextElsewhere();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());

		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		host.run(50);
		// assertSame: the cropped bitmap is stored as the very object handed back, not a copy.
		assertSame(photo, ContactApi.getMyInfo().getPhoto(main));
		// Pixel (50, 50) is the centre of the 100 by 100 red photo.
		assertEquals(Color.RED, bitmapOf((ImageView) myTab().findViewById(R.id.user_image)).getPixel(50, 50));

		click(myTab(), R.id.enter_image);
		Activity card = host.run(100);
		assertTrue(card instanceof QRCodeSeeActivity);
		assertEquals(ME, ((TextView) card.findViewById(R.id.user_name)).getText().toString());
		assertEquals(Color.RED, bitmapOf((ImageView) card.findViewById(R.id.user_image)).getPixel(50, 50));
		// The QR code is read back with ZXing and must carry the signed-in number after the
		// "PhoneClientNum:" prefix.
		assertEquals("PhoneClientNum:" + ME, decode(bitmapOf((ImageView) card.findViewById(R.id.code_image))));
	}

	/** A QR code picked from the album in the scanner opens the result screen with its text. */
	@Test
	public void scanCodeFromAlbum() throws Exception {
		signIn();
		click(myTab(), R.id.btn_code);
		Activity scanner = host.run(100);
		assertTrue(scanner instanceof CaptureActivity);

		click(scanner, R.id.btn_right);
		host.run(50);
		Intent album = host.nextElsewhere();
		assertNotNull(album);
		// The picture is written to the cache directory so a file Uri can stand as the album's
		// answer.
		File picture = new File(app.getCacheDir(), "code.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			ImageUtils.createImage("http://wohome.example/page").compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Activity result = host.run(300);
		// The result's string is the assertion message, so a wrong screen is named when this
		// fails.
		assertTrue(String.valueOf(result), result instanceof CodeResultActivity);
		assertEquals("http://wohome.example/page", result.getIntent().getStringExtra("result"));
	}

	/** Friends are backed up to the network address book and restored from it. */
	@Test
	public void contactsBackupAndRestore() {
		signIn();
		DB_ContactManger.getInstance().add(null, new Contactcontact("张三", "13900000002", "default_photo_1"));
		click(myTab(), R.id.btn_contact);
		Activity screen = host.run(100);
		assertTrue(screen instanceof UploadContactActivity);

		// Zero until the first backup records a time.
		assertEquals(0, ControlManager.getUploadContactTimeState(app));
		// Clicking more_restore_layout is what sets a backup time above zero.
		click(screen, R.id.more_restore_layout);
		host.run(50);
		long time = ControlManager.getUploadContactTimeState(app);
		assertTrue(String.valueOf(time), time > 0);

		assertNotNull(friend("13900000002"));
		// The friend is deleted locally so that clicking more_upload_layout has to bring it back.
		DB_ContactManger.getInstance().delete("13900000002");
		assertNull(friend("13900000002"));
		click(screen, R.id.more_upload_layout);
		host.run(50);
		assertEquals("张三", friend("13900000002").getName());

		// the reminder switch is stored
		click(screen, R.id.btn_Remind_open);
		// The reminder switch is kept in ControlManager, where the screen's clicks are read back.
		assertTrue(ControlManager.getUploadContactState(app));
		click(screen, R.id.btn_Remind_close);
		assertTrue(!ControlManager.getUploadContactState(app));
	}

	/** The share menu sends the app by SMS; WeChat, not installed here, says so. */
	@Test
	public void shareTheApp() {
		// The release fields are set before signIn, so the login screen's fetch picks them up.
		server.release().put("osId", "2");
		server.release().put("versionInfo", "1.2.88.5");
		server.release().put("shareTitle", "沃家视讯 ");
		server.release().put("shareContent", "和家人视频通话");
		server.release().put("shareType", "App");
		server.release().put("shareAppUrl", "http://wohome.example/app.apk");
		server.release().put("shareUrl", "http://wohome.example/");
		Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		// putFile's return value becomes the icon field, and the request log later shows the app
		// downloading that file.
		server.release().put("shareIcon", server.putFile("share_icon.png", png.toByteArray()));
		signIn();

		click(myTab(), R.id.btn_share);
		View menu = popup();
		click(menu, R.id.sms_share);
		host.run(300);
		Intent sms = host.nextElsewhere();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getData().toString());
		// The title's trailing space is gone, then the content, then shareAppUrl rather than
		// shareUrl, joined by newlines.
		assertEquals("沃家视讯\n和家人视频通话\nhttp://wohome.example/app.apk", sms.getStringExtra("sms_body"));
		assertTrue(server.requests().contains("GET /files/share_icon.png"));

		click(myTab(), R.id.btn_share);
		click(popup(), R.id.weixin_share);
		// No WeChat is installed under Robolectric, so the toast appears at once, with no wait.
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
	}

	/** About with the version, help over its asset page, the service terms. */
	@Test
	public void aboutHelpAndTerms() {
		signIn();
		click(myTab(), R.id.btn_help);
		Activity help = host.run(100);
		assertTrue(help instanceof UseGuideActivity);
		WebView page = (WebView) help.findViewById(R.id.wV_Instructions);
		// Help loads a page from the app's assets, not from the server.
		assertEquals("file:///android_asset/instructions/help.html", shadowOf(page).getLastLoadedUrl());
		click(help, R.id.btn_left);
		// Leaving help returns to main.
		assertSame(main, host.run(100));

		click(myTab(), R.id.btn_about);
		Activity about = host.run(100);
		assertTrue(about instanceof AboutActivity);
		assertEquals("版本：1.2.88.5", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
		click(about, R.id.btn_service);
		Activity terms = host.run(100);
		assertTrue(terms instanceof ServcieTermActivity);
		assertEquals(main.getString(R.string.my_service_hint), ((TextView) terms.findViewById(R.id.title)).getText().toString());
	}

	/** The password of the signed-in number is changed with an SMS code from the platform. */
	@Test
	public void changePassword() {
		signIn();
		// The account is created with "+86" before the number, the form the password change uses.
		OmpProvisioningServer.addUser("+86" + ME, "abc123");
		click(myTab(), R.id.btn_change);
		Activity change = host.run(100);
		assertTrue(change instanceof ChangePassActivity);
		assertEquals(ME, ((EditText) change.findViewById(R.id.et_phonenum)).getText().toString());
		click(change, R.id.btn_sendcode);
		host.run(100);
		// The send-code button is disabled once a code has been sent.
		assertTrue(!change.findViewById(R.id.btn_sendcode).isEnabled());

		((EditText) change.findViewById(R.id.et_code)).setText(OmpProvisioningServer.lastSmsCode("+86" + ME));
		((EditText) change.findViewById(R.id.et_pass1)).setText("new123");
		((EditText) change.findViewById(R.id.et_pass2)).setText("new124");
		click(change, R.id.btn_submit);
		// Two different new passwords are refused with a toast and the screen stays open.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		((EditText) change.findViewById(R.id.et_pass2)).setText("new123");
		click(change, R.id.btn_submit);
		// A matching pair returns to main, and the provisioning server then holds the new
		// password.
		assertSame(main, host.run(200));
		assertEquals(main.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
		assertEquals("new123", OmpProvisioningServer.password("+86" + ME));
	}

	/** UserInfo, NameEdit, SignEdit and NameAdd, started as their code expects. */
	@Test
	public void profileScreensStartedDirectly() {
		// Signed in directly without the login screen, so main stays null here and myTab cannot be
		// used.
		LoginManager.getInstance().login(ME, "abc123");
		Activity info = host.start(new Intent(app, UserInfoActivity.class));
		host.run(50);
		click(info, R.id.btn_gender);
		// btn_item_2 in the gender popup is the choice whose text is checked next.
		click(popup(), R.id.btn_item_2);
		assertEquals(info.getString(R.string.myInfo_gender_nv), ((TextView) info.findViewById(R.id.gender_text)).getText().toString());
		click(info, R.id.btn_name);
		assertTrue(host.run(100) instanceof NameEditActivity);
		// Backing out of the name editor returns to the info screen, whose sign button is clicked
		// next.
		click(host.activity(), R.id.btn_left);
		click(host.run(100), R.id.btn_sign);
		assertTrue(host.run(100) instanceof SignEditActivity);

		Activity add = host.start(new Intent(app, NameAddActivity.class).putExtra("PhoneNum", "13900000003"));
		((EditText) add.findViewById(R.id.et_name)).setText("李四");
		click(add, R.id.btn_right);
		host.run(50);
		assertEquals("李四", friend("13900000003").getName());
		// The same number added a second time is refused with a toast.
		Activity again = host.start(new Intent(app, NameAddActivity.class).putExtra("PhoneNum", "13900000003"));
		((EditText) again.findViewById(R.id.et_name)).setText("李四");
		click(again, R.id.btn_right);
		assertEquals("号码不能重复添加", ShadowToast.getTextOfLatestToast());
	}

	/** The friend with this number as the contact table holds it now. */
	private static Contactcontact friend(String number) {
		// The contact list is reloaded first so the search sees rows added or deleted since; an
		// absent number gives null.
		DB_ContactManger.getInstance().initTotalContacts();
		return DB_ContactManger.getInstance().searchByNumber(number);
	}

	private View myTab() {
		// The My tab's fragment is found by the tag "MyPage"; main must be set by signIn first.
		return main.getSupportFragmentManager().findFragmentByTag("MyPage").getView();
	}

	private View popup() {
		// The short wait lets the popup appear before the application's latest popup window is
		// read.
		host.run(50);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static Bitmap bitmapOf(ImageView view) {
		// The cast fails the test if the image holds any drawable other than a bitmap.
		return ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// ARGB pixels become luminance, a hybrid binarizer makes it black and white, and ZXing's
		// reader throws if no QR code is found.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	private static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	private static void click(View root, int id) {
		View view = root.findViewById(id);
		// A missing view fails with its resource entry name.
		assertNotNull("no view " + root.getResources().getResourceEntryName(id), view);
		// performClick returns true only when a click listener was called, so a view with no
		// listener fails here.
		assertTrue(view.performClick());
	}
}
