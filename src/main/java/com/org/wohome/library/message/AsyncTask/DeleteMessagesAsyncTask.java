/*
 * Deletes image and video messages in the background, then refreshes the listening view and shows
 * a confirmation toast. doInBackground walks the first list passed to execute, calls remove on
 * each ImageMessage or VideoMessage and skips other types, then has MessageManager rebuild its
 * list once. onPostExecute runs on the UI thread and calls deleteRefresh(null) on the listener
 * held by MessageRefreshManager before showing the toast. Both steps run even when the list was
 * empty.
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
import com.org.wohome.main.R;
import com.org.wohome.view.ToastStringHint;

import java.io.File;
import java.util.LinkedList;

public class DeleteMessagesAsyncTask extends AsyncTask<LinkedList<Message>, Void, Void> {
    private static final String TAG = "WoHome_Message";
    private Context mContext;

    public DeleteMessagesAsyncTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The refresh runs before the toast, and both run on the UI thread after the background
        // work has finished.
        MessageRefreshManager.getInstance().getListener().deleteRefresh(null);
        showPopWindow(mContext.getString(R.string.message_delete_ok));
    }

    @Override
    protected Void doInBackground(LinkedList<Message>... params) {
        LinkedList<Message> linkedList = params[0];
        if (null != linkedList && !linkedList.isEmpty()) {
            DebugLogs.d(TAG, "DeleteMessagesAsyncTask -> " + linkedList.toString());
            for (Message message : linkedList) {
                // Only image and video messages are removed; text and other types in the list
                // stay.
                if (message instanceof ImageMessage || message instanceof VideoMessage) {
                    String path = "";
                    if (message instanceof ImageMessage) {
                        path = ((ImageMessage) message).getFileName();
                    } else if (message instanceof VideoMessage) {
                        path = ((VideoMessage) message).getFileName();
                    }
                    File file = new File(path);
                    String fileName = file.getName();
                    message.remove();
                }
            }
            // The list rebuild happens once, after every removal in the loop.
            MessageManager.getInstance().initMessageList();
        } else {
            DebugLogs.d(TAG, "DeleteMessagesAsyncTask -> linkedList is null ... ");
            return null;
        }
        return null;

    }

    /**
     * Builds a label from the message's chat type and key id with no separators between the parts;
     * for chat type 1 and key id 42 it returns "type:1id:42icon".
     */
    public String getVideoTypeDes(Message message) {
        StringBuilder sb = new StringBuilder();
        String chatTypeStr = "";
        String idStr = "";
        chatTypeStr = "type:";
        sb.append(chatTypeStr);
        sb.append(message.getChatType());

        idStr = "id:";
        sb.append(idStr);
        sb.append(message.getKeyId());
        sb.append("icon");
        return sb.toString();
    }

    /**
     * show popWindow
     *
     * @param text the text which show in the popWindow
     */
    private void showPopWindow(String text) {
        ToastStringHint.makeText(text).show();
    }
}
