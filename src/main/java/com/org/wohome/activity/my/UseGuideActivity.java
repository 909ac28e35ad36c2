/*
 * Help screen that shows a bundled HTML page. onCreate fills the title bar with a back button and
 * a hidden right button, then points a WebView with JavaScript enabled at the page in the app's
 * assets. Back, from either the title button or the key, finishes the activity with a slide
 * transition.
 */
package com.org.wohome.activity.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

/**
 * 帮助
 */
public class UseGuideActivity extends BaseActivity {

	private TextView title;
	private Button btn_left;
	private Button btn_right;
	/**
	 * Public and empty; nothing in this screen reads it, since the page location is fixed in
	 * initControl.
	 */
	public String url="";
	private WebView wV_Instructions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_guide);

		initTitleBar();
		initData();
		initControl();

	}

	// 头部Bar
	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_help_hint));
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseActivity();
			}
		});
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.finish));
		// The right button is hidden and its listener does nothing, so it has no effect on this
		// screen.
		btn_right.setVisibility(View.GONE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	
	// 初始化数据
	private  void initData(){

	
	}

	@SuppressLint("SetJavaScriptEnabled") 
	// 初始化Control
	private  void initControl(){
		
		wV_Instructions = (WebView)this.findViewById(R.id.wV_Instructions);
		WebSettings wSet = wV_Instructions.getSettings();
        // JavaScript runs for the bundled page, which comes only from the assets folder below.
        wSet.setJavaScriptEnabled(true);
        // Together with the wide viewport, the page is laid out at its own declared width and
        // zoomed out to fit the screen.
        wSet.setLoadWithOverviewMode(true);
        wSet.setUseWideViewPort(true);
        wV_Instructions.loadUrl("file:///android_asset/instructions/help.html");
		
	}


	//返回键处理
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first, non-repeated back press closes the screen; false is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {				
			CloseActivity();
	    }
		return false;
	}
	
	private void CloseActivity() {
		finish();
		// Must follow finish() to replace the default exit animation.
		overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
	}

}
