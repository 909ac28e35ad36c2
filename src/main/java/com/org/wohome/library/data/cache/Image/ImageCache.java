package com.org.wohome.library.data.cache.Image;

import android.graphics.Bitmap;

/**
 * 缓存相关接口
 *
 */
public interface ImageCache {
    /**
     * 添加到缓存
     */
    public void put(String mImageUrl, Bitmap mBitmap);

    /**
     * 从缓存中提取数据
     *
     * @return 当缓存存在时，返回提取到的数据，若不存在，返回 NULL
     */
    public Bitmap get(String mImageUrl);
}
