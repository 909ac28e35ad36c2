// Stand-in for the RCS SDK's MeetingParams (not in the tree): only the members this project's code calls.
package com.huawei.rcs.call;

/**
 * Settings of an instant conference, handed through to the call service.
 */
public class MeetingParams {

    public MeetingParams() {
    }
}
