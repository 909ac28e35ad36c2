/*
 * Marks image and video messages as read in the background, then asks the registered refresh
 * listener to redraw. doInBackground calls read on each ImageMessage or VideoMessage in the first
 * list passed to execute, skips other types, and has MessageManager rebuild its list once
 * afterwards. onPostExecute calls deleteRefresh(null) on MessageRefreshManager's listener even
 * when the list was empty.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.MessageRefreshManager;
import com.org.wohome.library.message.MessageManager;

import java.util.LinkedList;

public class ReadMessagesAsyncTask extends AsyncTask<LinkedList<Message>, Void, Void> {
    private static final String TAG = "WoHome_Message";
    private Context mContext;

    public ReadMessagesAsyncTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPostExecute(Void result) {
        MessageRefreshManager.getInstance().getListener().deleteRefresh(null);
    }

    @Override
    protected Void doInBackground(LinkedList<Message>... params) {
        LinkedList<Message> linkedList = params[0];
        if (null != linkedList && !linkedList.isEmpty()) {
            DebugLogs.d(TAG, "ReadMessagesAsyncTask -> " + linkedList.toString());
            for (Message message : linkedList) {
                // Text and other message types keep their unread state.
                if (message instanceof ImageMessage || message instanceof VideoMessage) {
                    message.read();
                }
            }
            MessageManager.getInstance().initMessageList();
        } else {
            DebugLogs.d(TAG, "ReadMessagesAsyncTask -> linkedList is null ... ");
            return null;
        }
        return null;

    }
}
