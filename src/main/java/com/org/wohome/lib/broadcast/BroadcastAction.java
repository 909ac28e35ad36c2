/*
 * String constants shared by senders and receivers of local broadcasts: the EVENT_ values are
 * intent actions, each equal to its own name, and the PARAM_ values are the extra keys read from
 * those intents. For example, NetworkChangeReceiver sends EVENT_NETWORK_STATUS_CHANGE with
 * PARAM_WIFI_STATE and PARAM_MOBILE_STATE.
 */
package com.org.wohome.lib.broadcast;

public class BroadcastAction {

	//网络状态改变
	public static final String EVENT_NETWORK_STATUS_CHANGE="EVENT_NETWORK_STATUS_CHANGE";
	//用户登录成功,退出
	public static final String EVENT_USER_STATUS_CHANGE="EVENT_USER_STATUS_CHANGE";

	//消息窗口刷新
	public static final String EVENT_MESSAGE_REFRESH="EVENT_MESSAGE_REFRESH";
	//用户绑定机顶盒
	public static final String EVENT_MESSAGE_TOPBOX_BIND="EVENT_MESSAGE_TOPBOX_BIND";
	//用户解绑定机顶盒
	public static final String EVENT_MESSAGE_TOPBOX_UNBIND="EVENT_MESSAGE_TOPBOX_UNBIND";
	//新好友发送
	public static final String EVENT_MESSAGE_NEW_FRIEND_WARN ="EVENT_MESSAGE_NEW_FRIEND_WARN";
	//告警信息发送
	public static final String EVENT_MESSAGE_LEAKAGE_WARN="EVENT_MESSAGE_LEAKAGE_WARN";
	
	//网络状态改变参数
	public static final String PARAM_WIFI_STATE 		= "wifiState";
	/**
	 * Both extras are booleans, true only when that network type reports CONNECTED at broadcast
	 * time.
	 */
	public static final String PARAM_MOBILE_STATE 		= "mobileState";
	
	//消息窗口参数
	//家庭网生成消息,发送  拨打进行改变时,告警信息     仅发送
	public static final String PARAM_STATUS_TYPE		= "statusType";
	//网络状态描述	拨打时与家庭网状态改变时可以公用此参数
	public static final String PARAM_STATUS_HINT 		= "statusHint";
	
	//公有参数
	public static final String PARAM_PHONE	="phone";
	public static final String PARAM_MESSAGE	="message";
	
	public static final String PARAM_MISS_CALL_TIME="time";
	public static final String PARAM_MISS_CALL_CALLER="caller";
	
}
