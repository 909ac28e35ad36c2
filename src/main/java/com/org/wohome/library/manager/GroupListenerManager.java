/*
 * Singleton holder for group listeners: registrations go through addListener and removeListener
 * into one ListenerProxy. getListener returns the proxy listener that ListenerProxy produced when
 * the single instance was built.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.base.BaseManager;
import com.org.wohome.library.broadcast.OnGroupListener;

public class GroupListenerManager extends BaseManager<OnGroupListener>{


	private final ListenerProxy<OnGroupListener> m_objListenerProxy = new ListenerProxy<OnGroupListener>(OnGroupListener.class);
	public final OnGroupListener m_listener = m_objListenerProxy.createProxyListener();
	private static GroupListenerManager m_hInstance = null;

	public static GroupListenerManager getInstance()
	{
		try
		{
			// The instance is made on the first call and reused afterwards; a null result means
			// construction threw.
			if (null == m_hInstance)
			{
				m_hInstance = new GroupListenerManager();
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
	public void addListener(OnGroupListener l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(OnGroupListener l)
	{
		m_objListenerProxy.remove(l);
	}

	public OnGroupListener getListener(){
		return m_listener;
	}
}
