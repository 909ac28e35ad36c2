// Stand-in for the RCS SDK's FavoriteMessageTable (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

public class FavoriteMessageTable {
}
