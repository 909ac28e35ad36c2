// Stand-in for the RCS SDK's CallLogs (not in the tree): the call records of this process, kept in memory.
package com.huawei.rcs.call;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The call records, newest first. Query types follow CallLogApi: CALLLOG_TYPE_* (0 all, 1 audio,
 * 2 video) for the lists, CALLLOG_TYPE_DELETE_* (1 incoming, 2 outgoing, 3 missed) for deleting
 * and QUERY_FILTER_TYPE_* (0 all, 1 answered, 2 outgoing, 3 missed) for the id list. A limit of 0
 * or less means no limit.
 */
public class CallLogs {

    private static final String CONTENT_URI = "content://com.huawei.rcs.calllog/calllog";

    private static CallLogs sInstance;

    private final List<CallLog> mCallLogs = new ArrayList<CallLog>();

    private long mLastId;

    public static synchronized CallLogs getInstance() {
        if (sInstance == null) {
            sInstance = new CallLogs();
        }
        return sInstance;
    }

    /**
     * Adds a record at the top of the list and returns it.
     */
    synchronized CallLog add(int type, PeerInfo peerInfo, long beginTime, long duration) {
        CallLog callLog = new CallLog(++mLastId, type, peerInfo, beginTime, duration);
        mCallLogs.add(0, callLog);
        return callLog;
    }

    public Uri insertCustomCallLog(String number, String name, String groupUri, int callType, int duration,
            long timeStamp, String customInformation) {
        CallLog callLog = add(callType, new PeerInfo(name, number, groupUri), timeStamp, duration);
        return Uri.parse(CONTENT_URI + "/" + callLog.getId());
    }

    public synchronized List<CallLog> getAllCallLogsList(int callLogType, int limit) {
        List<CallLog> result = new ArrayList<CallLog>();
        for (CallLog callLog : mCallLogs) {
            if (matchesCallLogType(callLog, callLogType) && !isFull(result, limit)) {
                result.add(callLog);
            }
        }
        return result;
    }

    public List<CallLog> getCallLogsCombineMissedWithLimit(int limit) {
        return getAllCallLogsList(CallLogApi.CALLLOG_TYPE_ALL, limit);
    }

    /**
     * One row per number that has records of the type, ordered by its newest record.
     */
    public synchronized List<CallLogUISummary> getCallLogsByType(int callLogType, int limit) {
        Map<String, List<CallLog>> byNumber = new LinkedHashMap<String, List<CallLog>>();
        for (CallLog callLog : mCallLogs) {
            if (!matchesCallLogType(callLog, callLogType)) {
                continue;
            }
            String number = numberOf(callLog);
            List<CallLog> logs = byNumber.get(number);
            if (logs == null) {
                if (limit > 0 && byNumber.size() >= limit) {
                    continue;
                }
                logs = new ArrayList<CallLog>();
                byNumber.put(number, logs);
            }
            logs.add(callLog);
        }
        List<CallLogUISummary> result = new ArrayList<CallLogUISummary>();
        for (Map.Entry<String, List<CallLog>> entry : byNumber.entrySet()) {
            result.add(new CallLogUISummary(new ContactCallLog(entry.getKey(), entry.getValue())));
        }
        return result;
    }

    public List<CallLogUISummary> getAllCallLogsByType(int callLogType, int limit) {
        return getCallLogsByType(callLogType, limit);
    }

    public synchronized List<CallLogUIDetail> getCallLogDetailByNumber(String number) {
        List<CallLogUIDetail> result = new ArrayList<CallLogUIDetail>();
        for (CallLog callLog : mCallLogs) {
            if (TextUtils.equals(numberOf(callLog), number)) {
                result.add(new CallLogUIDetail(callLog));
            }
        }
        return result;
    }

    public synchronized String getLastOutGoingCallNumber() {
        for (CallLog callLog : mCallLogs) {
            if (callLog.isOutgoing()) {
                return numberOf(callLog);
            }
        }
        return null;
    }

    public synchronized List<String> getCallLogIdListByType(int queryFilterType) {
        List<String> result = new ArrayList<String>();
        for (CallLog callLog : mCallLogs) {
            boolean matches;
            switch (queryFilterType) {
                case CallLogApi.QUERY_FILTER_TYPE_ANSWERED:
                    matches = !callLog.isOutgoing() && !callLog.isMissed();
                    break;
                case CallLogApi.QUERY_FILTER_TYPE_OUTGOING:
                    matches = callLog.isOutgoing();
                    break;
                case CallLogApi.QUERY_FILTER_TYPE_MISSED:
                    matches = callLog.isMissed();
                    break;
                default:
                    matches = true;
                    break;
            }
            if (matches) {
                result.add(String.valueOf(callLog.getId()));
            }
        }
        return result;
    }

    public synchronized void deleteAllCalllogs() {
        mCallLogs.clear();
    }

    public synchronized void deleteAllCalllogByContact(String number) {
        for (int index = mCallLogs.size() - 1; index >= 0; index--) {
            if (TextUtils.equals(numberOf(mCallLogs.get(index)), number)) {
                mCallLogs.remove(index);
            }
        }
    }

    public synchronized void deleteCalllogByNumberAndType(String number, int deleteType) {
        for (int index = mCallLogs.size() - 1; index >= 0; index--) {
            CallLog callLog = mCallLogs.get(index);
            boolean matches;
            switch (deleteType) {
                case CallLogApi.CALLLOG_TYPE_DELETE_INCOMING:
                    matches = !callLog.isOutgoing() && !callLog.isMissed();
                    break;
                case CallLogApi.CALLLOG_TYPE_DELETE_OUTGOING:
                    matches = callLog.isOutgoing();
                    break;
                case CallLogApi.CALLLOG_TYPE_DELETE_MISSED:
                    matches = callLog.isMissed();
                    break;
                default:
                    matches = false;
                    break;
            }
            if (matches && TextUtils.equals(numberOf(callLog), number)) {
                mCallLogs.remove(index);
            }
        }
    }

    public synchronized void updateUnreadMissCallRecords() {
        for (CallLog callLog : mCallLogs) {
            callLog.setRead(true);
        }
    }

    public synchronized void updateUnreadMissCallRecordsByNumber(String number) {
        for (CallLog callLog : mCallLogs) {
            if (TextUtils.equals(numberOf(callLog), number)) {
                callLog.setRead(true);
            }
        }
    }

    private static boolean matchesCallLogType(CallLog callLog, int callLogType) {
        switch (callLogType) {
            case CallLogApi.CALLLOG_TYPE_AUDIO:
                return !callLog.isVideo();
            case CallLogApi.CALLLOG_TYPE_VIDEO:
                return callLog.isVideo();
            case CallLogApi.CALLLOG_TYPE_ALL:
                return true;
            default:
                return false;
        }
    }

    private static boolean isFull(List<?> list, int limit) {
        return limit > 0 && list.size() >= limit;
    }

    private static String numberOf(CallLog callLog) {
        return callLog.getPeerInfo() == null ? null : callLog.getPeerInfo().getNumber();
    }
}
