/*
 * Connects the app to a native message-backup service by exchanging numbered USP messages. Each
 * public request method lazily allocates one shared USP object id in uspImbId and sends a request;
 * for most requests, field 0 selects the operation. One callback receives the numbered replies.
 * Replies 100–102 and 108–110 become local broadcasts. Replies 103–107 write recovered single and
 * group chat messages, files, sessions, participants and delivery reports into the message tables,
 * and start HTTP downloads for files that carry a URL. init must run first because it installs
 * that callback and the broadcast manager. recoverMsg resets a pair of counters that the save path
 * and the fetch result use together to announce EVENT_IMB_WRITE_DB_OK.
 */
package com.huawei.rcs.caasimb;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatGroupEntry;
import com.huawei.rcs.message.ChatManager;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileTransferEntry;
import com.huawei.rcs.message.FileTransferManager;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.MessageTable;
import com.huawei.rcs.message.Messaging;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciShare;
import com.huawei.usp.UspImb;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so every caller in the process shares one USP object, one callback and one
 * pair of recovery counters.
 */
public class CaasImb {
    private static final String TAG = CaasImb.class.getName();

    // 错误码
    public static final int IMB_ERRCODE_CLIENT = 0;
    public static final int IMB_ERRCODE_TRANS = 1;
    public static final int IMB_ERRCODE_SERVER = 2;

    // 错误子码
    public static final int IMB_ERRSUBCODE_NO = 0;
    public static final int IMB_ERRSUBCODE_TIMEOUT = 2;
    public static final int IMB_ERRSUBCODE_TRANS = 3;
    public static final int IMB_ERRSUBCODE_INNER = 1;

    public static final int IMB_ERRSUBCODE_REQTYPE = 4;
    public static final int IMB_ERRSUBCODE_DNS = 5;
    public static final int IMB_ERRSUBCODE_BUSY = 6;
    public static final int IMB_ERRSUBCODE_RETTAG = 7;

    /**
     * IMB_RETCODE_NO and IMB_RETSUBCODE_NO equal 1, the default that sendResultBroadcast uses when
     * a result reply lacks field 14 or 15.
     */
    public static final int IMB_RETCODE_OK = 0;
    public static final int IMB_RETCODE_NO = 1;

    // 结果子码
    public static final int IMB_RETSUBCODE_OK = 0;
    public static final int IMB_RETSUBCODE_NO = 1;
    public static final int IMB_RETSUBCODE_BAD = 2;

    /**
     * Keys of the extras placed on the broadcast intents below; receivers read the request type,
     * codes, folder path and name, and counts under these names.
     */
    public static final String PARAM_IMB_REQTYPE = "imb_req_type";
    public static final String PARAM_IMB_RESULTCODE = "imb_result_code";
    public static final String PARAM_IMB_RESULTSUBCODE = "imb_result_subcode";
    public static final String PARAM_IMB_ERRORCODE = "imb_error_code";
    public static final String PARAM_IMB_ERRORSUBCODE = "imb_error_subcode";
    public static final String PARAM_IMB_LIST_PATH = "imb_list_path";
    public static final String PARAM_IMB_LIST_NAME = "imb_list_name";
    public static final String PARAM_IMB_EXISTS_NUM = "imb_exists_num";
    public static final String PARAM_IMB_EXISTS_UID_NEXT = "imb_exists_uid_next";

    /**
     * Actions sent through LocalBroadcastManager, so only receivers registered in this process
     * with the same manager get them.
     */
    public static final String EVENT_IMB_CONTINUE = "com.huawei.rcs.caasimb.continue";
    public static final String EVENT_IMB_LIST = "com.huawei.rcs.caasimb.list";
    public static final String EVENT_IMB_WRITE_DB_OK = "com.huawei.rcs.caasimb.write_db_ok";
    public static final String EVENT_IMB_EXISTS = "com.huawei.rcs.caasimb.exists";
    public static final String EVENT_IMB_RESULT = "com.huawei.rcs.caasimb.result";
    public static final String EVENT_IMB_ERROR = "com.huawei.rcs.caasimb.error";
    public static final String EVENT_IMB_UID_NEXT = "com.huawei.rcs.caasimb.uidNext";

    // 请求类型
    public static final int EN_IMB_REQ_TYPE_LOGIN = 0;
    /**
     * Request types reported in PARAM_IMB_REQTYPE; getReqType translates the numbers the native
     * layer uses into these. Any unmapped number becomes EN_IMB_REQ_TYPE_BUTT.
     */
    public static final int EN_IMB_REQ_TYPE_LIST = 1;
    public static final int EN_IMB_REQ_TYPE_SELECT = 2;
    public static final int EN_IMB_REQ_TYPE_FETCH = 3;
    public static final int EN_IMB_REQ_TYPE_DELETE = 4;
    public static final int EN_IMB_REQ_TYPE_STORE = 5;
    public static final int EN_IMB_REQ_TYPE_CLOSE = 6;
    public static final int EN_IMB_REQ_TYPE_LOGOUT = 7;
    public static final int EN_IMB_REQ_TYPE_MSGID_STORE = 8;
    public static final int EN_IMB_REQ_TYPE_BUTT = 255;

    private static final int IMB_NTY_RET = 0;

    /**
     * Value that queryMsgId and queryGroupMsgId return when no row has the global message id; each
     * duplicate and delivery-report check compares against it.
     */
    private static final long MSGID_NULL = -1;

    // 消息类型
    private static final int MSG_TYPE_TEXT = 0;
    /**
     * Used both as the msgType selector of updateMsgStatus and as FileInfo.fileType, which
     * procHttpFile checks to decide between a full download and a thumbnail download.
     */
    private static final int MSG_TYPE_FILE = 1;
    private static final int MSG_TYPE_VCARD = 2;
    private static final int MSG_TYPE_VOICE = 3;

    /**
     * Results of getFolderPathType. SINGLE and GROUP choose how a conversation key is extracted
     * from a folder path; OTHER is returned only for an empty path.
     */
    private static final int FOLDER_TYPE_SINGLE = 0;
    private static final int FOLDER_TYPE_GROUP = 1;
    private static final int FOLDER_TYPE_OTHER = 2;
    /**
     * Values of the local cpimType in groupChatSaveTextMsg, which chooses between location and
     * text inserts.
     */
    private static final int CPIM_TYPE_TEXT = 0;
    private static final int CPIM_TYPE_LOCATION = 1;

    /**
     * Set once by init and read only when procHttpFile asks for the network type.
     */
    private static Context mContext = null;

    /**
     * Null until init succeeds; every broadcast helper dereferences it, so replies must not arrive
     * before init.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * 0 means no USP object is allocated. Each request allocates one on demand, and destroy resets
     * it to 0 after freeing.
     */
    private static int uspImbId = 0;
    /**
     * g_curMsgCount counts stored recovery messages and g_totalMsgCount holds the total announced
     * by the fetch result. Both are reset by recoverMsg and again after notification.
     */
    private static int g_curMsgCount = 0;
    private static int g_totalMsgCount = 0;
    private static List<String> tempFolderList = new ArrayList<String>();
    /**
     * Guards init against running twice; destroy does not clear it, so a later init call returns
     * without reinstalling the callback.
     */
    private static boolean hasInit = false;
    /**
     * Routes each reply by its message number. Numbers 103 to 107 all go to saveMsgToDB, which
     * later splits them again by number. Unknown numbers are ignored, and the callback returns 0
     * in every case.
     */
    private static UspSysCb uspImbCb = new UspSysCb() {
        @Override
        public int onRecvMsg(UspMessage uspMsg) {
            LogApi.i(TAG, "UspSysCb uspMsg.getMsg():"+uspMsg.getMsg());
            switch (uspMsg.getMsg()) {
            case 100:
                sendContinueBroadcast();
                break;
            case 101:
                sendListBroadcast(uspMsg);
                break;
            case 102:
                sendExistsBroadcast(uspMsg);
                break;
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
                saveMsgToDB(uspMsg);
                break;
            case 108:
                sendResultBroadcast(uspMsg);
                break;
            case 109:
                sendErrorBroadcast(uspMsg);
                break;
            case 110:
                sendUidNextBroadcast(uspMsg);
                break;
            default:
                break;
            }

            return 0;
        }
    };

    /**
     * A null context returns before anything is set, and a second call returns at the hasInit
     * check. Any exception is logged and swallowed, so a failure here can leave hasInit true
     * without the store paths being configured.
     */
    public static void init(Context ctx) {
        SciLog.logApi(TAG, "init");
        try {
            if (null == ctx) {
                Log.e(TAG, "init(),ctx = null");
                return;
            }
            if(hasInit){
                return;
            }
            mContext = ctx;
            // The native module is initialised before the callback is attached, so replies can be
            // delivered to uspImbCb.
            UspImb.initial();
            UspImb.setCallback(uspImbCb);
            // hasInit becomes true only after the manager exists, so a repeated init cannot skip
            // creating it.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);
            hasInit = true;
            // IMB_CFG_FILE_STORE_PATH is the directory that generateFilePath places downloads in.
            CaasImbCfg.setString(CaasImbCfg.IMB_CFG_FILE_STORE_PATH, SysApi.DEFAULT_FILE_STORED_LOCATION + "/" + "BackUpFile");
            // Thumbnails go into a Compressed subfolder under the same backup directory used for
            // full files.
            CaasImbCfg.setString(CaasImbCfg.IMB_CFG_THUMB_STORE_PATH, SysApi.DEFAULT_FILE_STORED_LOCATION + "/" + "BackUpFile" + "/" + "Compressed");
        } catch (Exception e) {
            Log.e(TAG, "init(),Exception e is ", e);
        }
    }

    /**
     * Frees the shared USP object and resets the id, so the next request allocates a fresh one.
     * The callback and the init state are left in place.
     */
    public static void destroy() {
        SciLog.logApi(TAG, "destroy");
        UspImb.objFree(uspImbId);
        uspImbId = 0;
    }

    /**
     * Field 0 value 5 is reported back as EN_IMB_REQ_TYPE_LOGIN, and fields 1 and 2 carry the
     * credentials. The outcome is not returned here; it arrives through the callback as reply 108
     * or 109.
     */
    public static void login(String userName, String password) {
        SciLog.logApi(TAG, "login");
        // Same lazy allocation as in every request: allocate on first use or after destroy,
        // otherwise reuse the existing id.
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        // All field-based requests use these same constructor arguments and target uspImbId. The
        // last argument is 0 when the operation is set in field 0, whereas getFileContent and
        // cancel pass 1 and 2 and set no field 0.
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 5);
        uspMsg.addString(1, userName);
        uspMsg.addString(2, password);
        uspMsg.send();
    }

    /**
     * Clears ChatManager's folder map first, so the 101 replies handled by sendListBroadcast and
     * saveFolder rebuild it only from this listing. Request type 13 is reported as
     * EN_IMB_REQ_TYPE_LIST.
     */
    public static void getFolderList(String path) {
        SciLog.logApi(TAG, "getFolderList path : " +path);
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        ChatManager.cleanFolderList();
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 13);
        uspMsg.addString(3, path);
        uspMsg.send();
    }

    /**
     * Field 0 value 6 is reported as EN_IMB_REQ_TYPE_SELECT, and field 4 names the folder that
     * later requests operate on.
     */
    public static void getFolderDetail(String path) {
        SciLog.logApi(TAG, "getFolderDetail path : " +path);
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 6);
        uspMsg.addString(4, path);
        uspMsg.send();
    }

    /**
     * Field 0 value 21 is reported as EN_IMB_REQ_TYPE_FETCH, with the range in fields 5 and 6. The
     * fetched messages come back as replies 103 to 107, and the total count comes back in the 108
     * result.
     */
    public static void recoverMsg(int startNum, int endNum) {
        SciLog.logApi(TAG, "recoverMsg startNum : " +startNum + " endNum : " + endNum);
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }
        // The free SD card size is stored before the request so the native side can check it. The
        // int cast keeps only the low 32 bits of the long size.
        CaasImbCfg.setUint(CaasImbCfg.IMB_CFG_AVAIL_STORE_SPACE, ((int) SysApi.FileUtils.getAvailableSizeOfSDCard()));
        // Resetting here ensures counts left from an earlier fetch cannot meet the new total and
        // fire EVENT_IMB_WRITE_DB_OK early.
        cleanMsgCount();
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 21);
        uspMsg.addUint(5, startNum);
        uspMsg.addUint(6, endNum);
        uspMsg.send();
    }

    /**
     * Asks the service to download the content of one stored file message. First it validates the
     * database entry and moves any file or thumbnail already occupying the target path out of the
     * way, then it sends a kind-1 request carrying the ids, path and size.
     */
    public static void getFileContent(long keyId, int chatType) {
        SciLog.logApi(TAG, "getFileContent keyId : " + keyId + " chatType : " + chatType);
        String thumbNewPath = null;
        String fileNewPath = null;
        // chatType 1 selects the single-chat tables; any other value is treated as a group chat by
        // both lookups.
        int backupId = MessageTable.getInstance().queryBackupId(keyId, 1 == chatType);
        FileTransferEntry entry = MessageTable.getInstance().getFileTransferEntryByMsgId(keyId, chatType);
        
        if (null == entry) {
            LogApi.e(TAG, "getFileContent can't found file(" + keyId + ") in DB.");
            return ;
        }
        
        String globalMsgId = entry.getGlobalMsgId();
        String thumbPath = entry.getCompressPath();
        String filePath = entry.getFileName();
        // The long size is narrowed to int. A size of zero or less, including a narrowing that
        // lands there, stops the request.
        int fileSize = (int) entry.getFilesize();
        // 文件大小无效，不处理
        if (fileSize <= 0) {
            LogApi.e(TAG, "getFileContent fileSize is invalid");
            return ;
        }
        LogApi.i(TAG, "getFileContent fileSize : " + fileSize);
        
        if (TextUtils.isEmpty(filePath)) {
            LogApi.e(TAG, "getFileContent filePath is empty");
            return ;
        }
        
        if (!TextUtils.isEmpty(thumbPath)) {
            // existThenRenameFile may return a path different from its argument; a different
            // result is treated as a rename of the stored file.
            thumbNewPath = SysApi.FileUtils.existThenRenameFile(thumbPath);
        }
        fileNewPath = SysApi.FileUtils.existThenRenameFile(filePath);
        // When the file path changed, the database is updated to the new name. The thumbnail is
        // then moved by copying and deleting, but only if it also got a new distinct path.
        if (!fileNewPath.equals(filePath)) {
            MessageTable.getInstance().updateFileTransferFullFileName(entry.getRecordId(), fileNewPath);
            if (!TextUtils.isEmpty(thumbPath) && !TextUtils.isEmpty(thumbNewPath) && !thumbPath.equals(thumbNewPath)) {
                File fromFile = new File(thumbPath);
                File toFile = new File(thumbNewPath);
                SysApi.FileUtils.copyfile(fromFile, toFile, true);
                SysApi.FileUtils.deleteFile(thumbPath);
                MessageTable.getInstance().updateTransferCompressedFilename(entry.getRecordId(), thumbNewPath);
            }
        }
        
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        // Field 23 is the global id, 31 the target path, 41 the backup id and 29 the size. Field
        // 42 is 1 only when a thumbnail path was computed, which requires a non-empty stored
        // thumbnail path.
        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 1);
        uspMsg.addString(23, globalMsgId);
        uspMsg.addString(31, fileNewPath);
        uspMsg.addUint(41, backupId);
        uspMsg.addUint(29, fileSize);
        if (TextUtils.isEmpty(thumbNewPath)) {
            uspMsg.addUint(42, 0);
        } else {
            uspMsg.addUint(42, 1);
        }
        uspMsg.send();
    }

    /**
     * Field 0 value 22 is reported back as EN_IMB_REQ_TYPE_STORE by getReqType. The range goes in
     * fields 7 and 8, separate from the fields recoverMsg uses.
     */
    public static void deleteMsg(int startNum, int endNum) {
        SciLog.logApi(TAG, "deleteMsg startNum : " +startNum + " endNum : " + endNum);
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 22);
        uspMsg.addUint(7, startNum);
        uspMsg.addUint(8, endNum);
        uspMsg.send();
    }

    /**
     * An empty id sends nothing and produces no broadcast. Otherwise field 0 value 25 is reported
     * as EN_IMB_REQ_TYPE_MSGID_STORE.
     */
    public static void deleteMsgByMsgId(String globalMsgId) {
        SciLog.logApi(TAG, "deleteMsgByMsgId globalMsgId : " +globalMsgId);
        if (TextUtils.isEmpty(globalMsgId)) {
            LogApi.e(TAG, "deleteMsgByMsgId globalMsgId is empty");
            return;
        }
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 25);
        uspMsg.addString(23, globalMsgId);
        uspMsg.send();
    }

    /**
     * Derives the conversation key the same way saveFolder does and drops it from ChatManager's
     * folder map before asking the service to delete the folder. Field 0 value 9 is reported as
     * EN_IMB_REQ_TYPE_DELETE.
     */
    public static void deleteFolder(String path) {
        SciLog.logApi(TAG, "deleteFolder path : " +path);
        int folderType = getFolderPathType(path);
        String convKey = null;
        if (FOLDER_TYPE_SINGLE == folderType) {
            String sipUri = getSipUri(path);
            convKey = SysApi.PhoneUtils.getOnlyUri(sipUri);
        } else if (FOLDER_TYPE_GROUP == folderType) {
            convKey = getGlobalGrpId(path);
        }
        // For an empty path, folderType is OTHER and convKey stays null, and that null is still
        // passed on. A single path without "sip" also yields a null key from getSipUri.
        ChatManager.romoveFolder(convKey);
        LogApi.i(TAG, "deleteFolder path : " + path + " convKey : " + convKey + " folderType : " + folderType);
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 9);
        uspMsg.addString(9, path);
        uspMsg.send();
    }

    /**
     * Field 0 value 18 is reported as EN_IMB_REQ_TYPE_CLOSE.
     */
    public static void close() {
        SciLog.logApi(TAG, "close");
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 18);
        uspMsg.send();
    }

    /**
     * Field 0 value 2 is reported as EN_IMB_REQ_TYPE_LOGOUT. The USP object is not freed; only
     * destroy does that.
     */
    public static void logout() {
        SciLog.logApi(TAG, "logout");
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 0);
        uspMsg.addUint(0, 2);
        uspMsg.send();
    }

    /**
     * Sends a kind-2 message with no fields, unlike every other request, so its outcome carries no
     * request type from this method.
     */
    public static void cancel() {
        SciLog.logApi(TAG, "cancel");
        if (0 == uspImbId) {
            uspImbId = UspImb.objAlloc(UspSys.getInitialInstanceId(), 0);
        }

        UspMessage uspMsg = new UspMessage(UspSys.getInitialInstanceId(),
                76, 0, uspImbId, 2);
        uspMsg.send();
    }

    /**
     * Field 37 defaults to 2 when absent, and 2 is rejected without counting. 1 goes to single
     * chat, and every other value goes to group chat.
     */
    private static void saveMsgToDB(UspMessage uspMsg) {
        int chatType = uspMsg.getUint(37, 2);
        if (2 == chatType) {
            LogApi.e(TAG, "chatType of receive message is error.");
            return ;
        }
        
        if (1 == chatType) {
            saveMsgToSingleChatDB(uspMsg);
            // The counter rises for every message that passes the chatType check, even when the
            // per-type switch ignores its number or the save method drops it as a duplicate. This
            // keeps the count aligned with the total the fetch result reports.
            addCurMsgCount();
            checkIsNeedToNty();
        } else {
            saveMsgToGroupChatDB(uspMsg);
            addCurMsgCount();
            checkIsNeedToNty();
        }
    }

    /**
     * Reply 106 has no case here, so participant lists arrive only for group chats. In the same
     * way, reply 105 is handled only for single chats.
     */
    private static void saveMsgToSingleChatDB(UspMessage uspMsg) {
        switch (uspMsg.getMsg()) {
        case 103:
            singleChatSaveTextMsg(uspMsg);
            break;
        case 104:
            singleChatSaveFileMsg(uspMsg);
            break;
        case 105:
            singleChatSaveSessMsg(uspMsg);
            break;
        case 107:
            singleChatSaveImdnMsg(uspMsg);
            break;
        default:
            break;
        }
    }

    private static void saveMsgToGroupChatDB(UspMessage uspMsg) {
        switch (uspMsg.getMsg()) {
        case 103:
            groupChatSaveTextMsg(uspMsg);
            break;
        case 104:
            groupChatSaveFileMsg(uspMsg);
            break;
        case 106:
            groupChatSavePartpMsg(uspMsg);
            break;
        case 107:
            groupChatSaveImdnMsg(uspMsg);
            break;
        default:
            break;
        }
    }

    /**
     * Stores one recovered single-chat text. Rows already present only get their backup uid
     * refreshed, so re-running a recovery does not duplicate messages.
     */
    private static void singleChatSaveTextMsg(UspMessage uspMsg) {
        String globalMsgId = uspMsg.getString(23);
        String peerUri = uspMsg.getString(18);
        String peerName = uspMsg.getString(19);
        String text = uspMsg.getString(27);
        String msgDateTime = uspMsg.getString(22);
        String contId = uspMsg.getString(21);
        int isNeedDisp = uspMsg.getUint(25, 2);
        int isSend = uspMsg.getUint(24, 2);
        int backupId = uspMsg.getUint(41, 0);
        int uid = uspMsg.getUint(44, 0);
        int cpimType = uspMsg.getUint(46, 0);
        LogApi.i(TAG, "singleChatSaveTextMsg "
                + " globalMsgId : " + globalMsgId
                + " peerUri : " + peerUri
                + " peerName : " + peerName
                + " msgDateTime : " + msgDateTime
                + " contId : " + contId
                + " isNeedDisp : " + isNeedDisp
                + " isSend : " + isSend
                + " backupId : " + backupId
                + " uid : " + uid
                + " cpimType : " + cpimType);
        // When Messaging reports no database support, nothing is written, although saveMsgToDB
        // still counts the message.
        if (!Messaging.getSupDb()) {
            LogApi.e(TAG, "singleChatSaveTextMsg not support save DB.");
            return ;
        }
        
        // Example: if the global id already maps to row 42, updateBackupId(42, uid, true) runs and
        // the method returns before any thread or row is created.
        long msgId = MessageTable.queryMsgId(globalMsgId);
        LogApi.i(TAG, "msgId = " + msgId);
        if (MSGID_NULL != msgId) {
            LogApi.d(TAG, "singleChatSaveTextMsg this message already exists.");
            MessageTable.getInstance().updateBackupId(msgId, uid, true);
            return ;
        }
        String contact = MessageUtil.getUriUserPart(peerUri);
        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        // A thread id of 0 or less means no thread could be found or created for the contact, so
        // the text is not stored.
        if (threadId <= 0) {
            LogApi.d(TAG, "singleChatSaveTextMsg exception threadId : " + threadId);
            return ;
        }
        // The CPIM type passed in comes from getCpimType on the text, not from the value read from
        // field 46.
        long messageId = MessageTable.getInstance().addBackUpTextMessage(threadId, contact, text,
                globalMsgId, msgDateTime, contId, 1 == isSend, 1 == isNeedDisp, peerName, uid,getCpimType(text));
        // A new outgoing text is marked delivered and a new incoming text is marked read, so
        // recovered history is not shown as pending or unread.
        updateMsgStatus(messageId, 1 == isSend, MSG_TYPE_TEXT);
    }

    /**
     * Stores one recovered single-chat file message. It also creates its transfer record and, when
     * a file URL exists, starts a download through procHttpFile.
     */
    private static void singleChatSaveFileMsg(UspMessage uspMsg) {
        String globalMsgId = uspMsg.getString(23);
        String peerUri = uspMsg.getString(18);
        String peerName = uspMsg.getString(19);
        String msgDateTime = uspMsg.getString(22);
        String contId = uspMsg.getString(21);
        String fileName = uspMsg.getString(28);
        String filePath = uspMsg.getString(31);
        String fileHash = uspMsg.getString(30);
        String thumbType = uspMsg.getString(48);
        String thumbUrl = uspMsg.getString(49);
        String fileUrl = uspMsg.getString(50);
        String globalTransId = uspMsg.getString(33);
        String thumbPath = uspMsg.getString(32);
        int isNeedDisp = uspMsg.getUint(25, 2);
        int isSend = uspMsg.getUint(24, 2);
        int fileSize = uspMsg.getUint(29, 0);
        int backupId = uspMsg.getUint(41, 0);
        int isBackupOk = uspMsg.getUint(40, 0);
        int uid = uspMsg.getUint(44, 0);
        int thumbSize = uspMsg.getUint(47, 0);
        int duration = uspMsg.getUint(52, 0);
        LogApi.i(TAG, "singleChatSaveFileMsg "
                + " globalMsgId : " + globalMsgId
                + " globalTransId : " + globalTransId
                + " peerUri : " + peerUri
                + " peerName : " + peerName
                + " msgDateTime : " + msgDateTime
                + " fileName : " + fileName
                + " filePath : " + filePath
                + " thumbPath : " + thumbPath
                + " thumbType : " + thumbType
                + " thumbUrl : " + thumbUrl
                + " fileUrl : " + fileUrl
                + " thumbSize : " + thumbSize
                + " fileSize : " + fileSize
                + " msgDateTime : " + msgDateTime
                + " contId : " + contId 
                + " isNeedDisp : " + isNeedDisp
                + " isSend : " + isSend
                + " backupId : " + backupId
                + " uid : " + uid
                + " duration : " + duration);
        // A non-empty file URL replaces the transfer id with the URL and discards the thumbnail
        // path, and transferType 1 marks the record as URL based. Duplicate detection below then
        // searches by that URL.
        int transferType = 0;
        if (!TextUtils.isEmpty(fileUrl)) {
            globalTransId = fileUrl;
            thumbPath = null;
            transferType = 1;
        }
        String smsType = "rcs.file";
        String smsContent = "[File]";
        String contact = MessageUtil.getUriUserPart(peerUri);
        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        boolean isVcard = FileTransferManager.checkIsVcard(fileName);
        boolean isVoiceMsg = checkIsVoiceMsg(fileName);
        // The duplicate check runs only when both ids are non-empty. It searches by transfer id
        // first, then by global id with chat type 1. Only an existing message that also has a file
        // entry counts as a duplicate.
        if (!TextUtils.isEmpty(globalTransId) && !TextUtils.isEmpty(globalMsgId)) {
            long msgId = MessageTable.queryMsgId(globalMsgId);
            if (MSGID_NULL != msgId) {
                FileTransferEntry fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
                if (null == fileEntry) {
                    fileEntry = MessageTable.getInstance().getFileMessageByGlobalMsgId(globalMsgId, 1);
                }
                if (null != fileEntry) {
                    LogApi.i(TAG, "singleChatSaveFileMsg this file already exists");
                    long recordId = fileEntry.getRecordId();
                    MessageTable.getInstance().updateBackupId(msgId, uid, true);
                    return ;
                }
            }
        }
        if (isVcard) {
            LogApi.i(TAG, "singleChatSaveFileMsg is Vcard.");
            smsType = "rcs.vcard";
            smsContent = "[vCard]";
        }

        // This check runs after the vCard check, so a name that both tests accept ends up labelled
        // as a voice message.
        if (isVoiceMsg) {
            LogApi.i(TAG, "singleChatSaveFileMsg is ptt.");
            smsType = "rcs.ptt";
            smsContent = "[Voice message]";
        }
        long messageId = MessageTable.getInstance().addBackUpFileMessage(threadId, contact, smsContent, smsType,
                globalMsgId, 1 == isSend, msgDateTime, contId, 1 == isNeedDisp, peerName, uid);
        updateMsgStatus(messageId, 1 == isSend, MSG_TYPE_FILE);
        // The direction is 1 for incoming, 2 for outgoing and 3 for outgoing vCards and voice
        // messages; groupChatSaveOutgoingFileMsg uses the same 2 and 3 scheme.
        int fileDirection = 1;
        if (1 == isSend) {
            fileDirection = 2;
            if (isVcard || isVoiceMsg) {
                fileDirection = 3;
            }
        }

        // The returned record id becomes FileInfo.cookie, so downloadFile can write the final
        // local path into this record.
        long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId, contact, peerName, fileDirection,
                fileName, thumbPath, smsType, fileSize, null, duration, 0, globalMsgId,
                msgDateTime, globalTransId, 1, fileUrl, 0, transferType, contId,
                null, null, fileHash, 1 == isNeedDisp, 0, uid);
        // The check is against null, so an empty URL string still builds a FileInfo. downloadFile
        // and downloadThumb then reject the empty URL.
        if (null != fileUrl) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.thumbUrl = thumbUrl;
            fileInfo.fileUrl = fileUrl;
            fileInfo.fileName = fileName;
            fileInfo.globalMsgId = globalMsgId;
            fileInfo.fileSize = fileSize;
            fileInfo.cookie = recordId;
            if (isVcard) {
                fileInfo.fileType = MSG_TYPE_VCARD;
            } else if (isVoiceMsg) {
                fileInfo.fileType = MSG_TYPE_VOICE;
            } else {
                fileInfo.fileType = MSG_TYPE_FILE;
            }

            procHttpFile(fileInfo);
        }
    }

    /**
     * Records the conversation id for the thread of the peer, creating the single-chat
     * conversation row if the thread has none. An empty id changes nothing.
     */
    private static void singleChatSaveSessMsg(UspMessage uspMsg) {
        String peerUri = uspMsg.getString(18);
        String convId = uspMsg.getString(20);
        LogApi.i(TAG, "singleChatSaveSessMsg peerUri[" + peerUri + "] convId[" + convId + "]");
        if (!Messaging.getSupDb()) {
            LogApi.d(TAG, "singleChatSaveSessMsg not support save DB.");
            return ;
        }

        String contact = MessageUtil.getUriUserPart(peerUri);
        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);
        if (threadId <= 0) {
            LogApi.d(TAG, "singleChatSaveSessMsg exception threadId:" + threadId);
            return ;
        }

        if (!TextUtils.isEmpty(convId)) {
            boolean existConv = MessageTable.getInstance().checkChatConversationByThreadId(threadId, false);
            LogApi.i(TAG, "singleChatSaveSessMsg threadId:" + threadId + " existConv = " + existConv);
            if (!existConv) {
                MessageTable.getInstance().addSingleChatConversation(threadId, convId, contact, null, System.currentTimeMillis(), 0, null, null);
            } else {
                MessageTable.getInstance().updateSingleChatConversationId(threadId, convId);
            }
        }
    }

    /**
     * Applies a recovered delivery report to a message already in the database. Reports for
     * unknown or empty global ids are dropped, and an imdnType other than 0 or 1, including the
     * default 2, changes nothing.
     */
    private static void singleChatSaveImdnMsg(UspMessage uspMsg) {
        String globalMsgId = uspMsg.getString(23);
        int isSend = uspMsg.getUint(24, 2);
        int imdnType = uspMsg.getUint(26, 2);
        LogApi.i(TAG, "singleChatSaveImdnMsg globalMsgId[" + globalMsgId + "] isSend[" + isSend + "] imdnType[" + imdnType + "]");
        if (TextUtils.isEmpty(globalMsgId)) {
            LogApi.e(TAG, "singleChatSaveImdnMsg globalMsgId is null");
            return ;
        }

        long msgId = MessageTable.queryMsgId(globalMsgId);
        if (MSGID_NULL == msgId) {
            LogApi.e(TAG, "singleChatSaveImdnMsg msgId is null");
            return ;
        }

        // isSend 0 means the report concerns an incoming message. Type 0 sets text status 8, and
        // type 1 marks both the text and the SMS extension rows as read.
        if (0 == isSend) {
            if (0 == imdnType) {
                MessageTable.markTextMessageStatus(msgId, 8);
            }
            if (1 == imdnType) {
                MessageTable.getInstance().markIncomingTextMessageAsRead(msgId);
                MessageTable.getInstance().markSmsExtMessageAsRead(msgId);
            }
        } else {
            // For outgoing messages, the transfer record is updated too. Type 0 pairs delivered
            // with file status 8, and type 1 pairs displayed with file status 9.
            long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 1);
            if (0 == imdnType) {
                MessageTable.markOutgoingTextMessageStatusAsDelivered(msgId);
                MessageTable.getInstance().updateFileTransferStatus(recordId, 8);
            }
            if (1 == imdnType) {
                MessageTable.getInstance().markOutgoingTextMessageStatusAsDisplayed(msgId);
                MessageTable.getInstance().updateFileTransferStatus(recordId, 9);
            }
        }
    }

    /**
     * Stores one recovered group text or location message. The group entry is found or created,
     * and the save is routed by direction and content.
     */
    private static void groupChatSaveTextMsg(UspMessage uspMsg) {
        String globalMsgId = uspMsg.getString(23);
        String globalGrpId = uspMsg.getString(21);
        String chatUri = uspMsg.getString(39);
        String peerUri = uspMsg.getString(18);
        String peerName = uspMsg.getString(19);
        String text = uspMsg.getString(27);
        String subject = uspMsg.getString(38);
        String msgDateTime = uspMsg.getString(22);
        String convId = uspMsg.getString(20);
        String contId = uspMsg.getString(21);
        int isSend = uspMsg.getUint(24, 2);
        int backupId = uspMsg.getUint(41, 0);
        int uid = uspMsg.getUint(44, 0);
        LogApi.i(TAG, "groupChatSaveTextMsg "
                + " globalMsgId : " + globalMsgId
                + " globalGrpId : " + globalGrpId
                + " chatUri : " + chatUri
                + " peerUri : " + peerUri
                + " peerName : " + peerName
                + " subject : " + subject
                + " msgDateTime : " + msgDateTime
                + " convId : " + convId
                + " contId : " + contId
                + " isSend : " + isSend
                + " backupId : " + backupId
                + " uid : " + uid);
        String peerNum = MessageUtil.getUriUserPart(peerUri);
        // When the database is unsupported, the method returns before any work. When the global id
        // is empty, the duplicate check is skipped and the text is always inserted.
        if (Messaging.getSupDb()) {
            if (null != globalMsgId && !"".equals(globalMsgId)) {
                long msgId = MessageTable.queryGroupMsgId(globalMsgId);
                if (MSGID_NULL != msgId) {
                    LogApi.d(TAG, "groupChatSaveTextMsg this text message already exists.");
                    MessageTable.getInstance().updateBackupId(msgId, uid, false);
                    return ;
                }
            }
        } else {
            LogApi.d(TAG, "groupChatSaveTextMsg not support save DB.");
            return ;
        }
        // 2 is the default when field 24 is missing, so a text without a direction is dropped. Any
        // value other than 0 is then saved as outgoing.
        if (2 == isSend) {
            LogApi.d(TAG, "groupChatSaveTextMsg isSend not right.");
            return ;
        }
        ChatGroupEntry entry = getChatGroupEntry(globalGrpId, convId, contId, chatUri, subject, isSend);
        if (null == entry) {
            LogApi.e(TAG, "groupChatSaveTextMsg get ChatGroupEntry failed.");
            return ;
        }

        // Example: a text containing the fixed maps URL string is saved through the location
        // insert methods instead of the plain text ones.
        int cpimType = CPIM_TYPE_TEXT;
        if (null != text && text.contains("http://maps.google.com")) {
            cpimType = CPIM_TYPE_LOCATION;
        }
        if (0 == isSend) {
            if (CPIM_TYPE_LOCATION == cpimType) {
                groupChatSaveIncomingLocationMsg(entry, peerName, peerNum, text, globalMsgId, msgDateTime, uid);
            } else {
                groupChatSaveIncomingTextMsg(entry, peerName, peerNum, text, globalMsgId, msgDateTime, uid);
            }
        } else {
            if (CPIM_TYPE_LOCATION == cpimType) {
                groupChatSaveOutgoingLocationMsg(entry, text, globalMsgId, uid, msgDateTime);
            } else {
                groupChatSaveOutgoingTextMsg(entry, text, globalMsgId, uid, msgDateTime);
            }
        }
    }

    /**
     * Stores one recovered group file message. It follows the same steps as the single-chat
     * version but uses group tables, chat type 2 in the lookups, and a group entry.
     */
    private static void groupChatSaveFileMsg(UspMessage uspMsg) {
        String globalMsgId = uspMsg.getString(23);
        String chatUri = uspMsg.getString(39);
        String peerUri = uspMsg.getString(18);
        String peerName = uspMsg.getString(19);
        String subject = uspMsg.getString(38);
        String msgDateTime = uspMsg.getString(22);
        String convId = uspMsg.getString(20);
        String contId = uspMsg.getString(21);
        String globalTransId = uspMsg.getString(33);
        String globalGrpId = uspMsg.getString(21);
        String fileName = uspMsg.getString(28);
        String thumbPath = uspMsg.getString(32);
        String fileHash = uspMsg.getString(30);
        String thumbType = uspMsg.getString(48);
        String thumbUrl = uspMsg.getString(49);
        String fileUrl = uspMsg.getString(50);
        int isSend = uspMsg.getUint(24, 2);
        int fileSize = uspMsg.getUint(29, 0);
        int backupId = uspMsg.getUint(41, 0);
        int isBackupOk = uspMsg.getUint(40, 0);
        int uid = uspMsg.getUint(44, 0);
        int thumbSize = uspMsg.getUint(47, 0);
        int duration = uspMsg.getUint(52, 0);
        LogApi.i(TAG, "groupChatSaveFileMsg "
                + " chatUri : " + chatUri
                + " peerUri : " + peerUri
                + " peerName : " + peerName
                + " subject : " + subject
                + " msgDateTime : " + msgDateTime
                + " convId : " + convId
                + " contId : " + contId
                + " globalMsgId : " + globalMsgId
                + " globalTransId : " + globalTransId
                + " globalGrpId : " + globalGrpId
                + " fileName : " + fileName
                + " thumbPath : " + thumbPath
                + " thumbType : " + thumbType
                + " thumbUrl : " + thumbUrl
                + " fileUrl : " + fileUrl
                + " thumbSize : " + thumbSize
                + " fileHash : " + fileHash 
                + " isSend : " + isSend 
                + " fileSize : " + fileSize 
                + " backupId : " + backupId 
                + " isBackupOk : " + isBackupOk 
                + " uid : " + uid
                + " duration : " + duration);
        int transferType = 0;
        if (!TextUtils.isEmpty(fileUrl)) {
            globalTransId = fileUrl;
            thumbPath = null;
            transferType = 1;
        }
        // Duplicates are detected with the group message table and chat type 2; a hit refreshes
        // only the backup uid.
        if (!TextUtils.isEmpty(globalTransId) && !TextUtils.isEmpty(globalMsgId)) {
            long msgId = MessageTable.queryGroupMsgId(globalMsgId);
            if (MSGID_NULL != msgId) {
                FileTransferEntry fileEntry = MessageTable.getInstance().getFileMessageByGlobalTransId(globalTransId);
                if (null == fileEntry) {
                    fileEntry = MessageTable.getInstance().getFileMessageByGlobalMsgId(globalMsgId, 2);
                }
                if (null != fileEntry) {
                    LogApi.i(TAG, "groupChatSaveFileMsg this file already exists");
                    long recordId = fileEntry.getRecordId();
                    MessageTable.getInstance().updateBackupId(msgId, uid, false);
                    return ;
                }
            }
        }

        // Unlike groupChatSaveTextMsg, a missing direction (isSend 2) is not rejected here; it
        // falls into the outgoing branch below.
        ChatGroupEntry chatEntry = getChatGroupEntry(globalGrpId, convId, contId, chatUri, subject, isSend);
        if (null == chatEntry) {
            LogApi.e(TAG, "groupChatSaveFileMsg get ChatGroupEntry failed.");
            return ;
        }
        long recordId = 0;
        if (0 == isSend) {
            recordId = groupChatSaveIncomingFileMsg(chatEntry, fileName, fileSize, fileHash, thumbPath, peerName, peerUri, globalMsgId, msgDateTime, contId, globalTransId, uid, transferType, duration, uid);
        } else {
            recordId = groupChatSaveOutgoingFileMsg(chatEntry, fileName, fileSize, fileHash, thumbPath, globalMsgId, msgDateTime, contId, globalTransId, uid, transferType, fileUrl, duration, uid);
        }

        boolean isVcard = FileTransferManager.checkIsVcard(fileName);
        boolean isVoiceMsg = checkIsVoiceMsg(fileName);
        // golbalGrpId is set only for group files, so downloadFile and downloadThumb pass null for
        // single-chat files.
        if (null != fileUrl) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.thumbUrl = thumbUrl;
            fileInfo.fileUrl = fileUrl;
            fileInfo.fileName = fileName;
            fileInfo.globalMsgId = globalMsgId;
            fileInfo.fileSize = fileSize;
            fileInfo.cookie = recordId;
            fileInfo.golbalGrpId = globalGrpId;
            if (isVcard) {
                fileInfo.fileType = MSG_TYPE_VCARD;
            } else if (isVoiceMsg) {
                fileInfo.fileType = MSG_TYPE_VOICE;
            } else {
                fileInfo.fileType = MSG_TYPE_FILE;
            }
            procHttpFile(fileInfo);
        }
    }

    /**
     * Builds the participant list from the indexed fields 35 and 36 before resolving the group.
     * Members are written only if the group has none yet, so a repeated recovery does not add them
     * twice.
     */
    private static void groupChatSavePartpMsg(UspMessage uspMsg) {
        String globalGrpId = uspMsg.getString(21);
        String chatUri = uspMsg.getString(39);
        String convId = uspMsg.getString(20);
        String contId = uspMsg.getString(21);
        String subject = uspMsg.getString(38);
        int isSend = uspMsg.getUint(24, 2);
        int partpNum = uspMsg.getUint(34, 0);
        List<PeerInfo> partpList = new ArrayList<PeerInfo>();
        LogApi.i(TAG, "groupChatSavePartpMsg "
                + " globalGrpId : " + globalGrpId
                + " chatUri : " + chatUri
                + " convId : " + convId
                + " contId : " + contId
                + " subject : " + subject
                + " isSend : " + isSend
                + " partpNum : " + partpNum);
        // Example: with partpNum 3, indexes 0 to 2 of fields 35 and 36 give three PeerInfo
        // entries. The contact for each is the user part of its URI.
        for (int i = 0; i < partpNum; i++) {
            String partpName = uspMsg.getString(35, i);
            String partpUri = uspMsg.getString(36, i);
            String partpContact = MessageUtil.getUriUserPart(partpUri);
            LogApi.i(TAG, "groupChatSavePartpMsg "
                    + " partpName : " + partpName
                    + " partpUri : " + partpUri
                    + " partpContact : " + partpContact);
            PeerInfo peerInfo = new PeerInfo(partpName, partpContact, partpUri);
            partpList.add(peerInfo);
        }
        ChatGroupEntry entry = getChatGroupEntry(globalGrpId, convId, contId, chatUri, subject, isSend);
        if (null == entry) {
            LogApi.e(TAG, "groupChatSavePartpMsg get ChatGroupEntry failed.");
            return ;
        }

        if (isMemberExist(entry)) {
            LogApi.i(TAG, "groupChatSavePartpMsg members already exist");
            return ;
        }

        addGroupPartpLstMember(entry, partpList);
    }

    /**
     * Applies a group delivery report. In both directions, type 1 sets group status 3. Type 0 sets
     * 1 for incoming or 2 for outgoing and also sets file status 3 on the matching transfer
     * record.
     */
    private static void groupChatSaveImdnMsg(UspMessage uspMsg) {
        String globalMsgId = uspMsg.getString(23);
        int isSend = uspMsg.getUint(24, 2);
        int imdnType = uspMsg.getUint(26, 2);
        LogApi.i(TAG, "groupChatSavePartpMsg globalMsgId[" + globalMsgId + "] isSend[" + isSend + "] imdnType[" + imdnType + "]");
        if (TextUtils.isEmpty(globalMsgId)) {
            LogApi.e(TAG, "groupChatSavePartpMsg globalMsgId is null");
            return ;
        }
        long msgId = MessageTable.queryGroupMsgId(globalMsgId);
        if (MSGID_NULL == msgId) {
            LogApi.e(TAG, "groupChatSavePartpMsg msgId is null");
            return ;
        }

        // The transfer record is looked up before branching because both type-0 branches update
        // it. Text messages without a transfer record still go through the same calls.
        long recordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
        if (0 == isSend) {
            if (1 == imdnType) {
                MessageTable.getInstance().markGroupMessageStatus(msgId, 3);
            }
            if (0 == imdnType) {
                MessageTable.getInstance().markGroupMessageStatus(msgId, 1);
                MessageTable.getInstance().updateFileTransferStatus(recordId, 3);
            }
        } else {
            if (1 == imdnType) {
                MessageTable.getInstance().markGroupMessageStatus(msgId, 3);
            }
            if (0 == imdnType) {
                MessageTable.getInstance().markGroupMessageStatus(msgId, 2);
                MessageTable.getInstance().updateFileTransferStatus(recordId, 3);
            }
        }
    }

    /**
     * dateTime is the local clock at recovery, while msgDateTime keeps the original message time.
     * The sender's nickname is refreshed only when both the name and the number are non-empty.
     */
    private static void groupChatSaveIncomingLocationMsg(ChatGroupEntry entry, String peerName, String peerNum, String text, String globalMsgId, String msgDateTime, int backupId) {
        long threadId = entry.getThreadId();
        long dateTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(peerName) && !TextUtils.isEmpty(peerNum)) {
            MessageTable.getInstance().updateSingleGroupMemberNickName(threadId, peerNum, peerName);
        }
        MessageTable.getInstance().addIncomingLocationGroupMessage(threadId,
                peerNum, text, globalMsgId, dateTime, true, msgDateTime, backupId);
    }

    /**
     * The backupId parameter receives the message uid from groupChatSaveTextMsg.
     */
    private static void groupChatSaveOutgoingLocationMsg(ChatGroupEntry entry, String text, String globalMsgId, int backupId, String globalMsgTime) {
        long threadId = entry.getThreadId();
        MessageTable.getInstance().addOutgoingLocationGroupMessage(threadId,
                text,
                1,
                globalMsgId, backupId, globalMsgTime);
    }

    /**
     * Besides inserting the message, this marks the group to be shown in the chat list; the
     * outgoing text path does the same.
     */
    private static void groupChatSaveIncomingTextMsg(ChatGroupEntry entry, String peerName, String peerNum, String text, String globalMsgId, String msgDateTime, int backupId) {
        long threadId = entry.getThreadId();
        long dateTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(peerName) && !TextUtils.isEmpty(peerNum)) {
            MessageTable.getInstance().updateSingleGroupMemberNickName(threadId, peerNum, peerName);
        }
        MessageTable.getInstance().addIncomingTextGroupMessage(threadId,
                peerNum, text, globalMsgId, dateTime, true, msgDateTime, null, 0, backupId);
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    }

    private static void groupChatSaveOutgoingTextMsg(ChatGroupEntry entry, String text, String globalMsgId, int backupId, String globalMsgTime) {
        long threadId = entry.getThreadId();
        MessageTable.getInstance().addOutgoingTextGroupMessage(threadId,
                text, globalMsgId, 1, -1L, 0, backupId, globalMsgTime);
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    }

    /**
     * Message type 101 is used for ordinary files, 107 for vCards and 105 for voice messages. A
     * voice name overrides vCard because it is tested second. Icon mode is off whenever there is
     * no thumbnail path, which includes every URL-based file because the caller cleared the path.
     */
    private static long groupChatSaveIncomingFileMsg(ChatGroupEntry entry,
            String fileName, int fileSize, String fileHash, String thumbPath,
            String peerName, String peerUri, String globalMsgId, String msgDateTime, String contId,
            String globalTransId, int backupId, int transferType, int duration, int uid) {
        String peerNum = MessageUtil.getUriUserPart(peerUri);
        String smsType = "rcs.file";
        String smsContent = "[File]";
        long dateTime = System.currentTimeMillis();
        long threadId = entry.getThreadId();
        int msgType = 101;
        boolean isIconMode = true;
        boolean isVcard = FileTransferManager.checkIsVcard(fileName);
        boolean isVoiceMsg = checkIsVoiceMsg(fileName);
        if (isVcard) {
            LogApi.d(TAG, "groupChatSaveIncomingFileMsg is Vcard.");
            smsType = "rcs.vcard";
            smsContent = "[vCard]";
            msgType = 107;
        }
        
        if (isVoiceMsg) {
            LogApi.d(TAG, "groupChatSaveIncomingFileMsg is Voice.");
            smsType = "rcs.ptt";
            smsContent = "[Voice message]";
            msgType = 105;
        }
        if (TextUtils.isEmpty(thumbPath)) {
            isIconMode = false;
        }
        
        long messageId = MessageTable.getInstance().addIncomingAttachGroupMessage(entry,
                msgType, peerNum, smsContent, globalMsgId, dateTime, false, isIconMode, msgDateTime, contId,
                null, null, backupId);
        // Incoming group files always get direction 1 and chat type 2, and no peer name is stored
        // on the transfer record.
        long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId, 
                peerNum, null, 1, fileName,
                thumbPath, smsType, fileSize, null, duration, 0, globalMsgId,
                msgDateTime, globalTransId, 2, null, 0, transferType, contId,
                null, null, fileHash, false, 0, uid);
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        if (!TextUtils.isEmpty(peerName) && !TextUtils.isEmpty(peerNum)) {
            MessageTable.getInstance().updateSingleGroupMemberNickName(threadId, peerNum, peerName);
        }
        return recordId;
    }

    /**
     * Message type 100 is used for ordinary files, 106 for vCards and 104 for voice messages, with
     * direction 2 raised to 3 for vCards and voice messages. The message row carries the group's
     * chat URI taken from the entry.
     */
    private static long groupChatSaveOutgoingFileMsg(ChatGroupEntry entry,
            String fileName, int fileSize, String fileHash, String thumbPath,
            String globalMsgId, String msgDateTime, String contId, String globalTransId,
            int backupId, int transferType, String fileUrl, int duration, int uid) {
        String smsType = "rcs.file";
        String smsContent = "[File]";
        String chatUri = entry.getChatUri();
        long threadId = entry.getThreadId();
        int msgType = 100;
        boolean isVcard = FileTransferManager.checkIsVcard(fileName);
        boolean isVoiceMsg = checkIsVoiceMsg(fileName);
        if (isVcard) {
            LogApi.d(TAG, "groupChatSaveOutgoingFileMsg is Vcard.");
            smsType = "rcs.vcard";
            smsContent = "[vCard]";
            msgType = 106;
        }
        
        if (isVoiceMsg) {
            LogApi.d(TAG, "groupChatSaveOutgoingFileMsg is Voice.");
            smsType = "rcs.ptt";
            smsContent = "[Voice message]";
            msgType = 104;
        }
        int fileDirection = 2;
        if (isVcard || isVoiceMsg) {
            fileDirection = 3;
        }
        long messageId = MessageTable.getInstance().addOutgoingAttachGroupMessage(
                threadId,
                msgType,
                smsContent,
                chatUri,
                backupId,
                globalMsgId,
                msgDateTime);
        long recordId = MessageTable.getInstance().addFileTransferEntry(threadId, messageId, "",
                null, fileDirection, fileName,
                thumbPath, smsType, fileSize, null, duration, 0, globalMsgId,
                msgDateTime, globalTransId, 2, fileUrl, 0, transferType, contId,
                null, null, fileHash, false, 0, uid);
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        return recordId;
    }

    /**
     * Adds every participant except the group owner to the member table. The skip relies on
     * compareUri matching the owner address against each number; a null owner address is compared
     * as an empty string.
     */
    private static void addGroupPartpLstMember(ChatGroupEntry entry, List<PeerInfo> partpList) {
        long threadId = entry.getThreadId();
        int listSize = partpList.size();
        String memeberContacts = "";
        String myAddress = entry.getOwnerAddr();
        if (null == myAddress) {
            myAddress = "";
        }
        for (int cnt = 0; cnt < listSize; cnt++) {
            String partpNumber = partpList.get(cnt).getNumber();
            String partpName = partpList.get(cnt).getName();
            if (SysApi.PhoneUtils.compareUri(myAddress, partpNumber)) {
                continue;
            }

            if ("".equals(memeberContacts)) {
                memeberContacts = partpNumber;
            } else {
                memeberContacts = memeberContacts + "," + partpNumber;
            }
            MessageTable.getInstance().addGroupChatMember(threadId,
                    partpName, partpNumber, 1, 0);
        }
    }

    /**
     * Returns the existing group entry, or creates one as incoming or outgoing depending on
     * isSend. The new entry's row id is then written back as its thread id, and the entry is
     * reloaded by that thread id. null is returned only when that reset fails.
     */
    private static ChatGroupEntry getChatGroupEntry(String globalGrpId, String convId, String contId, String chatUri, String subject, int isSend) {
        ChatGroupEntry entry = queryChatGroupEntry(globalGrpId, convId, chatUri);
        if (null == entry) {
            String groupName = MessageTable.getInstance().generateGroupName();
            long dateTime = System.currentTimeMillis();
            long threadId = -1;
            int groupType = 0;
            // Public groups, as ChatManager recognises them by URI, get group type 1; all others
            // get 0.
            if (ChatManager.isPubGroup(chatUri)) {
                groupType = 1;
            }
            long entryId = -1;
            if (1 == isSend) {
                entryId = MessageTable.getInstance().addOutgoingChatGroupEntry(0, groupName, subject,
                        dateTime, convId, contId, null, groupType, globalGrpId, chatUri);
            } else {
                entryId = MessageTable.getInstance().addIncomingChatGroupEntry(0, 0,
                        groupName, globalGrpId, chatUri, subject, dateTime, convId, contId, null,
                        groupType);
            }
            // The new entry's row id doubles as its thread id. The reload below therefore finds
            // the entry just inserted once resetGroupThreadId succeeds.
            threadId = entryId;
            if (!MessageTable.getInstance().resetGroupThreadId(entryId, threadId)) {
                LogApi.e(TAG, "getChatGroupEntry fail to set threadId:"
                        + threadId);
                return null;
            }
            entry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        }
        return entry;
    }

    /**
     * Lookups are tried in order: global group id, then conversation id, then chat URI. An empty
     * global group id returns null at once without trying the others, which makes
     * getChatGroupEntry create a new group.
     */
    private static ChatGroupEntry queryChatGroupEntry(String globalGrpId, String convId, String chatUri) {
        ChatGroupEntry entry = null;
        if (TextUtils.isEmpty(globalGrpId)) {
            LogApi.e(TAG, "queryChatGroupEntry globalGrpId is empty");
            return null;
        }
        entry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(globalGrpId);
        if (null == entry) {
            entry = MessageTable.getInstance().getChatGroupEntryConversationId(convId);
            if (null == entry) {
                entry = MessageTable.getInstance().getChatGroupEntryChatUri(chatUri);
            }
        }
        
        return entry;
    }

    private static void sendContinueBroadcast() {
        SciLog.logNty(TAG, "sendContinueBroadcast EVENT_IMB_CONTINUE");
        Intent intentEx = new Intent(EVENT_IMB_CONTINUE);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    /**
     * Field 11 holds the list path and field 12 the folder name. The folder is stored in
     * ChatManager before broadcasting, so receivers already see it in the folder map.
     */
    private static void sendListBroadcast(UspMessage uspMsg) {
        String listPath = uspMsg.getString(11);
        String folderName = uspMsg.getString(12);
        
        SciLog.logNty(TAG, "sendListBroadcast EVENT_IMB_LIST, listPath : "
                + listPath + " folderName : " + folderName);
        saveFolder(folderName);
        Intent intentEx = new Intent(EVENT_IMB_LIST);
        intentEx.putExtra(PARAM_IMB_LIST_PATH, listPath);
        intentEx.putExtra(PARAM_IMB_LIST_NAME, folderName);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }
    
    private static void sendExistsBroadcast(UspMessage uspMsg) {
        // A missing field 13 is reported as 0.
        int existsNum = uspMsg.getUint(13, 0);
        SciLog.logNty(TAG, "sendExistsBroadcast EVENT_IMB_EXISTS, existsNum : " + existsNum);
        Intent intentEx = new Intent(EVENT_IMB_EXISTS);
        intentEx.putExtra(PARAM_IMB_EXISTS_NUM, existsNum);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }
    
    private static void sendUidNextBroadcast(UspMessage uspMsg) {
        // A missing field 45 is reported as 0.
        int uidNext = uspMsg.getUint(45, 0);
        SciLog.logNty(TAG, "sendUidNextBroadcast EVENT_IMB_UID_NEXT, uidNext : " + uidNext);
        Intent intentEx = new Intent(EVENT_IMB_UID_NEXT);
        intentEx.putExtra(PARAM_IMB_EXISTS_UID_NEXT, uidNext);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    private static void sendResultBroadcast(UspMessage uspMsg) {
        int retCode = uspMsg.getUint(14, 1);
        int retSubCode = uspMsg.getUint(15, 1);
        int reqType = uspMsg.getUint(0, 0);
        int totalMsgCount = uspMsg.getUint(51, 0);
        LogApi.i(TAG, "sendResultBroadcast EVENT_IMB_RESULT, reqType : " + reqType + ", retCode : "
                + retCode + ", retSubCode : " + retSubCode + ", totalMsgCount : " + totalMsgCount);
        // 21 is the SDK request type of a fetch (recoverMsg)
        if (21 == reqType) {
            // Storing the total and checking at once covers the case where all fetched messages
            // were saved before this result arrived. Example: three saves leave the count at 3
            // while the total is still 0, so nothing fires until the total of 3 is stored here.
            setTotalMsgCount(totalMsgCount);
            checkIsNeedToNty();
        }

        Intent intentEx = new Intent(EVENT_IMB_RESULT);
        // The native request number from field 0 is translated by getReqType. Example: a LIST
        // result carries 13 and is broadcast as 1.
        intentEx.putExtra(PARAM_IMB_REQTYPE, getReqType(reqType));
        intentEx.putExtra(PARAM_IMB_RESULTCODE, retCode);
        intentEx.putExtra(PARAM_IMB_RESULTSUBCODE, retSubCode);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    private static void sendErrorBroadcast(UspMessage uspMsg) {
        // Missing fields default to 0, so an error without a request type is reported as
        // EN_IMB_REQ_TYPE_BUTT.
        int reqType = uspMsg.getUint(0, 0);
        int errCode = uspMsg.getUint(16, 0);
        int errSubCode = uspMsg.getUint(17, 0);
        SciLog.logNty(TAG, "sendErrorBroadcast EVENT_IMB_ERROR, reqType : " + reqType + " errCode : " + errCode
                + " errSubCode : " + errSubCode);
        Intent intentEx = new Intent(EVENT_IMB_ERROR);
        intentEx.putExtra(PARAM_IMB_REQTYPE, getReqType(reqType));
        intentEx.putExtra(PARAM_IMB_ERRORCODE, errCode);
        intentEx.putExtra(PARAM_IMB_ERRORSUBCODE, errSubCode);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    /**
     * Any path containing "@", "tel" or "sip" counts as a single chat, and every other non-empty
     * path as a group. Example: "Folder/tel:+100" gives SINGLE and "Folder/g1" gives GROUP.
     */
    private static int getFolderPathType(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            LogApi.e(TAG, "isGroupFolderPath folderPath is empty");
            return FOLDER_TYPE_OTHER;
        }
        
        if (folderPath.contains("@") || folderPath.contains("tel") || folderPath.contains("sip")) {
            return FOLDER_TYPE_SINGLE;
        }
        
        return FOLDER_TYPE_GROUP;
    }

    /**
     * Registers one listed folder in ChatManager under its conversation key. For a single chat,
     * the key is the normalised SIP URI; for a group, it is the last path segment.
     */
    private static void saveFolder(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            LogApi.e(TAG, "saveFolder folderName is empty");
            return ;
        }
        
        String convKey = null;
        int folderType = getFolderPathType(folderName);
        Conversation.FolderInfo folderInfo = new Conversation.FolderInfo();
        if (FOLDER_TYPE_SINGLE == folderType) {
            // A single-chat name matched only by "@" or "tel" and lacking "sip" gets a null SIP
            // URI, and that is what gets normalised.
            String sipUri = getSipUri(folderName);
            convKey = SysApi.PhoneUtils.getOnlyUri(sipUri);
            folderInfo.chatType = 1;
        } else if (FOLDER_TYPE_GROUP == folderType) {
            convKey = getGlobalGrpId(folderName);
            folderInfo.chatType = 2;
        }
        folderInfo.folderPath = folderName;
        ChatManager.setConvFolderList(convKey, folderInfo);
        LogApi.i(TAG, "saveFolder folderName : " + folderName + " convKey : " + convKey + " chatType : " + folderInfo.chatType);
    }

    /**
     * Returns everything from the first "sip" onward. Example: "Folder/sip:user@host" gives
     * "sip:user@host"; a name without "sip" gives null.
     */
    private static String getSipUri(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            LogApi.e(TAG, "getSipUri folderName is empty");
            return null;
        }
        
        int index = folderName.indexOf("sip");
        if (index < 0) {
            LogApi.e(TAG, "getSipUri sip does not exist");
            return null;
        }
        
        return folderName.substring(index);
    }

    /**
     * Returns the text after the last slash. Example: "a/b/g1" gives "g1", "a/" gives an empty
     * string, and a name without a slash gives null.
     */
    private static String getGlobalGrpId(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            LogApi.e(TAG, "getGlobalGrpId folderName is empty");
            return null;
        }
        
        int index = folderName.lastIndexOf("/");
        if (index < 0) {
            LogApi.e(TAG, "getGlobalGrpId / does not exist");
            return null;
        }
        
        return folderName.substring(index + 1);
    }

    // Maps the SDK request type to the request type reported in broadcasts
    private static int getReqType(int iSDKReqType) {
        // Example: 21, which recoverMsg sends, becomes EN_IMB_REQ_TYPE_FETCH (3). A number with no
        // case, such as 0, becomes 255.
        int reqType = -1;
        switch(iSDKReqType) {
        case 5:
            reqType = EN_IMB_REQ_TYPE_LOGIN;
            break;
        case 2:
            reqType = EN_IMB_REQ_TYPE_LOGOUT;
            break;
        case 13:
            reqType = EN_IMB_REQ_TYPE_LIST;
            break;
        case 6:
            reqType = EN_IMB_REQ_TYPE_SELECT;
            break;
        case 21:
            reqType = EN_IMB_REQ_TYPE_FETCH;
            break;
        case 9:
            reqType = EN_IMB_REQ_TYPE_DELETE;
            break;
        case 22:
            reqType = EN_IMB_REQ_TYPE_STORE;
            break;
        case 18:
            reqType = EN_IMB_REQ_TYPE_CLOSE;
            break;
        case 25:
            reqType = EN_IMB_REQ_TYPE_MSGID_STORE;
            break;
        default:
            reqType = EN_IMB_REQ_TYPE_BUTT;
            break;
        }
        LogApi.i(TAG, "getReqType reqType : " + reqType);
        return reqType;
    }

    /**
     * Returns "rcs.location" when the content contains the fixed maps URL string and "rcs.im"
     * otherwise. Empty or null content is always "rcs.im".
     */
    private static String getCpimType(String content) {
        String cpimType = "rcs.im";
        if (!TextUtils.isEmpty(content) && content.contains("http://maps.google.com")) {
            cpimType = "rcs.location";
        }
        
        return cpimType;
    }

    /**
     * A thread id of -1 is treated as unknown and reported as having no members. Otherwise any
     * non-empty member list counts as existing members.
     */
    private static boolean isMemberExist(ChatGroupEntry entry) {
        if (null == entry) {
            LogApi.e(TAG, "isMemberExist entry is null");
            return false;
        }
        
        long threadId = entry.getThreadId();
        LogApi.i(TAG, "isMemberExist threadId : " + threadId);
        if (-1 != threadId) {
            List<String> memberList = GroupMessageTable.getGroupMemberNumbers(threadId);
            if (null != memberList && memberList.size() > 0) {
                LogApi.i(TAG, "isMemberExist member count : " + memberList.size());
                return true;
            }
        }
        
        return false;
    }

    /**
     * Returns 0 when a full download was started, 1 when nothing was started, and the SciShare
     * result when a thumbnail download was requested.
     */
    private static int procHttpFile(FileInfo fileInfo) {
        if (null == fileInfo) {
            LogApi.e(TAG, "procHttpFile fileInfo is null");
            return 1;
        }
        
        // vCards and voice messages are always downloaded, other files only on network type 1
        if (MSG_TYPE_VCARD == fileInfo.fileType
            || MSG_TYPE_VOICE == fileInfo.fileType
            || 1 == SysApi.NetUtils.getNetworkType(mContext)) {
            return downloadFile(fileInfo);
        }

        // On network type 4, ordinary files get neither the file nor the thumbnail. On any other
        // type besides 1, only the thumbnail is fetched.
        if (4 == SysApi.NetUtils.getNetworkType(mContext)) {
            return 1;
        }

        return downloadThumb(fileInfo);
    }

    /**
     * Needs a non-empty thumbnail URL; otherwise it returns 1 and nothing is fetched.
     */
    private static int downloadThumb(FileInfo fileInfo) {
        if (null == fileInfo) {
            LogApi.e(TAG, "downloadThumb fileInfo is null");
            return 1;
        }
        
        if (TextUtils.isEmpty(fileInfo.thumbUrl)) {
            LogApi.e(TAG, "downloadThumb thumbUrl is null");
            return 1;
        }
        
        LogApi.i(TAG, "downloadThumb fileName : " + fileInfo.fileName + " globalMsgId : "
                + fileInfo.globalMsgId + " golbalGrpId : " + fileInfo.golbalGrpId);
        return SciShare.downloadThumb(fileInfo.thumbUrl, fileInfo.fileName, fileInfo.globalMsgId, fileInfo.golbalGrpId);
    }

    /**
     * Resolves a local path, records it on the transfer record identified by cookie, and then
     * starts the download. Returns 0 once SciShare.downloadFile has been called, whatever that
     * call does afterwards.
     */
    private static int downloadFile(FileInfo fileInfo) {
        if (null == fileInfo) {
            LogApi.e(TAG, "downloadFile fileInfo is null");
            return 1;
        }
        
        if (TextUtils.isEmpty(fileInfo.fileUrl)) {
            LogApi.e(TAG, "downloadFile fileUrl is null");
            return 1;
        }
        String filePath = generateFilePath(fileInfo.fileName);
        if (null == filePath) {
            LogApi.e(TAG, "downloadFile filePath is null");
            return 1;
        }
        LogApi.i(TAG, "downloadFile cookie : " + fileInfo.cookie + " fileName : "
                + fileInfo.fileName + " filePath : " + filePath + " golbalGrpId : " + fileInfo.golbalGrpId);
        // The path is written before the download starts, so the record already names the file
        // SciShare is writing.
        MessageTable.getInstance().updateFileTransferFullFileName(fileInfo.cookie, filePath);
        // A single-element id array holding 0 is passed to SciShare.downloadFile.
        long[] shareIds = new long[1];
        shareIds[0] = 0;
        SciShare.downloadFile(null, fileInfo.cookie, fileInfo.golbalGrpId,
                filePath, fileInfo.fileSize, 0 , fileInfo.fileUrl, 0, 1, shareIds, null, null, null);
        return 0;
    }

    /**
     * Builds the download path under the configured file store directory. Names that resolve
     * outside that directory return null, and the directory is created on demand.
     */
    private static String generateFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            LogApi.e(TAG, "generateFilePath fileName is empty");
            return null;
        }

        String fileDir = CaasImbCfg.getString(CaasImbCfg.IMB_CFG_FILE_STORE_PATH) + "/";
        String filePath = fileDir + fileName;
        // Example: the name "../x" resolves to the parent of the store directory, so the
        // containment check fails and null is returned.
        if (!isInsideDir(fileDir, filePath)) {
            LogApi.e(TAG, "generateFilePath fileName is invalid");
            return null;
        }
        File file = new File(fileDir);
        // A failed mkdirs is only logged; the path is still returned, and any write failure shows
        // up later in the download.
        if (!file.exists()) {
            boolean isSucceed = file.mkdirs();
            if (!isSucceed) {
                LogApi.e(TAG, "generateFilePath mkdirs failed");
            }
        }
        // If a file with this name already exists, existThenRenameFile may return a different
        // path, and that path is the one recorded and downloaded to.
        return SysApi.FileUtils.existThenRenameFile(filePath);
    }

    /**
     * Compares canonical paths and requires the target to start with the base path plus a
     * separator. The target therefore cannot be the directory itself or a sibling sharing its
     * prefix. Any IOException from canonicalisation gives false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            LogApi.e(TAG, "isInsideDir getCanonicalPath failed");
            return false;
        }
    }

    private static void setTotalMsgCount(int totalMsgCount) {
        g_totalMsgCount = totalMsgCount;
        LogApi.i(TAG, "setTotalMsgCount totalMsgCount : " + totalMsgCount);
    }

    private static void addCurMsgCount() {
        g_curMsgCount++;
        LogApi.i(TAG, "addCurMsgCount curMsgCount : " + g_curMsgCount);
    }

    /**
     * Fires only after a total has been stored, so saves that arrive before the fetch result
     * cannot trigger it alone. After firing, both counters return to 0, so one recovery produces
     * at most one EVENT_IMB_WRITE_DB_OK.
     */
    private static void checkIsNeedToNty() {
        boolean isNeedToNty = false;
        if (g_totalMsgCount > 0 && g_curMsgCount >= g_totalMsgCount) {
            isNeedToNty = true;
        }
        if (isNeedToNty) {
            cleanMsgCount();
            sendWriteDBOkBroadcast();
        }
    }

    private static void sendWriteDBOkBroadcast() {
        LogApi.i(TAG, "sendWriteDBOkBroadcast EVENT_IMB_WRITE_DB_OK");
        Intent intentEx = new Intent(EVENT_IMB_WRITE_DB_OK);
        mLocalBroadcastManager.sendBroadcast(intentEx);
    }

    private static void cleanMsgCount() {
        g_curMsgCount = 0;
        g_totalMsgCount = 0;
    }

    /**
     * A case-sensitive ".amr" suffix marks a voice message; an empty or null name never does.
     */
    private static boolean checkIsVoiceMsg(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        
        return fileName.endsWith(".amr");
    }

    /**
     * A negative id, such as a failed insert, is skipped. Text messages are marked delivered when
     * outgoing and read when incoming, while files get text status 10 regardless of direction.
     */
    private static void updateMsgStatus(long msgId, boolean isSender, int msgType) {
        if (msgId < 0) {
            LogApi.e(TAG, "updateMsgStatus msgId is invalid");
            return ;
        }
        LogApi.i(TAG, "updateMsgStatus msgId : " + msgId + " isSender : " + isSender + " msgType : " + msgType);
        if (MSG_TYPE_TEXT == msgType) {
            if (isSender) {
                MessageTable.markOutgoingTextMessageStatusAsDelivered(msgId);
            } else {
                MessageTable.getInstance().markIncomingTextMessageAsRead(msgId);
            }
        }
        if (MSG_TYPE_FILE == msgType) {
            MessageTable.markTextMessageStatus(msgId, 10);
        }
    }

    /**
     * Carries what procHttpFile and its helpers need for one download. golbalGrpId stays null for
     * single-chat files.
     */
    private static class FileInfo {
        int fileType;
        String thumbUrl;
        String fileUrl;
        String fileName;
        String globalMsgId;
        int fileSize;
        /**
         * Holds the file transfer record id returned by addFileTransferEntry, which downloadFile
         * updates with the local path.
         */
        long cookie;
        String golbalGrpId;
    }
}
