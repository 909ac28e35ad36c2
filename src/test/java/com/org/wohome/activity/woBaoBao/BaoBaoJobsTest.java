package com.org.wohome.activity.woBaoBao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.message.MessageChatActivity;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoInfor;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.tools.BaoBaoUtils;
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
 * The WoBaoBao jobs (JOBS.md 25 to 27), run through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BaoBaoJobsTest {
	private static final String ME = "13800000000";

	private AppHost host;

	@Before
	public void logIn() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		host = new AppHost();
		LoginManager.getInstance().login(ME, "123456");
		host.run(100);
	}

	@Test
	public void addBaby() {
		host.start(new Intent(RuntimeEnvironment.getApplication(), WoBaoBaoActivity.class));
		host.activity().findViewById(R.id.addBaoBaoBtn).performClick();
		Activity gender = host.run(100);
		assertTrue(gender instanceof AddBaoBaoActivity);
		gender.findViewById(R.id.boy_baby_btn).performClick();
		Activity infor = host.run(100);
		assertTrue(infor instanceof BaoBaoInforActivity);
		((EditText) infor.findViewById(R.id.name)).setText("豆豆");
		infor.findViewById(R.id.birthday).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2015, 0, 9);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		host.run(0);
		infor.findViewById(R.id.Mom).performClick();
		System.out.println("DBG birthday=[" + ((EditText) infor.findViewById(R.id.birthday)).getText() + "] mom=" + ((android.widget.RadioButton) infor.findViewById(R.id.Mom)).isChecked() + " dlg=" + ShadowDialog.getLatestDialog());
		infor.findViewById(R.id.btn_right).performClick();
		Activity chat = host.run(300);
		System.out.println("TOP " + chat + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		assertTrue(chat instanceof MessageChatActivity);
		List<BaoBaoInfor> babies = BaoBaoDBManager.getData(chat);
		assertEquals(1, babies.size());
		BaoBaoInfor baby = babies.get(0);
		assertEquals("男宝宝", baby.getGender());
		assertEquals("2015-1-9", baby.getBirthday());
		assertEquals("妈妈", baby.getRelative());
		GroupConversation group = GroupConversation.getConversationByGroupId(baby.getBaobaoId());
		assertEquals(BaoBaoUtils.setAddBaoBaoName("豆豆"), group.getServerTopic());
	}
}
