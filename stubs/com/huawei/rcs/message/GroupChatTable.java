// Stand-in for the RCS SDK's GroupChatTable (not in the tree): the group, mass and custom conversations (table rcs_groups of the message provider).
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

import java.util.HashMap;

/**
 * One row per group, mass or custom conversation; thread_id is the conversation's id (the row id
 * once reset). owner_addr is the local user the row belongs to (for custom entries the number).
 * chat_type 2 marks group and mass rows, 4 custom entries. Methods without a resolver use
 * MessageTable's.
 */
public class GroupChatTable {
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "rcs_groups");

    private static final int CHAT_TYPE_GROUP = 2;

    private static final int CHAT_TYPE_CUSTOM = 4;

    public static Uri addExtChatGroupEntry(ContentResolver cr, String ownerAddr, long threadId, long scGroupId,
            String globalGroupId, String chatUri, long date, String name, String subject, int type, int status,
            int isSavedToContact, int isDispInChatList, String conversationId, String contributionId,
            String replyToContributionId, int groupType) {
        ContentValues values = new ContentValues(18);
        values.put("owner_addr", ownerAddr);
        values.put("thread_id", Long.valueOf(threadId));
        values.put("sc_group_id", Long.valueOf(scGroupId));
        values.put("global_group_id", globalGroupId);
        values.put("chat_uri", chatUri);
        values.put("date", Long.valueOf(date));
        values.put("name", name);
        values.put("subject", subject);
        values.put("type", Integer.valueOf(type));
        values.put("status", Integer.valueOf(status));
        values.put("chat_type", Integer.valueOf(CHAT_TYPE_GROUP));
        values.put("is_saved_to_contact", Integer.valueOf(isSavedToContact));
        values.put("is_disp_in_chat_list", Integer.valueOf(isDispInChatList));
        values.put("conversation_id", conversationId);
        values.put("contribution_id", contributionId);
        values.put("reply_to_contribution_id", replyToContributionId);
        values.put("group_type", Integer.valueOf(groupType));
        return cr.insert(CONTENT_URI, values);
    }

    /**
     * A custom conversation: a number with a display name.
     */
    public static Uri addExtChatCustomEntry(ContentResolver cr, String number, long threadId, long date,
            String displayName, int type, int status) {
        ContentValues values = new ContentValues(7);
        values.put("owner_addr", number);
        values.put("thread_id", Long.valueOf(threadId));
        values.put("date", Long.valueOf(date));
        values.put("name", displayName);
        values.put("type", Integer.valueOf(type));
        values.put("status", Integer.valueOf(status));
        values.put("chat_type", Integer.valueOf(CHAT_TYPE_CUSTOM));
        return cr.insert(CONTENT_URI, values);
    }

    public static int updateCustomEntry(ContentResolver cr, String number, long threadId, long date,
            String displayName, int type, int status) {
        ContentValues values = new ContentValues(5);
        values.put("owner_addr", number);
        values.put("date", Long.valueOf(date));
        values.put("name", displayName);
        values.put("type", Integer.valueOf(type));
        values.put("status", Integer.valueOf(status));
        return cr.update(CONTENT_URI, values, "thread_id=? AND chat_type=?",
                new String[] { String.valueOf(threadId), String.valueOf(CHAT_TYPE_CUSTOM) });
    }

    /**
     * The custom entries of this number, or all of them when number is null.
     */
    public static Cursor queryCustomEntry(ContentResolver cr, String number) {
        if (number == null) {
            return cr.query(CONTENT_URI, null, "chat_type=?", new String[] { String.valueOf(CHAT_TYPE_CUSTOM) },
                    "date DESC");
        }
        return cr.query(CONTENT_URI, null, "chat_type=? AND owner_addr=?",
                new String[] { String.valueOf(CHAT_TYPE_CUSTOM), number }, "date DESC");
    }

    public static int deleteByThreadId(ContentResolver cr, long threadId) {
        return cr.delete(CONTENT_URI, "thread_id=?", args(threadId));
    }

    /**
     * The groups shown in the chat list, by thread id.
     */
    public static HashMap<Long, ChatGroupEntry> getAllGroupInfoDispInChatList() {
        return entries("is_disp_in_chat_list=1");
    }

    /**
     * The groups saved to the contacts, by thread id.
     */
    public static HashMap<Long, ChatGroupEntry> getAllGroupInfoSaveInContact() {
        return entries("is_saved_to_contact=1");
    }

    public static String getChatGroupNameByThreadId(Context context, long threadId) {
        ChatGroupEntry entry = getGroupChatEntryByThreadId(context, threadId);
        return (entry == null) ? null : entry.getName();
    }

    /**
     * The group of this thread, or null; a null context means MessageTable's resolver.
     */
    public static ChatGroupEntry getGroupChatEntryByThreadId(Context context, long threadId) {
        ContentResolver cr = (context == null) ? MessageTable.mContentResolver : context.getContentResolver();
        Cursor cursor = queryByThreadId(cr, threadId);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? entry(cr, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static Cursor queryByChatUri(ContentResolver cr, String chatUri) {
        return cr.query(CONTENT_URI, null, "chat_uri=?", new String[] { chatUri }, null);
    }

    public static Cursor queryByConversationId(ContentResolver cr, String conversationId, String ownerAddr) {
        return cr.query(CONTENT_URI, null, "conversation_id=? AND owner_addr=?",
                new String[] { conversationId, ownerAddr }, null);
    }

    public static Cursor queryByGlobalGroupId(ContentResolver cr, String globalGroupId, String ownerAddr) {
        return cr.query(CONTENT_URI, null, "global_group_id=? AND owner_addr=?",
                new String[] { globalGroupId, ownerAddr }, null);
    }

    public static Cursor queryByGroupName(ContentResolver cr, String name) {
        return cr.query(CONTENT_URI, null, "name=?", new String[] { name }, null);
    }

    public static Cursor queryByScGroupId(ContentResolver cr, long scGroupId) {
        return cr.query(CONTENT_URI, null, "sc_group_id=?", args(scGroupId), null);
    }

    public static Cursor queryByThreadId(ContentResolver cr, long threadId) {
        return cr.query(CONTENT_URI, null, "thread_id=?", args(threadId), null);
    }

    public static int UpdateOwnerByChatUri(ContentResolver cr, String chatUri, String ownerAddr) {
        ContentValues values = new ContentValues(1);
        values.put("owner_addr", ownerAddr);
        return cr.update(CONTENT_URI, values, "chat_uri=?", new String[] { chatUri });
    }

    public static int udpateChatGroupChairMan(ContentResolver cr, long threadId, String chairMan) {
        return update(cr, threadId, "chair_man", chairMan);
    }

    public static int udpateChatGroupIsDispInChatList(ContentResolver cr, long threadId, int isDispInChatList) {
        return update(cr, threadId, "is_disp_in_chat_list", Integer.valueOf(isDispInChatList));
    }

    public static int udpateChatGroupIsSavedToContact(ContentResolver cr, long threadId, int isSavedToContact) {
        return update(cr, threadId, "is_saved_to_contact", Integer.valueOf(isSavedToContact));
    }

    public static int udpateChatGroupMyDispName(ContentResolver cr, long threadId, String myDisplayName) {
        return update(cr, threadId, "my_display_name", myDisplayName);
    }

    public static int udpateChatGroupStatus(ContentResolver cr, long threadId, int status) {
        return update(cr, threadId, "status", Integer.valueOf(status));
    }

    public static int udpateChatGroupSubject(ContentResolver cr, long threadId, String subject) {
        return update(cr, threadId, "subject", subject);
    }

    public static int udpateServerChatGroupSubject(ContentResolver cr, long threadId, String serverSubject) {
        return update(cr, threadId, "server_subject", serverSubject);
    }

    public static int udpateContributionId(ContentResolver cr, long threadId, String contributionId) {
        return update(cr, threadId, "contribution_id", contributionId);
    }

    public static int udpateConversationId(ContentResolver cr, long threadId, String conversationId) {
        return update(cr, threadId, "conversation_id", conversationId);
    }

    public static int udpateReplyToContributionId(ContentResolver cr, long threadId, String replyToContributionId) {
        return update(cr, threadId, "reply_to_contribution_id", replyToContributionId);
    }

    public static int udpateGroupChatUri(ContentResolver cr, long threadId, String chatUri) {
        return update(cr, threadId, "chat_uri", chatUri);
    }

    public static int udpateGroupName(ContentResolver cr, long threadId, String name) {
        return update(cr, threadId, "name", name);
    }

    public static int udpateScGroupId(ContentResolver cr, long threadId, long scGroupId) {
        return update(cr, threadId, "sc_group_id", Long.valueOf(scGroupId));
    }

    public static int udpateGlobalGroupId(ContentResolver cr, long threadId, String globalGroupId, String chatUri) {
        ContentValues values = new ContentValues(2);
        values.put("global_group_id", globalGroupId);
        values.put("chat_uri", chatUri);
        return cr.update(CONTENT_URI, values, "thread_id=?", args(threadId));
    }

    /**
     * Gives the row recordId the thread id threadId.
     */
    public static int udpateThreadId(ContentResolver cr, long recordId, long threadId) {
        ContentValues values = new ContentValues(1);
        values.put("thread_id", Long.valueOf(threadId));
        return cr.update(CONTENT_URI, values, "_id=?", args(recordId));
    }

    private static int update(ContentResolver cr, long threadId, String column, Object value) {
        ContentValues values = new ContentValues(1);
        values.putObject(column, value);
        return cr.update(CONTENT_URI, values, "thread_id=?", args(threadId));
    }

    private static HashMap<Long, ChatGroupEntry> entries(String where) {
        ContentResolver cr = MessageTable.mContentResolver;
        HashMap<Long, ChatGroupEntry> entries = new HashMap<Long, ChatGroupEntry>();
        Cursor cursor = cr.query(CONTENT_URI, null, where + " AND chat_type=?",
                new String[] { String.valueOf(CHAT_TYPE_GROUP) }, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ChatGroupEntry entry = entry(cr, cursor);
                    entries.put(Long.valueOf(entry.getThreadId()), entry);
                }
            } finally {
                cursor.close();
            }
        }
        return entries;
    }

    /**
     * The entry of the cursor's row, with the number of members of its thread.
     */
    private static ChatGroupEntry entry(ContentResolver cr, Cursor c) {
        ChatGroupEntry entry = new ChatGroupEntry();
        entry.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
        entry.setThreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        entry.setScGroupId(c.getLong(c.getColumnIndexOrThrow("sc_group_id")));
        entry.setGlobalGroupId(c.getString(c.getColumnIndexOrThrow("global_group_id")));
        entry.setChatUri(c.getString(c.getColumnIndexOrThrow("chat_uri")));
        entry.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
        entry.setName(c.getString(c.getColumnIndexOrThrow("name")));
        entry.setMyDispName(c.getString(c.getColumnIndexOrThrow("my_display_name")));
        entry.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        entry.setServerSubject(c.getString(c.getColumnIndexOrThrow("server_subject")));
        entry.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        entry.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        entry.setOwnerAddr(c.getString(c.getColumnIndexOrThrow("owner_addr")));
        entry.setChairMan(c.getString(c.getColumnIndexOrThrow("chair_man")));
        entry.setChatType(c.getInt(c.getColumnIndexOrThrow("chat_type")));
        entry.setIsSavedToContact(c.getInt(c.getColumnIndexOrThrow("is_saved_to_contact")));
        entry.setIsDispInChatList(c.getInt(c.getColumnIndexOrThrow("is_disp_in_chat_list")));
        entry.setConversationId(c.getString(c.getColumnIndexOrThrow("conversation_id")));
        entry.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        entry.setReplyToContributionId(c.getString(c.getColumnIndexOrThrow("reply_to_contribution_id")));
        entry.setReplyTo(c.getString(c.getColumnIndexOrThrow("reply_to")));
        // Restored tables (RcsProviderHelper.onResume) have no group_type column.
        int groupType = c.getColumnIndex("group_type");
        if (groupType >= 0) {
            entry.setGroupType(c.getInt(groupType));
        }
        Cursor members = ChatMemberTable.queryByThreadId(cr, entry.getThreadId());
        if (members != null) {
            entry.setMemberCount(members.getCount());
            members.close();
        }
        return entry;
    }

    private static String[] args(long value) {
        return new String[] { String.valueOf(value) };
    }
}
