/*
 * Inserts system messages on a worker thread and hands the list returned by
 * CstMsgDBManager.insertSystemMessages to an optional listener. The listener hears onPreExcute on
 * the UI thread before the insert and onPostExcute on the UI thread after it.
 */
package com.org.wohome.lib.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.lib.data.entity.SystemMessage;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.message.database.CstMsgDBManager;

import java.util.List;

public class InsertSysMsgAsyncTask extends AsyncTask<SystemMessage, Integer, List<SystemMessage>> {
	private static final String TAG = "AsyncTask";
	private final Context mContext;
	/**
	 * Left null by the single-argument constructor, which turns both callbacks into no-ops.
	 */
	private final OnAsyncTaskListener<List<SystemMessage>> mListener;

	public InsertSysMsgAsyncTask(Context ctx) {
		super();
		mContext = ctx;
		mListener = null;
	}

	public InsertSysMsgAsyncTask(Context ctx, OnAsyncTaskListener<List<SystemMessage>> l) {
		super();
		mContext = ctx;
		mListener = l;
	}

	@Override
	protected List<SystemMessage> doInBackground(SystemMessage... params) {
		List<SystemMessage> insertedMsgs = null;
		if (params == null || params.length == 0) {
			DebugLogs.e(TAG, "InsertSysMsgAsyncTask-> doInBackground, params is empty");
			// A null or empty argument array skips the manager entirely and reports null to the
			// listener.
			return insertedMsgs;
		}
		CstMsgDBManager msgMgr = new CstMsgDBManager(mContext);
		insertedMsgs = msgMgr.insertSystemMessages(params);
		return insertedMsgs;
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
