/*
 * Constants for the update service: a base server address and a request path.
 */
package com.org.wohome.library.updata;

public class URLManger {
	public static final String HTTP_URL = "http://203.0.113.16:8080/";
	public static final String UPDATE = "ottKDTS/wjsxClientModify.action";
}
