/*
 * Loads every system message through CstMsgDBManager.querySystemMessages on a background thread
 * and passes the list to the listener's onPostExcute, after onPreExcute has run on the UI thread.
 * It takes no arguments and performs no input check. A listener is required by the only
 * constructor, yet each callback still checks for null.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.library.data.entity.SystemMessage;
import com.org.wohome.library.message.database.CstMsgDBManager;

import java.util.List;

/**
 * asyncTask for querying SystemMessage entities
 */
public class QuerySysMsgAsyncTask extends
        AsyncTask<Void, Integer, List<SystemMessage>> {
    private static final String TAG = "AsyncTask";
    private final Context mContext;
    private final OnAsyncTaskListener<List<SystemMessage>> mListener;

    /**
     * QuerySysMsgAsyncTask
     * 
     * @param context the context
     * @param listener the async task listener
     */
    public QuerySysMsgAsyncTask(Context context,
            OnAsyncTaskListener<List<SystemMessage>> listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected List<SystemMessage> doInBackground(Void[] params) {
        // A fresh manager is created on each run from the stored Context.
        CstMsgDBManager sDBManager = new CstMsgDBManager(mContext);
        return sDBManager.querySystemMessages();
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
