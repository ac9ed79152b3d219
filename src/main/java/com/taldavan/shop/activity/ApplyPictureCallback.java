package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.AddPictureDialog;

/**
 * Keeps the camera's file, which becomes the licence image once a photo is taken.
 */
class ApplyPictureCallback implements AddPictureDialog.PictureSelectListener {
	final ApplyActivity activity;

	ApplyPictureCallback(ApplyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPictureSelected(String path) {
		// Each photo replaces the earlier path, so only the last one is kept.
		activity.photoPath = path;
	}
}
