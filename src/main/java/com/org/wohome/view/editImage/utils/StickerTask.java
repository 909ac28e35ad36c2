package com.org.wohome.view.editImage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.org.wohome.activity.message.ACT_EditImage;

/**
 * Burns what an edit layer shows into a copy of the image off the UI thread. handleImage draws on
 * the copy; its matrix maps the edit screen's view coordinates to the image's pixels (the inverse
 * of the main image's display matrix). onPostResult gets the finished copy.
 */
public abstract class StickerTask extends AsyncTask<Bitmap, Void, Bitmap> {

	protected Context mContext;
	private Matrix mViewMatrix;

	public StickerTask(Context context) {
		mContext = context;
	}

	public abstract void handleImage(Canvas canvas, Matrix m);

	public abstract void onPostResult(Bitmap result);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Read on the UI thread, before the image view can change.
		mViewMatrix = ACT_EditImage.main_image == null ? new Matrix()
				: ACT_EditImage.main_image.getImageViewMatrix();
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		if (params == null || params.length == 0 || params[0] == null) {
			return null;
		}
		Bitmap result = params[0].copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		float[] data = new float[9];
		(mViewMatrix == null ? new Matrix() : mViewMatrix).getValues(data);
		Matrix m = new Matrix();
		m.setValues(new Matrix3(data).inverseMatrix().getValues());
		handleImage(canvas, m);
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		onPostResult(result);
	}
}
