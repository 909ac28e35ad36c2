/*
 * Keeps one Fragment per bottom menu in an array indexed by the MENU_ constants, recovered by tag
 * after recreation. currentMenu tracks the page shown and is saved in the instance state so the
 * same page returns. A static reference lets other screens reach the live main screen. The version
 * fetch runs on a worker thread and hands its result to the My page on the UI thread.
 */
package com.org.wohome.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.org.wohome.activity.TVbox.TopBoxPageFragment;
import com.org.wohome.activity.dial.DialPageFragment;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.activity.message.MessagePageFragment;
import com.org.wohome.activity.my.MyPageFragment;
import com.org.wohome.library.analysis.json.GsonUtil;
import com.org.wohome.library.core.NetHttpClient;
import com.org.wohome.library.data.entity.SystemVersion;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.Util;

/**
 * 主界面：底部五个菜单（家、拨号、消息、电视助手、我的），每个菜单是一个Fragment，
 * 都放在同一个容器里，切换菜单时显示选中的、隐藏其余的。Fragment在第一次选中时才创建。
 * 再次点击拨号菜单时显示或隐藏拨号键盘。
 */
public class MainActivity extends BaseWoHomeActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity";

	public static final int MENU_HOME = 0;
	public static final int MENU_DIAL = 1;
	public static final int MENU_MESSAGE = 2;
	public static final int MENU_TOPBOX = 3;
	public static final int MENU_MY = 4;

	private static final String KEY_CURRENT_MENU = "currentMenu";

	/**
	 * These id, icon and tag arrays are parallel and indexed by the MENU_ constants, so all of
	 * them must keep the same order and length.
	 */
	private static final int[] MENU_LAYOUT_IDS = { R.id.lin0, R.id.lin1, R.id.lin2, R.id.lin3, R.id.lin4 };
	private static final int[] MENU_IMAGE_IDS = { R.id.image0, R.id.image1, R.id.image2, R.id.image3, R.id.image4 };
	private static final int[] MENU_TEXT_IDS = { R.id.text0, R.id.text1, R.id.text2, R.id.text3, R.id.text4 };
	private static final int[] MENU_ICONS_NORMAL = { R.drawable.menubar_icon_home_normal,
			R.drawable.menubar_icon_dial_normal, R.drawable.menubar_icon_message_normal,
			R.drawable.menubar_icon_topbox_normal, R.drawable.menubar_icon_my_normal };
	private static final int[] MENU_ICONS_PASS = { R.drawable.menubar_icon_home_pass,
			R.drawable.menubar_icon_dial_pass, R.drawable.menubar_icon_message_pass,
			R.drawable.menubar_icon_topbox_pass, R.drawable.menubar_icon_my_pass };
	private static final String[] FRAGMENT_TAGS = { "HomePage", "DialPage", "MessagePage", "TopBoxPage", "MyPage" };

	/**
	 * The live main screen: set in onCreate and cleared in onDestroy, so callers always get the
	 * instance that has a window, or null.
	 */
	private static MainActivity instance = null;

	private ImageView[] menuImages = new ImageView[MENU_LAYOUT_IDS.length];
	private TextView[] menuTexts = new TextView[MENU_LAYOUT_IDS.length];
	private Fragment[] fragments = new Fragment[MENU_LAYOUT_IDS.length];
	/**
	 * -1 means nothing is selected yet, so selectMenu's same-menu check never skips the first
	 * selection.
	 */
	private int currentMenu = -1;

	public static MainActivity getRunningInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLogs.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		// Must run before selectMenu, which writes into menuImages and menuTexts.
		initMenu();

		// Fragments that the system restored keep their tags; they are reused, not added again.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < FRAGMENT_TAGS.length; i++) {
			// Entries stay null for pages that were never opened; selectMenu creates them when
			// they are first chosen.
			fragments[i] = fm.findFragmentByTag(FRAGMENT_TAGS[i]);
		}
		int menu = MENU_HOME;
		if (savedInstanceState != null) {
			// A saved value outside 0 to 4 is ignored by selectMenu's range check.
			menu = savedInstanceState.getInt(KEY_CURRENT_MENU, MENU_HOME);
		}
		selectMenu(menu);
		// The request is skipped once versionLive already holds a result.
		if (versionLive == null) {
			fetchVersion();
		}
	}

	/**
	 * 自动登录时没有经过登录界面，版本信息在这里获取：网络请求在子线程，结果交给“我的”页面（红点、检查更新）。
	 */
	private void fetchVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is a blocking network call, so it runs off the UI thread. A result that is
				// not a JSON object or array leaves versionLive unchanged and the My page is not
				// notified.
				String result = NetHttpClient.getInstance().NewVersion("");
				if (Util.isJsonData(result)) {
					versionLive = GsonUtil.GsonToBean(result, SystemVersion.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// runOnUiThread is used because fragments are touched only on the main
							// thread. The call is skipped while the My page has not been created
							// or attached.
							if (fragments[MENU_MY] != null && fragments[MENU_MY].isAdded()) {
								((MyPageFragment) fragments[MENU_MY]).onVersionLive();
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentMenu is always a valid menu index here, because onCreate has already called
		// selectMenu.
		outState.putInt(KEY_CURRENT_MENU, currentMenu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer main screen, created before this one was destroyed,
		// from being cleared.
		if (instance == this) {
			instance = null;
		}
	}

	private void initMenu() {
		for (int i = 0; i < MENU_LAYOUT_IDS.length; i++) {
			findViewById(MENU_LAYOUT_IDS[i]).setOnClickListener(this);
			menuImages[i] = (ImageView) findViewById(MENU_IMAGE_IDS[i]);
			menuTexts[i] = (TextView) findViewById(MENU_TEXT_IDS[i]);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < MENU_LAYOUT_IDS.length; i++) {
			if (v.getId() == MENU_LAYOUT_IDS[i]) {
				// A second tap on the Dial menu toggles its keypad instead of reselecting it.
				if (i == MENU_DIAL && currentMenu == MENU_DIAL) {
					// This entry is non-null, because currentMenu can only be MENU_DIAL after
					// selectMenu created the Dial page.
					DialPageFragment dial = (DialPageFragment) fragments[MENU_DIAL];
					if (dial.isShowKeybord()) {
						dial.hideKeyboard();
					} else {
						dial.showKeyboard();
					}
				} else {
					selectMenu(i);
				}
				break;
			}
		}
	}

	/**
	 * 切换到指定菜单：显示它的Fragment（第一次时创建并加入容器），隐藏其余的，并更新底部菜单的图标和文字颜色。
	 */
	public void selectMenu(int menu) {
		// Out-of-range values and reselecting the current menu do nothing, so the same Fragment is
		// never shown twice or re-added.
		if (menu < 0 || menu >= MENU_LAYOUT_IDS.length || menu == currentMenu) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != menu && fragments[i] != null) {
				// Other pages are hidden rather than replaced, so each keeps its view and state
				// between switches.
				ft.hide(fragments[i]);
			}
		}
		if (fragments[menu] == null) {
			fragments[menu] = createFragment(menu);
			ft.add(R.id.mFrameLayout, fragments[menu], FRAGMENT_TAGS[menu]);
		} else {
			ft.show(fragments[menu]);
		}
		// Allowing state loss lets a switch happen after onSaveInstanceState without an exception,
		// though such a late change may not survive a restore.
		ft.commitAllowingStateLoss();
		currentMenu = menu;

		for (int i = 0; i < MENU_LAYOUT_IDS.length; i++) {
			boolean selected = i == menu;
			menuImages[i].setImageResource(selected ? MENU_ICONS_PASS[i] : MENU_ICONS_NORMAL[i]);
			menuTexts[i].setTextColor(getResources().getColor(selected
					? R.color.main_bottom_title_bar_color_press : R.color.main_bottom_title_bar_color_normal));
		}
		if (menu == MENU_DIAL) {
			// This runs after currentMenu is updated, because onClickMenu_2_key only acts while
			// the Dial menu is current.
			onClickMenu_2_key(((DialPageFragment) fragments[MENU_DIAL]).isShowKeybord());
		}
	}

	private Fragment createFragment(int menu) {
		switch (menu) {
		case MENU_DIAL:
			// The shared instance is still attached while an older main screen is being torn
			// down; a fresh one is used then.
			DialPageFragment dial = DialPageFragment.getInstance();
			return dial.isAdded() ? new DialPageFragment() : dial;
		case MENU_MESSAGE:
			return new MessagePageFragment();
		case MENU_TOPBOX:
			return new TopBoxPageFragment();
		case MENU_MY:
			return new MyPageFragment();
		case MENU_HOME:
		default:
			return new HomePageFragment();
		}
	}

	/**
	 * The menu now showing, one of the MENU_ constants.
	 */
	public int getCurrentMenu() {
		return currentMenu;
	}

	/**
	 * 拨号菜单（第2个菜单）的键盘状态变化：选中拨号菜单时，图标随键盘显示或隐藏切换。
	 */
	public void onClickMenu_2_key(boolean keypadShown) {
		if (currentMenu == MENU_DIAL) {
			// The down icon shows while the keypad is open and the up icon while it is hidden. The
			// check above keeps other menus' icons untouched.
			menuImages[MENU_DIAL].setImageResource(keypadShown
					? R.drawable.menubar_icon_dial_pass_down : R.drawable.menubar_icon_dial_pass_up);
		}
	}
}
