// Stand-in for the RCS SDK's ConversationEntry (not in the tree): the message count of one thread.
package com.huawei.rcs.message;

import android.content.Context;

/**
 * The number of messages stored in one thread.
 */
public class ConversationEntry {
    private long threadId;

    private int messageCount;

    public ConversationEntry(Context context) {
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
