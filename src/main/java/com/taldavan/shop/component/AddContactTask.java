/*
 * Sends a friend request through the chat SDK's contact manager on a worker thread. It then posts
 * the outcome to the activity's UI thread as a success or error runnable, and both of those close
 * the progress dialog this task carries.
 */
package com.taldavan.shop.component;

import android.app.Activity;
import android.app.ProgressDialog;

import com.easemob.chat.EMContactManager;

class AddContactTask implements Runnable {
	final HxUserManager manager;
	final String userName;
	final Activity activity;
	final ProgressDialog dialog;

	AddContactTask(HxUserManager manager, String userName, Activity activity, ProgressDialog dialog) {
		this.manager = manager;
		this.userName = userName;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			// The second argument is the greeting sent along with the request; this call blocks
			// the worker thread until the SDK returns or throws.
			EMContactManager.getInstance().addContact(userName, "加个好友呗");
			activity.runOnUiThread(new AddContactSuccessRunnable(this));
		} catch (final Exception e) {
			// Any exception from the request is handed to the error runnable, which toasts its
			// message.
			activity.runOnUiThread(new AddContactErrorRunnable(this, e));
		}
	}
}
