/*
 * Represents a missed call as a subclass of the library Message, adding its own id, send time,
 * call time, caller number and a styled Spanned body. The three-argument constructor routes
 * through the setters and leaves id at 0 and messageBody null. The empty constructor leaves every
 * added field at its default.
 */
package com.org.wohome.library.data.entity;

import android.text.Spanned;

import com.huawei.rcs.message.Message;

public class MissedCall extends Message {
	private static final long serialVersionUID = 1L;

	private long id;

	private long sendTime;

	private long callTime;

	private String callNumber;
	
	private Spanned messageBody;

	public MissedCall() {
	}

	public MissedCall(long sendTime, long callTime, String callNumber) {
		setSendTime(sendTime);
		setCallTime(callTime);
		setCallNumber(callNumber);
	}

	public String getCallNumber() {
		return callNumber;
	}

	public long getCallTime() {
		return callTime;
	}

	public long getId() {
		return id;
	}

	public Spanned getMessageBody() {
		return messageBody;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setCallNumber(String callNumber) {
		this.callNumber = callNumber;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMessageBody(Spanned messageBody) {
		this.messageBody = messageBody;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}
}
