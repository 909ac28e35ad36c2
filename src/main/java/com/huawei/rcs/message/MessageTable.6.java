package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MessageTable {
    private static Logger logger = Logger.getLogger(MessageTable.TAG);
    
    /**
     * These are static and shared by all instances. Only the static
     * markAllSendingGroupMessageStatusAsFailed checks for null.
     */
    static ContentResolver mContentResolver = null;
    static Context mContext = null;

    /**
     * Only the first matching row is used. Returns null when there is no row or any exception
     * occurs.
     */
    public ChatGroupEntry getChatGroupEntryConversationId(String conversationId) {
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByConversationId(mContentResolver, conversationId, getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null)
                c.close();
        }
        logger.info("getChatGroupEntryConversationId info = " + info);
        return info;
    }

    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByChatUri(mContentResolver, chatUri);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null)
                c.close();
        }
        return info;
    }

    public ChatGroupEntry getChatGroupEntryByScGroupId(long scGroupId) {
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByScGroupId(mContentResolver, scGroupId);
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByScGroupId", e);
        } finally {
            if (c != null)
                c.close();
        }
        return info;
    }
    
    public List<ChatMemberEntry> getGroupMemberListByThreadId(long lthread_id, int recipientslength) {
        return com.huawei.rcs.message.GroupMessageTable.getGroupMemberListByThreadId(mContext, lthread_id, recipientslength);
    }

    /**
     * getColumnIndexOrThrow throws if a column is absent. The callers catch that and return null.
     */
    private void fillSingleChatGroupEntry(Cursor c, ChatGroupEntry info) {
        info.setRecordId(c.getLong(c.getColumnIndexOrThrow("_id")));
        info.setThreadId(c.getLong(c.getColumnIndexOrThrow("thread_id")));
        info.setScGroupId(c.getLong(c.getColumnIndexOrThrow("sc_group_id")));
        info.setName(c.getString(c.getColumnIndexOrThrow("name")));
        info.setOwnerAddr(c.getString(c.getColumnIndexOrThrow("owner_addr")));
        info.setMyDispName(c.getString(c.getColumnIndexOrThrow("my_display_name")));
        info.setChairMan(c.getString(c.getColumnIndexOrThrow("chair_man")));
        info.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        info.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        info.setGlobalGroupId(c.getString(c.getColumnIndexOrThrow("global_group_id")));
        info.setChatUri(c.getString(c.getColumnIndexOrThrow("chat_uri")));
        info.setSubject(c.getString(c.getColumnIndexOrThrow("subject")));
        info.setServerSubject(c.getString(c.getColumnIndexOrThrow("server_subject")));
        info.setIsSavedToContact(c.getInt(c.getColumnIndexOrThrow("is_saved_to_contact")));
        info.setIsDispInChatList(c.getInt(c.getColumnIndexOrThrow("is_disp_in_chat_list")));
        info.setConversationId(c.getString(c.getColumnIndexOrThrow("conversation_id")));
        info.setContributionId(c.getString(c.getColumnIndexOrThrow("contribution_id")));
        info.setReplyToContributionId(c.getString(c.getColumnIndexOrThrow("reply_to_contribution_id")));
    }

    public boolean markChatGroupStatusAsReady(long lthread_id) {
        // Writes status code 1, the same as updateChatGroupStatus(id, 1).
        int count = GroupChatTable.udpateChatGroupStatus(mContentResolver, lthread_id, 1);
        return count > 0;
    }

    public boolean markChatGroupStatusAsEnd(long lthread_id) {
        // Writes status code 3, the same as updateChatGroupStatus(id, 3).
        int count = GroupChatTable.udpateChatGroupStatus(mContentResolver, lthread_id, 3);
        return count > 0;
    }

    public boolean updateChatGroupStatus(long lthread_id, int status) {
        int count = GroupChatTable.udpateChatGroupStatus(mContentResolver, lthread_id, status);
        logger.debug("updateChatGroupStatus status = " + status + " threadId = " + lthread_id + " count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupChairMan(long lthread_id, String chainman) {
        int count = GroupChatTable.udpateChatGroupChairMan(mContentResolver, lthread_id, chainman);
        logger.debug("updateChatGroupChairMan chairMan = " + chainman + " threadId = " + lthread_id + " count = " + count);
        return count > 0;
    }

    public boolean updateChatGroupIsSavedToContact(long lthread_id, int issavedtocontact) {
        int count = GroupChatTable.udpateChatGroupIsSavedToContact(mContentResolver, lthread_id, issavedtocontact);
        logger.debug("updateChatGroupIsSavedToContact threadId = " + lthread_id + " isSavedToContact = " + issavedtocontact);
        if (count > 0) {
            // Listeners are told only when at least one row changed.
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }
        return count > 0;
    }
    
    public boolean updateChatGroupIsDispInChatList(long lthread_id, int isdispinchatlist) {
        int count = GroupChatTable.udpateChatGroupIsDispInChatList(mContentResolver, lthread_id, isdispinchatlist);
        logger.debug("updateChatGroupIsDispInChatList threadId = " + lthread_id + " isDispInChatList = " + isdispinchatlist);
        return count > 0;
    }
    
    public int updateChatGroupOwnerByChatUri(String chaturi,  String Owner) {
        int ret = GroupChatTable.UpdateOwnerByChatUri(mContentResolver, chaturi, Owner);
        logger.debug("updateChatGroupOwnerByChatUri chatUri = " + chaturi + " Owner = " + Owner);
        return ret;
    }
    
    public List<PeerInfo> updateSingleGroupMemberNickName(long lthread_id, String address, String nickname) {
        HashMap<String, ChatMemberEntry> memberHash = MessageTable.getInstance().getGroupMemberHashByThreadId(lthread_id);
        List<PeerInfo> partpDispChgList = new ArrayList<PeerInfo>();
        String userNum = SysApi.PhoneUtils.getOnlyUri(address);
        // Returns null in every no-change case. A one-element list is returned only when the
        // nickname differs.
        if (!memberHash.containsKey(userNum)) {
            logger.debug("updateSingleGroupMemberNickName memberHash is not contain key = " + userNum + ".");
            return null;
        }
        // Removing from the map only affects this local copy, not stored members.
        ChatMemberEntry member = memberHash.remove(userNum);
        if(null == member){
            logger.debug("updateSingleGroupMemberNickName member is null with key = " + userNum + ".");
            return null;
        }
        // An empty nickname never replaces the stored one.
        if(TextUtils.isEmpty(nickname)) {
            return null;
        }
        if(TextUtils.equals(nickname, member.getNickName())){
            return null;
        } else {
            logger.debug("updateSingleGroupMemberNickName nickName = " + nickname + " oldDispName = " + member.getNickName() + " address = " + address);
            PeerInfo peerInfo = new PeerInfo(nickname, address);
            partpDispChgList.add(peerInfo);
            // The list is returned whatever row count this update reports.
            MessageTable.getInstance().udpateChatMemberDisplayName(member.getRecordId(), nickname);
            return partpDispChgList;
        }
    }

    public boolean markGroupMessageStatus(long messageRecordId, int status) {
        int count = GroupMessageTable.udpateGroupMessageStatus(mContentResolver, messageRecordId, status);
        logger.debug("markGroupMessageStatus status = " + status + " msgId = " + messageRecordId + " count = " + count);
        return count > 0;
    }
    
    public int getGroupServiceKind(long messageRecordId) {
        int serviceKind = GroupMessageTable.getGroupServiceKindByMsgId(mContentResolver, messageRecordId);
        logger.debug("getGroupServiceKindByMsgId msgId = " + messageRecordId + " serviceKind = " + serviceKind);
        return serviceKind;
    }
    
    public boolean markGroupMessageDataTime(long messageRecordId, long datetime) {
        int count = GroupMessageTable.udpateGroupMessageDateTime(mContentResolver, messageRecordId, datetime);
        logger.debug("markGroupMessageDataTime datetime = " + datetime + " msgId = " + messageRecordId + " count = " + count);
        return count > 0;
    }
    
    public boolean markSendingGroupMessageStatusAsFailed(long messageRecordId) {
        return GroupMessageTable.markSendingMessageStatusAsFailed(mContentResolver, messageRecordId);
    }
    
    public boolean markAllSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver, thread_id);
    }
    
    public boolean markAllOutboxSendingGroupMessageStatusAsFailed(long thread_id) {
        return GroupMessageTable.markAllOutboxSendingMessageStatusAsFailed(mContentResolver, thread_id);
    }
    
    public static boolean markAllSendingGroupMessageStatusAsFailed() {
        // Reports false until the resolver has been set.
        if(null == mContentResolver) {
            return false;
        }
        return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver);
    }
    
    public boolean markGroupMessageOprateCode(long messageRecordId, int oprateCode) {
        return GroupMessageTable.markMessageOprateCode(mContentResolver, messageRecordId, oprateCode);
    }

    /**
     * Deletes members, the group row, file transfers (kind 2) and messages, in that order. The
     * result reflects only the message deletion, so it is false for a group with no messages.
     */
    public boolean deleteGroupChatAllByThreadId(long lthread_id) {
        com.huawei.rcs.message.ChatMemberTable.deleteByThreadId(mContentResolver, lthread_id);
        GroupChatTable.deleteByThreadId(mContentResolver, lthread_id);
        com.huawei.rcs.message.FileTransferTable.deleteByThreadId(mContentResolver, lthread_id, 2);
        int count = com.huawei.rcs.message.GroupMessageTable.deleteByThreadId(mContentResolver, lthread_id);
        return count > 0;
    }
    
    public boolean deleteSingleChatConversationByThreadId(long lthread_id) {
        int count = SingleChatTable.deleteByThreadId(mContentResolver, lthread_id);
        logger.debug("deleteSingleChatConversationByThreadId threadId = " + lthread_id + " count = " + count);
        return count > 0;
    }
    
    public int clearGroupChatHistory(long lthread_id) {
        com.huawei.rcs.message.FileTransferTable.deleteByThreadId(mContentResolver, lthread_id, 2);
        // Only history is removed; members and the group row stay.
        int ret = com.huawei.rcs.message.GroupMessageTable.deleteByThreadId(mContentResolver, lthread_id);
        return ret;
    }

    public long addGroupChatMember(long thread_id, String name, String address, int partpStatus, int partpRole) {
        // The second table argument is always 0L here.
        Uri uri = com.huawei.rcs.message.ChatMemberTable.addChatMember(mContentResolver, thread_id, 0L, name, address, partpRole, partpStatus);
        if (null == uri)
            return -1;
        // The new row id is taken from the last Uri segment. A null Uri returns -1; a non-numeric
        // segment throws NumberFormatException.
        String id = uri.getLastPathSegment();
        return Long.parseLong(id);
    }
    
    public boolean updateGroupChatMemberStatus(long id, int status) {
        int count = ChatMemberTable.udpateChatMemberStatus(mContentResolver, id, status);
        logger.debug("updateGroupChatMemberStatus count = " + count + " status = " + status);
        return count > 0;
    }

    public boolean udpateChatMemberDisplayName(long id, String DisplayName) {
        int count = ChatMemberTable.udpateChatMemberDisplayName(mContentResolver, id, DisplayName);
        logger.debug("udpateChatMemberDisplayName count = " + count + " displayname = " + DisplayName);
        return count > 0;
    }
    
    public boolean updateGroupChatMemberRole(long id, int status) {
        int count = ChatMemberTable.udpateChatMemberRole(mContentResolver, id, status);
        return count > 0;
    }

    public boolean removeGroupChatMember(long thread_id, long id) {
        int count = ChatMemberTable.deleteMemberByRecordId(mContentResolver, thread_id, id);
        logger.debug("removeGroupChatMember count = " + count + " recordId = " + id);
        return count > 0;
    }
    
    public HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(long thread_id) {
        return com.huawei.rcs.message.GroupMessageTable.getGroupMemberHashByThreadId(mContentResolver, thread_id);
    }

    public static Cursor gatherAllMessagesInCursor(Context context, long thread_id, int limit) {
        String orderBy = "date";
        // A limit below 1 returns all rows oldest first. Otherwise it returns the newest rows,
        // e.g. limit 20 gives "date DESC LIMIT 20".
        if (limit < 1)
            orderBy += " ASC";
        else
            orderBy += " DESC LIMIT " + limit;

        // Rows with type 3 are excluded.
        Cursor cusor = gatherMessagesInCursor(context, thread_id, "type!='3'", orderBy);
        return cusor;
    }

    public static Cursor gatherAllMessagesInCursorByPhoneNumber(Context context, String address) {
        Cursor cusor = gatherMessagesInCursor(context, getConversationIdByAddress(address), "type!='3'", "date ASC");
        return cusor;
    }

    private static Cursor searchTextMessagesInCursor(Context context, String search) {
        Cursor cusor = null;
        // A null search yields a null cursor, which callers check before reading.
        if (search != null) {
            // Replace the escape character "/" first, so the slashes added for "[", "%", "_" and
            // "^" are not doubled again. Doubling "'" keeps the term inside the SQL string
            // literal. Example: "50%_a" becomes "50/%/_a", which matches only that literal text.
            search = search.replace("/", "//").replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");

            // Rows whose service_center is one of the rcs.* media kinds are left out. NULL
            // service_center has to be allowed explicitly, because "!=" against NULL is never true
            // in SQL.
            String where = "body" + " LIKE '%" + search + "%' ESCAPE '/' AND ((service_center != 'rcs.image' and service_center != 'rcs.ptt' and service_center != 'rcs.file' and service_center != 'rcs.location' and service_center != 'rcs.vcard') or service_center is null)";

            cusor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, null, where, null, "date" + " DESC");
        }
        return cusor;
    }

    private static Cursor searchTextGroupMessagesInCursor(Context context, String search) {
        Cursor cusor = null;
        if (search != null) {
            search = search.replace("/", "//").replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");

            // Only group message types 1, 3 and 4 are searched.
            String where = "body" + " LIKE '%" + search + "%' ESCAPE '/' AND (type= '1' or type= '3' or type= '4')";

            cusor = mContentResolver.query(com.huawei.rcs.message.GroupMessageTable.CONTENT_URI, null, where, null, "date" + " DESC");
        }
        return cusor;
    }

    public static List<Conversation> searchTextMessagesByCondition(List<Conversation> allEntries, HashMap<String, String> allUserName, String searchCondition) {
        List<Conversation> results = new ArrayList<Conversation>();
        // An empty condition yields an empty list, not every conversation.
        if (TextUtils.isEmpty(searchCondition)) {
            return results;
        }
        if (allEntries == null || allEntries.isEmpty()) {
            return results;
        }
        HashMap<Long, Conversation> mGroupDisplayHashMap = new HashMap<Long, Conversation>();
        HashMap<Long, Conversation> mGroupSearchHashMap = new HashMap<Long, Conversation>();
        String lowerCondition = searchCondition.toLowerCase(Locale.getDefault());
        StringBuffer groupResultThreadIdBuffer = new StringBuffer();
        Set<Map.Entry<String, String>> set = allUserName.entrySet();
        HashMap<String, String> allUser = new HashMap<String, String>(set.size() + 1);
        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // Keys are normalised with getOnlyUri so they can be looked up with the normalised
            // conversation number.
            allUser.put(SysApi.PhoneUtils.getOnlyUri(entry.getKey()), entry.getValue());
        }
        // search contact
        for (Iterator<Conversation> iter = allEntries.iterator(); iter.hasNext(); ) {
            Conversation entry = iter.next();
            if (entry.isGroup()) {
                GroupConversation groupentry = (GroupConversation) entry;
                mGroupDisplayHashMap.put(entry.getThreadId(), entry);
                // Group topics are compared lower-cased in the default locale; the number check
                // below is not.
                if (!TextUtils.isEmpty(groupentry.getTopic()) && groupentry.getTopic().toLowerCase(Locale.getDefault()).contains(lowerCondition)) {
                    mGroupSearchHashMap.put(entry.getThreadId(), entry);
                    results.add(entry);
                }
            } else {
                String number = entry.getNumber();
                if (number == null || "".equals(number.trim())) {
                    continue;
                }
                // The raw number is matched as typed and case-sensitively, before normalising.
                // Names below are matched case-insensitively.
                if (number.contains(searchCondition)) {
                    results.add(entry);
                    groupResultThreadIdBuffer.append(entry.getThreadId()).append("|");
                    continue;
                }
                // Spaces and dashes are stripped and then getOnlyUri is applied, so the key has
                // the same form as the allUser keys built above.
                String unifyNumber = SysApi.PhoneUtils.getOnlyUri(number.replaceAll(" ", "").replaceAll("-", ""));
                String name = allUser.get(unifyNumber);
                if (!TextUtils.isEmpty(name) && name.toLowerCase(Locale.getDefault()).contains(lowerCondition)) {
                    results.add(entry);
                    groupResultThreadIdBuffer.append(entry.getThreadId()).append("|");
                }
            }
        }
        // search small message
        Cursor info = null;
        // Skip the SMS query once every conversation is already in results. Each entry is added at
        // most once, so equal sizes mean nothing is left to find.
        if (allEntries.size() > results.size()) {
            try {
                // The context argument is unused by the search helpers; they query through the
                // static resolver.
                info = searchTextMessagesInCursor(null, searchCondition);
                if (info != null && info.moveToFirst()) {
                    int indexThreadId = info.getColumnIndex("thread_id");
                    int indexMessageId = info.getColumnIndex("_id");
                    int indexBody = info.getColumnIndex("body");
                    // moveToFirst already positioned the cursor, so do-while reads the first row
                    // before advancing.
                    do {
                        long lthreadId = info.getLong(indexThreadId);
                        // discard messages that already in contact search
                        if (("|" + groupResultThreadIdBuffer).indexOf("|" + lthreadId + "|") < 0) {
                            for (Iterator<Conversation> iter = allEntries.iterator(); iter.hasNext(); ) {
                                Conversation entry = iter.next();
                                if (!entry.isGroup()) {
                                    if (entry.getThreadId() == lthreadId) {
                                        long lmessageId = info.getLong(indexMessageId);
                                        String body = info.getString(indexBody);
                                        // This overwrites the conversation's last message with the
                                        // matched one, so callers see the hit. Rows are ordered by
                                        // date DESC and the loop breaks, so the newest match is
                                        // shown.
                                        entry.lastMsg.setKeyId(lmessageId);
                                        entry.lastMsg.setBody(body);
                                        results.add(entry);
                                        groupResultThreadIdBuffer.append(entry.getThreadId()).append("|");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    while (info.moveToNext());
                }
            } finally {
                if ((info != null))info.close();
            }
        }
        // search group message
        if (allEntries.size() > results.size()) {
            info = null;
            try {
                info = searchTextGroupMessagesInCursor(null, searchCondition);
                if (info != null && info.moveToFirst()) {
                    int indexThreadId = info.getColumnIndex("thread_id");
                    int indexMessageId = info.getColumnIndex("_id");
                    int indexBody = info.getColumnIndex("body");
                    do {
                        long lthreadId = info.getLong(indexThreadId);
                        long lmessageId = info.getLong(indexMessageId);
                        // Rows come newest first, so the first matching row per group thread wins.
                        // Groups matched by topic keep their own last message.
                        if (!mGroupSearchHashMap.containsKey(lthreadId)) {
                            Conversation entry = mGroupDisplayHashMap.get(lthreadId);
                            // Only groups present in allEntries are returned; message rows of
                            // other threads are ignored.
                            if (entry != null) {
                                entry.getLastMsg().setKeyId(lmessageId);
                                entry.getLastMsg().setBody(info.getString(indexBody));
                                mGroupSearchHashMap.put(lthreadId, entry);
                                results.add(entry);
                            }
                        }
                    }
                    while (info.moveToNext());
                }
            } finally {
                if ((info != null))info.close();
            }
        }
        // Both maps are local; clearing them does not touch the returned entries.
        mGroupDisplayHashMap.clear();
        mGroupSearchHashMap.clear();
        if (results.size() > 0) {
            Collections.sort(results, new Comparator<Conversation>() {

                @Override
                public int compare(Conversation object1, Conversation object2) {
                    // Arguments are swapped to sort by getTime descending, newest first.
                    return Long.valueOf( object2.getTime()).compareTo(Long.valueOf(object1.getTime()));
                }
            });
        }

        return results;
    }
    
}
