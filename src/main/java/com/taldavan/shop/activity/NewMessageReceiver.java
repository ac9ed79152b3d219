package com.taldavan.shop.activity;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.receiver.NewMessageBroadcastReceiver;

class NewMessageReceiver extends NewMessageBroadcastReceiver {
	final MainActivity activity;

	NewMessageReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onNewMessage(EMMessage message) {
		// While the screen is showing, updates the unread count and the conversation page and
		// stops the broadcast going further; when paused, the broadcast continues to other
		// receivers.
		if (!activity.paused) {
			activity.updateUnreadLabel();
			activity.conversationFragment.refresh();
			abortBroadcast();
		}
	}
}
