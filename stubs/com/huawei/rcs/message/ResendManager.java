// Stand-in for the RCS SDK's ResendManager (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

/**
 * The resend policy: whether failed sends are retried by themselves, and whether their failure is
 * announced.
 */
public class ResendManager {
    private static boolean supAutoResend = false;

    private static boolean supBroadFailure = true;

    public static boolean getSupAutoResend() {
        return supAutoResend;
    }

    public static void setSupAutoResend(boolean value) {
        supAutoResend = value;
    }

    public static boolean getSupBroadFailure() {
        return supBroadFailure;
    }

    public static void setSupBroadFailure(boolean value) {
        supBroadFailure = value;
    }
}
