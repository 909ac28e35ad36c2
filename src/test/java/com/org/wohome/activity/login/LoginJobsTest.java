/*
 * Robolectric tests that drive the app's account flows through its real screens: first start
 * through the guide, automatic login from a stored account, manual login and its field checks,
 * logout, forced offline, registration and password reset. A fresh, emptied WebServer is started
 * before each test and the app process is ended after it, so no login state carries from one test
 * to the next. Most tests reach the login screen through launchToLogin and log in through logInAs.
 * OmpProvisioningServer holds the server-side accounts and SMS codes that registration and reset
 * read and change.
 */
package com.org.wohome.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.UserInfo;
import com.huawei.usp.OmpProvisioningServer;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.activity.my.MyPageFragment;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.MyApplication;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.UpdateDialog;
import com.org.wohome.webserver.WebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from the app's start, through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Account used by LoggedInBefore and by logIn; logOutFromTheMyTab later logs in a second
	 * number to check that the two accounts' groups stay apart.
	 */
	private static final String NUMBER = "13800000000";
	private static final String PASSWORD = "abc123";

	/**
	 * Test-side web server, restarted and emptied before each test; tests seed its release data
	 * and read its operation logs.
	 */
	private WebServer web;

	@BeforeClass
	public static void newProcess() {
		// Ends any process left by an earlier test class, so the first test here also launches a
		// new app.
		AppHost.endProcess();
	}

	@Before
	public void setUp() {
		web = WebServer.start();
		// Emptying the server first means operationLogs().get(0) in a test is the first log
		// written during that test.
		web.clear();
	}

	@After
	public void closeApp() {
		// Each test ends the process so the next launch is a new one rather than a reopening in
		// the same process, which reopenedAfterBackStartsOnMainWhichBackLeaves shows takes a
		// different path.
		AppHost.endProcess();
	}

	/** The app of a phone on which the user logged in before: the SDK and the app remember the account. */
	public static class LoggedInBefore extends MyApplication {
		@Override
		public void onCreate() {
			// Everything here runs before super.onCreate: the SDK is initialised and logged in,
			// the account is saved and the guide is marked as seen, so the app's own start code
			// finds a remembered account and goes to MainActivity.
			LoginApi.init(this, "1");
			LoginApi.login(new UserInfo(NUMBER, PASSWORD, LoginManager.COUNTRY_CODE));
			LoginManager.getInstance().saveLoginDatas(this, NUMBER, PASSWORD);
			new Collections(this, Collections.MODE_WRITE).writeBooleanData("guideStatus", true);
			super.onCreate();
		}
	}

	@Test
	public void firstStartGoesThroughTheGuideToLogin() {
		// With no guideStatus stored, the launch stops on GuideActivity.
		AppHost host = AppHost.launch(1600);
		Activity guide = host.activity();
		assertTrue(guide instanceof GuideActivity);

		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		// The guide button is clicked on page 2. The pager keeps several pages as children, so
		// shown picks the copy of guide_btn that is actually visible.
		pages.setCurrentItem(2);
		host.run(100);
		shown(pages, R.id.guide_btn).performClick();

		assertTrue(host.run(100) instanceof LoginActivity);
		// The flag is read back through a new Collections, so the test checks the stored value and
		// not one held in memory.
		assertTrue(new Collections(guide, Collections.MODE_READ).readBooleanData("guideStatus"));
	}

	@Test
	@Config(application = LoggedInBefore.class)
	public void startWithAStoredAccountLogsInAndOpensTheHomeTab() {
		// The main screen fetches this release info itself, which is what later makes the My tab
		// show update_new.
		web.release().put("versionInfo", "1.3.0");
		AppHost host = AppHost.launch(2000);
		Activity main = host.activity();

		assertTrue(main instanceof MainActivity);
		assertEquals(NUMBER, LoginManager.getInstance().getCurUserName());
		assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("HomePage") instanceof HomePageFragment);
		// The My tab's fragment is created only once lin4 is clicked, so before that it is absent.
		assertNull(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("MyPage"));
		assertEquals("1000", web.operationLogs().get(0).get("module"));

		// the main screen fetched the version info itself: the My tab shows the newer one and offers it
		main.findViewById(R.id.lin4).performClick();
		// Runs queued work so the tab switch commits the MyPage fragment before it is looked up.
		host.run(100);
		View my = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("MyPage").getView();
		assertEquals(View.VISIBLE, my.findViewById(R.id.update_new).getVisibility());
		my.findViewById(R.id.btn_update).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	/** Left with Back and opened again in the same process, the app starts on its main screen, which Back leaves. */
	@Test
	@Config(application = LoggedInBefore.class)
	public void reopenedAfterBackStartsOnMainWhichBackLeaves() {
		// Back on the first launch must leave no activity on top. The second launch in the same
		// process, given a smaller value than the cold launch, must still land on MainActivity and
		// not on the guide or the login screen.
		AppHost host = AppHost.launch(2000);
		host.activity().onBackPressed();
		// The tests treat a null result from run as no activity being left on top.
		assertNull(host.run(100));

		host = AppHost.launch(300);
		assertTrue(host.activity() instanceof MainActivity);
		host.activity().onBackPressed();
		assertNull(host.run(100));
	}

	@Test
	public void logInStoresTheAccountAndOpensMain() {
		logIn();
		assertEquals(NUMBER, LoginManager.getInstance().getCurUserName());
		// After a manual login the manager has auto-login on and keeps the password in
		// LastUserInfo.
		assertTrue(LoginManager.getInstance().isAutoLogin());
		assertEquals(PASSWORD, LoginManager.getInstance().LastUserInfo().password);
		assertEquals("1000", web.operationLogs().get(0).get("module"));
	}

	@Test
	public void loginChecksItsFieldsOnTheScreen() {
		AppHost host = launchToLogin();
		Activity login = host.activity();
		View button = login.findViewById(R.id.btn_login);
		type(login, R.id.et_username, NUMBER);
		// Each isEnabled check comes after a host run, so the screen has handled the last edit
		// before the button state is read. With a username only, the button stays disabled.
		host.run(600);
		assertFalse(button.isEnabled());

		type(login, R.id.et_password, "abc");
		((EditText) login.findViewById(R.id.et_password)).append("#");
		assertEquals("abc", text(login, R.id.et_password));
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(login.getString(R.string.password_hint_2), text(warning, R.id.message));
		warning.findViewById(R.id.positiveButton).performClick();
		host.run(600);
		assertTrue(button.isEnabled());

		// An empty string clears the username field. That disables the button again, and nothing
		// was logged in along the way.
		type(login, R.id.et_username, "");
		host.run(600);
		assertFalse(button.isEnabled());
		assertNull(LoginManager.getInstance().getCurUserName());
	}

	@Test
	public void logOutFromTheMyTab() {
		AppHost host = logIn();
		MainActivity main = (MainActivity) host.activity();
		// A group id stored under the first account. The final assertion checks that it is not
		// returned once another number logs in.
		MyGroupDBManager.AddGroupId(main, "group-of-" + NUMBER, null);
		main.findViewById(R.id.lin4).performClick();
		host.run(100);
		MyPageFragment my = (MyPageFragment) main.getSupportFragmentManager().findFragmentByTag("MyPage");
		my.getView().findViewById(R.id.btn_exit).performClick();
		// The exit button opens a popup, and its btn_item_1 confirms the logout, which clears the
		// current user at once.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_item_1).performClick();
		assertNull(LoginManager.getInstance().getCurUserName());

		// The move to LoginActivity only happens once the looper is idled for three seconds. The
		// login screen then shows the old number, with auto-login turned off.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity login = host.run(100);
		assertTrue(login instanceof LoginActivity);
		assertEquals(NUMBER, text(login, R.id.et_username));
		assertFalse(LoginManager.getInstance().isAutoLogin());

		// another account logs in: the first one's groups are not its groups
		logInAs(host, "13800000009");
		assertTrue(MyGroupDBManager.getGroupIdData(login).isEmpty());
	}

	@Test
	public void leavingWhileLoggingOutEndsQuietly() {
		AppHost host = logIn();
		MainActivity main = (MainActivity) host.activity();
		main.findViewById(R.id.lin4).performClick();
		host.run(100);
		MyPageFragment my = (MyPageFragment) main.getSupportFragmentManager().findFragmentByTag("MyPage");
		my.getView().findViewById(R.id.btn_exit).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_item_1).performClick();
		// The dialog raised by the logout is cancelled and Back is pressed before the looper is
		// idled. Any work the logout queued then runs after MainActivity is destroyed, and the
		// test passes if nothing throws.
		ShadowDialog.getLatestDialog().cancel();
		main.onBackPressed();
		host.run(100);
		assertTrue(main.isDestroyed());
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void forcedOfflineAsksToLogInAgain() {
		AppHost host = logIn();
		Intent kicked = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED)
				.putExtra(LoginApi.PARAM_OLD_STATUS, LoginApi.STATUS_CONNECTED)
				.putExtra(LoginApi.PARAM_NEW_STATUS, LoginApi.STATUS_DISCONNECTED)
				.putExtra(LoginApi.PARAM_REASON, LoginManager.REASON_FORCED_LOGOUT);
		// The status change is sent on the local broadcast manager, from connected to disconnected
		// with REASON_FORCED_LOGOUT. The app answers with the offline dialog and turns auto-login
		// off, and the dialog's positive button leads to LoginActivity.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(kicked);
		host.run(100);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(host.activity().getString(R.string.offline_title), text(dialog, R.id.title));
		assertFalse(LoginManager.getInstance().isAutoLogin());
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(host.run(100) instanceof LoginActivity);
	}

	@Test
	public void registerWithAnSmsCodeThenLogsIn() {
		String number = "13800000001";
		AppHost host = launchToLogin();
		host.activity().findViewById(R.id.btn_register).performClick();
		Activity register = host.run(100);
		assertTrue(register instanceof RegisterActivity);

		// The disclaimer's btn_left must return to the same RegisterActivity instance, not a new
		// one.
		register.findViewById(R.id.no_respon).performClick();
		Activity disclaimer = host.run(100);
		assertTrue(disclaimer instanceof DisclaimerActivity);
		disclaimer.findViewById(R.id.btn_left).performClick();
		assertTrue(host.run(100) == register);

		type(register, R.id.edit_phone, number);
		register.findViewById(R.id.btn_sendcode).performClick();
		host.run(100);
		assertEquals("已发送，请等待", ShadowToast.getTextOfLatestToast());
		// The server keys codes and passwords by the number with the +86 prefix, while the screen
		// takes the bare number.
		type(register, R.id.edit_code, OmpProvisioningServer.lastSmsCode("+86" + number));
		type(register, R.id.edit_pass1, PASSWORD);
		type(register, R.id.edit_pass2, PASSWORD);
		host.run(600);
		register.findViewById(R.id.btn_register).performClick();
		host.run(100);
		// The server holds the password before the success dialog is touched, so registration
		// reached the server first.
		assertEquals(PASSWORD, OmpProvisioningServer.password("+86" + number));

		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.run(300) instanceof MainActivity);
		assertEquals(number, LoginManager.getInstance().getCurUserName());
		assertTrue(LoginManager.getInstance().isAutoLogin());
	}

	@Test
	public void resetThePasswordWithAnSmsCode() {
		String number = "13800000002";
		// The user already exists with an old password. After the reset, ForgetPassActivity closes
		// back to the same LoginActivity, and the server holds PASSWORD.
		OmpProvisioningServer.addUser("+86" + number, "old111");
		AppHost host = launchToLogin();
		Activity login = host.activity();
		login.findViewById(R.id.btn_forgetpass).performClick();
		Activity forget = host.run(100);
		assertTrue(forget instanceof ForgetPassActivity);

		type(forget, R.id.et_phonenum, number);
		forget.findViewById(R.id.btn_sendcode).performClick();
		host.run(100);
		type(forget, R.id.et_code, OmpProvisioningServer.lastSmsCode("+86" + number));
		type(forget, R.id.et_pass1, PASSWORD);
		type(forget, R.id.et_pass2, PASSWORD);
		host.run(600);
		forget.findViewById(R.id.btn_login).performClick();

		assertTrue(host.run(100) == login);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PASSWORD, OmpProvisioningServer.password("+86" + number));
	}

	@Test
	public void registerRefusesWhatTheServerOrTheFormRejects() {
		String taken = "13800000003";
		OmpProvisioningServer.addUser("+86" + taken, "old111");
		String number = "13800000004";
		AppHost host = launchToLogin();
		host.activity().findViewById(R.id.btn_register).performClick();
		Activity register = host.run(100);

		type(register, R.id.edit_phone, taken);
		register.findViewById(R.id.btn_sendcode).performClick();
		host.run(100);
		// A code for a number already on the server is refused, and the toast ends with
		// RESULT_USER_EXISTS.
		assertEquals("获取验证码失败，错误码：" + OmpProvisioningServer.RESULT_USER_EXISTS, ShadowToast.getTextOfLatestToast());

		type(register, R.id.edit_phone, number);
		type(register, R.id.edit_code, "000000");
		type(register, R.id.edit_pass1, PASSWORD);
		type(register, R.id.edit_pass2, "abc124");
		// Clicking image5 once disables btn_register, and clicking it again re-enables it. With
		// different passwords the register click only raises the diffrentPass toast.
		register.findViewById(R.id.image5).performClick();
		host.run(600);
		assertFalse(register.findViewById(R.id.btn_register).isEnabled());
		register.findViewById(R.id.image5).performClick();
		host.run(600);
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.diffrentPass), ShadowToast.getTextOfLatestToast());

		type(register, R.id.edit_pass2, PASSWORD);
		register.findViewById(R.id.btn_register).performClick();
		// With matching passwords but the typed code 000000, the server answers
		// RESULT_WRONG_SMS_CODE. No password is stored, and the register screen stays on top.
		host.run(100);
		assertEquals("注册失败，错误码：" + OmpProvisioningServer.RESULT_WRONG_SMS_CODE, ShadowToast.getTextOfLatestToast());
		assertNull(OmpProvisioningServer.password("+86" + number));
		assertTrue(host.activity() == register);
	}

	@Test
	public void stepByStepRegistrationWithThePhoneAndCodeHandedOn() {
		String number = "13800000005";
		AppHost host = launchToLogin();
		// RegisterPhoneActivity is started directly. Its number and code are handed to
		// RegisterPassActivity through btn_next, and registering there returns to LoginActivity
		// instead of logging in.
		Activity phone = host.start(new Intent(host.activity(), RegisterPhoneActivity.class));
		type(phone, R.id.et_phonenum, number);
		phone.findViewById(R.id.btn_sendcode).performClick();
		host.run(100);
		type(phone, R.id.et_code, OmpProvisioningServer.lastSmsCode("+86" + number));
		host.run(600);
		phone.findViewById(R.id.btn_next).performClick();
		Activity password = host.run(100);
		assertTrue(password instanceof RegisterPassActivity);

		type(password, R.id.et_pass1, PASSWORD);
		type(password, R.id.et_pass2, PASSWORD);
		host.run(600);
		password.findViewById(R.id.btn_register).performClick();
		assertTrue(host.run(100) instanceof LoginActivity);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PASSWORD, OmpProvisioningServer.password("+86" + number));
	}

	/** Starts the app after a first run (the guide seen, nobody logged in): it stops at the login screen. */
	private AppHost launchToLogin() {
		// Writing guideStatus before the launch skips GuideActivity. If the launch does not stop
		// on LoginActivity, the calling test fails here.
		new Collections(RuntimeEnvironment.getApplication(), Collections.MODE_WRITE).writeBooleanData("guideStatus", true);
		AppHost host = AppHost.launch(1600);
		assertTrue(host.activity() instanceof LoginActivity);
		return host;
	}

	private AppHost logIn() {
		AppHost host = launchToLogin();
		// Returns the host with MainActivity on top, for tests that must start logged in.
		logInAs(host, NUMBER);
		return host;
	}

	/** Types the number and password into the login screen on top and logs in: the main screen opens. */
	private static void logInAs(AppHost host, String number) {
		Activity login = host.activity();
		type(login, R.id.et_username, number);
		type(login, R.id.et_password, PASSWORD);
		// The host runs after typing so the login button is enabled before it is clicked.
		host.run(600);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(host.run(300) instanceof MainActivity);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Separate overload because Activity and Dialog share no type that declares findViewById.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The view with this id that is shown on the pager's current page. */
	private static View shown(ViewGroup group, int id) {
		// Only the child holding the current page has its copy of the id shown, so isShown picks
		// it. Throws AssertionError when no child has a visible one.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View found = child.findViewById(id);
			if (found != null && found.isShown()) {
				return found;
			}
		}
		throw new AssertionError("not shown");
	}
}
