/*
 * Mutable serializable bean for one video window: attendee name, stream id, area, resolution
 * bounds and priority. It can be filled at once by the six-argument constructor, or built empty
 * and then set field by field. No method checks a value or relates one field to another.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingVideoWinParams implements Serializable{
	
	private static final long serialVersionUID = -5081836841308146548L;
	
	private String attendName;
	private long streamId;
	private long area;
	/**
	 * minResolution and maxResolution are independent; nothing keeps min at or below max.
	 */
	private int maxResolution;
	private int minResolution;
	private long priority;
	
	public String getAttendName() {
		return attendName;
	}

	public void setAttendName(String attendName) {
		this.attendName = attendName;
	}

	public long getStreamId() {
		return streamId;
	}

	public void setStreamId(long streamId) {
		this.streamId = streamId;
	}

	public long getArea() {
		return area;
	}

	public void setArea(long area) {
		this.area = area;
	}

	public int getMaxResolution() {
		return maxResolution;
	}

	public void setMaxResolution(int maxResolution) {
		this.maxResolution = maxResolution;
	}

	public int getMinResolution() {
		return minResolution;
	}

	public void setMinResolution(int minResolution) {
		this.minResolution = minResolution;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	/**
	 * streamId, area and priority are all long and the two resolutions are both int, so swapping
	 * arguments of the same type still compiles and quietly stores wrong values.
	 */
	public MeetingVideoWinParams(String attendName, long streamId, long area ,int maxResolution,int minResolution ,long priority) {
		this.attendName = attendName;
		this.streamId = streamId;
		this.area = area;
		this.maxResolution = maxResolution;
		this.minResolution = minResolution;
		this.priority = priority;
		
	}
	
	/**
	 * These are Java's own field defaults (a null name and zeros), so an empty instance has no
	 * attendee until setAttendName is called.
	 */
	public MeetingVideoWinParams() {
		this.attendName = null;
		this.streamId = 0;
		this.area = 0;
		this.maxResolution = 0;
		this.minResolution = 0;
		this.priority = 0;
		
	}
	
		
}
