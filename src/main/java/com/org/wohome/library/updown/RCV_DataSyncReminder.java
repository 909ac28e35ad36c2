/*
 * A broadcast receiver for data-sync reminder broadcasts. onReceive only logs, and picks its
 * message from the incoming action. showBackupReminder asks the DialogManager singleton for the
 * most recently added listener. When one exists, it passes the backup-reminder action and an
 * Intent with title and message extras to that listener's showDialog.
 */
package com.org.wohome.library.updown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class RCV_DataSyncReminder extends BroadcastReceiver {

    /**
     * Shows the backup reminder through the most recently added dialog listener, with empty title
     * and message. It does nothing when no listener is registered.
     */
    private void showBackupReminder(Context context) {
        DialogManager dialogManager = DialogManager.getInstance();
        IDialogManagerInterface dialogManagerService = dialogManager
                .getLastListener();
        if (null != dialogManagerService) {
            Intent intent = new Intent();
            intent.putExtra(IDialogManagerInterface.DIALOG_TITLE, "");
            intent.putExtra(IDialogManagerInterface.DIALOG_MESSAGE, "");
            dialogManagerService.showDialog(
                    "com.huawei.rcs.modules.more.data_sync_backup_reminder",
                    intent);
        }
    }

    /**
     * A non-static inner Handler built with the no-argument Handler constructor binds to the
     * creating thread's Looper, so it must be constructed on a thread that has one.
     */
    class mhandler extends Handler {
        final RCV_DataSyncReminder outerReceiver;

        mhandler(RCV_DataSyncReminder dataSyncReminder) {
            this.outerReceiver = dataSyncReminder;
        }

        public void handleMessage(Message msg) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RCV_DataSyncReminder",
                "DataSync-> onReceive: receive data sync remind");
        String action = intent.getAction();
        // Calling equals on the literal keeps a null action from throwing; a null action takes the
        // else branch.
        if ("".equals(action)) {
            Log.d("RCV_DataSyncReminder",
                    "DataSync-> onReceive: remind switcher is closed, ignore remind broadcast");
        } else {
            Log.d("RCV_DataSyncReminder", "DataSync-> action not equal");
        }

    }

}
