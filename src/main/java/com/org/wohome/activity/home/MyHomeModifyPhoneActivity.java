/*
 * Lets the user change a stored contact's phone number, with the contact identified by the old
 * number passed from the edit screen. getExtra reads and trims the extras, and initView prefills
 * the input and wires a clear control. The done button first queries table "test1" for a row that
 * already holds the new number. Only when no such row exists and the input is not blank does it
 * rewrite the "phone" column of the rows matching the old number. On success, the new number is
 * published in the static field number, and refresh flags are raised on the home, edit and details
 * screens before the screen closes.
 */
package com.org.wohome.activity.home;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.MyHomeDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class MyHomeModifyPhoneActivity extends BaseActivity 
{
	/*--------------------------------- 控件声明 ---------------------------------*/
	private TextView title;
	private Button btn_left, 			/* 返回按钮 */
				   btn_right;			/* 完成按钮 */
	private TextView img_Empty;		/* 清空按钮 */
	private EditText et_family_number;	/* 号码编辑框 */
	private String getphone, getname, phone;
	private List<Contactcontact> list = null;
	/**
	 * Assigned from the trimmed input on each done tap. MyHomeEditActivity reads it only when its
	 * isRefreshPhone flag is set, so a value from a rejected tap is not shown there.
	 */
	public static String number;
	public static boolean isRefreshPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name1);
		getExtra();
		initTitleBar();
		initView();
	}

	/*-----------------------------------------------------------------------------
	 * 获取传来值
	 *----------------------------------------------------------------------------*/
	private void getExtra() 
	{
		// These keys differ from the name screen's and match the ones MyHomeEditActivity puts for
		// this screen.
		getphone = getIntent().getStringExtra("PHONE_8");
		getname = getIntent().getStringExtra("NAME_8");
		if (getphone == null)
			getphone = "";
		if (getname == null)
			getname = "";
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
		title.setText(getString(R.string.ModifyPhone));
		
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
				number = et_family_number.getText().toString().trim();
				list = new ArrayList<Contactcontact>();
				Cursor cursor = MyHomeDBHelper.getInstance(MyHomeModifyPhoneActivity.this).query("test1", null, "phone = ?", new String[]{number});
				// moveToFirst returns true when the query produced at least one row. The cursor is
				// closed at once because only that answer is needed.
				boolean exists = cursor.moveToFirst();
				cursor.close();
				// Re-entering the unchanged number also counts as existing, because the contact's
				// own row matches, so it is rejected with this toast.
				if(exists)
				{
					Toast.makeText(MyHomeModifyPhoneActivity.this.getBaseContext(), "号码已存在", Toast.LENGTH_SHORT)
							.show();
				} 
				else
				{
					// The blank check runs only after the duplicate lookup, so the query above has
					// already run with an empty number.
					if (number != null && !number.equals("")) 
					{
						ContentValues cv = new ContentValues();
						cv.put("phone", number);
						// The where clause uses the old number, so every row holding it is given
						// the new one.
						MyHomeDBHelper.getInstance(MyHomeModifyPhoneActivity.this).update("test1",cv,"phone = ?",new String[]{getphone});
						Toast.makeText(MyHomeModifyPhoneActivity.this.getBaseContext(), "修改成功", Toast.LENGTH_SHORT)
								.show();
						MyHomeActivity.isrefresh = true;// 刷新首页
						MyHomeEditActivity.isRefreshPhone = true;// 刷新编辑页
						MyHomeContactDetailsActivity.isrefreshPhone = true;// 刷新详情页
						finish();
					}
					else 
					{
						Toast.makeText(MyHomeModifyPhoneActivity.this.getBaseContext(), "请填写号码", Toast.LENGTH_SHORT)
						.show();
					}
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
		// The number box uses the et_family_name id from the family_name1 layout.
		et_family_number = (EditText) findViewById(R.id.et_family_name);
		et_family_number.setText(getphone);
		
		/* 清空按钮 */
		img_Empty.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				et_family_number.setText("");
			}
		});
		
		/* 清空按钮的显示或隐藏 */
		et_family_number.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence et_home_number, int start,
					int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence et_home_number,
					int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable et_home_number)
			{
				// Shows the clear control only while the box has text. The watcher is registered
				// after the prefill, so it first runs on the user's first edit.
				if (et_home_number.length() == 0) 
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
		// Resets the details screen's phone flag whenever this screen starts, so only a save made
		// during the current visit raises it.
		MyHomeContactDetailsActivity.isrefreshPhone = false;
	}
}
