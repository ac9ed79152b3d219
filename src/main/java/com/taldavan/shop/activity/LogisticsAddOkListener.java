/*
 * Click handler that runs the logistics add screen's ok step on any click.
 */
package com.taldavan.shop.activity;

import android.view.View;

class LogisticsAddOkListener implements View.OnClickListener {
	final LogisticsAddActivity activity;

	LogisticsAddOkListener(LogisticsAddActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.ok();
	}
}
