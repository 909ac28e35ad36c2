package com.org.wohome.library.updown;

import android.content.Context;

/**
 * 点击事件执行类
 *
 */
public class DialogClickItem {
    private final DialogClickInfo dialogClickInfo = new DialogClickInfo();
    private int count;

    public DialogClickItem(Context context, int count) {
        dialogClickInfo.context = context;
        this.count = count;
    }

    /**
     * Stores count on this item and its info and returns this item.
     * The returned item keeps the listeners set here.
     */
    public DialogClickItem getNListener(int count) {
        dialogClickInfo.count = count;
        this.count = count;
        return this;
    }

    public DialogClickItem getNListener(OnDialogueClickListener lisenter) {
        dialogClickInfo.nDialogueClickListener = lisenter;
        return this;
    }

    /**
     * 清空点击事件
     */
    public void setNnullListener() {
        // Clears both listeners and marks count as -1 on this item's shared info.
        dialogClickInfo.count = -1;
        dialogClickInfo.nDialogueClickListener = null;
        dialogClickInfo.mDialogueClickListener = null;
    }

    /**
     * 设置点击事件
     */
    public DialogClickItem getMListener(OnDialogueClickListener lisenter) {
        dialogClickInfo.mDialogueClickListener = lisenter;
        return this;
    }

}
