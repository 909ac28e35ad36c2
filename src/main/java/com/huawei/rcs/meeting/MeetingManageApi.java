/*
 * Connects the app to the native SciMeeting meeting-management layer. The static request methods
 * check their arguments and pack them into SciXBuffer field buffers, or pass plain values straight
 * through, then return the native call's status. The real outcome arrives later through the
 * callback object that init registers. Each callback reads fields from the event buffer it is
 * given, builds value objects such as MeetingInfo, MeetingTemplate or paged list results, and
 * sends them as a LocalBroadcastManager intent. The intent's action is an EVENT_ constant and its
 * extras use the PARAM_ keys. The only shared state is the static context saved by init, which
 * every broadcast uses, so init must succeed before any reply arrives.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingManageApi
{
    public static final String MEETING_LOG = "MeetingManageApi";
    
    /**
     * Context passed to LocalBroadcastManager.getInstance by every callback that broadcasts. Only
     * init assigns it and nothing clears it, so it stays null until init receives a non-null
     * context, and a later init call replaces it.
     */
    private static Context mContext;
    
    /**
     * Broadcast actions for replies. Modify or remove meeting, create, modify or remove template,
     * and password change are sent by the generic sciMeetingCbManageOptFinish through
     * getEventName. Web login is mapped there but broadcast by its own handler. Schedule, display,
     * list, version, log config, participant delete and auth terminal actions each come from a
     * dedicated callback.
     */
    public static final String EVENT_MEETING_WEBLOGIN_RSP = "com.huawei.rcs.meeting.WEBLOGIN_RSP";
    public static final String EVENT_MEETING_MODIFY_USER_PASSWORD_RSP = "com.huawei.rcs.meeting.MODIFY_USER_PASSWORD_RSP";
    public static final String EVENT_MEETING_SCHEDULE_MEETING_RSP = "com.huawei.rcs.meeting.SCHEDULE_MEETING_RSP";
    public static final String EVENT_MEETING_MODIFY_MEETING_RSP = "com.huawei.rcs.meeting.MODIFY_MEETING_RSP";
    public static final String EVENT_MEETING_REMOVE_MEETING_RSP = "com.huawei.rcs.meeting.REMOVE_MEETING_RSP";
    public static final String EVENT_MEETING_DISPLAY_MEETING_RSP = "com.huawei.rcs.meeting.DISPLAY_MEETING_RSP";
    public static final String EVENT_MEETING_LIST_MEETING_RSP = "com.huawei.rcs.meeting.LIST_MEETING_RSP";
    public static final String EVENT_MEETING_CREATE_TEMPLATE_RSP = "com.huawei.rcs.meeting.CREATE_TEMPLATE_RSP";
    public static final String EVENT_MEETING_MODIFY_TEMPLATE_RSP = "com.huawei.rcs.meeting.MODIFY_TEMPLATE_RSP";
    public static final String EVENT_MEETING_REMOVE_TEMPLATE_RSP = "com.huawei.rcs.meeting.REMOVE_TEMPLATE_RSP";
    public static final String EVENT_MEETING_DISPLAY_TEMPLATE_RSP = "com.huawei.rcs.meeting.DISPLAY_TEMPLATE_RSP";
    public static final String EVENT_MEETING_LIST_TEMPLATE_RSP = "com.huawei.rcs.meeting.LIST_TEMPLATE_RSP";
    public static final String EVENT_MEETING_TERM_VERSION_MANAGEMENT_RSP = "com.huawei.rcs.meeting.TERM_VERSION_MANAGEMENT_RSP";
    public static final String EVENT_MEETING_GET_LOG_CFG_RSP = "com.huawei.rcs.meeting.GET_LOG_CFG_RSP";
    /**
     * Unlike the other actions, this value has no dotted package-style prefix, so a receiver must
     * register for exactly this string.
     */
    public static final String EVENT_MEETING_PARTICIPANT_DELETE = "EVENT_MEETING_PARTICIPANT_DELETE";
    public static final String EVENT_MEETING_LIST_AUTH_TERMINAL_RSP = "com.huawei.rcs.meeting.LIST_AUTH_TERMINAL_RSP";
    
    // 渲染模板类型 单画面模板
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_TP = 0;
    //渲染模板类型多画面模板
    public static final int EN_MEETING_TERMINAL_TYPE_THREE_TP  = 1;
    //渲染模板类型思科画面模板1
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_CISCO_TP  = 2;
    //渲染模板类型思科画面模板3
    public static final int EN_MEETING_TERMINAL_TYPE_THREE_CISCO_TP = 3;
    //渲染模板类型高清模板
    public static final int EN_MEETING_TERMINAL_TYPE_HIGH_VIDEO = 4;
    //H323
    public static final int EN_MEETING_TERMINAL_TYPE_H323       = 5;
    //渲染模板类型非法
    public static final int EN_MEETING_TERMINAL_TYPE_BUTT       = 6;
    
    /**
     * Extra keys for reply intents. PARAM_MEETING_RESULT_CODE is set on every reply broadcast
     * except the participant-delete notification. Most other keys are present only when their
     * callback has data for them, usually only when the result code is 0.
     */
    public static final String PARAM_MEETING_RESULT_CODE = "PARAM_MEETING_RESULT_CODE";
    public static final String PARAM_MEETING_SERVER_VERSION = "PARAM_MEETING_SERVER_VERSION";
    public static final String PARAM_MEETING_IS_SUPPORT_VOICE = "PARAM_MEETING_IS_SUPPORT_VOICE";
    public static final String PARAM_MEETING_IS_SUPPORT_VOICE_WITHDATA = "PARAM_MEETING_IS_SUPPORT_VOICE_WITHDATA";
    public static final String PARAM_MEETING_IS_SUPPORT_VIDEO = "PARAM_MEETING_IS_SUPPORT_VIDEO";
    public static final String PARAM_MEETING_IS_SUPPORT_VIDEO_WITHDATA = "PARAM_MEETING_IS_SUPPORT_VIDEO_WITHDATA";
    public static final String PARAM_MEETING_IS_SUPPORT_HDVIDEO = "PARAM_MEETING_IS_SUPPORT_HDVIDEO";
    public static final String PARAM_MEETING_IS_SUPPORT_HDVIDEO_WITHDATA = "PARAM_MEETING_IS_SUPPORT_HDVIDEO_WITHDATA";
    /**
     * The key string ends in HDVIDEO_DESKTOPSHARING even though the constant's name does not, so
     * receivers must read this extra through the constant rather than by retyping the name.
     */
    public static final String PARAM_MEETING_IS_SUPPORT_DESKTOPSHARING = "PARAM_MEETING_IS_SUPPORT_HDVIDEO_DESKTOPSHARING";
    /**
     * Carries the account id from the web-login reply. It is added only when that field is
     * non-null, whatever the result code.
     */
    public static final String PARAM_MEETING_ACCOUND_ID = "PARAM_MEETING_ACCOUND_ID";
    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";
    public static final String PARAM_MEETING_LIST_MEETING_RESULT = "PARAM_MEETING_LIST_MEETING_RESULT";
    public static final String PARAM_TEMPLATE_INFO = "PARAM_TEMPLATE_INFO";
    public static final String PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST = "PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST";
    public static final String PARAM_MEETING_UPDATE_VERSION = "PARAM_MEETING_UPDATE_VERSION";
    public static final String PARAM_MEETING_DOWNLOAD_URL = "PARAM_MEETING_DOWNLOAD_URL";
    public static final String PARAM_MEETING_UPDATE_DESC = "PARAM_MEETING_UPDATE_DESC";
    /**
     * The four mailbox keys below are filled only by sciMeetingCbGetLogCfgFinish, and only when
     * its result code is 0.
     */
    public static final String PARAM_MEETING_RECV_EMAIL_ADDR = "PARAM_MEETING_RECV_EMAIL_ADDR";
    public static final String PARAM_MEETING_SEND_EMAIL_SERVER = "PARAM_MEETING_SEND_EMAIL_SERVER";
    public static final String PARAM_MEETING_SEND_EMAIL_ADDR = "PARAM_MEETING_SEND_EMAIL_ADDR";
    public static final String PARAM_MEETING_SEND_EMAIL_PWD = "PARAM_MEETING_SEND_EMAIL_PWD";
    /**
     * Holds the Participant object built by sciMeetingCbParticipantDelete. This broadcast carries
     * no result code.
     */
    public static final String PARAM_MEETING_PARTICIPANT_DELETE_RESULT = "PARAM_MEETING_PARTICIPANT_DELETE_RESULT";
    public static final String PARAM_MEETING_WEBLOGIN_RSP = "PARAM_MEETING_WEBLOGIN_RSP";
    public static final String PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT = "PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT";
    
    /**
     * Saves the context and registers sciMeetingManageCb as the native meeting-management
     * callback. It returns 1 without registering anything when the context is null, otherwise 0.
     * Calling it again replaces the saved context and registers the same callback object again.
     */
    protected static int init(Context pContext)
    {
        if (pContext == null)
        {
            return 1;
        }
        
        // The context is stored before the callback is registered, so a reply that fires right
        // after registration already has a context to broadcast through.
        mContext = pContext;
        SciMeetingCb.setMeetingManageCallback(sciMeetingManageCb);
        return 0;
    }
    
    /**
     * Checks user name, password and server address in that order and returns 1 at the first empty
     * one. TextUtils.isEmpty treats null and "" the same. Otherwise it returns
     * SciMeeting.weblogin's status. The login outcome itself is broadcast later by
     * sciMeetingCbWebLoginRspFinish as EVENT_MEETING_WEBLOGIN_RSP.
     */
    public static int login(MeetingManageLoginParam loginParam)
    {
        if (TextUtils.isEmpty(loginParam.getUserName()))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi login username is null.");
            return 1;
        }
        
        if (TextUtils.isEmpty(loginParam.getPassword()))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi login password is null.");
            return 1;
        }
        
        if (TextUtils.isEmpty(loginParam.getServerIP()))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi login serverIp is null.");
            return 1;
        }
        SciLog.logApi("MeetingManageApi", "MeetingManageApi login.");
        // The cookie is not checked and is forwarded as given, so it may be null or empty.
        return SciMeeting.weblogin(loginParam.getUserName(), loginParam.getPassword(), loginParam.getServerIP(), loginParam.getCookie());
    }

    //设置slave地址
    public static int setMediaXSlaveServerAddr(String pSlaveServerIP)
    {
        // Forwards the address with no check, so null or empty values reach SciMeeting unchanged
        // and its return value is passed back directly.
        return SciMeeting.setConfSlaveServerAddr(pSlaveServerIP);
    }
    
    /**
     * Returns 1 when any of the four strings is empty, or when the new password and its
     * confirmation differ under case-sensitive String.equals. Only after all checks pass is an
     * XBuffer created, so invalid input never allocates one. getEventName maps command type 67 to
     * EVENT_MEETING_MODIFY_USER_PASSWORD_RSP, which is how the result code is later broadcast.
     */
    public static int modifyUserPassword(String accountName, String oldPassword, String newPassword, String newPasswordAffirm)
    {
        if (TextUtils.isEmpty(accountName))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword account name is null.");
            return 1;
        }
        
        if (TextUtils.isEmpty(oldPassword))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword oldPassword is null.");
            return 1;
        }
        
        if (TextUtils.isEmpty(newPassword))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword new password is null.");
            return 1;
        }
        
        // newPassword is already known to be non-empty here, so equals cannot throw. For example,
        // "abc1" against "abc2" returns 1 before any buffer exists.
        if (TextUtils.isEmpty(newPasswordAffirm) || !newPassword.equals(newPasswordAffirm))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword new password affirm is error or null.");
            return 1;
        }
        
        // A returned buffer id of 0 means creation failed. Nothing has been added yet, so the
        // method simply returns 1.
        long zXbufId = SciXBuffer.XBufCreate("modifyUserPassword");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        SciXBuffer.XBufAddStr(zXbufId, 0x9be/*WEB_USER_MODIFYPWD_ACCOUNT_NAME*/, accountName);
        // The user type is always "WEB" and is not taken from the caller.
        SciXBuffer.XBufAddStr(zXbufId, 0x9bf/*WEB_USER_MODIFYPWD_USER_TYPE*/, "WEB");
        SciXBuffer.XBufAddStr(zXbufId, 0x9c0/*WEB_USER_MODIFYPWD_OLD_PASSWORD*/, oldPassword);
        SciXBuffer.XBufAddStr(zXbufId, 0x9c1/*WEB_USER_MODIFYPWD_NEW_PASSWORD*/, newPassword);
        SciXBuffer.XBufAddStr(zXbufId, 0x9c2/*WEB_USER_MODIFYPWD_NEW_PASSWORD_AFFIRM*/, newPasswordAffirm);
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi modifyUserPassword.");
        // The buffer id goes to SciMeeting and is not deleted here on either outcome. A return of
        // 1 is logged, and every status is passed back unchanged.
        int nRet = SciMeeting.modifyUserPassword(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyUserPassword : modifyUserPassword failed.");
        }
        return nRet;
    }
    
    /**
     * Requires both the terminal version and the server address to be non-empty. The update
     * version, download URL and description come back later through sciMeetingCbTermVerMgmtFinish.
     */
    public static int termVerMgmt(String termVersion, String serverIp)
    {
        if (TextUtils.isEmpty(termVersion))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi termVerMgmt termVersion is null.");
            return 1;
        }
        
        if (TextUtils.isEmpty(serverIp))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi termVerMgmt serverIp is null.");
            return 1;
        }
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi termVerMgmt.");
        return SciMeeting.termVerMgmt(termVersion, serverIp);
    }
    
    // 获取资管日志配置
    public static int getLogCfg()
    {
        SciLog.logApi("MeetingManageApi", "MeetingManageApi getLogCfg.");
        // No arguments are sent. The mailbox settings come back through
        // sciMeetingCbGetLogCfgFinish, and only when its result code is 0.
        return SciMeeting.getLogCfg();
    }
    
    public static int logout()
    {
        SciLog.logApi("MeetingManageApi", "MeetingManageApi logout.");
        // Returns SciMeeting.weblogout's status directly. No local state is reset, so mContext and
        // the registered callback stay in place after logout.
        return SciMeeting.weblogout();
    }
    
    /**
     * Packs a MeetingInfo into an XBuffer and submits it. The meeting-level fields go first, then
     * the encryption mode, then the attendee count followed by each attendee's fields. It returns
     * 1 for a null meetingInfo, a failed buffer creation or a null attendee, otherwise the native
     * status. The created meeting, including server-assigned values, is broadcast later by
     * sciMeetingCbScheduleConferenceFinish.
     */
    public static int scheduleMeeting(MeetingInfo meetingInfo)
    {
        if (meetingInfo == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting meetingInfo is null.");
            return 1;
        }
        
        // The buffer is created only after the null check, so a null meetingInfo never allocates
        // one. From here on, every early return must delete it.
        long zXbufId = SciXBuffer.XBufCreate("scheduleMeeting");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        SciXBuffer.XBufAddStr(zXbufId, 0x979/*WEB_CONF_STARTTIME*/, meetingInfo.getStartTime());
        // Duration is added as a long, while time zone, size and media type are added as ints. The
        // reply callbacks read them back with the matching long and int getters.
        SciXBuffer.XBufAddInt(zXbufId, 0x97a/*WEB_CONF_TIMEZONE*/, meetingInfo.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 0x97b/*WEB_CONF_DURATION*/, meetingInfo.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 0x97c/*WEB_CONF_SIZE*/, meetingInfo.getSize());
        // Meeting-level strings such as subject and language go in unchanged, even if null or
        // empty. Only attendee strings get the single-space default from xbufAddStrByDefalt.
        SciXBuffer.XBufAddStr(zXbufId, 0x97e/*WEB_CONF_SUB*/, meetingInfo.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 0x97f/*WEB_CONF_MEDIATYPE*/, meetingInfo.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 0x980/*WEB_CONF_LANGUAGE*/, meetingInfo.getLanguage());
        // Fixed value, not taken from MeetingInfo. modifyMeeting sends neither this login type nor
        // the schedule account name.
        SciXBuffer.XBufAddStr(zXbufId, 0x982/*WEB_CONF_LOGINTYPE*/, "MOBILE");
        SciXBuffer.XBufAddStr(zXbufId, 0x984/*WEB_CONF_ACCOUNTNAME*/, meetingInfo.getScheduleName());
        SciXBuffer.XBufAddInt(zXbufId, 0x996/*WEB_CONF_TEMPLEID*/, meetingInfo.getTemplateId());
        
        SciXBuffer.XBufAddBool(zXbufId, 0x908 /*WEB_CONF_AUTOINVITE*/, meetingInfo.isAutoInvite());
        SciXBuffer.XBufAddBool(zXbufId, 0x909 /*WEB_CONF_ALLOWRECORD*/, meetingInfo.isAllowRecord());
        // The encryption mode is sent only for the four HD and televideo media types; any other
        // media type sends 0. For example, a MeetingInfo with MEETING_MEDIA_HDVIDEO and encrypt
        // mode 2 sends 2, while the same object with any other media type sends 0.
        if (meetingInfo.getMediaType() == MeetingBaseApi.MEETING_MEDIA_HDVIDEO || meetingInfo.getMediaType() == MeetingBaseApi.MEETING_MEDIA_HDVIDEO_WITHDATA
                || meetingInfo.getMediaType() == MeetingBaseApi.MEETING_MEDIA_TELEVIDEO || meetingInfo.getMediaType() == MeetingBaseApi.MEETING_MEDIA_TELEVIDEO_WITHDATA)
        {
            SciXBuffer.XBufAddInt(zXbufId, 0x981/*WEB_CONF_MEDIA_ENCYPTION*/, meetingInfo.getEncryptMode());
        }
        else
        {
            SciXBuffer.XBufAddInt(zXbufId, 0x981/*WEB_CONF_MEDIA_ENCYPTION*/, 0);
        }
        
        // A null attendee list leaves out both the count and all attendee fields. An empty list
        // sends a count of 0 and no attendee fields.
        List<Attendee> attendeeList = meetingInfo.getAttendeeList();
        if (attendeeList != null)
        {
            int size = attendeeList.size();
            // The count comes before the repeated per-attendee fields. The reply callbacks follow
            // the same layout: they read a count, then fetch each attendee field by index 0 to
            // count-1.
            SciXBuffer.XBufAddInt(zXbufId, 0x98c /*WEB_CONF_PARTICIPANTNUM*/, size);
            
            for (int i = 0; i < size; i++)
            {
                Attendee attendee = attendeeList.get(i);
                // A null entry aborts the whole request. The buffer is deleted here because it
                // will never reach SciMeeting, and 1 is returned. Attendees already packed are
                // discarded with it, so nothing is sent.
                if (attendee == null)
                {
                    LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }
                // Null or empty strings become a single space, so a non-empty string is added for
                // each of the seven string fields of every attendee. The role is added as an int
                // after them.
                xbufAddStrByDefalt(zXbufId, 0x98d/*WEB_CONF_PARTICIPANTNAME*/, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 0x98e/*WEB_CONF_PARTICIPANTNUM*/, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId, 0x98f/*WEB_CONF_PARTICIPANTH323NUM*/, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId, 0x990/*WEB_CONF_PARTICIPANT323EXT*/, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId, 0x991/*WEB_CONF_PARTICIPANTSMSNUM*/, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId, 0x992/*WEB_CONF_PARTICIPANTMAIL*/, attendee.getEmail());
                xbufAddStrByDefalt(zXbufId, 0x994/*WEB_CONF_PARTICIPANTACCOUNT*/, attendee.getAccountId());
                SciXBuffer.XBufAddInt(zXbufId, 0x993/*WEB_CONF_ROLE*/, attendee.getRole());
            }
        }
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi scheduleMeeting.");
        // A returned 1 is only logged. The scheduled meeting's details arrive separately in the
        // EVENT_MEETING_SCHEDULE_MEETING_RSP broadcast.
        int nRet = SciMeeting.scheduleConference(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi scheduleMeeting : scheduleConference failed.");
        }
        return nRet;
    }
    
    /**
     * Sends only the meeting id; a sub-meeting id is not part of this request. getEventName maps
     * command type 33 to EVENT_MEETING_REMOVE_MEETING_RSP, which carries only the result code.
     */
    public static int removeMeeting(String meetingId)
    {
        if (TextUtils.isEmpty(meetingId))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi removeMeeting meetingId is null.");
            return 1;
        }
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi removeMeeting.");
        return SciMeeting.removeConference(meetingId);
    }
    
    /**
     * Builds the same kind of buffer as scheduleMeeting, but keyed by the meeting id and with the
     * cycle flag set to 0. It sends the encryption mode for every media type, and leaves out login
     * type and schedule account name. The reply comes through the generic handler as
     * EVENT_MEETING_MODIFY_MEETING_RSP, carrying only a result code, so callers must re-query with
     * displayMeeting to see the stored result.
     */
    public static int modifyMeeting(MeetingInfo newMeetingInfo)
    {
        if (newMeetingInfo == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting newMeetingInfo is null.");
            return 1;
        }
        
        long zXbufId = SciXBuffer.XBufCreate("modifyMeeting");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        // The meeting id is not checked for empty here, unlike removeMeeting and displayMeeting.
        SciXBuffer.XBufAddStr(zXbufId, 0x900/*WEB_CONF_ID*/, newMeetingInfo.getMeetingId());
        // Always 0, whatever cycle setting the MeetingInfo holds.
        SciXBuffer.XBufAddInt(zXbufId, 0x978/*WEB_CONF_IS_CYCLE*/, 0);
        SciXBuffer.XBufAddStr(zXbufId, 0x97e/*WEB_CONF_SUB*/, newMeetingInfo.getSubject());
        SciXBuffer.XBufAddStr(zXbufId, 0x979/*WEB_CONF_STARTTIME*/, newMeetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(zXbufId, 0x97a/*WEB_CONF_TIMEZONE*/, newMeetingInfo.getTimeZone());
        SciXBuffer.XBufAddInt(zXbufId, 0x97c/*WEB_CONF_SIZE*/, newMeetingInfo.getSize());
        SciXBuffer.XBufAddInt(zXbufId, 0x97f/*WEB_CONF_MEDIATYPE*/, newMeetingInfo.getMediaType());
        SciXBuffer.XBufAddLong(zXbufId, 0x97b/*WEB_CONF_DURATION*/, newMeetingInfo.getLength());
        SciXBuffer.XBufAddStr(zXbufId, 0x980/*WEB_CONF_LANGUAGE*/, newMeetingInfo.getLanguage());
        // Passed as stored for all media types, without the HD and televideo filter that
        // scheduleMeeting and createTemplate apply.
        SciXBuffer.XBufAddInt(zXbufId, 0x981/*WEB_CONF_MEDIA_ENCYPTION*/, newMeetingInfo.getEncryptMode());
        SciXBuffer.XBufAddInt(zXbufId, 0x996/*WEB_CONF_TEMPLEID*/, newMeetingInfo.getTemplateId());
        
        SciXBuffer.XBufAddBool(zXbufId, 0x908 /*WEB_CONF_AUTOINVITE*/, newMeetingInfo.isAutoInvite());
        SciXBuffer.XBufAddBool(zXbufId, 0x909 /*WEB_CONF_ALLOWRECORD*/, newMeetingInfo.isAllowRecord());
        
        List<Attendee> newAttendeeList = newMeetingInfo.getAttendeeList();
        if (newAttendeeList != null)
        {
            int size = newAttendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 0x98c /*WEB_CONF_PARTICIPANTNUM*/, size);
            
            for (int i = 0; i < size; i++)
            {
                Attendee attendee = newAttendeeList.get(i);
                // Same abort rule as scheduleMeeting: the unsent buffer is deleted and 1 is
                // returned.
                if (attendee == null)
                {
                    LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }
                
                // The field order differs from scheduleMeeting: mail comes before the H.323
                // numbers, and role comes before account. Each attendee still gets the same eight
                // fields.
                xbufAddStrByDefalt(zXbufId, 0x98d/*WEB_CONF_PARTICIPANTNAME*/, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 0x98e/*WEB_CONF_PARTICIPANTNUM*/, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId, 0x992/*WEB_CONF_PARTICIPANTMAIL*/, attendee.getEmail());
                xbufAddStrByDefalt(zXbufId, 0x98f/*WEB_CONF_PARTICIPANTH323NUM*/, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId, 0x990/*WEB_CONF_PARTICIPANT323EXT*/, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId, 0x991/*WEB_CONF_PARTICIPANTSMSNUM*/, attendee.getSmsNumber());
                SciXBuffer.XBufAddInt(zXbufId, 0x993/*WEB_CONF_ROLE*/, attendee.getRole());
                xbufAddStrByDefalt(zXbufId, 0x994/*WEB_CONF_PARTICIPANTACCOUNT*/, attendee.getAccountId());
            }
        }
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi modifyMeeting.");
        int nRet = SciMeeting.modifyConference(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyConference : modifyConference failed.");
        }
        return nRet;
    }
    
    /**
     * Only the meeting id must be non-empty; subMeetingId is passed unchecked, including 0. The
     * full MeetingInfo arrives through sciMeetingCbQueryConferenceDetailFinish as
     * EVENT_MEETING_DISPLAY_MEETING_RSP.
     */
    public static int displayMeeting(String meetingId, int subMeetingId)
    {
        if (TextUtils.isEmpty(meetingId))
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi displayMeeting meetingId is null.");
            return 1;
        }

        SciLog.logApi("MeetingManageApi", "MeetingManageApi displayMeeting.");
        return SciMeeting.queryConferenceDetail(meetingId, subMeetingId);
    }
    
    /**
     * Requires a non-null filter with at least one condition. A null or empty condition list
     * returns 1 before any buffer is created. Paging and sort fields go first, then the condition
     * count, then a key, value and match type for each condition. The page of results arrives
     * through sciMeetingCbQueryConferenceListFinish.
     */
    public static int listMeeting(ListMeetingFilter listMeetingFilter)
    {
        if (listMeetingFilter == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting listMeetingFilter is null.");
            return 1;
        }
        
        List<ListMeetingCondition> conditionList = listMeetingFilter.getConditionList();
        if (conditionList == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting conditionList is null.");
            return 1;
        }
        
        int conditionSize = conditionList.size();
        if (conditionSize == 0)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting conditionList.size() is 0!");
            return 1;
        }
        
        long zXbufId = SciXBuffer.XBufCreate("listMeeting");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        // The paging fields come straight from the filter with no range checks, so any page index
        // or page size values reach the server as given.
        SciXBuffer.XBufAddInt(zXbufId, 0x9a5/*WEB_CONF_SORTFIELD*/, listMeetingFilter.getResultField());
        SciXBuffer.XBufAddBool(zXbufId, 0x9a7/*WEB_CONF_DIRECTION*/, listMeetingFilter.isAscend());
        SciXBuffer.XBufAddInt(zXbufId, 0x9a3/*WEB_CONF_CURRPAGE*/, listMeetingFilter.getPageIndex());
        SciXBuffer.XBufAddInt(zXbufId, 0x9a4/*WEB_CONF_RECSEACHPAGE*/, listMeetingFilter.getPageSize());
        SciXBuffer.XBufAddBool(zXbufId, 0x9a8/*WEB_CONF_CONTAIN_INVITED*/, listMeetingFilter.isIncludeInvitedMeeting());
        // Number of conditions that follow. For example, two conditions write 2 here, then two
        // key/value/match-type triples in list order.
        SciXBuffer.XBufAddInt(zXbufId, 0x92e/*WEB_CONF_NUM*/, conditionSize);
        
        for (int i = 0; i < conditionSize; i++)
        {
            ListMeetingCondition condition = conditionList.get(i);
            // A null condition deletes the partly filled buffer and returns 1, so none of the
            // conditions are sent.
            if (condition == null)
            {
                LogApi.e("MeetingManageApi", "MeetingManageApi modifyMeeting : the ListMeetingCondition is null." + i);
                SciXBuffer.XBufDelete(zXbufId);
                return 1;
            }
            
            SciXBuffer.XBufAddInt(zXbufId, 0x9a0/*WEB_CONF_KEY*/, condition.getKey());
            // Null or empty values become a single space, as attendee strings do. Key and match
            // type are ints and are sent as given.
            xbufAddStrByDefalt(zXbufId, 0x9a1/*WEB_CONF_VALUE*/, condition.getValue());
            SciXBuffer.XBufAddInt(zXbufId, 0x9a2/*WEB_CONF_MATCHTYPE*/, condition.getMatchType());
        }
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi listMeeting.");
        int nRet = SciMeeting.queryConferenceList(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listMeeting : queryConferenceList failed.");
        }
        return nRet;
    }
    
    /**
     * Logs the API call before the null check, so even a null template leaves that log line. It
     * packs the template's name, timing, size, subject, media type and language, then the
     * encryption mode under the same HD and televideo rule as scheduleMeeting, then the attendees.
     * The reply comes through the generic handler as EVENT_MEETING_CREATE_TEMPLATE_RSP with only a
     * result code.
     */
    public static int createTemplate(MeetingTemplate meetingTemplate)
    {
        SciLog.logApi("MeetingManageApi", "MeetingManageApi createTemplate.");
        
        if (meetingTemplate == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate meetingTemplate is null.");
            return 1;
        }
        
        long zXbufId = SciXBuffer.XBufCreate("createTemplate");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        // The template name goes in unchanged, even if null or empty. Only attendee strings get
        // the single-space default.
        SciXBuffer.XBufAddStr(zXbufId, 0x997/*WEB_CONF_TEMPLENAME*/, meetingTemplate.getName());
        SciXBuffer.XBufAddInt(zXbufId, 0x97a/*WEB_CONF_TIMEZONE*/, meetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 0x97b/*WEB_CONF_DURATION*/, meetingTemplate.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 0x97c/*WEB_CONF_SIZE*/, meetingTemplate.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 0x97e/*WEB_CONF_SUB*/, meetingTemplate.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 0x97f/*WEB_CONF_MEDIATYPE*/, meetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 0x980/*WEB_CONF_LANGUAGE*/, meetingTemplate.getLanguage());
        
        // Same rule as scheduleMeeting: only the four HD and televideo types send the template's
        // encryption mode, and every other type sends 0.
        if (meetingTemplate.getMediaType() == MeetingBaseApi.MEETING_MEDIA_HDVIDEO || meetingTemplate.getMediaType() == MeetingBaseApi.MEETING_MEDIA_HDVIDEO_WITHDATA
                || meetingTemplate.getMediaType() == MeetingBaseApi.MEETING_MEDIA_TELEVIDEO || meetingTemplate.getMediaType() == MeetingBaseApi.MEETING_MEDIA_TELEVIDEO_WITHDATA)
        {
            SciXBuffer.XBufAddInt(zXbufId, 0x981/*WEB_CONF_MEDIA_ENCYPTION*/, meetingTemplate.getEncryptMode());
        }
        else
        {
            SciXBuffer.XBufAddInt(zXbufId, 0x981/*WEB_CONF_MEDIA_ENCYPTION*/, 0);
        }
        
        List<Attendee> attendeeList = meetingTemplate.getAttendeeList();
        if (attendeeList != null)
        {
            int size = attendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 0x98c /*WEB_CONF_PARTICIPANTNUM*/, size);
            
            // Attendee fields are packed with the same tags as the meeting requests, so template
            // and meeting attendees share one layout on the wire.
            for (int i = 0; i < size; i++)
            {
                Attendee attendee = attendeeList.get(i);
                // A null attendee deletes the unsent buffer and returns 1.
                if (attendee == null)
                {
                    LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }
                xbufAddStrByDefalt(zXbufId, 0x98d/*WEB_CONF_PARTICIPANTNAME*/, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 0x98e/*WEB_CONF_PARTICIPANTNUM*/, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId, 0x98f/*WEB_CONF_PARTICIPANTH323NUM*/, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId, 0x990/*WEB_CONF_PARTICIPANT323EXT*/, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId, 0x991/*WEB_CONF_PARTICIPANTSMSNUM*/, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId, 0x994/*WEB_CONF_PARTICIPANTACCOUNT*/, attendee.getAccountId());
                xbufAddStrByDefalt(zXbufId, 0x992/*WEB_CONF_PARTICIPANTMAIL*/, attendee.getEmail());
                SciXBuffer.XBufAddInt(zXbufId, 0x993/*WEB_CONF_ROLE*/, attendee.getRole());
            }
        }
        
        // The buffer id goes to SciMeeting and is not deleted here. A returned 1 is logged, and
        // the status is passed back unchanged.
        int nRet = SciMeeting.createTemplate(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi creatTemplate : creatTemplate failed.");
        }
        return nRet;
    }
    
    /**
     * Any int id is forwarded, including 0 or negative values. getEventName maps command type 38
     * to EVENT_MEETING_REMOVE_TEMPLATE_RSP, which carries only the result code.
     */
    public static int removeTemplate(int templateId)
    {
        SciLog.logApi("MeetingManageApi", "MeetingManageApi removeTemplate.");
        return SciMeeting.removeTemplate(templateId);
    }
    
    /**
     * Identifies the template by its id and resends all its fields plus the full attendee list. No
     * encryption field is added, unlike createTemplate. The reply arrives through the generic
     * handler as EVENT_MEETING_MODIFY_TEMPLATE_RSP with only a result code.
     */
    public static int modifyTemplate(MeetingTemplate newMeetingTemplate)
    {
        if (newMeetingTemplate == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyTemplate newTemplate is null.");
            return 1;
        }
        
        long zXbufId = SciXBuffer.XBufCreate("modifyTemplate");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        // The template id is sent first and is not range-checked.
        SciXBuffer.XBufAddInt(zXbufId, 0x996/*WEB_CONF_TEMPLEID*/, newMeetingTemplate.getTemplateId());
        SciXBuffer.XBufAddStr(zXbufId, 0x997/*WEB_CONF_TEMPLENAME*/, newMeetingTemplate.getName());
        SciXBuffer.XBufAddInt(zXbufId, 0x97a/*WEB_CONF_TIMEZONE*/, newMeetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(zXbufId, 0x97b/*WEB_CONF_DURATION*/, newMeetingTemplate.getLength());
        SciXBuffer.XBufAddInt(zXbufId, 0x97c/*WEB_CONF_SIZE*/, newMeetingTemplate.getSize());
        SciXBuffer.XBufAddStr(zXbufId, 0x97e/*WEB_CONF_SUB*/, newMeetingTemplate.getSubject());
        SciXBuffer.XBufAddInt(zXbufId, 0x97f/*WEB_CONF_MEDIATYPE*/, newMeetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(zXbufId, 0x980/*WEB_CONF_LANGUAGE*/, newMeetingTemplate.getLanguage());
        
        List<Attendee> newAttendeeList = newMeetingTemplate.getAttendeeList();
        if (newAttendeeList != null)
        {
            int size = newAttendeeList.size();
            SciXBuffer.XBufAddInt(zXbufId, 0x98c /*WEB_CONF_PARTICIPANTNUM*/, size);
            
            for (int i = 0; i < size; i++)
            {
                Attendee attendee = newAttendeeList.get(i);
                // A null attendee deletes the unsent buffer and returns 1.
                if (attendee == null)
                {
                    LogApi.e("MeetingManageApi", "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(zXbufId);
                    return 1;
                }
                xbufAddStrByDefalt(zXbufId, 0x98d/*WEB_CONF_PARTICIPANTNAME*/, attendee.getName());
                xbufAddStrByDefalt(zXbufId, 0x98e/*WEB_CONF_PARTICIPANTNUM*/, attendee.getNumber());
                xbufAddStrByDefalt(zXbufId, 0x98f/*WEB_CONF_PARTICIPANTH323NUM*/, attendee.getLeftNumber());
                xbufAddStrByDefalt(zXbufId, 0x990/*WEB_CONF_PARTICIPANT323EXT*/, attendee.getRightNumber());
                xbufAddStrByDefalt(zXbufId, 0x991/*WEB_CONF_PARTICIPANTSMSNUM*/, attendee.getSmsNumber());
                xbufAddStrByDefalt(zXbufId, 0x994/*WEB_CONF_PARTICIPANTACCOUNT*/, attendee.getAccountId());
                xbufAddStrByDefalt(zXbufId, 0x992/*WEB_CONF_PARTICIPANTMAIL*/, attendee.getEmail());
                SciXBuffer.XBufAddInt(zXbufId, 0x993/*WEB_CONF_ROLE*/, attendee.getRole());
            }
        }
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi modifyTemplate.");
        int nRet = SciMeeting.modifyTemplate(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi modifyTemplate : modifyTemplate failed.");
        }
        return nRet;
    }
    
    public static int displayTemplate(int templateId)
    {
        SciLog.logApi("MeetingManageApi", "MeetingManageApi displayTemplate.");
        // Any int id is forwarded. The template comes back as a MeetingTemplate under
        // PARAM_TEMPLATE_INFO in EVENT_MEETING_DISPLAY_TEMPLATE_RSP, but only when its result code
        // is 0.
        return SciMeeting.queryTemplateDetail(templateId);
    }
    
    // 查询预约会议模版列表
    public static int listTemplate()
    {
        SciLog.logApi("MeetingManageApi", "MeetingManageApi listTemplate.");
        // Takes no filter or paging arguments. The result arrives through
        // sciMeetingCbQueryTemplateListFinish as a list under
        // PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST.
        return SciMeeting.queryTemplateList();
    }
    
    // 查询授权终端
    public static int listAuthTerminal(ListAuthTerminalFilter listAuthTerminalFilter)
    {
        // Only sort and paging fields are sent; unlike listMeeting, there is no condition list and
        // no invited-meeting flag. The page arrives through
        // sciMeetingCbQueryAuthTerminalListFinish.
        if (listAuthTerminalFilter == null)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listAuthTerminal listAuthTerminalFilter is null.");
            return 1;
        }
        
        long zXbufId = SciXBuffer.XBufCreate("listAuthTerminal");
        if (0 == zXbufId)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listAuthTerminal SciXBuffer.XBufCreate failed!");
            return 1;
        }
        
        SciXBuffer.XBufAddInt(zXbufId, 0x9a5/*WEB_CONF_SORTFIELD*/, listAuthTerminalFilter.getResultField());
        SciXBuffer.XBufAddBool(zXbufId, 0x9a7/*WEB_CONF_DIRECTION*/, listAuthTerminalFilter.isAscend());
        SciXBuffer.XBufAddInt(zXbufId, 0x9a3/*WEB_CONF_CURRPAGE*/, listAuthTerminalFilter.getPageIndex());
        SciXBuffer.XBufAddInt(zXbufId, 0x9a4/*WEB_CONF_RECSEACHPAGE*/, listAuthTerminalFilter.getPageSize());
        
        SciLog.logApi("MeetingManageApi", "MeetingManageApi listAuthTerminal.");
        // The buffer is handed to SciMeeting and not deleted here. A returned 1 is logged, and the
        // status is passed back unchanged.
        int nRet = SciMeeting.queryAuthTerminalList(zXbufId);
        if (1 == nRet)
        {
            LogApi.e("MeetingManageApi", "MeetingManageApi listAuthTerminal : queryAuthTerminalList failed.");
        }
        return nRet;
    }
    
    /**
     * Adds a single space in place of null or empty, so XBufAddStr always receives a non-empty
     * string for that field. It is used only for attendee strings and list-condition values.
     * Meeting-level strings such as subject are added through XBufAddStr directly and keep their
     * value as given.
     */
    private static void xbufAddStrByDefalt(long zXbufId, int strName, String strValue)
    {
        SciXBuffer.XBufAddStr(zXbufId, strName, TextUtils.isEmpty(strValue) ? " " : strValue);
    }
    
    /**
     * The one callback object that init registers. Each method receives an event buffer id. When
     * that id is 0 it logs and returns 1 without broadcasting; otherwise it reads fields,
     * broadcasts, and returns 0. Field tags only make sense for their own event type: 0xd3, for
     * example, is read as a start time, a template id, an SVN client password or a hold flag,
     * depending on the callback.
     */
    private static SciMeetingCb.MeetingManageCallBack sciMeetingManageCb = new SciMeetingCb.MeetingManageCallBack()
    {
        
        // Generic handler for commands that report only success or failure. It reads the command
        // type, operation result and result code, then maps the type to an action through
        // getEventName. Web-login replies return 0 here without broadcasting, because
        // sciMeetingCbWebLoginRspFinish sends them. For example, command type 38 with result code
        // 0 broadcasts EVENT_MEETING_REMOVE_TEMPLATE_RSP with PARAM_MEETING_RESULT_CODE set to 0.
        @Override
        public int sciMeetingCbManageOptFinish(long zEvntId)
        {
            // An event id of 0 means there is no event buffer to read. The handler returns 1, and
            // no intent reaches receivers for that event.
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbManageOptFinish evntId is null");
                return 1;
            }
            
            // The indexed getters take an entry index and a fallback value, here index 0 and
            // fallback 0. An absent command type therefore reads as 0, which getEventName does not
            // map.
            int cmdType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x68/*WEBCMD_TYPE*/, 0, 0);
            int optionResult = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x69/*WEBCMD_RESULT*/, 0, 0);
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            // Turns the numeric command type into an action string; for example, 32 becomes
            // EVENT_MEETING_MODIFY_MEETING_RSP.
            String evnetName = getEventName(cmdType);
            
            // WEBLOGIN_RSP事件通过sciMeetingCbWebLoginRspFinish回调
            if (evnetName != null && evnetName.equals(EVENT_MEETING_WEBLOGIN_RSP))
            {
                return 0;
            }
            
            if (optionResult == 0 && resultCode == 0)
            {
                resultCode = 0;
            }
            
            Intent intent = new Intent(evnetName);
            // Only the result code is forwarded. optionResult is read but is not put on the
            // intent.
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            // The broadcast stays inside this process through LocalBroadcastManager, using the
            // context that init saved.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbManageOptFinish:" + evnetName);
            return 0;
        }
        
        // Builds the web-login reply. The server details (domain, proxy, credentials, TMS server
        // and SVN settings) are read into a MeetingWebLoginRsp only when the result code is 0. The
        // account id and seven capability flags are read and broadcast on every outcome, and the
        // flags default to false when absent.
        @Override
        public int sciMeetingCbWebLoginRspFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbWebLoginRspFinish evntId is null");
                return 1;
            }
            
            MeetingWebLoginRsp meetingWebLoginRsp = null;
            int optionResult = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x69/*WEBCMD_RESULT*/, 0, 0);
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            // Read before the result check, so a failed login can still carry an account id. It is
            // added to the intent only when non-null.
            String accoundId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0x6d/*WEBCMD_ACCOUNT_ID*/, 0, null);
            if (optionResult == 0 && resultCode == 0)
            {
                resultCode = 0;
            }
            
            // Only the result code decides whether the MeetingWebLoginRsp is built. With a
            // non-zero code, PARAM_MEETING_WEBLOGIN_RSP is simply left off the intent.
            if (resultCode == 0)
            {
                String serviceDomain = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xc9/*WEB_LOGIN_SERVICE_DOMAIN*/, 0, null);
                String proxyServer = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xca/*WEB_LOGIN_PROXY_SERVER*/, 0, null);
                String userName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcb/*WEB_LOGIN_USER_NAME*/, 0, null);
                String userPassword = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcc/*WEB_LOGIN_USER_PASSWORD*/, 0, null);
                String authorizedName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcd/*WEB_LOGIN_AUTHORIZED_NAME*/, 0, null);
                String tmsServer = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xce/*WEB_LOGIN_TMS_SERVER*/, 0, null);
                int svnMode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcf/*WEB_LOGIN_SVN_MODE*/, 0, 0);
                String svnCltName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd2/*WEB_LOGIN_SVN_CLIENT_NAME*/, 0, null);
                String svnCltPassword = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd3/*WEB_LOGIN_SVN_CLIENT_PASSWORD*/, 0, null);
                // The number of SVN server addresses sets the array length. For example, a count
                // of 2 gives a two-element array filled from indices 0 and 1. A count of 0 gives
                // an empty array, not null, so the MeetingWebLoginRsp always receives an array.
                int resultCount = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd1/*WEB_LOGIN_SVN_ADDRESS_NUM*/, 0, 0);
                String[] svnSrvAddressArray = new String[resultCount];
                if (resultCount != 0)
                {
                    for (int i = 0; i < resultCount; i++)
                    {
                        String svnSrvAddress = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd0/*WEB_LOGIN_SVN_ADDRESS*/, i, null);
                        svnSrvAddressArray[i] = svnSrvAddress;
                    }
                }
                
                // The constructor takes the SVN mode and address array before the SVN client name
                // and password, which is a different order from the reads above. Keep arguments
                // aligned with the constructor whenever a field is added.
                meetingWebLoginRsp = new MeetingWebLoginRsp(serviceDomain, proxyServer, userName, userPassword, authorizedName, tmsServer, svnMode, svnSrvAddressArray, svnCltName, svnCltPassword);
            }
            
            // The capability flags are read on every outcome, so a failed login still reports
            // them, each false unless the event sets it.
            boolean bsupportVoice = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd4/*WEB_LOGIN_APP_ISSENDVOICE*/, 0, false);
            boolean bsupportVoiceWithData = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd5/*WEB_LOGIN_APP_ISSENDVOICE_H*/, 0, false);
            boolean bsupportVideo = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd6/*WEB_LOGIN_APP_ISSENDVIDEO*/, 0, false);
            boolean bsupportVideoWithData = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd7/*WEB_LOGIN_APP_ISSENDVIDEO_H*/, 0, false);
            boolean bsupportHDVideo = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd8/*WEB_LOGIN_APP_SEND_SHAREHDVIDEO*/, 0, false);
            boolean bsupportHDVideoWithData = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd9/*WEB_LOGIN_APP_SEND_SHAREHDVIDEO_H*/, 0, false);
            boolean bSupportDesktopSharing = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xda/*WEB_LOGIN_APP_SEND_DESKTOPSHARING*/, 0, false);
            
            // Every login broadcast carries the result code and all seven capability flags. The
            // account id and PARAM_MEETING_WEBLOGIN_RSP are added only when present.
            Intent intent = new Intent(EVENT_MEETING_WEBLOGIN_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (accoundId != null)
            {
                intent.putExtra(PARAM_MEETING_ACCOUND_ID, accoundId);
            }
            
            if (meetingWebLoginRsp != null)
            {
                // For this putExtra call to compile, MeetingWebLoginRsp must be Parcelable or
                // Serializable, and receivers read it back the matching way.
                intent.putExtra(PARAM_MEETING_WEBLOGIN_RSP, meetingWebLoginRsp);
            }
            
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_VOICE, bsupportVoice);
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_VOICE_WITHDATA, bsupportVoiceWithData);
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_VIDEO, bsupportVideo);
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_VIDEO_WITHDATA, bsupportVideoWithData);
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_HDVIDEO, bsupportHDVideo);
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_HDVIDEO_WITHDATA, bsupportHDVideoWithData);
            intent.putExtra(PARAM_MEETING_IS_SUPPORT_DESKTOPSHARING, bSupportDesktopSharing);
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbWebLoginRspFinish, accoundId = " + accoundId);
            return 0;
        }
        
        // Unpacks the meeting the server returns after scheduling. Success is decided by the
        // result code alone; the operation result is not read. The server version is read and
        // broadcast on every outcome. On code 0 it reads the meeting's timing, size, subject,
        // media type, ids, chair and guest passwords, language, remaining time, account,
        // encryption, state, flags and attendee list into a MeetingInfo.
        @Override
        public int sciMeetingCbScheduleConferenceFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbScheduleMeeting evntId is null");
                return 1;
            }
            
            MeetingInfo meetingInfo = null;
            List<Attendee> attendeeList = null;
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            // The server version is put on the intent whatever the result code, even when it is
            // null.
            String serverVersion = SciXBuffer.XBufGetFiledStrX(zEvntId, 0x6e/*WEBCMD_VERSION*/, 0, null);
            
            if (resultCode == 0)
            {
                String startTime = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd3/*WEB_CONFINFO_STARTTIME*/, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd4/*WEB_CONFINFO_TIMEZONE*/, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(zEvntId, 0xd5/*WEB_CONFINFO_DURATION*/, 0, 0);
                int size = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd6/*WEB_CONFINFO_SIZE*/, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd8/*WEB_CONFINFO_SUBJECT*/, 0, null);
                String scheduleName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe3/*WEB_CONFINFO_CONSCHEDULE*/, 0, null);
                
                int mediaType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd9/*WEB_CONFINFO_MEDIATYPE*/, 0, 0);
                // The meeting id uses tag 0x65, the same tag the list and detail callbacks use,
                // while the other meeting fields sit in the 0xd3 to 0xe7 range.
                String meetingId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0x65/*WEBCMD_CONFID*/, 0, null);
                int subMeetingId = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xda/*WEB_CONFINFO_SUBCONFID*/, 0, 0);
                String chairPwd = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdb/*WEB_CONFINFO_CHAIRKEY*/, 0, null);
                String guestPwd = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdc/*WEB_CONFINFO_GUESTKEY*/, 0, null);
                String language = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdd/*WEB_CONFINFO_LANGUAGE*/, 0, null);
                String remainTime = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xde/*WEB_CONFINFO_SURPLUSTIME*/, 0, null);
                String account = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe4/*WEB_CONFINFO_ACCOUNT*/, 0, null);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xdf/*WEB_CONFINFO_ENCYPT*/, 0, 0);
                int state = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe0/*WEB_CONFINFO_STATE*/, 0, 0);
                String accessNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe5/*WEB_CONFINFO_ACCESSNUMBER*/, 0, null);
                
                boolean isCycleType = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xe1/*WEB_CONFINFO_CYCLINE*/, 0, false);
                boolean isAutoInvite = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xe6/*WEB_CONFINFO_AUTOINVITE*/, 0, false);
                boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xe7/*WEB_CONFINFO_ALLOWRECORD*/, 0, false);
                
                // An attendee count of 0 leaves attendeeList null, not empty, so MeetingInfo
                // receives null for a meeting with no attendees. A count of 3 reads every attendee
                // field at indices 0, 1 and 2.
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xc9/*WEB_CONF_PARTICPANT_NUM*/, 0, 0);
                
                if (attendeeCount != 0)
                {
                    attendeeList = new ArrayList<Attendee>();
                    for (int i = 0; i < attendeeCount; i++)
                    {
                        // Each attendee field is fetched by index i from its own repeated tag. In
                        // this event, tags 0xc9 to 0xd2 hold attendee data, unlike the login
                        // fields that use the same numbers.
                        String name = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xca/*WEB_CONF_PARTICPANT_NAME*/, i, null);
                        int role = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcb/*WEB_CONF_PARTICPANT_ROLE*/, i, 0);
                        String number = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcc/*WEB_CONF_PARTICPANT_NUM*/, i, null);
                        String leftNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcd/*WEB_CONF_PARTICPANT_H323_NUM*/, i, null);
                        String rightNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xce/*WEB_CONF_PARTICPANT_CIDEXT*/, i, null);
                        String smsNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd0/*WEB_CONF_PARTICPANT_SMS_NUM*/, i, null);
                        String email = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcf/*WEB_CONF_PARTICPANT_MAIL*/, i, null);
                        String accountId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd1/*WEB_CONF_PARTICPANT_ACCOUNT*/, i, null);
                        String pinCode = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd2/*WEB_CONF_PARTICPANT_PIN*/, i, null);
                        
                        // The constructor order differs from the read order above: role is read
                        // second but passed last, and pin code comes just before it.
                        Attendee attendee = new Attendee(name, number, leftNumber, rightNumber, smsNumber, email, accountId, pinCode, role);
                        attendeeList.add(attendee);
                    }
                }
                
                // MeetingInfo takes its numbers first, then the three flags, then the strings and
                // the attendee list. Several neighbouring parameters share a type, so a swapped
                // argument compiles silently; keep the order identical to the detail callback
                // below.
                meetingInfo = new MeetingInfo(length, timeZone, size, mediaType, encryptMode, state, isCycleType,
                        isAutoInvite, isAllowRecord, subject, language, meetingId, subMeetingId, chairPwd, guestPwd,
                        startTime, remainTime, scheduleName, accessNumber, account, attendeeList);
            }
            // Every schedule reply carries the result code and server version. PARAM_MEETING_INFO
            // is present only when the result code was 0.
            Intent intent = new Intent(EVENT_MEETING_SCHEDULE_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_MEETING_SERVER_VERSION, serverVersion);
            if (meetingInfo != null)
            {
                intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            SciLog.logNty("MeetingManageApi", "MeetingManageApi send sciMeetingCbScheduleConferenceFinish, resultCode:"
                    + resultCode);
            return 0;
        }
        
        // Unpacks one page of the meeting list. On result code 0 it reads the page index, total,
        // four navigation flags and the entry count. For each entry it reads the meeting id, sub
        // id, subject, schedule name, start time, access number, account, time zone, duration,
        // size, media type, state and multistream flag. On failure only the result code is
        // broadcast.
        @Override
        public int sciMeetingCbQueryConferenceListFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryConferenceListFinish evntId is null");
                return 1;
            }
            
            ListMeetingResult listMeetingResult = null;
            List<ListMeetingResultInfo> resultInfoList = null;
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            if (resultCode == 0)
            {
                // Paging tags 0x0 to 0x5 are the same in the auth-terminal callback, so the two
                // paged results are read the same way.
                int index = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x0/*MEETING_PAGECOM_INDEX*/, 0, 0);
                int total = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x1/*MEETING_PAGECOM_TOTAL*/, 0, 0);
                boolean hasPrev = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x2/*MEETING_PAGECOM_HAS_PREV*/, 0, false);
                boolean hasNext = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x3/*MEETING_PAGECOM_HAS_NEXT*/, 0, false);
                boolean hasFirst = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x4/*MEETING_PAGECOM_HAS_FIRST*/, 0, false);
                boolean hasLast = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x5/*MEETING_PAGECOM_HAS_LAST*/, 0, false);
                // Zero entries leave resultInfoList null. A successful empty page therefore still
                // yields a ListMeetingResult, but its list is null rather than empty.
                int resultInfoCount = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe2/*WEB_CONFINLIST_NUM*/, 0, 0);
                if (resultInfoCount != 0)
                {
                    resultInfoList = new ArrayList<ListMeetingResultInfo>();
                    for (int i = 0; i < resultInfoCount; i++)
                    {
                        String meetingId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0x65/*WEBCMD_CONFID*/, i, null);
                        int subMeetingId = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xda/*WEB_CONFINFO_SUBCONFID*/, i, 0);
                        String subject = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd8/*WEB_CONFINFO_SUBJECT*/, i, null);
                        String scheduleName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe3/*WEB_CONFINFO_CONSCHEDULE*/, i, null);
                        String startTime = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd3/*WEB_CONFINFO_STARTTIME*/, i, null);
                        String accessNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe5/*WEB_CONFINFO_ACCESSNUMBER*/, i, null);
                        String account = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe4/*WEB_CONFINFO_ACCOUNT*/, i, null);
                        int timeZone = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd4/*WEB_CONFINFO_TIMEZONE*/, i, 0);
                        long length = SciXBuffer.XBufGetFiledLongX(zEvntId, 0xd5/*WEB_CONFINFO_DURATION*/, i, 0);
                        int size = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd6/*WEB_CONFINFO_SIZE*/, i, 0);
                        int mediaType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd9/*WEB_CONFINFO_MEDIATYPE*/, i, 0);
                        int state = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe0/*WEB_CONFINFO_STATE*/, i, 0);
                        // The multistream flag is not a constructor argument, so it is set on each
                        // entry after construction.
                        int multistreamFlag = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe8/*WEB_CONFINFO_MULTISTRM*/, i, 0);
                        
                        ListMeetingResultInfo resultInfo = new ListMeetingResultInfo(meetingId, subMeetingId, subject, scheduleName, startTime, accessNumber,
                                account, timeZone, length, size, mediaType, state);
                        resultInfo.setMultistreamFlag(multistreamFlag);
                        resultInfoList.add(resultInfo);
                    }
                }
                
                // Built only on result code 0. PARAM_MEETING_LIST_MEETING_RESULT is therefore
                // absent from failure broadcasts.
                listMeetingResult = new ListMeetingResult(index, total, hasPrev, hasNext, hasFirst, hasLast, resultInfoList);
            }
            
            Intent intent = new Intent(EVENT_MEETING_LIST_MEETING_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (listMeetingResult != null)
            {
                intent.putExtra(PARAM_MEETING_LIST_MEETING_RESULT, listMeetingResult);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbQueryConferenceListFinish resultCode: " + resultCode);
            return 0;
        }
        
        // Does the same unpacking as the schedule reply, but reads no server version, and produces
        // a MeetingInfo for EVENT_MEETING_DISPLAY_MEETING_RSP. Tags and constructor order match
        // that callback, so a change to MeetingInfo's fields must be made in both places.
        @Override
        public int sciMeetingCbQueryConferenceDetailFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryConferenceDetailFinish evntId is null");
                return 1;
            }
            
            MeetingInfo meetingInfo = null;
            List<Attendee> attendeeList = null;
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            
            if (resultCode == 0)
            {
                String startTime = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd3/*WEB_CONFINFO_STARTTIME*/, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd4/*WEB_CONFINFO_TIMEZONE*/, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(zEvntId, 0xd5/*WEB_CONFINFO_DURATION*/, 0, 0);
                int size = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd6/*WEB_CONFINFO_SIZE*/, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd8/*WEB_CONFINFO_SUBJECT*/, 0, null);
                int mediaType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd9/*WEB_CONFINFO_MEDIATYPE*/, 0, 0);
                String meetingId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0x65/*WEBCMD_CONFID*/, 0, null);
                int subMeetingId = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xda/*WEB_CONFINFO_SUBCONFID*/, 0, 0);
                String scheduleName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe3/*WEB_CONFINFO_CONSCHEDULE*/, 0, null);
                String chairPwd = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdb/*WEB_CONFINFO_CHAIRKEY*/, 0, null);
                String guestPwd = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdc/*WEB_CONFINFO_GUESTKEY*/, 0, null);
                String language = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdd/*WEB_CONFINFO_LANGUAGE*/, 0, null);
                String remainTime = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xde/*WEB_CONFINFO_SURPLUSTIME*/, 0, null);
                String accessNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe5/*WEB_CONFINFO_ACCESSNUMBER*/, 0, null);
                String account = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xe4/*WEB_CONFINFO_ACCOUNT*/, 0, null);
                
                int encryptMode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xdf/*WEB_CONFINFO_ENCYPT*/, 0, 0);
                int state = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe0/*WEB_CONFINFO_STATE*/, 0, 0);
                boolean isCycleType = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xe1/*WEB_CONFINFO_CYCLINE*/, 0, false);
                boolean isAutoInvite = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xe6/*WEB_CONFINFO_AUTOINVITE*/, 0, false);
                boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xe7/*WEB_CONFINFO_ALLOWRECORD*/, 0, false);
                
                // Zero attendees leave the list null, just as in the schedule reply.
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xc9/*WEB_CONF_PARTICPANT_NUM*/, 0, 0);
                
                if (attendeeCount != 0)
                {
                    attendeeList = new ArrayList<Attendee>();
                    for (int i = 0; i < attendeeCount; i++)
                    {
                        String name = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xca/*WEB_CONF_PARTICPANT_NAME*/, i, null);
                        int role = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcb/*WEB_CONF_PARTICPANT_ROLE*/, i, 0);
                        String number = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcc/*WEB_CONF_PARTICPANT_NUM*/, i, null);
                        String leftNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcd/*WEB_CONF_PARTICPANT_H323_NUM*/, i, null);
                        String rightNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xce/*WEB_CONF_PARTICPANT_CIDEXT*/, i, null);
                        String smsNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd0/*WEB_CONF_PARTICPANT_SMS_NUM*/, i, null);
                        String email = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcf/*WEB_CONF_PARTICPANT_MAIL*/, i, null);
                        String accountId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd1/*WEB_CONF_PARTICPANT_ACCOUNT*/, i, null);
                        String pinCode = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd2/*WEB_CONF_PARTICPANT_PIN*/, i, null);
                        
                        Attendee attendee = new Attendee(name, number, leftNumber, rightNumber, smsNumber, email, accountId, pinCode, role);
                        attendeeList.add(attendee);
                    }
                }
                
                meetingInfo = new MeetingInfo(length, timeZone, size, mediaType, encryptMode, state, isCycleType,
                        isAutoInvite, isAllowRecord, subject, language, meetingId, subMeetingId, chairPwd, guestPwd,
                        startTime, remainTime, scheduleName, accessNumber, account, attendeeList);
                
            }
            // Carries the result code always, and PARAM_MEETING_INFO only after a successful
            // query.
            Intent intent = new Intent(EVENT_MEETING_DISPLAY_MEETING_RSP);
            
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (meetingInfo != null)
            {
                intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
            }
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbQueryConferenceDetailFinish resultCode: " + resultCode);
            return 0;
        }
        
        // On result code 0 it always creates a list, so zero templates give an empty list rather
        // than null. The meeting-list and auth-terminal callbacks behave differently and leave
        // their list null. Each entry holds the template id, name, size, media type and duration.
        // On failure the list extra is left off.
        @Override
        public int sciMeetingCbQueryTemplateListFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryTemplateListFinish evntId is null");
                return 1;
            }
            
            List<ListTemplateInfo> listTemplateInfoList = null;
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            if (resultCode == 0)
            {
                listTemplateInfoList = new ArrayList<ListTemplateInfo>();
                // Number of templates. For example, 3 reads indices 0, 1 and 2 for each of the
                // five fields.
                int count = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xdf/*WEB_TEMPLINFO_NUM*/, 0, 0);
                for (int i = 0; i < count; i++)
                {
                    int templateId = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd3/*WEB_TEMPLINFO_TEMPLID*/, i, 0);
                    String name = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd4/*WEB_TEMPLINFO_TEMPLNAME*/, i, null);
                    int size = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd8/*WEB_TEMPLINFO_SIZE*/, i, 0);
                    int mediaTypes = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xda/*WEB_TEMPLINFO_MEDIATYPE*/, i, 0);
                    long length = SciXBuffer.XBufGetFiledLongX(zEvntId, 0xd7/*WEB_TEMPLINFO_DURATION*/, i, 0);
                    ListTemplateInfo listTemplateInfo = new ListTemplateInfo(templateId, name, size, mediaTypes, length);
                    listTemplateInfoList.add(listTemplateInfo);
                }
            }
            
            Intent intent = new Intent(EVENT_MEETING_LIST_TEMPLATE_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (listTemplateInfoList != null)
            {
                // The cast selects the putExtra(String, Serializable) overload. The list is an
                // ArrayList, which implements Serializable, so the cast succeeds, and receivers
                // read it with getSerializableExtra.
                intent.putExtra(PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST, (Serializable)listTemplateInfoList);
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbQueryTemplateListFinish resultCode: " + resultCode);
            return 0;
        }
        
        // Unpacks one template into a MeetingTemplate on result code 0: id, name, owner user id,
        // time zone, duration, size, subject, media type, language, schedule name, encryption
        // mode, cycle flag and attendees. The attendee count is also logged at info level. On
        // failure only the result code is broadcast.
        @Override
        public int sciMeetingCbQueryTemplateDetailFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryTemplateDetailFinish evntId is null");
                return 1;
            }
            
            MeetingTemplate meetingTemplate = null;
            List<Attendee> attendeeList = null;
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            
            if (resultCode == 0)
            {
                int templateId = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd3/*WEB_TEMPLDETAIL_TEMPLID*/, 0, 0);
                String name = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd4/*WEB_TEMPLDETAIL_TEMPLNAME*/, 0, null);
                String userId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd5/*WEB_TEMPLDETAIL_USERID*/, 0, null);
                int timeZone = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd6/*WEB_TEMPLDETAIL_TIMEZONE*/, 0, 0);
                long length = SciXBuffer.XBufGetFiledLongX(zEvntId, 0xd7/*WEB_TEMPLDETAIL_DURATION*/, 0, 0);
                int size = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd8/*WEB_TEMPLDETAIL_SIZE*/, 0, 0);
                String subject = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd9/*WEB_TEMPLDETAIL_SUBJECT*/, 0, null);
                int mediaType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xda/*WEB_TEMPLDETAIL_MEDIATYPE*/, 0, 0);
                String language = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdb/*WEB_TEMPLDETAIL_LANGUAGE*/, 0, null);
                String scheduleName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xdc/*WEB_TEMPLDETAIL_CONSCHEDULE*/, 0, null);
                int encryptMode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xdd/*WEB_TEMPLDETAIL_ENCYPT*/, 0, 0);
                boolean isCycleType = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xde/*WEB_TEMPLDETAIL_CYCLINE*/, 0, false);
                
                // Zero attendees leave the list null. Attendee tags 0xc9 to 0xd2 follow the same
                // layout as in the meeting callbacks.
                int attendeeCount = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xc9/*WEB_TEMPLATE_DETAIL_NUM*/, 0, 0);
                LogApi.i("MeetingManageApi", "MeetingManageApi attendeeCount:" + attendeeCount);
                if (attendeeCount != 0)
                {
                    attendeeList = new ArrayList<Attendee>();
                    for (int i = 0; i < attendeeCount; i++)
                    {
                        String attendeeName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xca/*WEB_TEMPLATE_DETAIL_NAME*/, i, null);
                        int role = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcb/*WEB_TEMPLATE_DETAIL_ROLE*/, i, 0);
                        String number = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcc/*WEB_TEMPLATE_DETAIL_NUM*/, i, null);
                        String leftNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcd/*WEB_TEMPLATE_DETAIL_H323*/, i, null);
                        String rightNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xce/*WEB_TEMPLATE_DETAIL_CIDEXT*/, i, null);
                        String smsNumber = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd0/*WEB_TEMPLATE_DETAIL_SMS*/, i, null);
                        String email = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcf/*WEB_TEMPLATE_DETAIL_MAIL*/, i, null);
                        String accountId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd1/*WEB_TEMPLATE_DETAIL_ACCOUNT*/, i, null);
                        String pinCode = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd2/*WEB_TEMPLATE_DETAIL_PIN*/, i, null);
                        
                        Attendee attendee = new Attendee(attendeeName, number, leftNumber, rightNumber, smsNumber, email, accountId, pinCode, role);
                        attendeeList.add(attendee);
                    }
                }
                
                // Constructor order is time zone, size, media type, encryption, duration, cycle
                // flag, id, then strings and attendees. This differs from the read order above, so
                // adjacent ints must not be swapped.
                meetingTemplate = new MeetingTemplate(timeZone, size, mediaType, encryptMode, length, isCycleType, templateId, name, userId, subject, language,
                        scheduleName, attendeeList);
                
            }
            Intent intent = new Intent(EVENT_MEETING_DISPLAY_TEMPLATE_RSP);
            
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            if (meetingTemplate != null)
            {
                intent.putExtra(PARAM_TEMPLATE_INFO, meetingTemplate);
            }
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbQueryTemplateDetailFinish resultCode: " + resultCode);
            return 0;
        }
        
        // Reads the update version, download URL and description on every outcome, so a failed
        // check still broadcasts all three, each possibly null.
        @Override
        public int sciMeetingCbTermVerMgmtFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbTermVerMgmtFinish evntId is null");
                return 1;
            }
            
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            
            String updateVersion = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd4/*WEB_UPDATE_RSP_CLIENT_VERSION*/, 0, null);
            String downloadUrl = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd5/*WEB_DOWNLOAD_RSP_CLIENT_URL*/, 0, null);
            String updateDesc = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd6/*WEB_UPDATE_RSP_CLIENT_DESC*/, 0, null);
            
            // All four extras are always put, unlike most replies, which omit their data on
            // failure.
            Intent intent = new Intent(EVENT_MEETING_TERM_VERSION_MANAGEMENT_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            intent.putExtra(PARAM_MEETING_UPDATE_VERSION, updateVersion);
            intent.putExtra(PARAM_MEETING_DOWNLOAD_URL, downloadUrl);
            intent.putExtra(PARAM_MEETING_UPDATE_DESC, updateDesc);
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi send sciMeetingCbTermVerMgmtFinish, resultCode:" + resultCode);
            return 0;
        }
        
        // Success is tested with the result code field, even though the variable is named
        // optionResult; the operation result field is not read. The mailbox fields are added only
        // on 0, so a failure broadcast carries only PARAM_MEETING_RESULT_CODE.
        @Override
        public int sciMeetingCbGetLogCfgFinish(long zEvntId)
        {
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbGetLogCfgFinish evntId is null");
                return 1;
            }
            
            int optionResult = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            Intent intent = new Intent(EVENT_MEETING_GET_LOG_CFG_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, optionResult);
            
            if (optionResult == 0)
            {
                String recvEmailAddr = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd4/*WEB_SINGLE_ON_LOG_MAILBOX*/, 0, null);
                String sendEmailSrv = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd5/*WEB_SINGLE_ON_LOG_SEND_ATTRIBUTE*/, 0, null);
                String sendEmailAddr = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd6/*WEB_SINGLE_ON_LOG_SEND_USERNAME*/, 0, null);
                String sendEmailPwd = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd7/*WEB_SINGLE_ON_LOG_SEND_USERPWD*/, 0, null);
                
                intent.putExtra(PARAM_MEETING_RECV_EMAIL_ADDR, recvEmailAddr);
                intent.putExtra(PARAM_MEETING_SEND_EMAIL_SERVER, sendEmailSrv);
                intent.putExtra(PARAM_MEETING_SEND_EMAIL_ADDR, sendEmailAddr);
                intent.putExtra(PARAM_MEETING_SEND_EMAIL_PWD, sendEmailPwd);
            }
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty("MeetingManageApi", "MeetingManageApi send sciMeetingCbGetLogCfgFinish, resultCode:" + optionResult);
            
            return 0;
        }
        
        // 移除成员回调
        @Override
        public int sciMeetingCbParticipantDelete(long zEvntId)
        {
            // This is a notification, not a reply, so no result code is read or broadcast. The
            // removed participant's full state is unpacked into a Participant under
            // PARAM_MEETING_PARTICIPANT_DELETE_RESULT. Its tags belong to a separate field set:
            // 0xc9 here is the participant name, not an attendee count.
            if (0 == zEvntId)
            {
                LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbParticipantDelete evntId is null");
                return 1;
            }
            
            String meetingId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0x65/*CONF_FIELD_CONF_ID*/, 0, null);
            String name = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xc9/*CONF_FIELD_PARTICIPANT_NAME*/, 0, null);
            String number = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xca/*CONF_FIELD_PARTICIPANT_NUM*/, 0, null);
            String callId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd9/*CONF_FIELD_CALLID*/, 0, null);
            String viewCallId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xda/*CONF_FIELD_VIEW_CALLID*/, 0, null);
            String serverPartId = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd0/*CONF_FIELD_SERVER_PARTICIPANTID*/, 0, null);
            
            boolean isMute = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd2/*CONF_FIELD_MODIFY_SPEAKERMUTE*/, 0, false);
            boolean isHold = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd3/*CONF_FIELD_MODIFY_SPEAKERHOLD*/, 0, false);
            boolean isHand = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd4/*CONF_FIELD_MODIFY_RAISEHAND*/, 0, false);
            boolean isRoleCall = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd5/*CONF_FIELD_MODIFY_ROLECALL*/, 0, false);
            boolean hasToken = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd6/*CONF_FIELD_HASTOKEN*/, 0, false);
            boolean isSharing = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd7/*CONF_FIELD_ISSHARING*/, 0, false);
            boolean isBroadCast = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xd8/*CONF_FIELD_IS_BRCAST*/, 0, false);
            boolean isAttendee = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xdd/*CONF_FIELD_ATTENDEE*/, 0, false);
            
            // Participant and main participant ids are read as longs, while role, state, screen
            // style, media type and invite failure reason are ints, all defaulting to 0.
            long partId = SciXBuffer.XBufGetFiledLongX(zEvntId, 0x66/*CONF_FIELD_PARTICIPANT_ID*/, 0, 0);
            long mainId = SciXBuffer.XBufGetFiledLongX(zEvntId, 0xcf/*CONF_FIELD_MAIN_PARTICIPANT_ID*/, 0, 0);
            int role = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcc/*CONF_FIELD_ROLE*/, 0, 0);
            int state = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcd/*CONF_FIELD_STATE*/, 0, 0);
            int screenType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xce/*CONF_FIELD_SCREEN_STYLE*/, 0, 0);
            int mediaType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xd1/*CONF_FIELD_MEDIA_TYPE*/, 0, 0);
            int inviteFailedCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xdb/*CONF_FIELD_INVITE_FAILED_REASON*/, 0, 0);
            
            boolean isApplyChairRight = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0xde/*CONF_FIELD_APPLYCHAIRRIGHT*/, 0, false);
            int hasCamera = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe0/*CONF_FIELD_HASCAMERA*/, 0, 0);
            int multiStrmFlag = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xe1/*CONF_FIELD_MULTISTRM*/, 0, 0);
            
            // The third constructor argument is fixed at 0 and not read from the event. The
            // remaining arguments follow the constructor's order, not the read order above.
            Participant participant = new Participant(meetingId, partId, 0, name, number, role, state, screenType, mediaType, inviteFailedCode, mainId, isMute, isHold, isHand,
                    isRoleCall, hasToken, isSharing, isBroadCast, isAttendee, callId, viewCallId, serverPartId, isApplyChairRight, hasCamera, multiStrmFlag);
            
            // The intent carries only the participant extra, with no result code, unlike every
            // other broadcast here.
            Intent intent = new Intent(EVENT_MEETING_PARTICIPANT_DELETE);
            
            if (participant != null)
            {
                intent.putExtra(PARAM_MEETING_PARTICIPANT_DELETE_RESULT, participant);
            }
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbParticipantDelete.");
            
            return 0;
        }
        
        // 查询授权终端回调
        @Override
        public int sciMeetingCbQueryAuthTerminalListFinish(long zEvntId)
        {
            // Unpacks one page of authorised terminals on result code 0: paging info, then for
            // each terminal its directory id and name, terminal id and name, type, three phone
            // numbers and description. The entry count uses tag 0x6 here instead of 0xe2 as in the
            // meeting list, while paging tags 0x0 to 0x5 are shared.
            if (0 == zEvntId)
            {
                LogApi.e("MeetingManageApi", "MeetingManageApi sciMeetingCbQueryAuthTerminalListFinish evntId is null");
                return 1;
            }
            
            ListAuthTerminalResult listAuthTerminalResult = null;
            List<ListAuthTerminalResultInfo> resultInfoList = null;
            
            int resultCode = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6a/*WEBCMD_RSTCODE*/, 0, 0);
            if (resultCode == 0)
            {
                int index = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x0/*MEETING_PAGECOM_INDEX*/, 0, 0);
                int total = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x1/*MEETING_PAGECOM_TOTAL*/, 0, 0);
                boolean hasPrev = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x2/*MEETING_PAGECOM_HAS_PREV*/, 0, false);
                boolean hasNext = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x3/*MEETING_PAGECOM_HAS_NEXT*/, 0, false);
                boolean hasFirst = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x4/*MEETING_PAGECOM_HAS_FIRST*/, 0, false);
                boolean hasLast = SciXBuffer.XBufGetFiledBoolX(zEvntId, 0x5/*MEETING_PAGECOM_HAS_LAST*/, 0, false);
                int resultInfoCount = SciXBuffer.XBufGetFiledIntX(zEvntId, 0x6/*WEBCMD_AUTHTERINFO_TYR_NUM*/, 0, 0);
                
                // Zero terminals leave resultInfoList null, so a successful empty page has a
                // ListAuthTerminalResult with a null list.
                if (resultInfoCount != 0)
                {
                    resultInfoList = new ArrayList<ListAuthTerminalResultInfo>();
                    for (int i = 0; i < resultInfoCount; i++)
                    {
                        String directoryID = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xc9/*WEBCMD_AUTHTERINFO_DIRECTORYID*/, i, null);
                        String directoryName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xca/*WEBCMD_AUTHTERINFO_DIRECTORYNAME*/, i, null);
                        String terminalID = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcb/*WEBCMD_AUTHTERINFO_TERMINALID*/, i, null);
                        String terminalName = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcc/*WEBCMD_AUTHTERINFO_TERMINALNAME*/, i, null);
                        
                        int terminalType = SciXBuffer.XBufGetFiledIntX(zEvntId, 0xcd/*WEBCMD_AUTHTERINFO_TERMINALTYPE*/, i, 0);
                        String phone = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xce/*WEBCMD_AUTHTERINFO_PHONE*/, i, null);
                        String leftPhone = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xcf/*WEBCMD_AUTHTERINFO_LEFTPHONE*/, i, null);
                        String rightPhone = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd0/*WEBCMD_AUTHTERINFO_RIGHTPHONE*/, i, null);
                        String description = SciXBuffer.XBufGetFiledStrX(zEvntId, 0xd1/*WEBCMD_AUTHTERINFO_DESCRIPTION*/, i, null);
                        
                        ListAuthTerminalResultInfo resultInfo = new ListAuthTerminalResultInfo(directoryID, directoryName, terminalID, terminalName, terminalType, phone,
                                leftPhone, rightPhone, description);
                        resultInfoList.add(resultInfo);
                    }
                }
                
                // Built only on result code 0, so failure broadcasts lack
                // PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT.
                listAuthTerminalResult = new ListAuthTerminalResult(index, total, hasPrev, hasNext, hasFirst, hasLast, resultInfoList);
            }
            
            Intent intent = new Intent(EVENT_MEETING_LIST_AUTH_TERMINAL_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
            
            if (listAuthTerminalResult != null)
            {
                intent.putExtra(PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT, listAuthTerminalResult);
            }
            
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            
            SciLog.logNty("MeetingManageApi", "MeetingManageApi sent sciMeetingCbQueryAuthTerminalListFinish.");
            return 0;
        }
    };
    
    /**
     * Maps the command types handled by the generic reply handler to broadcast actions: 30 to
     * login, 32 and 33 to modify and remove meeting, 36 to 38 to create, modify and remove
     * template, and 67 to password change. No case returns the schedule, list, display, version or
     * log-config actions, which come from their own callbacks. Any other type is logged and yields
     * null.
     */
    private static String getEventName(int cmdType)
    {
        switch (cmdType)
        {
            case 30: // CONF_LOGIN_WEB
                return EVENT_MEETING_WEBLOGIN_RSP;
                
            case 32: // CONF_UPDATEMEETING
                return EVENT_MEETING_MODIFY_MEETING_RSP;
                
            case 33: // CONF_DELMEETING
                return EVENT_MEETING_REMOVE_MEETING_RSP;
                
            case 36: // CONF_ADDTEMPL
                return EVENT_MEETING_CREATE_TEMPLATE_RSP;
                
            case 37: // CONF_UPDATETEMPL
                return EVENT_MEETING_MODIFY_TEMPLATE_RSP;
                
            case 38: // CONF_DELTEMPL
                return EVENT_MEETING_REMOVE_TEMPLATE_RSP;

            case 67: // USER_MODIFY_PWD
                return EVENT_MEETING_MODIFY_USER_PASSWORD_RSP;
                
            // For example, 34 has no case here, so it is logged as unknown and null is returned.
            default:
                LogApi.e("MEETING_LOG", "MeetingManageApi getEventName: Unknow cmdType:" + cmdType);
                return null;
        }
    }
}
