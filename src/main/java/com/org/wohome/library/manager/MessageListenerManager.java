/*
 * Gives one shared manager for message listeners: getInstance creates it on first use, and
 * addListener and removeListener change the listeners held by its ListenerProxy. getListener
 * returns the proxy listener made from that ListenerProxy at construction.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.OnMessageListener;
import com.org.wohome.library.base.BaseManager;

public class MessageListenerManager extends BaseManager<OnMessageListener>{


	private final ListenerProxy<OnMessageListener> m_objListenerProxy = new ListenerProxy<OnMessageListener>(OnMessageListener.class);
	public final OnMessageListener m_listener = m_objListenerProxy.createProxyListener();
	private static MessageListenerManager m_hInstance = null;

	public static MessageListenerManager getInstance()
	{
		try
		{
			if (null == m_hInstance)
			{
				m_hInstance = new MessageListenerManager();
			}
			return m_hInstance;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	@Override
	public void addListener(OnMessageListener l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(OnMessageListener l)
	{
		m_objListenerProxy.remove(l);
	}

	/**
	 * Always the same m_listener object, which is also reachable directly as a public final field.
	 */
	public OnMessageListener getListener(){
		return m_listener;
	}
}
