package com.org.wohome.library.tools;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流工具类
 */
public class CloseUtils {

	/**
	 * Closes the stream; null is skipped and a failure to close is only printed.
	 */
	public static void closeable(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
