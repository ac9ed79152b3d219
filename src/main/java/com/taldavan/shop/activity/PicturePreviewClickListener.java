/*
 * Shows one fixed image path in the picture preview dialog when the view this listener is attached
 * to is clicked.
 */
package com.taldavan.shop.activity;

import android.view.View;

import com.taldavan.shop.dialog.PicturePreviewDialog;

class PicturePreviewClickListener implements View.OnClickListener {
	final AfterSalesDetailActivty.DetailCallback detailCallback;
	final PicturePreviewDialog dialog;
	final String path;

	PicturePreviewClickListener(AfterSalesDetailActivty.DetailCallback detailCallback,
			PicturePreviewDialog dialog, String path) {
		this.detailCallback = detailCallback;
		this.dialog = dialog;
		// The path is fixed when the listener is built, so each image needs its own listener,
		// though several listeners can share one dialog.
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		dialog.showImage(path);
	}
	
}
