/*
 * Turns a new-message broadcast into a call to onNewMessage, but only when the message does not
 * belong to the conversation currently open in ChatActivity.
 */
package com.easemob.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.taldavan.shop.im.ChatActivity;

public abstract class NewMessageBroadcastReceiver extends BroadcastReceiver {
	protected abstract void onNewMessage(EMMessage message);
	@Override
	public void onReceive(Context context, Intent intent) {
		String from = intent.getStringExtra("from");
		String msgId = intent.getStringExtra("msgid");
		// Group messages are matched by their recipient, which is the group, and other messages by
		// their sender. For example, with a chat with "alice" open, a message from "bob" reaches
		// onNewMessage.
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		//不属于当前打开的会话的消息，才在通知栏显示
		if(ChatActivity.activityInstance==null||  (message.getChatType() == EMMessage.ChatType.GroupChat ? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername()) : !from.equals(ChatActivity.activityInstance.getToChatUsername())))
			onNewMessage(message);
	}

}
