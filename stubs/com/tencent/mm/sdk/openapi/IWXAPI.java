// Stand-in for the chat-app sharing SDK's IWXAPI (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's handle to the chat app. The chat app is not installed on this host: registering
 * works, isWXAppInstalled() is false, and sendReq() keeps the request but cannot deliver it, so
 * it returns false.
 */
public class IWXAPI {

    private final String mAppId;

    private boolean mRegistered;

    private final List<SendMessageToWX.Req> mSentRequests = new ArrayList<SendMessageToWX.Req>();

    IWXAPI(Context context, String appId) {
        mAppId = appId;
    }

    public boolean registerApp(String appId) {
        mRegistered = appId != null && appId.equals(mAppId);
        return mRegistered;
    }

    public boolean isWXAppInstalled() {
        return false;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        mSentRequests.add(req);
        return false;
    }

    /**
     * The requests given to sendReq, oldest first.
     */
    public List<SendMessageToWX.Req> getSentRequests() {
        return Collections.unmodifiableList(mSentRequests);
    }
}
