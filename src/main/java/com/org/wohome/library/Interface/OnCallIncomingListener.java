/*
 * Callback that hands an incoming call's CallSession to whoever registers for it.
 */
package com.org.wohome.library.Interface;

import com.huawei.rcs.call.CallSession;

public interface OnCallIncomingListener {
	void onCallIncoming(CallSession call);
}
