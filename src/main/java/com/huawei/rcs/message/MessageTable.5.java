package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciLog;
import java.util.Iterator;
import java.util.List;

/**
 * Thin wrapper over the table helpers. Every call passes the static mContentResolver, which this
 * class only reads. It must be assigned before any method here runs.
 */
public class MessageTable {

    /**
     * This resolver is package-private and static, so all instances and all table calls share it.
     */
    static ContentResolver mContentResolver;
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName() ;

    private static Logger logger = Logger.getLogger(MessageTable.TAG);

    // *********************************************************************************************
    // Mass Chat Message Table
    // *********************************************************************************************
    /**
     * Method of adding incoming text group msg
     * 
     * @param threadId, the group chat identifier
     * @param strSenderAddress, who send the msg
     * @param body, the msg body
     * @param strGlobalMsgId, global msg id
     * @param dateTime, the time when received the msg
     * @param isRead, false: unread, true: read
     * @param pcglobalMsgTime pc message time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addIncomingTextGroupMessage(long threadId, String strSenderAddress, String body,
            String strGlobalMsgId, long dateTime, boolean isRead, String pcglobalMsgTime,
            String displayname, int resultReason, int backupReportFlag) {
        // -1 is returned when the insert gives no uri.
        long msgId = -1;
        int iMsgType = 1;

        // Reason 27 changes the stored type from 1 to 65. The same resultReason also goes into the
        // entry and is logged as iServiceKind.
        if (27 == resultReason) {
            iMsgType = 65;
        }
        // The read flag is stored as 1 or 0, and incoming text gets status 2. The display name,
        // resultReason and backupReportFlag fill the last three positions.
        Uri uri = GroupMessageTable.addGroupMessageEntry(
                mContentResolver,threadId,iMsgType, strSenderAddress,dateTime,
                isRead? 1: 0,
                2, body, strGlobalMsgId,
                0, "", pcglobalMsgTime,
                0, null, null, null, displayname, 
                resultReason, backupReportFlag);
        if (uri != null) {
            // The new row id is the last path segment of the returned uri, so a uri ending in /42
            // gives msgId 42. A segment that is not a number throws NumberFormatException, and
            // this method does not catch it.
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingTextGroupMessage text = " + body
                    + ", threadId = " + threadId + ", msgId = " + msgId
                    + ", address = " + strSenderAddress + ", globalMsgId = " + strGlobalMsgId + ", iServiceKind = " + resultReason);

            //if backup mode IMB support ,create tmp threadid
            if(true == SciIm.getIMBackUpFlag()) {
                // The group row is read by the original threadId. Its fields seed a new temp group
                // entry whose time is this message's dateTime.
                ChatGroupEntry backupEntry = MessageTable.getInstance().getGroupChatEntryByThreadId(threadId);
                if (null == backupEntry) {
                    return 1;
                }
                // The contribution id from backupEntry goes into two argument positions, the
                // fourth and the second to last.
                ChatGroupEntry entry = fillChatGroupEntry(getMyAddress(),0, 0,
                        backupEntry.getContributionId(), backupEntry.getChatUri(),
                        dateTime, backupEntry.getName(), backupEntry.getServerSubject(),backupEntry.getType(),backupEntry.getStatus(),
                        backupEntry.getIsSavedToContact(),backupEntry.getIsDispInChatList(),
                        backupEntry.getConversationId(),backupEntry.getContributionId(),null);
                long tmpthreadId = MessageTable.addTempGroupChat(entry);
                SciLog.d(TAG,"Receive backup message report group threadId:"+tmpthreadId);

                // Zero or negative counts as a failed temp thread creation.
                if (tmpthreadId <= 0) {
                    return 1;
                }else {
                    //update threadId value for show lists
                    MessageTable.resetImbGroupThreadId(tmpthreadId, tmpthreadId);

                    //save group message into the temporary backup table
                    GroupMessageEntry groupMsgEntry = fillGroupMessageEntry( 2, tmpthreadId, iMsgType,
                            strSenderAddress, dateTime,
                            false,
                            4,
                            body,  strGlobalMsgId,
                            0,
                            null,pcglobalMsgTime,
                            0, 
                            backupEntry.getContributionId(), 
                            null, null, null, resultReason);
                    // The temp message id is only logged. A failed copy does not stop the member
                    // copy below.
                    long tmpmsgId = MessageTable.addTmpGroupChatMessage(groupMsgEntry);
                    SciLog.d(TAG,"backup message msgId:"+tmpmsgId);

                    // get members from threadId
                    List<ChatMemberEntry> memList = MessageTable.getInstance().
                            getGroupMemberListByThreadId(threadId, -1);

                    if (null == memList) {
                        SciLog.d(TAG, "addIncomingTextGroupMessage to get members");
                        return 0; 
                    }

                    Iterator<ChatMemberEntry> itemList = memList.iterator();
                    if (null == itemList) {
                        return 0;
                    }
                    // No members are added when the temp table already has members for
                    // tmpthreadId. This exit returns the original msgId.
                    if (MessageTable.chatMemberIsExistInTmpTable(tmpthreadId)) {
                        return msgId;
                    }

                    ChatMemberEntry chatMemberEntry = null;
                    // Each member is copied with only its RCS uri. A null item returns 0 at once,
                    // and the members already inserted for tmpthreadId stay.
                    while (itemList.hasNext()) {
                        ChatMemberEntry item = itemList.next();
                        if (null == item) {
                            return 0;
                        }
                        chatMemberEntry = MessageTable.fillChatMemberEntry(tmpthreadId,
                                0,
                                null,
                                item.getRcsUri() , 0, 0);
                        MessageTable.addTmpChatMember(chatMemberEntry);
                    }
                }
            }
        }

        return msgId;
    }

    /**
     * Method of adding sent attachment msg in group chat
     * 
     * @param threadId, the group chat identifier
     * @param mode, the msg type
     * @param imageUrl, the msg content
     * @param ftThumbUrl, the group chat uri
     * @param contentMode, the backup report flag
     * @param strGlobalMsgId, global message id
     * @param globalMsgTime, global message time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addOutgoingAttachGroupMessage(long threadId, int mode, String imageUrl, String ftThumbUrl,int contentMode, String strGlobalMsgId,String globalMsgTime) {
        long msgId = -1;

        // get service kind
        int serviceKind = 0;
        // Only mode 4 gets service kind 6. Every other mode keeps 0.
        if(mode == 4) {
            serviceKind = 6;
        }
        int imLogMode = 0;
        // Any positive contentMode sets log mode 8. contentMode is also passed as the last
        // argument.
        if(contentMode > 0) {
            imLogMode = 8;
        }

        // The sender is empty, the time is now and the read flag is 1. ftThumbUrl fills the
        // position just before the service kind.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
                mode,
                "",
                System.currentTimeMillis(),
                1,
                imLogMode,
                imageUrl,
                strGlobalMsgId,
                0,
                "",
                globalMsgTime,
                1,
                null, 
                null,
                null,
                ftThumbUrl,
                serviceKind,
                contentMode);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingAttachGroupMessage type = " + mode + " msgId = " + msgId);
        }

        return msgId;
    }

    /**
     * Method of adding received attachment msg in group chat
     * 
     * @param globalEntry, whose record in group chat table
     * @param mode, the msg type
     * @param senderAddress, msg sender
     * @param ftSerUrl, the msg content
     * @param strContributionId, global message id
     * @param date the time that the msg is received
     * @param isRead not used, the msg is stored as unread
     * @param isThumbnail whether the msg is stored in icon mode
     * @return the msgId of the newly added msg, -1: add fail
     */
    public long addIncomingAttachGroupMessage(ChatGroupEntry globalEntry, int mode,
            String senderAddress, String ftSerUrl, String strContributionId,
            long date, boolean isRead, boolean isThumbnail, String msgTime,
            String strConversationId, String strRepliedContributionId,
            String strRepliedTo, int backUpReportFlag) {
        long msgId = -1;
        // A null entry returns -1 before any insert, since the thread id and chat uri both come
        // from it.
        if (null == globalEntry) {
            LogApi.e(TAG,"addIncomingAttachGroupMessage globalEntry is empty");
            return msgId;
        }
        long threadId = globalEntry.getThreadId();
        // Example values: a thumbnail gets log mode 6 and content mode 3, and anything else gets 2
        // and 2. A positive backUpReportFlag then sets the log mode to 8 in both cases.
        int imLogMode = 2;
        if (isThumbnail) {
            imLogMode = 6;
        }
        int contentMode = 2;
        if (isThumbnail) {
            contentMode = 3;
        }
        String chatUri = globalEntry.getChatUri();
        int serviceKind = 0;
        // Here mode 1 gives service kind 6, while the outgoing attachment path checks mode 4.
        // Every other mode gives 0.
        if(mode == 1) {
            serviceKind = 6;
        }
        if(backUpReportFlag > 0) {
            imLogMode = 8;
        }
        // isRead is not passed on. The message is always stored with read flag 0.
        Uri uri = GroupMessageTable.addGroupMessageEntry(
                mContentResolver,
                threadId,
                mode,
                senderAddress,
                date,
                0,
                imLogMode,
                ftSerUrl,
                strContributionId,
                0,
                "",
                msgTime,
                contentMode,
                strConversationId,
                strRepliedContributionId,
                strRepliedTo,
                chatUri,
                serviceKind,
                backUpReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            LogApi.d(TAG,"addIncomingAttachGroupMessage() type = " + mode
                    + " threadId = " + threadId + " msgId = " + msgId);

        }
        return msgId;
    }

    /**
     * Method of adding sent location msg in group chat
     * 
     * @param threadId, the group chat identifier
     * @param body, the location msg content
     * @param msgMode, msg status
     * @param strGlobalMsgId, global message id
     * @param backUpReportFlag backup report flag
     * @param pcGlobalTime global message time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addOutgoingLocationGroupMessage(long threadId, String body, int msgMode, String strGlobalMsgId,int backUpReportFlag,String pcGlobalTime) {
        long msgId = -1;

        // Type 108, read flag 1, and the caller's msgMode as the status, stamped with the current
        // time.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
                108,
                "",
                System.currentTimeMillis(),
                1,
                msgMode,
                body,
                strGlobalMsgId,
                0,
                "",pcGlobalTime,
                0, 
                null,null, null, null, 0, backUpReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addOutgoingLocationGroupMessage text = " + body + " msgId = " + msgId);
        }

        return msgId;
    }

    /**
     * Method of adding received location msg in group chat
     * 
     * @param threadId, the group chat identifier
     * @param strSenderAddress, msg sender
     * @param body, the location msg content
     * @param pcglobalMsgTime pc message time
     * @param strGlobalMsgId, global message id
     * @param dateTime, the time when the msg is received
     * @param isRead, false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addIncomingLocationGroupMessage(long threadId, String strSenderAddress, String body,
            String strGlobalMsgId, long dateTime, boolean isRead,String pcglobalMsgTime, int backUpReportFlag) {
        long msgId = -1;

        // Type 109 with status 2, using the caller's receive time and read state.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
                109, strSenderAddress,dateTime,
                isRead ? 1 : 0,
                2, body, 
                strGlobalMsgId,
                0,
                "",pcglobalMsgTime,0, 
                null, null, null, null, 0,backUpReportFlag);
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
            logger.debug("addIncomingLocationGroupMessage text = " + body + " threadId = " + threadId
                    + " msgId = " + msgId + "pcMsgDateTime = " + pcglobalMsgTime);
        }

        return msgId;
    }


    /**
     * Shared insert for group notices. It uses status -1, empty global id and time strings, and
     * service kind and backup flag both 0. It returns -1 when no uri comes back.
     */
    long addSimpleGroupMessage(long groupChatThreadId, String strSenderAddress,
            boolean isRead, int type, String body, long date) {
        Uri uri = GroupMessageTable.addGroupMessageEntry(
                mContentResolver, groupChatThreadId, type, strSenderAddress,date,
                isRead ? 1 : 0,
                -1, body, "", 0, "",
                "", 0, null, null, null, null, 
                0, 0);
        long msgId = -1;
        if (uri != null) {
            msgId = Long.parseLong(uri.getLastPathSegment());
        }
        return msgId;
    }

    /**
     * This overload stamps the notice with the current time.
     */
    long addSimpleGroupMessage(long groupChatThreadId, String strSenderAddress,
            boolean isRead, int type, String body) {
        return addSimpleGroupMessage(groupChatThreadId, strSenderAddress,
                isRead, type, body, System.currentTimeMillis());
    }

    /**
     * Subject changes are stored as type 64 and are always marked read.
     */
    long addSubjectChangeTextGroupMessage(long threadId, String address, String newSubject) {
        long msgId = addSimpleGroupMessage(threadId,
                address,
                true,
                64,
                newSubject);
        LogApi.d(TAG,"addSubjectChangeTextGroupMessage "
                + "new subject = " + newSubject + " who change the subject = " + address
                + " threadId = " + threadId + " msgId = " + msgId);

        return msgId;
    }

    /**
     * Method of adding a text msg that records a member enters the group
     * 
     * @param address, the address of the who entering the group
     * @param threadId, the group chat identifier
     * @param isRead, of the msgs in a group chat, whether have been read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    public long addMemberEnterTextGroupMessage(long threadId, String address, boolean isRead) {
        // add the msg
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                50,
                address + " join this group chat");
        LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    long addMemberLeaveTextGroupMessage(long threadId,
            String address, boolean isRead) {
        // add the msg
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                51,
                address + " left this group chat");
        LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }
    long addMemberRejectTextGroupMessage(long threadId,
            String address, boolean isRead) {
        // add the msg
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                53,
                address + " reject to join this group chat");
        LogApi.d(TAG,"addMemberRejectTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg that records the member is invited to this group.
     * 
     * @param address, the address of the invited member
     * @param threadId, the group chat identifier
     * 
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addMemberInviteTextGroupMessage(long threadId, String address) {
        // Invite notices are always marked read, whatever the group's state.
        long msgId  = addSimpleGroupMessage(threadId, address, true,
                52, address + " is invited to this group chat");
        LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg that records you are invited to this group.
     * 
     * @param threadId, the group chat identifier
     * @param isRead false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupInviteTextGroupMessage(long threadId, String address, boolean isRead) {
        long msgId = addSimpleGroupMessage(threadId, address,
                isRead,
                60,
                "You are invited to this group chat");
        LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + address
                + " threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record the group is end
     * 
     * @param threadId, the group chat identifier
     * @param isRead false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupEndTextGroupMessage(long threadId, boolean isRead) {
        // No sender for the end notice, so the address is empty.
        long msgId = addSimpleGroupMessage(threadId,
                "",
                isRead,
                61,
                "This group is end");
        LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record you are removed group
     * 
     * @param threadId, the group chat identifier
     * @param isRead false: unread, true: read
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupRemovedTextGroupMessage(long threadId, boolean isRead) {
        // This uses type 61, the same as the group end notice. Only the body text tells the two
        // apart.
        long msgId = addSimpleGroupMessage(threadId,
                "",
                isRead,
                61,
                "You are kicked in the group chat");
        LogApi.d(TAG, "addGroupRemovedTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record the clear mark of the group
     * 
     * @param threadId, the group chat identifier
     * @param dateTime the clear time
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addClearMarkTextGroupMessage(long threadId, long dateTime) {
        // The clear mark uses type 30 with an empty body. It carries the caller's dateTime instead
        // of the current time.
        long msgId  = addSimpleGroupMessage(threadId,
                "",
                true,
                30,
                "",
                dateTime);
        LogApi.d(TAG,"addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of adding a text msg to record the group chairman is transferred
     * 
     * @param threadId, the group chat identifier
     * @param address, the address of the new chairman
     * @return msgId of the new added msg, -1: add fail, others: success
     */
    long addGroupTransferRightGroupMessage(long threadId, String address) {
        long msgId = addSimpleGroupMessage(threadId,
                address,
                true,
                63,
                "The chairman of this group is changed");
        LogApi.d(TAG,"addGroupTransferRightGroupMessage threadId = " + threadId + " msgId = " + msgId);
        return msgId;
    }

    /**
     * Method of updating the contributionId of a single chat msg
     * 
     * @param msgId, the msg identifier 
     * @param contributionId, the new contributionId
     * @return true: operation succeeded, false: operation failed
     */
    public boolean updateSingleChatMsgContributionId(long msgId, String contributionId) {
        // Zero updated rows, for example an unknown msgId, returns false.
        int updateCount = SmsExtTable.updateContributionId(mContentResolver, msgId, contributionId);
        return updateCount > 0;
    }

    /**
     * Method of updating the conversationId of a single chat
     * 
     * @param threadId, the chat identifier 
     * @param conversationId, the new conversationId
     * @return true: operation succeeded, false: operation failed
     */
    public boolean updateSingleChatConversationId(long threadId, String conversationId) {
        int updateCount = SingleChatTable.updateConversationIdByThreadId(mContentResolver,
                threadId,
                conversationId);
        LogApi.d(TAG,"updateSingleChatConversationId threadId = " + threadId
                + " conversationId = " + conversationId);
        return updateCount > 0;
    }

    /**
     * Method of deleting entries in tables of a mass chat
     * 
     * @param threadId, the group chat identifier
     * @return true: group messages were deleted, false: none were deleted
     */
    public boolean deleteMassChatAllByThreadId(long threadId) {
        // mass chat member table
        ChatMemberTable.deleteByThreadId(mContentResolver, threadId);

        // mass chat table
        GroupChatTable.deleteByThreadId(mContentResolver, threadId);
        // delete group chat file transfer msgs
        FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);

        // File transfers are deleted only for kind 2. The result counts only deleted group
        // messages. A group with no messages returns false even when its member, chat and file
        // rows were removed.
        int deletedGroupMessageCount = GroupMessageTable.deleteByThreadId(mContentResolver, threadId);

        return deletedGroupMessageCount > 0;
    }

    /**
     * Update the threadId of the specified group chat.
     * 
     * @param entryId, not used
     * @param newThreadId, the threadId passed as both the key and the new value
     * @return true: operation succeeded, false: operation failed
     */
    public boolean resetGroupThreadId(long entryId, long newThreadId) {
        // newThreadId is passed as both arguments. entryId never reaches the update.
        int updateCount = GroupChatTable.udpateThreadId(mContentResolver, newThreadId, newThreadId);
        return updateCount > 0;
    }

    /**
     * save group sc groupId
     * @param threadId, the identifier for a group chat
     * @param scGroupId the sc group id
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveScGroupId(long threadId, long scGroupId) {
        int updateCount = GroupChatTable.udpateScGroupId(mContentResolver, threadId, scGroupId);
        return updateCount > 0;
    }

    /**
     * save group global groupId and chat uri
     * @param threadId, the identifier for a group chat
     * @param strGlobalGroupId the global group id
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupGlobalGroupId(long threadId, String strGlobalGroupId, String strChatId) {
        // The global group id and chat id are written in one update, and the result is true if any
        // row changed.
        int updateCount = GroupChatTable.udpateGlobalGroupId(mContentResolver, threadId, strGlobalGroupId, strChatId);
        return updateCount > 0;
    }

    /**
     * save group contributionId
     * @param threadId, the identifier for a group chat
     * @param strContributionId contributionID from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupContributionId(long threadId, String strContributionId) {
        int updateCount = GroupChatTable.udpateContributionId(mContentResolver, threadId, strContributionId);
        LogApi.d(TAG,"saveGroupContributionId threadId = " + threadId
                + " contributionId = " + strContributionId + "count =" + updateCount);
        return updateCount > 0;
    }


    /**
     * save group conversationId
     * @param threadId, the identifier for a group chat
     * @param strConversationId conversationId from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupConversationId(long threadId, String strConversationId) {
        int updateCount = GroupChatTable.udpateConversationId(mContentResolver, threadId, strConversationId);
        LogApi.d(TAG,"saveGroupConversationId threadId = " + threadId
                + " conversationId = " + strConversationId + " count =" + updateCount);
        return updateCount > 0;
    }


    /**
     * save group replyToContributionId
     * @param threadId, the identifier for a group chat
     * @param strReplyToContributionId replyToContributionId from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupReplyToContributionId(long threadId, String strReplyToContributionId) {
        int updateCount = GroupChatTable.udpateReplyToContributionId(mContentResolver, threadId, strReplyToContributionId);
        LogApi.d(TAG,"saveGroupReplyToContributionId threadId = " + threadId
                + " replyToContributionId = " + strReplyToContributionId + "count ="
                + updateCount);
        return updateCount > 0;
    }


    /**
     * save group chatUri
     * @param threadId, the identifier for a group chat
     * @param strChatUri chatUri from response
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupChatUri(long threadId, String strChatUri) {
        int updateCount = GroupChatTable.udpateGroupChatUri(mContentResolver, threadId, strChatUri);
        logger.error("saveGroupChatUri count = " + updateCount + " chatUri = " + strChatUri);

        return updateCount > 0;
    }

    /**
     * save group name
     * @param threadId, the identifier for a group chat
     * @param groupName for chat group name
     * @return true: operation succeeded, false: operation failed
     */
    public boolean saveGroupName(long threadId, String groupName) {
        int updateCount = GroupChatTable.udpateGroupName(mContentResolver, threadId, groupName);
        logger.error("saveGroupName count = " + updateCount + " groupName = " + groupName); 

        return updateCount > 0;
    }

    /**
     * Update the subject of the specified group chat
     * 
     * @param threadId group chat id
     * @param subject group chat new subject
     * @return true: update group chat subject success, false failed
     */
    public boolean updateGroupSubject(long threadId, String subject) {
        int updateCount = GroupChatTable.udpateChatGroupSubject(mContentResolver, threadId,
                subject);
        logger.error("updateGroupSubject threadId = " + threadId
                + " subject = " + subject); 

        return updateCount > 0;
    }

    /**
     * Update the mydispName of the specified group chat
     * 
     * @param threadId group chat id
     * @param MydispName group chat new mydispName
     * @return true: update group chat mydispName success, false failed
     */
    public boolean udpateChatGroupMyDispName(long threadId, String MydispName) {
        int updateCount = GroupChatTable.udpateChatGroupMyDispName(mContentResolver, threadId,
                MydispName);

        logger.debug("udpateChatGroupMyDispName threadId = " + threadId
                + " MyDispName = " + MydispName); 

        return updateCount > 0;
    }


    /**
     * Update the serverSubject of the specified group chat
     * 
     * @param threadId group chat id
     * @param serverSubject group chat new server subject
     * @return true: update group chat subject success, false failed
     */
    public boolean updateServerGroupSubject(long threadId, String serverSubject) {
        int updateCount = GroupChatTable.udpateServerChatGroupSubject(mContentResolver, threadId,
               serverSubject);
        logger.error("updateServerGroupSubject threadId = " + threadId
                + " subject = " + serverSubject); 

        return updateCount > 0;
    }

    /**
     * Get the server Subject from the database according to the threadId of the specified group chat
     * 
     * @param threadId the id of adhoc group chat
     * @return the adhoc group subject
     */
    public String getServerSubjectByThreadId(long threadId) {
        String subject = null;
        LogApi.d(TAG, "getServerSubjectByThreadId entry");
        Cursor c = null;
        try {
            c = GroupChatTable.queryByThreadId(mContentResolver, threadId);
            // A null cursor or an empty result leaves subject null.
            if (c != null && c.moveToFirst()) {
                LogApi.d(TAG, "getServerSubjectByThreadId in c != null");
                // A missing server_subject column makes getColumnIndexOrThrow throw. The catch
                // below logs it, and the method returns null.
                subject = c.getString(c.getColumnIndexOrThrow("server_subject"));
                LogApi.d(TAG, "getServerSubjectByThreadId serverSubject = " + subject);
            }
        } catch (Exception e) {
            logger.error("getServerSubjectByThreadId", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            } 
        }

        return subject;
    }

    /**
     * Get the group chat information from the database according to the
     * group name of the specified group chat
     * 
     * @param groupName the name of group chat
     * @return ChatGroupEntry
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String groupName) {
        
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByGroupName(mContentResolver, groupName);
            // Only the first matching row is used when several groups share the name. The method
            // returns null when there is no row or on any exception.
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByGroupName", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }


    /**
     * Get the group chat information from the database according to the
     * threadId group chat
     * 
     * @param threadId the id of adhoc group chat
     * @return ChatGroupEntry
     */
    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        
        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            c = GroupChatTable.queryByThreadId(mContentResolver, threadId);
            // The method returns null when no group has this thread id or the query fails. Callers
            // such as the backup path above treat null as a missing group.
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return info;
    }

    /**
     * Get the group chat information from the database according to the
     * global group id group chat
     * 
     * @param globalGroupId the global group id of adhoc group chat
     * @return ChatGroupEntry
     */
    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String globalGroupId) {

        Cursor c = null;
        ChatGroupEntry info = null;
        try {
            // The query takes the local address from getMyAddress() as well as the global group
            // id.
            c = GroupChatTable.queryByGlobalGroupId(mContentResolver, globalGroupId,
                    getMyAddress());
            if (c != null && c.moveToFirst()) {
                info = new ChatGroupEntry();
                fillSingleChatGroupEntry(c, info);
            }
        } catch (Exception e) {
            logger.error("getChatGroupEntryGlobalGroupId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        logger.info("getChatGroupEntryGlobalGroupId info = " + info); 

        return info;
    }
}
