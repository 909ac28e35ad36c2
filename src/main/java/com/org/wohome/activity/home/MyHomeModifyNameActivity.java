/*
 * Lets the user rename a stored contact, which is identified by the phone number passed in from
 * the edit screen. getExtra reads and trims the extras, and initView prefills the text box and
 * wires a clear control that hides while the box is empty. The done button writes the trimmed name
 * to the "name" column of table "test1" for rows whose phone equals the incoming number. After
 * saving, it publishes the name through the static field name and raises refresh flags on the
 * home, edit and details screens, which read them when they next start.
 */
package com.org.wohome.activity.home;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.Database.MyHomeDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class MyHomeModifyNameActivity extends BaseActivity 
{
	/*--------------------------------- 控件声明 ---------------------------------*/
	private TextView title;
	private Button btn_left, 			/* 返回按钮 */
				   btn_right;			/* 完成按钮 */
	private TextView img_Empty;		/* 清空按钮 */
	private EditText et_family_name;	/* 名字编辑框 */
	private String getname,getphone,name1;
	/**
	 * Read by MyHomeEditActivity.onStart after a save. It is assigned on every done tap, including
	 * taps whose input is then rejected.
	 */
	public static String name;
	public static boolean isRefreshName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name);
		getExtra();
		initTitleBar();
		initView();
	}

	/*-----------------------------------------------------------------------------
	 * 获取传来值
	 *----------------------------------------------------------------------------*/
	private void getExtra() 
	{
		getphone = getIntent().getStringExtra("PHONE_6");
		getname = getIntent().getStringExtra("NAME_6");
		if (getphone == null)
			getphone = "";
		if (getname == null)
			getname = "";
		// Trimming means a number passed as " 123 " is matched in the update below as "123".
		getphone = getphone.trim();
		getname = getname.trim();
	}

	/*-----------------------------------------------------------------------------
	 * 初始化标题
	 *----------------------------------------------------------------------------*/
	private void initTitleBar() 
	{
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ModifyName));
		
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
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				name = et_family_name.getText().toString().trim();
				// Input that is empty after trimming, such as "   ", gets a toast and the screen
				// stays open.
				if (name != null && !name.equals(""))
				{
						ContentValues cv = new ContentValues();
						cv.put("name", name);
						// Rows are matched by phone, so every row holding that number is given the
						// new name.
						MyHomeDBHelper.getInstance(MyHomeModifyNameActivity.this).update("test1",cv,"phone = ?",new String[]{getphone});
						Toast.makeText(MyHomeModifyNameActivity.this.getBaseContext(), "修改成功", Toast.LENGTH_SHORT)
								.show();
						// Each flag is read and reset by its own screen's onStart when the user
						// returns.
						MyHomeActivity.isrefresh = true;// 刷新首页
						MyHomeEditActivity.isRefreshName = true;// 刷新编辑页
						MyHomeContactDetailsActivity.isrefreshName = true;// 刷新详情页
						finish();
				}
				else 
				{
					Toast.makeText(MyHomeModifyNameActivity.this.getBaseContext(), "请填写名字", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/*-----------------------------------------------------------------------------
	 * 初始化View
	 *----------------------------------------------------------------------------*/
	private void initView()
	{
		img_Empty = (TextView) findViewById(R.id.img_Empty);
		et_family_name = (EditText) findViewById(R.id.et_family_name);
		et_family_name.setText(getname);
		
		/* 清空 */
		img_Empty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				et_family_name.setText("");
			}
		});
		/* 清空按钮的显示或隐藏 */
		et_family_name.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence et_home_name, int start,
					int before, int count) 
			{
			}

			@Override
			public void beforeTextChanged(CharSequence et_home_name, int start,
					int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable et_home_name) 
			{
				// The watcher is added after the prefill in initView. Until the text first
				// changes, the control's visibility comes from the layout, not from this check.
				if (et_home_name.length() == 0) 
					img_Empty.setVisibility(View.GONE);
				else
					img_Empty.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Clears the details screen's name flag each time this screen starts, so the flag is
		// raised only by a save made during the current visit.
		MyHomeContactDetailsActivity.isrefreshName = false;
	}
}
