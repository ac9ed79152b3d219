/*
 * Click handler that opens the owning apply screen's image picker, whichever view was clicked.
 */
package com.taldavan.shop.activity;

import android.view.View;

class ApplyButtonListener implements View.OnClickListener {
	final ApplyActivity activity;

	ApplyButtonListener(ApplyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showImagePicker();
	}
}
