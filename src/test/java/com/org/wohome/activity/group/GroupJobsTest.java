package com.org.wohome.activity.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.group.Database.GroupId_class;
import com.org.wohome.activity.group.Database.MyGroupDBManager;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.message.SetContentActivity;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.main.AppHost;
import com.org.wohome.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The group-chat jobs (JOBS.md 23, 24), run through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	private static final String ME = "13800000000";
	private static final String ANNA = "13900000001";
	private static final String BOB = "13900000002";

	private AppHost host;

	@Before
	public void logIn() {
		host = new AppHost();
		LoginManager.getInstance().login(ME, "123456");
		DB_ContactManger.getInstance().add(null, new Contactcontact("Anna", ANNA, null));
		DB_ContactManger.getInstance().add(null, new Contactcontact("Bob", BOB, null));
		host.run(100);
	}

	@Test
	public void createGroup() {
		host.start(new Intent(RuntimeEnvironment.getApplication(), New_MyGroupActivity.class));
		host.activity().findViewById(R.id.btn_right).performClick();
		Activity picker = host.run(100);
		assertTrue(picker instanceof SetContentActivity);
		ListView contacts = (ListView) picker.findViewById(R.id.contact_list);
		click(contacts, 0);
		click(contacts, 1);
		picker.findViewById(R.id.btn_right).performClick();
		Activity naming = host.run(100);
		assertTrue(naming instanceof CreatGroupName);
		((EditText) naming.findViewById(R.id.et_family_name)).setText("家人");
		naming.findViewById(R.id.btn_right).performClick();
		confirm();
		Activity chat = host.run(300);

		assertTrue(chat instanceof MessageChatActivity);
		List<GroupId_class> kept = MyGroupDBManager.getGroupIdData(chat);
		assertEquals(1, kept.size());
		GroupConversation group = GroupConversation.getConversationByGroupId(kept.get(0).getGroupId());
		assertEquals("家人", group.getServerTopic());
		assertEquals(2, group.getMembers().size());
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
	}
}
