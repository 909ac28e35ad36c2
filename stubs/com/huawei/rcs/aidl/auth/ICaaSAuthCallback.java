// Stand-in for the RCS SDK's ICaaSAuthCallback AIDL interface (not in the tree): only the members this project's code calls.
package com.huawei.rcs.aidl.auth;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound client gets back from the authorisation service.
 */
public interface ICaaSAuthCallback extends IInterface {

    void handleEvent(String event, Bundle bundle, String appKey) throws RemoteException;
}
