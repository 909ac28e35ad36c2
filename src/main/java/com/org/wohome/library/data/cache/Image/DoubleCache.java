/*
 * Two-level image cache behind the ImageCache interface: get looks in MemoryCache first and falls
 * back to SDCardCache, while put writes to both. One instance is built lazily by the holder class.
 */
package com.org.wohome.library.data.cache.Image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片缓存，内存与 SDCard 双缓存
 */
public class DoubleCache implements ImageCache {

    private static Context mContext = null;

    private MemoryCache memoryCache = null; /* 内存缓存 */
    private SDCardCache mSDCardCache = null; /* SDCard 缓存 */

    private DoubleCache() {
        memoryCache = MemoryCache.getInstance();
        mSDCardCache = SDCardCache.getInstance(mContext);
    }

    /**
     * The context is stored before the holder is touched, so the constructor hands the first
     * caller's context to SDCardCache.getInstance.
     */
    public static DoubleCache getInstance(Context context) {
        mContext = context;
        return DoubleCacheHolder.sInstance;
    }

    @Override
    public Bitmap get(String mImageUrl) {
        /* 优先从 内存缓存中里获取 */
        Bitmap mBitmap = memoryCache.get(mImageUrl);
        // A hit from the SD card is returned as is and is not copied into memoryCache.
        if (null == mBitmap) {
            /* 内存缓存没有时继续从 SDCard 缓存中获取 */
            mBitmap = mSDCardCache.get(mImageUrl);
        }
        return mBitmap;
    }

    @Override
    public void put(String mImageUrl, Bitmap mBitmap) {
        /* SDCard 和 Memory 都缓存 */
        memoryCache.put(mImageUrl, mBitmap);
        mSDCardCache.put(mImageUrl, mBitmap);
    }

    private static class DoubleCacheHolder {
        private static final DoubleCache sInstance = new DoubleCache();
    }
}
