package com.org.wohome.library.core;

/**
 * 云平台类型
 */
public enum CloudClientType {
	/**
	 * 中文平台
	 */
	WOHOME_ZH,
	/**
	 * 英文平台
	 */
	WOHOME_EN,
	WOHOME_108
}
