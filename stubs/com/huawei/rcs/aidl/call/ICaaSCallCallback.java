// Stand-in for the RCS SDK's ICaaSCallCallback AIDL interface (not in the tree): only the members this project's code calls.
package com.huawei.rcs.aidl.call;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a bound client gets back from the call service.
 */
public interface ICaaSCallCallback extends IInterface {

    void handleEvent(String event, Bundle bundle, String appKey) throws RemoteException;
}
