/*
 * Handles contact-sync result broadcasts and reads them by the static operation that setOperation
 * stored before the sync. When a backup succeeds, it records the current time as the upload time.
 * When a restore succeeds, it fetches the synced contacts and adds each one whose number is not
 * already present to the local contact database with a random portrait, then marks the home page
 * for refresh. Failures are only printed.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.nab.NABApi;
import com.huawei.rcs.nab.Nabinfo;
import com.org.wohome.activity.home.Database.Contactcontact;
import com.org.wohome.activity.home.Database.DB_ContactManger;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.library.message.ControlManager;
import com.org.wohome.library.tools.ContactPhotoUtil;
import com.org.wohome.library.tools.PhoneUtils;

import java.util.List;

public class UpLoadContactReceiver extends BroadcastReceiver {
    // 备份
    public static final int OPERATION_BACKUP = 0;
    // 恢复
    public static final int OPERATION_RESTORE = 1;
    private Context context;
    /**
     * Static so it is shared by all instances; whichever instance receives the result sees the
     * value set earlier. At the initial -1, both handlers do nothing.
     */
    private static int operation = -1; // 当前操作状态

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so the handlers can reach the database and the stored settings.
        this.context = context;
        String action = intent.getAction();
        if ("EVENT_CONTACTSYNC_OK".equals(action)) {
            onContactsSyncOK(intent);
        } else if ("EVENT_CONTACTSYNC_FAILED".equals(action)) {
            onContactsSyncFailed(intent);
        }

    }

    private void onContactsSyncOK(Intent intent) {
        if (operation == OPERATION_BACKUP) {
            System.out.println("NAB上传成功");
            ControlManager.setUploadContactTimeState(System.currentTimeMillis(),context);
        } else if (OPERATION_RESTORE == operation) {
            System.out.println("NAB下载成功");
            List<Nabinfo> newNabinfoList = NABApi.getSyncContactData();
            for (int i = 0; i < newNabinfoList.size(); i++) {
                String phnumber = newNabinfoList.get(i).getMobile();
                String name = newNabinfoList.get(i).getName();
                // Contacts whose number already exists are skipped, so repeating a restore does
                // not add duplicates.
                boolean vaules = PhoneUtils.isExistUserByNumber(context, phnumber);
                if (vaules == false) {
                    Contactcontact contact = new Contactcontact(name, phnumber, ContactPhotoUtil.setRandomPortrait());
                    DB_ContactManger.getInstance().add(null, contact);
                    // Set only when at least one new contact was added.
                    HomePageFragment.isrefresh = true;
                }

            }
        }
    }

    private void onContactsSyncFailed(Intent intent) {
        if (operation == OPERATION_BACKUP) {
            System.out.println("NAB上传失败");
        } else if (OPERATION_RESTORE == operation) {
            System.out.println("NAB下载失败");
        }
    }

    /**
     * Call with OPERATION_BACKUP or OPERATION_RESTORE before starting a sync. Any other value
     * makes both success and failure results be ignored.
     */
    public static void setOperation(int ope) {
        operation = ope;
    }

}
