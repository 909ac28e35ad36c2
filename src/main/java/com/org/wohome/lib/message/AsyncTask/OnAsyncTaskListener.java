/*
 * Callback pair that the message tasks invoke on the UI thread before and after their background
 * work.
 */
package com.org.wohome.lib.message.AsyncTask;

public interface OnAsyncTaskListener<T> {
	void onPreExcute();

	void onPostExcute(T result);
}
