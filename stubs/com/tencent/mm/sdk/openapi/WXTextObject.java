// Stand-in for the chat-app sharing SDK's WXTextObject (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

/**
 * A text to share.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
