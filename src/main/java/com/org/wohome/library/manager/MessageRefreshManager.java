/*
 * Holds one manager for message-refresh listeners: the first getInstance call builds it, and
 * addListener and removeListener pass listeners to its ListenerProxy. getListener returns the
 * IMessageRefresh proxy created once from that ListenerProxy.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.IMessageRefresh;
import com.org.wohome.library.base.BaseManager;

public class MessageRefreshManager extends BaseManager<IMessageRefresh>{


	private final ListenerProxy<IMessageRefresh> m_objListenerProxy = new ListenerProxy<IMessageRefresh>(IMessageRefresh.class);
	public final IMessageRefresh m_listener = m_objListenerProxy.createProxyListener();
	private static MessageRefreshManager m_hInstance = null;

	public static MessageRefreshManager getInstance()
	{
		try
		{
			if (null == m_hInstance)
			{
				m_hInstance = new MessageRefreshManager();
			}
			return m_hInstance;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when construction threw; the exception is printed and callers receive null.
		return null;
	}


	@Override
	public void addListener(IMessageRefresh l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(IMessageRefresh l)
	{
		m_objListenerProxy.remove(l);
	}

	public IMessageRefresh getListener(){
		return m_listener;
	}
}
