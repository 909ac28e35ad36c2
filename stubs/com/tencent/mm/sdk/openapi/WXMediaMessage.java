// Stand-in for the chat-app sharing SDK's WXMediaMessage (not in the tree): only the members this project's code calls.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

/**
 * The content of a share: title, description, a thumbnail as bytes and the shared object.
 */
public class WXMediaMessage {

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * Stores the bitmap as PNG bytes in thumbData; the bitmap itself is left as it is. null
     * clears the thumbnail.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumbData = bitmap == null ? null : Util.bmpToByteArray(bitmap, false);
    }

    /**
     * What a share carries: text, a web page or an image.
     */
    public interface IMediaObject {
    }
}
