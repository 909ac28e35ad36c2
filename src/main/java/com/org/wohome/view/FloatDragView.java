package com.org.wohome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.wohome.main.R;

/**
 * A round button floating over a page, here the way back to the remote control. It can be dragged
 * anywhere inside its parent and settles against the nearer side edge when let go; a tap without
 * dragging is a click. At most one is added to a parent.
 */
public class FloatDragView extends TextView {

	private final int touchSlop;
	private float downRawX;
	private float downRawY;
	private float startX;
	private float startY;
	private boolean dragging;

	public FloatDragView(Context context) {
		this(context, null);
	}

	public FloatDragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setBackgroundResource(R.drawable.control);
		setGravity(Gravity.CENTER);
		setText("遥控");
		setTextColor(Color.WHITE);
	}

	/**
	 * Adds a float button at the right edge, a third down the parent, calling listener on a tap.
	 */
	public static void addFloatDragView(Context context, final RelativeLayout parent, View.OnClickListener listener) {
		final FloatDragView view = new FloatDragView(context);
		view.setOnClickListener(listener);
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
				context.getResources().getDisplayMetrics());
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parent.addView(view, params);
		// The parent may not be laid out yet (the page's first showing): the third is taken once it is.
		parent.post(new Runnable() {
			@Override
			public void run() {
				params.topMargin = parent.getHeight() / 3;
				view.setLayoutParams(params);
			}
		});
	}

	/**
	 * Removes the float buttons that addFloatDragView put into parent; other children stay.
	 */
	public static void removeFloatDragView(RelativeLayout parent) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (parent.getChildAt(i) instanceof FloatDragView) {
				parent.removeViewAt(i);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View parent = (View) getParent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			startX = getTranslationX();
			startY = getTranslationY();
			dragging = false;
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
				return true;
			}
			dragging = true;
			setPressed(false);
			if (parent != null) {
				// Kept inside the parent: translation is measured from the laid-out place.
				float x = Math.max(-getLeft(), Math.min(startX + dx, parent.getWidth() - getRight()));
				float y = Math.max(-getTop(), Math.min(startY + dy, parent.getHeight() - getBottom()));
				setTranslationX(x);
				setTranslationY(y);
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (!dragging) {
				performClick();
			} else if (parent != null) {
				float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
				setTranslationX(centerX < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			return true;
		default:
			return true;
		}
	}
}
