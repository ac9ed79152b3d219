package com.easemob.chatuidemo;

import android.content.Context;
import android.content.IntentFilter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.receiver.VoiceCallReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the signed-in chat account and its contacts; onInit starts the chat SDK and listens for
 * incoming voice calls. Created before the application, so the constructor touches neither.
 */
public class DemoHXSDKHelper {
	private String hxId;
	private String password;
	/**
	 * Starts empty, so getContactList returns null only after setContactList is given null.
	 */
	private Map<String, User> contactList = new HashMap<String, User>();

	/**
	 * Registers the incoming voice call receiver on the given context. This method always reports
	 * success.
	 */
	public boolean onInit(Context context) {
		EMChat.getInstance().init(context);
		context.registerReceiver(new VoiceCallReceiver(),
				new IntentFilter(EMChatManager.getInstance().getIncomingVoiceCallBroadcastAction()));
		return true;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getHXId() {
		return hxId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	/**
	 * Signs out of the chat server and forgets the account and its contacts.
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		hxId = null;
		password = null;
		// A new map rather than clear(), so a map that was handed out earlier keeps its entries.
		contactList = new HashMap<String, User>();
		// The callback may be null. It hears success right after the sign-out call, and there is
		// no failure path.
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
