// Stand-in for the RCS SDK's EabManager (not in the tree): EAB query states and group member counts, kept in memory.
package com.huawei.rcs.eab;

import com.huawei.sci.SciEab;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Query states per contact uri: 0 to be queried, 1 querying, 2 answered.
 */
public class EabManager {
    private static EabManager instance;
    private static final Map<String, Integer> queryStates = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static final Map<String, Integer> memberCounts = Collections.synchronizedMap(new HashMap<String, Integer>());

    private EabManager() {
    }

    public static synchronized EabManager getInstance() {
        if (instance == null) {
            instance = new EabManager();
        }
        return instance;
    }

    /** Private EAB (accounts separate from numbers) is not offered. */
    public static boolean getIsSuptPrvEab() {
        return false;
    }

    public static Map<String, Integer> getQueryInstance() {
        return queryStates;
    }

    public static int getQueryState(String uri) {
        Integer state = queryStates.get(uri);
        return (state == null) ? 0 : state;
    }

    public static void setQueryState(String uri, int state) {
        queryStates.put(uri, state);
    }

    public static void addGroupMemberCount(String groupName) {
        synchronized (memberCounts) {
            Integer count = memberCounts.get(groupName);
            memberCounts.put(groupName, (count == null) ? 1 : count + 1);
        }
    }

    public void deleteGroupMemberCount(String groupName) {
        synchronized (memberCounts) {
            int count = getGroupMemberCount(groupName);
            if (count > 0) {
                memberCounts.put(groupName, count - 1);
            }
        }
    }

    public void removeGroupMemberCount(String groupName) {
        memberCounts.remove(groupName);
    }

    public void setGroupMemberCount(String groupName, int count) {
        memberCounts.put(groupName, count);
    }

    public int getGroupMemberCount(String groupName) {
        Integer count = memberCounts.get(groupName);
        return (count == null) ? 0 : count;
    }

    /** Empties the contact table and the member counts before a full group sync. */
    public void cleanTable() {
        EabContactTable.getInstance().deleteAll();
        memberCounts.clear();
    }

    /** The user part of a uri: "sip:alice@example.com" gives "alice", "tel:+100" gives "+100". */
    public String getAccountFromUri(String uri) {
        String account = uri;
        int colon = account.indexOf(':');
        if (colon >= 0) {
            account = account.substring(colon + 1);
        }
        int at = account.indexOf('@');
        if (at >= 0) {
            account = account.substring(0, at);
        }
        return account;
    }

    /** Asks the server for one contact; the answer arrives through SciEabCb. */
    public void queryContactInfo(String uri, int queryType) {
        setQueryState(uri, 1);
        SciEab.queryEab(0, SciAdapter.querySingleEabSetBuffer(uri, null), queryType, 0);
    }
}
