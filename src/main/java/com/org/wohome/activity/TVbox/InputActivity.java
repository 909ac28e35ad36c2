/*
 * Shows a TV-box input prompt built from two strings held in TxtMessage: Param2 gives the field
 * labels and Param3 the starting values, each either "name" or "name;phone". The phone row appears
 * only when a phone label exists. The confirm button sends the edited text back through
 * AuxiliaryInputUtils in the same one- or two-part form.
 */
package com.org.wohome.activity.TVbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.library.message.TxtMessage;
import com.org.wohome.library.tools.AuxiliaryInputUtils;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class InputActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the open instance, set in initData and cleared in onDestroy.
	 */
	public static Activity activity = null;
	
	private String name = "";
	private String phone = "";	
	
	private TextView mTVmane;
	private EditText mETmane;

	private RelativeLayout centerLayout;
	private TextView mTVphone;
	private EditText mETphone;
	
	private Button mBtnCancel;
	private Button mBtnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliary_input);		
		initData();
		initControl();
		initView();
		setListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}
	private void initData() {
		activity = this;
		if(TxtMessage.Param2.contains(";")){
			// Limit -1 keeps trailing empty parts, so "Name;" yields two entries and array[1]
			// exists; any text after a second semicolon is ignored.
			String[] array = TxtMessage.Param2.split(";", -1);
			name = array[0];
			phone = array[1];
		}else{
			name = TxtMessage.Param2;
		}
	}
	
	private void initControl() {
		mTVmane = (TextView) findViewById(R.id.mTVmane);
		mETmane = (EditText) findViewById(R.id.mETmane);
		
		centerLayout = (RelativeLayout) findViewById(R.id.centerLayout);		
		mTVphone = (TextView) findViewById(R.id.mTVphone);
		mETphone = (EditText) findViewById(R.id.mETphone);
		
		mBtnCancel = (Button) findViewById(R.id.mBtnCancel);
		mBtnSure = (Button) findViewById(R.id.mBtnSure);
	}
	
	private void initView() {

		if(!"".equals(name)){
			mTVmane.setText(name);
		}else{
			mTVmane.setText("内容");
		}
		
		// An empty phone label hides the whole phone row.
		if("".equals(phone)){
			centerLayout.setVisibility(View.GONE);
		}else{
			centerLayout.setVisibility(View.VISIBLE);
			mTVphone.setText(phone);
		}

		if(TxtMessage.Param3.contains(";")){
			String[] array = TxtMessage.Param3.split(";", -1);
			mETmane.setText(array[0]);
			mETphone.setText(array[1]);
		}else{
			mETmane.setText(TxtMessage.Param3);
		}

}
	
	private void setListener() {
		mBtnCancel.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Cancel closes the screen only when ReturnTV returns true.
		case R.id.mBtnCancel:
			// 返回电视屏
			if (AuxiliaryInputUtils.ReturnTV()) {
				InputActivity.this.finish();
			}
			break;
		case R.id.mBtnSure:
			// 返回电视屏
			String edName = mETmane.getText().toString().trim();
			String edPhone = mETphone.getText().toString().trim();
			boolean ifFinish;
			// The phone is appended after a semicolon only when one is entered; for example "Tom"
			// and "123" send "Tom;123", while an empty phone sends just "Tom". The screen closes
			// only if ReturnTV reports success.
			if(!"".equals(edPhone)){
				ifFinish = AuxiliaryInputUtils.ReturnTV(edName +";"+ edPhone);
			}else{
				ifFinish = AuxiliaryInputUtils.ReturnTV(edName);
			}
			if (ifFinish) {
				finish();
			}
			break;
		}
	}
	
}
