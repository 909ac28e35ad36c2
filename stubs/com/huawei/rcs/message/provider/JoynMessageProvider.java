// Stand-in for the RCS SDK's JoynMessageProvider (not in the tree): a second authority over the message database of MessageProvider.
package com.huawei.rcs.message.provider;

import android.net.Uri;

/**
 * Serves the same database and URI paths as MessageProvider under its own authority.
 */
public class JoynMessageProvider extends MessageProvider {
    public static String AUTHORITY = "com.huawei.rcs.joynmessage";

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static void setAuth(String auth) {
        AUTHORITY = auth;
        CONTENT_URI = Uri.parse("content://" + auth);
    }
}
