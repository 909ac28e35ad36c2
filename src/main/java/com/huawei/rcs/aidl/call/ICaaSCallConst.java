/*
 * Collects the fixed strings and numbers that call-service code agrees on: the service action
 * name, event action names, keys for values carried with those events, and integer codes for call
 * status and call type. Every member is a compile-time constant, so code built against an old
 * value keeps that value until it is recompiled.
 */
package com.huawei.rcs.aidl.call;

public class ICaaSCallConst  {

	/**
	 * Key for the id of the call session an event refers to.
	 */
	public static final String PARAM_CALL_SESSION_ID = "call_session_id";

	/**
	 * Keys for the outcome of a call operation and of a transfer.
	 */
	public static final String PARAM_CALL_OPERATE_RESULT = "call_operate_result";
	public static final String PARAM_CALL_TRANSFER_RESULT = "transfer_result";
	
	/**
	 * An info body is described by three keys: the body itself, its type and its minor type.
	 */
	public static final String PARAM_CALL_INFO_BODY = "call_info_body";
	public static final String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";
	public static final String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";
	
	// payload_type
	public static final String PARAM_CALL_PAYLOAD = "payload_type";
	
    /**
     * The session id action uses a different prefix from the callaidl event actions below, and the
     * last three video events use the call prefix, so receivers must match each string exactly.
     */
    public static final String EVENT_CALL_SESSION_ID = "com.huawei.rcs.callsession";
	public static final String EVENT_CALL_INVITATION = "com.huawei.rcs.callaidl.INVITATION";
	public static final String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.callaidl.STATUS_CHANGED";
	public static final String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.callaidl.TYPE_CHANGE_INVITATION";
	public static final String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.callaidl.TYPE_CHANGE_REJECTED";
	public static final String EVENT_CALL_TYPE_CHANGED_CANCELED = "com.huawei.rcs.callaidl.TYPE_CHANGE_CANCELED";
	public static final String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.callaidl.TYPE_CHANGED";
	public static final String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.callaidl.VIDEO_STREAM_ARRIVED";
	public static final String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED = "com.huawei.rcs.callaidl.VIDEO_FIRST_FRAME_ARRIVED";
	public static final String EVENT_CALL_VIDEO_NET_STATUS_CHANGE = "com.huawei.rcs.call.VIDEO_NET_STATUS_CHANGE";
	public static final String EVENT_CALL_VIDEO_RESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_RESOLUTION_CHANGE";
	public static final String EVENT_CALL_VIDEO_ENCODERESOLUTION_CHANGE = "com.huawei.rcs.call.VIDEO_ENCODERESOLUTION_CHANGE";
	
	// parameters for miss calls
	public static final String PARAM_MISS_CALL_CALLER = "caller";
	public static final String PARAM_MISS_CALL_TIME = "time";
	
	/**
	 * Paired keys for a change, holding the value before it and the value after it.
	 */
	public static final String PARAM_OLD_STATUS = "old_status";
	public static final String PARAM_NEW_STATUS = "new_status";
	
	public static final String PARAM_OLD_TYPE = "old_type";
	public static final String PARAM_NEW_TYPE = "new_type";
	
	public static final String PARAM_INVITE_NUMBER = "invitenumber";

	public static final String CAAS_ACTION_SERVICE_CALL = "com.huawei.rcs.service.call.CaaSCallService";
	
	/**
	 * Keys for the video type and for whether the camera restarts.
	 */
	public static final String PARAM_CALL_VIDEO_TYPE = "video_type";
	public static final String PARAM_CALL_VIDEO_RESTARTCAMERA = "video_restartcamera";
	
	public static final String PARAM_CALL_VIDEO_RESOLUTION_WIDTH = "video_width";
	public static final String PARAM_CALL_VIDEO_RESOLUTION_HEIGHT = "video_height";
	
	public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_WIDTH = "video_width";
	public static final String PARAM_CALL_VIDEO_ENCODERESOLUTION_HEIGHT = "video_height";

	/**
	 * Media error and quality keys: error code, error type, media type, QoS, network status and
	 * audio delay.
	 */
	public static final String PARAM_MEDIA_ERROR_CODE = "media_errcode";
    public static final String PARAM_MEDIA_ERROR_TYPE = "media_error_type";
    public static final String PARAM_MEDIA_TYPE = "media_type";
    public static final String PARAM_CALL_QOS = "call_qos";
	public static final String PARAM_CALL_NET_STATUS = "net_status";
	public static final String PARAM_AUDIO_DELAY = "audio_delay";

	//call status
    public static final int STATUS_IDLE       = 0;
    /**
     * Status codes run without gaps, from 0 for idle to 7 for forwarded.
     */
    public static final int STATUS_OUTGOING   = 1;
    public static final int STATUS_INCOMING   = 2;
    public static final int STATUS_ALERTING   = 3;
    public static final int STATUS_CONNECTED  = 4;
    public static final int STATUS_HOLD       = 5;
    public static final int STATUS_HELD       = 6;
    public static final int STATUS_FORWARDED  = 7;
    
    //call type
    public static final int TYPE_AUDIO        = 0;
    /**
     * Call types are 0 for audio and 1 for video.
     */
    public static final int TYPE_VIDEO        = 1;
	
}
