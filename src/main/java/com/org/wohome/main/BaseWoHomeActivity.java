/*
 * Base screen for the app that turns SDK and app broadcasts into screen updates. onCreate
 * registers five local receivers, for network, login status, presence, phone info and missed
 * calls, and onDestroy removes the same five. The receivers post UI messages through
 * sendUiMessage, which calls handleUiMessage directly on the same thread. handleUiMessage then
 * rebroadcasts a status to the visible fragment, opens a dialog or shows a toast. The message
 * status receivers map SDK file and text states to app broadcasts such as
 * EVENT_MESSAGE_SEND_STATUS and EVENT_MESSAGE_NEW_REFRESH. isForceLogout, set by the login
 * receiver, gates the foreground bookkeeping that onResume and onStop do through MyApplication and
 * SysApi.
 */
package com.org.wohome.main;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.InputMethodManager;

import com.huawei.rcs.contact.Contact;
import com.huawei.rcs.contact.ContactApi;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.TextMessage;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.activity.home.Database.MissedCallsDBManager;
import com.org.wohome.activity.home.Database.MyHomeShared;
import com.org.wohome.activity.home.Database.NewFriendDBManager;
import com.org.wohome.activity.home.HomePageFragment;
import com.org.wohome.activity.message.MessagePageFragment;
import com.org.wohome.activity.my.MyPageFragment;
import com.org.wohome.library.data.entity.SystemVersion;
import com.org.wohome.library.logic.LoginManager;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.library.message.TextMessageManager;
import com.org.wohome.library.tools.GroundUtils;
import com.org.wohome.library.tools.StringUtils;

import java.util.List;

/**
 * UI界面基类,处理全局广播消息和UI消息
 */
public class BaseWoHomeActivity extends BaseActivity {
    /**
     * 默认日志TAG
     */
    private static final String TAG = "BaseWoHomeActivity";

    /**
     * 当前应用版本对象
     */
    public static SystemVersion versionLive = null;

    /**
     * Android系统通知栏管理器
     */
    private NotificationManager notiManager;

    /**
     * 界面等待Loading对话框
     */
    private Dialog loadingDialog = null;

    /**
     * 是否强制登出标示
     */
    private boolean isForceLogout = false;

    /**
     * handleUiMessage matches this what code by calling LoginManager's LogoutConfig and then
     * opening the offline dialog; the message carries no args and no object.
     */
    protected static final int MSG_UI_FORCED_OFFLINE_RELOGIN_VIEW = 0x0101;

    /**
     * 主界面在线状态消息提示
     */
    protected static final int MSG_UI_NOW_LOGIN_STATUS_VIEW = 0x0102;
    /**
     * For this code arg1 selects the toast text: 0 means msg.obj holds the String to show, and any
     * other value is taken as a string resource id, as GrpMsgStatusChangedReceiver passes
     * R.string.topbox_msg_send_failed.
     */
    protected static final int MSG_UI_TOAST_HINT_VIEW = 0x0103;
    protected static final int MSG_UI_SHOW_UPDATE_FAIL_DLG = 0x0203;

    /**
     * 网络状态接收广播
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to false, so an intent without either flag counts as no
            // network. The hint, with status type 0, is sent only when both flags are false;
            // regaining a connection sends nothing here.
            boolean isWifi = intent.getBooleanExtra("wifiState", false);
            boolean isMobile = intent.getBooleanExtra("mobileState", false);
            if (!(isWifi || isMobile)) {
                sendUiMessage(MSG_UI_NOW_LOGIN_STATUS_VIEW, 0, 0,
                        getString(R.string.status_network_unavailable_hint));
            }
        }
    };

    /**
     * 登录状态改变广播
     */
    private BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The -1 defaults match no case below, so an intent without new_status falls to
            // default and changes nothing.
            int old_status = intent.getIntExtra("old_status", -1);
            int new_status = intent.getIntExtra("new_status", -1);
            int reason = intent.getIntExtra("reason", -1);
            DebugLogs.d(TAG, "LoginStatusChangedReceiver -> " + old_status + " ====== " + new_status + " ===== "
                    + reason);

            // Each case that posts a hint puts a status type in arg1: 1 connected, 2 disconnected,
            // 3 connecting (networkChangeReceiver uses 0). handleUiMessage forwards arg1 as
            // statusType.
            switch (new_status) {
                // Idle and connect-failed only clear the login flag and post no hint to the
                // screen.
                case LoginManager.STATUS_IDLE:
                case LoginManager.STATUS_CONNECT_FAILED:
                    LoginManager.getInstance().setLogin(false);
                    break;

                case LoginManager.STATUS_LOGIN: // 登录成功
                    // Clearing the flag lets onResume mark the app active and clear notifications
                    // again.
                    isForceLogout = false;
                    sendUiMessage(MSG_UI_NOW_LOGIN_STATUS_VIEW, 1, 0, getString(R.string.status_connected_hint));

                    // 设置用户登录状态
                    LoginManager.getInstance().setLogin(true);
                    break;

                case LoginManager.STATUS_LOGOUT: // 登出完成
                    // Reason 5 marks a forced logout. isForceLogout then stays true until the next
                    // status 1, and onResume skips its work until then.
                    if (reason == LoginManager.REASON_FORCED_LOGOUT) {
                        isForceLogout = true;
                        // For a forced logout only the relogin view is posted, so no disconnected
                        // status hint is shown in that case.
                        sendUiMessage(MSG_UI_FORCED_OFFLINE_RELOGIN_VIEW, 0, 0, null); // 强制下线
                    } else {
                        sendUiMessage(MSG_UI_NOW_LOGIN_STATUS_VIEW, 2, 0,
                                getString(R.string.status_disconnected_hint));
                    }

                    // 设置用户登录状态
                    LoginManager.getInstance().setLogin(false);
                    break;

                case LoginManager.STATUS_CONNECTING: // 登录开始
                    // Only reason 10 posts the connecting hint; with any other reason the UI stays
                    // unchanged while connecting.
                    if (reason == 10) {
                        sendUiMessage(MSG_UI_NOW_LOGIN_STATUS_VIEW, 3, 0,
                                getString(R.string.status_connecting_hint));
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 接收消息状态改变通知广播
     */
    protected BroadcastReceiver GrpMsgStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            DebugLogs.i(TAG, "GrpMsgStatusChangedReceiver ...");
            if (intent == null) {
                DebugLogs.i(TAG, "GrpMsgStatusChangedReceiver ==>> intent is null");
                return;
            }

            // 状态改变的消息
            Message msg = (Message) intent.getSerializableExtra("message");
            if (msg == null) {
                DebugLogs.i(TAG, "GrpMsgStatusChangedReceiver ==>> message is null");
                return;
            }

            // Image and video messages are both handled as a FileMessage. Any other non-text
            // message type matches neither branch and is ignored.
            if (msg instanceof ImageMessage || msg instanceof VideoMessage) {
                final FileMessage fileMsg = (FileMessage) msg;

                // The sender check comes first, so a sent file with status 64 is reported here as
                // a send result and never reaches the receive branch below. The raw status (16 or
                // 64) is forwarded as PARAM_MESSAGE.
                if (msg.isSender()
                        && (msg.getStatus() == 16
                        || msg.getStatus() == 64)) { // 发送结果
                    DebugLogs.d(TAG, "GrpMsgStatusChangedReceiver SEND ==>> " + msg.getStatus());

                    Intent intent_Broadcast = new Intent();
                    intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
                    intent_Broadcast.putExtra("PARAM_MESSAGE", msg.getStatus());
                    LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_Broadcast);

                } else if (msg.getStatus() == 4 // 接收成功
                        || msg.getStatus() == 64) { // 接收失败
                    DebugLogs.d(TAG, "GrpMsgStatusChangedReceiver RECV ==>> " + msg.getStatus());
                    // The receive branch is not gated by isSender, so status 4 lands here for
                    // either side. Status 4 refreshes the message list and forces the progress to
                    // 100; status 64 forces -1, the value the progress log marks as failure.
                    switch (msg.getStatus()) {
                        case 4:
                            MessageManager.getInstance().getMessageList(); // 重新获取一次数据
                            setFileMessageProgress(fileMsg, 100);
                            break;

                        case 64:
                            setFileMessageProgress(fileMsg, -1);
                            break;

                        default:
                            break;
                    }

                } else if (fileMsg.getStatus() == 32 // 文件传输中
                        || msg.getStatus() == 8) {

                    // Status 32 is split by direction. For the sender the percentage only goes to
                    // the log: 512 of 2048 bytes gives 512*100/2048 = 25, logged as "25%". The
                    // screen is told through PARAM_MESSAGE 0. For the receiver,
                    // setFileMessageProgress is passed 0 and derives the same figure from the
                    // sizes.
                    if (fileMsg.getStatus() == 32) {
                        DebugLogs.d(TAG, "GrpMsgStatusChangedReceiver PROGRESSING ==>> " + msg.getStatus());

                        if (fileMsg.isSender()) {

                            // The 100L literal makes the product long arithmetic, so current size
                            // times 100 is never computed in int.
                            String percentage = (fileMsg.getFileCurSize() * 100L / fileMsg.getFileTotalSize()) + "%";
                            DebugLogs.d(TAG, "GrpMsgStatusChangedReceiver percentage==>> " + percentage);
                            MessageManager.getInstance().getMessageList();
                            Intent intent_Broadcast = new Intent();
                            intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
                            intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
                            LocalBroadcastManager.getInstance(BaseWoHomeActivity.this)
                                    .sendBroadcast(intent_Broadcast);
                        } else {
                            setFileMessageProgress(fileMsg, 0);
                        }

                    } else if (fileMsg.getStatus() == 8) { // 文件接收回执
                        // Status 8 is only logged; no broadcast or progress update follows.
                        DebugLogs.d(TAG, "GrpMsgStatusChangedReceiver delivery ==>> " + msg.getStatus());
                    }

                }

            } else if (msg instanceof TextMessage) {
                DebugLogs.d(TAG, "GrpMsgStatusChangedReceiver TextMessage ==>> " + msg.getStatus());

                // A text message is surfaced only when its send fails, as a toast. arg1 carries
                // the string resource id, so handleUiMessage takes its resource branch.
                if (msg.getStatus() == 64) { // 发送失败
                    sendUiMessage(MSG_UI_TOAST_HINT_VIEW, R.string.topbox_msg_send_failed, 0, null);
                }
            }
        }
    };

    /**
     * 接收消息进度变化广播
     */
    private BroadcastReceiver MsgProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            DebugLogs.i(TAG, "MsgProgressReceiver ...");
            if (intent == null) {
                DebugLogs.i(TAG, "MsgProgressReceiver ==>> intent is null ...");
                return;
            }

            // 状态改变的消息
            Message msg = (Message) intent.getSerializableExtra("message");
            if (msg == null) {
                DebugLogs.i(TAG, "MsgProgressReceiver ==>> Message is null ...");
                return;
            }

            // Only receive-side progress of an image or video in status 32 is acted on; sender
            // progress and every other status are dropped here.
            if (msg instanceof ImageMessage || msg instanceof VideoMessage) {
                final FileMessage fileMsg = (FileMessage) msg;
                if (fileMsg.getStatus() == 32) { // 文件传输中
                    if (!fileMsg.isSender()) { // 接收方
                        setFileMessageProgress(fileMsg, 0);
                    }
                }
            }
        }
    };

    /**
     * 接收消息发送失败广播
     */
    private BroadcastReceiver MsgSendFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent == null) {
                DebugLogs.i(TAG, "MsgSendFailReceiver ==>> intent is null ...");
                return;
            }
            Intent intent_Broadcast = new Intent();
            intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");

            // Error types 1, 6 and 7 are copied into PARAM_MESSAGE unchanged. Any other value,
            // including -1 when the extra is missing, still sends EVENT_MESSAGE_SEND_STATUS, but
            // without PARAM_MESSAGE.
            int errorType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
            DebugLogs.i(TAG, "MsgSendFailReceiver ==>> errorType --- " + errorType);
            switch (errorType) {
                case 1:
                    intent_Broadcast.putExtra("PARAM_MESSAGE", 1);
                break;

                case 6:
                    intent_Broadcast.putExtra("PARAM_MESSAGE", 6);
                break;

                case 7:
                    intent_Broadcast.putExtra("PARAM_MESSAGE", 7);
                break;

                default:
                    break;
            }
            LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_Broadcast);
        }
    };

    /**
     * 接收新消息广播
     */
    private BroadcastReceiver MsgIncomingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                DebugLogs.i(TAG, "MsgIncomingReceiver -> intent is null ...");
                return;
            }
            Message msg = (Message) intent.getSerializableExtra("message");
            if (msg == null) {
                DebugLogs.i(TAG, "MsgIncomingReceiver ==>> message is null ...");
                return;
            }

            // Image and video refresh the message list and ask for a screen refresh with menu id
            // 0, the same id setFileMessageProgress uses. Text is handed to TextMessageManager,
            // and other message types are ignored.
            if (msg instanceof ImageMessage || msg instanceof VideoMessage) {
                MessageManager.getInstance().getMessageList(); // 重新获取一次数据

                Intent intent_Broadcast = new Intent();
                intent_Broadcast.setAction("EVENT_MESSAGE_NEW_REFRESH");
                intent_Broadcast.putExtra("PARAM_MESSAGE_MENUID", 0);
                LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_Broadcast);

            } else if (msg instanceof TextMessage) {
                TextMessageManager.getInstance(MyApplication.getAppContext()).onMessageIncoming((TextMessage) msg);
            }
        }
    };

    /**
     * 接收到好友的PRESENCE信息变化通知广播
     */
    private BroadcastReceiver mPresenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The changed phone arrives in the "phone" extra; registerReceiverLocalBroadcast ties
            // this receiver to the PHONEINFO_CHANGED action.
            Phone phone = (Phone) intent.getSerializableExtra("phone");

            String mDisplayname = phone.getDisplayname();
            long mContactId = phone.getContactId();
            String mNumber = phone.getNumber();

            Contact contact = ContactApi.getContact(mContactId);
            List<Phone> Phones = contact.getPhones();

            // A new friend is stored only when the looked-up contact has at least one phone, the
            // changed phone is an RCS user, and its number is not yet in NewFriendDBManager. That
            // duplicate check keeps repeated presence updates from adding the same number twice.
            // The warn flag is set only when a row is added.
            if ((Phones != null) && (Phones.size() > 0)) {
                if (phone.isRcsUser() && !NewFriendDBManager.checkNewFriend(context, mNumber)) {
                    // 更新新的朋友到数据库
                    NewFriendDBManager.AddNewFriend(context, mDisplayname, mNumber, "false");
                    LogUtil.saveToLog("SDK->UI", "获取新的朋友", phone.toString());

                    MyHomeShared.setNewFriendWarn(BaseWoHomeActivity.this, true);
                }
            }
        }

    };

    /**
     * 好友信息变化通知广播
     */
    private BroadcastReceiver PhoneInfoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                DebugLogs.i(TAG, "PhoneInfoChangedReceiver ==>> intent is null ...");
                return;
            }
            Phone phone = (Phone) intent.getSerializableExtra("phone");

            phone.getDisplayname();
            long mContactId = phone.getContactId();
            phone.getNumber();

            Contact contact = ContactApi.getContact(mContactId);
            contact.getPhones();
        }
    };

    /**
     * 未接电话变化通知广播
     */
    private BroadcastReceiver MissCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                DebugLogs.i(TAG, "MissCallReceiver ==>> intent is null ...");
                return;
            }
            DebugLogs.d(TAG, "MissCallReceiver ==>> intent------>" + intent);
            // This receiver listens on EVENT_MESSAGE_LEAKAGE_WARN and below re-sends that same
            // action with relayed set to true. This check makes it ignore its own echo; without
            // it, each delivery would trigger another without end.
            if (intent.getBooleanExtra("relayed", false)) {
                return;
            }
            String phone = (String) intent.getSerializableExtra("caller");
            // The time extra is unboxed from Long, so it must be present as a Long. times is its
            // decimal text, so 42 becomes "42" for the database.
            long time = (Long) intent.getSerializableExtra("time");
            String times = Long.toString(time);
            Phone phone1 = ContactApi.getPhone(phone);
            String name;
            // A caller that ContactApi cannot resolve gets an empty name, and the call is still
            // saved below with "".
            if (phone1 == null) {
                name = "";
            } else {
                name = phone1.getDisplayname();
            }

            // The relayed copy keeps the caller and the time, so other listeners on the warn
            // action get the same data. The refresh that follows uses menu id -1, unlike the 0
            // sent for message refreshes.
            MyHomeShared.setLeakageWarn(BaseWoHomeActivity.this, true);
            Intent intent_warn = new Intent();
            intent_warn.setAction("EVENT_MESSAGE_LEAKAGE_WARN");
            intent_warn.putExtra("caller", phone);
            intent_warn.putExtra("time", time);
            intent_warn.putExtra("relayed", true);
            LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_warn);
            Intent intent_Broadcast = new Intent();
            intent_Broadcast.setAction("EVENT_MESSAGE_NEW_REFRESH");
            intent_Broadcast.putExtra("PARAM_MESSAGE_MENUID", -1);
            LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_Broadcast);

            if (StringUtils.isUnEmpty(name)) {
                MissedCallsDBManager.AddMissedCalls(context, name, phone, times);
            } else {
                // 没有名字时也保存，名字使用空字符串
                MissedCallsDBManager.AddMissedCalls(context, "", phone, times);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLogs.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // This manager is used by onResume to clear every notification.
        notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Receivers are registered here and removed only in onDestroy, so they stay active while
        // the activity is stopped, not just while visible. notiManager is set first because
        // onResume relies on it.
        registerReceiverLocalBroadcast();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While a forced logout is pending, resuming neither marks the app active nor clears
        // notifications. The isAppActive check calls SysApi.setAppOnForeGround(true) only when the
        // flag is false, which onStop restores once the app goes to the background.
        if (!isForceLogout) {
            if (!MyApplication.isAppActive()) {
                MyApplication.setAppActive(true);
                // SDK设置应用处于前台、从后台激活
                SysApi.setAppOnForeGround(true);
            }
            notiManager.cancelAll(); // 移除通知栏列表
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This reverses the active flag that onResume sets, but only when the whole app has gone to
        // the background.
        if (GroundUtils.getAppGroundState(BaseWoHomeActivity.this) == GroundUtils.IN_BACKGOURND) { // 退到后台
            MyApplication.setAppActive(false);
            // SDK设置应用处于后台、激活无效
            SysApi.setAppOnForeGround(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with the registration in onCreate, so a destroyed screen no
        // longer receives these broadcasts.
        unregisterReceiverLocalBroadcast();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void initInputMethodManager() {
        // 隐藏软键盘
        getCurrentFocus();
        // Hiding by the decor view's window token works whichever view holds focus; flag 0 passes
        // no extra hide options.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.isActive();
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    protected void initLoadingDialog() {

        // showLoading creates this lazily on first use and then reuses it. setCancelable(true)
        // lets the back key dismiss it, and the cancel listener does nothing.
        loadingDialog = new Dialog(this, R.style.theme_dialog_alert);
        loadingDialog.setContentView(R.layout.progressbar_large);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    protected void showLoading() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }

        // The isShowing check stops repeated calls from showing it again. closeLoading does
        // nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 注册本地广播接收器
     */
    private void registerReceiverLocalBroadcast() {
        // 注册网络状态改变
        LocalBroadcastManager.getInstance(this).registerReceiver(networkChangeReceiver,
                new IntentFilter("EVENT_NETWORK_STATUS_CHANGE"));

        // 注册新朋友监听广播
        LocalBroadcastManager.getInstance(this).registerReceiver(PhoneInfoChangedReceiver,
                new IntentFilter("EVENT_MESSAGE_NEW_FRIEND_WARN"));
        // 注册好友信息广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mPresenceReceiver,
                new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED"));
        // 注册未接电话通知
        LocalBroadcastManager.getInstance(this).registerReceiver(MissCallReceiver,
                new IntentFilter("EVENT_MESSAGE_LEAKAGE_WARN"));
        // 注册登录状态改变
        LocalBroadcastManager.getInstance(this).registerReceiver(LoginStatusChangedReceiver,
                new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));

    }

    /**
     * 取消注册本地广播接收器
     */
    private void unregisterReceiverLocalBroadcast() {
        // 注销网络状态改变
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkChangeReceiver);
        // 注销好友信息广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(PhoneInfoChangedReceiver);
        // 注销未接电话通知
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MissCallReceiver);
        // 注销登录状态改变
        LocalBroadcastManager.getInstance(this).unregisterReceiver(LoginStatusChangedReceiver);
        // 注销好友PRESENCE信息广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPresenceReceiver);
    }

    /**
     * 设置文件消息的进度，并通知界面刷新
     */
    private void setFileMessageProgress(FileMessage fileMsg, int defaultPercentage) {

        // A nonzero defaultPercentage is used as is: 100 for a received file, -1 for a failed one.
        // 0 means compute it from the sizes, so 300 of 1200 bytes gives 300*100/1200 = 25.
        int percentage = defaultPercentage != 0 ? defaultPercentage : (int) (fileMsg.getFileCurSize() * 100L
                / fileMsg.getFileTotalSize());
        DebugLogs.d(TAG, "MsgProgressReceiver percentage==>> " + percentage); // -1 表明失败
        List<Message> acceptMessageList = MessageManager.getInstance().acceptMessageList;
        for (Message message : acceptMessageList) {
            // 先判断类型是否相同，再匹配keyId
            if (fileMsg.getChatType() == message.getChatType()) {
                fileMsg.getKeyId();
                message.getKeyId();
            }
        }
        List<Message> unReadMessageList = MessageManager.getInstance().unReadMessageList;
        for (Message message : unReadMessageList) {
            // 先判断类型是否相同，再匹配keyId
            if (fileMsg.getChatType() == message.getChatType()) {
                fileMsg.getKeyId();
                message.getKeyId();
            }
        }
        // 通知界面刷新
        Intent intent_Broadcast = new Intent();
        // The percentage is only logged; the broadcast carries menu id 0 whatever its value.
        intent_Broadcast.setAction("EVENT_MESSAGE_NEW_REFRESH");
        intent_Broadcast.putExtra("PARAM_MESSAGE_MENUID", 0);
        LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_Broadcast);
    }

    @Override
    protected boolean handleProMessage(android.os.Message msg) {
        // This class handles no process messages, so sendProMessage has no effect here.
        return false;
    }

    @Override
    protected boolean handleUiMessage(android.os.Message msg) {
        switch (msg.what) {
            case MSG_UI_FORCED_OFFLINE_RELOGIN_VIEW:

                // LogoutConfig runs before the offline dialog opens.
                LoginManager.getInstance().LogoutConfig();
                offLineDialog();

            break;

            case MSG_UI_NOW_LOGIN_STATUS_VIEW:
                // While MyPageFragment is visible, status hints are dropped. If the message or
                // home page is visible, the hint is rebroadcast as EVENT_USER_STATUS_CHANGE, with
                // arg1 as statusType and obj as statusHint. Otherwise this activity shows
                // loginStatusDialog itself.
                if (!MyPageFragment.isVisible) {
                    if (MessagePageFragment.isVisible || HomePageFragment.isVisible) {
                        Intent intent_hint = new Intent();
                        intent_hint.setAction("EVENT_USER_STATUS_CHANGE");
                        intent_hint.putExtra("statusType", msg.arg1);
                        intent_hint.putExtra("statusHint", (String) msg.obj);
                        LocalBroadcastManager.getInstance(BaseWoHomeActivity.this).sendBroadcast(intent_hint);
                    } else {
                        loginStatusDialog((String) msg.obj, msg.arg1);
                    }
                }

                break;

            case MSG_UI_TOAST_HINT_VIEW:
                if (msg.arg1 == 0) {
                    Toast((String) msg.obj);
                } else {
                    Toast(msg.arg1);
                }

                break;

            default:
                break;

        }

        // false is returned for every case, handled or not.
        return false;
    }

    // 同步分发业务过程消息
    @Override
    public void sendProMessage(int what, int arg1, int arg2, Object obj) {
        // Builds a plain Message and calls handleProMessage directly on the caller's thread. No
        // Handler or queue is involved, so handling ends before this method returns.
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handleProMessage(msg);
    }

    // 同步分发UI消息
    @Override
    public void sendUiMessage(int what, int arg1, int arg2, Object obj) {
        // Dispatches like sendProMessage but to handleUiMessage. The receivers call this from
        // onReceive, so the dialog and toast work runs on the thread delivering the broadcast,
        // which for LocalBroadcastManager is the main thread.
        android.os.Message msg = new android.os.Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        handleUiMessage(msg);
    }
}
