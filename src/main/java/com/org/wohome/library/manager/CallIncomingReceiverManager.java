/*
 * Keeps one lazily created manager for incoming-call listeners. addListener and removeListener
 * register with a single ListenerProxy, and getListener hands out the proxy listener built from
 * that same ListenerProxy when the instance is constructed.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.OnCallIncomingListener;
import com.org.wohome.library.base.BaseManager;

public class CallIncomingReceiverManager extends BaseManager<OnCallIncomingListener>{


	private final ListenerProxy<OnCallIncomingListener> m_objListenerProxy = new ListenerProxy<OnCallIncomingListener>(OnCallIncomingListener.class);
	public final OnCallIncomingListener m_listener = m_objListenerProxy.createProxyListener();
	private static CallIncomingReceiverManager m_hInstance = null;

	public static CallIncomingReceiverManager getInstance()
	{
		try
		{
			// Returns null only if constructing the instance throws, for example while building
			// the proxy listener in the field initializers, so callers should check the result.
			if (null == m_hInstance)
			{
				m_hInstance = new CallIncomingReceiverManager();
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
	public void addListener(OnCallIncomingListener l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(OnCallIncomingListener l)
	{
		m_objListenerProxy.remove(l);
	}

	public OnCallIncomingListener getListener(){
		return m_listener;
	}
}
