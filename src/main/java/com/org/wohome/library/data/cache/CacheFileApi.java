/*
 * Resolves the app's storage root once and builds the named subfolders for logs, pictures, files,
 * audio and video under it. init gets a "WoHome" directory from getCacheDirectory, which tries
 * external storage first and internal storage second and creates the directory when it is missing.
 * init then stores the path in the shared static LOCATION_CACHE_DIRECTORY. Each getter calls init
 * on first use while that path is still empty and then appends its own folder name, so callers may
 * use the getters without calling init first. The instance holds no state of its own; all state
 * lives in static fields.
 */
package com.org.wohome.library.data.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.org.wohome.library.logs.DebugLogs;

import java.io.File;

public class CacheFileApi {

    private final static String TAG = "CacheFileApi";

    /**
     * sdCard 根目录，用于存放文件
     */
    public static final String LOCATION_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().toString();

    /**
     * data 根目录，用于存放文件
     */
    public static final String LOCATION_DATA_DIRECTORY = Environment.getDataDirectory().toString();

    /**
     * 下载缓存目录
     */
    public static final String LOCATION_DOWNLOAD_CACHE_DIRECTORY = Environment.getDownloadCacheDirectory().toString();

    /**
     * Android 系统根目录
     */
    public static final String LOCATION_ROOT_DIRECTORY = Environment.getRootDirectory().toString();

    /**
     * sdCard 公共目录
     */
    public static final String LOCATION_STORAGE_PUBLIC_DIRECTORY = Environment.getExternalStoragePublicDirectory("").toString();

    /**
     * 内 / 外部缓存目录，由 {@link #init(Context)} 初始化
     * <p>
     * 优先使用外部缓存目录，外部存储未挂载时使用内部目录
     */
    public static String LOCATION_CACHE_DIRECTORY = null;

    /**
     * Built lazily by getInstance; the synchronized method keeps two threads from each creating an
     * instance.
     */
    private static CacheFileApi sInstance = null;

    /**
     * 获取 {@link CacheFileApi} 实例
     */
    public static synchronized CacheFileApi getInstance() {
        if (null == sInstance) {
            sInstance = new CacheFileApi();
        }
        return sInstance;
    }

    /**
     * 初始化接口
     */
    public static void init(Context context) {
        // With the non-empty name "WoHome", the internal fallback returns a new File, so
        // getCacheDirectory returns an object rather than null and toString has something to be
        // called on.
        LOCATION_CACHE_DIRECTORY = CacheFileApi.getInstance().getCacheDirectory(context, "WoHome").toString();
        DebugLogs.d(TAG, "LOCATION_CACHE_DIRECTORY ==> " + LOCATION_CACHE_DIRECTORY);
    }

    /**
     * 获取日志文件存放目录
     */
    public String getLogCatCacheDirectory(Context context) {
        if (TextUtils.isEmpty(LOCATION_CACHE_DIRECTORY)) {
            init(context);
        }
        // If LOCATION_CACHE_DIRECTORY is R, this returns R + File.separator + "WoHomeLog"; the
        // subfolder itself is not created here, and the other getters differ only in the folder
        // name.
        String directory = new StringBuilder(LOCATION_CACHE_DIRECTORY).append(File.separator).append("WoHomeLog").toString();
        return directory;
    }

    /**
     * 获取图片缓存文件存放目录
     */
    public String getPictureCacheDirectory(Context context) {
        if (TextUtils.isEmpty(LOCATION_CACHE_DIRECTORY)) {
            init(context);
        }
        String directory = new StringBuilder(LOCATION_CACHE_DIRECTORY).append(File.separator).append("WoHomePicture").toString();
        return directory;
    }

    /**
     * 获取文件缓存文件存放目录
     */
    public String getFileCacheDirectory(Context context) {
        if (TextUtils.isEmpty(LOCATION_CACHE_DIRECTORY)) {
            init(context);
        }
        String directory = new StringBuilder(LOCATION_CACHE_DIRECTORY).append(File.separator).append("WoHomeFile").toString();
        return directory;
    }

    /**
     * 获取音频缓存文件存放目录
     */
    public String getAudioCacheDirectory(Context context) {
        if (TextUtils.isEmpty(LOCATION_CACHE_DIRECTORY)) {
            init(context);
        }
        String directory = new StringBuilder(LOCATION_CACHE_DIRECTORY).append(File.separator).append("WoHomeAudio").toString();
        return directory;
    }

    /**
     * 获取视频缓存文件存放目录
     */
    public String getVideoCacheDirectory(Context context) {
        if (TextUtils.isEmpty(LOCATION_CACHE_DIRECTORY)) {
            init(context);
        }
        String directory = new StringBuilder(LOCATION_CACHE_DIRECTORY).append(File.separator).append("WoHomeVideo").toString();
        return directory;
    }

    /**
     * 获取自定义文件缓存存放目录
     *
     * @param fileName 文件存放目录名称
     */
    public String getCustomCacheDirectory(Context context, String fileName) {
        if (TextUtils.isEmpty(LOCATION_CACHE_DIRECTORY)) {
            init(context);
        }
        // fileName is appended as given, so the caller controls the last path segment.
        String directory = new StringBuilder(LOCATION_CACHE_DIRECTORY).append(File.separator).append(fileName).toString();
        return directory;
    }

    /**
     * 获取缓存目录
     * <p>
     * 先尝试 getExternalCacheDirectory(Context context, String fileName)，
     * 失败时再使用 getInternalCacheDirectory(Context context, String fileName)
     */
    private File getCacheDirectory(Context context, String fileName) {
        // External storage wins whenever it is mounted; internal storage is used only when the
        // external helper returns null.
        File cacheDirectory = getExternalCacheDirectory(context, fileName);
        if (null == cacheDirectory) {
            cacheDirectory = getInternalCacheDirectory(context, fileName);
        }
        // A failed mkdirs is only logged and the File is still returned, so callers may get a path
        // that does not exist yet.
        if (null == cacheDirectory) {
            DebugLogs.e(TAG, "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
                DebugLogs.e(TAG, "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        return cacheDirectory;
    }

    /**
     * 外部缓存目录
     * <p>
     * A. {@link Context#getExternalCacheDir()}
     * <p>
     * B. {@link Context#getExternalFilesDir(String type)}
     * <p>
     * C. {@link Environment#getExternalStorageDirectory()} + cache + fileName
     *
     * @param fileName 文件存放目录名称
     * @return sdCard 已挂载时返回外部缓存目录，否则返回 NULL
     */
    private File getExternalCacheDirectory(Context context, String fileName) {
        File externalCacheDirectory = null;
        // Only the mounted state counts as usable; any other state goes to the else branch and
        // returns null, which makes getCacheDirectory switch to internal storage.
        boolean externalDirectorySuccess = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (externalDirectorySuccess) {
            // An empty name takes the app's external cache dir; any other name takes
            // getExternalFilesDir(fileName), a per-type folder in the app's external files area.
            if (TextUtils.isEmpty(fileName)) {
                externalCacheDirectory = context.getExternalCacheDir();
            } else {
                externalCacheDirectory = context.getExternalFilesDir(fileName);
            }
            /* 位置（C）*/
            if (null == externalCacheDirectory) {
                // Built by hand as external root/Android/data/package/cache/fileName when the
                // platform call returns null; with an empty fileName the path ends at the cache
                // folder.
                externalCacheDirectory = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator
                        + "data" + File.separator + context.getPackageName() + File.separator + "cache"
                        + File.separator + fileName);
            }


            // A failed mkdirs only logs; the File is still returned, so getCacheDirectory does not
            // fall back to internal storage in that case.
            if (!externalCacheDirectory.exists() && !externalCacheDirectory.mkdirs()) {
                DebugLogs.e(TAG, "getExternalDirectory fail ,the reason is make directory fail !");
            }
        } else {
            DebugLogs.e(TAG, "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return externalCacheDirectory;
    }

    /**
     * 内部缓存目录
     * <p>
     * A. {@link Context#getCacheDir()}
     * <p>
     * B. {@link Context#getFilesDir()} + fileName
     *
     * @param fileName 文件存放目录名称
     */
    private File getInternalCacheDirectory(Context context, String fileName) {
        File internalCacheDirectory = null;
        // An empty name maps to the app's internal cache dir; otherwise the name becomes a
        // subfolder of the files dir, e.g. "WoHome" gives files dir/WoHome.
        if (TextUtils.isEmpty(fileName)) { /* 位置（A）*/
            internalCacheDirectory = context.getCacheDir();
        } else {
            internalCacheDirectory = new File(context.getFilesDir(), fileName); /* 位置（B）*/
        }

        // Failure is logged and the path is returned anyway, as in the external case.
        if (!internalCacheDirectory.exists() && !internalCacheDirectory.mkdirs()) {
            DebugLogs.e(TAG, "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return internalCacheDirectory;
    }
}
