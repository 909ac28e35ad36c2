/*
 * Keeps SRV_KeepAlive running through a periodic background job. When started as a service, it
 * schedules a persisted job with fixed id 1 every three minutes that targets this same class. Each
 * run of the job scans the running services for SRV_KeepAlive's class name and starts it if it is
 * absent. Because the id never changes, scheduling again replaces the existing job instead of
 * adding another one.
 */
package com.org.wohome.main;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.org.wohome.library.logs.DebugLogs;

import java.util.List;

/**
 * Applications use a JobScheduler object to request that the system schedule work for additional work in the background
 * 应用程序可以通过JobScheduler来通知系统，在特定的网络等情况下自动作为此应用执行一些工作
 */
public class SRV_JobScheduler extends JobService {

	private static final String TAG = "SRV_JobScheduler";
	private static final int JOBINFO_ID = 1;
	/**
	 * 3 * 60 * 1000 = 180000 milliseconds.
	 */
	private static final int PERIODIC_TIME = 3 * 60 * 1000;//执行周期，3分钟

	/**
	 * Holds the result of the most recent check in onStartJob; it has the same name as the method
	 * below.
	 */
	private boolean isServiceWork = false;

	/**
	 * JobInfo.Builder  build出JobInfo对象 并设置Job的属性
	 */
	public JobInfo getJobInfo() {
		JobInfo.Builder builder = new JobInfo.Builder(JOBINFO_ID,
				new ComponentName(getPackageName(), SRV_JobScheduler.class.getName()));
		builder.setPersisted(true);
		builder.setRequiresCharging(false);
		builder.setRequiresDeviceIdle(false);
		builder.setPeriodic(PERIODIC_TIME);
		return builder.build();
	}

	/**
	 * 通过ActivityManager的getRunningServices方法获得正在运行的服务列表，判断指定服务是否在运行
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. Services are matched by fully
		// qualified class name, and the loop stops at the first match.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
		if (myList.size() > 0) {
			for (int i = 0; i < myList.size(); i++) {
				String mName = myList.get(i).service.getClassName().toString();
				if (mName.equals(serviceName)) {
					isWork = true;
					break;
				}
			}
			return isWork;
		} else {
			return false;
		}
	}

	/**
	 * JobScheduler schedule（）一个自定义的job
	 */
	public void schedulerJob(JobInfo mJobInfo) {
		JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		jobScheduler.schedule(mJobInfo);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command schedules the job again. START_NOT_STICKY means the system does not
		// restart this service after killing it.
		schedulerJob(getJobInfo());
		return START_NOT_STICKY;
	}

	/**
	 * 执行任务
	 * true的话就是还有更多任务完成，需要下次再来  fasle就是没有任务要完成
	 */
	@Override
	public boolean onStartJob(JobParameters params) {
		DebugLogs.i(TAG, "onStartJob alive");
		isServiceWork = isServiceWork(this, "com.org.wohome.main.SRV_KeepAlive");

		if (!isServiceWork) {
			Intent intent = new Intent(this, SRV_KeepAlive.class);
			startService(intent);
		}

		// Returning false tells the system the work finished synchronously, so jobFinished is not
		// needed.
		return false;
	}

	/**
	 * job停止时调用
	 */
	@Override
	public boolean onStopJob(JobParameters params) {
		DebugLogs.i(TAG, "onStopJob alive");
		//job停止时重新调度JobInfo
		schedulerJob(getJobInfo());
		// Returning true asks the system to reschedule the job under its retry policy, on top of
		// the explicit schedule call above.
		return true;
	}
}
