// Stand-in for the RCS SDK's NatStgHelper (not in the tree): only the members this project's code calls.
package com.huawei.rcs.stg;

/**
 * The NAT traversal helper handed to SysApi.loadStg.
 */
public class NatStgHelper {

    public NatStgHelper() {
    }
}
