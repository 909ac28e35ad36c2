/*
 * Receives SDK login broadcasts. The OMP self-open message is only logged. A login status change
 * is copied from the intent extras into a LoginStatus, written to the debug log and to LogUtil's
 * log, and then handed to the LoginManager singleton's loginResult, which is how the status
 * reaches the rest of the app.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.org.wohome.library.data.entity.LoginStatus;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogUtil;

/**
 * 登陆,注册广播接受类
 * 
 */
public class LoginReceiver extends BroadcastReceiver {

    protected final String TAG = "WoHome_RegisterAndLogin";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            DebugLogs.i(TAG, "intent is null ... ");
        }
        String action = intent.getAction();

        DebugLogs.d(TAG, "onReceive: action=" + action);

        if ("com.huawei.rcs.caasomp.CaasOmp.BROADCAST_OMP_SELFOPEN_MSG".equals(action)) {
            onOmpSelfopenMessage(intent);
        } else if ("com.huawei.rcs.login.STATUS_CHANGED".equals(action)) {
            onLoginStatusChanged(intent);
        }
    }

    /**
     * 处理OMP自开通消息
     * 
     * @param intent
     */
    private void onOmpSelfopenMessage(Intent intent) {
        String MsgBody = intent.getStringExtra("message_body");

        // An absent result_code or business_type reads as 0.
        int RetCode = intent.getIntExtra("result_code", 0);

        int BusiType = intent.getIntExtra("business_type", 0);

        DebugLogs.d(TAG, "ompSelfopenMessageReceiver -> BusiType = " + BusiType + "  RetCode = "
                + RetCode + "  MsgBody = " + MsgBody);
    }

    /**
     * 处理登陆状态改变信息
     */
    private void onLoginStatusChanged(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Missing numeric extras default to -1 and a missing errordescription defaults to an empty
        // string; for example, an intent carrying only new_status=2 yields newStatus 2 with err,
        // oldStatus, serverType, errParam and subErrPara all -1.
        LoginStatus status = new LoginStatus();
        status.setErr(bundle.getInt("reason", -1));
        status.setOldStatus(bundle.getInt("old_status", -1));
        status.setNewStatus(bundle.getInt("new_status", -1));
        status.setServerType(bundle.getInt("servertype", -1));
        status.setErrParam(bundle.getInt("detailreason", -1));
        status.setErrDesc(bundle.getString("errordescription", ""));
        status.setSubErrPara(bundle.getInt("suberrorcode", -1));
        DebugLogs.d(TAG, "LoginStatusChangedReceiver -> " + status.toString());
        LogUtil.saveToLog("SDK->UI", "登录状态的改变", status.toString());

        // Logging happens first, so the status is recorded before LoginManager acts on it.
        LoginManager.getInstance().loginResult(status);
    }
}
