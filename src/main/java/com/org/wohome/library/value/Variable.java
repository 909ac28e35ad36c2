package com.org.wohome.library.value;

public class Variable {

	public static int WIDHT; // width in pixels
	public static int HEIGHT; // height in pixels
	public static int DENSITY; // density DPI in pixels

	/**
	 * These static flags are shared across the whole process and stay false until assigned.
	 */
	public static boolean Exception = false; // 连接超时
	public static boolean Data_Exception = false; // 数据异常

}
