package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's listener of changes to the signed-in user's groups.
 */
public interface GroupChangeListener {
	/**
	 * The group's owner removed the signed-in user from it.
	 */
	void onUserRemoved(String groupId, String groupName);

	/**
	 * The group's owner dissolved it.
	 */
	void onGroupDestroy(String groupId, String groupName);
}
