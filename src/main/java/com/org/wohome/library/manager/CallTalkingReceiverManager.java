/*
 * Manages talking-state call listeners like the other managers, but its ListenerProxy is static.
 * getListener asks it for a new proxy listener on every call instead of keeping one.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.OnCallTalkingListener;
import com.org.wohome.library.base.BaseManager;

public class CallTalkingReceiverManager extends BaseManager<OnCallTalkingListener>{


	/**
	 * Being static, this proxy is created at class initialization, which runs before getInstance's
	 * try block. A failure here is therefore not caught there, and getInstance cannot return null
	 * for it.
	 */
	private static ListenerProxy<OnCallTalkingListener> m_objListenerProxy = new ListenerProxy<OnCallTalkingListener>(OnCallTalkingListener.class);
	private static CallTalkingReceiverManager m_hInstance = null;

	public static CallTalkingReceiverManager getInstance()
	{
		try
		{
			if (null == m_hInstance)
			{
				m_hInstance = new CallTalkingReceiverManager();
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
	public void addListener(OnCallTalkingListener l)
	{
		m_objListenerProxy.add(l);
	}


	@Override
	public void removeListener(OnCallTalkingListener l)
	{
		m_objListenerProxy.remove(l);
	}

	public OnCallTalkingListener getListener(){
		return null == m_objListenerProxy ? null :m_objListenerProxy.createProxyListener() ;
	}
}
