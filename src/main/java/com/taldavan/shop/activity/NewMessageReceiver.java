package com.taldavan.shop.activity;

import android.view.View;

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
		// While the screen is showing, shows the unread marker and stops the broadcast going
		// further; when paused, the broadcast continues to other receivers.
		if (!activity.paused) {
			activity.unreadCountView.setVisibility(View.VISIBLE);
			abortBroadcast();
		}
	}
}
