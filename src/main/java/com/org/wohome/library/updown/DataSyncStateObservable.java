/*
 * An Observable that turns data-sync result Intents into notifications for its observers. OnIntent
 * marks the state changed, returns early for three contact actions, and otherwise logs a failed
 * backup result. upResultCode packs operation type, result and error values into an Intent,
 * notifies observers with it, and then resets the static mcode. mcode is shared by every instance
 * as the backup (0) or restore (1) operation type, and the onDataBack overloads branch on it.
 * Observable delivers a notification only if setChanged was called since the last one, so callers
 * such as SycHandler must call setChanged before upResultCode.
 */
package com.org.wohome.library.updown;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import javax.security.auth.Destroyable;

/**
 * 云端备份文件上传、恢复 状态监听 类
 *
 */
public class DataSyncStateObservable extends Observable implements
        IIntent, Destroyable {
    private static DataSyncStateObservable dataSyncStateObservable;


    /**
     * 接口类型 错误码
     */
    public static int mcode = -255;

    /**
     * Set to true by destroy and returned by isDestroyed; nothing in this class sets it back to
     * false.
     */
    private boolean flag;


    private List deduplicateList(List list) {
        List newList = new ArrayList();
        if (null != list) {
            new HashMap();
        }
        return newList;
    }

    /**
     * 设置备份/恢复操作类型
     *
     *
     * @param code
     *            0 备份 / 1 恢复
     */
    public static synchronized void setCode(int code) {
        // Because the field is static, this changes the operation type seen by every instance;
        // upResultCode and destroy set it back to -255, which matches neither branch of the
        // onDataBack overloads.
        mcode = code;
    }

    /**
     * 成功 被观察者Observable 向UI 发送广播
     *
     * @param operationType
     * @param resultCode
     * @param errorCode
     * @param errorType
     */
    public void upResultCode(int operationType, int resultCode,
                                long errorCode, int errorType) {
        // Observers receive this Intent as the notifyObservers argument and read the four values
        // by these extra keys; errorCode is stored as a long, so a reader needs getLongExtra for
        // it.
        Intent intent = new Intent();
        // 操作类型参数
        intent.putExtra("DATA_SYNC_PARAM_OPEREATION_TYPE", operationType);
        // 操作类型结果
        intent.putExtra("DATA_SYNC_RESULT_CODE", resultCode);
        // 操作类型错误码
        intent.putExtra("DATA_SYNC_PARAM_ERROR_CODE", errorCode);
        // 操作类型错误类型
        intent.putExtra("DATA_SYNC_PARAM_ERROR_TYPE", errorType);

        // 调用观察者 callback方法实现观察者接口
        notifyObservers(intent);
        // 清空errcode 操作类型
        DataSyncStateObservable.setCode(-255);
    }

    // 恢复 上传 恢复 error 失败处理
    private void onDataUploadFailed(long errorCode, int errorType) {
        Log.d("DataSyncStateObservable",
                "DataSync-> onDataUploadFailed, upload abort, errorCode="
                        + errorCode + ", errorType=" + errorType);
    }

    private void onDataRestoreOK(String extendInfo) {
    }

    private void onDataRestoreFailed(long errorCode, int errorType) {
        Log.d("DataSyncStateObservable",
                "DataSync-> onDataRestoreFailed ," + "errorCode=" + errorCode
                        + ", errorType=" + errorType);
    }

    //数据备份成功-->开始数据 通讯录上传
    private void onDataBack() {
        Log.d("DataSyncStateObservable",
                "DataSync-> onDataBackupOK, start NAB upload");
    }

    //通讯录数据备份  失败
    private void onDataBack(int code) {
        // An mcode of 0 is logged as a backup failure and 1 as a restore failure; any other value,
        // including the reset value -255, logs nothing.
        if (DataSyncStateObservable.mcode == 0) {
            Log.d("DataSyncStateObservable", "DataSync-> NAB backup failed. errorCode="
                    + code);
        } else if (1 == DataSyncStateObservable.mcode) {
            Log.d("DataSyncStateObservable",
                    "DataSync-> NAB restore failed, restore abort. errorCode="
                            + code);
        }
    }

    //通讯录数据备份  成功
    private void onDataBack(Intent intent) {
        // Branches on the shared operation type in the same way as the int overload, but logs the
        // success messages.
        if (DataSyncStateObservable.mcode == 0) {
            Log.d("DataSyncStateObservable", "DataSync-> NAB backup success");
        } else if (1 == DataSyncStateObservable.mcode) {
            Log.d("DataSyncStateObservable", " start data restore runnable");
        }
    }

    /**
     * 联系人相关 参数
     *
     * @param intent
     */
    private void onDataSyncResult(Intent intent) {
        // 会话层生成的本次操作请求标识
        long cookie = intent.getLongExtra("PARA_COOKIE", -1);

        // Each getLongExtra here falls back to -1 when the extra is missing, so a logged cookie of
        // -1 means the Intent carried none.
        Log.d("DataSyncStateObservable", "DataSync-> onDataSyncResult, cookie="
                + cookie);
        // 联系人操作 结果返回参数 operate_stateCode
        long flow = intent.getLongExtra("operate_statcode", -1);
        long type = intent.getLongExtra("CONTACT_OPERATE_TYPE", -1);
    }

    @Override
    public void destroy() {
        // Resets the shared operation type before marking this instance destroyed; since mcode is
        // static, this also clears it for any other instance.
        DataSyncStateObservable.setCode(-255);
        flag = true;
    }

    public void startObserve(int operate) {
        Log.d("DataSyncStateObservable", "DataSync-> startObserve, operate="
                + operate);

    }

    @Override
    protected void clearChanged() {
        super.clearChanged();
    }

    @Override
    public boolean isDestroyed() {
        return flag;
    }

    /**
     * Overridden so that classes in this package, such as SycHandler, can call it; Observable's
     * own protected version is reachable only from subclasses and java.util.
     */
    @Override
    protected void setChanged() {
        super.setChanged();
    }

    @Override
    public void OnIntent(Intent intent) {
        // The state is marked changed before any check, so even an ignored action leaves the
        // changed flag set for the next notifyObservers call.
        setChanged();

        String action = intent.getAction();
        int errcd;

        // These three contact actions return without reading any extras.
        if ("EVENT_CONTACTSYNC_OK".equals(action)
                || "EVENT_CONTACTSYNC_FAILED".equals(action)
                || "com.huawei.rcs.contact.EVENT_USERDATA_OPER_RESULT"
                .equals(action)) {
            return;
        } else {
            // A missing extra yields -1 and counts as a failure. The int is widened for the 0L
            // comparison, and any non-zero result is treated as a failure. Only the backup-result
            // action is logged, with error type 20.
            errcd = intent.getIntExtra("DATA_SYNC_PARAM_API_INVOKE_RESULT", -1);
            if (errcd != 0L) {
                if ("DATA_SYNC_ACTION_BACKUP_DATA_RESULT".equals(action)) {
                    onDataUploadFailed(errcd, 20);
                }
            }
        }
    }
}
