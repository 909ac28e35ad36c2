// Stand-in for the push service SDK's HuaweiApiAvailability (not in the tree): only the members this project's code calls.
package com.huawei.hms.api;

/**
 * Availability of the push service on the device; the project only implements its update
 * listener.
 */
public class HuaweiApiAvailability {

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }
}
