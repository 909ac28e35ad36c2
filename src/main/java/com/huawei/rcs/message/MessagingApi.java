/*
 * A static messaging facade whose init call wires the native IM stack, the preference store, the
 * content-provider authorities, database change observers, an optional SMS receiver and several
 * in-process broadcast receivers, and then records success in hasInit. After that, the send, query
 * and config methods delegate to the shared Messaging instance, MessageTable, ConversationTable,
 * SciIm and ChatManager. Every piece of shared state is static: mContext, messagingInstance and
 * mLocalBroadcastManager are set inside init, so init must have returned 0 before most other
 * methods are called, because many of them dereference those fields without a check. Results and
 * errors go out as LocalBroadcastManager intents, so only receivers in the same process see them.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.rcs.im_sms_ct.ImSmsCtApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.CountryCodeUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLoginUserInfo;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessagingApi
{

    private static final String TAG = "IM_MessagingApi";

    /**
     * SMS mode(SMS_TYPE_AUTO,SMS_TYPE_SMS)
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_SMS_MODE = 1;

    /**
     * SMS CT max message size
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;

    /**
     * IM mode
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IM_MODE = 3;

    /**
     * SupportQuickMode
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;

    /**
     * max page message size
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;

    /**
     * SMS preferred over IP
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;

    /**
     * group factory
     */
    public static final int CONFIG_MAJOR_IM_GROUP_FACTORY = 7;

    /**
     * is support permission
     */
    public static final int CONFIG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;

    /**
     * Major config key with no case of its own in setConfig or getConfig, so it falls through to
     * the default branch and goes straight to SciIm.
     */
    public static final int CONFIG_MAJOR_NEED_DELIVER_NTY = 9;

    /**
     * Like the key above, this has no local handling and is forwarded unchanged to
     * SciIm.setCfgValue and SciIm.getCfgValue.
     */
    public static final int CONFIG_MAJOR_NEED_DISPLAY_NTY = 10;

    /**
     * Forwarded to SciIm by the default branches of setConfig and getConfig; nothing in this class
     * reads it.
     */
    public static final int CONFIG_MAJOR_REFUSE_DISPLAY_NTY = 11;

    /*
     * IMService module
     */
    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT = 201;

    /*
     * shareconfig
     */
    /**
     * max image share size
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;

    /**
     * Has no setConfig case, so SciIm stores it; the limit checkShareFileError uses comes from
     * messagingInstance.getMaxFileShareSize instead.
     */
    public static final int CONFIG_MAJOR_SHARE_MAX_FILE_SIZE = 16;

    /**
     * Passed through to SciIm; isSupOfflineShare reads its answer from the Messaging instance, not
     * from this key.
     */
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;

    /**
     * Forwarded to SciIm; checkShareFileError asks messagingInstance.isSupShareAt2G when deciding
     * on the 2G error.
     */
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_AT_2G = 18;

    /**
     * Falls to the default branches of setConfig and getConfig and is stored only by SciIm.
     */
    public static final int CONFIG_MAJOR_SHARE_IS_SUP_ICON = 19;

    /*
     * IEN module
     */
    /**
     * Get the client in the SIP message UA SIP MESSAGE, specific parameter has the following value:
     * 'SHARE', that support FT Service Function
     * 'GPSHARE', sup geoloc share
     */
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 20;

    /**
     * CPIM anonymous
     */
    public static final int CONFIG_MAJOR_CPIM_ANONYMOUS = 23;

    /**
     * group auto accept
     */
    public static final int CONFIG_MAJOR_GROUP_AUTO_ACCEPT = 24;

    /**
     * FT auto accept
     */
    public static final int CONFIG_MAJOR_FT_AUTO_ACCEPT = 25;

    /**
     * Group report
     */
    public static final int CONFIG_MAJOR_GROUP_REPORT = 26;

    /**
     * VS auto accept
     */
    public static final int CONFIG_MAJOR_VS_AUTO_ACCEPT = 202;

    /**
     * Group FT auto accept
     */
    public static final int CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT = 203;

    /**
     * auto resend policy
     */
    public static final int CONFIG_MAJOR_AUTO_RESEND_POLICY = 204;

    /**
     * Is share info extension supported in ChatSession, IMDN, FT, VS?
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IS_SUP_IM_EXT = 29;

    /**
     * group departed
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_GROUP_DEPARTED = 30;

    /**
     * 是否content-transfer-encoding需要设置为base64
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IM_USE_BASE64 = 31;

    /**
     * 设置即时消息超大消息裂解规则
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IM_PAGE_TO_LARGE_RULE = 32;

    /**
     * 是否支持文件断点续传
     * 
     * @see {@link #CONFIG_MINOR_TYPE_DEFAULT}
     */
    public static final int CONFIG_MAJOR_IS_SUP_FILE_RESUME = 34;

    /**
     * 退出群聊时是否拒绝邀请
     */
    public static final int CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP = 36;

    /**
     * participant leaving reported in full notify
     */
    public static final int CONFIG_MAJOR_GROUP_PARTP_LEAVE_IN_FULL_NTY = 37;

    /**
     * 设置HTTP FT cs URI
     */
    public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_URI = 38;

    /**
     * 设置HTTP FT cs user
     */
    public static final int CONFIG_MAJOR_IM_FT_HTTP_CS_USER = 39;

    /**
     * 设置IMFT默认的file transfer mechanism
     */
    public static final int CONFIG_MAJOR_IM_FT_DEFAULT_MECH = 40;

    /**
     * serial send of file transfers
     */
    public static final int CONFIG_MAJOR_SHARE_SERIAL_SEND = 45;

    /**
     * whether to send BYE when exiting an idle group
     */
    public static final int CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE = 205;

    /**
     * vcard file analysis
     */
    public static final int CONFIG_MAJOR_VCARD_FILE_ANALYSIS = 207;

    /**
     * set group re-join with recipient list or use fullname
     */
    public static final int CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST = 208;

    /**
     * 设置成员进入群聊天，是否回复当前群聊状态？
     */
    public static final int CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE = 209;

    /**
     * 设置群聊天中分享位置信息是走ft接口还是message接口
     */
    public static final int CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER = 210;

    /**
     * 是否支持数据库，取值1，0
     */
    public static final int CONFIG_MAJOR_SUPPORT_IM_DATA_BASE = 211;

    /**
     * 群聊天中不做autoaccept时，成员进入状态消息回复时是否写DB
     */
    public static final int CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT = 212;

    /**
     * 是否支持未送达通知
     */
    public static final int CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED = 213;

    /**
     * 是否支持HTML标签过滤
     */
    public static final int CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER = 214;

    /**
     * 是否延迟广播发送失败
     */
    public static final int CONFIG_MAJOR_DELAY_BROADCAST_FAILURE = 215;

    /**
     * CPIM发送时Adjust Contact Uri is needed
     */
    public static final int CONFIG_MAJOR_ADJUST_CONTACT_URI = 216;

    /**
     * 自动下载远端发来的群名片, string:"1/0"
     */
    public static final int CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD = 217;

    /**
     * use system sms
     */
    public static final int CONFIG_MAJOR_USE_SYS_SMS = 200;

    /**
     * use system sms, initial setting
     */
    public static final int CONFIG_MAJOR_USE_SYS_SMS_INIT = 218;

    /**
     * 文件存储路径
     */
    public static final int CONFIG_MAJOR_FILE_STORE_PATH = 219;

    /**
     * Handled locally: setConfig stores the value string under CFG_THUMB_MAX_SIZE in
     * ChatManager.MessageConfig, and checkPreviewFileSizeError reads it back as kilobytes.
     * getConfig has no case for it, so reading it goes to SciIm instead.
     */
    public static final int CONFIG_MAJOR_THUMBNAIL_MAX_SIZE = 220;

    /**
     * setConfig stores this only in ChatManager.MessageConfig under CFG_SHOW_MEMBER_EXIT_GROUP and
     * does not forward it to SciIm.
     */
    public static final int CONFIG_MAJOR_SHOW_MEMBER_EXIT_GROUP = 221;

    /**
     * Null until init succeeds past the SciIm step. The provider lookup, the SMS receiver,
     * broadcastDbChanged and the file checks all read it, and of these only broadcastDbChanged
     * tolerates null.
     */
    static Context mContext = null;
    /**
     * Set to true only at the very end of a fully successful init, so each failing init leaves it
     * false and the next call reruns the whole sequence. sendText checks it before sending.
     */
    private static boolean hasInit = false;

    /**
     * Convenience overload that treats the message as not cancelled.
     */
    protected static void ananlysis(Message msg)
    {
        ananlysis(msg, false);
    }

    /**
     * Looks up the message by id and chat type; a failed lookup yields null, which the main
     * overload logs and ignores.
     */
    protected static void ananlysis(long msgId, int chatType)
    {
        ananlysis(MessageTable.getInstance().getMessageByMessageId(msgId, chatType), false);
    }

    protected static void ananlysis(Message msg, boolean isCancel)
    {
        // A null message ends here after a debug log, so callers can pass lookup results straight
        // in.
        if (msg == null)
        {
            LogApi.d(TAG, "ananlysis msg is null");
            return;
        }
        // The log reports chat type 2 as a group chat; only messages this device sent go any
        // further.
        LogApi.d(TAG, "ananlysis isSend:" + msg.isSender() + ",type:" + msg.getType() + ", status:"
                + msg.getStatus() + ", isGroup:" + (msg.getChatType() == 2));
        if (msg.isSender())
        {
            if (msg.getChatType() == 2)
            {
            }
            if (msg.getChatType() == 2)
            {
            }
            switch (msg.getType())
            {
                case 1:
                    if (msg instanceof TextMessage
                            && !TextUtils.isEmpty(((TextMessage)msg).getTextParam("latitude")))
                    {
                    }
                    break;
                default:
                    break;
            }
            if (!isCancel && msg.getStatus() == 64)
            {
                ConnectivityManager connect = (ConnectivityManager)mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connect != null)
                {
                    NetworkInfo networkInfo = connect.getActiveNetworkInfo();
                    if (networkInfo != null && !networkInfo.isAvailable())
                    {
                    }
                }
            }
        }
    }

    /**
     * Resolves a file message through its record id, not its message id, then reuses the main
     * overload; an unknown record id reaches the null branch.
     */
    protected static void ananlysis(long recordId, boolean isCancel)
    {
        FileMessage fileMessage = MessageTable.getInstance().getFileMessageByRecordId(recordId);
        ananlysis(fileMessage, isCancel);
    }

    /**
     * The order of steps matters: mContext must be assigned before setProviderAuth, and SMS mode
     * must be resolved before setSmsBroadcastReceive. Every early return yields -1 and leaves
     * hasInit false. Once init has succeeded, later calls skip everything and return 0.
     */
    public static int init(final Context ctx)
    {
        // 重复初始化处理
        if (!hasInit)
        {
            // LoginApi must be initialised first; this check fails before anything is registered,
            // so nothing needs undoing.
            if (!LoginApi.isInit())
            {
                LogApi.e(TAG, "init LoginApi is not init!");
                return -1;
            }

            // The native IM layer must report 0. A nonzero result aborts before mContext is
            // stored.
            int result = SciIm.imInital();
            if (result != 0)
            {
                LogApi.e(TAG, "SciIm.imInital failed!");
                return -1;
            }
            // Stored here because setProviderAuth and the receivers below read the static field,
            // not the parameter.
            mContext = ctx;
            // Opens the preference store named "MessageApi". setConfig writes TYPE_USE_SYS_SMS
            // into this store right before calling SmsTable.setIsSystemSms, so the store is opened
            // before the call below.
            BasePreference.initPreference(mContext, "MessageApi");
            // 设置Provider的权限
            setProviderAuth();
            // Fixes SmsTable.IS_SYSTEM_SMS before setSmsBroadcastReceive, which registers the SMS
            // receiver only when that flag is true.
            SmsTable.setIsSystemSms();
            // Registers the content observer on both message URIs, so database changes start
            // producing EVENT_DATABASE_CHANGE broadcasts from this point.
            observerDBChanged(ctx);
            // 设置系统短信广播接收
            setSmsBroadcastReceive(ctx);

            // Many public methods later use this field with no null check, which is why a null
            // result below makes init fail.
            messagingInstance = Messaging.getInstance(ctx);
            // Cached for the error broadcasts in the check methods and for registering receivers;
            // broadcastDbChanged and receiveSms fetch their own instance from mContext instead.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);

            ImSmsCtApi.init(ctx);

            // Starts the background fix-up of stored message states; init does not wait for it to
            // finish.
            initMessage();
            // On this failure only the SMS receiver is unregistered. hasInit stays false, so the
            // next init call repeats all the steps above.
            if (null == messagingInstance)
            {
                LogApi.e(TAG, "init get messagingInstance failed!");
                if (null != smsBroadcastReceiver)
                {
                    ctx.unregisterReceiver(smsBroadcastReceiver);
                    smsBroadcastReceiver = null;
                }
                return -1;
            }
            // Public-group insert and update events arrive as in-process broadcasts and are turned
            // into group entries or subject changes by the two receivers below.
            mLocalBroadcastManager.registerReceiver(mPubGroupInfoInsertReceiver,
                    new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_INSERT"));
            mLocalBroadcastManager.registerReceiver(mPubGroupInfoUpdateReceiver,
                    new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_UPDATE"));
            // The login status receiver is registered here only when the database is not shared.
            // setConfig with CONFIG_MAJOR_IS_SUP_IM_EXT set to "1" can register it later, and the
            // flag stops a second registration.
            if (!SysApi.isDbShare())
            {
                bHasRegisterConnectStatusChangeBroadcast = true;
                mLocalBroadcastManager.registerReceiver(connectStatusChangeReceiver,
                        new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            }

            // Set before the ChatManager setup, so a failure there does not cause the
            // registrations above to be repeated.
            hasInit = true;

            ChatManager.initContactUriMap(ctx);
            ChatManager.MessageConfig.init();
        }
        // Also the result for every call after the first successful one.
        return 0;
    }

    /**
     * Returns whatever MessageTable.deleteMessage returns, with no init check.
     */
    public static int deleteMessageByMsgId(final long messageId, final int chatType)
    {
        LogApi.d(TAG, "deleteMessageByMsgId() messageId:" + messageId + " chatType:" + chatType);
        return MessageTable.deleteMessage(messageId, chatType);
    }

    /**
     * Assigned by init; every method that calls it directly depends on init having succeeded.
     */
    private static Messaging messagingInstance = null;
    /**
     * Used by the check methods to send error broadcasts and by init and setConfig to register
     * receivers.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Ids of zero or below return null without a query. Message types 0 to 3 are read from the
     * text message table, and 4 to 8 and 25 from the file message table. Any other type returns
     * null; for example, msgType 9 gives null even for a valid id.
     */
    public static Message getMessageByMsgId(final long messageId, final int chatType,
            final int msgType)
    {
        LogApi.d(TAG, "getMessageByMsgId() messageId:" + messageId + " chatType:" + chatType
                + " msgType:" + msgType);
        if (messageId <= 0)
        {
            return null;
        }
        switch (msgType)
        {
            // text formats
            case 0:
            case 1:
            case 2:
            case 3:
                return MessageTable.getInstance().getMessageByMessageId(messageId, chatType);

            // file formats
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 25:
                return MessageTable.getInstance().getFileMessageByMessageId(messageId, chatType);

            default:
                break;
        }
        return null;
    }

    /**
     * Records whether connectStatusChangeReceiver is registered, so init and setConfig never
     * register it twice.
     */
    private static boolean bHasRegisterConnectStatusChangeBroadcast = false;

    /**
     * Returns null when there is no login info or the user name is blank. Otherwise the name is
     * first turned into a URI by SciCfg and then cut down to that URI's user part, which
     * connectStatusChangeReceiver uses to pick the per-user database.
     */
    private static String getCurUserName()
    {
        String curUserName = null;
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if ((scUserInfo != null) && (scUserInfo.userName != null)
                && (!scUserInfo.userName.trim().equals("")))
        {

            curUserName = SciCfg.adjustNumberToUriX(scUserInfo.userName);
            curUserName = SciCfg.getUriUserPart(curUserName);
        }
        else
        {
            LogApi.d(TAG, "getCurUserName scUserInfo is null");
        }
        return curUserName;
    }

    /**
     * Returns the code from MessageTable.copySmsToRcs unchanged.
     */
    public static int copySMSToRCS()
    {
        return MessageTable.copySmsToRcs();
    }

    /**
     * Unregisters first so that repeated calls, from init and from setConfig with
     * CONFIG_MAJOR_USE_SYS_SMS, never stack duplicate registrations. Both URIs are observed with
     * notifyForDescendants true and share the single contentObserver. The conversation URI is
     * fetched again on each call.
     */
    private static void observerDBChanged(Context ctx)
    {

        if (null != ctx)
        {
            ctx.getContentResolver().unregisterContentObserver(contentObserver);
            ctx.getContentResolver().registerContentObserver(
                    MessageConversation.getMessageContentUri(), true, contentObserver);
            ctx.getContentResolver().registerContentObserver(
                    GroupConversation.MESSAGE_CONTENT_URI, true, contentObserver);
        }
    }

    /**
     * Reacts to login status broadcasts carrying the integer extra new_status, which defaults to
     * -1 when absent. Statuses 1, 2 and 3 switch the message database to the current user when the
     * user name is non-blank. Only status 1 also applies the login-time config and, when SMS is
     * not in system mode, rewrites stale transfer states. For example, status 2 switches the
     * database and does nothing else.
     */
    private static BroadcastReceiver connectStatusChangeReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String strCurUser = getCurUserName();
            int resultCode = 0;
            resultCode = intent.getIntExtra("new_status", -1);
            // status 1 means login succeeded
            if ((resultCode == 1) || (resultCode == 3) || (resultCode == 2))
            {
                if ((strCurUser != null) && (!strCurUser.trim().equals("")))
                {
                    MessageProvider.changeDB(context, strCurUser);
                }

                if (resultCode == 1)
                {
                    ChatManager.MessageConfig.setCfgOnLoginOk();
                }
            }

            if (resultCode == 1)
            {
                if (!SmsTable.isSystemSms())
                {
                    // The three bulk updates pass the literal status values 7, 64 and 4 to their
                    // tables. Their combined row count and the elapsed milliseconds go to the log
                    // only.
                    long start = System.currentTimeMillis();
                    int fileNum = MessageTable.updateAllFileMessageStatus(context, 7);
                    int smsNum = MessageTable.updateAllSendingFileSmsStatus(context, 64);
                    int groupNum = GroupMessageTable
                            .updateAllTransferingFileStatus(context.getContentResolver(), 4);
                    long end = System.currentTimeMillis();
                    LogApi.i(TAG, "onReceive update all transfering files status,  message count : "
                            + (fileNum + smsNum + groupNum) + " duration : " + (end - start) + " ms");
                }
            }
        }
    };

    /**
     * get group info insert receiver, when receive a group info insert broacast, we should
     * add the
     * group message entry
     */

    private static BroadcastReceiver mPubGroupInfoInsertReceiver = new BroadcastReceiver()
    {

        // Creates a hidden group conversation for a public group announced by broadcast. The order
        // is: temporary entry, thread id reset, global group id, ready status, first message, then
        // hiding. If an entry with the same chat URI already exists, nothing is written.
        @Override
        public void onReceive(Context context, Intent intent)
        {

            long currentDatetime = System.currentTimeMillis();
            // get the pubgroup id and group name which input by user
            String chat_uri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");
            // The generated group name is computed before the duplicate check, so it is produced
            // even when the method returns early.
            String group_name = MessageTable.getInstance().generateGroupName();
            LogApi.i(TAG, "mPubGroupInfoInsertReceiver chat_uri : " + chat_uri + " subject : "
                    + subject);
            GroupConversation group = GroupConversation.getConversationByUri(chat_uri);

            // Makes the handler idempotent: a repeated insert broadcast for the same chat URI adds
            // no second entry.
            if (group != null)
            {
                LogApi.i(TAG,
                        "mPubGroupInfoInsertReceiver has found a GroupConversation with the same chatUri");
                return;
            }

            // insert a temp entry into MESSAGE_TABLE
            long entryId = MessageTable.getInstance().addOutgoingChatGroupEntry(0, group_name,
                    subject, currentDatetime, null, null, null, 1, null,
                    null);

            // The new group's thread id is defined as its own row id; resetGroupThreadId writes
            // that value into the row.
            long thread_id = entryId;
            // reset the thread id same with entryId
            boolean reset_result = MessageTable.getInstance().resetGroupThreadId(entryId, thread_id);
            // When the reset fails, the steps below are skipped and the temporary entry stays
            // without a global group id or ready status.
            if (reset_result)
            {
                // create the globalGroupId
                String globalGrpId = SciIm.imGenerateGlobalGrpId();
                // Links the newly generated global group id and the broadcast's chat URI to the
                // thread.
                MessageTable.getInstance().saveGroupGlobalGroupId(thread_id, globalGrpId, chat_uri);

                // Marked ready only after the global id is saved, so the entry has its identifiers
                // when it becomes ready.
                MessageTable.getInstance().markChatGroupStatusAsReady(thread_id);
                // add a temp message for the group chat after created.
                MessageTable.getInstance().addClearMarkTextGroupMessage(thread_id,
                        System.currentTimeMillis());

                // Looked up again because the earlier lookup returned null; the entry now exists
                // and can be hidden from the conversation list.
                group = GroupConversation.getConversationByUri(chat_uri);
                if (null != group)
                {
                    group.hideFromConversationList();
                }
            }
        }

    };

    /**
     * get group info update receiver, when receive a group info update broacast, we should update
     * the group message entry subject in database
     */

    private static BroadcastReceiver mPubGroupInfoUpdateReceiver = new BroadcastReceiver()
    {

        // Changes the subject only for a group that already exists for the chat URI; broadcasts
        // for unknown groups are ignored rather than creating an entry.
        @Override
        public void onReceive(Context context, Intent intent)
        {

            // get the pubgroup id and group name which input by user
            String chat_uri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String subject = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");

            GroupConversation group = GroupConversation.getConversationByUri(chat_uri);

            if (group != null)
            {
                // Resolves the thread id from the chat URI, passing null as the first argument,
                // and writes the new subject to that thread.
                long thread_id = GroupMessageTable.getGroupThreadIdByChatUri(null, chat_uri);
                MessageTable.getInstance().updateGroupSubject(thread_id, subject);
            }
        }

    };

    /**
     * Package-visible switch; while false, database changes produce no EVENT_DATABASE_CHANGE
     * broadcast, but the observer stays registered.
     */
    static boolean isNeedBroadCastDBChanged = true;

    /**
     * The Handler is created when the class loads, so onChange callbacks run on the Looper of the
     * thread that first loads this class.
     */
    private static ContentObserver contentObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            broadcastDbChanged();
        }
    };

    /**
     * 通知消息数据库已变化
     */
    protected static void broadcastDbChanged()
    {
        // Skipped before init, since mContext is still null then.
        if (isNeedBroadCastDBChanged && (mContext != null))
        {
            Intent intent = new Intent(EVENT_DATABASE_CHANGE);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Holds the system SMS receiver so it can unregister itself, or be unregistered by init on
     * failure; it stays null when system SMS mode is off.
     */
    private static BroadcastReceiver smsBroadcastReceiver = null;

    /**
     * Registers a receiver only when SMS runs in system mode, and at the highest priority. The
     * receiver unregisters itself on the first SMS after the mode has been turned off. It reads
     * only the first PDU, to get the sender's number, and hands that number to mHandler with a
     * one-second delay. receiveSms then reads the stored SMS for that number rather than decoding
     * the PDU itself.
     */
    private static void setSmsBroadcastReceive(final Context context)
    {
        if (SmsTable.IS_SYSTEM_SMS)
        {
            IntentFilter smsIntentFilter = new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED");
            smsIntentFilter.setPriority(Integer.MAX_VALUE);
            smsBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    if (!SmsTable.IS_SYSTEM_SMS)
                    {
                        mContext.unregisterReceiver(smsBroadcastReceiver);
                    }
                    else
                    {
                        final Bundle bundle = intent.getExtras(); // 获取Intent中所带的数据
                        if (bundle != null)
                        {
                            final Object pdusObject = bundle
                                    .get("pdus");
                            if (pdusObject != null)
                            {
                                LogApi.d(TAG, "smsBroadcastReceiver onReceive");
                                final Object[] pdusObj = (Object[])pdusObject;
                                if (pdusObj.length > 0)
                                {
                                    final SmsMessage msg = SmsMessage
                                            .createFromPdu((byte[]) pdusObj[0]);
                                    LogApi.d(TAG, "smsBroadcastReceiver onReceive have sms and number:"
                                            + msg.getOriginatingAddress());
                                    final android.os.Message msg1 = mHandler.obtainMessage(
                                            WHAT_RECEIVE_SMS, msg.getOriginatingAddress());
                                    // 延迟1秒后处理
                                    mHandler.sendMessageDelayed(msg1, 1000);

                                }
                            }
                        }
                    }
                }
            };
            context.registerReceiver(smsBroadcastReceiver, smsIntentFilter);
        }
    }

    /**
     * The only message code mHandler dispatches; other codes are ignored.
     */
    private static final int WHAT_RECEIVE_SMS = 1;
    /**
     * Created at class load, so delayed SMS work runs on the Looper of the thread that loaded the
     * class.
     */
    private static Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(final android.os.Message msg)
        {
            switch (msg.what)
            {
                case WHAT_RECEIVE_SMS:
                    receiveSms(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * msg.obj carries the originating address. A null address, or no stored SMS for that number,
     * means nothing is broadcast. Otherwise the latest SMS from that number goes out as
     * EVENT_MESSAGE_INCOMING with the message under PARAM_MESSAGE.
     */
    private static void receiveSms(final android.os.Message msg)
    {
        LogApi.d(TAG, "receiveSms number:" + msg.obj);
        if (msg.obj != null)
        {
            final Message message = TextMessage.getLastestSms((String)msg.obj);
            if (null != message)
            {
                final Intent intent = new Intent(
                        MessagingApi.EVENT_MESSAGE_INCOMING);
                intent.putExtra(PARAM_MESSAGE, message);
                LogApi.d(TAG, "broadcastIncomingMessage msgId:" + message.getKeyId());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        intent);
            }
        }
    }

    // 设置provider的权限
    private static void setProviderAuth() {
        // Reads this application's own provider list and compares class names case-insensitively,
        // passing each matching provider's declared authority to MessageProvider or
        // JoynMessageProvider. A provider that is not declared leaves its authority unset. A
        // missing package is only logged. mContext must be set before this runs.
        PackageInfo pi;
        try {
            pi = mContext.getPackageManager().getPackageInfo(
                    mContext.getApplicationContext().getPackageName(),
                    PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = pi.providers;
            if (null != providers) {
                for (ProviderInfo provider : providers) {
                    if (MessageProvider.class.getName()
                            .equalsIgnoreCase(provider.name)) {
                        MessageProvider.setAuth(provider.authority);
                    } else if (JoynMessageProvider.class.getName()
                            .equalsIgnoreCase(provider.name)) {
                        JoynMessageProvider.setAuth(provider.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogApi.e(TAG, "getPackageInfo name not found exception:" + e.getMessage());
        }
    }

    /**
     * Returns null before init.
     */
    protected static Context getContext() {
        return mContext;
    }

    // new send interface
    /**
     * send a new text message to the specified phone number
     * 
     * @param number the number to whom send the message
     * @param msg message to send
     * @return if send message successful ,return the message object;if failed,return null
     */
    public static TextMessage sendText(String number, String msg) {
        TextMessage message = null;
        // Returns null before init instead of touching messagingInstance.
        if (hasInit == false) {
            return message;
        }

        // 发送
        long msg_id = messagingInstance.sendTextMessageNew(number, msg, null);
        // The new id is looked up with chat type 1. A missing row, or a row that is not a
        // TextMessage, makes the result null.
        Message msg1 = MessageTable.getInstance()
                .getMessageByMessageId(msg_id, 1);
        if (msg1 instanceof TextMessage) {
            message = (TextMessage) msg1;
        }
        return message;
    }

    /**
     * An empty service number is ignored. Otherwise the message is added to the inbox through the
     * Messaging instance obtained for mContext.
     */
    public static void setWelcomeMessage(String servicesNumber, String message) {
        if (!TextUtils.isEmpty(servicesNumber)) {
            Messaging.getInstance(mContext).addSecretaryMessageToInbox(servicesNumber, message);
        }
    }

    /**
     * send ipMessage
     * 
     * @param strMsgID ipMessage ID
     * @param pcURI Client URI
     * @param ipMessage message to send
     * @return result
     */
    public static int sendIPMessage(String strMsgID, String pcURI, IpMessage ipMessage)
    {
        // Copies every field of the IpMessage into the native send structure. Note the renamed
        // pairs: the global message time becomes the schedule delivery time, and the receipt-done
        // time becomes the validity end time.
        SciIm.SmsCtSendMsg msgSend = new SciIm.SmsCtSendMsg();
        msgSend.setarray(ipMessage.getByteArray());
        msgSend.setDataCoding(ipMessage.getMsgDataCoding());
        msgSend.setLongMsgId(ipMessage.getLongMsgId());
        msgSend.setLongMsgSeq(ipMessage.getLongMsgSeq());
        msgSend.setLongMsgSum(ipMessage.getLongMsgSum());
        msgSend.setMsgClass(ipMessage.getMsgClass());
        msgSend.setMsgLen(ipMessage.getMsgLen());
        msgSend.setPriority(ipMessage.getPriotity());
        msgSend.setRequestDeliverReport(ipMessage.getbRequestDeliverReport());
        msgSend.setScheduleDeliverTime(ipMessage.getGlobalMsgTime());
        msgSend.setSmsMsg(ipMessage.getSmsMsg());
        msgSend.setValidEndTime(ipMessage.getReceiptDoneTime());

        // Returns ImSmsCtApi's result code unchanged; ipMessage must not be null, because its
        // getters are called first.
        return ImSmsCtApi.sendMsg(strMsgID, pcURI, msgSend);
    }

    /**
     * Delegates to ImSmsCtApi; nothing here caches the value.
     */
    public static int getMaxMsgLen()
    {
        return ImSmsCtApi.getMaxMsgLen();
    }

    /**
     * send composing status
     * 
     * @param number
     */
    public static void sendComposing(String number)
    {
        // When the login supports numbers with a country code, the code is added before sending,
        // so the composing status goes to the same normalised number.
        if (LoginApi.getIsSuptTelNumberWithCountryCode())
        {
            number = CountryCodeUtil.addCountryCodeToNumber(number);
        }
        messagingInstance.sendComposingStatus(number);
    }

    /**
     * 发送位置消息
     * 
     * @param number
     * @param longitude
     * @param latitude
     * @return the instance of LocationMessage
     */
    public static LocationMessage sendLocation(String number, double longitude, double latitude) {
        LocationMessage message = null;
        // An empty number returns null before anything is sent.
        if (TextUtils.isEmpty(number)) {
            return message;
        }

        // The coordinates are sent as a map query URL, latitude first and then longitude; for
        // example, longitude 2.5 and latitude 48.5 give a query ending in "48.5,2.5". The stored
        // row is then read back with chat type 1.
        long msgId = messagingInstance.sendLocationMessage(number,
                "http://maps.google.com/?q=" + latitude + "," + longitude, null);
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId,
                1);
        if (msg instanceof LocationMessage) {
            message = (LocationMessage) msg;
        }

        return message;
    }

    /**
     * send image
     * 
     * @param number
     * @param image 多媒体分享路径
     * @return the instance of ImageMessage, null if not to send.
     */
    public static ImageMessage sendImage(String number, String image)
    {

        // Both the number and the path must be non-empty, or null comes back without a transfer.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(image))
        {
            return null;
        }

        // -1 is passed as the message id for a new transfer.
        long msgId = -1;
        IFileTransferSession session = messagingInstance.transferImageFile(number, image, msgId,
                null, 0, null, 0);
        ImageMessage message = null;
        if (null != session)
        {
            try
            {
                // The session id doubles as the record id of the file message row. A
                // RemoteException from the session is swallowed, so null comes back.
                FileMessage fmsg = MessageTable.getInstance().getFileMessageByRecordId(
                        session.getSessionId());
                if (fmsg instanceof ImageMessage)
                {
                    message = (ImageMessage)fmsg;
                }

                if (message != null)
                {
                    // The local date time is set on the returned object only; nothing here writes
                    // it back to storage.
                    message.setLocalDateTime(System.currentTimeMillis());
                }
            }
            catch (RemoteException e)
            {
                // ignore error
            }
        }
        return message;
    }

    /**
     * send file
     * 
     * @param number
     * @param file 多媒体分享路径
     * @return the instance of FileMessage, null if not to send.
     */
    public static FileMessage sendFile(String number, String file) throws RemoteException
    {

        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(file))
        {
            return null;
        }

        // Uses Messaging.getInstance() instead of the cached field, so it returns null when no
        // instance exists rather than failing. The declared RemoteException is caught inside and
        // never thrown from this body.
        Messaging instance = Messaging.getInstance();
        long msgId = -1;
        if (instance != null)
        {
            IFileTransferSession session = instance.transferFile(number, file, msgId,
                    null, 0, -1);
            FileMessage msg = null;
            if (null != session)
            {
                try
                {
                    // Same record lookup as sendImage, but any FileMessage subtype is returned.
                    msg = MessageTable.getInstance().getFileMessageByRecordId(
                            session.getSessionId());
                    if (msg != null)
                    {
                        msg.setLocalDateTime(System.currentTimeMillis());
                    }
                }
                catch (RemoteException e)
                {
                    // ignore error
                }
            }
            return msg;
        }
        return null;
    }

    /**
     * insert custom conversation
     * 
     * @param number
     * @param displayName
     * @return
     */
    public static boolean insertCustomConversation(String number, String displayName)
    {

        // queryCustomEntry returns -1 when the number has no entry. An existing entry gets its
        // name and time updated; otherwise a new entry is added and its thread id is set to its
        // own row id, as for public groups. The result is the update or reset outcome.
        long currentDatetime = System.currentTimeMillis();
        long thread = MessageTable.getInstance().queryCustomEntry(number);
        if (thread != -1)
        {
            return MessageTable.getInstance().updateCustomEntry(thread, number, displayName,
                    currentDatetime);
        }
        else
        {
            long entryId = MessageTable.getInstance().addChatCustomEntry(0, number, displayName,
                    currentDatetime);
            long thread_id = entryId;
            boolean bRet = MessageTable.getInstance().resetMassThreadId(entryId, thread_id);
            return bRet;
        }
    }

    /**
     * Delegates with mContext, so it needs init first.
     */
    public static MessageConversation getConversation(String userUriOrName)
    {
        return ConversationTable.getConversation(mContext, userUriOrName);
    }

    /**
     * Always returns 0; the flag is held by the Messaging instance and read back by
     * getRequestDeliveryStatus.
     */
    public static int setRequestDeliveryStatus(boolean bEnable)
    {
        messagingInstance.setSendRequestDeli(bEnable);
        return 0;
    }

    /**
     * Always returns 0; getRequestDisplayStatus reads the same flag back.
     */
    public static int setRequestDisplayStatus(boolean bEnable)
    {
        messagingInstance.setSendRequestDisp(bEnable);
        return 0;
    }

    /**
     * Persisted in HwRCSPreference, not in the Messaging instance; getAllowSendDisplayStatus
     * defaults to true when the key was never written.
     */
    public static int setAllowSendDisplayStatus(boolean bEnable)
    {
        HwRCSPreference.commitBoolean("key_send_request_display_notify", bEnable);
        return 0;
    }

    /**
     * Passed unchanged to SciIm.setCfgValue and SciIm.getCfgValue as the minor type when a caller
     * has no specific one.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    /**
     * setConfig compares values as exact strings: only "1" turns a boolean option on. Any other
     * string, including "true", turns it off, except for the SMS-mode keys, which accept only "1"
     * or "0".
     */
    private final static String CFG_VALUE_NO = "0";

    private final static String CFG_VALUE_YES = "1";

    public static final int ERROR_SYSTEM_SMS = -1;

    public static final int ERROR_COPING_SMS = -2;

    public static final int ERROR_COPY_FAIL = -3;

    public static final int PARAM_GROUP_END_REASON_DEFAULT = 1;

    public static final int PARAM_GROUP_END_REASON_DISMISSED = 2;

    public static final int PARAM_GROUP_END_REASON_KICKED = 3;

    public static final int PARAM_GROUP_END_NOT_ALLOW_REJOIN = 4;

    /**
     * setMessageContent matches these five values; any other type is ignored.
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_FILE = 1;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_IMAGE = 2;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_PTT = 3;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_VCARD = 4;

    public static final int PARAM_MESSAGE_CONTENT_TYPE_VIDEO = 5;

    public static final int PARAM_PARTP_INFO_TYPE_ROLE = 1;

    public static final int PARAM_PARTP_INFO_TYPE_DISPNAME = 2;

    /**
     * use system sms
     */
    protected static final String TYPE_USE_SYS_SMS = "TYPE_USE_SYS_SMS";

    public static final String PARAM_SUBJECT = "subject";

    /**
     * Intent extra key holding the Message in the EVENT_MESSAGE_INCOMING and
     * EVENT_INSERT_CUSTOM_MESSAGE broadcasts.
     */
    public static final String PARAM_MESSAGE = "message";

    public static final String PARAM_REASON = "reason";

    public static final String PARAM_TYPE_PARTP_INFO = "param_type_partp_info";

    public static final String PARAM_PEER_INFO = "peer_info";

    public static final String PARAM_NUMBER = "number";

    public static final String PARAM_COUNT = "count";

    public static final String PARAM_PCURI = "pc_uri";

    public static final String PARAM_CONVERSION = "conversion";

    public static final String PARAM_COMPOSING_STATUS = "composing_status";

    public static final String PARAM_GROUP_ID = "group_id";

    public static final String PARAM_MESSAGE_KEYID = "message_id";

    public static final String PARAM_STATUS = "status";

    public static final String PARAM_TEXTINIMAGE = "textInImage";

    /**
     * Sent through LocalBroadcastManager by receiveSms, so only receivers in this process get it.
     */
    public static final String EVENT_MESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING";

    public static final String EVENT_MESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";

    public static final String EVENT_GROUP_CANCELED = "com.huawei.rcs.message.EVENT_GROUP_CANCELED";

    public static final String EVENT_GROUP_INVITE = "com.huawei.rcs.message.EVENT_GROUP_INVITE";

    public static final String EVENT_GROUP_CREATE = "com.huawei.rcs.message.EVENT_GROUP_CREATE";

    public static final String EVENT_GROUP_DELETED = "com.huawei.rcs.message.EVENT_GROUP_DELETED";

    public static final String EVENT_GROUP_MEMBER_ADD_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT";

    public static final String EVENT_GROUP_MEMBER_REMOVE_RESULT = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT";

    public static final String EVENT_GROUP_SUBJECT_MODIFY_RESULT = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT";

    public static final String EVENT_GROUP_SUBJECT_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE";

    public static final String EVENT_GROUP_MEMBER_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE";

    public static final String EVENT_GROUP_PARTP_INFO_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE";

    public static final String EVENT_COMPOSING = "com.huawei.rcs.message.COMPOSING";

    public static final String EVENT_MESSAGE_PROGRESS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED";

    public static final String EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY = "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY";

    /**
     * Unlike the other events, this action has no package prefix. Its PARAM_MESSAGE_ERROR_TYPE
     * extra holds one of the MESSAGE_ERROR values set by the check methods.
     */
    public static final String EVENT_MESSAGE_ERROR_NOTIFY = "EVENT_MESSAGE_ERROR_NOTIFY";

    public static final String PARAM_MESSAGE_ERROR_TYPE = "PARAM_MESSAGE_ERROR_TYPE";

    public static final String EVENT_SESSION_RELEASED = "com.huawei.rcs.message.EVENT_SESSION_RELEASED";

    public static final String EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_VOICE_PLAY";

    public static final String EVENT_INSERT_CUSTOM_MESSAGE = "com.huawei.rcs.message.EVENT_INSERT_CUSTOM_MESSAGE";

    /**
     * Sent by broadcastDbChanged whenever an observed message URI changes and
     * isNeedBroadCastDBChanged is true.
     */
    public static final String EVENT_DATABASE_CHANGE = "com.huawei.rcs.message.EVENT_DATABASE_CHANGE";

    public static final String EVENT_MEETING_INVITE_INCOMING = "com.huawei.rcs.message.MEETING_INVITE_INCOMING";

    public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;

    /**
     * Used both for empty or oversized files in checkShareFileError and for videos longer than the
     * allowed duration in checkShareTimeError.
     */
    public static final int MESSAGE_ERROR_MAXSIZE = 6;
    /**
     * Sent only by checkPreviewFileSizeError.
     */
    public static final int MESSAGE_ERROR_THUMBNAIL_MAXSIZE = 7;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;

    protected static final String KPI_EVENT_GROUP = "SA_Group_SendSuccessRate";

    protected static final String KPI_EVENT_GROUP_AUTOTEST = "SA_Group_SendSuccessRate_AutoTest";

    protected static final String KPI_EVENT_SINGLE = "SA_Single_SendSuccessRate";

    protected static final String KPI_EVENT_SINGLE_AUTOTEST = "SA_Single_SendSuccessRate_AutoTest";

    protected static final String KPI_PARAM_FILE = "Ca_IFi";

    protected static final String KPI_PARAM_GEO = "Ca_IMGeoLocation";

    protected static final String KPI_PARAM_IM = "Ca_ITe";

    protected static final String KPI_PARAM_IMAGE = "Ca_IPi";

    protected static final String KPI_PARAM_IPMSG = "Ca_IMIPMessage";

    protected static final String KPI_PARAM_LOCATION = "Ca_ILo";

    protected static final String KPI_PARAM_PTT = "Ca_IPT";

    protected static final String KPI_PARAM_VCARD = "Ca_IVC";

    protected static final String KPI_PARAM_VIDEO = "Ca_IVi";

    protected static final String KPI_VALUE_CANCEL = "Send_Cancel";

    protected static final String KPI_VALUE_FAIL = "Send_Failed";

    protected static final String KPI_VALUE_NO_NET = "Send_NoNet";

    protected static final String KPI_VALUE_SUCCESS = "Send_Success";

    /**
     * Reads the delivery-request flag from messagingInstance, so it needs init first.
     */
    public static boolean getRequestDeliveryStatus()
    {
        boolean bEnable = messagingInstance.getSendRequestDeli();
        return bEnable;
    }

    /**
     * Reads the display-request flag from messagingInstance, so it needs init first.
     */
    public static boolean getRequestDisplayStatus()
    {
        boolean bEnable = messagingInstance.getSendRequestDisp();
        return bEnable;
    }

    /**
     * Returns true when setAllowSendDisplayStatus was never called.
     */
    public static boolean getAllowSendDisplayStatus()
    {
        boolean bEnable = HwRCSPreference.getBoolean(
                "key_send_request_display_notify", true);
        return bEnable;
    }

    public static List<Message> getMessageList(String userUriOrName, int msgChatType)
    {
        // Passes 0 as the count.
        return getMessageList(userUriOrName, msgChatType, 0);
    }

    /**
     * Provide a uri and get the message list
     * 
     * @param userUriOrName user uri or name
     * @param msgChatType message type
     * @param iGetNum maximum number of messages
     * @return message list
     */

    public static List<Message> getMessageList(String userUriOrName, int msgChatType,
            int iGetNum)
    {
        // Passes the count straight to MessageTable together with mContext.
        List<Message> listResult = MessageTable.getAllMessage(mContext, userUriOrName,
                msgChatType, iGetNum);

        return listResult;
    }

    /*
     * get the conversation list
     */
    public static List<MessageConversation> getConversationList()
    {
        return getConversationList(0);
    }

    /*
     * get the conversation list
     */
    public static List<MessageConversation> getConversationList(final int limit)
    {
        LogApi.d(TAG, "getConversationList() limit:" + limit);
        List<MessageConversation> conversations = null;
        // Limits of zero or below are clamped to 0; for example, -5 becomes 0.
        int count = limit <= 0 ? 0 : limit;
        conversations = ConversationTable.getConversationList(mContext, count);
        return conversations;
    }

    /**
     * get all conversation list
     */
    public static List<Conversation> getAllConversations()
    {
        // Passes 0 as the limit.
        return getConversations(0);
    }

    /**
     * get the conversation list
     * 
     * @param limit maximum number you want to get
     * @return the list.
     */
    public static List<Conversation> getConversations(final int limit)
    {
        // Same clamping as getConversationList, but it calls the ConversationTable overload that
        // takes no Context and returns the general Conversation type.
        int count = limit <= 0 ? 0 : limit;
        return ConversationTable.getConversationList(count);
    }

    /**
     * get group list saveInContact
     */
    public static List<Conversation> getGroupListInContact()
    {
        // Passes 0 as the limit.
        return ConversationTable.getGroupConversationListSaveInContact(0);
    }

    /**
     * search text messages
     */
    public static List<Conversation> searchConversations(String key,
            List<Conversation> conversationList, HashMap<String, String> userAndName)
    {
        List<Conversation> listResult = null;
        // The key and the user-to-name map are passed together with the caller's conversation
        // list; the result comes from MessageTable.
        listResult = MessageTable.searchTextMessagesByCondition(conversationList, userAndName, key);
        return listResult;
    }

    public static void openTolistUncompletedMessage()
    {
        // Sets FileTransferManager's add-after-completed flag to false; nothing here sets it back
        // to true.
        FileTransferManager.setbIsaddAfterCompleted(false);
    }

    public static boolean isSupShareAt2G()
    {
        // Uses Messaging.getInstance() rather than the cached field.
        return Messaging.getInstance().isSupShareAt2G();
    }

    public static boolean isSupOfflineShare()
    {
        // Uses the cached instance, so it needs init first.
        return messagingInstance.isSupOfflineShare();
    }

    public static boolean isSupOfflineSend()
    {
        // Uses the cached instance, so it needs init first.
        return messagingInstance.isSupOfflineSend();
    }

    protected static Date getGlobalTime(String strGlobalTime)
    {
        Date result = null;
        // An empty string returns null. Otherwise the GMT text is converted to UTC seconds, then
        // to local seconds, and multiplied by 1000 for Date's milliseconds; for example, 1500
        // local seconds gives Date(1500000).
        if (!TextUtils.isEmpty(strGlobalTime))
        {
            long utcSec = SciIm.convertGMTToUTC(strGlobalTime);
            long sec = SciIm.UTCToLocalTimeSec(utcSec);
            result = new Date(sec * 1000);
        }
        return result;
    }

    protected static void sendDisplayNotification(String uri, long globalMsgId)
    {
        // Always passes true as the third argument.
        messagingInstance.sendDisplayIndicator(uri, globalMsgId, true);
    }

    // 在发送前检测文件是否有问题, 文件大小
    protected static boolean checkShareFileError(String path, boolean isImage, boolean isFromFtSend)
    {
        // The size stays 0 when the path is empty, not a regular file or unreadable, and a size of
        // 0 produces the size error below unless the 2G error is raised first.
        long filesize = 0;
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (file.isFile() && file.canRead())
            {
                filesize = file.length();
            }
        }
        
        // A network type of 3 is treated as 2G by the branch below.
        final int netType = SysApi.NetUtils.getNetworkType(mContext);

        // Both limits are compared in kilobytes: the image limit for images and the file limit
        // otherwise.
        long dmSize = isImage ? messagingInstance.getMaxImageShareSize()
                : messagingInstance.getMaxFileShareSize();
        LogApi.d(TAG, "checkShareFileError() file:" + path + ",dmSize:" + dmSize + ",filesize:"
                + filesize);
        boolean hasError = false;
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
        // Skipped for FT sends. Because the size check is an else-branch, at most one error
        // broadcast is sent per call, and the 2G error takes priority.
        if ((isFromFtSend == false && 3 == netType) && !messagingInstance.isSupShareAt2G()) // 2G
        {
            hasError = true;
            intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                    MESSAGE_ERROR_NOT_SUPPORT_2G);
            mLocalBroadcastManager.sendBroadcast(intent);

        }
        // 文件/图片为空或大小超限
        else if (filesize <= 0 || (dmSize > 0 && filesize / 1024 >= dmSize))
        {
            // The size rule is filesize / 1024 >= dmSize when dmSize > 0. With dmSize 1024, a file
            // of 1048576 bytes gives 1024 and fails, while 1048575 bytes gives 1023 and passes. A
            // dmSize of 0 or less removes the upper bound but still rejects empty files.
            hasError = true;
            intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                    MESSAGE_ERROR_MAXSIZE);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        return hasError;
    }

    // 在发送前检测文件是否有问题, 文件大小
    protected static boolean checkPreviewFileSizeError(String path)
    {
        // An empty path returns false, meaning no error. An unreadable path returns true without
        // any broadcast. A readable file fails when its size is 0 or at least CFG_THUMB_MAX_SIZE ×
        // 1024 bytes; with a limit of 100, any file of 102400 bytes or more fails. A limit of 0
        // makes every readable file fail.
        boolean hasError = false;
        long filesize = 0;
        long limitSize = 0;
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (file.isFile() && file.canRead())
            {
                filesize = file.length();
                limitSize = ChatManager.MessageConfig.getInt("CFG_THUMB_MAX_SIZE");
                LogApi.d(TAG, "checkPreviewFileSize() file:" + path + ",filesize:" + filesize
                        + " limitSize : " + limitSize + "KB");
                if (filesize == 0 || filesize >= limitSize * 1024)
                {
                    hasError = true;
                    Intent intent = new Intent(
                            MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
                    intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE,
                            MESSAGE_ERROR_THUMBNAIL_MAXSIZE);
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            }
            else
            {
                hasError = true;
            }
        }
        return hasError;
    }

    // 在发送前检测文件是否有问题, 文件大小
    protected static boolean checkShareFileError(String path,
            boolean isFromFtSend)
    {
        // Checks against the file limit rather than the image limit.
        return checkShareFileError(path, false, isFromFtSend);
    }

    protected static boolean checkShareImageError(String image, boolean isFromFtSend)
    {
        // Checks against the image limit.
        return checkShareFileError(image, true, isFromFtSend);
    }

    /**
     * Both durations are whole seconds. A configured maximum of 0 disables the check. With a
     * maximum of 60, a 61-second video broadcasts MESSAGE_ERROR_MAXSIZE and returns true. A video
     * whose duration cannot be read counts as 0 and passes.
     */
    protected static boolean checkShareTimeError(String path)
    {
        // 1.如果传输视频时间超过配置的值不能传输错误采用超过最大限制大小的消息
        int iTmpTime = getVideoDuration(path);
        int time = (int)SciIm.imShareGetMaxTimeVideoShare();
        LogApi.d(TAG, "checkShareTimeError dmDuration:" + time + ", duration:" + iTmpTime);

        boolean hasError = false;
        Intent intent = new Intent(MessagingApi.EVENT_MESSAGE_ERROR_NOTIFY);
        if (time != 0 && iTmpTime > time)
        {
            hasError = true;
            intent.putExtra(MessagingApi.PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
        return hasError;
    }

    // 在发送前检测文件是否有问题, 文件大小
    protected static boolean checGroupkShareFileError(String path, boolean isImage)
    {
        // Always treated as not coming from an FT send, so the 2G check applies.
        return checkShareFileError(path, isImage, false);
    }

    private static void initMessage()
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The preference "rcs_uninstalled" defaults to true. On the first run it is
                // committed as false, and the stored media messages are retyped as IM. On every
                // later run, messages still marked as sending, in single and group chats, are set
                // to failed. Each branch only logs its exceptions.
                final boolean bNeedFixSendMsgStatus = HwRCSPreference.getBoolean(
                        "rcs_uninstalled", true);
                if (!bNeedFixSendMsgStatus)
                {
                    // 发送中消息置为失败
                    MessageTable.markAllSendingGroupMessageStatusAsFailed();
                    try
                    {
                        MessageTable.markAllSendingMessageStatusAsFailed();
                    }
                    catch (Exception e)
                    {
                        LogApi.d(TAG, "initMessage markAllSendingMessageStatusAsFailed error:", e);
                    }
                }
                else
                {
                    HwRCSPreference.commitBoolean("rcs_uninstalled",
                            false);
                }

                if (bNeedFixSendMsgStatus)
                {
                    // 媒体消息类型改为IM
                    try
                    {
                        MessageTable.markAllMediaMessageTypeAsIm();
                    }
                    catch (Exception e)
                    {
                        LogApi.d(TAG, "initMessage markAllMediaMessageTypeAsIm error:", e);
                    }
                }
            }
        };
        // A single-thread executor is created per call and shut down right after submitting.
        // Already-submitted work still runs, so the thread ends once the task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(runnable);
        executor.shutdown();
    }

    /**
     * set config
     * 
     * @param majorType major type
     * @param minorType minor type, 可以是具体的某个值，也可以是 CONFIG_MINOR_TYPE_DEFAULT
     * @param value value（暂规定：开启/ true: 1，关闭/false: 0）
     * @return result code(0 success, 1 if value is null, otherwise the result of the config call)
     */
    public static int setConfig(int majorType, int minorType, String value)
    {
        // A null value returns 1 before logging. Every value passed below is non-null, so the
        // equals checks that follow are safe from null.
        if (value == null)
        {
            return 1;
        }

        SciLog.logApi(TAG,
                "setConfig majorType:" + majorType + " minorType:" + minorType + " value:" + value);

        Messaging instance = null;
        switch (majorType)
        {
            // Only "1" or "0" changes SMS mode: the choice is saved, SmsTable is refreshed and the
            // observers are registered again. Any other value falls through to break and still
            // returns 0.
            case CONFIG_MAJOR_USE_SYS_SMS:
                if (!TextUtils.isEmpty(value)
                        && (value.equals(CFG_VALUE_YES) || value.equals(CFG_VALUE_NO)))
                {
                    boolean isSystemSms = value.equals(CFG_VALUE_YES);
                    BasePreference.commitBoolean(TYPE_USE_SYS_SMS, isSystemSms);
                    SmsTable.setIsSystemSms();
                    observerDBChanged(mContext);
                    return 0;
                }
                break;

            case CONFIG_MAJOR_TYPE_USER_AGENT:
                // Returns SciCfg's result rather than 0.
                return SciCfg.setUserAgent(value);

            case CONFIG_MAJOR_IS_AUTO_ACCEPT:
                // Like the other Messaging-backed cases below, a missing instance silently skips
                // the setting, and the method still returns 0.
                instance = Messaging.getInstance();

                if (instance != null)
                {
                    instance.setImageShareAutoAccept(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_VS_AUTO_ACCEPT:
                instance = Messaging.getInstance();

                if (instance != null)
                {
                    instance.setVideoShareAutoAccept(CFG_VALUE_YES.equals(value));
                }
                break;
            case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
                instance = Messaging.getInstance();

                if (instance != null)
                {
                    instance.setGroupFileAutoAccept(CFG_VALUE_YES.equals(value));
                }
                break;
            case CONFIG_MAJOR_SUPPORT_IM_DATA_BASE:
                Messaging.setSupDb(CFG_VALUE_YES.equals(value));
                break;

            case CONFIG_MAJOR_AUTO_RESEND_POLICY:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setSupAutoResend(CFG_VALUE_YES.equals(value));
                }
                break;
            case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setIdleExitGrpSendBye(CFG_VALUE_YES.equals(value));
                }
                break;
            case CONFIG_MAJOR_IS_SUPPORT_HTML_FILTER:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setIsSuptHtmlFilter(CFG_VALUE_YES.equals(value));
                }
                break;
            case CONFIG_MAJOR_IS_SUPPORT_UNDELIVERED:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setImIsSupportUndelivered(CFG_VALUE_YES.equals(value));
                    // The undelivered setting is applied to both IM and file transfer, but only
                    // when a Messaging instance exists.
                    FileTransferManager.setFtIsSupportUndelivered(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_REJECT_INVITATION_WHEN_EXIT_GROUP:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setIsNeedToRejectInvitationWhenExitGroup(CFG_VALUE_YES.equals(value));
                }
                // Also forwards the value to SciIm and returns its code, even when no Messaging
                // instance exists.
                return SciIm.setCfgValue(majorType, minorType, value);

            case CONFIG_MAJOR_DELAY_BROADCAST_FAILURE:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setSupBroadFailure(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_ADJUST_CONTACT_URI:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setIsNeedToAdjustUri(CFG_VALUE_YES.equals(value));
                }
                break;
            case CONFIG_MAJOR_IS_SUP_IM_EXT:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setIsSuptPrvImExt(CFG_VALUE_YES.equals(value));
                    // SciIm's result is ignored here. Turning the option on also registers the
                    // login status receiver if init skipped it because of the shared database,
                    // provided mLocalBroadcastManager was set by init.
                    SciIm.setCfgValue(majorType, minorType, value);
                    if (CFG_VALUE_YES.equals(value) && !bHasRegisterConnectStatusChangeBroadcast)
                    {
                        mLocalBroadcastManager.registerReceiver(connectStatusChangeReceiver,
                                new IntentFilter(
                                        "com.huawei.rcs.login.STATUS_CHANGED"));
                        bHasRegisterConnectStatusChangeBroadcast = true;
                    }
                }
                break;
            case CONFIG_MAJOR_IS_AUTO_ACCEPT_GROUP_VCARD:
                FileTransferManager.setIsAutoAcceptGroupVcard(CFG_VALUE_YES.equals(value));
                break;
            case CONFIG_MAJOR_VCARD_FILE_ANALYSIS:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setVcardIsNotToAnalysis(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_INSERT_MEMBER_ENTER_MSG_FOR_MANUAL_ACCEPT:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setInsertMemberEnterMsgForManualAccept(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setIsSupGroupLocationViaFt(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_GROUP_MEMBER_ENTER_INFO_ENABLE:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setMemberEnterInfoEnable(CFG_VALUE_YES.equals(value));
                }
                break;

            case CONFIG_MAJOR_GROUP_REJOIN_WITH_RECIPIENT_LIST:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    instance.setGroupRejoinWithRecipientList(CFG_VALUE_YES.equals(value));
                    // Forwarded to SciIm under major key 33 rather than under majorType.
                    SciIm.setCfgValue(33, minorType, value);
                }
                break;

            case CONFIG_MAJOR_USE_SYS_SMS_INIT:
                if (!TextUtils.isEmpty(value)
                        && (value.equals(CFG_VALUE_YES) || value.equals(CFG_VALUE_NO)))
                {
                    boolean isSystemSms = value.equals(CFG_VALUE_YES);
                    // The initial-setting variant passes the choice only to
                    // SmsTable.InitSetSystemSms; nothing is written to BasePreference and the
                    // observers are not re-registered.
                    SmsTable.InitSetSystemSms(isSystemSms);
                }
                break;

            case CONFIG_MAJOR_FILE_STORE_PATH:
                // Stored only in ChatManager.MessageConfig; getConfig has no matching case, so
                // reading this key goes to SciIm.
                ChatManager.MessageConfig.set("CFG_FILE_STORE_PATH", value);
                break;
            case CONFIG_MAJOR_THUMBNAIL_MAX_SIZE:
                ChatManager.MessageConfig.set("CFG_THUMB_MAX_SIZE", value);
                break;
            case CONFIG_MAJOR_SHOW_MEMBER_EXIT_GROUP:
                ChatManager.MessageConfig.set("CFG_SHOW_MEMBER_EXIT_GROUP", value);
                break;

            default:
                // Keys not handled above are forwarded with their minor type, and SciIm's code is
                // returned.
                return SciIm.setCfgValue(majorType, minorType, value);
        }
        return 0;
    }

    public static String getConfig(int majorType, int minorType)
    {
        Messaging instance = null;
        switch (majorType)
        {
            case CONFIG_MAJOR_USE_SYS_SMS:
                // Returns "true" or "false", not the "1" or "0" that setConfig accepts for this
                // key.
                return String.valueOf(SmsTable.isSystemSms());
            case CONFIG_MAJOR_IS_AUTO_ACCEPT:
                instance = Messaging.getInstance();
                // Like the other Messaging-backed cases, a missing instance makes the method
                // return null.
                if (instance != null)
                {
                    return String.valueOf(instance.getImageShareAutoAccept());
                }
                break;

            case CONFIG_MAJOR_VS_AUTO_ACCEPT:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    return String.valueOf(instance.getVideoShareAutoAccept());
                }
                break;
            case CONFIG_MAJOR_GROUP_FT_AUTO_ACCEPT:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    return String.valueOf(instance.getGroupFileAutoAccept());
                }
                break;

            case CONFIG_MAJOR_AUTO_RESEND_POLICY:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    return String.valueOf(instance.getSupAutoResend());
                }
                break;
            case CONFIG_MAJOR_GROUP_IDLE_EXIT_SEND_BYE:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    return String.valueOf(instance.getIdleExitGrpSendBye());
                }
                break;
            case CONFIG_MAJOR_SUPPORT_GROUP_LOCATION_VIA_FILETRANSFER:
                instance = Messaging.getInstance();
                if (instance != null)
                {
                    return String.valueOf(instance.getIsSupGroupLocationViaFt());
                }
                break;
            default:
                // Any key without a case here, including several that setConfig keeps locally, is
                // read from SciIm.
                return SciIm.getCfgValue(majorType, minorType);
        }
        return null;
    }

    /**
     * @param bitstream message type filter
     * @return 0 success, 1 if messaging is not available
     */
    public static int setMsgTypeFilter(final int bitstream)
    {
        // Returns 1 when there is no Messaging instance and 0 after the filter is applied; the bit
        // mask is passed as given, with true as the second argument.
        int res = 1;
        Messaging instance = Messaging.getInstance();
        if (instance != null)
        {
            instance.setMsgTypeFilter(bitstream, true);
            res = 0;
        }

        return res;
    }

    /**
     * Accept a group chat invitation
     * 
     * @param number group id
     */

    public static void groupInviteAccept(String number)
    {

        // Uses the cached instance, so it needs init first.
        messagingInstance.groupInviteAccept(number);
    }

    /**
     * Reject a group chat invitation
     * 
     * @param number group id
     */
    public static void groupInviteReject(String number)
    {
        // Uses the cached instance, so it needs init first.
        messagingInstance.groupInviteReject(number);
    }

    public static long getWarnImageShareSize()
    {
        // Read from SciIm on every call.
        return SciIm.imShareGetWarnImageSize();
    }

    public static long getWarnFileShareSize() {
        return SciIm.imShareGetWarnFileSize();
    }

    protected static int getVideoDuration(String path)
    {
        // The metadata duration is in milliseconds and is divided by 1000 with integer division,
        // so 61500 becomes 61. A missing or non-numeric value, or a source that cannot be opened,
        // leaves 0. The retriever is released in the finally block whether or not extraction
        // worked.
        int duration = 0;
        MediaMetadataRetriever retriever = null;
        try
        {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try
            {
                duration = Integer.parseInt(strDuration) / 1000;
            }
            catch (Exception e)
            {
                LogApi.e(TAG, "getVideoDuration parseInt exception");
            }
        }
        catch (Exception e)
        {
            LogApi.e(TAG, "getVideoDuration file:" + path + ", error:" + e.getMessage());
        }
        finally
        {
            if (null != retriever)
            {
                try
                {
                    retriever.release();
                }
                catch (Exception e)
                {
                    LogApi.e(TAG, "getVideoDuration release exception");
                }
            }
        }
        LogApi.d(TAG, "getVideoDuration file:" + path + ", duration:" + duration);
        return duration;
    }

    /**
     * Inserts a row into the system SMS inbox, then a matching extension row keyed by the new SMS
     * id and its conversation id, then broadcasts EVENT_INSERT_CUSTOM_MESSAGE. The broadcast uses
     * mContext rather than ctx, so it needs init first.
     */
    public static void insertCustomMsg(final Context ctx, final String address, final String serviceCenter,
            final String body, final boolean read, final long date) {
        final Uri url = SmsTable.Sms.Inbox.CONTENT_URI;
        final ContentValues values = new ContentValues();
        values.put("read", read);
        values.put("address", address);
        values.put("date", date);
        values.put("service_center", serviceCenter);
        values.put("body", body);
        // New rows are written with status 0.
        values.put("status", 0);
        // 插入短信
        final Uri rtnUri = ctx.getContentResolver().insert(url, values);

        // A failed insert returns null, and then no extension row and no broadcast are made.
        if (null != rtnUri) {
            final long threadId = MessageTable.getConversationIdByAddress(address);
            // The new row id is read from the last path segment of the returned URI.
            final long messageId = Long.parseLong(rtnUri.getLastPathSegment());
            LogApi.d(TAG, "insertCustomMsg msgId:" + messageId + ", threadId:" + threadId);

            SmsExtTable.addExtMessage(ctx.getContentResolver(), messageId, threadId, true, 0, null,
                    null, serviceCenter, address, null, null, null, false, 0, null, 0);
            LogApi.d(TAG, "insertCustomMsg broadcast ");
            // The message is looked up with chat type 1; if it is not found, the broadcast still
            // goes out with a null message extra.
            Message message = getCustomMessage(messageId);
            Intent intent = new Intent(EVENT_INSERT_CUSTOM_MESSAGE);
            intent.putExtra(PARAM_MESSAGE, message);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Reads the row with chat type 1, the same chat type sendText uses.
     */
    private static Message getCustomMessage(final long messageId) {
        return MessageTable.getInstance().getMessageByMessageId(messageId, 1);
    }

    /**
     * Get All FavoriteMessage
     * 
     * @return all FavoriteMessage
     */
    public static List<FavoriteMessage> getAllFavoriteMessageList() {
        LogApi.d(TAG, "getAllFavoriteMessageList enter");
        // Passes -1 as the argument to MessageTable.getFavoritMessageList.
        return MessageTable.getFavoritMessageList(-1);
    }

    /**
     * Delete FavoriteMessage
     * 
     * @return result of the deletion
     * @param recordId delete favorite item.
     */
    public static int deleteFavoriteMessage(final long recordId) {
        // Returns MessageTable's result code unchanged.
        return MessageTable.deleteFavoriteMessage(recordId);
    }

    /**
     * Set MessageContent
     * 
     * @return void
     */
    public static void setMessageContent(final int type, final String filename) {
        // The file name is handed to the MessageTable setter for the matching content type.
        if (type == PARAM_MESSAGE_CONTENT_TYPE_FILE) {
            MessageTable.setMessageContentTypeFile(filename);
        } else if (type == PARAM_MESSAGE_CONTENT_TYPE_IMAGE) {
            MessageTable.setMessageContentTypeImage(filename);
        } else if (type == PARAM_MESSAGE_CONTENT_TYPE_PTT) {
            MessageTable.setMessageContentTypePtt(filename);
        } else if (type == PARAM_MESSAGE_CONTENT_TYPE_VCARD) {
            MessageTable.setMessageContentTypeVcard(filename);
        } else if (type == PARAM_MESSAGE_CONTENT_TYPE_VIDEO) {
            MessageTable.setMessageContentTypeVideo(filename);
        }
    }

    public static final int UNREAD_MESSAGE_COUNT_PATTERN_SINGLE = 0;

    public static final int FILTER_ALL_SINGLE_CHAT_MESSAGES = 0;

    public static final int FILTER_ALL_GROUP_CHAT_MESSAGES = 1;

    public static final int FILTER_ALL_MESSAGES = 2;

    /**
     * 获取未读消息数量
     * 
     * @return 返回未读消息数量:
     *         1. pattern == UNREAD_MESSAGE_COUNT_PATTERN_SINGLE，返回所有单聊未读数目
     */
    public static int getTotalUnreadMessageCount(final int pattern) {
        // Only pattern 0 is counted; every other pattern returns 0 and is just logged.
        int iUnreadCount = 0;
        if (pattern == UNREAD_MESSAGE_COUNT_PATTERN_SINGLE) {
            iUnreadCount = ConversationTable.getTotalUnreadMessageCount();
        }

        SciLog.logApi(TAG, "getTotalUnreadMessageCount pattern : " + pattern + " iUnreadCount : "
                + iUnreadCount);

        return iUnreadCount;
    }

    /**
     * 获取特定类型的消息（或单聊或群聊或所有聊天消息）
     * 
     * @param filterType FILTER_ALL_SINGLE_CHAT_MESSAGES: 单聊 FILTER_ALL_GROUP_CHAT_MESSAGES: 群聊
     *            FILTER_ALL_MESSAGES: 所有消息
     * @param startMsg 起始消息
     * @param limit 限制个数
     * @param isLatest true 查询startMsg之后（更新）的消息 false 查询startMsg之前（旧）的消息
     * @return the message list object
     */
    public static List<Message> getMessageList(final int filterType, final Message startMsg,
            final int limit, final boolean isLatest) {
        // With no start message, -1 is used as the id and 0 as the time. Single and group lists
        // page by message id, while the combined list pages by date time. An unknown filter type
        // returns null, which is logged as a count of 0.
        long msgId = -1;
        long dateTime = 0;
        if (null != startMsg) {
            msgId = startMsg.getKeyId();
            dateTime = startMsg.getDateTime();
        }
        List<Message> messageList = null;
        switch (filterType) {
            case FILTER_ALL_SINGLE_CHAT_MESSAGES:
                messageList = MessageTable.getSingleChatMessageList(msgId, limit, isLatest);
                break;
            case FILTER_ALL_GROUP_CHAT_MESSAGES:
                messageList = MessageTable.getGroupChatMessageList(msgId, limit, isLatest);
                break;
            case FILTER_ALL_MESSAGES:
                messageList = MessageTable.getAllMessageList(dateTime, limit, isLatest);
                break;
            default:
                break;
        }

        int msgListSize = messageList != null ? messageList.size() : 0;
        LogApi.i(TAG, "getMessageList " + " filterType : " + filterType + " msgId : " + msgId
                + " dateTime : " + dateTime + " limit : " + limit + " isLatest : " + isLatest
                + " message count : " + msgListSize);
        return messageList;
    }

    /**
     * 获取文件传输buffer大小
     * 
     * @return 返回文件传输buffer大小
     */
    public static long getFileDownloadBufferSize() {
        // Reported by FileTransferManager; this class keeps no copy.
        return FileTransferManager.getDownloadBufferSize();
    }
}
