/*
 * Deletes missed-call records by id through CstMsgDBManager on a background thread and reports the
 * deleted count to an optional OnAsyncTaskListener. The listener's onPreExcute runs before the
 * work and its onPostExcute receives the result, both on the UI thread. With the one-argument
 * constructor both callbacks are skipped.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.database.CstMsgDBManager;

/**
 * asyncTask for deleting MissedCall entities
 */
public class DeleteMissCallAsyncTask extends AsyncTask<Long, Integer, Integer> {
    private static final String TAG = "AsyncTask";
    private final Context mContext;
    private final OnAsyncTaskListener<Integer> mListener;

    /**
     * DeleteMissCallAsyncTask
     * @param mContext the context
     */
    public DeleteMissCallAsyncTask(Context mContext) {
        super();
        this.mContext = mContext;
        this.mListener = null;
    }

    /**
     * DeleteMissCallAsyncTask
     * @param context the context
     * @param listener the async task listener
     */
    public DeleteMissCallAsyncTask(Context context,
            OnAsyncTaskListener<Integer> listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected Integer doInBackground(Long[] params) {
        if ((null != params) && (0 != params.length)) {
            CstMsgDBManager sDBManager = new CstMsgDBManager(mContext);
            // Boxed ids are unboxed into a long[] because deleteMissedCalls takes primitives; for
            // example, execute(3L, 7L) yields {3, 7}.
            long[] ids = new long[params.length];
            for (int i = 0; i < params.length; i++) {
                ids[i] = params[i];
            }
            int result = sDBManager.deleteMissedCalls(ids);
            // A result of 0 is logged as a failure but is still returned to the listener.
            if (0 == result) {
                DebugLogs.e(TAG, "DeleteMissCallAsyncTask-> doInBackground, delete failed");
            }
            return result;
        } else {
            DebugLogs.e(TAG, "DeleteMissCallAsyncTask-> doInBackground, params is empty");
            // Null or empty input returns null, so onPostExcute must accept a null Integer.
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
