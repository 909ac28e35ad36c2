// Stand-in for the RCS SDK's ContactSyncApi (not in the tree): contact backup and restore against NABApi's in-memory server.
package com.huawei.rcs.contact_sync;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.nab.NABApi;

/**
 * The result comes as EVENT_CONTACTSYNC_OK after the call returns, through LocalBroadcastManager.
 */
public final class ContactSyncApi {
    /** Sync type: copy the server's contacts to the phone. */
    private static final int SYNC_RESTORE = 201;
    /** Sync type: copy the phone's uploaded contacts to the server. */
    private static final int SYNC_BACKUP = 203;

    private ContactSyncApi() {
    }

    /**
     * Returns -1 when the sync is under way (the caller waits for the broadcast), 1 for an unknown
     * sync type.
     */
    public static int invokeSync(int account, int syncType) {
        if (syncType == SYNC_BACKUP) {
            NABApi.backup();
        } else if (syncType == SYNC_RESTORE) {
            NABApi.restore();
        } else {
            return 1;
        }
        LocalBroadcastManager.getInstance(RCSApplication.getInstance())
                .sendBroadcast(new Intent("EVENT_CONTACTSYNC_OK"));
        return -1;
    }
}
