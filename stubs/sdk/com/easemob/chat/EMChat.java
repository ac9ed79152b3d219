package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's entry point: init hands the application context to the
 * in-memory chat manager.
 */
public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		EMChatManager.getInstance().init(context.getApplicationContext());
	}

	/**
	 * The stand-in announces messages as they arrive, so it has nothing to hold back until now.
	 */
	public void setAppInited() {
	}
}
