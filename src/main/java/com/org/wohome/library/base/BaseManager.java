package com.org.wohome.library.base;

/**
 * Base for managers holding listeners of type T that callers register and remove.
 */
public abstract class BaseManager<T> {

	/**
	 * 添加监听器
	 * 
	 * @param listener
	 */
	public abstract void addListener(T listener);

	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public abstract void removeListener(T listener);
}
