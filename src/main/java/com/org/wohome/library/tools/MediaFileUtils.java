/*
 * Classifies a path as an image or a video by matching its extension against two fixed lower-case
 * lists.
 */
package com.org.wohome.library.tools;

import java.util.Locale;

/**
 * 根据文件扩展名判断媒体文件类型
 */
public class MediaFileUtils {

	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "3gpp", "3g2", "avi", "mkv",
			"mov", "wmv", "flv", "m4v", "mpeg", "mpg", "rmvb", "webm" };

	public static boolean isImageFileType(String path) {
		return hasExtension(path, IMAGE_EXTENSIONS);
	}

	public static boolean isVideoFileType(String path) {
		return hasExtension(path, VIDEO_EXTENSIONS);
	}

	/**
	 * The extension is the text after the last '.', compared without case. A path without one
	 * matches nothing.
	 */
	private static boolean hasExtension(String path, String[] extensions) {
		if (path == null) {
			return false;
		}
		int dot = path.lastIndexOf('.');
		// A path with no dot, or with a trailing dot as in "photo.", has no extension.
		if (dot < 0 || dot == path.length() - 1) {
			return false;
		}
		// Lower-casing first lets "Photo.JPG" match "jpg". Only the last part counts, so
		// "clip.mp4.tmp" gives "tmp" and matches nothing.
		String extension = path.substring(dot + 1).toLowerCase(Locale.US);
		for (String item : extensions) {
			if (item.equals(extension)) {
				return true;
			}
		}
		return false;
	}
}
