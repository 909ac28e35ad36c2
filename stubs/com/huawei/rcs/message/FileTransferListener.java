// Stand-in for the RCS SDK's FileTransferListener (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * Hears that the transfer of a message's file started.
 */
public interface FileTransferListener {
    void handleFileStarted(long messageId);
}
