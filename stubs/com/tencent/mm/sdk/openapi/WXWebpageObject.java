// Stand-in for the chat-app sharing SDK's WXWebpageObject (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

/**
 * A web page to share, by its URL.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
