/*
 * Edits one stored field of a baby record, identified by BaoBaoId and chosen by the "type" extra.
 * A "relative" type allows typing and shows preset relation buttons. "gender" blocks typing and
 * fills the field only from the gender buttons. "birthday" blocks typing and fills it from a date
 * picker. The right title button trims the text, rejects an empty value and asks for confirmation.
 * After that, BaoBaoDBManager.updateData writes the value and the details screen is flagged to
 * refresh.
 */
package com.org.wohome.activity.woBaoBao;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.org.wohome.activity.woBaoBao.Database.BaoBaoDBManager;
import com.org.wohome.library.tools.StringUtils;
import com.org.wohome.main.BaseWoHomeActivity;
import com.org.wohome.main.R;
import com.org.wohome.view.Dialog.CustomDialog;

import java.util.Calendar;

public class SettingRemarksActivity extends BaseWoHomeActivity implements View.OnClickListener {
	private EditText et_family_name;

	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio10;
	private RadioButton radio11;
	private TextView img_Empty;
	private RadioGroup radioGroup;
	private RadioGroup g_radioGroup;
	private String type="";
	private String data="";
	private String BaoBaoId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_name);
		// Extras are read first because initView branches on type and preloads data into the edit
		// field.
		initDatas();
		initTitleBar();
		initView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		type = getIntent().getStringExtra("type");
		data = getIntent().getStringExtra("data");
		BaoBaoId = getIntent().getStringExtra("BaoBaoId");
	}

	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("\u7f16\u8f91");
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("\u4fee\u6539");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edited value replaces the field data before confirmation; showChoiceDialog
				// receives it as a final copy for the dialog callback.
				data=et_family_name.getText().toString().trim();
				if (StringUtils.isEmpty(data)) {
					Toast.makeText(getBaseContext(),
							R.string.Please_enter_group_name, Toast.LENGTH_SHORT)
							.show();
				} else {
					showChoiceDialog(BaoBaoId,data);
				}
			}
		});
	}
	
	private void showChoiceDialog(final  String BaoBaoId,final String data){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.warm_hint);
		builder.setMessage("\u8bf7\u786e\u8ba4\u7f16\u8f91\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each type places the value in a different argument position of updateData,
				// leaving the other three empty. A type outside these three writes nothing but
				// still flags a refresh and closes the screen.
				if("gender".equals(type)){
					BaoBaoDBManager.updateData(SettingRemarksActivity.this, BaoBaoId, "",data, "", "");
				}
				if("birthday".equals(type)){
					BaoBaoDBManager.updateData(SettingRemarksActivity.this, BaoBaoId, "", "", data, "");
				}
				if("relative".equals(type)){
					BaoBaoDBManager.updateData(SettingRemarksActivity.this, BaoBaoId, "","","", data);
				}
				//通知详情页刷新数据
				BaoBaoDetailsActivity.isRefresh = true;
				finish();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel),null); 
		builder.create().show();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		g_radioGroup = (RadioGroup) findViewById(R.id.g_radioGroup);
		// The relation button group is visible only for "relative"; the gender button group starts
		// as the layout defines it and is shown only for "gender".
		if ("relative".equals(type)) {
			radioGroup.setVisibility(View.VISIBLE);
		} else {
			radioGroup.setVisibility(View.GONE);
		}
		radio0 = (RadioButton) findViewById(R.id.radio0);
		radio0.setOnClickListener(this);

		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio1.setOnClickListener(this);

		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio2.setOnClickListener(this);

		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio3.setOnClickListener(this);

		radio10 = (RadioButton) findViewById(R.id.radio10);
		radio10.setOnClickListener(this);

		radio11 = (RadioButton) findViewById(R.id.radio11);
		radio11.setOnClickListener(this);
		final Calendar c = Calendar.getInstance();  
        // Seeds the picker with today's date; onCreateDialog reads these fields, so they must be
        // set before the edit field can be tapped.
        mYear = c.get(Calendar.YEAR); //获取当前年份  
        mMonth = c.get(Calendar.MONTH);//获取当前月份  
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码  

		img_Empty = (TextView) findViewById(R.id.img_Empty);
		et_family_name=(EditText)findViewById(R.id.et_family_name);
		if (!"relative".equals(type)) {
			 // TYPE_NULL suppresses the keyboard for gender and birthday, so their values come
			 // only from buttons or the date picker; taps for "gender" do nothing here.
			 et_family_name.setInputType(InputType.TYPE_NULL);    
		     et_family_name.setOnClickListener(new View.OnClickListener() {  
		            @Override  
		            public void onClick(View v) {  
		            	if ("birthday".equals(type)) {
							showDialog(DATE_DIALOG);
						}
		            	
		            }  
		        });  
			if ("gender".equals(type)) {
				g_radioGroup.setVisibility(View.VISIBLE);
			}
		}
		et_family_name.setText(data);
		 // The clear button starts visible regardless of the preloaded text. The watcher below is
		 // attached after setText, so it only reacts from the next change.
		 img_Empty.setVisibility(View.VISIBLE);
    	 img_Empty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					et_family_name.setText("");
				}
			});
        et_family_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence et_Group_name, int start,
					int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence et_Group_name, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable et_Group_name) {
				 // Hides the clear button whenever the field becomes empty, for example after
				 // tapping it, and shows it again once any text is present.
				 if (et_Group_name.length() == 0) {
					 img_Empty.setVisibility(View.GONE);
	            } else {
	            	img_Empty.setVisibility(View.VISIBLE);
	            }
			}
		});
	}
	
	
	@SuppressWarnings("unused")
	private void ShowChoise() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
		builder.setIcon(R.drawable.default_photo_1);
		builder.setTitle("选择宝宝性别");
		final String[] genders = {"\u7537\u5b9d\u5b9d", "\u5973\u5b9d\u5b9d", "\u6027\u522b\u672a\u77e5"};
		builder.setItems(genders, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				et_family_name.setText(genders[which]);
			}
		});
		builder.show();
	}
	
	
	
	/**
	 * Managed-dialog id; onCreateDialog builds the picker only once, so later opens reuse it with
	 * whatever date it last held.
	 */
	private final int DATE_DIALOG = 1;
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:
			dialog = new DatePickerDialog(this,
					mdateListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			display();
		}
	};

	public void display() {
		// Zero-based Calendar month, so a monthOfYear of 11 is written as 12. The trailing space
		// is stripped by trim() when the value is saved.
		et_family_name.setText(new StringBuffer().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" "));
	}

	@Override
	public void onClick(View v) {
		// Every preset button overwrites the whole field with its label, so the relation or gender
		// text is replaced rather than appended.
		switch (v.getId()) {
		case R.id.radio0:
			et_family_name.setText("\u7238\u7238");
			break;
		case R.id.radio1:
			et_family_name.setText("\u5988\u5988");
			break;
		case R.id.radio2:
			et_family_name.setText("\u7237\u7237");
			break;
		case R.id.radio3:
			et_family_name.setText("\u5976\u5976");
			break;
		case R.id.radio10:
			et_family_name.setText("\u7537\u5b9d\u5b9d");
			break;
		case R.id.radio11:
			et_family_name.setText("\u5973\u5b9d\u5b9d");
			break;
		default:
			et_family_name.setText("");
			break;
		}
	}
}
