/*
 * Clears the image loader's caches while a message dialog is showing, then shows a long toast and
 * closes the dialog.
 */
package com.taldavan.shop.activity;

import android.app.AlertDialog;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

class ClearCacheRunnable implements Runnable {
	
	final ClearCacheClickListener listener;

	ClearCacheRunnable(ClearCacheClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The dialog is built on the settings activity, reached through the listener that created
		// this task.
		AlertDialog dialog = new AlertDialog.Builder(listener.activity)
				.setMessage("正在清除缓存...").create();
		dialog.show();
		while (!dialog.isShowing()) {
		}
		// clears the image loader's memory and disk caches
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		// The toast is shown on its own and not inside the dialog, so it stays up after the dialog
		// is cancelled on the next line.
		Toast.makeText(listener.activity, "清除完毕！", Toast.LENGTH_LONG).show();
		dialog.cancel();
	}
	
}
