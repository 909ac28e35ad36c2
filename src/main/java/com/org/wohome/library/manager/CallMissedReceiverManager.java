/*
 * Same pattern for missed-call listeners: one instance, created on the first getInstance call,
 * owns a ListenerProxy. addListener and removeListener update that ListenerProxy, and its proxy
 * listener is made once and returned by getListener.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.OnCallMissedListener;
import com.org.wohome.library.base.BaseManager;

public class CallMissedReceiverManager extends BaseManager<OnCallMissedListener>{


	private final ListenerProxy<OnCallMissedListener> m_objListenerProxy = new ListenerProxy<OnCallMissedListener>(OnCallMissedListener.class);
	/**
	 * Built during construction, so getListener returns this same object for the life of the
	 * instance.
	 */
	public final OnCallMissedListener m_listener = m_objListenerProxy.createProxyListener();
	private static CallMissedReceiverManager m_hInstance = null;

	public static CallMissedReceiverManager getInstance()
	{
		try
		{
			if (null == m_hInstance)
			{
				m_hInstance = new CallMissedReceiverManager();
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
	public void addListener(OnCallMissedListener l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(OnCallMissedListener l)
	{
		m_objListenerProxy.remove(l);
	}

	public OnCallMissedListener getListener(){
		return m_listener;
	}
}
