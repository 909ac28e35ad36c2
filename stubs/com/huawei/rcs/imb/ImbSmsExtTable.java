// Stand-in for the RCS SDK's ImbSmsExtTable (not in the tree): only the members this project's code calls.
package com.huawei.rcs.imb;

public class ImbSmsExtTable {
}
