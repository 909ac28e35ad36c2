/*
 * Buffers newly received missed calls and system messages, writes them to the database in batches,
 * and keeps an in-memory list of stored records for each kind. addNewMissedCall and
 * addNewSystemMessage queue the item, restart a 3-second handler timer and forward the item to
 * MessageCacheManager. When the timer fires, the queue is drained into an async insert task, and
 * that task's listener sorts the returned rows newest first and prepends them to the cached list.
 * refreshCache reloads both lists through query tasks. The delete methods remove rows from the
 * database and then drop the matching ids from the cache.
 */
package com.org.wohome.library.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.org.wohome.library.data.entity.MissedCall;
import com.org.wohome.library.data.entity.SystemMessage;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.message.AsyncTask.DeleteMissCallAsyncTask;
import com.org.wohome.library.message.AsyncTask.DeleteSysMsgAsyncTask;
import com.org.wohome.library.message.AsyncTask.InsertMissCallAsyncTask;
import com.org.wohome.library.message.AsyncTask.InsertSysMsgAsyncTask;
import com.org.wohome.library.message.AsyncTask.OnAsyncTaskListener;
import com.org.wohome.library.message.AsyncTask.QueryMissCallAsyncTask;
import com.org.wohome.library.message.AsyncTask.QuerySysMsgAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class CstMsgCacheManager {

	private static final String TAG = "CstMsgCacheManager";

	/**
	 * getInstance overwrites this on every call, and every async task reads it, so the most recent
	 * caller's context is the one that gets used.
	 */
	private static Context mContext;

	/**
	 * The fields ending in Handler keep only the most recently added call or message, and are read
	 * back only for the log line printed when a batch is flushed.
	 */
	private String missedCallTemplate;
	private String numberHandler;
	private String titleHandler;
	private String contentHandler;
	private long callTimeHandler = 0;
	private int contentTypeHandler = 0;
	/**
	 * 消息缓冲的初始容量(条)
	 */
	private static final int CAPACITY = 500;
	/**
	 * 数据库更新的延时(ms)
	 */
	private static final int INSERT_DELAY = 3000;
	/**
	 * These are the message codes for the two delayed flushes. Each add cancels any pending
	 * message of its kind, so at most one flush of each kind is waiting at a time.
	 */
	private static final int WHAT_INSERT_MISSED_CALL = 0x101;
	private static final int WHAT_INSERT_SYSTEM_MSG = 0x102;
	/**
	 * Built without a Looper, so it runs on the looper of the thread that first called
	 * getInstance. Both flushes, and so both insert-task launches, happen on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_INSERT_MISSED_CALL:
				// A default template is filled in only when none has been set yet.
				if(TextUtils.isEmpty(missedCallTemplate)) missedCallTemplate = "尊敬的用户：[#caller#]曾于[#datetime#]给您打来电话。"; 
				DebugLogs.d(TAG, " handleMessage  callTimeHandler:"+callTimeHandler
						+"  numberHandler:"+numberHandler);
				insertMissedCalls(); // 将新的未接来电插入数据库
				break;
			case WHAT_INSERT_SYSTEM_MSG:
				DebugLogs.d(TAG, "handleMessage  contentTypeHandler:"+contentTypeHandler
						+"  titleHandler:" + titleHandler+" contentHandler:"+contentHandler);
				insertSystemMessages(); // 将新的系统信息插入数据库
				break;
			}
		}
	};

	/**
	 * Holder idiom: sInstance is built when getInstance first touches this class, which happens
	 * after mContext has been assigned there. The constructor ignores its argument.
	 */
	private static class CstMsgCacheManagerHolder {
		private static final CstMsgCacheManager sInstance = new CstMsgCacheManager(
				mContext);
	}

	public static CstMsgCacheManager getInstance(Context context) {
		mContext = context;
		return CstMsgCacheManagerHolder.sInstance;
	}

	private CstMsgCacheManager(Context context) {

	}

	/**
	 * 清空两条缓存内容
	 */
	public void clearCache() {
		// Empties only the two cached lists; queued items and pending flushes are left in place.
		if (missedCalls != null)
			missedCalls.clear();
		if (systemMessages != null)
			systemMessages.clear();
	}

	/**
	 * 刷新两条缓存内容,从数据表中异步读取
	 */
	public void refreshCache() {
		// 重新从数据库中获取未接来电信息
		new QueryMissCallAsyncTask(mContext, mcQueryListener).execute();

		// 重新从数据库中获取系统信息
		new QuerySysMsgAsyncTask(mContext, smQueryistener).execute();
	}

	/**
	 * 每当收到新的未接来电消息，都会延迟3s再将其插入数据库
	 * 一段时间内收到多个未接来电时，可以一次性插入数据库(insertMissedCalls)
	 * 必须先将新来电信息插入到内存缓冲区 mcQueue ，然后从 mcQueue 中一次性的取出来放入数据库(insertMissedCalls)
	 * @param number
	 * @param callTime
	 * @param sendTime
	 */
	public void addNewMissedCall(String number, long callTime, long sendTime) {
		final MissedCall mc = new MissedCall(sendTime, callTime, number);
		numberHandler = number;
		callTimeHandler = callTime;
		mcQueue.add(mc);
		DebugLogs.d(TAG, "CstMsgCacheManager-> add a new missed call to queue"
				+ ", queue size=" + mcQueue.size());

		// Debounce: any pending flush is cancelled and a new one is scheduled 3000 ms later, so
		// items arriving less than 3 s apart are written together. Example: calls at 0 s, 1 s and
		// 2 s leave a single flush at 5 s that inserts all three.
		if (mHandler.hasMessages(WHAT_INSERT_MISSED_CALL)) {
			mHandler.removeMessages(WHAT_INSERT_MISSED_CALL);
		}
		mHandler.sendEmptyMessageDelayed(WHAT_INSERT_MISSED_CALL,
				INSERT_DELAY);
		// 同时，更新到消息列表界面中
		MessageCacheManager.getInstance(mContext).addMissedCallMessage(mc);
	}

	/**
	 * 每当收到新的系统消息，都会延迟3s再将其插入数据库.
	 * 一段时间内收到多条系统消息时，可以一次性插入数据库(insertSystemMessages)
	 * 必须先将新系统消息插入到内存缓冲区 smQueue ，然后从 smQueue 中一次性的取出来放入数据库(insertSystemMessages)
	 * @param sendTime
	 * @param contentType
	 * @param title
	 * @param content
	 */
	public void addNewSystemMessage(long sendTime, String title, String content, int contentType) {
		final SystemMessage sm = new SystemMessage(sendTime, title, content, contentType);
		titleHandler = title;
		contentHandler = content; 
		contentTypeHandler = contentType;
		smQueue.add(sm);
		DebugLogs.d(TAG, "CstMsgCacheManager-> add a new system message to queue"
				+ ", queue size=" + smQueue.size());
		// Same debounce as for missed calls, but on its own message code, so the two kinds flush
		// independently of each other.
		if (mHandler.hasMessages(WHAT_INSERT_SYSTEM_MSG)) {
			mHandler.removeMessages(WHAT_INSERT_SYSTEM_MSG);
		}
		mHandler.sendEmptyMessageDelayed(WHAT_INSERT_SYSTEM_MSG,
				INSERT_DELAY);
		// 同时，更新到消息列表界面中
		MessageCacheManager.getInstance(mContext).addRecvMessage(sm);
	}

	/**
	 * Returns the live cached list, not a copy. Callers see later inserts, reloads and removals,
	 * and any change they make alters the cache.
	 */
	public List<MissedCall> getMissedCalls() {
		return missedCalls;
	}

	public List<SystemMessage> getSystemMessages() {
		return systemMessages;
	}

	/**
	 * 将队列中的未接来电一次性异步插入数据库
	 * {@link}addNewMissedCall(String number, long callTime, long sendTime)
	 * 每当收到新 的未接来电消息，都会延迟3s再将其存入数据库.
	 */
	private void insertMissedCalls() {
		// The queue is copied to an array and emptied before the task starts. The task works on
		// that batch, and the next add starts a fresh one.
		MissedCall[] arrays = mcQueue.toArray(new MissedCall[mcQueue.size()]);
		mcQueue.clear();
		DebugLogs.d(TAG,
				"CstMsgCacheManager-> insert new missed calls in queue to database"
						+ ", queue size=" + mcQueue.size());
		new InsertMissCallAsyncTask(mContext, mcInsertListener)
				.execute(arrays);
	}

	/**
	 * 将队列中的系统消息一次性异步插入数据库
	 * {@link}addNewSystemMessage(long sendTime, String title, 
	 * 		String content, int contentType)
	 * 每当收到新的系统消息，都会延迟3s再将其存入数据库.
	 */
	private void insertSystemMessages() {
		SystemMessage[] arrays = smQueue
				.toArray(new SystemMessage[smQueue.size()]);
		smQueue.clear();
		DebugLogs.d(TAG,
				"CstMsgCacheManager-> insert new system messages in queue to database"
						+ ", queue size=" + smQueue.size());
		new InsertSysMsgAsyncTask(mContext, smInsertListener)
				.execute(arrays);
	}

	/**
	 * 数据库中的未接来电删除后,从缓存中移除对应的未接来电
	 */
	private final OnAsyncTaskListener<Integer> mcDeleteListener = new OnAsyncTaskListener<Integer>() {

		@Override
		public void onPreExcute() {
		}

		@Override
		public void onPostExcute(Integer result) {
			List<MissedCall> removeList = null;
			Iterator<MissedCall> iterator = null;
			// This runs after the database delete finishes. Cached entries whose id appears in
			// mcDeleteIds are collected first and then removed with removeAll, so missedCalls is
			// never modified while it is being iterated.
			if (mcDeleteIds != null && mcDeleteIds.size() > 0) {
				removeList = new ArrayList<MissedCall>();
				iterator = missedCalls.iterator();
			}
			MissedCall mc;
			long id;
			while (iterator.hasNext()) {
				mc = iterator.next();
				id = mc.getId();
				if (mcDeleteIds.contains(id)) {
					removeList.add(mc);
				}
			}
			missedCalls.removeAll(removeList);
		}

	};

	/**
	 * 新的未接电话插入数据库后,按时间倒序加入缓存
	 */
	private final OnAsyncTaskListener<List<MissedCall>> mcInsertListener = new OnAsyncTaskListener<List<MissedCall>>() {
		// Orders by sendTime descending: a later lhs returns -1. Example: send times 100, 300, 200
		// sort to 300, 200, 100.
		private final Comparator<MissedCall> comparator = new Comparator<MissedCall>() {

			@Override
			public int compare(MissedCall lhs, MissedCall rhs) {
				return lhs.getSendTime() > rhs.getSendTime() ? -1
						: (lhs.getSendTime() < rhs.getSendTime() ? 1 : 0);
			}
		};

		@Override
		public void onPreExcute() {
		}

		@Override
		public void onPostExcute(List<MissedCall> result) {
			if (result == null || result.size() <= 0) {
				return;
			}
			// Sorting the batch newest first and inserting it at index 0 keeps the cache newest
			// first, as long as every existing entry is older than the new batch.
			Collections.sort(result, comparator);
			missedCalls.addAll(0, result);
		}

	};

	/**
	 * 重新从数据库中获取未接电话,并添加到缓存列表中
	 */
	private final OnAsyncTaskListener<List<MissedCall>> mcQueryListener = new OnAsyncTaskListener<List<MissedCall>>() {

		@Override
		public void onPreExcute() {
			// The cache is cleared before the query runs. It stays empty until results arrive, and
			// stays empty if the query returns nothing.
			missedCalls.clear();
		}

		@Override
		public void onPostExcute(List<MissedCall> result) {
			if (result == null || result.size() <= 0) {
				return;
			}
			// MessageCacheManager is notified only when rows were found. Both query listeners make
			// this call, so a single refreshCache can trigger it twice.
			missedCalls.addAll(result);
			MessageCacheManager.getInstance(mContext).initMissedCallSystemComplete();
		}

	};
	private final Queue<MissedCall> mcQueue = new LinkedBlockingDeque<MissedCall>();
	private final Queue<SystemMessage> smQueue = new LinkedBlockingDeque<SystemMessage>();

	/**
	 * CAPACITY only sizes the initial backing arrays; either list can grow past 500.
	 */
	private final List<MissedCall> missedCalls = new ArrayList<MissedCall>(
			CAPACITY);
	private final List<SystemMessage> systemMessages = new ArrayList<SystemMessage>(
			CAPACITY);

	/**
	 * Ids passed to the delete methods are added here; the delete listeners match cached entries
	 * against these lists.
	 */
	private final List<Long> mcDeleteIds = new ArrayList<Long>();
	private final List<Long> smDeleteIds = new ArrayList<Long>();

	/**
	 * 异步删除未接来电明细
	 * 
	 * @param idList
	 */
	public void deleteMissedCalls(List<Long> idList) {
		// A null or empty list returns without touching the database or the cache.
		if (idList == null || idList.size() <= 0)
			return;
		// The ids are recorded before the task starts, so they are already present when the
		// listener runs.
		mcDeleteIds.addAll(idList);
		new DeleteMissCallAsyncTask(mContext, mcDeleteListener).execute(idList
				.toArray(new Long[idList.size()]));
	}

	/**
	 * 数据库中的系统消息删除后,从缓存中移除对应的系统消息
	 */
	private final OnAsyncTaskListener<Integer> smDeleteListener = new OnAsyncTaskListener<Integer>() {

		@Override
		public void onPreExcute() {
		}

		@Override
		public void onPostExcute(Integer result) {
			List<SystemMessage> removeList = null;
			Iterator<SystemMessage> iterator = null;
			if (smDeleteIds != null && smDeleteIds.size() > 0) {
				removeList = new ArrayList<SystemMessage>();
				iterator = systemMessages.iterator();
			}
			SystemMessage sm;
			long id;
			while (iterator.hasNext()) {
				sm = iterator.next();
				id = sm.getId();
				if (smDeleteIds.contains(id)) {
					removeList.add(sm);
				}
			}
			systemMessages.removeAll(removeList);
		}

	};

	/**
	 * 新的系统消息插入数据库后,按时间倒序加入缓存
	 */
	private final OnAsyncTaskListener<List<SystemMessage>> smInsertListener = new OnAsyncTaskListener<List<SystemMessage>>() {
		// Same newest-first ordering by sendTime as the missed-call comparator.
		private final Comparator<SystemMessage> comparator = new Comparator<SystemMessage>() {

			@Override
			public int compare(SystemMessage lhs, SystemMessage rhs) {
				return lhs.getSendTime() > rhs.getSendTime() ? -1
						: (lhs.getSendTime() < rhs.getSendTime() ? 1 : 0);
			}
		};

		@Override
		public void onPreExcute() {
		}

		@Override
		public void onPostExcute(List<SystemMessage> result) {
			if (result == null || result.size() <= 0)
				return;
			Collections.sort(result, comparator);
			systemMessages.addAll(0, result);
		}
	};

	/**
	 * 从数据库读取系统消息,并添加到系统缓存中
	 */
	private final OnAsyncTaskListener<List<SystemMessage>> smQueryistener = new OnAsyncTaskListener<List<SystemMessage>>() {
		
		@Override
		public void onPreExcute() {
			systemMessages.clear();
		}
		
		@Override
		public void onPostExcute(List<SystemMessage> result) {
			if (result == null || result.size() <= 0) {
				return;
			}
			systemMessages.addAll(result);
			MessageCacheManager.getInstance(mContext).initMissedCallSystemComplete();
		}
	};

	/**
	 * 批量删除系统消息
	 * @param idList
	 */
	public void deleteSystemMessages(List<Long> idList) {
		if (idList == null || idList.size() <= 0) {
			return;
		}
		// Recorded before execute for the same reason as in deleteMissedCalls.
		smDeleteIds.addAll(idList);
		new DeleteSysMsgAsyncTask(mContext, smDeleteListener).execute(idList
				.toArray(new Long[idList.size()]));
	}
}
