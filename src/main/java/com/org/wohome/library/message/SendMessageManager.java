/*
 * Copies a chosen image or video into app-owned folders under the SDK's default storage location,
 * builds a thumbnail from that copy, and hands both paths to a one-to-one conversation (looked up
 * by number) or to a group conversation. Every send method runs the same steps in order: size
 * check, copy, thumbnail (rejected if missing or over 30K), send, a local
 * "EVENT_MESSAGE_SEND_STATUS" broadcast, then a reload of MessageManager's list. The singleton's
 * constructor creates the three target folders. A separate reader returns a conversation's newest
 * image or video message.
 */
package com.org.wohome.library.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.Conversation;
import com.huawei.rcs.message.FileMessage;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.ImageMessage;
import com.huawei.rcs.message.Message;
import com.huawei.rcs.message.MessageConversation;
import com.huawei.rcs.message.VideoMessage;
import com.huawei.rcs.system.SysApi;
import com.org.wohome.library.logs.DebugLogs;
import com.org.wohome.library.logs.LogUtil;
import com.org.wohome.library.tools.MediaFileUtils;
import com.org.wohome.library.tools.SDCardUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SendMessageManager {
	private static final String TAG = "WoHome_Message";

	private static SendMessageManager sInstance = null;

	/**
	 * Kilobytes, not bytes: getThumbnails multiplies by SIZE_K, so the limit is 30 * 1024 = 30720
	 * bytes.
	 */
	public static final long THUMBNAILS_MAX_SIZE = 30;// 30K
	public static final long SIZE_K = 1024; // K
	/**
	 * Byte limits compared directly with File.length(): 5 * 1024 * 1024 = 5242880 for images,
	 * 10485760 for videos.
	 */
	public static final long MAX_IMAGE_SIZE = 5 * 1024 * 1024;// 5M
	public static final long MAX_VIDEO_SIZE = 10 * 1024 * 1024;// 10M

	/**
	 * The three folders share SysApi.DEFAULT_FILE_STORED_LOCATION as their parent and are created
	 * by the constructor when absent.
	 */
	public static final File thumbnailFile = new File(SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "Thumbnail");// 压缩图片sd卡路径
	public static final File imgFile = new File(SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "sendImage");// 图片sd卡路径
	public static final File videoFile = new File(SysApi.DEFAULT_FILE_STORED_LOCATION + File.separator + "sendVideo");// 视频sd卡路径

	/**
	 * Lazily builds the one shared instance; synchronized so two first callers cannot both
	 * construct it.
	 */
	public static synchronized SendMessageManager getInstance() {
		if (sInstance == null) {

			sInstance = new SendMessageManager();
		}
		return sInstance;
	}

	public SendMessageManager() {
		// 创建缩略图、图片、视频的存放目录
		DebugLogs.d(TAG, "thumbnailFile -> " + thumbnailFile);
		// mkdir creates only the last path level and its result is ignored.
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
	}

	/**
	 * Clearing the reference makes the next getInstance build a new instance and recheck the
	 * folders.
	 */
	public static void exit() {
		sInstance = null;
	}

	// 根据Conversation获取消息列表
	public List<Message> getMessageListByConversation(Conversation con) {
		DebugLogs.d(TAG, "MessageManager -> get Message List By Conversation ... ");
		if (con == null) {
			return null;
		}
		List<Message> list = con.getAllMessageList();
		return list;
	}

	// 根据Conversation,获取最后一条视频或图片消息
	public Message getConversationLastMessage(Conversation con) {
		DebugLogs.d(TAG, "MessageManager -> get Conversation the Last Message ... ");
		if (con == null) {
			return null;
		}
		// Reversing mutates the list object returned by the conversation, so the loop walks from
		// its last element to its first and returns the first image or video message met; null
		// when none or the list is empty.
		List<Message> list = this.getMessageListByConversation(con);
		if (list != null && !list.isEmpty()) {
			Collections.reverse(list);
			for (Message m : list) {
				if (m != null) {
					if (m instanceof ImageMessage || m instanceof VideoMessage) {
						return m;
					}
				}
			}
		}
		return null;

	}

	// 发送消息
	public static boolean sendMessageToContact(Context mContext, FileMessage m, String number) {
		LogApi.d(TAG, "Message -> sendMessageToContact:begin send messaging ! Message Tpye: " + m.getType() + " number: " + number);
		boolean hasSend = false;
		// Type 5 routes to the image sender and 7 to the video sender, both with the message's
		// file name as source path; any other type sends nothing and returns false.
		switch (m.getType()) {
		case 5:
			hasSend = sendImageMessage(mContext, m.getFileName(), number);
			break;
		case 7:
			hasSend = sendVideoMessage(mContext, m.getFileName(), number);
			break;
		}
		LogApi.d(TAG, "startSendMessagingByNumber(): end send messaging !");
		return hasSend;
	}

	// 判断消息内容里是否有视频和图片类型消息，再决定是否发送
	public static void sendMeesage(Context mContext, List<String> photoList, String number) {
		// Each path is tested against both checks independently, and the senders' boolean results
		// are discarded.
		for (String path : photoList) {
			if (MediaFileUtils.isVideoFileType(path)) {
				SendMessageManager.sendVideoMessage(mContext, path, number);
			}
			if (MediaFileUtils.isImageFileType(path)) {
				SendMessageManager.sendImageMessage(mContext, path, number);
			}
		}
	}

	// 判断消息内容里是否有视频和图片类型消息，再决定是否发送
	public static void sendToGroup(Context mContext, List<String> photoList, GroupConversation g) {
		for (String path : photoList) {
			if (MediaFileUtils.isVideoFileType(path)) {
				SendMessageManager.sendVideoToGroup(mContext, path, g);
			}
			if (MediaFileUtils.isImageFileType(path)) {
				SendMessageManager.sendImageToGroup(mContext, path, g);
			}
		}
	}

	// 发送图片消息
	public static boolean sendImageMessage(Context mContext, String imagepath, String number) {
		boolean result = false;
		LogUtil.saveToLog("UI -> SDK", "发送图片", number.toString());
		// The size check runs only for a non-empty path; an oversized file shows a toast and
		// returns false before anything is copied.
		if (!TextUtils.isEmpty(imagepath)) {
			if ((new File(imagepath)).length() > MAX_IMAGE_SIZE) {
				Toast.makeText(mContext, "发送图片过大", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		// The thumbnail is made from the copy in sendImage, not the original; an empty thumbnail
		// path means no file or an oversized thumbnail, and nothing is sent.
		String toImagePath = copyImageFileToSDK(imagepath);
		String toImagePathThumb = getThumbnails(mContext, toImagePath, 5);
		if (!TextUtils.isEmpty(toImagePathThumb)) {
			DebugLogs.d(TAG, "message number ==>> " + number);
			MessageConversation conver_message = MessageConversation.getConversationByNumber(number);
			// A null conversation for the number returns false with no broadcast and no list
			// reload.
			if (conver_message != null) {
				DebugLogs.d(TAG, "message imagePath ==>> " + toImagePath);
				DebugLogs.d(TAG, "message thumbnailsPath ==>> " + toImagePathThumb);
				conver_message.sendImage(toImagePath, toImagePathThumb);

				// True here means the SDK call was made, not that delivery succeeded; listeners
				// get PARAM_MESSAGE 0 and MessageManager rebuilds its list.
				Intent intent_Broadcast = new Intent();
				intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
				intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
				MessageManager.getInstance().initMessageList();
				result = true;

			}

		}
		return result;
	}

	// 发送图片消息
	public static boolean sendImageToGroup(Context mContext, String imagepath, GroupConversation g) {
		boolean result = false;
		LogUtil.saveToLog("UI -> SDK", "发送群组图片", "");
		if (!TextUtils.isEmpty(imagepath)) {
			if ((new File(imagepath)).length() > MAX_IMAGE_SIZE) {
				Toast.makeText(mContext, "发送图片过大", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		// Same pipeline as the one-to-one image send; the null group check comes only after the
		// copy and thumbnail already exist on disk.
		String toImagePath = copyImageFileToSDK(imagepath);
		String toImagePathThumb = getThumbnails(mContext, toImagePath, 5);
		if (!TextUtils.isEmpty(toImagePathThumb)) {
			if (g != null) {
				DebugLogs.d(TAG, "message imagePath ==>> " + toImagePath);
				DebugLogs.d(TAG, "message thumbnailsPath ==>> " + toImagePathThumb);
				g.sendImage(toImagePath, toImagePathThumb);

				Intent intent_Broadcast = new Intent();
				intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
				intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
				MessageManager.getInstance().initMessageList();
				result = true;

			}

		}
		return result;
	}

	// 发送视频消息
	public static boolean sendVideoMessage(Context mContext, String videopath, String number) {
		boolean result = false;
		LogUtil.saveToLog("UI -> SDK", "输入号码进行发送视频", number);
		if (!TextUtils.isEmpty(videopath)) {
			if ((new File(videopath)).length() > MAX_VIDEO_SIZE) {
				Toast.makeText(mContext, "发送视频过大", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		// Videos go to the sendVideo folder and use the square video thumbnail (type 7), but
		// otherwise follow the image path exactly.
		String toImgPath = copyVideoFileToSDK(videopath);
		String toImgPathThumb = getThumbnails(mContext, toImgPath, 7);
		if (!TextUtils.isEmpty(toImgPathThumb)) {
			// 设置该消息发送给谁
			DebugLogs.d(TAG, "message number ==>> " + number);
			MessageConversation conver_message = MessageConversation.getConversationByNumber(number);
			if (conver_message != null) {
				DebugLogs.d(TAG, "message videoPath ==>> " + toImgPath);
				DebugLogs.d(TAG, "message thumbnailsPath ==>> " + toImgPathThumb);
				conver_message.sendVideo(toImgPath, toImgPathThumb);

				Intent intent_Broadcast = new Intent();
				intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
				intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
				MessageManager.getInstance().initMessageList();
				result = true;

			}

		}
		return result;
	}

	// 发送视频消息
	public static boolean sendVideoToGroup(Context mContext, String videopath, GroupConversation g) {
		boolean result = false;
		// Unlike the other three senders, this one writes no LogUtil record before sending.
		if (!TextUtils.isEmpty(videopath)) {
			if ((new File(videopath)).length() > MAX_VIDEO_SIZE) {
				Toast.makeText(mContext, "发送视频过大", Toast.LENGTH_LONG).show();
				return result;
			}
		}
		String toImgPath = copyVideoFileToSDK(videopath);
		String toImgPathThumb = getThumbnails(mContext, toImgPath, 7);
		if (!TextUtils.isEmpty(toImgPathThumb)) {
			// 设置该消息发送给谁

			if (g != null) {
				DebugLogs.d(TAG, "message videoPath ==>> " + toImgPath);
				DebugLogs.d(TAG, "message thumbnailsPath ==>> " + toImgPathThumb);
				g.sendVideo(toImgPath, toImgPathThumb);

				Intent intent_Broadcast = new Intent();
				intent_Broadcast.setAction("EVENT_MESSAGE_SEND_STATUS");
				intent_Broadcast.putExtra("PARAM_MESSAGE", 0);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_Broadcast);
				MessageManager.getInstance().initMessageList();
				result = true;

			}

		}
		return result;
	}

	/**
	 * 拷贝图片到SD卡
	 * 
	 * @param path
	 * @return
	 */
	public static String copyImageFileToSDK(String path) {
		// 得到选择图片时的截取的路径
		File fromPath = new File(path);
		// 得到后缀
		int dotIndex = path.lastIndexOf(".");
		// The extension is kept only when the last dot lies after the last separator:
		// "/a/b/pic.JPG" gives ".jpg", while "/a.b/file" gives "" because the dot belongs to a
		// folder name.
		String fileExtName = dotIndex > path.lastIndexOf(File.separator) ? path.substring(dotIndex, path.length()).toLowerCase(Locale.US) : "";

		// The new name is the timestamp name from MessageUtils plus the extension; the copy's
		// outcome is not checked, so the path is returned either way.
		String imagePath = imgFile.toString() + File.separator + MessageUtils.getCurrentTimeToFileName() + fileExtName;
		File toPath = new File(imagePath);
		// 拷贝
		SDCardUtils.copyFile(fromPath, toPath);
		// 得到deviceFilePath路径
		return imagePath;
	}

	/**
	 * 拷贝视频到SD卡
	 * 
	 * @param path
	 * @return
	 */
	public static String copyVideoFileToSDK(String path) {
		// 得到选择视频时的截取的路径
		File fromPath = new File(path);
		// 得到后缀
		int dotIndex = path.lastIndexOf(".");
		// Same extension rule as copyImageFileToSDK, applied to videos.
		String fileExtName = dotIndex > path.lastIndexOf(File.separator) ? path.substring(dotIndex, path.length()).toLowerCase(Locale.US) : "";

		String imagePath = videoFile.toString() + File.separator + MessageUtils.getCurrentTimeToFileName() + fileExtName;
		File toPath = new File(imagePath);
		// 拷贝
		SDCardUtils.copyFile(fromPath, toPath);
		// 得到deviceFilePath路径
		return imagePath;
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param mContext
	 * @param fUrlOrgin
	 * @param type
	 * @return
	 */
	public static String getThumbnails(Context mContext, String fUrlOrgin, int type) {
		DebugLogs.d(TAG, "getThumbnails path ==>> " + fUrlOrgin);
		File f = new File(fUrlOrgin);
		String thumbName = null;
		// Only an existing, non-directory, non-empty file gets a thumbnail; otherwise a "file not
		// found" toast is shown and null returned.
		if (!TextUtils.isEmpty(fUrlOrgin) && f.exists() && !f.isDirectory() && f.length() > 0) {
			// Any type besides 5 or 7 leaves thumbName null, which is returned without a toast.
			switch (type) {
			case 5:
				thumbName = MessageUtils.createImageThumbnails(mContext, fUrlOrgin);
				break;
			case 7:
				thumbName = MessageUtils.createSquareVideoThumbnail(mContext, fUrlOrgin);
				break;
			default:
				break;
			}

			// 如果压缩包大于30K就返回null
			if (!TextUtils.isEmpty(thumbName) && (new File(thumbName).length() > THUMBNAILS_MAX_SIZE * SIZE_K)) {
				Toast.makeText(mContext, "压缩图片过大", Toast.LENGTH_LONG).show();
				return null;
			}
		} else {
			Toast.makeText(mContext, "未找到文件", Toast.LENGTH_LONG).show();
			return null;
		}

		DebugLogs.d(TAG, "getThumbnails thumbnailsPath ==>> " + thumbName);
		return thumbName;
	}

}
