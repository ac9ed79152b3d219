package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's chat group.
 */
public class EMGroup {
	private final String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
