// Stand-in for the RCS SDK's ConferenceApi (not in the tree): only the members this project's code calls.
package com.huawei.rcs.call;

import android.content.Context;

/**
 * Entry point of the conference service.
 */
public class ConferenceApi {

    private static Context sContext;

    public static synchronized void initiateApi(Context context) {
        sContext = context;
    }
}
