package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.AddPictureDialog;

/**
 * Stores the chosen picture path as the licence image.
 */
class ApplyStringCallback implements AddPictureDialog.PictureSelectListener {
	final ApplyActivity activity;

	ApplyStringCallback(ApplyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPictureSelected(String path) {
		activity.licensePath = path;
	}
}
