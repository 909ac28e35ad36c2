/*
 * Lets the user add a friend by name and number, prefilling the number from the launch intent
 * after normalising it with PhoneUtils. The finish button opens a confirmation dialog. Confirming
 * reads both fields and refuses a number that already belongs to a saved user. It then requires
 * both fields to be non-empty, stores the contact with a random portrait through DB_ContactManger,
 * and sets static fields on the home, dial and contact details screens before closing.
 */
package com.org.wohome.activity.dial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.ContactDetailsActivity;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友 类名称：AddFriendActivity
 * 
 */
public class AddFriendActivity extends BaseActivity {

	private EditText et_name;
	private EditText et_number;
	private TextView img_qk_name;
	private TextView img_qk_number;
	private TextView title;// 标题
	private Button btn_left;// 返回按钮
	private Button btn_right;// 完成按钮
	private List<Contactcontact> list = null;
	/**
	 * The latest confirmed name and number, captured from the fields when the dialog's positive
	 * button is pressed.
	 */
	private String name = "", number = "", firstLetter;
	private String getExtraNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		// getExtra must run before initView, because initView copies getExtraNumber into the
		// number field.
		getExtra();
		initTitleBar();
		initView();
	}

	/**
	 * 功能描述:获取传入的电话号码<br>
	 */
	private void getExtra() {
		// Falls back to an empty string when the "Number" extra is absent.
		getExtraNumber = getIntent().getExtras().getString("Number", "");
		// Only a non-empty number is passed through getReasonablePhoneNumber; an empty one stays
		// empty and leaves the field blank.
		if (StringUtils.isUnEmpty(getExtraNumber)) {
			getExtraNumber = PhoneUtils.getReasonablePhoneNumber(getExtraNumber);
		}
	}

	// 顶部返回按钮
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_friend));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddFriendActivity.this.finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);

		btn_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(AddFriendActivity.this).setTitle(getString(R.string.add_friend))
						.setIcon(R.drawable.default_photo_1).setMessage(getString(R.string.sure_add_friend))
						.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								list = new ArrayList<Contactcontact>();
								number = et_number.getText().toString().trim();
								name = et_name.getText().toString().trim();
								// The duplicate check runs before the empty-field check, so a
								// number already stored stops the add with the "not repeated"
								// message even if the name is blank.
								if (PhoneUtils.isExistUserByNumber(AddFriendActivity.this, number)) {
									Toast.makeText(AddFriendActivity.this,
											getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
									return;
								}
								// Both values are trimmed first, so a field holding only spaces
								// counts as empty and reaches the error toast below.
								if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(number)) {

									Contactcontact user = new Contactcontact(name, number, ContactPhotoUtil
											.setRandomPortrait());
									/**
									 * 向数据库中插入用户数据
									 */
									DB_ContactManger.getInstance().add(null, user);
									Toast.makeText(getBaseContext(), getString(R.string.add_sucess), Toast.LENGTH_SHORT)
											.show();
									// Hands the new name and number to ContactDetailsActivity and
									// raises the refresh flags of the home and dial pages before
									// closing.
									HomePageFragment.isrefresh = true;
									DialPageFragment.isrefreshLog = true;
									ContactDetailsActivity.addname = name;
									ContactDetailsActivity.addphone = number;
									ContactDetailsActivity.isrefush = true;
									finish();
								} else {
									Toast.makeText(getBaseContext(), "请正确填写好友信息", Toast.LENGTH_SHORT).show();

								}
							}

						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

							// Does nothing itself; the dialog closes and the fields keep what was
							// typed.
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				dialog.show();
			}
		});
	}

	/**
	 * 功能描述:该类中控件的初始化<br>
	 */
	private void initView() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_name = (EditText) findViewById(R.id.et_name);
		// Shows the normalised number from the intent, or nothing when none was passed.
		et_number.setText(getExtraNumber);
		img_qk_name = (TextView) findViewById(R.id.img_qk_name);
		img_qk_number = (TextView) findViewById(R.id.img_qk_number);
		// Each clear control empties only its own field.
		img_qk_name.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				et_name.setText("");
			}
		});
		img_qk_number.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				et_number.setText("");
			}
		});
	}

}
