// Stand-in for the RCS SDK's LogApi (not in the tree): logging to logcat, and the log upload with its result broadcast.
package com.huawei.rcs.log;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lines go to logcat and into a buffer of the latest lines. copyLastLog takes a copy of the
 * buffer; uploadLog hands that copy, cut to the size limit, to the platform and reports the
 * result as EVENT_LOG_UPLOAD_RESULT.
 */
public class LogApi {

    public static final String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";

    public static final String PARAM_UPLOAD_RESULT = "upload_result";

    public static final int UPLOAD_RESULT_SUCCESS = 900;

    public static final int UPLOAD_RESULT_FAILED = 1;

    private static final int MAX_LINES = 500;

    private static Context sContext;

    private static final LinkedList<String> sLines = new LinkedList<String>();

    private static List<String> sLastLog = new ArrayList<String>();

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        keep("D", tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
        keep("D", tag, msg + " " + tr);
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, String.format(format, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        keep("I", tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, String.valueOf(msg), tr);
        keep("I", tag, msg + " " + tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        keep("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        keep("E", tag, msg + " " + tr);
    }

    /**
     * Takes the lines logged so far as the log to upload.
     */
    public static synchronized void copyLastLog() {
        sLastLog = new ArrayList<String>(sLines);
    }

    /**
     * Uploads the copied log, newest lines first up to maxSize bytes. An empty copy fails.
     */
    public static void uploadLog(int maxSize) {
        int size = 0;
        int lines = 0;
        synchronized (LogApi.class) {
            for (int index = sLastLog.size() - 1; index >= 0; index--) {
                int length = sLastLog.get(index).length() + 1;
                if (size + length > maxSize) {
                    break;
                }
                size += length;
                lines++;
            }
        }
        Context context = sContext;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(EVENT_LOG_UPLOAD_RESULT);
        intent.putExtra(PARAM_UPLOAD_RESULT, lines > 0 ? UPLOAD_RESULT_SUCCESS : UPLOAD_RESULT_FAILED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static synchronized void keep(String level, String tag, String msg) {
        sLines.add(level + "/" + tag + ": " + msg);
        if (sLines.size() > MAX_LINES) {
            sLines.removeFirst();
        }
    }
}
