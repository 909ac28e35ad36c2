package com.org.wohome.library.Interface;

import com.huawei.rcs.message.Message;

/**
 * 封装一些send的时候的回调函数
 * 
 * 在MessageRefreshManager 当中使用
 */

public interface IMessageRefresh {
	/**
	 * refresh the given message
	 * 
	 * @param msg
	 */
	public void addRefresh(Message msg);

	/**
	 * @param percent
	 * @param msg
	 */
	public void refreshProgress(int percent, Message msg);

	/**
	 * remove from list
	 * 
	 * @param msg
	 */
	public void deleteRefresh(Message msg);
}
