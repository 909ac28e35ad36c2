/*
 * Builds the conversation lists for the messaging layer and deletes or counts conversations. It
 * queries the SMS provider and the group message store, and turns each per-thread row into a
 * MessageConversation, GroupConversation, MassConversation or CustomConversation.
 * getConversationList(int) is the main path: it gathers one-to-one, group, mass and custom entries
 * into one list, sorts it newest first, puts the TopConversation entries in front and attaches
 * folder paths. Several queries rely on the provider placing the selection inside parentheses, so
 * extra GROUP BY, ORDER BY and LIMIT text can be carried in the selection string. Every method is
 * static and reads shared state from MessageTable.mContentResolver, ChatManager and Messaging, so
 * those must be ready before any call.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only static helpers live here; no instance state is kept, and every query opens and closes its
 * own cursor inside try/finally.
 */
public class ConversationTable {
    private static final String C_GROUP_STATUS = "groupStatus";
    private static final String C_MEMBER_SIZE = "memberCount";
    private static final String C_SIZE = "RowCount";
    private static final String C_UNREAD = "unreadSize";
    /**
     * Device model strings compared with Build.MODEL. For these models, fillMessageConversations
     * takes a thread's body from the conversation URI instead of the grouped row. Five are checked
     * case-insensitively by getSmsTableReadReverseModel. The other two are compared with equals,
     * which is case-sensitive.
     */
    public static final String HTC_Z715E = "HTC Z715e";
    public static final String HTC_Z710E = "HTC Z710e";
    public static final String HTC_ONE_S = "HTC One S";
    public static final String HTC_S510B = "HTC S510b";
    public static final String HTC_DESIRE = "HTC Desire";
    public static final String HTC_DESIRE_HD_A9191 = "HTC Desire HD A9191";
    public static final String HTC_S720E = "HTC S720e";
    private static final String TAG = "IM_ConversationTable";
    private static Logger logger = Logger.getLogger("IM_ConversationTable");

    /**
     * Returns one MessageConversation per SMS thread that has a non-empty address and is not a
     * thread of type 1, newest first. A limit below 1 means no LIMIT clause. The method returns
     * null only when the provider gives back no cursor. An empty result or a caught exception
     * produces an empty list instead.
     */
    protected static List<MessageConversation> getConversationList(Context aContext, int limit) {
        List<MessageConversation> msgList = null;

        logger.debug("getMessageConversationList Build.MODEL: " + Build.MODEL);
        // The selection ends with an unbalanced ") group by (thread_id". Once the provider wraps
        // it in parentheses, the WHERE clause closes early and a grouping by thread is added,
        // giving "(address is not null ... ) group by (thread_id )".
        String selection = "address is not null and address != '' and thread_id not in (select _id from threads where type = 1)) group by (thread_id ";
        // For limit 20 the sort text becomes "date DESC  LIMIT 20". For 0 or a negative limit it
        // is just "date DESC", so every thread is returned.
        String sortOrder = "date DESC " + (limit < 1 ? "" : " LIMIT " + limit);

        Cursor cursor = null;
        try
        {
            // max(date) and count(1) are aggregates over each thread group, and count becomes the
            // conversation's message count. Because there is a single max() aggregate, SQLite
            // takes the bare columns such as body, type and status from the row holding the latest
            // date.
            String[] projection = {
                    "_id",
                    "address",
                    "thread_id",
                    "service_center",
                    "max(date) as date",
                    "count(1) as count",
                    "body",
                    "type",
                    "status"
            };

            cursor = aContext.getContentResolver().query(SmsTable.Sms.CONTENT_URI, projection, selection, null, sortOrder);
            if (cursor == null)
            {
                LogApi.e(TAG, "SmsTable.Sms.CONTENT_URI query failed!");
                return null;
            }
            // fillMessageConversations returns null for an empty cursor. That null is replaced by
            // an empty list after the finally block.
            msgList = fillMessageConversations(aContext, cursor);
        }
        catch (Exception e)
        {
            logger.error("getMessageConversationList caught exception = " + e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        if (null == msgList)
        {
            msgList = new ArrayList<MessageConversation>();
        }
        return msgList;
    }

    /**
     * Normalises the address to a URI, takes its user part as the number, resolves that number's
     * thread id, and returns the thread's conversation. When no row matches, a blank
     * MessageConversation is returned instead, carrying the thread id and either the raw address
     * (private IM extension on) or the bare number. The method therefore does not return null.
     */
    protected static MessageConversation getConversation(Context aContext, String address) {
        String uri = MessageTable.adjustNumber(address);
        String number = MessageUtil.getUriUserPart(uri);
        long threadId = MessageTable.getConversationIdByAddress(number);

        // threadId is concatenated into the SQL. The "not in" clause still excludes threads of
        // type 1, so such a thread always falls into the blank-conversation branch.
        String selection = "address is not null and thread_id = " + threadId + " and thread_id not in (select _id from threads where type = 1) ";
        List<Conversation> conversationList = new ArrayList<Conversation>(1);
        // The thread_id filter combined with GROUP BY thread_id yields at most one grouped row.
        getMessageCoversationList(conversationList, selection, 1);
        LogApi.d(TAG, "getConversation() number :" + number +
                ", address : " + address +
                ", threadId:" + threadId + ", isEmpty:" + conversationList.isEmpty());

        MessageConversation conversation;
        if (conversationList.isEmpty())
        {
            conversation = new MessageConversation();
            if (Messaging.getInstance().getIsSuptPrvImExt())
            {
                conversation.setNumbers(address);
            }
            else
            {
                conversation.setNumbers(number);
            }
            conversation.setThreadId(threadId);
        }
        else
        {
            // The cast holds because getMessageCoversationList adds only MessageConversation
            // objects to the list.
            conversation = (MessageConversation)conversationList.get(0);
        }
        return conversation;
    }

    /**
     * Builds one MessageConversation per row of the grouped SMS cursor. The message subclass is
     * chosen by the service_center value, with plain text as the fallback. It returns null, not an
     * empty list, when the cursor is null or empty. Each row triggers two extra lookups, a global
     * message id and an unread count, so the cost grows with the number of threads.
     */
    private static List<MessageConversation> fillMessageConversations(Context aContext, Cursor cursor)
    {
        List<MessageConversation> msgList = null;
        if (cursor != null && cursor.moveToFirst())
        {
            long id;
            long threadid;
            String number;
            String service;
            String body;
            int msgCount;
            int unReadMsgCount;
            int status;
            int type;
            String dateTime;
            // Capacity is sized to the row count, since exactly one conversation is added per row.
            msgList = new ArrayList<MessageConversation>(cursor.getCount());
            do
            {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                threadid = cursor.getLong(cursor.getColumnIndex("thread_id"));
                number = cursor.getString(cursor.getColumnIndex("address"));
                service = cursor.getString(cursor.getColumnIndex("service_center"));
                msgCount = cursor.getInt(cursor.getColumnIndex("count"));
                type = cursor.getInt(cursor.getColumnIndex("type"));
                body = cursor.getString(cursor.getColumnIndex("body"));
                status = cursor.getInt(cursor.getColumnIndex("status"));
                String globalMsgId = MessageTable.getInstance().queryGlobalMsgId(id);
                dateTime = "";
                Message message = null;
                // The unread count comes from a separate per-thread query, not from the grouped
                // cursor.
                unReadMsgCount = MessageTable.getUnreadMessagesCount(threadid);

                // Some HTC models return the sms body unreliably; read the latest body from the conversation instead
                if (getSmsTableReadReverseModel()
                        || (HTC_DESIRE.equals(Build.MODEL) && (!getRcsImType(service)))
                        || HTC_S510B.equals(Build.MODEL))
                {
                    // Replaces the grouped row's body with the first body from the thread's
                    // conversation URI ordered by date descending. The body becomes null if that
                    // lookup finds nothing or fails.
                    body = getLatestBodyByConversionId(aContext, threadid);
                }

                // A null service_center is treated as ordinary IM text. isSupportExt is 0 for null
                // and 1 when the value is exactly "rcs.im".
                if (service == null || service.equals("rcs.im"))
                {
                    int isSupportExt = (service == null) ? 0 : 1;
                    // The boolean argument is true for every SMS type except 1. The same type != 1
                    // test is repeated in each branch below.
                    message = new TextMessage(id, (type != 1), new PeerInfo(number), globalMsgId, dateTime, isSupportExt, 1);
                    ((TextMessage) message).setContent(body);
                }
                else if (service.equals("rcs.file"))
                {
                    message = new FileMessage(id, (type != 1), new PeerInfo(number), globalMsgId, dateTime, 4, 1);
                    ((FileMessage) message).setFileName(body);
                }
                else if (service.equals("rcs.image"))
                {
                    message = new ImageMessage(id, (type != 1), new PeerInfo(number), globalMsgId, dateTime, body, 1);
                }
                else if (service.equals("rcs.location"))
                {
                    message = new LocationMessage(id, (type != 1), new PeerInfo(number), globalMsgId, dateTime, 3, 1);
                    ((LocationMessage) message).setBody(body);
                }
                else if (service.equals("rcs.enterprise_bulletin"))
                {
                    // Enterprise bulletins reuse TextMessage but pass 26 as the subtype argument
                    // instead of the 1 used by the fallback branch.
                    message = new TextMessage(id, (type != 1), new PeerInfo(number), globalMsgId, dateTime, 26, 1);
                    ((TextMessage) message).setContent(body);
                }
                else
                {
                    // Any other service value, including unknown strings beginning with "rcs.",
                    // ends up as a plain TextMessage with subtype 1.
                    message = new TextMessage(id, (type != 1), new PeerInfo(number), globalMsgId, dateTime, 1, 1);
                    ((TextMessage) message).setContent(body);
                }

                if (type == 3)
                {
                    // draft
                    status = 2;
                }
                // The status is set after the type 3 override, so a draft row always carries
                // status 2 whatever the provider returned.
                message.setStatus(status);
                // The cursor is passed while still positioned on this row, so the global time is
                // read before moveToNext advances it.
                message.setGlobalMsgTime(cursor);
                MessageConversation conversation = new MessageConversation(number, message, msgCount, unReadMsgCount, threadid);
                msgList.add(conversation);
            }
            while (cursor.moveToNext());
        }
        return msgList;
    }

    /**
     * Builds a raw SELECT over the sms table and sends it through the provider's raw-query URI.
     * The given selection is parenthesised and grouped by thread_id, giving each thread a RowCount
     * and an unreadSize. Results are appended to tempMsgList as MessageConversation objects. A
     * null cursor returns with the list unchanged. An exception is logged and swallowed, so the
     * list keeps whatever was added before the failure.
     */
    private static void getMessageCoversationList(List<Conversation> tempMsgList, String selection, int limit)
    {
        Cursor cur = null;
        try
        {
            StringBuilder selectionBuilder = new StringBuilder(200);
            selectionBuilder.append("select ");
            selectionBuilder.append("_id,");
            selectionBuilder.append("thread_id,");
            selectionBuilder.append("address,");
            selectionBuilder.append("body,");
            selectionBuilder.append("read,");
            selectionBuilder.append("type,");
            // With CMS backup on, max(date) makes the date and the other bare columns come from
            // each thread's newest row. Otherwise no min/max aggregate is present, and SQLite
            // picks the bare columns from an arbitrary row of the group.
            if (ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP"))
            {
                selectionBuilder.append("max(date) AS date,");
            }
            else
            {
                selectionBuilder.append("date,");
            }
            selectionBuilder.append("service_center,");
            selectionBuilder.append("status,");
            selectionBuilder.append("count(*) as RowCount,");
            // sum(read = 0) adds 1 for each row whose read flag is 0. For example, read flags 0,
            // 1, 0 in a thread give an unreadSize of 2.
            selectionBuilder.append("sum(read = 0) as unreadSize");
            selectionBuilder.append(" from ");
            selectionBuilder.append("sms");
            selectionBuilder.append(" where ");
            selectionBuilder.append("(");
            selectionBuilder.append(selection);
            selectionBuilder.append(")");
            selectionBuilder.append(" GROUP BY ");
            selectionBuilder.append("thread_id");
            String querySms = selectionBuilder.toString();
            LogApi.i(TAG, "getMessageCoversationList selection : " + querySms);
            // The whole statement travels in the selection argument with a null projection, so
            // nothing else needs to be passed to the provider.
            cur = MessageTable.mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null, querySms, null, null);
            if (cur == null)
            {
                LogApi.e(TAG, "SmsCONTENT_URI query failed!");
                return;
            }
            fillMessageConversation(cur, tempMsgList);
        }
        catch (Exception e)
        {
            logger.error("getMessageConversationList caught exception = " + e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * Sums read = 0 over the entire sms table, producing a single aggregate row. For example, five
     * unread and three read rows give 5. It returns 0 when the cursor is null, has no rows or an
     * exception is caught.
     */
    protected static int getTotalUnreadMessageCount()
    {

        int iUnReadMsgCount = 0;
        Cursor cur = null;
        try
        {
            StringBuilder selectionBuilder = new StringBuilder(200);
            selectionBuilder.append("select ");
            selectionBuilder.append("_id,");
            selectionBuilder.append("read,");
            selectionBuilder.append("sum(read = 0) as unreadSize");
            selectionBuilder.append(" from ");
            selectionBuilder.append("sms");
            String querySms = selectionBuilder.toString();
            LogApi.i(TAG, "getTotalUnreadMessageCount selection : " + querySms);
            cur = MessageTable.mContentResolver.query(SmsTable.Sms.RAW_QUERY_CONTENT_URI,
                    null, querySms, null, null);
            if (cur == null)
            {
                LogApi.e(TAG, "getTotalUnreadMessageCount query failed!");
                return 0;
            }

            if (cur.moveToFirst())
            {
                int iUnRead = cur.getColumnIndex("unreadSize");
                iUnReadMsgCount = cur.getInt(iUnRead);
            }
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "getTotalUnreadMessageCount caught exception = " + e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return iUnReadMsgCount;
    }

    /**
     * Queries the group message store for chat_type 2 rows whose type is not 200, grouped per
     * thread and ordered newest first. It appends a GroupConversation for each thread present in
     * groupInfos. topConversationIds is a comma-separated id list: it keeps only those threads
     * when isTopConversations is true and excludes them when false. A null or empty list applies
     * no thread filter, and a limit above 0 adds a LIMIT clause.
     */
    private static void getGroupCoversationList(List<Conversation> tempMsgList, String topConversationIds,
            boolean isTopConversations, int limit,
            HashMap<Long, ChatGroupEntry> groupInfos)
    {
        Cursor cur = null;
        try
        {
            StringBuilder whereBuilder = new StringBuilder(100);
            whereBuilder.append("type")
                    .append("<>?");
            whereBuilder.append("  AND ")
                    .append("chat_type")
                    .append("=?");
            // The two values bind, in order, to the placeholders of "type<>?" and "chat_type=?".
            String[] args = {
                    "200",
                    "2"
            };
            // For the ids "5,9" with isTopConversations false, the clause added is " AND thread_id
            // NOT IN (5,9)". With true, the clause is " AND thread_id IN (5,9)".
            if (!TextUtils.isEmpty(topConversationIds))
            {
                whereBuilder.append(" AND ")
                        .append("thread_id");
                if (!isTopConversations)
                {
                    whereBuilder.append(" NOT");
                }
                whereBuilder.append(" IN (").append(topConversationIds).append(")");
            }
            // The closing parenthesis and trailing comment marker let GROUP BY / ORDER BY pass through the selection
            whereBuilder.append(") GROUP BY ").append("thread_id");
            whereBuilder.append(" ORDER BY ").append("date");
            // Ties on date fall back to _id descending, so threads with equal dates keep a fixed
            // order between runs.
            whereBuilder.append(" DESC").append(", ")
                    .append("_id")
                    .append(" DESC");
            if (limit > 0)
            {
                whereBuilder.append(" LIMIT ").append(limit);
            }
            whereBuilder.append("--");
            // With limit 10 and no top ids, the text is "type<>?  AND chat_type=?) GROUP BY
            // thread_id ORDER BY date DESC, _id DESC LIMIT 10--". The trailing marker turns
            // whatever the provider appends after the selection into an SQL comment.
            String where = whereBuilder.toString();
            LogApi.d(TAG, "where = " + where);
            String[] projection = null;
            // The two projections differ only in how each thread's row is chosen. Under CMS backup
            // it is max(date). Otherwise it is plain date plus " max(_id)", so the bare columns
            // come from the row with the highest _id.
            if (ChatManager.MessageConfig.getBool("CFG_IS_SUPT_CMS_BACKUP"))
            {
                projection = new String[] {
                        "_id",
                        "thread_id", "address",
                        "body", "read",
                        "type", "status",
                        "count(*) as RowCount", "sum(read = 0) as unreadSize",
                        "max(date) AS date", "global_id",
                        "chat_type", "global_date", "operate_code"
                };
            }
            else
            {
                projection = new String[] {
                        "_id",
                        "thread_id", "address",
                        "body", "read",
                        "type", "status",
                        "count(*) as RowCount", "sum(read = 0) as unreadSize",
                        "date", "global_id",
                        "chat_type", "global_date", "operate_code",
                        " max(_id)"
                };
            }
            cur = MessageTable.mContentResolver.query(
                    GroupMessageTable.CONTENT_URI,
                    projection,
                    where,
                    args, null);
            if (cur == null)
            {
                LogApi.e(TAG, "GroupMessageTable.CONTENT_URI query failed!");
                return;
            }

            // fillGroupConversation drops any thread not found in groupInfos, so the keys of that
            // map bound the result.
            fillGroupConversation(cur, tempMsgList, groupInfos);
        }
        catch (Exception e)
        {
            logger.error("getMessageConversationList caught exception = " + e.getMessage());
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * Follows the same query pattern as the group list but for chat_type 3, ordered by _id only
     * and with no top-id filter. Each matching thread becomes a MassConversation. As elsewhere, a
     * null cursor or a caught exception leaves the list as it was.
     */
    private static void getMassCoversationList(List<Conversation> tempMsgList, int limit)
    {
        Cursor cur = null;
        try
        {
            StringBuilder whereBuilder = new StringBuilder(100);
            whereBuilder.append("type")
                    .append("<>?");
            whereBuilder.append("  AND ")
                    .append("chat_type")
                    .append("=?");
            String[] args = {
                    "200",
                    "3"
            };
            // The leading ")" closes the parenthesis the provider opens around the selection,
            // letting GROUP BY, ORDER BY and LIMIT ride inside the selection string.
            whereBuilder.append(") GROUP BY ").append("thread_id");
            whereBuilder.append(" ORDER BY ").append("_id");
            whereBuilder.append(" DESC");
            if (limit > 0)
            {
                whereBuilder.append(" LIMIT ").append(limit);
            }
            whereBuilder.append("--");
            String where = whereBuilder.toString();
            LogApi.d(TAG, "where = " + where);
            String[] projection = new String[] {
                    "_id",
                    "thread_id", "address",
                    "body", "read",
                    "type", "status",
                    "count(*) as RowCount", "sum(read = 0) as unreadSize",
                    "date", "global_id",
                    "chat_type", "global_date", "operate_code",
                    " max(_id)"
            };
            cur = MessageTable.mContentResolver.query(
                    GroupMessageTable.CONTENT_URI,
                    projection,
                    where,
                    args, null);
            if (cur == null)
            {
                LogApi.e(TAG, "GroupMessageTable.CONTENT_URI query failed!");
                return;
            }

            fillMassConversation(cur, tempMsgList);
        }
        catch (Exception e)
        {
            logger.error("getMassCoversationList caught exception = " + e.getMessage());
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
    }

    /**
     * Appends one CustomConversation per row returned by GroupChatTable.queryCustomEntry. A null
     * or empty cursor adds nothing, and errors are logged and swallowed.
     */
    private static void getCustomCoversationList(List<Conversation> tempMsgList)
    {
        Cursor c = null;
        try
        {
            c = GroupChatTable.queryCustomEntry(MessageTable.mContentResolver, null);
            if (c != null)
            {
                if (c.moveToFirst())
                {
                    fillCustomConversation(c, tempMsgList);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }

    /**
     * Turns each grouped SMS row into a MessageConversation whose Message comes from
     * MessageTable.createMessage with chat type 1. The peer URI is the contact URI when
     * ChatManager has one, and otherwise the phone number adjusted to a URI. When private IM
     * extension is on and a contact URI exists, that URI also replaces the conversation number.
     * Column indexes are resolved once before the loop.
     */
    private static void fillMessageConversation(Cursor cursor, List<Conversation> msgList)
    {
        if (cursor != null && cursor.moveToFirst())
        {
            String body;
            String number, eab_uri;
            long id, threadid, date;
            int msgCount, unReadMsgCount, type, status, msgType;
            int iID = cursor.getColumnIndex("_id");
            int iThread = cursor.getColumnIndex("thread_id");
            int iAddr = cursor.getColumnIndex("address");
            int iBody = cursor.getColumnIndex("body");
            int iType = cursor.getColumnIndex("type");
            int iDate = cursor.getColumnIndex("date");
            int iService = cursor.getColumnIndex("service_center");
            int iStatus = cursor.getColumnIndex("status");
            int iCount = cursor.getColumnIndex("RowCount");
            int iUnRead = cursor.getColumnIndex("unreadSize");
            boolean isSender = true;

            LogApi.d(TAG, "fillMessageConversation size:" + cursor.getCount() + ",msgList:" + msgList.size());

            do
            {
                // Reset at the top of each pass and then recomputed from type, so no value carries
                // over from the previous row.
                isSender = true;
                id = cursor.getLong(iID);
                threadid = cursor.getLong(iThread);
                number = cursor.getString(iAddr);
                String service = cursor.getString(iService);
                msgCount = cursor.getInt(iCount);
                unReadMsgCount = cursor.getInt(iUnRead);
                body = cursor.getString(iBody);
                type = cursor.getInt(iType);
                date = cursor.getLong(iDate);
                isSender = (type != 1);
                boolean isHidden = false;

                Message message = null;
                PeerInfo peerInfo = new PeerInfo(number);
                // A null result means no contact URI is known for the address, which selects the
                // phone-number fallback below.
                eab_uri = ChatManager.getContactUri(number);

                if (eab_uri == null)
                {
                    String uri = SysApi.PhoneUtils.adjustNumberToUri(number);
                    peerInfo.setUri(uri);
                }
                else
                {
                    peerInfo.setUri(eab_uri);
                }

                LogApi.i(TAG, "fillMessageConversation eab_uri : " + eab_uri + " address : " + number);

                if (Messaging.getInstance().getIsSuptPrvImExt() && eab_uri != null)
                {
                    number = eab_uri;
                }

                // The hidden flag defaults to false when no extension row exists for the message
                // id.
                MessageTable.MessageExtInfo extInfo = MessageTable.getInstance().queryExtInfo(id);
                if (extInfo != null)
                {
                    isHidden = extInfo.isHidden;
                }

                msgType = MessageTable.mapServiceToMessageType(service);
                status = cursor.getInt(iStatus);
                // The raw provider status is remapped using the SMS type before it reaches the
                // message, so callers see the mapped value rather than the column value.
                status = MessageTable.mapMsgStatusBySmsType(type, status);
                message = MessageTable.createMessage(1, id, isSender, peerInfo, msgType, null, threadid);
                message.setDateTime(date);
                message.setGlobalMsgTime(cursor);
                message.setLocalDateTime(date);
                message.setBody(body);
                message.setStatus(status);
                message.setIsNeedHidden(isHidden);
                // The raw service_center string is kept as the custom type, while msgType holds
                // its mapped form.
                message.setCustomType(service);

                MessageConversation conversation = new MessageConversation(number, message, msgCount, unReadMsgCount, threadid);
                // The conversation time is the row's date. sortConversationList orders the merged
                // list by this value.
                conversation.setTime(date);
                msgList.add(conversation);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Returns true when Build.MODEL matches, ignoring case, one of five model constants. The
     * remaining two constants are checked directly in fillMessageConversations.
     */
    private static boolean getSmsTableReadReverseModel()
    {
        return (Build.MODEL.equalsIgnoreCase(HTC_ONE_S) ||
                Build.MODEL.equalsIgnoreCase(HTC_Z715E)
                || Build.MODEL.equalsIgnoreCase(HTC_Z710E)
                || Build.MODEL.equalsIgnoreCase(HTC_DESIRE_HD_A9191)
                || Build.MODEL.equalsIgnoreCase(HTC_S720E));
    }

    /**
     * Returns true for any non-empty service beginning with "rcs."; for example "rcs.file" gives
     * true and null gives false. fillMessageConversations uses it to limit one model's body
     * workaround to non-RCS rows.
     */
    private static boolean getRcsImType(String service)
    {
        return (!TextUtils.isEmpty(service) && service.startsWith("rcs."));
    }

    /**
     * Builds GroupConversation objects from grouped group-message rows. Name, subject, ids,
     * status, owner and chairman come from the ChatGroupEntry keyed by thread id. Rows whose
     * thread is missing from groupInfos, or whose chat_type is not 2, are skipped. groupInfos must
     * not be null, since containsKey is called on it for every row.
     */
    private static void fillGroupConversation(Cursor cursor, List<Conversation> msgList, HashMap<Long, ChatGroupEntry> groupInfos)
    {

        if (cursor != null && cursor.moveToFirst())
        {
            String body;
            int msgCount, unReadMsgCount;
            long threadid;
            long id;
            String number;
            boolean isSender;
            int msgType;
            int iID = cursor.getColumnIndex("_id");
            int iThread = cursor.getColumnIndex("thread_id");
            int iAddr = cursor.getColumnIndex("address");
            int iBody = cursor.getColumnIndex("body");
            int iType = cursor.getColumnIndex("type");
            int iDate = cursor.getColumnIndex("date");
            int iStatus = cursor.getColumnIndex("status");
            int iCount = cursor.getColumnIndex("RowCount");
            int iUnRead = cursor.getColumnIndex("unreadSize");
            int iGlobalMsgId = cursor.getColumnIndex("global_id");
            int iGlobalDate = cursor.getColumnIndex("global_date");
            int iOpCode = cursor.getColumnIndex("operate_code");
            int iChatType = cursor.getColumnIndex("chat_type");

            do
            {
                threadid = cursor.getLong(iThread);
                if (!groupInfos.containsKey(threadid))
                {
                    LogApi.d(TAG, "fillGroupConversation() no groupInfo thread:" + threadid);
                    // Inside a do-while, continue jumps to the moveToNext() condition, so a
                    // skipped row still advances the cursor.
                    continue;
                }

                ChatGroupEntry chatGroupEntry = groupInfos.get(threadid);
                id = cursor.getLong(iID);
                number = cursor.getString(iAddr);
                msgCount = cursor.getInt(iCount);
                unReadMsgCount = cursor.getInt(iUnRead);
                String globalMsgId = cursor.getString(iGlobalMsgId);
                String globalDate = cursor.getString(iGlobalDate);
                body = cursor.getString(iBody);
                int type = cursor.getInt(iType);
                long date = cursor.getLong(iDate);
                int chatType = cursor.getInt(iChatType);

                // The returned pair holds the message type at index 0 and, at index 1, the value 1
                // when the local side sent the message.
                int[] typeAndisSend = MessageTable.mapGroupMsgTypeToMessageType(type);
                isSender = (typeAndisSend[1] == 1);
                msgType = typeAndisSend[0];

                PeerInfo peerInfo = new PeerInfo(number);
                int status = cursor.getInt(iStatus);
                status = MessageTable.mapMsgEntryStatusToMsgStatus(status, isSender, type);

                if (2 != chatType)
                {
                    LogApi.i(TAG, "fillGroupConversation is not group");
                    continue;
                }

                // Messages of type 27 are not counted and produce no last message
                if (27 == msgType)
                {
                    // For example, a RowCount of 4 becomes 3. A count of 0 is left alone, so the
                    // message count never goes negative.
                    if (msgCount > 0)
                    {
                        msgCount--;
                    }
                }

                boolean isHidden = false;
                MessageTable.MessageExtInfo extInfo = MessageTable.getInstance().queryGroupExtInfo(id);
                if (extInfo != null)
                {
                    isHidden = extInfo.isHidden;
                }

                Message message = null;
                // When the thread's chosen row is type 27, the conversation is still added, but it
                // carries a null message.
                if (27 != msgType)
                {
                    message = MessageTable.createMessage(2, id, isSender, peerInfo, msgType, globalMsgId, threadid);
                    message.setLocalDateTime(date);
                    message.setDateTime(date);
                    message.setGlobalMsgTime(globalDate);
                    message.setBody(body);
                    message.setStatus(status);
                    message.setIsNeedHidden(isHidden);

                    int op_code = cursor.getInt(iOpCode);
                    // The read state is set to true only for operate_code 1; every other code
                    // passes false.
                    MessageTable.setMessageRead(message, op_code == 1);
                }
                // Group metadata comes from the stored ChatGroupEntry, while counts, time and
                // number come from the grouped message row.
                GroupConversation conversation = new GroupConversation(chatGroupEntry.getName(), chatGroupEntry.getSubject(),
                        chatGroupEntry.getGlobalGroupId(), chatGroupEntry.getChatUri(), message, msgCount, unReadMsgCount, threadid,
                        chatGroupEntry.getStatus(), chatGroupEntry.getIsSavedToContact(),
                        chatGroupEntry.getIsDispInChatList(),
                        chatGroupEntry.getGroupType());
                conversation.setServerSubject(chatGroupEntry.getServerSubject());
                conversation.setMemberCount(chatGroupEntry.getMemberCount());
                conversation.setTime(date);
                conversation.setOwnerAddr(chatGroupEntry.getOwnerAddr());
                conversation.setChairMan(chatGroupEntry.getChairMan());
                conversation.setNumbers(number);
                msgList.add(conversation);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Works like fillGroupConversation but for chat_type 3 and needs no ChatGroupEntry. A message
     * is always created, and each row costs an extension lookup plus a member-number query. Rows
     * with any other chat_type are skipped.
     */
    private static void fillMassConversation(Cursor cursor, List<Conversation> msgList)
    {

        if (cursor != null && cursor.moveToFirst())
        {
            String body;
            long threadid;
            long id;
            String number;
            boolean isSender;
            int msgType;
            int iID = cursor.getColumnIndex("_id");
            int iThread = cursor.getColumnIndex("thread_id");
            int iAddr = cursor.getColumnIndex("address");
            int iBody = cursor.getColumnIndex("body");
            int iType = cursor.getColumnIndex("type");
            int iDate = cursor.getColumnIndex("date");
            int iStatus = cursor.getColumnIndex("status");
            int iGlobalMsgId = cursor.getColumnIndex("global_id");
            int iGlobalDate = cursor.getColumnIndex("global_date");
            int iOpCode = cursor.getColumnIndex("operate_code");
            int iChatType = cursor.getColumnIndex("chat_type");

            do
            {
                threadid = cursor.getLong(iThread);
                id = cursor.getLong(iID);
                number = cursor.getString(iAddr);
                String globalMsgId = cursor.getString(iGlobalMsgId);
                String globalDate = cursor.getString(iGlobalDate);
                body = cursor.getString(iBody);
                int type = cursor.getInt(iType);
                long date = cursor.getLong(iDate);
                int chatType = cursor.getInt(iChatType);

                int[] typeAndisSend = MessageTable.mapGroupMsgTypeToMessageType(type);
                isSender = (typeAndisSend[1] == 1);
                msgType = typeAndisSend[0];

                PeerInfo peerInfo = new PeerInfo(number);
                int status = cursor.getInt(iStatus);
                status = MessageTable.mapMsgEntryStatusToMsgStatus(status, isSender, type);

                if (3 != chatType)
                {
                    continue;
                }

                boolean isHidden = false;
                MessageTable.MessageExtInfo extInfo = MessageTable.getInstance().queryGroupExtInfo(id);
                if (extInfo != null)
                {
                    isHidden = extInfo.isHidden;
                }

                Message message;
                // chatType is always 3 here, because other rows were skipped above.
                message = MessageTable.createMessage(chatType, id, isSender, peerInfo, msgType, globalMsgId, threadid);
                message.setLocalDateTime(date);
                message.setDateTime(date);
                message.setGlobalMsgTime(globalDate);
                message.setBody(body);
                message.setStatus(status);
                message.setIsNeedHidden(isHidden);

                int op_code = cursor.getInt(iOpCode);
                MessageTable.setMessageRead(message, op_code == 1);

                List<String> Members = GroupMessageTable.getGroupMemberNumbers(threadid);
                // The mass id is left null for list entries. getMassConversation is the path that
                // supplies one.
                MassConversation conversation = new MassConversation(Members, message, threadid, null);
                conversation.setTime(date);
                msgList.add(conversation);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Reads thread_id, name, owner_addr and date from each row into a CustomConversation whose
     * time is that date. No message is attached, so these entries sort only by that date.
     */
    private static void fillCustomConversation(Cursor cursor, List<Conversation> msgList)
    {

        if (cursor != null && cursor.moveToFirst())
        {
            long threadId;
            String displayName;
            String number;
            long date;
            int iThreadId = cursor.getColumnIndex("thread_id");
            int iDisplayName = cursor.getColumnIndex("name");
            int iOwnerAddr = cursor.getColumnIndex("owner_addr");
            int iDate = cursor.getColumnIndex("date");

            do
            {
                threadId = cursor.getLong(iThreadId);
                displayName = cursor.getString(iDisplayName);
                number = cursor.getString(iOwnerAddr);
                date = cursor.getLong(iDate);

                CustomConversation conversation = new CustomConversation(number, displayName, threadId);
                conversation.setTime(date);
                msgList.add(conversation);
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Sorts in place by getTime descending; for example, times 100, 300, 200 become 300, 200, 100.
     * Collections.sort is stable, so entries with equal times keep their insertion order:
     * messages, then groups, mass and custom entries.
     */
    private static void sortConversationList(final List<Conversation> msgList)
    {
        Collections.sort(msgList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation object1, Conversation object2)
            {
                Long optTime1 = object1.getTime();
                Long optTime2 = object2.getTime();
                int ret = Long.valueOf(optTime2).compareTo(optTime1);
                return ret;
            }
        });
    }

    /**
     * Queries the thread's conversation URI with all columns, newest first, and returns the body
     * of the first row. It returns null when the thread has no rows or the query throws. The
     * message id is read only for the debug log.
     */
    private static String getLatestBodyByConversionId(Context context, long conversationId)
    {
        String body = null;
        long msgID = 0;
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { "*" };

        Cursor cur = null;
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));

        try
        {
            cur = cr.query(uri, projection, null, null, " date desc");
            if (cur != null && cur.moveToFirst())
            {
                body = cur.getString(cur.getColumnIndex("body"));
                msgID = cur.getLong(cur.getColumnIndex("_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("getLatestBodyByConversionId catch exception");
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        logger.debug("getLatestBodyByConversionId conversationid = " + conversationId + " msgid = " + msgID);

        return body;
    }

    /**
     * Deletes a one-to-one SMS thread in three stages. First it reads an address from any row of
     * the thread to clear the IM record and remove the folder keyed by that address. Next it
     * deletes the thread's sms rows synchronously and returns that row count. Last it hands
     * extension rows, stored files and file-transfer records to a background thread. The address
     * must be read before the delete, because the rows are gone afterwards.
     */
    public static int deleteConversation(Context context, long conversationId)
    {
        ContentResolver cr = MessageTable.mContentResolver;
        int count = 0;

        String address = null;
        Cursor cursor = null;
        // The thread id is quoted as text in this lookup, while the delete below compares it
        // unquoted.
        String where = "thread_id='" + conversationId + "'";
        try
        {
            Uri uri = SmsTable.Sms.CONTENT_URI;
            cursor = cr.query(uri, null, where, null, null);
            if (cursor != null && cursor.moveToFirst())
            {
                address = cursor.getString(cursor.getColumnIndex("address"));
            }
        }
        catch (Exception e)
        {
            logger.error("getAddressByConversationId exception.");
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        SciIm.imClearRecord(address);

        if (!TextUtils.isEmpty(address))
        {
            // The folder key is the address reduced by getOnlyUri, the same key fillWithFolder
            // uses to find a one-to-one conversation's folder.
            String onlyUri = SysApi.PhoneUtils.getOnlyUri(address);
            ChatManager.romoveFolder(onlyUri);
            LogApi.i(TAG, "deleteConversation romoveFolder address : " + address + " onlyUri : " + onlyUri);
        }

        try
        {
            // Only these sms rows are counted in the return value. The background work below adds
            // nothing to it and may still be running when the method returns.
            count = cr.delete(SmsTable.Sms.CONTENT_URI, " thread_id = " + conversationId, null);

            final Context finalContext = context;
            final long finalConversationID = conversationId;
            Runnable run = new Runnable() {

                @Override
                public void run()
                {
                    logger.info("start new thread for delet conversationId = " + finalConversationID);
                    deleteExtensionMessageByConversationId(finalContext, finalConversationID);
                    // Paths are gathered and their files deleted before the thread's file-transfer
                    // rows are removed. Both calls pass the same argument 1 for the record kind.
                    List<String> allFiles = FileTransferTable.getAllFilePathInConversation(MessageTable.mContentResolver,
                            finalConversationID, 1);
                    FileTransUtils.FileDeleteUtils.deleteFileList(allFiles);
                    deleteFileTransferRecordByConversationId(finalContext, finalConversationID);

                    logger.info("over new thread for delet conversationId = " + finalConversationID);
                }
            };
            // A new single-thread executor runs the task once. shutdown() lets the submitted task
            // finish and then releases the thread, without blocking the caller.
            ExecutorService ex = Executors.newSingleThreadExecutor();
            ex.submit(run);
            ex.shutdown();
        }
        catch (Exception e)
        {
            logger.error("deleteConversation exception = " + e);
        }

        logger.debug("Delete conversation, ID = " + conversationId + " (" + count + " rows)");

        return count;
    }

    /**
     * Removes the SmsExt rows for the thread through the shared resolver and logs the number of
     * rows removed.
     */
    private static void deleteExtensionMessageByConversationId(Context context, long conversationId)
    {
        ContentResolver cr = MessageTable.mContentResolver;
        int count = SmsExtTable.deleteByThreadId(cr, conversationId);

        logger.debug("Delete message extension information: conversation Id = " + conversationId + ", number of rows = " + count);
    }

    /**
     * Removes the thread's file-transfer rows of kind 1, the same kind used when the file paths
     * were collected.
     */
    private static void deleteFileTransferRecordByConversationId(Context context, long conversationId)
    {
        ContentResolver cr = MessageTable.mContentResolver;
        int count = FileTransferTable.deleteByThreadId(cr, conversationId, 1);

        logger.debug("Delete file transfer conversation: conversation Id = " + conversationId + ", number of rows = " + count);
    }

    /**
     * Removes a mass thread from the member, group chat, file transfer (kind 3) and group message
     * tables, in that order, all on the caller's thread. Only the message row count is logged, and
     * nothing is returned.
     */
    protected static void deleteMassConversation(long threadId)
    {
        ContentResolver cr = MessageTable.mContentResolver;
        ChatMemberTable.deleteByThreadId(cr, threadId);
        GroupChatTable.deleteByThreadId(cr, threadId);
        FileTransferTable.deleteByThreadId(cr, threadId, 3);
        int count = GroupMessageTable.deleteByThreadId(cr, threadId);

        logger.debug("Delete mass conversation: thread Id = " + threadId + ", number of rows = " + count);
    }

    /**
     * Counts rows by stepping the cursor one row at a time. The result is 0 when the query throws,
     * because the exception is logged and count keeps its initial value.
     */
    public static int getThreadCount(Context context)
    {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        int count = 0;
        try
        {
            // The projection redirects the query to the threads table
            String[] pro = { "* from threads--" };
            // Whatever the provider appends after the projection falls behind the "--" marker and
            // is ignored by SQLite.
            cursor = cr.query(SmsTable.Sms.CONTENT_URI, pro, null, null, null);

            if (cursor.moveToFirst())
            {
                do
                {
                    count++;
                }
                while (cursor.moveToNext());
            }
            logger.debug("getThreadCount count = " + count);
        }
        catch (Exception e)
        {
            logger.error("getThreadCount", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Get the group conversation that contains the given group message.
     *
     * @param msgId
     * @return
     */
    protected static GroupConversation getGroupConversation(long msgId)
    {
        GroupConversation groupConversation = null;
        // Parses the message row with MessageTable.fillGroupMessageList, reads the thread id from
        // the same cursor, and passes both to the thread-based overload. It returns null when no
        // row has this id or an exception is caught.
        List<Message> messages = new ArrayList<Message>(2);
        Cursor msgCursor = null;
        try
        {
            msgCursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, new String[] { "*" },
                    "_id=" + msgId, null, null);
            MessageTable.fillGroupMessageList(messages, msgCursor);
            if (messages.isEmpty())
            {
                return null;
            }
            Message message = messages.get(0);
            // moveToFirst makes the thread-id read independent of where fillGroupMessageList left
            // the cursor.
            msgCursor.moveToFirst();
            long theardId = msgCursor.getLong(msgCursor.getColumnIndex("thread_id"));
            groupConversation = getGroupConversation(theardId, message);
        }
        catch (Exception e)
        {
            logger.error("getMessageByMessageId", e);
        }
        finally
        {
            if (msgCursor != null)
            {
                msgCursor.close();
            }
        }
        return groupConversation;
    }

    /**
     * Loads every member rcs_id of the thread and wraps them, with the given message and massId,
     * in a MassConversation. It returns null for a thread id of 0 or less, for a thread with no
     * member rows, or when an exception is caught.
     */
    protected static MassConversation getMassConversation(long threadId, Message message, String massId)
    {
        if (threadId <= 0)
        {
            logger.debug("getMassConversation() threadId is invalid!");
            return null;
        }

        MassConversation massConversation = null;
        Cursor cur = null;
        try
        {
            List<String> memberList = new ArrayList<String>();
            cur = ChatMemberTable.queryByThreadId(MessageTable.mContentResolver, threadId);
            if (null != cur && cur.moveToFirst())
            {
                int iRcsId = cur.getColumnIndex("rcs_id");

                do
                {
                    String memberUri = cur.getString(iRcsId);
                    memberList.add(memberUri);
                }
                while (cur.moveToNext());

                // The conversation is created only inside the non-empty branch, so a thread
                // without members yields null.
                massConversation = new MassConversation(memberList, message, threadId, massId);
            }
        }
        catch (Exception e)
        {
            logger.error("getMassConversation", e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return massConversation;
    }

    /**
     * Builds a GroupConversation for one thread from its ChatGroupEntry plus two aggregate
     * queries. One gives the message and unread counts from the group message store; the other
     * gives the member-row count from ChatMemberTable. It returns null when the thread has no
     * ChatGroupEntry or an exception is caught. message may be null, in which case number and time
     * are left unset.
     */
    protected static GroupConversation getGroupConversation(long theardId, Message message)
    {
        GroupConversation groupConversation = null;
        Cursor msgGroupByCursor = null;
        Cursor menberCountCursor = null;
        try
        {
            ChatGroupEntry chatGroupEntry = GroupChatTable.getGroupChatEntryByThreadId(null, theardId);
            if (chatGroupEntry == null)
            {
                logger.error("getGroupConversation chatGroupEntry is null");
                return null;
            }
            msgGroupByCursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI,
                    new String[] { "count(*) as RowCount", "sum(read=0) as unreadSize" },
                    "thread_id=" + theardId, null, null);

            int size = 0;
            int unRead = 0;
            int menberCount = 0;
            // When the query returns no row, size and unRead stay at 0.
            if (msgGroupByCursor.moveToFirst())
            {
                size = msgGroupByCursor.getInt(msgGroupByCursor.getColumnIndex("RowCount"));
                unRead = msgGroupByCursor.getInt(msgGroupByCursor.getColumnIndex("unreadSize"));
            }
            menberCountCursor = MessageTable.mContentResolver.query(ChatMemberTable.CONTENT_URI,
                    new String[] { "count(*) as RowCount" },
                    "thread_id=" + theardId, null, null);
            if (menberCountCursor.moveToFirst())
            {
                menberCount = menberCountCursor.getInt(msgGroupByCursor.getColumnIndex("RowCount"));
                // One is added to the member-row count; for example, three member rows give a
                // member count of 4.
                menberCount = menberCount + 1;
            }
            groupConversation = new GroupConversation(chatGroupEntry.getName(),
                    chatGroupEntry.getSubject(),
                    chatGroupEntry.getGlobalGroupId(), chatGroupEntry.getChatUri(), message, size, unRead, theardId, chatGroupEntry.getStatus(),
                    chatGroupEntry.getIsSavedToContact(),
                    chatGroupEntry.getIsDispInChatList(),
                    chatGroupEntry.getGroupType());
            groupConversation.setMemberCount(menberCount);
            groupConversation.setServerSubject(chatGroupEntry.getServerSubject());
            if (message != null)
            {
                groupConversation.setNumbers(message.getPeer().getNumber());
                groupConversation.setTime(message.getDateTime());
            }
            groupConversation.setOwnerAddr(chatGroupEntry.getOwnerAddr());
            groupConversation.setChairMan(chatGroupEntry.getChairMan());
        }
        catch (Exception e)
        {
            logger.error("getGroupConversation", e);
        }
        finally
        {
            if (msgGroupByCursor != null)
            {
                msgGroupByCursor.close();
            }
            if (menberCountCursor != null)
            {
                menberCountCursor.close();
            }
        }
        return groupConversation;
    }

    /**
     * The main list builder. It collects non-top one-to-one threads with thread_id > 0, non-top
     * groups shown in the chat list, all mass threads and all custom entries, then sorts them by
     * time descending. Top conversations, ordered by weight, are placed at the head. Folder paths
     * are attached last, and the list is cut to limit when limit > 0; for example, limit 20 with 3
     * top entries keeps those 3 plus the 17 newest others.
     */
    protected static List<Conversation> getConversationList(int limit) {
        long startTime = System.currentTimeMillis();
        // limit is the initial capacity, so it must not be negative or the ArrayList constructor
        // throws.
        List<Conversation> conversationList = new ArrayList<Conversation>(limit);
        Set<Long> topIds_single = TopConversation.getConversationIds(0);
        // The top ids become a comma-separated string; for example, {4, 7} gives "4,7". An empty
        // set gives null, so no NOT IN clause is added.
        String topIds_singleString = topIds_single.isEmpty() ? null : TextUtils.join(",", topIds_single);

        String selection = "address is not null and address != '' and thread_id not in (select _id from threads where type = 1) and thread_id > 0";
        if (!TextUtils.isEmpty(topIds_singleString))
        {
            selection += " and  " + "thread_id" + " not in (" + topIds_singleString + ")";
        }

        // Each sub-query applies limit on its own, so the merged list can exceed limit until the
        // final cut.
        getMessageCoversationList(conversationList, selection, limit);

        for (Conversation cov : conversationList)
        {
            // The cast is valid only at this point, before group, mass and custom entries are
            // appended to the same list.
            MessageConversation conv = (MessageConversation) cov;
            String peerName = MessageTable.queryPeerNameByUri(cov.getNumber());
            conv.setPeerName(peerName);
        }

        Set<Long> topIds_Group = TopConversation.getConversationIds(1);
        String s = topIds_Group.isEmpty() ? null : TextUtils.join(",", topIds_Group);
        HashMap<Long, ChatGroupEntry> groupInfos = GroupChatTable.getAllGroupInfoDispInChatList();
        // A null group map skips both the ordinary group fetch and the top-group fetch in
        // getTopConversationList.
        if (groupInfos != null)
        {
            LogApi.i(TAG, "getConversationList groupInfos is not empty");
            getGroupCoversationList(conversationList, s, false, limit, groupInfos);
        }

        // Mass and custom entries are not filtered by top ids and never appear in the top section.
        getMassCoversationList(conversationList, limit);
        getCustomCoversationList(conversationList);
        if (!conversationList.isEmpty())
        {
            sortConversationList(conversationList);
        }

        List<Conversation> topConversationEntries = getTopConversationList(
                topIds_singleString,
                s, groupInfos);
        if (!topConversationEntries.isEmpty())
        {
            // Top entries are inserted at index 0 in weight order and take no part in the time
            // sort above.
            conversationList.addAll(0, topConversationEntries);
        }

        LogApi.i(TAG, "getMessageConversationList() limit: " + limit + ", useTime : "
                + (System.currentTimeMillis() - startTime));
        LogApi.i(TAG, "getMessageConversationList() conversationList size : " + conversationList.size());

        // 填充folderpath信息到messageconversation
        fillWithFolder(conversationList);

        int listSize = conversationList.size();
        if (limit > 0 && listSize > limit)
        {
            // subList returns a view backed by the full list, not a separate copy.
            conversationList = conversationList.subList(0, limit);
        }
        return conversationList;
    }

    /**
     * Sets a folder path on each one-to-one conversation (chat type 1, keyed by the number's
     * only-URI) and each group conversation (chat type 2, keyed by global group id). Entries with
     * no matching folder get null, and other chat types are left as they are. The method returns
     * early on a null list or when ChatManager holds no folders.
     */
    private static void fillWithFolder(List<Conversation> conversationList)
    {
        if (conversationList == null)
        {
            LogApi.e(TAG, "fillWithFolder conversationList is null");
            return;
        }

        if (ChatManager.getConvFolderList().size() == 0)
        {
            LogApi.i(TAG, "fillWithFolder convFolderList is empty");
            return;
        }

        for (Conversation conv : conversationList)
        {
            if (conv.getChatType() == 1)
            {
                Conversation messageConv = conv;
                String folderPath = null;
                String onlyUri = SysApi.PhoneUtils.getOnlyUri(messageConv.getNumber());
                Conversation.FolderInfo folder = ChatManager.getFolderByConvKey(onlyUri);

                if (folder != null)
                {
                    folderPath = folder.folderPath;
                }

                LogApi.i(TAG, "fillWithFolder messageConv onlyUri : " + onlyUri + " folderPath : " + folderPath);
                messageConv.setFolderPath(folderPath);
            }
            else if (conv.getChatType() == 2)
            {
                GroupConversation groupConv = (GroupConversation) conv;
                String globalGrpId = groupConv.getGlobalGroupId();
                Conversation.FolderInfo folder = ChatManager.getFolderByConvKey(globalGrpId);
                String folderPath = null;
                if (folder != null)
                {
                    folderPath = folder.folderPath;
                }
                LogApi.i(TAG, "fillWithFolder groupConv globalGrpId : " + globalGrpId + " folderPath : " + folderPath);
                groupConv.setFolderPath(folderPath);
            }
        }
    }

    /**
     * Creates a bare one-to-one conversation carrying only a number, a folder path and chat type
     * 1, the fields fillWithFolder works with.
     */
    private static MessageConversation generateMsgConv(String onlyUri, String folderPath)
    {
        MessageConversation msgConv = new MessageConversation();
        msgConv.setNumbers(onlyUri);
        msgConv.setFolderPath(folderPath);
        msgConv.chatType = 1;
        return msgConv;
    }

    /**
     * Creates a bare group conversation carrying only a global group id, a folder path and chat
     * type 2.
     */
    private static GroupConversation generateGroupConv(String globalGrpId, String folderPath)
    {
        GroupConversation groupConv = new GroupConversation();
        groupConv.setGlobalGroupId(globalGrpId);
        groupConv.setFolderPath(folderPath);
        groupConv.chatType = 2;
        return groupConv;
    }

    /**
     * Group conversations come before all others. Two groups are ordered by topic text when both
     * topics are non-null, newest first when both are null, and a group with a topic comes before
     * one without. Non-group entries are ordered newest first.
     */
    private static void sortGroupConversationListSaveInContact(final List<Conversation> msgList) {
        Collections.sort(msgList, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation object1, Conversation object2) {
                int ret = 0;

                if (object1 instanceof GroupConversation && object2 instanceof GroupConversation) {
                    String strTop1 = ((GroupConversation) object1).getTopic();
                    String strTop2 = ((GroupConversation) object2).getTopic();
                    // For topics "b" and "a", "a" sorts first under String.compareTo, which is
                    // case-sensitive, so "Z" comes before "a".
                    if (strTop1 == null && strTop2 == null) { // Compare creation time
                        // The two times are read in swapped order so that the comparison yields
                        // newest first, matching the non-group branch.
                        Long optTime1 = object2.getTime();
                        Long optTime2 = object1.getTime();
                        ret = Long.valueOf(optTime1).compareTo(optTime2);
                    }
                    else if (strTop1 == null) {
                        ret = 1;
                    }
                    else if (strTop2 == null) {
                        ret = -1;
                    }
                    else { // compare name
                        ret = strTop1.compareTo(strTop2);
                    }
                }
                else if (object1 instanceof GroupConversation) { // Group conversations first
                    ret = -1;
                }
                else if (object2 instanceof GroupConversation) {
                    ret = 1;
                }
                else { // Compare the creation time
                    Long optTime1 = object1.getTime();
                    Long optTime2 = object2.getTime();
                    ret = Long.valueOf(optTime2).compareTo(optTime1);
                }
                return ret;
            }
        });
    }

    /**
     * Lists group conversations saved to contacts. Top groups are fetched first and then the rest,
     * but the final sort reorders everything by topic and time. For example, limit 10 with 4 top
     * groups and 12 others reads 4 + 10 rows and returns the first 10 after sorting. limit is also
     * the initial capacity, so it must not be negative.
     */
    protected static List<Conversation> getGroupConversationListSaveInContact(int limit) {
        List<Conversation> conversationList = new ArrayList<Conversation>(limit);
        Set<Long> topIds_group = TopConversation.getConversationIds(1);
        String topIds_groupString = topIds_group.isEmpty() ? null : TextUtils.join(",", topIds_group);

        HashMap<Long, ChatGroupEntry> groupInfos =
                GroupChatTable.getAllGroupInfoSaveInContact();
        if (groupInfos != null) {
            // Without top ids, the single call passes a null id string, which applies no thread
            // filter and reads all saved groups.
            if (!TextUtils.isEmpty(topIds_groupString)) {// Priority
                getGroupCoversationList(conversationList,
                        topIds_groupString, true, limit, groupInfos);
                getGroupCoversationList(conversationList,
                        topIds_groupString, false, limit, groupInfos);
            }
            else {
                getGroupCoversationList(conversationList,
                        topIds_groupString, false, limit, groupInfos);
            }
        }
        if (!conversationList.isEmpty()) {
            sortGroupConversationListSaveInContact(conversationList);
        }
        int listSize = conversationList.size();
        if (limit > 0 && listSize > limit) {
            conversationList = conversationList.subList(0, limit);
        }
        return conversationList;
    }

    /**
     * Fetches the top groups (only when groupInfos is present) and the top one-to-one threads,
     * with no limit, then orders them by TopConversation weight, highest first. A null or empty id
     * string skips that part, and an empty list is returned when neither applies.
     */
    private static List<Conversation> getTopConversationList(final String topIds_single, final String topIds_group,
                                                               HashMap<Long, ChatGroupEntry> groupInfos)
    {
        logger.debug("getTopConversationList() topIds_single:" + topIds_single
                + ",topIds_group:" + topIds_group);
        List<Conversation> conversationEntries = new ArrayList<Conversation>();
        if (!TextUtils.isEmpty(topIds_group) && groupInfos != null)
        {
            getGroupCoversationList(conversationEntries, topIds_group, true, 0, groupInfos);
        }
        if (!TextUtils.isEmpty(topIds_single))
        {
            // Unlike the main list, this selection has no thread-type or thread_id > 0 filter;
            // only the listed ids and a non-empty address restrict it.
            String selection = "address is not null and address != '' and thread_id in ("
                    + topIds_single + ")";
            getMessageCoversationList(conversationEntries, selection, 0);
        }

        if (!conversationEntries.isEmpty())
        {
            Collections.sort(conversationEntries, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation object1, Conversation object2)
                {
                    boolean isgroup1 = (object1.getChatType() == 2);
                    boolean isgroup2 = (object2.getChatType() == 2);
                    Integer weight1 = TopConversation.getWeight(isgroup1 ? 1 : 0, object1.getThreadId());
                    Integer weight2 = TopConversation.getWeight(isgroup2 ? 1 : 0, object2.getThreadId());
                    // Weights are looked up with kind 1 for group chats and 0 otherwise, the same
                    // kinds used to fetch the id sets. For example, weights 5 and 2 put the
                    // weight-5 entry first.
                    return weight2.compareTo(weight1);
                }
            });
        }
        return conversationEntries;
    }
}
