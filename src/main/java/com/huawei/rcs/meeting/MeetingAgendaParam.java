/*
 * Serializable holder for one agenda item. The constructor sets start time, content, length, index
 * and status once, and the getters return them as stored. There are no setters and no checks on
 * any value.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingAgendaParam implements Serializable {

	/**
	 * serialVersionUID
	 */

	private static final long serialVersionUID = 1L;
	// 议程开始时间
	private String pStartTime;
	// 议程内容
	private String pContent;
	// 议程长度
	private long dwLength;
	// 序号
	private int iIndex;
	/**
	 * Stored exactly as passed, with no range check, so callers decide what each status value
	 * means.
	 */
	private int status;

	public MeetingAgendaParam(String startTime, String content, long length,
			int index, int status) {
		pStartTime = startTime;
		pContent = content;
		dwLength = length;
		iIndex = index;
		this.status = status;
	}

	public String getStartTime() {
		return pStartTime;
	}

	public String getContent() {
		return pContent;
	}

	public long getLength() {
		return dwLength;
	}

	public int getIndex() {
		return iIndex;
	}

	public int getStatus() {
		return status;
	}
}
