/*
 * Holds fixed strings for log records: a long set of operation labels and seven direction labels
 * of the form "source -> target". Most operation labels are Chinese descriptions of a user action
 * or an SDK or server result on the register, login, call, contact, message and "my" screens.
 * LogsManager.logsRecord in this package takes a log type and an operation type as plain strings,
 * which these constants can fill. Nothing here has state or behavior; the class only groups public
 * static final values.
 */
package com.org.wohome.library.logs;

/**
 * Every field is a compile-time String constant, so javac copies its text into each class that
 * reads it; after changing a value, recompile those classes or they keep logging the old text.
 * Values are not unique: LOG_OPERATION_MESSAGE_ABLUM_CLICK and LOG_OPERATION_MESSAGE_ALBUM_CLICK
 * hold the same text, so a log reader comparing strings cannot tell them apart. A few operation
 * labels, such as the group-subject change, topic update and progress refresh entries, hold
 * English method-like names rather than a description.
 */
public class LogsCollect {
	/**
	 * -----------------------------UI 类 ----------------------
	 */
	// 注册时SDK返回的状态
	public static final String LOG_OPERATION_PASSWORD_REGISTER_STATUS = "注册时SDK返回状态";
	// 注册获取验证码时SDK返回的状态
	public static final String LOG_OPERATION_PASSWORD_REGISTER_CODE_STATUS = "注册获取验证码时SDK返回状态";
	// 点击注册按钮时
	public static final String LOG_OPERATION_PASSWORD_REGISTER_CLICK = "点击注册按钮";
	// 注册成功后跳转自动登录
	public static final String LOG_OPERATION_PASSWORD_REGISTER_SUCCESS = "点击注册成功后跳转自动登录进入客户端";
	//点击注册的获取验证码按钮
	public static final String LOG_OPERATION_PASSWORD_REGISTER_CODE = "点击注册的获取验证码按钮";
	//注册时点击服务条款按钮
	public static final String LOG_OPERATION_PASSWORD_REGISTER_SERVICE = "点击服务条款按钮";
	//点击登录按钮
	public static final String LOG_OPERATION_PASSWORD_LOGIN_CLICK = "点击登录按钮";
	//点击忘记密码按钮
	public static final String LOG_OPERATION_PASSWORD_FORGET_CLICK = "点击忘记密码按钮";
	
	// 点击面板本地与显示屏的切换
	public static final String LOG_OPERATION_CALL_LOCAL_REMOTE_SWITCH = "点击本地与显示屏幕的切换";
	// 点击静音
	public static final String LOG_OPERATION_CALL_MUTE_CLICK = "点击静音";
	// 点击视频通话
	public static final String LOG_OPERATION_CALL_VIDEO_CLICK = "点击了视频通话";
	// 视频转换到音频
	public static final String LOG_OPERATION_CALL_VIDEO_AUDIO = "视频转换到音频";
	// 点击旋转摄像头
	public static final String LOG_OPERATION_CALL_CAMERA_TWIST = "点击旋转摄像头";
	// 点击免提
	public static final String LOG_OPERATION_CALL_HANDS_FREE = "点击免提";
	//显示本地影像
	public static final String LOG_OPERATION_CALL_LOCAL_PICTURE = "显示本地影像";
	// 点击语音接收
	public static final String LOG_OPERATION_CALL_AUDIO_ACCEPT = "点击语音接收";
	// 视频接受
	public static final String LOG_OPERATION_CALL_VIDEO_ACCEPT = "点击视频接受";
	
	// 好友列表-》发送好友名片
	public static final String LOG_OPERATION_CONTACT_FERIEND = "发送好友名片";
	// 群组列表-》发送群组名片
	public static final String LOG_OPERATION_CONTACT_GROUP = "发送群组名片";
	// 点击群组详情和个人详情时
	public static final String LOG_OPERATION_CONTACT_GROUP_PERSON_DETAIL = "点击群组详情或个人详情";
	// 群组主题改变后
	public static final String LOG_OPERATION_CONTACT_GROUP_SUBJECT_CHANGE = "groupSubjectChange";
	// UI获取GroupMessageSenderStatus
	public static final String LOG_OPERATION_MESSAGE_STATUS_RECIEVE = "获取到消息状态";

	// 消息刷新updateServerTopicResult
	public static final String LOG_OPERATION_MESSAGE_UPDATE_TOPIC = "updateServerTopicResult";

	// 消息发送失败时
	public static final String LOG_OPERATION_MESSAGE_SEND_FAILURE = "发送失败";
	// 消息刷新refreshMessageProgressChangedNotify
	public static final String LOG_OPERATION_MESSAGE_MPCN_REFRESH = "refreshMessageProgressChangedNotify";
	// 被群主移出群聊
	public static final String LOG_OPERATION_MESSAGE_GROUP_REMOVE = "您已被群主移出群聊";
	// 好友列表-》发送图片
	public static final String LOG_OPERATION_MESSAGE_PICTURE_CLICK = "点击了拍照";
	// 好友列表-》发送视频
	public static final String LOG_OPERATION_MESSAGE_VIDEO_CLICK = "点击了摄像";
	// 好友列表-》发送图片-相册
	public static final String LOG_OPERATION_MESSAGE_ABLUM_CLICK = "点击了相册";
	// 点击美颜拍照
	public static final String LOG_OPERATION_MESSAGE_MEIYAN_CLICK = "点击了美颜拍照";
	// MyPictureReceived
	public static final String LOG_OPERATION_MESSAGE_RECIEVED = "获取到消息";
	// message消息
	public static final String LOG_OPERATION_MESSAGE_RECIEVE = "收到message";
	// 分享
	public static final String LOG_OPERATION_MESSAGE_SHARE_CLICK = "分享";
	// 我的界面
	// 点击头像
	public static final String LOG_OPERATION_MY_HAED_CLICK = "点击头像";
	// 直播列表获取
	public static final String LOG_OPERATION_MY_REQUIRE_ACTIVITY = "获取活动";
	// 点击相册
	public static final String LOG_OPERATION_MESSAGE_ALBUM_CLICK = "点击了相册";
	// 聊天界面进行发送图片
	public static final String LOG_OPERATION_MESSAGE_TALK_PICTURE_SEND = "聊天室界面进行发送图片";
	// 美颜相机进行发送图片
	public static final String LOG_OPERATION_MESSAGE_MEIYAN_PICTURE_SEND = "美颜相机发送图片";
	// 淘吧淘群相册选择发送图片，发给个人
	public static final String LOG_OPERATION_MESSAGE_PIUCTURE_FRIEND = "选择好友进行发送图片";
	// 淘吧淘群摄像选择发送视频，发给个人
	public static final String LOG_OPERATION_MESSAGE_VIDEO_FRIEND = "选择好友进行发送视频";
	// 淘吧淘群相册选择发送图片，发给群组
	public static final String LOG_OPERATION_MESSAGE_PIUCTURE_GROUP = "选择视频进行群组发送图片";
	// 淘吧淘群摄像选择发送视频，发给群组
	public static final String LOG_OPERATION_MESSAGE_VIDEO_GROUP = "选择视频进行群组发送视频";
	// 美颜相机进行发送的图片发给群组
	public static final String LOG_OPERATION_MESSAGE_MEIYAN_GROUP_SEND = "美颜相机发送群组图片";
	// 选择视频进行发送图片
	public static final String LOG_OPERATION_MESSAGE_PIUCTURE_CHOOSE = "选择视频进行发送图片";
	// 选择视频进行发送视频
	public static final String LOG_OPERATION_MESSAGE_VIDEO_CHOOSE = "选择视频进行发送视频";
	// 保存到本地
	public static final String LOG_OPERATION_MESSAGE_SAVE_LACAL = "保存到本地";
	// 保存到本地success
	public static final String LOG_OPERATION_MESSAGE_SAVE_LACAL_SUCCESS = "保存到本地成功";
	// 保存到本地failure
	public static final String LOG_OPERATION_MESSAGE_SAVE_LACAL_FAILURE = "保存到本地失败";

	/**
	 * Direction labels: the first four have UI as the source and UI, SDK, SYSTEM or SERVER as the
	 * target, so an entry written with LOG_TYPE_UI_TO_SDK reads "UI -> SDK" in the log.
	 */
	public static final String LOG_TYPE_UI_TO_UI = "UI -> UI";
	public static final String LOG_TYPE_UI_TO_SDK = "UI -> SDK";
	public static final String LOG_TYPE_UI_TO_SYSTEM = "UI -> SYSTEM";
	public static final String LOG_TYPE_UI_TO_SERVER = "UI -> SERVER";
	/**
	 * The last three reverse the arrow for SDK, SYSTEM and SERVER. Only the UI has a label
	 * pointing back at itself, and no label links two non-UI parties, such as SDK to SERVER.
	 */
	public static final String LOG_TYPE_SDK_TO_UI = "SDK -> UI";
	public static final String LOG_TYPE_SYSTEM_TO_UI = "SYSTEM -> UI";
	public static final String LOG_TYPE_SERVER_TO_UI = "SERVER -> UI";

}
