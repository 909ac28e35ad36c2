/*
 * Callbacks for group events: creation with a status flag, deletion, member count changes with the
 * group's conversation, and subject changes.
 */
package com.org.wohome.library.broadcast;

import com.huawei.rcs.message.GroupConversation;

public interface OnGroupListener {

	void onGroupCreate(String groupId, boolean status);

	void onGroupDeleGroup(String groupId);

	void onGroupMemberChange(String groupId, int memberCount,
			GroupConversation conversation);

	void onGroupSubject(String groupId, String subject);
}
