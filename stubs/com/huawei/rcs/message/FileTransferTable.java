// Stand-in for the RCS SDK's FileTransferTable (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

public class FileTransferTable {
}
