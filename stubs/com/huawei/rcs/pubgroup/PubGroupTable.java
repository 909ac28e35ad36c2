// Stand-in for the RCS SDK's PubGroupTable (not in the tree): the public groups, read from the group chat table.
package com.huawei.rcs.pubgroup;

import com.huawei.rcs.message.ChatGroupEntry;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupMessageTable;

/**
 * A public group is a stored group of group type 1 (what MessagingApi's public group receiver
 * creates).
 */
public class PubGroupTable {
    private static final PubGroupTable INSTANCE = new PubGroupTable();

    public static PubGroupTable getInstance() {
        return INSTANCE;
    }

    public boolean isGroupExist(String chatUri) {
        long threadId = GroupMessageTable.getGroupThreadIdByChatUri(null, chatUri);
        if (threadId <= 0) {
            return false;
        }
        ChatGroupEntry entry = GroupChatTable.getGroupChatEntryByThreadId(null, threadId);
        return entry != null && entry.getGroupType() == 1;
    }
}
