package com.org.wohome.library.message.AsyncTask;

/**
 * Both callbacks run on the UI thread, before and after the task's background work.
 */
public interface OnAsyncTaskListener<T> {
    /**
     * callBack before execute the AsyncTask
     */
    void onPreExcute();

    /**
     * callBack after execute the AsyncTask
     * 
     * @param result the result of the AsyncTask
     */
    void onPostExcute(T result);
}
