package com.org.wohome.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The contact jobs of the Home tab (JOBS.md 7 to 11), run through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
	private static final String ME = "13800000000";
	private static final String ANNA = "13900000001";
	private static final String BOB = "13900000002";

	private Context app;

	@Before
	public void signedIn() {
		app = RuntimeEnvironment.getApplication();
		// A user who logged in before and has seen the guide: the app starts on its main screen.
		LoginManager.getInstance().login(ME, "123456");
		LoginManager.getInstance().saveLoginDatas(app, ME, "123456");
		new Collections(app, 2).writeBooleanData("guideStatus", true);
	}

	@Test
	public void homeTabListsAndSearchesFriends() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, "1"));
		AppHost host = AppHost.launch(2500);
		assertTrue(host.activity() instanceof MainActivity);
		ListView list = (ListView) host.activity().findViewById(R.id.contact_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Anna", text(list, 1, R.id.tv_item_username));
		assertEquals("A", text(list, 1, R.id.tv_item_firstletter));
		assertEquals("Bob", text(list, 2, R.id.tv_item_username));

		list.getAdapter().getView(0, null, list).findViewById(R.id.Search).performClick();
		Activity search = host.run(100);
		assertTrue(search instanceof SearchContactActivity);
		((EditText) search.findViewById(R.id.et_number)).setText("Bo");
		ListView results = (ListView) search.findViewById(R.id.list_contacts);
		assertEquals(1, results.getAdapter().getCount());
		click(results, 0);
		Activity details = host.run(100);
		assertTrue(details instanceof ContactDetailsActivity);
		assertEquals("Bob", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void addFriendByNumber() {
		AppHost host = AppHost.launch(2500);
		host.activity().findViewById(R.id.btn_right).performClick();
		Activity menu = host.run(100);
		assertTrue(menu instanceof AddFridendActivity);
		menu.findViewById(R.id.rl_search).performClick();
		Activity add = host.run(100);
		assertTrue(add instanceof AddContactsActivity);
		((EditText) add.findViewById(R.id.et_name)).setText("Bob");
		((EditText) add.findViewById(R.id.et_number)).setText(BOB);
		add.findViewById(R.id.btn_right).performClick();
		confirm();
		Activity home = host.run(100);

		assertTrue(String.valueOf(home) + ShadowToast.getTextOfLatestToast(), home instanceof MainActivity);
		assertEquals(BOB, DB_ContactManger.getInstance().searchByNumber(BOB).getPhone());
		ListView list = (ListView) home.findViewById(R.id.contact_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bob", text(list, 1, R.id.tv_item_username));
	}

	@Test
	public void addingAFriendChecksNameAndNumber() {
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, "0"));
		AppHost host = AppHost.launch(2500);
		host.activity().findViewById(R.id.btn_right).performClick();
		host.run(100).findViewById(R.id.rl_search).performClick();
		Activity add = host.run(100);
		((EditText) add.findViewById(R.id.et_number)).setText(ANNA);
		add.findViewById(R.id.btn_right).performClick();
		assertEquals(add.getString(R.string.perfect_information), ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_name)).setText("Robert");
		((EditText) add.findViewById(R.id.et_number)).setText(BOB);
		add.findViewById(R.id.btn_right).performClick();
		confirm();
		assertTrue(host.run(100) == add);
		assertEquals(add.getString(R.string.not_repeated_add), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DB_ContactManger.getInstance().rawQuery() instanceof List ? ((List<?>) DB_ContactManger.getInstance().rawQuery()).size() : -1);
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
