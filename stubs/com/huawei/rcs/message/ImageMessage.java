// Stand-in for the RCS SDK's ImageMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

/**
 * An image message (type 5): the image file, with its preview from FileMessage.
 */
public class ImageMessage extends FileMessage {
    private static final long serialVersionUID = 2301977745318815446L;

    /** the image file's path */
    String image;

    public ImageMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, String image,
            int chatType) {
        super(id, isSender, peer, globalId, dateTime, 5, chatType);
        this.image = image;
    }

    /**
     * The image, decoded from its file: the path given, else the stored file name.
     */
    public Bitmap getImage() {
        return BitmapFactory.decodeFile(TextUtils.isEmpty(image) ? getFileName() : image);
    }
}
