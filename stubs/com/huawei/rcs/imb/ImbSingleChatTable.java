// Stand-in for the RCS SDK's ImbSingleChatTable (not in the tree): only the members this project's code calls.
package com.huawei.rcs.imb;

public class ImbSingleChatTable {
}
