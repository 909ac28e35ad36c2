/*
 * Deletes missed-call rows by id on a worker thread and hands the count to an optional listener.
 * AsyncTask runs onPreExecute on the UI thread, then doInBackground in the background, which
 * unboxes the ids and calls CstMsgDBManager.deleteMissedCalls, then onPostExecute on the UI thread
 * with that count.
 */
package com.org.wohome.lib.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.database.CstMsgDBManager;

public class DeleteMissCallAsyncTask extends AsyncTask<Long, Integer, Integer> {
	private static final String TAG = "AsyncTask";
	private final Context mContext;
	private final OnAsyncTaskListener<Integer> mListener;

	public DeleteMissCallAsyncTask(Context ctx) {
		super();
		mContext = ctx;
		mListener = null;
	}

	public DeleteMissCallAsyncTask(Context ctx, OnAsyncTaskListener<Integer> l) {
		super();
		mContext = ctx;
		mListener = l;
	}

	@Override
	protected Integer doInBackground(Long... params) {
		if (params == null || params.length == 0) {
			DebugLogs.e(TAG, "DeleteMissCallAsyncTask-> doInBackground, params is empty");
			// An empty execute() yields null, and onPostExecute still forwards it, so listeners
			// must accept a null result.
			return null;
		}
		CstMsgDBManager msgMgr = new CstMsgDBManager(mContext);
		long[] ids = new long[params.length];
		for (int i = 0; i < params.length; i++) {
			ids[i] = params[i].longValue();
		}
		int ret = msgMgr.deleteMissedCalls(ids);
		// Zero is only logged; it is still returned to the listener.
		if (0 == ret) {
			DebugLogs.e(TAG, "DeleteMissCallAsyncTask-> doInBackground, delete failed");
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onPostExcute(result);
		}
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onPreExcute();
		}
	}
}
