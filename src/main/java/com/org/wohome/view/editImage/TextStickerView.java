/*
 * Draws multi-line text centred on a point, turned and scaled on the canvas, with a padded frame
 * and a rotate icon on the frame's turned bottom-right corner. Position, scale and angle are
 * public fields, and drawText takes them as arguments, so the same text can be drawn onto another
 * canvas with the on-screen placement. ACTION_DOWN picks rotate mode when the finger is near the
 * icon and move mode otherwise, and the following ACTION_MOVE events change the fields and redraw.
 * Empty text draws nothing.
 */
package com.org.wohome.view.editImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.org.wohome.main.R;

/**
 * Text layer of the edit screen: the typed text, centred on (layout_x, layout_y), turned by
 * mRotateAngle degrees and scaled by mScale. Dragging moves it; the button on the frame's
 * bottom-right corner turns and scales it.
 */
public class TextStickerView extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_ROTATE = 2;

	/**
	 * Centre of the text in view pixels; onSizeChanged treats (0, 0) as unplaced.
	 */
	public int layout_x = 0;
	public int layout_y = 0;
	public float mScale = 1f;
	public float mRotateAngle = 0f;

	private String mText = "";
	private EditText mEditText;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable mRotateIcon;
	private final int mIconSize;
	private final int mPadding;
	private int mMode = MODE_NONE;
	private float mLastX;
	private float mLastY;

	public TextStickerView(Context context) {
		this(context, null);
	}

	public TextStickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		// Frame padding is a third of the icon size.
		mPadding = mIconSize / 3;
		mTextPaint.setColor(Color.RED);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
		mRotateIcon = getResources().getDrawable(R.drawable.sticker_rotate);
	}

	public void setText(String text) {
		// Null is stored as an empty string so split and measuring never see null.
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	/** The input field that feeds this text; clearTextContent empties it too. */
	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	public void clearTextContent() {
		if (mEditText != null) {
			// Emptying the bound field first, then our own text.
			mEditText.setText(null);
		}
		setText("");
	}

	/** Back to the middle of the view, unturned and unscaled. */
	public void resetView() {
		layout_x = getWidth() / 2;
		layout_y = getHeight() / 2;
		mScale = 1f;
		mRotateAngle = 0f;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Centres the text only while still at (0, 0), so a later resize keeps a placement the
		// user made.
		if (layout_x == 0 && layout_y == 0) {
			layout_x = w / 2;
			layout_y = h / 2;
		}
	}

	/** The unturned, unscaled frame of the text around (x, y), padding included. */
	private RectF getTextRect(int x, int y) {
		// Java's split drops trailing empty strings, so "a\n" gives one line and a trailing
		// newline adds no height; empty text gives one empty line.
		String[] lines = mText.split("\n");
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, mTextPaint.measureText(line));
		}
		float height = lines.length * mTextPaint.getFontSpacing();
		return new RectF(x - width / 2 - mPadding, y - height / 2 - mPadding,
				x + width / 2 + mPadding, y + height / 2 + mPadding);
	}

	/** Draws the text onto canvas centred on (x, y), scaled by scale and turned by rotate degrees. */
	public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
		if (TextUtils.isEmpty(mText)) {
			return;
		}
		String[] lines = mText.split("\n");
		Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
		float lineHeight = mTextPaint.getFontSpacing();
		// Top of the block, so the lines as a whole centre vertically on y.
		float top = y - lines.length * lineHeight / 2;
		canvas.save();
		// Rotating then scaling about (x, y) keeps the centre fixed, and onDraw uses the same
		// order so the frame matches the text.
		canvas.rotate(rotate, x, y);
		canvas.scale(scale, scale, x, y);
		for (int i = 0; i < lines.length; i++) {
			// Ascent is negative, so subtracting it puts each baseline that far below its line's
			// top; the CENTER alignment centres each line on x.
			canvas.drawText(lines[i], x, top + i * lineHeight - metrics.ascent, mTextPaint);
		}
		canvas.restore();
	}

	/** Where the rotate button sits: the frame's bottom-right corner, turned and scaled. */
	private float[] getRotatePoint() {
		RectF rect = getTextRect(layout_x, layout_y);
		// The corner's offset from the centre is scaled, then turned by the usual rotation
		// formula; at 90 degrees (dx, dy) becomes (-dy, dx), the same turn canvas.rotate applies
		// with y pointing down.
		double dx = (rect.right - layout_x) * mScale;
		double dy = (rect.bottom - layout_y) * mScale;
		double angle = Math.toRadians(mRotateAngle);
		return new float[] { (float) (layout_x + dx * Math.cos(angle) - dy * Math.sin(angle)),
				(float) (layout_y + dx * Math.sin(angle) + dy * Math.cos(angle)) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (TextUtils.isEmpty(mText)) {
			return;
		}
		drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
		canvas.save();
		canvas.rotate(mRotateAngle, layout_x, layout_y);
		canvas.scale(mScale, mScale, layout_x, layout_y);
		// The frame, stroke width included, is drawn under the same turn and scale as the text.
		canvas.drawRect(getTextRect(layout_x, layout_y), mFramePaint);
		canvas.restore();
		float[] point = getRotatePoint();
		int half = mIconSize / 2;
		// The icon is placed at the turned corner but drawn untransformed, so it stays upright and
		// at its own size.
		mRotateIcon.setBounds((int) point[0] - half, (int) point[1] - half, (int) point[0] + half, (int) point[1] + half);
		mRotateIcon.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float[] point = getRotatePoint();
			mMode = Math.abs(x - point[0]) < mIconSize && Math.abs(y - point[1]) < mIconSize
					? MODE_ROTATE : MODE_MOVE;
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_MOVE) {
				// layout_x and layout_y are ints, so only whole pixels are applied; x and y are
				// then set back by the fraction left over, so it carries into the next move: last
				// 10.0, finger 12.7 gives dx 2 and keeps 12.0 as the last point.
				int dx = (int) (x - mLastX);
				int dy = (int) (y - mLastY);
				layout_x += dx;
				layout_y += dy;
				x = mLastX + dx;
				y = mLastY + dy;
			} else if (mMode == MODE_ROTATE) {
				float oldDx = mLastX - layout_x;
				float oldDy = mLastY - layout_y;
				float newDx = x - layout_x;
				float newDy = y - layout_y;
				float oldDistance = (float) Math.hypot(oldDx, oldDy);
				float newDistance = (float) Math.hypot(newDx, newDy);
				if (oldDistance >= 1 && newDistance >= 1) {
					// Scale never drops below 0.3, so the text cannot shrink to nothing.
					mScale = Math.max(0.3f, mScale * newDistance / oldDistance);
					// Crossing the negative x-axis makes the atan2 difference jump by 360, e.g.
					// from 179 to -179 gives -358 instead of 2, which looks the same since the
					// angle is only used through rotate, sin and cos.
					mRotateAngle += (float) Math.toDegrees(Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
				}
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		default:
			mMode = MODE_NONE;
			return true;
		}
	}
}
