/*
 * Accepts incoming image and video messages on a background thread from a list handed to execute.
 * doInBackground logs the list and calls accept on each element that is an ImageMessage or
 * VideoMessage, passing over other message types. Nothing is returned and onPostExecute does
 * nothing.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.VideoMessage;
import com.org.wohome.library.logs.DebugLogs;

import java.util.LinkedList;

public class AcceptMessagesAsyncTask extends AsyncTask<LinkedList<Message>, Void, Void> {
    private static final String TAG = "WoHome_Message";
    private Context mContext;

    public AcceptMessagesAsyncTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPostExecute(Void result) {

    }

    @Override
    protected Void doInBackground(LinkedList<Message>... params) {
        // Only the first list is read; extra arguments to execute are ignored.
        LinkedList<Message> linkedList = params[0];
        if (null != linkedList && !linkedList.isEmpty()) {
            DebugLogs.d(TAG, "AcceptMessagesAsyncTask -> " + linkedList.toString());
            for (Message message : linkedList) {
                if (message instanceof ImageMessage || message instanceof VideoMessage) {
                    FileMessage fileMessage = (FileMessage) message;
                    fileMessage.accept();
                }
            }
        } else {
            DebugLogs.d(TAG, "AcceptMessagesAsyncTask -> linkedList is null ... ");
        }
        return null;
    }
}
