/*
 * Acts as the process-wide entry point for chat and file transfer. A lazily created singleton
 * builds a chat manager and a file transfer manager and registers itself as their listener. It
 * then forwards single, group, mass-chat and setting calls to those managers or to the native
 * SciIm layer. Every outgoing transfer passes through createFileTransferSession, which stores the
 * session in a static map keyed by record id. Transfer callbacks look sessions up in that map and
 * drop finished ones. Group files queued while a group is not ready are replayed by
 * reSendAllGroupFile when a group created or invited event arrives.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements four listener interfaces so that one object receives both chat-manager and
 * transfer-manager events. It also receives per-file start notices, which it fans out to the
 * entries of mFileTransferListener.
 */
public class Messaging implements FileTransferSessionListener, ChatManagerEventListener, FileTransferManagerEventListener, FileTransferListener {

    /**
     * Log tag built from the fixed prefix plus the simple class name, so the entries read as the
     * prefix followed by Messaging.
     */
    private static final    String                                  TAG                             = "IM_" + Messaging.class.getSimpleName();
    protected static final    String                                      Log_TAG_Head                    = "IM_";

    /**
     * These constants number message kinds for callers. The literal file-type codes handed to the
     * transfer managers use their own numbering: the image paths pass 0, vcard 2, generic file 3,
     * video 4 and location 5. Among these constants, only MESSAGE_TYPE_PTT is passed by name.
     */
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_PTT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_LOCATION = 3;
    public static final int MESSAGE_TYPE_FILE = 4;
    public static final int MESSAGE_TYPE_VCARD = 5;
    public static final int MESSAGE_TYPE_VIDEO = 6;

    /**
     * Set once, by getInstance(Context). Until that first call, the no-argument getInstance
     * returns null.
     */
    private static Messaging                              instance;
    /**
     * Suffix appended to a millisecond timestamp to name each location file written before it is
     * sent.
     */
    private static String LOCATION_SUFFIX_NAME = ".xml";

    // IM manager
    private static ChatManager                                   mImManager                      = null;
    /**
     * Both managers are static but are assigned in init(). Each null check in this class therefore
     * guards calls made before the singleton exists or after a factory returned null.
     */
    private static FileTransferManager                           mFtManager                      = null;
    private              Logger                                  logger                          = Logger.getLogger(TAG);
    // Group chat event listeners
    private static final List<GroupChatEventListener> mGcSessions                     = new ArrayList<GroupChatEventListener>();
    /**
     * Tracks live transfer sessions by record id. Entries are added in createFileTransferSession.
     * They are removed by the terminal transfer callbacks and by cancelAllGroupFileSession. The
     * concurrent map allows iteration while callbacks add or remove entries.
     */
    private static ConcurrentHashMap<Long, FileTransferSession>         mFtSessions                     = new ConcurrentHashMap<Long, FileTransferSession>();

    /**
     * Each registered listener carries the contact it cares about as its cookie.
     * onReceiveComposingStatus reads that cookie back to decide whom to notify.
     */
    private static RemoteCallbackList<IComposingStatusEventListener> mIComposingStatusEventListeners = new RemoteCallbackList<IComposingStatusEventListener>();

    /**
     * Plain list that allows duplicates. A listener added twice receives handleFileStarted twice.
     */
    private static final List<FileTransferListener>   mFileTransferListener                               = new ArrayList<FileTransferListener>();


    /**
     * Context captured from the first getInstance(Context) call. It is used for the managers, for
     * compressed image creation and for broadcasts.
     */
    private Context mContext;

    /**
     * Flag stored and returned by setSupDb and getSupDb. Nothing else in this class reads it.
     */
    private static boolean mbSupDb = true;
    // Secretary message is added to the inbox only once
    private static boolean bSecretarty = true;
    /**
     * Constructor
     *
     * @param ctx
     *            Application context
     */
    private Messaging(Context ctx) {
        logger.info("Messaging is loaded");

        mContext = ctx;

        // init() must come after mContext is assigned, because it hands that context to both
        // managers and to FileMessageExt.
        init();
    }



    /**
     * Synchronized so that concurrent first calls build a single instance. Only the context from
     * the first call is kept; contexts passed later are ignored.
     */
    public static synchronized Messaging getInstance(Context context) {
        if (instance == null) {
            instance = new Messaging(context);
        }

        return instance;
    }



    /**
     * Not synchronized. It returns null before getInstance(Context) has run, and callers must
     * handle that.
     */
    public static Messaging getInstance() {
        return instance;
    }

    /**
     * Initialize service
     */
    @SuppressWarnings("deprecation")
    private void init() {
        // The order matters. The managers are created first, then they receive the context, then
        // this object is registered for their events. Only after that are the resend managers
        // attached, so any resend events already have a listener.
        mImManager = ManagerFactory.createChatManager();

        mFtManager = ManagerFactory.createFileTransferManager();

        mImManager.setContext(mContext);
        mFtManager.setContext(mContext);
        FileMessageExt.setContext(mContext);
        // Register events listener
        mImManager.addListener(this);
        mFtManager.addListener(this);

        logger.info("Messaging init()");
        mImManager.attachResendManager();
        mFtManager.attachResendManager();
        // Creates the message table singleton. The MessageTable.getInstance() calls in the failure
        // and secretary helpers depend on it.
        MessageTable.createInstance(mContext);
    }



    public void close() {
    }



    /**
     * The delivery and display request flags live in the native layer. These four accessors hold
     * no state of their own.
     */
    protected void setSendRequestDeli(boolean isRequest) {
        SciIm.imSetSentDeli(isRequest);
    }



    protected boolean getSendRequestDeli() {
        return SciIm.imGetSentDeli();
    }



    protected void setSendRequestDisp(boolean isRequest) {
        SciIm.imSetSentDisp(isRequest);
    }



    protected boolean getSendRequestDisp() {
        return SciIm.imGetSentDisp();
    }



    /**
     * Returns 0 when the chat manager is missing. Callers must treat 0 as "no message id".
     */
    protected long sendTextMessageNew(String recipient, String text, Intent intent) {
        logger.debug("Sending text message to: " + recipient + ", Content: " + text);

        return (mImManager == null) ? 0 : mImManager.sendTextMessage(recipient, text, intent);
    }



    /**
     * The size sent is 0 whenever the path is not a regular file, for example when it is missing
     * or is a directory. In that case the manager is still called.
     */
    protected long sendFileMessageExt(String recipient, String filePath, Intent intent) {
        LogApi.d(TAG, "sendFileMessageExt recipient : " + recipient + " filePath : " + filePath);

        if (null == mImManager) {
            return 0;
        }
        long fileSize = 0;
        File file = new File(filePath);
        if (file.isFile()) {
            fileSize = file.length();
        }
        return mImManager.sendFileMsgExt(recipient, filePath, fileSize, intent);
    }

    /**
     * Like the other Ext file operations, returns 0 without a chat manager and otherwise returns
     * the manager's result unchanged.
     */
    protected long acceptFileExt(String recipient, String filePath, String fileId, Intent intent) {
        LogApi.d(TAG, "acceptFileExt recipient : " + recipient + " filePath : " + filePath+" fileId : "+fileId);
        if (null == mImManager) {
            return 0;
        }

        return mImManager.acceptFileExt(recipient, filePath, fileId, intent);
    }

    protected long rejectFileExt(String recipient, String fileId, Intent intent) {
        LogApi.d(TAG, "acceptFileExt recipient : " + recipient + " fileId : " + fileId);
        if (null == mImManager) {
            return 0;
        }
        return mImManager.rejectFileExt(recipient, fileId, intent);
    }

    protected long cancelFileExt(String recipient, String fileId, Intent intent) {
        LogApi.d(TAG, "cancelFileExt recipient : " + recipient + " fileId : " + fileId);
        if (null == mImManager) {
            return 0;
        }

        return mImManager.cancelFileExt(recipient, fileId, intent);
    }

    /**
     * Same contract as sendTextMessageNew: 0 without a chat manager, otherwise the manager's id.
     */
    protected long sendTextMessageNewExt(String recipient, String text, Intent intent) {
        logger.debug("Sending text message Ext to: " + recipient + ", Content: " + text);

        return (mImManager == null) ? 0 : mImManager.sendTextMessageExt(recipient, text, intent);
    }

    /**
     * The resend variants return nothing. Without a chat manager they do nothing, so nothing
     * reports the skipped resend.
     */
    public void resendTextMessage(String recipient, String text, long msg_id, int messageSendType) {
        if (mImManager != null) {
            mImManager.resendTextMessage(recipient, text, msg_id, messageSendType);
        }
    }

    public void resendTextMessageExt(String recipient, String text, long msg_id, int messageSendType) {
        if (mImManager != null) {
            mImManager.resendTextMessageExt(recipient, text, msg_id, messageSendType);
        }
    }

    // add for mass chat
    protected long sendMassTextMessage(long threadId, List<String> pcMemberList, String text, Intent intent) {
        // pcMemberList is iterated before the manager check, so it must not be null. The joined
        // text, with a trailing ", ", is only used for logging.
        Iterator<String> it = pcMemberList.iterator();
        StringBuffer pList = new StringBuffer();
        while (it.hasNext()) {
            pList = pList.append(it.next() + ", ");
        }
        logger.debug("Sending Mass message to: " + pList.toString() + ", Content: " + text);

        return (mImManager == null) ? 0 : mImManager.sendMassTextMsg(threadId, pcMemberList, text, intent);
    }

    /**
     * Reuses the stored message id and global message id, so the resend refers to the same logical
     * message rather than creating a new one.
     */
    public long resendMassTextMessage(long threadId, long msgId, String strGlobalMsgId, List<String> pcMemberList, String text) {
        Iterator<String> it = pcMemberList.iterator();
        StringBuffer pList = new StringBuffer();
        while (it.hasNext()) {
            pList = pList.append(it.next() + ", ");
        }
        logger.debug("reSend text message to chat mass: msgId=" + msgId + ",members:" + pList.toString());

        return (mImManager == null) ? 0 : mImManager.resendMassTextMsg(threadId, msgId, strGlobalMsgId, pcMemberList, text);

    }

    // add for mass chat end
    public static void setSupDb(boolean supDb) {
        mbSupDb = supDb;
    }
    public static boolean getSupDb() {
        return mbSupDb;
    }

    /**
     * These capability and limit queries go straight to SciIm and work even before the managers
     * exist.
     */
    public boolean isSupOfflineSend() {
        return SciIm.isSupOfflineSend();
    }

    public long getMaxImageShareSize() {
        return SciIm.imShareGetMaxImageSize();
    }

    public long getMaxFileShareSize() {
        return SciIm.imShareGetMaxFileSize();
    }
    public boolean isSupOfflineShare() {
        return SciIm.imShareIsSupOffline();
    }
    public boolean isSupShareAt2G() {
        return SciIm.imShareIsSupAt2G();
    }

    public String UTCToLocalTime(long sec) {
        return SciIm.UTCToLocalTime(sec);
    }

    /**
     * Returns seconds. onReceiveMissCall multiplies the result by 1000 to get milliseconds for
     * Date and for the broadcast.
     */
    public long UTCToLocalTimeSec(long sec) {
        return SciIm.UTCToLocalTimeSec(sec);
    }

    public long convertGMTToUTC(String strGMTTime) {
        return SciIm.convertGMTToUTC(strGMTTime);
    }


    /**
     * Returns null for a null or empty member list, and also when no chat manager exists. A null
     * from the manager itself is logged as an error and passed on.
     */
    protected MassConversation initiateMassChat(List<String> members) {
        MassConversation mMassConversation = null;

        if (members == null || members.size() < 1) {
            return mMassConversation;
        }

        Iterator<String> it = members.iterator();
        StringBuffer pList = new StringBuffer();
        while (it.hasNext()) {
            pList = pList.append(it.next() + ", ");
        }
        logger.debug("Initiate mass chat. members: " + pList.toString());

        if (mImManager != null) {
            mMassConversation = mImManager.initiateMassChat(members);
            if (mMassConversation != null) {
                logger.debug("Initiate mass chat. threadId: " + mMassConversation.threadId);
            } else {
                logger.error("Initiate a null mass chat.");
            }
        }

        return mMassConversation;
    }

    /**
     * A null recipient is silently ignored. isNeedSend is forwarded to the manager as is.
     */
    protected void sendDisplayIndicator(String recipient, long msg_id, boolean isNeedSend) {
        logger.debug("Sending display indicator for received message, ID = " + msg_id);

        if (mImManager == null || recipient == null) {
            return;
        }

        // Send display indicator
        mImManager.sendDisplayIndicator(recipient, msg_id, isNeedSend);
    }

    /**
     * Always returns 0, whether or not the manager exists, so the return value carries no status.
     */
    public int sendComposingStatus(String recipient) {
        if (mImManager != null) {
            mImManager.sendComposingStatus(recipient);
        }

        return 0;
    }

    public int sendGroupComposingStatus(String gpName) {
        if (mImManager != null) {
            mImManager.sendGroupComposingStatus(gpName);
        }
        return 0;
    }

    /**
     * The contact is stored as the broadcast cookie. A listener hears only status changes whose
     * sender matches this contact.
     */
    public void addComposingStatusEventListener(String contact, IComposingStatusEventListener listener) {
            if (listener != null) {
                mIComposingStatusEventListeners.register(listener, contact);
            }

    }

    public void removeComposingStatusEventListener(IComposingStatusEventListener listener) {
            if (listener != null) {
                mIComposingStatusEventListeners.unregister(listener);
            }

    }

    /**
     * Returns null when there are no participants or no chat manager. Otherwise the participants
     * are converted to member entries, and the manager's group name is returned.
     */
    protected String initiateGroupChat(String subject, List<Participant> participants) {
        String groupName = null;

        if (participants == null || participants.size() < 1) {
            return groupName;
        }

        Iterator<Participant> it = participants.iterator();
        StringBuffer pList = new StringBuffer();
        while (it.hasNext()) {
            pList = pList.append(it.next().getUri() + ", ");
        }
        logger.debug("Initiate group chat session. Participant: " + pList.toString());

        if (mImManager != null) {
            List<ChatMemberEntry> membersList = translateParticipantToChatMemberInfo(participants);
            groupName = mImManager.initiateGroupChat(subject, membersList);

            logger.debug("Initiate group chat. group name: " + groupName + " subject:" + subject);
        }

        return groupName;
    }

    public String retrieveGroupChat(String groupName) {
        logger.debug("Retrieve group chat session: groupName = " + groupName);

        // Returns null without a chat manager; otherwise returns whatever the manager reports for
        // the group name.
        return (mImManager == null) ? null : mImManager.retrieveGroupChat(groupName);
    }

    public void registerFileTransferListener(FileTransferListener listener) {
        mFileTransferListener.add(listener);
    }

    /**
     * Removes only the first matching entry, so a listener registered twice stays subscribed once.
     */
    public void removeFileTransferListener(FileTransferListener listener) {
        if (mFileTransferListener.contains(listener)) {
            mFileTransferListener.remove(listener);
        }
    }

    /**
     * Group listeners are called in registration order by the group event callbacks below.
     */
    public void registerGroupListener(GroupChatEventListener listener) {
        mGcSessions.add(listener);
    }

    public void removeGroupListener(GroupChatEventListener listener) {
        if (mGcSessions.contains(listener)) {
            mGcSessions.remove(listener);
        }
    }

    /**
     * Both managers are told, so chat and file transfer agree on which group is active.
     * removeActiveGroup undoes both.
     */
    protected void registerActiveGroup(String groupName) {
        logger.debug("registerActiveGroup: groupName = " + groupName);

        if (mImManager != null) {
            mImManager.registerActiveGroup(groupName);
        }
        if (mFtManager != null) {
            mFtManager.registerActiveGroup(groupName);
        }
    }

    protected void removeActiveGroup(String groupName) {
        logger.debug("removeActiveGroup: groupName = " + groupName);

        if (mImManager != null) {
            mImManager.removeActiveGroup(groupName);
        }
        if (mFtManager != null) {
            mFtManager.removeActiveGroup(groupName);
        }
    }

    public boolean isPremanentGroup(String groupName) {
        // Reports false when there is no chat manager. leaveGroup, exitGroup and
        // clearGroupChatHistory use this result to decide whether to cancel pending group files.
        return (mImManager == null) ? false : mImManager.isPremanentGroup(groupName);
    }

    public void updateGroupSubject(String groupName, String newSubject) {
        logger.debug("Update group: groupName = " + groupName + " subject = " + newSubject);
        if (mImManager != null) {
            mImManager.updateGroupSubject(groupName, newSubject);
        }
    }

    public void modifyGroupSubject(String groupName, String newSubject) {
        logger.debug("modify group: groupName = " + groupName + " subject = " + newSubject);
        if (mImManager != null) {
            logger.debug("modify group: use modify[new]");
            mImManager.modifyGroupSubject(groupName, newSubject);
        }
    }

    public void modifyGroupMyDispName(String groupName, String myDispName) {
        if (mImManager != null) {
            mImManager.modifyGroupMyDispName(groupName, myDispName);
        }
    }

    /**
     * For permanent groups, pending file sessions are cancelled and removed before the leave
     * request is sent. Non-permanent groups keep their tracked sessions.
     */
    protected void leaveGroup(String groupName) {
        logger.debug("Leave group: groupName = " + groupName);

        if (mImManager != null) {
            if (mImManager.isPremanentGroup(groupName)) {
                cancelAllGroupFileSession(groupName, true);
            }
            mImManager.leaveGroupChat(groupName);
        }
    }

    /**
     * Passes true as the third argument of exitGroupChat; exitGroup passes false for the same
     * call.
     */
    protected void dismissGroup(String groupName, boolean bLocalData) {
        if (TextUtils.isEmpty(groupName)) {
            LogApi.d("TAG","dismissGroup groupName is null");
        }

        logger.debug("Dismiss group: groupName = " + groupName);

        if (mImManager != null) {
            mImManager.exitGroupChat(groupName, bLocalData , true);

        }
    }

    /**
     * For permanent groups, pending file sessions are cancelled first. When bLocalData is set, the
     * files of this thread are also deleted from disk, using conversation type 2, before the chat
     * manager exits the group.
     */
    protected void exitGroup(String groupName, boolean bLocalData, long threadId) {
        logger.debug("exit group: groupName = " + groupName);

        if (mImManager != null) {
            if (mImManager.isPremanentGroup(groupName)) {
                cancelAllGroupFileSession(groupName, true);
                if (bLocalData) {
                    List<String> paths = FileTransferTable.getAllFilePathInConversation(MessageTable.mContentResolver, threadId, 2);
                    FileTransUtils.FileDeleteUtils.deleteFileList(paths);
                }
            }
            mImManager.exitGroupChat(groupName, bLocalData, false);
        }
    }

    public void deleteGroup(long threadId) {
        logger.debug("delete group: threadId = " + threadId);

        if (mImManager != null) {
            mImManager.deleteGroupChat(threadId);
        }
    }

    /**
     * Returns -1 when no chat manager exists, otherwise the manager's result. Permanent groups
     * lose their pending file sessions before the history is cleared.
     */
    protected int clearGroupChatHistory(String groupName, long threadId) {
        if (mImManager == null) {
            return -1;

        } else {
            LogApi.d("TAG", "clearGroupChatHistory, groupName : " + groupName + " isPremanentGroup : " + mImManager.isPremanentGroup(groupName));
            if (mImManager.isPremanentGroup(groupName)) {
                cancelAllGroupFileSession(groupName, true);
            }
            return mImManager.clearGroupChatHistory(threadId);
        }
    }

    /**
     * The group send methods share one contract: 0 without a chat manager, otherwise the manager's
     * value.
     */
    public long sendGroupTextMessage(String groupName, String text, Intent intent) {
        logger.debug("Send text message to chat group: groupName = " + groupName);

        return (mImManager == null) ? 0 : mImManager.sendGroupTextMessage(groupName, text, intent);
    }

    public long sendGroupTextMessageExt(String groupName, String realGroupId, String text, Intent intent) {
        logger.debug("Send text message Ext to chat group: groupName = " + groupName);

        return (mImManager == null) ? 0 : mImManager.sendGroupTextMessageExt(groupName, realGroupId, text, intent);
    }

    /**
     * The AsFail variants only record a failed outgoing message through the manager; the name does
     * not show an attempt to send.
     */
    public long sendGroupTextMessageAsFail(String groupName, String text) {
        logger.debug("Fail Send text message to chat group: groupName = " + groupName);

        return (mImManager == null) ? 0 : mImManager.sendGroupTextMessageAsFail(groupName, text);
    }

    public long resendGroupTextMessage(String groupName, long msgId, String text) {
        logger.debug("reSend text message to chat group: groupName = " + groupName + ", msgId=" + msgId);

        return (mImManager == null) ? 0 : mImManager.resendGroupTextMessage(groupName, msgId, text);
    }

    public long resendGroupTextMessageExt(String groupName, long msgId, String text) {
        logger.debug("reSend text message to chat group: groupName = " + groupName + ", msgId=" + msgId);

        return (mImManager == null) ? 0 : mImManager.resendGroupTextMessageExt(groupName, msgId, text);
    }

    public long sendGroupLocationMessage(String groupName, String locationInfo, long msgId) {
        logger.debug("Send Location message to chat group: groupName = " + groupName + ", locationInfo = " + locationInfo);

        return (mImManager == null) ? 0 : mImManager.sendGroupLocationMessage(groupName, locationInfo, msgId);
    }

    public long sendGroupLocationMessageAsFail(String groupName, String locationInfo) {
        logger.debug("Fail Send Location message to chat group: groupName = " + groupName + ", locationInfo = " + locationInfo);

        return (mImManager == null) ? 0 : mImManager.sendGroupLocationMessageAsFail(groupName, locationInfo);
    }

    /**
     * A null group name or list returns early. An empty list only logs and does nothing.
     */
    protected void addParticipants(String groupName, List<Participant> participants) {
        if (groupName == null || participants == null) {
            return;
        }
        logger.debug("Add participants: groupName = " + groupName + ", count = " + participants.size());

        if (participants.size() >= 1 && mImManager != null) {
            List<ChatMemberEntry> list = translateParticipantToChatMemberInfo(participants);

            mImManager.addGroupChatMember(groupName, list);
        }

    }

    /**
     * Same guards as addParticipants: null inputs return, and an empty list or a missing manager
     * does nothing after the log line.
     */
    public void removeParticipants(String groupName, List<Participant> participants) {
        if (groupName == null || participants == null) {
            return;
        }
        logger.debug("Remove participants: groupName = " + groupName + ", count = " + participants.size());

        if (participants.size() >= 1) {
            if (mImManager != null) {
                List<ChatMemberEntry> list = translateParticipantToChatMemberInfo(participants);

                mImManager.removeGroupChatMember(groupName, list);
            }
        }

    }

    /**
     * The early return fires when the group name is null or empty or the participant is null. Only
     * the single participant's URI and name are passed on.
     */
    public void transferChairRight(String groupName, Participant participant) {
        if (TextUtils.isEmpty(groupName) || participant == null) {
            LogApi.d("TAG", "transferChairRight groupName or participant is null");
            return ;
        }
        logger.debug("Transfer chairman right to participant: groupName = " + groupName + ", participant = " + participant.getUri());

        if (mImManager != null) {
            ChatMemberEntry chatMember = translateParticipantToChatMemberSingle(participant);

            mImManager.transferGroupRight(groupName, chatMember);
        }
    }

    /**
     * Mass chat send location.
     *
     * @param threadId             ulThreadId
     * @param pcMemberList         member list
     * @param location             location text
     */
    public IFileTransferSession transferMassLocaionFile(long threadId, List<String> pcMemberList, String location) {
        if (mImManager == null) {
            return null;
        }
        String file = null;
        long fileDbId = 0;
        // A new global group id is made for every mass send, and fileDbId stays 0, so each call
        // creates a fresh record instead of reusing one.
        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        // Timestamped names keep location files from overwriting each other. A call at
        // 1700000000000 ms writes 1700000000000.xml under sentLocation.
        String locationFileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;   //location.xml
        file = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + locationFileName;
        File locfile = new File(file);
        if (!locfile.exists()) {
            // mkdirs also returns false when the directory already exists, so this log line can
            // appear on normal runs as well.
            if (!locfile.getParentFile().mkdirs()) {
                LogApi.i("transferMassFile", "make locaion mkdirs");
            }
        }

        // One-element array used as an out parameter; the manager writes the new message id into
        // slot 0.
        long[] messageId = new long[] { 0 };
        // File type 5 with duration 0. The location text and the target file path are both handed
        // over.
        long recordId = mFtManager.transferMassLocationFile(threadId, pcMemberList, location, file, 5, 0, fileDbId, messageId, null, strGlobalGrpId, null);
        // Chat type 3 is the value every mass path passes. createFileTransferSession sets chat
        // type, waiting flag and preview only for 2, so those setters are skipped here.
        return createFileTransferSession(recordId, null, file,  5, messageId[0], 3, false, null, false, strGlobalGrpId, null);
    }

    /**
     * Transfer a group location message as a file.
     * @param groupName groupName or groupUri
     * @param location  location body
     * @param fileDbId  file transfer db id
     * @param serviceKind service kind
     */
    public IFileTransferSession transferGroupLocationFile(String groupName, String location, long fileDbId, int serviceKind) {

        LogApi.d(TAG, "transferGroupLocationFile mImManager:" + mImManager + ", groupName:" + groupName + ", locationText:" + location + ", fileDbId:" + fileDbId);
        // Unlike several mass paths, this one checks both managers before doing any work.
        if (mImManager == null || mFtManager == null) {
            return null;
        }
        long[] messageId = {0};
        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();

        String file = null;
        String locationFileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;   //location.xml
        file = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + locationFileName;
        File locfile = new File(file);
        if (!locfile.exists()) {
            if (!locfile.getParentFile().mkdirs()) {
                LogApi.i("transferMassFile", "make locaion mkdirs");
            }
        }

        long recordId = 0;
        boolean isWaiting = false;

        // The chat manager decides whether the group file must wait, and remembers the file path
        // if so. A waiting session is replayed later by reSendAllGroupFile.
        isWaiting = mImManager.setWaitGroupFileMessage(groupName, file);

        if (isWaiting) {
            // A positive fileDbId resets an existing record to pending. Otherwise a new location
            // record is added. Neither branch starts a transfer.
            if (fileDbId > 0) {
                recordId = mFtManager.resetTransferGroupFileToDb(groupName, fileDbId, messageId, 5);
            } else {
                recordId = mFtManager.addTransferGroupLocationFileViaFtToDb(groupName, file, 5, 0, messageId, null, strGlobalGrpId, null, null, location);
            }
        } else {
            // Without group location via FT the location is sent over MSRP instead
            if (!getInstance().getIsSupGroupLocationViaFt()) {
                // Returning null tells the caller no file session was made, so the location must
                // go another way.
                LogApi.d(TAG, "transferGroupLocationFile the group chat is activity, use MSRP to send location");
                return null;
            }
            // Only this immediate path passes serviceKind; the waiting path stores the record
            // without it.
            recordId = mFtManager.transferGroupLocationFile(groupName, file, 5, 0, fileDbId, messageId, null, strGlobalGrpId, null, location, serviceKind);
        }
        // The session is marked as a group session and records isWaiting. That flag is what lets
        // reSendAllGroupFile find it later.
        return createFileTransferSession(recordId, groupName, file, 5, messageId[0], 2, isWaiting, null, false, strGlobalGrpId, null);
    }

    /**
     *
     * @param threadId
     * @param pcMemberList
     * @param previewImage compressedImage
     */
    public IFileTransferSession transferMassImageFile(long threadId, List<String> pcMemberList, String file, long fileDbId, String previewImage) {
        // The compressed preview is built from the image file before the manager check, so it is
        // created even when the method then returns null.
        if (TextUtils.isEmpty(previewImage)) {
            previewImage = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
        }

        if (mImManager == null) {
            return null;
        }

        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long[] messageId = {0};
        // Image mass sends use file type 0 and duration 0; the preview path goes to both the
        // manager and the session.
        long recordId = mFtManager.transferMassFile(threadId, pcMemberList, file, 0, 0, fileDbId, messageId, previewImage, strGlobalGrpId, null);
        return createFileTransferSession(recordId, null, file, 0, messageId[0], 3, false, previewImage, false, strGlobalGrpId, null);
    }

    public IFileTransferSession transferMassPttFile(long threadId, List<String> pcMemberList, String file, int duration, long fileDbId) {

        logger.debug("transferMassPttFile:  file = " + file + " fileDbId = " + fileDbId);

        if (mImManager == null) {
            return null;
        } else if (mFtManager == null) {
            return null;
        }

        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long[] messageId = {0};
        // Voice clips pass their duration; the session gets no preview.
        long recordId = mFtManager.transferMassFile(threadId, pcMemberList, file, MESSAGE_TYPE_PTT, duration, fileDbId, messageId, null, strGlobalGrpId, null);
        return createFileTransferSession(recordId, null, file, MESSAGE_TYPE_PTT, messageId[0], 3, false, null, false, strGlobalGrpId, null);
    }

    public IFileTransferSession transferMassVcardFile(long threadId, List<String> pcMemberList, String file, long fileDbId, String previewImage) {
        logger.debug("transferMassVcardFile:  file = " + file + " fileDbId = " + fileDbId);

        if (mImManager == null) {
            return null;
        } else if (mFtManager == null) {
            return null;
        }

        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long[] messageId = {0};
        // The preview goes to the manager under file type 2, but the session is created with a
        // null preview.
        long recordId = mFtManager.transferMassFile(threadId, pcMemberList, file, 2, 0, fileDbId, messageId, previewImage, strGlobalGrpId, null);
        return createFileTransferSession(recordId, null, file, 2, messageId[0], 3, false, null, false, strGlobalGrpId, null);
    }

    public IFileTransferSession transferMassVideoFile(long threadId, List<String> pcMemberList, String file, long fileDbId, String previewImage) {
        logger.debug("transferMassVideoFile video file: " + file + " fileDbId = " + fileDbId + ", previewImage: " + previewImage);
        // An empty path returns null before the video is probed. The array returned holds the
        // preview path at index 0 and an Integer duration at index 1.
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        Object[] arr = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, file);
        int duration = (Integer) arr[1];

        if (TextUtils.isEmpty(previewImage)) {
            // A caller-supplied preview takes precedence; the probed one is used only when the
            // argument is null or empty.
            previewImage = (String) arr[0];
        }

        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long[] messageId = {0};
        logger.debug("transferMassVideoFile" + " duration = " + duration + ",file:" + file + ",previewImage:" + previewImage);
        long recordId = mFtManager.transferMassFile(threadId, pcMemberList, file, 4, duration, fileDbId, messageId, previewImage, strGlobalGrpId, null);
        return createFileTransferSession(recordId, null, file, 4, messageId[0], 3, false, null, false, strGlobalGrpId, null);
    }
    
    protected IFileTransferSession transferMassFile(long threadId, List<String> pcMemberList, String file, long fileDbId, String compress_image, int duration) {
        LogApi.d(TAG, "transferMassFile mImManager:" + mImManager + ", file:" + file);

        if (mImManager == null) {
            return null;
        } else if (mFtManager == null) {
            return null;
        }

        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long[] messageId = {0};
        // Generic mass files use file type 3 and carry the caller's duration and preview.
        long recordId = mFtManager.transferMassFile(threadId, pcMemberList, file, 3, duration, fileDbId, messageId, compress_image, strGlobalGrpId, null);
        return createFileTransferSession(recordId, null, file, 3, messageId[0], 3, false, compress_image, false, strGlobalGrpId, null);
    }


    public IFileTransferSession transferFile(String recipient, String file, long messageId, String previewImage, int serviceKind, int duration) {
        logger.debug("Transfer generic file to " + recipient + ", file: " + file);

        if (mImManager == null) {
            return null;
        }

        long[] msgIdNew = {0};
        // The manager writes a new message id into msgIdNew when it creates one. The caller's
        // messageId is also passed, for resends of an existing message.
        long recordId = mFtManager.transferGenericFile(recipient, file, msgIdNew, messageId, previewImage, serviceKind, duration);
        // A positive caller id wins. For example, messageId 42 keeps 42, and messageId 0 uses
        // whatever the manager wrote into msgIdNew[0].
        return createFileTransferSession(recordId, recipient, file, 3, messageId > 0 ? messageId : msgIdNew[0]);
    }

    public IFileTransferSession retransferLocationFile(String recipient, String file, long messageId, String previewImage, int serviceKind, int duration) {
        logger.debug("retransferLocationFile to " + recipient + ", file: " + file);

        if (mImManager == null) {
            return null;
        }

        long[] msgIdNew = {0};
        // Re-sends a location file that already exists, so no new file is written, unlike
        // transferLocationFile.
        long recordId = mFtManager.retransferLocationFile(recipient, file, msgIdNew, messageId, previewImage, serviceKind, duration);
        return createFileTransferSession(recordId, recipient, file, 5, messageId > 0 ? messageId : msgIdNew[0]);
    }

    public IFileTransferSession transferFileExt(String recipient, String file, long messageId, String extra) {
        LogApi.i(TAG, "transferFileExt recipient : " + recipient + " filePath : " + file + " msgId : " + messageId + " fileId : " + extra);
        if (mImManager == null) {
            return null;
        }

        // No out-parameter id here: the caller's messageId is used directly for both the manager
        // and the session.
        long recordId = mFtManager.transferGenericFileExt(recipient, file, messageId, extra);
        return createFileTransferSession(recordId, recipient, file, 3, messageId);
    }

    public IFileTransferSession transferLocationFile(String recipient, String location, long messageId, int serviceKind) {
        logger.debug("transferLocationFile to " + recipient);

        if (mImManager == null) {
            return null;
        }

        // Writes the location to a timestamped .xml file under sentLocation. The parent directory
        // is created when the file is not already there.
        String locationfileName = System.currentTimeMillis() + LOCATION_SUFFIX_NAME;
        String file = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentLocation/" + locationfileName;
        File locfile = new File(file);
        if (!locfile.exists()) {
            if (!locfile.getParentFile().mkdirs()) {
                LogApi.i("transferLocationFile", "make locaion mkdirs");
            }
        } 
        long[] msgIdNew = {0};
        long recordId = mFtManager.transferLocationFile(recipient, location, file, msgIdNew, messageId, serviceKind);
        return createFileTransferSession(recordId, recipient, file, 5, messageId > 0 ? messageId : msgIdNew[0]);
    }

    public IFileTransferSession transferVcardFile(String recipient, String file, long messageId, String previewImage) {
        logger.debug("Transfer vcard file to " + recipient + ", file: " + file);

        if (mImManager == null) {
            return null;
        }

        long[] msgIdNew = {0};
        // Vcard sends use file type 2 for the session, the same code the group vcard path uses.
        long recordId = mFtManager.transferVcardFile(recipient, file, msgIdNew, messageId, previewImage);
        return createFileTransferSession(recordId, recipient, file, 2, messageId > 0 ? messageId : msgIdNew[0]);
    }

    public IFileTransferSession transferImageFile(String recipient, String file, long messageId, String previewImage, int serviceKind, String textInImage, int customType) {
        logger.debug("Transfer image to " + recipient + ", file: " + file + " msgId = " + messageId + ", previewImage: " + previewImage + " customType : " + customType);

        if (mImManager == null) {
            return null;
        }

        long[] msgIdNew = {0};
        // textInImage and customType go only to the manager; the session stores only the common
        // fields.
        long recordId = mFtManager.transferImageFile(recipient, file, msgIdNew, messageId, previewImage, serviceKind, textInImage, customType);
        return createFileTransferSession(recordId, recipient, file, 0, messageId > 0 ? messageId : msgIdNew[0]);
    }

    public IFileTransferSession transferVideoFile(String recipient, String file, long messageId, String previewImage, int serviceKind, int customType) {
        logger.debug("transferVideoFile to " + recipient + ", file: " + file + " msgId = " + messageId + ", previewImage: " + previewImage + " customType: " + customType);

        if (mImManager == null) {
            return null;
        }

        long[] msgIdNew = {0};
        long recordId = mFtManager.transferVideoFile(recipient, file, msgIdNew, messageId, previewImage, serviceKind, customType);
        return createFileTransferSession(recordId, recipient, file, 4, messageId > 0 ? messageId : msgIdNew[0]);
    }

    public IFileTransferSession transferPttFile(String recipient, String file, long duration, long messageId, int serviceKind) {
        logger.debug("Transfer ptt to " + recipient + ", file: " + file + " msgId = " + messageId);

        if (mImManager == null) {
            return null;
        }

        long[] msgIdNew = {0};
        // The long duration is cast to int, so values above Integer.MAX_VALUE wrap.
        long recordId = mFtManager.transferPttFile(recipient, file, msgIdNew, (int)duration, messageId, serviceKind);
        return createFileTransferSession(recordId, recipient, file, MESSAGE_TYPE_PTT, messageId > 0 ? messageId : msgIdNew[0]);
    }

    /**
     * Single-chat shortcut. Chat type 1 means the group-only fields (waiting, preview) are left
     * unset, and there is no global id or reply id.
     */
    private FileTransferSession createFileTransferSession(long recordId, String recipient, String file, int filetype, long messageId) {
        return createFileTransferSession(recordId, recipient, file, filetype, messageId, 1, false, null, false, null, null);
    }

    /**
     * Session id and record id are both the record id. The callbacks and reSendAllGroupFile treat
     * getSessionId() as the database record id.
     */
    private FileTransferSession createFileTransferSession(long recordId, String recipient, String file, int filetype, long messageId, int chatType, boolean isWaiting, String compress_image, boolean bIsReceive, String globalGrpId, String replytContId) {
        FileTransferSession session = new FileTransferSession(recordId, this);

        session.setSessionId(recordId);
        session.setRemoteContact(recipient);
        session.setFileName(file);
        session.setMessageID(messageId);
        session.setRecordId(recordId);
        session.setFiletype(filetype);
        session.setReceivedSession(bIsReceive);
        session.setContributionId(globalGrpId);
        session.setReplyToContId(replytContId);

        // group chat
        if (2 == chatType) {
            session.setChatType(chatType);
            session.setWaiting(isWaiting);
            session.setCompressImage(compress_image);
        }

        logger.debug("createFileTransferSession() recipient:" + recipient + ", messageId: " + messageId + " recordId:" + recordId + "file:" + file);
        // A second session with the same record id replaces the first in the map, and the replaced
        // one gets no further callbacks.
        mFtSessions.put(recordId, session);
        return session;
    }

    public long transferShareFileAsFailed(String recipient, String file, long duration, int filetype, String compress_image) {
        logger.debug("transferShareFileAsFailed contact = " + recipient + ", file: " + file + ",previewImage:" + compress_image);
        // Records a failed share without creating a session, so no callbacks are tracked for it.
        // It returns 0 when the transfer manager is missing.
        return (mFtManager == null) ? 0 : mFtManager.transferShareFileAsFailed(recipient, file, (int)duration, filetype, compress_image);
    }

    /**
     * Transfer group message with image file
     *
     * @param groupName
     * @param file
     * @param fileDbId
     * @param compressImage
     */
    public IFileTransferSession transferGroupImageFile(String groupName, String file, long fileDbId, String compressImage) {
        logger.debug("Transfer image to " + groupName + ", file: " + file + " fileDbId = " + fileDbId + ", previewImage: " + compressImage);

        // The compressed preview is generated whenever the caller gives none, before the shared
        // group path is entered.
        if (TextUtils.isEmpty(compressImage)) {
            compressImage = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
        }

        // Routes to the shared group path with file type 0 and duration 0.
        return transferGroupFile(groupName, file, 0, 0, fileDbId, compressImage);
    }

    /**
     * Transfer group message with ptt file
     *
     * @param groupName
     * @param file
     * @param duration
     * @param fileDbId
     */
    public IFileTransferSession transferGroupPttFile(String groupName, String file, int duration, long fileDbId) {
        logger.debug("Transfer ptt to " + groupName + ", file: " + file + " fileDbId = " + fileDbId);

        logger.debug("sa_SendGroupPtt: goupName = " + groupName + " file = " + file + " fileDbId = " + fileDbId);

        // Voice clips carry their duration and no preview into the shared group path.
        return transferGroupFile(groupName, file, MESSAGE_TYPE_PTT, duration, fileDbId, null);
    }

    public IFileTransferSession transferGroupVcardFile(String groupName, String file, long fileDbId, String compressImage) {
        logger.debug("Transfer vcard to " + groupName + ", file: " + file + " fileDbId = " + fileDbId);

        // Vcard group sends use file type 2 with duration 0.
        return transferGroupFile(groupName, file, 2, 0, fileDbId, compressImage);
    }

    public IFileTransferSession transferGroupVideoFile(String groupName, String file, long fileDbId, String compressImage) {
        logger.debug("Transfer video to " + groupName + ", file: " + file + " fileDbId = " + fileDbId + ", previewImage: " + compressImage);
        // Probes the video the same way as transferMassVideoFile and forwards its duration as the
        // transfer duration.
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        Object[] arr = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, file);
        int duration = (Integer) arr[1];
        if (TextUtils.isEmpty(compressImage)) {
            compressImage = (String) arr[0];
        }

        logger.debug("transferGroupVideoFile()" + " duration = " + duration + ",file:" + file + ",previewImage:" + compressImage);
        return transferGroupFile(groupName, file, 4, duration, fileDbId, compressImage);
    }

    /**
     * Transfer group generic file
     *
     * @param groupName
     * @param file
     * @param fileDbId
     * @param compressImage
     */
    public IFileTransferSession transferGroupFile(String groupName, String file, long fileDbId, String compressImage, int duration) {
        logger.debug("Transfer file to " + groupName + ", file: " + file + " fileDbId = " + fileDbId);

        // Generic group files use file type 3 with the caller's duration and preview.
        return transferGroupFile(groupName, file, 3, duration, fileDbId, compressImage);
    }

    public IFileTransferSession retransferGroupLocationFile(String groupName, String file, long fileDbId, String compressImage, int duration) {
        logger.debug("retransferGroupLocationFile to " + groupName + ", file: " + file + " fileDbId = " + fileDbId);

        // Re-sending a group location reuses the generic group path with file type 5, so it does
        // not check group-location support the way transferGroupLocationFile does.
        return transferGroupFile(groupName, file, 5, duration, fileDbId, compressImage);
    }
    /**
     * The shared group send path. It asks the chat manager whether the group is waiting, either
     * stores a pending record or starts the transfer, and in both cases registers a group session
     * with a new global group id.
     */
    private IFileTransferSession transferGroupFile(String groupName, String file, int filetype, int duration, long fileDbId, String compress_image) {
        LogApi.d(TAG, "transferGroupFile mImManager:" + mImManager + ", groupName:" + groupName + ", file:" + file);

        if (mImManager == null) {
            return null;
        } else if (mFtManager == null) {
            return null;
        }

        long[] messageId = {0};
        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();

        boolean isWaiting = false;

        // True means the group session is not ready yet. The file is then only recorded, and it is
        // replayed when the group is created or rejoined.
        isWaiting = mImManager.setWaitGroupFileMessage(groupName, file);

        long recordId = 0;
        if (isWaiting) {
            if (fileDbId > 0) {
                // A positive fileDbId reuses the stored record, so a retry does not create a
                // duplicate row.
                recordId = mFtManager.resetTransferGroupFileToDb(groupName, fileDbId, messageId, filetype);
            } else {
                recordId = mFtManager.addTransferGroupFileToDb(groupName, file, filetype, duration, messageId, compress_image, strGlobalGrpId, null, null);
            }
        } else {
            // fileDbId is passed through here too, so an existing record can be reused by the
            // immediate transfer.
            recordId = mFtManager.transferGroupFile(groupName, file, filetype, duration, fileDbId, messageId, compress_image, strGlobalGrpId, null);
        }

        // Chat type 2 with the waiting flag and preview, so reSendAllGroupFile and
        // cancelAllGroupFileSession can find it by group name.
        return createFileTransferSession(recordId, groupName, file, filetype, messageId[0], 2, isWaiting, compress_image, false, strGlobalGrpId, null);
    }

    public long transferGroupImageFileAsFail(String groupName, String file) {
        // The preview is always regenerated here, since this variant takes no preview argument.
        String compress_image = SysApi.BitmapUtils.createBitMapCompressFile(mContext, file);
        int duration = 0;
        return transferGroupFileAsFail(groupName, file, 0, duration, compress_image);
    }

    public long transferGroupPttFileAsFail(String groupName, String file, int duration) {
        return transferGroupFileAsFail(groupName, file, MESSAGE_TYPE_PTT, duration);
    }

    public long transferGroupVideoFileAsFail(String groupName, String file) {
        // Duration comes from probing the video; the probed preview is not used by this failure
        // path.
        Object[] arr = FileTransferManager.getVideoImageAndDuration(MessagingApi.mContext, file);
        int duration = (Integer) arr[1];
        return transferGroupFileAsFail(groupName, file, 4, duration);
    }

    public long transferGroupVcardFileAsFail(String groupName, String file, String compressImage) {
        int duration = 0;
        return transferGroupFileAsFail(groupName, file, 2, duration, compressImage);
    }

    public long transferGroupFileAsFail(String groupName, String file, String compressImage) {
        int duration = 0;
        return transferGroupFileAsFail(groupName, file, 3, duration, compressImage);
    }

    /**
     * Shortcut for file types sent without a preview.
     */
    private long transferGroupFileAsFail(String groupName, String file, int filetype, int duration) {
        return transferGroupFileAsFail(groupName, file, filetype, duration, null);
    }

    /**
     * Returns 0 when the transfer manager is missing. No session is created, so failed records
     * never enter mFtSessions.
     */
    private long transferGroupFileAsFail(String groupName, String file, int filetype, int duration, String compress_image) {
        long recordId = 0;
        if (mFtManager != null) {
            long[] messageId = {0};
            recordId = mFtManager.addTransferGroupFileToDbAsFail(groupName, file, filetype, duration, messageId, compress_image);
            logger.debug("Transfer fail file to " + groupName + ", messageId: " + messageId[0] + " recordId = " + recordId);
        }

        return recordId;
    }

    /**
     * Get a file transfer session
     *
     * @param sessionId
     *            Session ID
     * @return File transfer session
     */
    public IFileTransferSession getFileTransferSession(long sessionId) {
        // Returns null for an unknown id. Sessions removed by a terminal callback are also unknown
        // from then on.
        return mFtSessions.containsKey(sessionId) ? mFtSessions.get(sessionId) : null;
    }

    /**
     * Returns current file transfer sessions
     *
     * @return File transfer sessions
     *
     */
    public List<IBinder> getFileTransferSessions() throws RemoteException {
        try {
            ArrayList<IBinder> result = null;
            Collection<FileTransferSession> list = mFtSessions.values();
            // Sized from the value collection at this moment. The concurrent map may still change
            // while the loop runs.
            result = new ArrayList<IBinder>(list.size());
            Iterator<FileTransferSession> it = list.iterator();
            while (it.hasNext()) {
                FileTransferSession s = it.next();
                if (s != null) {
                    // Each session is exposed as its binder so it can cross process boundaries.
                    result.add(s.asBinder());
                }
            }
            return result;
        } catch (Exception e) {
            // Any failure while collecting is rethrown as ServerApiException carrying only the
            // message text.
            throw new ServerApiException(e.getMessage());
        }
    }

    /**
     * rejoin group again Resend GroupFile
     *
     * @param groupName
     */
    private void reSendAllGroupFile(String groupName) {
        // Does nothing without a transfer manager or group name.
        if (mFtManager == null || groupName == null) {
            return;
        }
        try {
            long[] messageId = {0};
            long recordId;
            FileTransferSession session;
            // The values view of a ConcurrentHashMap is weakly consistent, so callbacks that add
            // or remove sessions during this loop do not throw.
            Collection<FileTransferSession> list = mFtSessions.values();
            Iterator<FileTransferSession> it = list.iterator();

            while (it.hasNext()) {
                session = it.next();
                if (session != null) {
                    // Only group sessions still marked waiting are replayed, and only those with a
                    // positive record id and the same group name.
                    if (2 == session.getChatType() && session.getWaiting()) {
                        long fileDbId = session.getSessionId();
                        if (0 < fileDbId && groupName.equals(session.getRemoteContact())) {
                            // The flag is cleared before sending, so a second created or invited
                            // event for the same group does not send the file again.
                            session.setWaiting(false);
                            // The stored record id is passed as fileDbId with duration 0. One
                            // messageId array is shared by every replayed session.
                            recordId = mFtManager.transferGroupFile(groupName, session.getFileName(), session.getFiletype(), 0, fileDbId, messageId, session.getCompressImage(), session.getContributionId(), session.getReplyToContId());
                            logger.debug("reSendAllGroupFile groupName=" + groupName + " fileDbId = " + fileDbId + " recordId = " + recordId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.debug("reSendAllGroupFile Error groupName = " + groupName);
        }
    }

    /**
     * @param groupName
     * @param cancelSession :true cancel Session and remove it from DB, otherwise pause and not remove from DB
     */
    private void cancelAllGroupFileSession(String groupName, boolean cancelSession) {
        // cancelSession true removes the records from the database; false only pauses them and
        // keeps them there.
        if (mFtManager == null || groupName == null) {
            return;
        }
        FileTransferSession session;
        // Matching ids are collected first and removed after the loop. Any ids collected before an
        // exception are still removed.
        List<Long> removedSession = new ArrayList<Long>();
        logger.debug("cancelAllGroupFileSession groupName=" + groupName + " mFtSessions.size = " + mFtSessions.size());
        try {
            // The cast makes keySet() resolve to the Map-level method returning a plain Set
            // instead of ConcurrentHashMap's own key-set type.
            for (Long key : ((AbstractMap<Long, FileTransferSession>) mFtSessions).keySet()) {
                session = mFtSessions.get(key);
                if (session != null) {
                    if (2 == session.getChatType()) {
                        long fileDbId = session.getSessionId();
                        logger.debug("cancelAllGroupFileSession fileDbId=" + fileDbId + " getFileName = " + session.getFileName() + " msgId = " + session.getMessageID());
                        // Every group session for this group is stopped, whether it is waiting or
                        // already transferring.
                        if (0 < fileDbId && groupName.equals(session.getRemoteContact())) {
                            removedSession.add(fileDbId);
                            mFtManager.exitGroupFileTransfer(groupName, fileDbId, session.getFiletype(), session.getMessageID(), cancelSession);
                            logger.debug("cancelAllGroupFileSession groupName=" + groupName + " fileDbId=" + fileDbId + " msgId = " + session.getMessageID());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("cancelAllGroupFileSession Error groupName=" + groupName);
        }
        // remove session from mFtSessions
        for (Long sessionId : removedSession) {
            // Removal only drops the local tracking; the manager call above has already stopped or
            // paused the transfer.
            mFtSessions.remove(sessionId);
        }
        removedSession.clear();
    }

    // Do not open broadcast reveive action here
    //*********************************************************************************************************
    @Override
    public void onReceiveIncomingMessage(long msg_id, long thread_id, String senderUri, String senderName, String text, String strGlbalMsgId, String disPrifl) {
    }

    /**
     * Notifies only listeners registered for the sender. For example, a listener registered with
     * contact A receives A's composing status and is skipped for any other sender.
     */
    @Override
    public void onReceiveComposingStatus(String senderUri, boolean status) {
        logger.info("Receive composing status from " + senderUri);

            // beginBroadcast snapshots the registered listeners; it must be paired with the
            // finishBroadcast below before another broadcast can start.
            final int count = mIComposingStatusEventListeners.beginBroadcast();
            for (int i = 0; i < count; ++i) {
                try {
                    String contact = (String) mIComposingStatusEventListeners.getBroadcastCookie(i);
                    logger.info("Receive composing status 1 contact " + contact);
                    // The URIs are compared with SysApi.PhoneUtils.compareUri rather than plain
                    // string equality.
                    if (SysApi.PhoneUtils.compareUri(senderUri, contact)) {
                        logger.info("Receive composing status 2 contact " + contact);
                        if (mIComposingStatusEventListeners.getBroadcastItem(i) != null) {
                            mIComposingStatusEventListeners.getBroadcastItem(i).handleIsComposingEvent(contact, status);
                        }
                    }
                } catch (RemoteException e) {
                    logger.error("Can't notify listener", e);
                }
            }
            mIComposingStatusEventListeners.finishBroadcast();
    }

    @Override
    public void onReceiveIncomingGroupMessage(long msg_id, long conversationId, String groupName, String subject, String senderNum, String senderName, String text, long datetime) {
    }

    /**
     * A non-empty global id triggers a replay of this group's waiting files before the success
     * broadcast. With an empty id only the broadcast is sent.
     */
    @Override
    public void onChatGroupCreated(String groupName, String strGlobalId) {
        if (!(TextUtils.isEmpty(strGlobalId))) {
            reSendAllGroupFile(groupName);
        }
        broadcastGroupCreateStatus(groupName, true);
    }

    /**
     * Handled exactly like group creation: waiting files are replayed when a global id is present,
     * then success is broadcast.
     */
    @Override
    public void onChatGroupInvited(String groupName, String strGlobalId) {
        if (!(TextUtils.isEmpty(strGlobalId))) {
            reSendAllGroupFile(groupName);
        }
        broadcastGroupCreateStatus(groupName, true);
    }

    /**
     * Registered group listeners are told first, then a local broadcast carries status, group id
     * and reason.
     */
    @Override
    public void onChatGroupDeleted(String groupName, String strGlobalGmId, boolean status, int reason) {
        for (GroupChatEventListener mlistener : mGcSessions) {
            mlistener.onGroupChatDeleted(groupName, strGlobalGmId);
        }
        SciLog.logNty(TAG, "broadcast EVENT_GROUP_DELETED groupName : " + groupName + " state : " + status + " reason : " + reason);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupName);
        intent.putExtra("reason", reason);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    /**
     * Listeners are notified before the broadcast that carries the member count and, when there is
     * one, the message.
     */
    @Override
    public void onChatGroupMemberUpdate(String groupName, long msgId) {
        for (GroupChatEventListener mlistener : mGcSessions) {
            mlistener.onGroupChatMemberUpdate(groupName);
        }
        logger.debug("onChatGroupMemberUpdate: groupName = " + groupName);
        broadcastGroupMemberChange(groupName, msgId);
    }

    /**
     * The participant list is cast to Serializable for the Intent extra, so the list passed in
     * must itself be serializable or the cast throws.
     */
    @Override
    public void onChatGroupPartpInfoChange(String groupId, int reason, List<PeerInfo> partpInfo) {
        logger.debug("onChatGroupPartpInfoChange: groupName = " + groupId + " partpInfoType = " + reason);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("param_type_partp_info", reason);
        intent.putExtra("peer_info", (Serializable) partpInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Broadcasts a group subject change.
     * @param groupId
     * @param newSubject
     */
    @Override
    public void onChatGroupSubjectChange(String groupId, String newSubject) {
        logger.debug("broadcastGroupSubjectChange: groupId = " + groupId + "new subject = " + newSubject);
        // The subject event carries only the group id and the new subject text.
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("subject", newSubject);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Broadcasts the result of a group subject modification.
     * @param strGlobalGmId
     * @param bSucceed
     */
    @Override
    public void onChatGroupSubjectModifyStat(String strGlobalGmId, boolean bSucceed) {
        logger.debug("broadcastGroupSubjectModifyStat: groupId = " + strGlobalGmId + "modify result = " + bSucceed);
        // Here the group_id extra holds the global id supplied by the manager, not a local group
        // name.
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_SUBJECT_MODIFY_RESULT");
        intent.putExtra("group_id", strGlobalGmId);
        intent.putExtra("status", bSucceed);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Listeners first, then a local broadcast with the member URI and the result status.
     */
    @Override
    public void onChatGroupMemberAdded(String groupName, String pcUri, boolean status) {

        for (GroupChatEventListener mlistener : mGcSessions) {
            mlistener.onGroupChatMemberAdded(groupName, pcUri, status);
        }
        broadcastGroupMemberAdded(groupName, status, pcUri);
    }

    /**
     * Same order as member addition: listeners, then the removal result broadcast.
     */
    @Override
    public void onChatGroupMemberDeleted(String groupName, String pcUri, boolean status) {
        for (GroupChatEventListener mlistener : mGcSessions) {
            mlistener.onGroupChatMemberDeleted(groupName, pcUri, status);
        }
        broadcastGroupMemberRemove(groupName, status, pcUri);
    }

    private void broadcastGroupMemberAdded(String groupName, boolean status, String pcUri) {
        logger.debug("broadcast GroupMemberAdd: groupId = " + groupName + " status = " + status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_ADD_RESULT");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupName);
        intent.putExtra("pc_uri", pcUri);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void broadcastGroupMemberRemove(String groupName, boolean status, String pcUri) {
        logger.debug("broadcast GroupMemberChangeRemove: groupId = " + groupName + " status = " + status);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_REMOVE_RESULT");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupName);
        intent.putExtra("pc_uri", pcUri);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void broadcastGroupMemberChange(String groupName, long msgId) {

        // The member count is read from the group table at broadcast time, not taken from the
        // event.
        int memberCount = GroupMessageTable.getGroupMemberCount(null, groupName);

        logger.debug("broadcast GroupMemberChange: groupId = " + groupName + " memberCount = " + memberCount + "msgId:" + msgId);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
        intent.putExtra("count", memberCount);
        intent.putExtra("group_id", groupName);

        // Only a positive msgId attaches a message. It is loaded from the message table with type
        // 2 and sent as the message extra.
        if (msgId > 0) {
            Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 2);
            intent.putExtra("message", msg);
            String body = msg.getBody();
            logger.debug("broadcast GroupMemberChange: body = " + body);
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * When a global id is present, pending group files are paused but kept in the database, since
     * cancelSession is false. Then failure is broadcast.
     */
    @Override
    public void onChatGroupReCreatedError(String groupName, String strGlobalGrpId) {
        if (!(TextUtils.isEmpty(strGlobalGrpId))) {
            cancelAllGroupFileSession(groupName, false);
        }

        broadcastGroupCreateStatus(groupName, false);
    }

    /**
     * Shared by create, invite and re-create error events. The status extra tells success from
     * failure.
     */
    private void broadcastGroupCreateStatus(String groupName, boolean status) {
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CREATE");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupName);
        SciLog.logNty(TAG, "broadcast EVENT_GROUP_CREATE groupId " + groupName+ " status = "+status);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Carries no extras; receivers must reload whatever they show.
     */
    protected void broadCastMessageGroupConversationContactChangedEvent() {
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /************************************** private method ********************************************/
    private List<ChatMemberEntry> translateParticipantToChatMemberInfo(List<Participant> fromList) {
        // Returns null for a null list. Otherwise it returns one entry per participant, in the
        // same order, with URI and name copied.
        if (fromList == null) {
            return null;
        }

        List<ChatMemberEntry> toList = new ArrayList<ChatMemberEntry>();

        Iterator<Participant> it = fromList.iterator();
        while (it.hasNext()) {
            Participant p = it.next();
            ChatMemberEntry info = new ChatMemberEntry();
            info.setRcsUri(p.getUri());
            info.setNickName(p.getName());
            toList.add(info);
        }
        return toList;
    }

    /**
     * Single-participant form of the list conversion, returning null for null.
     */
    private ChatMemberEntry translateParticipantToChatMemberSingle(Participant participant) {
        if (participant == null) {
            return null;
        }

        ChatMemberEntry chatMember = new ChatMemberEntry();
        chatMember.setRcsUri(participant.getUri());
        chatMember.setNickName(participant.getName());

        return chatMember;
    }

    /** {@inheritDoc} */
    public void acceptFileTransferSession(long recordId) throws Exception {
        logger.debug("Accept file transfer session: sessionId = " + recordId);
        // Unlike most methods here, the record-id transfer operations throw when the manager is
        // missing instead of returning quietly.
        if (mFtManager == null) {
            throw new Exception("File Transfer Manager is NOT ready.");
        }

        mFtManager.acceptFileTransferSession(recordId);
    }

    /** {@inheritDoc} */
    public void rejectFileTransferSession(long recordId, int type) throws Exception {
        logger.debug("Reject file transfer session: sessionId = " + recordId);
        if (mFtManager == null) {
            throw new Exception("File Transfer Manager is NOT ready.");
        }
        // Maps the caller's type onto the manager's codes. 0 and 1 pass through; 3 and every other
        // value, such as 2, become 3.
        int newType = 3;
        switch(type) {
            case 0: {
                newType = 0;
                break;
            }
            case 1: {
                newType = 1;
                break;
            }
            case 3: {
                newType = 3;
                break;
            }
        }
        mFtManager.rejectFileTransferSession(recordId, newType);
    }

    /** {@inheritDoc} */
    public void cancelFileTransferSession(long recordId) throws Exception {
        // Same precondition as accept and reject: a missing transfer manager raises an Exception.
        logger.debug("Accept file transfer session: sessionId = " + recordId);
        if (mFtManager == null) {
            throw new Exception("File Transfer Manager is NOT ready.");
        }

        mFtManager.cancelFileTransferSession(recordId);

    }

    public void onReceiveIncomingImageFileTransfer(long recordId, long messageId,long threadId,  String senderUri, String filename, int filesize, String datetime) {
        // Nothing happens without a transfer manager. Otherwise the record is handed on with file
        // type 0, the code the image send path also uses.
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        int filetype = 0;
        sendFileReceivedBroadcast(recordId, messageId, threadId, senderUri, filename, filesize, datetime, filetype);
    }

    public void onReceiveIncomingPttFileTransfer(long recordId, long messageId, long threadId, String senderUri, String filename, int filesize, int duration, String datetime) {
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        // Incoming voice clips are tagged MESSAGE_TYPE_PTT, matching the outgoing voice paths.
        int filetype = MESSAGE_TYPE_PTT;
        sendFileReceivedBroadcast(recordId, messageId, threadId, senderUri, filename, filesize, datetime, filetype);
    }

    public void onReceiveIncomingFileTransfer(long recordId, long messageId, long threadId, int filetype, String senderUri, String filename, int filesize, String datetime) {
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        // The generic receive path forwards the file type chosen by the manager.
        sendFileReceivedBroadcast(recordId, messageId, threadId, senderUri, filename, filesize, datetime, filetype);
    }

    /**
     * Emits the same action and extras as onChatGroupPartpInfoChange, so receivers cannot tell the
     * two sources apart.
     */
    public void onFileChatGroupPartpInfoChange(String groupId, int reason, List<PeerInfo> partpInfo) {
        logger.debug("onFileChatGroupPartpInfoChange: groupName = " + groupId + " partpInfoType = " + reason);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_PARTP_INFO_CHANGE");
        intent.putExtra("group_id", groupId);
        intent.putExtra("param_type_partp_info", reason);
        intent.putExtra("peer_info", (Serializable) partpInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void sendFileReceivedBroadcast(long recordId, long messageId,  long threadId, String senderUri, String filename, int filesize, String datetime, int filetype) {
    }


    public void onReceiveIncomingGroupTransfer(long recordId, long messageId, String senderNum, String filename, int filetype, String previewImage) {
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }

        // A record already tracked is ignored, so a repeated notice does not create a second
        // session or accept twice.
        if (!mFtSessions.containsKey(recordId)) {
            // Incoming group sessions are marked as received, with chat type 2, and keep the
            // sender as the remote contact.
            createFileTransferSession(recordId, senderNum, filename, filetype, messageId, 2, false, previewImage, true, null, null);
            // Without a preview image the file is accepted right away
            if (TextUtils.isEmpty(previewImage)) {
                try {
                    acceptFileTransferSession(recordId);
                } catch (Exception e) {
                    // A failed accept is only logged; the session stays in the map awaiting
                    // further callbacks.
                    LogApi.e("accept file transfer session exception:", e.getMessage());
                }
            }
        }
    }

    public void onReceiveIncomingGroupLocationMessage(long msg_id, long conversationId, String groupName, String subject, String senderNum, String senderName, String text, long dateTime) {
    }

    /**
     * Accept and progress callbacks keep the session in the map; only the terminal callbacks below
     * remove it.
     */
    @Override
    public void onFileTransferAccepted(long recordId) {
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.get(recordId);
            session.notifyFileTransferAccepted();
        }
    }

    @Override
    public void onUpdateFileTransferProgress(long recordId, int downloadSize, int totalSize) {
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.get(recordId);
            session.notifyFileTransferProgress(downloadSize, totalSize);
        }
    }

    /**
     * The terminal callbacks remove the session before notifying it, so getFileTransferSession
     * returns null from then on.
     */
    @Override
    public void onFileTransferCompleted(long recordId) {
        logger.debug("onFileTransferCompleted recordId = " + recordId);
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.remove(recordId);
            session.notifyFileTransferCompleted();
        }
    }

    @Override
    public void onFileTransferRejected(long recordId) {
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.remove(recordId);
            session.notifyFileTransferRejected();
        }
    }

    @Override
    public void onFileTransferFailed(long recordId) {
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.remove(recordId);
            session.notifyFileTransferFailed();
        }
    }

    @Override
    public void onFileTransferCanceled(long recordId) {
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.remove(recordId);
            session.notifyFileTransferCanceled();
        }
    }

    @Override
    public void onFileTransferTerminated(long recordId) {
        if (mFtSessions.containsKey(recordId)) {
            FileTransferSession session = mFtSessions.remove(recordId);
            session.notifyFileTransferTerminated();
        }
    }

    /**
     * Only logs the sender; no broadcast or storage happens here.
     */
    @Override
    public void onReceiveLocationMessage(long msg_id, long thread_id, String senderUri,
            String senderName, String text, String strGlbalMsgId) {
        logger.info("broadcast Receive location message from " + senderUri);
    }

    @Override
    public void onReceiveMissCall(int iReason,String pcOrig, String pcDest,String pcCaller,String pcCallee,long ulTimeSec) {
        // A null or empty caller ends the handling with only an error log.
        if (pcCaller == null || "".equals(pcCaller)) {
            logger.error("onReceiveMissCall pcCaller is null.");
            return;
        }
        long ulLocalTime = System.currentTimeMillis();
        // A zero or negative time falls back to the current time. For example, a positive value
        // goes through UTCToLocalTimeSec and is multiplied by 1000 to get milliseconds.
        if (ulTimeSec > 0) {
             ulLocalTime = UTCToLocalTimeSec(ulTimeSec)*1000;
        }
        logger.info("broadcast Receive miss call from "+pcCaller+" at time("
                +new Date(ulLocalTime));
        // Only the user parts of the caller and callee URIs are broadcast.
        String callernumber = MessageUtil.getUriUserPart(pcCaller);
        String calleenumber = MessageUtil.getUriUserPart(pcCallee);
        Intent intent = new Intent("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");
        intent.putExtra("caller",   callernumber);
        intent.putExtra("callee",   calleenumber);
        intent.putExtra("timesec",  ulLocalTime);
        intent.setPackage(mContext.getPackageName());
        // This goes through Context.sendBroadcast, so it can reach receivers outside the process,
        // but only within this application's package.
        // The group events in this class use LocalBroadcastManager and stay inside it.
        mContext.sendBroadcast(intent);
    }

    /**
     * sending single chat Location message
     *
     * @param recipient
     * @param locationInfo
     * @param intent
     */
    public long sendLocationMessage(String recipient, String locationInfo, Intent intent) {
        logger.debug("sending Location to: " + recipient + ", locationInfo: " + locationInfo);

        // Returns 0 without a chat manager, otherwise the id from the manager.
        return (mImManager == null) ? 0 : mImManager.sendLocation(recipient, locationInfo, intent);
    }

    /**
     * reSend single chat Location message
     *
     * @param recipient the recipient.
     * @param locationInfo location text containing a maps link
     * @param msgId localdb id
     * @param serviceKind serviceKind
     */
    public long reSendLocationMessage(String recipient, String locationInfo, long msgId, int serviceKind) {
        logger.debug("sending Location to: " + recipient + ", locationInfo: " + locationInfo + ", serviceKind: " + serviceKind);
        String subtext;
        // Text that begins with the map link prefix is sent as is. Otherwise everything before the
        // first occurrence of that prefix is cut off. For example, a label followed by a space and
        // the link becomes just the link.
        if (locationInfo.startsWith("http://maps.google.com/?q=")) {
            subtext = locationInfo;
        } else {
            subtext = locationInfo.substring(locationInfo.indexOf("http://maps.google.com/?q="));
        }
        logger.debug("resending Location to: " + recipient + ", locationInfo: " + locationInfo + ", content = " + subtext);
        return (mImManager == null) ? 0 : mImManager.reSendLocation(recipient, subtext, msgId, serviceKind);
    }

    public long addOutgoingAndMarkStatusAsFailure(String recipient, String text) {
        // New global message and group ids are created even though nothing is sent. The message is
        // only stored and then marked failed.
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long threadId = MessageTable.getInstance().getOrCreateThreadId(recipient);
        long msg_id = MessageTable.getInstance().addOutgoingTextMessage(threadId,
                recipient, text, strGlobalMsgId, "rcs.im", strGlobalGrpId, null, null, -1, 0);
        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msg_id);
        return msg_id;
    }

    /**
     * add Secretary Message andThread  MessageTable.getInstance().addIncomingTextMessage()
     *
     * @param recipient
     */
    public long addSecretaryMessageToInbox(String recipient, String text) {
        logger.debug("addSecretaryMessageToInbox recipient = " + recipient);
        // Static flag, so at most one secretary message is added while the class stays loaded; any
        // later call returns -1.
        if (!bSecretarty) {
            return -1;
        }

        long threadId = MessageTable.getInstance().getOrCreateThreadId(recipient);
        logger.debug("addSecretaryMessageToInbox thread_id = " + threadId);
        // Stored as an incoming message with service tag "rcs.sysim" and empty global ids.
        long msg_id = MessageTable.getInstance().addIncomingTextMessage(threadId, recipient, text,
                "", "", "rcs.sysim", null, null, null, false, 0, null);
        // Cleared only after the insert, so a call that throws before this point leaves the flag
        // set.
        bSecretarty = false;
        return msg_id;
    }

    public long addLocationAndMarkStatusAsFailure(String recipient, String locationInfo) {
        logger.debug("addLocationAndMarkStatusAsFailure Location to: " + recipient + ", locationInfo: " + locationInfo);
        String strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
        String strGlobalGrpId = SciIm.imGenerateGlobalGrpId();
        long threadId = MessageTable.getInstance().getOrCreateThreadId(recipient);
        // The stored body is the location text prefixed with "[Location]", and it is marked failed
        // through the same text-message failure call.
        long msg_id = MessageTable.getInstance().addOutgoingLocationMessage(threadId,
                recipient, "[Location]" + locationInfo, strGlobalMsgId, strGlobalGrpId, null, null, 0);
        MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msg_id);
        return msg_id;
    }

    public void handleFileStarted(long messageId) {
        logger.debug("handleFileStarted messageId: " + messageId);
        // Each registered listener is called in order, including duplicates.
        for (FileTransferListener listener : mFileTransferListener) {
            listener.handleFileStarted(messageId);
        }
    }

    @Override
    public void onReceiveIncomingVideoFileTransfer(long recordId, long messageId, long threadId, String senderUri, String filename, int filesize, String datetime) {
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
            return;
        }
        // Incoming videos are tagged 4, the code the video send paths use.
        int filetype = 4;
        sendFileReceivedBroadcast(recordId, messageId, threadId, senderUri, filename, filesize, datetime, filetype);        
    }

    /**
     * Accept a file transfer.
     * @param msgId
     * @param chatType
     */

    public void acceptFileTransfer(long msgId, int chatType) {
        // These three calls are keyed by message id and chat type rather than by record id, and
        // they call the transfer manager directly.
        mFtManager.acceptFileTransfer(msgId, chatType);
    }

    /**
     * Reject a file transfer.
     * @param msgId
     * @param chatType
     */
    public void rejectFileTransfer(long msgId, int chatType) {
        mFtManager.rejectFileTransfer(msgId, chatType);
   }

    /**
     * Cancel a file transfer.
     * @param msgId
     * @param chatType
     */
    public void cancelFileTransferSession(long msgId, int chatType) {
        mFtManager.cancelFileTransferSession(msgId, chatType);
    }

    /**
     * set the videoFile default Image.
     * @param imagePath
     */
    public static void setDefaultVideoImage(String imagePath) {
        // Static passthrough, so it can be set before the singleton exists.
        FileTransferManager.setDefaultVideoImage(imagePath);
    }

    public void singleInviteAccept(String peerUri) {
        logger.debug(" send singleInviteAccept to: " + peerUri);
        if (mImManager != null) {
            mImManager.singleInviteAccept(peerUri);
        }

    }

    public void singleInviteDecline(String peerUri) {
        logger.debug(" send singleInviteDecline to: " + peerUri);
        if (mImManager != null) {
            mImManager.singleInviteDecline(peerUri);
        }
    }

    public void singleChatLeave(String peerUri) {
        logger.debug(" send singleChatLeave to: " + peerUri);

        // Unlike the invite accept and decline calls, leaving a single chat goes straight to SciIm
        // without the chat manager.
        SciIm.imChatLeave(peerUri);
    }

    public void groupInviteAccept(String groupId) {
        logger.debug(" send groupInviteAccept to: " + groupId);
        if (mImManager != null) {
            mImManager.groupInviteAccept(groupId);
        }
    }

    public void groupInviteReject(String groupUrl) {
        logger.debug(" send groupInviteReject to: " + groupUrl);
        if (mImManager != null) {
            // The decline reason passed to the manager is always 0.
            mImManager.groupInviteReject(groupUrl, 0);
        }
    }

    /**
     * The transfer settings below read as false and ignore writes while the transfer manager is
     * missing.
     */
    public boolean getImageShareAutoAccept() {
        return (mFtManager == null) ? false : mFtManager.getImageShareAutoAccept();
    }

    public boolean getVideoShareAutoAccept() {
        return (mFtManager == null) ? false : mFtManager.getVideoShareAutoAccept();
    }

    public boolean getIsSupGroupLocationViaFt() {
        // transferGroupLocationFile reads this flag to decide whether an immediate group location
        // may be sent as a file.
        return (mFtManager == null) ? false : mFtManager.getIsSupGroupLocationViaFt();
    }

    public void setImageShareAutoAccept(boolean imageshare) {
        if (mFtManager != null) {
            mFtManager.setImageShareAutoAccept(imageshare);
        }
    }

    public void setIsSupGroupLocationViaFt(boolean isSupGroupLocationViaFt) {
        if (mFtManager != null) {
            mFtManager.setIsSupGroupLocationViaFt(isSupGroupLocationViaFt);
        }
    }

    public void setVideoShareAutoAccept(boolean videoshare) {
        if (mFtManager != null) {
            mFtManager.setVideoShareAutoAccept(videoshare);
        }
    }

    public boolean getGroupFileAutoAccept() {
        return (mFtManager == null) ? false : mFtManager.getGroupFileAutoAccept();
    }

    public void setGroupFileAutoAccept(boolean isAutoAccept) {
        if (mFtManager != null) {
            mFtManager.setGroupFileAutoAccept(isAutoAccept);
        }
    }

    /**
     * Resend settings live in ResendManager statics, so they take effect for both attached resend
     * managers and need no instance.
     */
    public void setSupAutoResend(boolean bSupAutoResend) {
        ResendManager.setSupAutoResend(bSupAutoResend);
    }
    public boolean getSupAutoResend() {
        return ResendManager.getSupAutoResend();
    }
    public void setSupBroadFailure(boolean bSupBroadFailure) {
        ResendManager.setSupBroadFailure(bSupBroadFailure);
    }
    public boolean getSupBroadFailure() {
        return ResendManager.getSupBroadFailure();
    }

    public boolean getIdleExitGrpSendBye() {
        // Defaults to true, not false, when the chat manager is missing; getIsSuptPrvImExt does
        // the same.
        return (mImManager == null) ? true : mImManager.getIdleExitGrpSendBye();
    }

    public void setIdleExitGrpSendBye(boolean bSupIdleExitGrp) {
        if (mImManager != null) {
            mImManager.setIdleExitGrpSendBye(bSupIdleExitGrp);
        }
    }

    public void setGroupRejoinWithRecipientList(boolean iIsSupGroupRejoinList) {
        if (mImManager != null) {
            mImManager.setGroupRejoinWithRecipientList(iIsSupGroupRejoinList);
        }
    }

    public void setMemberEnterInfoEnable(boolean bIsMemberEnterInfoEnable) {
        if (mImManager != null) {
            mImManager.setMemberEnterInfoEnable(bIsMemberEnterInfoEnable);
        }
    }

    public void setVcardIsNotToAnalysis(boolean isNotToAnalyze) {
        if (mImManager != null) {
            mFtManager.setVcardIsNotToAnalysis(isNotToAnalyze);
        }
    }
    public boolean getIsSuptPrvImExt() {
        return (mImManager == null) ? true : mImManager.getIsSuptPrvImExt();
    }
    public void setIsSuptPrvImExt(boolean bIsSuptPrvImExt) {
        if (mImManager != null) {
            mImManager.setIsSuptPrvImExt(bIsSuptPrvImExt);
        }
    }

    public void setInsertMemberEnterMsgForManualAccept(boolean isSupportMsgrcvState) {
        if (mImManager != null) {
            mImManager.setInsertMemberEnterMsgForManualAccept(isSupportMsgrcvState);
        }
    }

    public void setImIsSupportUndelivered(boolean bSupportUndel) {
        if (mImManager != null) {
            mImManager.setImIsSupportUndelivered(bSupportUndel);
        }
    }

    /**
     * Calls the chat manager directly, so it may only be used once the singleton has been created.
     */
    public boolean getMsgTypeFilter(int iMsgType) {
        return mImManager.getMsgTypeFilter(iMsgType);
    }

    public void setMsgTypeFilter(int iMsgType, boolean bFilter) {
        mImManager.setMsgTypeFilter(iMsgType, bFilter);
    }

    public void setIsSuptHtmlFilter(boolean bIsSuptHtmlFilter) {
        if (mImManager != null) {
            mImManager.setIsSuptHtmlFilter(bIsSuptHtmlFilter);
        }
    }

    public boolean getIsSuptHtmlFilter() {
        // Defaults to false when the chat manager is missing, like the remaining getters.
        return (mImManager == null) ? false : mImManager.getIsSuptHtmlFilter();
    }

    public void setIsNeedToAdjustUri(boolean bAdjust) {
        if (mImManager != null) {
            mImManager.setIsNeedToAdjustUri(bAdjust);
        }
    }

    public boolean getIsNeedToAdjustUri() {
        return (mImManager == null) ? false : mImManager.getIsNeedToAdjustUri();
    }

    public void setIsNeedToRejectInvitationWhenExitGroup(boolean bReject) {
        if (mImManager != null) {
            mImManager.setIsNeedToRejectInvitationWhenExitGroup(bReject);
        }
    }

    public boolean getIsNeedToRejectInvitationWhenExitGroup() {
        return (mImManager == null) ? false : mImManager.getIsNeedToRejectInvitationWhenExitGroup();
    }
}
