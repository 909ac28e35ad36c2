package com.org.wohome.lib.core.base;

public class ModuleCode {
	public static int OSID=2;//android=2
	public static int MODULE_LOGIN=1000;//登陆
	public static int MODULE_CONCANT=1100;//联系人
	public static int MODULE_CALL=1200;//语音与视频
	public static int MODULE_CONTORL=1300;//家庭网摄像头
	public static int MODULE_MY=1400;//我
	public static int MODULE_REGISTER=1500;//注册
	public static int MODULE_TOPBOX=1600;//机顶盒
}
