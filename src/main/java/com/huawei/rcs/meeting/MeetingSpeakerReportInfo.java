/*
 * Serializable snapshot of who is speaking in one meeting. Only this package or a subclass can
 * build it, through the protected constructor, which keeps the given arrays by reference.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingSpeakerReportInfo implements Serializable {

	private static final long serialVersionUID = -3670875125750377083L;
	private String meetingId;
	private int count;
	private long[] partIdArray;
	private boolean[] isSpeakingArray;

	protected MeetingSpeakerReportInfo(String meetingId, int count,
			long[] partIdArray, boolean[] isSpeakingArray) {
		this.meetingId = meetingId;
		// count is stored as given and is never checked against the array lengths.
		this.count = count;
		this.partIdArray = partIdArray;
		this.isSpeakingArray = isSpeakingArray;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns a fresh copy so callers cannot change the stored array; a null field returns null.
	 */
	public long[] getPartIdArray() {
		return partIdArray == null ? null : partIdArray.clone();
	}

	public boolean[] getIsSpeakingArray() {
		return isSpeakingArray == null ? null : isSpeakingArray.clone();
	}

}
