/*
 * Closes the clear-cache confirm dialog, then hands the cache clearing to a task run through the
 * settings activity's runOnUiThread.
 */
package com.taldavan.shop.activity;

import android.view.View;

import com.taldavan.shop.dialog.ConfirmDialog;

class ClearCacheClickListener implements View.OnClickListener {
	final SettingActivity activity;
	final ConfirmDialog dialog;

	ClearCacheClickListener(SettingActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		// runOnUiThread runs the task at once when called on the UI thread, which is where click
		// handlers run.
		activity.runOnUiThread(new ClearCacheRunnable(this));
	}
	
}
