/*
 * Keeps stickers in a map by id and draws them in insertion order, each through its own matrix, so
 * the last added is on top; the selected one also gets a frame and two corner icons. A touch on
 * the selected sticker's top-left icon deletes it, one on its bottom-right icon turns and scales
 * it, and any other touch selects the topmost sticker under the finger for dragging. The mode
 * picked on ACTION_DOWN decides what the following ACTION_MOVE events do, and mLastX and mLastY
 * carry the previous finger point between events.
 */
package com.org.wohome.view.editImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.org.wohome.main.R;
import com.org.wohome.view.editImage.utils.StickerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Sticker layer of the edit screen. Added pictures can be dragged; the selected one has a frame
 * with a delete button on its top-left corner and a rotate-and-scale button on its bottom-right
 * corner. Stickers are kept in the order they were added, the last on top.
 */
public class StickerView extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_MOVE = 1;
	private static final int MODE_ROTATE = 2;

	/**
	 * Ids come from mNextId and are never reused after removal.
	 */
	private final LinkedHashMap<Integer, StickerItem> mBank = new LinkedHashMap<Integer, StickerItem>();
	private int mNextId = 0;
	private StickerItem mCurrent;
	private int mMode = MODE_NONE;
	private float mLastX;
	private float mLastY;
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable mDeleteIcon;
	private final Drawable mRotateIcon;
	private final int mIconSize;

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		mDeleteIcon = getResources().getDrawable(R.drawable.sticker_delete);
		mRotateIcon = getResources().getDrawable(R.drawable.sticker_rotate);
		mFramePaint.setColor(0xffffffff);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2);
	}

	/** Adds the picture in the middle of the view, at most a third of its width, and selects it. */
	public void addBitImage(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// Before layout getWidth() is 0, so StickerItem keeps the bitmap at full size and centres
		// it on (0, 0).
		StickerItem item = new StickerItem(bitmap, getWidth() / 2f, getHeight() / 2f, getWidth() / 3f);
		// Pre-increment makes the first id 1.
		mBank.put(++mNextId, item);
		mCurrent = item;
		invalidate();
	}

	/** The stickers by id, in the order they were added. */
	public LinkedHashMap<Integer, StickerItem> getBank() {
		// The live map, not a copy, so callers changing it change what is drawn.
		return mBank;
	}

	public void clear() {
		mBank.clear();
		mCurrent = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (StickerItem item : mBank.values()) {
			canvas.drawBitmap(item.bitmap, item.matrix, null);
		}
		if (mCurrent != null) {
			// Corners come as left-top, right-top, right-bottom, left-bottom, so c[0],c[1] holds
			// the delete icon and c[4],c[5] the rotate icon.
			float[] c = mCurrent.getCorners();
			Path frame = new Path();
			frame.moveTo(c[0], c[1]);
			frame.lineTo(c[2], c[3]);
			frame.lineTo(c[4], c[5]);
			frame.lineTo(c[6], c[7]);
			frame.close();
			canvas.drawPath(frame, mFramePaint);
			drawIcon(canvas, mDeleteIcon, c[0], c[1]);
			drawIcon(canvas, mRotateIcon, c[4], c[5]);
		}
	}

	private void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
		int half = mIconSize / 2;
		// Casting to int truncates, and an odd mIconSize loses a pixel in half, so the bounds may
		// sit a pixel off the exact corner.
		icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
		icon.draw(canvas);
	}

	private boolean near(float x, float y, float px, float py) {
		// The hit box reaches mIconSize on each side, twice the drawn icon's half size: with a
		// 48px icon the icon covers 48x48 but taps within 96x96 count.
		return Math.abs(x - px) < mIconSize && Math.abs(y - py) < mIconSize;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMode = MODE_NONE;
			if (mCurrent != null) {
				float[] c = mCurrent.getCorners();
				// Delete wins over rotate and over selecting another sticker, and returns at once
				// so no mode is set.
				if (near(x, y, c[0], c[1])) {
					removeItem(mCurrent);
					return true;
				}
				if (near(x, y, c[4], c[5])) {
					mMode = MODE_ROTATE;
				}
			}
			if (mMode == MODE_NONE) {
				// A miss clears the selection, hiding the frame.
				mCurrent = findItem(x, y);
				mMode = mCurrent == null ? MODE_NONE : MODE_MOVE;
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			// Returning false drops the rest of the gesture; with stickers present the view still
			// takes it, even when nothing was hit.
			return mCurrent != null || !mBank.isEmpty();
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_MOVE) {
				// MODE_MOVE is only set with a non-null mCurrent, so this dereference holds.
				mCurrent.matrix.postTranslate(x - mLastX, y - mLastY);
			} else if (mMode == MODE_ROTATE) {
				rotateAndScale(x, y);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			return true;
		default:
			// ACTION_UP, ACTION_CANCEL and any other action end the gesture.
			mMode = MODE_NONE;
			return true;
		}
	}

	/** Turns and scales the selected sticker about its centre as the corner button moves. */
	private void rotateAndScale(float x, float y) {
		float[] center = mCurrent.getCenter();
		float oldDx = mLastX - center[0];
		float oldDy = mLastY - center[1];
		float newDx = x - center[0];
		float newDy = y - center[1];
		float oldDistance = (float) Math.hypot(oldDx, oldDy);
		float newDistance = (float) Math.hypot(newDx, newDy);
		// Under 1px from the centre the ratio would blow up and the angle would be undefined, so
		// such steps are skipped.
		if (oldDistance < 1 || newDistance < 1) {
			return;
		}
		float scale = newDistance / oldDistance;
		// Example: centre (100,100), last point (150,100), new point (100,200): distances 50 and
		// 100 give scale 2, and atan2 gives 0 and 90 degrees, so the sticker turns 90 degrees.
		float degrees = (float) Math.toDegrees(Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
		mCurrent.matrix.postScale(scale, scale, center[0], center[1]);
		mCurrent.matrix.postRotate(degrees, center[0], center[1]);
	}

	/** The topmost sticker under the point, or null. */
	private StickerItem findItem(float x, float y) {
		List<StickerItem> items = new ArrayList<StickerItem>(mBank.values());
		// Walks from the end, the top of the drawing order, so the topmost hit is returned.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).contains(x, y)) {
				return items.get(i);
			}
		}
		return null;
	}

	private void removeItem(StickerItem item) {
		Integer key = null;
		for (Integer id : mBank.keySet()) {
			// Compares by identity and does not stop, so if the same item sat under two ids the
			// last one is removed.
			if (mBank.get(id) == item) {
				key = id;
			}
		}
		if (key != null) {
			mBank.remove(key);
		}
		mCurrent = null;
		invalidate();
	}
}
