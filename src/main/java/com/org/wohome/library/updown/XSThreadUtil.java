/*
 * A lazily created singleton around a fixed pool of five threads. submitTask hands non-null
 * Runnables to the pool and recreates the pool if shutdown has cleared it. shutdown stops the pool
 * and drops the reference, so the next submit starts a new pool. Both methods are synchronized on
 * the instance, so a submit cannot interleave with a shutdown.
 */
package com.org.wohome.library.updown;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XSThreadUtil {
    private static XSThreadUtil mXSThreadUtil = null;
    private ExecutorService nExecutorService;

    private XSThreadUtil() {
        nExecutorService =Executors.newFixedThreadPool(5);
        if (nExecutorService == null) {
            Log.i("XSThreadUtil", "start to create thread pool");
            // 定长的线程池
            nExecutorService = Executors.newFixedThreadPool(5);

        }
    }

    // 单例的线程池操作避免线程被多次初始化
    public static synchronized XSThreadUtil getInstance() {
        if (mXSThreadUtil == null) {
            mXSThreadUtil = new XSThreadUtil();
        }
        return mXSThreadUtil;
    }


    public synchronized  boolean submitTask(Runnable runnable) {
        boolean result = false;
        // A null Runnable is the only case that returns false.
        if (runnable == null) {
            Log.i("XSThreadUtil", "submitTask -> the runnable is null");
            result = false;

        } else {
            if (nExecutorService == null) {
                nExecutorService = Executors.newFixedThreadPool(5);
            }

            try {
                Log.i("XSThreadUtil", "submitTask -> start to submit task");
                // The Future returned by submit is discarded, so an exception thrown inside the
                // task stays in that Future and is not logged here.
                nExecutorService.submit(runnable);

            } catch (IllegalArgumentException e) {
                Log.e("XSThreadUtil", "submitTask -> " + e.getMessage());

            }
            // true means the task was handed to the pool, not that it ran. It is set after the
            // catch, so it is also returned when submit threw IllegalArgumentException.
            result = true;

        }
        return result;
    }

    public synchronized void shutdown() {
        if (nExecutorService != null) {
            if (!nExecutorService.isShutdown()) {
                Log.i("XSThreadUtil", "shutdown -> the thread pool shutdown");
                // shutdown lets already queued tasks finish without waiting for them; nulling the
                // field makes the next submitTask build a fresh pool.
                nExecutorService.shutdown();
                nExecutorService = null;
            }
        }
    }

}
