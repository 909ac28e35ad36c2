package com.org.wohome.view.editImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Mosaic layer of the edit screen. It shows the image fitted to the view; where the finger passes,
 * the image turns into coarse blocks, and in erase mode the blocks are wiped back to the image.
 */
public class MosaicView extends View {

	private static final int BLOCK_SIZE = 16;

	private Bitmap mSource;
	private Bitmap mMosaic;
	private Bitmap mMask;
	private Canvas mMaskCanvas;
	private Bitmap mResult;
	private final Matrix mFitMatrix = new Matrix();
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mComposePaint = new Paint();
	private final float mStrokeWidth;
	private float mLastX;
	private float mLastY;

	public MosaicView(Context context) {
		this(context, null);
	}

	public MosaicView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MosaicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		mMaskPaint.setColor(Color.BLACK);
		mMaskPaint.setStyle(Paint.Style.STROKE);
		mMaskPaint.setStrokeCap(Paint.Cap.ROUND);
		mMaskPaint.setStrokeJoin(Paint.Join.ROUND);
		mComposePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/** The image to work on; any mosaic painted so far is dropped. */
	public void setBitmap(Bitmap bitmap) {
		mSource = bitmap;
		if (bitmap == null) {
			mMosaic = mMask = mResult = null;
			mMaskCanvas = null;
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / BLOCK_SIZE),
					Math.max(1, h / BLOCK_SIZE), false);
			mMosaic = Bitmap.createScaledBitmap(small, w, h, false);
			mMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mMaskCanvas = new Canvas(mMask);
			compose();
		}
		updateFitMatrix();
		invalidate();
	}

	/** Erase mode wipes painted blocks instead of painting new ones. */
	public void setErase(boolean erase) {
		mMaskPaint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** Wipes all blocks. */
	public void clear() {
		if (mMask != null) {
			mMask.eraseColor(Color.TRANSPARENT);
			compose();
			invalidate();
		}
	}

	/** The image with the blocks painted so far, at the image's own size. */
	public Bitmap getmBitmap() {
		return mResult;
	}

	private void compose() {
		mResult = mSource.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap layer = mMask.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(layer).drawBitmap(mMosaic, 0, 0, mComposePaint);
		new Canvas(mResult).drawBitmap(layer, 0, 0, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateFitMatrix();
	}

	private void updateFitMatrix() {
		mFitMatrix.reset();
		if (mSource == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / mSource.getWidth(), (float) getHeight() / mSource.getHeight());
		mFitMatrix.postScale(scale, scale);
		mFitMatrix.postTranslate((getWidth() - mSource.getWidth() * scale) / 2,
				(getHeight() - mSource.getHeight() * scale) / 2);
		mMaskPaint.setStrokeWidth(mStrokeWidth / scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mResult != null) {
			canvas.drawBitmap(mResult, mFitMatrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMaskCanvas == null) {
			return false;
		}
		Matrix inverse = new Matrix();
		mFitMatrix.invert(inverse);
		float[] point = { event.getX(), event.getY() };
		inverse.mapPoints(point);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = point[0];
			mLastY = point[1];
			// fall through: a tap paints one block spot
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			mMaskCanvas.drawLine(mLastX, mLastY, point[0], point[1], mMaskPaint);
			mLastX = point[0];
			mLastY = point[1];
			compose();
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
