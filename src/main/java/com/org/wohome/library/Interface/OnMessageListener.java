/*
 * Callbacks for a newly received message and for a change to an existing message.
 */
package com.org.wohome.library.Interface;

import com.huawei.rcs.message.Message;

public interface OnMessageListener {
	/**
	 * 监听收到消息
	 * @param msg
	 */
	public void onMessageIncoming(Message msg);
	public void onMessageChanged(Message msg);
}
