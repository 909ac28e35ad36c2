/*
 * Inserts SystemMessage entities through CstMsgDBManager on a background thread and delivers the
 * list it returns to an optional OnAsyncTaskListener. The listener's onPreExcute runs first and
 * its onPostExcute receives the result, both on the UI thread. The one-argument constructor leaves
 * the listener null, so the result is dropped.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.library.data.entity.SystemMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.database.CstMsgDBManager;

import java.util.List;

/**
 * asyncTask for inserting SystemMessage entities
 */
public class InsertSysMsgAsyncTask extends
        AsyncTask<SystemMessage, Integer, List<SystemMessage>> {
    private static final String TAG = "AsyncTask";
    private final Context mContext;
    private final OnAsyncTaskListener<List<SystemMessage>> mListener;

    /**
     * InsertSysMsgAsyncTask
     * 
     * @param context
     *            the context
     */
    public InsertSysMsgAsyncTask(Context context) {
        super();
        this.mContext = context;
        this.mListener = null;
    }

    /**
     * InsertSysMsgAsyncTask
     * 
     * @param context
     *            the context
     * @param listener
     *            the async task listener
     */
    public InsertSysMsgAsyncTask(Context context,
            OnAsyncTaskListener<List<SystemMessage>> listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected List<SystemMessage> doInBackground(SystemMessage[] params) {
        if (null != params && 0 != params.length) {
            // A fresh manager is built on each run from the stored Context.
            CstMsgDBManager sDBManager = new CstMsgDBManager(mContext);
            // The entities go to insertSystemMessages unchanged, and the list it returns is what
            // the listener receives.
            return sDBManager.insertSystemMessages(params);
        } else {
            DebugLogs.e(TAG,
                    "InsertSysMsgAsyncTask-> doInBackground, params is empty");
            // An empty or null call yields null rather than an empty list, so onPostExcute must
            // handle null.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<SystemMessage> result) {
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
