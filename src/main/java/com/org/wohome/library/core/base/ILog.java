/*
 * Statistics submission and log-file upload calls, each returning the server reply.
 */
package com.org.wohome.library.core.base;

import com.org.wohome.library.data.entity.LogInfo;

public interface ILog {
	
	/**
	 * 提交统计接口
	 */
	public  String MoudleLog(LogInfo logInfo);
	
	public  String uploadLogFile(String pathname);
}
