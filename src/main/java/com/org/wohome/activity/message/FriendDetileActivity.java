/*
 * Shows a contact detail screen with a name and phone number, a back button in the title bar and a
 * More button that slides up a bottom popup. onCreate builds the views first, then the popup, then
 * fills the text fields; initControl needs the text views from initView, and showPopupWindow needs
 * the popup and its inner layout from initPopupWindow. Each popup button and the popup background
 * only dismiss the popup and clear its animation.
 */
package com.org.wohome.activity.message;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class FriendDetileActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Starts empty, so initControl shows an empty field unless this is set before it runs.
	 */
	private String name = "";
	private String phone = "";
	private PopupWindow popup = null;
	private LinearLayout popup_Lagout;
	private TextView tv_name;
	private TextView tv_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_details);
		initTitleBar();
		initView();
		initPopupWindow();
		initDatas();
		initControl();
	}
	
	private void initControl()
	{
		// Null or empty values are both shown as an empty string, so the view never shows "null".
		if(phone != null && !"".equals(phone))
			tv_phone.setText(phone);
		else
			tv_phone.setText("");
		
		if(name != null && !"".equals(name))
			tv_name.setText(name);
		else
			tv_name.setText("");
	}
	
	private void initDatas() {
		
	}

	private void initTitleBar() {
		
		TextView tv_title = (TextView)findViewById(R.id.title);
		tv_title.setVisibility(View.GONE);
		
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendDetileActivity.this.finish();
				// Slides in the reverse direction of the usual forward transition when going back.
				overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
			}
		});
		
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(getString(R.string.More));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}

	private void initView() {
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		
		LinearLayout videoLayout = (LinearLayout)findViewById(R.id.call_video_layout);
		videoLayout.setOnClickListener(this);
		LinearLayout audioLayout = (LinearLayout)findViewById(R.id.call_audio_layout);
		audioLayout.setOnClickListener(this);
		LinearLayout messageLayout = (LinearLayout)findViewById(R.id.send_message_layout);
		messageLayout.setOnClickListener(this);
		
		RelativeLayout phoneLayout = (RelativeLayout)findViewById(R.id.phoneLayout);
		// The phone row is hidden, so the phone text view is filled but not visible.
		phoneLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		default:
			break;
		}
	}

	private void showPopupWindow()
	{
		// The slide-in animation runs on the inner layout, not the window, and every dismiss
		// handler clears it.
		popup_Lagout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.menu_in_bottom));
		// Anchored to the root layout and pinned to the bottom edge with no offset.
		popup.showAtLocation((View) findViewById(R.id.Layout), Gravity.BOTTOM, 0, 0);
	}
	
	private void initPopupWindow()
	{
		popup = new PopupWindow(this);
		
		View view = getLayoutInflater().inflate(R.layout.popupwindow_delete_contact, null);
        popup_Lagout = (LinearLayout)view.findViewById(R.id.popup_Lagout);
        
        popup.setWidth(LayoutParams.MATCH_PARENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup or the back key dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(view);
		
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_item_1 = (Button) view.findViewById(R.id.btn_item_1);
		Button btn_item_2 = (Button) view.findViewById(R.id.btn_item_2);
		Button btn_item_exit = (Button) view.findViewById(R.id.btn_item_exit);
		
		// Tapping the area around the menu dismisses it the same way the buttons do.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		
		btn_item_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				popup_Lagout.clearAnimation();
			}
		});
		
		btn_item_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
}
