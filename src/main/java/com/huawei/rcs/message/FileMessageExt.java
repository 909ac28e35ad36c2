/*
 * Holds one file offer exchanged with a single peer: its path, size, id and status, with a file
 * name taken from the path. Static helpers read a message body of the form "<path> size:<n>", look
 * up the stored message id for a file id and start sending through Messaging. Instance calls
 * accept, reject or cancel the offer and return ZOK or ZFAILED. setFileTimerTask marks an offer
 * invalid once DELAY has passed with no answer. It then broadcasts EVENT_FILE_DISABLED through the
 * shared static context, so setContext must be called before any timer fires.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;

import java.util.Timer;
import java.util.TimerTask;

public class FileMessageExt extends TextMessage {
	private static final long serialVersionUID = 1L;
	protected static final String TAG = "IM_"
			+ FileMessageExt.class.getSimpleName();

	private String fileName;
	private long fileSize;
	private String filePath;
	private String fileId;
	private int fileStatus;

    public static final String EVENT_FILE_DISABLED = "EVENT_FILE_DISABLED";
    public static final String PARAM_FILE_ID = "PARAM_FILE_ID";
    public static final String PARAM_IS_SENDER = "PARAM_IS_SENDER";
	
	/**
	 * Status values for fileStatus and the stored file status; the timer acts only on
	 * FILE_TYPE_REQUEST and writes FILE_TYPE_INVALID when the offer expires.
	 */
	public static final int FILE_TYPE_REQUEST = 0;
	public static final int FILE_TYPE_ACCEPT = 1;
	public static final int FILE_TYPE_REJECT = 2;
	public static final int FILE_TYPE_CANCEL = 3;
	public static final int FILE_TYPE_SEND_OK = 4;
	public static final int FILE_TYPE_SEND_FAILED = 5;
	public static final int FILE_TYPE_RECV_OK = 6;
	public static final int FILE_TYPE_RECV_FAILED = 7;
	public static final int FILE_TYPE_INVALID = 8;
	
	protected static final int ZOK = 0;
	protected static final int ZFAILED = 1;
	
	private Timer timer;
	/**
	 * Twenty seconds, in milliseconds as Timer.schedule expects.
	 */
	private static final long DELAY = 20 * 1000;
	/**
	 * One context shared by every instance; broadcastFileDisabled reads it, so it must be set
	 * before a timer fires.
	 */
	private static Context mContext;
	
	protected static void setContext(Context context) {
		mContext = context;
	}
	
	protected FileMessageExt(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime,
			int type, int chatType, String filePath, long fileSize, String fileId, int fileStatus) {
		super(id, isSender, peer, globalId, dateTime, type, chatType);
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.fileId = fileId;
		this.fileStatus = fileStatus;
		this.fileName = getFileNameFromFilePath(filePath);
	}

	protected FileMessageExt(long id, boolean isSender, PeerInfo peer,
		String globalId, String dateTime, int type, int chatType) {
		super(id, isSender, peer, globalId, dateTime, type, chatType);
	}

	/**
	 * Copies only the key id, sender flag and peer from the given message; the global id and date
	 * are left null, and type 25 and chat type 1 are fixed.
	 */
	protected FileMessageExt(Message message, String filePath, long fileSize, String fileId, int fileStatus) {
		super(message.getKeyId(), message.isSender(), message.getPeer(), null, null,
			25, 1);
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.fileId = fileId;
		this.fileStatus = fileStatus;
		this.fileName = getFileNameFromFilePath(filePath);
	}

	/**
	 * ZOK means the accept request was handed to Messaging, not that the transfer finished;
	 * senders and a missing Messaging instance both give ZFAILED.
	 */
	public int accept() {
		int rst = ZFAILED;
		if (isSender()) {
			LogApi.e(TAG, "sender is not permit to accept");
		} else {
			Messaging messaging = Messaging.getInstance();
			if (messaging != null) {
				messaging.acceptFileExt(peer.getUri(), null, fileId, null);
				rst = ZOK;
			}
		}
		return rst;
	}

	public int reject() {
		int rst = ZFAILED;
		if (isSender()) {
			LogApi.e(TAG, "sender is not permit to reject");
		} else {
			Messaging messaging = Messaging.getInstance();
			if (messaging != null) {
				messaging.rejectFileExt(peer.getUri(), fileId, null);
				rst = ZOK;
			}
		}
		return rst;
	}

	/**
	 * Unlike accept and reject, either side may cancel. The peer is told first, then the local
	 * session found through the file id is cancelled; an exception in that second step is only
	 * logged and the result stays ZOK.
	 */
	public int cancel() {
		int rst;		
		Messaging messaging = Messaging.getInstance();
		if (messaging == null) {
			rst = ZFAILED;
		} else {
			messaging.cancelFileExt(peer.getUri(), fileId, null);
			rst = ZOK;
			long msgId = MessageTable.queryMsgIdByFileId(fileId);
			
			LogApi.i(TAG, "cancel msgId : " + msgId + " fileId : " + fileId);
			
			try {
				messaging.cancelFileTransferSession(msgId);
			} catch (Exception e) {
				LogApi.i(TAG, "cancel cancelFileTransferSession exception msgId : "
						+ msgId);
			}
		}
		return rst;
	}

	public String getFileId() {
		return fileId;
	}
	
	protected void setFileId(String val) {
		fileId = val;
	}
	
	public String getFilePath() {
		return filePath;
	}

	protected void setFilePath(String val) {
		filePath = val;
	}

	public String getFileName() {
		return fileName;
	}

	protected void setFileName(String val) {
		fileName = val;
	}

	public long getFileSize() {
		return fileSize;
	}

	protected void setFileSize(long val) {
		fileSize = val;
	}

	public int getFileStatus(){
		return fileStatus;
	}
	
	protected void setFileStatus(int fileStatus) {
		this.fileStatus = fileStatus;
	}
	
	/**
	 * Keeps the text after the last slash, so "/sdcard/a/b.txt" gives "b.txt" and "dir/" gives "".
	 * A path with no slash, and a null or empty one, is returned unchanged.
	 */
	protected static String getFileNameFromFilePath(String filePath) {
		String fileName;
		do {
			fileName = filePath;
			if (TextUtils.isEmpty(filePath)) {
				break;
			}

			int index = filePath.lastIndexOf("/");
			if (-1 == index) {
				LogApi.e(TAG, "getFileNameFromFilePath fileName not found");
				break;
			}

			fileName = filePath.substring(index + 1);
		} while (false);
		return fileName;
	}

	/**
	 * Checks run in order, and the first failure returns ZFAILED. The Messaging instance must
	 * exist, the file must pass checkShareFileError, and a message row must already be stored for
	 * fileId, since a negative msgId stops the send.
	 */
	protected static int sendFileExt(String peerUri, String filePath, String fileId) {
		int rst = ZFAILED;
		do {
			Messaging messaging = Messaging.getInstance();
			if (messaging == null) {
				LogApi.e(TAG, "sendFileExt instance is empty");
				break;
			}
			
			boolean isError = MessagingApi.checkShareFileError(filePath, false);
			if (isError) {
				LogApi.e(TAG, "sendFileExt filePath is error");
				break;
			}
			
			long msgId = MessageTable.queryMsgIdByFileId(fileId);
			if (msgId < 0) {
				LogApi.e(TAG, "sendFileExt msgId is error");
				break;
			}
			
			messaging.transferFileExt(peerUri, filePath, msgId, fileId);
			rst = ZOK;			
		} while (false);

		return rst;
	}

	/**
	 * Splits at the first " size:", so "/sdcard/x.jpg size:1024" gives "/sdcard/x.jpg". A path
	 * that itself holds " size:" is cut at that point. Null is returned for an empty body, a
	 * missing marker or an empty path.
	 */
	protected static String getFilePathFromBody(String body) {
		String filePath;
		do {
			if (TextUtils.isEmpty(body)) {
				LogApi.e(TAG, "getFilePathFromBody body is empty");
				filePath = null;
				break;
			}

			int index = body.indexOf(" size:");
			if (-1 == index) {
				LogApi.e(TAG, "getFilePathFromBody body is error");
				filePath = null;
				break;
			}
	
			filePath = body.substring(0, index);
			if (TextUtils.isEmpty(filePath)) {
				LogApi.e(TAG, "getFilePathFromBody filePath is empty");
				filePath = null;
				break;
			}
		} while (false);
		return filePath;
	}

	/**
	 * Parses everything after the first " size:", so "/sdcard/x.jpg size:1024" gives 1024. It
	 * returns -1 for an empty body, a missing marker, an empty path or empty digits, and for text
	 * that Long.parseLong rejects, such as "1024 KB".
	 */
	protected static long getFileSizeFromBody(String body) {
		long fileSize = -1;
		do {
			if (TextUtils.isEmpty(body)) {
				LogApi.e(TAG, "getFileSizeFromBody body is empty");
				break;
			}
			
			int index = body.indexOf(" size:");
			if (-1 == index) {
				LogApi.e(TAG, "getFileSizeFromBody body is error");
				break;
			}
			
			String filePath = body.substring(0, index);
			if (TextUtils.isEmpty(filePath)) {
				LogApi.e(TAG, "getFileSizeFromBody fileName is empty");
				break;
			}

			String strFileSize = body.substring(index + " size:".length());
			if (TextUtils.isEmpty(strFileSize)) {
				LogApi.e(TAG, "getFileSizeFromBody strFileSize is empty");
				break;
			}
			
			try {
				fileSize = Long.parseLong(strFileSize);
			} catch (NumberFormatException e) {
				LogApi.e(TAG, "getFileSizeFromBody parseLong");
			}
		} while (false);
		
		return fileSize;
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered in this process get the
	 * event.
	 */
	private void broadcastFileDisabled(final String fileId, final boolean isSender) {
		LogApi.d(TAG, "broadcastFileDisabled fileId : " + fileId + 
				" isSender : " + isSender);
		
		Intent intent = new Intent(EVENT_FILE_DISABLED);
		intent.putExtra(PARAM_FILE_ID, fileId);
		intent.putExtra(PARAM_IS_SENDER, isSender); //notify user if this is sender
		
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	/**
	 * Does nothing unless the in-memory status is FILE_TYPE_REQUEST. Otherwise it schedules one
	 * run after DELAY on the Timer's own thread. Each call makes a new Timer and replaces the
	 * timer field.
	 */
	protected void setFileTimerTask() {
		do {
			if (fileStatus != FILE_TYPE_REQUEST) {
				LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + 
						" fileStatus : " + fileStatus);
				break;
			}
			
			LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + 
					" isSender : " + isSender);
			
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Reads the status from the database instead of the field, because an accept,
					// reject or cancel may have been stored while the timer waited.
					int fileStatusDB = MessageTable.getInstance()
							.queryFileStatusByFileId(fileId);
					if (fileStatusDB != FILE_TYPE_REQUEST) {
						LogApi.i(TAG, "setFileTimerTask fileId : " + fileId + 
								" fileStatusDB : " + fileStatusDB);
						// Cancelling ends this Timer's thread once the single run is done,
						// whichever way the run ends.
						timer.cancel();
						return;
					}

					LogApi.i(TAG, "setFileTimerTask broadcastFileDisabled fileId : " + fileId + 
							" fileStatusDB : " + fileStatusDB + 
							" isSender : " + isSender);
					
					MessageTable.getInstance().saveFileStatusByFileId(
							fileId, FILE_TYPE_INVALID);				
					broadcastFileDisabled(fileId, isSender);
					timer.cancel();
				}
			}, DELAY);
		} while (false);
	}
}
