/*
 * Serializable video selection record: a switch time, a select-by-screen flag, a target screen
 * call id and per-picture subscriber entries. The constructor sets all of them, and there are no
 * setters.
 */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingVideoSelectInfo implements Serializable {

	private static final long serialVersionUID = -6665114355045152811L;
	private int switchTime;
	private boolean selectByScreen;
	private String dstScreenCallId;
	private MeetingSubscriberInPicInfo[] subInPicInfoArray;

	public MeetingVideoSelectInfo(int switchTime, boolean selectByScreen,
			String dstScreenCallId,
			MeetingSubscriberInPicInfo[] subInPicInfoArray) {
		this.switchTime = switchTime;
		this.selectByScreen = selectByScreen;
		this.dstScreenCallId = dstScreenCallId;
		// The array is kept by reference, so later writes to the caller's array show through here.
		this.subInPicInfoArray = subInPicInfoArray;
	}

	public int getSwitchTime() {
		return switchTime;
	}

	public boolean getSelectByScreen() {
		return selectByScreen;
	}

	public String getDstScreenCallId() {
		return dstScreenCallId;
	}

	/**
	 * Shallow copy: reordering the returned array has no effect here, but changes to its elements
	 * do.
	 */
	public MeetingSubscriberInPicInfo[] getSubInPicInfoArray() {
		return subInPicInfoArray == null ? null
				: subInPicInfoArray.clone();
	}

}
