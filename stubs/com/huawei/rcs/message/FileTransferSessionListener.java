// Stand-in for the RCS SDK's FileTransferSessionListener (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * Hears how a file transfer, by record id, goes on and ends.
 */
public interface FileTransferSessionListener {
    void onFileTransferAccepted(long recordId);

    void onUpdateFileTransferProgress(long recordId, int downloadSize, int totalSize);

    void onFileTransferCompleted(long recordId);

    void onFileTransferRejected(long recordId);

    void onFileTransferFailed(long recordId);

    void onFileTransferCanceled(long recordId);

    void onFileTransferTerminated(long recordId);
}
