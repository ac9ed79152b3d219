package com.easemob.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Easemob chat SDK's contact manager: the signed-in user's contacts, kept in
 * memory. There is no other party to answer a friend request, so it is taken as accepted at once.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final List<String> contacts = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addContact(String toAddUsername, String reason) {
		if (EMChatManager.getInstance().currentUser == null) {
			throw new IllegalStateException("尚未登录聊天服务器");
		}
		if (TextUtils.isEmpty(toAddUsername)) {
			throw new IllegalArgumentException("用户名为空");
		}
		if (!contacts.contains(toAddUsername)) {
			contacts.add(toAddUsername);
		}
	}

	public synchronized List<String> getContactUserNames() {
		return new ArrayList<String>(contacts);
	}
}
