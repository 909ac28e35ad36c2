// Stand-in for the RCS SDK's RCSApplication (not in the tree): only the members this project's code calls.
package com.huawei.rcs;

import android.app.Application;

/**
 * The Application the SDK expects; the app's own Application extends it.
 */
public class RCSApplication extends Application {

    private static RCSApplication sInstance;

    public RCSApplication() {
        sInstance = this;
    }

    /**
     * The running application, set as soon as Android creates it.
     */
    public static RCSApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
    }
}
