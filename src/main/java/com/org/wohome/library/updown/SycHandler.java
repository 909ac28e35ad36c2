/*
 * A Handler bound to one DataSyncStateObservable. For the one message code it recognises, it marks
 * the observable changed and publishes result 408 for the current shared operation type, with zero
 * error values. Other codes are ignored.
 */
package com.org.wohome.library.updown;

import android.os.Handler;
import android.os.Message;

public class SycHandler extends Handler {
    final DataSyncStateObservable dataSyncStateObservable;

    SycHandler(DataSyncStateObservable dataSyncStateObservable) {
        this.dataSyncStateObservable = dataSyncStateObservable;
    }

    public void handleMessage(Message message) {

        switch (message.what) {
            case 1608251959:
                // Must come before upResultCode, because Observable.notifyObservers inside it
                // delivers nothing unless the changed flag is set; upResultCode then resets the
                // shared mcode.
                dataSyncStateObservable.setChanged();

                dataSyncStateObservable.upResultCode(
                        DataSyncStateObservable.mcode, 408,
                        0L, 0);

                break;
            default:
                break;
        }
    }
}
