package com.org.wohome.view.videoRecorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.org.wohome.main.R;

/**
 * Camera preview for the video recording screen (attributes of MovieRecorderView: width and
 * height of the preview in pixels, is_open_camera to start the preview as soon as the surface
 * exists). isCameraCanUse tells beforehand whether the camera can be opened at all.
 */
public class VideoRecordView_2 extends LinearLayout implements SurfaceHolder.Callback {

	private final SurfaceView mSurfaceView;
	private final boolean mOpenCamera;
	private Camera mCamera;

	public VideoRecordView_2(Context context) {
		this(context, null);
	}

	public VideoRecordView_2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoRecordView_2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyle, 0);
		int width = a.getInteger(R.styleable.MovieRecorderView_width, LayoutParams.MATCH_PARENT);
		int height = a.getInteger(R.styleable.MovieRecorderView_height, LayoutParams.MATCH_PARENT);
		mOpenCamera = a.getBoolean(R.styleable.MovieRecorderView_is_open_camera, true);
		a.recycle();
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView, new LayoutParams(width, height));
	}

	/**
	 * True when the camera can be opened now; it is released again at once.
	 */
	public static boolean isCameraCanUse() {
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (Exception e) {
			return false;
		}
		if (camera == null) {
			return false;
		}
		camera.release();
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mOpenCamera) {
			return;
		}
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			surfaceDestroyed(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
