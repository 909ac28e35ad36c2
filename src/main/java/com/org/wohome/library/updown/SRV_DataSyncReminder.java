/*
 * An unbound service tied to the reminder alarm. onStartCommand builds an Intent aimed at
 * RCV_DataSyncReminder and returns the base Service result. onDestroy rebuilds a matching
 * broadcast PendingIntent and cancels any alarm scheduled with it through AlarmManager.
 */
package com.org.wohome.library.updown;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class SRV_DataSyncReminder extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlarmManager alarm = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, RCV_DataSyncReminder.class);
        intent.setAction("");
        // AlarmManager.cancel removes alarms whose PendingIntent matches this one, which needs the
        // same target class, action and request code that were used when the alarm was scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                1608241930, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pendingIntent);
        Log.d("SRV_DataSyncRemind", "DataSync-> onDestroy: cancel reminder");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service; in that case
        // START_STICKY_COMPATIBILITY is returned without building the reminder intent.
        if (intent == null) {
            return Service.START_STICKY_COMPATIBILITY;
        }

        Intent openEvent = new Intent(this, RCV_DataSyncReminder.class);
        openEvent.setAction("");
        Log.d("SRV_DataSyncRemind", "DataSync-> onStartCommand: start reminder");

        // The base Service returns START_STICKY, or START_STICKY_COMPATIBILITY for very old
        // targets, so the system may restart the service with the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }
}
