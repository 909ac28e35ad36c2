/*
 * Static facade over the CallLogs singleton for reading, inserting and deleting call history and
 * for marking missed calls as read. List queries pass type and limit through. The two contact-list
 * methods turn each summary row into a ContactCallLog, and the number query turns each detail row
 * into a CallLog, in the order CallLogs gave them, in a new list. Other calls delegate directly.
 * The three constant groups are separate code spaces whose values overlap, so a code from one
 * group must not be passed where another is expected.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

public class CallLogApi {

    public static final int CALLLOG_TYPE_ALL = 0;
    public static final int CALLLOG_TYPE_AUDIO = 1; //single audio call
    public static final int CALLLOG_TYPE_VIDEO = 2;
    public static final int CALLLOG_TYPE_AUDIO_MPTY = 3; //audio call in mpty group
    public static final int CALLLOG_TYPE_VIDEO_MPTY = 4;

    /**
     * Deletion codes start at 1 and have no all-types value, unlike the call-type and filter
     * groups, which use 0 for all.
     */
    public static final  int CALLLOG_TYPE_DELETE_INCOMING = 1;
    public static final int CALLLOG_TYPE_DELETE_OUTGOING = 2;
    public static final int CALLLOG_TYPE_DELETE_MISSED = 3;

    public static final  int QUERY_FILTER_TYPE_ALL = 0;
    public static final int QUERY_FILTER_TYPE_ANSWERED = 1;
    public static final int QUERY_FILTER_TYPE_OUTGOING = 2;
    public static final int QUERY_FILTER_TYPE_MISSED = 3;

    public static void init(Context context) {
    }

    /**
     * getCallLogsByType must return a non-null list, since isEmpty is called on it; an empty list
     * yields an empty result.
     */
    public static List<ContactCallLog> getContactCallLogList(int callLogType, int limit) {
        List<ContactCallLog> calllogList = new ArrayList<ContactCallLog>();
        List<CallLogUISummary> CallLogUISummaryList = CallLogs.getInstance()
                .getCallLogsByType(callLogType, limit);
        LogApi.d("V2OIP", "getContactCallLogList callLogType:" + callLogType + " limit:" + limit);
        if (!CallLogUISummaryList.isEmpty()) {
            for (CallLogUISummary calllog : CallLogUISummaryList) {
                calllogList.add(calllog.getContactCallLog());
            }
        }
        return calllogList;
    }

    /**
     * Unlike getContactCallLogList, no conversion happens here; the list from CallLogs is returned
     * as is.
     */
    public static List<CallLog> getCallLogList(int callLogType, int limit) {
        return CallLogs.getInstance().getAllCallLogsList(callLogType, limit);
    }

    public static String getLastOutGoingCallNumber(){

        return CallLogs.getInstance().getLastOutGoingCallNumber();
    }

    /**
     * Each detail row for the contact becomes one CallLog; no type or limit filter applies.
     */
    public static List<CallLog> getCallLogListByNumber(String contactor) {
        List<CallLog> calllogList = new ArrayList<CallLog>();
        List<CallLogUIDetail> CallLogUIDetailList = CallLogs.getInstance()
                .getCallLogDetailByNumber(contactor);
        if (!CallLogUIDetailList.isEmpty()) {
            for (CallLogUIDetail calllog : CallLogUIDetailList) {
                calllogList.add(calllog.getCallLog());
            }
        }
        return calllogList;
    }



    public void name() {}

    public static List<CallLog> getCallLogsCombineMissedWithLimit(int limit) {
        return CallLogs.getInstance().getCallLogsCombineMissedWithLimit(limit);
    }

    public static void removeAllByNumber(String number) {
        CallLogs.getInstance().deleteAllCalllogByContact(number);
    }


    public static void removeAll() {
        CallLogs.getInstance().deleteAllCalllogs();
    }

    public static void removeCalllogsByNumberAndType(String contactNumber, int callType) {
        CallLogs.getInstance().deleteCalllogByNumberAndType(contactNumber, callType);
    }

    public static List<String> getCallLogIdListByType(int type) {
        return CallLogs.getInstance().getCallLogIdListByType(type);
    }

    /**
     * Description: 将未查看的未接来电设置成已读状态
     */
    public static void removeUnreadMissCallRecords() {
        CallLogs.getInstance().updateUnreadMissCallRecords();
    }

    /**
     * Description:   根据号码，将未查看的未接来电设置成已读状态
     */
    public static void removeUnreadMissCallRecordsByNumber(String contactNumber) {
        CallLogs.getInstance().updateUnreadMissCallRecordsByNumber(contactNumber);
    }

    /**
     * All seven values are passed unchanged, and the Uri from CallLogs is returned.
     */
    public static Uri insertCustom(String contactnumber, String contactName, String groupUri,
                                   int callType, int duration, long timeStamp,
                                   String customInformation) {
        return CallLogs.getInstance().insertCustomCallLog(contactnumber, contactName, groupUri,
                callType, duration, timeStamp, customInformation);
    }

    /**
     * Same conversion as getContactCallLogList, but rows come from getAllCallLogsByType.
     */
    public static List<ContactCallLog> getAllContactCallLogList(int callLogType, int limit) {
        List<ContactCallLog> calllogList = new ArrayList<>();
        List<CallLogUISummary> CallLogUISummaryList = CallLogs.getInstance()
                .getAllCallLogsByType(callLogType, limit);
        LogApi.d("V2OIP", "getAllContactCallLogList callLogType:" + callLogType + " limit:" + limit);

        if (!CallLogUISummaryList.isEmpty()) {
            for (CallLogUISummary calllog : CallLogUISummaryList) {
                calllogList.add(calllog.getContactCallLog());
            }
        }
        return calllogList;
    }
}
