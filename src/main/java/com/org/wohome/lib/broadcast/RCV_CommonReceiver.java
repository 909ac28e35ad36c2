/*
 * Forwards every received intent, unchanged, to the XSEventNty set through setEventNty. Intents
 * that arrive while no listener is set are logged and dropped.
 */
package com.org.wohome.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.org.wohome.lib.Interface.XSEventNty;
import com.org.wohome.lib.logs.DebugLogs;

public class RCV_CommonReceiver extends BroadcastReceiver {

	private static final String TAG = "MessageReceiverObservable";
	private XSEventNty eventNty = null;
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		DebugLogs.d(TAG, "onReceive()...");

		
		if (eventNty != null)
		{
			eventNty.onXSEvent(intent);
		}
	}
	
	public void setEventNty(final XSEventNty mXSEventNty)
	{
		this.eventNty = mXSEventNty;
	}

}
