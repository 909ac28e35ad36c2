package com.org.wohome.library.http;

import java.net.HttpURLConnection;

/**
 * Numbered aliases for the standard HttpURLConnection status codes.
 */
public class HttpResponseCode {

    public static final int CODE_1 = HttpURLConnection.HTTP_OK;// 200
    public static final int CODE_2 = HttpURLConnection.HTTP_MOVED_TEMP;// 302
    public static final int CODE_3 = HttpURLConnection.HTTP_BAD_REQUEST;// 400
}
