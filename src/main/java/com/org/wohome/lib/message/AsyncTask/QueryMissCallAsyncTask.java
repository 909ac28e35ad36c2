/*
 * Loads missed calls through CstMsgDBManager.queryMissedCalls on a worker thread and delivers the
 * list to the listener on the UI thread. The task takes no arguments, so it is started with
 * execute().
 */
package com.org.wohome.lib.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.lib.data.entity.MissedCall;
import com.org.wohome.lib.message.database.CstMsgDBManager;

import java.util.List;

public class QueryMissCallAsyncTask extends AsyncTask<Void, Integer, List<MissedCall>> {
	@SuppressWarnings("unused")
	private static final String TAG = "AsyncTask";
	private final Context mContext;
	/**
	 * Required by the only constructor, yet still null-checked, so passing null simply discards
	 * the result.
	 */
	private final OnAsyncTaskListener<List<MissedCall>> mListener;

	public QueryMissCallAsyncTask(Context ctx, OnAsyncTaskListener<List<MissedCall>> l) {
		super();
		mContext = ctx;
		mListener = l;
	}

	@Override
	protected List<MissedCall> doInBackground(Void... params) {
		CstMsgDBManager msgMgr = new CstMsgDBManager(mContext);
		return msgMgr.queryMissedCalls();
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
