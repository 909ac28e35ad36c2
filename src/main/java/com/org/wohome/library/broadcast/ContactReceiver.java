/*
 * Receives the RCS contact PHONEINFO_CHANGED broadcast. When ContactApi knows the changed number,
 * the phone is an RCS user, and PhoneUtils.isExistUserByNumber returns false, it re-announces the
 * phone in-app as EVENT_MESSAGE_NEW_FRIEND_WARN. onReceive filters by action and hands the intent
 * to onContactChanged, which does the checks and the sending; every other action is ignored.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.tools.PhoneUtils;

/**
 * 联系人状态广播接受类
 */
public class ContactReceiver extends BroadcastReceiver {

    protected final String TAG = "WoHome_Contacts";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            DebugLogs.i(TAG, "intent is null ... ");
        }
        String action = intent.getAction();

        DebugLogs.d(TAG, "onReceive: action=" + action);

        if ("com.huawei.rcs.contact.PHONEINFO_CHANGED".equals(action)) {
            onContactChanged(context, intent);
        }
    }

    /**
     * Sends a new friend warning only if the number belongs to a known phone, the phone is an RCS
     * user, and the number is not yet stored locally.
     */
    private void onContactChanged(Context context, Intent intent) {
        if (intent == null) {
            DebugLogs.i(TAG, "onContactChanged -> intent is null ...");
            return;
        }
        Phone phone = (Phone) intent.getSerializableExtra("phone");

        String phonenumber = (phone == null) ? "" : phone.getNumber();
        String phonename = (phone == null) ? "" : phone.getDisplayname();
        String rcsfrom = "";
        SysApi.PhoneUtils.compareUri(phonenumber, rcsfrom);
        Phone searchPhone = ContactApi.getPhone(phonenumber);

        // searchPhone only decides whether this branch runs; the warning carries the Phone from
        // the incoming intent, not the looked-up one.
        if (searchPhone != null && phone.isRcsUser()) {
            if (!PhoneUtils.isExistUserByNumber(context, phonenumber)) {
                Intent intent_warn = new Intent();
                intent_warn.setAction(BroadcastAction.EVENT_MESSAGE_NEW_FRIEND_WARN);
                intent_warn.putExtra(BroadcastAction.PARAM_PHONE, phone);
                // A local broadcast stays inside this app's process, so only receivers registered
                // with LocalBroadcastManager for this action get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent_warn);
            }
        }
    }

}
