/*
 * Declares the camera operations an implementer must provide: opening the preview, taking a
 * picture with a JPEG callback and a CameraContainer listener, switching cameras, starting and
 * stopping video recording, and reading or setting zoom and flash mode.
 */
package com.org.wohome.view.Camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

public interface CameraOperation {
	
	public void OpenPreview();
	/***************************拍照************************************/
	public void takePicture(Camera.PictureCallback jpeg,CameraContainer.TakePictureListener listener);
	
	/***************************切换摄像头************************************/
	public void switchCamera();
	
	/***************************录像************************************/
	/**
	 * 开始录制视频
	 * @return
	 */
	public boolean startRecord();
	
	/**
	 * 停止录制视频
	 * @return
	 */
	public Bitmap stopRecord();
	
	
	public void setZoom(int zoomValue);
	
	public int getZoom();
	
	public int getMaxZoom();
	
	
	public CameraView.FlashMode getFlashMode();
	
	public void setFlashMode(CameraView.FlashMode flashMode);
	
	
}
