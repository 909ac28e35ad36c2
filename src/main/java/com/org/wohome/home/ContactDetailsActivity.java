/*
 * Shows one contact's name and number, passed in as NAME and PHONE intent extras, with buttons for
 * audio and video calls and for opening a message chat with that number. Each time the screen
 * starts, the title bar's right button is rebound: if PhoneUtils finds a user for the number it
 * opens a bottom popup menu, otherwise it opens AddFriendActivity with the displayed number. The
 * popup can delete the contact from DBHelper after a confirmation dialog, or open
 * EditContactActivity for a result that updates the shown name and number. onCreate must run
 * getExtra before initView and initTitleBar before onStart, since later steps read phone and
 * btn_right.
 */
package com.org.wohome.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.Message.MessageChatActivity;
import com.org.wohome.dial.AddFriendActivity;
import com.org.wohome.dial.CallUtils;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.lib.tools.PhoneUtils;
import com.org.wohome.lib.tools.StringUtils;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class ContactDetailsActivity extends Activity {
	private TextView tv_name;
	private TextView tv_phone;
	private LinearLayout popup_Lagout;
	/**
	 * Overwritten from the intent extras in getExtra and again by refreshDatas and edit results;
	 * the call buttons read the current value when clicked.
	 */
	private String name = "";
	private String phone = "";
	/**
	 * Built once in initPopupWindow and reused by every "More" click.
	 */
	private PopupWindow popup = null;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);
		// Extras are read first because initView uses phone to fill the text views; btn_right is
		// set in initTitleBar before onStart calls refreshDatas.
		getExtra();
		initTitleBar();
		initView();
		initPopupWindow();
	}

	@Override
	protected void onStart() {
		// Runs on every return to this screen, so after adding the number as a friend elsewhere
		// the right button switches from Add to More.
		super.onStart();
		refreshDatas();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 4 matches the startActivityForResult call in the popup's edit item; only
		// result code 3 updates the fields, and each extra is applied only when present.
		case 4:
			switch (resultCode) {
			case 3:
				if (null != data && null != data.getStringExtra("name")) {
					name = data.getStringExtra("name");
					tv_name.setText(name);
				}
				if (null != data && null != data.getStringExtra("number")) {
					phone = data.getStringExtra("number");
					tv_phone.setText(phone);
				}
				break;
			}
			break;
		}
	}

	private void getExtra() {
		name = getIntent().getStringExtra("NAME");
		phone = getIntent().getStringExtra("PHONE");
	}

	private void refreshDatas() {
		// Resolves the name again from PhoneUtils, or empties it when no user owns the number;
		// tv_name is not updated here.
		if (PhoneUtils.isExistUserByNumber(this, phone)) {
			name = PhoneUtils.getUserNameByNumber(this, phone);
		} else {
			name = "";
		}
		if (PhoneUtils.isExistUserByNumber(this, phone)) {
			btn_right.setText(getString(R.string.More));
			btn_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindow();
				}
			});
		} else {
			btn_right.setText(getString(R.string.add));
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ContactDetailsActivity.this, AddFriendActivity.class);
					// Sends the displayed number, which is the formatted form from
					// getReasonablePhoneNumber rather than the raw phone field.
					intent.putExtra("Number", tv_phone.getText().toString().trim());
					startActivity(intent);
				}
			});
		}
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.title)).setVisibility(View.GONE);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ContactDetailsActivity.this
						.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
			}
		});
		// Stored in a field because refreshDatas changes its text and click handler on each start.
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		// An empty or null number leaves both labels blank.
		if (StringUtils.isEmpty(phone)) {
			tv_phone.setText("");
			tv_name.setText("");
		} else {
			tv_phone.setText(PhoneUtils.getReasonablePhoneNumber(phone));
			tv_name.setText(PhoneUtils.getUserNameByNumber(this, phone));
		}

		Button btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
		btn_call_audio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each call button does nothing unless Util.isVailable accepts the number; the _2
				// buttons repeat the same two actions.
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByAudio(ContactDetailsActivity.this, name, phone);
				}
			}
		});
		Button btn_call_video = (Button) findViewById(R.id.btn_call_video);
		btn_call_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByVideo(ContactDetailsActivity.this, name, phone);
				}
			}
		});
		Button btn_call_audio_2 = (Button) findViewById(R.id.btn_call_audio_2);
		btn_call_audio_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByAudio(ContactDetailsActivity.this, name, phone);
				}
			}
		});
		Button btn_call_video_2 = (Button) findViewById(R.id.btn_call_video_2);
		btn_call_video_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByVideo(ContactDetailsActivity.this, name, phone);
				}
			}
		});
		Button btn_send_message = (Button) findViewById(R.id.btn_send_message);
		btn_send_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)) {
					Intent intent_reply = new Intent(ContactDetailsActivity.this,
							MessageChatActivity.class);
					// Passes an explicit null conversation along with the number and LeaveMessage
					// false.
					GroupConversation groupConversation = null;
					intent_reply.putExtra("GroupConversation", groupConversation);
					intent_reply.putExtra("Number", phone);
					intent_reply.putExtra("LeaveMessage", false);
					startActivity(intent_reply);
				}
			}
		});
	}

	private void showPopupWindow() {
		// The slide-in animation runs on the inner layout, which is why every dismiss path calls
		// clearAnimation on it.
		popup_Lagout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
		popup.showAtLocation(findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	private void initPopupWindow() {

		View view = getLayoutInflater().inflate(R.layout.popupwindow_delete_contact, null);
		popup_Lagout = (LinearLayout) view.findViewById(R.id.popup_Lagout);
		popup = new PopupWindow(this);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with setOutsideTouchable lets a touch outside the window
		// dismiss it, and setFocusable lets it take key events such as Back.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);

		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);

		// Taps on the popup's outer area close it, just like the exit button.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		btn_item_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ContactDetailsActivity.this)
						.setTitle(getString(R.string.delete_friend))
						.setIcon(R.drawable.default_head_img)
						.setMessage(getString(R.string.sure_delete_friend))
						.setPositiveButton(getString(R.string.sure),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// Deletes using the table name "test", the column "phone"
										// and the displayed number as the key.
										DBHelper.getInstance(ContactDetailsActivity.this).delete(
												"test", "phone", tv_phone.getText().toString().trim());
										popup.dismiss();
										popup_Lagout.clearAnimation();
										// Raises static refresh flags on HomePageFragment and
										// SearchContactActivity before the screen finishes.
										HomePageFragment.isrefresh = true;
										SearchContactActivity.isrefreshLog = true;
										Toast.makeText(getBaseContext(),
												getString(R.string.delete_sucess),
												Toast.LENGTH_SHORT).show();
										ContactDetailsActivity.this.finish();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										popup.dismiss();
										popup_Lagout.clearAnimation();
										// The cancel path also raises the home refresh flag,
										// though nothing was deleted.
										HomePageFragment.isrefresh = true;
									}
								}).create().show();
			}
		});
		btn_item_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactDetailsActivity.this, EditContactActivity.class);
				intent.putExtra("NAME5", tv_name.getText().toString().trim());
				intent.putExtra("PHONE5", tv_phone.getText().toString().trim());
				// Sends the displayed name and number under NAME5 and PHONE5; the result comes
				// back through onActivityResult with code 4.
				startActivityForResult(intent, 4);
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		btn_item_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the menu without any action.
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
	}

}
