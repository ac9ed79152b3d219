/*
 * Stores the path reported by the picture dialog as the goods add screen's photo path, replacing
 * any earlier one.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.AddPictureDialog;

class GoodsPictureCallback implements AddPictureDialog.PictureSelectListener {
	final GoodsAddActivity activity;

	GoodsPictureCallback(GoodsAddActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPictureSelected(String path) {
		activity.photoPath = path;
	}
}
