/*
 * Handles system broadcasts. On a connectivity change it checks the active network and reports
 * online or offline to the listener held by RefreshNetworkStatusManager. On a package being added,
 * removed or replaced, it logs only when the affected package equals one fixed package name.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.manager.RefreshNetworkStatusManager;
import com.org.wohome.main.MyApplication;

public class SystemReceiver extends BroadcastReceiver {

	private static final String TAG ="WoHome_System";
	public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Compared with the scheme-specific part of the intent data URI, which for package broadcasts
	 * is the package name.
	 */
	private static final String PACKAGENAME = "com.huawei.iptv.stb.videotalk.activity.main";

	@Override
	public void onReceive(Context mContext, Intent intent) {

		if(mContext == null || intent == null ){
			DebugLogs.d(TAG, "Enter SystemReceiver onReceive action is null");
		}

		String action = intent.getAction();
		DebugLogs.d(TAG, "SystemReceiver Action="+action);

		//网络连接状态更改的广播
		if(CONNECTIVITY_CHANGE.equals(action)){
			// Stays false when there is no active network, so that case is reported as offline.
			boolean isOnline = false;
			ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null){
				// Uses isAvailable rather than isConnected to decide the online state.
				isOnline = networkInfo.isAvailable();
			}
			// Both branches send the same isOnline value to the listener; only the log text
			// differs.
			if (isOnline) {
				DebugLogs.d(TAG, "CONNECTIVITY_CHANGE 网络已连接");
				RefreshNetworkStatusManager.getInstance().getListener().onNetworkStatus(isOnline);
			}else{
				DebugLogs.d(TAG, "CONNECTIVITY_CHANGE 网络已断开");
				RefreshNetworkStatusManager.getInstance().getListener().onNetworkStatus(isOnline);
			}

		}

		//安装广播
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// Package broadcasts carry a "package:<name>" data URI, so the scheme-specific part
			// yields the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			if(PACKAGENAME.equals(packageName)){
				DebugLogs.i(TAG, "安装成功 : " + packageName);
			}
		}

		//卸载广播
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			String packageName = intent.getData().getSchemeSpecificPart();
			if(PACKAGENAME.equals(packageName)) {
				DebugLogs.i(TAG, "卸载成功 : " + packageName);
			}
		}

		//更换广播
		if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {

			String packageName = intent.getData().getSchemeSpecificPart();
			if(PACKAGENAME.equals(packageName)) {
				DebugLogs.i(TAG, "替换成功 : " + packageName);
			}
		}

	}


}
