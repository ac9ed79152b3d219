package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's group manager: the groups of the signed-in user, kept in
 * memory, so the local copy and the server's are the same list. joinGroup, destroyGroup and
 * removeUser (not in the SDK) play what the server would push: the user added to a group, a group
 * dissolved by its owner, the user removed from one.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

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

	public synchronized void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}

	public synchronized EMGroup joinGroup(String groupId, String groupName, List<String> members) {
		EMGroup group = new EMGroup(groupId, groupName, members);
		groups.add(group);
		return group;
	}

	public void destroyGroup(String groupId) {
		EMGroup group = leave(groupId);
		for (GroupChangeListener listener : copyListeners()) {
			listener.onGroupDestroy(groupId, group.getGroupName());
		}
	}

	public void removeUser(String groupId) {
		EMGroup group = leave(groupId);
		for (GroupChangeListener listener : copyListeners()) {
			listener.onUserRemoved(groupId, group.getGroupName());
		}
	}

	private synchronized EMGroup leave(String groupId) {
		EMGroup group = getGroup(groupId);
		groups.remove(group);
		return group;
	}

	private synchronized List<GroupChangeListener> copyListeners() {
		return new ArrayList<GroupChangeListener>(listeners);
	}
}
