/*
 * Shows one member's name and phone, received as NAME1 and PHONE1, and starts an audio or video
 * call to that number through CallUtils. The right button slides up a bottom popup with delete,
 * edit and close. Delete removes the test1 row by the shown phone, raises MyHomeActivity.isrefresh
 * and finishes; edit opens MyHomeEditActivity with the shown values. When isrefreshName or
 * isrefreshPhone is set, onStart takes the new value from the static name of
 * MyHomeModifyNameActivity or the static number of MyHomeModifyPhoneActivity.
 */
package com.org.wohome.home;

import android.app.Activity;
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

import com.org.wohome.dial.CallUtils;
import com.org.wohome.home.Database.MyHomeDBHelper;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class MyHomeContactDetailsActivity extends Activity {

	/** Views */
	// 更多操作弹出框
	private LinearLayout popup_Lagout;
	/**
	 * Built once by initPopupWindow during onCreate; showPopupWindow depends on that having run.
	 */
	private PopupWindow popup = null;

	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private TextView tv_name;
	private TextView tv_phone;
	private Button btn_call_audio;
	private Button btn_call_video;

	/**
	 * Values used for calls; they start from the intent extras and are later replaced by any name
	 * or phone applied in onStart.
	 */
	private String name = "";
	private String phone = "";

	/**
	 * Static flags raised elsewhere so the next onStart copies the edited name or phone; each flag
	 * is cleared once its value is applied.
	 */
	public static boolean isrefreshName = false;
	public static boolean isrefreshPhone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);
		this.initTitleBar();
		this.initView();
		// Must run in onCreate, because the More button's handler uses popup and popup_Lagout.
		this.initPopupWindow();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		title.setText(this.getString(R.string.menu_Home_title));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(this.getString(R.string.More));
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
		// Both texts are set only when both extras are present; otherwise the views keep their
		// layout text while name or phone may still be null.
		if (name != null && phone != null) {
			tv_name.setText(name);
			tv_phone.setText(phone);
		}

		btn_call_audio = (Button) findViewById(R.id.btn_call_audio);
		btn_call_audio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A call is placed only when Util.isVailable accepts the phone; otherwise the tap
				// does nothing.
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByAudio(
							MyHomeContactDetailsActivity.this, name, phone);
				}

			}
		});
		btn_call_video = (Button) findViewById(R.id.btn_call_video);
		btn_call_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isVailable(phone)) {
					CallUtils.DialCallByVideo(
							MyHomeContactDetailsActivity.this, name, phone);
				}
			}
		});

	}

	private void showPopupWindow() {
		// 加载动画
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.menu_in_bottom);
		// The animation runs on the inner layout rather than the window, which is why every close
		// path also clears it.
		popup_Lagout.startAnimation(anim);
		// 设置popupWindow的布局位置
		popup.showAtLocation(findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

	private void initPopupWindow() {
		popup = new PopupWindow(this);
		// 获取根布局
		View view = getLayoutInflater().inflate(
				R.layout.popupwindow_delete_myhome, null);
		popup_Lagout = (LinearLayout) view.findViewById(R.id.popup_Lagout);

		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background together with focusable and outside-touchable lets a touch outside
		// the popup dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(view);

		// Tapping the popup's root area closes it like the exit button does.
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);

		// 按钮初始化
		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1); // 删除家成员
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2); // 编辑
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit); // 退出

		// 点击根布局时关闭弹出框
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});

		// Deletes only after the user confirms in a dialog.
		btn_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出删除家成员对话框
				Dialog dialog = new AlertDialog.Builder(
						MyHomeContactDetailsActivity.this)
						.setTitle("删除家成员")
						.setIcon(R.drawable.default_head_img)
						.setMessage("您要确认删除家成员吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									// The delete matches on the trimmed phone text currently
									// shown, not on a row id.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// 删除这一条数据
										MyHomeDBHelper.getInstance(
												MyHomeContactDetailsActivity.this)
												.delete("test1", "phone",
														tv_phone.getText()
																.toString()
																.trim());
										popup.dismiss();
										popup_Lagout.clearAnimation();
										// Flags the list screen so its next onStart reloads
										// without the deleted row.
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
										// Also raised on cancel, so the list screen reloads even
										// though no row was removed.
										MyHomeActivity.isrefresh = true;
									}
								}).create();
				dialog.show();
			}
		});

		btn_item_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 修改
				Intent intent = new Intent();
				intent.setClass(MyHomeContactDetailsActivity.this,
						MyHomeEditActivity.class);
				// Sends the displayed values, which may already include edits applied in onStart.
				intent.putExtra("NAME_1", tv_name.getText().toString().trim());
				intent.putExtra("PHONE_1", tv_phone.getText().toString().trim());
				startActivity(intent);
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});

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

		// Name and phone are checked separately, so both can be applied in the same onStart.
		if (isrefreshName && MyHomeModifyNameActivity.name != null) {
			name = MyHomeModifyNameActivity.name;
			tv_name.setText(name);
			isrefreshName = false;
		}

		if (isrefreshPhone && MyHomeModifyPhoneActivity.number != null) {
			phone = MyHomeModifyPhoneActivity.number;
			tv_phone.setText(phone);
			isrefreshPhone = false;
		}
	}
}
