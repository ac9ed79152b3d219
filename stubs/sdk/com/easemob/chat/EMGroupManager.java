package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's group manager: the groups of the signed-in user, kept in
 * memory, so the local copy and the server's are the same list.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * The groups are already in memory.
	 */
	public void loadAllGroups() {
	}

	public synchronized List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups);
	}

	/**
	 * The group with the id, or null when the user is in none such.
	 */
	public synchronized EMGroup getGroup(String groupId) {
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	public List<EMGroup> getGroupsFromServer() {
		return getAllGroups();
	}
}
