package com.org.wohome.view.Camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.org.wohome.activity.message.VideoRecordActivity;

import java.util.List;

/**
 * Camera preview surface. It opens the back camera (or the front one after a switch) while the
 * surface exists, and carries out zoom, flash and still capture on it.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	public enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	/**
	 * Told after each camera switch whether the front camera is now in use.
	 */
	public interface IsSwitchCamera {
		void isSwitchCamera(Boolean isFront);
	}

	private static IsSwitchCamera switchListener;

	private Camera mCamera;
	private boolean isFrontCamera = false;
	private boolean surfaceReady = false;
	private FlashMode mFlashMode = FlashMode.OFF;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * The screen to tell about camera switches: context, when it implements IsSwitchCamera.
	 */
	public static void setThis(Context context) {
		switchListener = context instanceof IsSwitchCamera ? (IsSwitchCamera) context : null;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public boolean isFrontCamera() {
		return isFrontCamera;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	/** Opens the chosen camera on this surface and starts its preview; false if that fails. */
	public boolean openCamera() {
		if (mCamera != null || !surfaceReady) {
			return mCamera != null;
		}
		try {
			mCamera = Camera.open(findCameraId(isFrontCamera));
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(getHolder());
			applyFlashMode();
			mCamera.startPreview();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			return false;
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** Starts the preview again, opening the camera first if needed. */
	public void startPreview() {
		if (mCamera == null) {
			openCamera();
		} else {
			mCamera.startPreview();
		}
	}

	/** Changes between back and front camera and tells the listener set by setThis. */
	public void switchCamera() {
		isFrontCamera = !isFrontCamera;
		VideoRecordActivity.isFrontCamera = isFrontCamera;
		releaseCamera();
		openCamera();
		if (switchListener != null) {
			switchListener.isSwitchCamera(isFrontCamera);
		}
	}

	public void takePicture(Camera.PictureCallback jpeg) {
		if (mCamera != null) {
			mCamera.takePicture(null, null, jpeg);
		}
	}

	public void setZoom(int zoomValue) {
		if (mCamera != null && mCamera.getParameters().isZoomSupported()) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setZoom(Math.max(0, Math.min(zoomValue, parameters.getMaxZoom())));
			mCamera.setParameters(parameters);
		}
	}

	public int getZoom() {
		return mCamera == null ? 0 : mCamera.getParameters().getZoom();
	}

	public int getMaxZoom() {
		return mCamera == null ? 0 : mCamera.getParameters().getMaxZoom();
	}

	public FlashMode getFlashMode() {
		return mFlashMode;
	}

	public void setFlashMode(FlashMode flashMode) {
		mFlashMode = flashMode;
		applyFlashMode();
	}

	private void applyFlashMode() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		String mode = Camera.Parameters.FLASH_MODE_OFF;
		switch (mFlashMode) {
		case ON:
			mode = Camera.Parameters.FLASH_MODE_ON;
			break;
		case AUTO:
			mode = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		case TORCH:
			mode = Camera.Parameters.FLASH_MODE_TORCH;
			break;
		default:
			break;
		}
		List<String> supported = parameters.getSupportedFlashModes();
		if (supported != null && supported.contains(mode)) {
			parameters.setFlashMode(mode);
			mCamera.setParameters(parameters);
		}
	}

	private static int findCameraId(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return 0;
	}
}
