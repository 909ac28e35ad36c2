/*
 * Image cache that writes bitmaps as files into the picture directory from CacheFileApi and reads
 * them back. saveImageToCache and getImageFromCache derive the file name from the URL in the same
 * way, so a saved image can only be found while both stay in step. Whether storage is usable is
 * decided once, when the holder builds the single instance. When it is not usable, get returns
 * null and put skips the write. The context from the latest getInstance call is used to locate the
 * directory.
 */
package com.org.wohome.library.data.cache.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.org.wohome.library.data.cache.CacheFileApi;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.CloseUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 从 SDCard 获取缓存
 *
 */
public class SDCardCache implements ImageCache {


    /**
     * Static and overwritten on every getInstance, so each read and write uses the most recent
     * context.
     */
    private static Context mContext = null;
    /**
     * 此标志表示外部存储是否已挂载可用
     */
    private boolean isSDCardCanUse = false;

    private final static String TAG = "SDCardCache";

    public static SDCardCache getInstance(Context context) {
        mContext = context;
        return SDCardCacheHolder.sInstance;
    }

    /**
     * Runs once, on first holder access; later mount changes do not update isSDCardCanUse.
     */
    private SDCardCache() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isSDCardCanUse = true;
        } else {
            isSDCardCanUse = false;
        }
    }

    @Override
    public Bitmap get(String mImageUrl) {
        Bitmap mBitmap = null;
        if (isSDCardCanUse) {
            mBitmap = getImageFromCache(mContext, mImageUrl);
        }
        return mBitmap;
    }

    @Override
    public void put(String mImageUrl, Bitmap mBitmap) {
        if (isSDCardCanUse) {
            saveImageToCache(mContext, mBitmap, mImageUrl);
        }
    }

    /**
     * 保存图片到本地缓存目录
     */
    private void saveImageToCache(Context context, Bitmap bitmap, String imageUrl) {
        // A null bitmap or an empty URL only logs, and nothing is written.
        if (null != bitmap && !TextUtils.isEmpty(imageUrl)) {
            /* 首先拼接好文件的存放路径 */
            String imageCacheDirectory = CacheFileApi.getInstance().getPictureCacheDirectory(context);
            // The extension check that follows rejects URLs whose last "." comes before the last
            // path segment starts: for "a.b/photo" the dot is at 1 and the segment starts at 4, so
            // nothing is saved; for "a/photo" the dot index is -1, which is below 2.
            if (TextUtils.isEmpty(imageCacheDirectory)) {
                DebugLogs.e(TAG, "picture cache directory path get failed !!! ");
            } else if (imageUrl.lastIndexOf(".") < imageUrl.lastIndexOf(File.separator) + 1) {
                DebugLogs.e(TAG, "picture file name has no extension !!! ");
            } else {
                /* 检查存放文件目录是否存在，不存在则自动创建，创建失败则记录日志 */
                File fDir = new File(imageCacheDirectory);
                // mkdir creates only the last level and relies on the root that CacheFileApi.init
                // already tried to create with mkdirs.
                if (!fDir.exists()) {
                    /* 创建文件存放目录操作，结果返回当前的操作结果 */
                    boolean mDir = fDir.mkdir();
                    if (!mDir) {
                        DebugLogs.e(TAG, "picture cache directory create failed !!! ");
                    }
                }
                /* 重新命名文件名称*/
                String fileImageName = imageUrl.substring(imageUrl.lastIndexOf(File.separator) + 1,
                        imageUrl.lastIndexOf("."));
                // The text from the last "." onward is lowercased with Locale.US, so the name does
                // not vary with device locale and "JPG" and "jpg" map to the same file.
                String fileImageFormat = imageUrl.substring(imageUrl.lastIndexOf("."), imageUrl.length());
                String fileName = new StringBuilder(fileImageName).append(".").append(fileImageFormat.toLowerCase(Locale.US)).toString();
                /* 拼接成真实的图片文件存放路径 */
                File fFile = new File(new StringBuilder(imageCacheDirectory).append(File.separator).append(fileName)
                        .toString());
                /* 保存内容操作 */
                BufferedOutputStream mOutputStream = null;
                try {
                    // An existing file with the same name is overwritten, and the bitmap is always
                    // encoded as PNG at quality 100, whatever extension the URL carries.
                    mOutputStream = new BufferedOutputStream(new FileOutputStream(fFile));
                    /* 根据需要的图片压缩比，保存成指定二进制流 */
                    bitmap.compress(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, mOutputStream);
                    mOutputStream.flush();
                } catch (IOException e) {
                    DebugLogs.e(TAG, "picture cache find IOException !!! ");
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    CloseUtils.closeable(mOutputStream);
                }
            }
        } else {
            DebugLogs.e(TAG, "the bitmap or imageUrl is null !!! ");
        }
    }

    /**
     * 从缓存中获取指定图片文件
     */
    private Bitmap getImageFromCache(Context context, String imageUrl) {
        Bitmap mBitmap = null;
        /* 首先拼接好文件的存放路径 */
        String imageCacheDirectory = CacheFileApi.getInstance().getPictureCacheDirectory(context);
        // Uses the same directory, extension check and name derivation as saveImageToCache, so any
        // change there must be made here too.
        if (TextUtils.isEmpty(imageCacheDirectory)) {
            DebugLogs.e(TAG, "picture cache directory path get failed !!! ");
        } else if (imageUrl.lastIndexOf(".") < imageUrl.lastIndexOf(File.separator) + 1) {
            DebugLogs.e(TAG, "picture file name has no extension !!! ");
        } else {
            /* 重新命名文件名称 */
            String fileImageName = imageUrl.substring(imageUrl.lastIndexOf(File.separator) + 1,
                    imageUrl.lastIndexOf("."));
            String fileImageFormat = imageUrl.substring(imageUrl.lastIndexOf("."), imageUrl.length());
            String fileName = new StringBuilder(fileImageName).append(".").append(fileImageFormat.toLowerCase(Locale.US)).toString();
            /* 拼接成真实的图片文件存放路径 */
            String fileImagePath = new StringBuilder(imageCacheDirectory).append(File.separator).append(fileName).toString();
            /* 判断当前的文件是否存在，不存在，返回 NULL */
            File fFile = new File(fileImagePath);
            // A missing file logs and returns null, so callers such as DoubleCache see a miss.
            if (fFile.exists()) {
                mBitmap = BitmapFactory.decodeFile(fileImagePath);
            } else {
                DebugLogs.e(TAG, "picture cache directory is null !!! ");
            }
        }
        return mBitmap;
    }

    /* 需要的图片格式 */
    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    /* 图片压缩率 */
    private static final int DEFAULT_COMPRESS_QUALITY = 100;

    private static class SDCardCacheHolder {
        private static final SDCardCache sInstance = new SDCardCache();
    }
}
