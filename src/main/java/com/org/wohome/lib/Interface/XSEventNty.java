package com.org.wohome.lib.Interface;

import android.content.Intent;

/**
 * rcs接口的最上层的接口回调
 *
 */
public interface XSEventNty {
    /**
     * 专门处理接口的回调层
     */
    public void onXSEvent(Intent intent);
}
