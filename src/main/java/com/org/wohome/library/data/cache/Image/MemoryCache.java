package com.org.wohome.library.data.cache.Image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * 图片内存缓存
 * <p>
 * An LRU cache keyed by image URL, sized to an eighth of the VM's maximum memory and measured in
 * bitmap bytes.
 */
public class MemoryCache implements ImageCache {

    private final LruCache<String, Bitmap> mMemoryCache;

    private MemoryCache() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public static MemoryCache getInstance() {
        return MemoryCacheHolder.sInstance;
    }

    @Override
    public void put(String mImageUrl, Bitmap mBitmap) {
        // A null bitmap or an empty URL is not stored.
        if (null != mBitmap && !TextUtils.isEmpty(mImageUrl)) {
            mMemoryCache.put(mImageUrl, mBitmap);
        }
    }

    @Override
    public Bitmap get(String mImageUrl) {
        if (TextUtils.isEmpty(mImageUrl)) {
            return null;
        }
        return mMemoryCache.get(mImageUrl);
    }

    private static class MemoryCacheHolder {
        private static final MemoryCache sInstance = new MemoryCache();
    }
}
