/*
 * Keeps in-memory, time-sorted lists of the image and video messages held by the RCS messaging
 * library, and sends local image and video files to a single number or to a group. getMessageList
 * rebuilds the sent, received and unread lists from every conversation and joins sent and received
 * into allMessageList; updateMessage and refreshRecvMessage then patch those same lists as
 * messages arrive and download. Each send runs a size check, a copy into the sendImage or
 * sendVideo folder, a thumbnail of at most 30 KB, the library send call and a local
 * EVENT_MESSAGE_SEND_STATUS broadcast. The lists are static, so every instance and every caller
 * shares them.
 */
package com.org.wohome.lib.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.lib.data.entity.AllMessage;
import com.org.wohome.lib.logs.DebugLogs;
import com.org.wohome.lib.tools.MediaFileUtils;
import com.org.wohome.lib.tools.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MessageManager {

    private static final String TAG = "MessageManager";
    private static MessageManager sInstance = null;

    public List<Conversation> getAllConversationList() {
        // Returns the field itself, so callers see whatever list getMessageList last assigned;
        // because getMessageList replaces this reference, a list fetched before a reload keeps the
        // old conversations.
        return allConversationList;
    }


    public List<AllMessage> getAllMessageList() {
        return allMessageList;
    }

    public static final long SIZE_K = 1024;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; sendImageMessage and sendImageToGroup refuse any file
     * longer than this.
     */
    public static final long MAX_IMAGE_SIZE = 5 * 1024 * SIZE_K;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, checked the same way by both video send methods.
     */
    public static final long MAX_VIDEO_SIZE = 10 * 1024 * SIZE_K;
    /**
     * Multiplied by SIZE_K in getThumbnails, giving a limit of 30,720 bytes for a generated
     * thumbnail.
     */
    public static final long THUMBNAILS_MAX_SIZE = 30; // K 字节为单位

    /**
     * Folder for thumbnails, created by the constructor; the image and video copies made before
     * sending go into the two folders below.
     */
    public static final File thumbnailFile = new File(
            SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "Thumbnail");
    public static final File imgFile = new File(SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator
            + "sendImage");
    public static final File videoFile = new File(SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator
            + "sendVideo");

    /**
     * Shared by every instance and left in place by exit(), so a new instance sees the old
     * contents until its constructor's getMessageList call clears and refills them.
     */
    public static List<Conversation> allConversationList = new ArrayList<>();
    public static List<AllMessage> allMessageList = new ArrayList<>();
    public static List<AllMessage> acceptMessageList = new ArrayList<>();
    public static List<AllMessage> sendedMessageList = new ArrayList<>();
    public static List<AllMessage> unReadMessageList = new ArrayList<>();

    public List<AllMessage> getSendedMessageList() {
        DebugLogs.d(TAG, "getSendedMessageList -> " + sendedMessageList.size());
        return sendedMessageList;
    }

    public List<AllMessage> getAcceptMessageList() {
        return acceptMessageList;
    }

    public List<AllMessage> getUnReadMessageList() {
        return unReadMessageList;
    }

    /**
     * Lazily builds one shared instance; synchronized so two threads calling at once cannot each
     * construct one. After exit() the next call builds a fresh instance, which runs the
     * constructor again.
     */
    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    public MessageManager() {

        DebugLogs.d(TAG, "thumbnailFile -> " + thumbnailFile);
        // File.mkdir creates only the last path segment, so each folder is made only if
        // SysApi.DEFAULT_FILE_STORED_LOCATION already exists.
        if (!thumbnailFile.exists()) {
            thumbnailFile.mkdir();
        }

        DebugLogs.d(TAG, "imgFile -> " + imgFile);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }

        DebugLogs.d(TAG, "videoFile -> " + videoFile);
        if (!videoFile.exists()) {
            videoFile.mkdir();
        }
        // Loads the message lists as part of construction, so the first getInstance call already
        // has them filled.
        getMessageList();
    }

    /**
     * 退出登录，释放单例
     */
    public static void exit() {
        // Only drops the reference; the static lists keep their entries until the next instance
        // reloads them.
        sInstance = null;
    }

    /**
     * 获取所有Messaging记录
     */
    public void getMessageList() {
        DebugLogs.d(TAG, "user:" + LoginApi.getCurUserName());

        // The lists are cleared rather than replaced so that references already handed out by the
        // getters keep showing current data.
        if (acceptMessageList != null) {
            acceptMessageList.clear();
        } else {
            acceptMessageList = new ArrayList<AllMessage>();
        }
        if (sendedMessageList != null) {
            sendedMessageList.clear();
        } else {
            sendedMessageList = new ArrayList<AllMessage>();
        }
        if (unReadMessageList != null) {
            unReadMessageList.clear();
        } else {
            unReadMessageList = new ArrayList<AllMessage>();
        }

        allConversationList = MessagingApi.getAllConversations();

        // When the library returns null the three lists stay empty, but allMessageList is not
        // touched and keeps its previous contents.
        if (allConversationList == null) {
            DebugLogs.d(TAG, "mConversationList is null...");
        } else {

            for (Conversation conversation : allConversationList) {

                DebugLogs.d(TAG, "ChatType is : " + conversation.getChatType());

                List<Message> messageList = conversation.getAllMessageList();

                for (Message message : messageList) {
                    if (message == null){
                        continue;
                    }

                    // Only image and video messages are kept; any other message type in a
                    // conversation is skipped here.
                    if (message instanceof VideoMessage || message instanceof ImageMessage) {
                        // 对不同类型消息进行分类
                        if (message.isSender()) {
                            DebugLogs.d(TAG, "sendedMessageList ==>> "+message.getPeer().getNumber());
                            // 已发送的消息
                            sendedMessageList.add(changeTypeMessage(message));
                        } else {
                            // 已接收的消息
                            acceptMessageList.add(changeTypeMessage(message));
                        }
                        // The cast relies on ImageMessage and VideoMessage both being FileMessage
                        // types, which the instanceof check above guarantees reached this line.
                        FileMessage filMessage = (FileMessage) message;
                        if (!filMessage.isRead()) {
                            // 未读消息
                            unReadMessageList.add(changeTypeMessage(message));
                        }
                    }
                }
            }

            // 时间排序
            Collections.sort(sendedMessageList, new ComparatorByDate());
            // ComparatorByDate puts the newest message first, and it reads getMessage() on each
            // entry, which changeTypeMessage always fills.
            Collections.sort(acceptMessageList, new ComparatorByDate());
            Collections.sort(unReadMessageList, new ComparatorByDate());

            allMessageList.clear();
            // Sent messages come first and received ones after, each block newest first; the
            // combined list is not sorted again, so a received message from today still follows a
            // sent one from last week.
            allMessageList.addAll(sendedMessageList);
            allMessageList.addAll(acceptMessageList);
        }
    }

    /**
     * 更新消息
     */
    public void updateMessage(Message message) {
        // Every call adds the message to both the received and unread lists, whatever its
        // direction or read state, with no check for an entry already present; calling it twice
        // for one message gives two entries in each.
        acceptMessageList.add(changeTypeMessage(message));
        unReadMessageList.add(changeTypeMessage(message));

        // 时间排序
        Collections.sort(acceptMessageList, new ComparatorByDate());
        Collections.sort(unReadMessageList, new ComparatorByDate());

        // Rebuilt the same way as in getMessageList: sent block first, then received block.
        if (allMessageList != null) {
            allMessageList.clear();
        }
        allMessageList.addAll(sendedMessageList);
        allMessageList.addAll(acceptMessageList);
    }

    /**
     * 接收数据
     */
    public void refreshRecvMessage(Message message) {
        // Stays -1 for messages that are not images or videos, and that value is written as the
        // progress of any matching entry.
        int percentage = -1;

        if (message instanceof ImageMessage || message instanceof VideoMessage) {
            FileMessage fileMsg = (FileMessage) message;
            // Multiplying by 100L makes the product a long before dividing, so large byte counts
            // are not cut down to int first; for example 512,000 of 2,048,000 bytes gives 25.
            percentage = (int) (fileMsg.getFileCurSize() * 100L / fileMsg.getFileTotalSize());
            DebugLogs.d(TAG, "MsgProgressReceiver percentage==>> " + percentage);
        }

        // Every matching entry is updated, not only the first; a message with no match in either
        // list is ignored rather than added.
        for (int i = 0; i < acceptMessageList.size(); i++) {
            AllMessage aMessage = acceptMessageList.get(i);
            if ( aMessage.getMessage()!=null && MessageUtils.isMessageEquals(aMessage.getMessage(), message)) {
                aMessage.setMessage(message);
                aMessage.setProgress(percentage);
            }
        }

        for (int i = 0; i < unReadMessageList.size(); i++) {
            AllMessage aMessage = unReadMessageList.get(i);
            if (aMessage.getMessage() !=null && MessageUtils.isMessageEquals(aMessage.getMessage(), message)) {
                aMessage.setMessage(message);
                aMessage.setProgress(percentage);
            }
        }
    }

    /**
     * 删除与指定号码的会话并重新加载消息
     */
    public void clearSingleMessage(String Number) {
        // A number with no conversation does nothing; otherwise the whole conversation is removed
        // through the library and all lists are rebuilt from scratch.
        MessageConversation messageConversation = MessageConversation.getConversationByNumber(Number);
        if (messageConversation != null) {
            messageConversation.remove();
            getMessageList();
        }
    }

    /**
     * 删除接收的消息记录
     */
    public boolean deleteAcceptMessageList(Message message) {
        boolean isDelete = false;
        // Matches by chat type and key id, removes only the first match from acceptMessageList and
        // also deletes the message through the library; the unread list and allMessageList are
        // left as they are.
        if (message != null) {
            Iterator<AllMessage> it = acceptMessageList.iterator();
            while (it.hasNext()) {
                AllMessage m = it.next();
                Message mMessage = m.getMessage();
                if (mMessage != null && mMessage.getChatType() == message.getChatType()
                        && mMessage.getKeyId() == message.getKeyId()) {
                    acceptMessageList.remove(m);
                    message.remove();
                    isDelete = true;
                    // The break ends the loop right after the list was changed through remove(m),
                    // so the iterator is never advanced over the modified list.
                    break;
                }
            }
        }
        return isDelete;
    }

    /**
     * 删除已发送的消息记录
     */
    public boolean deleteSendedMessageList(Message message) {
        boolean isDelete = false;
        if (message != null) {
            // Same matching and deletion rule as deleteAcceptMessageList, applied to the sent
            // list.
            Iterator<AllMessage> it = sendedMessageList.iterator();
            while (it.hasNext()) {
                AllMessage m = it.next();
                Message mMessage = m.getMessage();
                if (mMessage != null && mMessage.getChatType() == message.getChatType()
                        && mMessage.getKeyId() == message.getKeyId()) {
                    sendedMessageList.remove(m);
                    message.remove();
                    isDelete = true;
                    break;
                }
            }
        }
        return isDelete;
    }

    /**
     * 获取与指定号码Messaging列表
     */
    public List<AllMessage> getMessageListByNumber(String Number) {

        // A new list is built for each call and the shared static lists are not touched; an
        // unknown number yields this empty list.
        List<AllMessage> messageLists = new ArrayList<AllMessage>();

        MessageConversation messageConversation = MessageConversation
                .getConversationByNumber(Number);
        if (messageConversation == null) {
            return messageLists;
        }

        List<Message> messageList = messageConversation.getAllMessageList();

        for (Message message : messageList) {
            if (message == null) {
                continue;
            }
            DebugLogs.d(TAG, "message==>>" + message.toString());
            if (message instanceof VideoMessage || message instanceof ImageMessage) {
                messageLists.add(changeTypeMessage(message));
            }
        }
        // 时间排序
        Collections.sort(messageLists, new ComparatorByDate());
        return messageLists;
    }

    /**
     * 获取群组Messaging列表
     */
    public List<AllMessage> getGroupMessageList(GroupConversation groupConversation) {

        // groupConversation is dereferenced directly, so callers must pass a non-null group; the
        // result is a new newest-first list like getMessageListByNumber.
        List<AllMessage> messageLists = new ArrayList<AllMessage>();

        List<Message> messageList = groupConversation.getAllMessageList();

        for (Message message : messageList) {
            if (message == null) {
                continue;
            }
            DebugLogs.d(TAG, "message==>>" + message.toString());
            if (message instanceof VideoMessage || message instanceof ImageMessage) {

                messageLists.add(changeTypeMessage(message));
            }
        }
        // 时间排序
        Collections.sort(messageLists, new ComparatorByDate());
        return messageLists;
    }

    /**
     * 时间排序，由晚到早
     */
    private class ComparatorByDate implements Comparator<AllMessage> { // 规则定义

        /**
         * Returns 1 when arg1 is later, so later messages sort first: arg0 at 1000 ms and arg1 at
         * 2000 ms give diff 1000 and result 1, placing arg0 after arg1. Comparing the sign instead
         * of casting the long difference to int keeps large gaps from wrapping around.
         */
        public int compare(AllMessage arg0, AllMessage arg1) {

            Date date2 = new Date(arg0.getMessage().getDateTime()); // 声明两个date
            Date date3 = new Date(arg1.getMessage().getDateTime()); // 在运用JAVA自带api作一次转换
            long diff = date3.getTime() - date2.getTime();
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 时间排序，递增 由早到晚
     */
    private class ComparatorByDate2 implements Comparator<AllMessage> { // 规则定义

        /**
         * Ascending order, the mirror of ComparatorByDate: arg0 at 2000 ms and arg1 at 1000 ms
         * give diff 1000 and result 1, so the earlier message comes first.
         */
        public int compare(AllMessage arg0, AllMessage arg1) {

            Date date2 = new Date(arg0.getMessage().getDateTime()); // 声明两个date
            Date date3 = new Date(arg1.getMessage().getDateTime()); // 在运用JAVA自带api作一次转换

            long diff = date2.getTime() - date3.getTime();
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 重新实例化消息类型，AllMessage支持多元化消息类型
     */
    private AllMessage changeTypeMessage(Message message) {
        // Progress starts at -1 and is only changed later by refreshRecvMessage; the type is
        // copied from the library message.
        AllMessage allMessage = new AllMessage(message, -1, message.getType());
        return allMessage;
    }

    /**
     * 发送消息，文件消息
     */
    public static boolean sendMessageToContact(Context mContext, FileMessage message, String number) {
        LogApi.d(TAG, "Message -> sendMessageToContact:begin send messaging ! Message Tpye: "
                + message.getType() + " number: " + number);
        boolean hasSend = false;
        // Type 5 is handled as an image and 7 as a video, the same codes the send methods pass to
        // getThumbnails; any other type sends nothing and returns false.
        switch (message.getType()) {
            case 5:
                // 发送图片消息
                hasSend = MessageManager.sendImageMessage(mContext, message.getFileName(), number);
                break;
            case 7:
                // 发送视频消息
                hasSend = MessageManager.sendVideoMessage(mContext, message.getFileName(), number);
                break;
            default:
                break;
        }
        LogApi.d(TAG, "startSendMessagingByNumber(): end send messaging !");
        return hasSend;
    }

    public static void sendMeesage(Context mContext, List<String> contenList, String Number) {
        for (String content : contenList) {

            // The two checks are independent, so a path matching both types would be sent twice
            // and a path matching neither is skipped; the send results are not collected.
            if (MediaFileUtils.isVideoFileType(content)) {
                // 既可以发图片又可以发视频
                MessageManager.sendVideoMessage(mContext, content, Number);
            }

            if (MediaFileUtils.isImageFileType(content)) {
                MessageManager.sendImageMessage(mContext, content, Number);
            }
        }
    }

    public static void sendToGroup(Context mContext, List<String> contenList, GroupConversation groupConversation) {
        for (String content : contenList) {

            if (MediaFileUtils.isVideoFileType(content)) {
                // 既可以发图片又可以发视频
                MessageManager.sendVideoToGroup(mContext, content, groupConversation);
            }

            if (MediaFileUtils.isImageFileType(content)) {
                MessageManager.sendImageToGroup(mContext, content, groupConversation);
            }
        }
    }

    public static boolean sendImageMessage(Context mContext, String imagePath, String number) {
        boolean hasSend = false;
        int messType = 5; // 图片

        // An empty path skips the size check and goes straight to the copy; getThumbnails later
        // rejects it because no such file exists.
        if (!TextUtils.isEmpty(imagePath)) {
            // 文件大小 与界面定义时保持一致
            if (new File(imagePath).length() > MAX_IMAGE_SIZE) {
                Toast.makeText(mContext, "发送图片过大", Toast.LENGTH_LONG).show();
                return hasSend;
            }
        }
        // 将文件复制到指定路径内
        imagePath = copyImageFileToSDK(imagePath);
        // 制作缩略图
        String thumbnailsPath = getThumbnails(mContext, imagePath, messType);

        // A null thumbnail, from a missing file or one over 30 KB, stops the send here;
        // getThumbnails has already shown the toast.
        if (!TextUtils.isEmpty(thumbnailsPath)) {
            DebugLogs.d(TAG, "message number ==>> " + number);
            MessageConversation conversation = MessageConversation.getConversationByNumber(number);
            if (conversation != null) {
            	DebugLogs.d(TAG, "message imagePath ==>> " + imagePath);
            	DebugLogs.d(TAG, "message thumbnailsPath ==>> " + thumbnailsPath);
            	conversation.sendImage(imagePath, thumbnailsPath);
                Intent intent_Broadcast = new Intent();
                intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
                intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
                // True means the file was handed to the conversation's send call, not that
                // delivery finished.
                hasSend = true;
            }
        }
        return hasSend;
    }
    
    public static boolean sendImageToGroup(Context mContext, String imagePath, GroupConversation groupConversation) {
        boolean hasSend = false;
        int messType = 5; // 图片
        
        if (!TextUtils.isEmpty(imagePath)) {
            // 文件大小 与界面定义时保持一致
            if (new File(imagePath).length() > MAX_IMAGE_SIZE) {
                Toast.makeText(mContext, "发送图片过大", Toast.LENGTH_LONG).show();
                return hasSend;
            }
        }
        // 将文件复制到指定路径内
        imagePath = copyImageFileToSDK(imagePath);
        // 制作缩略图
        String thumbnailsPath = getThumbnails(mContext, imagePath, messType);
        
        // Same steps as sendImageMessage, except that a null group stops the send in place of the
        // conversation lookup by number.
        if (!TextUtils.isEmpty(thumbnailsPath) && groupConversation!=null) {
            DebugLogs.d(TAG, "message imagePath ==>> " + imagePath);
            DebugLogs.d(TAG, "message thumbnailsPath ==>> " + thumbnailsPath);
            groupConversation.sendImage(imagePath, thumbnailsPath);
            Intent intent_Broadcast = new Intent();
            intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
            intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
            hasSend = true;
        }
        return hasSend;
    }

    // 发送视频消息
    public static boolean sendVideoMessage(Context mContext, String videoPath, String number) {
        boolean hasSend = false;
        int messType = 7; // 视频
        // Same steps as sendImageMessage, with the 10 MB limit, the video folder and type 7 for
        // the thumbnail.
        if (!TextUtils.isEmpty(videoPath)) {
            // 文件大小 与界面定义时保持一致
            if (new File(videoPath).length() > MAX_VIDEO_SIZE) {
                Toast.makeText(mContext, "发送视频过大", Toast.LENGTH_LONG).show();
                return hasSend;
            }
        }
        // 将文件复制到指定路径内
        videoPath = copyVideoFileToSDK(videoPath);

        // 制作缩略图
        String thumbnailsPath = getThumbnails(mContext, videoPath, messType);

        if (!TextUtils.isEmpty(thumbnailsPath)) {
            DebugLogs.d(TAG, "message number ==>> " + number);
            MessageConversation conversation = MessageConversation.getConversationByNumber(number);
            if (conversation != null) {
                DebugLogs.d(TAG, "message videoPath ==>> " + videoPath);
                DebugLogs.d(TAG, "message thumbnailsPath ==>> " + thumbnailsPath);
                conversation.sendVideo(videoPath, thumbnailsPath);
                Intent intent_Broadcast = new Intent();
                intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
                intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
                hasSend = true;
            }
        }
        return hasSend;
    }

    public static boolean sendVideoToGroup(Context mContext, String videoPath, GroupConversation groupConversation) {
        boolean hasSend = false;
        int messType = 7; // 视频
        if (!TextUtils.isEmpty(videoPath)) {
            // 文件大小 与界面定义时保持一致
            if (new File(videoPath).length() > MAX_VIDEO_SIZE) {
                Toast.makeText(mContext, "发送视频过大", Toast.LENGTH_LONG).show();
                return hasSend;
            }
        }
        // 将文件复制到指定路径内
        videoPath = copyVideoFileToSDK(videoPath);
        
        // 制作缩略图
        String thumbnailsPath = getThumbnails(mContext, videoPath, messType);
        
        // Same steps as sendVideoMessage, sending to the given group instead of a conversation
        // looked up by number.
        if (!TextUtils.isEmpty(thumbnailsPath) && groupConversation!=null) {
            DebugLogs.d(TAG, "message videoPath ==>> " + videoPath);
            DebugLogs.d(TAG, "message thumbnailsPath ==>> " + thumbnailsPath);
            groupConversation.sendVideo(videoPath, thumbnailsPath);
            Intent intent_Broadcast = new Intent();
            intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
            intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
            hasSend = true;
        }
        return hasSend;
    }

    /**
     * 将发送的图片复制到指定路径内
     */
    public static String copyImageFileToSDK(String path) {

        File fromFile = new File(path);
        // The extension runs from the last dot and includes the dot, lowercased with Locale.US so
        // the result does not depend on the device language: "IMG_1.JPG" gives ".jpg". A file name
        // with no dot gives no extension.
        int dotIndex = path.lastIndexOf(".");
        String format = dotIndex > path.lastIndexOf(File.separator) ? path.substring(dotIndex, path.length())
                .toLowerCase(Locale.US) : "";
        // The copy is named only by the time string and the extension, for example a time string
        // followed by ".jpg", inside the sendImage folder.
        String currentTime = MessageUtils.getCurrentTimeToFileName();

        String imageFilePath = imgFile.toString() + File.separator + currentTime + format;
        File toFile = new File(imageFilePath);
        // The returned path is built before the copy and does not depend on its outcome;
        // getThumbnails is what checks afterwards that the file really exists.
        SDCardUtils.copyFile(fromFile, toFile);
        return imageFilePath;
    }

    /**
     * 将发送的视频复制到指定路径内
     */
    public static String copyVideoFileToSDK(String path) {

        File fromFile = new File(path);
        // Same extension rule as copyImageFileToSDK.
        int dotIndex = path.lastIndexOf(".");
        String format = dotIndex > path.lastIndexOf(File.separator) ? path.substring(dotIndex, path.length())
                .toLowerCase(Locale.US) : "";
        String currentTime = MessageUtils.getCurrentTimeToFileName();

        // Same naming as copyImageFileToSDK, but inside the sendVideo folder.
        String imageFilePath = videoFile.toString() + File.separator + currentTime + format;
        File toFile = new File(imageFilePath);
        SDCardUtils.copyFile(fromFile, toFile);
        return imageFilePath;
    }

    /**
     * 生成缩略图
     */
    public static String getThumbnails(Context mContext, String path, int type) {

        DebugLogs.d(TAG, "getThumbnails path ==>> " + path);
        File pathFile = new File(path);

        String thumbnailsPath = null;

        // The file must exist, not be a folder and be non-empty; otherwise the "file not found"
        // toast is shown and null is returned.
        if (!TextUtils.isEmpty(path) && pathFile.exists() && !pathFile.isDirectory()
                && pathFile.length() > 0) {
            // Only types 5 and 7 make a thumbnail; any other type leaves the result null without a
            // toast.
            switch (type) {
                case 5: // 图片
                    thumbnailsPath = MessageUtils.createImageThumbnails(mContext, path);
                    break;
                case 7: // 视频
                    thumbnailsPath = MessageUtils.createSquareVideoThumbnail(mContext, path);
                    break;
                default:
                    break;
            }

            // A thumbnail longer than 30,720 bytes is refused with a toast and null: a 40 KB file
            // of 40,960 bytes fails, and both send paths then stop.
            if (!TextUtils.isEmpty(thumbnailsPath)
                    && (new File(thumbnailsPath).length() > (THUMBNAILS_MAX_SIZE * SIZE_K))) {
                Toast.makeText(mContext, "压缩图片过大", Toast.LENGTH_LONG).show();
                thumbnailsPath = null;
            } else {
            	DebugLogs.d(TAG, "getThumbnails thumbnailsPath ==>> " + thumbnailsPath);
            }
        } else {
            Toast.makeText(mContext, "未找到文件", Toast.LENGTH_LONG).show();
        }
        return thumbnailsPath;

    }

    /**
     * 判断是否是接收的消息
     */
    public static boolean isRECVMessage(Context context, Message message) {
        boolean b = false;
        // True for a message this user sent or one whose status is 4; anything else, null
        // included, shows a toast asking the user to download the file before saving it locally
        // and returns false.
        if (message != null && (message.isSender() || message.getStatus() == 4)) {
            b = true;
        } else {
            Toast.makeText(context, "请先下载才可以保存至本地", Toast.LENGTH_SHORT).show();
        }
        return b;
    }
}
