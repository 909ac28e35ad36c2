/*
 * Turns a system connectivity broadcast into a local broadcast with action
 * EVENT_NETWORK_STATUS_CHANGE carrying one boolean each for Wi-Fi and mobile. The local broadcast
 * reaches only receivers registered with LocalBroadcastManager in this process.
 */
package com.org.wohome.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean bNetWifiStatus 		= false;
		boolean bNetMobileStatus 	= false;
		
		ConnectivityManager mgrConn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		//设备可能没有对应的网络类型(如无移动网络的设备),此时状态为null
		NetworkInfo infoWifi 	= mgrConn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo infoMobile 	= mgrConn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The null checks keep a missing network type from throwing when getState is called.
		android.net.NetworkInfo.State stateWifi 	= infoWifi != null ? infoWifi.getState() : null;
		android.net.NetworkInfo.State stateMoblie	= infoMobile != null ? infoMobile.getState() : null;
		
		// A null state counts as not connected, and so do states such as CONNECTING or
		// DISCONNECTED, so each flag is true only for CONNECTED.
		bNetWifiStatus 		= stateWifi != null 	&& NetworkInfo.State.CONNECTED == stateWifi;
		bNetMobileStatus 	= stateMoblie != null 	&& NetworkInfo.State.CONNECTED == stateMoblie;
		
		//初始化广播,描述网络状态改变
		Intent intent_Broadcast = new Intent();
		intent_Broadcast.setAction(BroadcastAction.EVENT_NETWORK_STATUS_CHANGE);
		
		intent_Broadcast.putExtra(BroadcastAction.PARAM_WIFI_STATE,bNetWifiStatus);
		intent_Broadcast.putExtra(BroadcastAction.PARAM_MOBILE_STATE,bNetMobileStatus);
		
		// The broadcast is sent on every call, even when neither flag changed since the previous
		// one.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent_Broadcast);
		
		if ((stateWifi == null || stateMoblie == null) || (NetworkInfo.State.CONNECTED == stateWifi || NetworkInfo.State.CONNECTED != stateMoblie)) 
		{
			if ((stateWifi == null || stateMoblie == null) || (NetworkInfo.State.CONNECTED == stateWifi || NetworkInfo.State.CONNECTED == stateMoblie)) 
			{
				boolean bNetWifi = stateWifi != null && NetworkInfo.State.CONNECTED == stateWifi;
			}
		}
	}
}
