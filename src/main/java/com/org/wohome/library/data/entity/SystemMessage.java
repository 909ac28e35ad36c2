package com.org.wohome.library.data.entity;

import com.huawei.rcs.message.Message;

/**
 * A system notice kept in the app's own SystemMessage table, listed among the messages. Like
 * MissedCall, it keeps its data in its own fields and leaves the base Message as its no-argument
 * constructor sets it. id is 0 until the row is stored.
 */
public class SystemMessage extends Message {
	private static final long serialVersionUID = 1L;

	private long id;

	private long sendTime;

	private String title;

	private String content;

	/**
	 * 0, 1 or 2, as the table's check allows.
	 */
	private int contentType;

	public SystemMessage() {
	}

	public SystemMessage(long sendTime, String title, String content, int contentType) {
		setSendTime(sendTime);
		setTitle(title);
		setContent(content);
		setContentType(contentType);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getSendTime() {
		return sendTime;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}
}
