/*
 * Builds the authorization header map for requests that need the token.
 */
package com.org.wohome.library.http;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求头
 */
public class HttpRequestHeader {

	public static final String HEADER_AUTHORIZATION = "Authorization";

	/**
	 * 带令牌的认证请求头：{"Authorization": token}；没有令牌时为空
	 */
	public static Map<String, String> getAuthHeader(String token) {
		// A fresh map is made on each call, so a caller may add headers without touching another
		// caller's map.
		Map<String, String> header = new HashMap<String, String>();
		if (token != null && token.length() > 0) {
			header.put(HEADER_AUTHORIZATION, token);
		}
		return header;
	}
}
