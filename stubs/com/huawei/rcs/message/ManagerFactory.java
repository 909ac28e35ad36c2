// Stand-in for the RCS SDK's ManagerFactory (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * Hands out the one chat manager and the one file transfer manager of the process.
 */
public class ManagerFactory {
    public static ChatManager createChatManager() {
        return ChatManager.getInstance();
    }

    public static FileTransferManager createFileTransferManager() {
        return FileTransferManager.getInstance();
    }
}
