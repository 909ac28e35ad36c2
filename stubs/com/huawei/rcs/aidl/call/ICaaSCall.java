// Stand-in for the RCS SDK's ICaaSCall AIDL interface (not in the tree): only the members this project's code calls.
package com.huawei.rcs.aidl.call;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

/**
 * The call service offered to other apps through binding.
 */
public interface ICaaSCall extends IInterface {

    void registerCallback(String appKey, ICaaSCallCallback cb) throws RemoteException;

    void unregisterCallback(String appKey, ICaaSCallCallback cb) throws RemoteException;

    void initiateVideoCall(String number, String appUserId, String appKey) throws RemoteException;

    void accept(long sessionId, int callType, String appUserId, String appKey) throws RemoteException;

    void terminate(long sessionId) throws RemoteException;

    void createLocalPreviewSurface(Surface localSurface) throws RemoteException;

    void openLocalView() throws RemoteException;

    void closeLocalView() throws RemoteException;

    void createLocalVideoSurface(Surface localSurface) throws RemoteException;

    void createRemoteVideoSurface(Surface remoteSurface) throws RemoteException;

    void showVideoWindow(long sessionId) throws RemoteException;

    void setRegion(int type, int left, int top, int width, int height, int layer) throws RemoteException;

    void setVisible(int type, boolean visible) throws RemoteException;

    /**
     * The service side: a Binder that is its own interface, for clients in the same process.
     */
    abstract class Stub extends Binder implements ICaaSCall {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
