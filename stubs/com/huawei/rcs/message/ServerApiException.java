// Stand-in for the RCS SDK's ServerApiException (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.os.RemoteException;

/**
 * A failure inside the messaging service, reported to a remote caller.
 */
public class ServerApiException extends RemoteException {
    private static final long serialVersionUID = 2468712209262711683L;

    public ServerApiException(String message) {
        super(message);
    }
}
