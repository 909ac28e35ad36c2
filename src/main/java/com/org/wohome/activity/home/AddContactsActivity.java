/*
 * Screen where the user enters a name and a number and confirms them in a dialog to save a new
 * contact. The finish button trims both fields and rejects an empty one. On confirm,
 * PhoneUtils.isExistUserByNumber decides between a "not repeated" toast and AddFriendMethod.
 * AddFriendMethod stores the contact through DB_ContactManger with a random portrait. It then sets
 * HomePageFragment.isrefresh and closes both this screen and, through its static reference, the
 * AddFridendActivity that opened it. Each field has a clear control that is shown only while the
 * field holds text.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.PhoneUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class AddContactsActivity extends BaseActivity {
	
	private EditText et_name, et_number;
	private TextView title;
	private Button btn_left, btn_right;
	private TextView img_qk_name, img_qk_number;
	/**
	 * Trimmed input captured when the finish button is pressed; the confirm dialog and
	 * AddFriendMethod later read these fields, not the EditTexts.
	 */
	private String name = "", number = "" ,firstLetter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		initTitleBar();
		initControl();
	}
	
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_friend));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read again on every press, so the dialog works with the text as it was at press
				// time even if the user edits afterwards.
				number = et_number.getText().toString().trim();
				name = et_name.getText().toString().trim();
				// trim() never returns null, so emptiness decides here: input of only spaces, such
				// as "  ", becomes "" and produces the toast instead of the dialog.
				if (number == null || name == null || "".equals(number) || "".equals(name)) {
					Toast.makeText(getBaseContext(), getString(R.string.perfect_information), Toast.LENGTH_SHORT).show();
				} else {
					Dialog alertDialog = new AlertDialog.Builder(AddContactsActivity.this)
							.setTitle(getString(R.string.add_friend))
							.setIcon(R.drawable.default_photo_1)
							.setMessage(getString(R.string.sure_add_friend))
							.setPositiveButton(getString(R.string.sure),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The duplicate check uses the number only, so an
											// existing number blocks the add even when the name is
											// different.
											if(PhoneUtils.isExistUserByNumber(AddContactsActivity.this, number)){
												Toast.makeText(AddContactsActivity.this, getString(R.string.not_repeated_add), Toast.LENGTH_SHORT).show();
											}else{
												AddFriendMethod();
											}
										}
									}).setNegativeButton(getString(R.string.cancel), null).create();
					alertDialog.show();
				}
			}
		});
		
	}
	
	/**
	 * 添加联系人
	 */
	private void AddFriendMethod() {
		// Each saved contact gets a random portrait from ContactPhotoUtil.
		Contactcontact contact = new Contactcontact(name, number, ContactPhotoUtil.setRandomPortrait());
		DB_ContactManger.getInstance().add(null, contact);/** 添加一条数据 */
		Toast.makeText(getBaseContext(), getString(R.string.add_sucess), Toast.LENGTH_SHORT).show();
		// Tells the home page that its contact list has changed and should be reloaded.
		HomePageFragment.isrefresh =  true;
		// The static reference is null when the menu screen was never opened or has already been
		// destroyed, so it is checked before finish.
		if (AddFridendActivity.activity != null) {
			AddFridendActivity.activity.finish();
		}
		finish();

	}

	private void CloseActivity() {
		finish();
		// Slide-back animation used for the back button; finishing after a save keeps the default
		// transition.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	private void initControl() {
		et_number = (EditText) findViewById(R.id.et_number);
		et_name = (EditText) findViewById(R.id.et_name);
		img_qk_name = (TextView) findViewById(R.id.img_qk_name);
		// Starts INVISIBLE, which keeps its layout space; the watchers below switch it between
		// VISIBLE and GONE. Typing "a" shows it, and deleting back to "" hides it with GONE.
		img_qk_name.setVisibility(View.INVISIBLE);
		img_qk_number = (TextView) findViewById(R.id.img_qk_number);
		img_qk_number.setVisibility(View.INVISIBLE);
		img_qk_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setting empty text fires afterTextChanged, which then hides this clear control.
				et_name.setText("");
			}
		});
		img_qk_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_number.setText("");
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence et_name, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence et_name, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable et_name) {
				if (et_name.length() == 0) {
					img_qk_name.setVisibility(View.GONE);
				} else {
					img_qk_name.setVisibility(View.VISIBLE);
				}
			}
		});
		et_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence et_number, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence et_number, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable et_number) {
				if (et_number.length() == 0) {
					img_qk_number.setVisibility(View.GONE);
				} else {
					img_qk_number.setVisibility(View.VISIBLE);
				}
			}
		});

	}
}
