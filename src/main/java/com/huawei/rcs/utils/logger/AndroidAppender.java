package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

/**
 * Writes RCS log lines through SciLog, choosing the SciLog method from the numeric level.
 */
public class AndroidAppender extends Appender {

    /**
     * print trace.
     *
     * @param classname class name.
     * @param level     log level.
     * @param trace     log trace.
     */
    @Override
    public synchronized void printTrace(String classname, int level, String trace) {
        // Every tag gets an "[RCS][...]" prefix, so "Foo" becomes "[RCS][Foo]".
        classname = "[RCS][" + classname + "]";
        // Level 1 logs as info, 2 as debug and 3 as error; any other level falls back to info.
        if (level == 1) {
            SciLog.i(classname, trace);
        } else if (level == 2) {
            SciLog.d(classname, trace);
        } else if (level == 3) {
            SciLog.e(classname, trace);
        } else {
            SciLog.i(classname, trace);
        }
    }
}
