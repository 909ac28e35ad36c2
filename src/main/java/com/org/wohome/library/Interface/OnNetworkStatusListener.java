/*
 * Callback that reports, as one boolean, whether a network connection is available.
 */
package com.org.wohome.library.Interface;

public interface OnNetworkStatusListener {
	public void onNetworkStatus(boolean isConnect);
}
