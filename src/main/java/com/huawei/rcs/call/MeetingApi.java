/*
 * Static helpers for joining and calling conferences; each one delegates to _CallApi and returns
 * its CallSession, or null when a check here fails. The quick-join methods pass a trailing long
 * that is either 0 or a SciXBuffer handle built here to carry one extra field. setConferenceInfo
 * and the two initiate methods share a one-shot pair of static fields. The stored ID and password
 * are used by the next initiateAudioCall or initiateVideoCall and then cleared, so each stored
 * pair serves at most one call. The call overloads without a password pass null as the key.
 */
package com.huawei.rcs.call;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciXBuffer;

public class MeetingApi extends CallApi{
    private static final String TAG = "MeetingApi";

    /**
     * Pending join data from setConferenceInfo; both must be non-empty for an initiate method to
     * place a call.
     */
    private static String conferencId = null;
    private static String conferencePwd = null;

    /**
     * Description:   快速加入语音会议接口
     *
     */
    public static CallSession quickJoinAudioConf(String contactor, String meetingNum, String confPwd){
        // 0L goes where the multi-stream and desktop-sharing joins pass a SciXBuffer handle; those
        // treat a 0 handle from XBufCreate as failure.
        return _CallApi.quickJoinAudioConf(contactor, meetingNum, confPwd, 0L);
    };

    /**
     * Description:   快速加入视频会议接口
     *
     */
    public static CallSession quickJoinVideoConf(String contactor, String meetingNum, String confPwd){
        return _CallApi.quickJoinVideoConf(contactor, meetingNum, confPwd, 0L);
    };

    /**
     * Description: call audio conference interface
     */
    public static CallSession callAudioConf(String contactor, String VOSconfNum, String indi){
        // null is passed as the password, so both overloads use the same _CallApi method.
        return _CallApi.callAudioConf(contactor,VOSconfNum, indi,null);
    }

    /**
     * Description: call audio conference call with password interface
     */
    public static CallSession callAudioConf(String contactor, String VOSconfNum, String indi, String keyPwd){
        SciLog.logApi(TAG,"callAudioConf with password");
        return _CallApi.callAudioConf(contactor, VOSconfNum, indi,keyPwd);
    }

    /**
     * Description:   call video conference call interface
     */
    public static CallSession callVideoConf(String contactor, String VOSconfNum, String indi){
        return _CallApi.callVideoConf(contactor,VOSconfNum, indi,null);
    }

    /**
     * Description:   call video conference interface
     */
    public static CallSession callVideoConf(String contactor, String VOSconfNum, String indi,String keyPwd){
        SciLog.logApi(TAG,"callVideoConf with password");
        return _CallApi.callVideoConf(contactor,VOSconfNum, indi,keyPwd);
    }
    /**
     * Description:   set conference information
     */
    public static void setConferenceInfo(String confId, String confPwd) {
        conferencId = confId;
        conferencePwd = confPwd;
    }

    /**
     * Description: initial audio call
     */
    public static CallSession initiateAudioCall(String contact) {
        CallSession callSession = null;
        // If either value is null or empty, nothing is called and the stored values stay as they
        // were, e.g. an ID with an empty password stays until setConferenceInfo replaces both.
        if (TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)) {
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");//不打印电话号码
            return null;
        } else {
            callSession = quickJoinAudioConf(contact, conferencId, conferencePwd);
            // Cleared after the join whatever its outcome, even when quickJoinAudioConf returns
            // null, so a retry needs setConferenceInfo again.
            conferencId = null;
            conferencePwd = null;
        }

        return callSession;
    }

    /**
     * Description: initiate video calls
     */
    public static CallSession initiateVideoCall(String contact) {
        CallSession callSession = null;
        if (TextUtils.isEmpty(conferencId) || TextUtils.isEmpty(conferencePwd)) {
            LogApi.e("V2OIP", "MeetingApi initiateAudioCall conferencId or conferencePdw is empty");//不打印电话号码
            return null;
        } else {
            // Same one-shot use and clearing as initiateAudioCall, but through the video quick
            // join.
            callSession = quickJoinVideoConf(contact, conferencId, conferencePwd);
            conferencId = null;
            conferencePwd = null;
        }

        return callSession;
    }

    /**
     * Description: Instance audio conference call interface
     */
    public static CallSession callAudioInstantConf(String contactor, MeetingParams instantMeetingObj){
        // A null MeetingParams returns null before _CallApi is reached; contactor is not checked
        // here.
        if (instantMeetingObj == null)
        {
            LogApi.e(TAG, "MeetingApi callAudioInstantConf meetingParams is null.");
            return null;
        }
        return _CallApi.callAudioInstantConf(contactor, instantMeetingObj);
    }

    /**
     * Description: Instance video conference call interface
     */
    public static CallSession callVideoInstantConf(String contactor, MeetingParams instantMeetingObj){
        if (instantMeetingObj == null)
        {
            LogApi.e(TAG, "MeetingApi callVideoInstantConf meetingParams is null.");
            return null;
        }
        return _CallApi.callVideoInstantConf(contactor, instantMeetingObj);
    }

    /**
     * Description: quick join mutistream video conference
     */
    public static CallSession quickJoinMultiStreamVideoConf(String contactor, String meetingNum, String confPwd,
                                                            MeetingParams instantMeetingObj){
        LogApi.d(TAG, "CallApi quickJoinMultiStreamVideoConf number is " + contactor);

        String schedStr = "scheduleMeeting";
        long scheduleMeeting = SciXBuffer.XBufCreate(schedStr);
        // A 0 handle means the buffer was not created; the join is then not attempted and null is
        // returned.
        if (0 == scheduleMeeting) {
            LogApi.e(TAG, "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return null;
        }

        int multiStreamConfType = 1;
        // The buffer carries a single field, tag 9 with value 1.
        SciXBuffer.XBufAddUInt(scheduleMeeting, 9, multiStreamConfType);

        // Same video quick join as quickJoinVideoConf, but with the buffer handle in place of 0L.
        return _CallApi.quickJoinVideoConf(contactor, meetingNum, confPwd, scheduleMeeting);
    }


    /**
     * Description: quick join desktop sharing conference
     */
    public static CallSession quickJoinDesktopSharingConf(String contactor, String meetingNum, String confPwd){
        LogApi.d(TAG, "quickJoinDesktopSharingConf number is " + contactor);

        String joinStr = "joinMeeting";
        long joinMeeting = SciXBuffer.XBufCreate(joinStr);
        if (0 == joinMeeting) {
            LogApi.e(TAG, "quickJoinDesktopSharingConf SciXBuffer.XBufCreate failed!");
            return null;
        }

        // The buffer carries a single field, tag 10 with value 1.
        SciXBuffer.XBufAddUInt(joinMeeting, 10, 1);

        // Desktop sharing goes through the audio quick-join path, with the buffer handle as its
        // last argument.
        return _CallApi.quickJoinAudioConf(contactor, meetingNum, confPwd, joinMeeting);
    }
}
