package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.imb.ImbChatMemberTable;
import com.huawei.rcs.imb.ImbFavoriteMessageTable;
import com.huawei.rcs.imb.ImbGroupMessageTable;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciLog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Static helpers that build message, member and favourite entries and run raw list queries over
 * the sms and rcs_group_message tables through mContentResolver.
 */
public class MessageTable {

    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Every table call reads these two fields, so they must be assigned before any method here
     * runs.
     */
    static Context mContext;

    static ContentResolver mContentResolver;

    public static GroupMessageEntry fillGroupMessageEntry(int chatType,
            long threadId,
            int type,
            String contact,
            long datetime,
            boolean read,
            int status,
            String body,
            String globalmsgid,
            int errorcode,
            String metadata,
            String pcMsgDateTime,
            int fileMode,
            String contId,
            String replyToContId,
            String replyTo,
            String refferedByUri,
            int serviceKind) {

        GroupMessageEntry groupMessage = new GroupMessageEntry(null);

        groupMessage.setAddress(contact);
        groupMessage.setChatType(chatType);
        groupMessage.setThreadId(threadId);
        groupMessage.setType(type);
        groupMessage.setDate(datetime);
        groupMessage.setIsRead(read);
        groupMessage.setStatus(status);
        // A nonzero fileMode replaces the body with a file reference. Example: body "a.jpg"
        // becomes "[File] file:/a.jpg".
        if (fileMode == 0) {
            groupMessage.setBody(body);
        } else {
            StringBuilder ret = new StringBuilder();
            ret.append("[File]");
            ret.append(" ");
            ret.append("file:/");
            ret.append(body);
            groupMessage.setBody(ret.toString());
        }
        groupMessage.setGlobalMsgId(globalmsgid);
        groupMessage.setErrorCode(errorcode);
        groupMessage.setMetaData(metadata);
        groupMessage.setGlobalDate(pcMsgDateTime);

        groupMessage.setFileMode(fileMode);
        groupMessage.setContributionId(contId);
        groupMessage.setReplyToContributionId(replyToContId);
        groupMessage.setReplyTo(replyTo);
        groupMessage.setRefferedByUri(refferedByUri);
        groupMessage.setServiceKind(serviceKind);
        return groupMessage;
    }

    public static long addTmpGroupChatMessage(GroupMessageEntry groupMessage) {
        // Returns -1 for a null entry or a failed insert. Otherwise it returns the new row id,
        // taken from the last segment of the returned Uri.
        long nId = -1;
        if (groupMessage != null) {
            Uri uri = ImbGroupMessageTable.addGroupMessageEntry(mContentResolver, groupMessage);
            if (uri == null) {
                logger.error("addTmpGroupChatMessage failed");
            } else {
                // Long.parseLong throws NumberFormatException if the last segment is not numeric,
                // and this method does not catch it.
                nId = Long.parseLong(uri.getLastPathSegment());
            }
        }
        return nId;
    }

    public static ChatMemberEntry fillChatMemberEntry(long threadId,
            long scGroupId,
            String nickName,
            String rawAddress,
            int role,
            int status) {
        ChatMemberEntry chatMemberEntity;
        chatMemberEntity = new ChatMemberEntry();
        chatMemberEntity.setThreadId(threadId);
        chatMemberEntity.setRcsUri(rawAddress);
        chatMemberEntity.setRole(role);
        chatMemberEntity.setStatus(status);
        chatMemberEntity.setNickName(nickName);
        return chatMemberEntity;
    }

    public static void addTmpChatMember(ChatMemberEntry entry) {
        if (entry != null) {
            Cursor cursor = null;
            try {
                cursor = ImbChatMemberTable.queryByAddress(mContentResolver,
                        entry.getThreadId(),
                        entry.getRcsUri());
                // An existing row for this thread and address skips the insert. The return still
                // passes through finally, so the cursor is closed.
                if (cursor != null && cursor.moveToFirst()) {
                    int threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
                    SciLog.d(TAG, "addTmpChatMember exist threadId:" + threadId);
                    return;
                }
            } catch (Exception e) {
                logger.error("addTmpChatMember", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Runs after the cursor is closed, so the insert never overlaps the lookup cursor.
            ImbChatMemberTable.addChatMember(mContentResolver, entry);
        }
    }

    public static boolean chatMemberIsExistInTmpTable(long threadId) {
        boolean bRet = false;
        Cursor cursor = null;

        try {
            cursor = ImbChatMemberTable.queryByThreadId(mContentResolver, threadId);
            if (cursor != null) {
                bRet = true;
                SciLog.d(TAG, "chatMemberIsExistInTmpTable:the group is exist threadId:" + threadId);
            }
        } catch (Exception e) {
            logger.error("chatMemberIsExistInTmpTable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bRet;
    }

    public static int addTmpFavoriteMessage(int chattype,
            long collectdate,
            long msgdate,
            long threadId,
            String Subject,
            String groupname,
            String groupchaturi,
            String address,
            String msgbody,
            boolean isSender,
            String ConversationId,
            String ContributionId,
            int type,
            String FileName,
            String FileType,
            String previemimage,
            long FileSize,
            String transid,
            int servicekind) {
        ContentResolver cr = mContentResolver;
        // This ContentValues is passed to addFavoriteMessage empty; all fields travel on the
        // FavoriteMessage object.
        ContentValues values = new ContentValues(1);
        PeerInfo peer = new PeerInfo(address);

        FavoriteMessage groupMessage = new FavoriteMessage(0L, true, peer, "", "", type, chattype);
        groupMessage.setPeer(peer);

        groupMessage.setthreadId(threadId);
        groupMessage.setBody(msgbody);
        groupMessage.setFavoriteConversationId(ConversationId);
        groupMessage.setContributionId(ContributionId);
        groupMessage.setDateTime(msgdate);
        groupMessage.setChatType(chattype);
        groupMessage.setType(type);
        groupMessage.setServiceKind(servicekind);
        groupMessage.setCollectDateTime(collectdate);
        groupMessage.setGroupName(groupname);
        groupMessage.setGroupChatUri(groupchaturi);
        groupMessage.setSubject(Subject);
        groupMessage.setSender(isSender);
        groupMessage.setFileName(FileName);
        groupMessage.setFileType(FileType);
        groupMessage.setpreviewImage(previemimage);
        groupMessage.setFileSize(FileSize);
        groupMessage.setFileTransId(transid);
        ImbFavoriteMessageTable.addFavoriteMessage(cr, mContext, values, groupMessage);
        // Always returns 0, so the result of the insert is not reported to the caller.
        return 0;
    }

    public static int resumeDB() {
        ContentResolver cr = mContentResolver;
        MessageProvider.resumeDB(cr);
        return 0;
    }

    public static List<Message> getSingleChatMessageList(long msgId, int limit, boolean isLatest) {

        long nBeginTime = System.currentTimeMillis();

        List<Message> messageList = null;
        Cursor c = null;

        try {
            StringBuilder sb = new StringBuilder(200);
            sb.append("select").append(" ").append("*")
                    .append(" ").append("from").append(" ")
                    .append("sms")
                    .append(" ");
            sb.append(" ").append("where").append(" ")
                    .append(getWhereWithMsgId(msgId, limit, isLatest));
            sb.append(" ").append("order by").append(" ")
                    .append(getOrderByWithMsgId(msgId, limit, isLatest));
            String selection = sb.toString();
            LogApi.d(TAG, "getSingleChatMessageList selection : " + selection);

            c = mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            // A null cursor returns null. An exception thrown after the list is created returns
            // whatever rows were filled before it, and one thrown earlier returns null.
            if (c == null) {
                LogApi.e(TAG, "getSingleChatMessageList query failed!");
                return null;
            }
            // A limit of 0 or less means no row cap, so 100 is used only as the starting capacity.
            messageList = new ArrayList<Message>(limit > 0 ? limit : 100);
            if (c.moveToFirst()) {
                fillMessageList(messageList, c, isLatest);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getSingleChatMessageList caught exception = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long nEndTime = System.currentTimeMillis();
        // Dividing by 1000 logs whole seconds, so any call under one second logs 0.
        LogApi.i(TAG, "getSingleChatMessageList duration : " + (nEndTime - nBeginTime) / 1000);
        return messageList;
    }

    public static List<Message> getGroupChatMessageList(long msgId, int limit, boolean isLatest) {

        long nBeginTime = System.currentTimeMillis();

        List<Message> messageList = null;
        Cursor c = null;

        try {
            StringBuilder sb = new StringBuilder(200);
            sb.append("select").append(" ").append("*")
                    .append(" ").append("from").append(" ")
                    .append("rcs_group_message")
                    .append(" ");
            // The OR is wrapped in parentheses, so a row is kept when its type is not 3 or 30 and
            // it either has one of the listed file modes or has status 6.
            sb.append(" ").append("where").append(" ")
                    .append("type")
                    .append(" ").append("not").append(" ").append("in").append(" ")
                    .append("(").append(3).append(",")
                    .append(30).append(")")
                    .append(" ").append("AND").append(" ").append("(")
                    .append("file_mode").append(" ")
                    .append("in").append("(").append(0).append(",")
                    .append(1).append(",")
                    .append(3).append(",")
                    .append(2).append(") OR ")
                    .append("status").append(" = ")
                    .append(6).append(")");
            if (msgId > 0) {
                // With no positive limit, the id filter always looks forward. Example: msgId 50,
                // limit 20, isLatest false gives "_id < 50", but limit 0 with the same values
                // gives "_id >= 50".
                boolean forward = limit > 0 ? isLatest : true;
                sb.append(" AND ")
                        .append("_id")
                        .append(forward ? " >= " : " < ").append(msgId);
            }
            sb.append(" ");
            sb.append("order by").append(" ")
                    .append(getOrderByWithMsgId(msgId, limit, isLatest));
            String selection = sb.toString();
            LogApi.d(TAG, "getGroupChatMessageList selection : " + selection);

            c = mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            // A null cursor returns null, while a query that matches nothing returns an empty
            // list.
            if (c == null) {
                LogApi.e(TAG, "getGroupChatMessageList query failed!");
                return null;
            }
            int initialCapacity = limit > 0 ? limit : 100;
            messageList = new ArrayList<Message>(initialCapacity);
            if (c.moveToFirst()) {
                fillGroupMessageList(messageList, c, isLatest);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getGroupChatMessageList caught exception = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long nEndTime = System.currentTimeMillis();
        LogApi.i(TAG, "getGroupChatMessageList duration : " + (nEndTime - nBeginTime) / 1000);
        return messageList;
    }

    public static List<Message> getAllMessageList(long dateTime, int limit, boolean isLatest) {

        long nBeginTime = System.currentTimeMillis();

        List<Message> messageList = null;
        Cursor c = null;

        try {
            StringBuilder sb = new StringBuilder(200);
            // The date filter, ordering and limit are applied to the outer select, so they cover
            // the merged group and single rows together.
            sb.append("select").append(" ").append("* from (")
                    .append(" ").append("select").append(" ")
                    .append(getGroupMergeProjections()).append(" ")
                    .append("from")
                    .append(" ").append("rcs_group_message")
                    .append(" ").append("where").append(" ")
                    .append("type")
                    .append(" ").append("not in").append(" ")
                    .append("(").append(3)
                    .append(",")
                    .append(30).append(")")
                    .append(" ").append("AND").append(" ").append("(")
                    .append("file_mode").append(" ")
                    .append("in").append(" ").append("(").append(0).append(",")
                    .append(1).append(",")
                    .append(3).append(",")
                    .append(2).append(") OR ")
                    .append("status").append(" = ").append(6)
                    .append(")")
                    .append(" ").append("union all")
                    .append(" ").append(" ").append("select")
                    .append(" ").append(getSingleMergeProjections()).append(" ")
                    .append("from").append(" ").append("sms")
                    .append(" ").append("where").append(" ").append("type").append("!=")
                    .append("\'").append(3).append("\'")
                    .append(" ").append(")");
            // A dateTime of 0 or less applies no date filter, and a limit of 0 or less applies no
            // LIMIT clause, so every matching row is returned.
            if (dateTime > 0) {
                sb.append(" ").append("where").append(" ").append("date").append(" ");
                sb.append(isLatest ? " >= " + dateTime : " < " + dateTime);
            }
            sb.append(" ").append("order by").append(" ")
                    .append("date").append(" ").
                    append(isLatest ? "ASC" : "DESC");
            if (limit > 0) {
                sb.append(" ").append("limit").append(" ").append(limit);
            }
            String selection = sb.toString();
            LogApi.i(TAG, "getAllMessageList selection : " + selection);

            c = mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null,
                    selection,
                    null,
                    null);
            if (c == null) {
                LogApi.e(TAG, "getAllMessageList query failed!");
                return null;
            }
            int initialCapacity = limit > 0 ? limit : 100;
            messageList = new ArrayList<Message>(initialCapacity);
            if (c.moveToFirst()) {
                fillAllMessageList(messageList, c, isLatest);
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getAllMessageList caught exception = " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        long nEndTime = System.currentTimeMillis();
        LogApi.i(TAG, "getAllMessageList duration : " + (nEndTime - nBeginTime) / 1000);
        return messageList;
    }

    private static String mSingleMergeProjections = null;

    private static String mGroupMergeProjections = null;

    private static List<String> mergeAllColumnes(List<String> singleCoulumns,
            List<String> groupColumns) {
        List<String> mergeColumnList = null;
        if (singleCoulumns == null || groupColumns == null) {
            LogApi.e(TAG, "mergeAllColumnes coulumns null");
            return null;
        }
        int nSingleCount = singleCoulumns.size();
        int nGroupCount = groupColumns.size();

        TreeSet<String> treeSet = new TreeSet<String>();

        // The TreeSet removes duplicates and sorts by name, so a column in both tables, such as
        // "_id", appears once. The order is alphabetical, not the order columns were added.
        Iterator<String> it = groupColumns.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            treeSet.add(name);
        }

        it = singleCoulumns.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            treeSet.add(name);
        }

        mergeColumnList = new ArrayList<String>();

        it = treeSet.iterator();
        StringBuilder sb = new StringBuilder(nSingleCount + nGroupCount);
        while (it.hasNext()) {
            String name = (String) it.next();
            mergeColumnList.add(name);
            sb.append(name + "\n");
        }

        LogApi.i(TAG, "mergeAllColumnes singleCount : " + nSingleCount
                + " groupCount : " + nGroupCount
                + " total : " + treeSet.size()
                + "\n"
                + sb.toString());
        return mergeColumnList;
    }

    // Columns missing from the source table are filled with empty values so both sides of the union line up.
    private static String getSQLProjections(List<String> contributeColumns,
            List<String> mergeColumns) {
        String SQLProjections = null;
        if (contributeColumns == null || mergeColumns == null) {
            LogApi.e(TAG, "getSQLProjections coulumns null");
            return null;
        }
        StringBuilder sb = new StringBuilder(mergeColumns.size());
        for (String mergeColume : mergeColumns) {
            if (contributeColumns.contains(mergeColume)) {
                sb.append(mergeColume + ",");
            } else {
                // Example: the sms side has no "global_date", so it gets "'' as global_date" at
                // that position, keeping the column count equal on both sides.
                sb.append("'' as " + mergeColume + ",");
            }
        }
        SQLProjections = sb.toString();
        // Drops the final comma left by the loop. If mergeColumns is empty, the result is an empty
        // string.
        if (SQLProjections.endsWith(",")) {
            SQLProjections = SQLProjections.substring(0, SQLProjections.length() - 1);
        }
        LogApi.d(TAG, "getSQLProjections SQLProjections : " + SQLProjections);
        return SQLProjections;
    }

    private static void initMergeColumns() {

        List<String> singleCoulumns = new ArrayList<String>(20);
        List<String> groupColumns = new ArrayList<String>(20);
        List<String> allColumns = new ArrayList<String>(40);

        singleCoulumns.add("_id");
        singleCoulumns.add("thread_id");
        singleCoulumns.add("address");
        singleCoulumns.add("date");
        singleCoulumns.add("status");
        singleCoulumns.add("type");
        singleCoulumns.add("body");
        singleCoulumns.add("service_center");

        groupColumns.add("_id");
        groupColumns.add("thread_id");
        groupColumns.add("type");
        groupColumns.add("address");
        groupColumns.add("date");
        groupColumns.add("status");
        groupColumns.add("global_date");
        groupColumns.add("body");
        groupColumns.add("global_id");
        groupColumns.add("chat_type");
        groupColumns.add("operate_code");
        groupColumns.add("contribution_id");
        groupColumns.add("reply_to");
        groupColumns.add("reply_to_contribution_id");
        groupColumns.add("reffered_by_uri");

        // Both lists are merged into one sorted column set, and each projection below is built
        // from that same set, so the two halves of the UNION ALL in getAllMessageList have the
        // same columns in the same order. The merge is symmetric, so the argument order only
        // changes which count is logged as single or group.
        allColumns = mergeAllColumnes(groupColumns, singleCoulumns);

        mGroupMergeProjections = getSQLProjections(groupColumns, allColumns);
        mSingleMergeProjections = getSQLProjections(singleCoulumns, allColumns);
    }

    private static String getSingleMergeProjections() {
        // Both projection fields are filled by one init call, so whichever getter runs first also
        // prepares the other.
        if (mSingleMergeProjections == null) {
            initMergeColumns();
        }
        return mSingleMergeProjections;
    }

    private static String getGroupMergeProjections() {
        if (mGroupMergeProjections == null) {
            initMergeColumns();
        }
        return mGroupMergeProjections;
    }

    protected static class ModeInfo {

        public static final int GET_MSG_LIST_MODE_WITH_MSG_ID = 0;

        public static final int GET_MSG_LIST_MODE_WITH_DATETIME = 1;

        protected int limit;

        protected boolean isLatest;

        protected long msgId;

        protected long dateTime;

        private int modeType;

        private static ModeInfo instance;

        /**
         * Monitor for the first creation of the shared instance in getModeInfo.
         */
        private static final String lock = "MODE_INFO_LOCK";

        private ModeInfo() {
        }

        private ModeInfo(int modeType, long msgId) {
            clean();
            this.modeType = modeType;
            this.msgId = msgId;
        }

        /**
         * Every call returns the same shared instance. It resets limit, isLatest and dateTime and
         * overwrites the mode and msgId, so a reference kept from an earlier call sees these
         * values change.
         */
        protected static ModeInfo getModeInfo(int modeType, long msgId) {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        instance = new ModeInfo(modeType, msgId);
                    }
                }
            }
            instance.limit = -1;
            instance.isLatest = false;
            instance.dateTime = 0;
            instance.modeType = modeType;
            instance.msgId = msgId;
            return instance;
        }

        protected int getModeType() {
            return modeType;
        }

        /**
         * Sets the defaults: mode 0, no limit (-1), not latest, dateTime 0 and msgId -1.
         */
        private void clean() {
            modeType = 0;
            limit = -1;
            isLatest = false;
            dateTime = 0;
            msgId = -1;
        }
    }

    public static class MessageExtInfo {
        public String address;
        public boolean isHidden;
        public int uid;
    }
}
