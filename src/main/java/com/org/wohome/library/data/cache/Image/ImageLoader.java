/*
 * Loads images into ImageViews asynchronously, using a fixed thread pool and an ImageCache.
 * displayImage shows a default resource, then either shows a cached bitmap or passes the URL to
 * submitLoadRequest. submitLoadRequest downloads on a pool thread, posts the bitmap to the view on
 * the UI thread and stores it in the cache. The view's tag holds the URL it currently wants, so a
 * late download for an older URL does not replace a newer image. loadImageFromInternet is a
 * separate blocking fetch that runs on the caller's thread.
 */
package com.org.wohome.library.data.cache.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载相关
 * <p>
 * 使用线程池开启异步线程下载图片
 *
 */
public class ImageLoader {
    /**
     * Starts as MemoryCache; setImageCache can swap in another ImageCache such as DoubleCache, or
     * null, which makes displayImage skip both lookup and download.
     */
    private ImageCache mImageCache = MemoryCache.getInstance(); /* Bitmap 缓存 */
    private ExecutorService mExecutorService = null; /* 开启异步线程 */

    /**
     * One thread per available processor, e.g. 4 processors give 4 threads; further requests wait
     * in the pool's queue.
     */
    private static final int MAX_THREAD_NUMBER = Runtime.getRuntime().availableProcessors(); /* 获取系统可使用的处理器数量 */

    private ImageLoader() {
        /* 实例化异步线程池，按照当前处理器个数启动线程池异步线程 */
        mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_NUMBER);
    }

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.sInstance;
    }

    /**
     * 设置缓存接口
     */
    public void setImageCache(ImageCache mImageCache) {
        this.mImageCache = mImageCache;
    }

    /**
     * 加载图片
     * <p>
     * 先显示默认图片；缓存中存在时直接显示，否则提交下载请求
     *
     * @param mImageUrl       图片地址
     * @param mImageView      需要显示图片的容器对象
     * @param mDefaultImageID 默认图片 ID，在获取到图片之前显示
     */
    public void displayImage(final String mImageUrl, final ImageView mImageView, final int mDefaultImageID) {
        /* 首先设置本地默认显示的图片 */
        mImageView.setImageResource(mDefaultImageID);
        // With no cache or an empty URL, the view keeps only the default image and nothing is
        // requested.
        if (null != mImageCache && !TextUtils.isEmpty(mImageUrl)) {
            final Bitmap mBitmap = mImageCache.get(mImageUrl);
            if (null == mBitmap) {
                /* 本地缓存没有找到，需要提交下载请求 */
                submitLoadRequest(mImageUrl, mImageView);
            } else {
                /* 本地缓存获取成功，直接显示 */
                mImageView.setTag(mImageUrl);
                // The tag set just above makes any download still running for an earlier URL on
                // this view fail its tag check, so it leaves this bitmap in place.
                mImageView.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * 提交图片下载请求
     */
    private void submitLoadRequest(final String imageUrl, final ImageView mImageView) {
        /* 设置标签，后续根据此标签判断 ImageView 是否仍需要显示下载到的图片 */
        mImageView.setTag(imageUrl);
        /* 开启子线程提交下载请求 */
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = downloadImage(imageUrl);
                if (null != mBitmap) {
                    /**
                     * 1、首先检查 ImageView 真实显示的 url 和此时的 imageUrl 是否相等
                     * 2、若不相等，则不需要将此次下载的图片数据继续显示
                     * 3、管理缓存
                     */
                    /* 视图只能在 UI 线程中更新 */
                    mImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread; if the view was reused for another URL in the
                            // meantime, the tag no longer matches and the bitmap is not shown,
                            // though it is still cached.
                            if (mImageView.getTag().equals(imageUrl)) {
                                mImageView.setImageBitmap(mBitmap);
                            }
                        }
                    });
                    // The cache is written on the pool thread right after posting, whether or not
                    // the view still wants this image.
                    mImageCache.put(imageUrl, mBitmap);
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private Bitmap downloadImage(String mImageUrl) {
        Bitmap mBitmap = null;

        HttpURLConnection conn = null;
        try {
            URL aURL = new URL(mImageUrl);
            conn = (HttpURLConnection) aURL.openConnection();
            // Any failure, such as a malformed URL or undecodable data, is caught and gives null,
            // which the pool task treats as no image.
            mBitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (Exception pE) {
            pE.printStackTrace();
        } finally {
            if (null != conn) {
                conn.disconnect();
            }
        }
        return mBitmap;
    }

    /**
     * 从网络获取图片
     */
    public Bitmap loadImageFromInternet(String path) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);
            conn.connect();
            // Only a 200 response is decoded; any other code, a connect timeout after 6000 ms, or
            // any exception returns null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return bitmap;
    }

    private static class ImageLoaderHolder {
        private static final ImageLoader sInstance = new ImageLoader();
    }
}
