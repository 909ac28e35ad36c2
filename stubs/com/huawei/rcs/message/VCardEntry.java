// Stand-in for the RCS SDK's VCardEntry (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

public class VCardEntry {
}
