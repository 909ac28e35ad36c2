/*
 * Renames a group stored in the "test2" table of MyGroupDBHelper. The current name arrives in the
 * "NAME22" extra and prefills the text field. On finish the typed name is checked against existing
 * group_name rows. A new, non-empty name is written over the rows whose group_name equals the old
 * name, refresh flags are raised on three other screens, and the activity closes. The static Name
 * and isRefreshName let onStart refill the field when another instance has set the flag.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 修改群名
 */
public class ModifiedGroupNameActivity extends BaseActivity{
	private TextView title;
	private Button btn_left;
	private Button btn_right;
	private ImageView img_Empty;
	private EditText et_family_name;
	/**
	 * Static, so it is shared by all instances; onStart checks and clears it.
	 */
	public static boolean isRefreshName=false;
	/**
	 * Static copy of the last name typed on finish, read back by onStart when isRefreshName is
	 * set.
	 */
	public static String Name;
	private String name;
	private String getname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_name3);
		getExtra();
		initTitleBar();
		initView();
	}
	private void getExtra(){
		// The old name from "NAME22" prefills the field and, read again from the intent at save
		// time, selects the row to rename.
		getname=getIntent().getExtras().getString("NAME22").trim();
		if(getname==null)
			getname="";
	}
	private void initTitleBar(){
		title=(TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(getString(R.string.ModifiedGroupName));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ModifiedGroupNameActivity.this.finish();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Name = et_family_name.getText().toString().trim();
				String selection = "group_name = ?";
				String[] selectionArgs = { Name};
				Cursor cursor = MyGroupDBHelper.getInstance(ModifiedGroupNameActivity.this).query("test2", null, selection, selectionArgs);
				// Any existing row with the typed name counts as a duplicate, including the
				// group's own current name, so saving an unchanged name shows the "already exists"
				// toast.
				boolean exists = cursor.moveToFirst();
				cursor.close();
				if (exists) {
					Toast.makeText(getBaseContext(), "群组名已存在", Toast.LENGTH_SHORT).show();
				}else if (Name != null && !"".equals(Name)) {
					ContentValues values = new ContentValues();
					values.put("group_name", et_family_name.getText().toString().trim());
					String selection2 = "group_name = ?";
					// The update matches on the original name from the intent, not the typed one.
					String[] selectionArgs2 = {getIntent().getStringExtra("NAME22").trim()};
					MyGroupDBHelper.getInstance(ModifiedGroupNameActivity.this).update("test2", values, selection2,selectionArgs2);
					Toast.makeText(getBaseContext(), "修改成功",Toast.LENGTH_SHORT).show();
					// These static flags tell the group list, member-deletion and group-info
					// screens to reload.
					MyGroupActivity.isrefresh=true;
					DeleteGroupMemberActivity.isrefresh=true;
					GroupInformationActivity.isRefreshName=true;
					finish();
				}else{
					Toast.makeText(getBaseContext(), "请填写群组名",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initView(){
		img_Empty=(ImageView) findViewById(R.id.img_Empty);
		et_family_name=(EditText)findViewById(R.id.et_family_name);
		et_family_name.setText(getname);
		img_Empty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				et_family_name.setText("");
			}
		});
		et_family_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence et_Group_name, int arg1, int arg2, int arg3) {
			}
			public void beforeTextChanged(CharSequence et_Group_name, int arg1, int arg2, int arg3) {
			}
			public void afterTextChanged(Editable et_Group_name) {
				// The clear icon is shown only while the field has text.
				if(et_Group_name.length()==0){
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
		// Only a non-null Name is restored, and the flag is reset so the field is refilled once
		// per request.
		if (isRefreshName == true&&Name!=null) {
			name=Name;
			et_family_name.setText(name);
			isRefreshName = false;
			}
	}

}
