/*
 * Collects a nickname and gender during registration. A runnable polled every 500 ms enables the
 * Next button only when both values are non-empty, updating its background and text colour. Gender
 * is picked from a panel (rl_sex) shown with an overlay (rl_balck); choosing or cancelling hides
 * both. Next opens RegisterPassActivity with an intent that carries no extras.
 */
package com.org.wohome.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

public class RegisterNameActivity extends BaseActivity {
	
	private EditText et_name;//昵称
	private TextView tv_gender;//性别
	private Button btn_next,btn_sex,btn_gender_man,btn_gender_woman,btn_cancel;
	private RelativeLayout rl_sex,rl_balck;
	
	private Button btn_left;
	private Button btn_right;
	private TextView title;
	
	private Handler handler = new Handler();
	/**
	 * An empty string means not yet set; the polling runnable tests against "".
	 */
	private String name = "",gender = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_name);
		
		initTitleBar();
		initView();
		initControl();
	}
	
	/**初始化标题栏**/
	private void initTitleBar(){
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.fillinformation));
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	btn_right = (Button) findViewById(R.id.btn_right);
    	// The right title button is hidden and its listener does nothing.
    	btn_right.setVisibility(View.GONE);
    	btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-rescheduling poll so it does not run after the views are gone.
		handler.removeCallbacks(runnable);
	}
	
	/**初始化界面**/
	private void initView(){
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_sex = (Button) findViewById(R.id.btn_sex);
		btn_gender_man = (Button) findViewById(R.id.btn_gender_man);
		btn_gender_woman = (Button) findViewById(R.id.btn_gender_woman);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		et_name = (EditText) findViewById(R.id.et_name);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		rl_sex = (RelativeLayout)findViewById(R.id.rl_sex);
		rl_balck = (RelativeLayout)findViewById(R.id.rl_balck);
		
		rl_sex.setVisibility(View.GONE);
		
		// 监听昵称是否有编辑(涉及到按钮背景、是否启用的逻辑)
		runnable = new Runnable() {
			@Override
			public void run() {
				// The name is refreshed from the field on every tick, while gender changes only
				// through the panel buttons.
				name = et_name.getText().toString();
				if (!"".equals(name) && !"".equals(gender)){
					btn_next.setEnabled(true);
					btn_next.setBackgroundResource(R.drawable.corner_round_btn_bg_orange_10);
					// Colours are ARGB: light grey text when enabled, darker grey when disabled.
					btn_next.setTextColor(0xffdddddd);
				} else {
					btn_next.setEnabled(false);
					btn_next.setBackgroundResource(R.drawable.corner_round_btn_bg_noenable_orange_10);
					btn_next.setTextColor(0xff939393);
				}
				// Always reposts itself, so polling lasts until onDestroy.
				handler.postDelayed(this, 500);
			}
		};
		handler.post(runnable);
	}
	
	private Runnable runnable;
	
	/**初始化控件**/
	private void initControl(){
		btn_gender_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The stored value is the same text shown in tv_gender, so the enable check sees
            	// it on the next tick.
            	gender = "男";
            	tv_gender.setText("男");
            	rl_balck.setVisibility(View.GONE);
            	rl_sex.setVisibility(View.GONE);
            }
        });
		btn_gender_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	gender = "女";
            	tv_gender.setText("女");
            	rl_balck.setVisibility(View.GONE);
            	rl_sex.setVisibility(View.GONE);
            }
        });
		btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	rl_sex.setVisibility(View.GONE);
            	rl_balck.setVisibility(View.GONE);
            }
        });
		btn_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The overlay is shown together with the panel and hidden together on every exit
            	// path.
            	rl_sex.setVisibility(View.VISIBLE);
            	rl_balck.setVisibility(View.VISIBLE);
            	
            	// Hides the soft keyboard so it does not cover the gender panel.
            	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
    			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); 
            }
        });
		btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	//跳转到输入密码界面
            	Intent intent = new Intent(RegisterNameActivity.this,RegisterPassActivity.class);
            	startActivity(intent);
            }
        });
	}
}
