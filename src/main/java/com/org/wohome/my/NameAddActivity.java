/*
 * Lets the user save a new contact whose phone number arrives in the launching intent under
 * "PhoneNum" and whose name is typed in. onCreate builds the title bar, then reads the number,
 * then wires the fields, and the number field is filled from that extra and locked against
 * editing. Pressing the right title button validates both values and rejects a number already in
 * the "test" table. It then derives an index letter from the name, inserts the row, raises the
 * static HomePageFragment.isrefresh flag and closes. The left button and the hardware back key
 * both leave through CloseActivity.
 */
package com.org.wohome.my;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.home.ChineseToPinyinHelper;
import com.org.wohome.home.Database.DBHelper;
import com.org.wohome.home.HomePageFragment;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.Util;
import com.org.wohome.main.R;

public class NameAddActivity extends Activity{
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText et_name;
	private EditText et_number;
	/**
	 * Number taken from the launching intent; it is null when the extra is absent, and the add
	 * handler passes it through Util.isVailable before any use.
	 */
	private String Phone = null; 
	private String name= null;
	
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		initTitleBar();
		// initData must run before initControl, because initControl copies Phone into the number
		// field.
		initData();
		initControl();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.add_friend));

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});

		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.add));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is read when add is pressed, so whatever the field holds at that moment
				// is what gets saved.
				name=	et_name.getText().toString();
				if(!Util.isVailable(name)){
					DebugLogs.Toast(NameAddActivity.this, getString(R.string.add_friend_name_null));
				}else if(!Util.isVailable(Phone)){
					DebugLogs.Toast(NameAddActivity.this, getString(R.string.friend_scaned_null));
				}else{
					
					String letter = null;
		
					DBHelper db  = DBHelper.getInstance(NameAddActivity.this);
					// Duplicate guard: if any row already has this phone, a toast is shown and
					// nothing is inserted.
					Cursor cursor = db.query("test", null, "phone = ?", new String[]{Phone});
					if(cursor.moveToFirst()){
						Toast.makeText(getBaseContext(), "号码不能重复添加", Toast.LENGTH_SHORT).show();
					}else{
						// Only the first character is examined; toUpperCase changes Latin letters
						// only, so punctuation and CJK characters compare as they are.
						String isFirst = name.substring(0, 1).toUpperCase();
						// names starting with punctuation are filed under "#"
						if("？".equals(isFirst) || "。".equals(isFirst) || "，".equals(isFirst) || "！".equals(isFirst) || "…".equals(isFirst) || "～".equals(isFirst) ||"“".equals(isFirst) || "：".equals(isFirst) || "；".equals(isFirst) || "‘".equals(isFirst) || "”".equals(isFirst) || "·".equals(isFirst) || "'".equals(isFirst) || "—".equals(isFirst)){
							letter = "#";
						}else{
						// Otherwise the pinyin of the trimmed name decides the letter: a result
						// starting "zhang" gives "Z", while a null or empty result, or one
						// starting with a non-letter such as "3", gives "#".
						String firstwork = ChineseToPinyinHelper.getInstance()
								.getPinyin(name.trim());
						if (firstwork == null || firstwork.length() < 1) {
							letter = "#";
						}else{
						letter = firstwork.substring(0, 1).toUpperCase();
						if(!letter.matches("[A-Z]")){
							letter = "#";
						}
						}
						}
						// Every branch above assigns letter, so once past the duplicate guard this
						// check always passes.
						if(letter != null){
						ContentValues values = new ContentValues();
						values.put("name", name);
						values.put("phone", Phone);
						values.put("photo", "");
						values.put("letter", letter);
						DBHelper.getInstance(NameAddActivity.this).insert("test", values);
						// The shared static flag is set only after the insert call.
						HomePageFragment.isrefresh = true;
						// The activity closes here directly, without the slide transition that
						// CloseActivity applies.
						finish();
						DebugLogs.Toast(NameAddActivity.this, getString(R.string.add_sucess));
						}
					}
					// The cursor is closed on both the duplicate path and the insert path.
					cursor.close();
				}
				
			}
		
		});
	}

	private void initData() {
		Intent intent= getIntent();
		Phone=intent.getStringExtra("PhoneNum");
	}

	private void initControl() {
		et_name =(EditText)findViewById(R.id.et_name);
		et_name.setHint(getString(R.string.myInfo_name_edit_hint));
		
		et_number =(EditText)findViewById(R.id.et_number);
		et_number.setText(Phone);
      
		// The number field is made unfocusable and disabled so the number from the intent cannot
		// be changed; only the name can be edited.
		et_number.setFocusableInTouchMode(false);
		et_number.setFocusable(false);
		et_number.requestFocus();
		et_number.setEnabled(false);
		findViewById(R.id.img_qk_name).setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){
				et_name.setText("");
			}
		});
		// 8 is View.GONE, so the clear icon for the locked number field is removed from the
		// layout.
		findViewById(R.id.img_qk_number).setVisibility(8);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press closes the screen; repeats from a held key are
		// ignored, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			CloseActivity();
		}
		return false;
	}

	/**
	 * overridePendingTransition has to come straight after finish for the
	 * in_from_right/out_from_left pair to replace the default exit animation.
	 */
	private void CloseActivity() {
		this.finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
