// Stand-in for the RCS SDK's FileTransferManagerEventListener (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * Hears incoming file transfers (FileTransferManager.addListener).
 */
public interface FileTransferManagerEventListener {
    void onReceiveIncomingVideoFileTransfer(long recordId, long messageId, long threadId, String senderUri,
            String filename, int filesize, String datetime);
}
