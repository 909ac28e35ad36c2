// Stand-in for the RCS SDK's PubGroupTable (not in the tree): only the members this project's code calls.
package com.huawei.rcs.pubgroup;

public class PubGroupTable {
}
