package com.org.wohome.view.editImage.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on the edit screen: its bitmap and the matrix that places it (move, scale and
 * rotation) in the sticker view's coordinates.
 */
public class StickerItem {

	public Bitmap bitmap;
	public Matrix matrix = new Matrix();

	/**
	 * Places the bitmap with its centre at (centerX, centerY), scaled down so that it is no wider
	 * than maxWidth.
	 */
	public StickerItem(Bitmap bitmap, float centerX, float centerY, float maxWidth) {
		this.bitmap = bitmap;
		float scale = bitmap.getWidth() > maxWidth && maxWidth > 0 ? maxWidth / bitmap.getWidth() : 1f;
		matrix.postScale(scale, scale);
		matrix.postTranslate(centerX - bitmap.getWidth() * scale / 2, centerY - bitmap.getHeight() * scale / 2);
	}

	/** The four corners in view coordinates: left-top, right-top, right-bottom, left-bottom. */
	public float[] getCorners() {
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		float[] points = { 0, 0, w, 0, w, h, 0, h };
		matrix.mapPoints(points);
		return points;
	}

	/** The bitmap's centre in view coordinates. */
	public float[] getCenter() {
		float[] point = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
		matrix.mapPoints(point);
		return point;
	}

	/** True when the view point (x, y) falls on the sticker. */
	public boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
	}
}
