/*
 * Normalizes a BSSID-style string: one pair of enclosing quotes is removed and single-character
 * colon fields get a leading 0, so "\"a:1b:c\"" becomes "0a:1b:0c"; null or empty gives "".
 */
package com.iflytek.util;

import android.text.TextUtils;

public class Tools {
	public static String convertToUnQuotedBssid(String src) {
		String bssid = "";
		
		if (TextUtils.isEmpty(src)) {
			bssid = "";
		} else {
			int lastIndex = src.length() - 1;
			bssid = src;
			
			// A single-character input has lastIndex 0 and is kept as is.
			if (lastIndex > 0 && src.charAt(0) == '"' && src.charAt(lastIndex) == '"') {
				bssid = src.substring(1, lastIndex);
			}
			
			String [] arrays = bssid.split(":");
			StringBuffer buff = new StringBuffer();
			boolean isFirst = true;
			
			for (String str : arrays) {
				String tmp = str;
				if (tmp.length() == 1) {
					tmp = "0" + tmp;
				}
				
				if (!isFirst) {
					tmp = ":" + tmp;
				} else {
					isFirst = false;
				}
				
				buff.append(tmp);
			}
			
			bssid = buff.toString();
		}
		
		return bssid;
	}
}
