/*
 * A started, never-bound service whose only work is logging each start. START_STICKY asks the
 * system to recreate it after it is killed.
 */
package com.org.wohome.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.org.wohome.library.logs.DebugLogs;

/**
 * 后台服务，MyApplication初始化SDK时通过action "com.huawei.demo.service"（限定本应用包名）启动。
 * 它只是让SDK所在进程有一个运行中的服务，不做其他事情。
 */
public class SRV_DemoService extends Service {

	private static final String TAG = "SRV_DemoService";

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLogs.i(TAG, "onStartCommand");
		return START_STICKY;
	}
}
