/*
 * Reads all missed calls via CstMsgDBManager.queryMissedCalls on a background thread and delivers
 * the list to the listener's onPostExcute, after onPreExcute has run on the UI thread. Unlike the
 * insert and delete tasks, it takes no input and checks no arguments. This is the only
 * constructor, though a null listener is still tolerated.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.library.data.entity.MissedCall;
import com.org.wohome.library.message.database.CstMsgDBManager;

import java.util.List;

/**
 * asyncTask for querying MissedCall entities
 */
public class QueryMissCallAsyncTask extends
        AsyncTask<Void, Integer, List<MissedCall>> {
    private static final String TAG = "AsyncTask";
    private final Context mContext;
    private final OnAsyncTaskListener<List<MissedCall>> mListener;

    /**
     * QueryMissCallAsyncTask
     * 
     * @param context the context
     * @param listener the async task listener
     */
    public QueryMissCallAsyncTask(Context context,
            OnAsyncTaskListener<List<MissedCall>> listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected List<MissedCall> doInBackground(Void[] params) {
        // The manager is built on each run from the stored Context.
        CstMsgDBManager sDBManager = new CstMsgDBManager(mContext);
        return sDBManager.queryMissedCalls();
    }

    @Override
    protected void onPostExecute(List<MissedCall> result) {
        if (null != mListener) {
            mListener.onPostExcute(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (null != mListener) {
            mListener.onPreExcute();
        }
    }
}
