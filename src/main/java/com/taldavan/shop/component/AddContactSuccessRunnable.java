/*
 * Runs on the UI thread after a friend request was sent: it dismisses the task's progress dialog
 * and shows a long toast telling the user to wait for the other side's approval.
 */
package com.taldavan.shop.component;

import android.widget.Toast;

import newx.app.Config;

class AddContactSuccessRunnable implements Runnable {
	final AddContactTask task;

	AddContactSuccessRunnable(AddContactTask addContactTask) {
		this.task = addContactTask;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
		Toast.makeText(Config.getAppContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
	}
}
