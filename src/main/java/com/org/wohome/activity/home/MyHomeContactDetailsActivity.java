/*
 * Shows one family member's name and phone, taken from the "NAME1" and "PHONE1" extras, with
 * buttons for audio and video calls. The "More" button slides up a popup, built once in
 * initPopupWindow, that offers delete, edit and close. Delete removes rows from "test1" whose
 * phone matches the shown number, raises MyHomeActivity.isrefresh and finishes. Edit opens
 * MyHomeEditActivity with the shown values. When isrefreshName or isrefreshPhone is set, onStart
 * copies the edited values from static fields of MyHomeModifyNameActivity and
 * MyHomeModifyPhoneActivity into both the fields and the TextViews.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.dial.CallUtils;
import com.org.wohome.activity.home.Database.MyHomeDBHelper;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class MyHomeContactDetailsActivity extends BaseActivity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;

	private TextView tv_name;
	private TextView tv_phone;
	private Button btn_call_audio;
	private Button btn_call_video;

	private PopupWindow popup = null;
	private LinearLayout popup_Lagout;

	private String name = "";
	private String phone = "";

	/**
	 * When true, onStart takes the new name from MyHomeModifyNameActivity.name and resets the
	 * flag, but only if that value is non-null.
	 */
	public static boolean isrefreshName = false;// 刷新标记位
	/**
	 * Works the same way as the name flag, using MyHomeModifyPhoneActivity.number.
	 */
	public static boolean isrefreshPhone = false;// 刷新标记位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);

		initTitleBar();
		initView();
		// The popup must be built here, before the "More" button can call showPopupWindow, because
		// showPopupWindow uses popup and popup_Lagout without null checks.
		initPopupWindow();
	}

	private void initTitleBar() {

		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		title.setText(getString(R.string.menu_Home_title));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHomeContactDetailsActivity.this.finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.More));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();

			}
		});
	}

	private void initView() {

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		name = getIntent().getStringExtra("NAME1");
		phone = getIntent().getStringExtra("PHONE1");

		// Both extras must be present to fill the TextViews; if either is missing, the layout's
		// text stays and name or phone may be null.
		if (name != null && phone != null) {

			tv_name.setText(name);
			tv_phone.setText(phone);
		}

		btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
		btn_call_audio.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// phone is read when the button is clicked, so a number updated in onStart is the
				// one dialed; Util.isVailable decides whether any call is placed.
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByAudio(MyHomeContactDetailsActivity.this,
							name, phone);
				}
			}
		});

		btn_call_video = (Button) findViewById(R.id.btn_call_video);
		btn_call_video.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByVideo(MyHomeContactDetailsActivity.this,
							name, phone);
				}
			}
		});

	}

	/**
	 * 弹出popupWindow
	 */
	private void showPopupWindow() {

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.menu_in_bottom);
		// The slide-in animation runs on the inner layout, and clearAnimation is called on every
		// dismiss path so the next show starts cleanly.
		popup_Lagout.startAnimation(animation);

		// 设置popupWindow
		popup.showAtLocation((View) this.findViewById(R.id.Layout), Gravity.BOTTOM, 0,
				0);

	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopupWindow() {

		// 初始化
		popup = new PopupWindow(this);

		// 获取弹出的View
		View view = getLayoutInflater().inflate(
				R.layout.popupwindow_delete_myhome, null);
		popup_Lagout = (LinearLayout) view.findViewById(R.id.popup_Lagout);

		// 设置popup的窗口
		popup.setWidth(LayoutParams.FILL_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);

		// A non-null background is what lets the outside-touch and back-key dismissal set below
		// take effect on older platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);

		// The full-size parent around the menu acts as a scrim: tapping outside the buttons closes
		// the popup.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});

		// 删除操作
		btn_item_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Dialog dialog = new AlertDialog.Builder(
						MyHomeContactDetailsActivity.this)
						.setTitle("删除家成员")
						.setIcon(R.drawable.default_photo_1)
						.setMessage("您要确认删除家成员吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Deletes by the phone column using the displayed number,
										// which reflects any edit applied in onStart; every row
										// with that number is removed.
										MyHomeDBHelper.getInstance(
												MyHomeContactDetailsActivity.this)
												.delete("test1",
														"phone",
														tv_phone.getText()
																.toString()
																.trim());

										popup.dismiss();
										popup_Lagout.clearAnimation();
										// Makes MyHomeActivity reload its list in its next
										// onStart, so the deleted member disappears.
										MyHomeActivity.isrefresh = true;
										Toast.makeText(getBaseContext(), "删除成功",
												Toast.LENGTH_SHORT).show();
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										popup.dismiss();
										popup_Lagout.clearAnimation();
										// Cancel also raises the flag, so the list screen reloads
										// even though nothing was deleted.
										MyHomeActivity.isrefresh = true;

									}
								}).create();
				dialog.show();
			}
		});

		// 编辑信息操作
		btn_item_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MyHomeContactDetailsActivity.this,
						MyHomeEditActivity.class);
				// Passes the trimmed text currently shown, not the original extras, so earlier
				// edits carry over to the edit screen.
				intent.putExtra("NAME_1", tv_name.getText().toString().trim());
				intent.putExtra("PHONE_1", tv_phone.getText().toString().trim());
				startActivity(intent);

				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});

		// 退出操作
		btn_item_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 已修改成员名字
		if (isrefreshName) {
			// Example: after the name edit screen stores "Mom" in its static field and raises the
			// flag, returning here runs onStart, which shows "Mom" and clears the flag; a null
			// value leaves the flag set for a later onStart.
			if (MyHomeModifyNameActivity.name != null) {
				name = MyHomeModifyNameActivity.name;
				tv_name.setText(name);
				isrefreshName = false;
			}
		}

		// 已修改成员号码
		if (isrefreshPhone) {
			if (MyHomeModifyPhoneActivity.number != null) {
				phone = MyHomeModifyPhoneActivity.number;
				tv_phone.setText(phone);
				isrefreshPhone = false;
			}
		}

	}

}
