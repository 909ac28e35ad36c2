/*
 * Passes the camera-in-use check to PhoneUtils and returns its answer unchanged.
 */
package com.org.wohome.library.tools;

/**
 * 相机相关工具类
 */
public class CameraUtils {

	/**
	 * 判断相机是否可用（未被占用）
	 */
	public static boolean isCameraCanUse() {
		return PhoneUtils.isCameraCanUse();
	}
}
