/*
 * Click handler that asks the alert setting screen to save its threshold, whichever view was
 * clicked.
 */
package com.taldavan.shop.activity;

import android.view.View;

class AlertSettingButtonListener implements View.OnClickListener {
	final AlertSettingActivity activity;

	AlertSettingButtonListener(AlertSettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveThreshold();
	}
}
