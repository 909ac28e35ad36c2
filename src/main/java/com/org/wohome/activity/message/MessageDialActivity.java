/*
 * Lets the user type a number on a twelve-key pad and sends the content paths from the
 * "Contentlist" extra to it through SendMessageManager. Each key is matched to the text it appends
 * by its index in two parallel arrays. The delete key trims one character, and a long press on it
 * clears the field. After a send, this screen also finishes any live capture, editor or picker
 * screen held in their static fields, and then finishes itself.
 */
package com.org.wohome.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.library.message.SendMessageManager;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;

/**
 * 拨号发送：用拨号盘输入号码，把SetContentActivity传来的内容（"Contentlist"，文件路径）发给这个号码。
 */
public class MessageDialActivity extends BaseActivity implements View.OnClickListener {

	/** The keypad's keys and what each one types; the bottom row is "*", "0" and "#". */
	private static final int[] KEY_IDS = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
			R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_10, R.id.btn_11, R.id.btn_12 };
	/**
	 * Parallel to KEY_IDS: the key at index i types KEY_TEXTS[i], so both arrays must keep the
	 * same length and order, and btn_10, for example, types "*".
	 */
	private static final String[] KEY_TEXTS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

	/**
	 * Filled from the extra rather than replaced by it, so the list stays non-null when no extra
	 * was passed.
	 */
	private ArrayList<String> contentList = new ArrayList<String>();
	private TextView tv_phone;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_dialer);
		ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("Contentlist");
		if (list != null) {
			contentList.addAll(list);
		}
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.Dial_plate));
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.Send));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void initView() {
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		for (int id : KEY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		View btn_delnum = findViewById(R.id.btn_delnum);
		btn_delnum.setOnClickListener(this);
		btn_delnum.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				tv_phone.setText("");
				// Returning true consumes the long press, so no ordinary delete click follows it.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		String phone = tv_phone.getText().toString();
		if (v.getId() == R.id.btn_delnum) {
			// Delete on an empty field does nothing; "123", for example, becomes "12".
			if (phone.length() > 0) {
				tv_phone.setText(phone.substring(0, phone.length() - 1));
			}
			return;
		}
		// Linear search over the twelve keys; an id that matches none changes nothing.
		for (int i = 0; i < KEY_IDS.length; i++) {
			if (v.getId() == KEY_IDS[i]) {
				tv_phone.setText(phone + KEY_TEXTS[i]);
				break;
			}
		}
	}

	private void send() {
		String number = tv_phone.getText().toString().trim();
		// Both checks run before sending, so nothing is sent without a number and at least one
		// content path.
		if (StringUtils.isEmpty(number)) {
			Toast(R.string.Please_enter_number);
			return;
		}
		if (contentList.isEmpty()) {
			Toast("未找到发送内容");
			return;
		}
		SendMessageManager.sendMeesage(this, contentList, number);
		// The capture and picker screens close too, as after a send from SetContentActivity.
		if (PhotographActivity.activity != null) {
			PhotographActivity.activity.finish();
		}
		if (ACT_EditImage.activity != null) {
			ACT_EditImage.activity.finish();
		}
		if (PickBigImagesActivity.PBactivity != null) {
			PickBigImagesActivity.PBactivity.finish();
		}
		if (PickOrTakeImageActivity.PTactivity != null) {
			PickOrTakeImageActivity.PTactivity.finish();
		}
		finish();
	}
}
