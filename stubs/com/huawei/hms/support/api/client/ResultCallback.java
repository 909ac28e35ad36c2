// Stand-in for the push service SDK's ResultCallback (not in the tree): only the members this project's code calls.
package com.huawei.hms.support.api.client;

/**
 * Receives the result of a pending request.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
