/*
 * Inserts MissedCall entities through CstMsgDBManager off the UI thread and hands the list it
 * returns to an optional OnAsyncTaskListener. onPreExcute is called before the background work and
 * onPostExcute with the result after it, both on the UI thread. Without a listener the task runs
 * without reporting anything.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.library.data.entity.MissedCall;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.database.CstMsgDBManager;

import java.util.List;

/**
 * asyncTask for inserting MissedCall entities
 */
public class InsertMissCallAsyncTask extends
        AsyncTask<MissedCall, Integer, List<MissedCall>> {
    private static final String TAG = "AsyncTask";
    private final Context mContext;
    private final OnAsyncTaskListener<List<MissedCall>> mListener;

    /**
     * InsertMissCallAsyncTask
     * 
     * @param context
     *            the context
     */
    public InsertMissCallAsyncTask(Context context) {
        super();
        this.mContext = context;
        this.mListener = null;
    }

    /**
     * InsertMissCallAsyncTask
     * 
     * @param context
     *            the context
     * @param listener
     *            the async task listener
     */
    public InsertMissCallAsyncTask(Context context,
            OnAsyncTaskListener<List<MissedCall>> listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected List<MissedCall> doInBackground(MissedCall[] params) {
        if ((null != params) && (0 != params.length)) {
            // A new CstMsgDBManager is created for each run, using the Context from the
            // constructor.
            CstMsgDBManager sDBManager = new CstMsgDBManager(mContext);
            // The varargs array is passed straight to insertMissedCalls, and the list it returns
            // becomes the listener's result.
            return sDBManager.insertMissedCalls(params);
        } else {
            DebugLogs.e(TAG,
                    "InsertMissCallAsyncTask-> doInBackground, params is empty");
            // When called with no entities, the listener gets null rather than an empty list.
            return null;
        }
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
