// Stand-in for the RCS SDK's PrivateHelper (not in the tree): only the members this project's code calls.
package com.huawei.rcs.provider;

public class PrivateHelper {
}
