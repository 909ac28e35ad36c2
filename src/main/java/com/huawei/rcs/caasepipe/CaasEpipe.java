/*
 * Wraps native UspEpipe startup and teardown behind a static flag, so repeated init calls start it
 * once and destroy acts only after a successful init.
 */
package com.huawei.rcs.caasepipe;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.usp.UspEpipe;

/**
 * Description : CAAS e-pipe api
 */

public class CaasEpipe {
	public static final int ZFAILED = 1;
	public static final int ZOK = 0;
	private static final String TAG = CaasEpipe.class.getName();
	private static Context mContext = null;
	private static boolean hasInit = false;

	/**
	 * init e-pipe
	 */
	public static int init(Context context) {
		if (!hasInit) {
			SciLog.logApi(TAG, "init");
			mContext = context;
			// On failure hasInit stays false, so a later init call tries UspEpipe.initial again.
			if (UspEpipe.initial() != 0) {
				SciLog.e(TAG, "init fail");
				return ZFAILED;
			}
			hasInit = true;
		}
		return ZOK;
	}

	/**
	 * destroy e-pipe
	 * 
	 */
	public static void destroy() {
		if (hasInit) {
			SciLog.logApi(TAG, "destroy");
			UspEpipe.destroy();
			hasInit = false;
		}
	}
}
