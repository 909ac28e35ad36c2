/*
 * Inserts missed calls on a worker thread and passes the list returned by
 * CstMsgDBManager.insertMissedCalls to an optional listener. onPreExecute and onPostExecute run on
 * the UI thread around the background insert, and both notify the listener only when one was
 * supplied.
 */
package com.org.wohome.lib.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.lib.data.entity.MissedCall;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.database.CstMsgDBManager;

import java.util.List;

public class InsertMissCallAsyncTask extends AsyncTask<MissedCall, Integer, List<MissedCall>> {
	private static final String TAG = "AsyncTask";
	private final Context mContext;
	private final OnAsyncTaskListener<List<MissedCall>> mListener;

	public InsertMissCallAsyncTask(Context ctx) {
		super();
		mContext = ctx;
		mListener = null;
	}

	public InsertMissCallAsyncTask(Context ctx, OnAsyncTaskListener<List<MissedCall>> l) {
		super();
		mContext = ctx;
		mListener = l;
	}

	@Override
	protected List<MissedCall> doInBackground(MissedCall... params) {
		List<MissedCall> insertedCalls = null;
		if (params == null || params.length == 0) {
			DebugLogs.e(TAG, "InsertMissCallAsyncTask-> doInBackground, params is empty");
			// With no calls to insert, no manager is created and the listener receives null.
			return insertedCalls;
		}
		// The manager is built for each run, on the worker thread, from the stored context.
		CstMsgDBManager msgMgr = new CstMsgDBManager(mContext);
		insertedCalls = msgMgr.insertMissedCalls(params);
		return insertedCalls;
	}

	@Override
	protected void onPostExecute(List<MissedCall> result) {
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
