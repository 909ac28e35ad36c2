// Stand-in for the chat-app sharing SDK's WXImageObject (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

/**
 * An image to share, by its file path.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
