package com.org.wohome.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's own row view with the menu buttons laid out just
 * beyond its right edge. Swiping shifts both to the left by the offset, uncovering the menu.
 */
class SwipeMenuLayout extends ViewGroup {

	private final View mContentView;
	private final LinearLayout mMenuView;
	private final SwipeMenu mMenu;
	private int mPosition;
	private int mOffset;
	private ValueAnimator mAnimator;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		mContentView = contentView;
		mMenu = menu;
		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			LinearLayout button = new LinearLayout(getContext());
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.getBackground());
			// The title is written on the icon.
			TextView icon = new TextView(getContext());
			icon.setGravity(Gravity.CENTER);
			icon.setBackground(item.getIcon());
			icon.setText(item.getTitle());
			icon.setTextColor(Color.WHITE);
			button.addView(icon);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
			mMenuView.addView(button, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
		}
		addView(mContentView);
		addView(mMenuView);
	}

	View getContentView() {
		return mContentView;
	}

	SwipeMenu getMenu() {
		return mMenu;
	}

	int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	int getOffset() {
		return mOffset;
	}

	boolean isOpen() {
		return mOffset > 0;
	}

	/** Moves content and menu left by offset pixels, kept between 0 and the menu width. */
	void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		mContentView.setTranslationX(-mOffset);
		mMenuView.setTranslationX(-mOffset);
	}

	/** True when x (in this row's coordinates) falls on the uncovered menu. */
	boolean isOnMenu(float x) {
		return mOffset > 0 && x >= getWidth() - mOffset;
	}

	/** After a drag: opens fully when more than half of the menu shows, else closes. */
	void settle() {
		smoothTo(mOffset > getMenuWidth() / 2 ? getMenuWidth() : 0);
	}

	void closeMenu(boolean animate) {
		if (animate) {
			smoothTo(0);
		} else {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			setOffset(0);
		}
	}

	private void smoothTo(int target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
		int contentHeightSpec = heightMeasureSpec;
		if (lp != null && lp.height > 0) {
			contentHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		mContentView.measure(widthMeasureSpec, contentHeightSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
		setOffset(mOffset);
	}
}
