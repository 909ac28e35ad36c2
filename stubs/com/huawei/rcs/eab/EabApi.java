// Stand-in for the RCS SDK's EabApi (not in the tree): the EAB module's context and database.
package com.huawei.rcs.eab;

import android.content.Context;

import com.huawei.rcs.RCSApplication;

public final class EabApi {
    private static Context context;
    static EabDatabaseHelper helper;

    private EabApi() {
    }

    /**
     * The application; the first call also opens the EAB database for the group tables.
     */
    public static synchronized Context getContext() {
        if (context == null) {
            context = RCSApplication.getInstance();
            helper = new EabDatabaseHelper(context);
            EabGroupTable.createInstance(helper);
            EabGroupMappingTable.createInstance(helper);
        }
        return context;
    }
}
