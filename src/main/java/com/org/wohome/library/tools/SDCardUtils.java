/*
 * Checks external storage, finds a media URI's file path and copies files. Space checks ask
 * SDcardMemoryUtils for mount state, free bytes and the photo and video reserves.
 * CheckExternalStorage combines these with an incoming file's size and shows a toast when the
 * space falls short. All helpers are static and keep no state.
 */
package com.org.wohome.library.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.huawei.rcs.message.FileMessage;
import com.org.wohome.library.message.SDcardMemoryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储（SD卡）相关工具类
 */
public class SDCardUtils {

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean isExternalStorageAvailable() {
		return SDcardMemoryUtils.externalMemoryAvailable();
	}

	/**
	 * 外部存储剩余空间是否足够保存一张图片（至少 SDcardMemoryUtils.MIN_PHOTO_MEMORY）
	 */
	public static boolean isExternalStorage(Context context) {
		// The context argument is not used here; only free space measured against the photo
		// reserve decides.
		return SDcardMemoryUtils.getAvailableMemorySize() >= SDcardMemoryUtils.MIN_PHOTO_MEMORY;
	}

	/**
	 * 接收文件前检查存储空间。返回 true 表示空间不足（并提示），不应接收；false 表示可以接收。
	 * The file needs its own size plus a reserve: MIN_VIDEO_MEMORY for a video (type 7),
	 * MIN_PHOTO_MEMORY otherwise.
	 */
	public static boolean CheckExternalStorage(Context context, FileMessage fileMessage) {
		boolean lowOfMemory = false;
		if (!isExternalStorageAvailable()) {
			lowOfMemory = true;
		} else {
			long reserve = fileMessage.getType() == 7 ? SDcardMemoryUtils.MIN_VIDEO_MEMORY
					: SDcardMemoryUtils.MIN_PHOTO_MEMORY;
			// Example: a 2,000,000-byte file that is not a video needs 2,000,000 plus
			// MIN_PHOTO_MEMORY free bytes. Free space exactly equal to needed passes, because the
			// test below is strictly less-than.
			long needed = fileMessage.getFileTotalSize() + reserve;
			lowOfMemory = SDcardMemoryUtils.getAvailableMemorySize() < needed;
		}
		if (lowOfMemory) {
			// Call this from a thread with a Looper, as Toast.makeText requires.
			Toast.makeText(context, "储存卡空间不足", Toast.LENGTH_LONG).show();
		}
		return lowOfMemory;
	}

	/**
	 * 外部存储根目录路径
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 由媒体库 Uri 得到文件的真实路径；查不到时返回 Uri 自身的路径
	 */
	public static String getRealPathFromUrl(Context context, Uri uri) {
		// The Uri's own path is the fallback. It is kept when the query gives no cursor, no row,
		// no DATA column or a null value.
		String path = uri.getPath();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0 && cursor.getString(index) != null) {
					path = cursor.getString(index);
				}
			}
		} finally {
			// A query exception is not caught and reaches the caller; the finally only makes sure
			// the cursor is closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 拷贝文件；目标目录不存在时先创建。失败只打印异常。
	 */
	public static void copyFile(File fromFile, File toFile) {
		File parent = toFile.getParentFile();
		if (parent != null && !parent.exists()) {
			// If the directory cannot be created, opening the output stream throws an IOException,
			// which the catch below handles.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed even after a failure, and a partly written target stays on
			// disk.
			CloseUtils.closeable(in);
			CloseUtils.closeable(out);
		}
	}
}
