/*
 * Keeps a lazily created single instance whose listener set lives in a ListenerProxy. addListener
 * and removeListener change that set, and getListener returns the object made by the proxy, which
 * LoginManager calls.
 */
package com.org.wohome.library.logic;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.OnLoginStatusListener;
import com.org.wohome.library.base.BaseManager;

/**
 * Holds the listeners that wait for the result of a login. LoginManager reports each result to
 * them through getListener().
 */
public class LoginStatusListenerManager extends BaseManager<OnLoginStatusListener> {

	private final ListenerProxy<OnLoginStatusListener> m_objListenerProxy = new ListenerProxy<OnLoginStatusListener>(OnLoginStatusListener.class);
	/**
	 * The proxy creates this object once, so it stays the same object while listeners come and go.
	 */
	public final OnLoginStatusListener m_listener = m_objListenerProxy.createProxyListener();
	private static LoginStatusListenerManager m_hInstance = null;

	public static LoginStatusListenerManager getInstance()
	{
		try
		{
			if (null == m_hInstance)
			{
				m_hInstance = new LoginStatusListenerManager();
			}
			return m_hInstance;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// null is returned only if creating the instance throws.
		return null;
	}


	@Override
	public void addListener(OnLoginStatusListener l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(OnLoginStatusListener l)
	{
		m_objListenerProxy.remove(l);
	}

	public OnLoginStatusListener getListener(){
		return m_listener;
	}
}
