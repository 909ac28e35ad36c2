/*
 * Keeps one shared registry of network-status listeners. addListener and removeListener change the
 * set held by a single ListenerProxy, and getListener hands out the one proxy listener created
 * from that same ListenerProxy.
 */
package com.org.wohome.library.manager;

import com.huawei.rcs.utils.ListenerProxy;
import com.org.wohome.library.Interface.OnNetworkStatusListener;
import com.org.wohome.library.base.BaseManager;

public class RefreshNetworkStatusManager extends BaseManager<OnNetworkStatusListener>{
	
	private final ListenerProxy<OnNetworkStatusListener>  m_objListenerProxy = new ListenerProxy<OnNetworkStatusListener>(OnNetworkStatusListener.class);

	private final OnNetworkStatusListener m_listenerSystem = m_objListenerProxy.createProxyListener();
	
	private static RefreshNetworkStatusManager m_hInstance;
	
	/**
	 * Creates the instance on first call, with no locking. If construction throws, the stack trace
	 * is printed and null is returned.
	 */
	public static RefreshNetworkStatusManager getInstance() {
		try
		{
			if(m_hInstance == null)
			{
				m_hInstance = new RefreshNetworkStatusManager();
			}
			
			return m_hInstance;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	} 


	@Override
	public void addListener(OnNetworkStatusListener l) {
		m_objListenerProxy.add(l);
	}


	public OnNetworkStatusListener getListener() {
		return m_listenerSystem;
	}


	@Override
	public void removeListener(OnNetworkStatusListener l) {
		m_objListenerProxy.remove(l);
	}

}
