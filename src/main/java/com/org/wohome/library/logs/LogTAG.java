/*
 * Central string constants for logging. The WoHome_ names serve as android.util.Log tags, one per
 * area such as UI, push, system, HTTP, database, parsing, messages, calls, contacts, upgrades and
 * login. This lets each area's output be filtered by its tag. The later constants are Chinese
 * labels for the message direction between UI and SDK and for specific login, call, password,
 * keyboard, picture and video steps.
 */
package com.org.wohome.library.logs;

/**
 * Has no methods and no instance state; every member is a public static final String.
 */
public class LogTAG
{
	
    /**
     * Default tag with no area suffix; the tags below share its WoHome_ prefix, so filtering
     * logcat on that prefix catches all of them at once.
     */
    public static final String TAG = "WoHome_TV";
    public static final String TAG_UI                   = "WoHome_UI";
    public static final String TAG_Push                   = "WoHome_Push";
    public static final String TAG_Log                   = "WoHome_Logs";
    public static final String TAG_System               = "WoHome_System";
    public static final String TAG_HTTP                 = "WoHome_Http";
    public static final String TAG_DB                   = "WoHome_DB";
    /**
     * The JSON and XML parsers get separate tags, so the output of each parser can be filtered on
     * its own.
     */
    public static final String TAG_JsonParser           = "WoHome_JsonParser";
    public static final String TAG_XmlParser            = "WoHome_XmlParser";
    public static final String TAG_Message              = "WoHome_Message";
    public static final String TAG_Call                 = "WoHome_Call";
    public static final String TAG_Contacts             = "WoHome_Contacts";
    public static final String TAG_Upgrade              = "WoHome_Upgrade";
    public static final String TAG_TVAssist             = "WoHome_TVAssist";
    /**
     * At 23 characters this is the longest tag here; Log.isLoggable rejects tags longer than 23
     * characters on older Android releases, so a longer tag added here would not work with that
     * check.
     */
    public static final String TAG_Register_Login       = "WoHome_RegisterAndLogin";
    
	/*****————用于分辨消息流程的———*******/
	/*发一、UI to  SDK*/
	public static final String TAG_UI_SDK													= "UI -> SDK";
	
	/*收一、SDK to UI*/
	public static final String TAG_SDK_UI													= "SDK->UI";
	
	/*发二、UI to  UI*/
	public static final String TAG_UI_UI													= "UI->UI";
	
	/********用于写特定流程的******/
	/*自动登录*/
	public static final String TAG_automatic_login = "自动登录";
	/*自动登录超时直接跳转到登陆界面*/
	public static final String TAG_automatic_login_longtime = "自动登录超时，跳转到登录界面";
	/*登录状态的改变*/
	public static final String TAG_login_state_change = "登录状态的改变";
	/*主动接听*/
	public static final String TAG_acctpt = "主动接听";
	/*当有来电时*/
	public static final String TAG_comein_call = "当有来电时";
	/*主动挂断或拒绝*/
	public static final String TAG_hang_up = "主动挂断或拒绝";
	/*呼叫状态状态的改变*/
	public static final String TAG_call_state_change = "呼叫状态状态的改变";
	/*语音拨打*/
	public static final String TAG_call_by_say = "语音拨打";
	/*视频拨打*/
	public static final String TAG_call_by_vido = "视频拨打";
	/*获取到了漏电提醒*/
	public static final String TAG_miss_call = "获取到了漏电提醒";
	/*获取新的朋友*/
	public static final String TAG_new_friend = "获取新的朋友";
	/*手机通讯录发生改变*/ 
	public static final String TAG_contacts_change = "手机通讯录发生改变";
	/*点击免提*/
	public static final String TAG_free_aaccept = "点击免提";
	/*开始震动*/
	public static final String TAG_start_to_shake = "开始震动";
	/*停止震动*/
	public static final String TAG_stop_to_shake = "停止震动";
	/*点击挂断*/
	public static final String TAG_check_hang_up = "点击挂断";
	/*用机顶盒代替发起呼叫*/
	public static final String TAG_box_help_call = "用机顶盒代替发起呼叫";
	/*机顶盒监控*/
	public static final String TAG_box_see = "机顶盒监控";
	/*忘记密码*/
	public static final String TAG_forget_password = "点击忘记密码提交按钮";
	/*点击忘记密码的获取验证码按钮*/
	public static final String TAG_forget_get_password = "点击忘记密码的获取验证码按钮";
	/*重置密码时SDK返回状态*/
	public static final String TAG_get_Sdk_state = "重置密码时SDK返回状态";
	/*修改密码sdk返回状态*/
	public static final String TAG_alter_sdk_password = "修改密码sdk返回状态";
	/*重置密码点击获取验证码SDK返回状态*/
	public static final String TAG_get_password = "重置密码点击获取验证码SDK返回状态";
	/*忘记密码重新找回密码成功后跳转自动登录进入客户端*/
	public static final String TAG_forget_automatic_login = "忘记密码重新找回密码成功后跳转自动登录进入客户端";
	/*点击显示键盘*/ 
	public static final String TAG_show_keyboard = "点击显示键盘";
	/*点击隐藏键盘*/
	public static final String TAG_Hide_Keyboard = "点击隐藏键盘";
	/*发送图片*/
	public static final String TAG_send_pic = "发送图片";
	/*输入号码发送图片*/
	public static final String TAG_number_pic = "输入号码发送图片";
	/*发送群组图片*/
	public static final String TAG_send_group_pic = "发送群组图片";
	/*注册token*/
	public static final String TAG_regin_token = "注册token";
	/*收到视频切换请求*/
	public static final String TAG_get_vido_requset = "收到视频切换请求";
	/*对方拒绝视频切换*/
	public static final String TAG_reject_vido = "对方拒绝视频切换";
	/*同意视频切换请求*/
	public static final String TAG_argee_vido_requset = "对方接受视频切换请求";
	/*对方视频流已经处理完成*/
	public static final String TAG_get_vido = "对方视频流已经处理完成";
	/*输入号码进行发送视频*/
	public static final String TAG_number_vido = "输入号码进行发送视频";
	/*音频转换到视频*/
	public static final String TAG_Audio_to_video = "音频转换到视频";
	/*点击静音*/
	public static final String TAG_mute = "点击静音";
	/*点击修改密码按钮发起请求*/
	public static final String TAG_alter_password = "点击修改密码按钮发起请求";
	/*没自动登录进入登陆页*/
	public static final String TAG_un_automatic_login = "没自动登录进入登陆页";
	/*收到sdk消息*/
	public static final String TAG_SDK_Message = "收到sdk消息";

}
