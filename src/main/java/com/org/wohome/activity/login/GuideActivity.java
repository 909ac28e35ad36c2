/*
 * Shows a full-screen, swipeable set of three guide images, each page inflated from guide_item,
 * with a row of dots below that marks the current page. Only the last page shows a button, and it
 * forwards to the login or main screen according to the ENTER_TYPE extra. The pager reports page
 * changes back to this activity through onPageSelected, which moves the highlight from the
 * previous dot to the new one. When the activity is destroyed, it stores a "guideStatus" flag as
 * true.
 */
package com.org.wohome.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.MainActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private final static String TAG = "WoHome_UI";
	// 存放引导页面的数组
	private final static int[] pics = {R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3};
	// 标志，1：进入登陆界面，2：进入主界面
	private int type = 0;
	// 存放下面小点
	private LinearLayout ll_dots;
	/**
	 * Dot that is highlighted now; it stays null until the first onPageSelected call, and each
	 * later call resets it to normal before highlighting the new dot.
	 */
	private ImageView currentview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView in initView, because Android rejects window features
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Is -1 when the extra is absent; StartIntentActivity builds a target only for 1 and 2.
		type = getIntent().getIntExtra("ENTER_TYPE", -1);
		initView();
	}

	private void initView() {
		setContentView(R.layout.guide);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
		ll_dots=(LinearLayout) findViewById(R.id.ll_dots);
		List<View> views = new ArrayList<View>();
		// One page and one dot are added per entry of pics, so dot child index i always matches
		// pager position i.
		for (int i = 0; i < pics.length; i++) {
			View subView = LayoutInflater.from(this).inflate(R.layout.guide_item, null);
			ImageView guide_image = (ImageView) subView.findViewById(R.id.guide_image);
			guide_image.setImageResource(pics[i]);

			Button guide_btn = (Button) subView.findViewById(R.id.guide_btn);
			// With three images, only i == 2 gets a visible button.
			if (i == pics.length - 1) {
				guide_btn.setVisibility(View.VISIBLE);
			} else {
				guide_btn.setVisibility(View.GONE);
			}
			guide_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field type when clicked, which holds the value taken from the
					// intent in onCreate.
					StartIntentActivity(type);
				}
			});
			views.add(subView);
			//添加小点
			ImageView view=new ImageView(this);
			// Each dot gets a 30x10 dp slot with 10 dp of horizontal padding on each side.
			view.setLayoutParams(new ViewGroup.LayoutParams(dip2px(this, 30), dip2px(this, 10)));
			view.setPadding(dip2px(this, 10), 0, dip2px(this, 10), 0);
			view.setImageResource(R.drawable.icon_dot_normal);
			ll_dots.addView(view);
		}

		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		// 绑定回调  
		vp.setOnPageChangeListener(this);
		// Setting the listener does not report the initial page, so position 0 is highlighted by a
		// direct call.
		onPageSelected(vp.getCurrentItem());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether or not the user reached the last page.
		Collections collections = new Collections(this, 2);
		collections.writeBooleanData("guideStatus", true);
	}

	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 30 dp at density 2.0
		// gives 60.5, which becomes 60.
		return (int) (dpValue * scale + 0.5f);  
	}  

	private void StartIntentActivity(int type) {
		Intent intent = null;
		switch (type) {
		case 1:
			intent = new Intent(GuideActivity.this, LoginActivity.class);
			break;
		case 2:
			intent = new Intent(GuideActivity.this, MainActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
		// Finishing removes the guide from the back stack, so going back does not reopen it.
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override  
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override  
	public void onPageSelected(int arg0) {
		DebugLogs.d(TAG, "GuideActivity -> onPageSelected : position = " + arg0);  
		if(currentview!=null){
			currentview.setImageResource(R.drawable.icon_dot_normal);
		}
		ImageView view = (ImageView) ll_dots.getChildAt(arg0);
		view.setImageResource(R.drawable.icon_dot_select);
		currentview=view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return false, and super.onKeyDown is never called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		}
		return false;
	}

}
