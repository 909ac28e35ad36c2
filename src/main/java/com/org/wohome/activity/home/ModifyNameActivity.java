/*
 * Edits a contact's display name. The "PHONE6" and "NAME6" extras default to empty strings and are
 * trimmed, and the name prefills the field. On finish, a name that passes Util.isVailable is
 * written through DB_ContactManger for the number returned by FriendManager.getExitFriendNumber.
 * Refresh flags are then raised on the home, dial and search screens, and the new name is returned
 * with result code 1.
 */
package com.org.wohome.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.dial.DialPageFragment;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.Database.FriendManager;
import com.org.wohome.library.tools.Util;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 修改联系人昵称
 */
public class ModifyNameActivity extends BaseActivity {
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private EditText et_family_name;
	/**
	 * Declared as a TextView here, acting as the clear-field button.
	 */
	private TextView img_Empty;
	private String name="";
	private String getphone;
	private String getname;
	private String firstLetter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name);
		getExtra();
		initTitleBar();
		initView();
	}
	private void getExtra(){
		getphone=getIntent().getStringExtra("PHONE6");
		getname=getIntent().getStringExtra("NAME6");
		if(getphone==null)
			getphone="";
		if(getname==null)
			getname="";
		getphone=getphone.trim();
		getname=getname.trim();
	}
	private void initTitleBar(){
		title=(TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ModifyName));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ModifyNameActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				name = et_family_name.getText().toString().trim();
				// The stored friend number is looked up from the trimmed "PHONE6" value before the
				// name is validated.
				String phone=FriendManager.getExitFriendNumber(ModifyNameActivity.this, getphone);
				if(Util.isVailable(name)){
					ChineseToPinyinHelper.getInstance();
					// The first character is upper-cased and converted to a pinyin head character.
					// The letter falls back to "#" when the result is null or empty, when its
					// first character is not A–Z, or when it equals "unknown". For example, a head
					// character of "3" fails the [A-Z] match and gives "#".
					String headChar = ChineseToPinyinHelper.getPinYinHeadChar(name.substring(0, 1).toUpperCase());
					if(headChar==null||headChar.length()<1){
						firstLetter = "#";
					}else{
						firstLetter = headChar.substring(0, 1).toUpperCase();
						if (!firstLetter.matches("[A-Z]")||"unknown".equals(headChar)) 
							firstLetter = "#";
					}
					// The new Contactcontact carries only the name; its other two constructor
					// arguments are null.
					DB_ContactManger.getInstance().update(phone, new Contactcontact(name,null, null));
					Toast.makeText(getBaseContext(),"修改成功",Toast.LENGTH_SHORT).show();
					HomePageFragment.isrefresh=true;
					DialPageFragment.isrefreshFriend=true;
					SearchContactActivity.isrefreshLog=true;
					Intent intent=new Intent();
					intent.putExtra("name", name);
					// Callers read the new name from the "name" extra under result code 1.
					setResult(1,intent);
					ModifyNameActivity.this.finish();
				}else{
					Toast.makeText(getBaseContext(),"请填写名字",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void initView(){
		img_Empty=(TextView)findViewById(R.id.img_Empty);
		et_family_name=(EditText)findViewById(R.id.et_family_name);
		et_family_name.setText(getname);
		img_Empty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				et_family_name.setText("");
			}
		});
		et_family_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence et_name, int arg1, int arg2, int arg3) {
			}
			public void beforeTextChanged(CharSequence et_name, int arg1, int arg2, int arg3) {
			}
			public void afterTextChanged(Editable et_name) {
				// The clear button is hidden whenever the field is empty.
				if(et_name.length()==0){
					img_Empty.setVisibility(View.GONE);
				}else{
					img_Empty.setVisibility(View.VISIBLE);
				}
			}
		});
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
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		 
}
