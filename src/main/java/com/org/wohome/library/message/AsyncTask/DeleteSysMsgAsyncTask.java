/*
 * Deletes system-message records by id through CstMsgDBManager on a background thread and passes
 * the deleted count to an optional OnAsyncTaskListener. onPreExcute is called before the work and
 * onPostExcute with the result after it, both on the UI thread. The one-argument constructor
 * leaves the listener null, so neither callback fires.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.database.CstMsgDBManager;

/**
 * asyncTask for deleting SystemMessage entities
 */
public class DeleteSysMsgAsyncTask extends AsyncTask<Long, Integer, Integer> {
    private static final String TAG = "AsyncTask";
    private final Context mContext;
    private final OnAsyncTaskListener<Integer> mListener;

    /**
     * DeleteSysMsgAsyncTask
     * 
     * @param mContext
     *            the context
     */
    public DeleteSysMsgAsyncTask(Context mContext) {
        super();
        this.mContext = mContext;
        this.mListener = null;
    }

    /**
     * DeleteSysMsgAsyncTask
     * 
     * @param context
     *            the context
     * @param listener
     *            the async task listener
     */
    public DeleteSysMsgAsyncTask(Context context,
            OnAsyncTaskListener<Integer> listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(Long[] params) {
        if ((null != params) && (0 != params.length)) {
            CstMsgDBManager sDBManager = new CstMsgDBManager(mContext);
            // Boxed ids are unboxed into a long[] for deleteSystemMessages; for example,
            // execute(5L, 9L) yields {5, 9}.
            long[] ids = new long[params.length];
            for (int i = 0; i < params.length; i++) {
                ids[i] = params[i];
            }
            int result = sDBManager.deleteSystemMessages(ids);
            // A count of 0 is only logged; the listener still receives 0.
            if (0 == result) {
                DebugLogs.e(TAG, "DeleteSysMsgAsyncTask-> doInBackground, delete failed");
            }
            return result;
        } else {
            DebugLogs.e(TAG, "DeleteSysMsgAsyncTask-> doInBackground, params is empty");
            // With no ids the listener receives null instead of a count, so onPostExcute must
            // handle a null Integer.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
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
