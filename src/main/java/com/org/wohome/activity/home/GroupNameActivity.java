/*
 * Creates a new, empty group. After the user types a name and confirms, it looks for a test2 row
 * with that name and, if there is none, inserts one whose five name and number slots are empty
 * strings, flags MyGroupActivity.isrefresh and closes. A clear button beside the input is shown
 * only while the input holds text.
 */
package com.org.wohome.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.home.Database.MyGroupDBHelper;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class GroupNameActivity extends BaseActivity {

	private TextView title;
	private Button btn_left,btn_right;
	private EditText et_family_name;
	private TextView img_Empty;
	private String Name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_name);	
		initTitleBar();
	}
	/**
	 * 初始化title标题栏御驾几个按钮
	 */
	private void initTitleBar(){
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.group_name));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.creat));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The name is trimmed, so input of only spaces counts as empty and shows the
				// fill-in prompt.
				Name = et_family_name.getText().toString().trim();
				if (Name != null && !"".equals(Name) && Name != "") {
					Dialog dialog = new AlertDialog.Builder(
							GroupNameActivity.this)
							.setTitle("添加群组")
							.setIcon(R.drawable.default_photo_1)
							.setMessage("确认添加群组吗？")
							.setPositiveButton(
									"确认",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Duplicate check: an existing row with the same
											// trimmed name blocks the insert and keeps this screen
											// open.
											Cursor c = MyGroupDBHelper
													.getInstance(
															GroupNameActivity.this)
													.query("test2",null,"group_name = ?",new String[]{et_family_name.getText().toString().trim()});
											if (c.moveToFirst()) {
												Toast.makeText(getBaseContext(), "不能重复添加", Toast.LENGTH_SHORT).show();
											}else {					
												// Every slot is stored as an empty string.
												// GroupInformationActivity trims each slot and skips
												// any pair with an empty name or number, so the new
												// group opens with no members.
												ContentValues cv = new ContentValues();
												cv.put("group_name", Name);
												cv.put("name1", "");
												cv.put("name2", "");
												cv.put("name3", "");
												cv.put("name4", "");
												cv.put("name5", "");
												cv.put("number1", "");
												cv.put("number2", "");
												cv.put("number3", "");
												cv.put("number4", "");
												cv.put("number5", "");
												MyGroupDBHelper.getInstance(GroupNameActivity.this)
														.insert("test2", cv);
												MyGroupActivity.isrefresh = true;
												Toast.makeText(getBaseContext(),
														"新建完成", Toast.LENGTH_SHORT).show();
												GroupNameActivity.this.finish();
											}
											c.close();
										}
									})
							.setNegativeButton(
									"取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel still flags MyGroupActivity for a reload,
											// although nothing was inserted.
											MyGroupActivity.isrefresh = true;
										}
									}).create();
					dialog.show();
				} else {
					Toast.makeText(getBaseContext(), "请填写群组名称", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		
		//一键清空
		img_Empty = (TextView) findViewById(R.id.img_Empty);
		// Starts invisible because the input begins empty; the watcher then switches it between
		// GONE and VISIBLE.
		img_Empty.setVisibility(View.INVISIBLE);
		
		// Looked up after the create listener is attached; that listener only reads it on click,
		// by which time it is set.
		et_family_name = (EditText) findViewById(R.id.et_family_name);
		img_Empty.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				et_family_name.setText("");
			}	
		});
			et_family_name.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence et_Group_name, int start, int before,
						int count) {
					
				}
				
				public void beforeTextChanged(CharSequence et_Group_name, int start, int count,
						int after) {
					
				}
				
				public void afterTextChanged(Editable et_Group_name) {
				
					// Shows the clear button only while the field holds at least one character,
					// including spaces.
					if (et_Group_name.length() == 0) {
						img_Empty.setVisibility(View.GONE);
					} else {
						img_Empty.setVisibility(View.VISIBLE);
					}

				}
			});

		}
	}
