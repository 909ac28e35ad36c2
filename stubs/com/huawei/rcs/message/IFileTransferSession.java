// Stand-in for the RCS SDK's IFileTransferSession (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A file transfer as seen by its caller; the session id is the transfer's record id.
 */
public interface IFileTransferSession extends IInterface {
    long getSessionId() throws RemoteException;
}
