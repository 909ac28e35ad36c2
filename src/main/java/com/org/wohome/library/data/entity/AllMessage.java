/*
 * Holds one entry that pairs a library Message with extra per-entry values: a progress number, an
 * int type, a String status, an optional MissedCall and SystemMessage, a long compTime and an int
 * visible flag. No field is checked, so code that reads an entry must handle a null missed call,
 * system message or status.
 */
package com.org.wohome.library.data.entity;

import com.huawei.rcs.message.Message;

public class AllMessage {
	private Message message;
	
	private int progress;
	
	private int type;
	
	private String status;
	
	private MissedCall missedCall;
	
	private SystemMessage systemMessage;
	
	private long compTime;
	
	private int visible;
	
	/**
	 * Each of these five public static strings holds text identical to its own field name.
	 */
	public static String MESSAGE_SEND = "MESSAGE_SEND";
	public static String MESSAGE_ACCEPT = "MESSAGE_ACCEPT";
	public static String MESSAGE_UNREAD = "MESSAGE_UNREAD";
	public static String MESSAGE_BY_NUMBER = "MESSAGE_BY_NUMBER";
	public static String MESSAGE_GROUP = "MESSAGE_GROUP";
	
	public AllMessage(){}
	
	/**
	 * Sets only message, progress and type; status, missedCall, systemMessage, compTime and
	 * visible keep their defaults of null or 0 until their setters run.
	 */
	public AllMessage(Message message,int progress,int type){
		this.message = message;
		this.progress = progress;
		this.type = type;
	}
	
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public MissedCall getMissedCall() {
		return missedCall;
	}

	public void setMissedCall(MissedCall missedCall) {
		this.missedCall = missedCall;
	}

	public SystemMessage getSystemMessage() {
		return systemMessage;
	}

	public void setSystemMessage(SystemMessage systemMessage) {
		this.systemMessage = systemMessage;
	}

	public long getCompTime() {
		return compTime;
	}

	public void setCompTime(long compTime) {
		this.compTime = compTime;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}
	
}
