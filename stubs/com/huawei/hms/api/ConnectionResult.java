// Stand-in for the push service SDK's ConnectionResult (not in the tree): only the members this project's code calls.
package com.huawei.hms.api;

/**
 * Why a connection to the push service failed, as an error code.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
