package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;

import java.util.List;

/**
 * 
 * 
 * This class stores user's file message information.
 * 
 */
public class FileMessage extends Message {
	private static final long serialVersionUID = 416449232779527309L;
	public static final long FILE_VALIDITY_OVERTIME = -2;
	/**
	 * file message default validity
	 */
	private static final long FILE_VALIDITY_DEFAULT = -1;
	/** file message key duration in for store message duration. */
	public static final String FILE_MESSAGE_DURATION = "fileDuration";
	
	/** file message duration default value when not fit, used this. */
	public static final int FILE_MESSAGE_DURATION_DEFAULT = -1; 
	
	/**  total size of file */
	private long fileTotalSize = FILE_VALIDITY_DEFAULT;
	
	/**  size file already transfer */
	private long fileCurSize = FILE_VALIDITY_DEFAULT;

	/** the file name */
	protected String fileName = null;

	/** preview file path */
	private String preViewfile = null;

	/** for group or biz recommend */
	private int duration = FILE_MESSAGE_DURATION_DEFAULT;

	/** file status from db */
	private int fileStatus = -1;

	/** whether this message is read */
	private int isRead = -1;

	private int backupId = -1;

	/** ref to fileTransferId in DB */
	private String fileId = null;
	
	/** file transfer error code or group invite or conversation type code */
    private long stateCode = 0;
    
    /** for O2O file transfer timeout */
    private long fileValidity = FILE_VALIDITY_DEFAULT;
    
    /** for group message, record text */
    private String text = null;
    
	/**
	 * * For return object.
	 * 
	 * @param id
	 *            key_id in database, message's id
	 * @param isSender
	 *            boolean, is message send by self
	 * @param peer
	 *            PerrInfo, remote party
	 * @param globalId
	 *            global message id
	 * @param dateTime
	 *            calendar
	 * @param type
	 *            message type
	 * @param chatType
	 *            chat type
	 */
	protected FileMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int type, 
			int chatType) {
		super(id, isSender, peer, globalId, dateTime, type, chatType);
	}

	/**
	 * * For return object.
	 * 
	 * @param id
	 *            key_id in database, message's id
	 * @param isSender
	 *            boolean, is message send by self
	 * @param peer
	 *            PerrInfo, remote party
	 * @param globalId
	 *            global message id
	 * @param dateTime
	 *            calendar
	 * @param type
	 *            message type
	 * @param chatType
	 *            chat type
	 * @param fileId
     *            unique id in file log table
	 */
	protected FileMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int type, 
			int chatType, String fileId) {
		super(id, isSender, peer, globalId, dateTime, type, chatType);
		this.fileId = fileId;
	}

	/**
	 * * To initialize FileMessage data, from database.
	 * 
	 * @return the file message retrieved from database
	 */
	protected FileMessage init() {
		// get the fileMessage according by keyId from database.
		FileMessage fileMessage = MessageTable.getInstance().getFileMessageByMessageId(
				getKeyId(), getChatType());

		LogApi.d(TAG, "init() keyid:" + getKeyId() + ", fileMessage:" + fileMessage);
		
		// Loaded fields pass through their setters, so sizes and duration end up 0 or more and
		// names end up non-null. This replaces the -1 markers that make the lazy getters call
		// init().
		if (fileMessage != null) {
			LogApi.d(TAG, "init() fileMessage.getStatus:" + fileMessage.getStatus());
			setFileCurSize(fileMessage.fileCurSize);
			setFileTotalSize(fileMessage.fileTotalSize);
			setFileName(fileMessage.fileName);
			setFileValidity(fileMessage.fileValidity);
			setFileStatus(fileMessage.getStatus());
			setServiceKind(fileMessage.serviceKind);
			setPreViewfile(fileMessage.preViewfile);
			setText(fileMessage.text);
			// Only types 4, 6 and 7 carry a duration. For other types it stays -1, so
			// getDuration() repeats the table query on every call.
			if (type == 6 || type == 7
					|| type == 4) {
				setDuration(fileMessage.duration);
			}
		} else {
			// init data
			setFileCurSize(0);
			setFileTotalSize(0);
			setFileValidity(0);
			setFileName(null);
			// The preview is set only for types 5 and 7. For other types it can stay null, and
			// getPreviewfile() then calls init() again.
			if (type == 5 || type == 7) {
				setPreViewfile(null);
			}
			if (type == 6 || type == 7
					|| type == 4) {
				setDuration(0);
			}
		}
		return fileMessage;
	}

	/**
	 * * get the file service kind.
	 * 
	 * @return the service kind of file
	 */
	@Override
	public int getServiceKind() {
	    // 0 means the kind has not been loaded yet, so a stored kind of 0 reloads on every call.
	    if (serviceKind == 0) {
    		init();
	    }
		return serviceKind;
	}

	/**
	 * * To set the file service kind.
	 * 
	 * @param serviceKind
	 *            service kind
	 */
	@Override
	protected void setServiceKind(int serviceKind) {
		super.setServiceKind(serviceKind);
	}

	/**
	 * * set file name.
	 * 
	 * @param name
	 *            file name
	 */
	protected void setFileName(String name) {
		// null is stored as "", and getFileName() treats "" as not yet loaded.
		fileName = (name == null ? "" : name);
	}

	/**
	 * * Get file name.
	 * 
	 * @return the file name
	 */
	public String getFileName() {
		if (TextUtils.isEmpty(fileName)) {
			init();
		}
		return fileName;
	}

	/**
	 * * set file message text.
	 * 
	 * @param text
	 *            file message text
	 */
	protected void setText(String text) {
		this.text = text;
	}

	/**
	 * * Get file message text.
	 * 
	 * @return the file message text
	 */
	public String getText() {
		if (TextUtils.isEmpty(text)) {
			init();
		}
		return text;
	}
	
	/**
	 * * get file transfer id for record file info.
	 * 
	 * @return the file transfer id
	 */
	public String getFileTransId() {
		// This is read from the table on every call and is not cached.
		return MessageTable.getFileTransferIddMessageId(keyId, chatType);
	}

	/**
	 * * get file status. for invite file(non or accept), if message send by self,
	 * the status maybe don't change
	 * 
	 * @return the file status
	 */
	@Override
	public int getStatus() {
	    int rst;
		// A sender's status lives in the base message. Only a receiver's status comes from the
		// file table, where -1 means not yet loaded.
		if (isSender) {
		    rst = super.getStatus();
		} else {
    		if (fileStatus == -1){
    			init();
    		}
    		rst = fileStatus;
		}
		return rst;
	}

	/**
	 * * set file status.
	 * 
	 * @param status
	 *            set file status
	 */
	protected void setFileStatus(int status) {
		// This keeps the base status and the receiver-side copy in step.
		super.setStatus(status);
		this.fileStatus = status;
	}

	/**
	 * * set the total size of file
	 * 
	 * @param size
	 *            total size of file
	 */
	protected void setFileTotalSize(long size) {
	    // Clamping keeps the -1 not-loaded marker out once a size is set, e.g. -1 becomes 0.
	    fileTotalSize = size <= 0 ? 0 : size;
	}

	/**
	 * * get the total size of file.
	 * 
	 * @return the total size of file(byte unit)
	 */
	public long getFileTotalSize() {
		if (fileTotalSize == FILE_VALIDITY_DEFAULT) {
			init();
		}
		return fileTotalSize;
	}

	/**
	 * * set file current transferred size.
	 * 
	 * @param size
	 *            current transferred size
	 */
	protected void setFileCurSize(long size) {
	    fileCurSize = size <= 0 ? 0 : size;
	}

	/**
	 * * get file current transferred size.
	 * 
	 * @return the file current transferred size(byte unit)
	 */
	public long getFileCurSize() {
		if (fileCurSize == FILE_VALIDITY_DEFAULT) {
			init();
		}
		return fileCurSize;
	}

	/**
	 * * set file validity.
	 * 
	 * @param fileValidity
	 *            limit of validity for one file
	 */
	protected void setFileValidity(long fileValidity) {
		this.fileValidity = fileValidity;
	}

	/**
	 * * get file validity.
	 * 
	 * @return the limit of validity for one file
	 */
	public long getFileValidity() {
		if (fileValidity == FILE_VALIDITY_DEFAULT){
			init();
		}
		return fileValidity;
	}

	/**
	 * * Accept received vCard or file. Vcard: accept and save to contact list.
	 * File: accept a file and save to local file system.
	 */
	public void accept() {
	    // This runs on ClientApi.mSAHandler, so the caller returns before the accept is issued and
	    // gets no result back.
	    ClientApi.mSAHandler.post(new Runnable() {
	        @Override
	        public void run() {
	            //check this message's data is correct
	            FileMessage.this.update();
	            
	            // skip accepting when the file is already in progress or sent
	            SciLog.logApi(TAG, "accept: messageId:" +
	            		FileMessage.this.getKeyId() + ",chatType:" +  FileMessage.this.chatType + 
	            		",getStatus():" + FileMessage.this.getStatus());
	            SciLog.logQoePrint("FileTransfer_downloadAccept");
	            // getStatus() is read after update(), so the check uses the stored state rather
	            // than the cached fields.
	            if (FileMessage.this.getStatus() != 32 &&
	                    FileMessage.this.getStatus() != 4) {
	                Messaging.getInstance().acceptFileTransfer(FileMessage.this.keyId,
	                								FileMessage.this.chatType);
			
	            } 
	        }
       });
	}

	/**
	 * * Reject received vCard or file. e.g :ignored or rejected by user.
	 */
	public void reject() {
		FileTransferManager fileMgr = ManagerFactory.createFileTransferManager();
		// The second argument is always 1, whatever this message's chatType is. -1 means no record
		// matches the global id.
		long recordId = MessageTable.queryFileRecordIdByGlobalMsgId
				(getGlobalMsgId(), 1);
		SciLog.logApi(TAG, "reject: messageId:" + getKeyId() + 
	            	",chatType:" + chatType + " recordId = " + recordId);
		// With a record, the session is rejected and the table status set to 5. Without one,
		// Messaging rejects by key id and chat type.
		if (-1 != recordId) {
			fileMgr.rejectFileTransferSession(recordId, getType());
			MessageTable.getInstance().updateFileTransferStatusBymsgId(
			        getGlobalMsgId(), 5);
		} else {
		    SciLog.logApi(TAG, "else reject() messageId:" + getKeyId() +
		                ",chatType:" + chatType);
			Messaging.getInstance().rejectFileTransfer(keyId, chatType);
		}
    }

	/**
	 * * Cancel to send or receive vCard or file.
	 */
	public void cancel() {
		// check this message's data is correct
		update();
		SciLog.logApi(TAG, "cancel() messageId:" + getKeyId() +
	            			",chatType:" + chatType + ",getStatus():" + getStatus());
		// Only status 32 leads to a cancel. Any other status makes this a no-op after the refresh.
		if (getStatus() == 32) {
			Messaging.getInstance().cancelFileTransferSession(keyId, chatType);
		}
	}

	/**
	 * * To resend a failed message.
	 * 
	 * @param context
	 *            Context
	 */
	@Override
	public void reSend(Context context) {
	    SciLog.logApi(TAG, "reSend getChatType() = " + getChatType());
	    // Status 32 skips the resend entirely.
	    if (getStatus() == 32) {
	        SciLog.logApi(TAG, "reSend now is progressing, so return.");
	        return;
	    }
		long msgId = getMsgId();
		getGlobalMsgId();

		Messaging messaging = Messaging.getInstance();
		// Nothing is sent when the message id is not positive or Messaging has no instance.
		if (msgId > 0 && messaging != null) {
			switch (getChatType()) {
			case 1:
			    // In one-to-one chat, service kinds 6 and 7 take the location path and everything
			    // else takes the plain file path.
			    if (getServiceKind() == 6
			                || getServiceKind() == 7) {
	                messaging.retransferLocationFile(getPeer().getNumber(),
                             getFileName(), msgId, getPreviewfile(), getServiceKind(), getDuration());
			         } else {
		                messaging.transferFile(getPeer().getNumber(),
                             getFileName(), msgId, getPreviewfile(), getServiceKind(), getDuration());
			         }
				break;
			case 2:
			    long threadId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
			    String groupName = GroupChatTable.getChatGroupNameByThreadId(context, threadId);
			    long fileRecordId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId),
			              		2);
				// If no group name is found for the thread, the resend does nothing.
				if (groupName != null) {
				    // In group chat only kind 6 takes the location path; kind 7 goes through
				    // transferGroupFile.
				    if (getServiceKind() == 6) {
                        messaging.retransferGroupLocationFile(groupName, getFileName(), fileRecordId, 
                                getPreviewfile(), getDuration());
				    } else {
				        messaging.transferGroupFile(groupName, getFileName(), fileRecordId, getPreviewfile
                                (), getDuration());
				    }
				}
				break;
			case 3:
			    // The thread id found for the message is passed on as the group id.
			    long groupId = GroupMessageTable.getGroupThreadIdByMsgId(context, msgId);
			    long fileRecordIds = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId),
			    		3);
			    List<String> members = GroupMessageTable.getGroupMemberNumbers(groupId);
			    messaging.transferMassFile(groupId, members, getFileName(), fileRecordIds, 
			              getPreviewfile(), getDuration());
		        break;
			// Other chat types are not resent.
			default:
			    break;
			}
		}
	}

	/**
	 * * Judge is file is read, only used by file target.
	 * 
	 * @return true: read ,false: not read.
	 */
	public boolean isRead() {
		boolean result;
		// A sender always counts its own file as read.
		if (isSender) {
			result = true;
		} else { //file target
		    // query the messages table to get file isRead state
		    if (isRead == -1 && getChatType() == 1) {
                // Only chat type 1 is looked up. Other chat types stay at -1 and report unread
                // until read() is called. Any non-zero stored value counts as read.
                isRead = MessageTable.getReadStatusByMsgId(getKeyId()) == 0 ? 0 : 1;
            }
			result = isRead == 1;
		}
		return result;
	}

	/**
	 * * Mark a file message has read.
	 */
	@Override
	public void read() {
		SciLog.logQoePrint("FileTransfer_displayed");
		super.read();
		
		// Setting the local flag stops isRead() from querying the table.
		setIsRead(true);
	}
	
	/**
	 * * Set is message is read or not.
	 * 
	 * @param read
	 *            message is read or not; 
	 */
	protected void setIsRead(boolean read) {
		isRead = read ? 1 : 0;
	}

	/**
	 * * get duration for audio or recommend.
	 * 
	 * @return duration of audio or recommend
	 */
	public int getDuration() {
		// -1 means not loaded. setDuration() never stores -1, so after a load this reloads only
		// when init() skipped the duration.
		if (duration == FILE_MESSAGE_DURATION_DEFAULT) {
			init();
		}
		return duration;
	}

	/**
	 * * set duration for audio or recommend.
	 * 
	 * @param newDuration
	 *            duration of audio or recommend
	 */
	protected void setDuration(int newDuration) {
	    // Values of 0 or less become 0, e.g. -5 becomes 0, so a set duration never equals the -1
	    // marker.
	    duration = newDuration <= 0 ? 0 : newDuration;
	}

	/**
	 * * set stateCode for group invite or file transfer or conversation type.
	 * 
     * @param code file transfer error code or group invite or
     *            conversation type code
	 */
	protected void setStateCode(long code) {
		stateCode = code;
	}

	/**
	 * * get stateCode for group invite or file transfer or conversation type.
	 * 
	 * @return stateCode of file message
	 */
	public long getStateCode() {
		return stateCode;
	}

	/**
	 * * get video preview file's pathname.
	 * 
	 * @return video preview file's pathname
	 */
	public String getPreviewfile() {
		// Only null triggers init(). The "" stored for a missing path does not.
		if (preViewfile == null) {
			init();
		}
		return preViewfile;
	}

	/**
	 * * get file transfer id.
	 * 
	 * @return the ID of the file
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * * get image preview file.
	 * 
	 * @return get image thumb nail
	 */
	public Bitmap getPreviewImage() {
		String fileName = getPreviewfile();
		boolean isExisted = SysApi.FileUtils.isFileExist(fileName);

		// For type 5 the file itself is used as the image when no preview file exists.
		if (!isExisted && getType() == 5) {			
			fileName = getFileName();
			isExisted = SysApi.FileUtils.isFileExist(fileName);
		}
		
		Bitmap bitmap = null;
		// null is returned when neither file exists.
		if (true == isExisted) {
			bitmap = SysApi.BitmapUtils
					.createBitMap(MessagingApi.mContext, fileName); // get BitMap
		}

		return bitmap;
	}

	/**
	 * * Set the file's thumbnail so that will display.
	 * 
	 * @param path
	 *            the thumbnail's file path
	 */
	protected void setPreViewfile(String path) {
	    // Storing "" for null means getPreviewfile() loads at most once after a set.
	    preViewfile = (path == null ? "" : path);
	}
	
	/**
	 * update message data info
	 */
	@Override
	public void update() {
	    super.update();
	    init();
	}
	
	/**
	 * override compare method
	 */
	@Override
	public boolean equals(Object o) {
	    // Equality and hash stay those of the base message; file fields play no part.
	    return super.equals(o);
	}
	
	/**
	 * override hashcode method
	 */
	@Override
	public int hashCode() {
	    return super.hashCode();
	}
	/**
	 * * replace the preview file's pathname.
	 * 
	 * @param path:
	 *             file path
	 * @return 0:success 
	 * 		   1:fail
	 */
	public int replacePreviewFile(final String path) {
		SciLog.logApi(TAG, "replacePreviewFile keyId : " + getKeyId() + 
				" chatType : " + getChatType() + " filePath : " + path);
		// The result is 1 for an empty path or a negative table result, and 0 otherwise.
		int result = 1;
		do {
			if (TextUtils.isEmpty(path)) {
				LogApi.e(TAG, "replacePreviewFile filePath is empty");
				break;
			}
			// The cached path is replaced before the table write and is kept whatever the write
			// returns.
			preViewfile = path;

			//update thumb path to previewfile
			int rst = MessageTable.getInstance().updateThumbPathByMsgId(
					getKeyId(), path, getChatType());
		    if (rst >= 0) {
				result = 0;
			}
		} while (false);
		return result;
	}

}
