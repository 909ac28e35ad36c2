package com.org.wohome.library.http;

import java.net.HttpURLConnection;

/**
 * Aliases for the standard HttpURLConnection status codes, under the same names.
 */
public class HttpResponseCode {

    public static final int HTTP_OK = HttpURLConnection.HTTP_OK;// 200
    public static final int HTTP_MOVED_TEMP = HttpURLConnection.HTTP_MOVED_TEMP;// 302
    public static final int HTTP_BAD_REQUEST = HttpURLConnection.HTTP_BAD_REQUEST;// 400
}
