// Stand-in for the RCS SDK's EabUtils (not in the tree): the time stamp written to EAB rows.
package com.huawei.rcs.eab;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class EabUtils {
    private EabUtils() {
    }

    /** Local time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentSysTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
