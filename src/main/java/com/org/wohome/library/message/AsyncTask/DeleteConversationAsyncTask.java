/*
 * Deletes a batch of conversations off the UI thread and then shows a confirmation toast.
 * doInBackground takes the first list passed to execute, removes each MessageConversation
 * outright, clears the messages of each GroupConversation, and skips nulls and other types. It
 * then asks MessageManager to rebuild its message list. onPostExecute runs on the UI thread and
 * shows the toast whether or not the list was empty, using the Context kept from the constructor.
 */
package com.org.wohome.library.message.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.MessageConversation;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.main.R;
import com.org.wohome.view.ToastStringHint;

import java.util.LinkedList;

public class DeleteConversationAsyncTask extends AsyncTask<LinkedList<Conversation>, Void, Void> {
    private static final String TAG = "WoHome_Message";
    private Context mContext;

    public DeleteConversationAsyncTask(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void onPostExecute(Void result) {
        showPopWindow(mContext.getString(R.string.conversation_delete_ok));
    }

    @Override
    protected Void doInBackground(LinkedList<Conversation>... params) {
        LinkedList<Conversation> conversationList = params[0];
        if (null != conversationList && !conversationList.isEmpty()) {
            DebugLogs.d(TAG, "DeleteConversationAsyncTask -> " + conversationList.toString());
            for (Conversation conversation : conversationList) {
                if (null != conversation) {
                    if (conversation instanceof MessageConversation) {
                        MessageConversation messageConversation = (MessageConversation) conversation;
                        messageConversation.remove();
                    } else if (conversation instanceof GroupConversation) {
                        GroupConversation groupConversation = (GroupConversation) conversation;
                        groupConversation.removeAllMessage();
                    }
                }
            }
            // The rebuild runs once, after all removals, so MessageManager sees the final state.
            MessageManager.getInstance().initMessageList();
        } else {
            DebugLogs.d(TAG, "DeleteConversationAsyncTask -> conversation List is null ... ");
            return null;
        }
        return null;
    }

    private void showPopWindow(String text) {
        ToastStringHint.makeText(text).show();
    }
}
