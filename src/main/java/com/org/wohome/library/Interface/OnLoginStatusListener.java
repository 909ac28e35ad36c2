/*
 * Reports the login outcome: success with no data, or failure with an integer code and a message.
 */
package com.org.wohome.library.Interface;

public interface OnLoginStatusListener {
	public void onLoginSuccess();
	public void onLoginfailed(int code,String msg);
}
