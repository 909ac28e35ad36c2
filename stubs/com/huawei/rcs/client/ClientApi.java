// Stand-in for the RCS SDK's ClientApi (not in the tree): the handler SDK work is posted to.
package com.huawei.rcs.client;

import android.os.Handler;
import android.os.Looper;

public final class ClientApi {
    /** Runs posted work later on the main looper, after the posting call has returned. */
    public static final Handler mSAHandler = new Handler(Looper.getMainLooper());

    private ClientApi() {
    }
}
