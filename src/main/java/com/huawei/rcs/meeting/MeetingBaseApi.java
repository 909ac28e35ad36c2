/*
 * Wraps the SciMeeting native meeting layer in static Java calls and turns its callback events
 * into local broadcasts. init stores the Context, registers the anonymous MeetingControlCallBack,
 * and initializes MeetingManageApi and SciMeeting; every later broadcast depends on that stored
 * Context. Outgoing requests either pass straight to SciMeeting or are packed field by field into
 * SciXBuffer handles. Incoming events are read back from SciXBuffer handles and repacked as
 * Meeting, Participant, MeetingEventBaseInfo or similar extras on an Intent. Public MEETING_INFO_*
 * ids are translated to native info ids before any query, and setSysCfg and setCallCfg copy
 * per-meeting info into LoginApi and CallApi settings.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All state is static, so one Context and one registered callback serve the whole process. Methods
 * can be called from any thread that the native layer allows, but nothing here synchronizes access
 * to mContext.
 */
public class MeetingBaseApi {
    private static final String MEETING_LOG = "MeetingBaseApi";

    public static final int MEETING_VIDEO_LEVEL_LOW = 0;

    public static final int MEETING_VIDEO_LEVEL_MIDDLE = 1;

    public static final int MEETING_VIDEO_LEVEL_HIGH = 2;

    public static final int MEETING_ROLE_TYPE_GUEST = 0;

    public static final int MEETING_ROLE_TYPE_CHAIRMAN = 1;

    private static final String MEETING_IDLE = " ";

    /**
     * getInfoInt returns this value when the meeting id is empty, and switchMeetingInfoEnum
     * returns it for an unknown resId. 0x7fffffff is Integer.MAX_VALUE, 2147483647, so a caller
     * cannot tell either case from a native value that happens to equal it.
     */
    private static final int MEETING_MAXINT = 0x7fffffff;

    /**
     * getInfoLong returns this value when the meeting id is empty. Although it is typed long, it
     * holds the int maximum 2147483647, not Long.MAX_VALUE, so callers must compare against this
     * constant's value.
     */
    private static final long MEETING_MAXLONG = 0x7fffffff;

    /**
     * inviteParticipants writes this single space through xbufAddStrByDefalt in place of any null
     * or empty participant string. Each string field of each invitee therefore always receives a
     * non-empty value.
     */
    protected static final String MEETING_STRING_SPACE = " ";

    /**
     * Only init assigns this field. Every callback passes it to LocalBroadcastManager.getInstance,
     * so init must have run before the native layer delivers any event; otherwise getInstance
     * would be given null.
     */
    private static Context mContext;

    // meeting media type
    public static final int MEETING_MEDIA_VOICE = 0;

    public static final int MEETING_MEDIA_VIDEO = 1;

    public static final int MEETING_MEDIA_HDVIDEO = 2;

    public static final int MEETING_MEDIA_TELEVIDEO = 3;

    public static final int MEETING_MEDIA_VOICE_WITHDATA = 4;

    public static final int MEETING_MEDIA_VIDEO_WITHDATA = 5;

    public static final int MEETING_MEDIA_HDVIDEO_WITHDATA = 6;

    public static final int MEETING_MEDIA_TELEVIDEO_WITHDATA = 7;

    public static final int MEETING_MEDIA_DESKTOPSHARING = 8;

    // meeting Adapt Mode
    public static final int MEETING_ADAPT_MODE_NOADAPT = 0;

    /**
     * setCallCfg checks only for MEETING_ADAPT_MODE_NOADAPT. This value, and any other value the
     * native layer reports, takes the "100" branch.
     */
    public static final int MEETING_ADAPT_MODE_FULLADAPT = 1;

    // data conference mode;
    public static final int MEETING_DATA_CONF_MODE_CONTROL = 0;

    public static final int MEETING_DATA_CONF_MODE_FREE = 1;

    // meeting VideoMode sub-screen
    public static final int MEETING_VIDEOMODE_SUBSCREEN_MAIN = 0;

    public static final int MEETING_VIDEOMODE_SUBSCREEN_SUB = 1;

    // meeting VideoMode image type
    public static final int MEETING_VIDEOMODE_IMAGETYPE_SINGLE = 0;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_TWO = 1;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_THREE = 2;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_FOUR = 3;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_FOURSIX = 4;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_SIX = 5;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_SEVEN = 6;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_EIGHT = 7;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_NINE = 8;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_THIRTEENR = 9;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_THIRTEENM = 10;

    public static final int MEETING_VIDEOMODE_IMAGETYPE_SIXTEEN = 11;

    // meeting encrypt mode;
    public static final int MEETING_ENCRYPT_MODE_NO = 0;

    public static final int MEETING_ENCRYPT_MODE_AUTO = 1;

    /**
     * In setCallCfg only this mode sets both CallApi encryption switches to "true".
     * MEETING_ENCRYPT_MODE_NO, MEETING_ENCRYPT_MODE_AUTO and any unknown value set both to
     * "false".
     */
    public static final int MEETING_ENCRYPT_MODE_FORCE = 2;

    // meeting svn mode
    public static final int MEETING_SVN_MODE_NO_SVN = 0;

    /**
     * In setSysCfg, SVN_FREE and SVN_FORCE are the only modes that go on to setSvnInfo. In
     * setIMSPort, SBC_FREE selects port 80 and SBC_FORCE selects port 443. NO_SVN, the two SVN
     * modes and any unknown value all get port 5060.
     */
    public static final int MEETING_SVN_MODE_SVN_FREE = 1;

    public static final int MEETING_SVN_MODE_SVN_FORCE = 2;

    public static final int MEETING_SVN_MODE_SBC_FREE = 3;

    public static final int MEETING_SVN_MODE_SBC_FORCE = 4;

    // meeting business type
    public static final int MEETING_BUSINESS_TYPE_SCHEDULE = 0;

    public static final int MEETING_BUSINESS_TYPE_MASS = 1;

    public static final int MEETING_BUSINESS_TYPE_SELF = 2;

    public static final int MEETING_BUSINESS_TYPE_ADHOC = 3;

    public static final int MEETING_BUSINESS_TYPE_MCU = 4;

    public static final int MEETING_BUSINESS_TYPE_PRIVATE = 5;

    public static final int MEETING_BUSINESS_TYPE_TELEPRESENCE = 6;

    public static final int MEETING_BUSINESS_TYPE_GROUPCALL = 7;

    public static final int MEETING_BUSINESS_TYPE_SMSGROUP = 8;

    public static final int MEETING_BUSINESS_TYPE_GROUPBROADCAST = 9;

    public static final int MEETING_BUSINESS_TYPE_GROUPPLAYBACK = 10;

    public static final int MEETING_BUSINESS_TYPE_GROUPALARM = 11;

    public static final int MEETING_BUSINESS_TYPE_CONFPLAYBACK = 12;

    public static final int MEETING_BUSINESS_TYPE_CONFASSISTANT = 13;

    // meeting state
    public static final int MEETING_STATE_SCHEDULE = 0;

    public static final int MEETING_STATE_CREATING = 1;

    public static final int MEETING_STATE_CREATED = 2;

    public static final int MEETING_STATE_DESTROYED = 3;

    public static final int MEETING_MRP_SINGLE_STREAM = 0;

    public static final int MEETING_MRP_MULTI_STREAM_WITHOUT_MIXPICTURE = 1;

    public static final int MEETING_MRP_MULTI_STREAM_WITH_MIXPICTURE = 2;

    // meeting info
    public static final int MEETING_INFO_TITLE = 0;

    /**
     * MEETING_INFO_* values are the public resId arguments of getInfoInt, getInfoLong, getInfoStr
     * and getInfoBool, not native ids. switchMeetingInfoEnum translates each one; for example,
     * MEDIATYPE 3 becomes native 4 and ADAPTMODE 2 becomes native 3. Several of these constants
     * are declared out of numeric order, so read the value, not the position.
     */
    public static final int MEETING_INFO_LANGUAGE = 1;

    public static final int MEETING_INFO_MEDIATYPE = 3;

    public static final int MEETING_INFO_ADAPTMODE = 2;

    public static final int MEETING_INFO_CREATER_NAME = 4;

    public static final int MEETING_INFO_USER_NAME = 5;

    public static final int MEETING_INFO_USER_ROLE = 6;

    public static final int MEETING_INFO_USER_CONFRIGHT = 7;

    public static final int MEETING_INFO_USER_PARTRIGHT = 8;

    public static final int MEETING_INFO_USER_USE_AV_RESOURCE = 9;

    public static final int MEETING_INFO_ACCESS_NUMBER = 10;

    public static final int MEETING_INFO_AUTH_CODE = 11;

    public static final int MEETING_INFO_SERVER_URL = 12;

    public static final int MEETING_INFO_VIDEO_UPRES = 13;

    public static final int MEETING_INFO_VIDEO_DOWNRES = 14;

    public static final int MEETING_INFO_VIDEO_UPBANDWIDTH = 15;

    public static final int MEETING_INFO_VIDEO_DOWNBANDWIDTH = 16;

    public static final int MEETING_INFO_VIDEO_UPFRAME = 17;

    public static final int MEETING_INFO_VIDEO_DOWNFRAME = 18;

    public static final int MEETING_INFO_ACCOUNT_NAME = 19;

    public static final int MEETING_INFO_ACCOUNT_PASSWORD = 20;

    public static final int MEETING_INFO_ACCOUNT_AUTHORNAME = 21;

    public static final int MEETING_INFO_ACCOUNT_PROXYADDR = 22;

    public static final int MEETING_INFO_ACCOUNT_DOMAIN = 23;

    /**
     * Its public value is 33 even though it sits between the values 23 and 24.
     * switchMeetingInfoEnum maps it to native 42, while LOG_RECVEMAIL_ADDR, declared just after it
     * with value 24, maps to native 33.
     */
    public static final int MEETING_INFO_HAS_DATA_RESOURCE = 33;

    public static final int MEETING_INFO_LOG_RECVEMAIL_ADDR = 24;

    public static final int MEETING_INFO_LOG_SENDEMAIL_SERVER = 25;

    public static final int MEETING_INFO_LOG_SENDEMAIL_ADDR = 26;

    public static final int MEETING_INFO_LOG_SENDEMAIL_PWD = 27;

    public static final int MEETING_INFO_ENABLE_ASY = 28;

    public static final int MEETING_INFO_ENCRYPT_MODE = 29;

    public static final int MEETING_INFO_BUSINESS_TYPE = 30;

    public static final int MEETING_INFO_MULTIPICTURE_NUMBER = 31;

    public static final int MEETING_INFO_DATA_CONF_SERVER_ADDR = 32;

    public static final int MEETING_INFO_DATA_CONF_ID = 34;

    public static final int MEETING_INFO_DATA_CONF_TOKEN = 35;

    public static final int MEETING_INFO_DATA_CONF_PARTID = 36;

    public static final int MEETING_INFO_DATA_CONF_MODE = 37;

    public static final int MEETING_INFO_DATA_CONF_URL = 38;

    public static final int MEETING_INFO_DATA_CONF_TMP_TOKEN = 39;

    public static final int MEETING_INFO_DATA_MEDIA_SECRET_KEY = 40;

    public static final int MEETING_INFO_SVN_MODE = 41;

    public static final int MEETING_INFO_MULTI_STREAM_FLAG = 42;

    public static final int MEETING_INFO_IMAGE_TYPE = 43;

    public static final int MEETING_INFO_STATE = 44;

    public static final int CONFIG_MAJOR_TYPE_DEFAULT = 0x7fffffff;

    /**
     * Minor type passed to LoginApi.setConfig for the proxy address, the domain, the IMS port, and
     * the SVN account and password. The SVN address and SVN port are written with minor type 0
     * instead.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7fffffff;

    // config major type for SetCfgValue/GetCfgValue
    public static final int CONFIG_MAJOR_TYPE_SERVER_IP = 0;

    public static final int CONFIG_MAJOR_TYPE_SERVER_PORT = 1;

    public static final int CONFIG_MAJOR_TYPE_USE_HTTPS = 2;

    public static final int CONFIG_MAJOR_TYPE_URI = 3;

    public static final int CONFIG_MAJOR_TYPE_SUPPORT_PRIVATE_MEETING = 4;

    public static final int CONFIG_MAJOR_TYPE_QUERY_TIME = 5;

    public static final int CONFIG_MAJOR_TYPE_SUPPORT_NEW_VERSION = 6;

    public static final int CONFIG_MAJOR_TYPE_SERVER_VERSION = 7;

    /**
     * These values are kept as strings because setConfig accepts values only as String and
     * getConfig returns only String. Compare results with equals rather than ==.
     */
    public static final String SUPPORT_PRIVATE_MEETING_CLOSE = "0";

    public static final String SUPPORT_PRIVATE_MEETING_OPEN = "1";

    /**
     * setIMSPort chooses among the three IMS port strings by SVN mode and writes the chosen one to
     * LoginApi config 4.
     */
    private static final String IMS_PORT_443 = "443";

    private static final String IMS_PORT_80 = "80";

    private static final String IMS_PORT_5060 = "5060";

    /**
     * setSvnInfo uses this port when the native SVN address has no ":port" suffix.
     */
    private static final String SVN_PORT_443 = "443";

    /**
     * switchRes compares the native resolution names against these strings after lowering them
     * with Locale.US, so these constants must stay lower case. They are static but not final, so
     * any code in this class could reassign them.
     */
    private static String MEETING_RES_SQCIF = "sqcif";

    private static String MEETING_RES_QCIF = "qcif";

    private static String MEETING_RES_4CIF = "4cif";

    private static String MEETING_RES_720P = "720p";

    private static String MEETING_RES_1080P = "1080p";

    /**
     * Stores the Context before anything else so that callbacks can broadcast, and registers the
     * callback before SciMeeting.initial runs so that it is already in place during native
     * initialization. The returned value is the native initialization result; the results of the
     * other calls are ignored.
     */
    public static int init(Context ctx) {
        mContext = ctx;
        SciMeetingCb.setMeetingControlCallback(sciMeetingControlCb);
        MeetingManageApi.init(ctx);
        return SciMeeting.initial();
    }

    /**
     * Only calls SciMeeting.destroy and returns its result. mContext is not cleared, so a later
     * init simply overwrites it.
     */
    public static int destroy() {
        return SciMeeting.destroy();
    }

    /**
     * Command response actions. Most are chosen by getEventName from the command type of a
     * finished control event; the others are sent by a dedicated callback. Receivers register for
     * these exact strings, so changing a value silently disconnects every listener.
     */
    public static final String EVENT_MEETING_MUTE_MEETING_RSP = "com.huawei.rcs.meeting.MUTE_MEETING_RSP";

    public static final String EVENT_MEETING_UNMUTE_MEETING_RSP = "com.huawei.rcs.meeting.UNMUTE_MEETING_RSP";

    public static final String EVENT_MEETING_MUTE_PARTICIPANT_RSP = "com.huawei.rcs.meeting.MUTE_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_UNMUTE_PARTICIPANT_RSP = "com.huawei.rcs.meeting.UNMUTE_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_INVITE_PARTICIPANT_RSP = "com.huawei.rcs.meeting.INVITE_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_HANGUP_PARTICIPANT_RSP = "com.huawei.rcs.meeting.HANGUP_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_LOCK_MEETING_RSP = "com.huawei.rcs.meeting.LOCK_MEETING_RSP";

    public static final String EVENT_MEETING_UNLOCK_MEETING_RSP = "com.huawei.rcs.meeting.UNLOCK_MEETING_RSP";

    public static final String EVENT_MEETING_PROLONG_MEETING_RSP = "com.huawei.rcs.meeting.PROLONG_MEETING_RSP";

    public static final String EVENT_MEETING_CLOSE_MEETING_RSP = "com.huawei.rcs.meeting.CLOSE_MEETING_RSP";

    public static final String EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP = "com.huawei.rcs.meeting.TRANSFER_CHAIRRIGHT_RSP";

    public static final String EVENT_MEETING_FREE_SHARETOKEN_RSP = "com.huawei.rcs.meeting.FREE_SHARETOKEN_RSP";

    public static final String EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP";

    public static final String EVENT_MEETING_SET_VASMODE_RSP = "com.huawei.rcs.meeting.SET_VASMODE_RSP";

    public static final String EVENT_MEETING_SET_FREEMODE_RSP = "com.huawei.rcs.meeting.SET_FREEMODE_RSP";

    public static final String EVENT_MEETING_SET_FIXEDMODE_RSP = "com.huawei.rcs.meeting.SET_FIXEDMODE_RSP";

    public static final String EVENT_MEETING_SET_MIXEDPICTURE_RSP = "com.huawei.rcs.meeting.SET_MIXEDPICTURE_RSP";

    public static final String EVENT_MEETING_SELECT_VEDIO_RSP = "com.huawei.rcs.meeting.SELECT_VEDIO_RSP";

    public static final String EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP";

    /**
     * Sent only by sciMeetingCbGetTmpPwdRst. Unlike the other responses it carries
     * PARAM_MEETING_RESULT_CODE and PARAM_MEETING_TEMP_PASSWORD, not a MeetingEventBaseInfo.
     */
    public static final String EVENT_MEETING_GET_TEMP_PASSWORD_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_GET_TEMP_PASSWORD_RSP";

    /**
     * Two sources broadcast this action: sciMeetingCbCtrlOptFinish for command type 49, and
     * sciMeetingCbConf4UcAttended. A receiver gets the same extras shape from both.
     */
    public static final String EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP";

    public static final String EVENT_MEETING_APPROVE_CHAIR_RIGHT_APP_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_APPROVE_CHAIR_RIGHT_APP_RSP";

    public static final String EVENT_MEETING_APPLY_CHAIR_RIGHT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_APPLY_CHAIR_RIGHT_RSP";

    public static final String EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP";

    /**
     * Sent by sciMeetingCbCancelInvitingParticipantFinish with base info and the participant
     * number under PARAM_MEETING_PARTICIPANT_NUMBER.
     */
    public static final String EVENT_MEETING_CANCEL_INVITING_PARTICIPANT_RSP = "EVENT_MEETING_CANCEL_INVITING_PARTICIPANT_RSP";

    public static final String EVENT_MEETING_CANCEL_APPLY_CHAIR_RIGHT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_CANCEL_APPLY_CHAIR_RIGHT_RSP";

    public static final String EVENT_MEETING_REFUSE_APPLY_CHAIR_RIGHT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_REFUSE_APPLY_CHAIR_RIGHT_RSP";

    public static final String EVENT_MEETING_HANDS_UP_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_HANDS_UP_RSP";

    public static final String EVENT_MEETING_HANDS_DOWN_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_HANDS_DOWN_RSP";

    public static final String EVENT_MEETING_ALL_HANDS_DOWN_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_ALL_HANDS_DOWN_RSP";

    public static final String EVENT_MEETING_DELETE_OFFLINEPART_RSP = "com.huawei.rcs.meeting.DELETE_OFFLINE_RSP";

    /**
     * Carries base info, PARAM_MEETING_RECORDING_OPT (0 or 1) and PARAM_MEETING_RECORD_ID; see
     * sciMeetingCbConfRecordingFinish for how the option is derived.
     */
    public static final String EVENT_MEETING_RECORDING_OPT_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_RECORDING_OPT_RSP";

    public static final String EVENT_MEETING_START_DATA_CONFERENCE_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_START_DATA_CONFERENCE_RSP";

    public static final String EVENT_MEETING_START_DESKTOPSHARING_CONFERENCE_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_START_DESKTOPSHARING_CONFERENCE_RSP";

    public static final String EVENT_MEETING_ADD_AGENDA_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_ADD_AGENDA_RSP";

    public static final String EVENT_MEETING_MODIFY_AGENDA_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_MODIFY_AGENDA_RSP";

    public static final String EVENT_MEETING_DELETE_AGENDA_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_DELETE_AGENDA_RSP";

    public static final String EVENT_MEETING_SET_AGENDA_STATUS_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_SET_AGENDA_STATUS_RSP";

    public static final String EVENT_MEETING_CHANGE_MEDIA_TYPE_RSP = "com.huawei.rcs.meeting.EVENT_MEETING_CHANGE_MEDIA_TYPE_RSP";

    // error codes
    public static final int MEETING_ERROR_COMMON_INVALID_REQUEST = 10001;

    public static final int MEETING_ERROR_COMMON_FORBIDDEN = 10002;

    public static final int MEETING_ERROR_COMMON_NO_RIGHT = 10003;

    public static final int MEETING_ERROR_COMMON_SERVER_BUSY = 10004;

    public static final int MEETING_ERROR_COMMON_SERVER_ERROR = 10005;

    public static final int MEETING_ERROR_COMMON_SERVER_UNAVAILABLE = 10006;

    public static final int MEETING_ERROR_COMMON_UNAUTHORIZED = 10007;

    public static final int MEETING_ERROR_COMMON_TOKENERROR = 10009;

    public static final int MEETING_ERROR_COMMON_NOTOKEN = 10010;

    public static final int MEETING_ERROR_LOGIN_NOT_EXIST = 11017;

    public static final int MEETING_ERROR_LOGIN_AUTHEN_FAIL = 11021;

    public static final int MEETING_ERROR_LOGIN_PIN_USED = 11024;

    public static final int MEETING_ERROR_CONF_LOCKED = 11029;

    public static final int MEETING_ERROR_CONF_NOT_EXIST = 11115;

    public static final int MEETING_ERROR_CONF_ALREADY_END = 11116;

    public static final int MEETING_ERROR_CONF_NO_RESOURCE = 11117;

    public static final int MEETING_ERROR_CONF_REACH_MAXNUM = 11118;

    public static final int MEETING_ERROR_CONF_NOT_SUPPORT_DATACONF = 11119;

    public static final int MEETING_ERROR_CONF_NOT_START = 11120;

    public static final int MEETING_ERROR_AGENDA_INDEX_ERROR = 11180;

    public static final int MEETING_ERROR_AGENDA_STARTTIME_ERROR = 11181;

    public static final int MEETING_ERROR_AGENDA_CONTENT_LENGTH_TOO_LONG = 11182;

    public static final int MEETING_ERROR_AGENDA_COUNT_REACH_MAXNUM = 11183;

    public static final int MEETING_ERROR_AGENDA_STATUS_ERROR = 11184;

    /**
     * Carries a Meeting under PARAM_MEETING_INFO, built by sciMeetingCbConfStateChange from the
     * same fields that getCurMeetingInfo reads.
     */
    public static final String EVENT_MEETING_STATUS_CHANGED = "com.huawei.rcs.meeting.MEETING_STATUS_CHANGED";

    /**
     * Carries a Participant under PARAM_PARTICIPANT. Its layout is always 0 and its attend flag is
     * always false, because the change handler does not read those fields.
     */
    public static final String EVENT_MEETING_PARTICIPANT_STATUS_CHANGED = "com.huawei.rcs.meeting.PARTICIPANT_STATUS_CHANGED";

    /**
     * Carries base info and the integer stage under PARAM_LOGIN_STAGE, and is sent for every stage
     * the native layer reports.
     */
    public static final String EVENT_MEETING_LOGIN_STAGE_CHANGED = "com.huawei.rcs.meeting.LOGIN_STAGE_CHANGED";

    /**
     * Broadcast right after EVENT_MEETING_LOGIN_STAGE_CHANGED, with the same base info, and only
     * when that stage is 3.
     */
    public static final String EVENT_MEETING_DISPLAY_STATUS_CHANGED = "com.huawei.rcs.meeting.MEETING_DISPLAY_STATUS_CHANGED";

    public static final String EVENT_MEETING_PARTICIPANT_JOIN = "com.huawei.rcs.meeting.PARTICIPANT_JOIN";

    /**
     * Carries base info, the total and returned contact counts, and a MeetingContact array whose
     * entries are all null unless the query result was 0.
     */
    public static final String EVENT_MEETING_ENTERPRISE_ADDRESSBOOK = "com.huawei.rcs.meeting.ENTERPRISE_ADDRESSBOOK";

    public static final String EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE = "com.huawei.rcs.meeting.PRIVATECONF_GUESTPSW_CHANGE";

    /**
     * Carries a MeetingSpeakerReportInfo built from parallel participant and speaking-status
     * arrays.
     */
    public static final String EVENT_MEETING_SPEAKER_REPORT = "com.huawei.rcs.meeting.SPEAKER_REPORT";

    public static final String EVENT_MEETING_AGENDA_CHANGED = "com.huawei.rcs.meeting.EVENT_MEETING_AGENDA_CHANGED";

    /**
     * Together with EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING, this action carries
     * PARAM_MEETING_ID and PARAM_MEETING_MEDIA_TYPE_STATUS rather than base info.
     */
    public static final String EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED = "com.huawei.rcs.meeting.EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED";

    public static final String EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING = "com.huawei.rcs.meeting.EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING";
    // parameter

    public static final String PARAM_MEETING_ID = "PARAM_MEETING_ID";

    public static final String PARAM_MEETING_MEDIA_TYPE_STATUS = "PARAM_MEETING_MEDIA_TYPE_STATUS";

    /**
     * Extra key used by most callbacks for the MeetingEventBaseInfo built from the native meeting
     * id, cookie, result and result code fields.
     */
    public static final String PARAM_MEETING_EVENT_BASE_INFO = "PARAM_MEETING_EVENT_BASE_INFO";

    public static final String PARAM_MEETING_RESULT_CODE = "PARAM_MEETING_RESULT_CODE";

    public static final String PARAM_MEETING_TEMP_PASSWORD = "PARAM_MEETING_TEMP_PASSWORD";

    /**
     * The total count comes from a different native field than the returned count. Only the
     * returned count sizes PARAM_CONTACT_ARRAY.
     */
    public static final String PARAM_MEETING_CONTACT_TOTLE_COUNT = "PARAM_MEETING_CONTACT_TOTLE_COUNT";

    public static final String PARAM_MEETING_CONTACT_RETURN_COUNT = "PARAM_MEETING_CONTACT_RETURN_COUNT";

    public static final String PARAM_CONTACT_ARRAY = "PARAM_CONTACT_ARRAY";

    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";

    public static final String PARAM_PARTICIPANT = "PARAM_PARTICIPANT";

    public static final String PARAM_LOGIN_STAGE = "PARAM_LOGIN_STAGE";

    /**
     * Its value is 0 for a start-recording response and 1 for a stop-recording response. Any other
     * command type also yields 0.
     */
    public static final String PARAM_MEETING_RECORDING_OPT = "PARAM_MEETING_RECORDING_OPT";

    public static final String PARAM_MEETING_RECORD_ID = "PARAM_MEETING_RECORD_ID";

    public static final String PARAM_MEETING_SPEAKER_REPORT_INFO = "PARAM_MEETING_SPEAKER_REPORT_INFO";

    public static final String PARAM_MEETING_PARTICIPANT_NUMBER = "PARAM_MEETING_PARTICIPANT_NUMBER";

    public static final String PARAM_AGENDA_INFO = "PARAM_AGENDA_INFO";

    /**
     * Copies meeting-derived server settings into LoginApi and returns 0 on success or 1 when
     * required native info is missing. The call order matters: proxy and domain first, then SVN
     * mode and IMS port for every meeting, then SVN gateway details only for the two SVN modes.
     */
    public static int setSysCfg(String meetingId) {
        int nRet = 0;
        // Native ids 23 and 24 are the ids that switchMeetingInfoEnum produces for
        // MEETING_INFO_ACCOUNT_PROXYADDR and MEETING_INFO_ACCOUNT_DOMAIN. Both are read at level
        // 0.
        String proxyAdrr = SciMeeting.getInfoStr(23, 0, meetingId);
        String domainName = SciMeeting.getInfoStr(24, 0, meetingId);
        if (TextUtils.isEmpty(proxyAdrr) || TextUtils.isEmpty(domainName)) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi setSysCfg: proxyAdrr or domainName is null.");
            // This returns before anything is written, so a meeting without a proxy or domain
            // leaves the LoginApi settings, the SVN mode and the IMS port unchanged.
            return 1;
        } else {
            // LoginApi major types 3 and 5 receive the proxy and the domain; both use the default
            // minor type.
            LoginApi.setConfig(3, CONFIG_MINOR_TYPE_DEFAULT,
                    proxyAdrr);
            LoginApi.setConfig(5, CONFIG_MINOR_TYPE_DEFAULT,
                    domainName);
        }
        // Native id 19 is what switchMeetingInfoEnum yields for MEETING_INFO_SVN_MODE, so this
        // reads the same value as getInfoInt(meetingId, MEETING_INFO_SVN_MODE, 0).
        int svnMode = SciMeeting.getInfoInt(19, 0,
                meetingId);
        // The SVN mode goes to SciMeeting and the IMS port is set for every mode, before the
        // SVN-only branch. For example, a mode of 4 gets port 443 and skips setSvnInfo.
        SciMeeting.setSvnMode(svnMode);
        setIMSPort(svnMode);
        if (MEETING_SVN_MODE_SVN_FREE == svnMode
                || MEETING_SVN_MODE_SVN_FORCE == svnMode) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi setSysCfg: svn mode is SVN_FREE or SVN_FORCE.");
            // nRet stays 0 unless setSvnInfo rejects a missing address, port, account or password,
            // in which case it becomes 1.
            nRet = setSvnInfo(svnMode, meetingId);
        }
        return nRet;
    }

    /**
     * Configures CallApi adaptation, encryption, video bitrate, size and frame rate from the
     * meeting's info at the given level. levelValue is passed unchanged as the second argument of
     * each per-level native query. The method returns 1 only when a resolution string is missing.
     */
    public static int setCallCfg(String meetingId, int levelValue,
            boolean isEnableBandWidthDiff) {
        int nRet = 0;
        // Native id 3 corresponds to MEETING_INFO_ADAPTMODE in switchMeetingInfoEnum.
        int adaptMode = SciMeeting.getInfoInt(3, 0,
                meetingId);
        if (adaptMode == MEETING_ADAPT_MODE_NOADAPT) {
            // Only MEETING_ADAPT_MODE_NOADAPT writes "66" to CallApi config (0, 2); every other
            // mode writes "100".
            CallApi.setConfig(0, 2, "66");
        } else {
            CallApi.setConfig(0, 2, "100");
        }
        // Native id 37 corresponds to MEETING_INFO_ENCRYPT_MODE. Both CallApi (6, 1) and (6, 2)
        // are always set together to the same value.
        int encryptMode = SciMeeting.getInfoInt(37, 0,
                meetingId);
        if (MEETING_ENCRYPT_MODE_FORCE == encryptMode) {
            CallApi.setConfig(6, 1, "true");
            CallApi.setConfig(6, 2, "true");
        } else {
            CallApi.setConfig(6, 1, "false");
            CallApi.setConfig(6, 2, "false");
        }
        // Native ids 28, 29, 30 and 31 match the up and down bandwidth and the up and down frame
        // ids of switchMeetingInfoEnum. The up and down frame values are read here in reverse
        // order, so check which variable receives which id.
        long levelUpBandWidth = SciMeeting.getInfoLong(28,
                levelValue, meetingId);
        long levelDownBandWidth = SciMeeting.getInfoLong(
                29, levelValue, meetingId);
        long MeetVideoDownFrame = SciMeeting.getInfoLong(31,
                levelValue, meetingId);
        long MeetVideoUpFrame = SciMeeting.getInfoLong(30,
                levelValue, meetingId);
        String MeetVideoUpRes = SciMeeting.getInfoStr(26,
                levelValue, meetingId);
        String MeetVideoDownRes = SciMeeting.getInfoStr(27,
                levelValue, meetingId);
        // By the time this early return is reached, the adaptation and encryption settings above
        // have already been applied. Only the bitrate, size and frame-rate settings are skipped.
        if (TextUtils.isEmpty(MeetVideoUpRes)
                || TextUtils.isEmpty(MeetVideoDownRes)) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi setCallCfg: upResolution or downResolution is null.");
            return 1;
        }
        // A fixed locale makes the lowering independent of the device language, so "720P" always
        // becomes "720p" before switchRes matches it.
        String lowerStrUpRes = MeetVideoUpRes.toLowerCase(Locale.US);
        String lowerStrDownRes = MeetVideoDownRes.toLowerCase(Locale.US);

        int upSize = switchRes(lowerStrUpRes);
        int downSize = switchRes(lowerStrDownRes);
        // Native id 25 corresponds to MEETING_INFO_ENABLE_ASY.
        boolean isEnableAsy = SciMeeting.getInfoBool(25, 0,
                meetingId);
        // The receive bitrate uses the down bandwidth only when both the meeting flag and the
        // caller flag are true. For example, with up 512 and down 1024, that case passes 1024000;
        // otherwise it passes 512000.
        if (isEnableAsy && isEnableBandWidthDiff) {
            CallApi.setVideoMaxRecvBitRate((char) 0, levelDownBandWidth * 1000);
        } else {
            CallApi.setVideoMaxRecvBitRate((char) 0, levelUpBandWidth * 1000);
        }
        // The send bitrate always uses the up bandwidth multiplied by 1000, whichever branch was
        // taken above.
        CallApi.setVideoMaxSendBitRate((char) 0, levelUpBandWidth * 1000);
        // The down resolution sets the receive size and the up resolution sets the send size. Each
        // is the code switchRes returned, for example 14 for "720p".
        CallApi.setVideoMaxRecvSize((char) 0, downSize);
        CallApi.setVideoMaxSendSize((char) 0, upSize);
        CallApi.setVideoMaxRecvFrameRate((char) 0, MeetVideoDownFrame);
        CallApi.setVideoMaxSendFrameRate((char) 0, MeetVideoUpFrame);
        return nRet;
    }

    /**
     * A null value returns 1 without calling the native layer; an empty string is passed through.
     * Any other result comes from SciMeeting.setCfgValue unchanged.
     */
    public static int setConfig(int majorType, int minorType, String value) {
        int nRet = 0;
        if (value == null) {
            return 1;
        }
        nRet = SciMeeting.setCfgValue(majorType, minorType, value);
        return nRet;
    }

    /**
     * Pass-through to SciMeeting.getCfgValue, with no check on the major or minor type.
     */
    public static String getConfig(int majorType, int minorType) {
        return SciMeeting.getCfgValue(majorType, minorType);
    }

    /**
     * Only the native int result is returned. The only place in this class that carries a
     * temporary password is the EVENT_MEETING_GET_TEMP_PASSWORD_RSP broadcast.
     */
    public static int getTempPwd(String meetingId, String meetingPwd, String pinCode) {
        return SciMeeting.getTempPwd(meetingId, meetingPwd, pinCode);
    }

    /**
     * Returns null when the native call is nonzero. On success it returns a Meeting with the given
     * id and cookie 0, since no cookie is supplied on this path.
     */
    public static Meeting loginWithTmpPwd(String meetingId, String tempPwd,
            String nickName) {
        SciLog.logApi(MEETING_LOG, "Meeting loginWithTmpPwd " + meetingId);
        int iRet = SciMeeting.loginWithTmpPwd(meetingId, tempPwd, nickName);
        if (iRet != 0) {
            return null;
        }
        Meeting meeting = new Meeting(meetingId, 0);
        return meeting;
    }

    /**
     * Same pattern as loginWithTmpPwd: a nonzero native result gives null, and 0 gives a Meeting
     * with the id and cookie 0.
     */
    public static Meeting loginWithoutStatusReport(String meetingId, String pszPwd,
            String pszPin) {

        SciLog.logApi(MEETING_LOG, "Meeting loginWithoutStatusReport " + meetingId);
        int iRet = SciMeeting.loginWithoutStatusReport(meetingId, pszPwd, pszPin);
        if (iRet != 0) {
            return null;
        }
        Meeting meeting = new Meeting(meetingId, 0);
        return meeting;
    }

    /**
     * Translates the public resId before querying. For example, getInfoInt(id,
     * MEETING_INFO_SVN_MODE, 0) sends native id 19, the same query setSysCfg issues directly. An
     * empty or null id returns MEETING_MAXINT without calling the native layer.
     */
    public static int getInfoInt(String meetingId, int resId, int levelValue) {
        int ret = 0;
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingBaseApi getInfoInt meetingId is null!");
            return MEETING_MAXINT;
        }
        ret = SciMeeting.getInfoInt(switchMeetingInfoEnum(resId), levelValue, meetingId);
        return ret;
    }

    /**
     * An empty or null id returns MEETING_MAXLONG, 2147483647. Otherwise the translated id and the
     * level go to SciMeeting.getInfoLong.
     */
    public static long getInfoLong(String meetingId, int resId, int levelValue) {
        long ret = 0;
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingBaseApi getInfoLong meetingId is null!");
            return MEETING_MAXLONG;
        }
        ret = SciMeeting.getInfoLong(switchMeetingInfoEnum(resId), levelValue,
                meetingId);
        return ret;
    }

    /**
     * An empty or null id returns null without a native call, which a caller cannot distinguish
     * from a native null result.
     */
    public static String getInfoStr(String meetingId, int resId, int levelValue) {
        String ret = null;
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingBaseApi getInfoStr meetingId is null!");
            return ret;
        }
        ret = SciMeeting.getInfoStr(switchMeetingInfoEnum(resId), levelValue, meetingId);
        return ret;
    }

    /**
     * An empty or null id returns false, which is indistinguishable from a real false value.
     */
    public static boolean getInfoBool(String meetingId, int resId, int levelValue) {
        boolean ret = false;
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingBaseApi getInfoBool meetingId is null!");
            return ret;
        }
        ret = SciMeeting.getInfoBool(switchMeetingInfoEnum(resId), levelValue, meetingId);
        return ret;
    }

    /**
     * Maps a lower-case resolution name to the size code CallApi receives. For example, "sqcif"
     * gives 0, "qcif" 1, "4cif" 10, "720p" 14 and "1080p" 20. The argument must not be null;
     * setCallCfg guarantees this by returning early on an empty resolution.
     */
    private static int switchRes(String strRes) {
        if (strRes.equals(MEETING_RES_SQCIF)) {
            return 0;
        } else if (strRes.equals(MEETING_RES_QCIF)) {
            return 1;
        } else if (strRes.equals(MEETING_RES_4CIF)) {
            return 10;
        } else if (strRes.equals(MEETING_RES_720P)) {
            return 14;
        } else if (strRes.equals(MEETING_RES_1080P)) {
            return 20;
        } else {
            // Any other name falls back to 4, including upper-case input that was not lowered or
            // names such as "cif".
            return 4;
        }
    }

    /**
     * Chooses the IMS port string from the SVN mode and writes it to LoginApi major type 4 with
     * the default minor type. It has no return value and no failure path.
     */
    private static void setIMSPort(int svnMode) {

        String imsPort;

        switch (svnMode) {
        case MEETING_SVN_MODE_SBC_FREE:
            imsPort = IMS_PORT_80;
            break;
        case MEETING_SVN_MODE_SBC_FORCE:
            imsPort = IMS_PORT_443;
            break;
        default:
            imsPort = IMS_PORT_5060;
            break;
        }
        LoginApi.setConfig(4, CONFIG_MINOR_TYPE_DEFAULT,
                imsPort);
    }

    /**
     * Reads the SVN gateway address, account and password at level 0, validates each one, and only
     * then writes all four LoginApi settings. It returns 1 on the first missing value, so a
     * failure leaves every earlier SVN setting untouched.
     */
    private static int setSvnInfo(int svnMode, String meetingId) {
        int nRet = 0;
        // Native ids 16, 17 and 18 have no public MEETING_INFO_* id in switchMeetingInfoEnum, so
        // callers can read them only through SciMeeting directly.
        String svnAddr = SciMeeting.getInfoStr(16, 0, meetingId);
        String svnAccount = SciMeeting.getInfoStr(17, 0, meetingId);
        String svnPassword = SciMeeting.getInfoStr(18, 0, meetingId);

        if (TextUtils.isEmpty(svnAddr)) {
            LogApi.d("MEETING_LOG", "MeetingBaseApi setSvnInfo: svnAddr is null.");
            return 1;
        }
        String realSvnAddr = svnAddr;
        String realSvnPort = SVN_PORT_443;
        // address may carry the port as "ip:port"
        String[] strArray = svnAddr.split(":", 2);
        // The split limit of 2 keeps everything after the first colon as the port. "host:8443"
        // gives "host" and "8443"; "host" alone keeps port 443; "host:a:b" gives "host" and "a:b".
        if (2 == strArray.length) {
            realSvnAddr = strArray[0];
            realSvnPort = strArray[1];
        }
        // ":8443" splits into an empty address and is rejected here.
        if (TextUtils.isEmpty(realSvnAddr)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: realSvnAddr is null.");
            return 1;
        }
        // "host:" splits into "host" and an empty port, because a positive split limit keeps
        // trailing empty strings, and is rejected here.
        if (TextUtils.isEmpty(realSvnPort)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: realSvnPort is null.");
            return 1;
        }
        if (TextUtils.isEmpty(svnAccount)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: svnAccount is null.");
            return 1;
        }
        if (TextUtils.isEmpty(svnPassword)) {
            LogApi.e("MEETING_LOG", "MeetingBaseApi setSvnInfo: svnPassword is null.");
            return 1;
        }
        // The address and the port use minor type 0, while the account and password below use
        // CONFIG_MINOR_TYPE_DEFAULT.
        LoginApi.setConfig(12, 0,
                realSvnAddr);
        LoginApi.setConfig(13,
                0, realSvnPort);
        LoginApi.setConfig(9,
                CONFIG_MINOR_TYPE_DEFAULT, svnAccount);
        LoginApi.setConfig(10, CONFIG_MINOR_TYPE_DEFAULT,
                svnPassword);
        return nRet;
    }

    /**
     * Maps the command type of a finished control event to its response action. Unlisted values
     * such as 8 to 16, 22 to 24, 56 and 63 reach the default and return null.
     */
    private static String getEventName(int cmdType) {
        String eventName = null;

        switch (cmdType) {
        case 0:
            eventName = EVENT_MEETING_MUTE_MEETING_RSP;
            break;
        case 1:
            eventName = EVENT_MEETING_UNMUTE_MEETING_RSP;
            break;
        case 2:
            eventName = EVENT_MEETING_CLOSE_MEETING_RSP;
            break;
        case 3:
            eventName = EVENT_MEETING_FREE_SHARETOKEN_RSP;
            break;
        case 4:
            eventName = EVENT_MEETING_MUTE_PARTICIPANT_RSP;
            break;
        case 5:
            eventName = EVENT_MEETING_UNMUTE_PARTICIPANT_RSP;
            break;
        case 6:
            eventName = EVENT_MEETING_INVITE_PARTICIPANT_RSP;
            break;
        case 7:
            eventName = EVENT_MEETING_HANGUP_PARTICIPANT_RSP;
            break;
        case 17:
            eventName = EVENT_MEETING_LOCK_MEETING_RSP;
            break;
        case 18:
            eventName = EVENT_MEETING_UNLOCK_MEETING_RSP;
            break;
        case 19:
            eventName = EVENT_MEETING_PROLONG_MEETING_RSP;
            break;
        case 20:
            eventName = EVENT_MEETING_DELETE_OFFLINEPART_RSP;
            break;
        case 21:
            eventName = EVENT_MEETING_TRANSFER_CHAIRRIGHT_RSP;
            break;
        case 25:
            eventName = EVENT_MEETING_SET_VASMODE_RSP;
            break;
        case 26:
            eventName = EVENT_MEETING_SET_FREEMODE_RSP;
            break;
        case 27:
            eventName = EVENT_MEETING_SET_FIXEDMODE_RSP;
            break;
        case 28:
            eventName = EVENT_MEETING_SET_MIXEDPICTURE_RSP;
            break;
        case 29:
            eventName = EVENT_MEETING_SELECT_VEDIO_RSP;
            break;
        case 49:
            eventName = EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP;
            break;
        case 50:
            eventName = EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP;
            break;
        case 51:
            eventName = EVENT_MEETING_APPROVE_CHAIR_RIGHT_APP_RSP;
            break;
        case 52:
            eventName = EVENT_MEETING_APPLY_CHAIR_RIGHT_RSP;
            break;
        case 53:
            eventName = EVENT_MEETING_APPLY_CHAIR_RIGHT_WITH_PASSWORD_RSP;
            break;
        case 54:
            eventName = EVENT_MEETING_CANCEL_APPLY_CHAIR_RIGHT_RSP;
            break;
        case 55:
            eventName = EVENT_MEETING_REFUSE_APPLY_CHAIR_RIGHT_RSP;
            break;
        case 57:
            eventName = EVENT_MEETING_HANDS_UP_RSP;
            break;
        case 58:
            eventName = EVENT_MEETING_HANDS_DOWN_RSP;
            break;
        case 59:
            eventName = EVENT_MEETING_ALL_HANDS_DOWN_RSP;
            break;
        case 60:
            eventName = EVENT_MEETING_ADD_AGENDA_RSP;
            break;
        case 61:
            eventName = EVENT_MEETING_MODIFY_AGENDA_RSP;
            break;
        case 62:
            eventName = EVENT_MEETING_DELETE_AGENDA_RSP;
            break;
        case 64:
            eventName = EVENT_MEETING_SET_AGENDA_STATUS_RSP;
            break;
        case 65:
            eventName = EVENT_MEETING_CHANGE_MEDIA_TYPE_RSP;
            break;
        case 66:
            eventName = EVENT_MEETING_SELECT_PARTICIPANT_VIDEO_RSP;
            break;
        // A null result makes sciMeetingCbCtrlOptFinish return 1 with no broadcast, so a new
        // command type needs a case here before any listener can hear its response.
        default:
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi getEventName: Unknow cmdType:" + cmdType);
            break;
        }
        return eventName;
    }

    /**
     * Translates a public MEETING_INFO_* value to the native info id. For example,
     * MEETING_INFO_AUTH_CODE 11 becomes 32 and MEETING_INFO_STATE 44 becomes 54. The translation
     * is not an offset, so each new info id needs its own case.
     */
    private static int switchMeetingInfoEnum(int resId) {
        switch (resId) {
        case MEETING_INFO_TITLE:
            return 0;
        case MEETING_INFO_LANGUAGE:
            return 1;
        case MEETING_INFO_MEDIATYPE:
            return 4;
        case MEETING_INFO_ADAPTMODE:
            return 3;
        case MEETING_INFO_CREATER_NAME:
            return 38;
        case MEETING_INFO_USER_NAME:
            return 5;
        case MEETING_INFO_USER_ROLE:
            return 6;
        case MEETING_INFO_USER_CONFRIGHT:
            return 7;
        case MEETING_INFO_USER_PARTRIGHT:
            return 8;
        case MEETING_INFO_USER_USE_AV_RESOURCE:
            return 9;
        case MEETING_INFO_ACCESS_NUMBER:
            return 10;
        case MEETING_INFO_AUTH_CODE:
            return 32;
        case MEETING_INFO_SERVER_URL:
            return 13;
        case MEETING_INFO_VIDEO_UPRES:
            return 26;
        case MEETING_INFO_VIDEO_DOWNRES:
            return 27;
        case MEETING_INFO_VIDEO_UPBANDWIDTH:
            return 28;
        case MEETING_INFO_VIDEO_DOWNBANDWIDTH:
            return 29;
        case MEETING_INFO_VIDEO_UPFRAME:
            return 30;
        case MEETING_INFO_VIDEO_DOWNFRAME:
            return 31;
        case MEETING_INFO_ACCOUNT_NAME:
            return 20;
        case MEETING_INFO_ACCOUNT_PASSWORD:
            return 21;
        case MEETING_INFO_ACCOUNT_AUTHORNAME:
            return 22;
        case MEETING_INFO_ACCOUNT_PROXYADDR:
            return 23;
        case MEETING_INFO_ACCOUNT_DOMAIN:
            return 24;
        case MEETING_INFO_HAS_DATA_RESOURCE:
            return 42;
        case MEETING_INFO_LOG_RECVEMAIL_ADDR:
            return 33;
        case MEETING_INFO_LOG_SENDEMAIL_SERVER:
            return 34;
        case MEETING_INFO_LOG_SENDEMAIL_ADDR:
            return 35;
        case MEETING_INFO_LOG_SENDEMAIL_PWD:
            return 36;
        case MEETING_INFO_ENABLE_ASY:
            return 25;
        case MEETING_INFO_ENCRYPT_MODE:
            return 37;
        case MEETING_INFO_BUSINESS_TYPE:
            return 39;
        case MEETING_INFO_MULTIPICTURE_NUMBER:
            return 40;
        case MEETING_INFO_DATA_CONF_SERVER_ADDR:
            return 41;
        case MEETING_INFO_DATA_CONF_ID:
            return 43;
        case MEETING_INFO_DATA_CONF_TOKEN:
            return 44;
        case MEETING_INFO_DATA_CONF_PARTID:
            return 45;
        case MEETING_INFO_DATA_CONF_MODE:
            return 46;
        case MEETING_INFO_DATA_MEDIA_SECRET_KEY:
            return 50;
        case MEETING_INFO_SVN_MODE:
            return 19;
        case MEETING_INFO_MULTI_STREAM_FLAG:
            return 52;
        case MEETING_INFO_DATA_CONF_URL:
            return 47;
        case MEETING_INFO_DATA_CONF_TMP_TOKEN:
            return 48;
        case MEETING_INFO_IMAGE_TYPE:
            return 53;
        case MEETING_INFO_STATE:
            return 54;
        // An unknown resId is logged and falls through to MEETING_MAXINT, which the getInfo*
        // callers still pass to SciMeeting as the info id.
        default:
            LogApi.e(
                    "MEETING_LOG",
                    "MeetingBaseApi switchMeetingInfoEnum: Unknow Meeting Info Enum:"
                            + resId);
            break;
        }
        return MEETING_MAXINT;
    }

    /**
     * Created once when the class is initialized and registered by init. Each handler receives a
     * native SciXBuffer handle, returns 1 when the handle is 0, and otherwise returns 0 after
     * reading fields and broadcasting through mContext.
     */
    private static SciMeetingCb.MeetingControlCallBack sciMeetingControlCb = new SciMeetingCb.MeetingControlCallBack() {
        @Override
        public int sciMeetingCbSpeakerChange(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbSpeakerChange evntId is null");
                return 1;
            }
            // Field 201 is the count here, and it sizes both arrays.
            int count = SciXBuffer.XBufGetFiledIntX(EvntId,
                    201, 0, 0);
            String strSpeakerchangeConfId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);

            long[] participantsArray = new long[count];
            boolean[] speaker_status = new boolean[count];
            for (int i = 0; i < count; i++) {
                long temp = SciXBuffer.XBufGetFiledLongX(EvntId,
                        102, i, 0);
                boolean status = SciXBuffer.XBufGetFiledBoolX(EvntId,
                        220, i, false);

                participantsArray[i] = temp;
                speaker_status[i] = status;
            }
            // Index i of the id array and index i of the status array describe the same
            // participant, because the loop fills both at the same index.
            MeetingSpeakerReportInfo meetingSpeakerReport = new MeetingSpeakerReportInfo(
                    strSpeakerchangeConfId, count, participantsArray, speaker_status);
            Intent intent = new Intent(EVENT_MEETING_SPEAKER_REPORT);
            intent.putExtra(PARAM_MEETING_SPEAKER_REPORT_INFO,
                    meetingSpeakerReport);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi sent EVENT_MEETING_SPEAKER_REPORT");
            return 0;
        }

        @Override
        public int sciMeetingCbQryUAAddrFinish(long EvntId) {

            return 0;
        }

        @Override
        public int sciMeetingCbQryPersonAddrFinish(long EvntId) {

            return 0;
        }

        @Override
        public int sciMeetingCbQryEnAddrFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbQryEnAddrFinish evntId is null");
                return 1;
            }
            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            // Fields 101, 103, 105 and 106 make up the base-info layout shared by most handlers:
            // meeting id, cookie, result and result code.
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // contact info
            int totleCount = SciXBuffer.XBufGetFiledIntX(EvntId,
                    202, 0, 0);
            // The array is sized by the count of contacts in this reply, not by the total.
            int inputCount = SciXBuffer.XBufGetFiledIntX(EvntId,
                    201, 0, 0);

            MeetingContact[] contacts = new MeetingContact[inputCount];
            // Contacts are read only when the result is 0. Otherwise the array keeps its length
            // but holds only nulls; for example, a failed reply with a count of 5 carries five
            // null entries.
            if (cmdResult == 0) {
                for (int i = 0; i < inputCount; i++) {
                    String partiName = SciXBuffer.XBufGetFiledStrX(EvntId,
                            203, i, null);
                    String partiNumber = SciXBuffer.XBufGetFiledStrX(EvntId,
                            204, i, null);
                    String partiSmsNumber = SciXBuffer.XBufGetFiledStrX(EvntId,
                            205, i, null);
                    String partiEmail = SciXBuffer.XBufGetFiledStrX(EvntId,
                            206, i, null);
                    // The account comes from field 208 and the position from 207, read in that
                    // order. The constructor takes account before position, so keep the argument
                    // order aligned with these variables rather than with the field numbers.
                    String partiAccount = SciXBuffer.XBufGetFiledStrX(EvntId,
                            208, i, null);
                    String partiPosition = SciXBuffer.XBufGetFiledStrX(EvntId,
                            207, i, null);
                    int phoneMode = SciXBuffer.XBufGetFiledIntX(EvntId, 209,
                            i, 0);
                    String partiDesc = SciXBuffer.XBufGetFiledStrX(EvntId,
                            210, i, null);
                    MeetingContact contact = new MeetingContact(partiName,
                            partiNumber, partiSmsNumber, partiEmail,
                            partiAccount, partiPosition, partiDesc, phoneMode);
                    contacts[i] = contact;
                }
            }
            Intent intent = new Intent(EVENT_MEETING_ENTERPRISE_ADDRESSBOOK);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            intent.putExtra(PARAM_MEETING_CONTACT_TOTLE_COUNT, totleCount);
            intent.putExtra(PARAM_MEETING_CONTACT_RETURN_COUNT, inputCount);
            intent.putExtra(PARAM_CONTACT_ARRAY, contacts);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi sent EVENT_MEETING_ENTERPRISE_ADDRESSBOOK");
            return 0;
        }

        @Override
        public int sciMeetingCbParticipantJoin(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbParticipantJoin evntId is null");
                return 1;
            }
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            String pName = SciXBuffer.XBufGetFiledStrX(EvntId,
                    201, 0, null);
            String pNumber = SciXBuffer.XBufGetFiledStrX(EvntId,
                    202, 0, null);
            String CallUri = SciXBuffer.XBufGetFiledStrX(EvntId,
                    217, 0, null);
            String ViewCallUri = SciXBuffer.XBufGetFiledStrX(EvntId,
                    218, 0, null);
            // This string id comes from field 208, while the long partId below comes from field
            // 102; both reach the Participant as separate values.
            String PartId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    208, 0, null);
            boolean isMute = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    210, 0, false);
            boolean isHold = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    211, 0, false);
            boolean isHand = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    212, 0, false);
            boolean isRoleCall = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    213, 0, false);
            boolean isShareToken = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    214, 0, false);
            boolean isDataShareToken = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    215, 0, false);
            boolean isRecorder = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    216, 0, false);
            boolean isAttendPart = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    221, 0, false);
            long partId = SciXBuffer.XBufGetFiledLongX(EvntId,
                    102, 0, 0);
            long mainId = SciXBuffer.XBufGetFiledLongX(EvntId,
                    207, 0, 0);
            int role = SciXBuffer.XBufGetFiledIntX(EvntId,
                    204, 0, 0);
            int state = SciXBuffer.XBufGetFiledIntX(EvntId,
                    205, 0, 0);
            int layout = SciXBuffer.XBufGetFiledIntX(EvntId,
                    206, 0, 0);
            int devType = SciXBuffer.XBufGetFiledIntX(EvntId,
                    209, 0, 0);
            int reason = SciXBuffer.XBufGetFiledIntX(EvntId,
                    219, 0, 0);
            boolean isChairApp = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    222, 0, false);
            int capability = SciXBuffer.XBufGetFiledIntX(EvntId, 224, 0, 0);
            int mrpCapability = SciXBuffer.XBufGetFiledIntX(EvntId, 225, 0, 0);

            // trans to java struct
            Participant participant = new Participant(meetingId, partId,
                    0, pName, pNumber, role, state, layout, devType, reason,
                    mainId,
                    isMute, isHold, isHand, isRoleCall, isShareToken,
                    isDataShareToken, isRecorder, isAttendPart, CallUri,
                    ViewCallUri, PartId, isChairApp, capability, mrpCapability);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_PARTICIPANT_JOIN);
            // The join event is the only participant event that carries layout (field 206) and the
            // attend flag (field 221); sciMeetingCbParticipantChange does not read them.
            intent.putExtra(PARAM_PARTICIPANT, participant);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi sent EVENT_MEETING_PARTICIPANT_JOIN meetingId " + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbParticipantChange(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbParticipantChange evntId is null");
                return 1;
            }
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            String pName = SciXBuffer.XBufGetFiledStrX(EvntId,
                    201, 0, null);
            String pNumber = SciXBuffer.XBufGetFiledStrX(EvntId,
                    202, 0, null);
            String CallUri = SciXBuffer.XBufGetFiledStrX(EvntId,
                    217, 0, null);
            String ViewCallUri = SciXBuffer.XBufGetFiledStrX(EvntId,
                    218, 0, null);
            String PartId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    208, 0, null);
            boolean isMute = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    210, 0, false);
            boolean isHold = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    211, 0, false);
            boolean isHand = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    212, 0, false);
            boolean isRoleCall = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    213, 0, false);
            boolean isShareToken = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    214, 0, false);
            boolean isDataShareToken = SciXBuffer.XBufGetFiledBoolX(
                    EvntId, 215, 0, false);
            boolean isRecorder = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    216, 0, false);
            long partId = SciXBuffer.XBufGetFiledLongX(EvntId,
                    102, 0, 0);
            long mainId = SciXBuffer.XBufGetFiledLongX(EvntId,
                    207, 0, 0);
            int role = SciXBuffer.XBufGetFiledIntX(EvntId,
                    204, 0, 0);
            int state = SciXBuffer.XBufGetFiledIntX(EvntId,
                    205, 0, 0);
            int devType = SciXBuffer.XBufGetFiledIntX(EvntId,
                    209, 0, 0);
            int reason = SciXBuffer.XBufGetFiledIntX(EvntId,
                    219, 0, 0);
            boolean isChairApp = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    222, 0, false);
            int capability = SciXBuffer.XBufGetFiledIntX(EvntId, 224, 0, 0);
            int mrpCapability = SciXBuffer.XBufGetFiledIntX(EvntId, 225, 0, 0);
            // trans to java struct
            Participant participant = new Participant(meetingId, partId,
                    0, pName, pNumber, role, state, 0, devType, reason, mainId,
                    isMute, isHold, isHand, isRoleCall, isShareToken,
                    isDataShareToken, isRecorder, false, CallUri, ViewCallUri,
                    PartId, isChairApp, capability, mrpCapability);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_PARTICIPANT_STATUS_CHANGED);
            // A different action from the join event lets listeners tell a new participant from an
            // update.
            intent.putExtra(PARAM_PARTICIPANT, participant);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi sent EVENT_MEETING_PARTICIPANT_STATUS_CHANGED meetingId " + meetingId
                            + "role:" + role);
            return 0;
        }

        @Override
        public int sciMeetingCbLoginState(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbLoginState evntId is null");
                return 1;
            }
            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // The stage comes from field 107, a field outside the base-info set.
            int curStage = SciXBuffer.XBufGetFiledIntX(EvntId,
                    107, 0, 0);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "sciMeetingCbLoginState meetingId " + meetingId
                            + " cmdResult " + cmdResult
                            + " cmdRstCode " + cmdRSTCode
                            + " curStage " + curStage);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_LOGIN_STAGE_CHANGED);
            // The same MeetingEventBaseInfo instance is put into both intents.
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            intent.putExtra(PARAM_LOGIN_STAGE, curStage);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            // the display status is only reported at stage 3
            if (3 != curStage) {
                return 0;
            }

            // send intent
            Intent intent_display = new Intent(
                    EVENT_MEETING_DISPLAY_STATUS_CHANGED);
            intent_display.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_display);
            return 0;
        }

        @Override
        public int sciMeetingCbCtrlOptFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbCtrlOptFinish evntId is null");
                return 1;
            }
            // control callbacks
            int cmdType = SciXBuffer.XBufGetFiledIntX(EvntId,
                    104, 0, 0);
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish enter cmdType is " + cmdType);
            // The type is resolved before the other fields are read, so an unmapped type returns 1
            // without reading base info or broadcasting.
            String eventName = getEventName(cmdType);
            LogApi.e("MEETING_LOG",
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish enter eventName is " + eventName);
            if (TextUtils.isEmpty(eventName)) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbCtrlOptFinish eventName is null!");
                return 1;
            }

            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(eventName);
            // No command-specific data is attached. Listeners identify the request by the action
            // name and by the cookie inside base info.
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(
                    MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi sciMeetingCbCtrlOptFinish sent " + eventName
                            + " cmdResult " + cmdResult + " cmdRstCode " + cmdRSTCode);
            return 0;
        }

        @Override
        public int sciMeetingCbCancelInvitingParticipantFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e("MEETING_LOG",
                        "MeetingBaseApi sciMeetingCbCancelInvitingParticipantFinish evntId is null");
                return 1;
            }
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId, 103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106, 0, 0);
            String pPartNumber = SciXBuffer.XBufGetFiledStrX(EvntId, 202, 0, null);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_CANCEL_INVITING_PARTICIPANT_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            intent.putExtra(PARAM_MEETING_PARTICIPANT_NUMBER, pPartNumber);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi sent sciMeetingCbCancelInvitingParticipantFinish.");
            return 0;
        }

        @Override
        public int sciMeetingCbConfStateChange(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfStateChange evntId is null");
                return 1;
            }
            // notify callbacks
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0, null);
            // The field ids here match getCurMeetingInfo, which builds the same Meeting from a
            // queried buffer. Keep both sides in step when a field changes.
            String title = SciXBuffer.XBufGetFiledStrX(EvntId,
                    201, 0, null);
            String startTime = SciXBuffer.XBufGetFiledStrX(EvntId, 203, 0, null);
            String remainningTime = SciXBuffer.XBufGetFiledStrX(EvntId, 218, 0, null);
            boolean isMute = SciXBuffer.XBufGetFiledBoolX(EvntId, 207, 0, false);
            boolean isLock = SciXBuffer.XBufGetFiledBoolX(EvntId, 208, 0, false);
            boolean isRecording = SciXBuffer.XBufGetFiledBoolX(EvntId,
                    209, 0, false);
            boolean isPermitGuest = SciXBuffer.XBufGetFiledBoolX(EvntId, 217, 0,
                    false);
            int timeLength = SciXBuffer.XBufGetFiledIntX(EvntId, 204, 0, 0);
            int size = SciXBuffer.XBufGetFiledIntX(EvntId, 202, 0, 0);
            int state = SciXBuffer.XBufGetFiledIntX(EvntId, 205, 0, 0);
            int mrpMode = SciXBuffer.XBufGetFiledIntX(EvntId, 206, 0, 0);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int multi_Strm_Flag = SciXBuffer.XBufGetFiledIntX(EvntId,
                    219, 0, 0);
            int imageType  = SciXBuffer.XBufGetFiledIntX(EvntId, 220, 0, 0);
            
            SciLog.logNty(MEETING_LOG, "MeetingBaseApi chmsg imagetype " + imageType);
            // Unlike getCurMeetingInfo, this path takes the meeting id from the event's field 101
            // rather than from a caller argument.
            Meeting curMeeting = new Meeting(meetingId, title, startTime,
                    remainningTime, size, timeLength, state, mrpMode, isMute, isLock,
                    isRecording, isPermitGuest, cookie, multi_Strm_Flag, imageType);
            // send intent
            Intent intent = new Intent(EVENT_MEETING_STATUS_CHANGED);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_INFO, curMeeting);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_STATUS_CHANGED meetingId " + meetingId + " state " + state);
            return 0;
        }

        @Override
        public int sciMeetingCbGuestPwdChanged(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbGuestPwdChanged evntId is null");
                return 1;
            }
            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(
                    EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(
                    MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_PRIVATECONF_GUESTPSW_CHANGE meetingId "
                            + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbGetTmpPwdRst(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi scimeetingCbGetTmpPwdRst evntId is null");
                return 1;
            }

            int cmdRstCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            String tmpPwd = SciXBuffer.XBufGetFiledStrX(EvntId,
                    108, 0, null);
            Intent intent = new Intent(EVENT_MEETING_GET_TEMP_PASSWORD_RSP);
            intent.putExtra(PARAM_MEETING_RESULT_CODE, cmdRstCode);
            intent.putExtra(PARAM_MEETING_TEMP_PASSWORD, tmpPwd);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_GET_TEMP_PASSWORD_RSP");
            return 0;
        }

        @Override
        public int sciMeetingCbConf4UcAttended(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi scimeetingCbConf4UcAttended evntId is null");
                return 1;
            }

            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0,
                    null);
            long cookie = SciXBuffer
                    .XBufGetFiledLongX(EvntId, 103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105,
                    0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106,
                    0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_LOGIN_WITH_TMPPWD_RSP meetingId " + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbLoginWithoutStatusRptFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi scimeetingCbConf4UcAttended evntId is null");
                return 1;
            }

            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0,
                    null);
            long cookie = SciXBuffer
                    .XBufGetFiledLongX(EvntId, 103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105,
                    0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106,
                    0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_LOGIN_WITHOUT_STATUS_REPORT_RSP meetingId " + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbStartDataConferenceFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbStartDataConferenceFinish evntId is null");
                return 1;
            }

            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0,
                    null);
            long cookie = SciXBuffer
                    .XBufGetFiledLongX(EvntId, 103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105,
                    0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106,
                    0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_START_DATA_CONFERENCE_RSP);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_START_DATA_CONFERENCE_RSP meetingId " + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbStartDesktopSharingConferenceFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbStartDesktopSharingConferenceFinish evntId is null");
                return 1;
            }
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId, 101, 0,
                    null);
            long cookie = SciXBuffer
                    .XBufGetFiledLongX(EvntId, 103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId, 105,
                    0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId, 106,
                    0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // send intent
            Intent intent = new Intent(EVENT_MEETING_START_DESKTOPSHARING_CONFERENCE_RSP);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_START_DESKTOPSHARING_CONFERENCE_RSP meetingId " + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbConfRecordingFinish(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfRecordingFinish evntId is null");
                return 1;
            }

            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            int cmdType = SciXBuffer.XBufGetFiledIntX(EvntId,
                    104, 0, 0);
            String recordId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    210, 0, null);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(meetingId,
                    cookie, cmdResult, cmdRSTCode);

            // 44: start recording response, 45: stop recording response
            int recordOpt = 0;
            // recordOpt starts at 0, so any command type other than 44 or 45 also reports 0, the
            // same as a start.
            if (cmdType == 44) {
                recordOpt = 0;
            } else if (cmdType == 45) {
                recordOpt = 1;
            }

            // send intent
            Intent intent = new Intent(EVENT_MEETING_RECORDING_OPT_RSP);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO,
                    baseInfo);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_RECORDING_OPT,
                    recordOpt);
            intent.putExtra(MeetingBaseApi.PARAM_MEETING_RECORD_ID, recordId);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_RECORDING_OPT_RSP meetingId " + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbConfAddAgenda(long EvntId) {
            if (EvntId == 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfAddAgenda zNtyId is null.");
                return 1;
            }
            String pConfId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(pConfId,
                    cookie, cmdResult, cmdRSTCode);
            // send Intent
            Intent intent = new Intent(EVENT_MEETING_ADD_AGENDA_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_ADD_AGENDA_RSP pConfId " + pConfId);
            return 0;
        }

        @Override
        public int sciMeetingCbConfModifyAgenda(long EvntId) {
            if (EvntId == 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfModifyAgenda zNtyId is null.");
                return 1;
            }
            String pConfId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(pConfId,
                    cookie, cmdResult, cmdRSTCode);
            // send Intent
            Intent intent = new Intent(EVENT_MEETING_MODIFY_AGENDA_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_MODIFY_AGENDA_RSP pConfId "
                            + pConfId);
            return 0;
        }

        @Override
        public int sciMeetingCbConfDeleteAgenda(long EvntId) {
            if (EvntId == 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfDeleteAgenda zNtyId is null.");
                return 1;
            }
            String pConfId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(pConfId,
                    cookie, cmdResult, cmdRSTCode);
            // send Intent
            Intent intent = new Intent(EVENT_MEETING_DELETE_AGENDA_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_DELETE_AGENDA_RSP pConfId "
                            + pConfId);
            return 0;
        }

        @Override
        public int sciMeetingCbConfAgendaStatus(long EvntId) {
            if (EvntId == 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfAgendaStatus zNtyId is null.");
                return 1;
            }
            String pConfId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            int cmdResult = SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            int cmdRSTCode = SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            MeetingEventBaseInfo baseInfo = new MeetingEventBaseInfo(pConfId,
                    cookie, cmdResult, cmdRSTCode);
            // send Intent
            Intent intent = new Intent(EVENT_MEETING_SET_AGENDA_STATUS_RSP);
            intent.putExtra(PARAM_MEETING_EVENT_BASE_INFO, baseInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_SET_AGENDA_STATUS_RSP pConfId "
                            + pConfId);
            return 0;
        }

        @Override
        public int sciMeetingCbConfAgendaChanged(long EvntId) {
            if (EvntId == 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbConfAgendaChanged zNtyId is null.");
                return 1;
            }
            // The count in field 201 drives the loop, and each agenda item is read at index iLoop
            // across fields 202 to 206.
            int iAgendaCount = SciXBuffer.XBufGetFiledIntX(EvntId,
                    201, 0, 0);
            String pConfId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            long cookie = SciXBuffer.XBufGetFiledLongX(EvntId,
                    103, 0, 0);
            SciXBuffer.XBufGetFiledIntX(EvntId,
                    105, 0, 0);
            SciXBuffer.XBufGetFiledIntX(EvntId,
                    106, 0, 0);
            List<MeetingAgendaParam> agendaList = new ArrayList<MeetingAgendaParam>();
            for (int iLoop = 0; iLoop < iAgendaCount; ++iLoop) {
                // The agenda index is a value stored in the item, not the loop position, so it can
                // differ from iLoop.
                int iAgendaIndex = SciXBuffer.XBufGetFiledIntX(EvntId,
                        202, iLoop, 0);
                String pStartTime = SciXBuffer.XBufGetFiledStrX(EvntId,
                        203, iLoop, null);
                long dwLength = SciXBuffer.XBufGetFiledLongX(EvntId,
                        204, iLoop, 0);
                String pContent = SciXBuffer.XBufGetFiledStrX(EvntId,
                        205, iLoop, null);
                int iStatus = SciXBuffer.XBufGetFiledIntX(EvntId,
                        206, iLoop, 0);
                MeetingAgendaParam agendaparam = new MeetingAgendaParam(
                        pStartTime, pContent, dwLength, iAgendaIndex, iStatus);
                agendaList.add(agendaparam);
                LogApi.i(MEETING_LOG, "sciMeetingCbLoginState iAgendaIndex"
                        + iAgendaIndex + "pContent" + pContent + "dwLength"
                        + dwLength + "iStatus" + iStatus);
            }

            // send Intent
            MeetingAgendaInfo agendaInfo = new MeetingAgendaInfo(pConfId,
                    cookie, agendaList, iAgendaCount);
            // The count passed to MeetingAgendaInfo is the native count, which always equals
            // agendaList.size() here because the loop adds one item per count.
            Intent intent = new Intent(EVENT_MEETING_AGENDA_CHANGED);
            intent.putExtra(PARAM_AGENDA_INFO, agendaInfo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_AGENDA_CHANGED pConfId " + pConfId);
            return 0;
        }

        @Override
        public int sciMeetingCbMediaTypeStatusChanged(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbMediaTypeStatusChanged evntId is null");
                return 1;
            }
            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            int type = SciXBuffer.XBufGetFiledIntX(EvntId,
                    201, 0, 0);

            // send intent
            Intent intent = new Intent(
                    EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED);
            intent.putExtra(PARAM_MEETING_ID, meetingId);
            intent.putExtra(PARAM_MEETING_MEDIA_TYPE_STATUS, type);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(
                    MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_MEDIA_TYPE_STATUS_CHANGE_FINISHED meetingId "
                            + meetingId);
            return 0;
        }

        @Override
        public int sciMeetingCbMediaTypeStatusChanging(long EvntId) {
            if (0 == EvntId) {
                LogApi.e(MeetingBaseApi.MEETING_LOG,
                        "MeetingBaseApi sciMeetingCbMediaTypeStatusChanged evntId is null");
                return 1;
            }
            // base info
            String meetingId = SciXBuffer.XBufGetFiledStrX(EvntId,
                    101, 0, null);
            int type = SciXBuffer.XBufGetFiledIntX(EvntId,
                    201, 0, 0);

            // send intent
            Intent intent = new Intent(
                    EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING);
            intent.putExtra(PARAM_MEETING_ID, meetingId);
            intent.putExtra(PARAM_MEETING_MEDIA_TYPE_STATUS, type);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            SciLog.logNty(
                    MeetingBaseApi.MEETING_LOG,
                    "MeetingBaseApi EVENT_MEETING_MEDIA_TYPE_STATUS_START_CHANGING meetingId "
                            + meetingId);
            return 0;
        }
    };

    /**
     * Queries the current conference synchronously and builds a Meeting from the returned buffer.
     * It returns null when the native query yields handle 0.
     */
    public static Meeting getCurMeetingInfo(String meetingId) {
        // An empty id is logged but does not stop the query; what happens next depends on
        // SciMeeting.getCurConfInfo.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi getCurMeetingInfo meetingId is null!");
        }
        long zXbufId = SciMeeting.getCurConfInfo(meetingId);
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi getCurMeetingInfo SciMeeting.getCurConfInfo failed!");
            return null;
        }
        String title = SciXBuffer.XBufGetFiledStrX(zXbufId,
                201, 0, null);
        String startTime = SciXBuffer.XBufGetFiledStrX(zXbufId, 203, 0, null);
        String remainningTime = SciXBuffer.XBufGetFiledStrX(zXbufId, 218, 0, null);
        boolean isMute = SciXBuffer.XBufGetFiledBoolX(zXbufId, 207, 0, false);
        boolean isLock = SciXBuffer.XBufGetFiledBoolX(zXbufId, 208, 0, false);
        boolean isRecording = SciXBuffer.XBufGetFiledBoolX(zXbufId, 209, 0, false);
        boolean isPermitGuest = SciXBuffer.XBufGetFiledBoolX(zXbufId, 217, 0,
                false);
        int timeLength = SciXBuffer.XBufGetFiledIntX(zXbufId, 204, 0, 0);
        int size = SciXBuffer.XBufGetFiledIntX(zXbufId, 202, 0, 0);
        int state = SciXBuffer.XBufGetFiledIntX(zXbufId, 205, 0, 0);
        int mrpMode = SciXBuffer.XBufGetFiledIntX(zXbufId, 206, 0, 0);
        long cookie = SciXBuffer.XBufGetFiledLongX(zXbufId,
                103, 0, 0);
        int multi_Strm_Flag = SciXBuffer.XBufGetFiledIntX(zXbufId,
                219, 0, 0);
        int imageType  = SciXBuffer.XBufGetFiledIntX(zXbufId, 220, 0, 0);
        // The meeting id comes from the argument, while the cookie and all other values come from
        // the buffer.
        return new Meeting(meetingId, title, startTime, remainningTime,
                size, timeLength, state, mrpMode, isMute, isLock, isRecording,
                isPermitGuest, cookie, multi_Strm_Flag, imageType);
    }

    /**
     * Queries the current participants and returns one Participant per index, or null when the
     * query handle is 0 or the count is 0.
     */
    public static List<Participant> getCurPartsInfo(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi getCurPartsInfo meetingId is null!");
        }
        long zXbufId = SciMeeting.getCurPartsInfo(meetingId);
        if (0 == zXbufId) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi getCurPartsInfo SciMeeting.getCurPartsInfo failed!");
            return null;
        }

        // The participant count is in field 223 here, while the speaker event uses 201 for its
        // count.
        int partsCount = SciXBuffer.XBufGetFiledIntX(zXbufId,
                223, 0, 0);
        // Zero participants return null, not an empty list, so callers must treat null as both
        // failure and no participants.
        if (0 == partsCount) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi partsCount is 0!");
            return null;
        }

        List<Participant> PartsList = new ArrayList<Participant>();
        for (int i = 0; i < partsCount; i++) {
            String partiName = SciXBuffer.XBufGetFiledStrX(zXbufId,
                    201, i, null);
            String partiNumber = SciXBuffer.XBufGetFiledStrX(zXbufId,
                    202, i, null);
            String CallUri = SciXBuffer.XBufGetFiledStrX(zXbufId,
                    217, i, null);
            String ViewCallUri = SciXBuffer.XBufGetFiledStrX(zXbufId,
                    218, i, null);
            String PartId = SciXBuffer.XBufGetFiledStrX(zXbufId,
                    208, i, null);
            boolean isMute = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    210, i, false);
            boolean isHold = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    211, i, false);
            boolean isHand = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    212, i, false);
            boolean isRoleCall = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    213, i, false);
            boolean isShareToken = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    214, i, false);
            boolean isDataShareToken = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    215, i, false);
            boolean isRecorder = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    216, i, false);
            boolean isAttendPart = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    221, i, false);
            long partId = SciXBuffer.XBufGetFiledLongX(zXbufId,
                    102, i, 0);
            long mainId = SciXBuffer.XBufGetFiledLongX(zXbufId,
                    207, i, 0);
            int role = SciXBuffer.XBufGetFiledIntX(zXbufId,
                    204, i, 0);
            int state = SciXBuffer.XBufGetFiledIntX(zXbufId,
                    205, i, 0);
            int layout = SciXBuffer.XBufGetFiledIntX(zXbufId,
                    206, i, 0);
            int devType = SciXBuffer.XBufGetFiledIntX(zXbufId,
                    209, i, 0);
            int reason = SciXBuffer.XBufGetFiledIntX(zXbufId,
                    219, i, 0);
            // Field 222 is the same field the event handlers read as isChairApp, and it fills the
            // same constructor position.
            boolean isChairman = SciXBuffer.XBufGetFiledBoolX(zXbufId,
                    222, i, false);
            int capability = SciXBuffer.XBufGetFiledIntX(zXbufId, 224, i, 0);
            int mrpCapability = SciXBuffer.XBufGetFiledIntX(zXbufId, 225, i, 0);
            Participant participant = new Participant(meetingId, partId,
                    0, partiName, partiNumber, role, state,
                    layout, devType, reason, mainId,
                    isMute, isHold, isHand, isRoleCall,
                    isShareToken, isDataShareToken, isRecorder,
                    isAttendPart, CallUri, ViewCallUri, PartId, isChairman, capability, mrpCapability);
            PartsList.add(participant);
        }
        return PartsList;
    }

    /**
     * Returns a Meeting carrying the caller's id and cookie when SciMeeting.login returns 0. It
     * returns null for a null parameter, an empty id, or a nonzero native result.
     */
    public static Meeting login(MeetingLoginParam meetingLoginParam) {
        Meeting meeting = null;
        if (meetingLoginParam == null) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi login meetingLoginParam is null!");
        } else if (TextUtils.isEmpty(meetingLoginParam.getMeetingId())) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi login meeting id is null!");
        } else {
            SciLog.logApi(MEETING_LOG,
                    "Meeting login " + meetingLoginParam.getMeetingId());
            int iRet = SciMeeting.login(meetingLoginParam.getMeetingId(),
                    meetingLoginParam.getPassword(), meetingLoginParam.getPinCode(),
                    meetingLoginParam.getServerIP(), meetingLoginParam.getUserName(),
                    meetingLoginParam.isAttendAudio(), meetingLoginParam.isAttendData(),
                    meetingLoginParam.getLanguage(), meetingLoginParam.getCookie());
            if (iRet != 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi login : SciMeeting.login failed!");
            } else {
                meeting = new Meeting(meetingLoginParam.getMeetingId(),
                        meetingLoginParam.getCookie());
            }
        }
        return meeting;
    }

    /**
     * Issues the same native login as login but reports only 0 or 1. Unlike login, it does not
     * reject an empty meeting id.
     */
    public static int loginConference(MeetingLoginParam meetingLoginParam) {
        int ret = 1;
        if (meetingLoginParam == null) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi loginConference meetingLoginParam is null!");
        } else {
            // An empty password is only logged; the login is still attempted with it.
            if (TextUtils.isEmpty(meetingLoginParam.getPassword())) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi loginConference password is null!");
            }
            SciLog.logApi(MEETING_LOG,
                    "Meeting loginConference " + meetingLoginParam.getMeetingId());
            int iRet = SciMeeting.login(meetingLoginParam.getMeetingId(),
                    meetingLoginParam.getPassword(), meetingLoginParam.getPinCode(),
                    meetingLoginParam.getServerIP(), meetingLoginParam.getUserName(),
                    meetingLoginParam.isAttendAudio(), meetingLoginParam.isAttendData(),
                    meetingLoginParam.getLanguage(), meetingLoginParam.getCookie());
            if (iRet != 0) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi loginConference : SciMeeting.login failed!");
            } else {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Packs an invite request into a new SciXBuffer and returns the native result. It returns 1
     * for a null parameter, an empty id, a null invite array, or a failed buffer creation.
     */
    public static int inviteParticipants(
            MeetingPartInviteParam meetingPartInviteParam) {
        int iRet = 1;

        if (meetingPartInviteParam == null) {
            LogApi.e(
                    MEETING_LOG,
                    "MeetingBaseApi inviteParticipants meetingPartInviteParam is null!");
        } else if (TextUtils.isEmpty(meetingPartInviteParam.getMeetingId())) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi inviteParticipants meetingId is null!");
        } else if (meetingPartInviteParam.getPartInviteArray() == null) {
            LogApi.e(MEETING_LOG,
                    "MeetingBaseApi inviteParticipants meetingPartInviteParam.getPartInviteArray() is null!");
        } else {
            long xBufId = SciXBuffer.XBufCreate("meetingPartInviteParam");

            if (0 == xBufId) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi inviteParticipants SciXBuffer.XBufCreate failed!");
            } else {
                SciLog.logApi(MEETING_LOG,
                        "Meeting inviteParticipants " + meetingPartInviteParam.getMeetingId());

                // The count, meeting id and cookie go in first. The per-invitee fields then repeat
                // once per entry in a fixed order, so for two invitees each field id appears
                // twice.
                int inviteCount = meetingPartInviteParam.getPartInviteArray().length;
                SciXBuffer.XBufAddIntValue(xBufId, 2324, inviteCount);
                SciXBuffer.XBufAddStr(xBufId, 2304, meetingPartInviteParam.getMeetingId());
                SciXBuffer.XBufAddLong(xBufId, 2310, meetingPartInviteParam.getCookie());

                for (int i = 0; i < inviteCount; i++) {
                    MeetingPartInviteInfo partInvtInfo = meetingPartInviteParam
                            .getPartInviteArray()[i];
                    // Empty or null strings become a single space, which keeps one value per field
                    // per invitee. Role and mute are added as they are.
                    xbufAddStrByDefalt(xBufId, 2325, partInvtInfo.getName(), MEETING_STRING_SPACE);
                    xbufAddStrByDefalt(xBufId, 2326, partInvtInfo.getNumber(),
                            MEETING_STRING_SPACE);
                    xbufAddStrByDefalt(xBufId, 2327, partInvtInfo.getEmail(),
                            MEETING_STRING_SPACE);
                    xbufAddStrByDefalt(xBufId, 2328, partInvtInfo.getSmsNumber(),
                            MEETING_STRING_SPACE);
                    xbufAddStrByDefalt(xBufId, 2331, partInvtInfo.getAccount(),
                        MEETING_STRING_SPACE);
                    xbufAddStrByDefalt(xBufId, 2332, partInvtInfo.getPosition(),
                        MEETING_STRING_SPACE);
                    SciXBuffer.XBufAddIntValue(xBufId, 2329,
                            partInvtInfo.getRole());

                    SciXBuffer.XBufAddBool(xBufId, 2330,
                            partInvtInfo.isMute());
                }

                iRet = SciMeeting.inviteParts(xBufId);
            }
        }
        return iRet;
    }

    /**
     * Pass-through to SciMeeting.addPart; the long result is returned unchanged, with no check on
     * the arguments.
     */
    public static long addPart(String meetingId, String partName, String strPartNumber) {
        SciLog.logApi(MEETING_LOG, "Meeting addPart " + meetingId);
        return SciMeeting.addPart(meetingId, partName, strPartNumber);
    }

    /**
     * Packs the keyword, fields, sort order, paging and phone mode into a buffer and returns the
     * native result, or 1 for a null parameter or a failed buffer creation.
     */
    public static int queryEnterpriseAddressbook(
            MeetingContactQueryParam meetingContactQueryParam) {
        int iRet = 1;

        if (meetingContactQueryParam == null) {
            LogApi.e(
                    MEETING_LOG,
                    "MeetingBaseApi queryEnterpriseAddressbook meetingContactQueryParam is null!");
        } else {
            long xBufId = SciXBuffer
                    .XBufCreate("queryEnterpriseAddressbook");

            if (0 == xBufId) {
                LogApi.e(MEETING_LOG,
                        "MeetingBaseApi queryEnterpriseAddressbook SciXBuffer.XBufCreate failed!");
            } else {
                SciLog.logApi(MEETING_LOG,
                        "Meeting queryEnterpriseAddressbook "
                                + meetingContactQueryParam.getMeetingId());

                // Strings are added as they are, without the space default used for invitations,
                // and the meeting id is not checked for emptiness.
                SciXBuffer.XBufAddStr(xBufId, 2304,
                        meetingContactQueryParam.getMeetingId());
                SciXBuffer.XBufAddStr(xBufId,
                        2344,
                        meetingContactQueryParam.getKeyword());
                SciXBuffer.XBufAddStr(xBufId,
                        2345,
                        meetingContactQueryParam.getQueryField());
                SciXBuffer.XBufAddStr(xBufId,
                        2346,
                        meetingContactQueryParam.getSortField());
                SciXBuffer.XBufAddIntValue(xBufId,
                        2347,
                        meetingContactQueryParam.getSortOrder());
                SciXBuffer.XBufAddIntValue(xBufId,
                        2348,
                        meetingContactQueryParam.getStartIndex());
                SciXBuffer.XBufAddIntValue(xBufId,
                        2349,
                        meetingContactQueryParam.getReturnCount());
                SciXBuffer.XBufAddLong(xBufId, 2310,
                        meetingContactQueryParam.getCookie());
                SciXBuffer.XBufAddIntValue(xBufId,
                        2351,
                        meetingContactQueryParam.getPhoneMode());
                iRet = SciMeeting.qryEnAddrBook(xBufId);
            }
        }
        return iRet;
    }

    /**
     * Null returns 1 without a native call; an empty string is passed on.
     */
    public static int setConfControlServerAddr(String serverAddr) {
        int ret = 0;
        if (serverAddr == null) {
            LogApi.e(
                    MEETING_LOG,
                    "MeetingBaseApi setMeetingControlServerAddr serverAddr is null!");
            ret = 1;
        } else {
            ret = SciMeeting.setConfControlServerAddr(serverAddr);
        }
        return ret;
    }

    /**
     * Passes the version flag through to the native call. It returns null on a nonzero result,
     * otherwise a Meeting with cookie 0.
     */
    public static Meeting loginConfWithTempPwd(String meetingId, String tempPwd,
            String nickName, boolean newVersion) {
        int iRet = SciMeeting.loginConfWithTempPwd(meetingId, tempPwd, nickName,
                newVersion);
        if (iRet != 0) {
            return null;
        }
        Meeting meeting = new Meeting(meetingId, 0);
        return meeting;
    }

    /**
     * Packs the count, conference id, cookie and each agenda item's index, start time, length and
     * content into a buffer. It returns 1 for a null argument or an empty conference id.
     */
    public static int addAgenda(MeetingAgendaInfo curMeetingAgendaInfo) {
        int iRet = 1;
        if (curMeetingAgendaInfo != null) {
            if (TextUtils.isEmpty(curMeetingAgendaInfo.getConferenceId())) {
                LogApi.e(MEETING_LOG,
                        "MeetingManageApi AddAgenda pcConferenceId is invalid.");
            } else {
                SciLog.logApi(MEETING_LOG,
                        "Meeting addAgenda " + curMeetingAgendaInfo.getConferenceId());
                long zEvntId = SciXBuffer.XBufCreate("Agenda");
                SciXBuffer.XBufAddIntValue(zEvntId,
                        2484,
                        curMeetingAgendaInfo.getAgendaCount());
                SciXBuffer.XBufAddStr(zEvntId, 2304,
                        curMeetingAgendaInfo.getConferenceId());
                SciXBuffer.XBufAddLong(zEvntId, 2310,
                        curMeetingAgendaInfo.getCookie());
                List<MeetingAgendaParam> newagendaList = curMeetingAgendaInfo
                        .getAgendaList();
                // The loop bound is getAgendaCount, not the list size, so the list must hold at
                // least that many items or get throws IndexOutOfBoundsException.
                for (int iLoop = 0; iLoop < curMeetingAgendaInfo
                        .getAgendaCount(); ++iLoop) {
                    MeetingAgendaParam agentParam = newagendaList.get(iLoop);
                    SciXBuffer.XBufAddIntValue(zEvntId,
                            2485,
                            agentParam.getIndex());
                    SciXBuffer.XBufAddStr(zEvntId,
                            2486,
                            agentParam.getStartTime());
                    SciXBuffer.XBufAddLong(zEvntId,
                            2487,
                            agentParam.getLength());
                    SciXBuffer.XBufAddStr(zEvntId,
                            2488,
                            agentParam.getContent());
                }
                iRet = SciMeeting.addAgenda(zEvntId);
            }
        }
        return iRet;
    }

    /**
     * Same buffer layout as addAgenda, with the same count and list precondition, but the index is
     * added with XBufAddInt rather than XBufAddIntValue.
     */
    public static int modifyAgenda(MeetingAgendaInfo curMeetingAgendaInfo) {
        int iRet = 1;
        if (curMeetingAgendaInfo != null) {
            if (TextUtils.isEmpty(curMeetingAgendaInfo.getConferenceId())) {
                LogApi.e(MEETING_LOG,
                        "MeetingManageApi ModifyAgenda pcConferenceId is invalid.");
            } else {
                SciLog.logApi(MEETING_LOG,
                        "Meeting modifyAgenda " + curMeetingAgendaInfo.getConferenceId());
                long zEvntId = SciXBuffer.XBufCreate("Agenda");
                SciXBuffer.XBufAddIntValue(zEvntId,
                        2484,
                        curMeetingAgendaInfo.getAgendaCount());
                SciXBuffer.XBufAddStr(zEvntId, 2304,
                        curMeetingAgendaInfo.getConferenceId());
                SciXBuffer.XBufAddLong(zEvntId, 2310,
                        curMeetingAgendaInfo.getCookie());
                List<MeetingAgendaParam> newagendaList = curMeetingAgendaInfo
                        .getAgendaList();
                for (int iLoop = 0; iLoop < curMeetingAgendaInfo
                        .getAgendaCount(); ++iLoop) {
                    MeetingAgendaParam agentParam = newagendaList.get(iLoop);
                    SciXBuffer.XBufAddInt(zEvntId,
                            2485,
                            agentParam.getIndex());
                    SciXBuffer.XBufAddStr(zEvntId,
                            2486,
                            agentParam.getStartTime());
                    SciXBuffer.XBufAddLong(zEvntId,
                            2487,
                            agentParam.getLength());
                    SciXBuffer.XBufAddStr(zEvntId,
                            2488,
                            agentParam.getContent());
                }
                iRet = SciMeeting.modifyAgenda(zEvntId);
            }
        }
        return iRet;
    }

    /**
     * Only the indexes of the items to delete are sent; start time, length and content are
     * ignored.
     */
    public static int deleteAgenda(MeetingAgendaInfo curMeetingAgendaInfo) {
        int iRet = 1;
        if (curMeetingAgendaInfo != null) {
            if (TextUtils.isEmpty(curMeetingAgendaInfo.getConferenceId())) {
                LogApi.e(MEETING_LOG,
                        "MeetingManageApi DeleteAgenda pcConferenceId is invalid.");
            } else {
                SciLog.logApi(MEETING_LOG,
                        "Meeting deleteAgenda " + curMeetingAgendaInfo.getConferenceId());
                long zEvntId = SciXBuffer.XBufCreate("Agenda");
                SciXBuffer.XBufAddIntValue(zEvntId,
                        2484,
                        curMeetingAgendaInfo.getAgendaCount());
                SciXBuffer.XBufAddStr(zEvntId, 2304,
                        curMeetingAgendaInfo.getConferenceId());
                SciXBuffer.XBufAddLong(zEvntId, 2310,
                        curMeetingAgendaInfo.getCookie());
                List<MeetingAgendaParam> newagendaList = curMeetingAgendaInfo
                        .getAgendaList();
                for (int iLoop = 0; iLoop < curMeetingAgendaInfo
                        .getAgendaCount(); ++iLoop) {
                    MeetingAgendaParam agentParam = newagendaList.get(iLoop);
                    SciXBuffer.XBufAddInt(zEvntId,
                            2485,
                            agentParam.getIndex());
                }
                iRet = SciMeeting.deleteAgenda(zEvntId);
            }
        }
        return iRet;
    }

    /**
     * Sends index and status pairs. As in the other agenda requests, the count must not exceed the
     * list length.
     */
    public static int setAgendaStatus(MeetingAgendaInfo curMeetingAgendaInfo) {
        int iRet = 1;
        if (curMeetingAgendaInfo != null) {
            if (TextUtils.isEmpty(curMeetingAgendaInfo.getConferenceId())) {
                LogApi.e(MEETING_LOG,
                        "MeetingManageApi SetAgendaStatus pcConferenceId is invalid.");
            } else {
                SciLog.logApi(MEETING_LOG,
                        "Meeting setAgendaStatus " + curMeetingAgendaInfo.getConferenceId());
                long zEvntId = SciXBuffer.XBufCreate("Agenda");
                SciXBuffer.XBufAddIntValue(zEvntId,
                        2484,
                        curMeetingAgendaInfo.getAgendaCount());
                SciXBuffer.XBufAddStr(zEvntId, 2304,
                        curMeetingAgendaInfo.getConferenceId());
                SciXBuffer.XBufAddLong(zEvntId, 2310,
                        curMeetingAgendaInfo.getCookie());
                List<MeetingAgendaParam> newagendaList = curMeetingAgendaInfo
                        .getAgendaList();
                for (int iLoop = 0; iLoop < curMeetingAgendaInfo
                        .getAgendaCount(); ++iLoop) {
                    MeetingAgendaParam agentParam = newagendaList.get(iLoop);
                    SciXBuffer.XBufAddInt(zEvntId,
                            2485,
                            agentParam.getIndex());
                    SciXBuffer.XBufAddInt(zEvntId,
                            2489,
                            agentParam.getStatus());
                }
                iRet = SciMeeting.setAgendaStatus(zEvntId);
            }
        }
        return iRet;
    }

    /**
     * Writes defaltStr whenever strValue is null or empty. For example, a null email becomes " "
     * when called from inviteParticipants.
     */
    private static void xbufAddStrByDefalt(long zXbufId, int strName, String strValue,
            String defaltStr) {
        SciXBuffer.XBufAddStr(zXbufId, strName,
                TextUtils.isEmpty(strValue) ? defaltStr : strValue);
    }
}
