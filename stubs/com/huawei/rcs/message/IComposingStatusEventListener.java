// Stand-in for the RCS SDK's IComposingStatusEventListener (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hears that a contact is typing (status true) or stopped.
 */
public interface IComposingStatusEventListener extends IInterface {
    void handleIsComposingEvent(String contact, boolean status) throws RemoteException;
}
