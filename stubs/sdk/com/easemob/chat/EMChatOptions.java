package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's chat options: holds the listener that gives the texts of
 * the new-message notification.
 */
public class EMChatOptions {
	OnMessageNotifyListener notifyListener;

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}
}
