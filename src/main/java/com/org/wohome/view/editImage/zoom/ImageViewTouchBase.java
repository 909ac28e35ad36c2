package com.org.wohome.view.editImage.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that places its picture by a base matrix (fitting it to the view as the display type
 * says) followed by the user's own zoom and pan.
 */
public class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** Shown at its own size, centred. */
		NONE,
		/** Scaled up or down to fit the view, centred. */
		FIT_TO_SCREEN,
		/** Scaled down to fit only when larger than the view, centred. */
		FIT_IF_BIGGER
	}

	protected final Matrix mBaseMatrix = new Matrix();
	protected final Matrix mSuppMatrix = new Matrix();
	private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;

	public ImageViewTouchBase(Context context) {
		this(context, null);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	/** Fits the picture anew by this type and drops the user's zoom and pan. */
	public void setDisplayType(DisplayType type) {
		mDisplayType = type;
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	public DisplayType getDisplayType() {
		return mDisplayType;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			updateBaseMatrix();
		}
	}

	private void updateBaseMatrix() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable == null || viewWidth == 0 || viewHeight == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		float scale = Math.min(viewWidth / width, viewHeight / height);
		if (mDisplayType == DisplayType.NONE) {
			scale = 1f;
		} else if (mDisplayType == DisplayType.FIT_IF_BIGGER) {
			scale = Math.min(scale, 1f);
		}
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
		setImageMatrix(getImageViewMatrix());
	}

	/** A copy of the matrix from picture pixels to view coordinates. */
	public Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		return matrix;
	}

	/** Where the picture lies in the view, or null without a picture. */
	public RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/** The user's zoom on top of the fit. */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	protected void postScale(float scale, float centerX, float centerY) {
		mSuppMatrix.postScale(scale, scale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	protected void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void resetZoom() {
		mSuppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
	}
}
