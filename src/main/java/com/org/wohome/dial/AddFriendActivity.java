/*
 * Lets the user type a name and phone number and, after confirming in a dialog, stores them as a
 * new contact row. onCreate reads an optional "Number" extra, normalises it through PhoneUtils and
 * prefills the number field. The title bar's right button opens the confirmation dialog. Its
 * positive button rejects a number PhoneUtils already knows, requires both fields, derives an
 * index letter from the pinyin of the name's first character and inserts the row. After the insert
 * it sets the static refresh flags on HomePageFragment and DialPageFragment and closes.
 */
package com.org.wohome.dial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.home.ChineseToPinyinHelper;
import com.org.wohome.home.Database.Contactcontact;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.home.HomePageFragment;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends Activity {

	private TextView title;
	private Button btn_left, btn_right;
	private EditText et_name;
	private EditText et_number;
	private ImageView img_qk_name, img_qk_number;
	private List<Contactcontact> list = null;
	/**
	 * Hold the trimmed field text, read only when the confirm button is pressed, not as the user
	 * types.
	 */
	private String name = "", number = "";
	/**
	 * Index letter written to the "letter" column: one uppercase A–Z character, or "#" when none
	 * can be derived.
	 */
	private String firstLetter;
	/**
	 * Number handed over by the caller; it is copied into et_number by initView.
	 */
	private String getExtraNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		// getExtra must run before initView, because initView writes getExtraNumber into the
		// number field.
		getExtra();
		initTitleBar();
		initView();
	}

	private void getExtra() {
		// A missing "Number" key yields "" through the default argument, which leaves the number
		// field blank.
		getExtraNumber = this.getIntent().getExtras()
				.getString("Number", "");
		// Only a non-empty number is normalised, so an empty extra stays "".
		if (StringUtils.isUnEmpty(getExtraNumber)) {
			getExtraNumber = PhoneUtils.getReasonablePhoneNumber(getExtraNumber);
		}
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_friend));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back button: closes the screen without saving anything.
				AddFriendActivity.this.finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		// Pressing finish only asks for confirmation; nothing is stored until the dialog's
		// positive button is pressed.
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(
						AddFriendActivity.this)
						.setTitle(getString(R.string.add_friend))
						.setIcon(R.drawable.default_head_img)
						.setMessage(getString(R.string.sure_add_friend))
						.setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								list = new ArrayList<Contactcontact>();

								// Trimming makes whitespace-only input count as empty in the check
								// below.
								number = et_number.getText().toString().trim();
								name = et_name.getText().toString().trim();
								// The duplicate check runs before the empty check; on a match it
								// returns and the screen stays open for editing.
								if (PhoneUtils.isExistUserByNumber(AddFriendActivity.this,number)) {
									Toast.makeText(
											AddFriendActivity.this,
											getString(R.string.not_repeated_add),
											Toast.LENGTH_SHORT).show();
									return;
								}
								// An empty name or number shows a toast and also keeps the screen
								// open.
								if (number == null
										|| name == null
										|| "".equals(number)
										|| "".equals(name)) {
									Toast.makeText(getBaseContext(),
											"请正确填写好友信息",
											Toast.LENGTH_SHORT).show();
								} else {
									// Only the first character of the name is converted; the check
									// above guarantees the name is non-empty, so substring(0, 1)
									// cannot throw.
									String firstname = ChineseToPinyinHelper
											.getInstance().getPinyin(
													name.trim().substring(0, 1));
									// Example: pinyin "zhang" gives "Z"; a result whose first
									// letter is not A–Z gives "#"; the result "unknown" gives "#"
									// even though its 'U' is a letter.
									if (firstname == null
											|| firstname.length() < 1) {
										firstLetter = "#";
									} else {
										firstLetter = firstname.substring(0, 1)
												.toUpperCase();
										if (!firstLetter.matches("[A-Z]")
												|| "unknown".equals(firstname)) {
											firstLetter = "#";
										}
									}
									if (firstLetter != null) {
										// Row layout: name, phone, an empty photo and the index
										// letter, inserted into the "test" table.
										ContentValues cv = new ContentValues();
										cv.put("name",
												name);
										cv.put("phone",
												number);
										cv.put("photo", "");
										cv.put("letter",
												firstLetter);
										DBHelper.getInstance(AddFriendActivity.this)
												.insert("test",
														cv);
										
										Toast.makeText(getBaseContext(), getString(R.string.add_sucess),
												Toast.LENGTH_SHORT).show();
										// Flags are raised before finish so they are already set
										// when the other pages next check them.
										HomePageFragment.isrefresh = true;
										DialPageFragment.isrefreshLog  = true;
										AddFriendActivity.this.finish();
									}
								}
							}
						}).setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
                                                 int which) {

							}
						}).create();
				dialog.show();
			}
		});
	}

	private void initView() {

		et_number = (EditText) findViewById(R.id.et_number);
		et_name = (EditText) findViewById(R.id.et_name);
		
		// Prefills the caller's number; the user can still edit or clear it.
		et_number.setText(getExtraNumber);

		img_qk_name = (ImageView) findViewById(R.id.img_qk_name);
		img_qk_number = (ImageView) findViewById(R.id.img_qk_number);
		// Both clear icons empty only their own field.
		img_qk_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_name.setText("");
			}
		});
		img_qk_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et_number.setText("");
			}
		});
	}

}
