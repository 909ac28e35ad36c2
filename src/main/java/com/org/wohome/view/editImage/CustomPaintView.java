/*
 * Keeps the drawn strokes in mPaintBit, an ARGB bitmap written through mPaintCanvas, and onDraw
 * only copies that bitmap to the screen. Touch events join each point to the previous one with
 * mPaint; the colour, width and eraser setters change the paint for later strokes and leave those
 * already drawn alone. onSizeChanged makes a bitmap of the new size and draws the old one into its
 * top-left corner, so strokes survive a resize, cut off where the view shrank. Until the view has
 * a size there is no canvas, and touches only track the position.
 */
package com.org.wohome.view.editImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing layer of the edit screen: the finger paints strokes in the chosen colour and width into
 * a transparent bitmap the size of the view; in eraser mode it wipes them out again.
 */
public class CustomPaintView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mPaintBit;
	private Canvas mPaintCanvas;
	private float mLastX;
	private float mLastY;

	public CustomPaintView(Context context) {
		this(context, null);
	}

	public CustomPaintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomPaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(16);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setWidth(int width) {
		mPaint.setStrokeWidth(width);
	}

	public void setEraser(boolean eraser) {
		// CLEAR turns the pixels under the stroke transparent in the bitmap instead of colouring
		// them; null puts back normal drawing.
		mPaint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** The painted strokes in view coordinates, or null before the view has a size. */
	public Bitmap getPaintBit() {
		return mPaintBit;
	}

	/** Wipes every stroke. */
	public void reset() {
		if (mPaintBit != null) {
			mPaintBit.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size keeps the previous bitmap and canvas.
		if (w > 0 && h > 0) {
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			if (mPaintBit != null) {
				canvas.drawBitmap(mPaintBit, 0, 0, null);
			}
			mPaintBit = bitmap;
			mPaintCanvas = canvas;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPaintBit != null) {
			canvas.drawBitmap(mPaintBit, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Setting the last point to the touch itself makes the first line start and end here
			// instead of joining the end of the previous stroke.
			mLastX = x;
			mLastY = y;
			drawLine(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
		// ACTION_UP adds the final segment; ACTION_CANCEL falls to default and draws nothing.
		case MotionEvent.ACTION_UP:
			drawLine(x, y);
			return true;
		default:
			return true;
		}
	}

	private void drawLine(float x, float y) {
		if (mPaintCanvas != null) {
			mPaintCanvas.drawLine(mLastX, mLastY, x, y, mPaint);
			invalidate();
		}
		// The position is tracked even without a canvas, so drawing picks up from the latest point
		// once one exists.
		mLastX = x;
		mLastY = y;
	}
}
