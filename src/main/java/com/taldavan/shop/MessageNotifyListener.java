/*
 * Supplies the chat SDK's notification texts: a fixed line for one message, a count line for
 * several, and the logged-in user's name as the title.
 */
package com.taldavan.shop;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.taldavan.shop.util.UserSession;

class MessageNotifyListener implements OnMessageNotifyListener {
	final ShopApp app;

	MessageNotifyListener(ShopApp app) {
		this.app = app;
	}

	@Override
	public String onNewMessageNotify(EMMessage message) {
		return "你的好友发来了一条消息哦";
	}

	@Override
	public int onSetSmallIcon(EMMessage message) {
		return 0;
	}

	@Override
	public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
		// For example, 3 senders and 7 messages give "3个好友，发来了7条消息".
		return fromUsersNum + "个好友，发来了" + messageNum + "条消息";
	}

	@Override
	public String onSetNotificationTitle(EMMessage message) {
		// Null when nobody is logged in.
		return UserSession.user == null ? null : UserSession.user.name;
	}
}
