package com.org.wohome.activity.group.Database;

/**
 * One saved group chat: its group id and the status text stored with it.
 */
public class GroupId_class {

	private String groupId;
	private String status;

	public GroupId_class(String groupId, String status) {
		this.groupId = groupId;
		this.status = status;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getStatus() {
		return status;
	}
}
