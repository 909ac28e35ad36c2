// Stand-in for the RCS SDK's SciAdapter (not in the tree): builds the EAB query buffers sent through SciEab.
package com.huawei.rcs.eab;

import com.huawei.sci.SciEab;
import com.huawei.sci.SciXBuffer;

/**
 * Buffer fields as SciEabCbImpl reads them in the answers: 38 contact uri, 27 group name.
 */
public class SciAdapter {
    private static SciAdapter instance = new SciAdapter();

    private SciAdapter() {
    }

    public static SciAdapter getInstance() {
        return instance;
    }

    public static long querySingleEabSetBuffer(String uri, String groupName) {
        long bufId = SciXBuffer.XBufCreate("querySingleEab");
        SciXBuffer.XBufAddStr(bufId, 38, uri);
        if (groupName != null) {
            SciXBuffer.XBufAddStr(bufId, 27, groupName);
        }
        return bufId;
    }

    /** Asks the server for every contact of the group in one query. */
    public void batchGetContactInfo(String groupName, int queryType) {
        long bufId = SciXBuffer.XBufCreate("batchGetContactInfo");
        SciXBuffer.XBufAddStr(bufId, 27, groupName);
        for (String uri : EabGroupMappingTable.getInstance().getContactUriList(groupName)) {
            SciXBuffer.XBufAddStr(bufId, 38, uri);
        }
        SciEab.queryEab(0, bufId, queryType, 0);
    }
}
