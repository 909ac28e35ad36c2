// Stand-in for the RCS SDK's Logger (not in the tree): only the members this project's code calls.
package com.huawei.rcs.utils.logger;

import android.util.Log;

/**
 * A named logger writing through the SDK's AndroidAppender.
 */
public class Logger {

    private static final int LEVEL_INFO = 1;

    private static final int LEVEL_DEBUG = 2;

    private static final int LEVEL_ERROR = 3;

    private static final Appender sAppender = new AndroidAppender();

    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void debug(String trace) {
        sAppender.printTrace(mTag, LEVEL_DEBUG, trace);
    }

    public void info(String trace) {
        sAppender.printTrace(mTag, LEVEL_INFO, trace);
    }

    public void error(String trace) {
        sAppender.printTrace(mTag, LEVEL_ERROR, trace);
    }

    public void error(String trace, Throwable throwable) {
        sAppender.printTrace(mTag, LEVEL_ERROR, trace + "\n" + Log.getStackTraceString(throwable));
    }
}
