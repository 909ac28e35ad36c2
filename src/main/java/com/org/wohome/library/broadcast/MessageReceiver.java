/*
 * Receives RCS messaging broadcasts and routes them to app listeners. onReceive stores the Context
 * in mContext and then picks a handler by action. Status, error and progress events share one
 * handler, while incoming messages and group create, member and subject events each have their
 * own; group deletion is only logged. Listeners come from the MessageListenerManager,
 * GroupListenerManager and MessageRefreshManager singletons. For this user's sent or failed
 * messages, the status handler also adds the message to MessageManager.
 */
package com.org.wohome.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.TextMessage;
import com.org.wohome.library.Interface.IMessageRefresh;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogsManager;
import com.org.wohome.library.manager.GroupListenerManager;
import com.org.wohome.library.manager.MessageListenerManager;
import com.org.wohome.library.manager.MessageRefreshManager;
import com.org.wohome.library.message.MessageManager;
import com.org.wohome.main.R;
import com.org.wohome.view.ToastStringHint;

public class MessageReceiver extends BroadcastReceiver {

    protected final String TAG = "WoHome_Message";
    /**
     * Assigned at the start of every onReceive; the status handler reads it for string resources,
     * so it must be set before that handler runs.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            DebugLogs.i(TAG, "intent is null ... ");
        }
        String action = intent.getAction();

        DebugLogs.d(TAG, "onReceive: action=" + action);

        mContext = context;
        // Error notifications and progress updates go through the same handler as status changes;
        // the error type extra decides which path runs.
        if ("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED".equals(action)
                || "EVENT_MESSAGE_ERROR_NOTIFY".equals(action)
                || "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED".equals(action)) {// 消息状态变化时的通知
            onReceiveMsgStatusChanged(intent);
        } else if ("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING".equals(action)) {// 来了新消息的时的通知
            onMessageIncoming(intent);
        } else if ("com.huawei.rcs.message.EVENT_GROUP_CREATE".equals(action)) {// 群组创建时的通知
            onReceiveGroupCreate(intent);
        } else if ("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE".equals(action)) {// 群组成员变更的通知
            onReceiveGroupMemberChange(intent);
        } else if ("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE".equals(action)) {// 群组主题变更的通知
            onReceiveGroupSubjectChaged(intent);
        } else if ("com.huawei.rcs.message.EVENT_GROUP_DELETED".equals(action)) {// 群组被删除时的通知
            // No listener is called for a deleted group; the event only goes to the debug log and
            // LogsManager.
            DebugLogs.d("MessagingApi.EVENT_GROUP_DELETED=====>>>>", "收到退群通知");
            LogsManager.logsRecord("您已被群主移出群聊", "SDK -> UI", " ");
        }

    }

    /**
     * 消息状态变化时收到的广播
     *
     * @param intent
     */
    private void onReceiveMsgStatusChanged(Intent intent) {
        // A missing error type reads as -1, which falls to the default branch and treats the
        // intent as a message status change.
        int errorType = intent.getIntExtra("PARAM_MESSAGE_ERROR_TYPE", -1);
        DebugLogs.i(TAG, "MsgSendFailReceiver -> errorType = " + errorType);

        switch (errorType) {

            // All three size-related errors show the same send_content_big text and end the
            // handler without notifying any listener.
            case MessagingApi.MESSAGE_ERROR_NOT_SUPPORT_2G:
                showTips(mContext.getString(R.string.send_content_big));
                break;
            case MessagingApi.MESSAGE_ERROR_MAXSIZE:
                showTips(mContext.getString(R.string.send_content_big));
                break;
            case MessagingApi.MESSAGE_ERROR_THUMBNAIL_MAXSIZE:
                showTips(mContext.getString(R.string.send_content_big));
                break;
            default:

                // 短信状态发生变化
                Message message = (Message) intent.getSerializableExtra("message");
                // With no message extra, nothing is notified, not even onMessageChanged.
                if (message == null) {
                    DebugLogs.i(TAG,
                            "onReceiveMsgStatusChanged -> the message is null or message type is not text");
                    break;
                }
                DebugLogs.d(TAG, "onReceiveMsgStatusChanged send message status: " + message.getStatus());

                // Text messages are only logged; the break skips both the refresh listener and
                // onMessageChanged, so only non-text messages reach them.
                if (message instanceof TextMessage) {
                    TextMessage tm = (TextMessage) message;
                    DebugLogs
                            .d(TAG,
                                    "onReceiveMsgStatusChanged Receive message Body: "
                                            + tm.getBody());
                    break;
                } else {
                    // This user's own messages with status 16 (sent) or 64 (failed) are pushed to
                    // the refresh listener, added to MessageManager and shown in a toast. A
                    // status-64 message not sent by this user falls to the next branch and gets
                    // only the refresh.
                    if (message.isSender()
                            && (message.getStatus() == 16 || message
                            .getStatus() == 64)) {
                        // 返回发送成功的消息
                        IMessageRefresh mIMessageRefresh = MessageRefreshManager.getInstance()
                                .getListener();
                        if (mIMessageRefresh != null) {
                            mIMessageRefresh.addRefresh(message);
                        }

                        MessageManager.getInstance().addMessage(message);
                        if (message.getStatus() == 16) {// 发送成功
                            showTips(mContext.getString(R.string.message_send_ok));
                        } else if (message.getStatus() == 64) {// 发送失败
                            showTips(mContext.getString(R.string.send_failed));
                        }
                    } else if (message.getStatus() == 4
                            || message.getStatus() == 64) {
                        IMessageRefresh mIMessageRefresh = MessageRefreshManager.getInstance()
                                .getListener();
                        if (mIMessageRefresh != null) {
                            mIMessageRefresh.addRefresh(message);
                        }
                    } else if (message.getStatus() == 32) {
                        // 接收发生变化的文件状态信息
                        FileMessage fileMsg = (FileMessage) message;
                        // Integer percent with the product widened to long by 100L: for example,
                        // 512 of 2048 bytes gives 51200 / 2048 = 25. The long product keeps sizes
                        // above about 21 MB from overflowing int.
                        int percentage = (int) (fileMsg.getFileCurSize() * 100L / fileMsg
                                .getFileTotalSize());
                        IMessageRefresh mIMessageRefresh = MessageRefreshManager.getInstance()
                                .getListener();
                        if (mIMessageRefresh != null) {
                            mIMessageRefresh.refreshProgress(percentage, message);
                        }
                        LogsManager.logsRecord("refreshMessageProgressChangedNotify",
                                "SDK -> UI", " ");
                    } else {
                        // 在界面更新具体的状态
                        message.getStatus();
                    }
                }

                // Reached by every non-text message, whichever branch ran above; it expects
                // MessageListenerManager to already hold a registered listener.
                MessageListenerManager.getInstance().getListener()
                        .onMessageChanged(message);
                LogsManager.logsRecord("获取到消息状态", "UI -> SDK", "message.getStatus() = "
                        + message.getStatus());
                break;
        }
    }

    // ////消息监听

    /**
     * 收到消息
     *
     * @param intent
     */
    public void onMessageIncoming(Intent intent) {
        // Any Message subtype, text included, is forwarded here, unlike in the status handler.
        Message message = (Message) intent.getSerializableExtra("message");
        if (message == null) {
            DebugLogs.i(TAG,
                    "onMessageIncoming -> the message is null or message type is not text");
        } else {
            MessageListenerManager.getInstance().getListener()
                    .onMessageIncoming(message);
            LogsManager.logsRecord("获取到消息", "SDK -> UI", " ");
        }

    }

    /**
     * 群组创建
     */
    private void onReceiveGroupCreate(Intent intent) {
        // status defaults to false when absent, and the listener is called with either value.
        boolean status = intent.getBooleanExtra("status", false);
        String groupId = intent.getStringExtra("group_id");

        DebugLogs.d(TAG,
                "onReceiveGroupCreate: group create isn't by user, ignore! status=" + status
                        + ", groupId=" + groupId);

        GroupListenerManager.getInstance().getListener().onGroupCreate(groupId, status);

    }

    /**
     * 群组成员变更
     */
    private void onReceiveGroupMemberChange(Intent intent) {
        String groupId = intent.getStringExtra("group_id");
        // The member count defaults to 0; the conversation is looked up by group id and passed
        // along, so the listener does not need to query it.
        int memberCount = intent.getIntExtra("count", 0);
        GroupConversation conversation = GroupConversation.getConversationByGroupId(groupId);

        DebugLogs.d(TAG, "onReceiveGroupMemberChange: groupId=" + groupId + ", memberCount="
                + memberCount);

        GroupListenerManager.getInstance().getListener().onGroupMemberChange(groupId, memberCount,
                conversation);

    }

    /**
     * 群组主题变更
     */
    private void onReceiveGroupSubjectChaged(Intent intent) {
        String groupId = intent.getStringExtra("group_id");
        String subject = intent.getStringExtra("subject");

        DebugLogs.d(TAG, "onReceiveGroupSubjectChaged: groupId=" + groupId + ", newTopic="
                + subject);

        // The subject is passed as received, so it is null if the extra is missing.
        GroupListenerManager.getInstance().getListener().onGroupSubject(groupId, subject);
        LogsManager.logsRecord("groupSubjectChange", "SDK -> UI", "onReceiveGroupSubjectChaged: groupId=" + groupId + ", newTopic="
                + subject);

    }

    /**
     * toast indicator
     * 
     * @param toastMessage
     */
    private void showTips(String toastMessage) {
        // All user-facing feedback from this receiver goes through ToastStringHint here.
        ToastStringHint.makeText(toastMessage).show();
    }

}
