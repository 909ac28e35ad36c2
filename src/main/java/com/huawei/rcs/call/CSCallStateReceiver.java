/*
 * Broadcast receiver that tracks the phone's circuit-switched call state and reports it to
 * SciCall. Outgoing-call broadcasts report digit-only numbers when a SIM is ready. Phone-state
 * broadcasts map ringing, idle and off-hook to notifyCSIncoming, notifyCSIdle and notifyCSOffHook.
 * The flags are static and shared by all instances: isCSCallStateIdle can be read from outside,
 * the incoming flag records that the current call rang in, and the hold flag is set through
 * isCSCallHoldVoip. The off-hook notice is sent when either of the last two is set.
 */
package com.huawei.rcs.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCall;

public class CSCallStateReceiver extends BroadcastReceiver {
    private static final String TAG = "V2OIP";

    private static final String REGEX_CONSTANT_NUMBERS = "[0-9]+";

    /**
     * Static so every receiver instance and outside callers see one shared state without holding
     * an instance.
     */
    private static boolean isCSCallStateIdle = true;
    private static boolean ifMonitorCSCallState = true;

    //标识是否为cs电话来电
    private static boolean isCSCallIncoming = false;
    //标识cs电话是否为VOIP保留
    private static boolean isCSCallHoldVoipFlag = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogApi.d(TAG, "CSCallStateReceiver onReceive: action "
                + intent.getAction() + " ifMonitorCSCallState = "
                + ifMonitorCSCallState);

        // With monitoring off, the broadcast is dropped before any flag changes or SciCall notice.
        if (!ifMonitorCSCallState) {
            return;
        }

        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            LogApi.d(TAG, "CSCallStateReceiver onReceive outgoing numuber: " + number);

            // 电话未插卡不允许拨打电话
            if (!SysApi.PhoneUtils.isSimCardReady(context)) {
                LogApi.d(TAG, "CSCallStateReceiver SimCard is not ready");
                return;
            }

            // matches needs the whole string to be digits, so "+8612345" or "12 34" is not
            // reported and the idle flag stays as it was; a null number is skipped the same way.
            if (number != null && number.matches(REGEX_CONSTANT_NUMBERS)) {
                SciCall.notifyCSOutgoing(number);
                isCSCallStateIdle = false;
            }
        } else {
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            LogApi.d(TAG, "CSCallStateReceiver onReceive: cscall state " + callState + " number = " + number);

            // The incoming flag is set even when the number is empty, so a later off-hook still
            // notifies; only notifyCSIncoming needs the number.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState)) {
                isCSCallStateIdle = false;
                LogApi.d(TAG, "CSCallStateReceiver in isCSCallIncoming set isCSCallIncoming true");
                isCSCallIncoming = true;
                if (!TextUtils.isEmpty(number)) {
                    SciCall.notifyCSIncoming(number);
                }

            }
            // Idle clears the incoming flag, so after this the off-hook of an outgoing call
            // depends on the hold flag alone.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
                isCSCallStateIdle = true;
                LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_IDLE set isCSCallIncoming false");
                isCSCallIncoming = false;
                SciCall.notifyCSIdle();
            }
            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
                isCSCallStateIdle = false;
                LogApi.d(TAG, "CSCallStateReceiver in EXTRA_STATE_OFFHOOK isCSCallIncoming = "
                        + isCSCallIncoming
                        + ", isCSCallHoldVoipFlag = " + isCSCallHoldVoipFlag);
                // Example: an outgoing call answered while isCSCallHoldVoipFlag is false has
                // isCSCallIncoming false, so notifyCSOffHook is skipped.
                if (isCSCallHoldVoipFlag == true || CSCallStateReceiver.isCSCallIncoming == true) {
                    SciCall.notifyCSOffHook();
                }
            }
        }

        LogApi.d(TAG, "CSCallStateReceiver isCSCallIncoming = " + isCSCallIncoming);
        LogApi.d(TAG, "CSCallStateReceiver isCSCallStateIdle = " + isCSCallStateIdle);
    }

    public static boolean isCSCallStateIdle() {
        return isCSCallStateIdle;
    }

    /**
     * Description:   设置VOIP电话是否被hold，未被hold时CS电话接通即通知客户端
     */
    public static void isCSCallHoldVoip(boolean isVoipHold) {
        LogApi.d(TAG, "isCSCallHoldVoip set isCSCallHoldVoipFlag = " + isVoipHold);
        isCSCallHoldVoipFlag = isVoipHold;
    }

    protected static boolean ifMonitorCSCallState() {
        return ifMonitorCSCallState;
    }

    /**
     * Protected, so only this package or subclasses can switch it; false makes onReceive return at
     * once for every broadcast.
     */
    protected static void setMonitorCSCallState(boolean monitorCSCallState) {
        ifMonitorCSCallState = monitorCSCallState;
    }
}
