/*
 * Action names and extra keys for the app's in-process local broadcasts.
 */
package com.org.wohome.library.broadcast;

public class BroadcastAction {
    /**
     * Sent by NetworkChangeReceiver with the boolean extras PARAM_WIFI_STATE and
     * PARAM_MOBILE_STATE, each true only when that network is CONNECTED.
     */
    public final static String EVENT_NETWORK_STATUS_CHANGE = "EVENT_NETWORK_STATUS_CHANGE";
    public final static String PARAM_WIFI_STATE            = "wifiState";
    public final static String PARAM_MOBILE_STATE          = "mobileState";
    public final static String EVENT_USER_STATUS_CHANGE    = "EVENT_USER_STATUS_CHANGE";
    public final static String PARAM_STATUS_TYPE           = "statusType";
    public final static String PARAM_STATUS_HINT           = "statusHint";
    /**
     * Sent by ContactReceiver; the PARAM_PHONE extra carries the serializable Phone taken from the
     * contact-change intent.
     */
    public final static String EVENT_MESSAGE_NEW_FRIEND_WARN = "EVENT_MESSAGE_NEW_FRIEND_WARN";
    public final static String PARAM_PHONE = "phone";
    
    public final static String EVENT_MESSAGE_LEAKAGE_WARN = "EVENT_MESSAGE_LEAKAGE_WARN";
    public final static String EVENT_MESSAGE_TOPBOX_BIND = "EVENT_MESSAGE_TOPBOX_BIND";
    public final static String EVENT_MESSAGE_TOPBOX_UNBIND = "EVENT_MESSAGE_TOPBOX_UNBIND";
    public final static String EVENT_MESSAGE_REFRESH = "EVENT_MESSAGE_REFRESH";
    
    public final static String PARAM_MESSAGE = "message";
    
    public final static String PARAM_MISS_CALL_TIME = "time";
    public final static String PARAM_MISS_CALL_CALLER = "caller";
}
