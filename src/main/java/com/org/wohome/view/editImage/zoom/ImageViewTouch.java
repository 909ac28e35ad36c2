package com.org.wohome.view.editImage.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The edit screen's main image: two fingers zoom it (between 1x and 4x of the fit), one finger
 * pans it while zoomed, and a double tap fits it again. All of this can be switched off while an
 * edit layer lies over the image.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private static final float MAX_SCALE = 4f;

	private boolean mScaleEnabled = true;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float target = Math.max(1f, Math.min(getScale() * detector.getScaleFactor(), MAX_SCALE));
				postScale(target / getScale(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() > 1f) {
					postTranslate(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				resetZoom();
				return true;
			}
		});
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mScaleEnabled) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
