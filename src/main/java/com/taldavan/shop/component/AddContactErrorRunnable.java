/*
 * Runs on the UI thread after a failed friend request: it dismisses the task's progress dialog and
 * shows a long toast ending with the exception message.
 */
package com.taldavan.shop.component;

import android.widget.Toast;

import newx.app.Config;

class AddContactErrorRunnable implements Runnable {
	final AddContactTask task;
	final Exception error;

	AddContactErrorRunnable(AddContactTask task, Exception e) {
		this.task = task;
		this.error = e;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
		Toast.makeText(Config.getAppContext(), "请求添加好友失败:" + error.getMessage(), Toast.LENGTH_LONG).show();
	}
}
