/*
 * Holds a snapshot of one meeting participant and sends participant-level requests for it to the
 * native SciMeeting layer. The constructors are the only code that assigns the fields, so an
 * instance never changes after it is built. hangup, mute, unMute, deleteOfflineParticipant and
 * transferChairRight pass meetingId, cookie and partId straight to SciMeeting. The other requests
 * first fill an SciXBuffer with values under numeric tags and then hand over the buffer handle.
 * Every request needs a non-null meetingId; without one it logs and returns 1 before any native
 * call.
 */
package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so every instance field is written when an instance is serialized; the
 * static constants and the log tag are not.
 */
public class Participant implements Serializable {
    /**
     * A fixed serialVersionUID lets streams written earlier still be read while the fields stay
     * compatible. Changing it makes Java reject those streams with InvalidClassException.
     */
    private static final long serialVersionUID = -3045963092562996868L;
    /**
     * Log tag used by every LogApi call in this class. It is static, so it is never part of the
     * serialized state.
     */
    private static String MEETING_LOG = "SA_MEETING";

    // 与会方媒体类型
    public static final int MEETING_PART_MEDIA_VOICE = 0;
    /**
     * Media codes run 0 through 9 and are only stored in mediaType. The class never checks them,
     * so any int passed to the full constructor is kept as given.
     */
    public static final int MEETING_PART_MEDIA_VIDEO = 1;
    public static final int MEETING_PART_MEDIA_HDVIDEO = 2;
    public static final int MEETING_PART_MEDIA_TELEVIDEO = 3;
    public static final int MEETING_PART_MEDIA_DATA = 4;
    public static final int MEETING_PART_MEDIA_VOICE_WITHDATA = 5;
    public static final int MEETING_PART_MEDIA_VIDEO_WITHDATA = 6;
    public static final int MEETING_PART_MEDIA_HDVIDEO_WITHDATA = 7;
    public static final int MEETING_PART_MEDIA_TELEVIDEO_WITHDATA = 8;
    public static final int MEETING_PART_MEDIA_DESKTOPSHARING = 9;

    /**邀请会议失败错误码*/
    public static final int MEETING_INVITE_FAILED_CODE_NORMAL = 0;
    /**
     * Invite failure codes run 0 through 13 and are kept in inviteFailedCode. Nothing here reads
     * them except the getter.
     */
    public static final int MEETING_INVITE_FAILED_CODE_NO_RIGHT = 1;
    public static final int MEETING_INVITE_FAILED_CODE_NUMBER_NOTEXIST = 2;
    public static final int MEETING_INVITE_FAILED_CODE_CHAIRMAN_NOTEXIST = 3;
    public static final int MEETING_INVITE_FAILED_CODE_NO_ANSWER = 4;
    public static final int MEETING_INVITE_FAILED_CODE_NO_RESOURCE = 5;
    public static final int MEETING_INVITE_FAILED_CODE_CANNOT_REACH = 6;
    public static final int MEETING_INVITE_FAILED_CODE_BUSY = 7;
    public static final int MEETING_INVITE_FAILED_CODE_REJECT = 8;
    public static final int MEETING_INVITE_FAILED_CODE_UNSUPPORT_ENCRYPT = 9;
    public static final int MEETING_INVITE_FAILED_CODE_NO_ENCRYPT_RESOURCE = 10;
    public static final int MEETING_INVITE_FAILED_CODE_INVITING = 11;
    public static final int MEETING_INVITE_FAILED_CODE_JOINED = 12;
    public static final int MEETING_INVITE_FAILED_CODE_UNKOWN = 13;

    /* 会议下与会方操作权限定义 */
    public static final int MEETING_PARTOPT_INVITE_PART = 0x00000001;        /* 主持人邀请与会方 */
    /**
     * Each permission flag is a distinct single bit, so a set of permissions can be combined with
     * | and tested with &. For example 0x00000001 | 0x00000004 gives 0x00000005, and ANDing that
     * with MEETING_PARTOPT_MUTE_PART gives a nonzero result.
     */
    public static final int MEETING_PARTOPT_HANGUP_PART = 0x00000002;        /* 主持人挂断与会方*/
    public static final int MEETING_PARTOPT_MUTE_PART = 0x00000004;          /* 主持人静音与会方*/
    public static final int MEETING_PARTOPT_CONTROL_PART = 0x00000010;       /* 主持人选看与会方*/
    public static final int MEETING_PARTOPT_DEPRIVE_TOKEN = 0x00000020;      /* 剥夺与会方共享权*/

    /**
     * These flags are not declared in bit order. The bits in use are 0x1, 0x2, 0x4, 0x8 and 0x10
     * through 0x10000, so a new flag must take a bit outside that set, or tests with & stop
     * telling flags apart.
     */
    public static final int MEETING_PARTOPT_MOVE_PART = 0x00000200;    	/*移动与会方*/
    public static final int MEETING_PARTOPT_MUTE_PART_INSUB = 0x00000100;    /* 静音子会与会方*/
    public static final int MEETING_PARTOPT_INVITE_PART_INSUB = 0x00000040;      /* 邀请与会方加入子会 */
    public static final int MEETING_PARTOPT_HANGUP_PART_INSUB = 0x00000080; 	/* 与会方离开子会*/
    public static final int MEETING_PARTOPT_MUTE_SELF = 0x00000800; 		/*本方静音操作*/
    public static final int MEETING_PARTOPT_HOLD_SELF = 0x00001000; 			/*本方保持操作*/

    public static final int MEETING_PARTOPT_HOLD_PART = 0x00000008; 				/* 保持与会方 */
    public static final int MEETING_PARTOPT_CONTROLVIDEO_SELF = 0x00002000; 	/* 本方视频控制 */
    public static final int MEETING_PARTOPT_HANGUP_SELF = 0x00000400; 			/* 挂断操作*/
    public static final int MEETING_PARTOPT_DEPRIVETOKEN_SELF = 0x00004000; 	/* 剥夺共享权限 */
    public static final int MEETING_PARTOPT_SELECTVIDEO_SELF = 0x00008000;   /* 选看视频 */

    public static final int MEETING_PARTOPT_SELFMUTE_INSUB = 0x00010000;   /* 子会内部静音与会方 */

    /**
     * Values for the state field. A participant built with the short constructor keeps the default
     * 0, which equals MEETING_PART_STATE_OFFLINE.
     */
    public static final int MEETING_PART_STATE_OFFLINE = 0;
    public static final int MEETING_PART_STATE_ONLINE = 1;
    public static final int MEETING_PART_STATE_JOINING = 2;

    /**
     * Values for screenType. The default 0 of the short constructor equals
     * MEETING_PART_SCREENTYPE_NO.
     */
    public static final int MEETING_PART_SCREENTYPE_NO = 0; // 不上墙
    public static final int MEETING_PART_SCREENTYPE_LEFT = 1; // 左墙
    public static final int MEETING_PART_SCREENTYPE_MAIN = 2; // 中间
    public static final int MEETING_PART_SCREENTYPE_RIGHT = 3; // 右墙

    // 多分辨率类型
    public static final int MEETING_RESOLUTION_TYPE_90P = 0;
    /**
     * The resolution codes rise with the resolution, from 0 for 90P to 4 for 1080P.
     * getVideoWinParams depends on that order when it compares the minimum and maximum resolution,
     * and getResolution turns each code into its text label.
     */
    public static final int MEETING_RESOLUTION_TYPE_180P = 1;
    public static final int MEETING_RESOLUTION_TYPE_360P = 2;
    public static final int MEETING_RESOLUTION_TYPE_720P = 3;
    public static final int MEETING_RESOLUTION_TYPE_1080P = 4;

    // 与会方ID
    private long partId;

    // 会议ID
    private String meetingId;

    // 与会方名称
    private String name;

    // 与会方号码
    private String number;

    // 与会方角色
    private int role;

    // 与会方状态，见 MEETING_PART_STATE_*
    private int state;

    // 上墙信息，见 MEETING_PART_SCREENTYPE_*
    private int screenType;

    // 与会方媒体类型，见 MEETING_PART_MEDIA_*
    private int mediaType;
    /**
     * Holds one of the MEETING_INVITE_FAILED_CODE_* values as supplied to the full constructor;
     * the short constructor leaves it 0.
     */
    private int inviteFailedCode;

    // 主方与会方id，代表子方属于主方（多接入场景）
    private long mainId;

    // cookie：发起每一次操作的唯一标识
    private long cookie;

    // 是否静音
    private boolean isMute;
    // 是否被主席部分选看
    private boolean isRoleCall;
    //是否举手
    private boolean isHand;
    // 是否保持
    private boolean isHold;

    /**
     * Exposed through hasShareToken(). It is stored apart from isSharing, and this class never
     * ties the two together.
     */
    private boolean hasShareToken;
    //是否是当前共享方
    private boolean isSharing;
    //与会方是否被设置为广播者
    private boolean isBroadcast;
    //是否被主席点名
    private boolean isAttendee;

    //电话通话的号码,用于区分与会方的电话号码
    private String callId;

    //电话音视频下，被选看与会方的标识
    private String viewCallId;

    //互开场景下，与会方的标识
    private String serverPartId;

    // 是否申请主席权限
    private boolean isApplyChairRight;
    
    // 是否有摄像头
    private int hasCamera;
    
    // 是否支持多路流
    private int multiStrmFlag;

    /**
     * Sets only the three identity values. name, number, callId, viewCallId and serverPartId stay
     * null, and the int and boolean fields stay 0 or false. That is enough for the requests that
     * read only meetingId, partId and cookie. cancelInvitingParticipant also sends number, which
     * stays null here.
     */
    public Participant(String meetingId, long partId, long cookie) {
        this.meetingId = meetingId;
        this.partId = partId;
        this.cookie = cookie;
    }

    /**
     * Copies each argument into its field without any check. The parameter order differs from the
     * field declaration order (isHold comes before isHand here), so callers must follow this
     * signature exactly.
     */
    protected Participant(String meetingId, long partId, long cookie, String name, String number, int role,
            int state, int screenType, int mediaType, int inviteFailedCode, long mainId,
            boolean isMute, boolean isHold, boolean isHand, boolean isRoleCall, boolean hasShareToken, boolean isSharing,
            boolean isBroadcast,boolean isAttendee,String callId,String viewCallId,String serverPartId,
            boolean isApplyChairRight,int hasCamera,int multiStrmFlag) {
        this.meetingId = meetingId;
        this.partId = partId;
        this.cookie = cookie;
        this.name = name;
        this.number = number;
        this.role = role;
        this.state = state;
        this.screenType = screenType;
        this.mediaType = mediaType;
        this.inviteFailedCode = inviteFailedCode;
        this.mainId = mainId;
        this.isMute = isMute;
        this.isHold = isHold;
        this.isHand = isHand;
        this.isRoleCall = isRoleCall;
        this.hasShareToken = hasShareToken;
        this.isSharing = isSharing;
        this.isBroadcast = isBroadcast;
        this.isAttendee = isAttendee;
        this.callId = callId;
        this.viewCallId = viewCallId;
        this.serverPartId = serverPartId;
        this.isApplyChairRight=isApplyChairRight;
        this.hasCamera = hasCamera;
        this.multiStrmFlag = multiStrmFlag;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public long getPartId() {
        return this.partId;
    }

    public long getCookie() {
        return this.cookie;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public int getRole() {
        return this.role;
    }

    public int getState() {
        return this.state;
    }

    public int getScreenType() {
        return this.screenType;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public int getInviteFailedCode() {
    	return inviteFailedCode;
    }
    
    public long getMainId() {
        return this.mainId;
    }

    public boolean isMute() {
        return this.isMute;
    }

    public boolean isHold() {
        return this.isHold;
    }

    public boolean isHand() {
        return this.isHand;
    }

    public boolean isRoleCall() {
        return this.isRoleCall;
    }

    public boolean hasShareToken() {
        return this.hasShareToken;
    }

    public boolean isSharing() {
        return this.isSharing;
    }

    public boolean isBroadcast() {
        return this.isBroadcast;
    }

    public boolean isAttendee() {
        return this.isAttendee;
    }

    public String getCallId() {
        return callId;
    }

    public String getViewCallId() {
        return viewCallId;
    }

    public String getServerPartId() {
        return serverPartId;
    }

    public boolean isApplyChairRight() {
        return isApplyChairRight;
    }

    /**
     * Returns the camera value as the int that was supplied, not as a boolean. The class gives no
     * meaning to any particular number.
     */
    public int hasCamera() {
        return hasCamera;
    }
    
    public int getMultiStrmFlag() {
        return multiStrmFlag;
    }
    /*****************************************************************************
     * 会议参会方操作相关jni调用接口
     *****************************************************************************/

    /***************************************************************************
     * 功能描述：挂断会议与会方<br>
     *
     * @return
     * <li>0 成功
     * <li>1 失败
     ***************************************************************************/
    public int hangup() {
        // Guard shared by every request: a null meetingId returns 1, the documented failure value,
        // and no native call is made.
        if (meetingId == null) {
            LogApi.d(MEETING_LOG, "Participant hangup: meetingId is null.");
            return 1;
        }
        // The direct native calls take cookie before partId, which is the reverse of the
        // partId-then-cookie tag order used in the buffer-based requests.
        return SciMeeting.hungupPart(meetingId, cookie, partId);
    }

    /***************************************************************************
     * 功能描述：静音与会方<br>
     *
     * @return
     * <li>0 成功
     * <li>1 失败
     ***************************************************************************/
    public int mute() {
        if (meetingId == null) {
            LogApi.d(MEETING_LOG, "Participant mute: meetingId is null.");
            return 1;
        }
        // Same shape as hangup; the native result is returned unchanged.
        return SciMeeting.mutePart(meetingId, cookie, partId);
    }

    /***************************************************************************
     * 功能描述：取消静音与会方<br>
     *
     * @return
     * <li>0 成功
     * <li>1 失败
     ***************************************************************************/
    public int unMute() {
        if (meetingId == null) {
            LogApi.d(MEETING_LOG, "Participant unMute: meetingId is null.");
            return 1;
        }
        // Mirror of mute with the same arguments. Repeated calls are passed straight to native
        // code, since the class keeps no mute state of its own.
        return SciMeeting.unMutePart(meetingId, cookie, partId);
    }

    /***************************************************************************
     * 功能描述：删除离线与会方<br>
     *
     * @return
     * <li>0 API调用成功 
     * <li>1 API调用失败
     ***************************************************************************/
    public int deleteOfflineParticipant() {
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting lock: meetingId is null.");
            return 1;
        }
        // Sends the request only; this object is not marked as deleted, and its fields are left as
        // they were.
        return SciMeeting.deleteOfflineParticipant(meetingId, cookie, partId);
    }

    /***************************************************************************
     * 功能描述：主席移交主席权限 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int transferChairRight() {
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting transferChairRightToParticipant: meetingId is null.");
            return 1;
        }
        // Hands the chair right to this participant by partId, using the cookie stored at
        // construction.
        return SciMeeting.transferChairRightToParticipant(meetingId, cookie, partId);
    }

    /***************************************************************************
     * 功能描述：与会者申请主席 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int applyChairRight(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting applyChairRight: meetingId is null.");
            return ret;
        }

        // The string names the buffer. A handle of 0 means creation failed, and the method then
        // returns 1 without calling native code.
        long hXBuffer = SciXBuffer.XBufCreate("applyChairRight");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "applyChairRight create xbuf failed");
            return ret;
        }

        // Every chair-right and hand request here writes the same layout: meetingId under 2304,
        // partId under 2308, cookie under 2310, then isNoData under 2490. Keeping these tags the
        // same across methods keeps the layout the native side receives the same.
        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // The buffer handle goes to native code, and the native return value becomes this method's
        // result.
        return SciMeeting.applyChairRight(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：与会者携带密码申请主席 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int applyChairRightWithPassword(String password, boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting applyChairRightWithPassword: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("applyChairRightWithPassword");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "applyChairRightWithPassword create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        // The password goes under tag 2314, between the common identity tags and the isNoData tag.
        // It is not checked for null before it is added.
        SciXBuffer.XBufAddStr(hXBuffer, 2314, password);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        return SciMeeting.applyChairRightWithPassword(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：取消申请主席 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int cancelApplyChairRight(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting cancelApplyChairRight: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("cancelApplyChairRight");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "cancelApplyChairRight create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // Same buffer layout as applyChairRight; only the native entry point differs.
        return SciMeeting.cancelApplyChairRight(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：同意申请主席 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int approveChairRightApplication(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting approveChairRightApplication: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("approveChairRightApplication");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "approveChairRightApplication create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // Same layout, with this participant as the subject whose application is approved.
        return SciMeeting.approveChairRightApplication(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：拒绝申请主席 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int refuseChairRightApplication(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting refuseChairRightApplication: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("refuseChairRightApplication");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "refuseChairRightApplication create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // Same layout as approveChairRightApplication; only the native entry point differs.
        return SciMeeting.refuseChairRightApplication(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：全部拒绝申请主席 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int refuseAllChairRightApplication(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting refuseAllChairRightApplication: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("refuseAllChairRightApplication");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "refuseAllChairRightApplication create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // The buffer still carries this participant's partId and cookie, even though the request
        // covers all applications.
        return SciMeeting.refuseAllChairRightApplication(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：举手 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int handsUp(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting handsUp: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("handsUp");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "handsUp create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // Same four-tag layout as the chair-right requests.
        return SciMeeting.handsUp(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：取消举手 <br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int handsDown(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting handsDown: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("handsDown");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "handsDown create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // Same layout as handsUp; native code decides the result.
        return SciMeeting.handsDown(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：全体与会方手放下<br>
     *
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int allParticipantsHandsDown(boolean isNoData) {
        int ret = 1;
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting allParticipantsHandsDown: meetingId is null.");
            return ret;
        }

        long hXBuffer = SciXBuffer.XBufCreate("allParticipantsHandsDown");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "allParticipantsHandsDown create xbuf failed");
            return ret;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, cookie);
        SciXBuffer.XBufAddBool(hXBuffer, 2490, isNoData);

        // Like refuseAllChairRightApplication, it sends this participant's own partId and cookie
        // although it acts on all participants.
        return SciMeeting.allParticipantsHandsDown(hXBuffer);
    }

    /**
     * Maps a resolution code to its label, for example 3 to "720P". Any other value logs an error
     * and returns the empty string it started with.
     */
    private String getResolution(int resType) {
        String resolution = "";
        switch (resType) {
            case MEETING_RESOLUTION_TYPE_90P:
                resolution = "90P";
                break;
            case MEETING_RESOLUTION_TYPE_180P:
                resolution = "180P";
                break;
            case MEETING_RESOLUTION_TYPE_360P:
                resolution = "360P";
                break;
            case MEETING_RESOLUTION_TYPE_720P:
                resolution = "720P";
                break;
            case MEETING_RESOLUTION_TYPE_1080P:
                resolution = "1080P";
                break;
            default:
                LogApi.e(MEETING_LOG, "getResolution unknown resolution type " + resType);
                break;
        }

        return resolution;
    }

    /**
     * Writes the number of entries under tag 2504, then checks each entry and writes its six
     * fields under tags 2505 to 2510. The first entry that fails a check makes it return 1 at
     * once. Entries before that one are already in the buffer. It returns 0 only after every entry
     * passes.
     */
    private int getVideoWinParams(List<MeetingVideoWinParams> meetingVideoWinParamsList,
            long hXBuffer) {
        int result = 1;
        SciXBuffer.XBufAddInt(hXBuffer, 2504,
                meetingVideoWinParamsList.size());

        for (int i = 0; i < meetingVideoWinParamsList.size(); i++) {
            MeetingVideoWinParams meetingVideoWinParams = meetingVideoWinParamsList.get(i);
            // Accepts stream ids from 96 to 127 inclusive: 96 and 127 pass, while 95 and 128 are
            // rejected.
            if (meetingVideoWinParams.getStreamId() > 127
                    || meetingVideoWinParams.getStreamId() < 96) {
                LogApi.e(MEETING_LOG, "getVideoWinParams streamId is out range");
                return result;
            }

            // Only an upper bound is checked here. An area of 32767 passes and 32768 fails, and no
            // lower bound is checked.
            if (meetingVideoWinParams.getArea() > 32767) {
                LogApi.e(MEETING_LOG, "getVideoWinParams area is out range");
                return result;
            }

            // Compares the raw codes, which works because they rise with resolution. Min 2 (360P)
            // with max 3 (720P) passes, equal codes pass, and min 4 (1080P) with max 3 is
            // rejected.
            if (meetingVideoWinParams.getMinResolution() > meetingVideoWinParams.getMaxResolution()) {
                LogApi.e(MEETING_LOG,
                        "getVideoWinParams minResolution is bigger than maxResolution");
                return result;
            }

            // Accepts priorities 1 to 254. Both 0 and 255 are rejected because of the <= and >=
            // tests.
            if (meetingVideoWinParams.getPriority() <= 0
                    || meetingVideoWinParams.getPriority() >= 255) {
                LogApi.e(MEETING_LOG, "getVideoWinParams priority is out range");
                return result;
            }

            // The six fields of each entry are written in a fixed order right after they pass the
            // checks, so the entries appear in the buffer in list order.
            SciXBuffer.XBufAddStr(hXBuffer, 2505,
                    meetingVideoWinParams.getAttendName());

            SciXBuffer.XBufAddLong(hXBuffer, 2506,
                    meetingVideoWinParams.getStreamId());

            SciXBuffer.XBufAddLong(hXBuffer, 2507,
                    meetingVideoWinParams.getArea());

            // Resolutions are sent as text labels from getResolution, not as the raw codes that
            // were compared above.
            SciXBuffer.XBufAddStr(hXBuffer, 2508,
                    getResolution(meetingVideoWinParams.getMinResolution()));

            SciXBuffer.XBufAddStr(hXBuffer, 2509,
                    getResolution(meetingVideoWinParams.getMaxResolution()));

            SciXBuffer.XBufAddLong(hXBuffer, 2510,
                    meetingVideoWinParams.getPriority());

        }

        // Reached only when the loop finished without rejecting any entry.
        result = 0;

        return result;
    }

    /***************************************************************************
     * 功能描述：选看多个与会方 <br>
     *
     * @param meetingVideoWinParamsList
     * 视频列表参数
     * @param receiveAssStrm
     * 是否选看共享流
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int selectParticipantVideo(List<MeetingVideoWinParams> meetingVideoWinParamsList,
            boolean receiveAssStrm) {
        // Logs the entry at error level, the same level used for its failures.
        LogApi.e(MEETING_LOG, "selectParticipantVideo enter");
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting selectParticipantVideo: meetingId is null.");
            return 1;
        }

        long hXBuffer = SciXBuffer.XBufCreate("selectParticipantVideo");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "selectParticipantVideo create xbuf failed");
            return 1;
        }

        // A null or empty list ends the request here. This check runs after the buffer has been
        // created.
        if ((meetingVideoWinParamsList == null) || (meetingVideoWinParamsList.size() <= 0)) {
            LogApi.e(MEETING_LOG, "selectParticipantVideo meetingVideoWinParamsList is null");
            return 1;
        }

        // Unlike the chair-right requests, no cookie or isNoData tag is written. receiveAssStrm is
        // sent as 1 or 0 under tag 2511.
        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        SciXBuffer.XBufAddLong(hXBuffer, 2308, partId);
        SciXBuffer.XBufAddLong(hXBuffer, 2511,
                receiveAssStrm ? 1 : 0);

        // A nonzero result from the entry checks stops the request before any native call.
        if (0 != getVideoWinParams(meetingVideoWinParamsList, hXBuffer)) {
            LogApi.e(MEETING_LOG, "selectParticipantVideo get params failed");
            return 1;
        }

        // Only a buffer whose every entry passed its checks reaches native code.
        return SciMeeting.selectParticipantVideo(hXBuffer);
    }

    /***************************************************************************
     * 功能描述：取消邀请与会方 <br>
     * @param dwCookie 本次操作的cookie
     * @return
     * <li>0 请求操作成功
     * <li>1 请求操作失败
     ***************************************************************************/
    public int cancelInvitingParticipant(long dwCookie) {
        // Uses the dwCookie argument for this request, not the cookie stored in the object.
        LogApi.i(MEETING_LOG, "cancelInvitingParticipant dwCookie : " + dwCookie);
        if (meetingId == null) {
            LogApi.e(MEETING_LOG, "Meeting cancelInvitingParticipant: meetingId is null.");
            return 1;
        }

        long hXBuffer = SciXBuffer.XBufCreate("cancelInvitingParticipant");
        if (0 == hXBuffer) {
            LogApi.e(MEETING_LOG, "cancelInvitingParticipant create xbuf failed");
            return 1;
        }

        SciXBuffer.XBufAddStr(hXBuffer, 2304, meetingId);
        // Identifies the invitee by number under tag 2326 rather than by partId. The buffer
        // carries no partId tag.
        SciXBuffer.XBufAddStr(hXBuffer, 2326, number);
        SciXBuffer.XBufAddLong(hXBuffer, 2310, dwCookie);

        return SciMeeting.cancelInvitingParticipant(hXBuffer);
    }
}
