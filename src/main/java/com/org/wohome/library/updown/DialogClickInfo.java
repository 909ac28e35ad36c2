/*
 * Plain holder whose package-private fields DialogClickItem fills with a context, a count and two
 * click listeners.
 */
package com.org.wohome.library.updown;

import android.content.Context;

/**
 * MListener  NListener 点击事件封装类
 *
 */

public class DialogClickInfo {
    Context context;
    int count;
    OnDialogueClickListener mDialogueClickListener; //MListener
    OnDialogueClickListener nDialogueClickListener; //NListener

}
