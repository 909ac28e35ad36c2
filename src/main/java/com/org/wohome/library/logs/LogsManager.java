/*
 * Builds file paths inside a "logfiles" directory under the application's data directory, creating
 * that directory on demand, and hands log records to LogUtil.saveToLog.
 */
package com.org.wohome.library.logs;

import com.org.wohome.main.MyApplication;

import java.io.File;

/**
 * LOGS_FILE is computed when the class is first loaded, so MyApplication.getAppContext() must
 * already return a context by then.
 */
public class LogsManager {
	// 日志文件路径
	public static final File LOGS_FILE = new File(MyApplication.getAppContext().getApplicationInfo().dataDir
			+ File.separator + "logfiles" + File.separator);

	/**
	 * 存放日志的文件 获取日志文件路径
	 * 
	 * @return 日志文件路径，目录无法创建时为null
	 */
	public static String getLogsFilePath(int currentPos) {
		if (!LOGS_FILE.exists()) {
			boolean result = LOGS_FILE.mkdirs();
			// A null result means the directory could not be made, so callers must check it before
			// opening a file.
			if (!result) {
				return null;
			}

		}

		// For currentPos 3 the result ends in "logfiles/wjsx3.log"; java.io.File drops the
		// trailing separator of LOGS_FILE, so only one separator appears.
		return LOGS_FILE.toString() + File.separator + "wjsx" + currentPos
				+ ".log";
	}

	public static String getLogsZipFilePath() {
		if (!LOGS_FILE.exists()) {
			boolean result = LOGS_FILE.mkdirs();
			if (!result) {
				return null;
			}
		}
		return LOGS_FILE.toString() + File.separator + "wjsx" + ".zip";
	}

	/**
	 * 存放日志的文件 获取日志文件路径
	 * 
	 * @return 日志文件路径，目录无法创建时为null
	 */
	public static String getLogsFilePath() {
		if (!LOGS_FILE.exists()) {
			boolean result = LOGS_FILE.mkdirs();
			if (!result) {
				return null;
			}

		}

		return LOGS_FILE.toString() + File.separator + "wjsx" + ".log";
	}

	public static void logsRecord(String logType, String operationType,
			String operationContent) {
		LogUtil.saveToLog(logType, operationType, operationContent);
	}
}
