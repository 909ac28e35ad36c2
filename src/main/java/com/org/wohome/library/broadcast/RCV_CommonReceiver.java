/*
 * Passes every received broadcast intent, unchanged, to the single XSEventNty callback set through
 * setEventNty. With no callback set, it only logs.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.org.wohome.library.Interface.XSEventNty;
import com.org.wohome.library.logs.DebugLogs;

public class RCV_CommonReceiver extends BroadcastReceiver {

    private static final String TAG ="MessageReceiverObservable";

    private XSEventNty eventNty = null;



    @Override
    public void onReceive(Context mContext, Intent intent) {
        DebugLogs.d(TAG, "onReceive()...");
        if (eventNty != null) {
            eventNty.onXSEvent(intent);
        }

    }

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public void setEventNty(XSEventNty mXSEventNty) {
        eventNty = mXSEventNty;
    }



}
