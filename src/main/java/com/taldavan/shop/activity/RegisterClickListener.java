/*
 * Forwards a click to the register screen's mobile number check.
 */
package com.taldavan.shop.activity;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkMobile();
	}
	
}
