/*
 * Profile screen that shows the user's name, phone, number, gender and signature and opens editors
 * for them. initControl fills each label through showTextView, which shows the value or a fallback
 * hint, and wires five buttons to onClick. The QR code, name and signature buttons start other
 * activities, while the head and gender buttons open menus that slide up from the bottom. Both
 * popups are built once in onStart, and every menu button dismisses its popup and clears the
 * slide-in animation. Only the gender menu changes state here, by setting genderText and redrawing
 * its label. A non-cancelable loading dialog is created in onCreate, and any handler message
 * closes it.
 */
package com.org.wohome.activity.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private Button btn_head;
	private Button btn_code;
	private Button btn_name;
	private Button btn_gender;
	private Button btn_sign;
	private ImageView head_image;
	private TextView name_text;
	private TextView phone_text;
	private TextView num_text;
	private TextView gender_text;
	private TextView sign_text;
	
	private PopupWindow popup_head = null;
	/**
	 * Inner panel of the head popup; the slide-in animation runs on this view, not on the window.
	 */
	private LinearLayout popup_head_Lagout;
	private PopupWindow popup_gender = null;
	private LinearLayout popup_gender_Lagout;
	/**
	 * Label values shown by initControl. Nothing assigns them before that, so they start as null;
	 * later, only the gender menu sets genderText.
	 */
	private String nameText;
	private String phoneText;
	private String numText;
	private String genderText;
	private String signText;
	/**
	 * Built by initLoading at the end of onCreate. showLoading and closeLoading check for null and
	 * for the current showing state, so extra calls do nothing.
	 */
	private Dialog loadingDialog = null;
	
	/**
	 * Every message, whatever its what value, first dismisses the loading dialog; no case does
	 * more than that.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			closeLoading();
			switch(msg.what)
			{
			default:
				
				break;
			
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		initTitleBar();
		initData();
		initControl();
		// Runs last, so loadingDialog stays null until onCreate finishes; the show and close
		// helpers allow for that.
		initLoading();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Both menus are built on the first onStart and kept afterwards, so an open popup stays
		// bound to its fields. showHeadMenu and showGengerMenu need this to have run
		// before any click.
		if (popup_head == null) {
			initHeadMenu();
		}
		if (popup_gender == null) {
			initGengerMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			//显示头像菜单
			case R.id.btn_head:
				showHeadMenu();
				break;
			
			//显示二维码页面
			case R.id.btn_code:
				Intent intent_code = new Intent(UserInfoActivity.this,QRCodeSeeActivity.class);
				startActivity(intent_code);
				// The QR code, name and signature screens all open with the same enter/exit
				// animation pair.
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
				break;
			
			//显示更改姓名页面
			case R.id.btn_name:
				Intent intent_name = new Intent(UserInfoActivity.this,NameEditActivity.class);
				startActivity(intent_name);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
				break;	
				
			//显示更改性别菜单
			case R.id.btn_gender:
				showGengerMenu();
				break;				
				
			//显示更改签名页面
			case R.id.btn_sign:
				// This case has no break; it falls into default, which only breaks.
				Intent intent_sign = new Intent(UserInfoActivity.this,SignEditActivity.class);
				startActivity(intent_sign);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_right);
				
			default:
				break;
		}
	}

	
	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first, non-repeated back press closes the screen; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			CloseActivity();
		}
		return false;
	}

	private void CloseActivity() {
		finish();
		// Uses the reverse pair from the child screens' entry, so the screen slides out.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

	
	// 头部Bar
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.myInfo_title));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		// The right button is hidden and its listener does nothing.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
	// 初始化数据
	private  void initData(){
	
	}

	
	// 初始化Control
	private  void initControl(){
		head_image = (ImageView)findViewById(R.id.head_image);
		// Always the built-in default photo; no stored photo is loaded here.
		head_image.setImageResource(R.drawable.default_photo_1);
		name_text = (TextView)findViewById(R.id.name_text);
		// Each label falls back to a hint string when Util.isVailable rejects its value.
		showTextView(name_text, nameText);
		phone_text = (TextView)findViewById(R.id.phone_text);
		showTextView(phone_text, phoneText);
		num_text = (TextView)findViewById(R.id.num_text);
		showTextView(num_text, numText);
		gender_text = (TextView)findViewById(R.id.gender_text);
		showTextView(gender_text, genderText);
		sign_text = (TextView)findViewById(R.id.sign_text);
		showTextView(sign_text, signText);
		btn_head = (Button)findViewById(R.id.btn_head);
		btn_head.setOnClickListener(this);
		btn_code = (Button)findViewById(R.id.btn_code);
		btn_code.setOnClickListener(this);
		btn_name = (Button)findViewById(R.id.btn_name);
		btn_name.setOnClickListener(this);
		btn_gender = (Button)findViewById(R.id.btn_gender);
		btn_gender.setOnClickListener(this);
		btn_sign = (Button)findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(this);
		
	}
	
	// 显示信息
	private void showTextView(TextView textView,String string){
		// Picks the fallback by the view's id. The signature label gets its own hint, and every
		// other label shares myInfo_hint_null. A value Util.isVailable accepts is shown unchanged.
		switch(textView.getId())
		{
		case R.id.sign_text:
			if( Util.isVailable(string) )
			{
				textView.setText(string);
			}
			else
			{
				textView.setText(getString(R.string.myInfo_sign_hint_null));
			}
			break;
		default:
			if( Util.isVailable(string) )
			{
				textView.setText(string);
			}
			else
			{
				textView.setText(getString(R.string.myInfo_hint_null));
			}
			break;	
		}
	}
	
	// 初始化加载对话框
	private void initLoading() {
		loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
		loadingDialog.setContentView(R.layout.progressbar_large);
		// Not cancelable, so the back key does not close it; closeLoading dismisses it. The empty
		// cancel listener runs only if cancel() is called directly.
		loadingDialog.setCancelable(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	
	// 显示加载对话框
	private void showLoading(){
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
	
	// 关闭加载对话框
	private void closeLoading(){
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	
	// 初始化Head菜单
	private void initHeadMenu() {
		popup_head = new PopupWindow(this);
		// Inflated without a parent, so the window size is set explicitly: full width, with the
		// height wrapping the menu.
		View view = this.getLayoutInflater().inflate(R.layout.popupwindow_head, null);
		popup_head_Lagout = (LinearLayout)view.findViewById(R.id.popup_Lagout);
		popup_head.setWidth(LayoutParams.FILL_PARENT);
		popup_head.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow的背景
		popup_head.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能获得焦点
		popup_head.setFocusable(true);
		// 设置PopupWindow是否能响应外部点击事件
        popup_head.setOutsideTouchable(true);
		// 设置PopupWindow的View
		popup_head.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);
		// Tapping the backdrop (parent) closes the menu the same way as the exit item.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_head.dismiss();
				popup_head_Lagout.clearAnimation();
			}
		});
		// Both photo items only close the menu; no photo action runs here.
		btn_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_head.dismiss();
				popup_head_Lagout.clearAnimation();
			}
		});
		btn_item_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_head.dismiss();
				popup_head_Lagout.clearAnimation();
			}
		});
		btn_item_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_head.dismiss();
				popup_head_Lagout.clearAnimation();
			}
		});

	}

	// 显示更换头像菜单
	private void showHeadMenu() {
		// The animation starts on the inner panel before the window appears. Each dismiss handler
		// clears it, so the next show plays it from the start.
		popup_head_Lagout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
		// Anchored to the root Layout view with bottom gravity and zero offsets, so the menu sits
		// flush against the bottom edge.
		popup_head.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}
	
	// 初始化Gender菜单
	private void initGengerMenu() {
		popup_gender = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.popupwindow_gender, null);
		popup_gender_Lagout = (LinearLayout)view.findViewById(R.id.popup_Lagout);
		popup_gender.setWidth(LayoutParams.FILL_PARENT);
		popup_gender.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow的背景
		popup_gender.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow是否能获得焦点
		popup_gender.setFocusable(true);
		// 设置PopupWindow是否能响应外部点击事件
        popup_gender.setOutsideTouchable(true);
		// 设置PopupWindow的View
		popup_gender.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_gender.dismiss();
				popup_gender_Lagout.clearAnimation();
			}
		});
		btn_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_gender.dismiss();
				popup_gender_Lagout.clearAnimation();
				// Stores the localized string itself, not a code, in genderText, then redraws the
				// label through showTextView; nothing is saved beyond this field.
				genderText = getString(R.string.myInfo_gender_nan);
				showTextView(gender_text, genderText);
			}
		});
		btn_item_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_gender.dismiss();
				popup_gender_Lagout.clearAnimation();
				genderText = getString(R.string.myInfo_gender_nv);
				showTextView(gender_text, genderText);
			}
		});
		btn_item_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup_gender.dismiss();
				popup_gender_Lagout.clearAnimation();
			}
		});
	}		
	
	// 显示更换性别菜单
	private void showGengerMenu() {
		// Same slide-in as the head menu, using the gender popup's own panel and anchor.
		popup_gender_Lagout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
		popup_gender.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}

}
