package com.org.wohome.library.core.base;

public interface  IVersionUpdate {
	
	/**
	 * 获取最新版本信息
	 * 
	 * @param osId
	 *            系统编号
	 * @return 最新版本信息
	 */
	public  String NewVersion(String osId);

}
