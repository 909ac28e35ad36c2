/*
 * Holds the OS id that NetHttpClient and NetLogUtils put into requests, plus module ids. None are
 * final, so reassigning one changes every later request that reads it.
 */
package com.org.wohome.library.core.base;

public class ModuleCode {
	public static int OSID = 2;

	public static int MODULE_LOGIN = 1000;  //登陆
	
	public static int MODULE_CONCANT = 1100;	//联系人
	
	public static int MODULE_CALL = 1200;	//呼叫
	
	public static int MODULE_CONTORL = 1300;	//控制
	
	public static int MODULE_MY = 1400;	//个人
	
	public static int MODULE_REGISTER = 1500;	//注册模块
	
	public static int MODULE_TOPBOX = 1600;
	
			
}
