/*
 * Click handler that triggers the check management screen's code verification on any click.
 */
package com.taldavan.shop.activity;

import android.view.View;

class CheckManageButtonListener implements View.OnClickListener {
	final CheckManageActivity activity;

	CheckManageButtonListener(CheckManageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.verifyCode();
	}
}
