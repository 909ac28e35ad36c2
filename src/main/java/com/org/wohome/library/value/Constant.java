/*
 * Shared app constants: navigation codes, a log tag, a timeout value, and SD-card directory paths.
 */
package com.org.wohome.library.value;

import com.org.wohome.library.tools.SDCardUtils;

/**
 * 公用常量
 */
public class Constant {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Computed once at class load from the SD card path; not final.
	 */
	public static String IMAGEPATH = SDCardUtils.getSDPath() + "/TVcall/";
	public static String APKPATH = SDCardUtils.getSDPath() + "/TVcall/";
	public static final int VOLLEY_RETRY_CONNECTIOIN = 20;// 连接超时

	public static final int LOGIN = 1; // 进入登录页面
	public static final int HOME = 2; // 进入主页(有绑没绑都进入主页)
	public static final int NORES = 3; // 进入无数据界面

	public static final String APPLOG = "Wo_Home"; // 拼接log

}
