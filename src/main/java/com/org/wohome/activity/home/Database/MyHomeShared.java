/*
 * Reads and writes two boolean flags, NewFriendWarn and LeakageWarn, through the
 * shared-preferences Collections wrapper, which is constructed with 1 for reads and 2 for writes.
 */
package com.org.wohome.activity.home.Database;

import android.content.Context;

import com.org.wohome.library.Interface.OnCallMissedListener;
import com.org.wohome.library.data.shared_prefs.Collections;
import com.org.wohome.library.manager.CallMissedReceiverManager;

public class MyHomeShared {
	
	public static boolean getNewFriendWarn(Context ctx) {
		Collections sp = new Collections(ctx, 1);
		return sp.readBooleanData("NewFriendWarn");
	}

	public static void setNewFriendWarn(Context ctx, boolean b) {
		Collections sp = new Collections(ctx, 2);
		sp.writeBooleanData("NewFriendWarn", b);
	}

	public static boolean getLeakageWarn(Context ctx) {
		Collections sp = new Collections(ctx, 1);
		return sp.readBooleanData("LeakageWarn");
	}

	/**
	 * The OnCallMissedListener registered with CallMissedReceiverManager is notified only after
	 * the flag is written. With no listener set, the write still happens.
	 */
	public static void setLeakageWarn(Context ctx, boolean b) {
		Collections sp = new Collections(ctx, 2);
		sp.writeBooleanData("LeakageWarn", b);
		OnCallMissedListener listener = CallMissedReceiverManager.getInstance().getListener();
		if(listener != null)
			listener.onCallMissed();
	}

}
