/*
 * Pages through the chosen picture paths with a ViewPager whose pages decode each picture when
 * created, and shows the current page as "n/total" in the title. The edit button decodes the
 * current picture again into the static mBitmap and opens ACT_EditImage with this screen's own
 * action, number and group extras. PBactivity lets the send screens finish this screen, and only
 * the instance that is still registered clears it and the bitmap on destroy.
 */
package com.org.wohome.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.rcs.message.GroupConversation;
import com.org.wohome.main.BaseActivity;
import com.org.wohome.main.R;

import java.util.ArrayList;

/**
 * 大图预览：左右滑动查看选中的图片（"Paths"），点编辑时把当前图片交给ACT_EditImage。
 * action、MessageNumber和GroupConversation原样传给ACT_EditImage，决定编辑后发给谁。
 */
public class PickBigImagesActivity extends BaseActivity {

	/**
	 * The live screen, so the send screens can finish it. Set in onCreate, cleared in onDestroy.
	 */
	public static Activity PBactivity = null;
	/**
	 * The picture handed to ACT_EditImage. Cleared when this screen closes.
	 */
	public static Bitmap mBitmap = null;

	/** Pictures are decoded to at most this many pixels a side. */
	private static final int IMAGE_SIDE = 1280;

	/**
	 * Copied from the "Paths" extra so it is never null; it stays empty when the extra is missing.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ViewPager vp_content;
	private TextView title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_big_images);
		PBactivity = this;
		ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("Paths");
		if (list != null) {
			paths.addAll(list);
		}
		initTitleBar();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (PBactivity == this) {
			PBactivity = null;
			mBitmap = null;
		}
	}

	private void initTitleBar() {
		title = (TextView) findViewById(R.id.title);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
	}

	private void initView() {
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		vp_content.setAdapter(new ImagePagerAdapter());
		vp_content.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		// The page listener fires only when the page changes, so the title for the first page is
		// set here.
		showPosition(0);

		Button btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCurrent();
			}
		});
	}

	private void showPosition(int position) {
		// Example: position 0 of 3 paths shows "1/3", and with no paths the title is empty.
		title.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
	}

	private void editCurrent() {
		if (paths.isEmpty()) {
			return;
		}
		// Pages follow list order, so the current item indexes paths directly; the picture is
		// decoded again at the same size limit rather than taken from the page.
		mBitmap = PickOrTakeImageActivity.loadBitmap(paths.get(vp_content.getCurrentItem()), IMAGE_SIDE);
		// loadBitmap gives null for an unreadable file, so the editor never opens without a
		// picture.
		if (mBitmap == null) {
			Toast("图片已损坏");
			return;
		}
		Intent intent = new Intent(this, ACT_EditImage.class);
		intent.setAction(getIntent().getAction());
		intent.putExtra("MessageNumber", getIntent().getStringExtra("MessageNumber"));
		intent.putExtra("GroupConversation",
				(GroupConversation) getIntent().getSerializableExtra("GroupConversation"));
		startActivity(intent);
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView that destroyItem later removes; a null decode leaves
			// the page blank.
			ImageView imageView = new ImageView(PickBigImagesActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(PickOrTakeImageActivity.loadBitmap(paths.get(position), IMAGE_SIDE));
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
