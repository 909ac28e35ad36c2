// Stand-in for the chat-app sharing SDK's WXAPIFactory (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the app's handle to the chat app.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI(context, appId);
    }
}
