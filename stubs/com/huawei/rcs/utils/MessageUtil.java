// Stand-in for the RCS SDK's MessageUtil (not in the tree): only the members this project's code calls.
package com.huawei.rcs.utils;

/**
 * Helpers for message addresses.
 */
public class MessageUtil {

    /**
     * The user part of a URI: "sip:+8613912345678@domain" and "tel:+8613912345678" both give
     * "+8613912345678". A plain number is returned as it is.
     */
    public static String getUriUserPart(String uri) {
        if (uri == null) {
            return null;
        }
        String user = uri;
        int colon = user.indexOf(':');
        if (colon >= 0) {
            user = user.substring(colon + 1);
        }
        int at = user.indexOf('@');
        if (at >= 0) {
            user = user.substring(0, at);
        }
        int semicolon = user.indexOf(';');
        if (semicolon >= 0) {
            user = user.substring(0, semicolon);
        }
        return user;
    }
}
