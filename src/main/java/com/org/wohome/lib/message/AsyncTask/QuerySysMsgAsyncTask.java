/*
 * Fetches system messages through CstMsgDBManager.querySystemMessages on a worker thread and
 * returns the list to the listener on the UI thread, with onPreExcute fired first. It needs no
 * parameters, so callers start it with execute().
 */
package com.org.wohome.lib.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.lib.data.entity.SystemMessage;
import com.org.wohome.lib.message.database.CstMsgDBManager;

import java.util.List;

public class QuerySysMsgAsyncTask extends AsyncTask<Void, Integer, List<SystemMessage>> {
	@SuppressWarnings("unused")
	private static final String TAG = "AsyncTask";
	private final Context mContext;
	private final OnAsyncTaskListener<List<SystemMessage>> mListener;

	public QuerySysMsgAsyncTask(Context ctx, OnAsyncTaskListener<List<SystemMessage>> l) {
		super();
		mContext = ctx;
		mListener = l;
	}

	@Override
	protected List<SystemMessage> doInBackground(Void... params) {
		// Creating the manager here means it and its helper are built off the UI thread.
		CstMsgDBManager msgMgr = new CstMsgDBManager(mContext);
		return msgMgr.querySystemMessages();
	}

	@Override
	protected void onPostExecute(List<SystemMessage> result) {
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
