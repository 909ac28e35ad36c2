/*
 * Shows a contact's name and phone, passed in by the caller, and lets the user open a screen to
 * change either one. The values arrive as intent extras in onCreate, are shown in two text views,
 * and are forwarded to MyHomeModifyNameActivity or MyHomeModifyPhoneActivity when the matching
 * button is tapped. Those screens put the new value in their static fields and raise this class's
 * static refresh flags. onStart runs again when the user returns, copies the new value onto the
 * screen and clears the flag.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class MyHomeEditActivity extends BaseActivity 
{
	/*--------------------------------- 控件声明 ---------------------------------*/
	private TextView title, 			/* 标题 */
					 tv_name_name, 		/* 名字 */
					 tv_phone_phone;	/* 电话 */
	private Button 	 btn_left, 			/* 返回按钮 */
					 btn_right, 		/* 完成按钮 */
					 btn_name, 			/* 名字 */
					 btn_phone;			/* 电话 */
	/*--------------------------------- 属性声明 ---------------------------------*/
	private String name, 				/* 姓名 */
				   phone;				/* 电话 */
	/**
	 * Raised by the modify screens after a successful save and cleared by onStart once the value
	 * has been used. Being static, they are shared by every instance of this screen.
	 */
	public static boolean isRefreshName, isRefreshPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_contact);
		// getExtra must run before initView, which reads name and phone to fill the text views.
		getExtra();
		initTitleBar();
		initView();
	}
	
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		// Only one flag is handled per call because of the else-if. If both are set, the name is
		// applied now and the phone on a later onStart.
		if (isRefreshName) 
		{
			// The null check keeps the current name when the modify screen never stored one.
			if (MyHomeModifyNameActivity.name != null) 
			{
				name = MyHomeModifyNameActivity.name;
				tv_name_name.setText(name);
			}
			isRefreshName = false;
		}
		else if (isRefreshPhone) 
		{
			if (MyHomeModifyPhoneActivity.number != null) 
			{
				phone = MyHomeModifyPhoneActivity.number;
				tv_phone_phone.setText(phone);
			}
			isRefreshPhone = false;
		}
	}


	/*-----------------------------------------------------------------------------
	 * 获取传来值
	 *----------------------------------------------------------------------------*/
	private void getExtra() 
	{
		name = getIntent().getStringExtra("NAME_1");
		phone = getIntent().getStringExtra("PHONE_1");
	}

	/*-----------------------------------------------------------------------------
	 * 初始化标题
	 *----------------------------------------------------------------------------*/
	private void initTitleBar() 
	{
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.Edit_myhome_item));
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		// The done button is hidden here because edits are saved by the modify screens.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
			}
		});
	}

	/*-----------------------------------------------------------------------------
	 * 初始化View
	 *----------------------------------------------------------------------------*/
	private void initView() 
	{
		tv_name_name = (TextView) findViewById(R.id.tv_name_name);
		tv_phone_phone = (TextView) findViewById(R.id.tv_phone_phone);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_phone = (Button) findViewById(R.id.btn_phone);

		// Null extras become empty strings, so the text views and the extras forwarded below carry
		// "" rather than null.
		if (name == null)
			name = "";
		if (phone == null)
			phone = "";
		tv_name_name.setText(name);
		tv_phone_phone.setText(phone);

		btn_name.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(MyHomeEditActivity.this,MyHomeModifyNameActivity.class);
				// These keys must match what MyHomeModifyNameActivity reads in its getExtra. The
				// phone is sent too, because that screen uses it to find the row to update.
				intent.putExtra("NAME_6", name);
				intent.putExtra("PHONE_6", phone);
				startActivity(intent);
			}
		});
		
		btn_phone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(MyHomeEditActivity.this,MyHomeModifyPhoneActivity.class);
				intent.putExtra("NAME_8", name);
				intent.putExtra("PHONE_8", phone);
				startActivity(intent);
			}
		});
	}
}
