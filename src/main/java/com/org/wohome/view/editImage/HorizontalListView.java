/*
 * Creates its children from the adapter only inside onLayout, and only when mDataChanged has been
 * set by setAdapter or the data observer. Every layout then measures each child and places them
 * side by side, shifted left by mScrollX. Gestures go through mGestureDetector: onScroll clamps
 * mScrollX and requests a new layout that re-places the children, and onSingleTapUp finds the
 * tapped child. mContentWidth comes from the latest layout, so scroll limits use that layout's
 * widths. onInterceptTouchEvent takes every touch from the children, so items receive taps only as
 * item clicks.
 */
package com.org.wohome.view.editImage;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right, as the edit screen's sticker strip. A finger scrolls it
 * sideways and a tap on an item calls the item click listener. It holds a view for every item, so
 * it suits short lists.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX = 0;
	private int mContentWidth = 0;
	private boolean mDataChanged = false;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true, so this view receives
				// the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested because each child spans the full height. Child index i
					// equals the adapter position because onLayout adds one child per item, in
					// order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts scrolled fully left.
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void scrollByX(int dx) {
		// With 900 px of content in a 400 px view the offset stays within 0 to 500; content
		// narrower than the view gives a maximum of 0, so it never scrolls.
		int max = Math.max(0, mContentWidth - getWidth());
		mScrollX = Math.max(0, Math.min(mScrollX + dx, max));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			removeAllViewsInLayout();
			if (mAdapter != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					// No convert view is passed, so every item's view is built afresh on each data
					// change.
					View child = mAdapter.getView(i, null, this);
					LayoutParams params = child.getLayoutParams();
					if (params == null) {
						// Items without their own params wrap their width and fill the list's
						// height.
						params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					}
					addViewInLayout(child, -1, params, true);
				}
			}
			mDataChanged = false;
		}
		int height = bottom - top;
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			// A positive fixed width is measured exactly. WRAP_CONTENT and MATCH_PARENT are
			// negative constants, so those children are measured unbounded at the width they ask
			// for. Height is always the list's own.
			child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// x ends at -mScrollX plus the sum of widths, so adding mScrollX back gives the full
		// width: three 100 px items scrolled by 50 leave x at 250, and the content width is 300.
		mContentWidth = x + mScrollX;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
