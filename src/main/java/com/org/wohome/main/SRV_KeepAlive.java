package com.org.wohome.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.org.wohome.library.logs.DebugLogs;

/**
 * 保活服务：由MyApplication启动，SRV_JobScheduler的定时任务发现它不在运行时重新启动它。
 * 它本身不做业务，只让应用进程留在后台，以便继续接收来电和消息。
 */
public class SRV_KeepAlive extends Service {

	private static final String TAG = "SRV_KeepAlive";

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLogs.i(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLogs.i(TAG, "onStartCommand");
		// Sticky, so the system recreates the service after killing it.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		DebugLogs.i(TAG, "onDestroy");
		super.onDestroy();
	}
}
