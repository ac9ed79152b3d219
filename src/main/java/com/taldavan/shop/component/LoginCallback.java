/*
 * Handles the result of the chat-server login that HxUserManager.loginChat starts. On success it
 * stores the session's hxid and password in the app, loads local groups and conversations, and
 * builds a contact map from the SDK's contact names plus two fixed entries. It keeps that map in
 * the app and saves it through UserDao, then fetches groups from the server. A failure in any of
 * these steps is only logged.
 */
package com.taldavan.shop.component;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.EMLog;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.Config;

class LoginCallback implements EMCallBack {
	final HxUserManager manager;

	LoginCallback(HxUserManager manager) {
		this.manager = manager;
	}

	@Override
	public void onError(int arg0, String arg1) {
		// Only a fixed message is logged; the error code and description are not recorded.
		Log.d("main", "登陆聊天服务器失败！");
	}

	@Override
	public void onProgress(int arg0, String arg1) {
	}

	@Override
	public void onSuccess() {
		Log.d("main", "登陆聊天服务器成功！");

		// set current user name
		ShopApp.getInstance().setHxId(UserSession.user.hxid);
		ShopApp.getInstance().setPassword(UserSession.user.hxpwd);
		// An exception at any step skips the steps after it. For example, if reading the contact
		// names fails, neither the in-memory list nor the database is updated.
		try {
			// ** manually load all local groups
			EMGroupManager.getInstance().loadAllGroups();
			// ** manually load all local conversations
			EMChatManager.getInstance().loadAllConversations();

			List<String> usernames = EMContactManager.getInstance().getContactUserNames();
			EMLog.d("roster", "contacts size: " + usernames.size());
			Map<String, User> userlist = new HashMap<String, User>();
			for (String username : usernames) {
				User user = new User();
				user.setUsername(username);
				// The nick is not set yet, so the header letter comes from the username.
				manager.assignHeaderLetter(username, user);
				userlist.put(username, user);
			}
			// 添加user"申请与通知"
			User newFriends = new User();
			// These fixed entries are put after the loop, so they replace any contact that has the
			// same key. Their headers are set directly and not derived.
			newFriends.setUsername("item_new_friends");
			newFriends.setNick("申请与通知");

			newFriends.setHeader("");
			userlist.put("item_new_friends", newFriends);
			// 添加"群聊"
			User groupUser = new User();
			groupUser.setUsername("item_groups");
			groupUser.setNick("群聊");
			groupUser.setHeader("");
			userlist.put("item_groups", groupUser);

			// 存入内存
			ShopApp.getInstance().setContactList(userlist);
			UserDao dao = new UserDao(Config.getAppContext());
			// 存入db
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);
			
			// 获取群聊列表
			EMGroupManager.getInstance().getGroupsFromServer();
		} catch (Exception e) {
			Log.e("--", "获取联系人列表失败");
		}
	}
}
