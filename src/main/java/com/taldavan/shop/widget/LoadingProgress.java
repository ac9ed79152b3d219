/*
 * Keeps one shared progress dialog for HTTP requests: showProgress opens a themed, non-cancelable
 * dialog on the given context unless one is already showing, and hideProgress closes it and drops
 * the reference.
 */
package com.taldavan.shop.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.taldavan.shop.R;

import newx.component.net.OnProgressListener;

/**
 * Show a progress dialog for a http request
 * 
 *
 */
public class LoadingProgress implements OnProgressListener {
	
	private boolean cancelable = true;
	private LoadingDialog dialog;
	
	public static LoadingProgress getInstance() {
		return InstanceHolder.instance;
	}
	
	private LoadingProgress() {
		
	}
	
	@Override
	public void hideProgress() {
		if(dialog != null && dialog.isShowing()) {
			if(cancelable) {
				dialog.cancel();
				// The closed dialog is let go, and with it its activity.
				dialog = null;
			}
		}
	}

	@Override
	public void showProgress(Context context) {
		// A second show while a dialog is up reuses it, so overlapping requests share one dialog
		// and the first hide closes it.
		if(dialog == null || !dialog.isShowing()) {
			dialog = new LoadingDialog(context);
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, which creates the single instance
	 * lazily and once.
	 */
	private static class InstanceHolder {
		private static LoadingProgress instance = new LoadingProgress();
	}

	private class LoadingDialog extends ProgressDialog {

		public LoadingDialog(Context context) {
			super(context, R.style.ProgressDlgTheme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.widget_dialog_progress);
		}
		
	}

}
