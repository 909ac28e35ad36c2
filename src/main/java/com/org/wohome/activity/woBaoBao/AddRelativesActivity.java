/*
 * Adds a relative to the group of every stored baby. addRelative checks both fields, loads the
 * babies from BaoBaoDBManager, normalises the number, then adds one PeerInfo to each baby's group
 * found by its baobaoId. The screen closes only when at least one group took the member.
 */
package com.org.wohome.activity.woBaoBao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.activity.woBaoBao.Database.BaoBaoInfor;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加亲人：输入亲人的称呼（如奶奶）和手机号，把他加入所有宝宝的群组，群里以称呼显示。
 */
public class AddRelativesActivity extends BaseActivity {

	private EditText et_relatives;
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_relatives);
		initTitleBar();
		et_relatives = (EditText) findViewById(R.id.relatives);
		et_phone = (EditText) findViewById(R.id.phone);
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("添加亲人");
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRelative();
			}
		});
	}

	private void addRelative() {
		String relative = et_relatives.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (StringUtils.isEmpty(relative) || StringUtils.isEmpty(phone)) {
			Toast("请补全信息");
			return;
		}
		// Accepts an optional leading plus followed by 5 to 20 digits: "+861234567" passes, while
		// "123-456" and "1234" fail.
		if (!phone.matches("\\+?\\d{5,20}")) {
			Toast("请输入正确手机号");
			return;
		}
		List<BaoBaoInfor> babies = BaoBaoDBManager.getData(this);
		if (babies == null || babies.isEmpty()) {
			Toast("请先添加宝宝");
			return;
		}
		// Normalised only after the format check, so the pattern tests the raw input.
		phone = PhoneUtils.getReasonablePhoneNumber(phone);
		int added = 0;
		for (BaoBaoInfor baby : babies) {
			// A baby whose group id does not resolve is skipped without a message.
			GroupConversation group = GroupConversation.getConversationByGroupId(baby.getBaobaoId());
			if (group != null) {
				List<PeerInfo> members = new ArrayList<PeerInfo>();
				// Each call passes a fresh single-item list holding the relative name and the
				// number.
				members.add(new PeerInfo(relative, phone));
				group.addMembers(members);
				added++;
			}
		}
		// If babies are stored but none has a group, the user gets the same prompt as having no
		// babies at all.
		if (added == 0) {
			Toast("请先添加宝宝");
			return;
		}
		Toast(getString(R.string.add_sucess));
		finish();
	}
}
