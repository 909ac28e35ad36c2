// Stand-in for the RCS SDK's NABApi (not in the tree): the network address book, held in memory in-process.
package com.huawei.rcs.nab;

import java.util.ArrayList;
import java.util.List;

/**
 * ContactUpload stages the phone's contacts; a backup (ContactSyncApi) stores the staged list as
 * the server's copy, and a restore hands the server's copy back through getSyncContactData.
 */
public final class NABApi {
    private static final List<Nabinfo> uploaded = new ArrayList<Nabinfo>();
    private static final List<Nabinfo> server = new ArrayList<Nabinfo>();
    private static final List<Nabinfo> synced = new ArrayList<Nabinfo>();

    private NABApi() {
    }

    public static synchronized void ContactUpload(List<Nabinfo> contacts) {
        uploaded.clear();
        uploaded.addAll(contacts);
    }

    /**
     * The contacts the last restore brought; empty before any restore.
     */
    public static synchronized List<Nabinfo> getSyncContactData() {
        return new ArrayList<Nabinfo>(synced);
    }

    /** For ContactSyncApi: the server keeps the staged contacts. */
    public static synchronized void backup() {
        server.clear();
        server.addAll(uploaded);
    }

    /** For ContactSyncApi: the server's contacts become the restored data. */
    public static synchronized void restore() {
        synced.clear();
        synced.addAll(server);
    }
}
