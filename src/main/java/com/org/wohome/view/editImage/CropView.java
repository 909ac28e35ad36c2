/*
 * Keeps a crop frame (mCropRect) inside a bounding rectangle (mBound); both are set through
 * setCropRect or setRatioCropRect. onDraw dims the whole view except the frame, then draws the
 * frame's outline and a small square on each corner. A touch that starts within mCornerSize of a
 * corner resizes the frame through resizeCorner, and one that starts elsewhere inside the frame
 * moves it, clamped to mBound. A touch anywhere else changes nothing. getCropRect hands out a
 * copy, so changing the returned rect does not move the frame.
 */
package com.org.wohome.view.editImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop frame over the edit screen's image. The part outside the frame is dimmed; dragging inside
 * moves the frame and dragging a corner resizes it, always within the image's bounds.
 */
public class CropView extends View {

	private final RectF mCropRect = new RectF();
	private final RectF mBound = new RectF();
	private final Paint mDimPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCornerPaint = new Paint();
	/**
	 * The grab distance, 20 dp, measured along each axis from a corner; mMinSize, twice that, is
	 * the smallest width and height a corner drag leaves, unless mBound itself is smaller.
	 */
	private final float mCornerSize;
	private final float mMinSize;
	/**
	 * -1 means no corner is held; it is set on each ACTION_DOWN and cleared on release.
	 */
	private int mCorner = -1; // 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom
	private boolean mMoving;
	private float mLastX;
	private float mLastY;

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCornerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		mMinSize = mCornerSize * 2;
		mDimPaint.setColor(0x99000000);
		mFramePaint.setColor(0xffffffff);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
		mCornerPaint.setColor(0xffffffff);
	}

	/** Frame and bounds both become rect (the image's place in the view). */
	public void setCropRect(RectF rect) {
		if (rect == null) {
			return;
		}
		mBound.set(rect);
		mCropRect.set(rect);
		invalidate();
	}

	/**
	 * Bounds become rect; the frame is the largest centred one of width:height = ratio:1 inside it,
	 * or the whole of rect for a ratio of 0 or less (free crop).
	 */
	public void setRatioCropRect(RectF rect, int ratio) {
		if (rect == null) {
			return;
		}
		mBound.set(rect);
		if (ratio <= 0) {
			mCropRect.set(rect);
		} else {
			// The widest frame that fits both ways: for a 300×200 rect, ratio 1 gives width
			// min(300, 200) = 200 and height 200; ratio 2 gives width min(300, 400) = 300 and
			// height 150, centred on the rect.
			float width = Math.min(rect.width(), rect.height() * ratio);
			float height = width / ratio;
			mCropRect.set(rect.centerX() - width / 2, rect.centerY() - height / 2,
					rect.centerX() + width / 2, rect.centerY() + height / 2);
		}
		invalidate();
	}

	/** A copy of the frame in view coordinates. */
	public RectF getCropRect() {
		return new RectF(mCropRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The top and bottom bands span the full width, while the left and right bands only cover
		// the frame's height, so no area is dimmed twice.
		canvas.drawRect(0, 0, w, mCropRect.top, mDimPaint);
		canvas.drawRect(0, mCropRect.bottom, w, h, mDimPaint);
		canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, w, mCropRect.bottom, mDimPaint);
		canvas.drawRect(mCropRect, mFramePaint);
		// Each drawn corner square is mCornerSize / 2 across, smaller than the 2 × mCornerSize
		// square in which a touch grabs that corner.
		float half = mCornerSize / 4;
		float[] corners = getCorners();
		for (int i = 0; i < 4; i++) {
			canvas.drawRect(corners[i * 2] - half, corners[i * 2 + 1] - half,
					corners[i * 2] + half, corners[i * 2 + 1] + half, mCornerPaint);
		}
	}

	private float[] getCorners() {
		return new float[] { mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
				mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom };
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCorner = -1;
			float[] corners = getCorners();
			for (int i = 0; i < 4; i++) {
				// Corners are tried in order 0 to 3, and the first one near enough wins.
				if (Math.abs(x - corners[i * 2]) < mCornerSize && Math.abs(y - corners[i * 2 + 1]) < mCornerSize) {
					mCorner = i;
					break;
				}
			}
			// The frame only moves when the touch began inside it and not on a corner.
			mMoving = mCorner < 0 && mCropRect.contains(x, y);
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;
			if (mCorner >= 0) {
				// Resizing follows the finger's absolute position, not dx and dy.
				resizeCorner(x, y);
			} else if (mMoving) {
				// Limits the step so no edge passes mBound: with left 10, bound.left 0 and dx -30,
				// dx becomes max(-10, -30) = -10 and the frame stops at the bound.
				dx = Math.max(mBound.left - mCropRect.left, Math.min(dx, mBound.right - mCropRect.right));
				dy = Math.max(mBound.top - mCropRect.top, Math.min(dy, mBound.bottom - mCropRect.bottom));
				mCropRect.offset(dx, dy);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mCorner = -1;
			mMoving = false;
			return true;
		default:
			return true;
		}
	}

	private void resizeCorner(float x, float y) {
		// Corners 0 and 3 move the left edge and corners 1 and 2 the right; corners 0 and 1 move
		// the top and the others the bottom. With right 300, mMinSize 80 and the finger at x 250,
		// left becomes min(250, 220) = 220, and then at least mBound.left.
		if (mCorner == 0 || mCorner == 3) {
			mCropRect.left = Math.max(mBound.left, Math.min(x, mCropRect.right - mMinSize));
		} else {
			mCropRect.right = Math.min(mBound.right, Math.max(x, mCropRect.left + mMinSize));
		}
		if (mCorner == 0 || mCorner == 1) {
			mCropRect.top = Math.max(mBound.top, Math.min(y, mCropRect.bottom - mMinSize));
		} else {
			mCropRect.bottom = Math.min(mBound.bottom, Math.max(y, mCropRect.top + mMinSize));
		}
	}
}
