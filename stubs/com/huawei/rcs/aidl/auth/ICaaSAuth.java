// Stand-in for the RCS SDK's ICaaSAuth AIDL interface (not in the tree): only the members this project's code calls.
package com.huawei.rcs.aidl.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The authorisation service offered to other apps through binding.
 */
public interface ICaaSAuth extends IInterface {

    void registerCallback(String appKey, ICaaSAuthCallback cb) throws RemoteException;

    void unregisterCallback(String appKey, ICaaSAuthCallback cb) throws RemoteException;

    void getApplicationAuth(String appPackageName, String appName, String appUserId, String appKey)
            throws RemoteException;

    void getApplicationAuthWithParams(String appPackageName, String appName, String appUserId, String appKey,
            Bundle bundle) throws RemoteException;

    /**
     * The service side: a Binder that is its own interface, for clients in the same process.
     */
    abstract class Stub extends Binder implements ICaaSAuth {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
