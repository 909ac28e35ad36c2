package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageTable {

	private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
	private static Logger logger = Logger.getLogger(TAG);

	static Context mContext = null;
	static ContentResolver mContentResolver = null;


	/**
	 * The id is appended to the SMS URI, so only that one row is updated. Returns false when no
	 * row has that id.
	 */
	public static boolean markSingleSystemSmsStatusAsRead(Context context, long msgId) {
		Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
		ContentValues values = new ContentValues(1);
		values.put("read", Integer.valueOf(1));
		int count = context.getContentResolver().update(uri, values, null, null);
		logger.debug("markSystemSmsStatusAsRead count = " + count);
		return count > 0;
	}

	/**
	 * mark all system sms messages status as READ from System table
	 * condition is thread_id
	 * */
	protected static boolean markAllSysMessageStatusAsRead(Context context, String number) {
		Uri uri = SmsTable.Sms.Inbox.CONTENT_URI;
		long threadId = getConversationIdByAddress(number);
		String where = "thread_id='" + threadId + "' AND read='0'";
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put("read", Integer.valueOf(1));
			values.put("seen", Integer.valueOf(1));
			// Goes through mContentResolver, not the context argument, so mContentResolver must be
			// set before this is called. If the retry below also throws, the exception reaches the
			// caller.
			count = mContentResolver.update(uri, values, where, null);
			logger.debug("markAllSysMessageStatusAsRead count = " + count);
		} catch (Exception e) {
			// Retry without the "seen" column
			ContentValues values = new ContentValues(1);
			values.put("read", Integer.valueOf(1));
			count = mContentResolver.update(uri, values, where, null);
			logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
		}
		return count > 0 ? true : false;
	}

	/**
	 * Marks the received incoming file transfers of a peer as read.
	 * 
	 * */
	protected static boolean markAllFileMessageStatusAsRead(Context context, String number) {
		ContentValues values = new ContentValues(1);
		Uri uri = FileTransferTable.CONTENT_URI;
		// Only rows that are in status 3 and of type 1 move to status 9. Rows in any other status
		// are left alone.
		String where = "peer_uri=? AND transfer_status='3' AND type='1'";
		// String.valueOf turns a null number into the text "null", so a null peer matches rows
		// whose peer_uri is literally "null".
		String[] selectionArgs = new String[] {String.valueOf(number)};
		values.put("transfer_status", Integer.valueOf(9));
		int count = context.getContentResolver().update(uri, values, where, selectionArgs);
		logger.debug("markAllFileMessageStatusAsRead count = " + count);
		return count > 0;
	}

	/**
	 * Sets the given status on all file transfers in status 1, 2 or 10.
	 * 
	 * */
	protected static int updateAllFileMessageStatus(Context context, int status) {
		ContentValues values = new ContentValues(1);
		Uri uri = FileTransferTable.CONTENT_URI;
		// Every row in status 1, 2 or 10 receives the same given status, whatever that status is.
		String where = "transfer_status = '2' OR transfer_status = '1' OR transfer_status = '10'";
		values.put("transfer_status", status);
		int count = context.getContentResolver().update(uri, values, where, null);
		LogApi.i(TAG, "updateAllFileMessageStatus status : " + status + " count : " + count);
		return count;
	}

	/**
	 * Sets the given status on all SMS of type 4; a status of 64 also sets the type to 5.
	 * */
	protected static int updateAllSendingFileSmsStatus(Context context, int status) {
		Uri uri = SmsTable.Sms.CONTENT_URI;
		ContentValues values = new ContentValues(2);
		// Only status 64 moves the rows from type 4 to type 5. Any other status leaves their type
		// at 4.
		if (64 == status) {
			values.put("type", Integer.valueOf(5));
		}
		values.put("status", status);
		int count = mContentResolver.update(uri, values, "type = '4'", null);
		LogApi.i(TAG, "updateAllSendingFileSmsStatus status : " + status + " count : " + count);
		return count;
	}

	/**
	 * Marks all unread system SMS of a thread as read, except PTT messages.
	 * 
	 * */
	public static boolean markAllSysMessageStatusAsRead(Context context, long threadId) {
		Uri uri = SmsTable.Sms.CONTENT_URI;
		String where = "thread_id='" + threadId + "' AND read='0'"
				+ " AND (service_center IS NULL OR service_center!='rcs.ptt')";
		int count = 0;
		try {
			ContentValues values = new ContentValues(1);
			values.put("seen", Integer.valueOf(1));
			values.put("read", Integer.valueOf(1));
			values.put("status", Integer.valueOf(0));
			// If the provider rejects the update, the retry below drops "seen". The retry goes
			// through mContentResolver, so that field must already be set even though a context is
			// passed in. An exception from the retry is not caught.
			count = context.getContentResolver().update(uri, values, where, null);
		} catch (Exception e) {
			// Retry without the "seen" column
			ContentValues values = new ContentValues(1);
			values.put("read", Integer.valueOf(1));
			values.put("status", Integer.valueOf(0));
			count = mContentResolver.update(uri, values, where, null);
			logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
		}
		logger.debug("markAllSysMessageStatusAsRead count = " + count);
		return count > 0 ? true : false;
	}

	/**
	 * Counts unread rows in one conversation. Returns 0 when the cursor is empty, null, or the
	 * query throws.
	 */
	public static int queryUnreadMessagesCount(Context context, long conversationId) {
		ContentResolver cr = context.getContentResolver();
		int unreadCount = 0;
		String[] projection = new String[] {
			"COUNT(*)"
		};
		Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
		Cursor c = null;
		try {
			c = cr.query(uri, projection, "read=0", null, null);
			if (c != null && c.moveToFirst()) {
				unreadCount = c.getInt(0);
			}
		} catch (Exception e) {
			logger.error("queryUnreadMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return unreadCount;
	}

	/**
	 * Counts are grouped by thread_id and the newest first row decides the result.
	 */
	public static List<ConversationEntry> queryAllMessagesCount(Context context) {
		ContentResolver cr = context.getContentResolver();
		int messageCounts = 0;
		long conversationId = -1;
		List<ConversationEntry> result = new ArrayList<ConversationEntry>();
		ConversationEntry conversion = new ConversationEntry(context);
		String[] projection = new String[] {
			"thread_id",
			"COUNT(*)"
		};
		Cursor c = null;
		try {
			c = cr.query(SmsTable.Sms.CONTENT_URI, projection, " group by thread_id ", null, " date desc ");
			// Only the first grouped row is read, so the list always holds exactly one entry. When
			// the query yields nothing or fails, that entry has thread -1 and count 0.
			if (c != null && c.moveToFirst()) {
				messageCounts = c.getInt(1);
				conversationId = c.getLong(0);
			}
		} catch (Exception e) {
			logger.error("queryAllMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		logger.debug(" conversationId = " + conversationId + " messageCounts = " + messageCounts);
		conversion.setThreadId(conversationId);
		conversion.setMessageCount(messageCounts);
		result.add(conversion);
		return result;
	}

	protected static int getAllMessagesCount(Context context, long thread_id) {
		ContentResolver cr = context.getContentResolver();
		int messageCounts = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		String where = " thread_id = " + thread_id;
		Cursor c = null;
		try {
			c = cr.query(SmsTable.Sms.CONTENT_URI, projection, where, null, " date desc ");
			if (c != null && c.moveToFirst()) {
				messageCounts = c.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getAllMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return messageCounts;
	}

	/**
	 * Uses the static mContentResolver, which must be set first. Returns 0 on any query failure.
	 */
	public static int getAllFavoriteMessagesCount() {
		ContentResolver cr = mContentResolver;
		int messageCounts = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		Cursor c = null;
		try {
			c = cr.query(FavoriteMessageTable.CONTENT_URI, projection, null, null, null);
			if (c != null && c.moveToFirst()) {
				messageCounts = c.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getAllMessagesCount", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return messageCounts;
	}

	public static int getAllMessagesCount(int chattype) {
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		if((SmsTable.Sms.CONTENT_URI == null) || (GroupMessageTable.CONTENT_URI == null)){
			return 0;
		}
		Cursor cur = null;
		try {
			// Chat type 2 counts the group table. Every other value, including unknown ones,
			// counts the SMS table.
			if (2 == chattype) {
				cur = cr.query(GroupMessageTable.CONTENT_URI, projection, null, null, null);
			} else {
				cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, null, null, null);
			}
			// COUNT(1) returns a single row, so moveToLast lands on the same row that moveToFirst
			// would.
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return Count;
	}

	public static int getBackupMessagesCount(int chattype) {
		ContentResolver cr = mContentResolver;
		int Count = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		if((SmsExtTable.CONTENT_URI == null) || (GroupMessageTable.CONTENT_URI == null)){
			return 0;
		}
		Cursor cur = null;
		try {
			// Chat type 1 counts SmsExt rows of service kind 0 or 2. Any other value counts group
			// messages of the listed types only; types 9, 11 to 16 and 21 to 24 are never counted.
			if (1 == chattype) {
				cur = cr.query(SmsExtTable.CONTENT_URI, projection, "service_kind = 0 OR service_kind = 2", null, null);
			} else {
				String where = "type = 0 OR type = 1 OR type = 2 OR type = 3 OR type = 4 OR type = 5 OR type = 6"
						+ " OR type = 7 OR type = 8 OR type = 10 OR type = 17 OR type = 18 OR type = 19"
						+ " OR type = 20 OR type = 25";
				cur = cr.query(GroupMessageTable.CONTENT_URI, projection, where, null, null);
			}
			if (cur != null && cur.moveToLast()) {
				Count = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getBackupMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return Count;
	}

	/**
	 * Use in get one thread or conversation's custom message unread count
	 * 
	 * */
	protected static int getCustomMessagesUnreadCount(long thread_id, String customType) {
		ContentResolver cr = mContentResolver;
		int unreadCount = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		// Read state and thread id are bound as text. The custom type is matched against the
		// service_center column.
		String[] selectionArgs = new String[] {String.valueOf(0), String.valueOf(thread_id), customType};
		Cursor cur = null;
		try {
			cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, "read = ? AND thread_id = ? AND "
					+ "service_center = ?", selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				unreadCount = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getCustomMessagesUnreadCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return unreadCount;
	}

	/**
	 * Use in get one thread or conversation's unread count
	 * 
	 * */
	protected static int getUnreadMessagesCount(long thread_id) {
		ContentResolver cr = mContentResolver;
		int unreadCount = 0;
		String[] projection = new String[] {
			"COUNT(1)"
		};
		String where = "read=0" + " and " + "thread_id" + " =" + thread_id;
		Cursor cur = null;
		try {
			cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, where, null, null);
			if (cur != null && cur.moveToFirst()) {
				unreadCount = cur.getInt(0);
			}
		} catch (Exception e) {
			logger.error("getUnreadMessagesCount exception.");
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return unreadCount;
	}

	/**
	 * Use in get all thread or conversation's unread count
	 * */
	public static HashMap<Long, Integer> queryUnreadMessagesCount(Context context) {
		ContentResolver cr = context.getContentResolver();
		HashMap<Long, Integer> result = new HashMap<Long, Integer>();
		String[] projection = new String[] {
			"thread_id",
			"COUNT(*)"
		};
		Cursor cur = null;
		try {
			// The selection is written so that, once the provider wraps it in parentheses, it
			// reads "(read=0) group by(thread_id)". This gives one row per thread with its unread
			// count. Keep the unbalanced parentheses exactly as they are.
			cur = cr.query(SmsTable.Sms.CONTENT_URI, projection, "read=0) group by(thread_id ", null, " date desc ");
			if (cur != null && cur.moveToFirst()) {
				do {
					long conversationId = cur.getLong(0);
					int unreadCount = cur.getInt(1);
					result.put(conversationId, unreadCount);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			logger.error("queryUnreadMessagesCount exception.");
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Give Conversation Id to get unread Message SmsExt
	 * 
	 * @param conversationId
	 * 
	 * @return list of message
	 * */
	public static List<MessageEntry> gatherUnreadFromSmsExtByThreadId(long conversationId) {

		List<MessageEntry> result = new ArrayList<MessageEntry>();

		final String where = "read=0 and thread_id=" + conversationId;

		// Needs mContext to be set. On any failure the rows gathered before it are still returned,
		// and rows come oldest first.
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = null;
		try {
			cur = cr.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION, where, null, "date ASC");
			logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = " + conversationId);
			if (cur != null && cur.moveToFirst()) {
				do {
					MessageEntry message = new MessageEntry(mContext);

					long id = cur.getLong(cur.getColumnIndex("msg_id"));
					long threadid = cur.getLong(cur.getColumnIndex("thread_id"));

					String address = cur.getString(cur.getColumnIndex("address"));
					String globalMsgId = cur.getString(cur.getColumnIndex("global_id"));
					String globalDate = cur.getString(cur.getColumnIndex("date"));
					String type = cur.getString(cur.getColumnIndex("type"));
					int read = cur.getInt(cur.getColumnIndex("read"));
					int status = cur.getInt(cur.getColumnIndex("status"));
					// A missing need_display column throws here. The catch below then returns
					// whatever was collected before that row.
					int iNeedDis = cur.getInt(cur.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadid
							+ " address = " + address + " read = " + read + " status = " + status + " iNeedDis = "
							+ iNeedDis);

					message.setIsRead((read == 1));
					message.setStatus(status);
					message.setConversationId(threadid);
					message.setAddress(address);
					message.setId(id);
					message.setGlobalMsgId(globalMsgId);
					message.setGlobalDate(globalDate);
					message.setServiceType(type);
					message.setNeedDisplay((1 == iNeedDis));
					result.add(message);

				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			logger.error("gatherUnreadFromSmsExtByThreadId", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Give Conversation Id to get send Notice failed Message SmsExt *
	 * 
	 * @param threadId
	 * 
	 * @return list of message
	 * */
	public static List<MessageEntry> getSendNoticeFailedFromSmsExtByThreadId(long threadId) {

		List<MessageEntry> result = new ArrayList<MessageEntry>();

		// Status 1 marks a failed send notice
		final String where = "status=1 and thread_id=" + threadId;

		Cursor cur = null;
		try {
			// Needs mContentResolver to be set, and it also passes mContext to each MessageEntry.
			cur = mContentResolver.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION, where, null,
					"date ASC");
			logger.debug("getSendNoticeFailedFromSmsExtByThreadId conversationId = " + threadId);
			if (cur != null && cur.moveToFirst()) {
				do {
					MessageEntry message = new MessageEntry(mContext);

					long id = cur.getLong(cur.getColumnIndex("msg_id"));
					long threadid = cur.getLong(cur.getColumnIndex("thread_id"));
					String address = cur.getString(cur.getColumnIndex("address"));
					String globalMsgId = cur.getString(cur.getColumnIndex("global_id"));
					String globalDate = cur.getString(cur.getColumnIndex("date"));
					int read = cur.getInt(cur.getColumnIndex("read"));
					// In SmsExt rows the body column carries the instance id, not message text.
					String instanceId = cur.getString(cur.getColumnIndex("body"));
					int status = cur.getInt(cur.getColumnIndex("status"));
					String contId = cur.getString(cur.getColumnIndex("contribution_id"));
					int iNeedDis = cur.getInt(cur.getColumnIndexOrThrow("need_display"));
					logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + threadid
							+ " address = " + address + " read = " + read + " status = " + status + " contId = "
							+ contId + " iNeedDis = " + iNeedDis);

					message.setIsRead((read == 1));
					message.setStatus(status);
					message.setConversationId(threadid);
					message.setAddress(address);
					message.setId(id);
					message.setGlobalMsgId(globalMsgId);
					message.setGlobalDate(globalDate);
					message.setInstanceId(instanceId);
					message.setContributionId(contId);
					message.setNeedDisplay((1 == iNeedDis));
					result.add(message);

				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			logger.error("getSendNoticeFailedFromSmsExtByThreadId", e);
		} finally {
			if (null != cur) {
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Fills a message entry from the current row of a system SMS cursor.
	 * 
	 * */
	protected static void fillSingleMessageByCursor(Context context, MessageEntry message, Cursor c) {
		// Nothing is filled if the message or the cursor is null. The cursor must already sit on a
		// valid row.
		if (null != message && null != c) {
			message.setId(c.getLong(c.getColumnIndex("_id")));
			message.setConversationId(c.getLong(c.getColumnIndex("thread_id")));
			message.setAddress(c.getString(c.getColumnIndex("address")));
			message.setDate(c.getLong(c.getColumnIndex("date")));

			int type = c.getInt(c.getColumnIndex("type"));
			int status = c.getInt(c.getColumnIndex("status"));

			// Types 4, 5 and 6 are all reported as type 2 and differ only in status: 0, 4 and -1.
			// Type 2 gets its status from the switch below. Any type outside 1 to 6 becomes type 0
			// with status -1.
			switch (type) {
				case 1:
					message.setType(1);
					message.setStatus(-1);
					break;
				case 2:
					message.setType(2);
					break;
				case 3:
					message.setType(3);
					message.setStatus(-1);
					break;
				case 4:
					message.setType(2);
					message.setStatus(0);
					break;
				case 5:
					message.setType(2);
					message.setStatus(4);
					break;
				case 6:
					message.setType(2);
					message.setStatus(-1);
					break;
				default:
					message.setType(0);
					message.setStatus(-1);
					break;
			}

			// For type 2 the status column overrides the status set above: 0 gives 3, 8 gives 2,
			// 16 gives 1, 64 gives 4, and any other value gives -1.
			if (type == 2) {
				switch (status) {
					case 0:
						message.setStatus(3);
						break;
					case 8:
						message.setStatus(2);
						break;
					case 16:
						message.setStatus(1);
						break;
					case 64:
						message.setStatus(4);
						break;
					default:
						message.setStatus(-1);
						break;
				}
			}

			message.setSubject(c.getString(c.getColumnIndex("subject")));
			message.setBody(c.getString(c.getColumnIndex("body")));
			final String serviceType = c.getString(c.getColumnIndex("service_center"));

			message.setServiceType(serviceType);
			message.setIsRead((1 == c.getInt(c.getColumnIndex("read"))));
			message.setHasLocked((1 == c.getInt(c.getColumnIndex("locked"))));
		}

	}

	/**
	 * Get Conversation id by message id
	 * 
	 * */
	public static long getConversationIdByMessageId(long messageId) {

		ContentResolver cr = mContext.getContentResolver();
		long theadId = 0;
		// Returns 0 when no SMS has this id or the query fails, so 0 cannot be told apart from a
		// missing message.
		Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, messageId + "");

		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				theadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
			}
		} catch (Exception e) {
			logger.error("getConversationIdByMessageId", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return theadId;
	}
}
