package com.org.wohome.library.tools;

import android.text.TextUtils;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * 是否http请求
     * @param url
     * @return
     */
    public static boolean isHttpUrl(String url){
        String str1 = "http://";
        String str2 = "https://";
        if(!TextUtils.isEmpty(url) && (url.indexOf(str1) != -1 || url.indexOf(str2) != -1))
            return true;
        
        return false;
    }
}
