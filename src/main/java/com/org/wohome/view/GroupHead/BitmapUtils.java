package com.org.wohome.view.GroupHead;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Bitmap helpers for the group head: loading a resource as a bitmap and drawing member photos
 * into one picture.
 */
public class BitmapUtils {

	/**
	 * The resource as a bitmap at its own size; a drawable that does not decode (such as a shape)
	 * is drawn into one, 100 px square when it has no size of its own.
	 */
	public static Bitmap getScaleBitmap(Resources res, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (bitmap != null) {
			return bitmap;
		}
		Drawable drawable = res.getDrawable(resId);
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 100;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 100;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Draws bitmaps[i] into the place of beans[i]. The result is just large enough to hold every
	 * place; a null bitmap leaves its place empty.
	 */
	public static Bitmap getCombineBitmaps(List<BitmapBean> beans, Bitmap[] bitmaps) {
		float width = 1;
		float height = 1;
		for (BitmapBean bean : beans) {
			width = Math.max(width, bean.getX() + bean.getWidth());
			height = Math.max(height, bean.getY() + bean.getHeight());
		}
		Bitmap result = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		for (int i = 0; i < beans.size() && i < bitmaps.length; i++) {
			if (bitmaps[i] != null) {
				BitmapBean bean = beans.get(i);
				canvas.drawBitmap(bitmaps[i], null, new RectF(bean.getX(), bean.getY(),
						bean.getX() + bean.getWidth(), bean.getY() + bean.getHeight()), null);
			}
		}
		return result;
	}
}
