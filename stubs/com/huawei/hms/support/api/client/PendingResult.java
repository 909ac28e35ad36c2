// Stand-in for the push service SDK's PendingResult (not in the tree): only the members this project's code calls.
package com.huawei.hms.support.api.client;

/**
 * The result of a request to the push service. The result is known when the request is made, so
 * a callback set here hears it at once.
 */
public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
